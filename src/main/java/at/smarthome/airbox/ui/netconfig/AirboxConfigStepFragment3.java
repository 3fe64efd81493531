/*
 * Sends a chosen Wi-Fi network and password to a device, then waits for that device to appear as a
 * friend request before naming it. onCreateView scans for networks when location permission is
 * granted; scanSuccess builds the choice dialog and onItemClick stores the pick. startConfig shows
 * a loading dialog with a 60-second timeout, starts AirboxWifiConfigThread and resends an
 * encrypted config JSON every 500 ms. A success reply arriving through the handler records the
 * device account, stops the sending, connects the phone to the chosen network and starts a
 * one-second server poll. onDataCallback then opens NameAirboxActivity once that account shows up,
 * and onDestroy stops all of it.
 */
package at.smarthome.airbox.ui.netconfig;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.AT_Aes;
import at.smarthome.airbox.R;
import at.smarthome.airbox.adapter.WifiScanResultAdpter;
import at.smarthome.airbox.utils.JsonCommand;
import at.smarthome.airbox.utils.net.AirboxWifiConfigThread;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.inter.OnDismissListener;
import at.smarthome.base.inter.WifiConnectState;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.LoadingDialogUtil;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.utils.scanwifi.WifiConnector;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirboxConfigStepFragment3 extends ATFragment implements View.OnClickListener, AdapterView.OnItemClickListener, WifiConnectState, MessageListener {
    private Button bt_next;
    private WifiConnector wifiAdmin;
    private View relaWifi;
    private View ivLock;
    private TextView tvWifiName;
    private EditText etPassword;
    private Dialog choiseWifiDialog;
    private WifiScanResultAdpter adapter;//wifi列表适配器
    private ListView listView;
    private String currentWifiName;
    /**
     * Null until a list item is picked; startConfig refuses to run while it is null.
     */
    private ScanResult choiseScanResult;
    /**
     * Captured by startConfig and reused by the handler to connect the phone to the same network
     * after the device replies.
     */
    private String wifiPass;
    private List<ScanResult> listResult;
    /**
     * Created once with the fragment; close() shuts it down and nothing creates a new one.
     */
    private ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    private Context context;
    private LoadingDialogUtil loadingDialog;
    private static final int MSG_TYPE_CONFIG = 1000;
    private AirboxWifiConfigThread airboxWifiConfigThread;
    /**
     * Makes close() act once per configuration round; startConfig sets it back to false.
     */
    private boolean isClosed;
    /**
     * Stays null until a success reply arrives, so onDataCallback cannot match any account before
     * then.
     */
    private String toUsername;
    /**
     * Created lazily on the first success reply, so further success replies do not start a second
     * poller.
     */
    private ScheduledExecutorService scheduledExecutorService2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_CONFIG:
                    // The config thread is constructed with this handler and MSG_TYPE_CONFIG, and
                    // obj is cast to String here.
                    String result = (String) msg.obj;
                    Logger.e(result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Missing keys stay "", so only a reply carrying both result success and
                        // msg_type wifi_config goes on; e.g.
                        // {"msg_type":"wifi_config","result":"success","from_account":"dev1"} sets
                        // toUsername to dev1. Malformed JSON is only printed.
                        String msg_type = "";
                        String from_account = "";
                        if (jsonObject.has("msg_type")) {
                            msg_type = jsonObject.getString("msg_type");
                        }
                        String result2 = "";
                        if (jsonObject.has("result")) {
                            result2 = jsonObject.getString("result");
                        }
                        if (jsonObject.has("from_account")) {
                            from_account = jsonObject.getString("from_account");
                        }

                        if ("success".equals(result2) && "wifi_config".equals(msg_type)) {
                            changeDialogText(getString(R.string.airbox_config_connecting));
                            toUsername = from_account;
                            // Stops the repeated config sends and the config thread before the
                            // phone switches networks.
                            close();
                            wifiAdmin.connectToWifi(choiseScanResult, wifiPass);
                            if (scheduledExecutorService2 == null) {
                                scheduledExecutorService2 = Executors.newScheduledThreadPool(1);
                                SendRunnable1 sendRunnable = new SendRunnable1();
                                // The first poll comes after one second, then one every second
                                // until onDestroy.
                                scheduledExecutorService2.scheduleAtFixedRate(sendRunnable, 1000, 1000, TimeUnit.MILLISECONDS);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case TIMEOUT:
                    // Fires 60 s after the loading dialog was shown; dismissDialog does nothing if
                    // the dialog is already gone, e.g. after jump.
                    dismissDialog(getString(R.string.time_out));
                    break;
            }
        }
    };
    private final int TIMEOUT = 3123;

    public static AirboxConfigStepFragment3 getInstance() {
        AirboxConfigStepFragment3 fragment = new AirboxConfigStepFragment3();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_airbox3, null);
        bt_next = view.findViewById(R.id.wificonfig_btn_next);
        bt_next.setOnClickListener(this);

        relaWifi = view.findViewById(R.id.rl_wifi);
        tvWifiName = view.findViewById(R.id.tv_wifi);
        relaWifi.setOnClickListener(this);

        etPassword = view.findViewById(R.id.tv_password);
        ivLock = view.findViewById(R.id.iv_lock);
        // Shows the password in plain text while the lock icon is pressed and masks it again on
        // release; other actions return false and leave the current transformation as it is.
        ivLock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isOk = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                    default:
                        isOk = false;
                        break;
                }
                return isOk;
            }
        });

        // Kept for LoadingDialogUtil, which is built in showLoadingDialog.
        context = getActivity();
        wifiAdmin = new WifiConnector(getActivity());
        wifiAdmin.setWifiConnectState(this);
        // Without permission no scan runs, so choiseWifiDialog stays null until message 2000
        // triggers a scan in handleMessage.
        if (PermissionUtils.checkLocationPermission(getActivity())) {
            wifiAdmin.justScan();
        }

        BaseApplication.addMessageListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BaseApplication.removeMessageListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the dialog on every scan while reusing one adapter; listResult is kept so
     * onItemClick indexes the same list the adapter was given.
     */
    private void initChoiseWifiDialog(List<ScanResult> listResult) {
        this.listResult = listResult;
        choiseWifiDialog = new Dialog(getActivity(), R.style.wifiDialog);
        View view = View.inflate(getActivity(), R.layout.choise_wifi_dialog, null);
        listView = view.findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        if (adapter == null) {
            adapter = new WifiScanResultAdpter(listResult, getActivity());
        } else {
            adapter.setList(listResult);
        }
        listView.setAdapter(adapter);
        choiseWifiDialog.setContentView(view);
    }

    @Override
    protected void dismissDialog(final String strs) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.changeDialogText(strs);
            loadingDialog.dismissDialog();
        }
    }

    private void changeDialogText(final String msg) {
        if (loadingDialog != null || !loadingDialog.isShowing()) {
            loadingDialog.changeDialogText(msg);
        }
    }


    @Override
    protected void showLoadingDialog(final String msg) {
        // A new dialog is made only when none is showing; each new one re-arms the timeout,
        // replacing any pending TIMEOUT message.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialogUtil(context);
            loadingDialog.showDialogCantDisMiss(msg, new OnDismissListener() {
                @Override
                public void dialogDismiss() {
                    getActivity().onBackPressed();
                }
            });
            handler.removeMessages(TIMEOUT);
            handler.sendEmptyMessageDelayed(TIMEOUT, 60000);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_wifi) {
            // Before the first scan result the dialog is null and the tap does nothing.
            if (choiseWifiDialog != null) {
                choiseWifiDialog.show();
            }
        } else if (i == R.id.wificonfig_btn_next) { //下一步
            startConfig();
        }
    }

    private void startConfig() {
        wifiPass = etPassword.getText().toString();
        if (TextUtils.isEmpty(wifiPass)) {
            wifiPass = "";
        }
        if (choiseScanResult == null) {
            showToast(getString(R.string.should_choise_wifi));
        } else {
            showLoadingDialog(getString(R.string.please_wait));
            // A new thread is created on every start; its replies come back to the handler as
            // MSG_TYPE_CONFIG.
            airboxWifiConfigThread = new AirboxWifiConfigThread(handler, MSG_TYPE_CONFIG);
            airboxWifiConfigThread.start();
            // The JSON built from SSID, password and user account is encrypted once with
            // AT_Aes.setEncode, and the same payload is resent every 500 ms, starting at once,
            // until close().
            JSONObject jsonObject = JsonCommand.getInstance().getAirboxWifiConfigJson(choiseScanResult.SSID, wifiPass, BaseApplication.getInstance().getUserAccount());
            SendRunnable sendRunnable = new SendRunnable(AT_Aes.setEncode(jsonObject.toString()));
            scheduledExecutorService.scheduleAtFixedRate(sendRunnable, 0, 500, TimeUnit.MILLISECONDS);
            isClosed = false;
        }
    }

    private class SendRunnable implements Runnable {
        private String msg;

        public SendRunnable(String msg) {
            this.msg = msg;
        }

        @Override
        public void run() {
            // Reads the field at run time, so it uses whichever config thread startConfig created
            // last; getBytes() uses the platform default charset.
            airboxWifiConfigThread.sendMsg(msg.getBytes());
        }
    }

    // Polls the server for pending friend requests from the configured device
    private class SendRunnable1 implements Runnable {
        @Override
        public void run() {
            DataSendToServer.sendToServer(JsonCommand.getInstance().getUnHandleRequest());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listResult, the list last passed to initChoiseWifiDialog.
        currentWifiName = listResult.get(position).SSID;
        choiseScanResult = listResult.get(position);
        tvWifiName.setText(currentWifiName);
        choiseWifiDialog.dismiss();
    }

    /**
     * Jumps on either of two paths: an add_friend message (cmd compared ignoring case) with state
     * SendFriendReq from toUsername, or a get_unhandle_friend reply (exact case) whose usr array
     * has an entry with friend equal to toUsername. Any exception, such as a missing usr or friend
     * key, is printed and ends the scan of the remaining entries.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            String result = "";
            if (jsonObject.has("result")) {
                result = jsonObject.getString("result");
            }
            if ("add_friend".equalsIgnoreCase(cmd)) {
                String state = "";
                if (jsonObject.has("state")) {
                    state = jsonObject.getString("state");
                }
                String account = "";
                if (jsonObject.has("from_username")) {
                    account = jsonObject.getString("from_username");
                }
                if ("SendFriendReq".equalsIgnoreCase(state) && account.equals(toUsername)) {
                    jump(toUsername);
                }

            } else if ("get_unhandle_friend".equals(cmd)) {
                JSONArray jsonArray = jsonObject.getJSONArray("usr");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonO = jsonArray.getJSONObject(i);
                    String type = jsonO.getString("type");
                    String friend = jsonO.getString("friend");
                    if (friend.equals(toUsername)) {
                        jump(toUsername);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean hasJump=false;

    /**
     * synchronized together with hasJump lets only the first call dismiss the dialog and open
     * NameAirboxActivity; the flag is never reset in this fragment.
     */
    private synchronized void jump(String username) throws JSONException {

        if(!hasJump) {
            dismissDialog(getString(R.string.success));
            Intent intent = new Intent(getActivity(), NameAirboxActivity.class);
            // The device account is passed on under the key toUserName.
            intent.putExtra("toUserName", username);
            startActivity(intent);
            hasJump=true;
        }
    }

    /**
     * Stops the config thread and the 500 ms sender; later calls do nothing until startConfig
     * resets isClosed.
     */
    private void close() {
        if (!isClosed) {
            if (airboxWifiConfigThread != null) {
                airboxWifiConfigThread.close();
            }
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
            }
            isClosed = true;
        }
    }

    private void runOnUiThread(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onDestroy() {
        // Stops the server poll, releases the Wi-Fi connector, drops pending handler messages
        // including the timeout, then closes the config round if it is still open.
        super.onDestroy();
        if (scheduledExecutorService2 != null) {
            scheduledExecutorService2.shutdownNow();
            scheduledExecutorService2 = null;
        }
        wifiAdmin.onRlease();
        handler.removeCallbacksAndMessages(null);
        close();
    }

    /**
     * Of the WifiConnectState callbacks only scanSuccess does anything.
     */
    @Override
    public void startScan() {

    }

    @Override
    public void scanSuccess(List<ScanResult> list, boolean justScan) {
        // Only results flagged as a plain scan rebuild the list; other scan results are ignored.
        if (justScan) {
            initChoiseWifiDialog(list);
        }
    }

    @Override
    public void scanFaild() {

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

    @Override
    public void handleMessage(Message message) {
        // Rescans when message 2000 arrives; a successful scan then builds the choice dialog even
        // if permission was missing at start.
        if (message.what == 2000) {
            if (wifiAdmin != null) {
                wifiAdmin.justScan();
            }
        }
    }
}
