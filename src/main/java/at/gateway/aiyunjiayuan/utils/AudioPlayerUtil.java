/*
 * Owns at most one MediaPlayer at a time. start replaces any clip that is playing, and the
 * listener hears once when the clip ends or fails to play.
 */
package at.gateway.aiyunjiayuan.utils;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one voice clip (a file or a URL) at a time; stop() ends and releases it.
 */
public class AudioPlayerUtil {
    private MediaPlayer mPlayer;

    public void start(String path, MediaPlayer.OnCompletionListener listener) {
        // Any earlier clip is released first, so a new start never leaves two players running.
        stop();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(mp -> {
                // The player is released before the listener is told, so mPlayer is already null
                // when the listener runs.
                stop();
                listener.onCompletion(mp);
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            Log.e("AudioPlayerUtil", "cannot play " + path, e);
            stop();
            // On failure the listener is still told, with null in place of a player, so it must
            // accept null. It must also not be null itself.
            listener.onCompletion(null);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
