/*
 * Shows a door lock's status screen. On creation it reads the device from the intent extras, sends
 * a state query through DataSendToServer, and redraws the battery and the remaining fingerprint,
 * card and password counts when matching replies reach onDataCallback. Redraws go through the
 * handler's REFRESHUI message, so updateUI runs on the thread that created the activity. The lock
 * icon and the temporary-password button both launch GestureLockActivity to collect a password.
 * onActivityResult hashes that password and sends either an open-lock command or a
 * temporary-password query. The isHandler flag ties password-manager replies to a query this
 * screen sent, and a successful reply opens SetLockTempPassActivity.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.BatteryView;

import com.google.gson.Gson;

import java.util.Locale;

import org.json.JSONObject;

public class LockActivity extends BaseControlActivity implements View.OnClickListener {

    private TextView tvTempPass;
    private RelativeLayout rlData;
    private ImageView ivLock;
    private TextView tvBattery;
    private BatteryView batteryView;
    private TextView tvPrintLeft;
    private TextView tvDoorCard;
    private TextView tvPassLeft;
    private TextView tvLastOpen;
    private TextView tvLockLog;
    private TextView titleTv;
    /**
     * The lock being shown, taken from the "devices" extra. onDataCallback casts it to Devices or
     * MyDevices according to EquipmentUtils.isZB(friend), so the parcel must hold the matching
     * concrete type.
     */
    private SuperDevice devices;
    /**
     * Lower-case MD5 hex of the password entered for the temporary-password query; it is forwarded
     * to SetLockTempPassActivity as "pass".
     */
    private String pass;
    private final int REFRESHUI = 1;
    /**
     * Copied from the incoming extras only so it can be passed on to SetLockTempPassActivity.
     */
    private int type;
    private Gson gson = new Gson();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESHUI:
                    updateUI();
                    break;
            }
        }
    };
    /**
     * Read once at construction. onCreate finishes the activity when it is null before any view is
     * bound, so every later use can assume it is set.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    // set while a temporary-password query is pending
    private boolean isHandler = false;

    /**
     * Does nothing until devices is set. Each missing state field becomes an empty string, so an
     * unknown battery level shows just "%", while a battery of "80" shows "80%".
     */
    private void updateUI() {
        if (devices != null) {
            SuperState state = devices.getMyState();
            String battery = state.getBattery() == null ? "" : state.getBattery();
            String finger = state.getFingerprint_surplus() == null ? "" : state.getFingerprint_surplus();
            String card = state.getCard_surplus() == null ? "" : state.getCard_surplus();
            String pwd = state.getPwd_surplus() == null ? "" : state.getPwd_surplus();
            tvBattery.setText(battery + "%");
            batteryView.setCurrentPower(battery);
            tvPrintLeft.setText(getHtmlString(getString(R.string.fingerprint_left1), finger));
            tvDoorCard.setText(getHtmlString(getString(R.string.door_card_left1), card));
            tvPassLeft.setText(getHtmlString(getString(R.string.password_left1), pwd));
        }

    }

    /**
     * The value is wrapped in an h3 element after the label. For example, a card count of "3"
     * renders as the label followed by a heading "3".
     */
    private Spanned getHtmlString(String str, String html) {
        return Html.fromHtml(str + "<h3>" + html + "</h3>");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lockactivity_layout);
        // Finishing here before findView means that no listener is registered without a friend to
        // check against.
        if (friend == null) {
            finish();
            return;
        }
        findView();
        init();
    }

    /**
     * Window.setStatusBarColor exists only from Lollipop on, which is why this override is limited
     * to that API level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#4F93DB"));
    }

    private void findView() {
        findViewById(R.id.control_curtain_imv_back).setOnClickListener(this);
        tvTempPass = (TextView) findViewById(R.id.bt_temp_pass);
        tvTempPass.setOnClickListener(this);
        rlData = (RelativeLayout) findViewById(R.id.rl_data);
        ivLock = (ImageView) findViewById(R.id.iv_lock);
        tvBattery = (TextView) findViewById(R.id.tv_battery_left);
        batteryView = (BatteryView) findViewById(R.id.battery_view);
        tvPrintLeft = (TextView) findViewById(R.id.tv_fingerprint_left);
        tvDoorCard = (TextView) findViewById(R.id.tv_door_card_left);
        tvPassLeft = (TextView) findViewById(R.id.tv_password_left);
        tvLastOpen = (TextView) findViewById(R.id.tv_last_open);
        tvLockLog = (TextView) findViewById(R.id.bt_lock_open_log);
        titleTv = (TextView) findViewById(R.id.tv_title);
        tvLockLog.setOnClickListener(this);
        // Opens the gesture screen with flag 6 and the current device. The result comes back under
        // request code 101, where the returned password and device drive the open-lock command.
        ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LockActivity.this, GestureLockActivity.class);
                intent.putExtra("flag", 6);
                intent.putExtra("devices", devices);
                startActivityForResult(intent, 101);
            }
        });
    }

    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry extras, because getExtras() is dereferenced without a check.
        type = bundle.getInt("type");
        devices = bundle.getParcelable("devices");
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
            return;
        }
        titleTv.setText(devices.getDevicesName());
        // For this device class, the data panel and the temporary-password button are hidden, so
        // only the lock icon and the log button remain usable.
        if ("smartlock_at_face".equals(devices.getDevClassType())) {
            rlData.setVisibility(View.GONE);
            tvTempPass.setVisibility(View.GONE);
        }

        // The state query is sent first, and updateUI then draws whatever state arrived in the
        // parcel. The reply redraws the screen again through the handler.
        queryState();
        updateUI();
    }

    private void queryState() {
        showLoadingDialog(getString(R.string.loading));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getLockDoorState(devices.getDevicesName(),
                devices.getRoomName(), "", "", "", "", ""));
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // The empty default lets the equals check below run on messages that have no "cmd"
            // key.
            String cmd = "";

            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // Wrapped device reports are accepted only from SocketServer.getTargetAccount(). Their
            // inner "data" object then replaces the message, so the parsing below sees the same
            // shape as a direct reply.
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            // Parsing into BackBase only supplies the routing fields msg_type, command and result
            // that choose the branch below.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // A state report is either pushed by the lock ("up") or answers this screen's query
            // ("query"); both close the loading dialog.
            if ("device_state_info".equals(base.getMsg_type()) && ("up".equals(base.getCommand()) ||
                    "query".equals(base.getCommand()))) {
                dismissDialog(getString(R.string.success));
                if (EquipmentUtils.isZB(friend)) {
                    Devices dev = (Devices) devices;
                    Devices upDevice = gson.fromJson(jsonObject.toString(), Devices.class);
                    // The device's equals decides whether the report concerns this lock. For any
                    // other device the state is left as is, but the screen is still refreshed.
                    if (dev.equals(upDevice)){
                        dev.setDev_state(upDevice.getDev_state());
                    }
                    if (dev.getDev_state() != null) {
                        String open_type = dev.getDev_state().getOpen_type();
                        // A state whose open_type is "remote_open" confirms the open command sent
                        // after request 101. The listener is removed before dismissing, and the
                        // dialog closes with the success text.
                        if ("remote_open".equals(open_type)) {
                            removeDialogListener();
                            dismissDialogId(R.string.open_lock_success);
                        }
                    }
                    handler.sendEmptyMessage(REFRESHUI);
                } else {
                    MyDevices dev = (MyDevices) devices;
                    MyDevices upDevice = gson.fromJson(jsonObject.toString(), MyDevices.class);
                    if (upDevice.equals(dev)) {
                        dev.setDev_state(upDevice.getDev_state());
                    }
                    if (dev.getDev_state() != null) {
                        String open_type = dev.getDev_state().getOpen_type();
                        if ("remote_open".equals(open_type)) {
                            removeDialogListener();
                            dismissDialogId(R.string.open_lock_success);
                        }
                    }
                    handler.sendEmptyMessage(REFRESHUI);
                }
            } else if ("query".equals(base.getCommand()) && "password_error".equals(base.getResult()) &&
                    "lock_password_manager".equals(base.getMsg_type()) && isHandler) {
                isHandler = false;
                dismissDialog(getString(R.string.passwordwrong));
                showToast(getString(R.string.passwordwrong));
            } else if ("query".equals(base.getCommand()) && "success".equals(base.getResult()) &&
                    "lock_password_manager".equals(base.getMsg_type()) && isHandler) {
                isHandler = false;
                dismissDialog(getString(R.string.success));
                jsonObject.optInt("dev_id");
                // These values come from the top level of the reply and are handed to
                // SetLockTempPassActivity unchanged. A missing key yields 0 or an empty string
                // through optInt and optString.
                int deadTime = jsonObject.optInt("count_times");
                String password = jsonObject.optString("password");
                int countNumber = jsonObject.optInt("count_number");
                Intent intent = new Intent(this, SetLockTempPassActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("devices", devices);
                bundle.putInt("deadTime", deadTime);
                bundle.putString("password", password);
                bundle.putInt("countNumber", countNumber);
                bundle.putInt("type", type);
                bundle.putString("pass", pass);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if ("lock_password_manager".equals(base.getMsg_type()) &&
                    "faild".equals(base.getResult()) && "query".equals(base.getCommand()) && isHandler) {
                // With no "reason", the toast shows the failure text followed by "()"; a reason of
                // "timeout" shows "(timeout)".
                String back = jsonObject.has("reason") ?
                        jsonObject.getString("reason") : "";
                if ("password_error".equals(back)) {
                    showToast(getString(R.string.pass_wrong));
                } else {
                    showToast(getString(R.string.faild) + ("("+back+")"));
                }
                isHandler = false;
                dismissDialogId(R.string.faild);
            }else if ("password_error".equals(base.getResult())&&"device_control".equals(base.getMsg_type())){
                dismissDialogId(R.string.faild);
            }else if ("failed_locking".equals(base.getResult())&&"device_control".equals(base.getMsg_type())){
                dismissDialogId(R.string.faild);
            }else if ("failured_unlocking".equals(base.getResult())&&"device_control".equals(base.getMsg_type())){
                dismissDialogId(R.string.faild);
            }else if ("dev_lock_disable".equals(base.getResult())&&"device_control".equals(base.getMsg_type())){
                dismissDialogId(R.string.faild);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Request code 5 routes the entered password to the temporary-password query in
     * onActivityResult.
     */
    private void gotoGetPass() {
        Intent lockIntent = new Intent();
        lockIntent.setClass(LockActivity.this, GestureLockActivity.class);
        lockIntent.putExtra("flag", 5);
        startActivityForResult(lockIntent, 5);
    }

    private void queryPass(String pass) {
        showLoadingDialog(getString(R.string.loading));
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryLockDoorPass(
                devices.getDevicesName(), devices.getRoomName(), "", "", "", "", "", pass
        ));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // isHandler is set before the query is sent, so that the reply, which can arrive at any
        // time afterwards, is recognised.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            pass = pass.toLowerCase(Locale.getDefault());
            isHandler = true;
            queryPass(pass);
        } else if (requestCode == 101 && resultCode == RESULT_OK) {
            String pass = data.getStringExtra("pass");
            SuperDevice device = data.getParcelableExtra("devices");
            pass = MD5Util.MD5(pass);
            pass = pass.toLowerCase(Locale.getDefault());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(device,
                    "open_lock", pass));
            showLoadingDialog(R.string.please_wait);
        } else {
            showToast(getString(R.string.text_import_password));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.control_curtain_imv_back) {
            finish();
        } else if (id == R.id.bt_temp_pass) {
            gotoGetPass();
        } else if (id == R.id.bt_lock_open_log) {
            startActivity(new Intent(this, LockOpenLogActivity.class).putExtra("devices", devices));
        }
    }
}
