/*
 * Client-side facade for a robot service that turns method calls into string-array commands and
 * turns service events back into callbacks. Each command is posted to a send worker thread and
 * handed to send2Svr. Each service event enters through mUserCallback, moves to a receive worker
 * thread, and is parsed by _internalHandleEvent, which dispatches it in turn to Script callbacks,
 * one-shot notify runnables and two listener slots (extra first, then primary). Blocking helpers
 * register a CountDownLatch under the calling thread's key and wait for the matching completion
 * event. Stop counters keep the stop of a replaced motion or utterance from completing its
 * successor. Drive speed is ramped by ValueAnimators started on the send thread, and direction
 * changes are serialized through a move worker's message queue.
 */
package com.braririo.service.agent;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.app.Application;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.braririo.service.IClientId;
import com.braririo.service.agent.VoiceEventListener.HotwordState;
import com.braririo.service.agent.VoiceEventListener.HotwordType;
import com.braririo.service.agent.VoiceEventListener.ListenType;
import com.braririo.service.agent.VoiceEventListener.ResultType;
import com.braririo.service.agent.VoiceEventListener.SpeakState;
import com.braririo.service.agent.VoiceEventListener.SpeakType;
import com.braririo.service.agent.VoiceEventListener.SpeechState;
import com.braririo.utils.WorkerThread;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Each instance owns three threads: a send worker for outgoing commands and animators, a receive
 * worker that handles service events one at a time, and a move worker that serializes
 * drive-direction changes. The instance is also published through a static reference with a shared
 * count.
 */
public final class NuwaRobotAPI extends BaseAgent {

