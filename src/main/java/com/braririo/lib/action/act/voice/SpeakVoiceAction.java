/*
 * Speaks a fixed string, or one picked at random from a list, through the shared voice manager's
 * text-to-speech, adding the manager's head and end interjections and a subclass hook. While it
 * speaks, the media player hidden level is MEDIUM, and it goes back to NONE on stop, pause,
 * completion or error. The speak state reported through onSpeakState gates onTTSComplete, so a
 * completion that arrives while the state is NONE does not end the action.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.manager.MediaPlayerManager;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.utils.Debug;

public class SpeakVoiceAction extends VoiceAction {
  private static final String TAG = "SpeakVoiceAction";

  /**
   * Only one of these two fields is non-null at a time, because each setter clears the other.
   */
  private String mSpeakString = null;
  private String[] mRandomSpeakStrings = null;
  protected MediaPlayerManager mMediaPlayerManager = MediaPlayerManager.getInstance();

  protected VoiceEventListener.SpeakState mSpeakState = VoiceEventListener.SpeakState.NONE;

  public SpeakVoiceAction(String speakString) {
    setString(speakString);
  }

  /**
   * A single String argument picks the non-varargs constructor, so the random list form is used
   * only with zero or two or more arguments, or with an explicit array.
   */
  public SpeakVoiceAction(String... randomSpeakStrings) {
    setStrings(randomSpeakStrings);
  }

  public SpeakVoiceAction setString(String speakString) {
    mSpeakString = speakString;
    mRandomSpeakStrings = null;
    return this;
  }

  public SpeakVoiceAction setStrings(String... randomSpeakStrings) {
    mSpeakString = null;
    mRandomSpeakStrings = randomSpeakStrings;
    return this;
  }

  @Override
  public boolean start(Handler mainHandler, Bundle options) {
    // Stopping text-to-speech before super.start cuts off any speech already playing, even if the
    // start is then refused.
    mNuwaVoiceManager.stopTTS();
    if (!super.start(mainHandler, options)) return false;

    String curSpeakString = null;

    if (mSpeakString != null) {
      curSpeakString = mSpeakString;
    } else if (mRandomSpeakStrings != null && mRandomSpeakStrings.length > 0) {
      // Math.random is in [0, 1), so the index runs from 0 to length - 1; with 3 strings and 0.7,
      // it is (int) 2.1 = 2.
      int i = (int) (Math.random() * mRandomSpeakStrings.length);
      curSpeakString = mRandomSpeakStrings[i];
    }

    // With no single string and a null or empty list, there is nothing to say, so start reports
    // false.
    if (curSpeakString == null) return false;

    // The head interjection is prepended and the end one appended, so with head "Hi, " and text
    // "ok", the text becomes "Hi, ok".
    if (mNuwaVoiceManager.getHeadInterjection() != null)
      curSpeakString = mNuwaVoiceManager.getHeadInterjection() + curSpeakString;
    if (mNuwaVoiceManager.getEndInterjection() != null)
      curSpeakString += mNuwaVoiceManager.getEndInterjection();

    // The hook runs after the interjections are added, so subclasses see and can rewrite the full
    // sentence.
    curSpeakString = modifyString(curSpeakString);

    Debug.getInstance().showToast("speak: " + curSpeakString);
    mNuwaVoiceManager.startTTS(curSpeakString);
    mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.MEDIUM);

    return true;
  }

  protected String modifyString(String input) {
    return input;
  }

  @Override
  public boolean stop() {
    if (!super.stop()) return false;
    mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
    mNuwaVoiceManager.stopTTS();
    mSpeakState = VoiceEventListener.SpeakState.NONE;
    return true;
  }

  @Override
  public boolean pause() {
    if (!super.pause()) return false;
    mNuwaVoiceManager.pauseTTS();
    mSpeakState = VoiceEventListener.SpeakState.NONE;
    mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
    return true;
  }

  @Override
  public boolean resume() {
    if (!super.resume()) return false;
    mNuwaVoiceManager.resumeTTS();
    mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.MEDIUM);
    return true;
  }

  @Override
  protected void onComplete(Bundle result) {
    mSpeakState = VoiceEventListener.SpeakState.NONE;
    mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
    super.onComplete(result);
  }

  @Override
  protected void onError(Bundle result) {
    mSpeakState = VoiceEventListener.SpeakState.NONE;
    mMediaPlayerManager.setHiddenLevel(MediaPlayerManager.HiddenLevel.NONE);
    super.onError(result);
  }

  @Override
  public void onTTSComplete(boolean isError) {
    Debug.logD(TAG, "onTTSComplete.isError = " + isError + ", " + this);
    // Stop, pause, onComplete and onError all reset the state to NONE, so a late TTS completion
    // after any of them is dropped here instead of ending the action twice.
    if (mSpeakState == VoiceEventListener.SpeakState.NONE) return;

    super.onTTSComplete(isError);
    if (isError)
      onError(null);
    else
      onComplete(null);
  }

  @Override
  public void onSpeakState(VoiceEventListener.SpeakType type, VoiceEventListener.SpeakState state) {
    Debug.logD(TAG, "onSpeakState(): type = " + type + ", state = " + state);
    mSpeakState = state;
  }

  @Override
  public String actionToJson() {
    String id = String.valueOf(this.getId());
    String actionName = this.getClass().getSimpleName();
    // Only the single-string form is recorded, so for the random list form mSpeakString is null
    // and the concatenation writes the text null.
    String voiceInput = "\"string\":\"" + mSpeakString + "\"";
    String next = "";
    if (this.getNext() != null) {
      // When there is no next action, the next id is left as an empty string.
      next = String.valueOf(this.getNext().getId());
    }
    return formatInfoToJson(id, actionName, voiceInput, next);
  }
}
