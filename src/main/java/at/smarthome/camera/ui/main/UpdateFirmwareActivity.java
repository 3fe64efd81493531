/*
 * Shows the camera's current firmware version, looks up the newest available version on an update
 * server, and lets the user start an upgrade. onCreate asks the camera for its version through
 * IPCameraManager, and asks once more after 2 s if no reply has come. The reply reaches
 * onDataCallback, which stores the version, picks a server address by language and version, and
 * calls checkVersion. checkVersion parses the HTTP response into mUpdateBean, and
 * refreshVersionInfo compares it with the stored version to show or hide the upgrade button.
 * Confirming the upgrade sends the bean's URL and MD5 to the camera, and its update_firmware reply
 * reports the outcome.
 */
package at.smarthome.camera.ui.main;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.UpdateBean;
import at.smarthome.camera.utils.manager.IPCameraManager;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class UpdateFirmwareActivity extends ATActivityBase {

    /**
     * The four lookup addresses differ only in server, device type and model parameter;
     * onDataCallback chooses exactly one per version reply.
     */
    private static final String UPDATE_URL="https://update-server.example/getversion?devicetype=ipcamera&devicemodel=1.0";//IPC应用固件升级版本获取地址
    private static final String UPDATE_URL_V200="https://update-server.example/getversion?devicetype=ipcam_ota&devicemodel=2.0";//IPC2.0应用固件升级版本获取地址
    private static final String UPDATE_URL_V103 = "https://update-server.example/getversion?devicetype=ipcam_ota&devicemodel=1.0";//IPC1.0固件升级版本获取地址
    private static final String UPDATE_JAPAN_URL_V200 = "http://jp-update-server.example/getversion?devicetype=ipcam_ota&&devicemodel=2.0";//日语环境下IPC2.0固件升级版本获取地址

    private TextView tvCurrentVersion;
    private TextView tvLastestVersion;
    private TextView tvNewVersion;
    private TextView tvDescUpdate;//版本更新描述
    private Button btnNext;

    /**
     * Stays null until the camera reports its version; refreshVersionInfo does nothing while it is
     * null.
     */
    private String mCrrentVersion;
    /**
     * Set in checkVersion's onResponse; the upgrade click reads its URL and MD5, and the button
     * only becomes visible after a newer version was found in it.
     */
    private UpdateBean mUpdateBean;
    private DelConfirmDialog delConfirmDialog;
    /**
     * Set only by a successful get_firmware_version reply, so the delayed retry in initData is
     * skipped once data has arrived.
     */
    private boolean hasGetData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_firmware2);
        findView();
        initData();
    }

    private void findView() {
        tvCurrentVersion = findViewById(R.id.tv_current_version);
        tvLastestVersion = findViewById(R.id.tv_latest_version);
        tvNewVersion = findViewById(R.id.tv_new_version);
        tvDescUpdate = findViewById(R.id.tv_desc_update);
        tvDescUpdate.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnNext = findViewById(R.id.btn_next);
        delConfirmDialog = new DelConfirmDialog(this);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dialog instance is reused for the upgrade prompt and the success
                // message, so its text and listener are replaced on every click.
                if (!delConfirmDialog.isShowing()) {
                    delConfirmDialog.show();
                }
                delConfirmDialog.setText(getString(R.string.camera_update_prompt));
                delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
                    @Override
                    public void delConfirmSure() {
                        delConfirmDialog.dismiss();
                        // This wait dialog stays up until the update_firmware reply calls
                        // dismissDialogId.
                        showLoadingDialogNotDismiss(R.string.please_wait);
                        IPCameraManager.getInstance().updateFirmware(mUpdateBean.getVersionurl(), mUpdateBean.getMd5sum());
                    }
                });
            }
        });
    }

    private void initData() {
        showLoadingDialog(R.string.please_wait);
        IPCameraManager.getInstance().getFirmwareVersion();
				//2s后仍未获取到固件版本则重新请求一次
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.e("current Thread" + Thread.currentThread().getName());
                if (!hasGetData) {
                    IPCameraManager.getInstance().getFirmwareVersion();
                }
            }
        }, 2000);
    }

    private void checkVersion(String updateUrl) {
        OkHttpUtils.get().url(updateUrl).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                // Each response replaces any earlier bean, and visibility is decided from the
                // newest one.
                mUpdateBean = gson.fromJson(response, UpdateBean.class);
                refreshVersionInfo();
            }
        });
    }

    private void refreshVersionInfo() {
        // The screen is left unchanged if nothing was parsed, the server answered "failed", or the
        // camera version is not known yet.
        if (mUpdateBean == null || "failed".equals(mUpdateBean.getResult()) || mCrrentVersion == null) {
            return;
        }
        if ((compareVersion(mUpdateBean.getVersion(), mCrrentVersion) > 0)) {//比较版本号
            tvLastestVersion.setVisibility(View.VISIBLE);
            tvLastestVersion.setText(getString(R.string.latest_version, mUpdateBean.getVersion()));
            tvNewVersion.setText(R.string.hava_new_version);
            tvDescUpdate.setVisibility(View.VISIBLE);
            tvDescUpdate.setText(mUpdateBean.getVersiondesc());
            btnNext.setVisibility(View.VISIBLE);
        } else {
            tvNewVersion.setText(R.string.version_error0);
            btnNext.setVisibility(View.GONE);
        }
    }

    /**
     * Splits both strings on dots and compares part by part as integers, with missing parts
     * counting as 0. For example, "2.0.10" against "2.0.9" returns 1 because 10 > 9, and "1.2"
     * against "1.2.0" returns 0. If a part it reaches is not an integer, it falls back to
     * String.compareTo, whose result can be any int; callers only test the sign.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        try {
            for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
                int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
                int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
                if (x != y) {
                    return x < y ? -1 : 1;
                }
            }
            return 0;
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String monitor = null;
            String result = null;
            if (jsonObject.has("msg_type")) {
                jsonObject.getString("msg_type");
            }
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            if (jsonObject.has("monitor")) {
                monitor = jsonObject.getString("monitor");
            }


            if ("get_firmware_version".equals(monitor) && "success".equals(result)) {//获取固件版本号成功
                hasGetData = true;
                // A success reply without firmware_version throws JSONException, which the catch
                // at the end absorbs, so nothing below runs.
                String firmware_version = jsonObject.getString("firmware_version");
                mCrrentVersion = firmware_version;
                tvCurrentVersion.setText(String.format(getString(R.string.current_version), firmware_version));
                Logger.e("currentVersion" + mCrrentVersion);
                if (AT_GetLanguage.isJp()) {
                    checkVersion(UPDATE_JAPAN_URL_V200);
                } else {
                    // These are plain lexicographic string comparisons. "2.1.0" sorts at or after
                    // "2.0.1" and takes the 2.0 address. "1.0.5" sorts before "2.0.1" but after
                    // "1.0.3", so it takes the 1.0.3 address. "0.9" falls through to the first
                    // address.
                    if ("2.0.1".compareTo(mCrrentVersion) <= 0) {
                        checkVersion(UPDATE_URL_V200);
                    } else if ("1.0.3".compareTo(mCrrentVersion) <= 0) {
                        checkVersion(UPDATE_URL_V103);
                    } else {
                        checkVersion(UPDATE_URL);
                    }
                }
                // Closes the loading dialog from initData right away, without waiting for the HTTP
                // check.
                dismissDialogId(R.string.success);
            } else if ("update_firmware".equals(monitor)) {
                if ("success".equals(result)) {
                    dismissDialogId(R.string.success);
                    if (!delConfirmDialog.isShowing()) {
                        delConfirmDialog.show();
                    }
                    delConfirmDialog.setText(getString(R.string.camera_update_success));
                    // After a successful update, confirming the message closes this screen.
                    delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
                        @Override
                        public void delConfirmSure() {
                            delConfirmDialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    dismissDialogId(R.string.faild);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
