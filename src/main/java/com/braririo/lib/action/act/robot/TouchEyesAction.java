/*
 * Waits for a touch on the left or right eye, then continues with the eye-touch action or, on
 * timeout, with the timeout action. It depends only on RobotAction's listener registration to
 * receive onTouchEyes and requests no sensor. start arms a timeout, pause banks the unused part of
 * it, and resume re-arms that remainder. The event callback and the timeout runnable share the
 * volatile mIsDetecting flag, so only the first of them sets the next action and completes.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.utils.Debug;

import java.util.ArrayList;

public class TouchEyesAction extends RobotAction{
	private static final String TAG = "TouchEyesAction";

	public enum TouchEyes {RIGHT, LEFT}
	
	/**
	 * The constructor always replaces this default with its argument.
	 */
	private TouchEyes mTouchEyes = TouchEyes.LEFT;
	private volatile boolean mIsDetecting = false;
	private long mStartTime = 0;
	/**
	 * Milliseconds of timeout left: set in start, reduced on pause, reposted on resume.
	 */
	private volatile long mRemainDuring = 0;
	
	private long mTimeOutTime;
	private Action mTouchEyesAction;
	private Action mTimeOutAction;
	
	public TouchEyesAction(TouchEyes eyes, long timeOutTime, Action touchEyesAction, Action timeOutAction) {
		mTouchEyes = eyes;
		mTimeOutTime = timeOutTime;
		mTouchEyesAction = touchEyesAction;
		mTimeOutAction = timeOutAction;
	}
	
	public  TouchEyesAction setTouchEyes(TouchEyes eyes) {
		mTouchEyes = eyes;
		return this;
	}
	
	public TouchEyesAction setTimeOutTime(long timeOutTime) {
		mTimeOutTime = timeOutTime;
		return this;
	}
	
	public TouchEyesAction setTouchAction(Action action) {
		mTouchEyesAction = action;
		return this;
	}
	
	public TouchEyesAction setTimeOutAction(Action action) {
		mTimeOutAction = action;
		return this;
	}
	
	public Action getTouchEyesAction() {
		return mTouchEyesAction;
	}

	@Override
	public boolean start(Handler handler, Bundle bundle) {
		boolean result = true;
		
		if(super.start(handler, bundle) == false)
			result = false;
		else {
			mIsDetecting = true;
			
			mHandler.removeCallbacks(mTimeOutRunnable);
			// A negative timeout means waiting with no limit: no runnable is posted and the
			// remaining time is not tracked.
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
		
		if(super.stop()) {
			mIsDetecting = false;
			
			mHandler.removeCallbacks(mTimeOutRunnable);
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean resume() {
		boolean result = false;
		
		Debug.logD(TAG, "resume");
		
		if(super.resume()) {
			mIsDetecting = true;
			
			mHandler.removeCallbacks(mTimeOutRunnable);
			if(mTimeOutTime >= 0) {
				mStartTime = System.currentTimeMillis();
				Debug.logD(TAG, "resume.mRemainDuring = " + mRemainDuring);
				// If the remainder has already run out, the timeout runs on the next handler pass.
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
			
			mHandler.removeCallbacks(mTimeOutRunnable);
			mIsDetecting = false;
			
			if(mTimeOutTime >= 0) {
				// Example: a 4000 ms timeout paused 1500 ms after start leaves 2500 for the next
				// resume.
				mRemainDuring -= (System.currentTimeMillis() - mStartTime);
				Debug.logD(TAG, "pause.mRemainDuring = " + mRemainDuring);
			}
			result = true;
		}
		
		return result;
	}
	
	@Override
	public void onTouchEyes(final int eye, final int touch) {
		Debug.logD(TAG, "onTouchEyes.eyeLR = " + eye + ", type = " + touch);
		if(mIsDetecting == true) {
			Debug.logD(TAG, "onTouchEyes.eyeLR = " + eye + ", type = " + touch);
			// Eyes are matched by enum position plus one: RIGHT is 1 and LEFT is 2, so reordering
			// TouchEyes swaps which eye matches.
			int targetEye = mTouchEyes.ordinal() + 1;
			// Only a touch value of 1 on the chosen eye triggers; otherwise the wait continues.
			if(eye == targetEye && touch == 1) {
				mIsDetecting = false;
				
				mHandler.removeCallbacks(mTimeOutRunnable);
				
				setNext(mTouchEyesAction);
				onComplete(null);
			}
		}
	}
	private Runnable mTimeOutRunnable = new Runnable() {
		@Override
		public void run() {
			Debug.logD(TAG, "mTimeOutRunnable.run()");
			if (mIsDetecting == true) {
				mIsDetecting = false;
				// No sensor was requested, so the timeout only picks its branch and completes.
				setNext(mTimeOutAction);
				onComplete(null);
			}
		}
	};
	
	@Override
	public String actionToJson() {
		String id = String.valueOf(getId());
		
		String type = getClass().getSimpleName();

		int touchEyesActionId = -1;
		int timeOutActionId = -1;
		
		if(mTouchEyesAction != null) {
			touchEyesActionId = mTouchEyesAction.getId();
		}
		
		if(mTimeOutAction != null) {
			timeOutActionId = mTimeOutAction.getId();
		}
		
		// An unset branch is written as -1, and the eye is written by its enum name.
		String inputString = "\"string\":\"" + mTouchEyes + "\"," +
							 "\"touchEyesActionId Id\":\"" + touchEyesActionId + "\"," +
							 "\"timeOutAction Id\":\"" + timeOutActionId + "\"";
		
		String next = "";
		if(getNext() != null)
			next = String.valueOf(getNext().getId());
		
		return formatInfoToJson(id, type, inputString, next);
	}
	
	@Override
	public ArrayList<Action> getAllNextActions() {
		ArrayList<Action> actions = new ArrayList<Action>();
		actions.add(mTouchEyesAction);
		actions.add(mTimeOutAction);
		return actions;
	}
}
