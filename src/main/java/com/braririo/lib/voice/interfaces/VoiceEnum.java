package com.braririo.lib.voice.interfaces;

/**
 * Types and states of the voice service's listen, text and speak modules; they travel as
 * ordinals, so the order is part of the protocol.
 */
public class VoiceEnum {
    public enum VoiceType {
        LISTEN, TEXT, SPEAK
    }

    public enum ListenType {
        NONE, WAKE_UP, UNDERSTAND, RECOGNIZE, LOCAL_COMMAND, MIX
    }

    public enum ListenState {
        NONE, START, BEGIN_OF_SPEECH, END_OF_SPEECH, STOP
    }

    public enum TextType {
        NONE, UNDERSTAND, RECOGNIZE
    }

    public enum TextState {
        NONE, START, STOP
    }

    public enum SpeakType {
        NONE, NORMAL
    }

    public enum SpeakState {
        NONE, START, PAUSE, SPEAKING, STOP
    }
}
