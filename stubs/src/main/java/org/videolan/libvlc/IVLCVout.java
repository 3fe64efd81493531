// Stand-in for libVLC 3.x (org.videolan.libvlc.IVLCVout): the player's video output views.
package org.videolan.libvlc;

import android.view.SurfaceView;
import android.view.TextureView;

/**
 * Lacks libVLC's subtitle-view and callback methods.
 */
public interface IVLCVout {
    interface OnNewVideoLayoutListener {
        void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
    }

    void setVideoView(SurfaceView view);

    void setVideoView(TextureView view);

    void attachViews(OnNewVideoLayoutListener listener);

    void detachViews();

    void setWindowSize(int width, int height);
}
