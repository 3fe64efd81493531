/*
 * Uploads one key/data pair through the camera service's ImageSDK, then finishes the action. start
 * checks that the camera service package is installed, creates a fresh SDK whose onConnected
 * callback does the upload and posts completion, and arms a 2000 ms timeout on mHandler. pause and
 * resume freeze the timeout and re-arm it with the time left. stop, completion and the timeout
 * each release the SDK.
 */
package com.braririo.lib.action.act.visual;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.util.PackageChecker;
import com.braririo.service.camera.sdk.ImageSDK;
import com.braririo.utils.Debug;

/**
 * Action that connects to the camera service and uploads one image under a key once the SDK
 * connects; it finishes once, on connect or on timeout.
 */
public class ImageUploadAction extends Action {
    private static final String TAG = "ImageUploadAction";


    private final String CAMERA_SERVICE_PACKAGE_NAME = "com.braririo.service.camera";
    //----------timeout---
    private long mTimeOutTime = 2000;
    private long mStartTime = 0;
    /**
     * Time still left on the timeout in ms. start sets it to mTimeOutTime, pause subtracts the
     * time run since mStartTime, and resume posts the timeout after what is left; a pause 500 ms
     * after start leaves 2000 - 500 = 1500.
     */
    private volatile long mRemainDuring = 0;

    Context mContext;
    String mKey = "";
    String mData = "";

    ImageSDK mImageSDK;

    public ImageUploadAction(Context context, String key, String data) {
        super();
        mContext = context;
        mKey = key;
        mData = data;

    }


    @Override
    public boolean start(final Handler handler, Bundle bundle) {
        boolean result = true;
        Debug.logD(TAG, "start");
        if (!super.start(handler, bundle)) {
            result = false;
        } else {
            if (!PackageChecker.isInstalled(mContext, CAMERA_SERVICE_PACKAGE_NAME)) {
                Debug.getInstance().showToast("CameraService is not installed");
                onError(null);
            } else {
                // Drops any SDK left from an earlier start before creating a new one, so only one
                // instance is held at a time.
                releaseSdk();
                mImageSDK = new ImageSDK(mContext) {
                    @Override
                    public void onConnected() {
                        super.onConnected();
                        Debug.logD(TAG, "onConnected");
                        // Runs in the SDK's connect callback; completion is posted to the caller's
                        // handler so onComplete runs on that handler's thread, and the timeout is
                        // removed so it cannot complete the action a second time.
                        mImageSDK.upLoadImage(mKey, mData);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Debug.logD(TAG, "onComplete");
                                mHandler.removeCallbacks(mTimeOutRunnable);
                                releaseSdk();
                                onComplete(null);
                            }
                        });
                    }

                    @Override
                    public void onDisconnected() {
                        super.onDisconnected();
                    }
                };
                // Clearing first keeps at most one timeout pending on mHandler if start runs
                // again; a negative mTimeOutTime would skip arming it, but here it is fixed at
                // 2000.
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

    /**
     * Completes with a null bundle, the same as the connect path, so a caller cannot tell a
     * timeout from an upload by the result.
     */
    private Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // timeout reached: release the SDK and finish the action
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            releaseSdk();

            onComplete(null);
        }
    };

    @Override
    public boolean resume() {
        Debug.logD(TAG, "resume");
        boolean result;
        if (!super.resume()) {
            result = false;
        } else {
            mHandler.removeCallbacks(mTimeOutRunnable);
            if (mTimeOutTime >= 0) {
                mStartTime = System.currentTimeMillis();
                Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
                // If pause left zero or less, the timeout is posted to run at once instead of with
                // a non-positive delay.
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
            if (mTimeOutTime >= 0) {
                // Time spent paused is not counted: only the span since the last start or resume
                // is subtracted, and resume resets mStartTime.
                mRemainDuring = mRemainDuring - (System.currentTimeMillis() - mStartTime);
                Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean stop() {
        Debug.logD(TAG, "stop");
        boolean result;
        if (!super.stop()) {
            result = false;
        } else {

            // Cancelling the timeout here leaves no pending timeout to complete the action after
            // stop.
            releaseSdk();
            mHandler.removeCallbacks(mTimeOutRunnable);
            result = true;
        }
        return result;
    }

    /**
     * Null-checked and nulled after release, so repeated calls from stop, the timeout and
     * completion release the SDK only once.
     */
    private void releaseSdk() {
        if (mImageSDK != null) {
            mImageSDK.release();
            mImageSDK = null;
        }
    }
}
