/*
 * Builds a grammar from the action map's keys, adding universal and button commands when enabled.
 * When the grammar is reported ready it starts wake-up-to-command listening. A LOCAL_COMMAND
 * result is then mapped to the next action, falling back to the default. start and resume both go
 * through onStart, which rebuilds the grammar each time. A grammar or wake-up error plays the
 * error sound and reports onError.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.BtnCmdManager;
import com.braririo.lib.action.manager.SoundEffectPlayer;
import com.braririo.lib.action.manager.UnivCmdManager;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.service.agent.VoiceResultJsonParser;
import com.braririo.utils.Debug;

import java.util.Map;
import java.util.Set;

public class OneShotVoiceAction extends VoiceAction {
	private static final String TAG = "OneShotVoiceAction";
	
	/**
	 * Fallback used when no command matches or an error occurs.
	 */
	protected Action mDefaultAction = null;
	protected Map<String, Action> mActionMap;

	/**
	 * Both flags are off by default. They must be set before start or resume to affect the
	 * grammar.
	 */
	protected boolean mIsEnableUniversalInput = false;
	protected boolean mIsEnableButtonInput = false;
	
	public OneShotVoiceAction(Map<String, Action> actionMap, Action defaultAction) {
		setMap(actionMap);
		setDefault(defaultAction);
	}
	
	public OneShotVoiceAction setMap(Map<String, Action> actionMap){
		mActionMap = actionMap;
		return this;
	}
	
	public OneShotVoiceAction setDefault(Action defaultAction){
		mDefaultAction = defaultAction;
		return this;
	}
	
	/**
	 * Universal Input will insert to dictionary at start
	 */
	public OneShotVoiceAction enableUniversalInput(boolean isEnable) {
		mIsEnableUniversalInput = isEnable;
		return this;
	}
	
	/**
	 * Button Input will insert to dictionary at start
	 */
	public OneShotVoiceAction enableButtonlInput(boolean isEnable) {
		mIsEnableButtonInput = isEnable;
		return this;
	}

	@Override
    public boolean start(Handler handler, Bundle inputData){
    	boolean ret = true;

    	if (!super.start(handler, inputData)) return false;
    	
		Debug.logD(TAG, "start()");
    	// start returns onStart's result, so an empty or null action map makes it return false.
    	ret = onStart();

    	return ret;   	
	}
    
    private boolean onStart(){
    	boolean ret = true;
    	
    	// With no commands there is nothing to build a grammar from, so listening never begins.
    	if (mActionMap == null || mActionMap.size() == 0) {
    		return false;
    	}
    	
        // The default is set as next before listening, so it is already in place if no command
        // later matches.
        setNext(mDefaultAction); 

        SimpleGrammarData grammarData = new SimpleGrammarData("test");
		
		// Map keys become the grammar slots. They also serve as the exclusion set for the extra
		// commands below.
		Set<String> cmdSet = mActionMap.keySet();
		for (String t : cmdSet) {
			grammarData.addSlot(t);				  			
		}
		
		if (mIsEnableUniversalInput){
			Set<String> uCmdSet = UnivCmdManager.getInstance().getCmdSet();
			if (uCmdSet != null) {
				for (String t : uCmdSet) {
					// A command already in the action map is not added twice. Only map keys are
					// excluded, so a command in both the universal and button sets is added once
					// from each.
					if (!cmdSet.contains(t)) grammarData.addSlot(t);				  			
				}	
			}
		}

		if (mIsEnableButtonInput){
			Set<String> uCmdSet = BtnCmdManager.getInstance().getCmdSet();
			if (uCmdSet != null) {
				for (String t : uCmdSet) {
					if (!cmdSet.contains(t)) grammarData.addSlot(t);				  			
				}	
			}
		}

	  	// The body is updated after all slots are added and before the grammar is handed to
	  	// createGrammar.
	  	grammarData.updateBody();
	  	createGrammar(grammarData);
	  	
	  	return ret;
    }
	
    @Override
	public boolean stop(){
		if (!super.stop()) return false;

		mNuwaVoiceManager.stopListen();
		return true;
	}
	
	@Override
	public boolean pause(){
		if (!super.pause()) return false;
		
		mNuwaVoiceManager.stopListen();

		return true;
	}
	@Override
	public boolean resume(){
		if (!super.resume()) return false;

		// Rebuilds the grammar and resets next to the default, the same as a fresh start.
		return onStart();
	}
	
	@Override
	public void onGrammarState(boolean isError, String info) {
		Debug.logD(TAG, "onGrammarState.isError = " + isError);

		// A grammar failure ends the action through onError, with the default action as next.
		if (isError) {
			playErrorEffect();
			setNext(mDefaultAction);
			onError(null);
		} else if (isProcessing() && !isPause()){
			ApiManager.getInstance().getNuwaRobotAPI().startWakeUpToCommand();
		}
	}
	
	@Override
	public void onWakeup(boolean isError, String score, float angle) {
		Debug.logD(TAG, "onWakeup.isError = " + isError);

		Bundle outputData = new Bundle();
		outputData.putString("score", score);

		// A successful wake-up needs no handling here; the command arrives later through
		// onMixUnderstandComplete.
		if (isError) {
			playErrorEffect();
			mNuwaVoiceManager.stopListen();
			onError(outputData);
		}
	}
	
	@Override	
	public void onMixUnderstandComplete(boolean isError, VoiceEventListener.ResultType type, String json) {
		Debug.logD(TAG, "onMixUnderstandComplete().isError = " + isError + ", type = " + type);
		Debug.logD(TAG, "onMixUnderstandComplete().json = " + json);		

		Bundle outputData = new Bundle();
		outputData.putString("json", json);

		if (!isError) {
			String txt = null; 
			// Only LOCAL_COMMAND is parsed. Any other result type leaves txt null and leads to the
			// default action.
			switch (type) {
			case LOCAL_COMMAND:
				txt = VoiceResultJsonParser.parseVoiceResult(json);
				break;
			}

			Action nextAct = null;
			if (txt != null) {
                Debug.getInstance().showToast(txt);
				outputData.putString("text", txt);

				if (mActionMap.containsKey(txt)) {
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
	
	protected void playErrorEffect(){
		SoundEffectPlayer.getInstance().playSound(SoundEffectPlayer.Sound.LISTEN_ERROR);
	}
}
