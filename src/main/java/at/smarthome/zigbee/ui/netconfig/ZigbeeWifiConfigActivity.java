/*
 * Guides the user through handing a chosen Wi-Fi network's name and password to a ZigBee gateway.
 * A scan fills a picker dialog, and the Next button connects the phone to the gateway's own
 * network under a 40-second loading dialog. Once connected, the gateway address is read from the
 * network and the credentials are sent to it. A "success" reply of type "wireless_manager" then
 * switches the phone to the chosen network. The WifiConnector callbacks branch on connectZBFlag to
 * tell these two connection stages apart.
 */
package at.smarthome.zigbee.ui.netconfig;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.inter.WifiConnectState;
import at.smarthome.base.ui.SearchActivityBase;
import at.smarthome.base.utils.LoadingDialogUtil;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.scanwifi.WifiConnector;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.airbox.adapter.WifiScanResultAdpter;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.List;

import org.json.JSONObject;

public class ZigbeeWifiConfigActivity extends SearchActivityBase implements WifiConnectState, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "wifi";
    private TextView tvChoiseWifi;
    private EditText etWifiPassword;
    private CheckBox box;

    private String currentWifiName;
    private MyTitleBar titleBar;
    private WifiConnector wifiAdmin;

    /**
     * Stage marker read by every WifiConnector callback. At -1, before Next is tapped, the scan
     * and connect callbacks take no stage branch. CONNECTZB (1) means joining the gateway network
     * and CONNECTOTHERWIFI (2) means rejoining the user's network.
     */
    private int connectZBFlag = -1, CONNECTZB = 1, CONNECTOTHERWIFI = 2;
    private Dialog choiseWifiDialog;
    /**
     * Set only when a network is picked from the dialog. While it stays null, the reconnect uses
     * currentWifiName, which initData took from the current connection.
     */
    private ScanResult choiseScanResult;
    private ListView listView;
    private List<ScanResult> listResult;
    private WifiScanResultAdpter adapter;
    private LoadingDialogUtil loadingDialog;
    private final String ZigBeeName = "at_zgateway";
    private final String ZigBeePass = "123456789";
    private final int SENDPASSSUCCESS = 4;
    private final int GETGATWAYIPFAILD = 43;

    /**
     * Runs on the main looper, so MyRunnable, the network read and the reconnect all run on the UI
     * thread. Message codes 43, 3123 and 4 must stay distinct.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETGATWAYIPFAILD:
                    // No address was found yet, so this retries after 2 s. The loop continues
                    // until a non-zero address is read or onDestroy clears the handler.
                    handler.postDelayed(new MyRunnable(), 2000);
                    break;
                case TIMEOUT:
                    dismissDialog(getString(R.string.time_out));
                    break;
                case SENDPASSSUCCESS:
                    changeDialogText(getString(R.string.connecting));
                    // The flag is switched before connecting so that the connectSuccess and
                    // connectFaild callbacks for the user's network take the second branch.
                    connectZBFlag = CONNECTOTHERWIFI;
                    if (choiseScanResult != null) {
                        Log.e(TAG, "开始连接自己wifi--> " + choiseScanResult.SSID);
                        wifiAdmin.connectToWifi(choiseScanResult, wifiPass);
                    } else {
                        Log.e(TAG, "开始连接自己wifi--> " + currentWifiName);
                        wifiAdmin.connectToWifi(currentWifiName, wifiPass);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_wifi_config);
        findViewById();
        init();
        setListener();
    }

    private boolean isGetResult;

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is set only after the user is sent to the system permission settings.
        // Permission is re-checked once on return, and the screen closes if it is still denied.
        if (isGetResult) {
            isGetResult = false;
            boolean isGrantPermission = PermissionUtils.justcheckLocationPermission(this);
            if (isGrantPermission) {
                if (wifiAdmin != null)
                    wifiAdmin.justScan();
            } else {
                showToast(R.string.need_must_permission_tip);
                finish();
            }
        }
    }

    private void findViewById() {
        titleBar = ((MyTitleBar) findViewById(R.id.titlebar));
        box = ((CheckBox) findViewById(R.id.wificonfig_cb_check));
        tvChoiseWifi = ((TextView) findViewById(R.id.tv_new_wifi));
        etWifiPassword = ((EditText) findViewById(R.id.wificonfig_edt_password));

    }

    private void init() {
        wifiAdmin = new WifiConnector(this);
        wifiAdmin.setWifiConnectState(this);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(ZigbeeWifiConfigActivity.this, WifiConnectOtherWayActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Only a toast is shown here; the flow continues even when Wi-Fi is off.
        if (!NetWorkUtils.isWifiDataEnable(this)) {
            showToast(R.string.please_open_wifi);
        }
        // Scanning and the GPS prompt start only when checkLocationPermission returns true.
        // Otherwise the scan waits for onRequestPermissionsResult with request code 100.
        if (PermissionUtils.checkLocationPermission(this)) {
            openGPSSEtting();
        }
    }

    /**
     * Preselects the network the phone is currently on, so Next works without opening the picker.
     */
    private void initData() {
        String wifiName = wifiAdmin.getWifiName();
        if (!TextUtils.isEmpty(wifiName)) {
            currentWifiName = wifiName;
            tvChoiseWifi.setText(wifiName);
        }
    }

    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) this.getSystemService(this.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    /**
     * 强制帮用户打开GPS
     */
    private void openGPSSEtting() {
        // On API 23 and above, with GPS off, a non-cancellable dialog opens the location settings
        // under request code 13. onActivityResult then re-runs this method, so the prompt repeats
        // until GPS is on. Only after that does scanning begin.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (!checkGpsIsOpen()) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.open_gps))
                        .setMessage(getResources().getString(R.string.gpe_hint))
                        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 13);

                            }

                        }).setCancelable(false).show();
            } else {
                initData();
                wifiAdmin.justScan();
            }

        } else {
            initData();
            wifiAdmin.justScan();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13) {
            openGPSSEtting();
        }
    }


    private void setListener() {
        findViewById(R.id.wificonfig_btn_next).setOnClickListener(this);
        findViewById(R.id.ll_choise_wifi).setOnClickListener(this);
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                // 145: visible password text, 129: hidden password text
                if (isCheck) {
                    etWifiPassword.setInputType(145);
                } else {
                    etWifiPassword.setInputType(129);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Counts granted entries. isTip keeps the rationale flag of the last denied permission.
        // For example, with two permissions where the second is denied and the rationale returns
        // false, the user is sent to settings. An empty result array, as on a cancelled request,
        // does nothing.
        if (requestCode == 100) {
            int successSize = 0;
            boolean isTip = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                } else {
                    successSize++;
                }
            }
            if (grantResults.length > 0 && successSize == grantResults.length) {
                if (wifiAdmin != null) {
                    wifiAdmin.justScan();
                }
            } else if (grantResults.length > 0) {
                askForMustPermission(this, isTip);
            }
        }
    }

    private void askForMustPermission(Context context, boolean isTip) {
        new AlertDialog.Builder(context).setCancelable(false).setMessage(context.getString(R.string.need_location_permission)).setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When a rationale may still be shown, permission is asked for again in place.
                // Otherwise the only route left is the app's settings page.
                if (isTip) {
                    PermissionUtils.checkLocationPermission(ZigbeeWifiConfigActivity.this);
                } else {
                    PermissionUtils.jumpPermssionSetting(ZigbeeWifiConfigActivity.this);
                    // The flag is raised after 500 ms, so any onResume that runs before then does
                    // not consume it.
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
                // Declining the required permission closes the screen.
                dialog.dismiss();
                finish();
            }
        }).create().show();
    }

    @Override
    public void startScan() {
        Log.e(TAG, "--------------startScan-----------");
    }

    @Override
    public void scanFaild() {
        Log.e(TAG, "--------------scanFaild-----------");
        // A failure while joining the gateway network ends the loading dialog with a
        // gateway-specific message. Failures outside a stage are ignored.
        if (connectZBFlag == CONNECTZB) {
            dismissDialog(getString(R.string.scan_zb_faild));
            showToast(R.string.find_zb_later);
        } else if (connectZBFlag == CONNECTOTHERWIFI) {
            dismissDialog(getString(R.string.faild));
        }
    }

    @Override
    public void scanSuccess(List<ScanResult> list, boolean justScan) {
        Log.e(TAG, "--------------scanSuccess-----------");
        // A plain scan result only refreshes the picker. Scans done as part of a connection just
        // update the loading text.
        if (justScan) {
            initChoiseWifiDialog(list);
        } else {
            if (connectZBFlag == CONNECTZB) {
                changeDialogText(getString(R.string.scan_zb_success));
            } else if (connectZBFlag == CONNECTOTHERWIFI) {

            }
        }
    }

    @Override
    public void startConnect() {
        Log.e(TAG, "--------------startConnect-----------");
        if (connectZBFlag == CONNECTZB) {
            changeDialogText(getString(R.string.connect_zb_ing));
        } else if (connectZBFlag == CONNECTOTHERWIFI) {

        }
    }

    /**
     * 初始化获取zb网关地址
     */
    private String zigBeeGateWay = null;

    @Override
    public void connectSuccess(String wifiName) {
        Log.e(TAG, "--------------connectSuccess-----------");
        if (connectZBFlag == CONNECTZB) {
            changeDialogText(getString(R.string.connect_zb_success));
            // Waits 3 s before reading the gateway address from the newly joined network.
            handler.postDelayed(new MyRunnable(), 3000);
        } else if (connectZBFlag == CONNECTOTHERWIFI) {
            // The phone is back on the user's network with the credentials delivered, so the app
            // moves on through the BaseApplication screen index 3.
            BaseApplication.getInstance().startActivity(this, 3);
        }
    }

    @Override
    public void connectFaild() {
        Log.e(TAG, "--------------connectFaild-----------");
        if (connectZBFlag == CONNECTZB) {
            dismissDialog(getString(R.string.connect_zb_faild));
        } else if (connectZBFlag == CONNECTOTHERWIFI) {
            dismissDialog(getString(R.string.faild));
        }
    }

    class MyRunnable implements Runnable {
        @Override
        public void run() {
            zigBeeGateWay = NetWorkUtils.getGateWayIp(ZigbeeWifiConfigActivity.this);
            Log.e(TAG, "网关地址--zigBeeGateWay--->  " + zigBeeGateWay);
            if (!zigBeeGateWay.equals("0.0.0.0")) {
                // Sends the fields as they stand when this runs, not the values captured when Next
                // was tapped.
                sendWifiInfoToZigBee(currentWifiName, wifiPass);
            } else {
                handler.sendEmptyMessage(GETGATWAYIPFAILD);
            }
        }
    }

    /**
     * 发给网关wifi名称和密码
     */
    private void sendWifiInfoToZigBee(String wifi, String pass) {
        if (!TextUtils.isEmpty(zigBeeGateWay)) {
            // The command built by JsonCommand goes out through sendMsg. The reply arrives in
            // onDataCallback.
            sendMsg(zigBeeGateWay, JsonCommand.getInstance().sendWifiInfo(wifi, pass));
        }
    }

    /**
     * 初始化选择wifi弹出框
     */
    private void initChoiseWifiDialog(List<ScanResult> listResult) {
        this.listResult = listResult;
        // A new dialog is built on every plain scan, but it is only shown from the picker row's
        // click. While it is null, before the first scan result, tapping the row does nothing.
        choiseWifiDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.choise_wifi_dialog, null);
        listView = ((ListView) view.findViewById(R.id.listview));
        listView.setOnItemClickListener(this);
        // The adapter is created once and reused afterwards, getting the fresh list through
        // setList.
        if (adapter == null) {
            adapter = new WifiScanResultAdpter(listResult, this);
        } else {
            adapter.setList(listResult);
        }
        listView.setAdapter(adapter);
        choiseWifiDialog.setContentView(view);
    }

    private String wifiPass;

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only a "success" reply of type "wireless_manager" advances the flow. Other replies,
            // and any that fail to parse or lack a type, are dropped by the catch below.
            if ("success".equals(base.getResult()) && base.getMsg_type().equals("wireless_manager")) {
                Log.e(TAG, "" + jsonObject.toString());
                handler.sendEmptyMessage(SENDPASSSUCCESS);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores both the SSID and the full ScanResult, so the reconnect can use the ScanResult
        // form.
        currentWifiName = listResult.get(position).SSID;
        choiseScanResult = listResult.get(position);
        tvChoiseWifi.setText(currentWifiName);
        choiseWifiDialog.dismiss();
    }

    @Override
    protected void dismissDialog(String strs) {
        // Shows the final message and then dismisses, and only if a dialog is showing. Repeated or
        // late callbacks are therefore harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.changeDialogText(strs);
            loadingDialog.dismissDialog();
        }
    }

    private void changeDialogText(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.changeDialogText(msg);
        }
    }

    @Override
    protected void showLoadingDialog(String msg) {
        // A new dialog is made only when none is showing. The 40-second TIMEOUT is restarted each
        // time one is.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialogUtil(this);
            loadingDialog.showDialogCantDisMiss(msg, null);
            handler.removeMessages(TIMEOUT);
            handler.sendEmptyMessageDelayed(TIMEOUT, 40000);
        }
    }

    private final int TIMEOUT = 3123;

    @Override
    protected void onDestroy() {
        wifiAdmin.onRlease();
        // Drops pending retries, the timeout and the delayed permission flag so none of them run
        // after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.ll_choise_wifi) {
            if (choiseWifiDialog != null) {
                choiseWifiDialog.show();
            }
        } else if (id == R.id.wificonfig_btn_next) {
            // The password may be empty; an empty string is sent as-is.
            wifiPass = etWifiPassword.getText().toString();
            if (TextUtils.isEmpty(wifiPass)) {
                wifiPass = "";
            }
            if (TextUtils.isEmpty(currentWifiName)) {
                showToast(getString(R.string.should_choise_wifi));
            } else {
                connectZBFlag = CONNECTZB;
                // Joins the gateway's own network with the fixed name and password above before
                // anything is sent to the gateway.
                wifiAdmin.connectToWifi(ZigBeeName, ZigBeePass);
                showLoadingDialog(getString(R.string.scan_zb_ing));
            }
        }
    }

}
