/*
 * Maps each drawable name to an Android resource ID, a 32-bit int that callers pass to calls such
 * as Resources.getDrawable or View.setBackgroundResource to load the image or shape behind that
 * name. Every value here starts with the two bytes 0x7f09. The high byte 0x7f is the application
 * package, and the next byte 0x09 marks the drawable type, so these IDs cannot collide with the
 * integer (0x0d), interpolator (0x0e), layout (0x0f) or menu (0x10) IDs in the sibling classes.
 * The low 16 bits are an entry index that rises by one per field, in name order, from 0x0001 to
 * 0x00be. There are no methods and no shared state: the class is a table of static fields that
 * other code reads.
 */
package com.drarolin.net.library;

/**
 * The fields are public static but not final, so javac does not copy their values into calling
 * classes as compile-time constants. Every read goes through this class at run time, and none of
 * these IDs can be a case label in a switch, which needs constant expressions; code that branches
 * on them has to use an if-else chain.
 */
public final class R$drawable {
  /**
   * Decoding an ID by shift and mask: for 0x7f090001, (id >>> 24) & 0xff gives 0x7f, the package;
   * (id >>> 16) & 0xff gives 0x09, the type; id & 0xffff gives 0x0001, the entry. This name takes
   * entry 1 because no other drawable name sorts lower, and the table uses no entry 0.
   */
  public static int abc_ab_share_pack_mtrl_alpha = 0x7f090001;
  /**
   * Because the top byte is 0x7f, the sign bit is clear and every ID here is a positive int. None
   * of them is 0, the value Android treats as no resource.
   */
  public static int abc_action_bar_item_background_material = 0x7f090002;
  public static int abc_btn_borderless_material = 0x7f090003;
  public static int abc_btn_check_material = 0x7f090004;
  /**
   * Names are compared as plain text, so numeric suffixes order character by character: _000 comes
   * before _015, giving entries 0x0005 and 0x0006.
   */
  public static int abc_btn_check_to_on_mtrl_000 = 0x7f090005;
  public static int abc_btn_check_to_on_mtrl_015 = 0x7f090006;
  public static int abc_btn_colored_material = 0x7f090007;
  public static int abc_btn_default_mtrl_shape = 0x7f090008;
  public static int abc_btn_radio_material = 0x7f090009;
  public static int abc_btn_radio_to_on_mtrl_000 = 0x7f09000a;
  public static int abc_btn_radio_to_on_mtrl_015 = 0x7f09000b;
  public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f09000c;
  public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f09000d;
  public static int abc_cab_background_internal_bg = 0x7f09000e;
  public static int abc_cab_background_top_material = 0x7f09000f;
  public static int abc_cab_background_top_mtrl_alpha = 0x7f090010;
  public static int abc_control_background_material = 0x7f090011;
  public static int abc_dialog_material_background = 0x7f090012;
  public static int abc_edit_text_material = 0x7f090013;
  public static int abc_ic_ab_back_material = 0x7f090014;
  public static int abc_ic_arrow_drop_right_black_24dp = 0x7f090015;
  public static int abc_ic_clear_material = 0x7f090016;
  public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f090017;
  public static int abc_ic_go_search_api_material = 0x7f090018;
  public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f090019;
  public static int abc_ic_menu_cut_mtrl_alpha = 0x7f09001a;
  public static int abc_ic_menu_overflow_material = 0x7f09001b;
  public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f09001c;
  public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f09001d;
  public static int abc_ic_menu_share_mtrl_alpha = 0x7f09001e;
  public static int abc_ic_search_api_material = 0x7f09001f;
  public static int abc_ic_star_black_16dp = 0x7f090020;
  public static int abc_ic_star_black_36dp = 0x7f090021;
  public static int abc_ic_star_black_48dp = 0x7f090022;
  public static int abc_ic_star_half_black_16dp = 0x7f090023;
  public static int abc_ic_star_half_black_36dp = 0x7f090024;
  public static int abc_ic_star_half_black_48dp = 0x7f090025;
  public static int abc_ic_voice_search_api_material = 0x7f090026;
  public static int abc_item_background_holo_dark = 0x7f090027;
  public static int abc_item_background_holo_light = 0x7f090028;
  public static int abc_list_divider_material = 0x7f090029;
  public static int abc_list_divider_mtrl_alpha = 0x7f09002a;
  public static int abc_list_focused_holo = 0x7f09002b;
  public static int abc_list_longpressed_holo = 0x7f09002c;
  public static int abc_list_pressed_holo_dark = 0x7f09002d;
  public static int abc_list_pressed_holo_light = 0x7f09002e;
  public static int abc_list_selector_background_transition_holo_dark = 0x7f09002f;
  public static int abc_list_selector_background_transition_holo_light = 0x7f090030;
  public static int abc_list_selector_disabled_holo_dark = 0x7f090031;
  public static int abc_list_selector_disabled_holo_light = 0x7f090032;
  public static int abc_list_selector_holo_dark = 0x7f090033;
  public static int abc_list_selector_holo_light = 0x7f090034;
  public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f090035;
  public static int abc_popup_background_mtrl_mult = 0x7f090036;
  public static int abc_ratingbar_indicator_material = 0x7f090037;
  public static int abc_ratingbar_material = 0x7f090038;
  public static int abc_ratingbar_small_material = 0x7f090039;
  public static int abc_scrubber_control_off_mtrl_alpha = 0x7f09003a;
  public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f09003b;
  public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f09003c;
  public static int abc_scrubber_primary_mtrl_alpha = 0x7f09003d;
  public static int abc_scrubber_track_mtrl_alpha = 0x7f09003e;
  public static int abc_seekbar_thumb_material = 0x7f09003f;
  public static int abc_seekbar_tick_mark_material = 0x7f090040;
  public static int abc_seekbar_track_material = 0x7f090041;
  public static int abc_spinner_mtrl_am_alpha = 0x7f090042;
  public static int abc_spinner_textfield_background_material = 0x7f090043;
  public static int abc_switch_thumb_material = 0x7f090044;
  public static int abc_switch_track_mtrl_alpha = 0x7f090045;
  public static int abc_tab_indicator_material = 0x7f090046;
  public static int abc_tab_indicator_mtrl_alpha = 0x7f090047;
  public static int abc_text_cursor_material = 0x7f090048;
  public static int abc_text_select_handle_left_mtrl_dark = 0x7f090049;
  public static int abc_text_select_handle_left_mtrl_light = 0x7f09004a;
  public static int abc_text_select_handle_middle_mtrl_dark = 0x7f09004b;
  public static int abc_text_select_handle_middle_mtrl_light = 0x7f09004c;
  public static int abc_text_select_handle_right_mtrl_dark = 0x7f09004d;
  public static int abc_text_select_handle_right_mtrl_light = 0x7f09004e;
  /**
   * Underscore (0x5F) sorts before lowercase letters. That is why the abc_text_select_handle_
   * names, entries 0x49 to 0x4e, come ahead of abc_textfield_ starting here at 0x4f: at the ninth
   * character, '_' beats 'f'.
   */
  public static int abc_textfield_activated_mtrl_alpha = 0x7f09004f;
  public static int abc_textfield_default_mtrl_alpha = 0x7f090050;
  public static int abc_textfield_search_activated_mtrl_alpha = 0x7f090051;
  public static int abc_textfield_search_default_mtrl_alpha = 0x7f090052;
  public static int abc_textfield_search_material = 0x7f090053;
  public static int abc_vector_test = 0x7f090054;
  /**
   * First name past the abc_ block, which fills entries 0x0001 to 0x0054, 84 names in all. Because
   * entries are dense and sorted, adding or removing one abc_ drawable keeps that rule only if
   * this ID and every later one moves by one.
   */
  public static int arrow = 0x7f090055;
  public static int avd_hide_password = 0x7f090056;
  public static int avd_show_password = 0x7f090057;
  public static int bg_button_selector = 0x7f090058;
  public static int bg_gradient = 0x7f090059;
  public static int bg_txt_stroke_white = 0x7f09005a;
  /**
   * A name that is a prefix of another sorts first, so bg_txt_stroke_white (0x5a) precedes this
   * one (0x5b).
   */
  public static int bg_txt_stroke_white_bottom = 0x7f09005b;
  public static int bg_txt_stroke_white_middle = 0x7f09005c;
  public static int bg_txt_stroke_white_top = 0x7f09005d;
  public static int btn_bg = 0x7f09005e;
  public static int btn_bg_pressed = 0x7f09005f;
  public static int btn_bg_selector = 0x7f090060;
  public static int btn_bg_short_selector = 0x7f090061;
  public static int btn_style_one = 0x7f090062;
  public static int button_underline_bg = 0x7f090063;
  public static int circle_trans_black = 0x7f090064;
  /**
   * Both common_progress_dialog_ entries sit before common_progressdialog_progressbar_background
   * (0x67), because the '_' after common_progress sorts ahead of 'd'.
   */
  public static int common_progress_dialog_progressbar2 = 0x7f090065;
  public static int common_progress_dialog_progressbar3 = 0x7f090066;
  public static int common_progressdialog_progressbar_background = 0x7f090067;
  public static int design_bottom_navigation_item_background = 0x7f090068;
  public static int design_fab_background = 0x7f090069;
  public static int design_ic_visibility = 0x7f09006a;
  public static int design_ic_visibility_off = 0x7f09006b;
  public static int design_password_eye = 0x7f09006c;
  public static int design_snackbar_background = 0x7f09006d;
  public static int dialog_all_transparent_bg = 0x7f09006e;
  public static int dialog_corner_bg = 0x7f09006f;
  public static int edittext_bg_selector = 0x7f090070;
  public static int edittext_shape = 0x7f090071;
  public static int et_underline_selected = 0x7f090072;
  public static int et_underline_unselected = 0x7f090073;
  public static int ic_dashboard_black_24dp = 0x7f090074;
  public static int ic_home_black_24dp = 0x7f090075;
  public static int ic_info_black_24dp = 0x7f090076;
  public static int ic_launcher_background = 0x7f090077;
  public static int ic_launcher_foreground = 0x7f090078;
  public static int ic_menu_camera = 0x7f090079;
  public static int ic_menu_gallery = 0x7f09007a;
  public static int ic_menu_manage = 0x7f09007b;
  public static int ic_menu_send = 0x7f09007c;
  public static int ic_menu_share = 0x7f09007d;
  public static int ic_menu_slideshow = 0x7f09007e;
  public static int ic_mtrl_chip_checked_black = 0x7f09007f;
  public static int ic_mtrl_chip_checked_circle = 0x7f090080;
  public static int ic_mtrl_chip_close_circle = 0x7f090081;
  public static int ic_notifications_black_24dp = 0x7f090082;
  public static int ic_sync_black_24dp = 0x7f090083;
  /**
   * Follows ic_sync_black_24dp (0x83) at 0x84. Comparing ic_ with ico, '_' (0x5F) is lower than
   * 'o' (0x6F), so every ic_ name precedes every icon_ name.
   */
  public static int icon_answer_selector = 0x7f090084;
  public static int icon_capture_selector = 0x7f090085;
  public static int icon_find_selector = 0x7f090086;
  public static int icon_hangup_selector = 0x7f090087;
  public static int icon_home_selector = 0x7f090088;
  public static int icon_me_selector = 0x7f090089;
  public static int icon_msg_selector = 0x7f09008a;
  public static int icon_mute_selector = 0x7f09008b;
  public static int icon_record_selector = 0x7f09008c;
  public static int ios_back_drawable = 0x7f09008d;
  public static int mn_calendar_icon_arrow_left = 0x7f09008e;
  public static int mn_calendar_icon_arrow_right = 0x7f09008f;
  public static int mn_calendar_item_selector = 0x7f090090;
  public static int mn_item_bg = 0x7f090091;
  public static int mn_item_event_bg = 0x7f090092;
  public static int mn_selected_bg_centre = 0x7f090093;
  public static int mn_selected_bg_end = 0x7f090094;
  public static int mn_selected_bg_start = 0x7f090095;
  public static int mtrl_snackbar_background = 0x7f090096;
  public static int mtrl_tabs_default_indicator = 0x7f090097;
  public static int navigation_empty_icon = 0x7f090098;
  public static int notification_action_background = 0x7f090099;
  public static int notification_bg = 0x7f09009a;
  public static int notification_bg_low = 0x7f09009b;
  public static int notification_bg_low_normal = 0x7f09009c;
  public static int notification_bg_low_pressed = 0x7f09009d;
  public static int notification_bg_normal = 0x7f09009e;
  public static int notification_bg_normal_pressed = 0x7f09009f;
  public static int notification_icon_background = 0x7f0900a0;
  public static int notification_template_icon_bg = 0x7f0900a1;
  public static int notification_template_icon_low_bg = 0x7f0900a2;
  public static int notification_tile_bg = 0x7f0900a3;
  public static int notify_panel_notification_icon_bg = 0x7f0900a4;
  public static int point_seekbar = 0x7f0900a5;
  public static int press_selector = 0x7f0900a6;
  public static int pushpin_blue = 0x7f0900a7;
  public static int refresh_qr_btn = 0x7f0900a8;
  public static int scan_light = 0x7f0900a9;
  /**
   * scan_light (0xa9) precedes this entry because, after scan, '_' sorts below 'n'.
   */
  public static int scanner_album = 0x7f0900aa;
  public static int scanner_light = 0x7f0900ab;
  public static int seekbar_line_selector = 0x7f0900ac;
  public static int selector = 0x7f0900ad;
  public static int shadow = 0x7f0900ae;
  public static int shape_backgroup = 0x7f0900af;
  public static int shape_dialog_bg = 0x7f0900b0;
  public static int shape_divider_identifying = 0x7f0900b1;
  public static int shape_icv_et_bg_focus = 0x7f0900b2;
  public static int shape_icv_et_bg_normal = 0x7f0900b3;
  public static int shape_scan_bg = 0x7f0900b4;
  public static int side_nav_bar = 0x7f0900b5;
  public static int spinner_drawable = 0x7f0900b6;
  public static int tooltip_frame_dark = 0x7f0900b7;
  public static int tooltip_frame_light = 0x7f0900b8;
  public static int yd_button_corner_bg = 0x7f0900b9;
  public static int yd_button_corner_bg_red = 0x7f0900ba;
  /**
   * Sorts after yd_button_corner_bg_red because at the first differing character, 'c' comes before
   * 'n'.
   */
  public static int yd_button_ncorner_bg_grey = 0x7f0900bb;
  public static int yd_dialog_corner_bg = 0x7f0900bc;
  public static int yd_edittext_corner_bg_grey = 0x7f0900bd;
  /**
   * Last drawable entry. 0x00be is 190, which matches the 190 fields in the table, so a new name
   * sorting after this one would take 0x7f0900bf. The 16-bit entry field leaves room up to 0xffff.
   */
  public static int yd_listview_corner_bg = 0x7f0900be;
}
