/*
 * Shows the electrical readings of a socket device and lets the user toggle its power and its
 * lock. onCreate binds the views, loads the device from the intent extras and draws its cached
 * state with updateUI(), then sends a state query to the Zigbee coordinator; pull-to-refresh
 * repeats that query and gives up after 10 seconds. Replies arrive in onDataCallback, which
 * filters them to this device and routes "query" answers to updateUI(SocketLogs) and "up" answers
 * to updateUI2. updateUI2 also writes the power and lock values back into the device's cached
 * state, which the lock button reads on its next tap. Unlocking goes through GestureLockActivity
 * when getDev_lock() is 1 or no state is cached, and onActivityResult then sends an MD5 hash of
 * the entered password.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.SocketLogs;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ControlSocketActivity extends BaseControlActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds the list parsed from the last successful "electrical_logs" reply.
     */
    private List<SocketLogs> socketLogs;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor(Window window) {
        // Window.setStatusBarColor exists only from API 21, hence the RequiresApi on this
        // override.
        window.setStatusBarColor(Color.parseColor("#FF8299F8"));
    }
    private TextView titleTv;
    private TextView tvTime, tvVoltage, tvMotor, tvEletric;
    private TextView tvPower, tvMonthPower, tvTotalPower;
    private ImageView ivBack;
    private SuperDevice devices;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView btPower, btLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_socket);
        findView();
        init();
        // The order matters: init sets devices, which getData puts into the query, and findView
        // must come before both because init and updateUI write into the views.
        getData();
    }

    private void findView() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvVoltage = (TextView) findViewById(R.id.tv_voltage);
        tvMotor = (TextView) findViewById(R.id.tv_motor);
        tvEletric = (TextView) findViewById(R.id.tv_electric);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvPower = (TextView) findViewById(R.id.tv_power);
        tvMonthPower = (TextView) findViewById(R.id.tv_month);
        tvTotalPower = (TextView) findViewById(R.id.tv_totoal);
        btPower = (TextView) findViewById(R.id.bt_power);
        btLock = (TextView) findViewById(R.id.bt_lock);
        btPower.setOnClickListener(this);
        btLock.setOnClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        if (null == bundle) {
            finish();
            return;
        }
        devices = bundle.getParcelable("devices");
        if (null == devices) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            titleTv.setText(devices.getDevicesName());
            updateUI();
        }
    }

    private void getData() {
        // Fire-and-forget: the answer comes back asynchronously through onDataCallback as a
        // "device_state_info" message.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices));
    }

    @SuppressLint("DefaultLocale")
    private void updateUI(SocketLogs logs) {
        if (logs != null) {
            try {
                long time = logs.getMinute();
                float total = logs.getE();
                float v = logs.getV();
                float p = logs.getP();
                float a = logs.getA();
                tvTime.setText(String.format("%02d:%02d", logs.getHour(), logs.getMinute()));
                tvVoltage.setText(String.format("%.2f", v));
                tvEletric.setText(String.format("%.2f", a));
                tvMotor.setText(String.format("%.2f", p));
                tvPower.setText(String.format("%.2f", logs.getToday_total()));
                tvMonthPower.setText(String.format("%.2f", logs.getMonth_total()));
                tvTotalPower.setText(String.format("%.2f", total));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "hh" is the 12-hour field, so 13:05 is shown as "01:05"; the pattern uses the default
     * locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");

    @SuppressLint("DefaultLocale")
    private void updateUI() {
        if (devices != null) {
            if (devices.getDev_state() != null) {
                SuperState state = devices.getDev_state();
                long time = state.getTime();
                float total = state.getE();
                float v = state.getV();
                float p = state.getP();
                float a = state.getA();
                tvTime.setText(sdf.format(new Date(time * 1000)));
                tvVoltage.setText(String.format("%.2f", v));
                tvEletric.setText(String.format("%.2f", a));
                tvMotor.setText(String.format("%.2f", p));
                tvPower.setText(String.format("%.2f", total));
                tvMonthPower.setText(String.format("%.2f", total));
                tvTotalPower.setText(String.format("%.2f", total));
                // An empty power value leaves the button as the layout drew it; any value other
                // than "on" shows the closed state.
                if (!TextUtils.isEmpty(state.getPower())) {
                    if ("on".equals(state.getPower())) {
                        btPower.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.open_switch_button_selector), null, null);
                        btPower.setText(R.string.opend);
                    } else {
                        btPower.setText(R.string.socket_closed);
                        btPower.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.close_switch_button_selector), null, null);
                    }
                }
                // As with power: an empty lock value changes nothing, and any value other than
                // "lock" shows the unlocked state.
                if (!TextUtils.isEmpty(state.get_c_l_t())) {
                    if ("lock".equals(state.get_c_l_t())) {
                        btLock.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.lock_lock), null, null);
                        btLock.setText(R.string.lock_up);
                    } else {
                        btLock.setText(R.string.unlock);
                        btLock.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.lock_unlock), null, null);
                    }
                }
            }
        }

    }

    @SuppressLint("DefaultLocale")
    private void updateUI2(JSONObject state) {
        // Handles "up" replies and first closes the loading dialog opened by the lock actions.
        // Each reading is updated only when its key is present, so a partial report leaves the
        // other fields as they were; optDouble gives NaN for a non-numeric value, which formats as
        // "NaN".
        dismissDialogId(R.string.success);
        try {
            if (state.has("V")) {
                double v = state.optDouble("V");
                tvVoltage.setText(String.format("%.2f", v));
            }
            if (state.has("A")) {
                double a = state.optDouble("A");
                tvEletric.setText(String.format("%.2f", a));
            }
            if (state.has("P")) {
                double p = state.optDouble("P");
                tvMotor.setText(String.format("%.2f", p));
            }
            if (state.has("E")) {
                double e = state.optDouble("E");
                tvTotalPower.setText(String.format("%.2f", e));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (devices instanceof MyDevices) {

        }
        // Writing power and c_l_t back into the cached state keeps later decisions in sync:
        // onClick reads c_l_t to choose between lock and unlock. When no state is cached, only the
        // views change.
        if (state.has("power")) {
            String value = state.optString("power");
            if (devices.getDev_state() != null) {
                devices.getDev_state().setPower(value);
            }
            if ("on".equals(value)) {
                btPower.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.open_switch_button_selector), null, null);
                btPower.setText(R.string.opend);
            } else {
                btPower.setText(R.string.socket_closed);
                btPower.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.close_switch_button_selector), null, null);
            }
        }
        if (state.has("c_l_t")) {
            String value = state.optString("c_l_t");
            if (devices.getDev_state() != null) {
                devices.getDev_state().setC_l_t(value);
            }
            if ("lock".equals(value)) {
                btLock.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.lock_lock), null, null);
                btLock.setText(R.string.lock_up);
            } else {
                btLock.setText(R.string.unlock);
                btLock.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.lock_unlock), null, null);
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject json) {
        super.onDataCallback(json);
        try {
            String from_username = "";
            String cmd = "";
            // cmd defaults to "", so messages without it skip the dev_report unwrapping.
            if (json.has("cmd")) {
                cmd = json.getString("cmd");
            }
            if (cmd.equals("dev_report")) {
                // A dev_report is dropped unless it comes from the current target account and
                // names this device; it is then replaced by its "data" object so the code below
                // parses the payload. A dev_report lacking from_username or data falls through
                // unchanged.
                if (json.has("from_username") && json.has("data")) {
                    from_username = json.getString("from_username");
                    if (!from_username.equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    json = json.getJSONObject("data");
                    // getString throws JSONException when device_name is absent, which the catch
                    // at the end handles.
                    String device_name = json.getString("device_name");//never be null
                    if (!devices.getDevicesName().equals(device_name)) {
                        return;
                    }
                }
            }

            BackBase baseBack = gson.fromJson(json.toString(), BackBase.class);
            // A successful log reply stops the refresh spinner and replaces socketLogs with the
            // parsed list.
            if ("electrical_logs".equals(baseBack.getMsg_type())) {
                if ("success".equals(baseBack.getResult())) {
                    swipeRefreshLayout.setRefreshing(false);
                    socketLogs = gson.fromJson(json.getString("logs"), new TypeToken<List<SocketLogs>>() {
                    }.getType());
                }

            } else if ("device_state_info".equals(baseBack.getMsg_type())) {
                String room_name = json.optString("room_name", "");
                String device_name = json.optString("device_name", "");
                // Both room and device name must match; a missing field defaults to "" and so does
                // not match a named device.
                if (!devices.getRoomName().equals(room_name) || !devices.getDevicesName().equals(device_name)) {
                    return;
                }
                String command = "";
                if (json.has("command")) {
                    command = json.getString("command");
                }
                JSONObject state = null;
                if (json.has("dev_state")) {
                    state = json.getJSONObject("dev_state");
                }
                // Without dev_state nothing happens and the spinner keeps going until the refresh
                // timeout. A command other than "query" or "up" stops the spinner but draws
                // nothing.
                if (state != null) {
                    swipeRefreshLayout.setRefreshing(false);
                    if (command.equals("query")) {
                        SocketLogs stateBean = gson.fromJson(state.toString(), SocketLogs.class);
                        updateUI(stateBean);
                    } else if (command.equals("up")) {
                        updateUI2(state);
                    }
                }
            } else if ("password_error".equals(baseBack.getReason())) {
                // Checked only when msg_type is neither of the two above; a "password_error" in
                // either the reason or the result closes the loading dialog with the failure
                // message.
                dismissDialogId(R.string.faild);
            } else if ("password_error".equals(baseBack.getResult())) {
                dismissDialogId(R.string.faild);
            }

        } catch (JSONException e) {
            // Only JSONException is caught here, as thrown by getString or getJSONObject on a
            // missing key or a wrong type.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // library module: R.id values are not constant, so no switch
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.bt_power) {
            // The action string comes from DevicesUtils.getSwitchAction for this device; data is
            // always 0.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, DevicesUtils.getSwitchAction(devices), 0));
        } else if (id == R.id.bt_lock) {
            // With cached state "unlock", tapping locks at once with an empty password. Otherwise
            // the gesture screen is used when getDev_lock() is 1, and an unlock is sent without a
            // password when it is not. With no cached state, the gesture screen is always used.
            // Request code 101 ties this to onActivityResult.
            if (devices.getDev_state() != null) {
                if ("unlock".equals(devices.getDev_state().get_c_l_t())) {
                    showLoadingDialog(R.string.please_wait);
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "lock", ""));
                } else {
                    if (devices.getDev_lock() == 1) {
                        Intent intent = new Intent(ControlSocketActivity.this, GestureLockActivity.class);
                        intent.putExtra("flag", 6);
                        intent.putExtra("devices", devices);
                        startActivityForResult(intent, 101);
                    } else {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "unlock", ""));
                    }
                }
            } else {
                Intent intent = new Intent(ControlSocketActivity.this, GestureLockActivity.class);
                intent.putExtra("flag", 6);
                intent.putExtra("devices", devices);
                startActivityForResult(intent, 101);
            }
        }
    }

    @Override
    public void onRefresh() {
        getData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout Runnable so it cannot touch views after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 (the gesture screen) with RESULT_OK is handled. The password is
        // hashed with MD5 and lower-cased before sending, and the device comes from the result
        // intent, not from the field. Lock or unlock is chosen from that device's cached state in
        // the same way as in onClick. The loading dialog is closed later by updateUI2 or by a
        // password_error reply.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                String pass = data.getStringExtra("pass");
                SuperDevice device = data.getParcelableExtra("devices");
                pass = MD5Util.MD5(pass);
                pass = pass.toLowerCase(Locale.getDefault());
                if (device.getDev_state() != null) {
                    if ("unlock".equals(device.getDev_state().get_c_l_t())) {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "lock", pass));
                    } else {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "unlock", pass));
                    }
                } else {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device, "unlock", pass));
                }
                showLoadingDialog(R.string.please_wait);
            }
        }
    }
}
