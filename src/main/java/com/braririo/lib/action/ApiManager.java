/*
 * Builds the robot API object once and initializes and releases a fixed set of manager singletons
 * as one unit. Most other methods forward to mNuwaRobotAPI only while it is non-null, so they do
 * nothing before init or after release. Sensor requests are reference-counted per type under a
 * lock, so only the first request and the last stop reach the underlying API. Its own robot
 * callback calls reload() when the service starts or recovers, which resets audio parameters and
 * reloads the command and voice managers. Callers use getInstance().init(...) before anything
 * else, and release() drops the singleton so the next getInstance builds a fresh, uninitialized
 * object.
 */
package com.braririo.lib.action;

import android.content.Context;

import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.MediaPlayerManager;
import com.braririo.lib.action.manager.MusicMediaPlayerManager;
import com.braririo.lib.action.manager.NuwaRobotManager;
import com.braririo.lib.action.manager.NuwaVoiceManager;
import com.braririo.lib.action.manager.SoundEffectPlayer;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.lib.action.manager.VoiceSDKManager;
import com.braririo.lib.action.util.PackageChecker;
import com.braririo.lib.voice.mi.MiJsonParser;
import com.braririo.service.IClientId;
import com.braririo.service.agent.NuwaRobotAPI;
import com.braririo.service.agent.RobotEventCallback;
import com.braririo.service.agent.VoiceEventCallback;
import com.braririo.utils.Debug;

/**
 * Action mode API manager
 */
public class ApiManager {
    private static final String TAG = "ApiManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ApiManager sInstance = null;
    private String mClientId = null;
    private NuwaRobotAPI mNuwaRobotAPI;
    private boolean mIsInit = false;
    /**
     * One reference count per SensorType, indexed by ordinal; the length follows the enum, so a
     * new constant gets its own slot automatically.
     */
    private int[] mSensorStatus = new int[SensorType.values().length];
    /**
     * Guards mSensorStatus so concurrent request and stop calls cannot lose or double an
     * increment.
     */
    private Object mSensorLock = new Object();

    private ApiManager() {
    }

