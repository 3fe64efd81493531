/*
 * Listens in mixed mode and turns the result into the next action. The parsed text is looked up in
 * the action map, then among universal commands and button commands when those inputs are enabled.
 * If nothing matches, the raw JSON is passed to the UnderstandReaction, and the default action is
 * the last fallback. On an error it goes straight to the default action and onError.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.UnderstandReaction;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.service.agent.VoiceResultJsonParser;
import com.braririo.utils.Debug;

import java.util.Map;

public class MixListenAction extends CommandListenAction{	
	protected static final String TAG = "MixListenAction";

	protected UnderstandReaction mUnderstandReaction = null;
	
	public MixListenAction(Map<String, Action> actionMap, UnderstandReaction understandReaction, Action defaultAction){
		super(actionMap, defaultAction);
		mUnderstandReaction = understandReaction;
	}

	/**
	 * Takes parallel command and action arrays and passes them to the parent constructor.
	 */
	public MixListenAction(String[] cmd, Action[] action, UnderstandReaction understandReaction, Action defaultAction){
		super(cmd, action, defaultAction);
		mUnderstandReaction = understandReaction;
	}
	
	public MixListenAction setUnderstandReaction(UnderstandReaction re){
		mUnderstandReaction = re;
		return this;
	}
	
	@Override
	protected void startListen() {
		startMixUnderstand();
	}

	@Override
	public void onMixUnderstandComplete(boolean isError, VoiceEventListener.ResultType type, String json) {
		Debug.logD(TAG, "onMixUnderstandComplete().isError = " + isError + ", type = " + type);
		Debug.logD(TAG, "onMixUnderstandComplete().json = " + json);		

		// The raw JSON is always put in the output. "text" is added only when a command string is
		// parsed.
		Bundle outputData = new Bundle();
		outputData.putString("json", json);

		if (!isError) {
			String txt = null; 
			// LOCAL_COMMAND and UNDERSTAND are parsed the same way. Any other type leaves txt
			// null, so only the UnderstandReaction can choose the next action.
			switch (type) {
			case LOCAL_COMMAND:
				txt = VoiceResultJsonParser.parseVoiceResult(json);
				break;
			case UNDERSTAND:
				txt = VoiceResultJsonParser.parseVoiceResult(json);
				break;
			}

			Action nextAct = null;
			if (txt != null) {
                Debug.getInstance().showToast("listen: "+txt);
				outputData.putString("text", txt);

				// The first source that knows the text wins, in the order action map, universal,
				// button. The nextAct == null tests are always true at these points.
				if (mActionMap != null && 
						mActionMap.containsKey(txt)) {
					nextAct = mActionMap.get(txt);
				} else if (nextAct == null
						&& mIsEnableUniversalInput
						&& UnivCmdManager.getInstance().containsCmd(txt)) {    				
					nextAct = UnivCmdManager.getInstance().getAction(txt);   								
				} else if (nextAct == null 
						&& mIsEnableButtonInput
						&& BtnCmdManager.getInstance().containsCmd(txt)) {    		    					
					nextAct = BtnCmdManager.getInstance().getAction(txt);   								
				}    				
			}

			// if can not find single command, get understand info
			if (nextAct == null && json != null && mUnderstandReaction != null) {
				nextAct = mUnderstandReaction.getReaction(json);
			}

			// Both outcomes set the next action before onComplete or onError is called.
			if (nextAct != null) {
				Debug.logD(TAG, "nextAction = " + nextAct);
				setNext(nextAct);
			} else {
				Debug.logD(TAG, "nextAction =  mDefaultAction");
				setNext(mDefaultAction);
			}
			onComplete(outputData);

		} else {
			setNext(mDefaultAction);
			onError(outputData);
		}
	}
}
