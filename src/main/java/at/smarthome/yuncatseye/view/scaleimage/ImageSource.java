/*
 * Wraps one bitmap. It can only be made through the static bitmap factory, since the constructor
 * is private; RxPinView.setImage reads it back.
 */
package at.smarthome.yuncatseye.view.scaleimage;

import android.graphics.Bitmap;

/**
 * The picture an RxPinView shows.
 */
public final class ImageSource {
    private final Bitmap bitmap;

    private ImageSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static ImageSource bitmap(Bitmap bitmap) {
        return new ImageSource(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
