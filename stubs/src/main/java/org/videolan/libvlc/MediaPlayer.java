// Stand-in for libVLC 3.x (org.videolan.libvlc.MediaPlayer): a plain stand-in of the native player. It
// decodes and draws nothing; play and stop change its state and send the Playing and Stopped events on
// the main thread as the real player does (a stream with no host fails to open); a snapshot fails, as no frame is ever decoded.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

public class MediaPlayer {
    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int PositionChanged = 0x10c;
        public static final int Vout = 0x112;
        public final int type;

        Event(int type) {
            this.type = type;
        }

        public float getBuffering() {
            return 0f;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Vout vout = new Vout();
    private EventListener listener;
    private Media media;
    private boolean playing;
    private int volume = 100;
    private float scale;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    private void send(int type) {
        handler.post(() -> {
            if (listener != null) listener.onEvent(new Event(type));
        });
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void play() {
        if (media == null || playing) return;
        if (media.getUri().getHost() == null) {
            send(Event.EncounteredError);
            return;
        }
        playing = true;
        send(Event.Playing);
    }

    public void stop() {
        if (!playing) return;
        playing = false;
        send(Event.Stopped);
    }

    public void release() {
        playing = false;
        listener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setAspectRatio(String aspectRatio) {
    }

    /** Fails: no frame has been decoded to write. */
    public boolean takeSnapShot(int num, String path, int width, int height) {
        return false;
    }

    /** Draws nothing, so it only takes the calls. */
    private static class Vout implements IVLCVout {
        @Override public void setVideoView(SurfaceView view) { }

        @Override public void setVideoView(TextureView view) { }

        @Override public void attachViews(OnNewVideoLayoutListener listener) { }

        @Override public void detachViews() { }

        @Override public void setWindowSize(int width, int height) { }
    }
}