    /**
     * Serializes forward, backward and stop requests on the move worker, so one speed ramp
     * finishes or is cancelled before the next direction change is handled.
     */
    class MyMoveHandler extends Handler {
        public MyMoveHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Because dispatchMessage itself is overridden, every message is read only by its
            // what, which must be a MOVE ordinal; a value outside 0 to 5 throws, and STOP_TURN,
            // TURN_RIGHT and TURN_LEFT fall through the switch with no effect.
            MOVE m = MOVE.values()[msg.what];
            Log.d("ooxx", "msg:" + m + ", pre:" + mMoveState);
            switch (m) {
                case STOP:
                    // The state becomes STOP before the ramp, so callers checking mMoveState see
                    // the stop at once, while this thread stays blocked for the up-to-2.2-second
                    // deceleration to zero.
                    mMoveState = MOVE.STOP;
                    _stopInAccelerationExSync();
                    break;
                case FORWARD:
                    // A repeated FORWARD is ignored; when the robot is currently going backward,
                    // the speed is first brought to zero synchronously so the motor never jumps
                    // straight from reverse to forward.
                    if (mMoveState != MOVE.FORWARD) {
                        if (mMoveState != MOVE.STOP) {
                            _stopInAccelerationExSync();
                        }
                        mMoveState = MOVE.FORWARD;
                        // With sync set, this blocks the move worker for the 2-second ramp from
                        // 0.01 to 0.1 until onAnimationEnd frees the latch, so later queued
                        // messages wait; _cancelMove in the public Ex methods is what ends the
                        // wait early.
                        moveInSpeed(2000, 0.01f, 0.1f, MOVE.FORWARD, true);
                    }
                    break;
                case BACKWARD:
                    if (mMoveState != MOVE.BACKWARD) {
                        if (mMoveState != MOVE.STOP) {
                            _stopInAccelerationExSync();
                        }
                        mMoveState = MOVE.BACKWARD;
                        // Mirror of the forward case with negative speeds, ramping from -0.01 to
                        // -0.1 over 2 seconds while this thread waits.
                        moveInSpeed(2000, -0.01f, -0.1f, MOVE.BACKWARD, true);
                    }
                    break;
            }
        }
    }

    /**
     * Tells taps from long presses on one touch sensor by timing a press; one instance exists per
     * sensor type 1 to 4, and its delayed messages run on the looper of the handler passed in.
     */
    private class TouchHandler extends Handler {
        /**
         * Wall-clock milliseconds of the latest press and release; timeOfTouchUp is reset to 0 at
         * each press.
         */
        long timeOfTouchDown, timeOfTouchUp;
        boolean mStillPressed;
        int type;

        TouchHandler() {

        }

        /**
         * Takes only the looper of the given handler, so the LONG_PRESS timer fires on that
         * handler's thread while this class keeps its own handleMessage.
         */
        TouchHandler(int type, Handler handler) {
            super(handler.getLooper());
            this.type = type;
        }

        /**
         * Arms a LONG_PRESS message ON_LONG_PRESS_TIMEOUT milliseconds ahead; it reports a long
         * press only if mStillPressed is still true when it is delivered.
         */
        void down() {
            Log.d("xxx_touch", "down");
            mStillPressed = true;
            timeOfTouchUp = 0;
            timeOfTouchDown = System.currentTimeMillis();
            sendEmptyMessageDelayed(LONG_PRESS, ON_LONG_PRESS_TIMEOUT);
        }

        void up() {
            Log.d("xxx_touch", "up");
            mStillPressed = false;
            timeOfTouchUp = System.currentTimeMillis();

            // Worked example with the 1000 ms default: press at 0 and release at 400 gives 400,
            // not above 1000, so it is a tap and the pending LONG_PRESS is removed before it can
            // fire; held 1200 ms, the LONG_PRESS already fired at 1000 while pressed and this
            // branch only logs. A release at exactly 1000 counts as a tap.
            if (timeOfTouchUp - timeOfTouchDown > ON_LONG_PRESS_TIMEOUT) {
                Log.d("xxx_touch", "long press event");
            } else {
                Log.d("xxx_touch", "quick tap event");
                removeMessages(TAP);
                removeMessages(LONG_PRESS);
                // The TAP is handled directly on the calling thread instead of being queued, so
                // listeners get onTap immediately; mStillPressed was cleared above, so the TAP
                // check passes.
                handleMessage(obtainMessage(TAP));
            }
            Log.d("xxx_touch", "\n\n");
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAP:
                    // A TAP only counts once the sensor has been released.
                    if (!mStillPressed) {
                        Log.d("xxx_touch", "onTap:" + type);
                        if (mRobotEventListenerEx != null) {
                            mRobotEventListenerEx.onTap(type);
                        }
                        if (mRobotEventListener0 != null) {
                            mRobotEventListener0.onTap(type);
                        }
                    }
                    break;
                case LONG_PRESS:
                    // A LONG_PRESS delivered from the queue counts only while the press is still
                    // held.
                    if (mStillPressed) {
                        Log.d("xxx_touch", "onLongPress:" + type);
                        if (mRobotEventListenerEx != null) {
                            mRobotEventListenerEx.onLongPress(type);
                        }
                        if (mRobotEventListener0 != null) {
                            mRobotEventListener0.onLongPress(type);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Send worker: every command runnable and every speed animator runs on its looper. Its message
     * handler only logs and defers to WorkerThread.
     */
    private class BkWorker extends WorkerThread {
        public static final int MSGBASE = 2200;

        public BkWorker(String name) {
            super(name);
        }

        @Override
        protected void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage what=" + msg.what);
            super.handleMessage(msg);
            switch (msg.what) {
                default:
                    break;
            }
        }
    }

    /**
     * ValueAnimator tagged with the drive state it produces, plus a one-shot latch that lets the
     * thread which started it wait for its end when _sync is set.
     */
    class MyValueAnimator extends ValueAnimator {
        public boolean _sync;
        public MOVE _state;
        final CountDownLatch cd = new CountDownLatch(1);

        public MyValueAnimator(MOVE state, boolean sync) {
            _sync = sync;
            _state = state;
        }

        /**
         * Returns at once for an asynchronous animator; otherwise it blocks until free is called
         * from onAnimationEnd.
         */
        public void await() throws InterruptedException {
            if (_sync)
                cd.await();
        }

        /**
         * Counting down an already released latch has no effect, so extra end notifications are
         * harmless.
         */
        public void free() {
            if (_sync)
                cd.countDown();
        }
    }

    /**
     * Motion completion runnable that notifyMotionComplete handles apart from the counting path:
     * it runs without mLockNotifyMotion, and it stays installed after running while bHaseNext is
     * true, or is cleared when bHaseNext is false.
     */
    public static abstract class MotionRunable implements Runnable {
        public Object mTag;
        public boolean bHaseNext;

        public MotionRunable(Object obj, boolean hasNext) {
            mTag = obj;
            bHaseNext = hasNext;
        }
    }

    /**
     * Completion runnable carrying the latch that motionPlaySync waits on; it is not a
     * MotionRunable, so notifyMotionComplete runs it on the counted path.
     */
    public static abstract class MotionScpHelper implements Runnable {
        CountDownLatch cdl;
        public boolean bHaseNext;

        public MotionScpHelper(CountDownLatch cd) {
            cdl = cd;
        }
    }

    /**
     * Completion runnable carrying the latch that ttsPlaySync waits on; notifyTTSComplete runs it
     * once and then clears it.
     */
    public static abstract class TtsScpHelper implements Runnable {
        CountDownLatch cdl;
        public boolean bHaseNext;

        public TtsScpHelper(CountDownLatch cd) {
            cdl = cd;
        }
    }

    // Replaces each filiterCN entry with the filiterTW entry at the same index.
    public static class SpeakStringfilter_TW {
        /**
         * Entry i is paired with filiterTW[i], so both arrays must keep the same length and order;
         * some entries are several characters long and match whole sequences.
         */
        public static String[] filiterCN = {"\u651c", "\u5ec8", "\u67cf", "\u89d2", "\u6db2", "\u6bbb", "\u5824",
                "\u9684", "\u633e", "\u66b4\u9732", "\u66dd", "\u6cd5\u570b", "\u8e0f", "\u52dd\u4efb", "\u6492\u5b0c",
                "\u5353", "\u6cca", "\u8499", "\u8840", "\u6252", "\u508d", "\u7bc9", "\u9817", "\u8fb1", "\u5339",
                "\u64c1", "\u831c", "\u4fc4", "\u62b9\u5e03", "\u7247", "\u58d1", "\u8778", "\u6dc6", "\u66ab",
                "\u9175", "\u8cdc", "\u5824", "\u5783", "\u573e", "\u9a5f", "\u8b14", "\u64f7", "\u87c4", "\u548b",
                "\u64be", "\u8cea", "\u5d34", "\u7ddd", "\u6215", "\u9bae", "\u53e3\u5403", "\u7e3e", "\u8e5f",
                "\u8de1", "\u5d4c", "\u6846", "\u671f", "\u5fae", "\u7a81", "\u5e06", "\u85e9", "\u64ca", "\u593e",
                "\u97a0", "\u62c8", "\u5915", "\u6614", "\u60dc", "\u7184", "\u606f", "\u5371", "\u6930", "\u62d9",
                "\u53d4", "\u6dd1", "\u8dcc", "\u5bc2", "\u5be7", "\u99b4", "\u7a76", "\u8e6c", "\u527d", "\u83cc",
                "\u5678", "\u7a74", "\u8b58", "\u4f01", "\u8af7", "\u8e48", "\u507d", "\u6a38", "\u5132", "\u9aee",
                "\u6084", "\u574a", "\u7e1b", "\u6582", "\u77fd", "\u7d9c", "\u59e3", "\u6a94", "\u9ebc",
                "\u6559\u5b78", "\u8457", "\u9192", "\u4e8b\u60c5", "\u62cd\u62cd", "\u5594", "\u4f86", "\u6a21",
                "\u9577\u6309", "\u51f1", "\u62c9", "\u8258", "\u8aaa\u670d", "\u5361", "\u7736", "\u62ec", "\u993e",
                "\u808b", "\u8c41", "\u7576", "\u6a9c", "\u528a", "\u5484", "\u8e31", "\u986b", "\u6328", "\u5df7",
                "\u6688", "\u5dee", "\u62c8", "\u61fe", "\u56e0\u61c9"};
        public static String[] filiterTW = {"\u7199", "\u4e0b", "\u535a", "\u8173", "\u6613", "\u54b3", "\u984c",
                "\u984c", "\u4fe0", "\u8216\u8def", "\u8216", "\u743a\u570b", "\u69bb", "\u8072\u4efb", "\u7051\u5b0c",
                "\u8301", "\u535a", "\u76df", "\u5beb", "\u722c", "\u5e6b", "\u7af9", "\u53f5", "\u5165", "\u6279",
                "\u6c38", "\u6b20", "\u9c77", "\u61e1\u5e03", "\u9a19", "\u8ca8", "\u74dc", "\u6416", "\u7ad9",
                "\u7b11", "\u56db", "\u984c", "\u53fb", "\u8272", "\u594f", "\u8650", "\u7bc0", "\u690d", "\u5247",
                "\u6293", "\u690d", "\u5a01", "\u6c23", "\u7246", "\u5148", "\u53e3\u6025", "\u6a5f", "\u6a5f",
                "\u6a5f", "\u5343", "\u5321", "\u9a0e", "\u7dad", "\u5716", "\u7169", "\u7169", "\u53ca", "\u9830",
                "\u5c40", "\u6cbe", "\u7d30", "\u7fd2", "\u7fd2", "\u7fd2", "\u7fd2", "\u7dad", "\u723a", "\u5353",
                "\u587e", "\u587e", "\u758a", "\u6025", "\u51dd", "\u5de1", "\u5c31", "\u9127", "\u7968", "\u5cfb",
                "\u9813", "\u5ca4", "\u662f", "\u6c23", "\u9cf3", "\u5230", "\u672a", "\u8461", "\u9664", "\u6cd5",
                "\u6572", "\u623f", "\u798f", "\u7df4", "\u7d30", "\u7cbd", "\u8173", "\u9ee8", "\u4e48",
                "\u4ea4\u5b78", "\u7740", "\u64e4", "\u4e8b\u64ce", "\u62cd~\u62cd", "\u54e6", "\u840a", "\u9b54",
                "\u5e38\u6309", "\u6137", "\u5566", "\u9a37", "\u7761\u670d", "\u80e9", "\u5321", "\u522e", "\u516d",
                "\u53fb", "\u8ca8", "\u5679", "\u5feb", "\u5feb", "\u8235", "\u8e31", "\u7ad9", "\u57c3", "\u50cf",
                "\u6c33", "\u63d2", "\u78be", "\u54f2", "\u56e0\u6620"};

        String mTarget;

        public SpeakStringfilter_TW(String target) {
            mTarget = target;
        }

        /**
         * Applies the pairs in array order, each over the whole string produced so far, so text
         * written by an earlier pair can be matched again by a later one. A null text throws on
         * the first replace.
         */
        public static String result(String text) {
            String staticString = text;
            int i = 0;
            while (i < filiterCN.length) {
                staticString = staticString.replace(filiterCN[i], filiterTW[i]);
                i++;
            }

            Log.d(NuwaRobotAPI.TAG, "rns filter string = " + staticString);
            return staticString;
        }
    }

    /**
     * Ordinals double as Message.what values for mMoveHandler, so reordering the constants changes
     * how queued messages are read; STOP is ordinal 0.
     */
    enum MOVE {
        STOP, FORWARD, BACKWARD, STOP_TURN, TURN_RIGHT, TURN_LEFT
    }

    /**
     * Each sensor value is a distinct bit; requestSensor sends it as a decimal string, so
     * SENSOR_PIR goes out as "2" and SENSOR_NONE as "0".
     */
    public static final int SENSOR_TOUCH = 0x01;
    public static final int SENSOR_PIR = 0x02;
    public static final int SENSOR_DROP = 0x04;
    public static final int SENSOR_NONE = 0x00;
    public static final int SENSOR_SYSTEM_ERROR = 0x08;
    public static final int SENSOR_RAW_TOUCH = 0x10;

    public final static int FOLLOW_START = 0X01;
    public final static int FOLLOW_UPDATE = 0X02;
    public final static int FOLLOW_STOP = 0X04;

    private static final int UP = 2;
    /**
     * touchDetector compares the touch value against DOWN only; any other value, UP included, is
     * handled as a release.
     */
    private static final int DOWN = 1;

    public static final int SLAM_ROUTE_MAP = 8;
    public static final int SLAM_GOTO_GO = 9;
    public static final int SLAM_GOTO_STOP = 10;

    /**
     * Message what values used only inside TouchHandler's own queue.
     */
    private static final int TAP = 3;
    private static final int LONG_PRESS = 4;

    public static int ON_TAP_TIMEOUT = 150;
    /**
     * Read both when a press starts, for the delay, and when it ends, for the tap or long-press
     * comparison, so changing it during a press mixes the two values.
     */
    public static int ON_LONG_PRESS_TIMEOUT = 1000;

    static final String TAG = "xxx_KiwiAgent";

    /**
     * Number of completion runnables handed to motionNext that have not yet been consumed;
     * notifyMotionComplete clears mNotifyMotion_ when this reaches zero.
     */
    int mNumOfCallback;
    /**
     * Stops that motionNext sent for a motion being replaced; each one makes the next stop or
     * error event stale, so that event does not complete the new motion.
     */
    int mMotionStopsPending;

    MyMoveHandler mMoveHandler;
    HandlerThread mMoveWorker;
    /**
     * Most recent speed animator; its _state lets stopInAcceleration skip a second stop while a
     * stop ramp is current.
     */
    MyValueAnimator mAnimSpeed;

    /**
     * Filled by parseList on the send thread after each motion list report.
     */
    List<String> mMotionList = new ArrayList<String>();
    Handler mSendAIDLHandler, mReceiveAIDLHandler;
    ActivityResultListener mActivityResultListener;

    BkWorker mSendAIDLWorker;
    HandlerThread mReceiveAIDLWorker;

    /**
     * Set when the service reports active and cleared on idle or crash; buildScript and
     * getSurfaceState refuse to proceed while it is false.
     */
    boolean bInitReady;
    /**
     * Two independent slots: each event goes to the extra listener first, then to the primary one.
     */
    RobotEventListener mRobotEventListener0, mRobotEventListenerEx;
    VoiceEventListener mVoiceEventListener0, mVoiceEventListenerEx;
    /**
     * Static handle to the most recently constructed instance; mRef counts live instances so
     * Script.deinit runs only when the last one is released.
     */
    static NuwaRobotAPI gRobot;
    static int mRef;

    /**
     * Latches keyed by "threadName:threadId" of the thread that will wait on them, letting
     * notifyWaitPools release every blocking call of one thread at once.
     */
    Map<String, ArrayList<CountDownLatch>> mWaitPools = new HashMap<String, ArrayList<CountDownLatch>>();

    /**
     * Time the current motion started, used to log its running time when it stops.
     */
    long mPlayTime;
    Script.TouchCallback mTouchCallback;
    Script.PIRCallback mPIRCallback;

    Script.WakeUpCallback mWakeUpCallback;
    Script.RecognizeCallback mRecognizeCallback;
    Script.MixResultCallback mMixResultCallback;

    Script.MotionCallback mMotionCallback;
    Script.CameraPoseCallback mCameraPoseCallback;
    Script.GrammarBuildCallback mGrammarBuildCallback;

    Script.TtsCallback mTtsCallback;

    /**
     * Notify runnables installed by the blocking helpers; most are cleared after one run, except
     * mNotifyMotion_, which follows the counting and hasNext rules.
     */
    Runnable mNotifyTTS_;
    Runnable mNotifyMotion_;
    Runnable mNotifyCameraPose_;
    Runnable mNotifyWakeUp_;
    Runnable mNotifyRecognize_;
    Runnable mNotifyMixResult_;
    Runnable mNotifyTouchOnce_;
    Runnable mNotifyPIROnce_;
    Runnable mNotifyGrammer_;
    Runnable mNotifyTalk_;
    Runnable mNotifyTts_;

    /**
     * Service lifecycle callbacks: the ready callback runs once, while the crash and recovery
     * callbacks run on every such event.
     */
    Runnable mNotifyServiceReady, mNotifyServiceCrash, mNotifyServiceRecovery;

    /**
     * Last camera pose string from the service, returned by getCameraPoseSync.
     */
    String mPose;
    String mSync_SLAM;
    /**
     * Replies stored by onSyncTalk; the surface state starts as "0", so a timed-out query before
     * any reply reads as not ready.
     */
    String mSync_SURFACE_STATE = "0";

    /**
     * Guards mWaitPools while notifyWaitPools releases latches.
     */
    Object _lock = new Object();
    /**
     * Guards mNotifyMotion_, mNumOfCallback and mMotionStopsPending on the counted and stale
     * paths.
     */
    Object mLockNotifyMotion = new Object();
    boolean bMotionPlaying = false;
    boolean bMotionLoading = false;
    boolean bMotionLoadingOk = false;

    /**
     * Guards bTTSPlaying, mTTSStopsPending and mNotifyTTS_, which ttsNext and onTTSComplete change
     * from different threads.
     */
    Object mLockTTS = new Object();
    boolean bTTSPlaying = false;
    int mTTSStopsPending;

    /**
     * Each of these locks lets only one blocking query of its kind wait at a time, because each
     * query installs a single shared notify runnable.
     */
    Object mLockCameraPose = new Object();
    Object mLockTalk = new Object();
    Object mLockMixmode = new Object();

    /**
     * Entry point for every event from the service; the work is handed straight to the receive
     * worker.
     */
    Callback mUserCallback = new Callback() {
        @Override
        public void handleEvent(final String[] tv, final byte[] data) {
            internalHandleEvent(tv, data);
        }
    };

    /**
     * {@exclude}
     */
    public NuwaRobotAPI(Context context, IClientId mClientId) {
        // The event callback is set before init creates the receive worker; any event arriving in
        // between is dropped because internalHandleEvent finds no receive handler.
        super(context, mClientId);
        setCallback(mUserCallback);
        init();
        gRobot = this;
        mRef++;
    }

    /**
     * {@exclude}
     */
    public NuwaRobotAPI(Context context, IClientId mClientId, String nuwaCloudClientId, String nuwaCloudAppId) {
        // Same as the two-argument constructor, but also attaches the activity lifecycle logger.
        super(context, mClientId, nuwaCloudClientId, nuwaCloudAppId);
        setCallback(mUserCallback);
        init();
        monitorActivityLifecycle();
        gRobot = this;
        mRef++;
    }

    /**
     * Returns version of Nuwa API
     *
     * @return version string
     */
    public static String getVersion() {
        return "1.0.0.34";
    }

    /**
     * {@exclude}
     */
    public static NuwaRobotAPI getInst() {
        // Returns the last instance constructed, or null once the shared count has reached zero.
        return gRobot;
    }

    /**
     * {@exclude}
     */
    public void monitorActivityLifecycle() {
        // Registers only when the application context is an Application; the callbacks only log
        // activity transitions.
        Context appCtx = mCx.getApplicationContext();
        if (appCtx == null) {
            return;
        }

        if (appCtx instanceof Application) {
            ((Application) appCtx).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

                @Override
                public void onActivityStopped(Activity activity) {
                    Log.d(TAG, "hook: onActivityStopped:" + activity.getClass().getSimpleName());
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    Log.d(TAG, "hook: onActivityStarted:" + activity.getClass().getSimpleName());

                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    Log.d(TAG, "hook: onActivitySaveInstanceState:" + activity.getClass().getSimpleName());

                }

                @Override
                public void onActivityResumed(Activity activity) {
                    Log.d(TAG, "hook: onActivityResumed:" + activity.getClass().getSimpleName());

                }

                @Override
                public void onActivityPaused(Activity activity) {
                    Log.d(TAG, "hook: onActivityPaused:" + activity.getClass().getSimpleName());

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Log.d(TAG, "hook: onActivityDestroyed:" + activity.getClass().getSimpleName());

                }

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    Log.d(TAG, "hook: onActivityCreated:" + activity.getClass().getSimpleName());
                }
            });
        }
    }

    /**
     * {@exclude}
     */
    @Override
    public void release() {
        // Threads are stopped before the shared count drops; afterwards mSendAIDLHandler is null,
        // so public command methods must not be called on a released instance.
        Log.d(TAG, "+release");
        super.release();
        releaseHandler();
        deinit();
        Log.d(TAG, "-release");
    }

    synchronized void init() {
        // Runs under the instance monitor, and each worker is created only when missing, so a
        // second call leaves running threads alone and only rebuilds the touch handlers.
        if (mSendAIDLWorker == null) {
            mSendAIDLWorker = new BkWorker("xxx_KiwiAgent_send_worker");
            mSendAIDLWorker.start();

            // Polls every 100 ms until the worker thread returns a handler, blocking the
            // constructing thread until then.
            while ((mSendAIDLHandler = mSendAIDLWorker.getHandler()) == null) {
                Log.d(TAG, "xxx_KiwiAgent_worker wait sleep(100)");
                SystemClock.sleep(100);
            }
        }

        if (mReceiveAIDLWorker == null) {
            mReceiveAIDLWorker = new HandlerThread("xxx_KiwiAgent_receive_worker");
            mReceiveAIDLWorker.start();
            // HandlerThread.getLooper blocks until the thread's looper exists, so no polling is
            // needed here.
            mReceiveAIDLHandler = new Handler(mReceiveAIDLWorker.getLooper());
        }

        if (mMoveWorker == null) {
            mMoveWorker = new HandlerThread("xxx_KiwiAgent_move_worker");
            mMoveWorker.start();
            mMoveHandler = new MyMoveHandler(mMoveWorker.getLooper());
        }

        // Touch timers share the move worker's looper; a long drive ramp blocking that thread
        // delays long-press detection.
        mTouchHandler1 = new TouchHandler(1, mMoveHandler);
        mTouchHandler2 = new TouchHandler(2, mMoveHandler);
        mTouchHandler3 = new TouchHandler(3, mMoveHandler);
        mTouchHandler4 = new TouchHandler(4, mMoveHandler);
    }

    synchronized void deinit() {
        // With two live instances mRef goes 2 to 1 on the first release and keeps Script alive;
        // the second release brings it to 0, deinitializes Script and clears the static handle.
        mRef--;
        if (mRef == 0) {
            Script.deinit();
            gRobot = null;
        }
    }

    /**
     * Stops each worker at most once; the fields are nulled so a repeated call does nothing.
     */
    void releaseHandler() {
        if (mSendAIDLWorker != null) {
            mSendAIDLWorker.exit();
            mSendAIDLWorker = null;
            mSendAIDLHandler = null;
        }

        if (mReceiveAIDLWorker != null) {
            mReceiveAIDLWorker.quit();
            mReceiveAIDLWorker.interrupt();

            // Pending events are dropped, and nulling the handler makes internalHandleEvent
            // discard any that arrive later.
            mReceiveAIDLHandler.removeCallbacksAndMessages(null);
            mReceiveAIDLWorker = null;
            mReceiveAIDLHandler = null;
        }

        if (mMoveWorker != null) {
            mMoveWorker.quit();
            mMoveWorker.interrupt();

            mMoveHandler.removeCallbacksAndMessages(null);
            mMoveWorker = null;
            mMoveHandler = null;
        }
    }

    /**
     * Releases and removes every latch registered by the thread whose key is given, unblocking all
     * of that thread's waiting calls; an unknown key does nothing.
     */
    void notifyWaitPools(String key) {
        synchronized (_lock) {
            Log.d("xxx_CDL", "notifyPools:" + key);
            if (mWaitPools.containsKey(key)) {
                ArrayList<CountDownLatch> wts = mWaitPools.get(key);
                for (Iterator<CountDownLatch> it = wts.iterator(); it.hasNext(); ) {
                    CountDownLatch cdl = it.next();
                    Log.d("xxx_CDL", "countDown >>> " + cdl);
                    cdl.countDown();
                    it.remove();
                }
            }
        }
    }

    /**
     * Drops latches already counted down for one thread key; latches still pending stay. It runs
     * without taking _lock.
     */
    void cleanUnusedWaitPools(String key) {
        Log.d("xxx_CDL", "cleanUnusedWaitPools:" + key);
        if (mWaitPools.containsKey(key)) {
            ArrayList<CountDownLatch> wts = mWaitPools.get(key);
            for (Iterator<CountDownLatch> it = wts.iterator(); it.hasNext(); ) {
                CountDownLatch cdl = it.next();
                Log.d("xxx_CDL", "cdl >>> " + cdl);
                if (cdl.getCount() == 0) {
                    it.remove();
                }
            }
        }
    }

    void addCDL(CountDownLatch cdl) {
        // Builds a key like "main:1"; notifyWaitPools must receive the same name-and-id string to
        // release this latch.
        String key = Thread.currentThread().getName() + ":" + Thread.currentThread().getId();
        Log.d("xxx_CDL", "addCDL:" + cdl + " in \"" + key + "\"");
        if (mWaitPools.containsKey(key)) {
            ArrayList<CountDownLatch> wts = mWaitPools.get(key);
            wts.add(cdl);
        } else {
            ArrayList<CountDownLatch> wts = new ArrayList<CountDownLatch>();
            wts.add(cdl);
            mWaitPools.put(key, wts);
        }
    }

    public boolean inUIthread() {
        // Compares against the main looper's thread.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public boolean isKiWiServiceReady() {
        return bInitReady;
    }

    /**
     * When the service is already up, the callback runs soon on the send worker; otherwise it is
     * stored until the next active event. Only one stored callback is kept, so a later call
     * replaces an earlier one, and null is ignored.
     */
    public void notifyKiWiServiceReady(Runnable cb) {
        if (cb != null) {
            if (bInitReady) {
                mSendAIDLHandler.post(cb);
            } else {
                mNotifyServiceReady = cb;
            }
        }
    }

    /**
     * Stored callback runs on every crash and is never cleared; null leaves the current one in
     * place.
     */
    public void notifyKiWiServiceCrash(Runnable cb) {
        if (cb != null) {
            mNotifyServiceCrash = cb;
        }
    }

    public void notifyKiWiServiceRecovery(Runnable cb) {
        if (cb != null) {
            mNotifyServiceRecovery = cb;
        }
    }

    public RobotEventListener registerRobotEventListener(RobotEventListener listener) {
        // Swaps in the new listener and hands back the previous one; passing null turns the
        // primary robot slot off.
        RobotEventListener old = mRobotEventListener0;
        mRobotEventListener0 = listener;
        return old;
    }

    public VoiceEventListener registerVoiceEventListener(VoiceEventListener listener) {
        VoiceEventListener old = mVoiceEventListener0;
        mVoiceEventListener0 = listener;
        return old;
    }

    public RobotEventListener extraRobotEventListener(RobotEventListener exlistener) {
        // Separate slot notified before the primary listener on each robot event; it returns the
        // listener it replaces.
        RobotEventListener old = mRobotEventListenerEx;
        mRobotEventListenerEx = exlistener;
        return old;
    }

    public VoiceEventListener extraVoiceEventListener(VoiceEventListener exlistener) {
        VoiceEventListener old = mVoiceEventListenerEx;
        mVoiceEventListenerEx = exlistener;
        return old;
    }

    /**
     * Receives activity results that send2User forwards from the base agent.
     */
    void registerActivityResultListener(ActivityResultListener listener) {
        mActivityResultListener = listener;
    }

    /**
     * Forwards results of startActivity requests; when no listener is registered they are dropped.
     */
    @Override
    protected void send2User(int requestCode, int resultCode, Intent data) {
        if (mActivityResultListener != null) {
            mActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void internalHandleEvent(final String[] tv, final byte[] data) {
        // After release the receive handler is null and events are discarded here.
        if (mReceiveAIDLHandler == null) {
            Log.d(TAG, "App had call release()!!!");
            return;
        }

        // Hopping to the receive worker keeps event handling ordered and single-threaded, and any
        // Throwable from a malformed event is logged instead of reaching the service callback.
        mReceiveAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    _internalHandleEvent(tv, data);
                } catch (Throwable ex) {
                    ex.printStackTrace();
                    Log.d(TAG, ex.getMessage());
                }
            }
        });
    }

    /**
     * tv[0] names the subsystem, tv[1] the event and later entries its arguments. A missing entry
     * or an unparsable number throws, and internalHandleEvent catches it, so that event is
     * skipped.
     */
    private void _internalHandleEvent(final String[] tv, byte[] data) {
        Log.d(TAG, "internalHandleEvent:" + Arrays.toString(tv));

        if (tv[0].equals("service")) {
            if (tv[1].equals("active")) {
                // The motion list is requested on each active report, before ready waiters and
                // listeners run.
                requestMoitonList();
                onWikiServiceStart();
            } else if (tv[1].equals("idle")) {
                onWikiServiceStop();
            }
        } else if (tv[0].equals("motion")) {
            // Motion events without a name entry pass an empty string on.
            final String motion = (tv.length >= 3) ? tv[2] : "";

            if (tv[1].equals("motion_complete")) {
                onCompleteOfMotionPlay(motion);
            } else if (tv[1].equals("motion_playback")) {
                onPlayBackOfMotionPlay(motion);
            } else if (tv[1].equals("motion_error")) {
                onErrorOfMotionPlay(9999, motion);
            } else if (tv[1].equals("motion_list")) {
                parseList((tv.length >= 3) ? tv[2] : null);
            } else if (tv[1].equals("play_start")) {
                onStartOfMotionPlay(motion);
            } else if (tv[1].equals("play_stop")) {
                onStopOfMotionPlay(motion);
            } else if (tv[1].equals("play_pause")) {
                onPauseOfMotionPlay(motion);
            } else if (tv[1].equals("motion_camera_take_one")) {
                onCameraOfMotionPlay(motion, (tv.length >= 4) ? tv[3] : "");
            } else if (tv[1].equals("motion_prepare_state_ok")) {
                // The duration arrives in tv[3]; without it, the event throws and is skipped.
                float duration = Float.valueOf(tv[3]);
                onPrepareMotion(false, motion, duration);
            } else if (tv[1].equals("motion_prepare_state_fail")) {
                onPrepareMotion(true, motion, 0f);
            } else if (tv[1].equals("motion_playback_error")) {
                // This error goes to the single-argument handler, which only informs listeners and
                // leaves the stale-stop bookkeeping alone.
                int errorcode = Integer.valueOf(tv[3]);
                onErrorOfMotionPlay(errorcode);
            }
        } else if (tv[0].equals("audioG2") || tv[0].equals("audio")) {
            if (tv[1].equals("audio_recognize_result")) {
                // Any status other than the ok string is reported as an error with a null result
                // type.
                if (tv[2].equals("audio_recognize_result_ok")) {
                    final String speech2Txt = tv[3];
                    Log.d(TAG, "(語意理解):" + speech2Txt);
                    onSpeechRecognizeComplete(false, VoiceEventListener.ResultType.RECOGNIZE, speech2Txt);
                } else {
                    final String speech2Recognize = tv[3];
                    Log.d(TAG, "(語意理解):" + speech2Recognize);
                    onSpeechRecognizeComplete(true, null, speech2Recognize);
                }
            } else if (tv[1].equals("audio_mix_understand_result")) {
                if (tv[2].equals("audio_mix_understand_cloud_result_ok")) {
                    String json = tv[3];
                    Log.d(TAG, "mix (cloud):" + json);
                    onMixUnderstandComplete(false, VoiceEventListener.ResultType.UNDERSTAND, json);
                } else if (tv[2].equals("audio_mix_understand_local_result_ok")) {
                    String json = tv[3];
                    Log.d(TAG, "mix (local):" + json);
                    onMixUnderstandComplete(false, VoiceEventListener.ResultType.LOCAL_COMMAND, json);
                } else {
                    String json = tv[3];
                    Log.d(TAG, "mix (fail):" + json);
                    onMixUnderstandComplete(true, VoiceEventListener.ResultType.NONE, json);
                }
            } else if (tv[1].equals("audio_local_command_result")) {
                if (tv[2].equals("audio_local_command_result_ok")) {
                    String json = tv[3];
                    Log.d(TAG, "local:" + json);
                    onMixUnderstandComplete(false, VoiceEventListener.ResultType.LOCAL_COMMAND, json);
                } else {
                    String json = tv[3];
                    Log.d(TAG, "local (fail):" + json);
                    onMixUnderstandComplete(true, VoiceEventListener.ResultType.NONE, json);
                }
            } else if (tv[1].equals("audio_wakeup_result")) {
                // tv[3] holds the score and tv[4] the direction; a status other than ok or fail is
                // parsed but not reported.
                String score = tv[3];
                float direction = Float.valueOf(tv[4]);
                if (tv[2].equals("audio_wakeup_result_ok")) {
                    onWakeup(false, score, direction);
                } else if (tv[2].equals("audio_wakeup_result_fail")) {
                    onWakeup(true, score, direction);
                }
            } else if (tv[1].equals("audio_speech_result")) {
                if (tv[2].equals("audio_speech_result_ok")) {
                    final String speech2Txt = tv[3];
                    Log.d(TAG, "(語音轉文字):" + speech2Txt);
                    onSpeech2TextComplete(false, speech2Txt);
                } else if (tv[2].equals("audio_speech_result_fail")) {
                    String error = "error";
                    if (tv.length >= 4) {
                        error = tv[3];
                    }
                    onSpeech2TextComplete(true, error);
                }
            } else if (tv[1].equals("audio_speech_asr_status")) {
                final String type = tv[2];
                // An unrecognized listen type stays NONE, and an unrecognized state in tv[3] is
                // not reported.
                ListenType lt = ListenType.NONE;
                if (type.equals("asr_listen_type_none")) {
                    lt = ListenType.NONE;
                } else if (type.equals("asr_listen_type_wakeup")) {
                    lt = ListenType.WAKE_UP;
                } else if (type.equals("asr_listen_type_understand")) {
                    lt = ListenType.UNDERSTAND;
                } else if (type.equals("asr_listen_type_recognize")) {
                    lt = ListenType.RECOGNIZE;
                } else if (type.equals("asr_listen_type_localcommand")) {
                    lt = ListenType.LOCAL_COMMAND;
                } else if (type.equals("asr_listen_type_mix")) {
                    lt = ListenType.MIX;
                }

                if (tv[3].equals("asr_state_begin_of_speech")) {
                    onSpeechState(lt, SpeechState.BEGIN_OF_SPEECH);
                } else if (tv[3].equals("asr_state_end_of_speech")) {
                    onSpeechState(lt, SpeechState.END_OF_SPEECH);
                } else if (tv[3].equals("asr_state_none")) {
                    onSpeechState(lt, SpeechState.NONE);
                } else if (tv[3].equals("asr_state_start")) {
                    onSpeechState(lt, SpeechState.START);
                }
            } else if (tv[1].equals("audio_asr_volume_change")) {
                // tv[2] is a ListenType ordinal; a value out of range throws and the event is
                // skipped.
                onListenVolumeChanged(ListenType.values()[Integer.valueOf(tv[2])], Integer.valueOf(tv[3]));
            } else if (tv[1].equals("audio_hotword")) {
                // An unrecognized hotword type in tv[3] is reported as WAKEUP; tv[4] carries the
                // payload string.
                HotwordType type = HotwordType.WAKEUP;
                if (tv[3].equals("WAKEUP")) {
                    type = HotwordType.WAKEUP;
                } else if (tv[3].equals("LOCALCMD")) {
                    type = HotwordType.LOCALCOMMAND;
                } else if (tv[3].equals("ASR")) {
                    type = HotwordType.ASR;
                } else if (tv[3].equals("NLP")) {
                    type = HotwordType.NLP;
                }

                if (tv[2].equals("audio_hotword_state_sleep")) {
                    onHotwordChange(HotwordState.SLEEP, type, tv[4]);
                } else if (tv[2].equals("audio_hotword_state_wakeup")) {
                    onHotwordChange(HotwordState.WAKEUP, type, tv[4]);
                } else if (tv[2].equals("audio_hotword_state_listen")) {
                    onHotwordChange(HotwordState.LISTEN, type, tv[4]);
                } else if (tv[2].equals("audio_hotword_state_thinking")) {
                    onHotwordChange(HotwordState.THINKING, type, tv[4]);
                }
            }
        } else if (tv[0].equals("tts")) {
            if (tv[1].equals("tts_complete")) {
                // Any status other than tts_complete_ok counts as a failed utterance.
                if (tv[2].equals("tts_complete_ok")) {
                    Log.d(TAG, "TTS: 說話完畢");
                    onTTSComplete(false);
                } else {
                    Log.d(TAG, "TTS: 有問題，沒有說話");
                    onTTSComplete(true);
                }
            } else if (tv[1].equals("tts_rs_speak_status")) {
                String type = tv[2];
                SpeakType st = SpeakType.NONE;
                if (type.equals("tts_rs_type_none")) {
                    st = SpeakType.NONE;
                } else if (type.equals("tts_rs_type_normal")) {
                    st = SpeakType.NORMAL;
                }

                if (tv[3].equals("tts_rs_state_none")) {
                    onSpeakState(st, SpeakState.NONE);
                } else if (tv[3].equals("tts_rs_state_start")) {
                    onSpeakState(st, SpeakState.START);
                } else if (tv[3].equals("tts_rs_state_pause")) {
                    onSpeakState(st, SpeakState.PAUSE);
                } else if (tv[3].equals("tts_rs_state_speaking")) {
                    onSpeakState(st, SpeakState.SPEAKING);
                }
            }
        } else if (tv[0].equals("robot")) {
            if (tv[1].equals("onTouchEvent")) {
                // Parse errors are caught here as well, so a bad touch event is logged without
                // reaching the outer handler.
                try {
                    int type = Integer.parseInt(tv[2]);
                    int touch = Integer.parseInt(tv[3]);
                    onTouchEvent(type, touch);

                    // Raw touch listeners hear the event before tap and long-press timing is
                    // applied.
                    touchDetector(type, touch);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.getMessage());
                }
            } else if (tv[1].equals("value_getCameraPose")) {
                onGetCameraPose(tv[2]);
            } else if (tv[1].equals("onPirEvent")) {
                // The PIR event is handled only with exactly three entries, and the drop and motor
                // events below only with exactly four; other lengths are ignored.
                if (tv.length == 3) {
                    int type = Integer.valueOf(tv[2]);
                    onPIREvent(type);
                }
            } else if (tv[1].equals("onDropSensorEvent")) {
                if (tv.length == 4) {
                    int type = Integer.valueOf(tv[2]);
                    onDropSensorEvent(type);
                }
            } else if (tv[1].equals("onMotorErrorEvent")) {
                if (tv.length == 4) {
                    int id = Integer.valueOf(tv[2]);
                    int statuscode = Integer.valueOf(tv[3]);
                    onMotorErrorEvent(id, statuscode);
                }
            }
        } else if (tv[0].equals("grammar")) {
            if (tv[1].equals("grammar_add_finish")) {
                onGrammarStatue(false, "ok");
            } else if (tv[1].equals("grammar_add_fail")) {
                onGrammarStatue(true, tv[2]);
            }
        } else if (tv[0].equals("kiwi_sync_cmd")) {
            // tv[1] names the query type and tv[2] carries the reply that a waiting syncTalk
            // reads.
            onSyncTalk(tv[1], tv[2]);
        } else if (tv[0].equals("window")) {
            if (tv[1].equals("window_surface_ready")) {
                onWindowChange(true);
            } else if (tv[1].equals("window_surface_destroy")) {
                onWindowChange(false);
            } else if (tv[1].equals("window_eye_left_touch")) {
                // The left eye is reported as id 1 and the right eye as id 2, with the touch type
                // from tv[2].
                onTouchEyes(1, Integer.valueOf(tv[2]));
            } else if (tv[1].equals("window_eye_right_touch")) {
                onTouchEyes(2, Integer.valueOf(tv[2]));
            } else if (tv[1].equals("window_raw_touch")) {
                onRawTouch(Integer.valueOf(tv[2]), Integer.valueOf(tv[3]), Integer.valueOf(tv[4]));
            }

        } else if (tv[0].equals("control_kiwi")) {
            if (tv[1].equals("sound_from_where_result")) {
                // The direction arrives as a float string in tv[2].
                float dir = Float.valueOf(tv[2]);
                onFaceSpeaker(dir);
            } else if (tv[1].equals("kiwi_back_to_position_result")) {
                // A completed return to position is reported as action 99 with status 1.
                onActionEvent(99, 1);
            }
        }
    }

    void onActionEvent(int action, int statuscode) {
        // Listener fan-out: each robot and voice event reaches the extra listener first, then the
        // primary one, and either may be null.
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onActionEvent(action, statuscode);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onActionEvent(action, statuscode);
        }
    }

    /**
     * {@exclude}
     */
    void onTouchEyes(int id, int type) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onTouchEyes(id, type);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onTouchEyes(id, type);
        }
    }

    /**
     * {@exclude}
     */
    void onRawTouch(int type, int x, int y) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onRawTouch(type, x, y);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onRawTouch(type, x, y);
        }
    }

    void onFaceSpeaker(float direction) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onFaceSpeaker(direction);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onFaceSpeaker(direction);
        }
    }

    void onWindowChange(boolean ready) {
        if (mRobotEventListenerEx != null) {
            if (ready) {
                mRobotEventListenerEx.onWindowSurfaceReady();
            } else {
                mRobotEventListenerEx.onWindowSurfaceDestroy();
            }
        }

        if (mRobotEventListener0 != null) {
            if (ready) {
                mRobotEventListener0.onWindowSurfaceReady();
            } else {
                mRobotEventListener0.onWindowSurfaceDestroy();
            }
        }
    }

    /**
     * A reply is stored and the waiter released only while a syncTalk is waiting; otherwise the
     * reply is discarded.
     */
    void onSyncTalk(final String type, String resp) {
        if (mNotifyTalk_ != null) {
            if (type.equals("sync_type_slam_talk")) {
                mSync_SLAM = resp;
            } else if (type.equals("sync_type_surface_state")) {
                mSync_SURFACE_STATE = resp;
            }
            mNotifyTalk_.run();
        }
    }

    String getSyncResult(final String type) {
        // An unrecognized type yields the string "none"; a SLAM query that never got a reply
        // yields null.
        return (type.equals("sync_type_slam_talk")) ? mSync_SLAM : ((type.equals("sync_type_surface_state")) ? mSync_SURFACE_STATE : "none");
    }

    void onSpeakState(final SpeakType type, final SpeakState state) {
        // The TTS callback hears onBeginOfSpeech on each SPEAKING state, so it can run more than
        // once per utterance.
        if (mTtsCallback != null) {
            if (state == SpeakState.SPEAKING) {
                mTtsCallback.onBeginOfSpeech();
            }
        }

        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeakState(type, state);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeakState(type, state);
        }
    }

    void onPIREvent(int type) {
        // Order matters: the continuous callback runs first, then the one-shot runnable clears
        // mPIRCallback and releases pirOnce's waiter, and only then do listeners hear the event.
        if (mPIRCallback != null) {
            mPIRCallback.onPIR(type);
        }

        if (mNotifyPIROnce_ != null) {
            mNotifyPIROnce_.run();
            mNotifyPIROnce_ = null;
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onPIREvent(type);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPIREvent(type);
        }
    }

    void onDropSensorEvent(int value) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onDropSensorEvent(value);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onDropSensorEvent(value);
        }
    }

    void onMotorErrorEvent(int id, int statuscode) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onMotorErrorEvent(id, statuscode);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onMotorErrorEvent(id, statuscode);
        }
    }

    void onTouchEvent(int type, int touch) {
        // Same order as the PIR event: continuous callback, then the one-shot runnable that clears
        // it and releases touchOnce, then listeners.
        if (mTouchCallback != null) {
            mTouchCallback.onTouch(type, touch);
        }

        if (mNotifyTouchOnce_ != null) {
            mNotifyTouchOnce_.run();
            mNotifyTouchOnce_ = null;
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onTouchEvent(type, touch);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onTouchEvent(type, touch);
        }
    }

    TouchHandler mTouchHandler1, mTouchHandler2, mTouchHandler3, mTouchHandler4;

    /**
     * Types 1 to 4 each have their own TouchHandler; any other type gets no tap or long-press
     * detection.
     */
    void touchDetector(int type, int touch) {
        switch (type) {
            case 1:
                if (touch == DOWN) {
                    mTouchHandler1.down();
                } else {
                    mTouchHandler1.up();
                }
                break;
            case 2:
                if (touch == DOWN) {
                    mTouchHandler2.down();
                } else {
                    mTouchHandler2.up();
                }
                break;
            case 3:
                if (touch == DOWN) {
                    mTouchHandler3.down();
                } else {
                    mTouchHandler3.up();
                }
                break;
            case 4:
                if (touch == DOWN) {
                    mTouchHandler4.down();
                } else {
                    mTouchHandler4.up();
                }
                break;
            default:
                break;
        }
    }

    void onGrammarStatue(boolean isError, String info) {
        // The Script callback and buildGrammarSync's waiter are served before listeners.
        notifyBuildGrammarComplete(isError, info);

        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onGrammarState(isError, info);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onGrammarState(isError, info);
        }
    }

    /**
     * {@exclude}
     */
    public String getCameraPoseSync() {
        // Installs a one-shot runnable, sends the request, and waits up to 3 seconds for
        // onGetCameraPose to store the pose and run it.
        synchronized (mLockCameraPose) {
            Log.d(TAG, "+getCameraPoseSync");
            final CountDownLatch ct = new CountDownLatch(1);
            setListenerOfCameraPose(new Runnable() {
                @Override
                public void run() {
                    mNotifyCameraPose_ = null;
                    ct.countDown();
                }
            });

            getCameraPoseAsync();
            try {
                // The await result is not checked: after a timeout this returns whatever mPose
                // held before, which may be a stale pose or null, and the runnable stays installed
                // until the next pose arrives.
                ct.await(3, TimeUnit.SECONDS);
            } catch (Exception e) {
                e.printStackTrace();
                mPose = null;
                Log.e(TAG, "error! " + e.getMessage());
            }
            Log.d(TAG, "-getCameraPoseSync");
            return mPose;
        }
    }

    /**
     * {@exclude}
     */
    public String syncTalk(final String type, final String content) {
        // Serializes queries because mNotifyTalk_ holds one waiter; the reply is matched by type
        // through onSyncTalk and getSyncResult.
        synchronized (mLockTalk) {
            Log.d(TAG, "+syncTalk:" + type + ":" + content);
            String ret = "";
            final CountDownLatch ct = new CountDownLatch(1);
            mNotifyTalk_ = new Runnable() {
                @Override
                public void run() {
                    mNotifyTalk_ = null;
                    ct.countDown();
                }
            };

            syncTalkAsync(type, content);
            try {
                // A reply must arrive on the receive worker, so calling this from that thread
                // always times out; getSurfaceState switches to send2SvrSync there for this
                // reason.
                boolean noExpir = ct.await(3, TimeUnit.SECONDS);
                if (!noExpir) {
                    Log.d(TAG, "syncTalk expired!!!");
                    Log.d(TAG, "syncTalk expired!!!");
                    Log.d(TAG, "syncTalk expired!!!");
                }
                // Read even after expiry, so a timed-out query returns the previous reply of that
                // type or its initial value.
                ret = getSyncResult(type);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "error! " + e.getMessage());
            }
            Log.d(TAG, "-syncTalk:" + type + ":" + ret);
            return ret;
        }
    }

    private void setListenerOfCameraPose(Runnable cb) {
        mNotifyCameraPose_ = cb;
    }

    private void onGetCameraPose(String def) {
        Log.e(TAG, "onGetCameraPose(): listener:" + mNotifyCameraPose_);
        // The pose is stored before the runnable runs, so the waiting getCameraPoseSync reads the
        // new value once released.
        mPose = def;
        if (mNotifyCameraPose_ != null) {
            mNotifyCameraPose_.run();
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onGetCameraPose(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onGetCameraPose(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);
        }
    }

    private void onWikiServiceStart() {
        // Ready is marked before the stored callback runs, so code inside it sees
        // isKiWiServiceReady return true; the callback then runs only once.
        bInitReady = true;
        if (mNotifyServiceReady != null) {
            mNotifyServiceReady.run();
            mNotifyServiceReady = null;
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onWikiServiceStart();
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onWikiServiceStart();
        }
    }

    private void onWikiServiceStop() {
        bInitReady = false;

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onWikiServiceStop();
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onWikiServiceStop();
        }
    }

    /**
     * Sets both loading flags true on success and both false on failure; motionPlay() checks the
     * pair.
     */
    private void onPrepareMotion(boolean isError, String motion, float duration) {
        Log.d(TAG, "onPrepareMotion:" + !isError + ", motion:" + motion + ", duration:" + duration);

        if (isError) {
            bMotionLoading = false;
            bMotionLoadingOk = false;
        } else {
            bMotionLoading = true;
            bMotionLoadingOk = true;
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onPrepareMotion(isError, motion, duration);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPrepareMotion(isError, motion, duration);
        }    }

    private void onStartOfMotionPlay(final String motion) {
        // Start time used to log how long the motion ran when it stops.
        mPlayTime = System.currentTimeMillis();
        Log.d(TAG, ">>>");
        Log.d(TAG, ">>>");
        Log.d(TAG, ">>>   " + motion);
        Log.d(TAG, ">>>");
        Log.d(TAG, ">>>");

        if (mMotionCallback != null) {
            mMotionCallback.onPlay(motion);
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onStartOfMotionPlay(motion);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onStartOfMotionPlay(motion);
        }    }

    private void onErrorOfMotionPlay(int error) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onErrorOfMotionPlay(error);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onErrorOfMotionPlay(error);
        }
    }

    private void onCameraOfMotionPlay(final String motion, String value) {
        if (mMotionCallback != null) {
            mMotionCallback.onCamera(motion);
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onCameraOfMotionPlay(motion);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onCameraOfMotionPlay(motion);
        }    }

    private void onPauseOfMotionPlay(final String motion) {
        if (mMotionCallback != null) {
            mMotionCallback.onPause(motion);
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onPauseOfMotionPlay(motion);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPauseOfMotionPlay(motion);
        }
    }

    private void onStopOfMotionPlay(final String motion) {
        // A stale stop belongs to a motion that motionNext replaced. Example: A is playing and
        // motionNext(B) counts one pending stop; stop(A) is consumed as stale and leaves
        // bMotionPlaying and B's callback alone, then stop(B) completes normally.
        boolean stale = takeStaleMotionStop();
        if (!stale) bMotionPlaying = false;

        Log.d(TAG, "<<< " + (System.currentTimeMillis() - mPlayTime));
        Log.d(TAG, "<<<");
        Log.d(TAG, "<<<   " + motion);
        Log.d(TAG, "<<<");
        Log.d(TAG, "<<<");
        if (!stale && mMotionCallback != null) {
            mMotionCallback.onStop(motion);
            mMotionCallback.onComplete(motion);
            // Cleared so the Script motion callback fires for one play only.
            mMotionCallback = null;
        }

        // notify KiwiQueneMotion
        if (!stale) notifyMotionComplete();

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onStopOfMotionPlay(motion);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onStopOfMotionPlay(motion);
        }
    }

    private void onCompleteOfMotionPlay(final String motion) {
        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onCompleteOfMotionPlay(motion);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onCompleteOfMotionPlay(motion);
        }
    }

    private void onPlayBackOfMotionPlay(final String motion) {
        if (mMotionCallback != null) {
            mMotionCallback.onPlayBack(motion);
        }

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onPlayBackOfMotionPlay(motion);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onPlayBackOfMotionPlay(motion);
        }
    }

    private void onErrorOfMotionPlay(int errorcode, final String motion) {
        // Treated like a stop for stale counting: a stale error is swallowed for the callback and
        // queue; otherwise onFail runs and the motion queue advances. Listeners always get code
        // 9999.
        boolean stale = takeStaleMotionStop();
        if (!stale) bMotionPlaying = false;
        Log.d(TAG, "!!!");
        Log.d(TAG, "!!!");
        Log.d(TAG, "!!!   " + motion);
        Log.d(TAG, "!!!");
        Log.d(TAG, "!!!");
        if (!stale && mMotionCallback != null) {
            mMotionCallback.onFail(motion);
            mMotionCallback = null;
        }

        // notify KiwiQueneMotion
        if (!stale) notifyMotionComplete();

        if (mRobotEventListenerEx != null) {
            mRobotEventListenerEx.onErrorOfMotionPlay(9999);
        }

        if (mRobotEventListener0 != null) {
            mRobotEventListener0.onErrorOfMotionPlay(9999);
        }
    }

    private void onTTSComplete(boolean isError) {
        boolean stale = false;
        // Worked example: utterance A plays and ttsNext(B) counts one pending stop; A's completion
        // is consumed as stale and leaves B's runnable in place, then B's completion clears
        // bTTSPlaying and releases it.
        synchronized (mLockTTS) {
            if (mTTSStopsPending > 0) {
                mTTSStopsPending--;
                stale = true;
            } else {
                bTTSPlaying = false;
            }
        }
        if (!stale && mTtsCallback != null) {
            if (isError) {
                mTtsCallback.onFail("TTS error!");
            } else {
                mTtsCallback.onFinishOfSpeech();
            }
            mTtsCallback = null;
        }

        // notify KiwiQueneTTS
        if (!stale) notifyTTSComplete();

        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onTTSComplete(false);
        }

        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onTTSComplete(false);
        }
    }

    private void onSpeechRecognizeComplete(boolean isError, ResultType iFlyResult, String json) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeechRecognizeComplete(isError, iFlyResult, json);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeechRecognizeComplete(isError, iFlyResult, json);
        }
    }

    private void onMixUnderstandComplete(boolean isError, ResultType iFlyResult, String json) {
        // Mix results reach the Script callback and askUser's waiter before listeners.
        notifyMixResultComplete(isError, iFlyResult, json);

        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onMixUnderstandComplete(isError, iFlyResult, json);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onMixUnderstandComplete(isError, iFlyResult, json);
        }
    }

    private void onSpeech2TextComplete(boolean isError, String speech2Txt) {
        // Speech-to-text results release askUser(String, ...) before listeners hear them.
        notifyRecognizeComplete(isError, speech2Txt);

        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeech2TextComplete(isError, speech2Txt);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeech2TextComplete(isError, speech2Txt);
        }
    }

    private void onWakeup(boolean isError, String score, float direction) {
        // Wake-up results serve askWakeUpSync's callback and waiter first.
        notifyWakeUp(isError, score);

        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onWakeup(isError, score, direction);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onWakeup(isError, score, direction);
        }
    }

    private void onListenVolumeChanged(ListenType curType, int volume) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onListenVolumeChanged(curType, volume);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onListenVolumeChanged(curType, volume);
        }
    }

    private void onSpeechState(ListenType type, SpeechState state) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onSpeechState(type, state);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onSpeechState(type, state);
        }
    }

    private void onHotwordChange(HotwordState state, HotwordType type, String json) {
        if (mVoiceEventListenerEx != null) {
            mVoiceEventListenerEx.onHotwordChange(state, type, json);
        }
        if (mVoiceEventListener0 != null) {
            mVoiceEventListener0.onHotwordChange(state, type, json);
        }
    }

    /**
     * Returns null when no instance exists, the service is not ready, or the Script constructor
     * throws, so callers must check the result.
     */
    public static Script buildScript() {
        Script op = null;

        if (NuwaRobotAPI.getInst() == null) {
            Log.e(TAG, "KiwiAgent.getInst() == null");
            Log.e(TAG, "KiwiAgent.getInst() == null");
            Log.e(TAG, "KiwiAgent.getInst() == null");
            return null;
        } else if (!NuwaRobotAPI.getInst().isKiWiServiceReady()) {
            Log.e(TAG, "KiwiAgent is not ready!");
            Log.e(TAG, "KiwiAgent is not ready!");
            Log.e(TAG, "KiwiAgent is not ready!");
            return null;
        } else
            try {
                op = new Script(NuwaRobotAPI.getInst().getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

        return op;
    }

    void clearAllCallback() {
        // Drops only the motion and touch callbacks; other Script callbacks and notify runnables
        // stay.
        Log.d(TAG, "clearAllCallback()");
        mMotionCallback = null;
        mTouchCallback = null;
    }

    void setNotifyMotion(Runnable cb) {
        synchronized (mLockNotifyMotion) {
            mNotifyMotion_ = cb;
        }
    }

    /**
     * Consumes one pending stale stop and returns true, or returns false when none is pending. The
     * count of callbacks is lowered while above 1 because the replaced motion's runnable was
     * overwritten and will never run; at 1 it is left for the live one.
     */
    private boolean takeStaleMotionStop() {
        synchronized (mLockNotifyMotion) {
            if (mMotionStopsPending == 0) return false;
            mMotionStopsPending--;
            if (mNumOfCallback > 1) mNumOfCallback--;
            return true;
        }
    }

    private void notifyMotionComplete() {
        // Example on the counted path: motionNext(A, cbA) sets the count to 1; motionNext(B, cbB)
        // during A sets it to 2 with one stale stop; stop(A) lowers it to 1, and stop(B) runs cbB
        // and reaches 0, clearing the runnable.
        Log.d(TAG, "notifyMotionComplete:" + mNotifyMotion_);
        if (mNotifyMotion_ != null) {
            // A MotionRunable runs outside the lock and leaves the count untouched; it is kept for
            // the next completion only while bHaseNext is true.
            if (mNotifyMotion_ instanceof MotionRunable) {
                MotionRunable r = (MotionRunable) mNotifyMotion_;
                Log.d(TAG, "mTag:" + r.mTag + ", hasNext:" + r.bHaseNext);
                mNotifyMotion_.run();
                if (!r.bHaseNext) {
                    mNotifyMotion_ = null;
                }
            } else {
                synchronized (mLockNotifyMotion) {
                    mNotifyMotion_.run();
                    // The runnable is cleared only when the last counted callback has run.
                    if (--mNumOfCallback == 0) mNotifyMotion_ = null;
                }
            }
        }
    }

    private void notifyTTSComplete() {
        // The runnable runs while mLockTTS is held, so it must not wait on anything that needs
        // that lock.
        synchronized (mLockTTS) {
            Log.d(TAG, "+notifyTTSComplete:" + mNotifyTTS_);
            if (mNotifyTTS_ != null) {
                mNotifyTTS_.run();
                mNotifyTTS_ = null;
            }
            Log.d(TAG, "-notifyTTSComplete:" + mNotifyTTS_);
        }
    }

    private void notifyRecognizeComplete(boolean isError, String speech2Txt) {
        // The callback receives error code 999 on failure, and it and the waiter are cleared so
        // each serves one result.
        if (mRecognizeCallback != null) {
            if (isError) {
                mRecognizeCallback.onFail(999, speech2Txt);
            } else {
                mRecognizeCallback.onResult(speech2Txt);
            }
            mRecognizeCallback = null;
        }

        if (mNotifyRecognize_ != null) {
            mNotifyRecognize_.run();
            mNotifyRecognize_ = null;
        }
    }

    private void notifyMixResultComplete(boolean isError, ResultType type, String speech2Txt) {
        // Runs under mLockMixmode so askUser2 cannot swap in a new callback between delivery and
        // clearing.
        synchronized (mLockMixmode) {
            Log.d(TAG, "notifyMixResultComplete1");
            if (mMixResultCallback != null) {
                if (isError) {
                    mMixResultCallback.onFail(999, speech2Txt);
                } else {
                    mMixResultCallback.onResult(type, speech2Txt);
                }
                mMixResultCallback = null;
            }

            Log.d(TAG, "notifyMixResultComplete2");
            if (mNotifyMixResult_ != null) {
                Log.d(TAG, "notifyMixResultComplete3");
                mNotifyMixResult_.run();
                mNotifyMixResult_ = null;
            }
        }
    }

    private void notifyWakeUp(boolean isError, String json) {
        // Error results reach onFail with code 999; both the callback and the waiter are one-shot.
        if (mWakeUpCallback != null) {
            if (isError) {
                mWakeUpCallback.onFail(999, json);
            } else {
                mWakeUpCallback.onWakeUp(json);
            }
            mWakeUpCallback = null;
        }

        if (mNotifyWakeUp_ != null) {
            mNotifyWakeUp_.run();
            mNotifyWakeUp_ = null;
        }
    }

    private void notifyBuildGrammarComplete(boolean isError, String info) {
        // Success or failure goes to the grammar callback once; then buildGrammarSync's runnable
        // is released and cleared.
        if (mGrammarBuildCallback != null) {
            if (isError) {
                mGrammarBuildCallback.onFail(info);
            } else {
                mGrammarBuildCallback.onSuccess();
            }
            mGrammarBuildCallback = null;
        }

        if (mNotifyGrammer_ != null) {
            mNotifyGrammer_.run();
            mNotifyGrammer_ = null;
        }
    }

    void pir(Script.PIRCallback cb) {
        // Sensor reporting is requested before the callback is set; the callback stays until
        // pirEnd.
        requestSensor(SENSOR_PIR);
        mPIRCallback = cb;
    }

    void pirEnd() {
        mPIRCallback = null;
        requestSensor(SENSOR_NONE);
    }

    void pirOnce(Script.PIRCallback cb) {
        // Blocks the calling thread with no timeout until the next PIR event, or until
        // notifyWaitPools releases it by this thread's key. PIR events are handled on the receive
        // worker, so this must not be called there.
        requestSensor(SENSOR_PIR);

        mPIRCallback = cb;

        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mNotifyPIROnce_ = new Runnable() {
            @Override
            public void run() {
                mPIRCallback = null;
                ct.countDown();
            }
        };
        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }

        // Sensor reporting is switched off after the wait, including after an interrupt.
        requestSensor(SENSOR_NONE);
    }

    void touch(Script.TouchCallback cb) {
        // Like pir but for touch: the callback stays until touchEnd.
        requestSensor(SENSOR_TOUCH);
        mTouchCallback = cb;
    }

    void touchEnd() {
        mTouchCallback = null;
        requestSensor(SENSOR_NONE);
    }

    void touchOnce(Script.TouchCallback cb) {
        // Blocks without a timeout until the next touch event; it has the same receive-thread
        // restriction as pirOnce and switches sensing off afterwards.
        requestSensor(SENSOR_TOUCH);

        mTouchCallback = cb;
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        mNotifyTouchOnce_ = new Runnable() {
            @Override
            public void run() {
                mTouchCallback = null;
                ct.countDown();
            }
        };
        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }

        requestSensor(SENSOR_NONE);
    }

    void buildGrammarSync(String val1, String val2, Script.GrammarBuildCallback cb) {
        // Waits without a timeout for grammar_add_finish or grammar_add_fail; the latch is also
        // registered for release by thread key.
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);

        mGrammarBuildCallback = cb;
        buildGrammarNext(val1, val2, new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        });

        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }
    }

    void buildGrammarNext(String val1, String val2, Runnable cb) {
        // With a null runnable nothing is sent.
        if (cb != null) {
            mNotifyGrammer_ = cb;
            createCrammer(val1, val2);
        }
    }

    void motionNext(String toPlay, Runnable cb) {
        // Plays a motion as the next item of a sequence: the runnable is counted and installed, a
        // motion still playing is stopped without fade-out, and the new one starts without
        // fade-in.
        Log.d(TAG, "+motionNext:" + toPlay + ", bMotionPlaying:" + bMotionPlaying + ", cb:" + cb);
        if (cb != null && (cb instanceof Runnable)) {
            mNumOfCallback++;
        }
        setNotifyMotion(cb);

        // bMotionPlaying is set when a play is requested rather than when the service confirms, so
        // a stop is counted as stale whenever a play was issued and not yet stopped.
        if (bMotionPlaying) {
            synchronized (mLockNotifyMotion) {
                mMotionStopsPending++;
            }
            motionStop(false);
        }

        motionPlay(toPlay, false);

        Log.d(TAG, "-motionNext:" + toPlay);
    }

    void ttsNext(String toPlay, Runnable cb) {
        boolean stopFirst;
        // The runnable is replaced and the stale stop counted under one lock, so onTTSComplete
        // never sees a playing state without the matching pending count.
        synchronized (mLockTTS) {
            Log.d(TAG, "+ttsNext:" + toPlay + ", mNotifyTTS_:" + cb);
            mNotifyTTS_ = cb;
            stopFirst = bTTSPlaying;
            if (stopFirst) {
                mTTSStopsPending++;
            }
        }

        // A running utterance is stopped before the new one starts. The new completion runnable is
        // installed first, but the stop's completion event is skipped and does not release it.
        if (stopFirst) {
            stopTTS();
        }

        startTTS(toPlay);
        Log.d(TAG, "-ttsNext:" + toPlay + ", mNotifyTTS_:" + cb);
    }

    void ttsPlaySync(String tts, Script.TtsCallback cb) {
        // Sets the Script callback, then blocks until the utterance completes.
        mTtsCallback = cb;
        ttsPlaySync(tts);
    }

    void ttsPlayAsync(String tts, Script.TtsCallback cb) {
        // Returns once the command is queued; the callback is served by onTTSComplete, and no
        // waiter is installed.
        mTtsCallback = cb;
        gRobot.startTTS(tts);
    }

    void ttsPlaySync(String tts) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);

        // ttsNext installs the runnable that releases this latch when the utterance completes.
        ttsNext(tts, new TtsScpHelper(ct) {
            @Override
            public void run() {
                Log.d(TAG, "free:" + cdl);
                cdl.countDown();
            }
        });

        try {
            Log.d(TAG, "wait:" + ct);
            // Waits without a timeout, so it must not run on the receive worker, which is where
            // completion events are handled.
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }
    }

    void motionPlaySync(String name, Script.MotionCallback cb) {
        // Sets the Script motion callback, then blocks until the motion stops or fails.
        mMotionCallback = cb;
        motionPlaySync(name);
    }

    void motionPlaySync(String name) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);

        // The helper's latch is released on the counted path of notifyMotionComplete when this
        // motion stops or fails.
        motionNext(name, new MotionScpHelper(ct) {
            @Override
            public void run() {
                Log.d(TAG, "free:" + cdl);
                cdl.countDown();
            }
        });

        try {
            Log.d(TAG, "wait:" + ct);
            // Waits without a timeout, so like the other blocking helpers it must not run on the
            // receive worker.
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }
    }

    void askUser(Script.MixResultCallback cb) {
        Log.d(TAG, "+askUser");

        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        // Mix understanding starts right away without speaking; the wait ends at the next mix or
        // local command result.
        mMixResultCallback = cb;
        mNotifyMixResult_ = new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        };
        startMixUnderstand();
        try {
            Log.d(TAG, "await-" + ct);
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }
        Log.d(TAG, "-askUser");
    }

    void askUser(String ask, Script.RecognizeCallback cb) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);

        mRecognizeCallback = cb;
        mNotifyRecognize_ = new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        };
        // The question is spoken to the end before listening starts, so the reply is not captured
        // over the robot's own voice.
        ttsPlaySync(ask);
        startSpeech2Text(false);

        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }
    }

    void askUser2(String ask, Script.MixResultCallback cb) {
        Log.d(TAG, "+askUser2");

        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);
        // Callback and runnable are set under the same lock notifyMixResultComplete uses, so a
        // result cannot arrive between the two assignments.
        synchronized (mLockMixmode) {
            mMixResultCallback = cb;
            mNotifyMixResult_ = new Runnable() {
                @Override
                public void run() {
                    ct.countDown();
                }
            };
        }
        ttsPlaySync(ask);

        startMixUnderstand();
        try {
            Log.d(TAG, "await-" + ct);
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }
        Log.d(TAG, "-askUser2");
    }

    void askWakeUpSync(Script.WakeUpCallback cb) {
        final CountDownLatch ct = new CountDownLatch(1);
        addCDL(ct);

        mWakeUpCallback = cb;
        mNotifyWakeUp_ = new Runnable() {
            @Override
            public void run() {
                ct.countDown();
            }
        };

        // Requests wake-up without continuing into dialogue, then waits for the wake-up result.
        startWakeUp(true);

        try {
            ct.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.e(TAG, "error! " + e.getMessage());
        }
    }

    void startActivity(final Intent intent, final int requestCode) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The request code travels as an intent extra, and results come back through
                // send2User.
                intent.putExtra("requestCode", requestCode);
                send2Svr(intent);
            }
        });
    }

    /**
     * 叫出桌面机器人影像图层, 以覆盖Home应用程式的显示内容.<br>
     * 机器人呼叫出画面看到的图层不受Home应用程式控制, 因此需要指定是否有呼叫出/消失的动画.<br>
     *
     * @param anim <br>
     *             若为 true, 则有动画.<br>
     *             若为 false, 则没有动画.
     */
    public void showWindow(final boolean anim) {
        Log.d(TAG, "!!! showWindow:" + anim);

        // Returns before the window changes, because the command only runs later on the send
        // worker; hideWindow and lockWindow below behave the same way.
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (anim) {
                    send2Svr(new String[]{"window", "fade_in"}, null, 1);
                } else {
                    send2Svr(new String[]{"window", "on"}, null, 1);
                }
            }
        });
    }

    /**
     * 隐藏桌面机器人影像图层, 以覆盖Home应用程式的显示内容.<br>
     * 机器人呼叫出画面看到的图层不受Home应用程式控制, 因此需要指定是否有呼叫出/消失的动画.<br>
     *
     * @param anim <br>
     *             若为 true, 则有动画.<br>
     *             若为 false, 则没有动画.
     */
    public void hideWindow(final boolean anim) {
        Log.d(TAG, "!!! hideWindow:" + anim);

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (anim) {
                    send2Svr(new String[]{"window", "fade_out"}, null, 1);
                } else {
                    send2Svr(new String[]{"window", "off"}, null, 1);
                }
            }
        });
    }

    /**
     * 锁定或释放桌面机器人影像图层.<br>
     * 机器人呼叫出画面看到的图层不受Home应用程式控制. 当锁定之后, 机器人影像图层不会因为用户操作而嵌入或关闭.
     *
     * @param iflock <br>
     *               若为 true, 则锁定.<br>
     *               若为 false, 则释放.
     */
    public void lockWindow(final boolean iflock) {
        Log.d(TAG, "!!! lockWindow:" + iflock);

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (iflock) {
                    send2Svr(new String[]{"window", "window_lock"}, null, 1);
                } else {
                    send2Svr(new String[]{"window", "window_unlock"}, null, 1);
                }
            }
        });
    }

    /**
     * 上载指定的动作编号, 来准备下次播放.
     *
     * @param name 动作编号.
     * @see #onPrepareMotion(boolean, String, float)
     */
    public void motionPrepare(final String name) {
        // Clears the ready flag until the service reports the prepare outcome through
        // onPrepareMotion.
        bMotionLoading = true;
        bMotionLoadingOk = false;

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_prepare", "motion_name", name}, 1);
            }
        });
    }

    /**
     * 播放已经调用motionPrepare完成的动作编号.
     *
     * @return 如果出现呼叫错误会回覆flase.
     * @see #onStartOfMotionPlay(String)
     */
    public boolean motionPlay() {
        // Returns false and sends nothing unless the last prepare succeeded; the flags are not
        // reset after a play, so the prepared motion can be played again until the next prepare.
        boolean ret = (bMotionLoading && bMotionLoadingOk);
        if (ret) {
            mSendAIDLHandler.post(new Runnable() {
                @Override
                public void run() {
                    send2Svr(new String[]{"motion", "motion_prepare_play"}, 1);
                }
            });
        } else {
            Log.d(TAG, "must call motionPrepare(\"xxx\") api first!");
        }
        return ret;
    }

    /**
     * 播放指定的动作编号.<br>
     *
     * @param name        动作编号.
     * @param auto_fadein 设定是否在开始前淡入显示.<br>
     * @see #onStartOfMotionPlay(String)
     */
    public void motionPlay(final String name, final boolean auto_fadein) {
        // Marked as playing before the command leaves, which motionNext relies on to count a stale
        // stop.
        bMotionPlaying = true;

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (auto_fadein) {
                    send2Svr(new String[]{"motion", "motion_start_fadein", "motion_name", name}, 1);
                } else {
                    send2Svr(new String[]{"motion", "motion_start", "motion_name", name}, 1);
                }
            }
        });
    }

    /**
     * 播放指定的动作编号.<br>
     *
     * @param name        动作编号.
     * @param auto_fadein 设定是否在开始前淡入显示.
     * @param path        指定动作档案存放的路径
     * @see #onStartOfMotionPlay(String)
     */
    public void motionPlay(final String name, final boolean auto_fadein, final String path) {
        // Same as the two-argument play, with the folder path added as the last command entry.
        bMotionPlaying = true;

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (auto_fadein) {
                    send2Svr(new String[]{"motion", "motion_start_fadein_in_path", "motion_name", name, path}, 1);
                } else {
                    send2Svr(new String[]{"motion", "motion_start_in_path", "motion_name", name, path}, 1);
                }
            }
        });
    }

    /**
     * 在APP资料夹里放了一个档名为xxx.mp4/map档，可透过此api播放，实现本机播放档为
     * mp4格式。<br>
     *
     * @param name_in_assets_folder 档案相对于java提供读取Assets档的路径。
     * @param mp4_path              Windows作业系统会将播放档保存在此路径。
     * @param auto_fadein           设定是否在开始前淡入显示
     * @return 如果出现呼叫错误会回覆flase.
     * @see #onStartOfMotionPlay(String)
     */
    public boolean motionPlayLocal(final String name_in_assets_folder, final String mp4_path, final boolean auto_fadein) {
        byte[] bytes;
        // A name containing the path separator is read from the file system, otherwise from
        // assets: "demo.mp4" comes from assets, while "/sdcard/demo.mp4" is read as a file.
        if (name_in_assets_folder.contains(File.separator)) {
            bytes = read(new File(name_in_assets_folder));
        } else {
            bytes = getAssetsBytes(name_in_assets_folder);
        }

        boolean loaded = true;
        // A missing or empty file returns false without sending anything or changing
        // bMotionPlaying.
        if ((bytes == null) || ((bytes != null) && (bytes.length == 0))) {
            Log.d(TAG, "motionPlayLocal: can not load " + name_in_assets_folder);
            loaded = false;
        } else {
            bMotionPlaying = true;

            // The file bytes travel with the command as its binary payload.
            final byte[] bs = bytes;
            mSendAIDLHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (auto_fadein) {
                        send2Svr(new String[]{"motion", "motion_start_fadein_in_by_bin", "motion_name",
                                name_in_assets_folder, mp4_path}, bs, 1);
                    } else {
                        send2Svr(new String[]{"motion", "motion_start_by_bin", "motion_name",
                                name_in_assets_folder, mp4_path}, bs, 1);
                    }
                }
            });

        }

        return loaded;
    }

    /**
     * {@exclude}
     */
    byte[] getAssetsBytes(final String name_in_assets_folder) {
        // Reads in 8 KB chunks; any exception, such as a missing asset, yields null.
        byte[] bytes = null;
        try {
            InputStream inputStream;
            inputStream = mCx.getAssets().open(name_in_assets_folder);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            bytes = output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "error! " + e.getMessage());
        }

        return bytes;

    }

    /**
     * Reads in 4 KB chunks and returns what was read before any error, so a file that cannot be
     * opened gives an empty array, which motionPlayLocal treats as a failure.
     */
    public byte[] read(final File file) {
        ByteArrayOutputStream out = null;
        InputStream in = null;

        try {
            byte[] buffer = new byte[4096];
            out = new ByteArrayOutputStream();

            in = new FileInputStream(file);
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return out.toByteArray();
    }

    /**
     * {@exclude}
     */
    private void copyFile() {
        AssetManager assets = mCx.getAssets();
        try {
            InputStream in = assets.open("ansen.mp4");
            String newFileName = Environment.getExternalStorageDirectory() + "/ansen.mp4";
            OutputStream out = new FileOutputStream(newFileName);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {
            Log.e("xxx_KiwiAgent", e.getMessage());
        }
    }

    /**
     * 停止播放动作.
     *
     * @param auto_fadeout 设定是否淡出关闭.
     * @see #onPlayBackOfMotionPlay(String)
     */
    public void motionStop(final boolean auto_fadeout) {
        // Clears the playing flag at once, so a motionNext right after this counts no stale stop.
        bMotionPlaying = false;

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (auto_fadeout) {
                    send2Svr(new String[]{"motion", "motion_stop_fadeout"}, 1);
                } else {
                    send2Svr(new String[]{"motion", "motion_stop"}, 1);
                }
            }
        });
    }

    /**
     * 调整动作播放跳转到的指定时间.
     *
     * @param time 毫秒单位.
     */
    public boolean motionSeek(final float time) {
        // Returns true once the command is queued; the service's result is not reported here, and
        // the same holds for pause and resume below.
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_seek", String.valueOf(time)}, 1);
            }
        });
        return true;
    }

    /**
     * 暂时停止动作播放.
     *
     * @see #onPauseOfMotionPlay(String)
     */
    public boolean motionPause() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_pause"}, 1);
            }
        });
        return true;
    }

    /**
     * 恢复播放动作.
     */
    public boolean motionResume() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_resume"}, 1);
            }
        });
        return true;
    }

    /**
     * 获得目前动作播放的进度.
     *
     * @return 目前时间, 单位是毫秒.
     */
    public float motionCurrentPosition() {
        // Blocking query; a null reply gives 0, but a reply that is not a number throws
        // NumberFormatException.
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_current_position"}, 1);
        float pos;
        if (ret == null) {
            Log.d(TAG, "motionCurrentPosition: error !");
            pos = 0.0f;
        } else {
            pos = Float.valueOf(ret);
        }
        return pos;
    }

    /**
     * 获得播放中的动作的总播放时间.
     *
     * @return 全部时间, 单位是毫秒.
     */
    public float motionTotalDuration() {
        // Same reply handling as motionCurrentPosition.
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_duration"}, 1);
        float dur;
        if (ret == null) {
            Log.d(TAG, "motionTotalDuration: error !");
            dur = 0.0f;
        } else {
            dur = Float.valueOf(ret);
        }
        return dur;
    }

    /**
     * 设定机器人动作播放的声音大小.
     *
     * @param l 左声道声音大小, 范围在 0~1.
     * @param r 右声道声音大小, 范围在 0~1.
     */
    public void setMediaVolume(final float l, final float r) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // Both channel values are sent as decimal strings.
                send2Svr(new String[]{"motion", "motion_mp4_set_volume", String.valueOf(l), String.valueOf(r)}, 1);
            }
        });
    }

    /**
     * 请求回报机器人支持的动作编号, 可透过 {@link #getMotionList()} 获取编号列表.
     */
    public void requestMoitonList() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "request_motion_list"}, 1);
            }
        });
    }

    /**
     * 获得支持的动作编号列表.<br>
     * 注意: 请在 {@link #requestMoitonList()} 的结果回报之后使用.
     */
    public List<String> getMotionList() {
        // Returns the live list, which the send worker appends to, so it is empty until a list
        // report has been processed.
        return mMotionList;
    }

    void parseList(final String s) {
        // A motion_list event without a payload is ignored.
        if (s == null) {
            return;
        }

        if (mSendAIDLHandler != null) {
            mSendAIDLHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: "a,b" adds "a" and "b"; entries are appended to any already
                    // present.
                    String[] list = s.split(",");
                    mMotionList.addAll(Arrays.asList(list));
                }
            });
        }
    }

    /**
     * 启动机器人唤醒功能, 从待机状态中回应用户.
     *
     * @param async <br>
     *              若为 true, 只跑默认唤醒词的唤醒，不启动对话.<br>
     *              若为 false, 唤醒后会持续进行对话.
     */
    public void startWakeUp(final boolean async) {
        // async true sends the wake-only command; false sends the command that goes on into
        // dialogue.
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (async) {
                    send2Svr(new String[]{"audioG2", "audio_wakeup_async"}, 1);
                } else {
                    send2Svr(new String[]{"audioG2", "audio_wakeup"}, 1);
                }
            }
        });
    }

    public void startWakeUpToCommand() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"audioG2", "audio_wakeup_and_command_sync"}, 1);
            }
        });
    }

    /**
     * 透过麦克风聆听并帮转换成文字.
     *
     * @param wakup <br>
     *              若为 true, 则是启动唤醒侦测后立即启动转文字程序.<br>
     *              若为 false, 则是不启动唤醒程序, 直接进行转文字.
     * @see VoiceEventListener#onSpeech2TextComplete(boolean, String)
     */
    public void startSpeech2Text(final boolean wakup) {
        // The flag chooses whether wake-up detection runs before speech-to-text.
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wakup) {
                    send2Svr(new String[]{"audioG2", "audio_start_wakeup_speech2text"}, 1);
                } else {
                    send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_speech2text"}, 1);
                }
            }
        });
    }

    /**
     * 透过麦克风聆听并帮解析.
     *
     * @param wakup <br>
     *              若为 true, 则是启动唤醒侦测后才启动语意解析.<br>
     *              若为 false, 则是不启动唤醒程序, 直接进行语意解析.
     * @see VoiceEventListener#onSpeechRecognizeComplete(boolean, com.braririo.service.agent.VoiceEventListener.ResultType, String)
     */
    public void startRecognize(final boolean wakup) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wakup) {
                    send2Svr(new String[]{"audioG2", "audio_start_wakeup_recognize"}, 1);
                } else {
                    send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_recognize"}, 1);
                }
            }
        });
    }

    /**
     * 透过麦克风聆听并帮解析.<br>
     * 此函式提供已开启自动模式或任意模式时，可以使用.<br>
     * 且会先跑全域语音指令找无有符合解析结果.<br>
     * 如果找到，跑语音指令结果事件.<br>
     * 如果找不到，跑语音理解结果事件.<br>
     *
     * @see VoiceEventListener#onMixUnderstandComplete(boolean, com.braririo.service.agent.VoiceEventListener.ResultType, String)
     */
    public void startMixUnderstand() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_mix_understand"}, 1);

            }
        });
    }

    /**
     * 透过麦克风聆听并帮解析, 然后找无本地端有没有相对的语音指令, 如果有就会触发语音指令结果回调而不会触发语音理解回调.
     *
     * @see VoiceEventListener#onMixUnderstandComplete(boolean, com.braririo.service.agent.VoiceEventListener.ResultType, String)
     */
    public void startLocalCommand() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"audioG2", "audio_start_no_wakeup_localcommand"}, 1);
            }
        });
    }

    /**
     * 单纯播放文字转语音功能, 仅针对字串播放.
     *
     * @param tts1 词彙字串
     * @see VoiceEventListener#onTTSComplete(boolean)
     */
    public void startTTS(String tts1) {
        // The text passes through SpeakStringfilter_TW.result before it is queued.
        String tts = null;
        if ("kebbitw".equals("kebbitw")) {
            tts = SpeakStringfilter_TW.result(tts1);
        } else {
            tts = tts1;
        }
        Log.d(TAG, "startTTS_1:" + tts);

        // Marked playing before the command leaves, so a ttsNext right after this counts a stale
        // stop.
        bTTSPlaying = true;
        final String s = tts;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "startTTS_2:" + s);
                send2Svr(new String[]{"tts", "tts_speak_start", s}, 1);
            }
        });
    }

    /**
     * 暂停播放文字转语音功能(tts).
     *
     * @see VoiceEventListener#onTTSComplete(boolean)
     */
    public void pauseTTS() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"tts", "tts_speak_pause"}, 1);
            }
        });
    }

    /**
     * resume播放文字转语音功能(tts).
     *
     * @see VoiceEventListener#onTTSComplete(boolean)
     */
    public void resumeTTS() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"tts", "tts_speak_resume"}, 1);
            }
        });
    }

    /**
     * 立刻播放文字转语音功能, 并且聆听麦克风转文字.
     *
     * @param tts 词彙字串
     * @see VoiceEventListener#onSpeech2TextComplete(boolean, String)
     */
    public void startTTSandRecognize(final String tts) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"tts", "tts_speak_recognize_start", tts}, 1);
            }
        });
    }

    public void stopListen() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"audioG2", "audio_recognize_stop"}, 1);
            }
        });
    }

    /**
     * 立刻停止播放文字转语音功能(tts).
     *
     * @see VoiceEventListener#onTTSComplete(boolean)
     */
    public void stopTTS() {
        // Clears the flag at once, so a following ttsNext counts no stale stop for this utterance.
        bTTSPlaying = false;

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"tts", "tts_speak_stop"}, 1);
            }
        });

    }

    /**
     * 立刻停止播放文字转语音功能(tts), 并且停止聆听麦克风转文字.
     *
     * @see VoiceEventListener#onTTSComplete(boolean)
     */
    public void stopTTSandRecognize() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"tts", "tts_speak_recognize_stop"}, 1);
            }
        });
    }

    void startAutoMode() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot_auto_mode", "auto_on"}, 1);
            }
        });
    }

    void stopAutoMode() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot_auto_mode", "auto_off"}, 1);
            }
        });
    }

    public void startAction(final String action) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "startAction(" + action + ")");
                send2Svr(new String[]{"action", action}, 1);
            }
        });
    }

    @Override
    protected void handleServiceCrash() {
        bInitReady = false;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNotifyServiceCrash != null) {
                    mNotifyServiceCrash.run();
                }

                if (mRobotEventListenerEx != null) {
                    mRobotEventListenerEx.onWikiServiceCrash();
                }

                if (mRobotEventListener0 != null) {
                    mRobotEventListener0.onWikiServiceCrash();
                }
            }
        });
    }

    /**
     * Recovery does not set bInitReady; that happens only on the next service active event.
     */
    @Override
    protected void handleServiceRcovery() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNotifyServiceRecovery != null) {
                    mNotifyServiceRecovery.run();
                }

                if (mRobotEventListenerEx != null) {
                    mRobotEventListenerEx.onWikiServiceRecovery();
                }

                if (mRobotEventListener0 != null) {
                    mRobotEventListener0.onWikiServiceRecovery();
                }
            }
        });
    }

    /**
     * @param motorid                  机器人马达编号
     * @param speed                    速度 ( 已无作用 ), 可输入 0
     * @param setPositionInDegree      角度
     * @param setSpeedInDegreePerSec   速度
     * @deprecated        此函示已经不支援.
     */
    @Deprecated
    public void ctlMotor(final int motorid, final int speed, final float setPositionInDegree,
                         final float setSpeedInDegreePerSec) {
        // The ignored speed argument is dropped by delegating to the three-argument form.
        ctlMotor(motorid, setPositionInDegree, setSpeedInDegreePerSec);
    }

    /**
     * @param motorid                  机器人马达编号
     * @param setPositionInDegree      角度
     * @param setSpeedInDegreePerSec   速度
     */
    public void ctlMotor(final int motorid, final float setPositionInDegree,
                         final float setSpeedInDegreePerSec) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The command keeps a slot for speed, filled with -1.
                send2Svr(new String[]{"control_kiwi", "kiwi_motor", String.valueOf(motorid), String.valueOf(-1),
                        String.valueOf(setPositionInDegree), String.valueOf(setSpeedInDegreePerSec)}, 1);
            }
        });
    }

    /**
     *  转头找到说话的人 & 脸部追踪.
     *
     */
    public void faceSpeaker() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "sound_from_where"}, 1);
            }
        });
    }

    /**
     *  面向影像位置.
     *
     * @param min_x                影像, 影像范围 X: 左边最小边界, 往右递增.
     * @param max_x                影像, 影像范围 X: 右边最大边界, 往左递减.
     */
    public void faceCameraUser(final int min_x, final int max_x) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "face_from_where", String.valueOf(min_x), String.valueOf(max_x)}, 1);
            }
        });
    }
    /**
     *  动态跟随追踪.
     *
     * @param min_x                影像, 影像范围 X: 左边最小边界, 往右递增.
     * @param max_x                影像, 影像范围 X: 右边最大边界, 往左递减.
     * @param isPause              针对平地 0:移动时暂停   1:移动不暂停
     */
    public void followMe(final int min_x, final int max_x, final int isPause) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "kiwi_follow_me", String.valueOf(min_x), String.valueOf(max_x), String.valueOf(isPause)}, 1);
            }
        });
    }

    /**
     * @param part                  RGB灯编号
     * @param enable                RGB灯启闭
     */
    public void enableLed(final int part, final int enable){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "led_enableLed",String.valueOf(part),String.valueOf(enable)}, 1);
            }
        });
    }

    /**
     * @param part                  RGB灯编号
     * @param level                 RGB亮度
     * @param red                   RGB灯红色强度
     * @param green                 RGB灯绿色强度
     * @param blue                  RGB灯蓝色强度
     */
    public void setLedColor(final int part, final int level, final int red, final int green, final int blue){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "led_setLedColor",String.valueOf(part),String.valueOf(level),String.valueOf(red),String.valueOf(green),String.valueOf(blue)}, 1);
            }
        });
    }

    /**
     * @param part                  RGB灯编号
     * @param ontime                RGB灯亮起时间（ms）
     * @param total                 RGB灯呼吸时间（ms）
     */
    public void enableLedBreath(final int part, final int ontime, final int total){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "led_enableLedBreath",String.valueOf(part),String.valueOf(ontime),String.valueOf(total)}, 1);
            }
        });
    }


    public void getCameraPoseAsync() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "getCameraPose"}, 1);
            }
        });
    }

    public void setCameraPose(String def) {
        // Copies the string before posting; a null def throws here on the calling thread.
        final String def2 = new String(def);
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "setCameraPose", def2}, 1);
            }
        });
    }

    /** 对硬体发出讯号请求机器人感应器侦测讯号, 侦测讯号式由哪些感应器侦测.<br>
     * 感应器阵列: <br>
     * 触摸感应器 TOUCH, 热感测感应器 PIR, 防跌落感应器 DROP, 无感测 NONE.<br>
     *
     * @param op [in]<br>
     *           SENSOR_TOUCH(触摸)<br>
     *           SENSOR_PIR(人体热感测)<br>
     * @see NuwaRobotAPI          <br>
     * <br>
     *
     */
    public void requestSensor(final int op) {
        // The sensor value goes out as a decimal string, e.g. SENSOR_TOUCH as "1".
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "robot_sensor_type_request", String.valueOf(op)}, 1);
            }
        });
    }



    /** 对硬体发出讯号停止机器人感应器侦测讯号.<br>
     * 感应器阵列: <br>
     * 触摸感应器 TOUCH, 热感测感应器 PIR, 防跌落感应器 DROP, 无感测 NONE.<br>
     *
     * @param op [in]<br>
     *           SENSOR_TOUCH(触摸)<br>
     *           SENSOR_PIR(人体热感测)<br>
     * @see NuwaRobotAPI          <br>
     * <br>
     *
     */
    public void stopSensor(final int op) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "robot_sensor_type_stop", String.valueOf(op)}, 1);
            }
        });
    }


    /** 对硬体发出讯号锁住机器人移动马达, 当机器人调用移动指令后会停顿在一定时间后返回.<br>
     * 可在发出移动指令前取消锁住, 机器人会加速在做移动行为, 调用的开销是最低的.
     *
     * @see NuwaRobotAPI          <br>
     * <br>
     *
     */
    public void lockWheel(){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "wheel_lock", ""}, 1);
            }
        });
    }



    /** 对硬体发出讯号解锁住机器人移动马达, 当机器人接收移动指令后可以快速的开始移动.<br>
     * 在移动调用时机器人需要针对平时的停顿做预先准备, 机器人预先做准备需要时间<br>
     * 所以调用的指令响应会降低.
     *
     * @see NuwaRobotAPI          <br>
     * <br>
     *
     */
    public void unlockWheel(){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "wheel_unlock", ""}, 1);
            }
        });
    }


    public void createCrammer(final String val1, final String val2) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // Grammar results come back as grammar_add_finish or grammar_add_fail events.
                send2Svr(new String[]{"grammar", "grammar_add", val1, val2}, 1);
            }
        });
    }

    public void createCrammer2hotword(final String val1, final String val2){
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"grammar", "grammar_add_in_hotword", val1, val2}, 1);
            }
        });

    }

    public void buildRouteMap(String def) {
        final String def2 = new String(def);
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"kiwi_slam_cmd", "kiwi_slam_add_route_map", def2}, 1);
            }
        });
    }

    public void addLandMark(String def) {
        final String def2 = new String(def);
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"kiwi_slam_cmd", "kiwi_slam_add_landmark", def2}, 1);
            }
        });
    }

    public void goLandMarkPlace(final String lk) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"kiwi_slam_cmd", "kiwi_slam_goto_landmark", lk}, 1);
            }
        });
    }

    void syncTalkAsync(final String type, final String body) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The reply comes back as a kiwi_sync_cmd event carrying the same type.
                send2Svr(new String[]{"kiwi_sync_cmd", type, body}, 1);
            }
        });
    }





    /**
     * 取消当前任何动作
     * @see NuwaRobotAPI    <br>
     *                      <br>
     */
    public void stopRobotAction() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "robot_stop_action"}, 1);
            }
        });
    }

    public void motionReset() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_reset"}, 1);
            }
        });
    }

    public void addIgnoreMotor(final int val) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_motor_ignore", String.valueOf(val)}, 1);
            }
        });
    }

    public void setPrepareFace(final int role) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_set_prepare_face", String.valueOf(role)}, 1);
            }
        });
    }

    public int getPrepareFace() {
        // Blocking query; a null or non-numeric reply throws NumberFormatException.
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "motion_get_prepare_face"}, 1);
        return Integer.valueOf(ret);
    }

    public void clearIgnoreMotor() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"motion", "motion_motor_reset"}, 1);
            }
        });
    }

    public void move(final float val) {
        // Sends one speed value; the ramp methods call this on every animation frame whose value
        // changed.
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "robot_move_control", String.valueOf(val)}, 1);
            }
        });
    }

    public void turn(final float val) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "robot_turn_control", String.valueOf(val)}, 1);
            }
        });
    }

    /**
     * Last speed applied by a ramp; turnLeftEx and turnRightEx pick the turn rate from it, and
     * stop ramps start from it.
     */
    float mSpeedValue = 0;

    public float getSpeedValue() {
        return mSpeedValue;
    }

    /**
     * Ramps from 0.01 to 0.3 over 2 seconds without waiting; the call returns once the animator is
     * posted.
     */
    public void forwardInAcceleration() {
        moveInSpeed(2000, 0.01f, 0.3f, MOVE.FORWARD, false);
    }

    public void backInAcceleration() {
        moveInSpeed(2000, -0.01f, -0.3f, MOVE.BACKWARD, false);
    }

    public void stopInAcceleration(boolean acceleration) {
        // Decelerates from the current speed and tags the ramp as STOP.
        stopInAcceleration(acceleration, MOVE.STOP);
    }

    /**
     * Written by the move worker and by the Ex methods on caller threads; the Ex methods read it
     * to decide which messages to queue.
     */
    MOVE mMoveState = MOVE.STOP;
    MOVE mTurnState = MOVE.STOP_TURN;

    public void resetMoveEx() {
        // Cancels any ramp and zeros the state and the stored speed without sending a move
        // command.
        Log.d("ooxx", "resetMoveEx");
        _cancelMove();
        mMoveState = MOVE.STOP;
        mSpeedValue = 0f;
    }

    public void forwardInAccelerationEx() {
        Log.d("ooxx", "forwardInAccelerationEx");
        // When moving the other way, the blocking ramp is cancelled first so the move worker is
        // free, then STOP and FORWARD are queued to run in that order; calls while already going
        // forward do nothing.
        if (mMoveState != MOVE.FORWARD) {
            if (mMoveState != MOVE.STOP) {
                _cancelMove();
                Message msg = Message.obtain();
                msg.what = MOVE.STOP.ordinal();
                mMoveHandler.sendMessage(msg);
            }

            Message msg = Message.obtain();
            msg.what = MOVE.FORWARD.ordinal();
            mMoveHandler.sendMessage(msg);
        }
    }

    public void backInAccelerationEx() {
        Log.d("ooxx", "backInAccelerationEx");
        // Mirror of forwardInAccelerationEx for reverse travel.
        if (mMoveState != MOVE.BACKWARD) {
            if (mMoveState != MOVE.STOP) {
                _cancelMove();

                Message msg = Message.obtain();
                msg.what = MOVE.STOP.ordinal();
                mMoveHandler.sendMessage(msg);
            }

            Message msg = Message.obtain();
            msg.what = MOVE.BACKWARD.ordinal();
            mMoveHandler.sendMessage(msg);
        }
    }
    public void turnLeftEx() {
        // Turn rate falls as speed rises: |speed| above 0.25 gives 10, above 0.2 gives 15, above
        // 0.15 gives 20, above 0.1 gives 25, otherwise 28; at speed 0.18 the command is turn(20).
        // A repeated left call sends nothing.
        if (mTurnState != MOVE.TURN_LEFT) {
            mTurnState = MOVE.TURN_LEFT;
            Log.d("ooxx", "    <<<<<<<<<<<<<<<");
            if (Math.abs(mSpeedValue) > 0.25f) {
                turn(10);
            } else if (Math.abs(mSpeedValue) > 0.2f) {
                turn(15);
            } else if (Math.abs(mSpeedValue) > 0.15f) {
                turn(20);
            } else if (Math.abs(mSpeedValue) > 0.1f) {
                turn(25);
            } else {
                turn(28);
            }
        }
    }
    public void turnRightEx() {
        // Same table as turnLeftEx with negated rates; at speed 0.05 the command is turn(-28).
        if (mTurnState != MOVE.TURN_RIGHT) {
            mTurnState = MOVE.TURN_RIGHT;
            Log.d("ooxx", "    >>>>>>>>>>>>>>>");
            if (Math.abs(mSpeedValue) > 0.25f) {
                turn(-10);
            } else if (Math.abs(mSpeedValue) > 0.20f) {
                turn(-15);
            } else if (Math.abs(mSpeedValue) > 0.15f) {
                turn(-20);
            } else if (Math.abs(mSpeedValue) > 0.10f) {
                turn(-25);
            } else {
                turn(-28);
            }
        }
    }
    public void stopTurnEx() {
        // Sends turn(0) once per change back to no turning.
        if (mTurnState != MOVE.STOP_TURN) {
            mTurnState = MOVE.STOP_TURN;
            Log.d("ooxx", "    ---------------");
            turn(0);
        }
    }

    /**
     * Runs cancel on the send worker, where the animator was started, and waits for it. Cancelling
     * triggers onAnimationEnd, which frees a move worker waiting in a synchronous ramp. It must
     * not be called from the send worker, whose queue could not run the posted cancel while it
     * waits.
     */
    private void _cancelMove() {
        final CountDownLatch cd = new CountDownLatch(1);
        if (mAnimSpeed != null) {
            mSendAIDLHandler.post(new Runnable() {
                @Override
                public void run() {
                    mAnimSpeed.cancel();
                    cd.countDown();
                }
            });

            try {
                cd.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopInAccelerationEx() {
        // Pending direction messages are dropped first so a queued FORWARD or BACKWARD cannot
        // restart motion after this stop.
        mMoveHandler.removeCallbacksAndMessages(null);
        if (mMoveState != MOVE.STOP) {
            // State becomes STOP before the message is queued, so an Ex call right after this sees
            // STOP and does not queue another stop.
            mMoveState = MOVE.STOP;
            _cancelMove();

            Message msg = Message.obtain();
            msg.what = MOVE.STOP.ordinal();
            mMoveHandler.sendMessage(msg);
        }
    }

    public void stopInAccelerationExSync() {
        // Cancels any running ramp, then decelerates to zero on the calling thread and blocks
        // until it ends.
        _cancelMove();
        _stopInAccelerationExSync();
    }

    private void _stopInAccelerationExSync() {
        Log.d("ooxx", "+_stopInAccelerationExSync " + mSpeedValue);

        // At speed zero nothing is animated and the method returns at once.
        if (mSpeedValue != 0f) {
            final MyValueAnimator anim = new MyValueAnimator(MOVE.STOP, true);
            // Ramps from the current speed to 0 over 2.2 seconds, slowing sharply near the end;
            // from 0.1 each frame sends a smaller move value until it reaches 0.
            anim.setFloatValues(mSpeedValue, 0f);
            anim.setDuration(2200);
            anim.setRepeatCount(0);
            anim.setInterpolator(new DecelerateInterpolator(1.5f));
            anim.addUpdateListener(new AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();

                    // Only changed values are sent, so repeated frames at one value do not resend
                    // the same command.
                    if (mSpeedValue != value) {
                        mSpeedValue = value;
                        move(value);
                    }
                    String speed = ".";
                    // Log bar length is the speed times 100 cut to an integer: 0.1 gives 10 bars
                    // and -0.05 gives 5.
                    for (int i = Math.abs((int) (value * 100)); i > 0; i--) {
                        speed += "▬";
                    }
                    Log.d("ooxx", speed);

                }
            });
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    anim.free();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            // Started on the send worker, whose looper drives the animation frames, while this
            // thread waits on the latch below.
            mSendAIDLHandler.post(new Runnable() {
                @Override
                public void run() {
                    anim.start();
                }
            });

            try {
                anim.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d("ooxx", "-_stopInAccelerationExSync");
        } else {
            Log.d("ooxx", "-_stopInAccelerationExSync");
        }
    }

    public void stopInAcceleration(final boolean acceleration, final MOVE state) {
        Log.d("ooxx", "stopInAcceleration:" + mSpeedValue);

        // A ramp already tagged STOP is left to finish, so repeated stop calls do not restart the
        // deceleration.
        if (mAnimSpeed != null && mAnimSpeed._state == MOVE.STOP) {
            Log.d("ooxx", "T ignore:" + mAnimSpeed._state);
            return;
        }
        // Cleared at once so the old ramp's remaining frames stop sending move commands before the
        // cancel below runs.
        bMoving = false;
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAnimSpeed != null) {
                    mAnimSpeed.cancel();
                    if (!acceleration) {
                        // Without acceleration the speed drops to 0 in a single command; otherwise
                        // a new asynchronous ramp runs from the current speed to 0.
                        mSpeedValue = 0f;
                        move(0f);
                    } else {
                        moveInSpeed(2000, mSpeedValue, 0, state == null ? MOVE.STOP : state, false);
                    }
                }
            }
        });
    }

    /**
     * While false, ramp frames update mSpeedValue but send no move commands; moveInSpeed sets it
     * again for each new ramp.
     */
    boolean bMoving;

    /**
     * Builds and starts a speed ramp from start to end, replacing the current animator. With sync
     * set the calling thread blocks until the ramp ends or is cancelled, so synchronous callers
     * must not be on the send worker.
     */
    public void moveInSpeed(long duration, float start, float end, final MOVE state, boolean sync) {
        Log.d("ooxx", "moveInSpeed:" + state);

        // A running ramp is cancelled before the field is replaced, so two ramps never send moves
        // at once.
        if (mAnimSpeed != null && mAnimSpeed.isRunning()) {
            Log.d("ooxx", mAnimSpeed.isStarted() + ":" + mAnimSpeed.isRunning() + " !!!!!!");
            mAnimSpeed.cancel();
        }

        bMoving = true;

        mAnimSpeed = new MyValueAnimator(state, sync);
        mAnimSpeed.setFloatValues(start, end);
        mAnimSpeed.setDuration(duration);
        mAnimSpeed.setRepeatCount(0);

        // Speeding up uses an accelerating curve and slowing down a decelerating one: 0.01 to 0.3
        // accelerates, 0.3 to 0 decelerates.
        if (Math.abs(end) > Math.abs(start)) {
            mAnimSpeed.setInterpolator(new AccelerateInterpolator(1.1f));
        } else {
            mAnimSpeed.setInterpolator(new DecelerateInterpolator(1.5f));
        }

        mAnimSpeed.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (mSpeedValue != value) {
                    mSpeedValue = value;

                    if (bMoving) {
                        move(value);
                    }
                }
                String speed = ".";
                for (int i = Math.abs((int) (value * 100)); i > 0; i--) {
                    speed += "▬";
                }
                Log.d("ooxx", speed);
            }
        });

        mAnimSpeed.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                Log.d("ooxx", "onAnimationStart >> " + mAnimSpeed._state);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.d("ooxx", "onAnimationRepeat");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback reads the field, so it frees whichever animator is current when
                // it runs.
                Log.d("ooxx", "onAnimationEnd >> " + mAnimSpeed._state);
                mAnimSpeed.free();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.d("ooxx", "onAnimationCancel >> " + mAnimSpeed._state);
            }
        });

        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                mAnimSpeed.start();
            }
        });

        // For an asynchronous ramp this returns at once.
        try {
            mAnimSpeed.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    boolean inAIDL_receiveThread() {
        // Compares thread ids against the receive worker; a caller on that thread cannot wait for
        // a reply that the same thread must handle.
        if (Thread.currentThread().getId() == mReceiveAIDLWorker.getId()) {
            Log.d(TAG, "Warrning!!! Call API in AIDL receive thread!!!!");
            Log.d(TAG, "Warrning!!! Call API in AIDL receive thread!!!!");
            Log.d(TAG, "Warrning!!! Call API in AIDL receive thread!!!!");
            return true;
        }
        return false;
    }

    public boolean getSurfaceState() {
        boolean ret = isKiWiServiceReady();
        // Reports false while the service is not ready, without querying it.
        if (!ret) { /* do nothing */}
        else if (inAIDL_receiveThread()) {
            // On the receive worker the state is fetched with a blocking direct call, because
            // syncTalk would wait for a reply this thread has to process; any reply other than "1"
            // means not ready.
            String r = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "aidl_sync_cmd_get_surface_state"}, 1);
            if (!r.equals("1")) {ret = false;}
        } else {
            String r = syncTalk("sync_type_surface_state", "surface_state");
            if (!r.equals("1")) {ret = false;}
        }
        return ret;
    }

    public String getDirection() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "test_aidl_sync"}, 1);
        return ret;
    }

    public float getDirectionOfDOA() {
        // A null or non-numeric reply throws NumberFormatException, as in the other blocking
        // numeric getters below.
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "get_doa_direction"}, 1);
        return Float.valueOf(ret);
    }

    public void turnToDOA(final float val) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "doa_turn_to", String.valueOf(val)}, 1);
            }
        });
    }

    public void setRobotCurrentPositon() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "kiwi_set_current_position"}, 1);
            }
        });
    }

    public void robotBackToPosition() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"control_kiwi", "kiwi_back_to_position"}, 1);
            }
        });
    }

    public void resetAudioParameter() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"audioG2", "audio_reset_parameter"}, 1);
            }
        });
    }

    public void setListenParameter(final ListenType type, final String key, final String value) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"audioG2", "audio_setup_listen_parameter", type.name(), key, value}, 1);
            }
        });
    }

    public void setSpeakParameter(final SpeakType type, final String key, final String value) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"audioG2", "audio_setup_speak_parameter", type.name(), key, value}, 1);
            }
        });
    }

    public void setDropSensorState(final int val) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "robot_set_drop_sensor_type", String.valueOf(val)}, 1);
            }
        });
    }

    public int getDropSensorState() {
        // The state comes back as an integer string.
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "aidl_sync_get_drop_sensor_state"}, 1);
        return Integer.valueOf(ret);
    }

    /** 取得掉落传感器偵测到物体落下次数.
     *
     * <br>
     *
     */
    public int getDropSensorOfNumber() {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "sensor_drop_get_the amount"}, 1);
        return Integer.valueOf(ret);
    }

    public void enableSystemLED() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "led_enable_system_led", "1"}, 1);
            }
        });
    }

    public void disableSystemLED() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "led_disable_system_led", "1"}, 1);
            }
        });
    }

    public void enableSystemAlertUI() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "ui_enable_system_alert", "1"}, 1);
            }
        });
    }

    public void disableSystemAlertUI() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "ui_disable_system_alert", "1"}, 1);
            }
        });
    }

    public void resetMainboard() {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "robot_reset_mainboard"}, 1);
            }
        });
    }

    public float getMotorPositionInDegree(int mortorid) {
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_motor_get_degree", String.valueOf(mortorid)}, 1);
        return Float.valueOf(ret);
    }

    /** 取目前机器人马达角度状态回来.
     *
     * @param mortorid [in]马达编号.<br>
     *                 头部上下:1<br>
     *                 头部左右:2<br>
     *                 右臂上下:3<br>
     *                 右臂前后:4<br>
     *                 左臂上下:5<br>
     *                 左臂前后:6<br>
     *                 头部2D相机：255<br>
     *
     * @see NuwaRobotAPI          <br>
     *
     * @return 取得马达角度.
     */
    public float getMotorPresentPositionInDegree(int mortorid) {
        // Blocking query for one motor's angle, parsed as a float.
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_motor_get_present_degree", String.valueOf(mortorid)}, 1);
        return Float.valueOf(ret);
    }

    /** 取得机器人走过路径的距离资讯(公式计算).
     *
     * @return 回传距离参数阵列(单位:公分).<br>
     *         第一个参数:走过的距离(伪移动里程计需移动)<br>
     *         第二个参数:实测移动距离(伪移动里程计+负重轮)<br>
     *         若单位为 m, 第二个参数为 0.<br>
     *
     * @see NuwaRobotAPI          <br>
     *
     */
    public float[] getRobotPresentLocation(){
        // The reply is parsed by toFloatArray, so a bracketed list such as "[12.5, 0]" becomes
        // {12.5f, 0f}.
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_get_present_location"}, 1);
        return toFloatArray(ret);
    }



    /** 启用机器人马达扭力.当扭力关闭后，可以透过手动，转动各马达的位置。只有马达身体须保有一个力量，不让机器人倒下。<br>
     * 关闭时机器人马达讯号指令会无效。
     *
     * @param enable [in]设定是否启用电力
     *             若为 true.<br>
     *              为机器人启用.<br>
     *             若为 false.<br>
     *              为机器人关闭.<br>
     *
     * @see NuwaRobotAPI    <br>
     */
    public void enableTorque(final boolean enable){
        // The flag is sent as "true" or "false".
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                send2Svr(new String[]{"robot", "motor_enableTorque", String.valueOf(enable)}, 1);
            }
        });

    }


    /**
     * @return -1:通讯异常.<br>
     * 		   0:没有故障.<br>
     * 2, 4, 64:二轮里程计故障.<br>
     */
    public int getRobotErrorFlag(){
        // Any reply that cannot be parsed, null included, is reported as -1.
        int error = -1;
        String ret = send2SvrSync(new String[]{"kiwi_aidl_sync_cmd", "robot_mainboard_get_error_flag"}, 1);
        try{
            error = Integer.valueOf(ret);
        }catch (Exception e){}
        return error;
    }

    public void updateMIOTAuth(final String xiaomiId, final String token, final String session) {
        mSendAIDLHandler.post(new Runnable() {
            @Override
            public void run() {
                // The three credential strings are forwarded unchanged to the audio service.
                send2Svr(new String[]{"audioG2", "audio_setup_miot_auth", xiaomiId, token, session}, 1);
            }
        });
    }

    /**
     * Strips square brackets, splits on commas and trims each item: "[1.5, 2]" gives {1.5f, 2f}. A
     * null string, an empty string or a non-numeric item throws.
     */
    static float[] toFloatArray(String arrayString) {
        arrayString = arrayString.replaceAll("\\[", "").replaceAll("\\]", "");

        String[] items = arrayString.split(",");

        float[] results = new float[items.length];

        for (int i = 0; i < items.length; i++) {
            float x = Float.parseFloat(items[i].trim());
            results[i] = x;
        }

        return results;
    }
}
