/*
 * Declares only named int constants, with no methods, state or required call order. Every value
 * starts with 0x7f0d, so the entries differ only in their low 16 bits. Most names come in pairs
 * ending _black/_white or _dark/_light, and a pair's values usually sit next to each other. The
 * declaration order does not follow the numbers, so code should not assume that neighbouring
 * fields hold neighbouring values.
 */
package org.torbevex.android.downloader;

/**
 * Every field is static final and set from a literal, so Java copies the number into each class
 * that reads it at compile time. A value changed here stays stale in those readers until they are
 * recompiled. The fields are constant expressions, so they can also serve as switch case labels.
 */
public final class ColorResources {

    /**
     * about_header starts the low range at 0x0004, and the about_* entries fill 0x0004 to 0x0006.
     * The action bar group starts again at 0x0009, and the gap at 0x0007 and 0x0008 is taken by
     * accent_material_dark and accent_material_light further down.
     */
    public static final int
    about_header = 0x7f0d0004;

    public static final int
    about_text_color_black = 0x7f0d0005;

    public static final int
    about_text_color_white = 0x7f0d0006;

    public static final int
    action_bar_version_color = 0x7f0d0009;

    public static final int
    actionbar_title_color_black = 0x7f0d000a;

    public static final int
    actionbar_title_color_white = 0x7f0d000b;

    public static final int
    background_header = 0x7f0d000e;

    public static final int
    background_light = 0x7f0d000f;

    public static final int
    background_white = 0x7f0d0012;

    public static final int
    button_background = 0x7f0d0019;

    public static final int
    button_background_pressed = 0x7f0d001a;

    public static final int
    button_background_selected = 0x7f0d001b;

    /**
     * When a name has only a _black and a _white form, the two values are consecutive with _black
     * first: 0x0033 then 0x0034. divider_color does the same at 0x0042 and 0x0043.
     */
    public static final int
    counter_black = 0x7f0d0033;

    public static final int
    counter_white = 0x7f0d0034;

    public static final int
    divider_color_black = 0x7f0d0042;

    public static final int
    divider_color_white = 0x7f0d0043;

    public static final int
    error_panel_color = 0x7f0d0044;

    public static final int
    error_text_color = 0x7f0d0045;

    public static final int
    error_text_hint_color = 0x7f0d0046;

    /**
     * The black/white adjacency does not hold here. list_item_background_black is 0x004d, the two
     * pressed variants take 0x004e and 0x004f, and list_item_background_white comes last at
     * 0x0050. The values follow the sorted order of the four names, not the pairing.
     */
    public static final int
    list_item_background_black = 0x7f0d004d;

    public static final int
    list_item_background_pressed_black = 0x7f0d004e;

    public static final int
    list_item_background_pressed_white = 0x7f0d004f;

    public static final int
    list_item_background_white = 0x7f0d0050;

    public static final int
    loading_item_estimation_color_black = 0x7f0d0051;

    public static final int
    loading_item_estimation_color_white = 0x7f0d0052;

    public static final int
    loading_item_name_color_black = 0x7f0d0053;

    public static final int
    loading_item_name_color_white = 0x7f0d0054;

    public static final int
    loading_item_progress_color_black = 0x7f0d0055;

    public static final int
    loading_item_progress_color_white = 0x7f0d0056;

    public static final int
    loading_item_url_color_black = 0x7f0d0057;

    public static final int
    loading_item_url_color_white = 0x7f0d0058;

    /**
     * The material_* entries form one unbroken run. blue_grey 800, 900 and 950 take 0x0059 to
     * 0x005b, deep_teal takes 0x005c and 0x005d, and grey fills 0x005e to 0x0064.
     */
    public static final int
    material_blue_grey_800 = 0x7f0d0059;

    public static final int
    material_blue_grey_900 = 0x7f0d005a;

    public static final int
    material_blue_grey_950 = 0x7f0d005b;

    public static final int
    material_deep_teal_200 = 0x7f0d005c;

    public static final int
    material_deep_teal_500 = 0x7f0d005d;

    public static final int
    material_grey_100 = 0x7f0d005e;

    public static final int
    material_grey_300 = 0x7f0d005f;

    /**
     * material_grey_50 is 0x0060, between _300 at 0x005f and _600 at 0x0061. The numbering follows
     * the text order of the names, where "50" sorts after "300", not the numeric shade.
     */
    public static final int
    material_grey_50 = 0x7f0d0060;

    public static final int
    material_grey_600 = 0x7f0d0061;

    public static final int
    material_grey_800 = 0x7f0d0062;

    public static final int
    material_grey_850 = 0x7f0d0063;

    public static final int
    material_grey_900 = 0x7f0d0064;

    /**
     * These two values, 0x009b and 0x009c, sit far above the percent_text entries that follow at
     * 0x0065 and 0x0066. Declaration order says nothing about size.
     */
    public static final int
    menu_button_text_color_black = 0x7f0d009b;

    public static final int
    menu_button_text_color_white = 0x7f0d009c;

    public static final int
    percent_text_color_black = 0x7f0d0065;

    public static final int
    percent_text_color_white = 0x7f0d0066;

