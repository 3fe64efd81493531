/*
 * Plays a named robot motion through the robot manager and finishes when the manager reports it
 * complete or failed. Constructors and chained setters fix the motion name, an optional path and a
 * start offset in milliseconds. start stops whatever is playing, plays the motion and then seeks
 * to the offset. pause, resume and stop reach the manager only after the base class accepts the
 * change, and the motion callbacks turn completion and errors into onComplete and onError.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.utils.Debug;

public class PlayMotionAction extends RobotAction {
	private static final String TAG = "PlayMotionAction";

	private String mMotionString = null;
	/**
	 * Start offset in milliseconds; -1 and 0 both play from the beginning, since start seeks only
	 * for values above zero.
	 */
	private long mStartTime = -1;
	private String mPath = null;
	private boolean mFadeIn = false;
	private boolean mFadeOut = false;
	
	public PlayMotionAction(String motionString) {
		super();
		mMotionString = motionString;
	}
	
	public PlayMotionAction(String motionString, long startTime) {
		super();
		mMotionString = motionString;
		mStartTime = startTime;
	}
	
	public PlayMotionAction(String motionString, String path) {
		super();
		mMotionString = motionString;
		mPath = path;
	}
	
	public PlayMotionAction(String motionString, String path, long startTime) {
		super();
		mMotionString = motionString;
		mPath = path;
		mStartTime = startTime;
	}
	
	public PlayMotionAction setMotion(String motionString) {
		mMotionString = motionString;
		return this;
	}
	
	public PlayMotionAction setStartTime(long time) {
		mStartTime = time;
		return this;
	}
	
	public PlayMotionAction setPath(String path) {
		mPath = path;
		return this;
	}
	
	public PlayMotionAction seek(long time) {
		// Converts milliseconds to the manager's seconds: 1500 becomes 1.5f.
		mNuwaRobotManager.motionSeek((float) time/1000);
		return this;
	}
	
	public long getCurrentTime() {
		// The manager reports seconds; multiplying by 1000 and casting truncates, so 2.3456 s
		// becomes 2345 ms.
		return (long) (mNuwaRobotManager.motionCurrentPosition()*1000);
	}
	
	public long getTotalDuration() {
		return (long) (mNuwaRobotManager.motionTotalDuration()*1000);
	}
	
	public void setFadeIn(boolean fadeIn) {
		mFadeIn = fadeIn;
	}
	
	public void setFadeOut(boolean fadeOut) {
		mFadeOut = fadeOut;
	}
	
	@Override
	public boolean start(Handler handler, Bundle bundle) {
		boolean result = false;
		
		if(super.start(handler, bundle) == false) 
			result = false;
		else {
			// A missing motion name is reported through onError, yet start still returns true
			// because the base start succeeded.
			if(mMotionString == null) {
				onError(null);
				result = true;
			}
			else {
				// Halts any motion already playing, without fade, before the new one starts.
				mNuwaRobotManager.motionStop(false);
				
				if(mPath == null)
					mNuwaRobotManager.motionPlay(mMotionString, mFadeIn);
				else mNuwaRobotManager.motionPlay(mMotionString, mFadeIn, mPath);
				
				if(mStartTime > 0) {
					mNuwaRobotManager.motionSeek(((float) mStartTime) / ((float) 1000));
				}
				
				Debug.getInstance().showToast("play motion: " + mMotionString);
				
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public boolean stop() {
		boolean result = false;
		
		if(super.stop() == false)
			result = false;
		else {
			mNuwaRobotManager.motionStop(mFadeIn);
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean pause() {
		boolean result = false;
		
		if(super.pause() == false)
			result = false;
		else {
			mNuwaRobotManager.motionPause();
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean resume() {
		boolean result = false;
		
		if(super.resume() == false)
			result = false;
		else {
			mNuwaRobotManager.motionResume();
			result = true;
		}
		
		return result;
	}
	
	@Override
	public String actionToJson() {
		String id = String.valueOf(getId());
		
		String type = getClass().getSimpleName();

		String inputString = "\"string\":\"" + mMotionString + "\"";
		
		String next = "";
		if(getNext() != null)
			next = String.valueOf(getNext().getId());
		
		return formatInfoToJson(id, type, inputString, next);
	}

	// event callback
	@Override
	public void onStopOfMotionPlay(String file) {
		// Only logs; a stopped motion does not complete the action.
		Debug.logD(TAG, "onStopOfMotionPlay");
	}

	@Override
	public void onCompleteOfMotionPlay(String file) {
		Debug.logD(TAG, "onCompleteOfMotionPlay");
		// The file name is not compared, so any motion completion delivered to this listener
		// completes the action.
		onComplete(null);
	}

	@Override
	public void onErrorOfMotionPlay(final int error) {
		Debug.logD(TAG, "onErrorOfMotionPlay : " + error);
		// The manager's error code reaches onError under the key errorcode.
		Bundle bundle = new Bundle();
		bundle.putInt("errorcode", error);
		onError(bundle);
	}
	
}
