package at.smarthome.yuncatseye.view.scaleimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoding classes, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * decoder to be replaced with a custom class. One instance of the decoder will be created for each view
 * using the library. If multiple image views are being displayed, only one instance of the decoder class
 * will be created and it must therefore be thread safe.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder. Here you must return at least the dimensions of the image. You
     * can do any other set up in this method if necessary.
     * @param context Application context for loading resources.
     * @param uri URI of the image.
     * @return dimensions of the full size image.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     * @param rect Image coordinates of region to decode.
     * @param sampleSize Sample size for scaling, e.g. an inSampleSize value for a {@link android.graphics.BitmapFactory.Options}.
     * @return decoded bitmap of the requested region in the image.
     */
    Bitmap decodeRegion(Rect rect, int sampleSize);

    /**
     * Called by the library to find out whether {@link #init} has completed.
     * @return true if initialisation is complete, false if ready is unsupported or initialisation has not completed.
     */
    boolean isReady();

    /**
     * Called by the library when it is finished with the decoder, use this method to clean up.
     */
    void recycle();

}
