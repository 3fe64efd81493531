/*
 * Groups two static int identifier fields in one package-private final class.
 */
package com.drarolin.net.library;

final class xml {
    public static int pref_general = 2132344833;
    public static int pref_human = 2132344834;
}
