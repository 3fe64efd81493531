/*
 * Turns service and window events from ApiManager into onApiStart, onApiStop, onApiCrash and
 * onApiRecovery calls on the UI thread. defaultShowWindow decides whether the window must be on
 * top before the API counts as ready. If it is true, start and recovery are reported at once when
 * the surface is already up, or after showWindow via onWindowSurfaceReady; otherwise the window is
 * hidden and the status is reported at once. mIsFirstReadyDone, reset each onResume, limits
 * onApiStart to once per resume. Callbacks are registered only between onResume and onPause, and
 * robot touches and speech events are passed to onUserInteraction.
 */
package com.braririo.lib.action;

import android.os.Bundle;

import com.braririo.service.agent.RobotEventCallback;
import com.braririo.service.agent.VoiceEventCallback;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.utils.Debug;

/**
 * Basic activity for handling API ready/crash/stop/recovery. In default, the animation is disable.
 */
public abstract class MiboActivity extends BasicMiboActivity {
    private static final String TAG = "MiboActivity";
    /**
     * These codes are used only inside setApiStatus to choose which hook to call.
     */
    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_CRASH = 3;
    private static final int STATUS_RECOVERY = 4;

    private ApiManager mApiManager;
    private ActionPlayer mActionPlayer;
    /**
     * Set on the first STATUS_START after a resume so later start events in the same resume do not
     * call onApiStart again.
     */
    private boolean mIsFirstReadyDone = false;
    /**
     * Set by service start or recovery and cleared by stop or crash. The flag is kept across
     * pause, so onResume can act on the last known state.
     */
    private boolean mIsServiceReady = false;
    /**
     * Set only while a recovery waits for showWindow to bring the surface up; the next
     * onWindowSurfaceReady consumes and clears it.
     */
    private boolean mIsRecovery = false;
    protected boolean mWindowWithAnimation = false;

    private RobotEventCallback mRobotEventCallback = new RobotEventCallback() {
        @Override
        public void onWindowSurfaceReady() {
            Debug.logD(TAG, "onWindowSurfaceReady()");
            // Example: recovery with the surface hidden calls showWindow and sets the flag, so
            // this surface-ready event reports STATUS_RECOVERY; a surface-ready event after a
            // plain start reports STATUS_START.
            if (mIsRecovery) {
                setApiStatus(STATUS_RECOVERY);
            } else {
                setApiStatus(STATUS_START);
            }
            mIsRecovery = false;
        }

        @Override
        public void onWikiServiceStop() {
            Debug.logD(TAG, "onWikiServiceStop");
            mIsServiceReady = false;
            setApiStatus(STATUS_STOP);
        }

        @Override
        public void onWikiServiceStart() {
            Debug.logD(TAG, "onWikiServiceStart");
            mIsServiceReady = true;
            if (defaultShowWindow()) {
                // If the surface is already on top, start is reported directly; otherwise
                // showWindow is called and onWindowSurfaceReady reports it.
                if (mApiManager.getSurfaceState()) {
                    setApiStatus(STATUS_START);
                } else {
                    mApiManager.showWindow(mWindowWithAnimation);
                }
            } else {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_START);
            }
        }

        @Override
        public void onWikiServiceCrash() {
            Debug.logD(TAG, "onWikiServiceCrash");
            mIsServiceReady = false;
            setApiStatus(STATUS_CRASH);
        }

