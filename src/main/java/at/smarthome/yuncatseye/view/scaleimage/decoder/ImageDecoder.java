package at.smarthome.yuncatseye.view.scaleimage.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.Bitmap}
 * decoder to be replaced with a custom class. One instance of the decoder will be created for
 * each use of the library. If multiple images are being used, only one instance of the decoder
 * class will be created and it must therefore be thread safe.
 */
public interface ImageDecoder {

    /**
     * Decode an image.
     * @param context Application context for loading resources.
     * @param uri URI of the image.
     * @return decoded image.
     * @throws Exception if decoding fails.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
