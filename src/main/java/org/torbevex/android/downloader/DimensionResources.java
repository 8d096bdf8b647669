/*
 * Declares only named int constants sharing the high half 0x7f09, with no methods, state or call
 * order. That prefix differs from the 0x7f0d used in ColorResources, so a value here can never
 * equal one there. Within the class, most groups take consecutive low values in the sorted order
 * of their names, but the fields are declared out of numeric order. Because every field is a
 * literal static final, readers hold copies inlined at compile time and must be recompiled when a
 * value changes.
 */
package org.torbevex.android.downloader;

public final class DimensionResources {

    /**
     * actionbar_compat home width, button width and height take 0x0050 to 0x0052. The four app_*
     * size entries follow at 0x0053 to 0x0056, and browser_snapshot takes 0x0057 and 0x0058.
     */
    public static final int
    actionbar_compat_button_home_width = 0x7f090050;

    public static final int
    actionbar_compat_button_width = 0x7f090051;

    public static final int
    actionbar_compat_height = 0x7f090052;

    public static final int
    app_defaultsize_h = 0x7f090053;

    public static final int
    app_defaultsize_w = 0x7f090054;

    public static final int
    app_minimumsize_h = 0x7f090055;

    public static final int
    app_minimumsize_w = 0x7f090056;

    public static final int
    browser_snapshot_height = 0x7f090057;

    public static final int
    browser_snapshot_padding = 0x7f090058;

    /**
     * The fast_action entries fill 0x0074 to 0x0079 in the sorted order of their names.
     * groups_fast_action_text_bottom continues at 0x007a.
     */
    public static final int
    fast_action_active_zone = 0x7f090074;

    public static final int
    fast_action_hint_bottom_offset = 0x7f090075;

    public static final int
    fast_action_hint_textsize = 0x7f090076;

    public static final int
    fast_action_min_width = 0x7f090077;

    public static final int
    fast_action_notriger_y_scroll = 0x7f090078;

    public static final int
    fast_action_trigger_x_scroll = 0x7f090079;

    public static final int
    groups_fast_action_text_bottom = 0x7f09007a;

    /**
     * The four loading_item padding entries take 0x007f to 0x0082 in the order bottom, left,
     * right, top, which is alphabetical, not clockwise. loading_item_text_padding is 0x0083, and
     * the two list paddings follow at 0x0084 and 0x0085.
     */
    public static final int
    loading_item_padding_bottom = 0x7f09007f;

    public static final int
    loading_item_padding_left = 0x7f090080;

    public static final int
    loading_item_padding_right = 0x7f090081;

    public static final int
    loading_item_padding_top = 0x7f090082;

    public static final int
    loading_item_text_padding = 0x7f090083;

    public static final int
    loading_list_left_padding = 0x7f090084;

    public static final int
    loading_list_right_padding = 0x7f090085;

    public static final int
    menu_button_margin = 0x7f090086;

    public static final int
    mutable_right_zone_width = 0x7f090087;

    /**
     * The height entry, 0x0088, comes before the width entry, 0x0089, matching name order.
     */
    public static final int
    notification_large_icon_height = 0x7f090088;

    public static final int
    notification_large_icon_width = 0x7f090089;

    public static final int
    notification_subtext_size = 0x7f09008a;

    public static final int
    scroll_edge = 0x7f09008b;

    public static final int
    side_menu_item_icon_padding = 0x7f09008c;

    public static final int
    side_menu_item_padding = 0x7f09008d;

    /**
     * The values drop back to a low range here. fab_margin at 0x001a, declared after these,
     * precedes item_details_cards_top_margin at 0x001b, and the two elevation entries take 0x001c
     * and 0x001d.
     */
    public static final int
    item_details_cards_top_margin = 0x7f09001b;

    public static final int
    item_info_card_elevation = 0x7f09001c;

    public static final int
    item_info_card_elevation2x = 0x7f09001d;

    public static final int
    fab_margin = 0x7f09001a;

    public static final int
    design_snackbar_padding_vertical_2lines = 0x7f090016;

    public static final int
    design_tab_scrollable_min_width = 0x7f090017;

    /**
     * This value, 0x0071, is separate from abc_disabled_alpha_material_dark at 0x0032. The two
     * similar names must not be swapped, because they hold different numbers.
     */
    public static final int
    disabled_alpha_material_dark = 0x7f090071;

    public static final int
    bottom_notification_right_padding = 0x7f090005;

    /**
     * abc_alert_dialog_button_bar_height holds 0x0000, the lowest low half in this class.
     * abc_action_bar_default_height_material, declared much further down, takes 0x0001.
     */
    public static final int
    abc_alert_dialog_button_bar_height = 0x7f090000;