        @Override
        public void onWikiServiceRecovery() {
            Debug.logD(TAG, "onWikiServiceRecovery");
            mIsServiceReady = true;
            if (defaultShowWindow()) {
                if (mApiManager.getSurfaceState()) {
                    setApiStatus(STATUS_RECOVERY);
                } else {
                    mIsRecovery = true;
                    mApiManager.showWindow(mWindowWithAnimation);
                }
            } else {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_RECOVERY);
            }
        }

        @Override
        public void onTouchEyes(int eyeLR, int touchPoint) {
            // Touches and speech events count as user activity, the same as screen input.
            onUserInteraction();
        }

        @Override
        public void onTouchEvent(int part, int event) {
            onUserInteraction();
        }
    };

    private VoiceEventCallback mVoiceEventCallback = new VoiceEventCallback() {
        @Override
        public void onSpeechState(VoiceEventListener.ListenType type, VoiceEventListener.SpeechState state) {
            onUserInteraction();
        }
    };

    /**
     * If return true, activity will show its window when service is start/recovery, otherwise it hides it.
     *
     * @return True to show the window by default
     */
    protected abstract boolean defaultShowWindow();

    /**
     * Get client id.
     *
     * @return Client Id
     */
    protected abstract String clientId();

    /**
     * Call when Mibo API is ready to use
     */
    protected abstract void onApiStart();

    /**
     * Call when Mibo API is recovery
     */
    protected abstract void onApiRecovery();

    protected ApiManager getApiManager() {
        return mApiManager;
    }

    protected ActionPlayer getActionPlayer() {
        return mActionPlayer;
    }

    /**
     * Return Mibo is ready to use or not
     *
     * @return True if the API is ready
     */
    protected boolean isApiReady() {
        if (defaultShowWindow()) {
            // When the window is expected, the API is ready only if the service is up and the
            // surface is on top.
            return mIsServiceReady ? mApiManager.getSurfaceState() : false;
        } else {
            return mIsServiceReady;
        }
    }

    /**
     * When Mibo API is stop. you could stop all processes.
     */
    protected void onApiStop() {
        mActionPlayer.stop();
    }

    /**
     * When Mibo API crash. you could stop all processes.
     */
    protected void onApiCrash() {
        mActionPlayer.stop();
    }

    @Override
    protected void onPanelPullDown() {
        Debug.logD(TAG, "onPanelPullDown");
        mActionPlayer.pause();
    }

    @Override
    protected void onPanelPullUp() {
        Debug.logD(TAG, "onPanelPullUp");
        mActionPlayer.resume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Debug.logD(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // init returns the shared singleton, and only the first initialization's clientId takes
        // effect.
        mApiManager = ApiManager.getInstance().init(this, clientId());
        mActionPlayer = ActionPlayer.getInstance();
    }

    @Override
    protected void onResume() {
        Debug.logD(TAG, "onResume");
        super.onResume();
        // Cleared so the first start report after this resume calls onApiStart again.
        mIsFirstReadyDone = false;
        if (defaultShowWindow()) {
            if (mIsServiceReady) {
                if (!mApiManager.getSurfaceState()) {
                    mApiManager.showWindow(mWindowWithAnimation);
                } else {
                    setApiStatus(STATUS_START);
                }
            }
        } else {
            if (mIsServiceReady) {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_START);
            }
        }
        mApiManager.registerRobotCallback(mRobotEventCallback);
        mApiManager.registerVoiceCallback(mVoiceEventCallback);
        // Each resume reloads the command and voice modules and resets audio parameters through
        // ApiManager.
        getApiManager().reload();
    }

    @Override
    protected void onPause() {
        Debug.logD(TAG, "onPause");
        // Actions are stopped and the window hidden before the callbacks are removed; after that,
        // service events no longer reach this activity while paused.
        mActionPlayer.stop();
        mApiManager.hideWindow(mWindowWithAnimation);
        mApiManager.unregisterRobotCallback(mRobotEventCallback);
        mApiManager.unregisterVoiceCallback(mVoiceEventCallback);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Debug.logD(TAG, "onDestroy");
        // Releases the shared ApiManager singleton and all its managers; the next MiboActivity's
        // onCreate gets and init-s a new instance.
        mApiManager.release();
        super.onDestroy();
    }

    /**
     * Posts to the UI thread so the hooks always run there. STATUS_START is forwarded only once
     * per resume, while stop, crash and recovery are forwarded every time and unknown codes are
     * ignored.
     */
    private void setApiStatus(final int status) {
        Debug.logD(TAG, "setApiStatus: " + status);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case STATUS_START:
                        if (!mIsFirstReadyDone) {
                            mIsFirstReadyDone = true;
                            onApiStart();
                        }
                        break;
                    case STATUS_STOP:
                        onApiStop();
                        break;
                    case STATUS_CRASH:
                        onApiCrash();
                        break;
                    case STATUS_RECOVERY:
                        onApiRecovery();
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
