package com.braririo.service.voice.sdk.callback;

import com.braririo.lib.voice.interfaces.VoiceEnum;

/**
 * Events of the voice service's listen module, routed by VoiceClientReceiver.
 */
public interface VoiceListenCallBack {
    void onStateChanged(String engine, VoiceEnum.ListenState state);

    void onResult(String engine, VoiceEnum.ListenType type, String result);

    void onError(String engine, String error);

    void onCompleted(String engine);

    void onEvent(String engine, String event, String param);

    void onCancel();
}
