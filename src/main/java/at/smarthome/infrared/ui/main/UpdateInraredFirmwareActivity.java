/*
 * Checks and installs firmware updates for the current infrared device. On creation it asks the
 * coordinator for a device report. Each "dev_report" reply from the target account updates the
 * stored current version and the OTA state. An unrecognised OTA state triggers an HTTP query to
 * the update server, and the parsed UpdateBean is compared with the device version to decide
 * whether to offer a download. The download button sends a "webota" message carrying the new
 * firmware's version, URL, size and checksum through the server to the device. Later reports and
 * handler messages drive the progress display, and isUpdating makes back presses go through a
 * confirmation dialog while an update is running.
 */
package at.smarthome.infrared.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.infrared.R;
import at.smarthome.infrared.bean.UpdateBean;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.ServerSocket;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import at.smarthome.base.utils.StringUtils;

public class UpdateInraredFirmwareActivity extends ATActivityBase implements View.OnClickListener {


    private Handler updateHandler;
    private Button btnDownload;
    private Button btnUpdate;
    private ProgressBar progressBar;
    private TextView tvProgress;
    private TextView tvNewVersion;
    private TextView tvCurVersion;
    private TextView tvLastestVersion;
    private Dialog dialog;
    private LinearLayout linearDownloading;
    private LinearLayout linearUpdating;
    private TextView tv_updating;
    private ImageView ivLogo;
    private MyTitleBar myTitleBar;
    /**
     * Set to true when a file-sending message arrives and reset by the fail, disable and success
     * reports. While it is true, back presses show the quit confirmation.
     */
    private boolean isUpdating;

    /**
     * Device firmware version as last reported. It keeps its old value when a report has no
     * "version" key, and refreshVersionInfo does nothing while it is null.
     */
    private String mCrrentVersion;
    private String onlinestate;

    private ServerSocket socketServer;
    private UpdateBean mUpdateBean;
    private String ssid;
    private String mLocalIp;
    private FriendInfo dev;

    /**
     * The %s placeholder receives a device model chosen by checkVersion from the version prefix.
     * The field is reassigned with the formatted result.
     */
    private String UPDATE_URL = "http://firmware-update.example/getversion?devicetype=ir_dev_a&&devicemodel=%s";
    private final static int SOCKET_CREATED = 0;
    private final static int FILE_SENDING = 4;
    private final static int FILE_SENDED = 5;

