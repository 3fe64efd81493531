/*
 * Plays 16-bit mono PCM at 8 kHz through an AudioTrack on the voice-call stream. audio_start
 * builds the track through setCodec and starts it, audio_play writes bytes while a track exists,
 * and audio_stop stops and releases it. All three take the same ReentrantLock, so a stop cannot
 * release the track in the middle of a write. write also counts the samples written in user. calc
 * is a separate level routine: it boosts a block of samples fivefold with clipping and updates the
 * nearend counter and the adaptive smin threshold.
 */
package at.gateway.aiyunjiayuan;

import android.content.ContentResolver;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RtpStreamReceiver extends Thread {
    public static boolean DEBUG = true;
    static String codec = "";

    public static float good, late, lost, loss, loss2;

    public static int mu;

    public static int jitter;

    public static int speakermode = -1; //扬声器模式

    int maxjitter, minjitter, minjitteradjust;


    int luser;
    int luser2;
    int lserver;



    boolean keepon;


    int avgcnt;
    double s;


    int cnt, cnt2;


    public static int nearend;


    static float ogain;
    static float gain;

    int seq;

    boolean running;

    static boolean restored;


    /**
     * Adaptive level threshold that calc compares the smoothed signal against. It starts at 200
     * and drifts toward block minimums that differ from it a lot.
     */
    double smin = 200;

    double avgheadroom;
    double devheadroom;




    static long down_time;

    int user;

    public static int timeout;

    public static final int BUFFER_SIZE = 2048;
    AudioTrack track = null;
    AudioManager am;
    public static boolean bluetoothmode = false;
    ContentResolver cr;
    void newjitter(boolean init) {
    }

    Lock lock = new ReentrantLock();



    public boolean isRunning() {
        return running;
    }

    public void halt() {
        running = false;
    }


    // smooth the level, then apply gain
    void calc(short[] lin, int off, int len) {


        // sm starts near full scale, so the first smoothed value always replaces it; it ends as
        // the lowest smoothed level seen in this block.
        double sm = 30000;


        int j;

        // Every fifth sample feeds a one-pole smoother (97% old, 3% new). While the level is above
        // smin, nearend is reset to 6000*mu/5, which is 1200 when mu is 1. Otherwise it counts
        // down by one per step and stops at zero.
        for (int i = 0; i < len; i += 5) {
            s = 0.97 * s + 0.03 * Math.abs(lin[off + i]);

            if (s < sm)
                sm = s;

            if (s > smin)
                nearend = (6000 * mu) / 5;
            else if (nearend > 0)
                nearend--;
        }

        for (int i = 0; i < len; i++) {
            j = lin[off + i];

            // Fivefold gain with clipping: 6550*5 = 32750, so inputs beyond ±6550 are pinned to
            // ±32750 instead of overflowing the short range. For example, 1000 becomes 5000.
            if (j > 6550)
                lin[off + i] = 32750;
            else if (j < -6550)
                lin[off + i] = -32750;
            else
                lin[off + i] = (short) (j * 5);
        }

        // r is this block's weight in the threshold update: 160 samples with mu 1 give 160/100000
        // = 0.0016.
        double r = (double) len / ((double) (100000 * mu));

        // smin moves only when the block minimum is more than double it or under half of it, so
        // small changes in level leave the threshold alone.
        if (sm > 2 * smin || sm < smin / 2)
            smin = smin * (1 - r) + sm * r;
    }


    void setCodec() {

        synchronized (this) {
            //定义AudioTrack
            mu = 1;
            // The minimum buffer size for 8 kHz mono 16-bit output both sizes the new track and is
            // stored in maxjitter, which getBufferSize returns. mu is fixed at 1 just above.
            maxjitter = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, maxjitter,
                    AudioTrack.MODE_STREAM);


        }

    }


    void write(byte[] data, int offset, int length) {
        synchronized (this) {
            // AudioTrack.write returns the number of bytes written, so dividing by two turns it
            // into a count of 16-bit samples.
            int ret = track.write(data, offset, length);
            user += ret / 2;
        }
    }

    public int getBufferSize() {
        return maxjitter;
    }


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
        // Waits for any running start or play to finish before stopping.
        lock.lock();

        try {
            // Setting track to null after release is what makes audio_play skip its write once
            // playback has stopped.
            if (track != null) {
                track.stop();
                track.release();
                track = null;
            }
        } finally {
            lock.unlock();
        }

    }



    public void audio_play(byte[] data, int len) {

        lock.lock();
        // Without a track, the lock is released before returning so that later start or stop calls
        // are not blocked.
        if (track == null) {
            lock.unlock();
            return;
        }

        write(data, 0, len);
        lock.unlock();
    }

}
