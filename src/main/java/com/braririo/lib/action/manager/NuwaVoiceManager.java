/*
 * Wraps the robot voice service in a process-wide singleton that forwards start and stop requests
 * for wake-up, recognition, speech-to-text and TTS, and fans the service's voice events out to any
 * number of registered listeners. Callers must call init after ApiManager is initialised; init
 * fetches the NuwaRobotAPI from ApiManager and registers one internal VoiceEventListener with it.
 * Each service callback is logged, then delivered to a snapshot of mListenerSet taken by
 * collectListener. The createGrammar methods remember the last command set sent and clear
 * mIsLatestCommandOk, which onGrammarState sets again when the service reports a grammar result
 * without error. release and reload reset this state to different degrees.
 */
package com.braririo.lib.action.manager;

import android.content.Context;

import com.braririo.lib.action.ApiManager;
import com.braririo.service.agent.NuwaRobotAPI;
import com.braririo.service.agent.SimpleBnfData;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.utils.Debug;

import java.util.HashSet;
import java.util.Set;

public class NuwaVoiceManager {
    private static final String TAG = NuwaVoiceManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object;
     * release sets it back to null so the next getInstance builds a fresh, uninitialised manager.
     */
    private static volatile NuwaVoiceManager sInstance = null;
    private boolean mIsInit = false;
    private NuwaRobotAPI mNuwaRobotAPI;
    /**
     * Guarded by synchronizing on the set itself in registerListener, unregisterListener and
     * collectListener; being a HashSet, registering the same listener twice keeps one entry.
     */
    private HashSet<VoiceEventListener> mListenerSet = new HashSet<>();
    /**
     * Command set of the last grammar passed to a createGrammar method; null before any grammar is
     * created and after reload or release.
     */
    private Set<String> mLatestCommandSet = null;
    /**
     * False from the moment a grammar is sent until onGrammarState reports no error; reload also
     * clears it.
     */
    private boolean mIsLatestCommandOk = false;
    /**
     * The head and end interjections are only stored and returned by this class; reload clears
     * both to null.
     */
    private String mHeadInterjection = null;
    private String mEndInterjection = null;

