package com.quadedex.ufa;

/**
 * Layout IDs use package byte 0x7f, type byte 0x03 and entries 0x0000 through 0x006d with none
 * skipped, giving 110 entries for 110 fields. As with ids, the values must match the packaged
 * resources, are copied into callers when built, and do not depend on field order.
 */
public final class R$layout {
    /**
     * Worked example: 0x7f030000 is entry 0, the first layout, and what_the_hub_frame at
     * 0x7f03006d is entry 109, the last.
     */
    public static final int abc_action_bar_title_item = 0x7f030000;
    public static final int abc_action_bar_up_container = 0x7f030001;
    public static final int abc_action_bar_view_list_nav_layout = 0x7f030002;
    public static final int abc_action_menu_item_layout = 0x7f030003;
    public static final int abc_action_menu_layout = 0x7f030004;
    public static final int abc_action_mode_bar = 0x7f030005;
    public static final int abc_action_mode_close_item_material = 0x7f030006;
    public static final int abc_activity_chooser_view = 0x7f030007;
    public static final int abc_activity_chooser_view_list_item = 0x7f030008;
    public static final int abc_expanded_menu_layout = 0x7f030009;
    public static final int abc_list_menu_item_checkbox = 0x7f03000a;
    public static final int abc_list_menu_item_icon = 0x7f03000b;
    public static final int abc_list_menu_item_layout = 0x7f03000c;
    public static final int abc_list_menu_item_radio = 0x7f03000d;
    public static final int abc_popup_menu_item_layout = 0x7f03000e;
    public static final int abc_screen_content_include = 0x7f03000f;
    public static final int abc_screen_simple = 0x7f030010;
    public static final int abc_screen_simple_overlay_action_mode = 0x7f030011;
    public static final int abc_screen_toolbar = 0x7f030012;
    public static final int abc_search_dropdown_item_icons_2line = 0x7f030013;
    public static final int abc_search_view = 0x7f030014;
    public static final int abc_simple_dropdown_hint = 0x7f030015;
    public static final int action_bar_layout = 0x7f030016;
    public static final int activity_main = 0x7f030017;
    public static final int all_rewards_frame = 0x7f030018;
    public static final int app_msg = 0x7f030019;
    public static final int athlete_register_frame = 0x7f03001a;
    public static final int athlete_settings_frame = 0x7f03001b;
    public static final int block_contact_item = 0x7f03001c;
    public static final int broadcast_schedule_frame = 0x7f03001d;
    public static final int chip_more_item = 0x7f03001e;
    public static final int chips_alternate_item = 0x7f03001f;
    public static final int chips_recipient_dropdown_item = 0x7f030020;
    public static final int com_facebook_activity_layout = 0x7f030021;
    public static final int com_facebook_login_fragment = 0x7f030022;
    public static final int com_facebook_tooltip_bubble = 0x7f030023;
    public static final int contact_ioc_frame = 0x7f030024;
    public static final int contry_spinner_row_nothing_selected = 0x7f030025;
    public static final int discover_detail_frame = 0x7f030026;
    public static final int discover_detail_headerview = 0x7f030027;
    public static final int discover_frame = 0x7f030028;
    public static final int discover_item = 0x7f030029;
    public static final int discover_three_item_line = 0x7f03002a;
    public static final int facebook_comment_input_layout = 0x7f03002b;
    public static final int facebook_profile_comment_input_layout = 0x7f03002c;
    public static final int feed_facebook_item = 0x7f03002d;
    public static final int feed_hub_item = 0x7f03002e;
    public static final int feed_instagram_item = 0x7f03002f;
    public static final int feed_twitter_item = 0x7f030030;
    public static final int input_layout = 0x7f030031;
    public static final int inputview_layout = 0x7f030032;
    public static final int keyword_item = 0x7f030033;
    public static final int leaderboard_frame = 0x7f030034;
    public static final int leaderboard_item = 0x7f030035;
    public static final int leftmenu_frame = 0x7f030036;
    /**
     * This shares its name with the id load_more_footer (0x7f0c00ec) but not its value. Inflating
     * the footer needs this constant, and finding a view inside it needs the id one.
     */
    public static final int load_more_footer = 0x7f030037;
    public static final int loadinglayout = 0x7f030038;
    public static final int login_frame = 0x7f030039;
    /**
     * menu_frame, menu_frame_two, webview, row, options, slidingmenumain, search_frame,
     * rewards_frame, message_item, discover_frame and pull_to_refresh_header also exist as ids.
     * The type byte, 0x03 here against 0x0c there, keeps each pair unequal.
     */
    public static final int menu_frame = 0x7f03003a;
    public static final int menu_frame_two = 0x7f03003b;
    public static final int message_block_frame = 0x7f03003c;
    public static final int message_compose_frame = 0x7f03003d;
    public static final int message_detail_frame = 0x7f03003e;
    public static final int message_frame = 0x7f03003f;
    public static final int message_item = 0x7f030040;
    public static final int message_original_layout = 0x7f030041;
    public static final int message_trash_frame = 0x7f030042;
    /**
     * The six messenger_button_send_ layouts are the adjacent entries 0x0043 to 0x0048. Choosing
     * one by offset from the first depends on that order, which a new layout whose name sorts
     * between them would shift.
     */
    public static final int messenger_button_send_blue_large = 0x7f030043;
    public static final int messenger_button_send_blue_round = 0x7f030044;
    public static final int messenger_button_send_blue_small = 0x7f030045;
    public static final int messenger_button_send_white_large = 0x7f030046;
    public static final int messenger_button_send_white_round = 0x7f030047;
    public static final int messenger_button_send_white_small = 0x7f030048;
    public static final int my_olympians_frame = 0x7f030049;
    public static final int my_reward_item = 0x7f03004a;
    public static final int new_twitter_item = 0x7f03004b;
    public static final int olympian_feed_frame = 0x7f03004c;
    public static final int olympic_frame = 0x7f03004d;
    public static final int options = 0x7f03004e;
    public static final int photoview_layout = 0x7f03004f;
    public static final int post_frame = 0x7f030050;
    public static final int post_image_preview_layout = 0x7f030051;
    public static final int profile_facebook_item = 0x7f030052;
    public static final int profile_hub_item = 0x7f030053;
    public static final int profile_instagram_item = 0x7f030054;
    public static final int profile_twitter_item = 0x7f030055;
    public static final int profileview_frame = 0x7f030056;
    public static final int pull_to_refresh_header = 0x7f030057;
    public static final int refreshlayout = 0x7f030058;
    public static final int report_problem_frame = 0x7f030059;
    public static final int reward_item = 0x7f03005a;
    public static final int reward_three_item_line = 0x7f03005b;
    public static final int rewards_frame = 0x7f03005c;
    public static final int row = 0x7f03005d;
    public static final int search_frame = 0x7f03005e;
    public static final int search_item = 0x7f03005f;
    public static final int settings_frame = 0x7f030060;
    public static final int share_options = 0x7f030061;
    public static final int signup_frame = 0x7f030062;
    public static final int site_terms_frame = 0x7f030063;
    public static final int slidingmenumain = 0x7f030064;
    public static final int sochi_frame = 0x7f030065;
    public static final int splash = 0x7f030066;
    public static final int support_simple_spinner_dropdown_item = 0x7f030067;
    public static final int tab_view_layout = 0x7f030068;
    public static final int trending_frame = 0x7f030069;
    public static final int twitter_login = 0x7f03006a;
    public static final int video_player = 0x7f03006b;
    public static final int webview = 0x7f03006c;
    public static final int what_the_hub_frame = 0x7f03006d;
}
