/*
 * Runs a camera-based object recognition step: it registers with the camera service for output
 * stream 8, parses each output as a list of recognitions, and completes with the top-scoring title
 * once it beats the confidence threshold. A one-shot timeout posted on the inherited handler
 * instead completes with a null result. Pause and resume unregister and re-register with the
 * service and carry the unused part of the timeout over. Each path that ends the action removes
 * the pending timeout and unregisters first, so only one completion is delivered.
 */
package com.braririo.lib.action.act.visual;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.util.PackageChecker;
import com.braririo.lib.visual.model.Recognition;
import com.braririo.service.camera.sdk.CameraSDK;
import com.braririo.service.camera.sdk.OutputData;
import com.braririo.utils.Debug;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ObjectRecognitionAction extends Action {
    private final String TAG = "ObjectRecognitionAction";

    private final String CAMERA_SERVICE_PACKAGE_NAME = "com.braririo.service.camera";

    private ObjectMapper sMapper = new ObjectMapper();
    /**
     * A negative value disables the timeout. Zero posts it with no delay, so the action completes
     * right after start unless output already qualified.
     */
    private long mTimeOutTime = -1;
    private float mConfidence = 0.5f;

    private long mStartTime = 0;// pause/resume
    /**
     * Milliseconds of timeout still unused; start sets it to the full timeout and pause subtracts
     * the time elapsed since the last start or resume.
     */
    private volatile long mRemainDuring = 0;// pause/resume

    /**
     * Length of the window, starting at the first output received, during which outputs are
     * ignored; zero or less disables skipping.
     */
    private long mSkipOutputDuration = 0;
    private long mSkipOutputStartTime = 0;
    private volatile long mSkipOutputRemainDuring = 0;

    private Context mContext;
    private CameraSDK mCameraSDK;

    public ObjectRecognitionAction(Context context) {
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);
        mTimeOutTime = -1;
    }

    public ObjectRecognitionAction(Context context, long timeOut, float confidence) {
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);
        mTimeOutTime = timeOut;
        mConfidence = confidence;
    }

    public ObjectRecognitionAction(Context context, long timeOut, long skipOutputDuration, float confidence) {
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);
        mTimeOutTime = timeOut;
        mConfidence = confidence;
        mSkipOutputDuration = skipOutputDuration;
    }

    public ObjectRecognitionAction setTimeOut(long timeOut) {
        mTimeOutTime = timeOut;
        return this;
    }

    public ObjectRecognitionAction setConfidence(long confidence) {
        mConfidence = confidence;
        return this;
    }

    public ObjectRecognitionAction setSkipDuration(long skipOutputDuration) {
        mSkipOutputDuration = skipOutputDuration;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle data) {
        Debug.logD(TAG, "start");
        boolean success = super.start(handler, data);
        if (success) {
            if (PackageChecker.isInstalled(mContext, CAMERA_SERVICE_PACKAGE_NAME)) {
                mSkipOutputStartTime = 0;
                // The id 8 registered here is the same key onOutput reads from the result map.
                mCameraSDK.register(mCameraSDKCallback, 8, getClass().getPackage().getName());
                mCameraSDK.setPreview(true);
                // Clearing first keeps a repeated start from leaving two timeouts pending.
                mHandler.removeCallbacks(mTimeOutRunnable);
                if (mTimeOutTime >= 0) {
                    mStartTime = System.currentTimeMillis();
                    mRemainDuring = mTimeOutTime;
                    mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
                }
            } else {
                Debug.getInstance().showToast("CameraService is not installed");
                // The method still returns the result of super.start, so the caller can see true
                // even though an error was reported.
                onError(null);
            }
        }
        return success;
    }

    @Override
    public boolean stop() {
        Debug.logD(TAG, "stop");
        boolean success = super.stop();
        if (success) {
            mHandler.removeCallbacks(mTimeOutRunnable);
            mCameraSDK.unregister(getClass().getPackage().getName());
        }
        return success;
    }

    @Override
    public boolean resume() {
        Debug.logD(TAG, "resume");
        boolean success = super.resume();
        if (success) {
            // Re-registering is needed because pause unregistered, which also stops onOutput from
            // being called while paused.
            mCameraSDK.register(mCameraSDKCallback, 8, getClass().getPackage().getName());
            mHandler.removeCallbacks(mTimeOutRunnable);
            if (mTimeOutTime >= 0) {
                mStartTime = System.currentTimeMillis();
                Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
                // A remainder of zero or less means the timeout was already due when paused, so it
                // fires at once.
                if (mRemainDuring > 0) {
                    mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
                } else {
                    mHandler.post(mTimeOutRunnable);
                }
            }
        }
        return success;
    }

    @Override
    public boolean pause() {
        Debug.logD(TAG, "pause");
        boolean success = super.pause();
        if (success) {
            mHandler.removeCallbacks(mTimeOutRunnable);
            mCameraSDK.unregister(getClass().getPackage().getName());
            if (mTimeOutTime >= 0) {
                // For example, a 10000 ms timeout started at t=0 and paused at t=4000 leaves 6000
                // ms, which resume then posts as the delay.
                mRemainDuring -= (System.currentTimeMillis() - mStartTime);
                Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
            }
        }
        return success;
    }

    private CameraSDK.CameraSDKCallback mCameraSDKCallback = new CameraSDK.CameraSDKCallback() {
        @Override
        public void onConnected(boolean connected) {
            Debug.logD(TAG, "onConnected:" + connected);
            // A lost connection is treated as a failure: the timeout is dropped so it cannot later
            // complete an action that already failed.
            if (!connected) {// service disconnected
                mHandler.removeCallbacks(mTimeOutRunnable);
                mCameraSDK.unregister(getClass().getPackage().getName());
                onError(null);
            }
        }

        @Override
        public void onOutput(Map<Integer, OutputData> resultMap) {
            Debug.logD(TAG, "onOutput:" + resultMap);
            // Outputs can still arrive after completion or during a pause, so they are dropped
            // unless the action is running.
            if (!isProcessing() || isPause()) {
                return;
            }
            // Skipping is checked before parsing, so outputs inside the window cost no parsing.
            if (skipOutput()) {
                Debug.logD(TAG, "skip output");
                return;
            }

            if (resultMap.containsKey(8)) {
                OutputData outputData = resultMap.get(8);
                Debug.logD(TAG, "onOutput.outputData.data:" + outputData.data);

                // If parsing throws, list stays null and this output is ignored, leaving the
                // action waiting for the next one.
                List<Recognition> list = null;
                try {
                    list = sMapper.readValue(outputData.data, new TypeReference<List<Recognition>>() {
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Debug.logD(TAG, "onOutput.list = " + list);

                if (list != null && !list.isEmpty()) {
                    String title = null;
                    double maxConfidence = 0;
                    for (Recognition recognition : list) {
                        Debug.logD(TAG, "onOutput:" + recognition.title
                                + ", confidence = " + recognition.confidence);
                        // The strict comparison keeps the first of several equal top scores, and
                        // results scoring zero or less never set a title.
                        if (recognition.confidence > maxConfidence) {
                            title = recognition.title;
                            maxConfidence = recognition.confidence;
                        }
                    }

                    // The threshold is exclusive: with the default 0.5, a best score of exactly
                    // 0.5 does not complete the action.
                    if (maxConfidence > mConfidence) {
                        Bundle extra = new Bundle();
                        extra.putString("title", title);
                        extra.putDouble("confidence", maxConfidence);
                        extra.putString("frameId", outputData.frameId);
                        // Removing the timeout and unregistering before onComplete stops a later
                        // timeout or output from completing the action a second time.
                        mHandler.removeCallbacks(mTimeOutRunnable);
                        mCameraSDK.unregister(getClass().getPackage().getName());
                        onComplete(extra);
                    }
                }
            }
        }

        @Override
        public void onPictureTaken(String srcPath) {
            Debug.logD(TAG, "onPictureTaken:" + srcPath);
        }
    };

    /**
     * The window starts at the first output after start, not at start itself. With a 2000 ms
     * duration and a first output at t=1000, outputs until just before t=3000 are skipped. Resume
     * does not reset the start time.
     */
    private boolean skipOutput() {
        boolean shouldSkip = false;
        if (mSkipOutputDuration > 0) {
            // Zero marks that no output has been seen since start, so this output opens the window
            // and is itself skipped.
            if (mSkipOutputStartTime == 0) {
                mSkipOutputStartTime = System.currentTimeMillis();
                shouldSkip = true;
            } else if (System.currentTimeMillis() < mSkipOutputStartTime + mSkipOutputDuration) {
                shouldSkip = true;
            }
        }
        return shouldSkip;
    }

    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            // On timeout the action still completes normally, with null extras, rather than
            // failing.
            mCameraSDK.unregister(getClass().getPackage().getName());
            onComplete(null);
        }
    };
}
