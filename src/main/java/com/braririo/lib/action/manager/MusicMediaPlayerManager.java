/*
 * Wraps a single Android MediaPlayer behind one lazily created process-wide instance that plays
 * one audio source at a time, from a URL, a file path, a content Uri or a raw resource, with
 * optional looping. init must run before any play, pause, resume, stop or volume call, because
 * those use the player created there. Each play call either resumes the paused player when the
 * same source is already prepared, or resets the player, loads the new source and prepares it
 * asynchronously, after which onPrepared seeks to zero and starts. The flags mIsPrepared and
 * mIsPause carry that state between calls and callbacks. Completion and error callbacks are
 * forwarded to registered listeners through a snapshot of the listener set.
 */
package com.braririo.lib.action.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.webkit.URLUtil;

import com.braririo.utils.Debug;

import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;

public class MusicMediaPlayerManager implements OnPreparedListener,
        OnErrorListener, OnCompletionListener {

    private static final String TAG = MusicMediaPlayerManager.class.getSimpleName();

    private static volatile MusicMediaPlayerManager sInstance = null;

    /**
     * Double-checked locking on the class; sInstance is volatile so a second thread never sees a
     * half-built manager. After release clears sInstance, the next call builds a new manager that
     * needs init again.
     */
    public static MusicMediaPlayerManager getInstance() {

        if (sInstance == null)
            synchronized (MusicMediaPlayerManager.class) {
                if (sInstance == null)
                    sInstance = new MusicMediaPlayerManager();
            }

        return sInstance;
    }

    /**
     * onComplete fires when playback finishes; onError passes on the what and extra codes the
     * player reported.
     */
    public interface OnPlayerUpdateListener {
        void onComplete();
        void onError(int what, int extra);
    }

    private Context mContext;
    private MediaPlayer mMusicMediaPlayer;

    /**
     * Guards init so later calls keep the first Context and player.
     */
    private volatile boolean mIsInit = false;
    /**
     * True from onPrepared until stop, completion or error; together with mIsPause and a matching
     * mSource it makes a play call resume instead of reload.
     */
    private volatile boolean mIsPrepared = false;
    private volatile boolean mIsPause = false;
    /**
     * The source last loaded; a play call resumes a paused player only for this same source.
     */
    private Object mSource;

    /**
     * Kept so setDefaultVolume can reapply the current level.
     */
    private HiddenLevel mHiddenLevel = HiddenLevel.NONE;
    private float mDefaultVolume = 1.0F;

    /**
     * Levels scale the default volume by 1.0, 0.75, 0.5 and 0.1 respectively.
     */
    public enum HiddenLevel {
        NONE, WEAK, MEDIUM, STRONG;
    }

    /**
     * Always accessed while synchronized on the set itself.
     */
    private HashSet<OnPlayerUpdateListener> mListenerSet;

    private MusicMediaPlayerManager() {
        mListenerSet = new HashSet<>();
    }

    /**
     * Returns this for chaining; once initialised, the context argument of later calls is ignored.
     */
    public MusicMediaPlayerManager init(Context context) {

        if (!mIsInit) {
            mContext = context;
            mMusicMediaPlayer = new MediaPlayer();
            mMusicMediaPlayer.setOnCompletionListener(this);
            mMusicMediaPlayer.setOnErrorListener(this);
            mMusicMediaPlayer.setOnPreparedListener(this);
            mIsInit = true;
        }

        return this;
    }

    public boolean isInit() {
        return mIsInit;
    }

    /**
     * Clearing sInstance under the same lock getInstance uses means the next getInstance builds a
     * fresh manager; listeners registered on this object do not carry over.
     */
    public void release() {

        synchronized (MusicMediaPlayerManager.class) {

            mIsInit = false;

            if (mMusicMediaPlayer != null)
                mMusicMediaPlayer.release();
            mMusicMediaPlayer = null;

            sInstance = null;

            mContext = null;
        }
    }

    /**
     * Returns false when an equal listener is already registered, so a listener is notified at
     * most once per event.
     */
    public boolean registerListener(OnPlayerUpdateListener listener) {

        synchronized (mListenerSet) {
            boolean isOk = mListenerSet.add(listener);
            return isOk;
        }
    }

    public boolean unregisterListener(OnPlayerUpdateListener listener) {

        synchronized (mListenerSet) {
            boolean isOk = mListenerSet.remove(listener);
            return isOk;
        }
    }

    public MediaPlayer getMusicMediaPlayer() {
        return mMusicMediaPlayer;
    }

    /**
     * The new default is applied at once through the current level, e.g. default 0.8 with MEDIUM
     * sets 0.4 on both channels.
     */
    public void setDefaultVolume(float defaultVolume) {
        mDefaultVolume = defaultVolume;
        setHiddenLevel(mHiddenLevel);
    }

    // Asynchronously play file, url, uri or res.

    public boolean playUrl(String url) {
        return playUrl(url, false);
    }

    public boolean playFile(String filePath) {
        return playFile(filePath, false);
    }

    public boolean playUri(Uri uri) {
        return playUri(uri, false);
    }

    public boolean playRes(int resId) {
        return playRes(resId, false);
    }

    /**
     * Returns false for a string URLUtil rejects or when the data source cannot be set; the
     * error is printed and prepareAsync is not called.
     */
    public boolean playUrl(String url, boolean isLoop) {

        Debug.logD(TAG, "playUrl.url = " + url);

        // Example: after playUrl("a") is prepared and pause() is called, playUrl("a") just
        // restarts; playUrl("b"), or "a" after stop or completion, takes the reload path.
        if (mIsPrepared && mIsPause && Objects.equals(mSource, url)) {
            Debug.logD(TAG, "playUrl.start()");
            mMusicMediaPlayer.start();
            mIsPause = false;
        } else {
            Debug.logD(TAG, "playUrl.re-parpare");
            // reset returns the player to idle so setDataSource is allowed whatever state it was
            // in; it runs before validation, so a rejected URL still ends current playback.
            mMusicMediaPlayer.reset();
            try {
                if (!URLUtil.isValidUrl(url)) {
                    return false;
                }
                mMusicMediaPlayer.setDataSource(url);
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
                return false;
            }

            // The source is recorded only after the player accepted it.
            mSource = url;
            mMusicMediaPlayer.setLooping(isLoop);
            // Playback starts later in onPrepared.
            mMusicMediaPlayer.prepareAsync(); // prepare async to not block main thread
        }

        return true;
    }

    /**
     * Like playUrl and playRes, this resumes the same source when prepared and paused, and
     * reports false when setDataSource throws IOException.
     */
    public boolean playFile(final String filePath, boolean isLoop) {

        Debug.logD(TAG, "playFile = " + filePath);

        if (mIsPrepared && mIsPause && Objects.equals(mSource, filePath)) {

            Debug.logD(TAG, "playFile.start()");

            mMusicMediaPlayer.start();
            mIsPause = false;
        } else {

            Debug.logD(TAG, "playFile.re-parpare");

            mMusicMediaPlayer.reset();

            try {
                // Only IOException is caught here; other exceptions from setDataSource reach the
                // caller.
                mMusicMediaPlayer.setDataSource(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            mSource = filePath;
            mMusicMediaPlayer.setLooping(isLoop);
            mMusicMediaPlayer.prepareAsync(); // prepare async to not block main
        }

        return true;
    }

    public boolean playUri(Uri uri, boolean isLoop) {

        Debug.logD(TAG, "playUri.uri = " + uri);
        Debug.logD(TAG, "playUri.uri.IsPrepared = " + mIsPrepared);
        Debug.logD(TAG, "playUri.uri.IsPause = " + mIsPause);

        if (mIsPrepared && mIsPause && Objects.equals(mSource, uri)) {
            Debug.logD(TAG, "playUrl.start()");
            mMusicMediaPlayer.start();
            mIsPause = false;
        } else {
            Debug.logD(TAG, "playUri.re-prepare");
            mMusicMediaPlayer.reset();
            try {
                // Uses the Context stored by init to resolve the Uri.
                mMusicMediaPlayer.setDataSource(mContext, uri);
                mMusicMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mSource = uri;
                mMusicMediaPlayer.setLooping(isLoop);
                mMusicMediaPlayer.prepareAsync(); // prepare async to not block main

            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
                return false;
            }

            // This installs a prepared listener that delegates to the manager's own onPrepared,
            // so preparation still starts playback and sets mIsPrepared to true.
            mMusicMediaPlayer.setOnPreparedListener(new OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    MusicMediaPlayerManager.this.onPrepared(mp);
                }
            });

        }

        return true;
    }

    public boolean playRes(int resId, boolean isLoop) {

        Debug.logD(TAG, "playRes.resId = " + resId);

        // resId is boxed to an Integer, so it matches only a previously stored Integer of the same
        // value, never a String or Uri source.
        if (mIsPrepared && mIsPause && Objects.equals(mSource, resId)) {
            Debug.logD(TAG, "playRes.start()");
            mMusicMediaPlayer.start();
            mIsPause = false;
        } else {
            Debug.logD(TAG, "playRes.re-parpare");
            mMusicMediaPlayer.reset();
            try {
                // The descriptor points at a slice of the package file; passing its offset and
                // length makes the player read only that slice.
                AssetFileDescriptor afd = mContext.getResources()
                        .openRawResourceFd(resId);
                if (afd == null) {
                    return false;
                }
                mMusicMediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                // The player has the source by now, so the descriptor is closed at once.
                afd.close();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
                return false;
            }

            mSource = resId;
            mMusicMediaPlayer.setLooping(isLoop);
            mMusicMediaPlayer.prepareAsync();
        }

        return true;
    }

    public void pause() {

        Debug.logD(TAG, "pause.isPlaying() = " +
                mMusicMediaPlayer.isPlaying());

        // mIsPause is set only when the player really paused; pausing during preparation leaves it
        // false, so a later play call reloads.
        if (mMusicMediaPlayer.isPlaying()) {

            mMusicMediaPlayer.pause();

            mIsPause = true;
        }
    }

    public void resume() {

        Debug.logD(TAG, "resume.isPlaying() = " +
                mMusicMediaPlayer.isPlaying());

        // Unlike the play methods, this checks neither the source nor the prepared state before
        // starting.
        mMusicMediaPlayer.start();

        mIsPause = false;
    }

    public void stop() {

        Debug.logD(TAG, "stop.isPlaying() = " +
                mMusicMediaPlayer.isPlaying());

        // The flags are cleared whether or not the player was playing, so the next play of the
        // same source always reloads.
        if (mMusicMediaPlayer.isPlaying()) {
            mMusicMediaPlayer.stop();
        }

        mIsPrepared = false;

        mIsPause = false;
    }

    public void setHiddenLevel(HiddenLevel level) {

        Debug.logD(TAG, "setHiddenLevel.level = " + level);

        mHiddenLevel = level;

        // Example: default 1.0 with STRONG gives 0.1 on both channels.
        float volume = mDefaultVolume;

        switch (level) {

            case NONE:
                volume *= 1.0F;
                mMusicMediaPlayer.setVolume(volume, volume);
                break;

            case WEAK:
                volume *= 0.75F;
                mMusicMediaPlayer.setVolume(volume, volume);
                break;

            case MEDIUM:
                volume *= 0.5F;
                mMusicMediaPlayer.setVolume(volume, volume);
                break;

            case STRONG:
                volume *= 0.1F;
                mMusicMediaPlayer.setVolume(volume, volume);
                break;

        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Debug.logD(TAG, "onPrepared");
        // Seeking to zero makes each fresh preparation start from the beginning.
        mp.seekTo(0);
        mp.start();
        mIsPrepared = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        Debug.logD(TAG, "onCompletion");

        // Cleared so the next play call for this source reloads instead of resuming.
        mIsPrepared = false;

        // The snapshot is iterated outside the lock, so a listener may register or unregister
        // during its callback.
        Object[] list = collectListener();

            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    ((OnPlayerUpdateListener) list[i]).onComplete();
                }
            }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Debug.logD(TAG, "onError: "+ what + ", "+ extra);
        mIsPrepared = false;
        // reset puts the player back to idle so the next play call can set a new source.
        mMusicMediaPlayer.reset();

        Object[] list = collectListener();

        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                ((OnPlayerUpdateListener) list[i]).onError(what, extra);
            }
        }

        return false;
    }

    /**
     * Returns null rather than an empty array when no listener is registered; both callers check
     * for null.
     */
    private Object[] collectListener() {

        Object[] listeners = null;

        synchronized (mListenerSet) {
            if (mListenerSet.size() > 0)
                listeners = mListenerSet.toArray();
        }

        return listeners;
    }
}
