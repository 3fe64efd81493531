/*
 * Waits for a face-recognition result from the camera service and completes the action with the
 * recognised name. start checks that the camera service package is installed, registers a
 * CameraSDK callback under this class's package name, and arms an optional timeout. pause
 * unregisters and freezes the remaining time; resume registers again and re-arms it. The callback
 * ends the action with an error on a failed connection or with a "name" bundle once output parses
 * into a FaceData; each ending path unregisters first.
 */
package com.braririo.lib.action.act.visual;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.util.PackageChecker;
import com.braririo.lib.visual.model.FaceData;
import com.braririo.service.camera.sdk.CameraSDK;
import com.braririo.service.camera.sdk.OutputData;
import com.braririo.utils.Debug;

import java.util.Map;

public class NuwaFaceRecAction extends Action {
    private final String TAG = "NuwaFaceRecAction";
    private final String CAMERA_SERVICE_PACKAGE_NAME = "com.braririo.service.camera";
    //----------timeout---
    private long mTimeOutTime = -1;
    private long mStartTime = 0;
    /**
     * Time left on the timeout in ms, reduced by pause by the time run since mStartTime and used
     * as the delay on resume; a 5000 ms timeout paused after 1200 ms resumes with 3800.
     */
    private volatile long mRemainDuring = 0;

    //--------------------
    private CameraSDK mCameraSDK;
    private Gson mGson;
    private Context mContext;
    private static final float SIMILARITY_THRESHOLD = 0.65f;
    private static final int ACTIVE_THRESHOLD = 1;

    /**
     * One CameraSDK is created here and reused by every start, resume, pause and stop. An
     * mTimeOutTime of -1 means no timeout is armed, so the action waits for a result, an error or
     * stop.
     */
    public NuwaFaceRecAction(Context context) {
        super();
        mContext = context;
        mCameraSDK = new CameraSDK(mContext);
        mTimeOutTime = -1;
    }

    public NuwaFaceRecAction(Context context, long timeOutTime) {
        this(context);
        mTimeOutTime = timeOutTime;
    }

    /**
     * Returns this for chaining; the value is read when start, pause or resume handle the timeout,
     * so a negative value turns it off.
     */
    public NuwaFaceRecAction setTimeOut(long timeOutTime) {
        mTimeOutTime = timeOutTime;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        boolean result = true;
        if (!super.start(handler, bundle)) {
            result = false;
        } else {
            if (!PackageChecker.isInstalled(mContext, CAMERA_SERVICE_PACKAGE_NAME)) {
                Debug.getInstance().showToast("CameraService is not installed");
                onError(null);
            } else {
                // onOutput parses results with this Gson instance, so it is created before
                // registering.
                mGson = new Gson();
                // The value 2 passed here is the same key onOutput looks up in the result map, and
                // the package name is the id each unregister call passes back.
                mCameraSDK.register(mCameraSDKCallback, 2, getClass().getPackage().getName());
                mHandler.removeCallbacks(mTimeOutRunnable);
                if (mTimeOutTime >= 0) {
                    mStartTime = System.currentTimeMillis();
                    mRemainDuring = mTimeOutTime;
                    mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
                }
            }

        }
        return result;
    }

    @Override
    public boolean stop() {
        boolean result;
        if (!super.stop()) {
            result = false;
        } else {
            mHandler.removeCallbacks(mTimeOutRunnable);
            mCameraSDK.unregister(getClass().getPackage().getName());
            result = true;
        }
        return result;
    }

    @Override
    public boolean resume() {
        Debug.logD(TAG, "resume");
        boolean result;
        if (!super.resume()) {
            result = false;
        } else {
            mCameraSDK.register(mCameraSDKCallback, 2, getClass().getPackage().getName());
            mHandler.removeCallbacks(mTimeOutRunnable);
            if (mTimeOutTime >= 0) {
                mStartTime = System.currentTimeMillis();
                Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
                if (mRemainDuring > 0) {
                    mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
                } else {
                    mHandler.post(mTimeOutRunnable);
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean pause() {
        Debug.logD(TAG, "pause");
        boolean result;
        if (!super.pause()) {
            result = false;
        } else {
            mHandler.removeCallbacks(mTimeOutRunnable);
            // Unregistering on pause stops output from arriving while paused; resume registers
            // again with the same arguments.
            mCameraSDK.unregister(getClass().getPackage().getName());
            if (mTimeOutTime >= 0) {
                mRemainDuring = mRemainDuring - (System.currentTimeMillis() - mStartTime);
                Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
            }
            result = true;
        }
        return result;
    }

    private CameraSDK.CameraSDKCallback mCameraSDKCallback = new CameraSDK.CameraSDKCallback() {
        @Override
        public void onConnected(boolean isConnected) {
            Debug.logD(TAG, "onConnected:" + isConnected);
            if (!isConnected) {
                mHandler.removeCallbacks(mTimeOutRunnable);
                {
                    // Inside this anonymous class getClass() is the callback's class, but it sits
                    // in the same package, so the name matches the one registered.
                    mCameraSDK.unregister(getClass().getPackage().getName());
                }
                onError(null);
            }
        }

        @Override
        public void onOutput(Map<Integer, OutputData> resultMap) {
            Debug.logD(TAG, "onOutput:" + resultMap.toString());
            // Results are used only while the action is processing; other output is dropped.
            if (isProcessing()) {
                if (resultMap.containsKey(2)) {
                    OutputData outputData = resultMap.get(2);
                    Debug.logD(TAG, "onOutput.outputData" + outputData.toString());
                    Debug.logD(TAG, "onOutput.outputData.data" + outputData.data);
                    Debug.getInstance().showToast(outputData.processTime + ", " + outputData.data);
                    // Null data and the literal text "null" are skipped, as is JSON that parses to
                    // null; the action then keeps listening until a later result, the timeout or
                    // stop.
                    if (outputData.data != null && !"null".equals(outputData.data)) {
                        FaceData returnFace = mGson.fromJson(outputData.data, FaceData.class);
                        if (returnFace != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("name", returnFace.name);

                            // The timeout is cleared and the callback unregistered before
                            // onComplete, so neither a timeout nor later output follows it.
                            mHandler.removeCallbacks(mTimeOutRunnable);
                            {
                                mCameraSDK.unregister(getClass().getPackage().getName());
                            }
                            onComplete(bundle);
                        }
                    }


                }
            }
        }

        @Override
        public void onPictureTaken(String picture) {
            Debug.logD(TAG, "onPictureTaken:" + picture);
        }
    };
    /**
     * Armed only when mTimeOutTime is zero or more; it completes rather than errors, with a null
     * bundle, so callers see no "name" key on timeout.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // timeout reached: stop listening and finish the action
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            {
                mCameraSDK.unregister(getClass().getPackage().getName());
            }
            onComplete(null);
        }
    };
}
