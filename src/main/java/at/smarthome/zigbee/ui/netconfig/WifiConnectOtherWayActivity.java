/*
 * Walks the user through handing home Wi-Fi credentials to a gateway while the phone is on the
 * gateway's own hotspot, then moving the phone onto that same network. Once location permission
 * and GPS are settled, initData reads the current SSID, and if it contains the gateway marker it
 * resolves the gateway IP and starts a scan. The scan results fill a picker dialog. Next sends the
 * chosen SSID and password to the gateway. A "success" reply in onDataCallback then makes
 * WifiConnector join the network, and its connectSuccess or connectFaild callbacks are handled on
 * the handler's thread.
 */
package at.smarthome.zigbee.ui.netconfig;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.inter.WifiConnectState;
import at.smarthome.base.ui.SearchActivityBase;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.scanwifi.WifiConnector;
import at.smarthome.zigbee.R;
import at.smarthome.airbox.adapter.WifiScanResultAdpter;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WifiConnectOtherWayActivity extends SearchActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, WifiConnectState {
    // wifi连接相关
    private final String tag;
    private CheckBox box;
    private EditText etWifiPassword;
    private ImageView passLine;
    private TextView tvCurrentWifi, tvChoiseWifi;
    private final int CONNECTSUCCESS = 1;
    private final int CONNECTFAILD = 2;
    private final int ZIGBEECONNECTSUCCESS = 3;
    private final int CONNECTTOZIGBEE = 4;
    private final int CHOISEWIFI = 5;
    private int nowStep = -1;
    private Button nextBtn;
    /**
     * 选择wifi
     */
    private Dialog choiseWifiDialog;
    private WifiConnector wifiAdmin;
    private WifiScanResultAdpter adapter;
    private List<ScanResult> listResult;
    private ListView listView;
    private ScanResult currentScanResult;
    private String wifiPass;

    /**
     * Callbacks from WifiConnector and the gateway reply are turned into messages here, so dialogs
     * and activity starts run on the thread the handler was created on.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CONNECTSUCCESS:
                    dismissDialog(getString(R.string.connect_success));
                    BaseApplication.getInstance().startActivity(WifiConnectOtherWayActivity.this, 3);
                    break;
                case CONNECTFAILD:
                    dismissDialog(getString(R.string.connect_faild));
                    // 目标wifi连接失败
                    break;
                // Only reached after the gateway accepted the credentials; the phone then joins
                // the same network with the remembered password, which is set by the Next click
                // before sending.
                case ZIGBEECONNECTSUCCESS:
                    if (currentScanResult != null)
                        wifiAdmin.connectToWifi(currentScanResult, wifiPass);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * One-shot flag read by onResume; set by the delayed runnable after the app permission
     * settings are opened, so the return from settings re-checks location permission exactly once.
     */
    private boolean isGetResult;
    /**
     * wifi设置界面
     */
    private final int WIFIREQUESTCODE = 10;
    /**
     * Empty until the phone is found on the gateway hotspot; Next refuses to send anything while
     * it is empty.
     */
    private String zigBeeGateWay = null; // 网关ip地址

    public WifiConnectOtherWayActivity() {
        tag = "wifi";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_connect_other_way_layout);
        findViewById();
        init();
    }

    /**
     * Only a reply that has result "success" and msg_type "wireless_manager" moves the flow on.
     * Any other reply, a parse failure or a null msg_type is caught and ignored, which leaves the
     * "connecting" loading dialog showing.
     */
    @Override
    public void onDataCallback(JSONObject json) {
        try {
            BackBase object = gson.fromJson(json.toString(), BackBase.class);
            if ("success".equals(object.getResult()) && object.getMsg_type().equals("wireless_manager")) {
                handler.sendEmptyMessage(ZIGBEECONNECTSUCCESS);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending messages and the delayed isGetResult runnable, so none of them run against
        // a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Nothing is sent if no gateway IP was resolved, so calling this before initData found the
     * gateway hotspot has no effect.
     */
    private void sendWifiInfoToZigBee(String name, String password) {
        if (!TextUtils.isEmpty(zigBeeGateWay))
            sendMsg(zigBeeGateWay, JsonCommand.getInstance().sendWifiInfo(name, password));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the check, so later resumes (for example returning from Wi-Fi
        // settings) skip this path. If permission is still missing the screen closes.
        if (isGetResult) {
            isGetResult = false;
            boolean isGrantPermission = PermissionUtils.justcheckLocationPermission(this);
            if (isGrantPermission)
                initData();
            else {
                showToast(R.string.need_must_permission_tip);
                finish();
            }
        }
    }

    /**
     * Built once in init. The list it shows is replaced by each scan result in scanSuccess, and
     * taps go to onItemClick.
     */
    private void initChoiseWifiDialog() {
        choiseWifiDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.choise_wifi_dialog, null);
        listResult = new ArrayList<>();
        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        adapter = new WifiScanResultAdpter(listResult, this);
        listView.setAdapter(adapter);
        choiseWifiDialog.setContentView(view);
    }

    /**
     * Substring used by initData, onActivityResult and scanSuccess to decide whether the phone is
     * on the gateway's hotspot; a match anywhere in the SSID counts.
     */
    private static final String ZigBeeName = "at_zgateway";

    private void findViewById() {
        box = (CheckBox) findViewById(R.id.wificonfig_cb_check);
        tvCurrentWifi = (TextView) findViewById(R.id.wificonfig_tv_wifiName);
        tvCurrentWifi.setOnClickListener(this);
        tvChoiseWifi = (TextView) findViewById(R.id.tv_new_wifi);
        etWifiPassword = (EditText) findViewById(R.id.wificonfig_edt_password);
        passLine = (ImageView) findViewById(R.id.wificonfig_imv_line_password);
        nextBtn = (Button) findViewById(R.id.wificonfig_btn_next);
    }

    private void init() {
        wifiAdmin = new WifiConnector(this);
        wifiAdmin.setWifiConnectState(this);
        findViewById(R.id.wificonfig_btn_next).setOnClickListener(this);
        findViewById(R.id.ll_choise_wifi).setOnClickListener(this);
        etWifiPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() == 0) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        // Switches the password field between two input types depending on the checkbox; the
        // checked state uses 0x91 and the unchecked state 0x81.
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
                if (isCheck)
                    etWifiPassword.setInputType(0x91);
                else
                    etWifiPassword.setInputType(0x81);
            }

        });
        initChoiseWifiDialog();
        // Only when checkLocationPermission returns true does setup continue here. Otherwise the
        // flow resumes from onRequestPermissionsResult.
        if (PermissionUtils.checkLocationPermission(this))
            openGPSSEtting();
    }

    /**
     * Requires the phone to already be on the gateway hotspot. On any other network it only shows
     * the name and leaves zigBeeGateWay unset.
     */
    private void initData() {
        // step1检测zigbee网关是否已经开启热点
        // step2判断是否是网关的wifi
        String name = getWifiName();
        tvCurrentWifi.setText(name);
        if (!TextUtils.isEmpty(name) && name.contains(ZigBeeName)) {
            // 在解析IP之前需要判断是在那个wifi下获取到的wifi信息
            // 获取网关IP
            zigBeeGateWay = NetWorkUtils.getGateWayIp(this);
            // 如果是在ZigBee网关时，开始扫描wifi
            startScanWifi();

        }
    }

    /**
     * On API 23 and above, a scan without enabled GPS is expected to return no SSIDs. So a
     * non-cancelable dialog sends the user to location settings with request code 13, and
     * onActivityResult re-enters this method. That loop repeats until GPS is on. Below 23 it goes
     * straight to initData.
     */
    private void openGPSSEtting() {
        // 6.0权限问题,定位需要打开
        if (Build.VERSION.SDK_INT >= 23) {
            boolean checkResult = checkGpsIsOpen();
            if (!checkResult)
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.open_gps)).setMessage(getResources().getString(R.string.gpe_hint))
                        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, 13);
                            }
                        }).setCancelable(false).show();
            else
                initData();
        } else
            initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 100 is the only one handled. Example: results [0, -1] give successSize 1,
        // not 2, so the user is asked again. isTip takes the rationale answer of the last denied
        // permission. An empty result array does nothing at all.
        if (requestCode == 100) {
            int successSize = 0;
            boolean isTip = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0)
                    isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                else
                    successSize++;
            }
            if (grantResults.length > 0 && successSize == grantResults.length) {
                initData();
            } else {
                if (grantResults.length > 0)
                    askForMustPermission(this, isTip);
            }

        }
    }

    /**
     * If isTip is true, the system request is shown again. If false, the system will not prompt
     * any more, so the app settings page is opened instead and isGetResult is armed 500 ms later
     * for onResume to re-check. Cancel closes the screen.
     */
    private void askForMustPermission(Context context, final boolean isTip) {
        new AlertDialog.Builder(context).setCancelable(false).setMessage(context.getString(R.string.need_location_permission)).setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isTip)
                    PermissionUtils.checkLocationPermission(WifiConnectOtherWayActivity.this);
                else {
                    PermissionUtils.jumpPermssionSetting(WifiConnectOtherWayActivity.this);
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
                WifiConnectOtherWayActivity.this.finish();
            }
        }).create().show();
    }

    // 扫描为获取不到ssid，所以需要打开定位
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    /**
     * After the user returns from system Wi-Fi settings, the current network is checked again.
     * Unlike startScanWifi, this scan shows no loading dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WIFIREQUESTCODE) {
            String name = getWifiName();
            tvCurrentWifi.setText(name);
            if (!TextUtils.isEmpty(name) && name.contains(ZigBeeName)) {
                // 获取网关IP
                zigBeeGateWay = NetWorkUtils.getGateWayIp(this);
                // 如果是在ZigBee网关时，开始扫描wifi
                wifiAdmin.justScan();
            }
        }
        // Return from location settings; GPS state is re-checked, which may show the dialog again.
        if (requestCode == 13)
            openGPSSEtting();

    }

    /**
     * The loading dialog is not cancelable and is closed by scanSuccess or scanFaild.
     */
    private void startScanWifi() {
        wifiAdmin.justScan();
        showLoadingDialogNotDismiss(getString(R.string.loading));
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps on the same view are throttled through the 500 ms click delay.
        ATHelp.setClickDelay(v, 500L);
        int id = v.getId();
        if (id == R.id.ll_choise_wifi) {
            startScanWifi();
        } else if (id == R.id.wificonfig_tv_wifiName) {
            startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), WIFIREQUESTCODE);
        } else if (id == R.id.wificonfig_btn_next) {
            // Checked first, so a chosen network alone is not enough; the phone must have been
            // seen on the gateway hotspot.
            if (TextUtils.isEmpty(zigBeeGateWay)) {
                showToast(R.string.connect_at_gateway);
                return;
            }

            wifiPass = etWifiPassword.getText().toString();
            if (TextUtils.isEmpty(wifiPass))
                wifiPass = "";
            if (currentScanResult == null)
                showToast(getString(R.string.should_choise_wifi));
            else {
                // Only the credentials go to the gateway here. The phone itself switches networks
                // later, when the gateway's success reply reaches onDataCallback.
                sendWifiInfoToZigBee(currentScanResult.SSID, wifiPass);
                showLoadingDialogNotDismiss(getString(R.string.connecting));

            }
        }

    }

    /**
     * Returns "" when neither the supplicant state nor the connectivity service reports Wi-Fi
     * connected. Otherwise the first and last characters are cut, because the platform returns the
     * SSID in double quotes, e.g. "\"home\"" becomes "home".
     */
    private String getWifiName() {
        // 手机没有连接其他wifi两行代码无法获取ssid
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) != NetworkInfo.DetailedState.CONNECTED && !mWifi.isConnected()) {
            return "";
        }
        return wifiInfo.getSSID().substring(1, wifiInfo.getSSID().length() - 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Remembers the full ScanResult, since both the SSID sent to the gateway and the later
        // connect call use it.
        currentScanResult = listResult.get(position);
        tvChoiseWifi.setText(currentScanResult.SSID);
        choiseWifiDialog.dismiss();
    }

    @Override
    public void startScan() {
        Log.e(tag, "--------startScan------");
    }

    @Override
    public void scanFaild() {
        Log.e(tag, "--------scanFaild------");
        dismissDialogId(R.string.faild);
    }

    /**
     * Results are ignored when isScan is false. The network name is read again through
     * WifiConnector, so the picker opens only while the phone is still on the gateway hotspot;
     * otherwise only the loading dialog closes.
     */
    @Override
    public void scanSuccess(List<ScanResult> list, boolean isScan) {
        Log.e(tag, "--------scanSuccess------");
        if (isScan) {
            dismissDialog(null);
            // 在扫描wifi之前,判断是否在ZigBee网关的wifi下
            String name = wifiAdmin.getWifiName();
            if (!TextUtils.isEmpty(name) && name.contains(ZigBeeName)) {
                listResult = list;
                adapter.setList(listResult);
                choiseWifiDialog.show();
            }
        }
    }

    @Override
    public void startConnect() {
        Log.e(tag, "--------startConnect------");
    }

    /**
     * Runs as the last step after the gateway accepted the credentials; the message closes the
     * dialog and starts the next screen.
     */
    @Override
    public void connectSuccess(String name) {
        Log.e(tag, "--------connectSuccess------");
        handler.sendEmptyMessage(CONNECTSUCCESS);
    }

    @Override
    public void connectFaild() {
        Log.e(tag, "--------connectFaild------");
        handler.sendEmptyMessage(CONNECTFAILD);

    }

}