    public static final int
    side_menu_divider_color_black = 0x7f0d0075;

    public static final int
    side_menu_divider_color_white = 0x7f0d0076;

    /**
     * The status entries fill ten consecutive values, 0x0077 to 0x0080: five states, each with
     * _dark directly before _light. completed starts at 0x0077, and pending_light ends the run at
     * 0x0080.
     */
    public static final int
    status_completed_dark = 0x7f0d0077;

    public static final int
    status_completed_light = 0x7f0d0078;

    public static final int
    status_failed_dark = 0x7f0d0079;

    public static final int
    status_failed_light = 0x7f0d007a;

    public static final int
    status_inprogress_dark = 0x7f0d007b;

    public static final int
    status_inprogress_light = 0x7f0d007c;

    public static final int
    status_paused_dark = 0x7f0d007d;

    public static final int
    status_paused_light = 0x7f0d007e;

    public static final int
    status_pending_dark = 0x7f0d007f;

    public static final int
    status_pending_light = 0x7f0d0080;

    public static final int
    status_text_color_black = 0x7f0d0081;

    public static final int
    status_text_color_white = 0x7f0d0082;

    public static final int
    text_black = 0x7f0d0087;

    public static final int
    text_light = 0x7f0d0088;

    public static final int
    text_normal = 0x7f0d0089;

    public static final int
    text_white = 0x7f0d008a;

    public static final int
    value_color_black = 0x7f0d008b;

    public static final int
    value_color_white = 0x7f0d008c;

    /**
     * The abc_* selector and text entries here run without a break from 0x008d to 0x0096. The two
     * switch_thumb_material entries just below jump to 0x009d and 0x009e, after the sign-in
     * entries at 0x0097 to 0x009a.
     */
    public static final int
    abc_background_cache_hint_selector_material_dark = 0x7f0d008d;

    public static final int
    abc_background_cache_hint_selector_material_light = 0x7f0d008e;

    public static final int
    abc_color_highlight_material = 0x7f0d008f;

    public static final int
    abc_primary_text_disable_only_material_dark = 0x7f0d0090;

    public static final int
    abc_primary_text_disable_only_material_light = 0x7f0d0091;

    public static final int
    abc_primary_text_material_dark = 0x7f0d0092;

    public static final int
    abc_primary_text_material_light = 0x7f0d0093;

    public static final int
    abc_search_url_text = 0x7f0d0094;

    public static final int
    abc_secondary_text_material_dark = 0x7f0d0095;

    public static final int
    abc_secondary_text_material_light = 0x7f0d0096;

    public static final int
    switch_thumb_material_dark = 0x7f0d009d;

    public static final int
    switch_thumb_material_light = 0x7f0d009e;

    /**
     * Here _light (0x0098) is declared before _dark (0x0097), the reverse of their numeric order.
     */
    public static final int
    common_google_signin_btn_text_light = 0x7f0d0098;

    public static final int
    common_google_signin_btn_text_dark = 0x7f0d0097;

    /**
     * The default, disabled, focused and pressed variants fill 0x0023 to 0x002a, four dark then
     * four light. This is far below the parent entries at 0x0097 and 0x0098. The plus-sign-in
     * group follows the same layout at 0x002b to 0x0032.
     */
    public static final int
    common_google_signin_btn_text_dark_default = 0x7f0d0023;

    public static final int
    common_google_signin_btn_text_dark_disabled = 0x7f0d0024;

    public static final int
    common_google_signin_btn_text_dark_focused = 0x7f0d0025;

    public static final int
    common_google_signin_btn_text_dark_pressed = 0x7f0d0026;

    public static final int
    common_google_signin_btn_text_light_default = 0x7f0d0027;

    public static final int
    common_google_signin_btn_text_light_disabled = 0x7f0d0028;

    public static final int
    common_google_signin_btn_text_light_focused = 0x7f0d0029;

    public static final int
    common_google_signin_btn_text_light_pressed = 0x7f0d002a;

    /**
     * common_action_bar_splitter at 0x0022 sits just below the first sign-in variant at 0x0023.
     * The cardview entries fill 0x001e to 0x0021 directly beneath it.
     */
    public static final int
    common_action_bar_splitter = 0x7f0d0022;

    public static final int
    common_plus_signin_btn_text_dark = 0x7f0d0099;

    public static final int
    common_plus_signin_btn_text_light = 0x7f0d009a;

    public static final int
    common_plus_signin_btn_text_dark_default = 0x7f0d002b;

    public static final int
    common_plus_signin_btn_text_dark_disabled = 0x7f0d002c;

    public static final int
    common_plus_signin_btn_text_dark_focused = 0x7f0d002d;

    public static final int
    common_plus_signin_btn_text_dark_pressed = 0x7f0d002e;

    public static final int
    common_plus_signin_btn_text_light_default = 0x7f0d002f;

    public static final int
    common_plus_signin_btn_text_light_disabled = 0x7f0d0030;

    public static final int
    common_plus_signin_btn_text_light_focused = 0x7f0d0031;

    public static final int
    common_plus_signin_btn_text_light_pressed = 0x7f0d0032;

