/*
 * Opens the back camera once the preview surface exists and records to a single MP4 in the cache.
 * A tap or the ten-second tick stops the recording, saves a still picture next to the video and
 * returns both paths. mRecorder being non-null is the shared flag for "recording". The button, the
 * tick and releaseCamera all check or clear it.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Records a short video for a request with the back camera: a tap starts, a second tap (or ten
 * seconds) stops. Result 102 gives the video file ("url") and a picture of its first frame ("path").
 */
public class RecordVideoActivity extends ATActivityBase implements SurfaceHolder.Callback {
    public static final int RECORD_VIDEO_RESULT = 102;
    /**
     * tick stops the recording on its tenth run, so a recording lasts at most about ten seconds.
     */
    private static final int MAX_SECONDS = 10;

    private final Handler timer = new Handler();
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private SurfaceHolder mHolder;
    private TextView mTvTime;
    private File mVideoFile;
    private int seconds;

    /**
     * Runs once a second from the start of recording. Run 1 shows 1″, and on run 10, seconds
     * reaches MAX_SECONDS and stopRecording is called instead of posting again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds++;
            mTvTime.setText(seconds + "″");
            if (seconds >= MAX_SECONDS) {
                stopRecording();
            } else {
                timer.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        mTvTime = findViewById(R.id.tv_time);
        SurfaceView surfaceView = findViewById(R.id.surface_view);
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_record).setOnClickListener(v -> {
            if (mRecorder == null) {
                startRecording();
            } else {
                stopRecording();
            }
        });
        // Uses the external cache folder if there is one and the internal cache otherwise. The
        // name is fixed, so each recording overwrites the one before.
        mVideoFile = new File(getExternalCacheDir() == null ? getCacheDir() : getExternalCacheDir(), "record_video.mp4");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // Rotates the preview 90 degrees for the portrait screen. setOrientationHint(90) below
            // tags the file with the same rotation for playback.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            showToast(getString(R.string.camera_unavailable));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    private void startRecording() {
        // mCamera stays null when opening the camera failed in surfaceCreated, so nothing can be
        // recorded.
        if (mCamera == null) {
            showToast(getString(R.string.camera_unavailable));
            return;
        }
        try {
            // The camera must be unlocked before MediaRecorder can use it. stopRecording locks it
            // again afterwards.
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            // MediaRecorder requires this order: sources, then output format, then encoders and
            // output file, then prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mRecorder.setOrientationHint(90);
            mRecorder.setOutputFile(mVideoFile.getAbsolutePath());
            mRecorder.setPreviewDisplay(mHolder.getSurface());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
            showToast(getString(R.string.camera_unavailable));
            return;
        }
        // The counter starts only after the recorder has started, so a failed start leaves no tick
        // posted.
        seconds = 0;
        mTvTime.setText("0″");
        timer.postDelayed(tick, 1000);
    }

    private void stopRecording() {
        timer.removeCallbacks(tick);
        try {
            // stop throws a RuntimeException when no valid data was recorded, for example after an
            // immediate second tap. That case still goes on to return a result.
            mRecorder.stop();
        } catch (RuntimeException tooShort) {
            // nothing was recorded
        }
        mRecorder.release();
        mRecorder = null;
        mCamera.lock();
        // The picture is stored next to the video. Opening the stream creates the file, so "path"
        // points to an existing, maybe empty, file even when no frame could be read.
        File picture = new File(mVideoFile.getParentFile(), "record_video.jpg");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            retriever.setDataSource(mVideoFile.getAbsolutePath());
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
        } catch (Exception e) {
            // the video keeps no picture
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // already released
            }
        }
        // The result is set on every path through here, including when stop threw or no picture
        // was written.
        setResult(RECORD_VIDEO_RESULT, new Intent().putExtra("url", mVideoFile.getAbsolutePath())
                .putExtra("path", picture.getAbsolutePath()));
        finish();
    }

    /**
     * Called when the surface goes away. A recording in progress is released without stop and
     * without a result, and the tick is removed so it cannot call stopRecording on a null
     * recorder.
     */
    private void releaseCamera() {
        if (mRecorder != null) {
            timer.removeCallbacks(tick);
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }
}
