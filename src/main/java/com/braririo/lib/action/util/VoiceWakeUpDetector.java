/*
 * Arms voice wake-up detection for one activity once the robot service reports that it has
 * started. The constructor initializes the API with the client id and subscribes to service start
 * and stop events; a start event marks the service ready and calls start. Start enables wake-up,
 * subscribes to voice events and hooks the application's activity lifecycle. While hooked, pausing
 * the watched activity stops listening, and resuming it re-arms listening if the service is ready.
 * A successful wake-up stops detection before notifying the listener, so detection stays off until
 * start or restart is called again.
 */
package com.braririo.lib.action.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.manager.NuwaRobotManager;
import com.braririo.lib.action.manager.NuwaVoiceManager;
import com.braririo.service.agent.RobotEventCallback;
import com.braririo.service.agent.VoiceEventCallback;

public class VoiceWakeUpDetector {

    private Activity mActivity;
    private VoiceWakeUpListener mVoiceWakeUpListener = null;
    private boolean mIsServiceReady = false;
    private NuwaVoiceManager mNuwaVoiceManager;
    private NuwaRobotManager mNuwaRobotManager;
    /**
     * Errors, and wake-ups while no listener is set, are ignored, and detection keeps running in
     * those cases.
     */
    private VoiceEventCallback mVoiceEventCallback = new VoiceEventCallback() {
        @Override
        public void onWakeup(boolean error, String score, float direction) {
            if (!error && mVoiceWakeUpListener != null) {
                stop();
                mVoiceWakeUpListener.onWakeup();
            }
        }
    };
    private RobotEventCallback mKiwiServiceCallback = new RobotEventCallback() {
        @Override
        public void onWikiServiceStop() {
            // Only clears the ready flag; voice listening and lifecycle hooks set up earlier stay
            // in place.
            mIsServiceReady = false;
        }

        @Override
        public void onWikiServiceStart() {
            mIsServiceReady = true;
            start();
        }
    };

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        // Re-arms only for the activity passed to the constructor, so other activities of the same
        // application resuming have no effect.
        @Override
        public void onActivityResumed(Activity activity) {
            if (isServerReady() && activity == mActivity) {
                mNuwaVoiceManager.startWakeUp(true);
                mNuwaVoiceManager.registerListener(mVoiceEventCallback);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activity == mActivity) {
                mNuwaVoiceManager.stopListen();
                mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public VoiceWakeUpDetector(Activity activity, String clientId) {
        mActivity = activity;
        ApiManager.getInstance().init(mActivity.getApplicationContext(), clientId);
        mNuwaVoiceManager = NuwaVoiceManager.getInstance();
        mNuwaRobotManager = NuwaRobotManager.getInstance();
        mNuwaRobotManager.registerListener(mKiwiServiceCallback);
    }

    /**
     * Drops every subscription and nulls the activity and both managers, so start, stop and
     * restart must not be called afterwards.
     */
    public void release() {
        mNuwaRobotManager.unregisterListener(mKiwiServiceCallback);
        mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        mActivity = null;
        mNuwaVoiceManager = null;
        mNuwaRobotManager = null;
        mIsServiceReady = false;
    }

    public void setListener(VoiceWakeUpListener listener) {
        mVoiceWakeUpListener = listener;
    }

    public boolean isServerReady() {
        return mIsServiceReady;
    }

    /**
     * Returns false and changes nothing until the service start event has set the ready flag.
     */
    public boolean start() {
        boolean result = false;
        if (mIsServiceReady) {
            result = true;
            mNuwaVoiceManager.startWakeUp(true);
            mNuwaVoiceManager.registerListener(mVoiceEventCallback);
            mActivity.getApplication().registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
        return result;
    }

    public void stop() {
        mNuwaVoiceManager.stopListen();
        mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
        mActivity.getApplication().unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    public void restart() {
        stop();
        start();
    }

    public interface VoiceWakeUpListener {
        void onWakeup();
    }
}
