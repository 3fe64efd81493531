/*
 * Drives the base for a timed turn or straight move chosen by mType. Types 0 and 1 turn with
 * positive and negative speed, and types 2 and 3 move with positive and negative speed. The run
 * time is mVal divided by the degree speed, and a delayed runnable on the handler ends the action,
 * after which onComplete zeroes the turn or the move that was started. Pause zeroes both drives
 * and keeps the time left. Resume re-issues the same command and waits only for the remainder.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.utils.Debug;

public class DriveAction extends RobotAction {

    private static final String TAG = "DriveAction";

    protected ApiManager mApiManager = ApiManager.getInstance();
    private int mType;
    private int mVal;

    private long mDelayDuring;// unit : milliseconds
    private long mRemainDuring = 0;// unit : milliseconds
    private long mStartTime = 0;// unit : milliseconds

    private float mStopDrive = 0;
    private float mSpeedInDegreePerSec = 10;
    /**
     * Kept at one hundredth of the degree speed by the constructor and setSpeedInDistancePerSec;
     * the defaults 10 and 0.1 follow the same ratio.
     */
    private float mSpeedInDistancePerSec = 0.1f;
    private int mSecondToMillisecond = 1000;

    public DriveAction(int type, int val) {
        mType = type;
        mVal = val;
        setDuration();
    }

    /**
     * Example: speed 20 gives 20 deg/s for turns and 0.2 for moves.
     */
    public DriveAction(int type, int val, float speed) {
        mType = type;
        mVal = val;
        mSpeedInDegreePerSec = speed;
        mSpeedInDistancePerSec = speed / 100;
        setDuration();
    }

    private void setDuration(){
        // The degree speed sets the duration for every type, including moves. Example: mVal 90 at
        // 10 gives 9000 ms, and mVal 50 at 10 gives 5000 ms.
        mDelayDuring = (long) (mVal / mSpeedInDegreePerSec * mSecondToMillisecond);
    }

    public DriveAction setVal(int val) {
        mVal =  val;
        setDuration();
        return this;
    }

    public DriveAction setSpeedInDegreePerSec(float speedInDegreePerSec) {
        mSpeedInDegreePerSec =  speedInDegreePerSec;
        setDuration();
        return this;
    }

    /**
     * Stores the argument unscaled as the degree speed and divided by 100 as the distance speed,
     * matching the constructor, so the duration is based on the unscaled value.
     */
    public DriveAction setSpeedInDistancePerSec(float speedInDistancePerSec) {
        mSpeedInDistancePerSec =  speedInDistancePerSec / 100;
        mSpeedInDegreePerSec = speedInDistancePerSec;
        setDuration();
        return this;
    }

    private Runnable mDelayRunnable = new Runnable() {
        @Override
        public void run() {
            mRemainDuring = 0;
            onComplete(null);
        }
    };

    /**************** Override ****************/
    @Override
    public boolean start(Handler handler, Bundle param) {
        if (!super.start(handler, param)) return false;

        // A type outside 0 to 3 sends no command, but the end timer below still runs.
        switch (mType) {
            case 0:
                mApiManager.turn(mSpeedInDegreePerSec);
                break;
            case 1:
                mApiManager.turn(mSpeedInDegreePerSec * -1);
                break;
            case 2:
                mApiManager.move(mSpeedInDistancePerSec);
                break;
            case 3:
                mApiManager.move(mSpeedInDistancePerSec * -1);
                break;
        }

        mRemainDuring = mDelayDuring;
        mStartTime = System.currentTimeMillis();
        mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        return true;
    }

    @Override
    public boolean stop() {
        if (!super.stop()) return false;

        // Zeroes both drives whatever the type, since either one may be active.
        mApiManager.turn(mStopDrive);
        mApiManager.move(mStopDrive);
        mHandler.removeCallbacks(mDelayRunnable);
        mRemainDuring = 0;
        return true;
    }

    @Override
    public boolean pause() {
        if (!super.pause()) return false;

        mApiManager.turn(mStopDrive);
        mApiManager.move(mStopDrive);
        mHandler.removeCallbacks(mDelayRunnable);
        // Elapsed run time. Example: with 9000 ms planned and a pause after 3000 ms, 6000 ms
        // remains.
        long runDuring = System.currentTimeMillis() - mStartTime;
        mRemainDuring -= runDuring;
        Debug.logD(TAG, "start.mRemainDuring = " + mRemainDuring);
        return true;
    }

    @Override
    public boolean resume() {
        if (!super.resume()) return false;

        Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
        // Re-sends the drive command, because pause zeroed it.
        switch (mType){
            case 0:
                mApiManager.turn(mSpeedInDegreePerSec);
                break;
            case 1:
                mApiManager.turn(mSpeedInDegreePerSec * -1);
                break;
            case 2:
                mApiManager.move(mSpeedInDistancePerSec);
                break;
            case 3:
                mApiManager.move(mSpeedInDistancePerSec * -1);
                break;
        }

        // A remainder of zero or less completes right away through a post.
        if(mRemainDuring > 0){
            mStartTime = System.currentTimeMillis();
            mHandler.postDelayed(mDelayRunnable, mRemainDuring);
        }else{
            mHandler.post(mDelayRunnable);
        }
        return true;
    }

    @Override
    protected void onComplete(Bundle param) {
        // Zeroes only the drive that this type started; any other type stops nothing here.
        switch (mType) {
            case 0:
            case 1:
                mApiManager.turn(mStopDrive);
                break;
            case 2:
            case 3:
                mApiManager.move((mStopDrive));
                break;
        }

        super.onComplete(param);
    }

    /**************** JSON ****************/

    @Override
    public String actionToJson() {
        String id = String.valueOf(getId());
        String type = this.getClass().getSimpleName();

        String input = "";
        input += "\"mType\":\"" + mType + "\",";
        input += "\"mVal\":\"" + mVal + "\",";
        input += "\"mSpeedInDegreePerSec\":\"" + mSpeedInDegreePerSec + "\",";
        input += "\"mSpeedInDistancePerSec\":\"" + mSpeedInDistancePerSec + "\",";
        input += "\"mDelayDuring\":\"" + mDelayDuring + "\"";

        String nextId = "";
        if(getNext()!=null){
            nextId = String.valueOf(getNext().getId());
        }

        return formatInfoToJson(id,type,input,nextId);
    }
}
