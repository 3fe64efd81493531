/*
 * Converts numeric strings to constants of several VoiceEnum types, using the number as an index
 * into the enum's values(). Each converter returns null when the text fails the digit pattern or
 * when the index is past the last constant.
 */
package com.braririo.service.voice.common;

import com.braririo.lib.voice.interfaces.VoiceEnum;

public class VoiceConverter {
    /**
     * For example, with an enum of three constants, "2" gives the third constant and "3" gives
     * null. "-1" and "abc" also give null because isNumber rejects them.
     */
    public static VoiceEnum.VoiceType stringToVoiceType(String string) {
        VoiceEnum.VoiceType type = null;
        if (isNumber(string)) {
            int i = Integer.parseInt(string);
            // Only the upper bound is checked, because the digit pattern never admits a minus sign
            // and so never yields a negative index.
            if (i < VoiceEnum.VoiceType.values().length) {
                type = VoiceEnum.VoiceType.values()[i];
            }
        }
        return type;
    }

    /**
     * Uses the same index rule as above, applied to ListenType; the converters below repeat it for
     * each remaining type.
     */
    public static VoiceEnum.ListenType stringToListenType(String string) {
        VoiceEnum.ListenType type = null;
        if (isNumber(string)) {
            int i = Integer.parseInt(string);
            if (i < VoiceEnum.ListenType.values().length) {
                type = VoiceEnum.ListenType.values()[i];
            }
        }
        return type;
    }

    public static VoiceEnum.TextType stringToTextType(String string) {
        VoiceEnum.TextType type = null;
        if (isNumber(string)) {
            int i = Integer.parseInt(string);
            if (i < VoiceEnum.TextType.values().length) {
                type = VoiceEnum.TextType.values()[i];
            }
        }
        return type;
    }

    public static VoiceEnum.SpeakType stringToSpeakType(String string) {
        VoiceEnum.SpeakType type = null;
        if (isNumber(string)) {
            int i = Integer.parseInt(string);
            if (i < VoiceEnum.SpeakType.values().length) {
                type = VoiceEnum.SpeakType.values()[i];
            }
        }
        return type;
    }

    public static VoiceEnum.ListenState stringToListenState(String string) {
        VoiceEnum.ListenState state = null;
        if (isNumber(string)) {
            int i = Integer.parseInt(string);
            if (i < VoiceEnum.ListenState.values().length) {
                state = VoiceEnum.ListenState.values()[i];
            }
        }
        return state;
    }

    public static VoiceEnum.TextState stringToTextState(String string) {
        VoiceEnum.TextState state = null;
        if (isNumber(string)) {
            int i = Integer.parseInt(string);
            if (i < VoiceEnum.TextState.values().length) {
                state = VoiceEnum.TextState.values()[i];
            }
        }
        return state;
    }

    public static VoiceEnum.SpeakState stringToSpeakState(String string) {
        VoiceEnum.SpeakState state = null;
        if (isNumber(string)) {
            int i = Integer.parseInt(string);
            if (i < VoiceEnum.SpeakState.values().length) {
                state = VoiceEnum.SpeakState.values()[i];
            }
        }
        return state;
    }

    private static boolean isNumber(String string) {
        // The whole string must match, so a leading sign, surrounding spaces or an empty string
        // fail the check.
        return string.matches("\\d+(?:\\.\\d+)?");
    }
}
