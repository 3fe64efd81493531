package at.smarthome.camera.views;

import android.view.View;

/**
 * Told by a video fragment when its picture view has the video's size and when it is tapped.
 */
public interface CameraGlSurfaceViewListener {
    void onGlSurfaceViewReady(View glSurfaceView, int videoWidth, int videoHeight);

    void onGlSurfaceViewClick(View glSurfaceView);
}
