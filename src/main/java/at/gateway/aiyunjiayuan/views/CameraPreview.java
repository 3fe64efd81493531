package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * SurfaceView showing the preview of a Camera it is given, with a preview callback and
 * tap-to-focus.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Context context;
    private Camera.Parameters params;
    private Camera.PreviewCallback cb;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback cb) {
        super(context);
        this.mCamera = camera;
        this.cb = cb;
        this.context = context;
        // Parameters are read once here; focus-mode support is checked against this snapshot.
        this.params = mCamera.getParameters();

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // deprecated setting, but required on Android versions prior to 3.0
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("xhc", "surfaceCreated");
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(cb);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d("asdf", "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * The camera is not stopped or released here; the owner must do that.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("xhc", "surfaceDestroyed");
        // empty. Take care of releasing the Camera preview in your activity.
    }

    /**
     * Stops the preview before releasing and clears the reference so it is released only once.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            Log.e("xhc", "-------------releaseCamera--------------");
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        Log.e("xhc", "surfaceChanged");
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // start preview with new settings
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(cb);
            mCamera.startPreview();
            // Focuses only once the preview has restarted.
            autoFocus();
        } catch (Exception e) {
            // catch exceptions only to avoid soft reboot when preview is not active
        }
    }

    private void autoFocus() {
        // Only focuses when the camera supports auto mode, since calling autoFocus otherwise can
        // throw.
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean b, Camera camera) {
                    // do nothing
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A focus pass runs on each finger down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.e("xhc", "----------------autoFocus----onTouchEvent------------------");
            autoFocus();
        }
        return super.onTouchEvent(event);
    }
}
