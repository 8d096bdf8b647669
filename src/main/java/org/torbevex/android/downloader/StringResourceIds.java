/*
 * Maps 600 string resource names to the int IDs that Android lookups such as
 * Context.getString(int) and Resources.getString(int) take, with one public static final int per
 * entry and no methods or state. The constants are listed by name in character-code order. Their
 * values come from three runs that interleave in that listing: 0x7f070000 to 0x7f0701eb, a block
 * of hockeyapp_ names at 0x7f0701ec to 0x7f07022e, and 0x7f07022f to 0x7f070257. Each value is a
 * compile-time constant, so Java copies the number into every class that reads it, and a class
 * built against an earlier copy keeps the old number until it is recompiled.
 */
package org.torbevex.android.downloader;

/**
 * The class is final and declares no constructor, so Java gives it an implicit public no-argument
 * one; an instance holds nothing, since every member is static. Callers read the values as
 * StringResourceIds.name. A number passed to getString must match the same entry in the resource
 * table packaged with the app. A number that matches a different string returns that string's
 * text, and one that matches no entry makes Resources throw Resources.NotFoundException.
 */
public final class StringResourceIds {
    /**
     * Android packs a resource ID as a package byte, a type byte and a 16-bit entry index. Every
     * value in this class has the upper half 0x7f07, so two IDs here differ only in their low 16
     * bits. For example, abc_action_bar_home_description at 0x7f070000 is entry index 0, and
     * abc_search_hint at 0x7f07000a is index 10.
     */
    public static final int abc_action_bar_home_description = 0x7f070000;
    public static final int abc_action_bar_home_description_format = 0x7f070001;
    public static final int abc_action_bar_home_subtitle_description_format = 0x7f070002;
    public static final int abc_action_bar_up_description = 0x7f070003;
    public static final int abc_action_menu_overflow_description = 0x7f070004;
    public static final int abc_action_mode_done = 0x7f070005;
    public static final int abc_activity_chooser_view_see_all = 0x7f070006;
    public static final int abc_activitychooserview_choose_application = 0x7f070007;
    public static final int abc_capital_off = 0x7f070008;
    public static final int abc_capital_on = 0x7f070009;
    public static final int abc_search_hint = 0x7f07000a;
    public static final int abc_searchview_description_clear = 0x7f07000b;
    public static final int abc_searchview_description_query = 0x7f07000c;
    public static final int abc_searchview_description_search = 0x7f07000d;
    public static final int abc_searchview_description_submit = 0x7f07000e;
    public static final int abc_searchview_description_voice = 0x7f07000f;
    public static final int abc_shareactionprovider_share_with = 0x7f070010;
    public static final int abc_shareactionprovider_share_with_application = 0x7f070011;
    /**
     * This closes the abc_ stretch: 19 consecutive values from 0x7f070000 to 0x7f070012, ascending
     * in the same order as their names. The next index, 0x7f070013, belongs to ad_big_text two
     * entries below, not to the entry that follows.
     */
    public static final int abc_toolbar_collapse_description = 0x7f070012;
    /**
     * accept holds 0x7f07022f, the first index of the third run. It appears here only because the
     * names sort by character code, with 'c' after 'b'. Reading this list from top to bottom
     * therefore says nothing about index order, and finding the name for a given ID means
     * searching by value, not by position.
     */
    public static final int accept = 0x7f07022f;
    /**
     * ad_big_text takes the first run up again at 0x7f070013, one past
     * abc_toolbar_collapse_description's 0x7f070012. The run then climbs one step per entry
     * through allowed_connection_prompt at 0x7f07001d, eleven entries for the indices 0x13 to
     * 0x1d.
     */
    public static final int ad_big_text = 0x7f070013;
    public static final int add_browser_tab = 0x7f070014;
    public static final int add_link_label = 0x7f070015;
    public static final int add_loading_option_add_and_pause = 0x7f070016;
    public static final int allow_parts_download_pref_title = 0x7f070017;
    public static final int allow_parts_download_summary = 0x7f070018;
    public static final int allow_parts_download_text = 0x7f070019;
    public static final int allow_sound_pref_summary = 0x7f07001a;
    public static final int allow_sound_pref_title = 0x7f07001b;
    public static final int allowed_connection_pref_title = 0x7f07001c;
    public static final int allowed_connection_prompt = 0x7f07001d;
    /**
     * app_name, app_name_pro and appbar_scrolling_view_behavior take 0x7f070230 to 0x7f070232,
     * continuing the third run after accept. app_name precedes appbar because '_' (0x5f) sorts
     * below 'b' (0x62). The same rule puts abc_activity_chooser_view_see_all before
     * abc_activitychooserview_choose_application near the top.
     */
    public static final int app_name = 0x7f070230;
    public static final int app_name_pro = 0x7f070231;
    public static final int appbar_scrolling_view_behavior = 0x7f070232;
    /**
     * application_theme_text resumes the first run at 0x7f07001e, one past
     * allowed_connection_prompt. The three third-run names listed just above sit between them by
     * name but not by value.
     */
    public static final int application_theme_text = 0x7f07001e;
    public static final int apply_to_existing_text = 0x7f07001f;
    public static final int apply_to_existing_title = 0x7f070020;
    public static final int are_you_sure_title = 0x7f070021;
    public static final int ask_for_name_dialog_title = 0x7f070022;
    public static final int ask_for_rate_message = 0x7f070023;
    public static final int ask_to_adjust_connection_count_dialog_text = 0x7f070024;
    /**
     * The two auth_ entries at 0x7f070233 and 0x7f070234 belong to the third run.
     * authentication_required, listed two entries below, is back in the first run at 0x7f070025.
     * The shared "auth" prefix groups these names only in this listing, not in their IDs.
     */
    public static final int auth_google_play_services_client_facebook_display_name = 0x7f070233;
    public static final int auth_google_play_services_client_google_display_name = 0x7f070234;
    public static final int authentication_required = 0x7f070025;
    /**
     * author1 and author2 are in the first run at 0x7f070026 and 0x7f070027, but author3 is in the
     * third run at 0x7f070235. The three numbered names are therefore not consecutive IDs: author1
     * + 2 is 0x7f070028, which is authors_title, not author3.
     */
    public static final int author1 = 0x7f070026;
    public static final int author2 = 0x7f070027;
    public static final int author3 = 0x7f070235;
    public static final int authors_title = 0x7f070028;
    public static final int auto_add_directory_title = 0x7f070029;
    public static final int auto_add_mode_summary = 0x7f07002a;
    public static final int auto_add_mode_title = 0x7f07002b;
    public static final int autodir_choice = 0x7f07002c;
    public static final int automation_settings_category = 0x7f07002d;
    public static final int available_only_in_pro = 0x7f07002e;
    public static final int bad_dir_error = 0x7f07002f;
    public static final int bad_dir_toast = 0x7f070030;
    public static final int bad_link_with_no_data_warning = 0x7f070031;
    public static final int bad_name_error = 0x7f070032;
    public static final int bad_url_error = 0x7f070033;
    public static final int banner_low_battery = 0x7f070034;
    public static final int browser_activity_name = 0x7f070035;
    public static final int browser_tabs = 0x7f070036;
    public static final int button_cancel = 0x7f070037;
    public static final int button_clear = 0x7f070038;
    public static final int button_give_permission = 0x7f070039;
    public static final int button_go_away = 0x7f07003a;
    public static final int button_go_back = 0x7f07003b;
    public static final int button_go_forward = 0x7f07003c;
    public static final int button_ignore = 0x7f07003d;
    public static final int button_next = 0x7f07003e;
    public static final int button_no = 0x7f07003f;
    public static final int button_previous = 0x7f070040;
    public static final int button_read = 0x7f070041;
    public static final int button_retry = 0x7f070042;
    public static final int button_select_folder = 0x7f070043;
    public static final int button_select_link = 0x7f070044;
    public static final int button_use_default = 0x7f070045;
    public static final int button_yes = 0x7f070046;
    public static final int buy_button_text = 0x7f070047;
    public static final int buy_pro_ad_free = 0x7f070048;
    public static final int buy_pro_intoduction = 0x7f070049;
    public static final int buy_pro_no_limitations = 0x7f07004a;
    public static final int buy_pro_support_development = 0x7f07004b;
    public static final int buy_pro_text = 0x7f07004c;
    public static final int calculating_speed = 0x7f07004d;
    public static final int can_use_this_link_dialog_title = 0x7f07004e;
    public static final int cancel_dir_dialog_button = 0x7f07004f;
    public static final int change_link_done_toast = 0x7f070050;
    public static final int change_link_mode_help = 0x7f070051;
    public static final int change_link_title = 0x7f070052;
    /**
     * character_counter_pattern, at 0x7f070236, is the only third-run entry between
     * change_link_title (0x7f070052) and checking_notif_content (0x7f070053). The first run stays
     * consecutive across it.
     */
    public static final int character_counter_pattern = 0x7f070236;
    public static final int checking_notif_content = 0x7f070053;
    public static final int checking_notif_title = 0x7f070054;
    public static final int checking_ticker = 0x7f070055;
    public static final int close_unused_browser_tabs = 0x7f070056;
    public static final int collecting_logs = 0x7f070057;
    /**
     * The common_google_play_services_ entries run from 0x7f070058 to 0x7f070071, 26 values
     * ascending in name order. The common_ entries that follow continue the same run at 0x7f070072
     * and 0x7f070073.
     */
    public static final int common_google_play_services_api_unavailable_text = 0x7f070058;
    public static final int common_google_play_services_enable_button = 0x7f070059;
    public static final int common_google_play_services_enable_text = 0x7f07005a;
    public static final int common_google_play_services_enable_title = 0x7f07005b;
    public static final int common_google_play_services_install_button = 0x7f07005c;
    public static final int common_google_play_services_install_text_phone = 0x7f07005d;
    public static final int common_google_play_services_install_text_tablet = 0x7f07005e;
    public static final int common_google_play_services_install_title = 0x7f07005f;
    public static final int common_google_play_services_invalid_account_text = 0x7f070060;
    public static final int common_google_play_services_invalid_account_title = 0x7f070061;
    public static final int common_google_play_services_network_error_text = 0x7f070062;
    public static final int common_google_play_services_network_error_title = 0x7f070063;
    public static final int common_google_play_services_notification_ticker = 0x7f070064;
    public static final int common_google_play_services_restricted_profile_text = 0x7f070065;
    public static final int common_google_play_services_restricted_profile_title = 0x7f070066;
    public static final int common_google_play_services_sign_in_failed_text = 0x7f070067;
    public static final int common_google_play_services_sign_in_failed_title = 0x7f070068;
    public static final int common_google_play_services_unknown_issue = 0x7f070069;
    public static final int common_google_play_services_unsupported_text = 0x7f07006a;
    public static final int common_google_play_services_unsupported_title = 0x7f07006b;
    public static final int common_google_play_services_update_button = 0x7f07006c;
    public static final int common_google_play_services_update_text = 0x7f07006d;
    public static final int common_google_play_services_update_title = 0x7f07006e;
    public static final int common_google_play_services_updating_text = 0x7f07006f;
    public static final int common_google_play_services_updating_title = 0x7f070070;
    public static final int common_google_play_services_wear_update_text = 0x7f070071;
    public static final int common_open_on_phone = 0x7f070072;
    public static final int common_signin_button_text = 0x7f070073;
    public static final int common_signin_button_text_long = 0x7f070074;
    public static final int confirm_action = 0x7f070075;
    public static final int confirm_exit_from_browser = 0x7f070076;
    public static final int connection_option_everything = 0x7f070077;
    public static final int connection_option_mobile = 0x7f070078;
    public static final int connection_option_wifi_only = 0x7f070079;
    public static final int content_type_differs_warn = 0x7f07007a;
    /**
     * The five count_of_ entries sit at 0x7f07007b to 0x7f07007f, ordered by the words after the
     * prefix (completed, failed, loadings_...). Their ID order is that text order and carries no
     * other ranking.
     */
    public static final int count_of_completed_loadings = 0x7f07007b;
    public static final int count_of_failed_loadings = 0x7f07007c;
    public static final int count_of_loadings_awiting_in_queue = 0x7f07007d;
    public static final int count_of_loadings_currently_in_progress = 0x7f07007e;
    public static final int count_of_loadings_in_pause = 0x7f07007f;
    public static final int create = 0x7f070080;
    /**
     * create_calendar_message and create_calendar_title (0x7f070237 and 0x7f070238) are third-run
     * names. They are listed after create (0x7f070080) only because a longer name that shares a
     * prefix sorts after the shorter one.
     */
    public static final int create_calendar_message = 0x7f070237;
    public static final int create_calendar_title = 0x7f070238;
    /**
     * The six db_create_db_ values, 0x7f070239 to 0x7f07023e, are consecutive in both name order
     * and value order. As the values stand, db_create_db_1 + k is db_create_db_(k+1) for k from 0
     * to 5.
     */
    public static final int db_create_db_1 = 0x7f070239;
    public static final int db_create_db_2 = 0x7f07023a;
    public static final int db_create_db_3 = 0x7f07023b;
    public static final int db_create_db_4 = 0x7f07023c;
    public static final int db_create_db_5 = 0x7f07023d;
    public static final int db_create_db_6 = 0x7f07023e;
    /**
     * Names sort by characters, not by numbers. db_upgrade_10_to_11 through db_upgrade_16_to_17__3
     * therefore come before db_upgrade_2_to_3__1, because '1' (0x31) is below '2' (0x32). Their
     * values follow this same text order, from 0x7f07023f up to 0x7f070250 at
     * db_upgrade_6_to_7__1. Sorting these IDs numerically does not give the numeric order of the
     * number pairs in their names.
     */
    public static final int db_upgrade_10_to_11 = 0x7f07023f;
    public static final int db_upgrade_11_to_12 = 0x7f070240;
    public static final int db_upgrade_12_to_13 = 0x7f070241;
    public static final int db_upgrade_13_to_14 = 0x7f070242;
    /**
     * Where one number pair has several entries, the entries carry __1, __2 and so on, and those
     * suffixes follow the pair's value order. For example, db_upgrade_14_to_15__1 and __2 are
     * 0x7f070243 and 0x7f070244, and db_upgrade_16_to_17__1 to __3 are 0x7f070247 to 0x7f070249.
     */
    public static final int db_upgrade_14_to_15__1 = 0x7f070243;
    public static final int db_upgrade_14_to_15__2 = 0x7f070244;
    public static final int db_upgrade_15_to_16__1 = 0x7f070245;
    public static final int db_upgrade_15_to_16__2 = 0x7f070246;
    public static final int db_upgrade_16_to_17__1 = 0x7f070247;
    public static final int db_upgrade_16_to_17__2 = 0x7f070248;
    public static final int db_upgrade_16_to_17__3 = 0x7f070249;
    public static final int db_upgrade_2_to_3__1 = 0x7f07024a;
    public static final int db_upgrade_2_to_3__2 = 0x7f07024b;
    public static final int db_upgrade_2_to_3__3 = 0x7f07024c;
    public static final int db_upgrade_3_to_4__1 = 0x7f07024d;
    public static final int db_upgrade_3_to_4__2 = 0x7f07024e;
    public static final int db_upgrade_4_to_5__1 = 0x7f07024f;
    public static final int db_upgrade_6_to_7__1 = 0x7f070250;
    /**
     * decline (0x7f070251) and default_user_agent (0x7f070252) are adjacent in both orders. Both
     * are third-run values, 34 and 35 indices after accept's 0x7f07022f.
     */
    public static final int decline = 0x7f070251;
    public static final int default_user_agent = 0x7f070252;
    /**
     * defaults_settings_category at 0x7f070081 follows create's 0x7f070080 in the first run. It
     * steps over the 28 third-run names listed between them, from create_calendar_message to
     * default_user_agent.
     */
    public static final int defaults_settings_category = 0x7f070081;
    public static final int dir_label = 0x7f070082;
    public static final int dir_text = 0x7f070083;
    public static final int downloading_notification = 0x7f070084;
    public static final int downloading_notification_text = 0x7f070085;
    public static final int empty_browser_tab = 0x7f070086;
    public static final int enable_automatic_directories_preference_summary = 0x7f070087;
    public static final int enable_automatic_directories_preference_title = 0x7f070088;
    public static final int enable_clear_record_on_complete = 0x7f070089;
    public static final int enable_clear_record_on_complete_summary = 0x7f07008a;
    public static final int enable_https_intercept_summary = 0x7f07008b;
    public static final int enable_https_intercept_title = 0x7f07008c;
    public static final int enter_address = 0x7f07008d;
    public static final int enter_dir_name = 0x7f07008e;
    public static final int enter_user_agent_manually = 0x7f07008f;
    public static final int error_failed_to_create_file = 0x7f070090;
    public static final int error_need_write_permission = 0x7f070091;
    public static final int estimating = 0x7f070092;
    public static final int exit_browser = 0x7f070093;
    public static final int failed_change_link_toast = 0x7f070094;
    public static final int failed_get_link_toast = 0x7f070095;
    public static final int failed_move_toast = 0x7f070096;
    public static final int failed_to_create_dir_toast = 0x7f070097;
    public static final int failed_to_load_link_details = 0x7f070098;
    public static final int fast_action_group_warning = 0x7f070099;
    public static final int file_already_exists = 0x7f07009a;
    public static final int file_size_differs_warning = 0x7f07009b;
    public static final int filetype_string = 0x7f07009c;
    public static final int find_us_on_facebook = 0x7f07009d;
    public static final int goto_play_market = 0x7f07009e;
    public static final int hide_all = 0x7f07009f;
    public static final int history_tab_title = 0x7f0700a0;
    /**
     * The 67 hockeyapp_ constants form their own block from 0x7f0701ec to 0x7f07022e, and within
     * it each value is one more than the entry above. A position in the block therefore maps
     * straight to an ID: hockeyapp_feedback_title is block entry 38 counting from zero, and
     * 0x7f0701ec + 38 = 0x7f070212. The block starts one past wrong_value_toast (0x7f0701eb), the
     * last name in the file.
     */
    public static final int hockeyapp_crash_dialog_app_name_fallback = 0x7f0701ec;
    public static final int hockeyapp_crash_dialog_message = 0x7f0701ed;
    public static final int hockeyapp_crash_dialog_negative_button = 0x7f0701ee;
    public static final int hockeyapp_crash_dialog_neutral_button = 0x7f0701ef;
    public static final int hockeyapp_crash_dialog_positive_button = 0x7f0701f0;
    public static final int hockeyapp_crash_dialog_title = 0x7f0701f1;
    public static final int hockeyapp_dialog_error_message = 0x7f0701f2;
    public static final int hockeyapp_dialog_error_title = 0x7f0701f3;
    public static final int hockeyapp_dialog_negative_button = 0x7f0701f4;
    public static final int hockeyapp_dialog_positive_button = 0x7f0701f5;
    public static final int hockeyapp_download_failed_dialog_message = 0x7f0701f6;
    public static final int hockeyapp_download_failed_dialog_negative_button = 0x7f0701f7;
    public static final int hockeyapp_download_failed_dialog_positive_button = 0x7f0701f8;
    public static final int hockeyapp_download_failed_dialog_title = 0x7f0701f9;
    public static final int hockeyapp_error_no_network_message = 0x7f0701fa;
    public static final int hockeyapp_expiry_info_text = 0x7f0701fb;
    public static final int hockeyapp_expiry_info_title = 0x7f0701fc;
    public static final int hockeyapp_feedback_attach_file = 0x7f0701fd;
    public static final int hockeyapp_feedback_attach_picture = 0x7f0701fe;
    public static final int hockeyapp_feedback_attachment_button_text = 0x7f0701ff;
    public static final int hockeyapp_feedback_attachment_error = 0x7f070200;
    public static final int hockeyapp_feedback_attachment_loading = 0x7f070201;
    public static final int hockeyapp_feedback_email_hint = 0x7f070202;
    public static final int hockeyapp_feedback_failed_text = 0x7f070203;
    public static final int hockeyapp_feedback_failed_title = 0x7f070204;
    public static final int hockeyapp_feedback_generic_error = 0x7f070205;
    public static final int hockeyapp_feedback_last_updated_text = 0x7f070206;
    public static final int hockeyapp_feedback_max_attachments_allowed = 0x7f070207;
    public static final int hockeyapp_feedback_message_hint = 0x7f070208;
    public static final int hockeyapp_feedback_name_hint = 0x7f070209;
    public static final int hockeyapp_feedback_refresh_button_text = 0x7f07020a;
    public static final int hockeyapp_feedback_response_button_text = 0x7f07020b;
    public static final int hockeyapp_feedback_select_file = 0x7f07020c;
    public static final int hockeyapp_feedback_select_picture = 0x7f07020d;
    public static final int hockeyapp_feedback_send_button_text = 0x7f07020e;
    public static final int hockeyapp_feedback_send_generic_error = 0x7f07020f;
    public static final int hockeyapp_feedback_send_network_error = 0x7f070210;
    public static final int hockeyapp_feedback_subject_hint = 0x7f070211;
    /**
     * hockeyapp_feedback_title sorts after hockeyapp_feedback_subject_hint and before the
     * validate_ names. That is why the five hockeyapp_feedback_validate_ entries take 0x7f070213
     * to 0x7f070217 directly after it.
     */
    public static final int hockeyapp_feedback_title = 0x7f070212;
    public static final int hockeyapp_feedback_validate_email_empty = 0x7f070213;
    public static final int hockeyapp_feedback_validate_email_error = 0x7f070214;
    public static final int hockeyapp_feedback_validate_name_error = 0x7f070215;
    public static final int hockeyapp_feedback_validate_subject_error = 0x7f070216;
    public static final int hockeyapp_feedback_validate_text_error = 0x7f070217;
    public static final int hockeyapp_login_email_hint = 0x7f070218;
    public static final int hockeyapp_login_headline_text = 0x7f070219;
    public static final int hockeyapp_login_login_button_text = 0x7f07021a;
    public static final int hockeyapp_login_missing_credentials_toast = 0x7f07021b;
    public static final int hockeyapp_login_password_hint = 0x7f07021c;
    public static final int hockeyapp_paint_dialog_message = 0x7f07021d;
    public static final int hockeyapp_paint_dialog_negative_button = 0x7f07021e;
    public static final int hockeyapp_paint_dialog_neutral_button = 0x7f07021f;
    public static final int hockeyapp_paint_dialog_positive_button = 0x7f070220;
    public static final int hockeyapp_paint_indicator_toast = 0x7f070221;
    public static final int hockeyapp_paint_menu_clear = 0x7f070222;
    public static final int hockeyapp_paint_menu_save = 0x7f070223;
    public static final int hockeyapp_paint_menu_undo = 0x7f070224;
    public static final int hockeyapp_permission_dialog_negative_button = 0x7f070225;
    public static final int hockeyapp_permission_dialog_positive_button = 0x7f070226;
    public static final int hockeyapp_permission_update_message = 0x7f070227;
    public static final int hockeyapp_permission_update_title = 0x7f070228;
    public static final int hockeyapp_update_button = 0x7f070229;
    public static final int hockeyapp_update_dialog_message = 0x7f07022a;
    public static final int hockeyapp_update_dialog_negative_button = 0x7f07022b;
    public static final int hockeyapp_update_dialog_positive_button = 0x7f07022c;
    public static final int hockeyapp_update_dialog_title = 0x7f07022d;
    /**
     * hockeyapp_update_mandatory_toast at 0x7f07022e closes the block. The next index, 0x7f07022f,
     * is accept near the top of the listing.
     */
    public static final int hockeyapp_update_mandatory_toast = 0x7f07022e;
    /**
     * http_error, at 0x7f0700a1, continues the first run from history_tab_title's 0x7f0700a0. The
     * whole hockeyapp_ block listed between them lies elsewhere in index order.
     */
    public static final int http_error = 0x7f0700a1;
    public static final int importing_files_completed = 0x7f0700a2;
    public static final int importing_files_notification_text = 0x7f0700a3;
    public static final int importing_files_ticker = 0x7f0700a4;
    public static final int interceptions_category = 0x7f0700a5;
    public static final int introduction = 0x7f0700a6;
    public static final int invalid_bookmark_toast = 0x7f0700a7;
    public static final int later_button = 0x7f0700a8;
    public static final int limit_loading_speed_title = 0x7f0700a9;
    public static final int limit_number_of_simultaneous_files_summary = 0x7f0700aa;
    public static final int limit_number_of_simultaneous_files_title = 0x7f0700ab;
    public static final int limit_speed_summary = 0x7f0700ac;
    public static final int link_detected = 0x7f0700ad;
    public static final int link_expired_error = 0x7f0700ae;
    public static final int link_string = 0x7f0700af;
    public static final int loaderdroid_needs_your_assistance = 0x7f0700b0;
    public static final int loading_page_warning = 0x7f0700b1;
    public static final int made_in_urkaine = 0x7f0700b2;
    public static final int manage_mobile_connectivity_summary = 0x7f0700b3;
    public static final int manage_mobile_connectivity_title = 0x7f0700b4;
    public static final int manage_wifi_summary = 0x7f0700b5;
    public static final int manage_wifi_title = 0x7f0700b6;
    public static final int max_number_of_simultaneous_files_summary = 0x7f0700b7;
    public static final int max_number_of_simultaneous_files_title = 0x7f0700b8;
    /**
     * The 39 menu_ entries occupy 0x7f0700b9 to 0x7f0700df in name order, so menu_about has the
     * lowest ID and menu_wakeup the highest. menu_sleep precedes menu_sleep_mode because a prefix
     * sorts before its extensions.
     */
    public static final int menu_about = 0x7f0700b9;
    public static final int menu_add_bookmark = 0x7f0700ba;
    public static final int menu_add_url = 0x7f0700bb;
    public static final int menu_allow_javascript = 0x7f0700bc;
    public static final int menu_bookmarks = 0x7f0700bd;
    public static final int menu_browser = 0x7f0700be;
    public static final int menu_change_link = 0x7f0700bf;
    public static final int menu_clear = 0x7f0700c0;
    public static final int menu_clear_history = 0x7f0700c1;
    public static final int menu_close_tab = 0x7f0700c2;
    public static final int menu_deselect_all = 0x7f0700c3;
    public static final int menu_feedback = 0x7f0700c4;
    public static final int menu_filter_by_status = 0x7f0700c5;
    public static final int menu_invert_selection = 0x7f0700c6;
    public static final int menu_load_images = 0x7f0700c7;
    public static final int menu_load_page = 0x7f0700c8;
    public static final int menu_move = 0x7f0700c9;
    public static final int menu_open = 0x7f0700ca;
    public static final int menu_open_in_new_tab = 0x7f0700cb;
    public static final int menu_pause = 0x7f0700cc;
    public static final int menu_refetch = 0x7f0700cd;
    public static final int menu_refresh = 0x7f0700ce;
    public static final int menu_remove = 0x7f0700cf;
    public static final int menu_rename = 0x7f0700d0;
    public static final int menu_report_error = 0x7f0700d1;
    public static final int menu_request_desktop_site = 0x7f0700d2;
    public static final int menu_resume = 0x7f0700d3;
    public static final int menu_retry = 0x7f0700d4;
    public static final int menu_save_link = 0x7f0700d5;
    public static final int menu_select_all = 0x7f0700d6;
    public static final int menu_settings = 0x7f0700d7;
    public static final int menu_share_link = 0x7f0700d8;
    public static final int menu_sleep = 0x7f0700d9;
    public static final int menu_sleep_mode = 0x7f0700da;
    public static final int menu_tips = 0x7f0700db;
    public static final int menu_tools = 0x7f0700dc;
    public static final int menu_update_link = 0x7f0700dd;
    public static final int menu_upgrade_to_pro = 0x7f0700de;
    public static final int menu_wakeup = 0x7f0700df;
    public static final int message_string = 0x7f0700e0;
    public static final int migration_ticker = 0x7f0700e1;
    /**
     * The seven mime_group_ entries take 0x7f0700e2 to 0x7f0700e8, ordered by their suffix text
     * (all, application, audio, image, other, text, video). That order is alphabetical, not any
     * grouping of the types.
     */
    public static final int mime_group_all = 0x7f0700e2;
    public static final int mime_group_application = 0x7f0700e3;
    public static final int mime_group_audio = 0x7f0700e4;
    public static final int mime_group_image = 0x7f0700e5;
    public static final int mime_group_other = 0x7f0700e6;
    public static final int mime_group_text = 0x7f0700e7;
    public static final int mime_group_video = 0x7f0700e8;
    public static final int monitoring_cancel_text = 0x7f0700e9;
    public static final int monitoring_clipboard = 0x7f0700ea;
    public static final int moving_notification_text = 0x7f0700eb;
    public static final int moving_notification_ticker = 0x7f0700ec;
    public static final int moving_notification_title = 0x7f0700ed;
    public static final int name_label = 0x7f0700ee;
    /**
     * name_text, at 0x7f070253, sits between name_label (0x7f0700ee) and never_ask_me_again
     * (0x7f0700ef). It is the only third-run name in the first-run stretch from http_error to
     * status_string.
     */
    public static final int name_text = 0x7f070253;
    public static final int never_ask_me_again = 0x7f0700ef;
    public static final int no_email_client_found = 0x7f0700f0;
    public static final int no_file_extention_error = 0x7f0700f1;
    public static final int no_market_toast = 0x7f0700f2;
    public static final int no_name_error = 0x7f0700f3;
    public static final int no_rotocol_error = 0x7f0700f4;
    public static final int no_url_error = 0x7f0700f5;
    public static final int not_available_for_your_android = 0x7f0700f6;
    public static final int notification_retry_title = 0x7f0700f7;
    public static final int number_of_retries = 0x7f0700f8;
    public static final int number_of_retries_summary = 0x7f0700f9;
    public static final int number_of_threads = 0x7f0700fa;
    public static final int number_of_threads_summary = 0x7f0700fb;
    public static final int open_downloader = 0x7f0700fc;
    public static final int open_failed = 0x7f0700fd;
    public static final int open_link_label = 0x7f0700fe;
    public static final int parent_page_unknown = 0x7f0700ff;
    public static final int password = 0x7f070100;
    public static final int pause_autoadded_loadings_summary = 0x7f070101;
    public static final int pause_autoadded_loadings_title = 0x7f070102;
    public static final int pause_on_non_resumable_warning = 0x7f070103;
    public static final int please_click_here_to_help_him = 0x7f070104;
    public static final int popular_webpages = 0x7f070105;
    public static final int pref_notification_theme = 0x7f070106;
    public static final int preference_auto_add_mode_title = 0x7f070107;
    public static final int preference_loading_logic_category = 0x7f070108;
    public static final int preference_show_advanced_title = 0x7f070109;
    public static final int preference_sleep_on_low_battery_summary = 0x7f07010a;
    public static final int preference_sleep_on_low_battery_title = 0x7f07010b;
    public static final int preference_socket_timeout_summary = 0x7f07010c;
    public static final int preference_socket_timeout_title = 0x7f07010d;
    public static final int preference_summary_number_of_parts = 0x7f07010e;
    public static final int preference_title_number_of_parts = 0x7f07010f;
    /**
     * rate_1 to rate_4 are consecutive (0x7f070110 to 0x7f070113) and in name order. Here, unlike
     * author1 to author3, rate_1 + (n − 1) gives rate_n for n from 1 to 4, as the values stand.
     */
    public static final int rate_1 = 0x7f070110;
    public static final int rate_2 = 0x7f070111;
    public static final int rate_3 = 0x7f070112;
    public static final int rate_4 = 0x7f070113;
    public static final int rate_button = 0x7f070114;
    public static final int rate_dialog_title = 0x7f070115;
    public static final int rate_text = 0x7f070116;
    public static final int recent_changes_title = 0x7f070117;
    public static final int refetch_warning_text = 0x7f070118;
    public static final int remind_unread_tips_text = 0x7f070119;
    public static final int remove_file_button = 0x7f07011a;
    public static final int remove_saving_file_warning_text = 0x7f07011b;
    public static final int remove_warning_text = 0x7f07011c;
    public static final int rename_dialog_title = 0x7f07011d;
    public static final int replace_link_help = 0x7f07011e;
    public static final int resume_all_without_permission = 0x7f07011f;
    public static final int retries_timeouts_pattern_summary = 0x7f070120;
    public static final int retries_timouts_pattern_title = 0x7f070121;
    public static final int sdcard_warning = 0x7f070122;
    public static final int select_dir_dialog_button = 0x7f070123;
    public static final int select_dir_text = 0x7f070124;
    public static final int select_from_predefined_agents = 0x7f070125;
    public static final int setting_preallocate_file = 0x7f070126;
    public static final int setting_preallocate_file_details = 0x7f070127;
    public static final int setting_use_part_file = 0x7f070128;
    public static final int setting_use_part_file_details = 0x7f070129;
    public static final int sheduling_category = 0x7f07012a;
    public static final int sheduling_enable_summary = 0x7f07012b;
    public static final int sheduling_enable_title = 0x7f07012c;
    public static final int sheduling_end_summary = 0x7f07012d;
    public static final int sheduling_end_title = 0x7f07012e;
    public static final int sheduling_start_summary = 0x7f07012f;
    public static final int sheduling_start_title = 0x7f070130;
    public static final int show_all = 0x7f070131;
    public static final int show_browser_in_launcher = 0x7f070132;
    public static final int sleeping = 0x7f070133;
    public static final int special_thanks_title = 0x7f070134;
    public static final int speed_limit_value_title = 0x7f070135;
    public static final int speed_units_title = 0x7f070136;
    public static final int start_button_text = 0x7f070137;
    /**
     * The 19 status_ constants span 0x7f070138 to 0x7f07014a. Being compile-time int constants
     * with distinct values, they are valid switch case labels, for example when a caller picks a
     * status text by ID. status_bar_notification_info_overflow falls inside this span only because
     * it shares the status_ prefix.
     */
    public static final int status_allocating_file = 0x7f070138;
    public static final int status_bar_notification_info_overflow = 0x7f070139;
    public static final int status_battery_low = 0x7f07013a;
    public static final int status_cancelled = 0x7f07013b;
    public static final int status_completed = 0x7f07013c;
    public static final int status_failed = 0x7f07013d;
    public static final int status_filter_warning = 0x7f07013e;
    public static final int status_imported = 0x7f07013f;
    public static final int status_in_progress = 0x7f070140;
    public static final int status_in_progress_updating_link = 0x7f070141;
    public static final int status_just_in = 0x7f070142;
    public static final int status_move_failed = 0x7f070143;
    public static final int status_moving = 0x7f070144;
    public static final int status_paused = 0x7f070145;
    public static final int status_pending = 0x7f070146;
    public static final int status_require_user_interaction = 0x7f070147;
    public static final int status_retry = 0x7f070148;
    public static final int status_sheduled = 0x7f070149;
    public static final int status_string = 0x7f07014a;
    /**
     * store_picture_message and store_picture_title (0x7f070254 and 0x7f070255) are listed between
     * status_string (0x7f07014a) and thank_you_for_pro (0x7f07014b) in the first run, though their
     * own values belong to the third run.
     */
    public static final int store_picture_message = 0x7f070254;
    public static final int store_picture_title = 0x7f070255;
    public static final int thank_you_for_pro = 0x7f07014b;
    /**
     * thanks_list, at 0x7f070256, follows thank_you_for_pro by name because '_' sorts below 's'.
     * The two are neighbours here but 267 indices apart: 0x256 − 0x14b = 0x10b.
     */
    public static final int thanks_list = 0x7f070256;
    public static final int theme_black = 0x7f07014c;
    public static final int theme_white = 0x7f07014d;
    /**
     * The 134 tip_ constants form one first-run stretch from 0x7f07014e to 0x7f0701d3, ascending
     * in name order, with no value from another run listed among them. tips_notification_title
     * then follows at 0x7f0701d4, since "tip_" sorts before "tips".
     */
    public static final int tip_allowed_change_at_runtime_text = 0x7f07014e;
    public static final int tip_allowed_connection_change_at_runtime_title = 0x7f07014f;
    public static final int tip_allowed_connection_description = 0x7f070150;
    public static final int tip_allowed_connection_intro = 0x7f070151;
    public static final int tip_allowed_connection_settings = 0x7f070152;
    public static final int tip_autopause_text = 0x7f070153;
    public static final int tip_buy_pro_text = 0x7f070154;
    /**
     * tip_common_problems_a1 to a4 come before q1 to q4 because 'a' sorts before 'q'. Each a-entry
     * is therefore four indices from the q-entry with the same digit: a1 is 0x7f070155 and q1 is
     * 0x7f070159.
     */
    public static final int tip_common_problems_a1 = 0x7f070155;
    public static final int tip_common_problems_a2 = 0x7f070156;
    public static final int tip_common_problems_a3 = 0x7f070157;
    public static final int tip_common_problems_a4 = 0x7f070158;
    public static final int tip_common_problems_q1 = 0x7f070159;
    public static final int tip_common_problems_q2 = 0x7f07015a;
    public static final int tip_common_problems_q3 = 0x7f07015b;
    public static final int tip_common_problems_q4 = 0x7f07015c;
    public static final int tip_error_count = 0x7f07015d;
    public static final int tip_error_recovery_title = 0x7f07015e;
    public static final int tip_fastactions_left = 0x7f07015f;
    public static final int tip_fastactions_right = 0x7f070160;
    public static final int tip_group_actions_intro = 0x7f070161;
    public static final int tip_group_actions_left_menu = 0x7f070162;
    public static final int tip_group_actions_right_menu = 0x7f070163;
    public static final int tip_group_actions_title = 0x7f070164;
    public static final int tip_group_operations_clear = 0x7f070165;
    public static final int tip_group_operations_delete = 0x7f070166;
    public static final int tip_group_operations_intro = 0x7f070167;
    public static final int tip_group_operations_long_tap_text = 0x7f070168;
    public static final int tip_group_operations_long_tap_title = 0x7f070169;
    public static final int tip_group_operations_operations_title = 0x7f07016a;
    public static final int tip_group_operations_pause = 0x7f07016b;
    public static final int tip_group_operations_resume = 0x7f07016c;
    public static final int tip_group_operations_select_all_text = 0x7f07016d;
    public static final int tip_group_operations_select_all_title = 0x7f07016e;
    public static final int tip_group_operations_selection_commands_text = 0x7f07016f;
    public static final int tip_group_operations_selection_commands_title = 0x7f070170;
    public static final int tip_groups_counters = 0x7f070171;
    public static final int tip_groups_intro = 0x7f070172;
    public static final int tip_howtoload_autodirs = 0x7f070173;
    public static final int tip_howtoload_browser_text = 0x7f070174;
    public static final int tip_howtoload_browser_title = 0x7f070175;
    public static final int tip_howtoload_dialog_allowed_connection = 0x7f070176;
    public static final int tip_howtoload_dialog_dir = 0x7f070177;
    public static final int tip_howtoload_dialog_name = 0x7f070178;
    public static final int tip_howtoload_linkintercept_addon = 0x7f070179;
    public static final int tip_howtoload_linkintercept_description = 0x7f07017a;
    public static final int tip_howtoload_linkintercept_title = 0x7f07017b;
    public static final int tip_howtoload_linkintercept_warning = 0x7f07017c;
    public static final int tip_howtoload_manually_text = 0x7f07017d;
    public static final int tip_howtoload_manually_title = 0x7f07017e;
    public static final int tip_howtoload_namesuggestions = 0x7f07017f;
    public static final int tip_howtoload_share_add = 0x7f070180;
    public static final int tip_howtoload_share_description = 0x7f070181;
    public static final int tip_howtoload_share_open = 0x7f070182;
    public static final int tip_howtoload_share_title = 0x7f070183;
    public static final int tip_like_us = 0x7f070184;
    public static final int tip_loading_logic_text = 0x7f070185;
    public static final int tip_loading_variations_intro = 0x7f070186;
    public static final int tip_loading_variations_nosize = 0x7f070187;
    public static final int tip_loading_variations_standard = 0x7f070188;
    public static final int tip_loading_variations_unresumable = 0x7f070189;
    public static final int tip_multiplefiles_text = 0x7f07018a;
    public static final int tip_notification_sound_text = 0x7f07018b;
    public static final int tip_preallocation_text = 0x7f07018c;
    public static final int tip_removal_options_clear = 0x7f07018d;
    public static final int tip_removal_options_delete = 0x7f07018e;
    public static final int tip_removal_options_intro = 0x7f07018f;
    public static final int tip_reordering_drag_zone = 0x7f070190;
    public static final int tip_reordering_dragndrop = 0x7f070191;
    public static final int tip_reordering_intro = 0x7f070192;
    public static final int tip_reordering_priorities = 0x7f070193;
    public static final int tip_rescan_on_complete_text = 0x7f070194;
    /**
     * The three tip_retries_timeout_pattern_example entries are each followed by their
     * _description entry. For each pair, the description's ID is one more than the example's:
     * 0x196 and 0x197, 0x198 and 0x199, 0x19a and 0x19b.
     */
    public static final int tip_retries_timeout_pattern = 0x7f070195;
    public static final int tip_retries_timeout_pattern_example1 = 0x7f070196;
    public static final int tip_retries_timeout_pattern_example1_description = 0x7f070197;
    public static final int tip_retries_timeout_pattern_example2 = 0x7f070198;
    public static final int tip_retries_timeout_pattern_example2_description = 0x7f070199;
    public static final int tip_retries_timeout_pattern_example3 = 0x7f07019a;
    public static final int tip_retries_timeout_pattern_example3_description = 0x7f07019b;
    public static final int tip_selection_summary = 0x7f07019c;
    public static final int tip_selection_title = 0x7f07019d;
    public static final int tip_speed_limit_text = 0x7f07019e;
    public static final int tip_speed_units_text = 0x7f07019f;
    /**
     * tip_summary_ (0x7f0701a0 to 0x7f0701b0) and tip_title_ (0x7f0701b1 to 0x7f0701c1) have 17
     * entries each, but their suffixes differ, so no fixed offset links a summary to its title.
     * The common_problems pair is 0x1a1 and 0x1b3, 18 apart, while the fast_actions pair is 0x1a4
     * and 0x1b4, 16 apart.
     */
    public static final int tip_summary_change_positions_of_items_in_lists = 0x7f0701a0;
    public static final int tip_summary_common_problems = 0x7f0701a1;
    public static final int tip_summary_control_traffic = 0x7f0701a2;
    public static final int tip_summary_different_loading_modes_depended_on_servers = 0x7f0701a3;
    public static final int tip_summary_fast_actions = 0x7f0701a4;
    public static final int tip_summary_groups = 0x7f0701a5;
    public static final int tip_summary_howtoload = 0x7f0701a6;
    public static final int tip_summary_introduction = 0x7f0701a7;
    public static final int tip_summary_like_us = 0x7f0701a8;
    public static final int tip_summary_listening_to_connection_changes = 0x7f0701a9;
    public static final int tip_summary_notification_sound_and_vibrations = 0x7f0701aa;
    public static final int tip_summary_removing_and_keeping_files = 0x7f0701ab;
    public static final int tip_summary_scan_media = 0x7f0701ac;
    public static final int tip_summary_setup_loading_logic = 0x7f0701ad;
    public static final int tip_summary_speed_units = 0x7f0701ae;
    public static final int tip_summary_support_application_development = 0x7f0701af;
    public static final int tip_summary_update_expired_links = 0x7f0701b0;
    public static final int tip_title_automatic_media_scan = 0x7f0701b1;
    public static final int tip_title_automatic_pause_resume = 0x7f0701b2;
    public static final int tip_title_common_problems = 0x7f0701b3;
    public static final int tip_title_fast_actions = 0x7f0701b4;
    public static final int tip_title_file_preallocation = 0x7f0701b5;
    public static final int tip_title_file_removal = 0x7f0701b6;
    public static final int tip_title_groups = 0x7f0701b7;
    public static final int tip_title_howtoload = 0x7f0701b8;
    public static final int tip_title_introduction = 0x7f0701b9;
    public static final int tip_title_like_us = 0x7f0701ba;
    public static final int tip_title_loading_speed_units = 0x7f0701bb;
    public static final int tip_title_multiplefiles = 0x7f0701bc;
    public static final int tip_title_reordering = 0x7f0701bd;
    public static final int tip_title_sounds = 0x7f0701be;
    public static final int tip_title_update_links = 0x7f0701bf;
    public static final int tip_title_upgrade_to_pro = 0x7f0701c0;
    public static final int tip_title_varios_loading_modes = 0x7f0701c1;
    /**
     * tip_update_links_option_1 to 3 (0x7f0701c2 to 0x7f0701c4) come before
     * tip_update_links_text_1 to 7 (0x7f0701c5 to 0x7f0701cb), because 'o' sorts before 't'.
     * text_k is therefore option_1 + 2 + k.
     */
    public static final int tip_update_links_option_1 = 0x7f0701c2;
    public static final int tip_update_links_option_2 = 0x7f0701c3;
    public static final int tip_update_links_option_3 = 0x7f0701c4;
    public static final int tip_update_links_text_1 = 0x7f0701c5;
    public static final int tip_update_links_text_2 = 0x7f0701c6;
    public static final int tip_update_links_text_3 = 0x7f0701c7;
    public static final int tip_update_links_text_4 = 0x7f0701c8;
    public static final int tip_update_links_text_5 = 0x7f0701c9;
    public static final int tip_update_links_text_6 = 0x7f0701ca;
    public static final int tip_update_links_text_7 = 0x7f0701cb;
    /**
     * tip_welcom_thank_you is listed before the tip_welcome_ names because '_' (0x5f) sorts below
     * 'e' (0x65). Its ID, 0x7f0701cc, is the lowest of this welcome group.
     */
    public static final int tip_welcom_thank_you = 0x7f0701cc;
    public static final int tip_welcome_feedback = 0x7f0701cd;
    public static final int tip_welcome_feedback_text = 0x7f0701ce;
    public static final int tip_welcome_intro = 0x7f0701cf;
    public static final int tip_welcome_tips = 0x7f0701d0;
    public static final int tip_welcome_title = 0x7f0701d1;
    public static final int tip_welcome_translation_text = 0x7f0701d2;
    public static final int tip_welcome_translation_title = 0x7f0701d3;
    public static final int tips_notification_title = 0x7f0701d4;
    public static final int tips_tricks_dialog_title = 0x7f0701d5;
    public static final int toast_empty_name = 0x7f0701d6;
    public static final int toast_move_successfull = 0x7f0701d7;
    public static final int toast_update_activation_key = 0x7f0701d8;
    /**
     * too_many_retries_error, at 0x7f0701da, sorts after toast_used_name and before the tool_
     * names because '_' is below 'l'. That places it between 0x7f0701d9 and 0x7f0701db.
     */
    public static final int toast_used_name = 0x7f0701d9;
    public static final int too_many_retries_error = 0x7f0701da;
    public static final int tool_description_import_loadings = 0x7f0701db;
    public static final int tool_description_monitor_clipboard = 0x7f0701dc;
    public static final int tool_monitor_clipboard = 0x7f0701dd;
    public static final int tool_title_import_loadings = 0x7f0701de;
    public static final int unknown_parent_link_text = 0x7f0701df;
    public static final int unknown_size = 0x7f0701e0;
    public static final int unread_tips_title = 0x7f0701e1;
    public static final int unresumable_warning = 0x7f0701e2;
    public static final int unsupported_protocol = 0x7f0701e3;
    public static final int url_label = 0x7f0701e4;
    /**
     * url_text, at 0x7f070257, is the highest value in the class and the last index of the third
     * run. It is listed between url_label (0x7f0701e4) and use_predefinied_values (0x7f0701e5),
     * whose first-run values stay consecutive around it.
     */
    public static final int url_text = 0x7f070257;
    public static final int use_predefinied_values = 0x7f0701e5;
    public static final int user_agent_summary = 0x7f0701e6;
    public static final int user_agent_title = 0x7f0701e7;
    public static final int version_text = 0x7f0701e8;
    public static final int waiting_for_connection = 0x7f0701e9;
    public static final int waiting_for_wifi = 0x7f0701ea;
    /**
     * wrong_value_toast, at 0x7f0701eb, ends both the listing and the first run, which holds 492
     * constants for indices 0 through 491. With the 67 hockeyapp_ and 41 third-run constants, the
     * class has 600 values spanning 0x7f070000 to 0x7f070257.
     */
    public static final int wrong_value_toast = 0x7f0701eb;
}
