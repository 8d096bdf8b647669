/*
 * Gives each name in a table of 127 a fixed int value, as final fields with no methods or state,
 * read by class-qualified name. Because the fields are constant variables, the Java compiler
 * copies each value into the classes that use it, so those classes must be recompiled to see a
 * changed value. Unlike IdResources, the values here rise by one for each line in listed order.
 */
package org.torbevex.android.downloader;

/**
 * Some names repeat names in IdResources with other values, such as actionbar_compat and
 * design_menu_item_action_area, so the LayoutResources qualifier must be kept to get these
 * numbers.
 */
public final class LayoutResources {
	/**
	 * Each entry's value equals 0x7f030000 plus its position counted from zero. For example,
	 * d_about is the thirty-eighth entry, position 37, and its value is 0x7f030025, which is 37.
	 */
	public final static int a_better_browser = 0x7f030000;
	public final static int a_item_info = 0x7f030001;
	public final static int a_loading_list = 0x7f030002;
	public final static int a_replace_link_ext = 0x7f030003;
	public final static int a_tips = 0x7f030004;
	public final static int abc_action_bar_title_item = 0x7f030005;
	public final static int abc_action_bar_up_container = 0x7f030006;
	public final static int abc_action_bar_view_list_nav_layout = 0x7f030007;
	public final static int abc_action_menu_item_layout = 0x7f030008;
	public final static int abc_action_menu_layout = 0x7f030009;
	public final static int abc_action_mode_bar = 0x7f03000a;
	public final static int abc_action_mode_close_item_material = 0x7f03000b;
	public final static int abc_activity_chooser_view = 0x7f03000c;
	public final static int abc_activity_chooser_view_list_item = 0x7f03000d;
	public final static int abc_alert_dialog_button_bar_material = 0x7f03000e;
	public final static int abc_alert_dialog_material = 0x7f03000f;
	public final static int abc_dialog_title_material = 0x7f030010;
	public final static int abc_expanded_menu_layout = 0x7f030011;
	public final static int abc_list_menu_item_checkbox = 0x7f030012;
	public final static int abc_list_menu_item_icon = 0x7f030013;
	public final static int abc_list_menu_item_layout = 0x7f030014;
	public final static int abc_list_menu_item_radio = 0x7f030015;
	public final static int abc_popup_menu_item_layout = 0x7f030016;
	public final static int abc_screen_content_include = 0x7f030017;
	public final static int abc_screen_simple = 0x7f030018;
	public final static int abc_screen_simple_overlay_action_mode = 0x7f030019;
	public final static int abc_screen_toolbar = 0x7f03001a;
	public final static int abc_search_dropdown_item_icons_2line = 0x7f03001b;
	public final static int abc_search_view = 0x7f03001c;
	public final static int abc_select_dialog_material = 0x7f03001d;
	/**
	 * IdResources holds a different constant with this same name (0x7f0e0004), and the two are not
	 * interchangeable.
	 */
	public final static int actionbar_compat = 0x7f03001e;
	public final static int actionbar_indeterminate_progress = 0x7f03001f;
	public final static int activity_expiry_info = 0x7f030020;
	public final static int activity_feedback = 0x7f030021;
	public final static int activity_login = 0x7f030022;
	public final static int activity_update = 0x7f030023;
	public final static int alert_dialog_content = 0x7f030024;
	public final static int d_about = 0x7f030025;
	public final static int d_approve_link = 0x7f030026;
	public final static int d_ask_for_name = 0x7f030027;
	public final static int d_authenticate = 0x7f030028;
	public final static int d_buy_pro = 0x7f030029;
	public final static int d_confirm_operation = 0x7f03002a;
	public final static int d_parent_page_unknown = 0x7f03002b;
	public final static int d_replace_link_info = 0x7f03002c;
	public final static int d_select_directory = 0x7f03002d;
	public final static int d_status_filter = 0x7f03002e;
	public final static int d_tools = 0x7f03002f;
	public final static int design_layout_snackbar = 0x7f030030;
	public final static int design_layout_snackbar_include = 0x7f030031;
	public final static int design_layout_tab_icon = 0x7f030032;
	public final static int design_layout_tab_text = 0x7f030033;
	/**
	 * The same name is 0x7f0e00df in IdResources, so the qualifying class decides which value a
	 * caller reads.
	 */
	public final static int design_menu_item_action_area = 0x7f030034;
	public final static int design_navigation_item = 0x7f030035;
	public final static int design_navigation_item_header = 0x7f030036;
	public final static int design_navigation_item_separator = 0x7f030037;
	public final static int design_navigation_item_subheader = 0x7f030038;
	public final static int design_navigation_menu = 0x7f030039;
	public final static int design_navigation_menu_item = 0x7f03003a;
	public final static int drop_place = 0x7f03003b;
	public final static int f_bookmark = 0x7f03003c;
	public final static int f_browser = 0x7f03003d;
	public final static int f_browser_history = 0x7f03003e;
	public final static int f_browser_start_page = 0x7f03003f;
	public final static int f_full_item_info = 0x7f030040;
	public final static int f_item_info = 0x7f030041;
	public final static int f_item_progress = 0x7f030042;
	public final static int f_loading_list = 0x7f030043;
	public final static int f_menu_list = 0x7f030044;
	public final static int f_mime_group_compact_list = 0x7f030045;
	public final static int f_side_menu = 0x7f030046;
	public final static int fragment_update = 0x7f030047;
	public final static int i_ask_for_name_buttons = 0x7f030048;
	public final static int i_plus_one_button = 0x7f030049;
	public final static int i_progress = 0x7f03004a;
	public final static int i_user_interaction_menu = 0x7f03004b;
	public final static int li_bookmark = 0x7f03004c;
	public final static int li_browser_tab = 0x7f03004d;
	public final static int li_dir = 0x7f03004e;
	public final static int li_item = 0x7f03004f;
	public final static int li_mime_group = 0x7f030050;
	public final static int li_mime_group_compact = 0x7f030051;
	public final static int li_mime_group_menu = 0x7f030052;
	public final static int li_popular_browser = 0x7f030053;
	public final static int li_side_menu_item = 0x7f030054;
	public final static int li_side_menu_spacer = 0x7f030055;
	public final static int li_side_menu_switcher_item = 0x7f030056;
	public final static int li_side_mime_group_menu = 0x7f030057;
	public final static int li_spacer = 0x7f030058;
	public final static int list_item_wrapper_dragging = 0x7f030059;
	public final static int list_item_wrapper_selection = 0x7f03005a;
	public final static int n_loading_black = 0x7f03005b;
	public final static int n_loading_white = 0x7f03005c;
	public final static int notification_media_action = 0x7f03005d;
	public final static int notification_media_cancel_action = 0x7f03005e;
	public final static int notification_template_big_media = 0x7f03005f;
	public final static int notification_template_big_media_narrow = 0x7f030060;
	public final static int notification_template_lines = 0x7f030061;
	public final static int notification_template_media = 0x7f030062;
	public final static int notification_template_part_chronometer = 0x7f030063;
	public final static int notification_template_part_time = 0x7f030064;
	public final static int select_dialog_item_material = 0x7f030065;
	public final static int select_dialog_multichoice_material = 0x7f030066;
	public final static int select_dialog_singlechoice_material = 0x7f030067;
	public final static int support_simple_spinner_dropdown_item = 0x7f030068;
	/**
	 * The eighteen t_ entries occupy 0x7f030069 to 0x7f03007a. The run starts one above
	 * support_simple_spinner_dropdown_item (0x7f030068) because values here follow the listing
	 * order.
	 */
	public final static int t_allowed_connection = 0x7f030069;
	public final static int t_autopause = 0x7f03006a;
	public final static int t_buy_pro = 0x7f03006b;
	public final static int t_common_problems = 0x7f03006c;
	public final static int t_fast_actions = 0x7f03006d;
	public final static int t_groups = 0x7f03006e;
	public final static int t_howtoload = 0x7f03006f;
	public final static int t_like = 0x7f030070;
	public final static int t_loading_logic = 0x7f030071;
	public final static int t_loading_variations = 0x7f030072;
	public final static int t_notification_sound = 0x7f030073;
	public final static int t_removal_options = 0x7f030074;
	public final static int t_reordering = 0x7f030075;
	public final static int t_rescan_on_complete = 0x7f030076;
	public final static int t_selection = 0x7f030077;
	public final static int t_speed_units = 0x7f030078;
	public final static int t_update_link = 0x7f030079;
	public final static int t_welcome = 0x7f03007a;
	public final static int v_banner = 0x7f03007b;
	public final static int v_empty_space = 0x7f03007c;
	public final static int v_error_panel = 0x7f03007d;
	/**
	 * As the last of 127 entries, at position 126, this holds the highest value in the class,
	 * 0x7f03007e.
	 */
	public final static int view_feedback_message = 0x7f03007e;
}
