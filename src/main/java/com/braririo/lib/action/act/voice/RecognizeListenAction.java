/*
 * Listens with speech-to-text and reacts to the recognized text. start and resume both go through
 * initReadyStartListen, so hint sounds and delays apply before startSpeech2Text. The text is given
 * to the RecognizeReaction; if that is null or returns no action, the default action is used.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.RecognizeReaction;
import com.braririo.utils.Debug;

public class RecognizeListenAction  extends ListenAction{
	protected static final String TAG = "RecognizeListenAction";

	protected RecognizeReaction mRecognizeReaction = null;
	protected Action mDefaultAction = null;
	
	public RecognizeListenAction(RecognizeReaction recognizeReaction, Action defaultAction){
		mRecognizeReaction = recognizeReaction;
		mDefaultAction = defaultAction;
	}
	
	@Override 
	public boolean start(Handler handler, Bundle inputData){
		if (!super.start(handler, inputData)) return false;

		initReadyStartListen();
		
		return true;		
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

		initReadyStartListen();
		
		return true;
	}
	
	@Override
	protected void startListen() {
		startSpeech2Text();
	}
	
	@Override
    public void onSpeech2TextComplete(boolean isError, String text) {
		Debug.logD(TAG, "onSpeech2TextComplete" + ":isError = " + isError + ", text = " + text);

        Bundle outputData = new Bundle();
        // The text is put in the output on both success and error.
        outputData.putString("text", text);

        if (!isError) {
            Debug.getInstance().showToast(text);            
            
            Action nextAct = null;
            // With no reaction set, nextAct stays null and the default action is chosen.
            if (mRecognizeReaction != null) {
	            nextAct = mRecognizeReaction.getReaction(text);
            } 
            if (nextAct != null) {
	            setNext(nextAct);	            
            } else {
	            setNext(mDefaultAction);	            
            }	
            onComplete(outputData);            	            
        } else {
        	setNext(mDefaultAction);
        	onError(outputData);
        }
    }
}
