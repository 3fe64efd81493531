/*
 * Waits for a wake-up event from the voice manager: start calls startWakeUp(true), resume calls
 * startWakeUp(false), and stop and pause stop listening. Each wakeup callback ends the action, as
 * an error or a completion depending on the flag.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.utils.Debug;

public class WakeUpVoiceAction extends VoiceAction {
  private static final String TAG = "WakeUpVoiceAction";

  @Override
  public boolean start(Handler mainHandler, Bundle options) {
    if(!super.start(mainHandler, options)) return false;

    Debug.logD(TAG, "start()");
    mNuwaVoiceManager.startWakeUp(true);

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
    mNuwaVoiceManager.startWakeUp(false);
    return true;
  }

  @Override
  public void onWakeup(boolean isError, String score, float angel) {
    Bundle result = new Bundle();
    // The score string is put under key "score" and passed in both the error and the completion
    // result.
    result.putString("score", score);

    if (isError) {
      onError(result);
    } else {
      onComplete(result);
    }
  }
}
