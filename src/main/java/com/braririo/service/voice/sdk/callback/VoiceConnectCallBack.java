package com.braririo.service.voice.sdk.callback;

/**
 * Connection state of VoiceSDK to the voice service.
 */
public interface VoiceConnectCallBack {
    void onConnected();

    void onDisconnected();
}
