/*
 * Helps the phone find device hotspots during network setup and also serves as the view for a
 * DrarolinController. start stores the context, the target SSID and password, the aid and the scan
 * code, then attaches this object to a new controller; it must run before scanDrarolinDevice,
 * which reads mContext. scanDrarolinDevice takes the Wi-Fi scan results, drops duplicate SSIDs,
 * keeps only those containing the hotspot keyword, and returns them sorted as WifiBean objects.
 * The nested WifiBroadcastReceiver logs Wi-Fi state changes, and on each network state change it
 * posts a WifiChangeEvent with the unquoted SSID on the default EventBus.
 */
package com.drarolin.net.library.phone.inter;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.animation.Animation;

import com.drarolin.net.library.device.controller.DrarolinController;
import com.drarolin.net.library.device.view.DrarolinView;
import com.drarolin.net.library.phone.bean.BaseAppEntity;
import com.drarolin.net.library.phone.okhttp.Logger;
import com.drarolin.net.library.phone.view.AppQueryAidBindRquView;
import com.drarolin.net.library.phone.wifi.WifiBean;
import com.drarolin.net.library.phone.wifi.WifiSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

public class APConfigNetUtils implements DrarolinView, AppQueryAidBindRquView {

    private String mDeviceNickName;
    private static final String DEVICE_NICK_NAME = "device_nick_name";
    private static final int FIRST_REQUEST = 0x01;
    /**
     * Public so receivers elsewhere can match the same action strings.
     */
    public static final String ACTION_ADD_AID_REQ_SUCCESS_BIND_BEFORE = "action_add_aid_req_success_bind_before";
    public static final String ACTION_ADD_AID_REQ_SUCCESS = "action_add_aid_req_success";

    /* 配网部分 */
    private static final String WIFI_HOTSPOT_SSID = "smarthome";
    private static final String WIFI_HOTSPOT_PASS = "12345678";
    // Wifi密码类型
    public static final int WIFICIPHER_NOPASS = 0;
    /**
     * Cipher type codes: 0 means no password, 1 WEP, 2 WPA.
     */
    public static final int WIFICIPHER_WEP = 1;
    public static final int WIFICIPHER_WPA = 2;

