/*
 * Maps ten animator names to the int IDs 0x7f020001 through 0x7f02000a, ascending in ASCII name
 * order, so the design_ entries come before the mtrl_ ones.
 */
package com.drarolin.net.library;

/**
 * Package-private, so only code in com.drarolin.net.library can read or reassign these fields.
 */
final class animator {
  public static int design_appbar_state_list_animator=0x7f020001;

  public static int design_fab_hide_motion_spec=0x7f020002;

  public static int design_fab_show_motion_spec=0x7f020003;

  public static int mtrl_btn_state_list_anim=0x7f020004;

  public static int mtrl_btn_unelevated_state_list_anim=0x7f020005;

  public static int mtrl_chip_state_list_anim=0x7f020006;

  public static int mtrl_fab_hide_motion_spec=0x7f020007;

  public static int mtrl_fab_show_motion_spec=0x7f020008;

  public static int mtrl_fab_transformation_sheet_collapse_spec=0x7f020009;

  public static int mtrl_fab_transformation_sheet_expand_spec=0x7f02000a;
}
