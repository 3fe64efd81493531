/*
 * Drives the control screen for a fresh-air device that has an on/off switch and three wind
 * speeds. onCreate binds the views. Then init reads the SuperDevice from the launching intent,
 * sends a state query to the Zigbee coordinator and draws the current state, and setListener wires
 * up the buttons. Clicks only send control commands through controlDevice. The screen changes only
 * when onDataCallback gets a report, query reply or control reply for this device, replaces or
 * updates the held device, and calls updateUI. The device field is the state that init,
 * onDataCallback, controlDevice, updateUI and onClick all share.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import org.json.JSONObject;

/**
 * Receives server messages through its override of the parent's onDataCallback, and acts as the
 * click listener for its own buttons.
 */
public class ControllNewTrendActivity extends BaseControlActivity implements View.OnClickListener {


    private TextView tvName, tvState;
    private ImageView imgMode;
    private Button btWeak, btMiddle, btStrong;
    private ImageButton ibSwitch;
    private TextView titleTv;
    private View line1, line2, line3;
    /**
     * Both myFriend and friend are read from BaseApplication when the activity object is built, so
     * they hold the friend that was current then. myFriend decides which class reports are parsed
     * into, and friend gates control replies.
     */
    private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();

    /**
     * The device on screen. It is set from the intent in init and replaced or updated in
     * onDataCallback. updateUI reads it without a null check, so it must be non-null before
     * updateUI runs.
     */
    private SuperDevice device;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_new_trend_layout);
        // The order matters: init and setListener use the view fields that findView assigns.
        findView();
        init();
        setListener();
    }


    /**
     * Window.setStatusBarColor exists only from API 21, which is why the method carries this
     * annotation; the colour is a fixed value.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#0DC0B0"));
    }

    private void findView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvState = (TextView) findViewById(R.id.tvstate);
        imgMode = (ImageView) findViewById(R.id.img_wind_mode);
        btWeak = (Button) findViewById(R.id.bt_weak_wind);
        btMiddle = (Button) findViewById(R.id.bt_middle_wind);
        btStrong = (Button) findViewById(R.id.bt_strong_wind);
        ibSwitch = (ImageButton) findViewById(R.id.imgswitch);
        titleTv = (TextView) findViewById(R.id.tv_title);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        line3 = findViewById(R.id.line3);
    }


    private void init() {
        // The caller must put the device under the key devices; without it the activity closes at
        // once.
        device = getIntent().getParcelableExtra("devices");
        if (device == null) {
            finish();
            return;
        }

        titleTv.setText(device.getDevicesName());

        // 发送查询information到服务器
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(device));

        // Draws whatever state the intent's copy already carries, before the query reply arrives.
        updateUI();

    }


    /**
     * All five clickable views share this activity as their listener, and onClick tells them apart
     * by view id.
     */
    private void setListener() {
        btWeak.setOnClickListener(this);
        btMiddle.setOnClickListener(this);
        btStrong.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        findViewById(R.id.control_curtain_imv_back).setOnClickListener(this);
    }

    /**
     * 接受服务器数据
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // cmd defaults to empty, so a message without a cmd key skips the unwrap step and is
            // parsed as it stands.
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // A dev_report wraps the real message in data. Reports from any account other than
            // SocketServer's target account are dropped, and the inner object replaces jsonObject
            // for all the parsing below.
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    String account = jsonObject.getString("from_username");
                    if (!account.equals(SocketServer.getTargetAccount())) { //来自别的用户
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            // BackBase is parsed only to read command and msg_type, which choose one of three
            // branches; a message that matches none of them is ignored.
            BackBase back = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("up".equals(back.getCommand()) && "device_state_info".equals(back.getMsg_type())) { //主动上报
                Logger.json(jsonObject.toString());
                // Zigbee friends are parsed into Devices and all others into MyDevices. The held
                // device is replaced only when its equals treats the parsed one as the same
                // device. Reports about other devices leave it alone but still trigger a redraw.
                if (EquipmentUtils.isZB(myFriend)) {
                    Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
                    if (device.equals(dev)) {
                        device = dev;
                    }
                } else {
                    MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                    if (device.equals(dev)) {
                        device = dev;
                    }
                }
                updateUI();
            } else if ("query".equals(back.getCommand())
                    && "device_state_info".equals(back.getMsg_type())) { //查询状态返回
                // A query reply is handled exactly like an active report: the same parsing, the
                // same match check and the same unconditional redraw.
                if (EquipmentUtils.isZB(myFriend)) {
                    Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
                    if (device.equals(dev)) {
                        device = dev;
                    }
                } else {
                    MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                    if (device.equals(dev)) {
                        device = dev;
                    }
                }
                updateUI();
            } else if ("device_control".equals(back.getMsg_type())
                    && "control".equals(back.getCommand()) && EquipmentUtils.isZB(friend)) { //控制返回
                // Only control replies that carry dev_state are applied, and only their dev_state
                // part is used. The branch is reached only when friend is a Zigbee friend.
                if (jsonObject.has("dev_state")) {
                    String roomName = jsonObject.optString("room_name", "");
                    String deviceName = jsonObject.optString("device_name", "");
                    // Matching here uses room name and device name instead of equals. For example,
                    // a reply with the same room but a different device name changes nothing. The
                    // state is set only when the held device is a Devices instance.
                    if (device.getRoomName().equals(roomName) && device.getDevicesName().equals(deviceName)) {
                        JSONObject dev_state = jsonObject.getJSONObject("dev_state");
                        Dev_state state = gson.fromJson(dev_state.toString(), Dev_state.class);
                        if (device != null && device instanceof Devices) {
                            ((Devices) device).setDev_state(state);
                            updateUI();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any JSON or parse error is logged and the message is dropped, which leaves the
            // screen as it was.
            Logger.e(e, "新风系统--> ");
        }
    }

    /**
     * 中央控制器控制设备
     *
     * @param action
     */
    private void controlDevice(String action) {
        // The action string goes to JsonCommand with a fixed third argument of 0. Nothing changes
        // on screen here; the view waits for the server's reply to redraw.
        if (device != null) { //直接发送控制命令
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlDevice(device, action, 0));
        }
    }


    private void updateUI() {
        // Nothing is drawn when the device has no state object. Power comes from the device itself
        // and wind speed from its state.
        SuperState state = device.getMyState();
        if (state != null) {
            Resources res = getResources();
            String power = device.getPower();
            // Any power value other than on, including null, shows the closed switch and closed
            // text.
            if ("on".equals(power)) {
                ibSwitch.setImageResource(R.drawable.open_switch_button_selector);
                tvState.setText(R.string.opend);
            } else {
                ibSwitch.setImageResource(R.drawable.close_switch_button_selector);
                tvState.setText(R.string.closed);
            }
            String wind = state.getWind_speed();
            Log.e("xhc", "wind_speed--> " + wind);
            // Exactly one of line1 to line3 becomes visible. One button gets its _c icon and
            // #009688 text, and the other two get _n icons and #757575. A wind value that matches
            // none of the three strings leaves all the speed views as they were.
            if ("wind_speed_low".equals(wind)) {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                //微风
                btWeak.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_weak_c), null, null);
                btWeak.setTextColor(Color.parseColor("#009688"));
                btMiddle.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_midium_n), null, null);
                btMiddle.setTextColor(Color.parseColor("#757575"));
                btStrong.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_strong_n), null, null);
                btStrong.setTextColor(Color.parseColor("#757575"));

                // The large mode image reuses the selected button's _c icon, and tvName shows the
                // matching speed label.
                imgMode.setImageResource(R.drawable.xinfeng_wind_weak_c);
                tvName.setText(R.string.breeze);
            } else if ("wind_speed_middle".equals(wind)) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                //标准
                btWeak.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_weak_n), null, null);
                btWeak.setTextColor(Color.parseColor("#757575"));
                btMiddle.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_midium_c), null, null);
                btMiddle.setTextColor(Color.parseColor("#009688"));
                btStrong.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_strong_n), null, null);
                btStrong.setTextColor(Color.parseColor("#757575"));

                imgMode.setImageResource(R.drawable.xinfeng_wind_midium_c);
                tvName.setText(R.string.stroke);
            } else if ("wind_speed_height".equals(wind)) {
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);

                //强劲
                btWeak.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_weak_n), null, null);
                btWeak.setTextColor(Color.parseColor("#757575"));
                btMiddle.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_midium_n), null, null);
                btMiddle.setTextColor(Color.parseColor("#757575"));
                btStrong.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.xinfeng_wind_strong_c), null, null);
                btStrong.setTextColor(Color.parseColor("#009688"));

                imgMode.setImageResource(R.drawable.xinfeng_wind_strong_c);
                tvName.setText(R.string.strong_strong);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The three speed buttons send the same strings that updateUI matches, so a reply
        // reporting that speed highlights the button that was pressed.
        int id = view.getId();
        if (id == R.id.bt_weak_wind) {
            controlDevice("wind_speed_low");
        } else if (id == R.id.bt_middle_wind) {
            controlDevice("wind_speed_middle");
        } else if (id == R.id.bt_strong_wind) {
            controlDevice("wind_speed_height");
        } else if (id == R.id.imgswitch) {
            // The switch action is derived from the held device by DevicesUtils, so it depends on
            // the last state received.
            controlDevice(DevicesUtils.getSwitchAction(device));
        } else if (id == R.id.control_curtain_imv_back) {
            // The back view closes the activity without sending anything.
            finish();
        }
    }

}