    public static ApiManager getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock keeps two racing threads from each creating one.
        if (sInstance == null) {
            synchronized (ApiManager.class) {
                if (sInstance == null) {
                    sInstance = new ApiManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Init ApiManager
     *
     * @param context  Application context
     * @param clientId Your client ID
     * @return ApiManager instance
     */
    public ApiManager init(Context context, String clientId) {
        // Calls after the first success only return this and ignore the new context and clientId,
        // so a later caller passing a different id still gets the first id.
        if (mIsInit == false) {
            mClientId = clientId;
            // The API and managers keep the application context rather than the calling activity,
            // so these long-lived objects do not hold that activity.
            context = context.getApplicationContext();
            IClientId iClientId = new IClientId(mClientId);
            mNuwaRobotAPI = new NuwaRobotAPI(context, iClientId);
            mIsInit = true;
            ActionPlayer.getInstance().init();
            NuwaRobotManager.getInstance().init(context);
            NuwaVoiceManager.getInstance().init(context);
            MediaPlayerManager.getInstance().init(context);
            MusicMediaPlayerManager.getInstance().init(context);
            SoundEffectPlayer.getInstance().init(context);
            UnivCmdManager.getInstance().init(context);
            VoiceSDKManager.getInstance().init(context);
            // BtnCmdManager gets no init call; obtaining its singleton is all that happens to it
            // here.
            BtnCmdManager.getInstance();
            // Registering the internal callback is what makes reload() run on service start and
            // recovery without any caller asking for it.
            NuwaRobotManager.getInstance().registerListener(mRobotEventCallback);
        }
        return ApiManager.this;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void release() {
        // Clearing sInstance means the next getInstance returns a new ApiManager that must be
        // init-ed again, while this object is left with mIsInit false.
        synchronized (ApiManager.class) {
            sInstance = null;
            mIsInit = false;
            // The callback is removed before the managers are released, so a service event during
            // teardown does not call reload into managers being torn down.
            NuwaRobotManager.getInstance().unregisterListener(mRobotEventCallback);
            ActionPlayer.getInstance().release();
            SoundEffectPlayer.getInstance().release();
            NuwaVoiceManager.getInstance().release();
            NuwaRobotManager.getInstance().release();
            MediaPlayerManager.getInstance().release();
            MusicMediaPlayerManager.getInstance().release();
            BtnCmdManager.getInstance().release();
            VoiceSDKManager.getInstance().release();
            MiJsonParser.release();
            // The null check lets release run before init or a second time without touching a
            // missing API object.
            if (mNuwaRobotAPI != null) {
                mNuwaRobotAPI.release();
            }
            mNuwaRobotAPI = null;
        }
    }

    /**
     * Reload modules
     */
    public ApiManager reload() {
        Debug.logD(TAG, "reload");
        // Without an API object only the audio reset is skipped; the command manager, voice
        // manager and PackageChecker are still reloaded.
        if (getNuwaRobotAPI() != null) {
            getNuwaRobotAPI().resetAudioParameter();
        }
        UnivCmdManager.getInstance().reload();
        NuwaVoiceManager.getInstance().reload();
        PackageChecker.reset();
        return this;
    }

    /**
     * Get NuwaRobotAPI instance
     *
     * @return NuwaRobotAPI
     */
    public NuwaRobotAPI getNuwaRobotAPI() {
        return mNuwaRobotAPI;
    }

    /**
     * Get client ID
     *
     * @return Client ID
     */
    public String getClientId() {
        // Returns a new String equal to the stored id, or null before init.
        return mClientId != null ? new String(mClientId) : null;
    }

    public NuwaRobotManager getNuwaRobotManager() {
        return NuwaRobotManager.getInstance();
    }

    public NuwaVoiceManager getNuwaVoiceManager() {
        return NuwaVoiceManager.getInstance();
    }

    /**
     * Listener registration goes straight to the manager singleton, not through mNuwaRobotAPI, so
     * it does not check mIsInit; the boolean is the manager's own result.
     */
    public boolean registerRobotCallback(RobotEventCallback eventCallback) {
        return NuwaRobotManager.getInstance().registerListener(eventCallback);
    }

    public boolean unregisterRobotCallback(RobotEventCallback eventCallback) {
        return NuwaRobotManager.getInstance().unregisterListener(eventCallback);
    }

    public boolean registerVoiceCallback(VoiceEventCallback eventCallback) {
        return NuwaVoiceManager.getInstance().registerListener(eventCallback);
    }

    public boolean unregisterVoiceCallback(VoiceEventCallback eventCallback) {
        return NuwaVoiceManager.getInstance().unregisterListener(eventCallback);
    }

    /**
     * Get surface state
     *
     * @return True if surface is on the top
     */
    public boolean getSurfaceState() {
        // Reports false when there is no API object, so callers treat an uninitialized manager as
        // having no surface on top.
        return mNuwaRobotAPI == null ? false : mNuwaRobotAPI.getSurfaceState();
    }

    /**
     * Show window
     *
     * @param withAnimation With animation or not
     */
    public void showWindow(boolean withAnimation) {
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.showWindow(withAnimation);
        }
    }

    public void hideWindow(boolean withAnimation) {
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.hideWindow(withAnimation);
        }
    }

    /**
     * Sound source localization and face to that speaker
     */
    public void faceSpeaker() {
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.faceSpeaker();
        }
    }

    /**
     * Request sensor event. This function is reference count base, when sensor status from OFF to ON, the real sensor state will be ON
     *
     * @param type Sensor type
     */
    public void requestSensor(SensorType type) {
        // With no API object the whole call is skipped, including the count, so no count is
        // recorded before init. Only the 0 to 1 transition sends the type's fixed code. Example:
        // two screens request TOUCH, so the count goes 1 then 2 and only the first sends
        // requestSensor; a later stopSensor drops it to 1 and the sensor stays on.
        if (mNuwaRobotAPI != null) {
            synchronized (mSensorLock) {
                int i = type.ordinal();
                mSensorStatus[i]++;
                if (mSensorStatus[i] == 1) {
                    switch (type) {
                        case TOUCH:
                            mNuwaRobotAPI.requestSensor(1);
                            break;
                        case PIR:
                            mNuwaRobotAPI.requestSensor(2);
                            break;
                        case DROP:
                            mNuwaRobotAPI.requestSensor(4);
                            break;
                        case RAW_TOUCH:
                            mNuwaRobotAPI.requestSensor(16);
                            break;
                    }
                }
                Debug.logD(TAG, "requestSensor.type = " + type + ", status = " + mSensorStatus[i]);
            }
        }
    }

    /**
     * Stop sensor event. This function is reference count base, when sensor status from ON to OFF, the real sensor state will be OFF
     *
     * @param type Sensor type
     */
    public void stopSensor(SensorType type) {
        if (mNuwaRobotAPI != null) {
            synchronized (mSensorLock) {
                int i = type.ordinal();
                // A stop with no matching request returns before decrementing, so the count never
                // goes negative and no stop is sent for a sensor that was never requested.
                if (mSensorStatus[i] == 0) {
                    Debug.logD(TAG, "stopSensor.type = " + type + ", status = " + mSensorStatus[i]);
                    return;
                }
                mSensorStatus[i]--;
                // Given the zero guard above, this is reached only when the count falls from 1 to
                // 0, i.e. on the last outstanding stop.
                if (mSensorStatus[i] <= 0) {
                    switch (type) {
                        case TOUCH:
                            mNuwaRobotAPI.stopSensor(1);
                            break;
                        case PIR:
                            mNuwaRobotAPI.stopSensor(2);
                            break;
                        case DROP:
                            mNuwaRobotAPI.stopSensor(4);
                            break;
                        case RAW_TOUCH:
                            mNuwaRobotAPI.stopSensor(16);
                            break;
                    }
                }
                Debug.logD(TAG, "stopSensor.type = " + type + ", status = " + mSensorStatus[i]);
            }
        }
    }

    /**
     * Enable LED
     *
     * @param partType LED part type. This should be the one of the LED type defined in NuwaRobotAPI.
     * @param onOff    0:off, 1:on
     */
    public void enableLed(int partType, int onOff) {
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.enableLed(partType, onOff);
        }
    }

