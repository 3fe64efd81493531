/*
 * Lets the user pick a Wi‑Fi network and type its password, then hands both to
 * ConfigureWifiQRActivity; a scanned QR code instead goes to the SDK share request, whose success
 * opens ConfigureWifiWaitActivity with the returned aid. Setup runs in order: a location
 * permission check, then openGPSSEtting, which on API 23 and up waits for GPS, then initData to
 * show the current SSID and register the network receiver, and a WifiConnector scan whose
 * scanSuccess fills the picker list. Permission refusals come back through
 * onRequestPermissionsResult or through the isGetResult flag read in onResume. onDestroy releases
 * the SDK, the connector, pending handler runnables and the receiver.
 */
package at.smarthome.yuncatseye.ui.configure;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.inter.WifiConnectState;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.utils.scanwifi.WifiConnector;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.zxing.android.CaptureActivity;
import at.smarthome.yuncatseye.R;
import at.smarthome.airbox.adapter.WifiScanResultAdpter;
import at.smarthome.yuncatseye.utils.YunCatsEyeOutInterfaceUtils;

import com.drarolin.net.library.device.view.DrarolinView;
import com.drarolin.net.library.phone.bean.AppReceiveShareEntity;
import com.drarolin.net.library.phone.bean.AppReceiveShareNumEntity;
import com.drarolin.net.library.phone.inter.GeneralInterfaceEntity;
import com.drarolin.net.library.phone.view.AppReceiveShareReqView;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机连接wifi界面
 */
