package at.smarthome.base.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Snapshots into the app's picture folder and the phone's gallery.
 */
public class ImageUtils {

    /** Saves bitmap as a JPEG in the picture folder, adds it to the gallery; its path, null on failure. */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        File file = new File(FileUtil.getPicDir(context), System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        insertImageToGallery(context, file);
        return file.getAbsolutePath();
    }

    /** Tells the media scanner about file, so the gallery shows it. */
    public static void insertImageToGallery(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