    /**
     * One list instance is cleared and refilled on every scan, so a list returned earlier changes
     * when scanDrarolinDevice runs again.
     */
    private List<WifiBean> realWifiList = new ArrayList<>();
    private Timer mTimer;
    private int count = 0;
    private Context mContext;
    private DrarolinController<DrarolinView> mAppQueryAidBindRquViewController;
    private String mAppUid;
    private String mAppEnvid;
    private String mToken;
    private Timer mQueryTime;
    private Timer mScanTimer;

    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Location permissions; Android requires location access before it returns Wi-Fi scan results.
     */
    private static final String[] NEEDED_PERMISSIONS = new String []{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private boolean mHasPermission;
    private int configScanCount = 0;
    private Animation animation;

    private String select_ssid;
    private WifiManager wifiManager;
    private WifiBroadcastReceiver wifiReceiver;
    private ListenerThread listenerThread;
    private int requestCount = 0;
    private boolean first_found = true;
    private String mSsid;
    private String mPassword;
    private String mAid;
    private String mScanCode;
    private boolean status = false;
    boolean first_receive_100086 = true;

    /**
     * Call first: each call replaces the controller and overwrites the stored setup values with
     * the arguments given.
     */
    public void start(Context context, String ssid, String password, String aid, String scanCode) {
        mContext = context;

        // The controller is created fresh per start call, with this object as its view, so its
        // results arrive through the callbacks below.
        mAppQueryAidBindRquViewController = new DrarolinController<>();
        mAppQueryAidBindRquViewController.attachView(this);

        GeneralPreferences.get(mContext).getAppUid();
        GeneralPreferences.get(mContext).getAppEnvid();
        GeneralPreferences.get(mContext).getPhoneNumber();
        GeneralPreferences.get(mContext).getAppToken();

        mSsid = ssid;
        mPassword = password;
        mAid = aid;
        mScanCode = scanCode;

        Logger.ee("QueryDeviceApListActivity onCreate mScanCode:" + mScanCode + " mAid:" + mAid);
    }

    /**
     * Every controller callback here is empty, so loading, success and error notifications have no
     * effect.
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
    public void onRequestError(String errorMsg, String methodName) {

    }

    @Override
    public void onAppQueryAidBindReqSuccess(BaseAppEntity entity) {

    }

    /**
     * Needs start to have set mContext. Example: scan names "smarthome_01", "smarthome_01" and
     * "Office" reduce to one "smarthome_01" after de-duplication; "Office" fails the
     * case-sensitive contains check, so one bean is returned.
     */
    public List<WifiBean> scanDrarolinDevice() {
        List<ScanResult> tempList = WifiSupport.getWifiScanResult(mContext);
        // 删除相同SSID的结果
        List<ScanResult> scanList = WifiSupport.noSameName(tempList);
        Logger.ii("scanDrarolinDevice " + scanList.toString());
        // Clearing first keeps results from an earlier scan out of this one.
        realWifiList.clear();
        for (ScanResult sResult : scanList) {
            // 只保留设备热点的SSID
            if (sResult.SSID != null && sResult.SSID.contains(WIFI_HOTSPOT_SSID)) {
                Log.d("drarolin", "this is drarolin wifi and connect this host " + sResult.SSID);
                WifiBean mWifiModel = new WifiBean();
                mWifiModel.setWifiName(sResult.SSID);
                // Every match starts with the not-connected state text, whatever the phone is
                // actually joined to.
                mWifiModel.setState("未连接");
                mWifiModel.setCapabilities(sResult.capabilities);
                // Level and frequency are stored as strings, the level after mapping through
                // WifiSupport.getLevel.
                mWifiModel.setLevel(WifiSupport.getLevel(sResult.level)+"");
                mWifiModel.setFrequency(sResult.frequency+ "");
                realWifiList.add(mWifiModel);
                // Sorting after each add gives the same final order as one sort at the end, the
                // order defined by WifiBean's comparison.
                Collections.sort(realWifiList);
            }
        }
        return realWifiList;
    }


    /**
     * 配网部分
     */
    // WIFI接收广播
    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Three actions are handled: Wi-Fi state change, network state change, and new scan
            // results.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra defaults to 0, which equals WIFI_STATE_DISABLING, so it is
                // logged as disabling.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        Logger.ee("正在关闭");
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        Logger.ee("已经关闭");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Logger.ee("正在打开");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Logger.ee("已经打开");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Logger.ee("未知状态");
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent
                    .getAction())) {
                Logger.ee("QueryDeviceApListActivity WifiBroadcastReceiver receive");
                // The SSID comes from the broadcast's WifiInfo extra first and from the manager's
                // current connection only if that extra or its SSID is null.
                WifiInfo wifiInfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                String changeWifi = "";
                if (wifiInfo != null && wifiInfo.getSSID() != null) {
                    // Android quotes UTF-8 SSIDs, so "\"home\"" becomes "home" before the event is
                    // built.
                    changeWifi = wifiInfo.getSSID().replaceAll("\"", "");
                } else {
                    // When wifiManager is null, changeWifi stays empty and the event below is
                    // still posted with an empty name.
                    if (wifiManager != null) {
                        WifiInfo winfo = wifiManager.getConnectionInfo();
                        if (winfo != null) {
                            changeWifi = winfo.getSSID().replaceAll("\"", "");
                            Logger.ee("QueryDeviceApListActivity WifiBroadcastReceiver changeWifi" + changeWifi);
                        }
                        // In the fallback path, an empty SSID stops the broadcast here and no
                        // event is posted.
                        if (changeWifi.isEmpty() || "".equals(changeWifi)) {
                            return;
                        }
                    }
                }
                // Subscribers on the default EventBus receive the new SSID.
                EventBus.getDefault().post(new WifiChangeEvent(changeWifi));
                Logger.ee("QueryDeviceApListActivity WifiBroadcastReceiver WifiChangeEvent: " + changeWifi);
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                // New scan results are only logged; the list is refreshed only when
                // scanDrarolinDevice is called.
                Logger.ee("网络列表变化了");
            }
        }
    }

}
