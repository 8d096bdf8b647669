/*
 * Gives each of several hundred names a fixed int value, as public static final fields with no
 * methods, no instances in use and no changing state. Other code reaches a value through the
 * class-qualified name, such as IdResources.btn_menu_open. Every field is a constant variable, so
 * the Java compiler copies its value into each class that reads it, and a class that uses a
 * changed value sees the change only once that class is recompiled too. Entries are listed by
 * name, with capitalised names first, and their values follow no order.
 */
package org.torbevex.android.downloader;

/**
 * The class is final, so it cannot be subclassed. A name here can repeat a name in another class
 * with a different value, so the class qualifier decides which value a caller gets.
 */
public final class IdResources {
	/**
	 * Java names are case-sensitive, so LinearLayout1 (0x7f0e00a9) and linearLayout1 further down
	 * (0x7f0e00ba) are two separate constants with different values, and neither can stand in for
	 * the other.
	 */
	public static final int LinearLayout1 = 0x7f0e00a9;
	public static final int RelativeLayout1 = 0x7f0e0053;
	/**
	 * Nearby lines do not hold nearby values. action0 is 0x7f0e0132, and
	 * action_bar_activity_content, two entries below, is 0x7f0e0000.
	 */
	public static final int action0 = 0x7f0e0132;
	public static final int action_bar = 0x7f0e0082;
	public static final int action_bar_activity_content = 0x7f0e0000;
	public static final int action_bar_container = 0x7f0e0081;
	public static final int action_bar_root = 0x7f0e007d;
	public static final int action_bar_spinner = 0x7f0e0001;
	public static final int action_bar_subtitle = 0x7f0e0063;
	public static final int action_bar_title = 0x7f0e0062;
	public static final int action_context_bar = 0x7f0e0083;
	public static final int action_divider = 0x7f0e0136;
	public static final int action_menu_divider = 0x7f0e0002;
	public static final int action_menu_presenter = 0x7f0e0003;
	public static final int action_mode_bar = 0x7f0e007f;
	public static final int action_mode_bar_stub = 0x7f0e007e;
	public static final int action_mode_close_button = 0x7f0e0064;
	/**
	 * The same name is declared in LayoutResources as 0x7f03001e, so IdResources.actionbar_compat
	 * and LayoutResources.actionbar_compat are different numbers.
	 */
	public static final int actionbar_compat = 0x7f0e0004;
	public static final int actionbar_compat_title = 0x7f0e0005;
	public static final int activity_chooser_view_content = 0x7f0e0065;
	public static final int ad_close_button = 0x7f0e0006;
	public static final int address = 0x7f0e00e4;
	public static final int adjust_height = 0x7f0e003f;
	public static final int adjust_width = 0x7f0e0040;
	public static final int ads_banner = 0x7f0e0050;
	public static final int alertTitle = 0x7f0e0071;
	public static final int allowed_connection_spinner = 0x7f0e00cc;
	public static final int always = 0x7f0e0041;
	public static final int animator_layout = 0x7f0e0140;
	public static final int authName = 0x7f0e014e;
	public static final int authPass = 0x7f0e014f;
	public static final int auto = 0x7f0e0049;
	public static final int autoselect_example = 0x7f0e0141;
	public static final int beginning = 0x7f0e003d;
	public static final int bottom = 0x7f0e0029;
	public static final int browser_snapshot = 0x7f0e0124;
	/**
	 * The twelve btn_menu_ constants take the consecutive values 0x7f0e0108 through 0x7f0e0113, in
	 * an order unrelated to their names. btn_menu_open holds the lowest, 0x7f0e0108, and
	 * btn_menu_cancel, listed first here, holds the highest, 0x7f0e0113.
	 */
	public static final int btn_cancel = 0x7f0e00d0;
	public static final int btn_goto_google_play = 0x7f0e00cf;
	public static final int btn_interaction_menu1 = 0x7f0e0120;
	public static final int btn_interaction_menu2 = 0x7f0e0121;
	public static final int btn_like = 0x7f0e0142;
	public static final int btn_menu_cancel = 0x7f0e0113;
	public static final int btn_menu_change_link = 0x7f0e0110;
	public static final int btn_menu_change_link_using_browser = 0x7f0e0111;
	public static final int btn_menu_move = 0x7f0e010f;
	public static final int btn_menu_open = 0x7f0e0108;
	public static final int btn_menu_pause = 0x7f0e0109;
	public static final int btn_menu_refetch = 0x7f0e0112;
	public static final int btn_menu_remove = 0x7f0e010c;
	public static final int btn_menu_remove_saving_file = 0x7f0e010d;
	public static final int btn_menu_rename = 0x7f0e010e;
	public static final int btn_menu_resume = 0x7f0e010a;
	public static final int btn_menu_retry = 0x7f0e010b;
	public static final int btn_vkontakte = 0x7f0e0143;
	public static final int button1 = 0x7f0e00ae;
	public static final int button2 = 0x7f0e00af;
	public static final int button3 = 0x7f0e00b0;
	public static final int buttonPanel = 0x7f0e006c;
	public static final int button_add = 0x7f0e00d3;
	public static final int button_add_and_pause = 0x7f0e0117;
	public static final int button_add_response = 0x7f0e009e;
	public static final int button_attachment = 0x7f0e0099;
	public static final int button_login = 0x7f0e00a3;
	public static final int button_read_more = 0x7f0e00b9;
	public static final int button_refresh = 0x7f0e009f;
	public static final int button_send = 0x7f0e009a;
	public static final int button_start = 0x7f0e0116;
	public static final int button_update = 0x7f0e00a7;
	public static final int buttons_layout = 0x7f0e00ad;
	public static final int buy_button = 0x7f0e0106;
	public static final int cancel = 0x7f0e005e;
	public static final int cancel_action = 0x7f0e0133;
	public static final int center = 0x7f0e002a;
	public static final int center_horizontal = 0x7f0e002b;
	public static final int center_vertical = 0x7f0e002c;
	/**
	 * checkBox (0x7f0e0150) and checkbox below (0x7f0e007a) differ only in case and are distinct
	 * constants.
	 */
	public static final int checkBox = 0x7f0e0150;
	public static final int check_allow_image_load = 0x7f0e00e6;
	public static final int check_allow_javascript = 0x7f0e00e7;
	public static final int check_autoconfirm = 0x7f0e00d2;
	public static final int check_request_desktop_site = 0x7f0e00e8;
	public static final int check_show_in_launcher = 0x7f0e00e5;
	public static final int checkbox = 0x7f0e007a;
	public static final int checking_progress = 0x7f0e0115;
	public static final int chronometer = 0x7f0e0139;
	public static final int clip_horizontal = 0x7f0e0038;
	public static final int clip_vertical = 0x7f0e0039;
	public static final int close_window = 0x7f0e0125;
	public static final int collapseActionView = 0x7f0e0042;
	public static final int container = 0x7f0e0051;
	public static final int content = 0x7f0e012e;
	public static final int contentPanel = 0x7f0e0072;
	/**
	 * The five counter_ constants fill the run 0x7f0e0128 to 0x7f0e012c in the order completed,
	 * in_progress, pending, failed, paused. That is not the order in which they are listed, so
	 * counter_failed (0x7f0e012b) is not one above counter_completed.
	 */
	public static final int counter_completed = 0x7f0e0128;
	public static final int counter_failed = 0x7f0e012b;
	public static final int counter_in_progress = 0x7f0e0129;
	public static final int counter_paused = 0x7f0e012c;
	public static final int counter_pending = 0x7f0e012a;
	public static final int custom = 0x7f0e0078;
	public static final int customPanel = 0x7f0e0077;
	public static final int dark = 0x7f0e004a;
	public static final int decor_content_parent = 0x7f0e0080;
	public static final int default_activity_button = 0x7f0e0068;
	/**
	 * LayoutResources also declares design_menu_item_action_area, as 0x7f030034, so the qualifying
	 * class decides which value is read.
	 */
	public static final int design_menu_item_action_area = 0x7f0e00df;
	public static final int design_menu_item_action_area_stub = 0x7f0e00de;
	public static final int design_menu_item_text = 0x7f0e00dd;
	public static final int design_navigation_view = 0x7f0e00dc;
	public static final int detailed_info = 0x7f0e00ec;
	public static final int dialog_add = 0x7f0e0007;
	public static final int dialog_ask_for_rate_in_market = 0x7f0e0008;
	public static final int dialog_ask_name = 0x7f0e0009;
	public static final int dialog_compat_bottom_line = 0x7f0e00ac;
	public static final int dialog_content = 0x7f0e00ab;
	public static final int dialog_log_progress = 0x7f0e000a;
	public static final int dialog_rate = 0x7f0e000b;
	public static final int dir_edit = 0x7f0e00c9;
	public static final int dir_layout = 0x7f0e00c8;
	public static final int dir_list = 0x7f0e00d5;
	public static final int dir_name = 0x7f0e0126;
	public static final int dir_text = 0x7f0e00f6;
	public static final int disableHome = 0x7f0e001b;
	public static final int div1 = 0x7f0e0059;
	public static final int div2 = 0x7f0e005a;
	public static final int divider = 0x7f0e00aa;
	public static final int drawer_layout = 0x7f0e004f;
	public static final int edit_name_button = 0x7f0e00c7;
	public static final int edit_query = 0x7f0e0084;
	public static final int empty_space = 0x7f0e00cb;
	public static final int end = 0x7f0e002d;
	public static final int end_padder = 0x7f0e013d;
	public static final int enterAlways = 0x7f0e0022;
	public static final int enterAlwaysCollapsed = 0x7f0e0023;
	/**
	 * error_text (0x7f0e0148) lies directly below error_button1, error_button2 and error_button3
	 * (0x7f0e0149 to 0x7f0e014b) in value, even though it is listed after them.
	 */
	public static final int error_button1 = 0x7f0e0149;
	public static final int error_button2 = 0x7f0e014a;
	public static final int error_button3 = 0x7f0e014b;
	public static final int error_panel = 0x7f0e00c0;
	public static final int error_text = 0x7f0e0148;
	public static final int exitUntilCollapsed = 0x7f0e0024;
	public static final int expand_activities_button = 0x7f0e0066;
	public static final int expanded_image = 0x7f0e00fc;
	public static final int expanded_menu = 0x7f0e0079;
	public static final int fab_add = 0x7f0e0056;
	public static final int fill = 0x7f0e003a;
	public static final int fill_horizontal = 0x7f0e003b;
	public static final int fill_vertical = 0x7f0e002e;
	public static final int fixed = 0x7f0e004c;
	public static final int format_text = 0x7f0e00f3;
	public static final int full_item_info = 0x7f0e0054;
	public static final int google_plus_one_button = 0x7f0e0118;
	public static final int goto_play_market_pro = 0x7f0e013e;
	public static final int groups_list = 0x7f0e0058;
	public static final int home = 0x7f0e000c;
	public static final int homeAsUp = 0x7f0e001c;
	public static final int icon = 0x7f0e006a;
	public static final int icon_only = 0x7f0e0046;
	public static final int ifRoom = 0x7f0e0043;
	public static final int image = 0x7f0e0067;
	public static final int imageView = 0x7f0e014c;
	public static final int imageView1 = 0x7f0e00bc;
	public static final int info = 0x7f0e013c;
	public static final int input_email = 0x7f0e0095;
	public static final int input_message = 0x7f0e0097;
	public static final int input_name = 0x7f0e0094;
	public static final int input_password = 0x7f0e00a2;
	public static final int input_subject = 0x7f0e0096;
	public static final int installed_on_sdcard_warning = 0x7f0e0105;
	public static final int interaction_menu = 0x7f0e00eb;
	public static final int item_info_panel = 0x7f0e00e9;
	public static final int item_progress_container = 0x7f0e00fd;
	public static final int item_progress_panel = 0x7f0e00ea;
	public static final int item_touch_helper_previous_elevation = 0x7f0e000d;
	public static final int label_author = 0x7f0e0151;
	public static final int label_date = 0x7f0e0152;
	public static final int label_last_updated = 0x7f0e009c;
	public static final int label_message = 0x7f0e0091;
	public static final int label_text = 0x7f0e0153;
	public static final int label_title = 0x7f0e00a5;
	public static final int label_version = 0x7f0e00a6;
	public static final int left = 0x7f0e002f;
	public static final int light = 0x7f0e004b;
	public static final int line1 = 0x7f0e0137;
	public static final int line3 = 0x7f0e013b;
	/**
	 * It is distinct from LinearLayout1 above, despite differing only in the first letter's case.
	 */
	public static final int linearLayout1 = 0x7f0e00ba;
	public static final int link_text = 0x7f0e00bd;
	public static final int list = 0x7f0e00d8;
	public static final int listMode = 0x7f0e0018;
	public static final int list_attachments = 0x7f0e0154;
	public static final int list_feedback_messages = 0x7f0e00a0;
	public static final int list_item = 0x7f0e0069;
	public static final int load_example_everything_ok = 0x7f0e0145;
	public static final int load_example_no_size = 0x7f0e0146;
	public static final int load_example_resume_unsupported = 0x7f0e0147;
	public static final int loaded_bytes_text = 0x7f0e0131;
	public static final int loading_list = 0x7f0e0055;
	public static final int loading_progress = 0x7f0e0130;
	public static final int low_battery_warning = 0x7f0e0104;
	public static final int media_actions = 0x7f0e0135;
	/**
	 * These menu_ constants belong to this class and do not share values with the MenuResources
	 * constants. menu_about here is 0x7f0e0165, while every MenuResources value lies between
	 * 0x7f0f0000 and 0x7f0f000a.
	 */
	public static final int menu_about = 0x7f0e0165;
	public static final int menu_action_mode_complete = 0x7f0e000e;
	public static final int menu_add_bookmark = 0x7f0e0157;
	public static final int menu_allow_javascript = 0x7f0e015c;
	public static final int menu_back = 0x7f0e0159;
	public static final int menu_browser = 0x7f0e015f;
	public static final int menu_buy_pro = 0x7f0e0163;
	public static final int menu_change_parts_number = 0x7f0e000f;
	public static final int menu_clear = 0x7f0e0166;
	public static final int menu_clear_history = 0x7f0e0155;
	public static final int menu_close = 0x7f0e0156;
	public static final int menu_container = 0x7f0e0107;
	/**
	 * menu_deselect_all (0x7f0e00d7) sits one above menu_select_all (0x7f0e00d6), even though the
	 * two are far apart in this list.
	 */
	public static final int menu_deselect_all = 0x7f0e00d7;
	public static final int menu_enter_address = 0x7f0e015b;
	public static final int menu_feedback = 0x7f0e0162;
	public static final int menu_filter_by_status = 0x7f0e0010;
	public static final int menu_forward = 0x7f0e015a;
	public static final int menu_invert_selection = 0x7f0e016c;
	public static final int menu_load_images = 0x7f0e015d;
	public static final int menu_next_tip = 0x7f0e016e;
	public static final int menu_open = 0x7f0e016a;
	public static final int menu_pause = 0x7f0e0169;
	public static final int menu_prev_tip = 0x7f0e016d;
	public static final int menu_refresh = 0x7f0e0158;
	public static final int menu_remove = 0x7f0e0167;
	public static final int menu_request_desktop_site = 0x7f0e015e;
	public static final int menu_resume = 0x7f0e0168;
	public static final int menu_select_all = 0x7f0e00d6;
	public static final int menu_settings = 0x7f0e0160;
	public static final int menu_share_link = 0x7f0e016b;
	public static final int menu_sleep = 0x7f0e0011;
	public static final int menu_tips = 0x7f0e0161;
	public static final int menu_tools = 0x7f0e0164;
	public static final int message_holder = 0x7f0e00fa;
	public static final int message_text = 0x7f0e00d1;
	public static final int middle = 0x7f0e003e;
	public static final int mime_groups_fragment = 0x7f0e0057;
	public static final int mini = 0x7f0e003c;
	public static final int multiply = 0x7f0e0033;
	public static final int name_layout = 0x7f0e00c4;
	public static final int name_spinner = 0x7f0e00c6;
	public static final int name_suggestions_progress = 0x7f0e00c5;
	public static final int name_text = 0x7f0e00f1;
	public static final int navigation_header_container = 0x7f0e00db;
	public static final int never = 0x7f0e0044;
	public static final int none = 0x7f0e001d;
	public static final int normal = 0x7f0e0019;
	public static final int number_of_parts = 0x7f0e00ef;
	public static final int parallax = 0x7f0e0027;
	public static final int parentPanel = 0x7f0e006e;
	public static final int parts_number_text = 0x7f0e0102;
	public static final int parts_progress = 0x7f0e0101;
	public static final int parts_progress_container = 0x7f0e0100;
	public static final int pass_edit = 0x7f0e00ce;
	public static final int password = 0x7f0e011f;
	public static final int paste_button = 0x7f0e00c3;
	public static final int path_edit = 0x7f0e00d4;
	public static final int percents_text = 0x7f0e00fe;
	public static final int pin = 0x7f0e0028;
	public static final int plus_one_button = 0x7f0e0061;
	public static final int pro_divider = 0x7f0e00b7;
	public static final int progress = 0x7f0e00e1;
	public static final int progress2 = 0x7f0e00e2;
	public static final int progress_circular = 0x7f0e0012;
	/**
	 * Unlike the counter_ group, the progress_ states here rise in name order. progress_completed
	 * is 0x7f0e011a, progress_failed 0x7f0e011b, progress_in_progress 0x7f0e011c and
	 * progress_pending 0x7f0e011d, with progress_flipper just below at 0x7f0e0119.
	 */
	public static final int progress_completed = 0x7f0e011a;
	public static final int progress_failed = 0x7f0e011b;
	public static final int progress_flipper = 0x7f0e0119;
	public static final int progress_horizontal = 0x7f0e0013;
	public static final int progress_in_progress = 0x7f0e011c;
	public static final int progress_pending = 0x7f0e011d;
	public static final int progress_text = 0x7f0e00ff;
	public static final int radio = 0x7f0e007c;
	public static final int rate_button = 0x7f0e00b4;
	public static final int rate_container = 0x7f0e00b3;
	public static final int rate_divider = 0x7f0e00b5;
	public static final int request = 0x7f0e005c;
	public static final int retry = 0x7f0e005d;
	public static final int right = 0x7f0e0030;
	public static final int screen = 0x7f0e0034;
	/**
	 * Three separate constants differ only in spelling and case: scrol_view (0x7f0e0144),
	 * scroll_view (0x7f0e013f) and scrollView (0x7f0e0074).
	 */
	public static final int scrol_view = 0x7f0e0144;
	public static final int scroll = 0x7f0e0025;
	public static final int scrollIndicatorDown = 0x7f0e0076;
	public static final int scrollIndicatorUp = 0x7f0e0073;
	public static final int scrollView = 0x7f0e0074;
	public static final int scroll_view = 0x7f0e013f;
	public static final int scrollable = 0x7f0e004d;
	/**
	 * The search_ constants and submit_area together fill 0x7f0e0085 to 0x7f0e008f. search_bar
	 * holds the lowest value and search_voice_btn the highest, so the value order does not match
	 * the name order.
	 */
	public static final int search_badge = 0x7f0e0086;
	public static final int search_bar = 0x7f0e0085;
	public static final int search_button = 0x7f0e0087;
	public static final int search_close_btn = 0x7f0e008c;
	public static final int search_edit_frame = 0x7f0e0088;
	public static final int search_go_btn = 0x7f0e008e;
	public static final int search_mag_icon = 0x7f0e0089;
	public static final int search_plate = 0x7f0e008a;
	public static final int search_src_text = 0x7f0e008b;
	public static final int search_voice_btn = 0x7f0e008f;
	public static final int select_dialog_listview = 0x7f0e0090;
	public static final int select_dir_button = 0x7f0e00ca;
	public static final int shortcut = 0x7f0e007b;
	public static final int showCustom = 0x7f0e001e;
	public static final int showHome = 0x7f0e001f;
	public static final int showTitle = 0x7f0e0020;
	public static final int side_menu_list = 0x7f0e0052;
	public static final int size_differs_warn = 0x7f0e00be;
	public static final int snackbar_action = 0x7f0e00da;
	public static final int snackbar_text = 0x7f0e00d9;
	public static final int snap = 0x7f0e0026;
	public static final int spacer = 0x7f0e006d;
	public static final int speed_text = 0x7f0e012f;
	public static final int split_action_bar = 0x7f0e0014;
	public static final int src_atop = 0x7f0e0035;
	public static final int src_in = 0x7f0e0036;
	public static final int src_over = 0x7f0e0037;
	public static final int standard = 0x7f0e0047;
	public static final int start = 0x7f0e0031;
	public static final int status_bar_latest_event_content = 0x7f0e0134;
	public static final int status_filter_warning = 0x7f0e0103;
	public static final int status_text = 0x7f0e00f9;
	public static final int submit_area = 0x7f0e008d;
	public static final int sv = 0x7f0e00e3;
	public static final int switcher = 0x7f0e005b;
	public static final int tabMode = 0x7f0e001a;
	/**
	 * The digit in a name does not give its value. tableRow1 and tableRow2 are consecutive
	 * (0x7f0e00ed, 0x7f0e00ee), but tableRow3 is 0x7f0e00f5, tableRow4 0x7f0e00f7 and tableRow5
	 * 0x7f0e0114.
	 */
	public static final int tableRow1 = 0x7f0e00ed;
	public static final int tableRow2 = 0x7f0e00ee;
	public static final int tableRow3 = 0x7f0e00f5;
	public static final int tableRow4 = 0x7f0e00f7;
	public static final int tableRow5 = 0x7f0e0114;
	public static final int tag_url_details = 0x7f0e0015;
	public static final int text = 0x7f0e012d;
	public static final int text2 = 0x7f0e013a;
	public static final int textSpacerNoButtons = 0x7f0e0075;
	/**
	 * The textView constants are likewise unordered: textView4 (0x7f0e00f2) is lower than
	 * textView2 (0x7f0e00f8), and plain textView (0x7f0e014d) is the highest of the five.
	 */
	public static final int textView = 0x7f0e014d;
	public static final int textView1 = 0x7f0e00bb;
	public static final int textView2 = 0x7f0e00f8;
	public static final int textView3 = 0x7f0e00fb;
	public static final int textView4 = 0x7f0e00f2;
	public static final int text_buy_pro = 0x7f0e00b6;
	public static final int text_headline = 0x7f0e00a1;
	public static final int text_link = 0x7f0e0123;
	public static final int text_name = 0x7f0e00b1;
	public static final int text_recent_changes = 0x7f0e00b8;
	public static final int text_title = 0x7f0e0122;
	public static final int text_version = 0x7f0e00b2;
	public static final int time = 0x7f0e0138;
	public static final int tips_and_tricks = 0x7f0e005f;
	public static final int tips_pager = 0x7f0e0060;
	public static final int title = 0x7f0e006b;
	public static final int title_panel = 0x7f0e00f0;
	public static final int title_template = 0x7f0e0070;
	public static final int top = 0x7f0e0032;
	public static final int topPanel = 0x7f0e006f;
	public static final int type_differs_warn = 0x7f0e00bf;
	public static final int unresumable_warning = 0x7f0e0127;
	public static final int up = 0x7f0e0016;
	public static final int url_edit = 0x7f0e00c2;
	public static final int url_layout = 0x7f0e00c1;
	public static final int url_text = 0x7f0e00f4;
	public static final int useLogo = 0x7f0e0021;
	public static final int user_edit = 0x7f0e00cd;
	public static final int user_name = 0x7f0e011e;
	public static final int view_header = 0x7f0e00a4;
	public static final int view_offset_helper = 0x7f0e0017;
	public static final int web = 0x7f0e00e0;
	public static final int web_update_details = 0x7f0e00a8;
	public static final int wide = 0x7f0e0048;
	public static final int withText = 0x7f0e0045;
	public static final int wrap_content = 0x7f0e004e;
	public static final int wrapper_attachments = 0x7f0e0098;
	public static final int wrapper_feedback = 0x7f0e0093;
	public static final int wrapper_feedback_scroll = 0x7f0e0092;
	public static final int wrapper_messages = 0x7f0e009b;
	/**
	 * This is the last entry by name, and its value 0x7f0e009d still falls in the middle of the
	 * range.
	 */
	public static final int wrapper_messages_buttons = 0x7f0e009d;
}
