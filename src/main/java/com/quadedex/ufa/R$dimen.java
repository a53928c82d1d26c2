package com.quadedex.ufa;

/**
 * Each field is a resource ID, not a size; resolve it with Resources.getDimension or
 * getDimensionPixelSize before using it as a measurement. The IDs must match the compiled resource
 * table, so edit resources and let this class be regenerated rather than changing numbers by hand.
 * These are constant static final ints, so Java inlines them into every class that reads them. A
 * changed value only reaches callers after they are recompiled too.
 */
public final class R$dimen {
    /**
     * Field order here does not follow ID order. For example, ic2_size is 0x7f060002 while
     * ic4_size is 0x7f060050. Every index from 0 through 90 (0x5a) is used exactly once, so a new
     * dimension needs a fresh ID and must not reuse one of these.
     */
    public static final int ic2_size=2131099650;
    public static final int ic3_size=2131099651;
    public static final int ic4_size=2131099728;
    /**
     * The ID layout is 0xPPTTEEEE. PP is the package, TT is the resource type and EEEE is the
     * entry index. For example, 2131099648 is 0x7f060000, so this is entry 0 of type 0x06.
     */
    public static final int edittext_height=2131099648;
    public static final int first_level_font_size=2131099649;
    public static final int ic_size=2131099652;
    public static final int second_level_font_size=2131099653;
    public static final int third_level_font_size=2131099735;
    public static final int title_font_size=2131099654;


    /**
     * These abc_ entries share the same ID space as the app's own dimensions, so they must not
     * collide with any other field in this class.
     */
    public static final int abc_action_bar_default_height_material=2131099655;
    public static final int abc_action_bar_default_padding_material=2131099656;
    public static final int abc_action_bar_progress_bar_size=2131099657;
    public static final int abc_action_bar_stacked_max_height=2131099667;
    public static final int abc_action_bar_stacked_tab_max_width=2131099668;
    public static final int abc_action_bar_subtitle_bottom_margin_material=2131099669;
    public static final int abc_action_bar_subtitle_top_margin_material=2131099670;
    public static final int abc_action_button_min_height_material=2131099671;
    public static final int abc_action_button_min_width_material=2131099672;
    public static final int abc_action_button_min_width_overflow_material=2131099673;
    public static final int abc_button_inset_horizontal_material=2131099674;
    public static final int abc_button_inset_vertical_material=2131099675;
    public static final int abc_button_padding_horizontal_material=2131099676;
    public static final int abc_button_padding_vertical_material=2131099677;
    public static final int abc_config_prefDialogWidth=2131099660;
    public static final int abc_control_corner_material=2131099678;
    public static final int abc_control_inset_material=2131099679;
    public static final int abc_control_padding_material=2131099680;
    public static final int abc_dropdownitem_icon_width=2131099681;
    public static final int abc_dropdownitem_text_padding_left=2131099682;
    public static final int abc_dropdownitem_text_padding_right=2131099683;
    public static final int abc_panel_menu_list_width=2131099684;
    public static final int abc_search_view_preferred_width=2131099685;
    public static final int abc_search_view_text_min_width=2131099661;
    public static final int abc_text_size_body_1_material=2131099686;
    public static final int abc_text_size_body_2_material=2131099687;
    public static final int abc_text_size_button_material=2131099688;
    public static final int abc_text_size_caption_material=2131099689;
    public static final int abc_text_size_display_1_material=2131099690;
    public static final int abc_text_size_display_2_material=2131099691;
    public static final int abc_text_size_display_3_material=2131099692;
    public static final int abc_text_size_display_4_material=2131099693;
    public static final int abc_text_size_headline_material=2131099694;
    public static final int abc_text_size_large_material=2131099695;
    public static final int abc_text_size_medium_material=2131099696;
    public static final int abc_text_size_menu_material=2131099697;
    public static final int abc_text_size_small_material=2131099698;
    public static final int abc_text_size_subhead_material=2131099699;
    public static final int abc_text_size_subtitle_material_toolbar=2131099658;
    public static final int abc_text_size_title_material=2131099700;
    public static final int abc_text_size_title_material_toolbar=2131099659;

    public static final int activity_horizontal_margin=2131099701;
    public static final int activity_vertical_margin=2131099702;
    public static final int chip_height=2131099704;
    public static final int chip_padding=2131099705;
    public static final int chip_text_size=2131099706;
    public static final int com_facebook_likeboxcountview_border_radius=2131099707;
    public static final int com_facebook_likeboxcountview_border_width=2131099708;
    public static final int com_facebook_likeboxcountview_caret_height=2131099709;
    public static final int com_facebook_likeboxcountview_caret_width=2131099710;
    public static final int com_facebook_likeboxcountview_text_padding=2131099711;
    public static final int com_facebook_likeboxcountview_text_size=2131099712;
    public static final int com_facebook_likeview_edge_padding=2131099713;
    public static final int com_facebook_likeview_internal_padding=2131099714;
    public static final int com_facebook_likeview_text_size=2131099715;
    public static final int com_facebook_profilepictureview_preset_size_large=2131099716;
    public static final int com_facebook_profilepictureview_preset_size_normal=2131099717;
    public static final int com_facebook_profilepictureview_preset_size_small=2131099718;
    public static final int com_facebook_share_button_compound_drawable_padding=2131099719;
    public static final int com_facebook_share_button_padding_bottom=2131099720;
    public static final int com_facebook_share_button_padding_left=2131099721;
    public static final int com_facebook_share_button_padding_right=2131099722;
    public static final int com_facebook_share_button_padding_top=2131099723;
    public static final int com_facebook_share_button_text_size=2131099724;
    public static final int disabled_alpha_material_dark=2131099726;
    public static final int disabled_alpha_material_light=2131099727;
    public static final int item_height=2131099729;
    public static final int list_padding=2131099731;
    public static final int thumb_icon_size=2131099736;
    public static final int title_height=2131099737;
    public static final int dialog_fixed_height_major=2131099662;
    public static final int dialog_fixed_height_minor=2131099663;
    public static final int dialog_fixed_width_major=2131099664;
    public static final int dialog_fixed_width_minor=2131099665;
    public static final int checkbox_size=2131099703;
    public static final int com_facebook_tooltip_horizontal_padding=2131099725;
    public static final int abc_action_bar_icon_vertical_padding_material=2131099666;
    public static final int shadow_titlebar_width=2131099732;
    public static final int shadow_width=2131099733;
    public static final int slidingmenu_offset=2131099734;
    public static final int vertical_line_size=2131099738;
    public static final int line_spacing_extra=2131099730;
}
