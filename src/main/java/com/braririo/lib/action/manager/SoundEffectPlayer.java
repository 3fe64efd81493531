/*
 * Loads three short sound effects into a singleton SoundPool and plays them on request. init must
 * run first: it builds the pool (through SoundPool.Builder from API 21, the older constructor
 * below that), then starts loading each raw resource and keeps the returned sample ids.
 * onLoadComplete marks a sound ready when its load succeeds, and playSound plays only sounds
 * marked ready.
 */
package com.braririo.lib.action.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.braririo.service.sdk.R;
import com.braririo.utils.Debug;

public class SoundEffectPlayer implements SoundPool.OnLoadCompleteListener {
  private static final String TAG = SoundEffectPlayer.class.getSimpleName();
  private static volatile SoundEffectPlayer sInstance = null;
  /**
   * Indexed by Sound ordinal, so its order must match the enum, with one entry per constant.
   */
  private static int[] sSoundRawId = {
    R.raw.listen_start,
    R.raw.listen_done,
    R.raw.listen_error
  };
  private static String mSoundPath;
  private SoundPool mSoundPool;
  /**
   * Sample ids and ready flags share that ordinal index; a flag stays false until its load
   * completes.
   */
  private int[] mSoundIdArray = new int[Sound.values().length];
  private boolean[] mIsReadyArray = new boolean[Sound.values().length];

  public static SoundEffectPlayer getInstance() {
    if (sInstance == null) {
      synchronized (SoundEffectPlayer.class) {
        if (sInstance == null) {
          sInstance = new SoundEffectPlayer();
        }
      }
    }
  
    return sInstance;
  }

  public boolean playSound(Sound sound) {
    boolean isPlay = false;

    if (mSoundPool == null) {
      Debug.logE(TAG, "You must call initSoundPool(Context) first.");
    } else {
      if (mIsReadyArray[sound.ordinal()]) {
        // Full left and right volume, priority 1, no loop (0) and normal rate; while the sound is
        // still loading, the method returns false instead.
        mSoundPool.play(mSoundIdArray[sound.ordinal()], 1f, 1f, 1, 0, 1.0f);
        isPlay = true;
      }
    }

    return isPlay;
  }

  public void init(Context context) {
    if (Build.VERSION.SDK_INT >= 21) {
      createNewSoundPool();
    } else{
      createOldSoundPool();
    }

    mSoundPool.setOnLoadCompleteListener(this);

    for (int i = 0; i < Sound.values().length; i++) {
      mSoundIdArray[i] = mSoundPool.load(context, sSoundRawId[i], 1);
    }
  }

  public void release() {
    mSoundPool.release();
  }

  @TargetApi(21)
  protected void createNewSoundPool(){
    AudioAttributes attributes = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build();

    mSoundPool = new SoundPool.Builder()
            .setAudioAttributes(attributes)
            .build();
  }

  protected void createOldSoundPool(){
    // Up to 10 simultaneous streams on the music stream, for devices below API 21.
    mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
  }

  @Override
  public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
    // Status 0 means the load succeeded; a failed load leaves the flag false, so playSound keeps
    // returning false for that sound.
    if (status == 0) {
      for (int i = 0; i < mSoundIdArray.length; i++) {
        if (mSoundIdArray[i] == sampleId) {
          mIsReadyArray[i] = true;
          break;
        }
      }
    }
  }

  public enum Sound {
    LISTEN_START,
    LISTEN_DONE,
    LISTEN_ERROR
  }
}
