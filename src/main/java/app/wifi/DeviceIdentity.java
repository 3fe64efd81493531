/*
 * Builds a device identifier of the form IMEI-MAC and persists it in the SDK's preferences under
 * device_uuid, reusing a stored value when it has that form. getDeviceUuid drives the work: it
 * reads the IMEI from TelephonyManager, then reads the MAC from WifiManager or, on API 23 and up,
 * from the wlan0 network interface. If no MAC is found, it calls fetchMacAddress and waits on
 * macListener. The static fields are shared by all callers; only macListener's monitor and the
 * class lock held by fetchMacAddress guard them.
 */
package app.wifi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.authorize.WifiPacketHelper;

import com.jd.smartcloudmobilesdk.init.JDSmartSDK;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 表示Android设备的身份, 提供获取设备序列码等辅助方法
 */
public class DeviceIdentity {
    public static String cachedSerial;
    public static String cachedRelease;
    public static String cachedBrand;
    public static String cachedModel;
    public static String cachedInfo;
    public static String macCache;//设备MAC地址
    public static int defaultIndex = -1;
    public static String deviceUuid;//设备序列码
    public static boolean macReady;
    public static final MacListener macListener = new WifiMacCallback();

    /**
     * 获取设备序列码
     */
    public static String getDeviceUuid() {
        // The static cache is filled only from the stored preference, never from a freshly built
        // value, so a newly stored id is picked up here on the next call.
        if (TextUtils.isEmpty(deviceUuid)) {
            String storedUuid = WifiPacketHelper.getPreference(
                    JDSmartSDK.getInstance().getContext(), null, "device_uuid", null);
            // A stored value is used only if isUuidFormatted accepts it, e.g. "35123-AABBCC"; a
            // bare "AABBCC" is ignored and the id is rebuilt.
            if (DeviceIdentity.isUuidFormatted(storedUuid)) {
                deviceUuid = storedUuid;
            }
        }

        String uuid = deviceUuid;
        if (TextUtils.isEmpty(uuid)) {
            // 获取IMEI
            String imei = "";
            try {
                TelephonyManager telephonyManager = (TelephonyManager) JDSmartSDK.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // getDeviceId throws SecurityException without phone-state permission; the
                    // catch leaves imei empty.
                    imei = telephonyManager.getDeviceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == imei) {
                imei = "";
            }
            //去除'-'
            if (!TextUtils.isEmpty(imei)) {
                imei = imei.trim().replaceAll("-", "");
            }

            // 获取MAC地址
            String wifiMac = "";
            try {
                WifiManager mWifiManager = (WifiManager) JDSmartSDK.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (null != mWifiManager) {
                    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                    // On API 23 and up the MAC comes from the wlan0 interface; older releases take
                    // it from WifiInfo.
                    if (Build.VERSION.SDK_INT >= 23) {
                        //6.0以上通过网络接口获取mac
                        wifiMac = getWlanMacAddress();
                    } else {
                        wifiMac = wifiInfo.getMacAddress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (null == wifiMac) {
                wifiMac = "";
            }
            // Publishes whatever was read into the shared macCache before the fallback below may
            // replace it.
            macCache = wifiMac;
            wifiMac = macCache;
            if (TextUtils.isEmpty(wifiMac)) {
                // Fallback when no MAC was read. fetchMacAddress may answer at once or start a
                // MacAddressFetcher thread. This thread then waits on macListener's monitor unless
                // macReady is already true. wait() has no timeout, so the caller blocks until
                // macListener is notified.
                fetchMacAddress(macListener);
                synchronized (macListener) {
                    try {
                        if (!macReady)
                            macListener.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The result is read back from macCache rather than returned, and is treated as
                // empty if null.
                wifiMac = macCache;
                if (null == wifiMac) {
                    wifiMac = "";
                }
            }

            if (!TextUtils.isEmpty(wifiMac)) {
                // Strips '-', '.' and ':', so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; the IMEI
                // dashes are removed as well, leaving the separator below as the only dash.
                wifiMac = wifiMac.trim().replaceAll("-|\\.|:", "");
            }

            // IMEI "35-12" and MAC "AA:BB" give "3512-AABB"; with no IMEI the id is just "AABB",
            // which contains no dash.
            StringBuilder deviceId = new StringBuilder();
            if (!TextUtils.isEmpty(imei)) {
                deviceId.append(imei);
                deviceId.append("-");
            }
            if (!TextUtils.isEmpty(wifiMac)) {
                deviceId.append(wifiMac);
            }
            uuid = deviceId.toString();
            // Only ids with a non-empty part after the dash are persisted. An id built without an
            // IMEI ("AABB") or without a MAC ("3512-") is not stored and is rebuilt on every call.
            if (DeviceIdentity.isUuidFormatted(uuid))
                WifiPacketHelper.putPreference(JDSmartSDK.getInstance().getContext(), null, "device_uuid", uuid);
        }

        return uuid;
    }

    /**
     * 获取应用程序的PackageInfo
     *
     * @param flag PackageManager.GET_XXX常量
     * @return 当前应用的PackageInfo, 获取失败时为null
     */
    public static PackageInfo getPackageInfo2(int flag) {
        // Looks up this app's own package with the caller's flags; a missing SDK context also
        // yields null.
        PackageInfo packageInfo = null;
        PackageManager packageManager;
        try {
            Context context = JDSmartSDK.getInstance().getContext();
            if (null != context) {
                packageManager = context.getPackageManager();
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 获取wifi的mac地址
     *
     * @return mac地址
     */
    public static String getWlanMacAddress() throws SocketException {
        String macAddress = null;

        // 把当前机器上的访问网络接口的存入Enumeration集合
        Enumeration<NetworkInterface> interfaces = NetworkInterface
                .getNetworkInterfaces();
        // Every interface with a hardware address is formatted, but only a wlan0 with a non-empty
        // address is kept; the result is null when there is none.
        while (interfaces.hasMoreElements()) {
            NetworkInterface networkInterface = interfaces
                    .nextElement();
            byte[] bytes = networkInterface.getHardwareAddress();
            if (bytes == null || bytes.length == 0)continue;
            StringBuilder buf = new StringBuilder();
            for (byte aByte:bytes) {
                // %02X on a Byte prints its unsigned value, so -1 becomes "FF". Each byte adds two
                // hex digits and a colon: {0x0A, -1} gives "0A:FF:" before the trailing colon is
                // removed.
                buf.append(String.format("%02X:", aByte));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            String address = buf.toString();
            // 只取 wlan0 接口的地址
            if (networkInterface.getName().equals("wlan0")) {
                macAddress = address;
                if (!TextUtils.isEmpty(macAddress))
                    break;
            }
        }
        return macAddress;
    }

    /**
     * 抓取mac地址, 无法立即获取时在后台线程中获取
     *
     * @param onResult 回调
     */
    public static synchronized void fetchMacAddress(MacListener onResult) {
        // The class lock makes concurrent callers pass through this quick check one at a time; the
        // fetcher thread runs outside it.
        String address;
        try {
            WifiManager wifiManager = (WifiManager) JDSmartSDK.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                // onResult is cast to WifiMacCallback on every path, so it must be that type or
                // null.
                if (onResult != null)
                    ((WifiMacCallback) onResult).onMacAddress(null);
                return;
            }
            address = wifiManager.getConnectionInfo().getMacAddress();
            // An address available at once is delivered synchronously on the calling thread. If
            // onResult is null, the fetcher thread is still started and its result is dropped.
            if (onResult != null && address != null)
                ((WifiMacCallback) onResult).onMacAddress(address);
            else {
                // A fresh private lock that no other code holds, so the fetcher's waits on it act
                // as timed sleeps.
                final Object o = new Object();
                Thread thread = new MacAddressFetcher(wifiManager, o, onResult);
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onResult != null)
                ((WifiMacCallback) onResult).onMacAddress(null);
        }
    }

    /**
     * Splits on '-' and requires a non-empty second part. "a-b" and "-b" pass. "a-" fails because
     * split drops trailing empty strings. null and "" fail.
     */
    public static boolean isUuidFormatted(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            String[] types = uuid.split("-");
            return types.length > 1 && !TextUtils.isEmpty(types[1]);
        }
        return false;
    }

    // MAC地址回调的标记接口
    interface MacListener {
    }
}
