/*
 * Opens the camera in onResume, shows its preview in the layout's SurfaceView, and receives
 * preview frames through onPreviewFrame; onPause stops and releases the camera. Each accepted
 * frame is decoded off the UI thread by a reader limited to QR codes. The outcome comes back on
 * the UI thread through the DecodeImgCallback methods. A success sets the result and finishes, and
 * a failure lets the next frame through.
 */
package at.smarthome.base.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import at.smarthome.base.R;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.zxing.decode.DecodeImgCallback;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The QR scanner: shows the camera and reads its preview frames (zxing) until one holds a QR code;
 * then it returns the code's text to the screen that opened it (RESULT_OK, extra "codedContent")
 * and closes.
 */
public class CaptureActivity extends ATActivityBase implements SurfaceHolder.Callback, Camera.PreviewCallback, DecodeImgCallback {

    /**
     * Intent extra key under which the decoded text goes back to the caller.
     */
    public static final String CODED_CONTENT = "codedContent";

    private Camera camera;
    private SurfaceHolder holder;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * True while one frame is being decoded; it is set in onPreviewFrame and cleared from the
     * UI-thread runnable once the worker is done.
     */
    private boolean decoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_base);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Restricting the reader to QR codes spares it trying other barcode formats on every
        // frame; TRY_HARDER gives up speed for accuracy.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        // Registered for surfaceCreated, which attaches the preview again if the camera was opened
        // before the surface existed.
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any failure while opening the camera or starting the preview is caught, logged and
        // reported with a toast.
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.camera_fail_base));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before stopping, so no frame is delivered for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /** Decodes one frame (NV21, its luminance first) on a worker thread; frames coming meanwhile are dropped. */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (decoding || cam == null) {
            return;
        }
        decoding = true;
        // The buffer is read with the camera's current preview size, so the luminance plane is
        // split into rows correctly.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        new Thread() {
            @Override
            public void run() {
                Result result = null;
                try {
                    // Uses the whole frame as the crop area, with no horizontal mirroring.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (Exception e) {
                    // no QR code in this frame
                } finally {
                    // Reset after every attempt, success or not, so state from one frame is not
                    // carried into the next decode.
                    reader.reset();
                }
                final Result found = result;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared only once the result is back, so the next frame is accepted only
                        // after this one is finished.
                        decoding = false;
                        if (found != null) {
                            onImageDecodeSuccess(found);
                        } else {
                            onImageDecodeFailed();
                        }
                    }
                });
            }
        }.start();
    }

    @Override
    public void onImageDecodeSuccess(Result result) {
        Intent data = new Intent();
        // The caller receives the decoded text in onActivityResult, under CODED_CONTENT, with
        // RESULT_OK.
        data.putExtra(CODED_CONTENT, result.getText());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onImageDecodeFailed() {
        // keep scanning: the next frame is tried
    }
}