    /**
     * Set LED color
     *
     * @param partType LED part type. This should be the one of the LED type defined in NuwaRobotAPI.
     */
    public void setLedColor(int partType, int intensity, int r, int g, int b) {
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.setLedColor(partType, intensity, r, g, b);
        }
    }

    /**
     * Set LED breath
     *
     * @param partType LED part type. This should be the one of the LED type defined in NuwaRobotAPI.
     * @param timeInterval  the breath interval
     * @param onOffRatio    the breath ratio
     */
    public void enableLedBreath(int partType, int timeInterval, int onOffRatio) {
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.enableLedBreath(partType, timeInterval, onOffRatio);
        }
    }

    /**
     * Move
     */
    public void move(float centimeter) {
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.move(centimeter);
        }
    }

    /**
     * turn
     */
    public void turn(float degree) {
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.turn(degree);
        }
    }

    public void ctlMotor(int motorId, int controlMode, float positionInDegree, float speedInDegreePerSec) {
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.ctlMotor(motorId, controlMode, positionInDegree, speedInDegreePerSec);
        }
    }

    public void motionReset() {
        if (mNuwaRobotAPI != null) {
            mNuwaRobotAPI.motionReset();
        }
    }

    /**
     * Holds a single instance so unregisterListener in release removes the same object that init
     * registered.
     */
    private RobotEventCallback mRobotEventCallback = new RobotEventCallback() {
        @Override
        public void onWikiServiceStart() {
            Debug.logD(TAG, "onWikiServiceStart");
            reload();
        }

        @Override
        public void onWikiServiceRecovery() {
            Debug.logD(TAG, "onWikiServiceRecovery");
            reload();
        }
    };

    /**
     * The ordinal of each constant indexes mSensorStatus; the switch statements map each constant
     * to its code by name.
     */
    public enum SensorType {
        TOUCH, PIR, DROP, RAW_TOUCH
    }
}
