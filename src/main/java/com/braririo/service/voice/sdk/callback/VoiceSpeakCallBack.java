package com.braririo.service.voice.sdk.callback;

import com.braririo.lib.voice.interfaces.VoiceEnum;

/**
 * Events of the voice service's speak module, routed by VoiceClientReceiver.
 */
public interface VoiceSpeakCallBack {
    void onStateChanged(String engine, VoiceEnum.SpeakState state);

    void onResult(String engine, VoiceEnum.SpeakType type, String result);

    void onError(String engine, String error);

    void onCompleted(String engine);

    void onEvent(String engine, String event, String param);

    void onCancel();
}
