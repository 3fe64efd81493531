/*
 * Does no work of its own: start completes immediately, so the action only hands control on to its
 * next action.
 */
package com.braririo.lib.action.act.other;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;

public class NodeAction extends Action {

	@Override
	public boolean start(Handler handler, Bundle param){
		if(!super.start(handler, param)) return false;
		onComplete(null);
		return true;
	}
}
