/*
 * Plays 8 kHz 16-bit mono PCM audio through an AudioTrack in streaming mode. audio_start builds a
 * fresh track through setCodec and starts it, audio_play writes each received buffer, and
 * audio_stop stops and releases the track. All three take the same ReentrantLock, so a write never
 * overlaps creation or release of the track.
 */
package at.smarthome.camera.utils.manager;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Plays received 8 kHz 16-bit mono PCM audio through an AudioTrack.
 */
public class RtpStreamReceiver extends Thread {

    /**
     * Static, so it is shared by every instance; setCodec sets it to 1 each time it builds a
     * track.
     */
    public static int mu = 0;

    AudioTrack track = null;

    boolean running;

    Lock lock = new ReentrantLock();
    int user;
    int maxjitter;

    public boolean isRunning() {
        return running;
    }

    public void halt() {
        running = false;
    }


    void setCodec() {
        synchronized (this) {
            mu = 1;
            int bufsize = AudioTrack.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // The minimum buffer size in bytes, which getBufferSize returns.
            maxjitter = bufsize;
            track = new AudioTrack(AudioManager.STREAM_MUSIC,
                    8000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    bufsize,
                    AudioTrack.MODE_STREAM);
        }

    }

    void write(byte[] lin, int off, int len) {
        synchronized (this) {

            int ret = track.write(lin, off, len);
            // Counts samples written: ret is in bytes and each 16-bit sample takes two bytes, so a
            // 320-byte write adds 160.
            this.user += (ret / 2);

        }
    }

    public int getBufferSize() {
        return maxjitter;
    }

    /**
     * 开启AudioTrack
     */
    public void audio_start() {
        lock.lock();
        try {
            setCodec();
            if (track != null)
                track.play();
            System.gc();
        } finally {
            lock.unlock();
        }
    }

    public void audio_stop() {

        // While a start or play holds the lock, this stop waits for it instead of being skipped.
        lock.lock();
            try {
                if (track != null) {
                    track.stop();
                    track.release();
                    track = null;
                }
            } finally {
                lock.unlock();
            }

    }

    /**
     * 当收到音频数据的时候写入AudioTrack播放
     */
    public void audio_play(byte[] data, int len) {
        lock.lock();
        // A null track means audio_start has not run or audio_stop has released the track, so the
        // data is dropped.
        if (track == null) {
            lock.unlock();
            return;
        }
        write(data, 0, len);
        lock.unlock();
    }

}
