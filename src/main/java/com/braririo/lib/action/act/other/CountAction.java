/*
 * Chooses between two follow-up actions by counting how many times it has been started. Each start
 * bumps a counter: once the counter reaches mCount, the end action becomes the next action, and
 * otherwise the continue action does. The action completes inside start, so the chosen branch
 * follows at once. Its JSON form records the count and the ids of both branches, with -1 for a
 * branch that is null.
 */
package com.braririo.lib.action.act.other;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;

public class CountAction extends Action {

	private Action mContinueAction = null;
	private Action mEndAction = null;
	private int mCount = 0;
	private int mCurrentCount = 0;

	public CountAction(int count, Action continueAction, Action endAction) {
		mCount = count;
		mCurrentCount = 0;
		mContinueAction = continueAction;
		mEndAction = endAction;
	}

	public CountAction setCount(int count) {
		mCount = count;
		// Changing the target also restarts counting from zero.
		mCurrentCount = 0;
		return this;
	}

	public CountAction setContinueAction(Action continueAction) {
		mContinueAction = continueAction;
		return this;
	}

	public CountAction setEndAction(Action endAction) {
		mEndAction = endAction;
		return this;
	}

	/**
	 * Returns how many starts have happened so far, not the target passed in.
	 */
	public int getCount() {
		return mCurrentCount;
	}

	@Override
	public boolean start(Handler handler, Bundle param) {
		if(!super.start(handler,param)) return false;

		mCurrentCount++;

		// With mCount 3, starts 1 and 2 pick the continue action and start 3 picks the end action.
		// Later starts also pick the end action, because only setCount resets the counter.
		if (mCurrentCount >= mCount) {
			setNext(mEndAction);
		}
		else{
			setNext(mContinueAction);
		}

		onComplete(null);
		return true;
	}

	/**************** JSON ****************/

	@Override
	public String actionToJson() {
		String id = String.valueOf(getId());
		String type = this.getClass().getSimpleName();

		int continueActionId = -1;
		int endActionActionId = -1;
		if(mContinueAction!=null) continueActionId = mContinueAction.getId();
		if(mEndAction!=null) endActionActionId = mEndAction.getId();

		String input = "";
		input += "\"mCount\":\"" + mCount + "\",";
		input += "\"continueAction Id\":\"" + continueActionId + "\",";
		input += "\"endActionAction Id\":\"" + endActionActionId + "\"";

		String nextId = "";
		if(getNext()!=null){
			nextId = String.valueOf(getNext().getId());
		}

		return formatInfoToJson(id,type,input,nextId);
	}
}
