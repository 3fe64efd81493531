/*
 * Runs a daily version check through AT_UpgradeHelper and reports results to one
 * UpdateStateListener as state codes. State 1 means a new version needs downloading. State 2
 * carries the path of a ready APK, and state 3 reports a failed download. Callers start the timer
 * with startPeriodCheck and answer state 1 by calling download, which uses the version info kept
 * from the last positive check.
 */
package at.gateway.aiyunjiayuan.utils;

import android.util.Log;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.inter.UpdateStateListener;
import at.smarthome.AT_UpgradeHelper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class CheckUpdateManager implements AT_UpgradeHelper.VersionCheckListener, AT_UpgradeHelper.DownLoadListner {
    private static CheckUpdateManager singleton;
    private AT_UpgradeHelper.VersionInfo versionInfo;
    private Timer timer = new Timer();
    private CheckUpdeteTask task;

    private CheckUpdateManager() {

    }

    private UpdateStateListener lis;

    public void setUpdateStateListener(UpdateStateListener lis) {
        this.lis = lis;
    }

    /**
     * setUpdateStateListener must be called before any check or download reports back, since every
     * state goes straight to the one listener held.
     */
    public void notifyEveryOne(int state, String filePath) {
        lis.updateState(state, filePath);
    }

    public static CheckUpdateManager getInstance() {
        if (singleton == null) {
            synchronized (CheckUpdateManager.class) {
                if (singleton == null) {
                    singleton = new CheckUpdateManager();

                }
            }
        }
        return singleton;
    }

    /**
     * 周期检测
     */
    public void startPeriodCheck() {
        // Cancelling the previous task keeps one periodic check on the shared Timer when this is
        // called again.
        if (task != null) {
            task.cancel();
        }
        task = new CheckUpdeteTask();
        // First check after 5000 ms, then every 86400000 ms, which is 24 hours.
        timer.schedule(task, 5000, 86400000);
    }

    /**
     * Needs versionInfo stored by an onCheckOver that reported state 1.
     */
    public void download() {
        Log.e("xhc", "准备下载--》 " + versionInfo.toString());
        AT_UpgradeHelper.downLoadTask(ATApplication.getContext(), versionInfo, this);
    }

    class CheckUpdeteTask extends TimerTask {

        @Override
        public void run() {
            check();
        }

    }

    public void check() {
        Log.e("check: ","--"+ AppUtils.getVersionCode(ATApplication.getContext()));
        AT_UpgradeHelper.doVersionCheck("gateway.aiyunjiayuan", this, AppUtils.getVersionCode(ATApplication.getContext()));
    }

    @Override
    public void onCheckOver(boolean result, AT_UpgradeHelper.VersionInfo versionInfo) {
        Log.e("xhc", "result --> " + result);
        //校验结果 versionInfo校验的版本信息
        if (result) {
            //检测到有新版本，那么判断是否需要下载
            boolean flag = AT_UpgradeHelper.checkIfNeedDownLoad(ATApplication.getContext(), versionInfo);
            Log.e("xhc", "flag ---> " + flag);
            // When no download is needed, state 2 reports the fixed path gateway.apk in the app's
            // external "apk" folder.
            if (flag) {
                //下载该版本
                this.versionInfo = versionInfo;

                notifyEveryOne(1, null);
            } else {
                String filePath = ATApplication.getContext().getExternalFilesDir("apk").getAbsolutePath() + File.separator + "gateway.apk";
                notifyEveryOne(2, filePath);
            }
        }
    }

    @Override
    public void downLoadPrepare() {
        Log.e("xhc", "准备下载---> downLoadPrepare");
        //下载准备
    }

    @Override
    public void publishProgress(int progress, AT_UpgradeHelper.VersionInfo vInfo) {
        Log.e("xhc", "进度---> publishProgress   " + progress);
        //进度
    }

    @Override
    public void downLoadOver(AT_UpgradeHelper.ResultCode ret, String filePath) {
        //下载结束回调
        if (AT_UpgradeHelper.ResultCode.RESULT_DOWNLOAD_SUCCESS == ret) {
            //下载成功
            Log.e("xhc", "下载的地址--> " + filePath);
            notifyEveryOne(2, filePath);
        } else {
            //下载失败
            Log.e("xhc", "下载失败");
            // A failed download still passes on whatever path the helper gave.
            notifyEveryOne(3, filePath);
        }
    }
}
