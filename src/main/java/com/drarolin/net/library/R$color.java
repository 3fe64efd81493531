/*
 * Maps 195 color names to int IDs as static fields for code in this package. Every value shares
 * the high bytes 0x7f06, and the low 16 bits run from 1 to 0xc3 in ASCII order of the names, so a
 * field's position in the list fixes its number. The numbers follow that position, not the color a
 * name suggests.
 */
package com.drarolin.net.library;

/**
 * The class is package-private and final, and its fields are public static non-final ints. Any
 * class in this package can reassign one, and later reads see the change. None is a constant
 * expression, so none can be a case label.
 */
final class color {
  /**
   * The first entry has low bits 0x0001, so no field in this class holds 0 or 0x7f060000.
   */
  public static int abc_background_cache_hint_selector_material_dark=0x7f060001;

  public static int abc_background_cache_hint_selector_material_light=0x7f060002;

  public static int abc_btn_colored_borderless_text_material=0x7f060003;

  public static int abc_btn_colored_text_material=0x7f060004;

  public static int abc_color_highlight_material=0x7f060005;

  public static int abc_hint_foreground_material_dark=0x7f060006;

  public static int abc_hint_foreground_material_light=0x7f060007;

  public static int abc_input_method_navigation_guard=0x7f060008;

  /**
   * Dark/light pairs sit next to each other with the _dark name first, because 'd' sorts before
   * 'l'; here they get 0x7f060009 and 0x7f06000a.
   */
  public static int abc_primary_text_disable_only_material_dark=0x7f060009;

  public static int abc_primary_text_disable_only_material_light=0x7f06000a;

  public static int abc_primary_text_material_dark=0x7f06000b;

  public static int abc_primary_text_material_light=0x7f06000c;

  /**
   * The bare name sorts before its _normal, _pressed and _selected variants because it is their
   * prefix, giving 0x0d, then 0x0e to 0x10.
   */
  public static int abc_search_url_text=0x7f06000d;

  public static int abc_search_url_text_normal=0x7f06000e;

  /**
   * Worked example: this is the 15th field in the class, and its low bits 0x000f equal 15,
   * matching its one-based position.
   */
  public static int abc_search_url_text_pressed=0x7f06000f;

  public static int abc_search_url_text_selected=0x7f060010;

  public static int abc_secondary_text_material_dark=0x7f060011;

  public static int abc_secondary_text_material_light=0x7f060012;

  public static int abc_tint_btn_checkable=0x7f060013;

  public static int abc_tint_default=0x7f060014;

  public static int abc_tint_edittext=0x7f060015;

  public static int abc_tint_seek_thumb=0x7f060016;

  public static int abc_tint_spinner=0x7f060017;

  public static int abc_tint_switch_track=0x7f060018;

  /**
   * accent_ follows all 24 abc_ names because 'b' sorts before 'c', so it starts at 0x19 (25).
   */
  public static int accent_material_dark=0x7f060019;

  public static int accent_material_light=0x7f06001a;

  public static int background_floating_material_dark=0x7f06001b;

  public static int background_floating_material_light=0x7f06001c;

  public static int background_material_dark=0x7f06001d;

  public static int background_material_light=0x7f06001e;

  /**
   * black, black_home and black_overlay take 0x1f to 0x21, with the shorter prefix first.
   */
  public static int black=0x7f06001f;

  public static int black_home=0x7f060020;

  public static int black_overlay=0x7f060021;

  public static int bright_foreground_disabled_material_dark=0x7f060022;

  public static int bright_foreground_disabled_material_light=0x7f060023;

  public static int bright_foreground_inverse_material_dark=0x7f060024;

  public static int bright_foreground_inverse_material_light=0x7f060025;

  public static int bright_foreground_material_dark=0x7f060026;

  public static int bright_foreground_material_light=0x7f060027;

  public static int button_material_dark=0x7f060028;

  public static int button_material_light=0x7f060029;

