/*
 * Shows the selected air-quality device's firmware version, checks an HTTP endpoint for a newer
 * build, downloads it to local storage and hands it to the device over a local TCP socket. The
 * flow starts in initData, whose status request comes back as get_dev_status in onDataCallback;
 * that sets the device type, model and current version and calls checkVersion. The HTTP reply
 * fills mUpdateBean, and refreshVersionInfo decides whether to offer the download. Pressing update
 * while online starts a worker thread that opens port 8082 and posts SOCKET_CREATED to
 * updateHandler; the handler sends the device an OTA message with this phone's SSID, IP and port,
 * and the device connects and receives a header followed by the file. Later dev_report messages
 * carry the OTA status that ends or resets the update state.
 */
package at.smarthome.airbox.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.smarthome.airbox.R;
import at.smarthome.airbox.bean.UpdateBean;
import at.smarthome.airbox.utils.JsonCommand;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.FileUtil;
import at.smarthome.base.views.MyTitleBar;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import at.smarthome.base.utils.StringUtils;

/**
 * Handles clicks from the download and update buttons and from both buttons of the quit dialog,
 * and receives device messages through the overridden onDataCallback.
 */
public class UpdateFirmwareActivity extends ATActivityBase implements View.OnClickListener {
    /**
     * Queried with the devicetype and devicemodel params; the JSON reply is parsed into
     * UpdateBean.
     */
    private static final String UPDATE_URL = "http://update.vendor.example/getversion";
    /**
     * Message codes for updateHandler; the worker thread posts them and the main thread handles
     * them, so they must stay distinct.
     */
    private static final int SOCKET_CREATED = 0; // SOCKET创建成功
    private static final int FILE_SENDING = 4; // 文件发送中
    private static final int FILE_SENDED = 5; // 文件发送成功

    private TextView tvNewVersion;
    private TextView tvCurVersion;
    private TextView tvProgress;
    private TextView tvLastestVersion;
    private TextView tv_updating;
    private Button btnUpdate;
    private Button btnDownload;

    private MyTitleBar myTitleBar;
    private ProgressBar progressBar;

    private LinearLayout linearDownloading;
    private LinearLayout linearUpdating;

    private Dialog dialog;

    /**
     * Device currently selected in the application; when null no status request is sent and every
     * dev_report is ignored.
     */
    private FriendInfo dev;
    // 设备类型
    private String devicetype = "aqms";
    // 设备型号
    private String devicemodel = "1.0";
    // 设备当前版本
    private String mCrrentVersion;

    /**
     * Stays null until checkVersion succeeds; refreshVersionInfo and downloadFirmWare do nothing
     * while it is null.
     */
    private UpdateBean mUpdateBean;

    /**
     * Created on the worker thread in createSocket and closed there, by a "disable" report, or in
     * onDestroy while the worker runs.
     */
    private ServerSocket socketServer;
    private String mLocalIp;
    private String ssid;

    /**
     * isUpdating is set by the first FILE_SENDING message and cleared by fail, disable and success
     * reports; it makes back press ask first. isRunning is true while the worker thread lives and
     * keeps a second server off the same port.
     */
    private boolean isUpdating, isRunning;

