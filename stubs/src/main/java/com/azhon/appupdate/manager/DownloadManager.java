// Stand-in for appupdate 2.x (com.azhon.appupdate.manager.DownloadManager): downloads the apk from the
// given URL with OkHttp into the app's external cache, reporting start, progress, the file or the error
// on the main thread. No dialog, notification or install step.
package com.azhon.appupdate.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads straight away with no update dialog, notification or install step, unlike the library,
 * which shows its dialog and installs the finished apk.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String apkName, apkUrl;
    private int apkVersionCode = Integer.MIN_VALUE;
    private boolean showNewerToast;
    private UpdateConfiguration configuration = new UpdateConfiguration();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager(context);
        return instance;
    }

    public DownloadManager setApkName(String apkName) { this.apkName = apkName; return this; }

    public DownloadManager setApkUrl(String apkUrl) { this.apkUrl = apkUrl; return this; }

    public DownloadManager setApkVersionCode(int apkVersionCode) { this.apkVersionCode = apkVersionCode; return this; }

    public DownloadManager setShowNewerToast(boolean show) { showNewerToast = show; return this; }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) { this.configuration = configuration; return this; }

    /**
     * This setter and the five below only chain and keep nothing, while the library uses such
     * settings, for example in its dialog and notification.
     */
    public DownloadManager setSmallIcon(int icon) { return this; }

    public DownloadManager setApkVersionName(String name) { return this; }

    public DownloadManager setApkSize(String size) { return this; }

    public DownloadManager setAuthorities(String authorities) { return this; }

    public DownloadManager setApkDescription(String description) { return this; }

    public DownloadManager setApkMD5(String md5) { return this; }

    /** Downloads the apk, unless a version code was given that is not newer than the installed one. */
    public void download() {
        if (apkUrl == null || apkName == null) return;
        if (apkVersionCode != Integer.MIN_VALUE && apkVersionCode <= installedVersionCode()) {
            if (showNewerToast) Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
            return;
        }
        OnDownloadListener listener = configuration.getOnDownloadListener();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File apk = new File(dir, apkName);
        if (listener != null) handler.post(listener::start);
        new OkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null) handler.post(() -> listener.error(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response; InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    int max = (int) r.body().contentLength();
                    int progress = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        int done = progress += n;
                        if (listener != null) handler.post(() -> listener.downloading(max, done));
                    }
                    if (listener != null) handler.post(() -> listener.done(apk));
                } catch (IOException e) {
                    if (listener != null) handler.post(() -> listener.error(e));
                }
            }
        });
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
