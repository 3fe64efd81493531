/*
 * Waits for a touch on one chosen body area, then branches to a touch action or, if time runs out
 * first, to a timeout action. start requests the touch sensor, registers for robot events through
 * RobotAction and arms a timeout. onTouchEvent and the timeout runnable compete, and whichever
 * sees mIsDetecting still true clears it, stops the sensor, picks the next action and completes.
 * pause and resume suspend the wait while keeping the unused part of the timeout, so the total
 * waiting time spans pauses.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.ArrayList;

public class TouchAction extends RobotAction {
	private static final String TAG = "TouchAction";

	public enum TouchArea {HEAD, BELLY, RIGHT_ARM, LEFT_ARM}
	
	protected ApiManager mApiManager = ApiManager.getInstance();
	protected TouchArea mTouchArea = TouchArea.HEAD;
	protected long mTimeOutTime;
	protected Action mTouchAction;
	protected Action mTimeOutAction;
	/**
	 * Volatile because both the event callback and the timeout runnable read it; only the first to
	 * see it true acts.
	 */
	protected volatile boolean mIsDetecting = false;
	private long mStartTime = 0;
	/**
	 * Milliseconds of timeout still owed, reduced on each pause by the time since the last start
	 * or resume.
	 */
	private volatile long mRemainDuring = 0;
	
	public TouchAction(TouchArea touchArea, long timeOutTime, Action touchAction, Action timeOutAction) {
		super();
		mTouchArea = touchArea;
		mTimeOutTime = timeOutTime;
		mTouchAction = touchAction;
		mTimeOutAction = timeOutAction;
	}
	
	public TouchAction setTouchArea(TouchArea touchArea) {
		mTouchArea = touchArea;
		return this;
	}
	
	public TouchAction setTimeOut(long timeOutTime) {
		mTimeOutTime = timeOutTime;
		return this;
	}
	
	public TouchAction setTouchAction(Action action) {
		mTouchAction = action;
		return this;
	}
	
	public TouchAction setTimeOutAction(Action action) {
		mTimeOutAction = action;
		return this;
	}
	
	public Action getTouchAction() {
		return mTouchAction;
	}

	@Override
	public boolean start(Handler handler, Bundle bundle) {
		Debug.logD(TAG, "start");
		
		boolean result = true;

		if(super.start(handler, bundle) == false)
			result = false;
		else {
			mApiManager = ApiManager.getInstance();
			mApiManager.requestSensor(ApiManager.SensorType.TOUCH);
			
			mIsDetecting = true;
			
			mHandler.removeCallbacks(mTimeOutRunnable);
			// A negative timeout arms nothing and skips the remaining-time tracking, so the wait
			// has no limit.
			if(mTimeOutTime >= 0) {
				mStartTime = System.currentTimeMillis();
				mRemainDuring = mTimeOutTime;
				mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
			}
		}
		
		return result;
	}
	
	@Override
	public boolean stop() {
		boolean result = false;

		Debug.logD(TAG, "stop");
		
		if(super.stop()) {
			mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
			
			mHandler.removeCallbacks(mTimeOutRunnable);
			mIsDetecting = false;
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean resume() {
		boolean result = false;
		
		Debug.logD(TAG, "resume");
		
		if(super.resume()) {
			mApiManager = ApiManager.getInstance();
			mApiManager.requestSensor(ApiManager.SensorType.TOUCH);

			mIsDetecting = true;
			
			mHandler.removeCallbacks(mTimeOutRunnable);
			if(mTimeOutTime >= 0) {
				// Restarts the clock so the next pause subtracts only the time spent since this
				// resume.
				mStartTime = System.currentTimeMillis();
				Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
				// A remainder already at or below zero fires the timeout on the next handler pass.
				if(mRemainDuring > 0)
					mHandler.postDelayed(mTimeOutRunnable, mRemainDuring);
				else mHandler.post(mTimeOutRunnable);
			}
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean pause() {
		boolean result = false;
		
		Debug.logD(TAG, "pause");
		
		if(super.pause()) {
			mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
			
			mHandler.removeCallbacks(mTimeOutRunnable);
			mIsDetecting = false;
			
			if(mTimeOutTime >= 0) {
				// Example: a 5000 ms timeout paused after 2000 ms leaves 3000; resuming and
				// pausing again 1000 ms later leaves 2000.
				mRemainDuring -= (System.currentTimeMillis() - mStartTime);
				Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
			}
				
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void onTouchEvent(final int type, final int touch) {
		Debug.logD(TAG, "onTouchEvent.type = " + type + ", touch = " + touch);
		if(mIsDetecting == true) {
			// Areas are matched by enum position plus one: HEAD is 1, BELLY 2, RIGHT_ARM 3,
			// LEFT_ARM 4, so reordering TouchArea changes which touches match.
			int targetArea = mTouchArea.ordinal() + 1;
			// Only a touch value of 1 on the chosen area counts; anything else leaves the wait
			// running.
			if(type == targetArea && touch == 1) {
				mIsDetecting = false;
				
				mHandler.removeCallbacks(mTimeOutRunnable);
				
				mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
				
				setNext(mTouchAction);
				onComplete(null);
			}
		}
	}
	protected Runnable mTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Debug.logD(TAG, "mTimeOutRunnable.run()");
			if (mIsDetecting == true) {
				mIsDetecting = false;
				
				mApiManager.stopSensor(ApiManager.SensorType.TOUCH);
				
				setNext(mTimeOutAction);
				onComplete(null);
			}
		}
	};
	
	@Override
	public String actionToJson() {
		String id = String.valueOf(getId());
		
		String type = getClass().getSimpleName();

		int touchActionId = -1;
		int timeOutActionId = -1;
		
		if(mTouchAction != null) {
			touchActionId = mTouchAction.getId();
		}
		
		if(mTimeOutAction != null) {
			timeOutActionId = mTimeOutAction.getId();
		}
		
		String inputString = "\"string\":\"" + mTouchArea + "\"," +
							 "\"touchAction Id\":\"" + touchActionId + "\"," +
							 "\"timeOutAction Id\":\"" + timeOutActionId + "\"";
		
		String next = "";
		if(getNext() != null)
			next = String.valueOf(getNext().getId());
		
		return formatInfoToJson(id, type, inputString, next);
	}

	@Override
	public ArrayList<Action> getAllNextActions() {
		ArrayList<Action> actions = new ArrayList<Action>();
		// Both branches are listed even when unset, so entries may be null.
		actions.add(mTouchAction);
		actions.add(mTimeOutAction);
		return actions;
	}
}