    public static final int
    abc_action_bar_progress_bar_size = 0x7f090002;

    public static final int
    abc_text_size_subtitle_material_toolbar = 0x7f090003;

    public static final int
    abc_text_size_title_material_toolbar = 0x7f090004;

    public static final int
    abc_config_prefDialogWidth = 0x7f090006;

    public static final int
    abc_dialog_fixed_height_major = 0x7f090007;

    public static final int
    abc_dialog_fixed_height_minor = 0x7f090008;

    public static final int
    abc_dialog_fixed_width_major = 0x7f090009;

    public static final int
    abc_dialog_fixed_width_minor = 0x7f09000a;

    public static final int
    abc_dialog_min_width_major = 0x7f09000b;

    public static final int
    abc_dialog_min_width_minor = 0x7f09000c;

    public static final int
    abc_search_view_text_min_width = 0x7f09000d;

    /**
     * The start, end and inset action bar entries take 0x000e to 0x0010. The stacked and subtitle
     * entries jump to 0x0021 to 0x0024, after the icon and overflow paddings at 0x001e to 0x0020.
     */
    public static final int
    abc_action_bar_content_inset_material = 0x7f09000e;

    public static final int
    abc_action_bar_default_padding_end_material = 0x7f09000f;

    public static final int
    abc_action_bar_default_padding_start_material = 0x7f090010;

    public static final int
    abc_action_bar_stacked_max_height = 0x7f090021;

    public static final int
    abc_action_bar_stacked_tab_max_width = 0x7f090022;

    public static final int
    abc_action_bar_subtitle_bottom_margin_material = 0x7f090023;

    public static final int
    abc_action_bar_subtitle_top_margin_material = 0x7f090024;

    public static final int
    abc_action_button_min_height_material = 0x7f090025;

    public static final int
    abc_action_button_min_width_material = 0x7f090026;

    public static final int
    abc_action_button_min_width_overflow_material = 0x7f090027;

    public static final int
    abc_action_bar_default_height_material = 0x7f090001;

    public static final int
    abc_button_inset_horizontal_material = 0x7f090028;

    public static final int
    abc_button_inset_vertical_material = 0x7f090029;

    public static final int
    abc_button_padding_horizontal_material = 0x7f09002a;

    public static final int
    abc_button_padding_vertical_material = 0x7f09002b;

    public static final int
    abc_action_bar_icon_vertical_padding_material = 0x7f09001e;

    public static final int
    abc_action_bar_overflow_padding_end_material = 0x7f09001f;

    public static final int
    abc_action_bar_overflow_padding_start_material = 0x7f090020;

    public static final int
    abc_control_corner_material = 0x7f09002c;

    public static final int
    abc_control_inset_material = 0x7f09002d;

    public static final int
    abc_control_padding_material = 0x7f09002e;

    public static final int
    abc_dialog_list_padding_vertical_material = 0x7f09002f;

    public static final int
    abc_dialog_padding_material = 0x7f090030;

    public static final int
    abc_dialog_padding_top_material = 0x7f090031;

    public static final int
    abc_disabled_alpha_material_light = 0x7f090033;

    public static final int
    abc_dropdownitem_icon_width = 0x7f090034;

    public static final int
    abc_dropdownitem_text_padding_left = 0x7f090035;

    public static final int
    abc_dropdownitem_text_padding_right = 0x7f090036;

    public static final int
    abc_edit_text_inset_bottom_material = 0x7f090037;

    public static final int
    abc_edit_text_inset_horizontal_material = 0x7f090038;

    public static final int
    abc_edit_text_inset_top_material = 0x7f090039;

    public static final int
    abc_floating_window_z = 0x7f09003a;

    public static final int
    abc_list_item_padding_horizontal_material = 0x7f09003b;

    public static final int
    abc_panel_menu_list_width = 0x7f09003c;

    public static final int
    abc_search_view_preferred_width = 0x7f09003d;

    public static final int
    abc_seekbar_track_progress_height_material = 0x7f09003f;

    public static final int
    abc_select_dialog_padding_start_material = 0x7f090040;

    /**
     * abc_switch_padding is 0x0018, well apart from the 0x004x text size values around it.
     */
    public static final int
    abc_switch_padding = 0x7f090018;

    public static final int
    abc_text_size_large_material = 0x7f09004a;

    public static final int
    abc_text_size_small_material = 0x7f09004d;

    public static final int
    abc_text_size_subhead_material = 0x7f09004e;

