/*
 * Sets one named speech parameter, such as pitch, speed or volume, for the normal speaking type
 * through the robot API, then completes at once inside start instead of waiting for a voice
 * callback.
 */
package com.braririo.lib.action.act.voice;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.ApiManager;
import com.braririo.lib.action.act.Action;
import com.braririo.service.agent.VoiceEventListener;

public class SetSpeakParamAction extends Action {
  public static final String PITCH = "pitch";
  public static final String SPEED = "speed";
  public static final String VOLUME = "volume";

  private String mKey;
  private String mValue;

  public SetSpeakParamAction(String key, String value) {
    mKey = key;
    mValue = value;
  }

  @Override
  public boolean start(Handler mainHandler, Bundle options) {
    if (!super.start(mainHandler, options)) return false;

    ApiManager.getInstance().getNuwaRobotAPI().setSpeakParameter(VoiceEventListener.SpeakType.NORMAL, mKey, mValue);
    // A null result is enough here because nothing is measured, and completing right away lets the
    // next action run immediately.
    onComplete(null);

    return true;
  }
}
