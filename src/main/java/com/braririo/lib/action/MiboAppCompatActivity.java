/*
 * Binds the ApiManager and ActionPlayer singletons to the activity lifecycle and turns service and
 * window-surface events into four subclass hooks: onApiStart, onApiStop, onApiCrash and
 * onApiRecovery. Service events set mIsServiceReady. If defaultShowWindow is true, the window is
 * shown and the start hook waits for a ready surface; otherwise the window is hidden and start
 * fires at once. Every hook is dispatched on the UI thread through setApiStatus. Callbacks are
 * registered in onResume and removed in onPause, and the action player is paused, resumed or
 * stopped on panel moves, pause, service stop and crash.
 */
package com.braririo.lib.action;

import android.os.Bundle;

import com.braririo.service.agent.RobotEventCallback;
import com.braririo.service.agent.VoiceEventCallback;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.utils.Debug;

public abstract class MiboAppCompatActivity extends BasicAppCompatActivity {
    private static final String TAG = MiboAppCompatActivity.class.getSimpleName();

    private ActionPlayer mActionPlayer;
    private ApiManager mApiManager;

    /**
     * Guards onApiStart so it runs at most once between resumes; onResume clears it.
     */
    private boolean mIsFirstReadyDone = false;
    private boolean mIsServiceReady = false;
    /**
     * Set only when recovery must show the window first, so the following surface-ready event
     * reports recovery instead of start.
     */
    private boolean mIsRecovery = false;
    protected boolean mWindowWithAnimation = false;

    private static final int STATUS_START = 1;
    private static final int STATUS_STOP = 2;
    private static final int STATUS_CRASH = 3;
    private static final int STATUS_RECOVERY = 4;

    protected abstract String clientId();

    protected abstract boolean defaultShowWindow();

    protected abstract void onApiStart();

    protected ApiManager getApiManager() {
        return mApiManager;
    }

    protected ActionPlayer getActionPlayer() {
        return mActionPlayer;
    }

    protected boolean isApiReady() {
        // When the window is expected, the surface must also be ready: a started service whose
        // surface is not created yet gives false.
        return !defaultShowWindow() ? mIsServiceReady : (mIsServiceReady && mApiManager.getSurfaceState());
    }

    protected void onApiStop() {
        mActionPlayer.stop();
    }

    protected void onApiCrash() {
        mActionPlayer.stop();
    }

    protected abstract void onApiRecovery();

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
        mApiManager = ApiManager.getInstance().init(this, clientId());
        mActionPlayer = ActionPlayer.getInstance();
    }

    @Override
    protected void onResume() {
        Debug.logD(TAG, "onResume");
        super.onResume();
        // Cleared before the checks below, so a start from here or from a later service or surface
        // event can call onApiStart again after each resume.
        mIsFirstReadyDone = false;
        if (defaultShowWindow()) {
            // A service already running sends no new onWikiServiceStart, so start is driven here;
            // if the surface is missing, start waits for onWindowSurfaceReady after showWindow.
            if (mIsServiceReady) {
                if (!mApiManager.getSurfaceState())
                    mApiManager.showWindow(mWindowWithAnimation);
                else
                    setApiStatus(STATUS_START);
            }
        } else {
            if (mIsServiceReady) {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_START);
            }
        }
        mApiManager.registerRobotCallback(mRobotEventCallback);
        mApiManager.registerVoiceCallback(mVoiceEventCallback);
        getApiManager().reload();
    }

    @Override
    protected void onPause() {
        Debug.logD(TAG, "onPause");
        // Playback stops and the window is hidden on every pause, so the next onResume has to show
        // the window again when defaultShowWindow is true.
        mActionPlayer.stop();
        mApiManager.hideWindow(mWindowWithAnimation);
        mApiManager.unregisterRobotCallback(mRobotEventCallback);
        mApiManager.unregisterVoiceCallback(mVoiceEventCallback);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Debug.logD(TAG, "onDestroy");
        mApiManager.release();
        super.onDestroy();
    }

    private RobotEventCallback mRobotEventCallback = new RobotEventCallback() {
        @Override
        public void onWikiServiceStart() {
            Debug.logD(TAG, "onWikiServiceStart");
            mIsServiceReady = true;
            if (defaultShowWindow()) {
                if (mApiManager.getSurfaceState())
                    setApiStatus(STATUS_START);
                else
                    mApiManager.showWindow(mWindowWithAnimation);
            } else {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_START);
            }
        }

        @Override
        public void onWikiServiceStop() {
            Debug.logD(TAG, "onWikiServiceStop");
            mIsServiceReady = false;
            setApiStatus(STATUS_STOP);
        }

        @Override
        public void onWindowSurfaceReady() {
            Debug.logD(TAG, "onWindowSurfaceReady()");
            // Both start and recovery may call showWindow, and the flag picks which hook the
            // resulting surface-ready event triggers; it is then cleared, so later surface events
            // count as start.
            if (mIsRecovery) {
                setApiStatus(STATUS_RECOVERY);
            } else {
                setApiStatus(STATUS_START);
            }
            mIsRecovery = false;
        }

        @Override
        public void onTouchEyes(int eyeLR, int type) {
            onUserInteraction();
        }

        @Override
        public void onTouchEvent(int time, int touchPos) {
            onUserInteraction();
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
                    // Recovery is deferred until the surface exists; onWindowSurfaceReady reads
                    // this flag to call onApiRecovery.
                    mIsRecovery = true;
                    mApiManager.showWindow(mWindowWithAnimation);
                }
            } else {
                mApiManager.hideWindow(mWindowWithAnimation);
                setApiStatus(STATUS_RECOVERY);
            }

        }

    };

    private VoiceEventCallback mVoiceEventCallback = new VoiceEventCallback() {
        @Override
        public void onSpeechState(VoiceEventListener.ListenType type, VoiceEventListener.SpeechState state) {
            onUserInteraction();
        }
    };

    private void setApiStatus(final int status) {
        Debug.logD(TAG, "setApiStatus: " + status);
        // The status is final so the Runnable can capture it, and each hook runs on the UI thread
        // whatever thread reported the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (status) {
                    case STATUS_START:
                        // Repeated start events, such as onResume and onWikiServiceStart after the
                        // same resume, reach onApiStart only once.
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
                }
            }
        });
    }
}