public class ConfigureCatsEyeWifiActivity extends ATActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, WifiConnectState, DrarolinView, AppReceiveShareReqView {
    private Button bt_next;
    private View relaWifi;
    private TextView tvWifiName;
    private EditText etPassword;
    private View ivLock;
    private WifiScanResultAdpter adapter;
    private MyTitleBar titleBar;
    private WifiConnector wifiAdmin;
    /**
     * onItemClick reads positions from this list, and scanSuccess fills it with the same items, in
     * the same order, that it gives the adapter.
     */
    private List<ScanResult> listResult = new ArrayList<>();
    private ListView listView;
    private String currentWifiName;
    private String wifiPass;
    /**
     * Created and registered at most once, in initData; a non-null value is what lets onDestroy
     * know it must unregister.
     */
    private NetworkConnectChangedReceiver receiver;
    private Dialog choiseWifiDialog;
    /**
     * Set 500 ms after the user is sent to the app's permission settings; onResume reads it once
     * and clears it to recheck location permission.
     */
    private boolean isGetResult;
    private ScanResult choiseScanResult;
    /**
     * Taken when the activity instance is constructed; it is attached in every onResume and
     * destroyed in onDestroy.
     */
    private GeneralInterfaceEntity initGeneralSDK = YunCatsEyeOutInterfaceUtils.getInitGeneralSDK();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_catseye_wifi);
        bt_next = (Button) findViewById(R.id.wificonfig_btn_next);
        bt_next.setOnClickListener(this);
        relaWifi = findViewById(R.id.rl_wifi);
        tvWifiName = (TextView) findViewById(R.id.tv_wifi);
        relaWifi.setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.tv_password);
        ivLock = findViewById(R.id.iv_lock);
        // The password shows as plain text only while the lock icon is held down, and releasing
        // masks it again; returning true for the down event is what keeps the up event coming to
        // this listener.
        ivLock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean touchEvent = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //点击按键
                        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        touchEvent = true;
                        break;
                    case MotionEvent.ACTION_UP:  //放开按键
                        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        touchEvent = true;
                        break;
                }
                return touchEvent;
            }
        });
        titleBar = findViewById(R.id.titlebar);
        titleBar.setRightButtonImage(R.drawable.qr_code);
        titleBar.getibRightImg().setContentDescription(getString(R.string.scan));
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // Request code 200 is matched in onActivityResult, where the scanned text is read
                // from the "codedContent" extra.
                startActivityForResult(new Intent(ConfigureCatsEyeWifiActivity.this, CaptureActivity.class).putExtra("type", "maoyan"), 200);
            }
        });

        wifiAdmin = new WifiConnector(this);
        wifiAdmin.setWifiConnectState(this);
        // Setup continues here only when the check returns true; otherwise initData and the scan
        // run from onRequestPermissionsResult once request code 100 reports every permission
        // granted.
        if (PermissionUtils.checkLocationPermission(this)) {
            openGPSSEtting();
        }
        // Built in every case, so the Wi‑Fi row always has a dialog to open; the list stays empty
        // until a scan succeeds.
        initChoiseWifiDialog();
    }

    /**
     * On API 23 and up, scanning waits for the GPS provider. If it is off, a dialog that cannot be
     * cancelled sends the user to location settings with request code 13, and onActivityResult
     * calls this method again, so the dialog returns until GPS is on. Below 23, or with GPS
     * already on, it shows the current SSID and starts a scan.
     */
    private void openGPSSEtting() {
        if (Build.VERSION.SDK_INT >= 23) {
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
                        })
                        .setCancelable(false)
                        .show();
            } else {
                initData();
                wifiAdmin.justScan();
            }
        } else {
            initData();
            wifiAdmin.justScan();
        }
    }

    /**
     * Only the GPS provider counts; network-based location being on still makes this return false.
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reattached on every resume; the destroy call in onDestroy is its counterpart.
        initGeneralSDK.attach(this);
        // Runs once after a return from the app's permission settings: if location permission is
        // still missing, the activity closes, because the scan cannot run.
        if (isGetResult) {
            isGetResult = false;
            boolean isGrantPermission = PermissionUtils.justcheckLocationPermission(this);
            if (isGrantPermission) {
                openGPSSEtting();
            } else {
                showToast(R.string.need_must_permission_tip);
                finish();
            }
        }
    }

    /**
     * Unpacks an IPv4 address stored lowest byte first; for example 0x0101A8C0 gives 192.168.1.1.
     * The final mask drops the sign bits that >> copies in when the int is negative.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * The picker dialog is built once and reused. Its refresh link only starts a new scan; the new
     * results reach the list through scanSuccess.
     */
    private void initChoiseWifiDialog() {
        choiseWifiDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.choise_yuncatseye_wifi_dialog_layout, null);
        listView = view.findViewById(R.id.listview);
        TextView tvRefresh = view.findViewById(R.id.tv_refresh);
        tvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wifiAdmin != null) {
                    wifiAdmin.justScan();
                }
            }
        });
        listView.setOnItemClickListener(this);
        // The adapter starts with listResult, which is still empty; scanSuccess later hands it
        // each new result list.
        adapter = new WifiScanResultAdpter(listResult, this);
        listView.setAdapter(adapter);
        choiseWifiDialog.setContentView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return from location settings reruns the GPS check whatever the result code is,
        // because the check reads the provider state directly.
        if (requestCode == 13) {
            openGPSSEtting();
        } else if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String link = data.getStringExtra("codedContent");

                Logger.e("data==>" + link);
                showLoadingDialog(R.string.please_wait);
                // The scanned link goes to the SDK share request; the loading dialog is closed in
                // the success and error callbacks.
                initGeneralSDK.joinCatDeviceSharePublicByQrCode(link, this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_wifi) {
            if (choiseWifiDialog != null) {
                choiseWifiDialog.show();
            }
        } else if (id == R.id.wificonfig_btn_next) {
            startConfig();
        }
    }

    /**
     * Only the shown network name is required, and an empty password is passed on as "" so open
     * networks work. The name can come from the connected SSID, from a list pick, or from the
     * receiver.
     */
    private void startConfig() {
        wifiPass = etPassword.getText().toString();
        if (TextUtils.isEmpty(wifiPass)) {
            wifiPass = "";
        }
        if (TextUtils.isEmpty(tvWifiName.getText().toString())) {
            showToast(getString(R.string.should_choise_wifi));
        } else {
            String wifiName = tvWifiName.getText().toString();
            Intent i = new Intent(ConfigureCatsEyeWifiActivity.this, ConfigureWifiQRActivity.class);
            i.putExtra("wifiName", wifiName);
            i.putExtra("wifiPassword", wifiPass);
            startActivity(i);
        }
    }

    /**
     * Shows the connected SSID, or clears the field if there is none. The null check keeps the
     * receiver from being registered twice when this runs again after a GPS or permission return.
     */
    private void initData() {
        String wifiName = getWifiName();
        if (!TextUtils.isEmpty(wifiName)) {
            tvWifiName.setText(wifiName);
        } else {
            tvWifiName.setText("");
        }
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            receiver = new NetworkConnectChangedReceiver();
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Returns "" when Wi‑Fi is off or not connected, and when Wi‑Fi is off it also turns Wi‑Fi on.
     * Surrounding quotes are removed from the SSID, so "\"Home\"" becomes Home.
     */
    private String getWifiName() {
        String wifiName = "";
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        assert connManager != null;
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        //获取WifiManager
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        assert wifiManager != null;
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Either the supplicant state or the Wi‑Fi NetworkInfo can mark the link as connected;
            // mWifi is read only when the first test fails.
            if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED || mWifi.isConnected()) {
                // On API levels above 26 other than 28 the SSID is read from the active network's
                // extra info, not from WifiInfo; mWifi and info may be null here, and a null info
                // leaves the name empty.
                if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT != 28) {
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    assert cm != null;
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    String ssid = info != null ? info.getExtraInfo() : null;
                    if (!TextUtils.isEmpty(ssid)) {
                        wifiName = ssid.replace("\"", "");
                    }
                } else {
                    if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                        wifiName = wifiInfo.getSSID().replace("\"", "");
                    }
                }
            }
        } else {
            wifiManager.setWifiEnabled(true);
        }
        return wifiName;
    }

    /**
     * Of the WifiConnector callbacks, only scanSuccess does any work here; the scan-start,
     * scan-failure and connection callbacks are left empty.
     */
    @Override
    public void startScan() {

    }

    @Override
    public void scanFaild() {
    }

    @Override
    public void scanSuccess(List<ScanResult> results, boolean fromCallBack) {
        listResult.clear();
        if (results != null) {
            listResult.addAll(results);
        }
        adapter.setList(results);
    }

    @Override
    public void startConnect() {

    }

    @Override
    public void connectSuccess(String ssid) {

    }

    @Override
    public void connectFaild() {

    }

    @Override
    public void onAppReceiveShareReqSuccess(AppReceiveShareEntity appReceiveShareEntity) {
        dismissDialogId(R.string.success);
        if (appReceiveShareEntity != null) {
            Log.e("lx", "ReqSuccess" + appReceiveShareEntity.toString());
            String mAid = appReceiveShareEntity.getContent().getAid();
            startActivity(new Intent(ConfigureCatsEyeWifiActivity.this, ConfigureWifiWaitActivity.class).putExtra("aid", mAid));
        }
    }

    @Override
    public void onAppReceiveShareNumReqSuccess(AppReceiveShareNumEntity appReceiveShareNumEntity) {
        dismissDialogId(R.string.success);
        Log.e("lx", "numReqSuccess" + appReceiveShareNumEntity.toString());
    }

    /**
     * Clears the shown name when Wi‑Fi is switched off. One second after a CONNECTED network
     * state, it reads the SSID again, split by API level the same way getWifiName is, shows it and
     * rescans. The delayed runnable goes through the activity's handler, whose pending messages
     * onDestroy removes.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // The default 0 is WIFI_STATE_DISABLING, not DISABLED, so an intent without the
                // extra clears nothing.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Logger.i("wifiState==>" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        tvWifiName.setText("");
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
                    // The SSID is read one second later from the system services, not from this
                    // broadcast's NetworkInfo.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike getWifiName, this path also requires the active network to be
                            // connected, and it leaves the shown name unchanged when no SSID is
                            // found.
                            if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT != 28) {
                                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                                assert cm != null;
                                NetworkInfo info = cm.getActiveNetworkInfo();
                                if (info != null && info.isConnected()) {
                                    String ssid = info.getExtraInfo();
                                    if (!TextUtils.isEmpty(ssid)) {
                                        String wifiName = ssid.replace("\"", "");
                                        tvWifiName.setText(wifiName);
                                        if (wifiAdmin != null) {
                                            wifiAdmin.justScan();
                                        }
                                    }
                                }
                            } else {
                                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                                if (wifiManager != null) {
                                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                    if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                                        String wifiName = wifiInfo.getSSID().replace("\"", "");
                                        tvWifiName.setText(wifiName);
                                        if (wifiAdmin != null) {
                                            wifiAdmin.justScan();
                                        }
                                    }
                                }
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
         // position indexes listResult, which is in the adapter's order. A pick replaces whatever
         // SSID was shown before, including the connected network's name.
         currentWifiName = listResult.get(position).SSID;
         choiseScanResult = listResult.get(position);
        tvWifiName.setText(currentWifiName);
        choiseWifiDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        initGeneralSDK.destroy();
        wifiAdmin.onRlease();
        handler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            boolean isTip = true;
            int successSize = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    isTip = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                } else {
                    successSize++;
                }
            }
            if (grantResults.length > 0 && successSize == grantResults.length) {
                initData();
                if (wifiAdmin != null) {
                    wifiAdmin.justScan();
                }
            } else {
                if (grantResults.length > 0) {
                    askForMustPermission(this, isTip);
                }
            }
        }
    }

    /**
     * The dialog cannot be cancelled. Confirming either asks again (isTip true) or opens the app's
     * permission settings and sets isGetResult after 500 ms, so onResume rechecks on return;
     * cancelling closes the activity.
     */
    private void askForMustPermission(Context context, final boolean isTip) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(context.getString(R.string.need_location_permission))
                .setPositiveButton(context.getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isTip) {
                            PermissionUtils.checkLocationPermission(ConfigureCatsEyeWifiActivity.this);
                        } else {
                            PermissionUtils.jumpPermssionSetting(ConfigureCatsEyeWifiActivity.this);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isGetResult = true;
                                }
                            }, 500);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ConfigureCatsEyeWifiActivity.this.finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * These SDK view callbacks do nothing here; the loading dialog is shown with showLoadingDialog
     * and closed with dismissDialogId in the reply callbacks.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onRequestSuccess() {

    }

    @Override
    public void onRequestError(String code, String msg) {
        dismissDialogId(R.string.faild);
    }


}
