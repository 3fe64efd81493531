/*
 * Gives each array name an int ID, 0x7f030001 through 0x7f030010 (16 entries), assigned in ASCII
 * order of the names.
 */
package com.drarolin.net.library;

final class array {
  public static int alarm_interval_list_titles=0x7f030001;

  public static int message_date_list_values=0x7f030002;

  public static int message_type_list_values=0x7f030003;

  public static int pref_capture_list_titles=0x7f030004;

  /**
   * Most _titles entries sit next to a _values entry with the same stem, titles first, as with
   * pref_mode_list_titles 0x7f030008 and pref_mode_list_values 0x7f030009.
   * alarm_interval_list_titles and the two message_ entries have no partner in this class.
   */
  public static int pref_capture_list_values=0x7f030005;

  public static int pref_example_list_titles=0x7f030006;

  public static int pref_example_list_values=0x7f030007;

  public static int pref_mode_list_titles=0x7f030008;

  public static int pref_mode_list_values=0x7f030009;

  public static int pref_ring_list_titles=0x7f03000a;

  public static int pref_ring_list_values=0x7f03000b;

  public static int pref_ring_volume_values=0x7f03000c;

  public static int pref_sensitivity_list_titles=0x7f03000d;

  public static int pref_sensitivity_list_values=0x7f03000e;

  public static int pref_time_list_titles=0x7f03000f;

  public static int pref_time_list_values=0x7f030010;
}
