/*
 * Frames arrive on any thread through ReDraw, which copies them into orgbuf under
 * nativeFunctionLock. The GL thread's onDrawFrame takes the same lock to render that buffer, so a
 * frame is never drawn while it is half copied. Until the first ReDraw, width and height stay -1
 * and each frame is only cleared. screenShot just sets a flag, and the GL thread reads back the
 * viewport after its next draw.
 */
package at.smarthome.camera.utils.manager;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.sip.atsipstack2;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL renderer of the camera's video: draws the latest frame passed to ReDraw through the native
 * atsipstack2 render target 0, and on screenShot reads the next drawn frame back into a Bitmap for the
 * listener.
 */
public class ViEAndroidGLES20 implements GLSurfaceView.Renderer {
    private ReentrantLock nativeFunctionLock = new ReentrantLock();
    /**
     * -1 for both means no frame has arrived yet, and onDrawFrame only clears the screen.
     */
    private int deWidth = -1;
    private int deHeight = -1;
    private int viewWidth;
    private int viewHeight;
    /**
     * Starts at 1 MiB, grows only when a frame is larger, and never shrinks.
     */
    private byte[] orgbuf = new byte[1048576];
    /**
     * volatile because screenShot sets it from the UI thread while the GL thread reads and clears
     * it.
     */
    private volatile boolean shotPending;
    private OnScreenShotListener onScreenShotListener;

    public interface OnScreenShotListener {
        void onScreenShot(Bitmap bitmap);
    }

    public void setOnScreenShotListener(OnScreenShotListener onScreenShotListener) {
        this.onScreenShotListener = onScreenShotListener;
    }

    /** The next frame drawn is handed to the listener. */
    public void screenShot() {
        shotPending = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Sets up native render target 0 again on each surface creation, because a new surface
        // means a new GL context.
        atsipstack2.openglinit(0);
        atsipstack2.SetCoordinates(0, 0, 1.0f, 1.0f, 0.0f, 0.0f);
        gl.glClearColor(0.3f, 0.3f, 0.3f, 1.0f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        // Kept for glReadPixels, which must cover exactly the viewport.
        viewHeight = height;
        gl.glViewport(0, 0, width, height);
    }

    public void ReDraw(byte[] rbuf, int len, int w, int h) {
        nativeFunctionLock.lock();
        try {
            deWidth = w;
            deHeight = h;
            // When the size is not positive, the new size is still stored, but no bytes are
            // copied.
            if (deWidth > 0 && deHeight > 0) {
                // Example: a frame with len 2,000,000 exceeds 1,048,576, so a new array is made,
                // and smaller frames later reuse it.
                if (orgbuf.length < len) {
                    orgbuf = new byte[len];
                }
                System.arraycopy(rbuf, 0, orgbuf, 0, len);
            }
        } finally {
            nativeFunctionLock.unlock();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        nativeFunctionLock.lock();
        if (deWidth == -1 && deHeight == -1) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        } else {
            atsipstack2.Render(0, orgbuf, deWidth, deHeight);
        }
        nativeFunctionLock.unlock();
        // Checked after unlocking, so ReDraw is not held up by the read-back and bitmap work.
        if (shotPending && viewWidth > 0 && viewHeight > 0) {
            shotPending = false;
            // Four bytes per RGBA pixel; for example, 640x480 needs 1,228,800 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4);
            gl.glReadPixels(0, 0, viewWidth, viewHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
            Bitmap raw = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            raw.copyPixelsFromBuffer(pixels);
            Matrix flip = new Matrix();
            // GL returns rows bottom-up, so the picture is mirrored vertically to stand upright.
            flip.preScale(1.0f, -1.0f);
            Bitmap bitmap = Bitmap.createBitmap(raw, 0, 0, viewWidth, viewHeight, flip, false);
            // createBitmap may return the same object, so only a separate raw copy is recycled.
            if (bitmap != raw) {
                raw.recycle();
            }
            if (onScreenShotListener != null) {
                // Runs on the GL thread, so the listener must post any UI work itself.
                onScreenShotListener.onScreenShot(bitmap);
            }
        }
    }
}
