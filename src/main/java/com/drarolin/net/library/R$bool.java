/*
 * Four bool names mapped to the IDs 0x7f050001 to 0x7f050004, ascending by name.
 */
package com.drarolin.net.library;

final class bool {
  public static int abc_action_bar_embed_tabs=0x7f050001;

  public static int abc_allow_stacked_button_bar=0x7f050002;

  public static int abc_config_actionMenuItemAllCaps=0x7f050003;

  public static int mtrl_btn_textappearance_all_caps=0x7f050004;
}
