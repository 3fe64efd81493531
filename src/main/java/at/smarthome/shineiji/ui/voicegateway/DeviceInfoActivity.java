/*
 * Shows and edits a voice gateway's system settings. On start and on each pull-to-refresh it sends
 * a system_info query, and the reply, arriving in onDataCallback, is parsed into deviceSysInfo and
 * drawn by refreshUI. refreshUI then fetches the published version over HTTP, and
 * refreshVersionInfo compares it with the device's system version to show or hide the download
 * icon. Volume, time, time zone and Wi-Fi changes are each sent as their own JSON command through
 * DataSendToServer. An upgrade, started from the download icon, is followed through
 * upgradle_manager progress replies and ends either on "finish" or when the gateway reports itself
 * online again while isUpdateing is set.
 */
package at.smarthome.shineiji.ui.voicegateway;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DeviceSysInfo;
import at.smarthome.shineiji.bean.TimeZoneBean;
import at.smarthome.shineiji.bean.UpdateBean;
import at.smarthome.shineiji.inter.DateTimeChoiseListener;
import at.smarthome.shineiji.inter.TimeZoneChoiseListener;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.DateAndTimeChoiseDialog;
import at.smarthome.shineiji.views.TimeZoneChoiseDialog;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;
import at.smarthome.base.utils.StringUtils;

/**
 * 设备信息
 */
