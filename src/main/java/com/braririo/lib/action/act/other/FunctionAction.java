/*
 * Runs the subclass's callFunction synchronously inside start and then completes at once, so the
 * next action follows as soon as the call returns.
 */
package com.braririo.lib.action.act.other;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;

public abstract class FunctionAction extends Action {

	public abstract void callFunction();

	@Override
	public boolean start(Handler handler, Bundle param){
		if(!super.start(handler, param)) return false;

		callFunction();

		onComplete(null);
		return true;
	}
}
