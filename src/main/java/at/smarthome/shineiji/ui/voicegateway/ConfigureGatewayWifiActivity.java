/*
 * Walks the user through putting a voice gateway onto a home Wi-Fi network, then waits for the
 * gateway to show up as a friend or as an online host. A Wi-Fi scan fills a picker dialog. Next
 * builds JSON from the chosen SSID, the password and the user account, encrypts it, and sends it
 * every 1.5 s through a WifiConfigThread to the gateway address of the phone's current network.
 * Replies from that thread come in on the handler. A successful wifi_config stops the sending,
 * records the gateway account, reconnects the phone to the chosen network and starts polling the
 * server for pending friend requests. Server data in onDataCallback then opens the naming screen
 * once, or finishes on a host_online report; a 90-second timer reports failure if neither happens
 * first.
 */
package at.smarthome.shineiji.ui.voicegateway;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.AT_Aes;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.WifiConnectState;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.utils.scanwifi.WifiConnector;
import at.smarthome.shineiji.R;
import at.smarthome.airbox.adapter.WifiScanResultAdpter;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.utils.WifiConfigThread;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field state is shared by the UI thread (handler, clicks, server callbacks), the executor thread
 * running SendRunnable and the Timer thread. close() is synchronized because both the handler and
 * onDestroy call it.
 */