    public UpdateInraredFirmwareActivity() {
        // Created in the constructor, so it is bound to the thread that builds the activity. Its
        // messages move the screen between the sending and installing text.
        updateHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    //socket服务器创建成功
                    case SOCKET_CREATED:
                        sendHttpOtaRequest();// 开始向升级服务器发送升级请求
                        break;
                    //文件正在发送中
                    case FILE_SENDING:
                        // Any sending-progress message marks an update as running, which guards
                        // the back key.
                        isUpdating = true;
                        int sendSize = (int) msg.obj;
                        tv_updating.setText(R.string.airbox_update_sending);
                        break;
                    //文件发送完毕
                    case FILE_SENDED:
                        tv_updating.setText(R.string.airbox_firmware_updating);
                        break;
                    default:
                        break;
                }


            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_update_firmware);
        initView();
        initData();
    }

    private void initView() {
        tvNewVersion = (TextView) findViewById(R.id.tv_new_version);
        tvCurVersion = (TextView) findViewById(R.id.tv_current_version);
        tvLastestVersion = (TextView) findViewById(R.id.tv_latest_version);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
        btnUpdate = (Button) findViewById(R.id.btn_update);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        btnDownload = (Button) findViewById(R.id.btn_download);
        linearDownloading = (LinearLayout) findViewById(R.id.linear_downloading);
        linearUpdating = (LinearLayout) findViewById(R.id.linear_updating);
        tv_updating = (TextView) findViewById(R.id.tv_updating);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        ivLogo.setImageResource(R.drawable.repeater_big);
        btnDownload.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {

            @Override
            public void clickBack() {
                onBackPressed();
            }
        });
        initSureDialog();
    }

    private void initData() {
        dev = BaseApplication.getInstance().getNowDeviceFriend();
        if (dev != null) {
            JSONObject mJsonObjectRoot = new JSONObject();
            try {
                mJsonObjectRoot.put("cmd", "req_report");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Requests a fresh status report only when a current device is selected. The answer
            // arrives later as "dev_report" in onDataCallback.
            DataSendToServer.sendToZigbeeCoordin(mJsonObjectRoot);
        }
    }

    private void checkVersion(String version) {
        // The first letter of the version picks the model queried: "a1.2.0" asks for "fw_user2",
        // "b1.2.0" for "fw_user1". Any other prefix returns without a request, so no download is
        // ever offered.
        if (version.startsWith("a")) {
            UPDATE_URL = String.format(UPDATE_URL, "fw_user2");
        } else if (version.startsWith("b")) {
            UPDATE_URL = String.format(UPDATE_URL, "fw_user1");
        } else {
            return;
        }
        // Asynchronous HTTP GET. Failure only shows a toast. Success parses the body into
        // UpdateBean and re-runs the version comparison.
        OkHttpUtils.get().url(UPDATE_URL).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        mUpdateBean = gson.fromJson(response,
                                UpdateBean.class);
                        refreshVersionInfo();
                    }
                });
    }

    // 发送OTA升级请求
    private void sendHttpOtaRequest() {
        // Does nothing until a version check has produced an UpdateBean. A tap on download before
        // the HTTP reply arrives is therefore ignored.
        if (mUpdateBean != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cmd", "send_msg");
                jsonObject.put("to_username", dev.friend);
                jsonObject.put("subject", "ir_dev");
                JSONObject msg = new JSONObject();
                msg.put("cmd", "webota");
                msg.put("version", mUpdateBean.getVersion());
                msg.put("versionurl", mUpdateBean.getVersionurl());
                // The file size is turned into a string, and the whole inner message is stored as
                // a JSON string under "msg", not as a nested object.
                msg.put("filesize", "" + mUpdateBean.getFilesize());
                msg.put("md5sum", mUpdateBean.getMd5sum());
                jsonObject.put("msg", msg.toString());
                DataSendToServer.sendToServer(jsonObject);
                // This wait dialog is closed by the "start" OTA report in onDataCallback.
                showLoadingDialog(R.string.please_wait);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadWifiIinfo() {
        WifiManager mWifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
        ssid = mWifiInfo.getSSID();
        ssid = ssid.replace("\"", "");
        mLocalIp = Formatter.formatIpAddress(mWifiInfo.getIpAddress());
    }

    private void refreshVersionInfo() {
        // Needs both the server's answer and the device's version. A "failed" result from the
        // update server leaves the screen unchanged.
        if (mUpdateBean == null || "failed".equals(mUpdateBean.getResult()) || mCrrentVersion == null) {
            return;
        }
        tvCurVersion.setVisibility(View.VISIBLE);
        tvCurVersion.setText(getString(R.string.current_version, mCrrentVersion));
        linearDownloading.setVisibility(View.GONE);
        linearUpdating.setVisibility(View.GONE);

        String newVersion = mUpdateBean.getVersion();
        String curVersion = mCrrentVersion;

        // A single leading "a" or "b" is stripped from both versions before comparing. For
        // example, "b1.0.5" against "a1.0.3" compares "1.0.5" with "1.0.3", and the positive
        // result shows the download button with the full server version "b1.0.5".
        if (newVersion.startsWith("a") || newVersion.startsWith("b")) {
            newVersion = newVersion.substring(1);
        }
        if (curVersion.startsWith("a") || curVersion.startsWith("b")) {
            curVersion = curVersion.substring(1);
        }

        // A result of zero or less, meaning equal or older, shows the no-new-version message
        // instead.
        if (StringUtils.compareVersion(newVersion, curVersion) > 0) {
            btnDownload.setVisibility(View.VISIBLE);
            tvNewVersion.setText(R.string.hava_new_version);
            tvLastestVersion.setVisibility(View.VISIBLE);
            tvLastestVersion.setText(getString(R.string.latest_version, mUpdateBean.getVersion()));
        } else {
            tvNewVersion.setText(R.string.version_error0);
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);

        try {
            String cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd") : "";
            // A report wrapped with "from_username" and "data" is accepted only from the current
            // socket target, and is then replaced by its inner "data" object. The outer cmd value
            // is still used below.
            if (cmd.equals("dev_report") && jsonObject.has("from_username") && jsonObject.has("data")) {
                if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                    return;
                }else {
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            if ("dev_report".equals(cmd)) {
                // getString throws when "OTA" is missing, so such a report is dropped by the catch
                // below with no state change.
                String OTA = jsonObject.getString("OTA");
                mCrrentVersion = jsonObject.has("version") ? jsonObject.getString("version") : mCrrentVersion;

                // Failure and a disabled update both clear the running flag and make the download
                // button visible again, so the user can retry.
                if ("fail".equals(OTA)) {
                    btnDownload.setVisibility(View.VISIBLE);
                    showToast(R.string.airbox_update_fail);
                    isUpdating = false;
                    refreshVersionInfo();
                } else if ("disable".equals(OTA)) {
                    showToast(getString(R.string.airbox_update_disable));
                    isUpdating = false;
                    btnDownload.setVisibility(View.VISIBLE);
                    refreshVersionInfo();
                } else if ("success".equals(OTA)) {
                    showToast(getString(R.string.airbox_update_success));
                    isUpdating = false;
                    refreshVersionInfo();
                    // On success the screen closes right after updating the display.
                    finish();
                } else if ("start".equals(OTA)) {
                    // The device has begun the update: the wait dialog closes and only the
                    // installing panel stays visible.
                    dismissDialogId(R.string.updateing);
                    btnDownload.setVisibility(View.GONE);
                    linearDownloading.setVisibility(View.GONE);
                    linearUpdating.setVisibility(View.VISIBLE);
                } else {
                    // Any other OTA value is treated as idle and starts a version check. The
                    // immediate refresh only takes effect if an UpdateBean from an earlier check
                    // already exists.
                    checkVersion(mCrrentVersion);
                    refreshVersionInfo();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_download) {
            sendHttpOtaRequest();
        } else if (id == R.id.btn_update) {
            if (!("online".equals(onlinestate))) {
                showToast(R.string.offline);
            }
        } else if (id == R.id.dialog_cancel) {
            dialog.dismiss();
        } else if (id == R.id.dialog_sure) {
            dialog.dismiss();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initSureDialog() {
        dialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(
                R.layout.confirm_del_dialog, null, false);
        // Both dialog buttons report to this activity's onClick, which tells them apart by view
        // id. Cancel only closes the dialog, while confirm also finishes the activity.
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        TextView content = (TextView) view.findViewById(R.id.dialog_delete_room_content);
        content.setText(getString(R.string.sure_quit_common));
        dialog.setContentView(view);
    }

    @Override
    public void onBackPressed() {
        // While an update runs, back asks for confirmation instead of leaving. The title bar's
        // back button reaches this method too.
        if (isUpdating) {
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }

}
