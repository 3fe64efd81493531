package com.braririo.lib.voice.interfaces;

/**
 * Calls a client makes on the voice service: parameters and the listen, text and speak engines.
 */
public interface VoiceInterface {
    boolean setParam(VoiceEnum.VoiceType voiceType, String key, String keyParam, String valueParam);

    boolean addListenEngine(String param, String change);

    boolean startListen(String param, String change);

    boolean stopListen(String change);

    boolean addTextEngine(String param, String change);

    boolean startText(String param, String change);

    boolean stopText(String change);

    boolean addSpeakEngine(String param, String change);

    boolean startSpeak(String param, String change);

    boolean stopSpeak(String change);

    boolean pauseSpeak(String change);

    boolean resumeSpeak(String change);
}
