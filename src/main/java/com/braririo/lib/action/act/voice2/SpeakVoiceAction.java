/*
 * Speaks one fixed phrase, or one phrase picked at random from a list, through the shared voice
 * SDK as an Action, and lowers media playback while it speaks. start registers the shared
 * callback, chooses the text and starts speech at the MEDIUM hidden level. The callback routes
 * completion to onComplete, and error or cancel to onError; both unregister the callback and
 * restore the volume. stop, pause and resume pass the base class's checks first, then apply the
 * change to both the media player volume and the speech engine.
 */
package com.braririo.lib.action.act.voice2;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.MediaPlayerManager;
import com.braririo.lib.action.manager.VoiceSDKManager;
import com.braririo.lib.voice.interfaces.VoiceEnum;
import com.braririo.service.voice.sdk.callback.VoiceSpeakCallBack;
import com.braririo.utils.Debug;

public class SpeakVoiceAction extends Action {
    final private static String TAG = "SpeakVoiceAction";
    /**
     * Each setter clears the other field, so setting one discards the other; if both end up null,
     * start returns false.
     */
    private String mSpeakString = null;
    private String[] mRandomSpeakStrings = null;
    /**
     * The same instance is added in start and removed in stop, onComplete and onError, so every
     * removal matches what was registered.
     */
    private VoiceSpeakCallBack mSpeakCallBack = new VoiceSpeakCallBack() {
        @Override
        public void onStateChanged(String s, VoiceEnum.SpeakState speakState) {
            Debug.logD(TAG, "onStateChanged: " + s + ", " + speakState);
        }

        @Override
        public void onResult(String s, VoiceEnum.SpeakType speakType, String s1) {
            Debug.logD(TAG, "onResult: " + s + ", " + speakType + ", " + s1);
        }

        @Override
        public void onError(String s, String s1) {
            Debug.logD(TAG, "onError: " + s + ", " + s1);
            SpeakVoiceAction.this.onError(null);
        }

        @Override
        public void onCompleted(String s) {
            Debug.logD(TAG, "onCompleted: " + s);
            SpeakVoiceAction.this.onComplete(null);
        }

        @Override
        public void onEvent(String s, String s1, String s2) {
            Debug.logD(TAG, "onEvent " + s + ", " + s1 + ", " + s2);
        }

        @Override
        public void onCancel() {
            Debug.logD(TAG, "onCancel");
            // A cancelled speech ends the action as an error, not as a completion.
            SpeakVoiceAction.this.onError(null);
        }
    };

    public SpeakVoiceAction(String speakString) {
        setString(speakString);
    }

    /**
     * A call with a single String argument resolves to the String constructor, not to this varargs
     * one.
     */
    public SpeakVoiceAction(String... randomSpeakStrings) {
        setStrings(randomSpeakStrings);
    }

    public SpeakVoiceAction setString(String speakString) {
        mSpeakString = speakString;
        mRandomSpeakStrings = null;
        return this;
    }

    public SpeakVoiceAction setStrings(String... randomSpeakStrings) {
        mSpeakString = null;
        mRandomSpeakStrings = randomSpeakStrings;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        if (!super.start(handler, bundle)) return false;

        VoiceSDKManager.getInstance().addSpeakCallBack(mSpeakCallBack);
        String speakString = null;
        if (mSpeakString != null) {
            speakString = mSpeakString;
        } else if (mRandomSpeakStrings != null && mRandomSpeakStrings.length > 0) {
            // Math.random() is in [0,1), so the index stays within 0..length-1; with 3 strings,
            // 0.7 * 3 = 2.1 gives index 2.
            speakString = mRandomSpeakStrings[(int) (Math.random() * mRandomSpeakStrings.length)];
        }

        if (speakString != null) {
            Debug.getInstance().showToast("speak: " + speakString);
            // The text is sent to the engine named by the fixed class string, and media is then
            // lowered to half volume while speaking.
            VoiceSDKManager.getInstance().getVoiceSDK().startSpeak("com.braririo.lib.voice.sino.engine.SinoTtsEngine", speakString);
            MediaPlayerManager.getInstance().setHiddenLevel(MediaPlayerManager.HiddenLevel.MEDIUM);
        } else {
            // Reached when no fixed string is set and the random list is null or empty.
            return false;
        }
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) return false;
        // The callback is removed before stopSpeak is issued, so the action stops listening before
        // the engine is told to stop.
        VoiceSDKManager.getInstance().removeSpeakCallBack(mSpeakCallBack);
        MediaPlayerManager.getInstance().setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
        VoiceSDKManager.getInstance().getVoiceSDK().stopSpeak(null);
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) return false;
        // While speech is paused, media goes back to full volume; resume lowers it to MEDIUM
        // again.
        MediaPlayerManager.getInstance().setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
        VoiceSDKManager.getInstance().getVoiceSDK().pauseSpeak(null);
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) return false;
        MediaPlayerManager.getInstance().setHiddenLevel(MediaPlayerManager.HiddenLevel.MEDIUM);
        VoiceSDKManager.getInstance().getVoiceSDK().resumeSpeak(null);
        return true;
    }

    @Override
    protected void onComplete(Bundle bundle) {
        VoiceSDKManager.getInstance().removeSpeakCallBack(mSpeakCallBack);
        MediaPlayerManager.getInstance().setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
        // Cleanup runs before the base notification, so whoever reacts to the action's completion
        // finds the callback removed and the volume restored.
        super.onComplete(bundle);
    }

    @Override
    protected void onError(Bundle bundle) {
        VoiceSDKManager.getInstance().removeSpeakCallBack(mSpeakCallBack);
        MediaPlayerManager.getInstance().setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
        super.onError(bundle);
    }
}
