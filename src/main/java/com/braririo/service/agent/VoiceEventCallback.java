/*
 * Gives an empty body to every VoiceEventListener method, so a subclass overrides only the events
 * it cares about. The class is abstract but declares no abstract method, so it exists only to be
 * subclassed, for example anonymously.
 */
package com.braririo.service.agent;

/**
 * An abstract class of voice callback implement
 */
public abstract class VoiceEventCallback implements VoiceEventListener {
    @Override
    public void onWakeup(boolean isError, String score, float direction) {}

    @Override
    public void onTTSComplete(boolean isError) {

    }

    @Override
    public void onSpeechRecognizeComplete(boolean isError, ResultType type, String json) {

    }

    @Override
    public void onSpeech2TextComplete(boolean isError, String s) {

    }

    @Override
    public void onMixUnderstandComplete(boolean isError, ResultType type, String json) {

    }

    @Override
    public void onSpeechState(ListenType type, SpeechState state) {

    }

    @Override
    public void onSpeakState(SpeakType type, SpeakState state) {

    }

    /**
     * In VoiceEventListener this first parameter is named isUpdateOK, not isError.
     */
    @Override
    public void onGrammarState(boolean isError, String error) {

    }

    @Override
    public void onListenVolumeChanged(ListenType listenType, int volumeDB) {

    }

    @Override
    public void onHotwordChange(HotwordState curState, HotwordType type, String jsonString) {

    }

}
