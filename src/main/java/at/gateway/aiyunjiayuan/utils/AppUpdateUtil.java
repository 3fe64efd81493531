/*
 * Checks a server for a newer app version and offers it in a dialog. appUpdate keeps the activity,
 * queues an OkHttp GET and shows a loading dialog. The response body is read on the callback
 * thread and then parsed on the UI thread. There the fields are filled from the JSON, and the
 * server version is compared with the installed version name. When the installed version is older,
 * startUpdate1 shows a dialog whose update button starts the APK download through DownloadManager.
 */
package at.gateway.aiyunjiayuan.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.dialog.NumberProgressBar;
import com.azhon.appupdate.listener.OnButtonClickListener;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.tencent.open.utils.Global;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import at.smarthome.base.utils.StringUtils;

public class AppUpdateUtil implements OnDownloadListener , OnButtonClickListener{

    private String url, md5Sum, versionName, versionDesc;
    private int size;
    private Activity mContext;
    private DownloadManager manager;
    private NumberProgressBar progressBar;
    private LoadingDialog loadingDialog;
    private Dialog mDialogUpdate;

    private void setmContext(Activity activity) {
        this.mContext = activity;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private void setSize(String size) {
        // Whole megabytes by integer division: "15728640" gives 15, and anything below 1048576
        // gives 0; a value that is not a whole number throws NumberFormatException.
        this.size = (int) (Long.parseLong(size) / (1024 * 1024));
    }

    private void setMd5Sum(String md5Sum) {
        this.md5Sum = md5Sum;
    }

    private void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    private void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }



    /**
     * A new client is built for each call, and enqueue returns at once, running the request on
     * OkHttp's threads; the loading dialog shown next is the one both callbacks in appUpdate
     * dismiss.
     */
    private void sendRequestWithOkhttp(String address, Callback callback) {

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(address).build();
        client.newCall(request).enqueue(callback);

        loadingDialog = new LoadingDialog(mContext);
        loadingDialog.showDialogAndMsg(ResourceUtils.getString(R.string.loading));
    }

    private void parseJsonWithJsonObject(String responseData) {
        // Dismissed first, so the loading dialog closes whether or not the response holds a usable
        // version.
        loadingDialog.dismissDialog();
        try {
            JSONObject jsonObject = JSONObject.parseObject(responseData);
            // Any result other than "success" ends here without a dialog.
            if (jsonObject.getString("result").equals("success")) {

                this.setUrl(jsonObject.getString("versionurl"));
                this.setMd5Sum(jsonObject.getString("md5sum"));
                this.setVersionName(jsonObject.getString("version"));
                this.setVersionDesc(jsonObject.getString("versiondesc"));
                this.setSize(jsonObject.getString("filesize"));

                // Only a negative comparison, with the installed version behind the server's,
                // opens the update dialog; equal or newer does nothing.
                int compareResult = StringUtils.compareVersion(getVersionName(mContext), versionName);
                if (compareResult < 0) {
                    startUpdate1();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to "1.0.0" when the package lookup fails.
     */
    private String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String currentVersionName = "1.0.0";
        try {
            currentVersionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionName;
    }


    @SuppressLint("InflateParams")
    private void startUpdate1() {

        // A new dialog is built on each call and kept in mDialogUpdate so the click handlers can
        // dismiss it.
        mDialogUpdate = new Dialog(mContext, R.style.nameDialog);

        View view1 = LayoutInflater.from(mContext).inflate(R.layout.dialog_version_update,null, false);
        TextView view = view1.findViewById(R.id.tv_version_detail);
        TextView tvVersionNumber = (TextView) view1.findViewById(R.id.tv_version_number);
        // The format string receives the installed version first, then the server version.
        tvVersionNumber.setText(String.format(ResourceUtils.getString( R.string.current_version_), getVersionName(mContext), versionName));
        // Starts the download of the server URL under a fixed APK name, then closes the dialog;
        // the download runs with no listener from this class.
        view1.findViewById(R.id.tv_update).setOnClickListener(v -> {
            //点击更新
            manager = DownloadManager.getInstance(mContext);
            manager.setApkName("aiyunjiayuan-release.apk")
                    .setApkUrl(url)
                    .setSmallIcon(R.mipmap.bg_face_round)
                    .download();
            mDialogUpdate.dismiss();
        });
        view1.findViewById(R.id.img_close).setOnClickListener(v -> {
            mDialogUpdate.dismiss();
        });
        mDialogUpdate.setContentView(view1);

        mDialogUpdate.show();

    }

    /**
     * Starts a download directly, without the dialog from startUpdate1. It registers this object
     * as both button and download listener. It reports a version code one above the installed one,
     * the size in megabytes as text, the server MD5 and the description after a fixed heading.
     */
    private void startUpdate3() {
        //自定义更新配置
        UpdateConfiguration configuration = new UpdateConfiguration()
                //输出错误日志
                .setEnableLog(true)
                //下载完成自动跳动安装页面
                .setJumpInstallPage(true)
                //设置按钮的文字颜色
                .setDialogButtonTextColor(Color.WHITE)
                //设置是否显示通知栏进度
                .setShowNotification(true)
                //设置是否提示后台下载toast
                .setShowBgdToast(true)
                //设置是否强制更新
                .setForcedUpgrade(false)
                //设置按钮的点击监听
                .setButtonClickListener(this)
                //设置下载过程的监听
                .setOnDownloadListener(this);

        //初始化管理器
        manager = DownloadManager.getInstance(mContext);
        manager.setApkName("aiyunjiayuan-release.apk")
                .setApkUrl(url)
                .setSmallIcon(R.mipmap.bg_face_round)
                .setShowNewerToast(false)
                .setConfiguration(configuration)
                .setApkVersionCode(AppUtils.getVersionCode(mContext)+1)
                .setApkVersionName(versionName)
                .setApkSize(String.valueOf(size))
                .setAuthorities(Global.getPackageName())
                .setApkDescription("更新内容：\n" + versionDesc)
                .setApkMD5(md5Sum)
                .download();
    }


    @Override
    public void start() {

    }

    @Override
    public void downloading(int max, int progress) {
    }

    @Override
    public void done(File apk) {

    }

    @Override
    public void cancel() {
    }

    @Override
    public void error(Exception e) {

    }

    @Override
    public void onButtonClick(int id) {

    }

    /**
     * Call from the UI thread, since sendRequestWithOkhttp builds and shows a dialog on the
     * calling thread.
     */
    public void appUpdate(String url, Activity activity) {
        setmContext(activity);
        sendRequestWithOkhttp(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure, control goes back to the UI thread to close the loading dialog and
                // show the error toast.
                activity.runOnUiThread(() -> {
                    loadingDialog.dismissDialog();
                    ToastUtil.showToast(activity, ResourceUtils.getString(R.string.version_error1));
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, off the main thread, where a network read is allowed.
                final String responseData = response.body().string();
                // Parsing runs on the UI thread because it dismisses one dialog and may show
                // another.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseJsonWithJsonObject(responseData);
                    }
                });
            }
        });
    }
}
