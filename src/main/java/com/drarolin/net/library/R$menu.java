/*
 * Menu resource IDs: type byte 0x10, entries 1 to 3, in name order.
 */
package com.drarolin.net.library;

public final class R$menu {
  public static int activity_main_drawer = 0x7f100001;
  public static int main = 0x7f100002;
  public static int navigation = 0x7f100003;
}
