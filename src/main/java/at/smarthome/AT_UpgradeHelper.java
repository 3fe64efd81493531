/*
 * Checks the update server for a newer build and downloads it. doVersionCheck fetches and parses
 * the version JSON and reports through VersionCheckListener. checkIfNeedDownLoad compares an
 * existing gateway.apk with the reported MD5. downLoadTask streams the file into the app's
 * external apk folder and reports success when the MD5 matches or none was given. Each network
 * call runs on its own new thread and calls its listener from that thread, not the UI thread; the
 * private read helper does all HTTP, and md5 hashes the file for both checks.
 */
package at.smarthome;

import android.content.Context;

import at.smarthome.base.utils.AppUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Self-upgrade of the app: asks the update server for the newest version of a device type
 * (GET getversion, reply {result, version, versionurl, md5sum, versiondesc, filesize}), and
 * downloads it to the app's "apk" folder as gateway.apk, checked by its MD5.
 */
public class AT_UpgradeHelper {

    /**
     * The %s takes the device type; the device model is fixed at 1.0.
     */
    public static final String VERSION_URL = "https://update.example/getversion?devicetype=%s&devicemodel=1.0";

    public enum ResultCode {
        RESULT_DOWNLOAD_SUCCESS, RESULT_DOWNLOAD_FAIL
    }

    public interface VersionCheckListener {
        void onCheckOver(boolean result, VersionInfo versionInfo);
    }

    public interface DownLoadListner {
        void downLoadPrepare();

        void publishProgress(int progress, VersionInfo vInfo);

        void downLoadOver(ResultCode ret, String filePath);
    }

    public static class VersionInfo {
        public String version;
        public String url;
        public String md5sum;
        public String desc;
        public long size;

        @Override
        public String toString() {
            return "VersionInfo{version=" + version + ", url=" + url + ", md5sum=" + md5sum + ", size=" + size + "}";
        }
    }

    /** On a background thread: result is true when the server has a version newer than versionCode. */
    public static void doVersionCheck(final String deviceType, final VersionCheckListener listener, final int versionCode) {
        new Thread() {
            @Override
            public void run() {
                // info stays null when the request fails, the JSON does not parse or result is not
                // success, and the listener then gets false with a null VersionInfo.
                VersionInfo info = null;
                try {
                    JSONObject json = new JSONObject(new String(read(String.format(VERSION_URL, deviceType), null), "UTF-8"));
                    if ("success".equals(json.optString("result"))) {
                        info = new VersionInfo();
                        info.version = json.optString("version");
                        info.url = json.optString("versionurl");
                        info.md5sum = json.optString("md5sum");
                        info.desc = json.optString("versiondesc");
                        info.size = json.optLong("filesize");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The listener is called exactly once, even after an exception, so callers need no
                // timeout of their own.
                listener.onCheckOver(info != null && AppUtils.isAppNewVersion(String.valueOf(versionCode), info.version), info);
            }
        }.start();
    }

    private static File apkFile(Context context) {
        return new File(context.getExternalFilesDir("apk"), "gateway.apk");
    }

    /** False when this version was downloaded already (gateway.apk with its MD5). */
    public static boolean checkIfNeedDownLoad(Context context, VersionInfo info) {
        File file = apkFile(context);
        // A missing file, a missing md5sum or an unreadable file all mean a download is needed; an
        // unreadable file makes md5 return null, and equalsIgnoreCase(null) is false.
        return !file.exists() || info.md5sum == null || !info.md5sum.equalsIgnoreCase(md5(file));
    }

    /** Downloads the version on a background thread, telling the listener its progress and the end. */
    public static void downLoadTask(final Context context, final VersionInfo info, final DownLoadListner listener) {
        new Thread() {
            @Override
            public void run() {
                // downLoadPrepare runs on the worker thread before the file is opened.
                listener.downLoadPrepare();
                File file = apkFile(context);
                try (OutputStream out = new FileOutputStream(file)) {
                    read(info.url, out);
                    // Progress is reported only once, as 100, after the whole body is written; no
                    // partial progress is sent.
                    listener.publishProgress(100, info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null or empty md5sum skips the hash check, so only the file's existence
                // decides.
                boolean ok = file.exists() && (info.md5sum == null || info.md5sum.isEmpty() || info.md5sum.equalsIgnoreCase(md5(file)));
                listener.downLoadOver(ok ? ResultCode.RESULT_DOWNLOAD_SUCCESS : ResultCode.RESULT_DOWNLOAD_FAIL, file.getAbsolutePath());
            }
        }.start();
    }

    /** GETs url into out (or returns the body when out is null). */
    private static byte[] read(String url, OutputStream out) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // When out is given, the body goes straight to it and the returned array is empty; when
        // out is null, the body collects in memory and is returned.
        OutputStream target = out != null ? out : buffer;
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                target.write(buf, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        return buffer.toByteArray();
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // b & 0xff turns a signed byte into 0-255 so that %02x prints two digits, e.g.
                // byte -1 gives ff; the whole result is 32 lowercase hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any read or digest failure gives null, which both callers treat as a mismatch with a
            // non-empty md5sum.
            return null;
        }
    }
}
