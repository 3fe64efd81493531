/*
 * Stops the background playback held by the shared MusicMediaPlayerManager and completes
 * immediately, giving a chain a step that ends music started by PlayBgAudioAction.
 */
package com.braririo.lib.action.act.audio;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.MusicMediaPlayerManager;
import com.braririo.utils.Debug;

/**
 * This action stop audio.
 */

public class StopBgAudioAction extends Action {
    private static final String TAG = "StopAudioAction";

    private MusicMediaPlayerManager mMediaPlayerManager;

    public StopBgAudioAction() {
        // Gets the shared MusicMediaPlayerManager, the same one PlayBgAudioAction uses.
        mMediaPlayerManager = MusicMediaPlayerManager.getInstance();
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        boolean isSuccess = super.start(handler, bundle);

        if (!isSuccess) {
            return false;
        }

        Debug.logD(TAG, "start");
        mMediaPlayerManager.stop();
        // Completion is reported right after stop, whether or not anything was playing.
        onComplete(null);

        return true;
    }

}
