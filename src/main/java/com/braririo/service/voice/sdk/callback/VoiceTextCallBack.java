package com.braririo.service.voice.sdk.callback;

import com.braririo.lib.voice.interfaces.VoiceEnum;

/**
 * Events of the voice service's text module, routed by VoiceClientReceiver.
 */
public interface VoiceTextCallBack {
    void onStateChanged(String engine, VoiceEnum.TextState state);

    void onResult(String engine, VoiceEnum.TextType type, String result);

    void onError(String engine, String error);

    void onCompleted(String engine);

    void onEvent(String engine, String event, String param);

    void onCancel();
}
