/*
 * Shows the network and version status of the current device and drives its firmware upgrade.
 * onCreate and pull-to-refresh send a system_info query through sendToZigbeeCoordin; a successful
 * reply is parsed into DeviceSysInfo and shown by refreshUI. The version type from that reply then
 * drives an HTTP version lookup, whose UpdateBean decides whether the download icon appears.
 * Tapping the icon asks for confirmation and sends the upgrade notice. upgradle_manager replies
 * then update the loading dialog, and the screen closes when the upgrade reports finish, or when
 * the target account reports host_online after the upgrade has started.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DeviceSysInfo;
import at.smarthome.shineiji.bean.UpdateBean;
import at.smarthome.shineiji.utils.JsonCommand;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import at.smarthome.base.utils.StringUtils;

public class ShiNeiJiDeviceInfoActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private TextView tvEthernetIp;  //以太网IP地址
    private TextView tvWifiIp;      //wifi模式IP
    private TextView tvWifiSSID;    //wifi名称
    private TextView tvSysVersion;  //系统版本
    private TextView tvSoftVersion; //软件版本
    private TextView tvHardVersion; //硬件版本
    private TextView tvSnCode;      //设备标识
    private ImageView ivDownload;   //升级按钮

    private TextView tvNewVersion;  //最新版本
    private DeviceSysInfo deviceSysInfo;
    private UpdateBean mUpdateBean;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Read once when the activity object is constructed; if no device is selected, initView
     * finishes the activity.
     */
    private FriendInfo friendInfo = BaseApplication.getInstance().getNowDeviceFriend();

    private ImageView ivIcon;

    /**
     * Set when the device reports upgrade start; only while it is true does a dev_report
     * host_online message from the target account end the upgrade flow.
     */
    private boolean isUpdateing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shineiji_device_info);
        initView();
        getSystemInfo();
    }

    private void initView() {
        if (friendInfo == null) {
            finish();
            return;
        }
        ivIcon = (ImageView) findViewById(R.id.iv_icon);
        // Device types other than gateway and mirror keep the icon set in the layout.
        if ("gateway".equals(friendInfo.getType())) {
            ivIcon.setImageResource(R.drawable.shezhi_shebeixiangqing_shineiji_b);
        } else if ("mirror".equals(friendInfo.getType())) {
            ivIcon.setImageResource(R.drawable.shezhi_shebeixiangqing_mojing_b);
        }

        tvEthernetIp = (TextView) findViewById(R.id.tv_eth_ipaddress);
        tvSnCode = (TextView) findViewById(R.id.tv_sn);
        tvWifiIp = (TextView) findViewById(R.id.tv_wifi_ip);
        tvWifiSSID = (TextView) findViewById(R.id.tv_wifi_ssid);
        tvSysVersion = (TextView) findViewById(R.id.tv_sys_version);
        tvSoftVersion = (TextView) findViewById(R.id.tv_software_version);
        tvNewVersion = (TextView) findViewById(R.id.tv_new_version);
        ivDownload = (ImageView) findViewById(R.id.iv_download);
        tvHardVersion = (TextView) findViewById(R.id.tv_hard_version);

        ivDownload.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);

    }

    /**
     * The %s receives the version type from the system info reply.
     */
    private static final String UPDATE_URL = "http://update.example/getversion?devicetype=%s&&devicemodel=1.0";

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {

            // Missing fields become empty strings, so the comparisons below simply fall through
            // instead of throwing.
            String cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd") : "";
            String msg_type = jsonObject.has("msg_type") ? jsonObject.getString("msg_type") : "";
            String result = jsonObject.has("result") ? jsonObject.getString("result") : "";
            if ("system_info".equals(msg_type)) {
                if ("success".equals(result)) {
                    // gson comes from the base activity; the whole reply is mapped onto
                    // DeviceSysInfo, and refreshUI then also starts the version lookup.
                    deviceSysInfo = gson.fromJson(jsonObject.toString(), DeviceSysInfo.class);
                    dismissDialogId(R.string.success);
                    // Stops the pull-to-refresh spinner, which is only reset here on a successful
                    // reply.
                    swipeRefreshLayout.setRefreshing(false);
                    refreshUI();
                }
            } else if ("upgradle_manager".equals(msg_type)) {
                //升级提示，下载进度
                if ("failure".equals(result)) {
                    dismissDialogId(R.string.airbox_update_fail);
                } else if ("success".equals(result)) {
                    // optString yields an empty string when progress is absent, so the string
                    // switch never sees null and the state stays -1, which changes nothing.
                    String progress = jsonObject.optString("progress");
                    int state = -1;
                    // Maps the progress word to a state: download gives 1, start gives 2, finish
                    // gives 3.
                    switch (progress) {
                        case "start":
                            state = 2;
                            break;
                        case "finish":
                            state = 3;
                            break;
                        case "download":
                            state = 1;
                            break;
                    }
                    switch (state) {
                        case -1://ready
                            break;
                        case 1:
                            changeLoadingDialogText(getString(R.string.downloading));
                            break;
                        case 2:
                            isUpdateing = true;
                            changeLoadingDialogText(getString(R.string.voice_gateway_upgrading));
                            break;
                        case 3:
                            dismissDialogId(R.string.airbox_update_success);
                            showToast(R.string.airbox_update_success);
                            finish();
                            break;
                    }
                }
            } else if ("dev_report".equals(cmd) && isUpdateing) {
                //判断设备是否重新上线
                JSONObject data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject();
                String msgType = data.has("msg_type") ? data.getString("msg_type") : "";
                if ("host_online".equals(msgType)) {
                    String source = data.has("from_account") ? data.getString("from_account") : "";
                    // Only the device this screen talks to coming back online counts; reports from
                    // other accounts are ignored.
                    if (source.equals(SocketServer.getTargetAccount())) {
                        isUpdateing = false;
                        dismissDialogId(R.string.airbox_update_success);
                        showToast(R.string.airbox_update_success);
                        finish();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Ethernet IP is shown only when ethernet_state is enable, Wi-Fi IP and SSID only when
     * wifi_state is enable; otherwise the fields are blanked so values from an earlier refresh do
     * not linger. Each refresh starts a new version lookup.
     */
    private void refreshUI() {
        if (deviceSysInfo != null) {
            tvSnCode.setText(deviceSysInfo.getSn());
            tvSysVersion.setText(deviceSysInfo.getSys_version());
            tvSoftVersion.setText(deviceSysInfo.getSoft_version());
            tvHardVersion.setText(deviceSysInfo.getHard_version());
            if (deviceSysInfo.getEthernet_state().equals("enable")) {
                tvEthernetIp.setText(deviceSysInfo.getEthernet_ip());
            } else {
                tvEthernetIp.setText("");
            }
            if (deviceSysInfo.getWifi_state().equals("enable")) {
                tvWifiIp.setText(deviceSysInfo.getWifi_ip());
                tvWifiSSID.setText(deviceSysInfo.getWifi_ssid());
            } else {
                tvWifiIp.setText("");
                tvWifiSSID.setText("");
            }
            checkVersion(deviceSysInfo.getVersion_type());
        }
    }

    /**
     * Leaves the version row unchanged when there is no lookup result, the result is failed, or
     * system info is missing. Otherwise a server version above sys_version shows the new-version
     * text and the download icon; an equal or older one hides the icon.
     */
    private void refreshVersionInfo() {
        if (mUpdateBean != null) {
            if (!"failed".equals(mUpdateBean.getResult())) {
                if (deviceSysInfo != null) {
                    // Compares the versions part by part, numerically where possible. For example,
                    // 1.10 ranks above 1.9.
                    if (StringUtils.compareVersion(mUpdateBean.getVersion(), deviceSysInfo.getSys_version()) > 0) {
                        tvNewVersion.setText(R.string.hava_new_version);
                        ivDownload.setVisibility(View.VISIBLE);
                    } else {
                        tvNewVersion.setText(R.string.version_error0);
                        ivDownload.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    /**
     * Opens a loading dialog that only the success branch of onDataCallback closes. A JSON error
     * here is printed and an incomplete query is still sent.
     */
    private void getSystemInfo() {
        showLoadingDialog(R.string.loading);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "system_info");
            jsonObject.put("command", "query");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(jsonObject);
    }

    /**
     * A network error only shows a toast. A body gson cannot parse is printed and leaves the
     * earlier UpdateBean and version row as they were.
     */
    private void checkVersion(String type) {
        String url = String.format(UPDATE_URL, type);
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.request_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            mUpdateBean = gson.fromJson(response, UpdateBean.class);
                            refreshVersionInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Each system_set request carries command modify plus only the field being changed; this
     * activity does not react to system_set replies.
     */
    private void setVolume(int vol) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "system_set");
            jsonObject.put("command", "modify");
            jsonObject.put("volume", vol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(jsonObject);
    }

    private void setTimeZone(String timeZone) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "system_set");
            jsonObject.put("command", "modify");
            jsonObject.put("tzone_id", timeZone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(jsonObject);
    }


    /**
     * The date parts are sent as separate integers exactly as given, with no range checks.
     */
    private void setTime(int year, int month, int day, int hour, int minute) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "system_set");
            jsonObject.put("command", "modify");
            jsonObject.put("year", year);
            jsonObject.put("month", month);
            jsonObject.put("day", day);
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(jsonObject);
    }

    /**
     * true sends command enable, false sends disable.
     */
    private void enableWifi(boolean b) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "wifi_manager");
            jsonObject.put("command", b ? "enable" : "disable");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(jsonObject);
    }

    @Override
    public void onRefresh() {
        getSystemInfo();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_download) {
            final DelConfirmDialog confirmDialog = new DelConfirmDialog(this);
            confirmDialog.setText(getString(R.string.update_confirm));
            confirmDialog.setDelConfirmLis(new DelConfirmLis() {
                @Override
                public void delConfirmSure() {
                    // The upgrade notice goes out only after the user confirms. The loading dialog
                    // then stays up, and the progress and online messages in onDataCallback change
                    // its text or close it.
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().notice_voice_gateway_upgrade());
                    confirmDialog.dismiss();
                    showLoadingDialogNotDismiss(R.string.please_wait);
                }
            });
            confirmDialog.show();
        }
    }
}
