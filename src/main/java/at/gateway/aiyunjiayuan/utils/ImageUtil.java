package at.gateway.aiyunjiayuan.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import at.gateway.aiyunjiayuan.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Saves a picture from the net into the phone's "image" folder, then says whether it was saved.
 */
public class ImageUtil {

    public static void donwloadImg(Context context, String url) {
        new Thread(() -> {
            boolean saved = false;
            File dir = new File(Environment.getExternalStorageDirectory(), "image");
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                saved = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            int message = saved ? R.string.savesuccess : R.string.savefaild;
            new Handler(Looper.getMainLooper()).post(() -> ToastUtil.showToast(context, context.getString(message)));
        }).start();
    }
}
