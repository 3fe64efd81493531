/*
 * Plays one sound through the shared MediaPlayerManager singleton and reports the outcome through
 * the inherited onComplete and onError callbacks. start picks a source from the resource id, file
 * path or URL, in that order. The listener registered there passes player completion or error back
 * to this action. The listener removes itself after the first completion or error, and stop
 * removes it too, so later events from the shared player no longer reach this action. pause,
 * resume and stop rely on start having run first, since start is where the manager is fetched.
 */
package com.braririo.lib.action.act.audio;

import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.MediaPlayerManager;
import com.braririo.utils.Debug;

/**
 * This action play audio to speaker. You have to directly call {@link #pause()}, {@link #resume()}
 * or {@link #stop()} to control the action.
 */

public class PlayAudioAction extends Action {
    private static final String TAG = "PlayAudioAction";

    /**
     * -1 means no resource is set, and start then skips the resource source.
     */
    private int mResId = -1;
    private String mUrl;
    private String mPath;

    private MediaPlayerManager mMediaPlayerManager;
    private MediaPlayerManager.OnPlayerUpdateListener mListener = new MediaPlayerManager.OnPlayerUpdateListener() {
        @Override
        public void onComplete() {
            Debug.logD(TAG, "mListener.onComplete");
            PlayAudioAction.this.onComplete(null);
            mMediaPlayerManager.unregisterListener(mListener);
        }

        @Override
        public void onError(int what, int extra) {
            // Error details from the player travel in the bundle under the keys "what" and
            // "extra".
            Bundle bundle = new Bundle();
            bundle.putInt("what", what);
            bundle.putInt("extra", extra);
            PlayAudioAction.this.onError(bundle);
            mMediaPlayerManager.unregisterListener(mListener);
        }

    };

    public PlayAudioAction(int resId) {
        mResId = resId;
    }

    /**
     * Stores the string in only one of the two fields, depending on type; the other field stays
     * null.
     */
    public PlayAudioAction(StringType type, String s) {
        switch (type) {
            case FILE_PATH:
                mPath = s;
                break;
            case URL:
                mUrl = s;
                break;
        }
    }

    public PlayAudioAction setResId(int resId) {
        mResId = resId;
        return this;
    }

    /**
     * URL string.
     */
    public PlayAudioAction setUrl(String s) {
        mUrl = s;
        return this;
    }

    /**
     * File Path string.
     */
    public PlayAudioAction setPath(String s) {
        mPath = s;
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        boolean isSuccess = super.start(handler, bundle);

        if (!isSuccess) {
            return false;
        }

        mMediaPlayerManager = MediaPlayerManager.getInstance();
        mMediaPlayerManager.registerListener(mListener);

        // Sources are tried in the order resource, path, URL, and each play call is made only if
        // the earlier ones were unset or returned false, so a valid resource means path and URL
        // are never tried. If all fail or none is set, the listener is dropped and onError(null)
        // reports it, yet start still returns true because the base start succeeded.
        if ((mResId == -1 || !mMediaPlayerManager.playRes(mResId))
                && (mPath == null || !mMediaPlayerManager.playFile(mPath))
                && (mUrl == null || !mMediaPlayerManager.playUrl(mUrl))) {
            mMediaPlayerManager.unregisterListener(mListener);
            onError(null);
        }

        return true;
    }

    @Override
    public boolean stop() {
        boolean isSuccess = super.stop();

        if (!isSuccess) {
            return false;
        }

        // Unregistering before stopping means this action gets no further callbacks from the
        // shared player.
        mMediaPlayerManager.unregisterListener(mListener);
        mMediaPlayerManager.stop();
        return true;
    }

    @Override
    public boolean pause() {
        boolean isSuccess = super.pause();

        if (!isSuccess) {
            return false;
        }

        mMediaPlayerManager.pause();
        return true;
    }

    @Override
    public boolean resume() {
        boolean isSuccess = super.resume();

        if (!isSuccess) {
            return false;
        }

        mMediaPlayerManager.resume();
        return true;
    }

    @Override
    public String actionToJson() {
        String id = String.valueOf(getId());
        String type = getClass().getSimpleName();
        // Only the resource id and URL are written, and an unset URL appears as the text null,
        // e.g. "mResId":"-1","mUrl":"null".
        String input = "\"mResId\":\"" + mResId + "\",\"mUrl\":\"" + mUrl + "\"";
        String next = getNext() != null ? String.valueOf(getNext().getId()) : "";
        return formatInfoToJson(id, type, input, next);
    }

    public enum StringType {
        FILE_PATH, URL
    }

}
