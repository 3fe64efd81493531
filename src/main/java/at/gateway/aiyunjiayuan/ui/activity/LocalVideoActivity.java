package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;

/**
 * Plays the video of a request: extra "url" is a recorded file or an address on the village
 * server ("image" is its preview picture, or "network" for a video from the server).
 */
public class LocalVideoActivity extends ATActivityBase {
    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_video);
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        mVideoView = findViewById(R.id.video_view);
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoPath(getIntent().getStringExtra("url"));
        mVideoView.start();
    }

    @Override
    protected void onDestroy() {
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
