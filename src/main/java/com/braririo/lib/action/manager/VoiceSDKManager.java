/*
 * Keeps one VoiceSDK connection for the process and relays each speak event the SDK reports to
 * every registered VoiceSpeakCallBack. init creates the SDK, gives it mSpeakCallBack as its speak
 * callback and registers mConnectCallBack. Events then arrive in mSpeakCallBack, which copies the
 * callback set and calls each entry. release unbinds, empties the set and drops the singleton, so
 * the next getInstance builds a fresh manager that needs init again.
 */
package com.braririo.lib.action.manager;

import android.content.Context;

import com.braririo.lib.voice.interfaces.VoiceEnum;
import com.braririo.service.voice.sdk.VoiceSDK;
import com.braririo.service.voice.sdk.callback.VoiceConnectCallBack;
import com.braririo.service.voice.sdk.callback.VoiceSpeakCallBack;
import com.braririo.utils.Debug;

import java.util.HashSet;

/**
 * Process-wide singleton holding the VoiceSDK connection and fanning its speak events out to the
 * callbacks added through addSpeakCallBack.
 */
public class VoiceSDKManager {
    private static final String TAG = "VoiceSDKManager";
    /**
     * volatile so a thread that sees a non-null value outside the lock in getInstance also sees a
     * fully built object.
     */
    private static volatile VoiceSDKManager sInstance = null;
    private VoiceSDK mVoiceSDK;
    /**
     * A HashSet, so adding the same callback twice keeps one entry; add, remove and collect all
     * lock on the set itself.
     */
    private final HashSet<VoiceSpeakCallBack> mSpeakCallBackSet = new HashSet<>();

    /**
     * Connection changes are only logged.
     */
    private final VoiceConnectCallBack mConnectCallBack = new VoiceConnectCallBack() {
        @Override
        public void onConnected() {
            Debug.logD(TAG, "onConnected");
        }

        @Override
        public void onDisconnected() {
            Debug.logD(TAG, "onDisconnected");
        }
    };

    /**
     * Each method loops over a snapshot from collect(), so no lock is held while client code runs,
     * and a callback that adds or removes callbacks during dispatch does not disturb the loop.
     */
    private final VoiceSpeakCallBack mSpeakCallBack = new VoiceSpeakCallBack() {
        @Override
        public void onStateChanged(String engine, VoiceEnum.SpeakState state) {
            for (VoiceSpeakCallBack cb : collect()) {
                cb.onStateChanged(engine, state);
            }
        }

        @Override
        public void onResult(String engine, VoiceEnum.SpeakType type, String result) {
            for (VoiceSpeakCallBack cb : collect()) {
                cb.onResult(engine, type, result);
            }
        }

        @Override
        public void onError(String engine, String error) {
            for (VoiceSpeakCallBack cb : collect()) {
                cb.onError(engine, error);
            }
        }

        @Override
        public void onCompleted(String engine) {
            for (VoiceSpeakCallBack cb : collect()) {
                cb.onCompleted(engine);
            }
        }

        @Override
        public void onEvent(String engine, String event, String param) {
            for (VoiceSpeakCallBack cb : collect()) {
                cb.onEvent(engine, event, param);
            }
        }

        @Override
        public void onCancel() {
            for (VoiceSpeakCallBack cb : collect()) {
                cb.onCancel();
            }
        }
    };

    private VoiceSDKManager() {
    }

    /**
     * The lock is taken only while no instance exists yet.
     */
    public static VoiceSDKManager getInstance() {
        if (sInstance == null) {
            synchronized (VoiceSDKManager.class) {
                if (sInstance == null) {
                    sInstance = new VoiceSDKManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Binds the voice service once; later calls keep the first connection.
     */
    public VoiceSDKManager init(Context context) {
        if (mVoiceSDK == null) {
            mVoiceSDK = new VoiceSDK(context);
            mVoiceSDK.setSpeakCallBack(mSpeakCallBack);
            mVoiceSDK.register(mConnectCallBack);
        }
        return this;
    }

    public void release() {
        synchronized (VoiceSDKManager.class) {
            if (mVoiceSDK != null) {
                mVoiceSDK.unregister();
            }
            mSpeakCallBackSet.clear();
            mVoiceSDK = null;
            // After this, getInstance returns a new manager with no SDK and no callbacks, while
            // old references keep an object whose getVoiceSDK returns null.
            sInstance = null;
        }
    }

    /**
     * Null before init and after release.
     */
    public VoiceSDK getVoiceSDK() {
        return mVoiceSDK;
    }

    /**
     * Returns false when the callback is already registered.
     */
    public boolean addSpeakCallBack(VoiceSpeakCallBack callBack) {
        synchronized (mSpeakCallBackSet) {
            return mSpeakCallBackSet.add(callBack);
        }
    }

    public boolean removeSpeakCallBack(VoiceSpeakCallBack callBack) {
        synchronized (mSpeakCallBackSet) {
            return mSpeakCallBackSet.remove(callBack);
        }
    }

    private VoiceSpeakCallBack[] collect() {
        synchronized (mSpeakCallBackSet) {
            // The array copy is taken under the lock; a callback added after this misses the event
            // being delivered.
            return mSpeakCallBackSet.toArray(new VoiceSpeakCallBack[0]);
        }
    }
}
