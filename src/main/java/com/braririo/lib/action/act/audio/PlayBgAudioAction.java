/*
 * Starts background playback through the shared MusicMediaPlayerManager and finishes at once,
 * without waiting for the audio to end, so following actions run while it plays. start first stops
 * whatever that manager was playing. It then tries resource id, file path, URL and Uri in that
 * order, and calls onError(null) only if all are unset or fail. Playback keeps running after
 * completion, and StopBgAudioAction stops it through the same singleton.
 */
package com.braririo.lib.action.act.audio;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.braririo.lib.action.act.Action;
import com.braririo.lib.action.manager.MusicMediaPlayerManager;

/**
 * This action play audio to speaker on the background.
 */

public class PlayBgAudioAction extends Action {
    private static final String TAG = "PlayAudioAction";

    private int mResId = -1;
    private String mUrl;
    private Uri mUri;
    private String mPath;

    private MusicMediaPlayerManager mMusicMediaPlayerManager;

    public PlayBgAudioAction(int resId) {
        mResId = resId;
    }

    public PlayBgAudioAction(StringType type, String s) {
        switch (type) {
            case FILE_PATH:
                mPath = s;
                break;
            case URL:
                mUrl = s;
                break;
            case URI:
                // The string is parsed into a Uri when the action is built, not when it starts.
                mUri = Uri.parse(s);
                break;
        }
    }

    public PlayBgAudioAction setResId(int resId) {
        mResId = resId;
        return this;
    }

    /**
     * URL string.
     */
    public PlayBgAudioAction setUrl(String s) {
        mUrl = s;
        return this;
    }

    /**
     * File Path string.
     */
    public PlayBgAudioAction setPath(String s) {
        mPath = s;
        return this;
    }

    /**
     * Uri string.
     */
    public PlayBgAudioAction setUri(String s) {
        mUri = Uri.parse(s);
        return this;
    }

    @Override
    public boolean start(Handler handler, Bundle bundle) {
        boolean isSuccess = super.start(handler, bundle);

        if (!isSuccess) {
            return false;
        }

        mMusicMediaPlayerManager = MusicMediaPlayerManager.getInstance();
        // Any previous background track is stopped even if every source below then fails.
        mMusicMediaPlayerManager.stop();

        // Each nested check runs only if the one before was unset or failed, and the first
        // successful play call completes the action; e.g. a valid path with no resource set
        // completes through the path branch without trying the URL or Uri.
        if (mResId == -1 || !mMusicMediaPlayerManager.playRes(mResId)) {
            if (mPath == null || !mMusicMediaPlayerManager.playFile(mPath)) {
                if (mUrl == null || !mMusicMediaPlayerManager.playUrl(mUrl)) {
                    if (mUri == null || !mMusicMediaPlayerManager.playUri(mUri)) {
                        onError(null);
                    } else {
                        onComplete(null);
                    }
                } else {
                    onComplete(null);
                }
            } else {
                onComplete(null);
            }
        } else {
            onComplete(null);
        }

        return true;
    }

    public enum StringType {
        FILE_PATH, URL, URI
    }

}
