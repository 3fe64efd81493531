/*
 * Holds one static int identifier each for beep, qrcode and ring, visible only within this
 * package.
 */
package com.drarolin.net.library;

final class raw {
    public static int beep = 2132017153;
    public static int qrcode = 2132017154;
    public static int ring = 2132017155;
}