    /**
     * Assigned for every devlist entry before the match test, so after the loop it holds the
     * matched device's state, or the last entry's when none matched.
     */
    private String onlinestate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_firmware);
        // Views must exist before initData, because the replies it triggers write to them.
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
        btnDownload.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);

        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {
            @Override
            public void clickBack() {
                onBackPressed();
            }
        });

        // Built once up front so onBackPressed only has to show it.
        initSureDialog();
    }

    private void initData() {
        dev = BaseApplication.getInstance().getNowDeviceFriend();
        if (dev != null) {
            // The reply arrives later as get_dev_status in onDataCallback, which goes on to call
            // checkVersion.
            JSONObject json = JsonCommand.getInstance().getAirBoxData(dev.friend);
            DataSendToServer.sendToServer(json);

        }
    }

    /**
     * 检查版本更新
     */
    private void checkVersion() {
        // Called only after get_dev_status, so the params carry the device's own type and model
        // rather than the field defaults.
        OkHttpUtils.get()
                .url(UPDATE_URL)
                .addParams("devicetype", devicetype)
                .addParams("devicemodel", devicemodel)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(okhttp3.Call call, Exception e, int id) {
                        showToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Replaces any earlier bean; refreshVersionInfo then compares its version
                        // with mCrrentVersion.
                        mUpdateBean = gson.fromJson(response, UpdateBean.class);
                        refreshVersionInfo();
                    }
                });
    }

    /**
     * 下载固件
     */
    private void downloadFirmWare() {
        if (mUpdateBean != null) {
            // Same name formula as in createSocket and refreshVersionInfo, so a file with this
            // name counts as downloaded; version "1.2" gives "1.2_aqms.bin".
            String fileName = mUpdateBean.getVersion() + "_aqms.bin";
            String path = FileUtil.getFirmwarePath(this);
            File file = new File(path, fileName);
            // A file already on disk skips the network: the bar is full and update is enabled. A
            // 204800-byte file shows "200/200Kb".
            if (file.exists() && file.isFile()) {
                btnDownload.setVisibility(View.GONE);
                linearDownloading.setVisibility(View.VISIBLE);
                btnUpdate.setBackgroundResource(R.drawable.shape_theme_bg_new);
                btnUpdate.setTextColor(getResources().getColor(R.color.white));
                btnUpdate.setEnabled(true);
                progressBar.setProgress(100);
                int fileSize = (int) (file.length() / 1024);
                tvProgress.setText(fileSize +"/" +fileSize +"Kb");
                return;
            }
            // FileCallBack writes the body into path/fileName, the same location the early-return
            // check looks at.
            OkHttpUtils
                    .get()
                    .url(mUpdateBean.getVersionurl())
                    .build()
                    .execute(new FileCallBack(path, fileName) {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                            btnDownload.setVisibility(View.GONE);
                            linearDownloading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            // progress is a fraction from 0 to 1; with progress 0.25 and total
                            // 409600 the bar is set to 25 and the text reads "100/400Kb".
                            progressBar.setProgress((int) (100 * progress));
                            int fileSize = (int) (total / 1024);
                            tvProgress.setText((int) (fileSize*progress) +"/" +fileSize +"Kb");
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Only a toast; the layout switched in onBefore is left as it is.
                            showToast(R.string.version_error2);
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            // Update is enabled only once the whole file is on disk.
                            btnUpdate.setBackgroundResource(R.drawable.shape_theme_bg_new);
                            btnUpdate.setTextColor(getResources().getColor(R.color.white));
                            btnUpdate.setEnabled(true);
                        }
                    });
        }
    }

    /**
     * 创建 socket
     */
    private void createSocket(){
        // Runs on the worker thread from startUpdate and blocks in accept until the device
        // connects.
        Socket socket = null;
        FileInputStream fis = null;
        try {
            // Must match the port sent in sendHttpOtaRequest; if binding fails the catch runs,
            // SOCKET_CREATED is never posted and no OTA request goes out.
            socketServer = new ServerSocket(8082);
            // 向主线程发送创建成功消息
            updateHandler.sendEmptyMessage(SOCKET_CREATED);

            String fileName = mUpdateBean.getVersion() + "_aqms.bin";
            String path = FileUtil.getFirmwarePath(this);
            File file = new File(path, fileName);
            // Header bytes from at.smarthome.FileUtil.getByte, built from checkNum of the file
            // path and the file length cast to int; they are written before the file body.
            byte[] buf = at.smarthome.FileUtil.getByte(at.smarthome.FileUtil.checkNum(file.getPath()), (int) file.length());

            // 等待客户端连接
            socket = socketServer.accept();
            if (socket != null) {
                fis = new FileInputStream(file);
                byte[] by = new byte[1024];
                int len = 0;
                //总共读取的长度
                int sum = 0;
                OutputStream sos = socket.getOutputStream();
                sos.write(buf);
                sos.flush();
                // sum counts the bytes sent so far; a 2500-byte file posts 1024, 2048 and then
                // 2500.
                while ((len = fis.read(by)) != -1) {
                    sos.write(by, 0, len);
                    sos.flush();
                    // 发送文件发送进度 消息
                    Message msg = updateHandler.obtainMessage();
                    msg.what = FILE_SENDING;
                    sum = sum + len;
                    msg.obj = sum;
                    msg.sendToTarget();
                }

                // 发送文件发送完成 消息
                Message msg = updateHandler.obtainMessage();
                // Posted after the last chunk, so the text changes from sending to updating.
                msg.what = FILE_SENDED;
                msg.sendToTarget();

                // 输入流关闭
                fis.close();
                //socket关闭
                sos.close();
                //socket_server关闭
                socketServer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Repeats the closes for the exception path; on the normal path they run again on
            // already closed objects.
            try {
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (socket != null) socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            closeServerSocket();
        }
    }


    /**
     * 请求设备 升级
     */
    private void sendHttpOtaRequest() {
        // Fills ssid and mLocalIp, which the device needs to reach this phone's server.
        loadWifiIinfo();
        try {
            JSONObject sendMsgJosn = new JSONObject();
            // The outer envelope goes through the server to dev.friend; the inner OTA command
            // travels as a string under "msg".
            sendMsgJosn.put("cmd", "send_msg");
            sendMsgJosn.put("to_username", dev.friend);
            sendMsgJosn.put("subject", "aqms");

            JSONObject msgJson = new JSONObject();
            msgJson.put("cmd", "OTA");
            msgJson.put("ssid", ssid);
            msgJson.put("ip", mLocalIp);
            // Given as a string, and must equal the port bound in createSocket.
            msgJson.put("port", "8082");
            sendMsgJosn.put("msg", msgJson.toString());
            DataSendToServer.sendToServer(sendMsgJosn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭ServerSoket
     */
    private void closeServerSocket(){
        try {
            if (socketServer != null) {
                socketServer.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 查看当前连接wifi的信息
    private void loadWifiIinfo() {
        // Android returns the SSID in quotes when it is known, so the quotes are stripped; the int
        // IP is turned into dotted form.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        ssid = wifiInfo.getSSID();
        ssid = ssid.replace("\"", "");
        mLocalIp = Formatter.formatIpAddress(wifiInfo.getIpAddress());
    }

    /**
     * 刷新版本显示信息
     */
    private void refreshVersionInfo() {
        // Does nothing until both the HTTP reply and the device's current version are known, or
        // when the result is "failed".
        if (mUpdateBean == null || "failed".equals(mUpdateBean.getResult())) {
            return;
        }
        if (mCrrentVersion == null) return;
        tvCurVersion.setVisibility(View.VISIBLE);
        tvCurVersion.setText(getString(R.string.current_version, mCrrentVersion));
        linearDownloading.setVisibility(View.GONE);
        linearUpdating.setVisibility(View.GONE);
        // 当前版本检测比最新版本落后
        if (StringUtils.compareVersion(mUpdateBean.getVersion(), mCrrentVersion) > 0) {
            String fileName = mUpdateBean.getVersion() + "_aqms.bin";
            String path = FileUtil.getFirmwarePath(this);
            File file = new File(path, fileName);
            if (file.exists() && file.isFile()) {
                // With the file already present, downloadFirmWare takes its early branch and
                // enables update without downloading.
                downloadFirmWare();
            }else {
                btnDownload.setVisibility(View.VISIBLE);
            }
            tvNewVersion.setText(R.string.hava_new_version);
            tvLastestVersion.setVisibility(View.VISIBLE);
            tvLastestVersion.setText(getString(R.string.latest_version, mUpdateBean.getVersion()));
        } else {
            tvNewVersion.setText(R.string.version_error0);
        }
    }

    @Override
    public void onDataCallback(JSONObject jobj) {
        super.onDataCallback(jobj);
        try {
            // Empty defaults make missing keys fail the equals tests instead of throwing.
            String from_username = "";
            if (jobj.has("from_username")) {
                from_username = jobj.getString("from_username");
            }

            String pid = "";
            if (jobj.has("pid")) {
                pid = jobj.getString("pid");
            }

            String cmd = "";
            if (jobj.has("cmd")) {
                cmd = jobj.getString("cmd");
            }

            // Only messages with pid "0004" are handled; all others are ignored here.
            if ("0004".equals(pid)) {
                if ("dev_report".equals(cmd)) { // 设备上报数据
                    // Reports from any device other than the selected one are dropped.
                    if (dev == null || !from_username.equals(dev.friend)) {
                        return;
                    }

                    JSONObject json = jobj.getJSONObject("data");
                    // getString throws JSONException if a key is missing, which is caught below
                    // and skips the rest of the message.
                    mCrrentVersion = json.getString("version");
                    String OTA = json.getString("OTA");
                    if ("fail".equals(OTA)) {
                        showToast(getString(R.string.airbox_update_fail));
                        isUpdating = false;
                        refreshVersionInfo();
                    } else if ("disable".equals(OTA)) {
                        showToast(getString(R.string.airbox_update_disable));
                        // Closing the server here ends a worker still blocked in accept.
                        closeServerSocket();
                        isUpdating = false;
                        refreshVersionInfo();
                    } else if ("success".equals(OTA)) {
                        showToast(getString(R.string.airbox_update_success));
                        isUpdating = false;
                        refreshVersionInfo();
                    } else if ("start".equals(OTA)) {
                        // The device has begun the update, so the updating panel replaces the
                        // download panel.
                        linearDownloading.setVisibility(View.GONE);
                        linearUpdating.setVisibility(View.VISIBLE);
                    } else {
                        refreshVersionInfo();
                    }
                } else if ("get_dev_status".equals(cmd)) { // 设备列表信息
                    JSONArray data = jobj.getJSONArray("devlist");
                    for (int i =0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);
                        String gw_username = json.getString("gw_username");
                        onlinestate = json.getString("onlinestate");
                        if (dev != null && gw_username != null && gw_username.equals(dev.friend)) {
                            // "data" holds a JSON string, so it is parsed a second time.
                            JSONObject obj = new JSONObject(json.getString("data"));
                            if (obj.has("devicetype")) {
                                devicetype = obj.getString("devicetype");
                            }
                            if (obj.has("devicemodel")) {
                                devicemodel = obj.getString("devicemodel");
                            }
                            mCrrentVersion = obj.getString("version");
                            tvCurVersion.setText(getString(R.string.current_version, mCrrentVersion));
                            // 检测版本更新
                            checkVersion();
                            // Stops at the first match, leaving onlinestate set to that device's
                            // state.
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_download) { // 下载固件
            downloadFirmWare();
        } else if (id == R.id.btn_update) { // 升级
            // onlinestate is null until get_dev_status arrives, which counts as offline.
            if ("online".equals(onlinestate)) {
                startUpdate();
            } else {
                showToast(R.string.offline);
            }
        } else if (id == R.id.dialog_cancel) {
            dialog.dismiss();
        } else if (id == R.id.dialog_sure) {
            // Leaves even in the middle of a transfer; onDestroy then closes the server if the
            // worker is still running.
            dialog.dismiss();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the server makes a blocked accept throw, so the worker ends.
        if (isRunning) closeServerSocket();
    }

    /**
     * Bound to the main looper, so the UI changes and sendHttpOtaRequest run on the main thread
     * even though the worker posts the messages.
     */
    private Handler updateHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SOCKET_CREATED:
                    sendHttpOtaRequest();
                    break;
                case FILE_SENDING:
                    // The first chunk sent marks the update as in progress, so back press now asks
                    // before leaving.
                    isUpdating = true;
                    int progress = (int) msg.obj;
                    tv_updating.setText(R.string.airbox_update_sending);
                    break;
                case FILE_SENDED:
                    tv_updating.setText(R.string.airbox_firmware_updating);
                    break;
            }
        }
    };

    /**
     * synchronized and isRunning keep a second worker from starting; the worker resets isRunning
     * after createSocket returns, whatever the outcome.
     */
    private synchronized void startUpdate() {
        if (!isRunning) {
            isRunning = true;
            new Thread() {
                @Override
                public void run() {
                    createSocket();
                    isRunning = false;
                }
            }.start();
        }
    }

    /**
     * Reuses a confirm layout and sets its text to the quit question; its buttons route to
     * onClick.
     */
    private void initSureDialog(){
        dialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);

        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        TextView contentTxt = (TextView) view.findViewById(R.id.dialog_delete_room_content);
        contentTxt.setText(getString(R.string.sure_quit_common));

        dialog.setContentView(view);
    }

    @Override
    public void onBackPressed() {
        // During a transfer or update, back shows the confirmation dialog instead of leaving.
        if (isUpdating) {
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }
}
