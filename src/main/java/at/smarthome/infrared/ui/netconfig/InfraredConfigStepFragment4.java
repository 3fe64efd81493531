/*
 * Runs the final step of joining an infrared device to Wi-Fi and pairing it with the user's
 * account. Pressing next starts an Esptouch search on an AsyncTask, using the phone's current SSID
 * and BSSID and the typed password. When a device answers, a config thread starts and a scheduled
 * task resends the encoded Wi-Fi config JSON to the device's address every second. The thread's
 * replies reach the handler, where a success reply carrying dev_id stops the resends and starts
 * polling the server every 3 s for unhandled friend requests. When a friend request from that
 * device arrives in onDataCallback, the fragment opens NameInfraredActivity once. One loading
 * dialog with a 60 s timeout covers the whole sequence.
 */
package at.smarthome.infrared.ui.netconfig;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.AT_Aes;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.OnDismissListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.LoadingDialogUtil;
import at.smarthome.base.utils.PermissionUtils;
import at.smarthome.infrared.R;
import at.smarthome.airbox.adapter.WifiScanResultAdpter;
import at.smarthome.infrared.utils.InfraredWifiConfigThread;
import at.smarthome.infrared.utils.JsonCommand;

import com.espressif.iot.esptouch.EsptouchTask;
import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;
import com.espressif.iot.esptouch.IEsptouchTask;
import com.espressif.iot.esptouch.demo_activity.EspWifiAdminSimple;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfraredConfigStepFragment4 extends ATFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "zheng";
    private TextView tvWifiName;
    private String wifiName;
    private Context context;
    private ScanResult choiseScanResult;
    private String currentWifiName;
    private ListView listView;
    private Dialog choiseWifiDialog;
    private WifiScanResultAdpter adapter;
    private View relaWifi;
    private EditText etPassword;
    private List<ScanResult> listResult;
    private Button bt_next;
    private View ivLock;
    private EspWifiAdminSimple mWifiAdmin;
    /**
     * Shared by every stage: showLoadingDialog creates it, and changeDialogText and dismissDialog
     * retitle or close the same instance.
     */
    private LoadingDialogUtil loadingDialog;
    /**
     * Captured in startConfig and read again when the config JSON is built after Esptouch
     * succeeds.
     */
    private String wifiPass;
    /**
     * Created on the first Esptouch result and reused after that; it sends to the device and posts
     * replies to handler as MSG_TYPE_CONFIG.
     */
    private InfraredWifiConfigThread infraredWifiConfigThread;
    private EsptouchAsyncTask3 esptouchAsyncTask;
    private static final int MSG_TYPE_CONFIG = 1000;
    private static final int MSG_GET_FRIEND = 1001;
    /**
     * Drives the sequence on the main thread: config replies, the repeating friend-request poll
     * and the dialog timeout all arrive here.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TYPE_CONFIG:
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String msg_type = "";
                        String resultStr = "";
                        String devId = "";
                        // A missing key leaves an empty string, so the success check below fails
                        // instead of throwing.
                        if (jsonObject.has("msg_type")) {
                            msg_type = jsonObject.getString("msg_type");
                        }
                        if (jsonObject.has("result")) {
                            resultStr = jsonObject.getString("result");
                        }
                        if (jsonObject.has("dev_id")) {
                            devId = jsonObject.getString("dev_id");
                        }
                        // Only a reply that is both success and wifi_config moves on; any other
                        // reply is ignored while the resends continue.
                        if ("success".equals(resultStr) && "wifi_config".equals(msg_type)) {
                            changeDialogText(getString(R.string.airbox_config_connecting));
                            // From here on the device is identified by dev_id rather than the
                            // Esptouch BSSID, and onDataCallback matches friend requests against
                            // it.
                            toUsername = devId;
                            Log.e("infrated", "result userName1=>" + toUsername);
                            close();
                            // The first poll runs 1 s after config success.
                            sendEmptyMessageDelayed(MSG_GET_FRIEND, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_GET_FRIEND:
                    // Asks the server for pending friend requests and re-arms itself, so the poll
                    // repeats every 3000 ms until jump removes it or onDestroy clears the queue.
                    DataSendToServer.sendToServer(JsonCommand.getInstance().getUnHandleRequest());
                    sendEmptyMessageDelayed(MSG_GET_FRIEND, 3000);
                    break;
                case TIMEOUT:
                    // Fires 60 s after a new loading dialog appears and only dismisses that dialog
                    // with the timeout text.
                    dismissDialog(getString(R.string.time_out));
                    break;
            }
        }
    };
    /**
     * Device identity: the Esptouch BSSID at first, replaced by dev_id on config success, then
     * compared with from_username and friend.
     */
    private String toUsername;
    /**
     * One executor per Esptouch result; a later result shuts the old one down before scheduling a
     * new one.
     */
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Makes close act once per send cycle; set back to false when a new cycle is scheduled.
     */
    private boolean isClosed;

    private final int TIMEOUT = 3123;
    /**
     * Called for each device that Esptouch finds; the work moves onto the UI thread in
     * onEsptoucResultAddedPerform.
     */
    private IEsptouchListener myListener = new IEsptouchListener() {

        @Override
        public void onEsptouchResultAdded(final IEsptouchResult result) {
            onEsptoucResultAddedPerform(result);
        }
    };

    public static InfraredConfigStepFragment4 getInstance() {
        InfraredConfigStepFragment4 wificonfige = new InfraredConfigStepFragment4();
        return wificonfige;
    }


    public InfraredConfigStepFragment4() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View acyivity_Wifi = inflater.inflate(R.layout.fragment_infrared3, null);
        bt_next = (Button) acyivity_Wifi.findViewById(R.id.wificonfig_btn_next);
        bt_next.setOnClickListener(this);
        relaWifi = acyivity_Wifi.findViewById(R.id.rl_wifi);
        tvWifiName = (TextView) acyivity_Wifi.findViewById(R.id.tv_wifi);
        relaWifi.setOnClickListener(this);
        etPassword = (EditText) acyivity_Wifi.findViewById(R.id.tv_password);
        ivLock = acyivity_Wifi.findViewById(R.id.iv_lock);
        // Shows the password in clear text only while the lock icon is held. Returning true for
        // ACTION_DOWN makes Android deliver the matching ACTION_UP; other actions return false.
        ivLock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean ret = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        break;
                    case MotionEvent.ACTION_UP:
                        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        break;
                    default:
                        ret = false;
                }
                return ret;
            }
        });

        context = getActivity();
        mWifiAdmin = new EspWifiAdminSimple(context);
        context = getActivity();
        // Requests location permission through the hosting activity, which handles the outcome.
        PermissionUtils.checkLocationPermission(getActivity());
        return acyivity_Wifi;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reread on every resume so the label follows the phone's current network. With no
        // connection the SSID is null, the label is cleared and next is disabled.
        String apSsid = mWifiAdmin.getWifiConnectedSsid();
        if (apSsid != null) {
            tvWifiName.setText(apSsid);
        } else {
            tvWifiName.setText("");
        }
        boolean isApSsidEmpty = TextUtils.isEmpty(apSsid);
        bt_next.setEnabled(!isApSsidEmpty);
    }


    @Override
    protected void dismissDialog(String strs) {
        // Does nothing when no dialog is showing, so timeout or success calls after the dialog is
        // gone have no effect.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.changeDialogText(strs);
            loadingDialog.dismissDialog();
        }
    }

    private void changeDialogText(String msg) {
        if (loadingDialog != null || !loadingDialog.isShowing()) {
            loadingDialog.changeDialogText(msg);
        }
    }


    /**
     * If a dialog is already up, only its text changes and its running timeout is kept. Otherwise
     * a new dialog gets the listener and a fresh 60 s timeout, replacing any pending one.
     */
    protected void showLoadingDialog(String msg, OnDismissListener onDismissListener) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            changeDialogText(msg);
        } else {
            loadingDialog = new LoadingDialogUtil(context);
            loadingDialog.showDialog(msg, onDismissListener);
            handler.removeMessages(TIMEOUT);
            handler.sendEmptyMessageDelayed(TIMEOUT, 1000 * 60);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the next button starts configuration; a click on the Wi-Fi row is received but does
        // nothing.
        if (id != R.id.rl_wifi && id == R.id.wificonfig_btn_next) {
            startConfig();
        }
    }


    private void startConfig() {
        wifiPass = etPassword.getText().toString();
        if (TextUtils.isEmpty(wifiPass)) {
            wifiPass = "";
        }
        // SSID and BSSID come from the network the phone is connected to, not from the picker;
        // wifiName is kept for the config JSON built later.
        wifiName = mWifiAdmin.getWifiConnectedSsid();
        String apSsid = wifiName;
        String apBssid = mWifiAdmin.getWifiConnectedBssid();
        String apPassword = wifiPass;
        // A count of 1 makes executeForResults return after the first device answers.
        String taskResultCountStr = Integer.toString(1);
        Log.d(TAG, "mBtnConfirm is clicked, mEdtApSsid = " + mWifiAdmin.getWifiConnectedSsid() + ","
                + "  mEdtApBssid = " + mWifiAdmin.getWifiConnectedBssid());
        // A new task on each press; the field lets onDestroy cancel and interrupt the latest one.
        esptouchAsyncTask = new EsptouchAsyncTask3();
        esptouchAsyncTask.execute(apSsid, apBssid, apPassword, taskResultCountStr);
    }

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

            // A live add_friend push counts only when its state is SendFriendReq, compared
            // ignoring case, and its sender equals toUsername.
            if ("add_friend".equalsIgnoreCase(cmd)) {
                String state = "";
                if (jsonObject.has("state")) {
                    state = jsonObject.getString("state");
                }
                String fromUsername = "";
                if (jsonObject.has("from_username")) {
                    fromUsername = jsonObject.getString("from_username");
                }
                if ("SendFriendReq".equalsIgnoreCase(state) && fromUsername.equals(toUsername)) {
                    jump(toUsername);
                }
            } else if ("get_unhandle_friend".equals(cmd)) {
                // A missing usr array throws JSONException, which the catch below only logs.
                JSONArray jsonArray = jsonObject.getJSONArray("usr");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    String type = json.optString("type");
                    String friend = json.optString("friend");
                    if (friend.equals(toUsername)) {
                        jump(toUsername);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the first jump so NameInfraredActivity starts once, even when a push and a poll reply
     * both match; it is never reset on this instance.
     */
    private boolean once;

    /**
     * Synchronized with the once flag so only one caller gets through. It stops the poll,
     * dismisses the dialog with the success text and passes the device id as the toUserName extra.
     */
    private synchronized void jump(String toUsername) throws JSONException {
        if (!once) {
            once = true;
            handler.removeMessages(MSG_GET_FRIEND);
            dismissDialog(getString(R.string.success));
            Intent intent = new Intent(getActivity(), NameInfraredActivity.class);
            intent.putExtra("toUserName", toUsername);
            startActivity(intent);
        }
    }

    private void runOnUiThread(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending config replies, the poll and the timeout so none of them runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        close();
        // Stops a running Esptouch search and drops its result, for the same reason.
        if (esptouchAsyncTask != null) {
            esptouchAsyncTask.cancel(false);
            synchronized (esptouchAsyncTask.mLock) {
                if (esptouchAsyncTask.mEsptouchTask != null) {
                    esptouchAsyncTask.mEsptouchTask.interrupt();
                }
            }
        }
    }

    /**
     * Runs once per device that Esptouch reports and switches to the UI thread before touching
     * fields, views or the dialog.
     */
    private void onEsptoucResultAddedPerform(final IEsptouchResult result) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The BSSID serves as the device id until a config reply supplies dev_id.
                toUsername = result.getBssid();
                Log.e("infrared", "Bssid=>" + toUsername + "isSuccess=>" + result.isSuc());
                InetAddress inetAddress = result.getInetAddress();
                String text = result.getBssid() + getString(R.string.text_wifi_connect_success) + "isSuccess=>" + result.isSuc();
                Toast.makeText(context, text,
                        Toast.LENGTH_LONG).show();
                // Reuses the search dialog if it is still showing, changing only its text.
                showLoadingDialog(getString(R.string.please_wait), null);
                if (infraredWifiConfigThread == null) {
                    infraredWifiConfigThread = new InfraredWifiConfigThread(handler, MSG_TYPE_CONFIG);
                    infraredWifiConfigThread.start();
                }
                // A repeated result replaces the previous send loop instead of running two.
                if (scheduledExecutorService != null) {
                    scheduledExecutorService.shutdown();
                }

                // The payload carries SSID, password and account. It is built by JsonCommand,
                // passed through AT_Aes.setEncode and sent to the host address Esptouch reported.
                JSONObject jsonObject = JsonCommand.getInstance().getWifiConfigJson(wifiName, wifiPass, BaseApplication.getInstance().getUserAccount());
                Runnable sendRunnable = new SendRunnable(AT_Aes.setEncode(jsonObject.toString()), inetAddress.getHostAddress());
                //execute the task
                scheduledExecutorService = Executors
                        .newScheduledThreadPool(1);
                // Sends at once and then every 1000 ms, until close calls shutdownNow.
                scheduledExecutorService.scheduleAtFixedRate(sendRunnable, 0,
                        1000, TimeUnit.MILLISECONDS);
                // Re-arms close for this new cycle.
                isClosed = false;
            }
        });
    }


    private void showChoiseWifiDialog(List<ScanResult> listResult) {
        try {
            initChoiseWifiDialog(listResult);
            choiseWifiDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a fresh dialog each time but reuses the adapter, swapping in the new list.
     */
    private void initChoiseWifiDialog(List<ScanResult> listResult) {
        this.listResult = listResult;
        choiseWifiDialog = new Dialog(getActivity(), R.style.wifiDialog);
        View view = View.inflate(getActivity(), R.layout.choise_wifi_dialog, null);
        listView = (ListView) view.findViewById(R.id.listview);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list saved by initChoiseWifiDialog, the same one the adapter shows.
        currentWifiName = listResult.get(position).SSID;
        choiseScanResult = listResult.get(position);
        tvWifiName.setText(currentWifiName);
        choiseWifiDialog.dismiss();
    }


    private class EsptouchAsyncTask3 extends AsyncTask<String, Void, List<IEsptouchResult>> {
        /**
         * Written only under mLock in doInBackground, and read under mLock by the dismiss listener
         * and onDestroy.
         */
        private IEsptouchTask mEsptouchTask;
        // without the lock, if the user tap confirm and cancel quickly enough,
        // the bug will arise. the reason is follows:
        // 0. task is starting created, but not finished
        // 1. the task is cancel for the task hasn't been created, it do nothing
        // 2. task is created
        // 3. Oops, the task should be cancelled, but it is running
        private final Object mLock = new Object();

        @Override
        protected void onPreExecute() {
            // Dismissing this dialog interrupts the running search.
            showLoadingDialog(getString(R.string.text_hint_wifi_confing), new OnDismissListener() {
                @Override
                public void dialogDismiss() {
                    synchronized (mLock) {
                        Log.i(TAG, "dialog is canceled");
                        if (mEsptouchTask != null) {
                            mEsptouchTask.interrupt();
                        }
                    }
                }
            });
        }

        @Override
        protected List<IEsptouchResult> doInBackground(String... params) {
            int taskResultCount = -1;
            // The task is built and given its listener under the lock but run outside it, so a
            // dismiss or onDestroy can take the lock and interrupt it mid-run.
            synchronized (mLock) {
                // params arrive in the order startConfig passes them: SSID, BSSID, password,
                // result count.
                String apSsid = mWifiAdmin.getWifiConnectedSsidAscii(params[0]);
                String apBssid = params[1];
                String apPassword = params[2];
                String taskResultCountStr = params[3];
                taskResultCount = Integer.parseInt(taskResultCountStr);
                mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword, context);
                mEsptouchTask.setEsptouchListener(myListener);
            }
            // Blocks this worker thread until the requested number of devices answer or the task
            // is interrupted.
            List<IEsptouchResult> resultList = mEsptouchTask.executeForResults(taskResultCount);
            return resultList;
        }

        @Override
        protected void onPostExecute(List<IEsptouchResult> result) {
            // Only the first entry decides the outcome; a cancelled first entry means the search
            // was stopped, and nothing is shown.
            IEsptouchResult firstResult = result.get(0);
            // check whether the task is cancelled and no results received
            if (!firstResult.isCancelled()) {
                // At most maxDisplayCount entries are listed; with 7 results, 5 lines are appended
                // and the trailing line reports 2 more.
                int count = 0;
                // max results to be displayed, if it is more than maxDisplayCount,
                // just show the count of redundant ones
                final int maxDisplayCount = 5;
                // the task received some results including cancelled while
                // executing before receiving enough results
                if (firstResult.isSuc()) {
                    StringBuilder sb = new StringBuilder();
                    for (IEsptouchResult resultInList : result) {
                        sb.append("Esptouch success, bssid = "
                                + resultInList.getBssid()
                                + ",InetAddress = "
                                + resultInList.getInetAddress()
                                .getHostAddress() + "\n");
                        count++;
                        if (count >= maxDisplayCount) {
                            break;
                        }
                    }
                    if (count < result.size()) {
                        sb.append("\nthere's " + (result.size() - count)
                                + " more result(s) without showing\n");
                    }
                    dismissDialog(getString(R.string.text_wifi_connect_success));
                } else {
                    // On failure the dialog closes with the failure text and a toast repeats it.
                    dismissDialog(getString(R.string.text_wifi_connect_faild));
                    showToast(getString(R.string.text_wifi_connect_faild));
                }
            }
        }
    }

    /**
     * Ends a send cycle: closes the config thread and stops the executor, interrupting a send in
     * progress. Thanks to isClosed, repeat calls from the handler and from onDestroy do nothing
     * until a new cycle resets it.
     */
    private void close() {
        if (!isClosed) {
            if (infraredWifiConfigThread != null) {
                infraredWifiConfigThread.close();
            }
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
            }
            isClosed = true;
        }

    }

    /**
     * One scheduled send of a fixed encoded payload to the device address; the config thread
     * transmits it and its replies return through handler.
     */
    private class SendRunnable implements Runnable {

        private String msg;
        private String ip;

        public SendRunnable(String msg, String ip) {
            this.msg = msg;
            this.ip = ip;
        }

        @Override
        public void run() {
            Log.e(TAG, "sned to " + ip);
            // getBytes uses the platform default charset.
            infraredWifiConfigThread.sendMsg(msg.getBytes(), ip);
        }
    }

}
