package com.braririo.lib.voice.mi;

/**
 * Parser of the voice service's understanding results; it keeps no state between results, so
 * release has nothing to free.
 */
public class MiJsonParser {
    public static void release() {
    }
}
