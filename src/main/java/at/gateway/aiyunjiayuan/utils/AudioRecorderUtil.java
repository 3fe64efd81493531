/*
 * Each start opens a new MediaRecorder on a file named from the current time. A 100 ms runnable on
 * the main looper reports the level until release clears the recorder. stop and cancel both go
 * through release, and the recorder field doubles as the "recording" flag.
 */
package at.gateway.aiyunjiayuan.utils;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Records the microphone as AMR into a new file of the given folder, telling the listener the
 * level (dB) and the time recorded every 100 ms; stop keeps the file, cancel deletes it.
 */
public class AudioRecorderUtil {
    private final String folder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private String filePath;
    private long startTime, sumTime;
    private OnAudioStatusUpdateListener listener;

    public AudioRecorderUtil(String folder) {
        this.folder = folder;
        // Creates the folder and any missing parents so the recorder has somewhere to write.
        new File(folder).mkdirs();
    }

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A millisecond timestamp names the file, so each start gets a new file unless two starts
        // fall in the same millisecond.
        filePath = folder + File.separator + System.currentTimeMillis() + ".amr";
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            if (listener != null) listener.onStart();
            handler.postDelayed(progress, 100);
        } catch (Exception e) {
            // A failed prepare or start releases whatever was opened and reports the exception, so
            // no progress ticks are left posted.
            release();
            if (listener != null) listener.onError(e);
        }
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Stops reporting once release has cleared the recorder, even if a tick was already
            // queued.
            if (recorder == null) return;
            int amplitude = recorder.getMaxAmplitude();
            // getMaxAmplitude gives the peak since the last call. For example, 1000 gives
            // 20·log10(1000) = 60 dB, and 0 or 1 gives 0 dB, which avoids log10(0).
            double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            if (listener != null) listener.onProgress(db, System.currentTimeMillis() - startTime);
            handler.postDelayed(this, 100);
        }
    };

    /** The length of the last recording, in ms. */
    public long getSumTime() {
        // While recording, this is the elapsed time so far. After stop it is the length stop
        // saved, and it stays 0 if stop was never reached.
        return recorder == null ? sumTime : System.currentTimeMillis() - startTime;
    }

    public void stop() {
        if (recorder == null) return;
        // The length is taken before release, while startTime still describes this recording.
        sumTime = System.currentTimeMillis() - startTime;
        release();
        if (listener != null) listener.onStop(filePath);
    }

    public void cancel() {
        release();
        // filePath is not cleared by stop, so cancel after a stop also deletes the file that stop
        // had kept.
        if (filePath != null) new File(filePath).delete();
        if (listener != null) listener.onCancel();
    }

    private void release() {
        handler.removeCallbacks(progress);
        if (recorder != null) {
            try {
                // stop throws when nothing was recorded. That exception is swallowed so the
                // recorder is still released.
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any sound was recorded
            }
            recorder.release();
            recorder = null;
        }
    }

    public interface OnAudioStatusUpdateListener {
        void onStart();

        void onProgress(double db, long time);

        void onError(Exception e);

        void onCancel();

        void onStop(String filePath);
    }
}