    public static final int
    abc_seekbar_track_background_height_material = 0x7f09003e;

    public static final int
    abc_disabled_alpha_material_dark = 0x7f090032;

    /**
     * The abc_text_size_* entries from body_1 through title fill 0x0041 to 0x004f without a gap,
     * in name order: body, button, caption, display_1 to 4, headline, large, medium, menu, small,
     * subhead, title. The two toolbar sizes are separate, at 0x0003 and 0x0004.
     */
    public static final int
    abc_text_size_body_1_material = 0x7f090041;

    public static final int
    abc_text_size_body_2_material = 0x7f090042;

    public static final int
    abc_text_size_button_material = 0x7f090043;

    public static final int
    abc_text_size_caption_material = 0x7f090044;

    public static final int
    abc_text_size_display_1_material = 0x7f090045;

    public static final int
    abc_text_size_display_2_material = 0x7f090046;

    public static final int
    abc_text_size_display_3_material = 0x7f090047;

    public static final int
    abc_text_size_display_4_material = 0x7f090048;

    public static final int
    abc_text_size_headline_material = 0x7f090049;

    public static final int
    cardview_compat_inset_shadow = 0x7f090059;

    public static final int
    abc_text_size_medium_material = 0x7f09004b;

    public static final int
    abc_text_size_menu_material = 0x7f09004c;

    public static final int
    cardview_default_elevation = 0x7f09005a;

    public static final int
    design_snackbar_min_width = 0x7f090015;

    public static final int
    abc_text_size_title_material = 0x7f09004f;

    public static final int
    cardview_default_radius = 0x7f09005b;

    public static final int
    highlight_alpha_material_dark = 0x7f09007c;

    public static final int
    highlight_alpha_material_light = 0x7f09007d;

    public static final int
    item_touch_helper_max_drag_scroll_per_frame = 0x7f09007e;

    /**
     * The design_appbar, design_fab and design_navigation entries run from 0x005c to 0x0068,
     * except design_navigation_padding_top_default. That entry sits apart at 0x0019.
     */
    public static final int
    design_appbar_elevation = 0x7f09005c;

    public static final int
    design_fab_border_width = 0x7f09005d;

    public static final int
    design_fab_content_size = 0x7f09005e;

    public static final int
    design_fab_elevation = 0x7f09005f;

    public static final int
    design_fab_size_mini = 0x7f090060;

    public static final int
    design_fab_size_normal = 0x7f090061;

    public static final int
    design_fab_translation_z_pressed = 0x7f090062;

    public static final int
    design_navigation_elevation = 0x7f090063;

    public static final int
    design_navigation_icon_padding = 0x7f090064;

    public static final int
    design_navigation_icon_size = 0x7f090065;

    public static final int
    design_navigation_max_width = 0x7f090066;

    public static final int
    design_navigation_padding_bottom = 0x7f090067;

    public static final int
    design_navigation_padding_top_default = 0x7f090019;

    public static final int
    design_navigation_separator_vertical_padding = 0x7f090068;

    /**
     * The design_snackbar entries are split into two ranges. inline max width, corner radius,
     * extra spacing, max width, min width and the two-line padding take 0x0011 to 0x0016.
     * Elevation, both paddings and text size take 0x0069 to 0x006c.
     */
    public static final int
    design_snackbar_action_inline_max_width = 0x7f090011;

    public static final int
    design_snackbar_background_corner_radius = 0x7f090012;

    public static final int
    design_snackbar_elevation = 0x7f090069;

    public static final int
    design_snackbar_extra_spacing_horizontal = 0x7f090013;

    public static final int
    design_snackbar_max_width = 0x7f090014;

    public static final int
    design_snackbar_padding_horizontal = 0x7f09006a;

    public static final int
    design_snackbar_padding_vertical = 0x7f09006b;

    public static final int
    design_snackbar_text_size = 0x7f09006c;

    public static final int
    design_tab_max_width = 0x7f09006d;

    public static final int
    design_tab_text_size = 0x7f09006e;

    public static final int
    design_tab_text_size_2line = 0x7f09006f;

    public static final int
    dialog_edit_padding = 0x7f090070;

    public static final int
    disabled_alpha_material_light = 0x7f090072;

    public static final int
    fab_scroll_threshold = 0x7f090073;

    /**
     * highlight_alpha_material_colored is 0x007b, just ahead of _dark at 0x007c and _light at
     * 0x007d. item_touch_helper_max_drag_scroll_per_frame follows at 0x007e.
     */
    public static final int
    highlight_alpha_material_colored = 0x7f09007b;
}
