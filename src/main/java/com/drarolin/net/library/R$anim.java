/*
 * Holds one int ID per animation name as a static field for code in this package. The IDs share
 * the high bytes 0x7f01, and their low 16 bits count from 1 to 0x16 (22) in ASCII order of the
 * names, so find_device_anim (0x11) comes before find_device_anim_small (0x12).
 */
package com.drarolin.net.library;

/**
 * The fields are public static but not final. They are read at run time rather than inlined into
 * callers, and none is a constant expression, so none can be used as a switch case label.
 */
final class anim {
  public static int abc_fade_in=0x7f010001;

  public static int abc_fade_out=0x7f010002;

  public static int abc_grow_fade_in_from_bottom=0x7f010003;

  public static int abc_popup_enter=0x7f010004;

  public static int abc_popup_exit=0x7f010005;

  public static int abc_shrink_fade_out_from_bottom=0x7f010006;

  public static int abc_slide_in_bottom=0x7f010007;

  public static int abc_slide_in_top=0x7f010008;

  public static int abc_slide_out_bottom=0x7f010009;

  public static int abc_slide_out_top=0x7f01000a;

  public static int abc_tooltip_enter=0x7f01000b;

  public static int abc_tooltip_exit=0x7f01000c;

  public static int design_bottom_sheet_slide_in=0x7f01000d;

  public static int design_bottom_sheet_slide_out=0x7f01000e;

  public static int design_snackbar_in=0x7f01000f;

  public static int design_snackbar_out=0x7f010010;

  public static int find_device_anim=0x7f010011;

  public static int find_device_anim_small=0x7f010012;

  public static int move_to_top_in=0x7f010013;

  public static int move_to_top_out=0x7f010014;

  public static int translate_dialog_in=0x7f010015;

  public static int translate_dialog_out=0x7f010016;
}
