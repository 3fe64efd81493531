/*
 * Runs one speech recognition turn and uses the recognized JSON to choose the action that follows.
 * Start and resume call the parent's initReadyStartListen, and startListen is overridden to run
 * recognition; stop and pause stop listening. On a result, the reaction maps the JSON to a next
 * action, and the default action is used when there is no reaction, no match or an error.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.act.UnderstandReaction;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.utils.Debug;

public class UnderstandListenAction extends ListenAction {
  protected static final String TAG = "UnderstandListenAction";

  protected UnderstandReaction mUnderstandReaction = null;
  protected Action mDefaultAction = null;

  public UnderstandListenAction(UnderstandReaction understandReaction, Action defaultAction) {
    mUnderstandReaction = understandReaction;
    mDefaultAction = defaultAction;
  }

  @Override
  public boolean start(Handler mainHandler, Bundle options) {
    if (!super.start(mainHandler, options)) return false;

    initReadyStartListen();

    return true;
  }

  @Override
  public boolean stop() {
    if (!super.stop()) return false;
    mNuwaVoiceManager.stopListen();
    return true;
  }

  @Override
  public boolean pause() {
    if (!super.pause()) return false;
    mNuwaVoiceManager.stopListen();
    return true;
  }

  @Override
  public boolean resume() {
    if (!super.resume()) return false;
    initReadyStartListen();
    return true;
  }

  @Override
  protected void startListen() {
    startRecognize();
  }

  @Override
  public void onSpeechRecognizeComplete(boolean isError, VoiceEventListener.ResultType resultType, String jsonResult) {
    Debug.logD(TAG, "onSpeechRecognizeComplete:isError = " + isError + ", type = "
        + resultType + ", text = " + jsonResult);
    Bundle result = new Bundle();
    // The raw recognizer JSON goes under key "json" in both the success and the error result.
    result.putString("json", jsonResult);

    if (!isError) {
      Debug.getInstance().showToast(jsonResult);
      Action next = null;
      // A null reaction leaves next as null, so control falls through to the default action, which
      // may itself be null.
      if (mUnderstandReaction != null) next = mUnderstandReaction.getReaction(jsonResult);
      if (next != null) {
        this.setNext(next);
      } else {
        this.setNext(mDefaultAction);
      }

      onComplete(result);
    } else {
      // The default action is set as next before onError, just as for a successful but unmatched
      // result.
      this.setNext(mDefaultAction);
      onError(result);
    }
  }
}
