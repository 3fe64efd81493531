package at.smarthome.xiongzhoucamera.bean;

import android.graphics.Bitmap;

/**
 * A video file's first frame and its length in seconds, for the media list.
 */
public class VideoBean {
    private Bitmap bitmap;
    private int duration;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
