/*
 * Wraps a single MediaPlayer in a lazily created singleton that plays a URL, file path, content
 * Uri or raw resource, with optional looping and a volume scaled by a hidden level. init must run
 * before any play, pause or volume call, since it creates the player and registers this object as
 * its prepared, error and completion listener. Each play call either resumes a paused player on
 * the same source, or resets the player, loads the source and calls prepareAsync; onPrepared then
 * seeks to the start and begins playback. Completion and errors clear the prepared flag and are
 * forwarded to the registered listeners. release frees the player and drops the singleton, so the
 * next getInstance builds a new one.
 */
package com.braririo.lib.action.manager;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.URLUtil;

import com.braririo.utils.Debug;

import java.io.IOException;
import java.util.HashSet;
import java.util.Objects;

/**
 * This class is MediaPlayer controller
 * Before use this class, you should let this class be initialized.
 * {@link MediaPlayerManager#init(Context)}
 */
public class MediaPlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    private final static String TAG = "MediaPlayerManager";
    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile MediaPlayerManager sInstance = null;
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private volatile boolean mIsInit = false;
    /**
     * mIsPrepared is set by onPrepared and cleared by stop, completion and error; mIsPause is set
     * only by a successful pause and cleared by resume, stop and a play call that resumes.
     */
    private volatile boolean mIsPrepared = false;
    private volatile boolean mIsPause = false;
    /**
     * The source last loaded; a play call resumes a paused player only for this same source.
     */
    private Object mSource;
    /**
     * Remembered so that setDefaultVolume can reapply the current level on top of the new base
     * volume.
     */
    private HiddenLevel mHiddenLevel = HiddenLevel.NONE;
    /**
     * Base volume that each hidden level scales; MediaPlayer.setVolume takes values from 0.0 to
     * 1.0.
     */
    private float mDefaultVolume = 1.f;
    /**
     * Guarded by its own lock; collectListener copies it so that callbacks run outside the lock.
     */
    private HashSet<OnPlayerUpdateListener> mListenerSet = new HashSet<>();

    public static MediaPlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaPlayerManager();
                }
            }
        }
        return sInstance;
    }

    private MediaPlayerManager() {
    }

    public MediaPlayerManager init(Context context) {
        // A second init while already initialized keeps the first Context and player and ignores
        // the new Context.
        if (!mIsInit) {
            mContext = context;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mIsInit = true;
        }
        return this;
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void release() {
        // Clearing sInstance under the class lock makes the next getInstance create a new,
        // uninitialized manager that needs init again.
        synchronized (MediaPlayerManager.class) {
            mIsInit = false;
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = null;
            sInstance = null;
            mContext = null;
        }
    }

    public boolean registerListener(OnPlayerUpdateListener l) {
        synchronized (mListenerSet) {
            return mListenerSet.add(l);
        }
    }

    public boolean unregisterListener(OnPlayerUpdateListener l) {
        synchronized (mListenerSet) {
            return mListenerSet.remove(l);
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setDefaultVolume(float volume) {
        mDefaultVolume = volume;
        setHiddenLevel(mHiddenLevel);// refresh volume
    }

    public boolean playUrl(String url) {
        return playUrl(url, false);
    }

    public boolean playFile(String path) {
        return playFile(path, false);
    }

    public boolean playUri(Uri uri) {
        return playUri(uri, false);
    }

    public boolean playRes(int resId) {
        return playRes(resId, false);
    }

    public boolean playUrl(String url, boolean isLoop) {
        Debug.logD(TAG, "playUrl.url = " + url);

        // Only a prepared player that was paused on this same source is resumed in place;
        // otherwise the player is reset and the source is loaded again.
        if (mIsPrepared && mIsPause && Objects.equals(mSource, url)) {
            Debug.logD(TAG, "playUrl.start()");
            mMediaPlayer.start();
            mIsPause = false;
        } else {//not yet prepare
            Debug.logD(TAG, "playUrl.re-parpare");
            // reset returns the player to the idle state that setDataSource requires, and discards
            // any paused or playing source.
            mMediaPlayer.reset();
            try {
                if (URLUtil.isValidUrl(url)) {
                    mMediaPlayer.setDataSource(url);
                } else {
                    // Returns false for a malformed URL; setDataSource failures also return false.
                    return false;
                }

            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
                return false;
            }
            // The source is recorded only after setDataSource succeeds, so a failed load keeps the
            // previous value.
            mSource = url;
            mMediaPlayer.setLooping(isLoop); //設定是否重複撥放
            // prepareAsync returns at once and playback begins later in onPrepared, so true here
            // means loading started, not that sound is playing.
            mMediaPlayer.prepareAsync();
        }
        return true;
    }

    public boolean playFile(String path, boolean isLoop) {
        Debug.logD(TAG, "playFile = " + path);
        // Unlike playUrl, the path is not checked first, and only an IOException is caught here.
        if (mIsPrepared && mIsPause && Objects.equals(mSource, path)) {
            Debug.logD(TAG, "playFile.start()");
            mMediaPlayer.start();
            mIsPause = false;
        } else {//not yet prepare
            Debug.logD(TAG, "playFile.re-parpare");
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(path);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            mSource = path;
            mMediaPlayer.setLooping(isLoop); //設定是否重複撥放
            mMediaPlayer.prepareAsync();
        }
        return true;
    }

    public boolean playUri(Uri uri, boolean isLoop) {
        Debug.logD(TAG, "playUri.uri = " + uri);
        if (mIsPrepared && mIsPause && Objects.equals(mSource, uri)) {
            Debug.logD(TAG, "playUrl.start()");
            mMediaPlayer.start();
            mIsPause = false;
        } else {//not yet prepare
            Debug.logD(TAG, "playUri.re-prepare");
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(mContext, uri);
                // The stream type is set before prepareAsync, because MediaPlayer applies it only
                // when set before preparation.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
                return false;
            }
            mSource = uri;
            mMediaPlayer.setLooping(isLoop); //設定是否重複撥放
            mMediaPlayer.prepareAsync();
            // The listener is set after prepareAsync and delegates to this manager's own
            // onPrepared, so mIsPrepared is still set for every later play call.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    MediaPlayerManager.this.onPrepared(player);
                }
            });
        }
        return true;
    }

    public boolean playRes(int resId, boolean isLoop) {
        Debug.logD(TAG, "playRes.resId = " + resId);
        // resId autoboxes to Integer, so Objects.equals matches an earlier resource with the same
        // id but never a String or Uri source.
        if (mIsPrepared && mIsPause && Objects.equals(mSource, resId)) {
            Debug.logD(TAG, "playRes.start()");
            mMediaPlayer.start();
            mIsPause = false;
        } else {//not yet prepare
            Debug.logD(TAG, "playRes.re-parpare");
            mMediaPlayer.reset();
            try {
                // openRawResourceFd gives the resource's offset and length within the package
                // file, so only that slice is handed to the player; the descriptor is closed once
                // setDataSource has used it.
                AssetFileDescriptor afd = mContext.getResources().openRawResourceFd(resId);
                if (afd == null) {
                    return false;
                }
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                e.printStackTrace();
                return false;
            }
            mSource = resId;
            mMediaPlayer.setLooping(isLoop); //設定是否重複撥放
            mMediaPlayer.prepareAsync();
        }
        return true;
    }

    public void pause() {
        Debug.logD(TAG, "pause.isPlaying() = " + mMediaPlayer.isPlaying());
        // Only a playing player is paused; pausing while it is preparing or stopped leaves
        // mIsPause false, so a later play call reloads the source.
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mIsPause = true;
        }
    }

    public void resume() {
        Debug.logD(TAG, "resume.isPlaying() = " + mMediaPlayer.isPlaying());
        // Calls start without checking mIsPrepared or mIsPause, then clears the pause flag.
        mMediaPlayer.start();
        mIsPause = false;
    }

    public void stop() {
        Debug.logD(TAG, "stop.isPlaying() = " + mMediaPlayer.isPlaying());
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
        // After stop the player must be prepared again, so both flags are cleared and the next
        // play call takes the reload branch.
        mIsPrepared = false;
        mIsPause = false;
    }

    public void setHiddenLevel(HiddenLevel level) {
        // scale the playback volume down according to the level
        Debug.logD(TAG, "setHiddenLevel.level = " + level);
        float volume;
        mHiddenLevel = level;
        // Example: with mDefaultVolume 0.8, WEAK gives 0.6, MEDIUM 0.4, STRONG 0.2 and NONE 0.8,
        // applied to both channels.
        switch (level) {
            case WEAK:
                volume = mDefaultVolume * (3.f / 4.f);
                mMediaPlayer.setVolume(volume, volume);
                break;
            case MEDIUM:
                volume = mDefaultVolume * (1.f / 2.f);
                mMediaPlayer.setVolume(volume, volume);
                break;
            case STRONG:
                volume = mDefaultVolume * (1.f / 4.f);
                mMediaPlayer.setVolume(volume, volume);
                break;
            default:
                volume = mDefaultVolume;
                mMediaPlayer.setVolume(volume, volume);
                break;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Debug.logD(TAG, "onPrepared");
        // seekTo(0) makes each newly prepared source start from its beginning.
        mMediaPlayer.seekTo(0);
        mMediaPlayer.start();
        mIsPrepared = true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Debug.logD(TAG, "onCompletion");
        // With the flag cleared, a play call on the same source after completion reloads it
        // instead of resuming.
        mIsPrepared = false;
        Object[] list = collectListener();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                ((OnPlayerUpdateListener) list[i]).onComplete();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Debug.logD(TAG, "onError: " + what + ", " + extra);
        mIsPrepared = false;
        // reset returns the player to idle after the error so the next play call can load a
        // source; returning false makes MediaPlayer also call onCompletion.
        mMediaPlayer.reset();

        Object[] list = collectListener();
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                ((OnPlayerUpdateListener) list[i]).onError(what, extra);
            }
        }
        return false;
    }

    /**
     * Returns null when no listener is registered; the array copy lets listeners register or
     * unregister from inside a callback without changing the set being iterated.
     */
    private Object[] collectListener() {
        Object[] list = null;
        synchronized (mListenerSet) {
            if (mListenerSet.size() > 0) {
                list = mListenerSet.toArray();
            }
        }
        return list;
    }

    /**
     * Each level after NONE lowers the playback volume further.
     */
    public enum HiddenLevel {
        NONE,
        WEAK,
        MEDIUM,
        STRONG
    }

    /**
     * onComplete follows the end of playback; onError receives MediaPlayer's what and extra codes
     * unchanged.
     */
    public interface OnPlayerUpdateListener {

        void onComplete();

        void onError(int what, int extra);
    }
}