    public static final int
    design_textinput_error_color = 0x7f0d003d;

    public static final int
    highlighted_text_material_dark = 0x7f0d0049;

    public static final int
    hint_foreground_material_light = 0x7f0d004c;

    public static final int
    highlighted_text_material_light = 0x7f0d004a;

    public static final int
    switch_thumb_normal_material_dark = 0x7f0d0085;

    public static final int
    foreground_material_dark = 0x7f0d0047;

    public static final int
    primary_text_default_material_light = 0x7f0d006c;

    public static final int
    dim_foreground_material_dark = 0x7f0d0040;

    /**
     * abc_input_method_navigation_guard holds 0x0000, the lowest low-half value in this class. The
     * three abc_search_url_text_* variants take 0x0001 to 0x0003, while plain abc_search_url_text
     * is 0x0094.
     */
    public static final int
    abc_input_method_navigation_guard = 0x7f0d0000;

    public static final int
    switch_thumb_normal_material_light = 0x7f0d0086;

    public static final int
    switch_thumb_disabled_material_dark = 0x7f0d0083;

    public static final int
    dim_foreground_disabled_material_light = 0x7f0d003f;

    public static final int
    bright_foreground_disabled_material_dark = 0x7f0d0013;

    public static final int
    background_material_light = 0x7f0d0011;

    public static final int
    bright_foreground_material_light = 0x7f0d0018;

    public static final int
    background_material_dark = 0x7f0d0010;

    public static final int
    bright_foreground_disabled_material_light = 0x7f0d0014;

    public static final int
    abc_search_url_text_normal = 0x7f0d0001;

    public static final int
    abc_search_url_text_pressed = 0x7f0d0002;

    public static final int
    abc_search_url_text_selected = 0x7f0d0003;

    public static final int
    accent_material_dark = 0x7f0d0007;

    public static final int
    accent_material_light = 0x7f0d0008;

    public static final int
    background_floating_material_dark = 0x7f0d000c;

    public static final int
    background_floating_material_light = 0x7f0d000d;

    /**
     * The bright_foreground entries run from 0x0013 to 0x0018, but they are declared in scattered
     * places. Their order is disabled dark, disabled light, inverse dark, inverse light, then dark
     * at 0x0017 and light at 0x0018.
     */
    public static final int
    bright_foreground_inverse_material_dark = 0x7f0d0015;

    public static final int
    bright_foreground_inverse_material_light = 0x7f0d0016;

    public static final int
    bright_foreground_material_dark = 0x7f0d0017;

    public static final int
    button_material_dark = 0x7f0d001c;

    public static final int
    button_material_light = 0x7f0d001d;

    public static final int
    cardview_dark_background = 0x7f0d001e;

    public static final int
    cardview_light_background = 0x7f0d001f;

    public static final int
    cardview_shadow_end_color = 0x7f0d0020;

    public static final int
    cardview_shadow_start_color = 0x7f0d0021;

    public static final int
    design_fab_shadow_end_color = 0x7f0d0035;

    public static final int
    design_fab_shadow_mid_color = 0x7f0d0036;

    public static final int
    design_fab_shadow_start_color = 0x7f0d0037;

    public static final int
    design_fab_stroke_end_inner_color = 0x7f0d0038;

    public static final int
    design_fab_stroke_end_outer_color = 0x7f0d0039;

    public static final int
    design_fab_stroke_top_inner_color = 0x7f0d003a;

    public static final int
    design_fab_stroke_top_outer_color = 0x7f0d003b;

    public static final int
    design_snackbar_background_color = 0x7f0d003c;

    public static final int
    dim_foreground_disabled_material_dark = 0x7f0d003e;

    public static final int
    dim_foreground_material_light = 0x7f0d0041;

    public static final int
    foreground_material_light = 0x7f0d0048;

    public static final int
    hint_foreground_material_dark = 0x7f0d004b;

    public static final int
    primary_dark_material_dark = 0x7f0d0067;

    public static final int
    primary_dark_material_light = 0x7f0d0068;

    public static final int
    primary_material_dark = 0x7f0d0069;

    public static final int
    primary_material_light = 0x7f0d006a;

    public static final int
    primary_text_default_material_dark = 0x7f0d006b;

    public static final int
    primary_text_disabled_material_dark = 0x7f0d006d;

    public static final int
    primary_text_disabled_material_light = 0x7f0d006e;

    public static final int
    ripple_material_dark = 0x7f0d006f;

    public static final int
    ripple_material_light = 0x7f0d0070;

    public static final int
    secondary_text_default_material_dark = 0x7f0d0071;

    public static final int
    secondary_text_default_material_light = 0x7f0d0072;

    public static final int
    secondary_text_disabled_material_dark = 0x7f0d0073;

    public static final int
    secondary_text_disabled_material_light = 0x7f0d0074;

    /**
     * This value, 0x0084, pairs with switch_thumb_disabled_material_dark at 0x0083, which is
     * declared much earlier. switch_thumb_normal takes 0x0085 and 0x0086.
     */
    public static final int
    switch_thumb_disabled_material_light = 0x7f0d0084;
}
