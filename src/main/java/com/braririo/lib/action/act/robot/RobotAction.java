/*
 * Base for actions driven by robot events, tying each action's lifetime to its registration as a
 * listener on the robot manager singleton. start and resume fetch the manager and register. stop,
 * pause, onComplete and onError unregister, and the state-change methods do so only after the base
 * Action accepts the transition. Every listener callback has an empty body, so a subclass
 * overrides only the events it reacts to.
 */
package com.braririo.lib.action.act.robot;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.NuwaRobotManager;
import com.braririo.service.agent.RobotEventListener;

public abstract class RobotAction extends Action  implements RobotEventListener {
	/**
	 * Set at construction so subclasses can reach the manager before start; fetched again in start
	 * and resume.
	 */
	protected NuwaRobotManager mNuwaRobotManager = NuwaRobotManager.getInstance();
	
	@Override
	public boolean start(Handler handler, Bundle bundle) {
		boolean result = false;
		// A false result from the base class is passed on without registering, so a rejected start
		// leaves no listener behind.
		if(super.start(handler, bundle) == false)
			result = false;
		else {
			mNuwaRobotManager = NuwaRobotManager.getInstance();
			mNuwaRobotManager.registerListener(this);
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean stop() {
		boolean result = false;
		if(super.stop() == false)
			result = false;
		else {
			mNuwaRobotManager.unregisterListener(this);
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean pause() {
		boolean result = false;
		
		if(super.pause() == false) {
			result = false;
		} else {
			// While paused the action is unregistered, so robot events arriving during the pause
			// never reach it.
			mNuwaRobotManager.unregisterListener(this);
			result = true;
		}
		
		return result;
	}
	
	@Override
	public boolean resume() {
		boolean result = false;
		
		if(super.resume() == false) {
			result = false;
		} else {
			mNuwaRobotManager = NuwaRobotManager.getInstance();
			mNuwaRobotManager.registerListener(this);
			result = true;
		}
		
		return result;
	}
	
	@Override
	protected void onComplete(Bundle bundle) {
		// Unregistering before the base class handles completion keeps further robot events from
		// reaching a finished action.
		mNuwaRobotManager.unregisterListener(this);
		
		super.onComplete(bundle);
	}
	
	@Override
	protected void onError(Bundle bundle) {
		// Same order as onComplete: the listener is removed before the base class reports the
		// error.
		mNuwaRobotManager.unregisterListener(this);
		
		super.onError(bundle);
	}

	// empty event callback
	@Override
	public void onWikiServiceStart() {
	}

	@Override
	public void onWikiServiceStop() {
	}

	@Override
	public void onWikiServiceCrash() {
	}

	@Override
	public void onWikiServiceRecovery() {
	}

	@Override
	public void onStartOfMotionPlay(String file) {
	}

	@Override
	public void onPauseOfMotionPlay(String file) {
	}

	@Override
	public void onStopOfMotionPlay(String file) {
	}

	@Override
	public void onCompleteOfMotionPlay(String file) {
	}

	@Override
	public void onPlayBackOfMotionPlay(String file) {
	}

	@Override
	public void onErrorOfMotionPlay(int error) {
	}

	@Override
	public void onPrepareMotion(boolean isError, String errorMessage,
			float totalTime) {
	}

	@Override
	public void onCameraOfMotionPlay(String file) {
	}

	@Override
	public void onGetCameraPose(float x, float y, float z, float Xx, float Yx,
			float Zx, float Xy, float Yy, float Zy, float Xz, float Yz,
			float Zz) {
	}

	@Override
	public void onTouchEvent(final int part, final int touch) {
	}

	@Override
	public void onPIREvent(final int val) {
	}

	@Override
	public void onWindowSurfaceReady() {
	}

	@Override
	public void onWindowSurfaceDestroy() {
	}

	@Override
	public void onFaceSpeaker(float direction) {
	}

	@Override
	public void onTouchEyes(final int eye, final int touch) {
		
	}

	@Override
	public void onActionEvent(int type, int step) {
	}

	@Override
	public void onDropSensorEvent(int val) {
		
	}

	@Override
	public void onMotorErrorEvent(int val, int mask) {
		
	}

	@Override
	public void onTap(final int touch) {
		
	}

	@Override
	public void onLongPress(final int touch) {
		
	}

	@Override
	public void onRawTouch(int type, int x, int y) {
		
	}

}
