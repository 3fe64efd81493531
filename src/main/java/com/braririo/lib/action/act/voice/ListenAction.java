/*
 * Base for voice-listening actions. start stops any running listen, registers mVoiceEventCallback
 * with the shared voice manager and sets the media hidden level to STRONG. Subclasses then call
 * initReadyStartListen, which can play a start sound and, after a delay, calls the abstract
 * startListen to begin one recognition mode. Results come back through mVoiceEventCallback, which
 * can play an end sound and forward the result after a delay to the overridable listener methods
 * below. stop, onComplete and onError unregister the callback, reset mSpeechState and restore the
 * hidden level; pause does the same but keeps the callback registered.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.MediaPlayerManager;
import com.braririo.lib.action.manager.NuwaVoiceManager;
import com.braririo.lib.action.manager.SoundEffectPlayer;
import com.braririo.service.agent.SimpleBnfData;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventCallback;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.utils.Debug;

public abstract class ListenAction extends Action implements VoiceEventListener{
	private static final String TAG = "ListenAction"; 

	/**
	 * Bit flags combined in mHintState. HINT_HEAD (1) plays a start sound and delays listening.
	 * HINT_END (2) plays an end sound and delays result delivery. HINT_ALL is 3, so both are on.
	 */
	public static final int HINT_NONE = 0;
	public static final int HINT_HEAD = 1;
	public static final int HINT_END = 1 << 1;
	public static final int HINT_ALL = HINT_HEAD | HINT_END;

	private final int 		HINT_LED_INDEX = 1;  // LED 

	/**
	 * Delays in milliseconds passed to postDelayed. Listening starts this long after the start
	 * sound, and results are forwarded this long after the end sound.
	 */
	protected final long	START_HINT_DURING = 400;
	protected final long	END_HINT_DURING = 400;

	protected NuwaVoiceManager mNuwaVoiceManager = NuwaVoiceManager.getInstance();
	protected MediaPlayerManager mMediaPlayerManager = MediaPlayerManager.getInstance();

	/**
	 * Assigned in start. initReadyStartListen, stop, pause and the delayed result runnables all
	 * use it, so start must run first.
	 */
	protected Handler mHandler;
	/**
	 * Last state reported to onSpeechState. It is reset to NONE on stop, pause, complete and
	 * error, so a late NONE report after those does not call onComplete again.
	 */
	protected VoiceEventListener.SpeechState mSpeechState = VoiceEventListener.SpeechState.NONE;

	/**
	 * Both hints are on by default. setHintState can change this before listening starts.
	 */
	protected int mHintState = HINT_ALL ;

	@Override 
	public boolean start(Handler handler, Bundle inputData){
		if (!super.start(handler, inputData)) return false;

		mHandler = handler;
		// Ends any listen still running before this action's callback is attached, so earlier
		// results are not delivered here.
		mNuwaVoiceManager.stopListen();
		mNuwaVoiceManager.registerListener(mVoiceEventCallback);
		// STRONG is held while this action listens. Every exit path sets it back to NONE.
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.STRONG);

		return true;		
	}

	@Override
	public boolean stop(){
		if (!super.stop()) {
			Debug.logD(TAG, "stop() = false");
			return false;
		}

		// Cancels a start-hint runnable that may still be pending, so listening cannot begin after
		// the action has stopped.
		mHandler.removeCallbacks(mStartHintRunnable);
		mNuwaVoiceManager.stopListen();
		mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
		mSpeechState = VoiceEventListener.SpeechState.NONE;
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);

		Debug.logD(TAG, "stop().mSpeechState = " + mSpeechState);

		return true;
	}

	@Override
	public boolean resume(){
		if (!super.resume()) return false;

		// Resume only resets the voice and media state. Subclasses restart listening themselves,
		// for example RecognizeListenAction calls initReadyStartListen.
		mNuwaVoiceManager.stopListen();
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.STRONG);

		return true;
	}

	@Override
	public boolean pause(){
		if (!super.pause()) return false;

		// The callback stays registered while paused, so resume does not register it again.
		mHandler.removeCallbacks(mStartHintRunnable);
		mNuwaVoiceManager.stopListen();
		mSpeechState = VoiceEventListener.SpeechState.NONE;		
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
		Debug.logD(TAG, "pause().mSpeechState = " + mSpeechState);

		return true;
	}

	@Override
	protected void onComplete(Bundle outputData) {
		// Unregisters before super.onComplete, so no further voice events reach an action that has
		// finished.
		mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
		mSpeechState = VoiceEventListener.SpeechState.NONE;	
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
		super.onComplete(outputData);
	}

	@Override
	protected void onError(Bundle outputData) {
		mNuwaVoiceManager.unregisterListener(mVoiceEventCallback);
		mSpeechState = VoiceEventListener.SpeechState.NONE;	
		mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
		super.onError(outputData);
	}


	public int getHintState() {
		return mHintState;
	}

	public void setHintState(int hintState) {
		mHintState = hintState;
	}

	protected abstract void startListen();

	/**
	 * Checks the state again when it runs, because the action may have been stopped or paused
	 * during the START_HINT_DURING wait.
	 */
	protected Runnable mStartHintRunnable = new Runnable(){
		@Override
		public void run() {
			if (isProcessing() && !isPause()) {
				startListen();	
			}
		}		
	};

	/**
	 * Example: with mHintState 3, 3 & HINT_HEAD is 1, so the start sound plays and listening
	 * begins 400 ms later. With mHintState 2, 2 & 1 is 0, so listening starts at once, but only
	 * while processing and not paused.
	 */
	protected void initReadyStartListen(){
		if  ((mHintState & HINT_HEAD) > 0) {
			SoundEffectPlayer.getInstance().playSound(SoundEffectPlayer.Sound.LISTEN_START);
			mHandler.postDelayed(mStartHintRunnable, START_HINT_DURING);	
		} else {
			if (isProcessing() && !isPause()) {
				startListen();
			}
		}
	}

	@Deprecated
	public void createGrammar(SimpleBnfData grammarData) {	
		mNuwaVoiceManager.createGrammar(grammarData);
	}

	/**
	 * These are pass-throughs to the voice manager singleton. Results of the start modes arrive
	 * through mVoiceEventCallback.
	 */
	public void createGrammar(SimpleGrammarData grammarData) {		
		mNuwaVoiceManager.createGrammar(grammarData);
	}

	public void createGrammar2hotword(SimpleGrammarData grammarData) {		
		mNuwaVoiceManager.createGrammar2hotword(grammarData);
	}

	public void startSpeech2Text() {		
		mNuwaVoiceManager.startSpeech2Text();
	}

	public void startRecognize() {		
		mNuwaVoiceManager.startRecognize();
	}

	public void startMixUnderstand() {
		mNuwaVoiceManager.startMixUnderstand();
	}

	public void startTTS(String text) {
		mNuwaVoiceManager.startTTS(text);
	}	

	public void startLocalCommand() {
		mNuwaVoiceManager.startLocalCommand();
	}

	/**
	 * Sits between the voice manager and this action. Each result callback plays the end sound at
	 * once when HINT_END is set and forwards 400 ms later on mHandler; otherwise it forwards
	 * immediately. State and hotword events are always forwarded directly.
	 */
	private VoiceEventCallback mVoiceEventCallback = new VoiceEventCallback() {
		@Override
		public void onTTSComplete(boolean isError) {
			if ((mHintState & HINT_END) > 0) {
				playEndEffect(isError);

				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						// The ListenAction.this qualifier reaches the outer method. Unqualified,
						// the call would resolve to the callback's own same-named method and call
						// itself.
						ListenAction.this.onTTSComplete(isError);						
					}				
				}, END_HINT_DURING);
			} else {
				ListenAction.this.onTTSComplete(isError);      	
			}
		}


		@Override
		public void onSpeechRecognizeComplete(boolean isError, ResultType type, final String json) {
			if ((mHintState & HINT_END) > 0) {        		
				playEndEffect(isError);

				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						ListenAction.this.onSpeechRecognizeComplete(isError, type, json);						
					}				
				}, END_HINT_DURING);
			} else {
				ListenAction.this.onSpeechRecognizeComplete(isError, type, json);        	
			}
		}

		@Override
		public void onSpeech2TextComplete(boolean isError, final String json) {
			if ((mHintState & HINT_END) > 0) {        		
				playEndEffect(isError);

				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						ListenAction.this.onSpeech2TextComplete(isError, json);						
					}				
				}, END_HINT_DURING);
			} else {
				ListenAction.this.onSpeech2TextComplete(isError, json);        	
			}
		}

		@Override
		public void onMixUnderstandComplete(boolean isError, ResultType type, final String json) {
			if ((mHintState & HINT_END) > 0) {        		
				playEndEffect(isError);

				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						ListenAction.this.onMixUnderstandComplete(isError, type, json);						
					}				
				}, END_HINT_DURING);
			} else {
				ListenAction.this.onMixUnderstandComplete(isError, type, json);        	
			}
		}

		@Override
		public void onSpeechState(ListenType type, SpeechState state) {
			ListenAction.this.onSpeechState(type, state);
		}

		@Override
		public void onGrammarState(boolean isError, String info) {
			// A grammar error plays the error sound whatever the hint flags are. A success plays
			// nothing.
			if (isError) {      
				playEndEffect(isError);
			}
			ListenAction.this.onGrammarState(isError, info);        	
		}

		@Override
		public void onSpeakState(SpeakType type, SpeakState state) {
			ListenAction.this.onSpeakState(type, state); 
		}

		@Override
		public void onHotwordChange(HotwordState state, HotwordType type, String outText) {
			ListenAction.this.onHotwordChange(state, type, outText); 
		}		
	};

	/**
	 * Picks the error or done sound from the result flag. Only the sound is chosen here; any delay
	 * is left to the caller.
	 */
	protected void playEndEffect(boolean isError){
		if (isError) {				        
			SoundEffectPlayer.getInstance().playSound(SoundEffectPlayer.Sound.LISTEN_ERROR);
		} else {
			SoundEffectPlayer.getInstance().playSound(SoundEffectPlayer.Sound.LISTEN_DONE);		        	
		}
	}

	/**
	 * Empty defaults. A subclass overrides only the ones for the mode its startListen begins.
	 */
	@Override
	public void onTTSComplete(boolean isError) {}

	@Override
	public void onSpeechRecognizeComplete(boolean isError, ResultType type, String json) {}

	@Override
	public void onSpeech2TextComplete(boolean isError, String json) {}

	@Override
	public void onMixUnderstandComplete(boolean isError, ResultType type, String json) {}

	@Override
	public void onGrammarState(boolean isError, String info) {}

	@Override
	public void onWakeup(boolean isError, String score, float angle) {}

	@Override
	public void onListenVolumeChanged(ListenType volumeType, int volume) {}

	@Override
	public void onSpeechState(ListenType type, SpeechState state) {
		Debug.logD(TAG, "onSpeechState(): type = " + type + ", state = " + state);			
		Debug.logD(TAG, "onSpeechState().mSpeechState = " + mSpeechState);

		// a listening session that drops back to NONE has finished
		if (mSpeechState != VoiceEventListener.SpeechState.NONE && state == VoiceEventListener.SpeechState.NONE) {
			Debug.logD(TAG, "onSpeechState() call onComplete()");
			onComplete(null);
		}

		// Stored after the check, so the check compares against the previous state.
		mSpeechState = state;
	}

	@Override
	public void onSpeakState(SpeakType type, SpeakState state) {}

	@Override
	public void onHotwordChange(HotwordState type, HotwordType second, String words) {}

}
