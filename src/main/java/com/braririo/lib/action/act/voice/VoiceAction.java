/*
 * Base for actions that drive the shared voice manager singleton and receive its voice events.
 * Start registers this action as a listener, and stop, completion and error unregister it; pause
 * and resume add nothing beyond the parent, so the registration stays while paused. Every listener
 * callback is empty here, so subclasses override only the events they use, and the helper methods
 * forward straight to the manager.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.NuwaVoiceManager;
import com.braririo.service.agent.SimpleBnfData;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventListener;

public abstract class VoiceAction extends Action implements VoiceEventListener {
  /**
   * The singleton is fetched when each action is built, so all voice actions share one manager and
   * its listener list.
   */
  protected NuwaVoiceManager mNuwaVoiceManager = NuwaVoiceManager.getInstance();

  @Override
  public boolean start(Handler mainHandler, Bundle options) {
    if (!super.start(mainHandler, options)) return false;

    // Registration happens only after the parent accepts the start, so a refused start adds no
    // listener.
    mNuwaVoiceManager.registerListener(this);

    return true;
  }

  @Override
  public boolean stop() {
    if (!super.stop()) return false;

    mNuwaVoiceManager.unregisterListener(this);

    return true;
  }

  @Override
  public boolean pause() {
    if (!super.pause()) return false;

    return true;
  }

  @Override
  public boolean resume() {
    if (!super.resume()) return false;

    return true;
  }

  @Override
  protected void onComplete(Bundle result) {
    // Unregistering before super.onComplete stops further voice events from reaching this action
    // while completion moves on to what follows.
    mNuwaVoiceManager.unregisterListener(this);
    super.onComplete(result);
  }

  @Override
  protected void onError(Bundle result) {
    // Error handling unregisters the listener in the same order as completion.
    mNuwaVoiceManager.unregisterListener(this);
    super.onError(result);
  }

  @Deprecated
  public void createGrammar(SimpleBnfData info) {
    mNuwaVoiceManager.createGrammar(info);
  }

  public void createGrammar(SimpleGrammarData info) {
    mNuwaVoiceManager.createGrammar(info);
  }

  public void startWakeUp(boolean isUpdateGrammar) {
    mNuwaVoiceManager.startWakeUp(true);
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

  public void startTTS(String input) {
    mNuwaVoiceManager.startTTS(input);
  }

  /**
   * These empty defaults keep every event harmless unless a subclass overrides it.
   */
  @Override
  public void onTTSComplete(boolean isError) {
  }

  @Override
  public void onSpeechRecognizeComplete(boolean isError, ResultType resultType, String jsonResult) {
  }

  @Override
  public void onSpeech2TextComplete(boolean isError, String jsonResult) {
  }

  @Override
  public void onMixUnderstandComplete(boolean isError, ResultType resultType, String jsonResult) {
  }

  @Override
  public void onWakeup(boolean isError, String score, float direction) {
  }

  @Override
  public void onSpeechState(ListenType listenType, SpeechState speechState) {
  }

  @Override
  public void onGrammarState(boolean isError, String info) {
  }

  @Override
  public void onSpeakState(SpeakType speakType, SpeakState speakState) {
  }

  @Override
  public void onListenVolumeChanged(ListenType curType, int volume) {
  }

  @Override
  public void onHotwordChange(VoiceEventListener.HotwordState hotwordState, VoiceEventListener.HotwordType hotwordType, String string) {
  }
}