  /**
   * cardview_dark_background and cardview_light_background precede the cardview_shadow_ names
   * because 'd' and 'l' sort before 's', filling 0x2a to 0x2d.
   */
  public static int cardview_dark_background=0x7f06002a;

  public static int cardview_light_background=0x7f06002b;

  public static int cardview_shadow_end_color=0x7f06002c;

  public static int cardview_shadow_start_color=0x7f06002d;

  public static int cat_file_text_color=0x7f06002e;

  /**
   * In ASCII, uppercase letters sort before '_', so colorAccent through colorPrimaryDark (0x2f to
   * 0x32) come before color_666 at 0x33.
   */
  public static int colorAccent=0x7f06002f;

  public static int colorButtonText=0x7f060030;

  public static int colorPrimary=0x7f060031;

  public static int colorPrimaryDark=0x7f060032;

  /**
   * Holds 0x7f060033, its ordinal ID. The digits in the name play no part in the value.
   */
  public static int color_666=0x7f060033;

  public static int color_999=0x7f060034;

  public static int color_about_version=0x7f060035;

  public static int color_battery_discon=0x7f060036;

  public static int color_current_device_title=0x7f060037;

  public static int color_dialog_btn=0x7f060038;

  public static int color_dialog_line=0x7f060039;

  public static int color_hint=0x7f06003a;

  public static int color_main=0x7f06003b;

  public static int color_message_mode_deep=0x7f06003c;

  public static int color_message_mode_light=0x7f06003d;

  public static int color_msg_device_title=0x7f06003e;

  public static int color_msg_title=0x7f06003f;

  public static int color_nav_icon=0x7f060040;

  public static int color_progressbar=0x7f060041;

  public static int color_red=0x7f060042;

  public static int color_select_device_ap_title=0x7f060043;

  public static int color_toolbar_current=0x7f060044;

  public static int color_toolbar_title=0x7f060045;

  public static int color_update=0x7f060046;

  public static int color_user_fixed=0x7f060047;

  public static int color_video_button_text=0x7f060048;

  public static int color_yellow=0x7f060049;

  public static int common_color=0x7f06004a;

  public static int design_bottom_navigation_shadow_color=0x7f06004b;

  public static int design_default_color_primary=0x7f06004c;

  public static int design_default_color_primary_dark=0x7f06004d;

  public static int design_error=0x7f06004e;

  /**
   * The design_fab_shadow_ names sort alphabetically, not in any gradient order: end is 0x4f, mid
   * 0x50 and start 0x51.
   */
  public static int design_fab_shadow_end_color=0x7f06004f;

  public static int design_fab_shadow_mid_color=0x7f060050;

  public static int design_fab_shadow_start_color=0x7f060051;

  public static int design_fab_stroke_end_inner_color=0x7f060052;

  public static int design_fab_stroke_end_outer_color=0x7f060053;

  public static int design_fab_stroke_top_inner_color=0x7f060054;

  public static int design_fab_stroke_top_outer_color=0x7f060055;

  public static int design_snackbar_background_color=0x7f060056;

  public static int design_tint_password_toggle=0x7f060057;

  public static int dialog_pro_color=0x7f060058;

  public static int dialog_text_color=0x7f060059;

  public static int dim_foreground_disabled_material_dark=0x7f06005a;

  public static int dim_foreground_disabled_material_light=0x7f06005b;

  public static int dim_foreground_material_dark=0x7f06005c;

  public static int dim_foreground_material_light=0x7f06005d;

  public static int error_color_material_dark=0x7f06005e;

  public static int error_color_material_light=0x7f06005f;

  public static int foreground_material_dark=0x7f060060;

  public static int foreground_material_light=0x7f060061;

  /**
   * gray1 precedes gray_home because '1' (0x31) sorts before '_' (0x5f), so they get 0x62 and
   * 0x63.
   */
  public static int gray1=0x7f060062;

  public static int gray_home=0x7f060063;

