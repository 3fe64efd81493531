/*
 * Routes events from the voice service to whichever of three user callbacks is set for the module
 * named by the event. onCallback picks a handler by module id (1 listen, 2 text, 3 speak). Each
 * handler matches the event name, unpacks the positional string array and converts state and type
 * strings through VoiceConverter. The setters store the callbacks that the handlers read, so a
 * callback set after an event arrives misses that event.
 */
package com.braririo.service.voice.sdk;

import android.os.RemoteException;

import com.braririo.service.voice.common.IVoiceCallback;
import com.braririo.service.voice.common.VoiceConverter;
import com.braririo.service.voice.sdk.callback.VoiceListenCallBack;
import com.braririo.service.voice.sdk.callback.VoiceSpeakCallBack;
import com.braririo.service.voice.sdk.callback.VoiceTextCallBack;

public class VoiceClientReceiver extends IVoiceCallback.Stub {
    private static final String TAG = "VoiceClientReceiver";
    /**
     * Null until setListenCallBack is called; while it is null, every listen event is dropped
     * without error.
     */
    private VoiceListenCallBack mListenCallBack = null;
    private VoiceTextCallBack mTextCallBack = null;
    private VoiceSpeakCallBack mSpeakCallBack = null;

    public VoiceClientReceiver() {
    }

    public void setListenCallBack(VoiceListenCallBack callBack) {
        this.mListenCallBack = callBack;
    }

    public void setTextCallBack(VoiceTextCallBack callBack) {
        this.mTextCallBack = callBack;
    }

    public void setSpeakCallBack(VoiceSpeakCallBack callBack) {
        this.mSpeakCallBack = callBack;
    }

    /**
     * Module ids other than 1, 2 or 3 fall through the switch and are ignored. VoiceClientSender
     * uses the same numbering as its first dispatch argument for listen, text and speak calls.
     */
    public void onCallback(int moduleId, String event, String[] param) throws RemoteException {
        switch(moduleId) {
            case 1:
                this.handleListen(event, param);
                break;
            case 2:
                this.handleText(event, param);
                break;
            case 3:
                this.handleSpeak(event, param);
        }

    }

    /**
     * Event names are matched exactly and case-sensitively, and equals is called on the literal,
     * so an unknown or null event does nothing. Each branch reads fixed positions, so param must
     * be long enough: onResult and onEvent need three elements, onStateChanged and onError two,
     * onCompleted one, and a shorter array throws ArrayIndexOutOfBoundsException. For example
     * ("onResult", ["id", "x", "text"]) calls onResult with "id", the converted "x" and "text".
     */
    private void handleListen(String event, String[] param) {
        if(null != this.mListenCallBack) {
            if("onStateChanged".equals(event)) {
                this.mListenCallBack.onStateChanged(param[0], VoiceConverter.stringToListenState(param[1]));
            } else if("onResult".equals(event)) {
                this.mListenCallBack.onResult(param[0], VoiceConverter.stringToListenType(param[1]), param[2]);
            } else if("onError".equals(event)) {
                this.mListenCallBack.onError(param[0], param[1]);
            } else if("onCompleted".equals(event)) {
                this.mListenCallBack.onCompleted(param[0]);
            } else if("onEvent".equals(event)) {
                this.mListenCallBack.onEvent(param[0], param[1], param[2]);
            } else if("onCancel".equals(event)) {
                this.mListenCallBack.onCancel();
            }
        }

    }

    /**
     * Same dispatch as handleListen, but for module 2, with states and types converted by the
     * text-specific VoiceConverter methods; a null mTextCallBack drops the event.
     */
    private void handleText(String event, String[] param) {
        if(null != this.mTextCallBack) {
            if("onStateChanged".equals(event)) {
                this.mTextCallBack.onStateChanged(param[0], VoiceConverter.stringToTextState(param[1]));
            } else if("onResult".equals(event)) {
                this.mTextCallBack.onResult(param[0], VoiceConverter.stringToTextType(param[1]), param[2]);
            } else if("onError".equals(event)) {
                this.mTextCallBack.onError(param[0], param[1]);
            } else if("onCompleted".equals(event)) {
                this.mTextCallBack.onCompleted(param[0]);
            } else if("onEvent".equals(event)) {
                this.mTextCallBack.onEvent(param[0], param[1], param[2]);
            } else if("onCancel".equals(event)) {
                this.mTextCallBack.onCancel();
            }
        }

    }

    /**
     * Same dispatch for module 3, using the speak-specific converters; onCancel reads no elements,
     * so param may be empty for it.
     */
    private void handleSpeak(String event, String[] param) {
        if(null != this.mSpeakCallBack) {
            if("onStateChanged".equals(event)) {
                this.mSpeakCallBack.onStateChanged(param[0], VoiceConverter.stringToSpeakState(param[1]));
            } else if("onResult".equals(event)) {
                this.mSpeakCallBack.onResult(param[0], VoiceConverter.stringToSpeakType(param[1]), param[2]);
            } else if("onError".equals(event)) {
                this.mSpeakCallBack.onError(param[0], param[1]);
            } else if("onCompleted".equals(event)) {
                this.mSpeakCallBack.onCompleted(param[0]);
            } else if("onEvent".equals(event)) {
                this.mSpeakCallBack.onEvent(param[0], param[1], param[2]);
            } else if("onCancel".equals(event)) {
                this.mSpeakCallBack.onCancel();
            }
        }

    }
}
