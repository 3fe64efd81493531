/*
 * Waits for the touch sensor to report that the chosen area has been held for mTouchTime (150 ms),
 * then completes. Start and resume request touch events. Each press on the matching area restarts
 * a delayed runnable and a release cancels it, so only a touch lasting the full time fires. When
 * that runnable fires, and on stop or pause, the timer is cancelled and the touch sensor is
 * stopped.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.utils.Debug;

public class LongTouchAction extends RobotAction {

    private static final String TAG = "LongTouchAction";

    /**
     * Stored by start; onTouchEvent and endAction use it, so they rely on start having run first.
     */
    private Handler mHandler;
    protected TouchArea mTouchArea = TouchArea.HEAD;
    protected long mTouchTime = 150;// 150 milliseconds

    public enum TouchArea {HEAD, BELLY, RIGHT_ARM, LEFT_ARM}

    public LongTouchAction(TouchArea area) {
        mTouchArea = area;
    }

    private Runnable mTouchRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTouchRunnable");
            // Stops the sensor before completing, so no further touch events restart the timer.
            endAction();
            onComplete(null);
        }
    };

    /**************** Override ****************/
    @Override
    public boolean start(Handler handler, Bundle param) {
        if (!super.start(handler,param)) return false;

        mHandler = handler;
        ApiManager.getInstance().requestSensor(ApiManager.SensorType.TOUCH);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) return false;

        endAction();
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) return false;

        endAction();
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) return false;

        ApiManager.getInstance().requestSensor(ApiManager.SensorType.TOUCH);
        return true;
    }

    private void endAction(){
        mHandler.removeCallbacks(mTouchRunnable);
        ApiManager.getInstance().stopSensor(ApiManager.SensorType.TOUCH);
    }

    /**************** Sensor ****************/

    @Override
    public void onTouchEvent(int type, int touch) {
        Debug.logD(TAG, "onTouchEvent.type = " + type + ", touch = " + touch);

        // Areas map to sensor types by ordinal plus one: HEAD 1, BELLY 2, RIGHT_ARM 3, LEFT_ARM 4.
        if (type == (mTouchArea.ordinal()+1)) {
            // 觸發時觸發
            if(touch == 1) {
                // Removing first means repeated press reports restart the 150 ms wait instead of
                // queuing extra runnables.
                mHandler.removeCallbacks(mTouchRunnable);
                mHandler.postDelayed(mTouchRunnable, mTouchTime);
            }
            else{// 放開時結束
                mHandler.removeCallbacks(mTouchRunnable);
            }
        }
    }
}
