/*
 * Waits for a press on either of two touch areas and, depending on whether a press or the timeout
 * comes first, picks which action runs next. start asks ApiManager for the touch sensor, raises
 * mIsDetecting and, for a timeout of zero or more, posts mTimeOutRunnable on mHandler. Whichever
 * of onTouchEvent or the runnable fires while detection is on clears the flag, stops the sensor,
 * sets its branch with setNext and calls onComplete. pause keeps the unused part of the timeout in
 * mRemainDuring, and resume posts the runnable again with only that remainder.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.ArrayList;

/**
 * Detect touch status for two areas and execute touchAction or timeOutAction, these two action will be the next action after this action
 */
public class TouchOrAction extends RobotAction {

    private static final String TAG = "TouchOrAction";

    /**
     * Fetched again in start and resume, so those calls always use the current singleton.
     */
    protected ApiManager mApiManager = ApiManager.getInstance();
    protected TouchAction.TouchArea mTouchArea1 = TouchAction.TouchArea.LEFT_ARM;
    /**
     * Action to execute when touch detected
     */
    protected Action mTouchAction;
    protected TouchAction.TouchArea mTouchArea2 = TouchAction.TouchArea.RIGHT_ARM;
    /**
     * Time out value, unit is milliseconds
     */
    protected long mTimeOutTime;
    /**
     * Action to execute when time out
     */
    protected Action mTimeOutAction;
    /**
     * Both exits check this flag, so once a touch or the timeout has fired the other path does
     * nothing; pause and stop clear it too.
     */
    protected volatile boolean mIsDetecting = false;
    private long mStartTime = 0;
    /**
     * Milliseconds still left before the timeout; for example, a 5000 ms timeout paused after 2000
     * ms leaves 3000, and resume then posts the runnable with 3000.
     */
    private volatile long mRemainDuring = 0;
    protected Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Debug.logD(TAG, "mTimeOutRunnable.run()");
            if (mIsDetecting) {
                mIsDetecting = false;
                mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
                // The timeout branch must be set as the next action before onComplete hands
                // control on.
                setNext(mTimeOutAction);
                onComplete(null);
            }
        }
    };

    public TouchOrAction(TouchAction.TouchArea touchArea1, TouchAction.TouchArea touchArea2, long timeOutTime, Action actionTouchOr, Action actionTimeOut) {
        mTouchArea1 = touchArea1;
        mTouchArea2 = touchArea2;
        mTimeOutTime = timeOutTime;
        mTouchAction = actionTouchOr;
        mTimeOutAction = actionTimeOut;
    }

    public TouchOrAction setTouchArea(TouchAction.TouchArea touchArea1, TouchAction.TouchArea touchArea2) {
        mTouchArea1 = touchArea1;
        mTouchArea2 = touchArea2;
        return this;
    }

    public TouchOrAction setTimeOut(long timeOutTime) {
        this.mTimeOutTime = timeOutTime;
        return this;
    }

    public TouchOrAction setTouchAction(Action actionTouchOr) {
        this.mTouchAction = actionTouchOr;
        return this;
    }

    public TouchOrAction setTimeOutAction(Action actionTimeOut) {
        this.mTimeOutAction = actionTimeOut;
        return this;
    }

    public Action getTouchAction() {
        return mTouchAction;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        Debug.logD(TAG, "start");
        if (!super.start(handler, bundle)) {
            return false;
        }
        mApiManager = ApiManager.getInstance();
        mApiManager.requestSensor(ApiManager.SensorType.TOUCH);
        mIsDetecting = true;
        // Removes any earlier posting so that a restart does not leave two timeouts pending.
        mHandler.removeCallbacks(mTimeOutRunnable);
        // A negative timeout means waiting for a touch with no limit: no runnable is posted and
        // the remaining time is left unchanged.
        if (mTimeOutTime >= 0) {
            mStartTime = System.currentTimeMillis();
            mRemainDuring = mTimeOutTime;
            mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
        }
        return true;
    }

    @Override
    public boolean stop() {
        Debug.logD(TAG, "stop");
        if (!super.stop()) {
            return false;
        }
        mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
        mHandler.removeCallbacks(mTimeOutRunnable);
        mIsDetecting = false;
        return true;
    }

    @Override
    public boolean resume() {
        Debug.logD(TAG, "resume");
        if (!super.resume()) {
            return false;
        }
        mApiManager = ApiManager.getInstance();
        mApiManager.requestSensor(ApiManager.SensorType.TOUCH);
        mIsDetecting = true;
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOutTime >= 0) {
            // Restarts the clock so that the next pause subtracts only the time since this resume.
            mStartTime = System.currentTimeMillis();
            Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
            // If the time was already used up while paused (zero or less), the timeout runs at
            // once instead of after a delay.
            if (mRemainDuring > 0) {
                mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
            } else {
                mHandler.post(mTimeOutRunnable);
            }
        }
        return true;
    }

    @Override
    public boolean pause() {
        Debug.logD(TAG, "pause");
        if (!super.pause()) {
            return false;
        }
        mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
        mHandler.removeCallbacks(mTimeOutRunnable);
        mIsDetecting = false;
        if (mTimeOutTime >= 0) {
            // Subtracts the time spent running since the last start or resume from what was left.
            mRemainDuring -= (System.currentTimeMillis() - mStartTime);
            Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
        }
        return true;
    }

    /**
     * Only compare the TouchArea we set before
     */
    @Override
    public void onTouchEvent(int type, int touch) {
        Debug.logD(TAG, "onTouchEvent.type = " + type + ", touch = " + touch);
        if (mIsDetecting) {
            // Touch types are 1-based, so the first TouchArea constant matches type 1, the second
            // type 2, and so on.
            int area1 = mTouchArea1.ordinal() + 1; // type start from 1, so mapping +1
            int area2 = mTouchArea2.ordinal() + 1;
            // Only touch == 1 counts as a press; any other value is ignored and detection keeps
            // going.
            if ((type == area1 || type == area2) && (touch == 1)) { // Only accept a press
                mIsDetecting = false;
                mHandler.removeCallbacks(mTimeOutRunnable);
                mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
                setNext(mTouchAction);
                onComplete(null);
            }
        }
    }

    @Override
    public String actionToJson() {
        String id = String.valueOf(getId());
        String name = this.getClass().getSimpleName();
        int touchActionId = -1;
        int timeOutActionId = -1;
        if (mTouchAction != null)
            touchActionId = mTouchAction.getId();
        if (mTimeOutAction != null)
            timeOutActionId = mTimeOutAction.getId();
        // Only the first touch area is written, and each branch id is -1 when that branch action
        // is null.
        String input = "\"string\":\"" + mTouchArea1 + "\",\"touchAction Id\":\"" + touchActionId + "\",\"timeOutAction Id\":\"" + timeOutActionId + "\"";
        String next = "";
        if (getNext() != null)
            next = String.valueOf(getNext().getId());
        return formatInfoToJson(id, name, input, next);
    }

    @Override
    public ArrayList<Action> getAllNextActions() {
        // Both branches are always added, even when one of them is null.
        ArrayList<Action> actionList = new ArrayList<>();
        actionList.add(mTouchAction);
        actionList.add(mTimeOutAction);
        return actionList;
    }

}