  public static int grgray=0x7f060064;

  public static int header=0x7f060065;

  public static int highlighted_text_material_dark=0x7f060066;

  public static int highlighted_text_material_light=0x7f060067;

  public static int homecolor1=0x7f060068;

  public static int material_blue_grey_800=0x7f060069;

  public static int material_blue_grey_900=0x7f06006a;

  public static int material_blue_grey_950=0x7f06006b;

  public static int material_deep_teal_200=0x7f06006c;

  public static int material_deep_teal_500=0x7f06006d;

  /**
   * String order puts material_grey_50 after _300 and before _600, so the IDs do not follow the
   * numeric shade: 100 is 0x6e, 300 is 0x6f, 50 is 0x70 and 600 is 0x71.
   */
  public static int material_grey_100=0x7f06006e;

  public static int material_grey_300=0x7f06006f;

  public static int material_grey_50=0x7f060070;

  public static int material_grey_600=0x7f060071;

  public static int material_grey_800=0x7f060072;

  public static int material_grey_850=0x7f060073;

  public static int material_grey_900=0x7f060074;

  /**
   * The mm_ entries (0x75 to 0x77) precede mn_calendar_ because 'm' sorts before 'n'.
   */
  public static int mm_btn_text=0x7f060075;

  public static int mm_style_one_btn_text=0x7f060076;

  public static int mm_style_two_btn_text=0x7f060077;

  /**
   * The nine mn_calendar_ entries run contiguously from 0x78 to 0x80, since no other name here
   * shares their prefix.
   */
  public static int mn_calendar_color_event_bg=0x7f060078;

  public static int mn_calendar_color_gray_white=0x7f060079;

  public static int mn_calendar_color_line=0x7f06007a;

  public static int mn_calendar_color_other_month=0x7f06007b;

  public static int mn_calendar_color_text_lunar=0x7f06007c;

  public static int mn_calendar_color_text_solar=0x7f06007d;

  public static int mn_calendar_color_text_week=0x7f06007e;

  public static int mn_calendar_color_today_bg=0x7f06007f;

  public static int mn_calendar_color_white=0x7f060080;

  /**
   * The 26 mtrl_ entries span 0x81 to 0x9a. mtrl_bottom_ sorts before mtrl_btn_ because 'o'
   * precedes 't'.
   */
  public static int mtrl_bottom_nav_colored_item_tint=0x7f060081;

  public static int mtrl_bottom_nav_item_tint=0x7f060082;

  public static int mtrl_btn_bg_color_disabled=0x7f060083;

  public static int mtrl_btn_bg_color_selector=0x7f060084;

  public static int mtrl_btn_ripple_color=0x7f060085;

  public static int mtrl_btn_stroke_color_selector=0x7f060086;

  public static int mtrl_btn_text_btn_ripple_color=0x7f060087;

  public static int mtrl_btn_text_color_disabled=0x7f060088;

  public static int mtrl_btn_text_color_selector=0x7f060089;

  public static int mtrl_btn_transparent_bg_color=0x7f06008a;

  public static int mtrl_chip_background_color=0x7f06008b;

  public static int mtrl_chip_close_icon_tint=0x7f06008c;

  public static int mtrl_chip_ripple_color=0x7f06008d;

  public static int mtrl_chip_text_color=0x7f06008e;

  public static int mtrl_fab_ripple_color=0x7f06008f;

  public static int mtrl_scrim_color=0x7f060090;

  public static int mtrl_tabs_colored_ripple_color=0x7f060091;

  public static int mtrl_tabs_icon_color_selector=0x7f060092;

  public static int mtrl_tabs_icon_color_selector_colored=0x7f060093;

  public static int mtrl_tabs_legacy_text_color_selector=0x7f060094;

  public static int mtrl_tabs_ripple_color=0x7f060095;

  public static int mtrl_text_btn_text_color_selector=0x7f060096;

  public static int mtrl_textinput_default_box_stroke_color=0x7f060097;

