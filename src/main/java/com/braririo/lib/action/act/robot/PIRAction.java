/*
 * Waits for a passive-infrared detection and branches the action chain on whichever comes first, a
 * detection or a timeout. start registers for robot events through RobotAction, asks ApiManager
 * for the PIR sensor and arms a delayed timeout on the action's handler. onPIREvent and the
 * timeout runnable then race, and whichever runs first stops the sensor, sets the next action and
 * completes. stop tears the same pieces down if the action is cancelled early.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.ArrayList;

public class PIRAction extends RobotAction{
	private static final String TAG = "PIRAction";

	protected ApiManager mApiManager = ApiManager.getInstance();
	private long mTimeOutTime;
	private Action mPIREventAction;
	private Action mTimeOutAction;
	/**
	 * Set in start and cleared first in every exit path, so a sensor event arriving after the
	 * timeout, or the reverse, is ignored.
	 */
	private volatile boolean mIsDetecting = false;
	
	public PIRAction(long timeOutTime, Action pirEventAction, Action timeOutAction) {
		super();
		mTimeOutTime = timeOutTime;
		mPIREventAction = pirEventAction;
		mTimeOutAction = timeOutAction;
	}
	
	public void setTimeOutTime(long timeOutTime) {
		mTimeOutTime = timeOutTime;
	}
	
	public Action getPIREventAction() {
		return mPIREventAction;
	}
	
	public void setPIREventAction(Action pirEventAction) {
		mPIREventAction = pirEventAction;
	}
	
	public Action getTimeOutAction() {
		return mTimeOutAction;
	}
	
	public void setTimeOutAction(Action timeOutAction) {
		mTimeOutAction = timeOutAction;
	}
	
	@Override
	public boolean start(Handler handler, Bundle bundle) {
		boolean result = true;
		
		if(super.start(handler, bundle) == false)
			result = false;
		else {
			Debug.logD(TAG, "PIRAction");
			mApiManager = ApiManager.getInstance();
			mApiManager.requestSensor(ApiManager.SensorType.PIR);
			
			mIsDetecting = true;
			
			// Drops a timeout left from an earlier start so a restart never leaves two pending; a
			// negative mTimeOutTime posts nothing and the wait has no limit.
			mHandler.removeCallbacks(mTimeOutRunnable);
			if(mTimeOutTime >= 0)
				mHandler.postDelayed(mTimeOutRunnable, mTimeOutTime);
		}
		
		return result;
	}
	
	@Override
	public boolean stop() {
		boolean result = false;
		
		if(super.stop()) {
			mApiManager.stopSensor(ApiManager.SensorType.PIR);
			
			mHandler.removeCallbacks(mTimeOutRunnable);
			mIsDetecting = false;
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void onPIREvent(final int val) {
		Debug.logD(TAG, "onPIREvent val = " + val);
		// Only a value of 1 counts as a detection; other values are just logged.
		if(mIsDetecting == true && val == 1) {
			mIsDetecting = false;
			
			mHandler.removeCallbacks(mTimeOutRunnable);
			
			mApiManager.stopSensor(ApiManager.SensorType.PIR);
			
			setNext(mPIREventAction);
			onComplete(null);
		}
	}
	
	private Runnable mTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Debug.logD(TAG, "mTimeOutRunnable.run()");
			if (mIsDetecting == true) {
				mIsDetecting = false;
				
				mApiManager.stopSensor(ApiManager.SensorType.PIR);
				
				setNext(mTimeOutAction);
				onComplete(null);
			}
		}
	};

	@Override
	public String actionToJson() {
		String id = String.valueOf(getId());
		
		String type = getClass().getSimpleName();

		int pirId = -1;
		int timeoutId = -1;
		
		// An unset branch is written as -1 in the JSON.
		if(mPIREventAction != null)
			pirId = mPIREventAction.getId();
		if(mTimeOutAction != null)
			timeoutId = mTimeOutAction.getId();
		
		String inputString = "\"mPIREventAction\":\"" + pirId + "\"," +
							 "\"mTimeOutAction\":\"" + timeoutId + "\"";
		
		String next = "";
		if(getNext() != null)
			next = String.valueOf(getNext().getId());
		
		return formatInfoToJson(id, type, inputString, next);
	}

	@Override
	public ArrayList<Action> getAllNextActions() {
		ArrayList<Action> actions = new ArrayList<Action>();
		// Both branches are listed even when unset, so the list always has two entries and may
		// hold null.
		actions.add(mPIREventAction);
		actions.add(mTimeOutAction);
		return actions;
	}
}
