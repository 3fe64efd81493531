/*
 * Maps each layout name to an Android resource ID that callers pass to LayoutInflater.inflate or
 * Activity.setContentView to build a view tree from that layout. Every value has the form
 * 0x7f0fNNNN: 0x7f is the application package, 0x0f the layout type, and NNNN an entry index that
 * rises by one per field in name order, from 0x0001 to 0x00a8 across 168 fields. The type byte
 * keeps these IDs apart from the IDs in the sibling classes even where the entry index matches, so
 * 0x7f0f0001 and 0x7f090001 name different resources.
 */
package com.drarolin.net.library;

/**
 * Static, non-final fields: javac does not inline their values into callers, so every read goes
 * through this class at run time, and none of them can be a switch case label.
 */
public final class R$layout {
  /**
   * Decoding example: 0x7f0f0001 >>> 16 is 0x7f0f, the package and layout type, and 0x7f0f0001 &
   * 0xffff is 1, the first entry. This name gets entry 1 because no other layout name sorts lower.
   */
  public static int abc_action_bar_title_item = 0x7f0f0001;
  public static int abc_action_bar_up_container = 0x7f0f0002;
  public static int abc_action_menu_item_layout = 0x7f0f0003;
  public static int abc_action_menu_layout = 0x7f0f0004;
  public static int abc_action_mode_bar = 0x7f0f0005;
  public static int abc_action_mode_close_item_material = 0x7f0f0006;
  /**
   * Comes after abc_action_mode_close_item_material because, after abc_acti, the next characters
   * are 'o' and 'v', and 'o' is lower.
   */
  public static int abc_activity_chooser_view = 0x7f0f0007;
  public static int abc_activity_chooser_view_list_item = 0x7f0f0008;
  public static int abc_alert_dialog_button_bar_material = 0x7f0f0009;
  public static int abc_alert_dialog_material = 0x7f0f000a;
  public static int abc_alert_dialog_title_material = 0x7f0f000b;
  public static int abc_cascading_menu_item_layout = 0x7f0f000c;
  public static int abc_dialog_title_material = 0x7f0f000d;
  public static int abc_expanded_menu_layout = 0x7f0f000e;
  public static int abc_list_menu_item_checkbox = 0x7f0f000f;
  public static int abc_list_menu_item_icon = 0x7f0f0010;
  public static int abc_list_menu_item_layout = 0x7f0f0011;
  public static int abc_list_menu_item_radio = 0x7f0f0012;
  public static int abc_popup_menu_header_item_layout = 0x7f0f0013;
  public static int abc_popup_menu_item_layout = 0x7f0f0014;
  public static int abc_screen_content_include = 0x7f0f0015;
  public static int abc_screen_simple = 0x7f0f0016;
  public static int abc_screen_simple_overlay_action_mode = 0x7f0f0017;
  public static int abc_screen_toolbar = 0x7f0f0018;
  public static int abc_search_dropdown_item_icons_2line = 0x7f0f0019;
  public static int abc_search_view = 0x7f0f001a;
  public static int abc_select_dialog_material = 0x7f0f001b;
  public static int abc_tooltip = 0x7f0f001c;
  /**
   * The activity_drarolin_ block runs from 0x001d to 0x003c, 32 consecutive entries. It stays
   * contiguous because no name outside that prefix sorts between its members.
   */
  public static int activity_drarolin_about = 0x7f0f001d;
  public static int activity_drarolin_add_device = 0x7f0f001e;
  public static int activity_drarolin_add_name = 0x7f0f001f;
  public static int activity_drarolin_add_share_user = 0x7f0f0020;
  public static int activity_drarolin_alarm = 0x7f0f0021;
  public static int activity_drarolin_audio = 0x7f0f0022;
  public static int activity_drarolin_cat_file = 0x7f0f0023;
  public static int activity_drarolin_cat_video = 0x7f0f0024;
  public static int activity_drarolin_change_password = 0x7f0f0025;
  public static int activity_drarolin_change_phone = 0x7f0f0026;
  public static int activity_drarolin_clip_image = 0x7f0f0027;
  public static int activity_drarolin_config_wifi_mode = 0x7f0f0028;
  public static int activity_drarolin_connect = 0x7f0f0029;
  public static int activity_drarolin_device_info = 0x7f0f002a;
  public static int activity_drarolin_find_password = 0x7f0f002b;
  /**
   * activity_drarolin_find_password (0x2b) precedes this entry (0x2c) because, after fin, 'd'
   * sorts before 'i'.
   */
  public static int activity_drarolin_finish = 0x7f0f002c;
  public static int activity_drarolin_help = 0x7f0f002d;
  public static int activity_drarolin_human = 0x7f0f002e;
  public static int activity_drarolin_invite_code = 0x7f0f002f;
  public static int activity_drarolin_login = 0x7f0f0030;
  public static int activity_drarolin_main = 0x7f0f0031;
  public static int activity_drarolin_nickname = 0x7f0f0032;
  public static int activity_drarolin_qr = 0x7f0f0033;
  /**
   * qr (0x33) sorts before query_bind (0x34) because 'r' precedes 'u'.
   */
  public static int activity_drarolin_query_bind = 0x7f0f0034;
  public static int activity_drarolin_query_device_ap_list = 0x7f0f0035;
  public static int activity_drarolin_settings = 0x7f0f0036;
  public static int activity_drarolin_share = 0x7f0f0037;
  public static int activity_drarolin_share_info = 0x7f0f0038;
  public static int activity_drarolin_share_user_detail = 0x7f0f0039;
  public static int activity_drarolin_show_qrcode = 0x7f0f003a;
  public static int activity_drarolin_video = 0x7f0f003b;
  public static int activity_drarolin_wifi = 0x7f0f003c;
  public static int activity_yd_config_wifi = 0x7f0f003d;
  /**
   * Follows activity_yd_config_wifi: comparing act with add, 'c' is lower than 'd'.
   */
  public static int add_device_failed = 0x7f0f003e;
  public static int add_device_success = 0x7f0f003f;
  public static int app_bar_main = 0x7f0f0040;
  public static int camera = 0x7f0f0041;
  public static int common_progress_dialog = 0x7f0f0042;
  public static int content_add_device = 0x7f0f0043;
  public static int content_add_name = 0x7f0f0044;
  public static int content_change_password = 0x7f0f0045;
  public static int content_change_phone = 0x7f0f0046;
  public static int content_dialog = 0x7f0f0047;
  public static int content_find_password = 0x7f0f0048;
  public static int content_finish = 0x7f0f0049;
  public static int content_human = 0x7f0f004a;
  public static int content_main = 0x7f0f004b;
  public static int content_nickname = 0x7f0f004c;
  public static int content_settings = 0x7f0f004d;
  public static int content_share = 0x7f0f004e;
  public static int content_share_info = 0x7f0f004f;
  public static int content_wifi = 0x7f0f0050;
  public static int continue_video_dialog = 0x7f0f0051;
  public static int design_bottom_navigation_item = 0x7f0f0052;
  public static int design_bottom_sheet_dialog = 0x7f0f0053;
  public static int design_layout_snackbar = 0x7f0f0054;
  public static int design_layout_snackbar_include = 0x7f0f0055;
  public static int design_layout_tab_icon = 0x7f0f0056;
  public static int design_layout_tab_text = 0x7f0f0057;
  public static int design_menu_item_action_area = 0x7f0f0058;
  public static int design_navigation_item = 0x7f0f0059;
  public static int design_navigation_item_header = 0x7f0f005a;
  public static int design_navigation_item_separator = 0x7f0f005b;
  public static int design_navigation_item_subheader = 0x7f0f005c;
  public static int design_navigation_menu = 0x7f0f005d;
  public static int design_navigation_menu_item = 0x7f0f005e;
  public static int design_text_input_password_icon = 0x7f0f005f;
  public static int dialog_head = 0x7f0f0060;
  public static int dialog_loading = 0x7f0f0061;
  public static int entry = 0x7f0f0062;
  /**
   * Precedes every fragment_ name: at the fifth character, '_' (0x5F) is lower than 'm' (0x6D).
   */
  public static int frag_human_layout = 0x7f0f0063;
  public static int fragment_add_frist_device = 0x7f0f0064;
  public static int fragment_capture = 0x7f0f0065;
  public static int fragment_current_device = 0x7f0f0066;
  /**
   * fragment_current_layout_0 to _5 take consecutive entries 0x67 to 0x6c. Their single-digit
   * suffixes order the same as text and as numbers, but that would stop holding past 9, since _10
   * would sort between _1 and _2.
   */
  public static int fragment_current_layout_0 = 0x7f0f0067;
  public static int fragment_current_layout_1 = 0x7f0f0068;
  public static int fragment_current_layout_2 = 0x7f0f0069;
  public static int fragment_current_layout_3 = 0x7f0f006a;
  public static int fragment_current_layout_4 = 0x7f0f006b;
  public static int fragment_current_layout_5 = 0x7f0f006c;
  public static int fragment_found = 0x7f0f006d;
  public static int fragment_message = 0x7f0f006e;
  public static int fragment_message_list = 0x7f0f006f;
  public static int fragment_scroll_view = 0x7f0f0070;
  public static int fragment_tab = 0x7f0f0071;
  public static int fragment_user = 0x7f0f0072;
  public static int fragment_user_image = 0x7f0f0073;
  public static int fragment_user_list = 0x7f0f0074;
  /**
   * item is a prefix of item_share_device_view and item_wifi_list, so it sorts first of the three,
   * at 0x75.
   */
  public static int item = 0x7f0f0075;
  public static int item_share_device_view = 0x7f0f0076;
  public static int item_wifi_list = 0x7f0f0077;
  public static int kh_common_dialog = 0x7f0f0078;
  public static int kh_input_dialog = 0x7f0f0079;
  public static int kh_list_dialog = 0x7f0f007a;
  public static int kh_remove_account_dialog = 0x7f0f007b;
  public static int kh_yd_dialog = 0x7f0f007c;
  public static int layout_identifying_code = 0x7f0f007d;
  public static int list_item = 0x7f0f007e;
  public static int mn_item_calendar = 0x7f0f007f;
  public static int mn_item_calendar_vertical = 0x7f0f0080;
  public static int mn_item_calendar_vertical_item = 0x7f0f0081;
  public static int mn_layout_calendar = 0x7f0f0082;
  public static int mn_layout_calendar_month_pager = 0x7f0f0083;
  public static int mn_layout_calendar_vertical = 0x7f0f0084;
  public static int mn_layout_week = 0x7f0f0085;
  public static int mtrl_layout_snackbar = 0x7f0f0086;
  public static int mtrl_layout_snackbar_include = 0x7f0f0087;
  public static int nav_header_main = 0x7f0f0088;
  public static int notification_action = 0x7f0f0089;
  public static int notification_action_tombstone = 0x7f0f008a;
  public static int notification_media_action = 0x7f0f008b;
  public static int notification_media_cancel_action = 0x7f0f008c;
  public static int notification_template_big_media = 0x7f0f008d;
  /**
   * Each longer name that extends notification_template_big_media sorts after it, so the _custom,
   * _narrow and _narrow_custom variants take 0x8e, 0x8f and 0x90 in turn.
   */
  public static int notification_template_big_media_custom = 0x7f0f008e;
  public static int notification_template_big_media_narrow = 0x7f0f008f;
  public static int notification_template_big_media_narrow_custom = 0x7f0f0090;
  public static int notification_template_custom_big = 0x7f0f0091;
  public static int notification_template_icon_group = 0x7f0f0092;
  public static int notification_template_lines_media = 0x7f0f0093;
  public static int notification_template_media = 0x7f0f0094;
  public static int notification_template_media_custom = 0x7f0f0095;
  public static int notification_template_part_chronometer = 0x7f0f0096;
  public static int notification_template_part_time = 0x7f0f0097;
  public static int recycler_load_more_layout = 0x7f0f0098;
  public static int seekbar_prefs = 0x7f0f0099;
  public static int select_dialog_item_material = 0x7f0f009a;
  public static int select_dialog_multichoice_material = 0x7f0f009b;
  public static int select_dialog_singlechoice_material = 0x7f0f009c;
  public static int show_deviceinfo_to_wx = 0x7f0f009d;
  public static int spinner_item = 0x7f0f009e;
  public static int spinner_item_update = 0x7f0f009f;
  public static int spinner_list_item = 0x7f0f00a0;
  /**
   * Lands after spinner_list_item, at 0x00a1, because at the second character 'u' follows 'p'.
   */
  public static int support_simple_spinner_dropdown_item = 0x7f0f00a1;
  public static int title_dialog = 0x7f0f00a2;
  public static int toast_view_actionsheet = 0x7f0f00a3;
  public static int view_scan = 0x7f0f00a4;
  public static int wechat_bind_phone = 0x7f0f00a5;
  public static int wifi_config_dialog = 0x7f0f00a6;
  public static int yd_calendar_dialog = 0x7f0f00a7;
  /**
   * Last layout entry. 0x00a8 equals 168, the field count, so a name sorting after yd_content_wifi
   * would take 0x7f0f00a9.
   */
  public static int yd_content_wifi = 0x7f0f00a8;
}