  public static int mtrl_textinput_disabled_color=0x7f060098;

  public static int mtrl_textinput_filled_box_default_background_color=0x7f060099;

  public static int mtrl_textinput_hovered_box_stroke_color=0x7f06009a;

  /**
   * nav_icon_checked and nav_line come before navpage because '_' (0x5f) sorts before 'p'.
   */
  public static int nav_icon_checked=0x7f06009b;

  public static int nav_line=0x7f06009c;

  public static int navpage=0x7f06009d;

  public static int notification_action_color_filter=0x7f06009e;

  public static int notification_icon_bg_color=0x7f06009f;

  public static int notification_material_background_media_default_color=0x7f0600a0;

  public static int possible_result_points=0x7f0600a1;

  /**
   * primary_dark_material_* comes before primary_material_* because 'd' precedes 'm', giving 0xa2
   * and 0xa3, then 0xa4 and 0xa5.
   */
  public static int primary_dark_material_dark=0x7f0600a2;

  public static int primary_dark_material_light=0x7f0600a3;

  public static int primary_material_dark=0x7f0600a4;

  public static int primary_material_light=0x7f0600a5;

  /**
   * The primary_text_default_ pair comes before primary_text_disabled_ because 'e' sorts before
   * 'i', filling 0xa6 to 0xa9.
   */
  public static int primary_text_default_material_dark=0x7f0600a6;

  public static int primary_text_default_material_light=0x7f0600a7;

  public static int primary_text_disabled_material_dark=0x7f0600a8;

  public static int primary_text_disabled_material_light=0x7f0600a9;

  public static int result_view=0x7f0600aa;

  public static int ripple_material_dark=0x7f0600ab;

  public static int ripple_material_light=0x7f0600ac;

  public static int secondary_text_default_material_dark=0x7f0600ad;

  public static int secondary_text_default_material_light=0x7f0600ae;

  public static int secondary_text_disabled_material_dark=0x7f0600af;

  public static int secondary_text_disabled_material_light=0x7f0600b0;

  public static int setting_fixed_title_color=0x7f0600b1;

  public static int spinner_item_text=0x7f0600b2;

  public static int spinner_item_title=0x7f0600b3;

  /**
   * switch_thumb_disabled_ comes first, then the bare switch_thumb_material_, then
   * switch_thumb_normal_, since 'd' < 'm' < 'n'; the IDs run 0xb4 to 0xb9.
   */
  public static int switch_thumb_disabled_material_dark=0x7f0600b4;

  public static int switch_thumb_disabled_material_light=0x7f0600b5;

  public static int switch_thumb_material_dark=0x7f0600b6;

  public static int switch_thumb_material_light=0x7f0600b7;

  public static int switch_thumb_normal_material_dark=0x7f0600b8;

  public static int switch_thumb_normal_material_light=0x7f0600b9;

  public static int tooltip_background_dark=0x7f0600ba;

  public static int tooltip_background_light=0x7f0600bb;

  /**
   * transparent gets 0x7f0600bc like any other name; no field here has a zero or special value.
   */
  public static int transparent=0x7f0600bc;

  public static int viewfinder_frame=0x7f0600bd;

  public static int viewfinder_laser=0x7f0600be;

  public static int viewfinder_mask=0x7f0600bf;

  /**
   * white is 0x7f0600c0 and black is 0x7f06001f, so the numbers reflect sorted position only.
   */
  public static int white=0x7f0600c0;

  /**
   * yd_ names sort last because 'y' is the highest first letter here, so they take 0xc1 to 0xc3.
   */
  public static int yd_color_cat_file=0x7f0600c1;

  public static int yd_color_dialog_title=0x7f0600c2;

  /**
   * The last entry has low bits 0xc3, which is 195, equal to the field count, so the numbering has
   * no gaps from 0x0001.
   */
  public static int yd_color_msg_device_title=0x7f0600c3;
}
