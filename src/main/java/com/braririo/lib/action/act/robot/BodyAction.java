/*
 * Turns one motor toward a target angle for a time derived from that angle and the speed. Motor id
 * 0 instead sends motors 1 to 10 to angle 0 and completes at once. While the action runs, a move
 * runnable re-sends the motor command every mMoveDuring ms on the handler, and a separate delay
 * runnable ends the action when the computed time runs out. Pause cancels both runnables and
 * subtracts the elapsed time from the remainder, and resume restarts them with what is left.
 * onComplete always cancels the repeating move.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.utils.Debug;

public class BodyAction extends RobotAction {

    private static final String TAG = "BodyAction";

    protected ApiManager mApiManager = ApiManager.getInstance();
    private int mMotorId;
    private float mTargetDegree;

    /**
     * Total run time, recomputed by setDuration whenever the angle or the speed changes.
     */
    private long mDelayDuring;// unit : milliseconds
    private long mMoveDuring = 100;// unit : milliseconds
    /**
     * Time still left to run; start sets it, pause reduces it, and completion or stop clears it.
     */
    private long mRemainDuring = 0;// unit : milliseconds
    private long mStartTime = 0;// unit : milliseconds

    private int mDefaultZero = 0;
    private float mResumeBody = 0;
    private float mSpeedInDegreePerSec = 45;
    private int mSecondToMillisecond = 1000;

    public BodyAction(int motorId, int degree) {
        mMotorId = motorId;
        mTargetDegree = degree;
        setDuration();
    }

    public BodyAction(int motorId, int degree, int speed) {
        mMotorId = motorId;
        mTargetDegree = degree;
        mSpeedInDegreePerSec = speed;
        setDuration();
    }

    private void setDuration(){
        // Example: 90 degrees at 45 deg/s gives 90 / 45 * 1000 = 2000 ms. A target of -90 gives
        // -2000, which the next line turns into 2000.
        mDelayDuring = (long)(mTargetDegree/mSpeedInDegreePerSec*mSecondToMillisecond);
        mDelayDuring = Math.abs(mDelayDuring);
    }

    public BodyAction setTargetDegree(float targetDegree) {
        mTargetDegree =  targetDegree;
        setDuration();
        return this;
    }

    public BodyAction setSpeedInDegreePerSec(float speedInDegreePerSec) {
        mSpeedInDegreePerSec =  speedInDegreePerSec;
        setDuration();
        return this;
    }

    /**
     * Clears the remainder before completing, so a later resume posts this runnable again
     * immediately instead of waiting.
     */
    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mRemainDuring = 0;
            onComplete(null);
        }
    };

    private Runnable mMoveRunnable = new Runnable() {
        @Override
        public void run() {
            mApiManager.ctlMotor(mMotorId, mDefaultZero, mTargetDegree, mSpeedInDegreePerSec);
            // Reposts itself, so the command repeats every 100 ms until onComplete, stop or pause
            // removes it.
            mHandler.postDelayed(mMoveRunnable, mMoveDuring);
        }
    };
    /**************** Override ****************/
    @Override
    public boolean start(Handler handler, Bundle param) {
        if (!super.start(handler, param)) return false;

        // Motor id 0 sends motors 1 to 10 back to the resume angle and completes without
        // posting the timed move below.
        if (mMotorId == 0) {
            // Covers motors 1 through 10, using angle mResumeBody (0) at the current speed.
            for (int i = 1; i <= 10; i++) {
                mApiManager.ctlMotor(i, mDefaultZero, mResumeBody, mSpeedInDegreePerSec);
            }
            onComplete(null);
            return true;
        }

        mRemainDuring = mDelayDuring;
        mStartTime = System.currentTimeMillis();
        Debug.logD(TAG, "mRemainDuring:" + mRemainDuring);
        // The first move is sent right away, and the end timer is armed for the full duration.
        mHandler.post(mMoveRunnable);
        mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) return false;

        mHandler.removeCallbacks(mMoveRunnable);
        mHandler.removeCallbacks(mDelayRunnable);
        mRemainDuring = 0;
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) return false;

        mHandler.removeCallbacks(mMoveRunnable);
        mHandler.removeCallbacks(mDelayRunnable);
        // Time run since the last start or resume. Example: with 2000 ms remaining and a pause
        // after 500 ms, 1500 ms remains.
        long runDuring = System.currentTimeMillis() - mStartTime;
        mRemainDuring -= runDuring;
        Debug.logD(TAG, "start.mRemainDuring = " + mRemainDuring);
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) return false;

        Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
        // If nothing is left, completes through a post on the handler rather than waiting.
        if(mRemainDuring > 0){
            mStartTime = System.currentTimeMillis();
            mHandler.post(mMoveRunnable);
            mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        }else{
            mHandler.post(mDelayRunnable);
        }
        return true;
    }

    @Override
    protected void onComplete(Bundle param) {
        // The move runnable reposts itself, so it must be removed here or it would keep commanding
        // the motor after the action ends.
        mHandler.removeCallbacks(mMoveRunnable);
        super.onComplete(param);
    }

    /**************** JSON ****************/

    @Override
    public String actionToJson() {
        String id = String.valueOf(getId());
        String type = this.getClass().getSimpleName();

        String input = "";
        input += "\"mMotorId\":\"" + mMotorId + "\",";
        input += "\"mTargetDegree\":\"" + mTargetDegree + "\",";
        input += "\"mSpeedInDegreePerSec\":\"" + mSpeedInDegreePerSec + "\",";
        input += "\"mDelayDuring\":\"" + mDelayDuring + "\"";

        String nextId = "";
        if(getNext()!=null){
            nextId = String.valueOf(getNext().getId());
        }

        return formatInfoToJson(id,type,input,nextId);
    }
}