    /**
     * The single listener registered with the service; every callback logs its arguments, then
     * passes the same arguments on to each listener in the snapshot.
     */
    private VoiceEventListener mVoiceEventListener = new VoiceEventListener() {
        @Override
        public void onWakeup(boolean isError, String score, float direction) {
            Debug.logD(TAG, "onWakeup: " + isError + ", " + score + ", " + direction);
            Object[] list = collectListener();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((VoiceEventListener) list[i]).onWakeup(isError, score, direction);
                }
            }
        }

        @Override
        public void onTTSComplete(boolean isError) {
            Debug.logD(TAG, "onTTSComplete: " + isError);
            Object[] list = collectListener();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((VoiceEventListener) list[i]).onTTSComplete(isError);
                }
            }
        }

        @Override
        public void onSpeechState(ListenType type, SpeechState state) {
            Debug.logD(TAG, "onSpeechState: " + state);
            Object[] list = collectListener();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((VoiceEventListener) list[i]).onSpeechState(type, state);
                }
            }
        }

        @Override
        public void onSpeechRecognizeComplete(boolean isError, ResultType type, String json) {
            Debug.logD(TAG, "onSpeechRecognizeComplete: " + isError + ", " + json);
            Object[] list = collectListener();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((VoiceEventListener) list[i]).onSpeechRecognizeComplete(isError, type, json);
                }
            }
        }

        @Override
        public void onSpeech2TextComplete(boolean isError, String json) {
            Debug.logD(TAG, "onSpeech2TextComplete: " + isError + ", " + json);
            Object[] list = collectListener();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((VoiceEventListener) list[i]).onSpeech2TextComplete(isError, json);
                }
            }

        }

        @Override
        public void onMixUnderstandComplete(boolean isError, ResultType type, String json) {
            Debug.logD(TAG, "onMixUnderstandComplete: " + isError + ", " + json);
            Object[] list = collectListener();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((VoiceEventListener) list[i]).onMixUnderstandComplete(isError, type, json);
                }
            }
        }

        @Override
        public void onGrammarState(boolean isError, String info) {
            Debug.logD(TAG, "onGrammarState: " + isError + ", " + info);
            // Records the outcome of the latest grammar request before listeners are notified.
            mIsLatestCommandOk = !isError;
            Object[] list = collectListener();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((VoiceEventListener) list[i]).onGrammarState(isError, info);
                }
            }
        }

        @Override
        public void onSpeakState(SpeakType type, SpeakState state) {
            Debug.logD(TAG, "onSpeakState: " + type + ", " + state);
            Object[] list = collectListener();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((VoiceEventListener) list[i]).onSpeakState(type, state);
                }
            }
        }

        @Override
        public void onListenVolumeChanged(ListenType curType, int volume) {
            Debug.logD(TAG, "onListenVolumeChanged: " + curType + ", " + volume);
            Object[] list = collectListener();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((VoiceEventListener) list[i]).onListenVolumeChanged(curType, volume);
                }
            }
        }

        @Override
        public void onHotwordChange(HotwordState state, HotwordType type, String json) {
            Debug.logD(TAG, "onHotwordChange: " + state + ", " + type + ", " + json);
            Object[] list = collectListener();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((VoiceEventListener) list[i]).onHotwordChange(state, type, json);
                }
            }
        }
    };

    private NuwaVoiceManager() {
    }

    /**
     * Double-checked locking: the unsynchronised check keeps later calls lock-free, and the second
     * check inside the class lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static NuwaVoiceManager getInstance() {
        if (sInstance == null) {
            synchronized (NuwaVoiceManager.class) {
                if (sInstance == null) {
                    sInstance = new NuwaVoiceManager();
                }
            }
        }

        return sInstance;
    }

    public NuwaVoiceManager init(Context context) {
        // Returns null instead of this when ApiManager is not ready, so a chained call such as
        // getInstance().init(ctx).startTTS(text) throws on the null; the Throwable only adds a
        // stack trace to the log.
        if (!ApiManager.getInstance().isInit()) {
            Debug.logE(TAG, "You need to init ApiManager first.", new Throwable());
            return null;
        }

        // Keeps repeated init calls from registering the internal listener with the service more
        // than once; the context argument is not used.
        if (!mIsInit) {
            mNuwaRobotAPI = ApiManager.getInstance().getNuwaRobotAPI();
            mNuwaRobotAPI.registerVoiceEventListener(mVoiceEventListener);

            mIsInit = true;
        }

        return this;
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Clears listeners and drops the service reference and the singleton under the same class lock
     * getInstance uses; afterwards the start and stop methods on this object do nothing, and
     * getInstance returns a new instance that needs init.
     */
    public void release() {
        synchronized (NuwaVoiceManager.class) {
            mListenerSet.clear();

            mNuwaRobotAPI = null;
            sInstance = null;
            mIsInit = false;
            mLatestCommandSet = null;
        }
    }

    /**
     * will clear latest command after reload
     */

    public void reload() {
        // Resets only grammar tracking and interjections; listeners and the service connection
        // stay in place, so no new init is needed.
        mLatestCommandSet = null;
        mIsLatestCommandOk = false;
        mHeadInterjection = null;
        mEndInterjection = null;
    }

    public void setHeadInterjection(String headInterjection) {
        mHeadInterjection = headInterjection;
    }

    public void setEndInterjection(String endInterjection) {
        mEndInterjection = endInterjection;
    }

    public String getHeadInterjection() {
        return mHeadInterjection;
    }

    public String getEndInterjection() {
        return mEndInterjection;
    }

    /**
     * Returns true if the listener was newly added, false if it was already registered.
     */
    public boolean registerListener(VoiceEventListener listener) {
        synchronized (mListenerSet) {
            boolean isOk = mListenerSet.add(listener);
            return isOk;
        }
    }

    /**
     * Returns false if the listener was not registered.
     */
    public boolean unregisterListener(VoiceEventListener listener) {
        synchronized (mListenerSet) {
            boolean isOk = mListenerSet.remove(listener);
            return isOk;
        }
    }

    /**
     * Use SimpleGrammarData to create grammar
     */
    @Deprecated
    public void createGrammar(SimpleBnfData simpleBnfData) {
        Debug.logD(TAG, "createGrammar");
        Debug.logD(TAG, "createGrammar.grammar=" + simpleBnfData.grammar);
        Debug.logD(TAG, "createGrammar.content=" + simpleBnfData.body);
        Debug.logD(TAG, "createGrammar.mIsLatestCommandOk=" + mIsLatestCommandOk);
        Debug.logD(TAG, "createGrammar.mLatestCommandSet=" + mLatestCommandSet);
        Debug.logD(TAG, "createGrammar.simpleBnfData.getAllCmdSet()=" + simpleBnfData.getAllCmdSet());

        if (mLatestCommandSet != null && simpleBnfData.getAllCmdSet() != null) {
            Debug.logD(TAG, "createGrammar.mLatestCommandSet.equals(simpleBnfData.getAllCmdSet())=" +
                    mLatestCommandSet.equals(simpleBnfData.getAllCmdSet()));
        }

        if (mIsLatestCommandOk
                && mLatestCommandSet != null
                && simpleBnfData.getAllCmdSet() != null
                && mLatestCommandSet.equals(simpleBnfData.getAllCmdSet())) {

            // same command.
            Debug.logD(TAG, "createGrammar: same grammar, notice");
        }

        Debug.logD(TAG, "createGrammar: create new grammar");
        // Cleared before the request is sent so the flag reflects this grammar only once
        // onGrammarState answers; a set matching the previous one is only logged above, and the
        // grammar is sent again.
        mIsLatestCommandOk = false;
        mLatestCommandSet = simpleBnfData.getAllCmdSet();
        // Requires a successful init: mNuwaRobotAPI is used here without the null check the start
        // and stop methods make.
        mNuwaRobotAPI.createCrammer(simpleBnfData.grammar, simpleBnfData.body);
    }

    public void createGrammar(SimpleGrammarData simpleGrammarData) {
        Debug.logD(TAG, "createGrammar");
        Debug.logD(TAG, "createGrammar.grammar=" + simpleGrammarData.grammar);
        Debug.logD(TAG, "createGrammar.content=" + simpleGrammarData.body);
        Debug.logD(TAG, "createGrammar.mIsLatestCommandOk=" + mIsLatestCommandOk);
        Debug.logD(TAG, "createGrammar.mLatestCommandSet=" + mLatestCommandSet);
        Debug.logD(TAG, "createGrammar.simpleGrammarData.getAllCmdSet()=" + simpleGrammarData.getAllCmdSet());

        if (mLatestCommandSet != null && simpleGrammarData.getAllCmdSet() != null) {
            Debug.logD(TAG, "createGrammar.mLatestCommandSet.equals(simpleGrammarData.getAllCmdSet())=" +
                    mLatestCommandSet.equals(simpleGrammarData.getAllCmdSet()));
        }

        if (mIsLatestCommandOk
                && mLatestCommandSet != null
                && simpleGrammarData.getAllCmdSet() != null
                && mLatestCommandSet.equals(simpleGrammarData.getAllCmdSet())) {

            // same command.
            Debug.logD(TAG, "createGrammar: same grammar, notice");
        }

        Debug.logD(TAG, "createGrammar: create new grammar");
        // Same tracking as the deprecated overload: the flag stays false until onGrammarState
        // reports success for this request.
        mIsLatestCommandOk = false;
        mLatestCommandSet = simpleGrammarData.getAllCmdSet();
        // Requires a successful init, as mNuwaRobotAPI is used without a null check.
        mNuwaRobotAPI.createCrammer(simpleGrammarData.grammar, simpleGrammarData.body);
    }

    public void createGrammar2hotword(SimpleGrammarData simpleGrammarData) {
        Debug.logD(TAG, "createGrammar");
        Debug.logD(TAG, "createGrammar.grammar=" + simpleGrammarData.grammar);
        Debug.logD(TAG, "createGrammar.content=" + simpleGrammarData.body);
        Debug.logD(TAG, "createGrammar.mIsLatestCommandOk=" + mIsLatestCommandOk);
        Debug.logD(TAG, "createGrammar.mLatestCommandSet=" + mLatestCommandSet);
        Debug.logD(TAG, "createGrammar.simpleGrammarData.getAllCmdSet()=" + simpleGrammarData.getAllCmdSet());

        if (mLatestCommandSet != null && simpleGrammarData.getAllCmdSet() != null) {
            Debug.logD(TAG, "createGrammar.mLatestCommandSet.equals(simpleGrammarData.getAllCmdSet())=" +
                    mLatestCommandSet.equals(simpleGrammarData.getAllCmdSet()));
        }

        if (mIsLatestCommandOk
                && mLatestCommandSet != null
                && simpleGrammarData.getAllCmdSet() != null
                && mLatestCommandSet.equals(simpleGrammarData.getAllCmdSet())) {

            // same command.
            Debug.logD(TAG, "createGrammar: same grammar, notice");
        }

        Debug.logD(TAG, "createGrammar: create new grammar");
        mIsLatestCommandOk = false;
        mLatestCommandSet = simpleGrammarData.getAllCmdSet();
        // Same flow as createGrammar but hands the grammar to the service's hotword variant; the
        // success flag is still restored only through onGrammarState.
        mNuwaRobotAPI.createCrammer2hotword(simpleGrammarData.grammar, simpleGrammarData.body);
    }

    public Set<String> getLatestCommandSet() {
        // Returns a copy so callers cannot change the stored set; null when no grammar has been
        // created since the last reload or release.
        return (mLatestCommandSet != null) ? new HashSet<>(mLatestCommandSet) : null;
    }

    public void startWakeUp(boolean async) {
        Debug.logD(TAG, "startWakeUp");
        // Each start and stop method silently does nothing before init or after release, because
        // mNuwaRobotAPI is null then.
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.startWakeUp(async);
        }
    }

    public void startWakeUpToCommand() {
        Debug.logD(TAG, "startWakeUpToCommand");
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.startWakeUpToCommand();
        }
    }

    /**
     * 純語音轉文字
     */
    public void startSpeech2Text() {
        Debug.logD(TAG, "startSpeech2Text");
        if (mNuwaRobotAPI != null) {
            // Always passes false, as startRecognize below does; callers cannot choose the other
            // value here.
            mNuwaRobotAPI.startSpeech2Text(false);
        }
    }

    public void startRecognize() {
        Debug.logD(TAG, "startRecognize");
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.startRecognize(false);
        }
    }

    public void startMixUnderstand() {
        Debug.logD(TAG, "startMixUnderstand");
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.startMixUnderstand();
        }
    }

    public void startLocalCommand() {
        Debug.logD(TAG, "startLocalCommand");
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.startLocalCommand();
        }
    }

    /**
     * @param tts . The string you want to play.
     */
    public void startTTS(String tts) {
        Debug.logD(TAG, "startTTS: " + tts);
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.startTTS(tts);
        }
    }

    public void stopListen() {
        Debug.logD(TAG, "stopListen");
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.stopListen();
        }
    }

    public void stopTTS() {
        Debug.logD(TAG, "stopTTS");
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.stopTTS();
        }
    }

    public void pauseTTS() {
        Debug.logD(TAG, "pauseTTS");
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.pauseTTS();
        }
    }

    public void resumeTTS() {
        Debug.logD(TAG, "resumeTTS");
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.resumeTTS();
        }
    }

    /**
     * Copies the listeners to an array while holding the lock, so callbacks run without the lock
     * and a listener may register or unregister during a callback without a
     * ConcurrentModificationException; returns null for an empty set, which each caller checks.
     */
    private Object[] collectListener() {
        Object[] list = null;
        synchronized (mListenerSet) {
            if (mListenerSet.size() > 0) {
                list = mListenerSet.toArray();
            }
        }

        return list;
    }
}