public class ConfigureGatewayWifiActivity extends ATActivityBase
        implements View.OnClickListener, AdapterView.OnItemClickListener, WifiConnectState {


    private View relaWifi;

    private TextView tvWifiName;

    private EditText etPassword;

    /**
     * Held down, it shows the password in plain text; released, it masks it again.
     */
    private View ivLock;

    //需要一个开启线程的变量
    private WifiConfigThread WifiConfigThread;
    /**
     * Single-thread executor that repeats SendRunnable. It is null when no send loop is running,
     * which is how startConfig decides whether to create one.
     */
    private ScheduledExecutorService scheduledExecutorService;
    @SuppressLint("HandlerLeak")
    private Handler handler;
    private Button bt_next;

    /**
     * Message code that dismisses the loading dialog with the time-out text; its value differs
     * from the other two codes so the handler switch can tell them apart.
     */
    private final int TIMEOUT = 3123;
    /**
     * Kept after startConfig so the phone can join the same network with the same password once
     * the gateway reports success.
     */
    private String wifiPass;

    private boolean isClosed;//标记是否关闭
    // The naming screen opens once: the gateway's bind request comes both in the poll's answer and as a push.
    private boolean isJumped;
    /**
     * MSG_TYPE_CONFIG is handed to WifiConfigThread as the code for its replies; MSG_GET_FRIEND
     * drives the repeating pending-request poll.
     */
    private static final int MSG_TYPE_CONFIG = 1000, MSG_GET_FRIEND = 1001;

    //目标主机id
    private String toUsername;

    //记录当前扫描的wifi结果
    private List<ScanResult> listResult;

    //wifi管理类用来开启wifi，并覆盖相关状态
    private WifiConnector wifiAdmin;
    private String currentWifiName;
    private ListView listView;
    private WifiScanResultAdpter adapter;
    private Dialog choiseWifiDialog;
    /**
     * Null until a network is picked; startConfig refuses to start while it is null.
     */
    private ScanResult choiseScanResult;
    private Context context;
    //定时任务
    private Timer timer;

    public ConfigureGatewayWifiActivity() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // the main thread, so every case below may touch views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case TIMEOUT:
                        dismissDialog(getString(R.string.time_out));
                        break;
                    case MSG_TYPE_CONFIG:
                        // Reply text delivered by WifiConfigThread. Absent keys read as empty
                        // strings, so a reply with any other msg_type falls through untouched.
                        String result = (String) msg.obj;
                        Logger.e(result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String msg_type = jsonObject.has("msg_type")
                                    ? jsonObject.getString("msg_type") : "";
                            String resultText = jsonObject.has("result")
                                    ? jsonObject.getString("result") : "";
                            String from_account = jsonObject.has("from_account")
                                    ? jsonObject.getString("from_account") : "";
                            if ("wifi_config".equals(msg_type)) {
                                if ("success".equals(resultText)) {
                                    changeLoadingDialogText(getString(R.string.airbox_config_connecting));
                                    // Until this point toUsername is null, so the friend and
                                    // host_online checks in onDataCallback cannot match anything.
                                    toUsername = from_account;
                                    // Stops the repeating send and the reply thread before the
                                    // phone leaves its current network.
                                    close();
                                    //手机连接到所选的WiFi
                                    wifiAdmin.connectToWifi(choiseScanResult, wifiPass);
                                    DataSendToServer.sendToServer(new JSONObject());
                                    // First poll comes after 1.5 s; each MSG_GET_FRIEND
                                    // reschedules itself 3 s later until jump() or onDestroy
                                    // removes it.
                                    handler.sendEmptyMessageDelayed(MSG_GET_FRIEND, 1500);
                                } else {
                                    // On any other result the send loop stops as well, and the
                                    // gateway's result text is appended to the failure toast.
                                    close();
                                    dismissDialogId(R.string.text_wifi_connect_faild);
                                    showToast(getResources().getString(R.string.text_wifi_connect_faild) + "(" + resultText + ")");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case MSG_GET_FRIEND:
                        DataSendToServer.sendToServer(JsonCommand.getInstance().getUnHandleRequest());
                        handler.sendEmptyMessageDelayed(MSG_GET_FRIEND, 3000);
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_light_camera_wifi);
        bt_next = (Button) findViewById(R.id.wificonfig_btn_next);
        bt_next.setOnClickListener(this);

        relaWifi = findViewById(R.id.rl_wifi);
        tvWifiName = (TextView) findViewById(R.id.tv_wifi);
        relaWifi.setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.tv_password);
        ivLock = findViewById(R.id.iv_lock);
        ivLock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN and UP are consumed so that both the press and the release reach this
                // listener; any other action returns false and is left unconsumed.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        context = this;
        wifiAdmin = new WifiConnector(this);
        wifiAdmin.setWifiConnectState(this);

        //检查定位权限
        if (PermissionUtils.checkLocationPermission(this)) {
            // Scans only when checkLocationPermission reports true; otherwise the scan starts
            // later from onRequestPermissionsResult or onResume once permission is granted.
            wifiAdmin.justScan();
        }
    }


    /**
     * Gateway address of the phone's current network, refreshed on every onResume. SendRunnable
     * reads it on each run, so it targets whatever value was stored last.
     */
    private String ip;

    /**
     * Each run sends the same encrypted text to ip, as bytes in the platform default charset. It
     * runs on the executor thread every 1.5 s until close() shuts the executor down.
     */
    private class SendRunnable implements Runnable {

        private String msg;

        public SendRunnable(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            Logger.e("send msg: " + msg);
            WifiConfigThread.sendMsg(msg.getBytes(), ip);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isGetResult is set only on the way back from the permission settings opened by
        // askForMustPermission. The permission is then checked once, and the screen closes if it
        // is still denied.
        if (isGetResult) {
            isGetResult = false;
            boolean isGrantPermission = PermissionUtils.justcheckLocationPermission(this);
            if (isGrantPermission) {
                if (wifiAdmin != null) {
                    wifiAdmin.justScan();
                }
            } else {//未获取定位权限，
                showToast(R.string.need_must_permission_tip);
                finish();
            }
        }

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // If getDhcpInfo yields null, ip keeps its previous value, which is null before the first
        // success.
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            String ipAddress = intToIp(dhcpInfo.gateway);
            ip = ipAddress;
        }
    }


    /**
     * DhcpInfo keeps the first octet in the lowest byte, so bytes are read from low to high:
     * 0x04030201 gives 1.2.3.4. The & 0xFF masks off the sign bits that >> copies in, so octets of
     * 128 and above still print as 128 to 255.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }


    /**
     * Builds a fresh dialog for every scan result but reuses one adapter. The list is also kept in
     * listResult because onItemClick indexes into it by position.
     */
    private void initChoiseWifiDialog(List<ScanResult> listResult) {
        this.listResult = listResult;
        choiseWifiDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.choise_hongwai_devices_dialog_layout, null);
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        if (adapter == null) {
            adapter = new WifiScanResultAdpter(listResult, this);
        } else {
            adapter.setList(listResult);
        }
        listView.setAdapter(adapter);
        choiseWifiDialog.setContentView(view);
    }

    /**
     * Any exception while building or showing the dialog is printed and swallowed.
     */
    private void showChoiseWifiDialog(List<ScanResult> listResult) {
        try {
            initChoiseWifiDialog(listResult);
            choiseWifiDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private boolean isGetResult;//标记是否是授权返回

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_wifi) {
            // Until a scan succeeds the dialog is null and tapping the row does nothing.
            if (choiseWifiDialog != null) {
                choiseWifiDialog.show();
            }
        } else if (id == R.id.wificonfig_btn_next) {
            startConfig();
        }
    }

    private void startConfig() {
        // An empty field is sent as an empty password.
        wifiPass = etPassword.getText().toString();
        if (TextUtils.isEmpty(wifiPass)) {
            wifiPass = "";
        }
        if (choiseScanResult == null) {
            showToast(getString(R.string.should_choise_wifi));
        } else {
            //停止定时任务
            if (timer != null) {
                // Cancelling first makes each press of Next restart the full 90-second window
                // instead of stacking timers.
                timer.cancel();
                timer = null;
            }

            //启动定时任务
            timer = new Timer();
            // The Timer fires on its own thread, so the failure UI is posted to the UI thread;
            // jump() and onDestroy cancel the timer before it fires.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialogId(R.string.text_wifi_connect_faild);
                            showToast(R.string.text_wifi_connect_faild);
                            BaseApplication.getInstance().startActivity(ConfigureGatewayWifiActivity.this, 3);
                        }
                    });
                }
            }, 90000);

            showLoadingDialogNotDismiss(R.string.please_wait);
            // The reply thread is created once and reused across presses until close() nulls it.
            if (WifiConfigThread == null) {
                WifiConfigThread = new WifiConfigThread(handler, MSG_TYPE_CONFIG);
                WifiConfigThread.start();
            }
            JSONObject jsonObject = JsonCommand.getInstance().getAirboxWifiConfigJson(choiseScanResult.SSID,
                    wifiPass, BaseApplication.getInstance().getUserAccount());
            Runnable runnable = new SendRunnable(AT_Aes.setEncode(jsonObject.toString()));
            // A send loop is created only when none is running. close() nulls the executor, so a
            // press after a stop builds a new loop carrying the current password.
            if (scheduledExecutorService == null) {
                scheduledExecutorService = Executors.newScheduledThreadPool(1);
                // Sends immediately, then every 1500 ms.
                scheduledExecutorService.scheduleAtFixedRate(runnable, 0, 1500, TimeUnit.MILLISECONDS);
            }
            // Re-arms close() so the next success, failure or onDestroy can shut this loop down.
            isClosed = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listResult, the same list the adapter was last given, so the row and
        // the stored ScanResult agree.
        currentWifiName = listResult.get(position).SSID;
        choiseScanResult = listResult.get(position);
        tvWifiName.setText(currentWifiName);
        choiseWifiDialog.dismiss();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // Handles server messages. Parsing errors, including missing usr, type or friend keys, are
        // printed and the message is dropped.
        super.onDataCallback(jsonObject);
        //设备添加成功，跳转到配置界面
        try {
            String cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd") : "";
            String result = jsonObject.has("result") ? jsonObject.getString("result") : "";
            String msg_type = jsonObject.has("msg_type") ? jsonObject.getString("msg_type") : "";
            // An add_friend reply moves to the naming screen (once) whatever its state value is.
            if ("add_friend".equalsIgnoreCase(cmd)) {
                String state = jsonObject.has("state") ? jsonObject.getString("state") : "";
                String fromUsername = jsonObject.has("from_username") ? jsonObject.getString("from_username") : "";
                if ("SendFriendReq".equalsIgnoreCase(state)) {
                    if (fromUsername.equals(toUsername)) {
                    }
                }
                jump(fromUsername);
            } else if ("get_unhandle_friend".equals(cmd)) {
                // Each pending request whose friend is the gateway account leads to the naming
                // screen; repeats are ignored by jump().
                JSONArray jsonArray = jsonObject.getJSONArray("usr");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = jsonArray.getJSONObject(i);
                    String type = jsonItem.getString("type");
                    String fiend = jsonItem.getString("friend");
                    if (fiend.equals(toUsername)) {
                        jump(toUsername);
                    }
                }
            } else if ("dev_report".equals(cmd)) {
                JSONObject data = jsonObject.has("data") ? jsonObject.getJSONObject("data") : new JSONObject();
                String datamsg_type = data.has("msg_type") ? data.getString("msg_type") : "";
                // A host_online report from the gateway account ends the flow with a success
                // toast, without opening the naming screen.
                if ("host_online".equals(datamsg_type)) {
                    String from_account = data.has("from_account") ? data.getString("from_account") : "";
                    if (from_account.equals(toUsername)) {
                        dismissDialogId(R.string.success);
                        showToast(R.string.text_wifi_connect_success);
                        finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first caller wins and later calls return at once. Before leaving, it stops the poll and
     * the 90-second timer so neither can fire behind the naming screen. The account is passed as
     * toUserName, with addType gateway_voice.
     */
    private void jump(String fromUsername) throws JSONException {
        if (isJumped) {
            return;
        }
        isJumped = true;
        dismissDialog(getString(R.string.success));
        handler.removeMessages(MSG_GET_FRIEND);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Intent intent = new Intent(this, EditGatewayVoiceNameActivity.class);
        intent.putExtra("toUserName", fromUsername);
        intent.putExtra("addType", "gateway_voice");
        startActivity(intent);
    }

    /**
     * 关闭频繁线程
     */
    private synchronized void close() {
        // isClosed makes repeat calls no-ops until startConfig clears it. shutdownNow also tries
        // to interrupt a SendRunnable that is mid-run.
        if (!isClosed) {
            if (WifiConfigThread != null) {
                WifiConfigThread.close();
                WifiConfigThread = null;
            }
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
                scheduledExecutorService = null;
            }
            isClosed = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wifiAdmin.onRlease();
        // Removing all callbacks stops the MSG_GET_FRIEND poll and any pending isGetResult post
        // before the timer and the send loop are stopped.
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        close();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts the grants, and isTip ends up holding the rationale flag of the last denied
        // permission. If every permission is granted the scan starts; an empty result array does
        // nothing.
        if (requestCode == 100) {
            int continueTip = 0;
            boolean isTip = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                } else {//统计已授权的权限数
                    continueTip++;
                }
            }
            if (grantResults.length > 0 && continueTip == grantResults.length) {
                if (wifiAdmin != null) {
                    wifiAdmin.justScan();
                }
            } else if (grantResults.length > 0) {
                askForMustPermission(this, isTip);
            }
        }
    }

    /**
     * When the system will still show the request, OK asks again. Otherwise OK opens the
     * permission settings and, after 500 ms, sets isGetResult so the next onResume rechecks.
     * Cancel closes the screen.
     */
    private void askForMustPermission(Context context, final boolean isTip) {
        new AlertDialog.Builder(context).setCancelable(false).setMessage(context.getString(R.string.need_location_permission))
                .setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isTip) {
                            PermissionUtils.checkLocationPermission(ConfigureGatewayWifiActivity.this);
                        } else {
                            PermissionUtils.jumpPermssionSetting(ConfigureGatewayWifiActivity.this);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isGetResult = true;
                                }
                            }, 500);
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    /**
     * Of the WifiConnectState callbacks, only scanSuccess acts; the others are left empty.
     */
    @Override
    public void startScan() {

    }

    @Override
    public void scanFaild() {

    }

    @Override
    public void scanSuccess(List<ScanResult> list, boolean justScan) {
        // Every scan result, rescans included, replaces the picker's content.
        initChoiseWifiDialog(list);
    }

    @Override
    public void startConnect() {

    }

    @Override
    public void connectSuccess(String wifiName) {

    }

    @Override
    public void connectFaild() {

    }
}
