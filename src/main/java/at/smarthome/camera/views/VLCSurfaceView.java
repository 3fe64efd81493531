/*
 * Captures one drawing pass into a bitmap on request. snapshot records a size and raises a flag;
 * the next onDraw points the canvas at a new bitmap of that size, lets the superclass draw, and
 * hands the bitmap to the listener.
 */
package at.smarthome.camera.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceView;

public class VLCSurfaceView extends SurfaceView {

    private boolean isNeedShot = false;

    private int mWidth;
    private int mHeight;

    public VLCSurfaceView(Context context) {
        super(context);
    }

    public VLCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VLCSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScreenShotListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    private OnScreenShotListener listener;

    /**
     * Requests no redraw, so the capture waits for the next draw pass.
     */
    public void snapshot(int mWidth, int mHeight) {
        this.mWidth = mWidth;
        this.mHeight = mHeight;
        isNeedShot = true;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        Bitmap bitmap = null;
        if (isNeedShot) {
            Log.e("lx", "isNeedShot" + isNeedShot);
            // A width or height of 0 makes createBitmap throw, so snapshot needs positive sizes.
            bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
        }
        super.onDraw(canvas);
        Log.e("lx", "finish Draw" + isNeedShot);
        // The flag clears only when a listener gets the bitmap; without one, every later draw
        // allocates a fresh bitmap.
        if (listener != null && bitmap != null) {
            listener.onScreenShot(bitmap);
            isNeedShot = false;
        }
    }

    public interface OnScreenShotListener {
        void onScreenShot(Bitmap bitmap);
    }
}
