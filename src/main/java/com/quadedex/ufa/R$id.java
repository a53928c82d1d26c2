package com.quadedex.ufa;

/**
 * Every constant is an Android resource ID laid out as 0xPPTTEEEE: package byte 0x7f, type byte
 * 0x0c shared by all id entries, and a 16-bit entry index. The numbers must agree with the
 * resource table packaged with the app, so a value edited only here makes a lookup find another
 * view or none. Entries fill 0x0000 through 0x0188 with no gap, one per field, and no two fields
 * share a value. All values are positive, so none equals 0 or View.NO_ID (-1).
 */
public final class R$id {
    /**
     * Worked example: 0x7f0c0074 splits into package 0x7f, type 0x0c and entry 0x0074, which is
     * index 116. Names are case-sensitive, so ProgressBar here and progressbar further down are
     * two ids with two values, 0x0074 and 0x00ef.
     */
    public static final int ProgressBar = 0x7f0c0074;
    /**
     * These are static final int constants. Every class that reads one copies the number into its
     * own code when it is built, and the constants may serve as switch case labels. A changed
     * value reaches those classes only once they are rebuilt as well.
     */
    public static final int action_bar = 0x7f0c0057;
    /**
     * Entry 0x0000 is the lowest. Entry numbers follow resource order, not the alphabetical order
     * of the fields, so moving a field within this file changes no value.
     */
    public static final int action_bar_activity_content = 0x7f0c0000;
    public static final int action_bar_container = 0x7f0c0056;
    public static final int action_bar_root = 0x7f0c0052;
    public static final int action_bar_spinner = 0x7f0c0001;
    public static final int action_bar_subtitle = 0x7f0c0045;
    public static final int action_bar_title = 0x7f0c0044;
    public static final int action_context_bar = 0x7f0c0058;
    public static final int action_menu_divider = 0x7f0c0002;
    public static final int action_menu_presenter = 0x7f0c0003;
    public static final int action_mode_bar = 0x7f0c0054;
    public static final int action_mode_bar_stub = 0x7f0c0053;
    public static final int action_mode_close_button = 0x7f0c0046;
    /**
     * Entry 0x0188, index 392, is the highest. With entries dense from zero that makes 393 ids,
     * the same as the number of fields.
     */
    public static final int action_settings = 0x7f0c0188;
    public static final int activity_chooser_view_content = 0x7f0c0047;
    public static final int add_email = 0x7f0c00fb;
    public static final int all = 0x7f0c0138;
    public static final int all_rewards = 0x7f0c0071;
    public static final int all_rewards_list = 0x7f0c0073;
    /**
     * always, ifRoom, never, withText and collapseActionView hold the adjacent entries 0x001b to
     * 0x001f, although their fields sit apart here. Adjacent values carry no meaning of their own
     * and shift when resources are added before them. Compare against the named constant, never a
     * computed offset.
     */
    public static final int always = 0x7f0c001b;
    public static final int athlete = 0x7f0c00bb;
    public static final int athlete_country = 0x7f0c00be;
    public static final int athlete_fans = 0x7f0c00bd;
    public static final int athlete_ll = 0x7f0c00ad;
    public static final int athlete_name = 0x7f0c00bc;
    public static final int athlete_shadow = 0x7f0c00ae;
    public static final int athlete_sport = 0x7f0c00bf;
    public static final int athlete_view = 0x7f0c00a3;
    public static final int automatic = 0x7f0c003f;
    public static final int back = 0x7f0c0109;
    public static final int back_to_post = 0x7f0c014e;
    public static final int badges = 0x7f0c0163;
    public static final int beginning = 0x7f0c0015;
    public static final int bg_image = 0x7f0c00c8;
    public static final int block_contact_name = 0x7f0c0097;
    public static final int block_rl = 0x7f0c0106;
    public static final int block_sender = 0x7f0c0144;
    public static final int block_view = 0x7f0c0105;
    public static final int book_now = 0x7f0c002f;
    public static final int bottom = 0x7f0c003b;
    public static final int box_count = 0x7f0c0038;
    public static final int button = 0x7f0c0039;
    public static final int buyButton = 0x7f0c002c;
    public static final int buy_now = 0x7f0c0030;
    public static final int buy_with_google = 0x7f0c0031;
    public static final int camera = 0x7f0c014a;
    public static final int cancel = 0x7f0c00e8;
    public static final int capition = 0x7f0c00b5;
    public static final int center = 0x7f0c003e;
    public static final int check = 0x7f0c011d;
    public static final int check_delegate = 0x7f0c011c;
    public static final int checkbox = 0x7f0c004f;
    public static final int choose = 0x7f0c014d;
    public static final int classic = 0x7f0c0032;
    public static final int collapseActionView = 0x7f0c001c;
    /**
     * The com_facebook_ prefix keeps these names apart from the app's own. Ids form one flat set
     * per package, so a name declared in several layouts still maps to the single value here.
     */
    public static final int com_facebook_body_frame = 0x7f0c009c;
    public static final int com_facebook_button_xout = 0x7f0c009e;
    public static final int com_facebook_fragment_container = 0x7f0c009a;
    public static final int com_facebook_login_activity_progress_bar = 0x7f0c009b;
    public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 0x7f0c00a0;
    public static final int com_facebook_tooltip_bubble_view_text_body = 0x7f0c009f;
    public static final int com_facebook_tooltip_bubble_view_top_pointer = 0x7f0c009d;
    public static final int comment = 0x7f0c00d9;
    public static final int comments = 0x7f0c00b7;
    public static final int comments_ll = 0x7f0c00b6;
    public static final int compose = 0x7f0c0115;
    public static final int connect_facebook = 0x7f0c008d;
    public static final int connect_instagram = 0x7f0c0095;
    public static final int connect_ll = 0x7f0c0168;
    public static final int connect_step3_ll = 0x7f0c0177;
    public static final int connect_twitter = 0x7f0c0091;
    public static final int connected_facebook_ll = 0x7f0c008a;
    public static final int connected_facebook_tv = 0x7f0c008c;
    public static final int connected_instagram_tv = 0x7f0c0094;
    public static final int connected_instagramll = 0x7f0c0092;
    public static final int connected_twitter_tv = 0x7f0c0090;
    public static final int connected_twitterll = 0x7f0c008e;
    public static final int contact_ioc_ll = 0x7f0c006a;
    public static final int content = 0x7f0c00db;
    public static final int content_frame = 0x7f0c006f;
    public static final int country = 0x7f0c0077;
    public static final int country_spinner = 0x7f0c016d;
    public static final int decor_content_parent = 0x7f0c0055;
    public static final int default_activity_button = 0x7f0c004a;
    public static final int delete = 0x7f0c014f;
    public static final int delete_forever = 0x7f0c0114;
    public static final int dialog = 0x7f0c0024;
    public static final int dicover = 0x7f0c00c1;
    public static final int disableHome = 0x7f0c000e;
    public static final int discipline = 0x7f0c0079;
    public static final int discover_frame = 0x7f0c00c0;
    public static final int discover_thumb = 0x7f0c00c3;
    public static final int display_always = 0x7f0c0040;
    public static final int done = 0x7f0c0102;
    public static final int donotask = 0x7f0c00fc;
    public static final int download = 0x7f0c0146;
    public static final int dropdown = 0x7f0c0025;
    public static final int edit = 0x7f0c0107;
    public static final int edit_query = 0x7f0c0059;
    public static final int edit_text = 0x7f0c015b;
    public static final int edittext = 0x7f0c00a1;
    public static final int email = 0x7f0c00fa;
    public static final int email_address = 0x7f0c0085;
    public static final int email_address_tv = 0x7f0c0084;
    public static final int email_del = 0x7f0c0083;
    public static final int email_exist_rl = 0x7f0c0082;
    public static final int empty_hint = 0x7f0c0123;
    public static final int empty_hint_tv = 0x7f0c0124;
    public static final int end = 0x7f0c0016;
    public static final int events = 0x7f0c007a;
    public static final int expand_activities_button = 0x7f0c0048;
    public static final int expanded_menu = 0x7f0c004e;
    public static final int facebook = 0x7f0c007d;
    public static final int facebookInstagramRl = 0x7f0c0127;
    public static final int facebookInstagram_listview = 0x7f0c0129;
    public static final int facebookInstagram_loading_ll = 0x7f0c0128;
    public static final int facebook_and_instagram_divider = 0x7f0c017d;
    public static final int facebook_and_instagram_ll = 0x7f0c017b;
    public static final int facebook_dot = 0x7f0c008b;
    public static final int facebook_like = 0x7f0c00a9;
    public static final int facebook_like_line = 0x7f0c0151;
    public static final int facebook_share = 0x7f0c00dc;
    public static final int featured_list = 0x7f0c0165;
    public static final int featured_rewards = 0x7f0c0164;
    public static final int follow = 0x7f0c0176;
    public static final int following_status = 0x7f0c00a2;
    public static final int from = 0x7f0c010f;
    public static final int from_icon = 0x7f0c010e;
    public static final int fullscreen = 0x7f0c0022;
    public static final int game = 0x7f0c013b;
    public static final int games = 0x7f0c007b;
    public static final int gplus_share = 0x7f0c00ab;
    public static final int grayscale = 0x7f0c0033;
    public static final int headerview = 0x7f0c0154;
    public static final int holo_dark = 0x7f0c0027;
    public static final int holo_light = 0x7f0c0028;
    /**
     * This home is 0x7f0c0004, an id in package 0x7f. It differs from the platform's
     * android.R.id.home, which lies outside package 0x7f, so a check must use whichever of the two
     * the view or menu item actually carries.
     */
    public static final int home = 0x7f0c0004;
    public static final int homeAsUp = 0x7f0c000f;
    public static final int hub = 0x7f0c0148;
    public static final int hybrid = 0x7f0c0018;
    public static final int icon = 0x7f0c004c;
    public static final int ifRoom = 0x7f0c001d;
    public static final int image = 0x7f0c0049;
    public static final int image_area_rl = 0x7f0c00cc;
    public static final int image_rl = 0x7f0c012e;
    public static final int inline = 0x7f0c003c;
    public static final int input = 0x7f0c00d5;
    public static final int input_rl = 0x7f0c00d4;
    public static final int instagram = 0x7f0c0149;
    public static final int instagram_dot = 0x7f0c0093;
    public static final int instagram_follow = 0x7f0c00ac;
    public static final int instagram_name = 0x7f0c0081;
    public static final int instagramname_del = 0x7f0c007f;
    public static final int instagramname_rl = 0x7f0c007e;
    public static final int instagramname_tv = 0x7f0c0080;
    /**
     * item_group_0 to item_group_2 are 0x7f0c00c4, 0x7f0c00c5 and 0x7f0c00c6. Picking one by
     * adding an index to item_group_0 depends on that adjacency, which renumbering after a
     * resource change need not keep.
     */
    public static final int item_group_0 = 0x7f0c00c4;
    public static final int item_group_1 = 0x7f0c00c5;
    public static final int item_group_2 = 0x7f0c00c6;
    public static final int iv_facebook = 0x7f0c017c;
    public static final int iv_instagram = 0x7f0c017e;
    public static final int iv_photo = 0x7f0c014b;
    public static final int iv_twitter = 0x7f0c0180;
    public static final int keyword = 0x7f0c00e2;
    public static final int keyword_loading_ll = 0x7f0c0182;
    public static final int keywords_listview = 0x7f0c0183;
    public static final int keywords_rl = 0x7f0c0181;
    public static final int large = 0x7f0c0042;
    public static final int left = 0x7f0c0020;
    public static final int left_back = 0x7f0c0067;
    public static final int like = 0x7f0c00d8;
    public static final int likes = 0x7f0c00b9;
    public static final int likes_ll = 0x7f0c00b8;
    public static final int line1 = 0x7f0c015f;
    public static final int line2 = 0x7f0c0160;
    public static final int line3 = 0x7f0c0162;
    public static final int link_capition = 0x7f0c00cd;
    public static final int link_description = 0x7f0c00ce;
    public static final int listMode = 0x7f0c000b;
    public static final int list_item = 0x7f0c004b;
    public static final int listview = 0x7f0c00c2;
    public static final int ll = 0x7f0c0157;
    /**
     * This shares its name with the layout load_more_footer, but this is the id 0x7f0c00ec while
     * the layout is 0x7f030037. Finding a view takes this constant, inflating the layout takes the
     * other, and the two never compare equal.
     */
    public static final int load_more_footer = 0x7f0c00ec;
    public static final int load_more_progressBar = 0x7f0c00ee;
    public static final int loading = 0x7f0c00b4;
    public static final int loading_ll = 0x7f0c0072;
    public static final int log_in_facebook = 0x7f0c00f2;
    public static final int log_in_twitter = 0x7f0c00f3;
    public static final int margin = 0x7f0c0023;
    public static final int mark_as_read = 0x7f0c0142;
    public static final int mark_as_unread = 0x7f0c0143;
    /**
     * This is an id entry named match_parent, with value 0x7f0c002e. It is not the layout size
     * MATCH_PARENT (-1), and passing it where a size is expected supplies that large positive
     * number instead.
     */
    public static final int match_parent = 0x7f0c002e;
    public static final int menu = 0x7f0c0066;
    public static final int menu_frame = 0x7f0c0103;
    public static final int menu_frame_two = 0x7f0c0104;
    public static final int menu_listview = 0x7f0c00e9;
    public static final int mesage_iv = 0x7f0c00a6;
    public static final int message = 0x7f0c00a5;
    public static final int message_count = 0x7f0c00a7;
    public static final int message_count_rl = 0x7f0c0150;
    public static final int message_item = 0x7f0c011b;
    public static final int message_list = 0x7f0c0108;
    public static final int message_operation_Ll = 0x7f0c0110;
    public static final int message_rl = 0x7f0c0117;
    public static final int message_view = 0x7f0c0116;
    public static final int messenger_send_button = 0x7f0c0122;
    public static final int middle = 0x7f0c0017;
    public static final int monochrome = 0x7f0c0034;
    public static final int more = 0x7f0c00da;
    public static final int more_ll = 0x7f0c00ba;
    public static final int move_to_inbox = 0x7f0c0113;
    public static final int move_to_trash = 0x7f0c0112;
    public static final int msg_compose = 0x7f0c011a;
    public static final int msg_compose_ll = 0x7f0c0119;
    public static final int msg_flags = 0x7f0c0111;
    public static final int msg_options_ll = 0x7f0c0118;
    public static final int my_list = 0x7f0c0167;
    public static final int my_olympians_content = 0x7f0c0125;
    public static final int my_rewards = 0x7f0c015e;
    public static final int name = 0x7f0c0076;
    public static final int never = 0x7f0c001e;
    public static final int never_display = 0x7f0c0041;
    public static final int next = 0x7f0c0173;
    /**
     * This is an id entry named none, with value 0x7f0c0010. Being nonzero, it is a real id and
     * does not mean "no id".
     */
    public static final int none = 0x7f0c0010;
    public static final int normal = 0x7f0c000c;
    public static final int opacity_layer = 0x7f0c0130;
    public static final int open_graph = 0x7f0c0035;
    public static final int options = 0x7f0c0141;
    public static final int or = 0x7f0c00f4;
    public static final int original = 0x7f0c00b2;
    public static final int original_ll = 0x7f0c010d;
    public static final int page = 0x7f0c0036;
    public static final int panel = 0x7f0c00c9;
    public static final int play = 0x7f0c00b3;
    public static final int point = 0x7f0c0161;
    public static final int points = 0x7f0c00e6;
    /**
     * position0 to position4 run from 0x7f0c013c to 0x7f0c0140, so position0 + 4 equals position4
     * today. As with the other adjacent runs, only the named constants keep matching after
     * resources change.
     */
    public static final int position0 = 0x7f0c013c;
    public static final int position1 = 0x7f0c013d;
    public static final int position2 = 0x7f0c013e;
    public static final int position3 = 0x7f0c013f;
    public static final int position4 = 0x7f0c0140;
    public static final int post = 0x7f0c00a4;
    public static final int postTv = 0x7f0c0147;
    public static final int posttime = 0x7f0c00cb;
    public static final int production = 0x7f0c0029;
    public static final int profile_ll = 0x7f0c00ca;
    public static final int progress_circular = 0x7f0c0005;
    public static final int progress_horizontal = 0x7f0c0006;
    /**
     * This is distinct from ProgressBar (0x0074) and load_more_progressBar (0x00ee). The three
     * differ only in case or prefix, and a mix-up finds another view or none.
     */
    public static final int progressbar = 0x7f0c00ef;
    public static final int pull_to_refresh_header = 0x7f0c0155;
    public static final int pull_to_refresh_image = 0x7f0c0156;
    public static final int pull_to_refresh_progress = 0x7f0c0158;
    public static final int pull_to_refresh_text = 0x7f0c0159;
    public static final int pull_to_refresh_updated_at = 0x7f0c015a;
    public static final int quick_return_content = 0x7f0c0007;
    public static final int radio = 0x7f0c0051;
    public static final int rank = 0x7f0c00e4;
    public static final int reply = 0x7f0c00df;
    public static final int report = 0x7f0c015d;
    public static final int report_info = 0x7f0c015c;
    public static final int result_rl = 0x7f0c00ea;
    public static final int retweet = 0x7f0c00e0;
    public static final int retweetll = 0x7f0c0134;
    public static final int retweetname = 0x7f0c0135;
    public static final int retweettime = 0x7f0c0136;
    public static final int reward_count = 0x7f0c006d;
    public static final int reward_count_rl = 0x7f0c006c;
    public static final int reward_iv = 0x7f0c006b;
    public static final int reward_ll = 0x7f0c012d;
    public static final int reward_new = 0x7f0c0133;
    public static final int reward_rl = 0x7f0c0069;
    public static final int reward_thumb = 0x7f0c012f;
    public static final int reward_time = 0x7f0c0131;
    public static final int reward_title = 0x7f0c0132;
    public static final int rewards_frame = 0x7f0c0070;
    public static final int right = 0x7f0c0021;
    public static final int right_back = 0x7f0c006e;
    public static final int right_panel = 0x7f0c00d7;
    public static final int row = 0x7f0c0169;
    public static final int row_badge = 0x7f0c016a;
    public static final int row_icon = 0x7f0c016b;
    public static final int row_title = 0x7f0c016c;
    public static final int sandbox = 0x7f0c002a;
    public static final int satellite = 0x7f0c0019;
    public static final int save = 0x7f0c0096;
    public static final int scrollview = 0x7f0c00c7;
    public static final int search = 0x7f0c0068;
    public static final int search_badge = 0x7f0c005b;
    public static final int search_bar = 0x7f0c005a;
    public static final int search_button = 0x7f0c005c;
    public static final int search_close_btn = 0x7f0c0061;
    public static final int search_edit_frame = 0x7f0c005d;
    public static final int search_frame = 0x7f0c00e7;
    public static final int search_go_btn = 0x7f0c0063;
    public static final int search_listview = 0x7f0c00eb;
    public static final int search_mag_icon = 0x7f0c005e;
    public static final int search_plate = 0x7f0c005f;
    public static final int search_src_text = 0x7f0c0060;
    public static final int search_voice_btn = 0x7f0c0064;
    public static final int see_all_rewards = 0x7f0c0166;
    public static final int select = 0x7f0c014c;
    public static final int selected_view = 0x7f0c0008;
    public static final int selectionDetails = 0x7f0c002d;
    public static final int send = 0x7f0c010a;
    public static final int sendanother = 0x7f0c00f8;
    public static final int share_to_facebook = 0x7f0c016e;
    public static final int share_to_instagram = 0x7f0c0170;
    public static final int share_to_twitter = 0x7f0c016f;
    public static final int shortcut = 0x7f0c0050;
    public static final int showCustom = 0x7f0c0011;
    public static final int showHome = 0x7f0c0012;
    public static final int showTitle = 0x7f0c0013;
    public static final int sign_up = 0x7f0c00f5;
    public static final int skip = 0x7f0c00fd;
    public static final int slidingmenumain = 0x7f0c017a;
    public static final int small = 0x7f0c0043;
    public static final int socialTabview = 0x7f0c0126;
    public static final int split_action_bar = 0x7f0c0009;
    public static final int sport = 0x7f0c013a;
    public static final int sports = 0x7f0c0078;
    public static final int standard = 0x7f0c003a;
    public static final int status = 0x7f0c00f0;
    /**
     * step1, step2 and step3 (0x0171, 0x0174, 0x0175) are separate from step_1, step_2 and step_3
     * (0x00f1, 0x00f6, 0x00ff). The underscore is part of the name.
     */
    public static final int step1 = 0x7f0c0171;
    public static final int step2 = 0x7f0c0174;
    public static final int step3 = 0x7f0c0175;
    public static final int step3_add_ll = 0x7f0c0101;
    public static final int step3_connect_facebook = 0x7f0c0178;
    public static final int step3_connect_twitter = 0x7f0c0179;
    public static final int step3_verify_ll = 0x7f0c0100;
    public static final int step_1 = 0x7f0c00f1;
    public static final int step_2 = 0x7f0c00f6;
    public static final int step_2_add_hint = 0x7f0c00fe;
    public static final int step_2_add_ll = 0x7f0c00f9;
    public static final int step_2_verify_ll = 0x7f0c00f7;
    public static final int step_3 = 0x7f0c00ff;
    public static final int strict_sandbox = 0x7f0c002b;
    public static final int sub_original = 0x7f0c0121;
    public static final int subject = 0x7f0c010c;
    public static final int submit = 0x7f0c00d6;
    public static final int submit_area = 0x7f0c0062;
    public static final int subscribe = 0x7f0c0089;
    public static final int subscribe_dot = 0x7f0c0087;
    public static final int subscribe_ll = 0x7f0c0086;
    public static final int subscribe_tv = 0x7f0c0088;
    public static final int tabMode = 0x7f0c000d;
    public static final int team = 0x7f0c0139;
    public static final int terms_textview = 0x7f0c0172;
    public static final int terrain = 0x7f0c001a;
    public static final int text1 = 0x7f0c0099;
    public static final int thread_count = 0x7f0c011e;
    public static final int thumb = 0x7f0c00af;
    public static final int thumbnail = 0x7f0c00e5;
    public static final int time = 0x7f0c00b1;
    public static final int timeafter = 0x7f0c00de;
    public static final int title = 0x7f0c004d;
    public static final int title_ll = 0x7f0c0065;
    public static final int to = 0x7f0c010b;
    public static final int top = 0x7f0c003d;
    public static final int top_line = 0x7f0c00ed;
    public static final int topic_content = 0x7f0c0184;
    public static final int topic_word = 0x7f0c0185;
    public static final int trash_item = 0x7f0c011f;
    public static final int tweet = 0x7f0c00e1;
    public static final int twitter = 0x7f0c007c;
    public static final int twitterRl = 0x7f0c012a;
    public static final int twitter_dot = 0x7f0c008f;
    public static final int twitter_follow = 0x7f0c0152;
    public static final int twitter_follow_line = 0x7f0c0153;
    public static final int twitter_listview = 0x7f0c012c;
    public static final int twitter_ll = 0x7f0c017f;
    public static final int twitter_loading_ll = 0x7f0c012b;
    public static final int twitter_share = 0x7f0c00dd;
    public static final int twitter_tweet = 0x7f0c00aa;
    public static final int twitterlogin = 0x7f0c0186;
    public static final int twittername = 0x7f0c0137;
    public static final int unblock = 0x7f0c0098;
    public static final int under_line = 0x7f0c00e3;
    public static final int undo = 0x7f0c0120;
    public static final int unknown = 0x7f0c0037;
    public static final int up = 0x7f0c000a;
    public static final int useLogo = 0x7f0c0014;
    public static final int user_view = 0x7f0c00a8;
    public static final int username = 0x7f0c00b0;
    public static final int video_capition = 0x7f0c00d3;
    public static final int video_description = 0x7f0c00d2;
    public static final int video_ll = 0x7f0c00cf;
    public static final int video_rl = 0x7f0c00d0;
    public static final int video_thumb = 0x7f0c00d1;
    public static final int video_view = 0x7f0c0187;
    public static final int viewpager = 0x7f0c0145;
    /**
     * This matches the layout name webview (0x7f03006c) but not its value. The same holds for
     * discover_frame, menu_frame, menu_frame_two, pull_to_refresh_header, row, slidingmenumain,
     * search_frame, rewards_frame, message_item and options.
     */
    public static final int webview = 0x7f0c0075;
    public static final int withText = 0x7f0c001f;
    public static final int wrap_content = 0x7f0c0026;
}
