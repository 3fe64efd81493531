/*
 * Plays raw 16-bit mono PCM at 8000 Hz through an AudioTrack in stream mode. audio_start creates
 * and starts the track, audio_play writes chunks to it, and audio_stop stops and releases it. One
 * ReentrantLock serialises these three, so play calls that arrive before start or after stop are
 * dropped.
 */
package at.smarthome.shineiji.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RtpStreamReceiver extends Thread {
    int user;
    AudioTrack track = null;
    Lock lock = new ReentrantLock();
    int maxjitter;
    boolean running;
    public static int mu;

    public boolean isRunning() {
        return running;
    }

    public void halt() {
        this.running = false;
    }

    void setCodec() {
        synchronized (this) {
            mu = 1;
            int mode = AudioTrack.MODE_STREAM;
            int stream = AudioManager.STREAM_MUSIC;
            int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;

            int samplerate=8000;
            int format= AudioFormat.ENCODING_PCM_16BIT;
            // Get minimum buffer size
            maxjitter=AudioTrack.getMinBufferSize(samplerate, channelConfiguration, format);
            track = new AudioTrack(stream, samplerate,channelConfiguration,format,maxjitter,mode);
        }
    }

    void write(byte[] adata, int offset, int length) {
        synchronized (this) {
            int ret = track.write(adata, offset, length);
            // ret is a byte count and each sample takes two bytes, so writing 320 bytes adds 160
            // to user.
            this.user += ret / 2;
        }
    }

    public int getBufferSize() {
        return maxjitter;
    }

    public void audio_start() {

        lock.lock();
        try {
            setCodec();
            if (this.track != null) {
                this.track.play();
            }
            System.gc();
        } finally {
            lock.unlock();
        }

    }

    public void audio_stop() {
        // Waits for a running start or play to finish before stopping.
        lock.lock();
        try {
            if (this.track != null) {
                this.track.stop();
                this.track.release();
                this.track = null;
            }
        } finally {
            lock.unlock();
        }
    }

    public void audio_play(byte[] adata, int datlen) {
        lock.lock();
        // A null track means start has not run or stop has already released it, so the chunk is
        // skipped.
        if (this.track == null) {
            lock.unlock();
            return;
        }
        write(adata, 0, datlen);
        lock.unlock();
    }


}
