/*
 * Shows the Wi-Fi network the phone is on and enables the Next button only when an SSID can be
 * read, as one step of the infrared device network setup. Reading starts once a location
 * permission check passes and, on API 23 and above, once the GPS provider is on; a dialog sends
 * the user to location settings until it is. After initData runs, a broadcast receiver and an
 * app-wide message listener keep the shown name and the button state current as Wi-Fi changes.
 * Next swaps this fragment for step 4 in the same container.
 */
package at.smarthome.infrared.ui.netconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infrared.R;

public class InfraredConfigStepFragment2 extends Fragment implements View.OnClickListener, MessageListener {
    private View relaWifi;
    private TextView tvWifiName;
    private NetworkConnectChangedReceiver receiver;
    private Button bt_next;
    /**
     * Bound to the main looper so the delayed SSID re-read after a connect event can update views
     * directly; its callbacks are cleared in onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isGetResult;
    private ImageView ivGuideAnim;

    public static InfraredConfigStepFragment2 getInstance() {
        InfraredConfigStepFragment2 fragment = new InfraredConfigStepFragment2();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infrared2, null);
        relaWifi = view.findViewById(R.id.rl_wifi);
        tvWifiName = view.findViewById(R.id.tv_wifi);
        relaWifi.setOnClickListener(this);
        bt_next = view.findViewById(R.id.wificonfig_btn_next);
        bt_next.setOnClickListener(this);
        ivGuideAnim = view.findViewById(R.id.iv_indicator);
        // initData is reached only through this call chain, so if
        // PermissionUtils.checkLocationPermission returns false the name stays blank and no
        // receiver is registered.
        if (PermissionUtils.checkLocationPermission(getActivity())) {
            openGPSSEtting();
        }
        // Paired with removeMessageListener in onDestroyView, so handleMessage can only refresh
        // the views while this fragment's view exists.
        BaseApplication.addMessageListener(this);
        return view;
    }
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    private void openGPSSEtting() {
        // Below API 23 the GPS check is skipped and data loads at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkGpsIsOpen()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.open_gps)).setMessage(getResources().getString(R.string.gpe_hint)).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Request code 13 is the one onActivityResult watches. Returning from
                        // settings re-runs this method, so the non-cancelable dialog reappears
                        // until the GPS provider is enabled.
                        startActivityForResult(intent, 13);
                    }
                }).setCancelable(false);
                builder.show();
            } else {
                initData();
            }
        } else {
            initData();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 13) {
            //启用android的定位服务
            openGPSSEtting();
        }
    }

    /**
     * A null result and an empty result both disable Next, because TextUtils.isEmpty treats them
     * alike.
     */
    private void initData() {
        String wifiName = getWifiName();
        if (!TextUtils.isEmpty(wifiName)) {
            tvWifiName.setText(wifiName);
            bt_next.setEnabled(true);
        } else {
            tvWifiName.setText("");
            bt_next.setEnabled(false);
        }
        // The null guard keeps repeated calls, from the GPS loop or from handleMessage, from
        // registering a second receiver. The single registration is undone in onDestroy.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            receiver = new InfraredConfigStepFragment2.NetworkConnectChangedReceiver();
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed here rather than in onDestroy, so a message arriving after the view is torn down
        // cannot reach tvWifiName.
        BaseApplication.removeMessageListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed SSID refresh before the receiver is unregistered.
        handler.removeCallbacksAndMessages(null);
        if (receiver != null)
            getActivity().unregisterReceiver(receiver);
    }

    /**
     * Returns null when Wi-Fi is not connected. When it is connected, it returns the SSID without
     * quotes, or "" if no SSID could be read.
     */
    private String getWifiName() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        assert mConnectivityManager != null;
        NetworkInfo mWifi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        String wifiName = null;
        WifiManager wifimanage = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assert wifimanage != null;
        final WifiInfo wifiInfo = wifimanage.getConnectionInfo();
        // Either the supplicant state or the connectivity manager's Wi-Fi info counting as
        // connected is enough to try reading a name.
        if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED || mWifi.isConnected()) {
            wifiName = "";
            // API 27 and API 29 upward read the name from the active network's extra info. API 26
            // and below, and exactly API 28, use WifiInfo.getSSID. For example, on API 28 the
            // first test passes but 28 != 28 fails, so the else branch runs.
            if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT != 28) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                assert cm != null;
                NetworkInfo info = cm.getActiveNetworkInfo();
                String ssid = info != null ? info.getExtraInfo() : null;
                if (!TextUtils.isEmpty(ssid)) {
                    // The platform reports SSIDs wrapped in double quotes, so "\"Home\"" becomes
                    // Home for display.
                    wifiName = ssid.replace("\"", "");
                }
            } else {
                if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                    wifiName = wifiInfo.getSSID().replace("\"", "");
                }
            }
        }
        return wifiName;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_wifi) {
            // Request code 1000 is not handled in onActivityResult. The name shown after returning
            // from Wi-Fi settings comes from the receiver's broadcasts.
            startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), 1000);
        } else if (id == R.id.wificonfig_btn_next) {
            // Replaces this step in R.id.container and does not add it to the back stack.
            getFragmentManager().beginTransaction().replace(R.id.container, InfraredConfigStepFragment4.getInstance()).commit();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Any message whose what equals 201959 re-runs initData, which re-reads the SSID and
        // resets the button.
        if (message.what == 201959) {
            initData();
        }
    }

    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // If the extra is missing, the default WIFI_STATE_DISABLING matches neither case
                // below, so nothing changes.
                int wifiState = intent.getIntExtra(
                        WifiManager.EXTRA_WIFI_STATE,
                        WifiManager.WIFI_STATE_DISABLING);
                Logger.i("wifiState==>" + wifiState);
                switch (wifiState) {
                    // Wifi开启状态
                    case WifiManager.WIFI_STATE_ENABLED:
                        // Enabling Wi-Fi alone shows nothing. The name only appears after a
                        // NETWORK_STATE_CHANGED broadcast reports CONNECTED.
                        break;
                    // Wifi 关闭状态
                    case WifiManager.WIFI_STATE_DISABLED:
                        // Turning Wi-Fi off clears the name and blocks Next until a new connection
                        // is seen.
                        tvWifiName.setText("");
                        bt_next.setEnabled(false);
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only CONNECTED acts here. A disconnect that leaves Wi-Fi enabled leaves the last
                // name and button state in place.
                if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
                    // The SSID is re-read 1000 ms after the broadcast instead of immediately, and
                    // on the main thread through handler.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same API split as getWifiName, but an empty SSID here
                            // leaves the current name and button untouched instead of clearing
                            // them.
                            if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT != 28) {
                                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                assert cm != null;
                                NetworkInfo info = cm.getActiveNetworkInfo();
                                if (info != null) {
                                    if (info.isConnected()) {
                                        String ssid = info.getExtraInfo();
                                        if (!TextUtils.isEmpty(ssid)) {
                                            String wifiName = ssid.replace("\"", "");
                                            tvWifiName.setText(wifiName);
                                            bt_next.setEnabled(true);
                                        }
                                    }
                                }

                            } else {
                                WifiManager wifimanage = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                if (wifimanage != null) {
                                    final WifiInfo wifiInfo = wifimanage.getConnectionInfo();
                                    String ssid = wifiInfo.getSSID();
                                    if (!TextUtils.isEmpty(ssid)) {
                                        String wifiName = ssid.replace("\"", "");
                                        tvWifiName.setText(wifiName);
                                        bt_next.setEnabled(true);
                                    }
                                }
                            }
                        }
                    }, 1000);
                }

            }
        }
    }
}
