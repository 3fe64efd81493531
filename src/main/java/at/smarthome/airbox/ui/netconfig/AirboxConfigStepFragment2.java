/*
 * Shows the Wi-Fi network the phone is connected to and, on Next, moves on to the next setup step.
 * onCreateView starts the guide animation and, when location permission is granted, runs
 * openGPSSEtting. On API 23 and above that method keeps asking the user to enable GPS, re-checking
 * through onActivityResult with request code 13, before initData reads the network name. initData
 * also registers one broadcast receiver that clears the name when Wi-Fi is turned off and, one
 * second after a connect, re-reads the name and enables Next. A MessageListener message with what
 * 2000 re-runs initData, and Next opens step 3 for names starting with "@AT_AQMS" and step 4
 * otherwise.
 */
package at.smarthome.airbox.ui.netconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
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

import at.smarthome.airbox.R;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.logger.Logger;

public class AirboxConfigStepFragment2 extends Fragment implements View.OnClickListener, MessageListener {
    private Button bt_next;
    private TextView tvWifiName;
    private View relaWifi;
    private ImageView ivGuideAnim;
    private NetworkConnectChangedReceiver receiver;
    /**
     * Bound to the main looper, so the receiver's delayed runnables touch views on the UI thread;
     * onDestroy removes whatever is still pending.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean isGetResult;

    public static AirboxConfigStepFragment2 getInstance() {
        AirboxConfigStepFragment2 fragment = new AirboxConfigStepFragment2();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airbox2, null);
        relaWifi = view.findViewById(R.id.rl_wifi);
        tvWifiName = view.findViewById(R.id.tv_wifi);
        relaWifi.setOnClickListener(this);
        bt_next = view.findViewById(R.id.wificonfig_btn_next);
        bt_next.setOnClickListener(this);
        ivGuideAnim = view.findViewById(R.id.iv_indicator);
        // The cast requires the image of iv_indicator to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        AnimationDrawable drawable = (AnimationDrawable) ivGuideAnim.getDrawable();
        drawable.start();

        // Without location permission neither the GPS check nor initData runs here, so the name
        // stays blank and no receiver is registered until initData is reached from handleMessage.
        if (PermissionUtils.checkLocationPermission(getActivity())) {
            openGPSSEtting();
        }

        // Registered while the view exists and removed in onDestroyView, so handleMessage only
        // runs between the two.
        BaseApplication.addMessageListener(this);

        return view;
    }

    /**
     * Only the GPS provider is checked; network-based location being on does not count.
     */
    private boolean checkGpsIsOpen() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean isOpen = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return isOpen;
    }

    private void openGPSSEtting() {
        // Below API 23 the name is read at once; from 23 up, GPS must be on first.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkGpsIsOpen()) {
                // The dialog cannot be cancelled and has only a confirm button, so the user can
                // leave it only through the location settings screen; on return, onActivityResult
                // re-enters this method and shows the dialog again while GPS is still off.
                new AlertDialog.Builder(getActivity())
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
            }
        } else {
            initData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 13 is handled; returning from the Wi-Fi settings screen (request 1000) does
        // not re-read the name here, and the receiver's broadcasts update it instead.
        if (requestCode == 13) {
            openGPSSEtting();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A non-empty name is shown but Next is not enabled here, since only the receiver sets it
     * enabled; a null or empty name clears the field and disables Next.
     */
    private void initData() {
        String wifiName = getWifiName();
        if (!TextUtils.isEmpty(wifiName)) {
            tvWifiName.setText(wifiName);
        } else {
            tvWifiName.setText("");
            bt_next.setEnabled(false);
        }

        // The null check makes repeated calls, from the GPS loop or from message 2000, register
        // the receiver only once; onDestroy unregisters it from the same activity.
        if (receiver == null) {
            IntentFilter filter = new IntentFilter();
            // These two strings are the values of WifiManager.NETWORK_STATE_CHANGED_ACTION and
            // WIFI_STATE_CHANGED_ACTION, which onReceive compares against.
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            receiver = new NetworkConnectChangedReceiver();
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Returns null when neither the supplicant state maps to CONNECTED nor the Wi-Fi NetworkInfo
     * reports connected, an empty string when connected but no name is found, and otherwise the
     * name with every double quote removed. Example: getSSID() returning "\"HomeNet\"" yields
     * HomeNet. On API levels above 26 except 28 the name comes from the active network's extra
     * info; on 28 and on 26 or below it comes from WifiInfo.getSSID().
     */
    private String getWifiName() {
        android.net.ConnectivityManager connManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connManager != null;
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        assert wifiManager != null;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String ssId = null;
        // Either signal is enough to treat Wi-Fi as connected.
        if (WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()) == NetworkInfo.DetailedState.CONNECTED || mWifi.isConnected()) {
            ssId = "";
            if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT != 28) {
                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                assert cm != null;
                NetworkInfo info = cm.getActiveNetworkInfo();
                // getActiveNetworkInfo() can return null when no network is active, which leaves
                // the name empty.
                String extraInfo = info != null ? info.getExtraInfo() : null;
                if (!TextUtils.isEmpty(extraInfo)) {
                    ssId = extraInfo.replace("\"", "");
                }
            } else if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                ssId = wifiInfo.getSSID().replace("\"", "");
            }
        }
        return ssId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseApplication.removeMessageListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops delayed name updates posted by the receiver so none of them runs after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_wifi) {
            startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 1000);  //进入手机中的wifi设置界面
        } else if (i == R.id.wificonfig_btn_next) { //下一步
            // An empty name makes Next do nothing. The prefix test picks the step: "@AT_AQMS01"
            // opens AirboxConfigStepFragment3, while "HomeNet" opens AirBoxConfigStepFragment4.
            if (!TextUtils.isEmpty(tvWifiName.getText().toString())) {
                if (tvWifiName.getText().toString().startsWith("@AT_AQMS")) {
                    // replace() is used without addToBackStack, so no back-stack entry returns to
                    // this step.
                    getFragmentManager().beginTransaction().replace(R.id.container, AirboxConfigStepFragment3.getInstance()).commit();
                } else {
                    getFragmentManager().beginTransaction().replace(R.id.container, AirBoxConfigStepFragment4.getInstance()).commit();
                }
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Any other what value is ignored.
        if (message.what == 2000) {
            initData();
        }
    }


    /**
     * Declared as an inner class so it can reach the views and the handler of the enclosing
     * fragment.
     */
    public class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // A missing extra gives 0, which is not WIFI_STATE_DISABLED, so nothing changes.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Logger.i("wifiState==>" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED://关闭
                        // Only Wi-Fi turning off clears the name and disables Next; other states
                        // leave the UI as it is.
                        tvWifiName.setText("");
                        bt_next.setEnabled(false);
                        break;
                    default:
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only a CONNECTED state acts; a disconnect does not clear the name.
                if (NetworkInfo.State.CONNECTED.equals(info.getState())) {
                    // The name is read one second after the broadcast, not from the broadcast
                    // itself; if the fragment is destroyed first, onDestroy removes this runnable.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same API split as getWifiName, but here a null or
                            // disconnected active network, or an empty name, leaves the field and
                            // button untouched; a found name is shown with quotes removed and Next
                            // is enabled.
                            if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT != 28) {
                                ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                                assert cm != null;
                                NetworkInfo info = cm.getActiveNetworkInfo();
                                if (info != null && info.isConnected()) {
                                    String extraInfo = info.getExtraInfo();
                                    if (!TextUtils.isEmpty(extraInfo)) {
                                        String wifiName = extraInfo.replace("\"", "");
                                        tvWifiName.setText(wifiName);
                                        bt_next.setEnabled(true);
                                    }
                                }
                            } else {
                                WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                                if (wifiManager != null) {
                                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                    if (!TextUtils.isEmpty(wifiInfo.getSSID())) {
                                        String wifiName = wifiInfo.getSSID().replace("\"", "");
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
