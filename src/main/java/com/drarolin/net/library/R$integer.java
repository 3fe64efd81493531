/*
 * Maps each integer resource name to an ID of the form 0x7f0dNNNN, where 0x0d is the integer type
 * and NNNN runs 0x0001 to 0x000f in name order. A caller passes the ID to Resources.getInteger to
 * read the configured number.
 */
package com.drarolin.net.library;

public final class R$integer {
  /**
   * Uppercase sorts before lowercase, and 'D' (0x44) precedes 'S' (0x53), so activityDefaultDur
   * takes entry 1 ahead of activityShortDur.
   */
  public static int abc_config_activityDefaultDur = 0x7f0d0001;
  public static int abc_config_activityShortDur = 0x7f0d0002;
  public static int app_bar_elevation_anim_duration = 0x7f0d0003;
  public static int bottom_sheet_slide_duration = 0x7f0d0004;
  public static int cancel_button_image_alpha = 0x7f0d0005;
  public static int config_tooltipAnimTime = 0x7f0d0006;
  public static int design_snackbar_text_max_lines = 0x7f0d0007;
  public static int design_tab_indicator_anim_duration_ms = 0x7f0d0008;
  public static int hide_password_duration = 0x7f0d0009;
  public static int mtrl_btn_anim_delay_ms = 0x7f0d000a;
  public static int mtrl_btn_anim_duration_ms = 0x7f0d000b;
  public static int mtrl_chip_anim_duration = 0x7f0d000c;
  public static int mtrl_tab_indicator_anim_duration_ms = 0x7f0d000d;
  public static int show_password_duration = 0x7f0d000e;
  public static int status_bar_notification_info_maxnum = 0x7f0d000f;
}
