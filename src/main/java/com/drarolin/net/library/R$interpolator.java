/*
 * Interpolator resource IDs: type byte 0x0e, entries 0x0001 to 0x0004, in name order.
 */
package com.drarolin.net.library;

public final class R$interpolator {
  public static int mtrl_fast_out_linear_in = 0x7f0e0001;
  public static int mtrl_fast_out_slow_in = 0x7f0e0002;
  public static int mtrl_linear = 0x7f0e0003;
  public static int mtrl_linear_out_slow_in = 0x7f0e0004;
}