public class DeviceInfoActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private TextView tvEthernetIp, tvSnCode, tvWifiIp, tvWifiSSID, tvTime, tvTimeZone, tvSysVersion, tvSoftVersion,
            tvNewVersion, btnConfig,btnTime,tvHardVersion;
    private Switch switchEthernet, switchWifi;
    private SeekBar seekBar;
    /**
     * Holds the last successful system_info reply; it stays null until one arrives, and refreshUI
     * and refreshVersionInfo do nothing while it is null.
     */
    private DeviceSysInfo deviceSysInfo;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TimeZoneChoiseDialog timeZoneChoiseDialog;
    private DateAndTimeChoiseDialog timeChoiseDialog;
    private ImageView ivDownload;
    /**
     * The %s is replaced with the device's version type from the system_info reply; see
     * checkVersion.
     */
    private static final String UPDATE_URL = "http://server.vendor.example/getversion" +
            "?devicetype=%s&&devicemodel=1.0";
    /**
     * Holds the latest parsed answer from the version URL, kept so refreshVersionInfo can compare
     * it with deviceSysInfo.
     */
    private UpdateBean mUpdateBean;
    /**
     * Set when the gateway reports progress "start"; while it is set, a host_online report from
     * the target account is taken as a finished upgrade.
     */
    private boolean isUpdateing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        initView();
        // The reply to this query comes back through onDataCallback, which closes the loading
        // dialog that this call opens.
        getSystemInfo();
    }

    private void initView() {
        tvEthernetIp = (TextView) findViewById(R.id.tv_eth_ipaddress);
        tvSnCode = (TextView) findViewById(R.id.tv_sn);
        tvWifiIp = (TextView) findViewById(R.id.tv_wifi_ip);
        tvWifiSSID = (TextView) findViewById(R.id.tv_wifi_ssid);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvTimeZone = (TextView) findViewById(R.id.tv_time_zone);
        tvSysVersion = (TextView) findViewById(R.id.tv_sys_version);
        tvSoftVersion = (TextView) findViewById(R.id.tv_software_version);
        switchEthernet = (Switch) findViewById(R.id.switch_eth);
        switchWifi = (Switch) findViewById(R.id.switch_wifi);
        btnTime = (TextView) findViewById(R.id.btn_time_auto);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        btnConfig = (TextView) findViewById(R.id.btn_config);
        btnConfig.setOnClickListener(this);
        tvNewVersion = (TextView) findViewById(R.id.tv_new_version);
        ivDownload = (ImageView) findViewById(R.id.iv_download);
        tvHardVersion = (TextView)findViewById(R.id.tv_hard_version);
        ivDownload.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        btnTime.setOnClickListener(this);
        switchWifi.setOnClickListener(this);
        tvTime.setOnClickListener(this);
        tvTimeZone.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar runs five below the device volume, so the sent value is progress plus
                // five: progress 0 sends 5, and progress 7 sends 12. Only releasing the thumb
                // sends a value, not each step of the drag.
                setVolume(seekBar.getProgress()+5);
            }
        });
        //设置日期和时间的弹窗
        timeChoiseDialog = new DateAndTimeChoiseDialog(this);
        timeChoiseDialog.setTimeChoiseListener(new DateTimeChoiseListener() {
            @Override
            public void choiseTime(int year, int month, int day, int hour, int min, String text) {
                // The label shows the chosen text at once, before the gateway answers; the next
                // system_info reply overwrites it with the device's own date.
                tvTime.setText(text);
                setTime(year,month,day,hour,min);
            }
        });
        //设置时区的弹窗
        timeZoneChoiseDialog = new TimeZoneChoiseDialog(this);
        timeZoneChoiseDialog.setTimeChoiseListener(new TimeZoneChoiseListener() {
            @Override
            public void choiseTimeZone(TimeZoneBean timeZoneBean) {
                // A null choice is ignored, so no command is sent and the label is not changed.
                if (timeZoneBean!= null){
                    setTimeZone(timeZoneBean.getTzone_id());
                    tvTimeZone.setText(timeZoneBean.getTimeZoneName());
                }
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // Each of the three keys falls back to an empty string when absent, so the equals
            // checks below never see null.
            String cmd = "";
            if (data.has("cmd")) {
                cmd = data.getString("cmd");
            }
            String msgType = "";
            if (data.has("msg_type")) {
                msgType = data.getString("msg_type");
            }
            String result = "";
            if (data.has("result")) {
                result = data.getString("result");
            }
            if ("system_info".equals(msgType)) {
                if ("success".equals(result)) {
                    // The whole reply is mapped onto DeviceSysInfo; only a success result closes
                    // the dialog and stops the refresh spinner.
                    deviceSysInfo = gson.fromJson(data.toString(), DeviceSysInfo.class);
                    dismissDialogId(R.string.success);
                    swipeRefreshLayout.setRefreshing(false);
                    refreshUI();
                }
            } else if ("upgradle_manager".equals(msgType)) {
                if ("failure".equals(result)) {
                    dismissDialogId(R.string.airbox_update_fail);
                } else {
                    if ("success".equals(result)) {
                        // optString yields an empty string for a missing key, which matches no
                        // case, so unknown or missing progress values leave the dialog as it is.
                        String progress = data.optString("progress");
                        switch (progress){
                            case "finish":
                                dismissDialogId(R.string.airbox_update_success);
                                showToast(R.string.airbox_update_success);
                                finish();
                                break;
                            case "download":
                                changeLoadingDialogText(getString(R.string.downloading));
                                break;
                            case "start":
                                // Marks the upgrade as running so the dev_report branch below can
                                // notice the gateway coming back.
                                isUpdateing = true;
                                changeLoadingDialogText(getString(R.string.voice_gateway_upgrading));
                                break;
                        }
                    }
                }
            }else if ("dev_report".equals(cmd) && isUpdateing){
                // A missing data object becomes an empty one, so msgTypeStr and fromAccount fall
                // back to empty strings instead of throwing.
                JSONObject dataJSon = data.has("data") ? data.getJSONObject("data") : new JSONObject();
                String msgTypeStr = dataJSon.has("msg_type") ? dataJSon.getString("msg_type") : "";
                if ("host_online".equals(msgTypeStr)) {
                    String fromAccount = dataJSon.has("from_account") ? dataJSon.getString("from_account") : "";
                    if (fromAccount.equals(SocketServer.getTargetAccount())){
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
     * Copies deviceSysInfo into the views; the Ethernet and Wi-Fi addresses and the SSID are shown
     * only when their state is "enable" and are cleared otherwise.
     */
    private void refreshUI() {
        if (deviceSysInfo != null) {
            tvSnCode.setText(deviceSysInfo.getSn());
            tvTime.setText(deviceSysInfo.getDate());
            tvTimeZone.setText(deviceSysInfo.getTzone_name());
            tvSysVersion.setText(deviceSysInfo.getSys_version());
            tvSoftVersion.setText(deviceSysInfo.getSoft_version());
            tvHardVersion.setText(deviceSysInfo.getHard_version());
            if (deviceSysInfo.getEthernet_state().equals("enable")) {
                tvEthernetIp.setText(deviceSysInfo.getEthernet_ip());
                switchEthernet.setChecked(true);
            } else {
                tvEthernetIp.setText("");
                switchEthernet.setChecked(false);
            }
            if (deviceSysInfo.getWifi_state().equals("enable")) {
                switchWifi.setChecked(true);
                tvWifiIp.setText(deviceSysInfo.getWifi_ip());
                tvWifiSSID.setText(deviceSysInfo.getWifi_ssid());
            } else {
                tvWifiIp.setText("");
                tvWifiSSID.setText("");
                switchWifi.setChecked(false);
            }
            // Maps device volume to bar progress by subtracting five and clamping at zero: volume
            // 12 gives 7, and volume 3 gives 0. setVolume adds the five back.
            seekBar.setProgress(deviceSysInfo.getVolume()-5>=0?deviceSysInfo.getVolume()-5:0);
            // Each refresh also re-fetches the published version, so refreshVersionInfo runs again
            // after every system_info reply.
            checkVersion(deviceSysInfo.getVersion_type());
        }
    }

    /**
     * 刷新版本信息
     */
    private void refreshVersionInfo() {
        // Nothing changes unless a version answer exists, its result is not "failed", and the
        // device info has arrived. The download icon appears only when the published version is
        // higher than the device's sys_version.
        if (mUpdateBean != null && !"failed".equals(mUpdateBean.getResult()) && deviceSysInfo != null) {
            // Compared part by part, numerically where possible: "10.0" ranks above "9.0".
            if (StringUtils.compareVersion(mUpdateBean.getVersion(), deviceSysInfo.getSys_version()) > 0) {
                tvNewVersion.setText(R.string.hava_new_version);
                ivDownload.setVisibility(View.VISIBLE);
            } else {
                tvNewVersion.setText(R.string.version_error0);
                ivDownload.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Shows a loading dialog and asks for the system information; onRefresh uses it as well.
     */
    private void getSystemInfo() {
        showLoadingDialog(R.string.loading);
        JSONObject object = new JSONObject();
        try {
            object.put("msg_type", "system_info");
            object.put("command", "query");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(object);
    }

    /**
     * Fetches the published version for the given type asynchronously. A network error only shows
     * a toast, and a body that fails to parse is logged and leaves mUpdateBean as it was.
     */
    private void checkVersion(String type) {
        OkHttpUtils.get().url(String.format(UPDATE_URL, type)).build().
                execute(new StringCallback() {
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
     * Sends a system_set modify that carries only the volume field; setTimeZone and setTime use
     * the same message shape with their own fields.
     */
    private void setVolume(int volume) {
        JSONObject object = new JSONObject();
        try {
            object.put("msg_type", "system_set");
            object.put("command", "modify");
            object.put("volume", volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(object);
    }

    private void setTimeZone(String timeZone) {
        JSONObject object = new JSONObject();
        try {
            object.put("msg_type", "system_set");
            object.put("command", "modify");
            object.put("tzone_id", timeZone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(object);
    }

    /**
     * 设置时间
     */
    private void setTime(int year,int month,int day,int hour,int minute) {
        JSONObject object = new JSONObject();
        try {
            object.put("msg_type", "system_set");
            object.put("command", "modify");
            object.put("year", year);
            object.put("month", month);
            object.put("day", day);
            object.put("hour", hour);
            object.put("minute", minute);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(object);
    }

    private void enableWifi(boolean isEnable) {
        JSONObject object = new JSONObject();
        try {
            object.put("msg_type", "wifi_manager");
            // Both states share the wifi_manager message and differ only in the command word.
            object.put("command", isEnable ? "enable" : "disable");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(object);
    }

    @Override
    public void onRefresh() {
        getSystemInfo();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.switch_wifi) {
            // A Switch has already flipped by the time its click listener runs, so isChecked is
            // the state the user just chose.
            enableWifi(switchWifi.isChecked());
        } else if (id == R.id.tv_time) {
            // The isShowing checks keep repeated taps from reopening a dialog that is already
            // visible.
            if (!timeChoiseDialog.isShowing()){
                timeChoiseDialog.show();
            }
        } else if (id == R.id.btn_time_auto) {
            setTime(0,0,0,0,0);
        } else if (id == R.id.tv_time_zone) {
            if (!timeZoneChoiseDialog.isShowing()){
                timeZoneChoiseDialog.show();
            }
        } else if (id == R.id.iv_download) {
            final DelConfirmDialog confirmDialog = new DelConfirmDialog(this);
            confirmDialog.setText(getString(R.string.update_confirm));
            confirmDialog.setDelConfirmLis(new DelConfirmLis() {
                @Override
                public void delConfirmSure() {
                    // The upgrade notice is sent only after the user confirms. The loading dialog
                    // opened next is then updated or closed by the upgradle_manager and
                    // host_online handling in onDataCallback.
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().notice_voice_gateway_upgrade());
                    confirmDialog.dismiss();
                    showLoadingDialogNotDismiss(R.string.please_wait);
                }
            });
            confirmDialog.show();
        } else if (id == R.id.btn_config) {
            startActivity(new Intent(this,ChooseVoiceGatewayWifiActivity.class));
        }
    }
}
