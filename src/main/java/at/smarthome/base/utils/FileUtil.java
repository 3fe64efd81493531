/*
 * Resolves named folders under the app's external files folder, falling back to its internal files
 * folder when external storage is unavailable, and creates each folder on every call. Small UTF-8
 * text files are kept in a "data" folder there, where writeSomeToSdcard and readFileFromData pair
 * on the same name.
 */
package at.smarthome.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's folders (pictures, firmware, camera media) under its external files folder, or its
 * private one when there is no external storage, and small text files kept there.
 */
public class FileUtil {

    /**
     * The result of mkdirs is not checked; it is also false when the folder already exists, and
     * the absolute path is returned either way.
     */
    private static String dir(Context context, String name) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getPicDir(Context context) {
        return dir(context, "pic");
    }

    public static String getFirmwarePath(Context context) {
        return dir(context, "firmware");
    }

    public static String getXiongZhouPicDir(Context context) {
        return dir(context, "xiongzhou/pic");
    }

    public static String getXiongZhouVideoPath(Context context) {
        return dir(context, "xiongzhou/video");
    }

    public static boolean existsFile(String path) {
        return path != null && new File(path).exists();
    }

    /** Saves text under name; readFileFromData reads it back. */
    public static void writeSomeToSdcard(String content, String name, Context context) {
        // Replaces any earlier file of the same name. I/O errors are only printed, so a caller
        // gets no sign that the save failed.
        try (FileOutputStream out = new FileOutputStream(new File(dir(context, "data"), name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The text saved under name, null if none. */
    public static String readFileFromData(String name, Context context) {
        File file = new File(dir(context, "data"), name);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length(), and the loop reads until the buffer is full
            // or the stream ends early. A file that shrank meanwhile yields only the n bytes
            // actually read.
            byte[] buf = new byte[(int) file.length()];
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(buf, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
