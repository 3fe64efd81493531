/*
 * Runs a control panel for an air conditioner: it takes the device from the intent, restores the
 * last temperature saved for it, and asks for the device's current state. Taps on the temperature
 * dial, the plus and minus buttons, power buttons and the mode, wind speed, swing and
 * extra-function dialogs all end in controlAc. controlAc sends an infrared command to the server
 * for InfraredDevice instances and a Zigbee command otherwise. Replies come back through
 * onDataCallback, which keeps only those for this device. It refreshes the temperature and
 * humidity readout, calls changeState to update the mode and wind icons, or shows a toast on
 * failure. The dial's progress is the temperature minus 17, shared between the listeners through
 * the progress field.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.InfraredCommand;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.CircularSeekBar;

import org.json.JSONObject;

public class ControlAcActivity extends BaseControlActivity implements View.OnClickListener {
    private CircularSeekBar tempSeek;
    private TextView titleTv, tvMode;
    private TextView tempTv, currTv;
    private ImageButton imbOpen, imbClose;
    private ImageView imgMode;
    private ImageView imgFengSu, imgFengBai;
    private RelativeLayout rlMode, rlFengSu, rlFengBai, rlOther;
    private SuperDevice devices;
    /**
     * Read once when the activity instance is built; onCreate checks it before any view is bound.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private Dialog otherDialog, fengSuDialog, fengBaiDialog, modeDialog;
    /**
     * Holds the dial position; the shown temperature is progress + 17, so the default 8 stands for
     * 25, matching the default temperature read from preferences in init.
     */
    private int progress = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_ac);

        // With no current friend the activity closes before findViews, so no view fields or
        // listeners are set up.
        if (friend == null) {
            finish();
        } else {
            findViews();
            init();
            setListner();
        }

    }

    //设置状态栏颜色
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#5488DD"));
    }

    private void init() {
        // Built before the device check, so the extra-function dialog exists even on the path that
        // finishes for missing data.
        initOtherDialog();
        // The device arrives as a Parcelable extra under the key "devices"; everything that sends
        // or matches replies reads this field.
        devices = getIntent().getExtras().getParcelable("devices");
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            // The saved temperature is keyed by room name followed by device name, with 25 when
            // nothing is stored; for example a stored 22 gives progress 5 on the dial.
            int value = (int) SPUtils.get(this, devices.getRoomName() + devices.getDevicesName(), 25);
            tempTv.setText(value + "");
            progress = value - 17;
            tempSeek.setProgress(progress);
            titleTv.setText(devices.getDevicesName());
            // Only devices of class type "icool" show the measured temperature and humidity line,
            // here and again when a state report arrives.
            if (devices.getDevClassType().equals("icool")) {
                currTv.setText(devices.getMyState().getCurr_temperature() + "℃  " + devices.getMyState().getHumidity() + "%");
            }
            // Requests the device state; the answer comes back in onDataCallback as a
            // "device_state_info" message.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices));
        }

    }

    /**
     * 初始化其他dialog
     */
    private void initOtherDialog() {
        // Unlike the speed, swing and mode dialogs, this one is built once here and reused, so
        // onClick can show it directly.
        otherDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.ac_other_dialog_layout, null);
        otherDialog.setContentView(view);
        view.findViewById(R.id.btn_sleep_off).setOnClickListener(this);
        view.findViewById(R.id.btn_sleep_on).setOnClickListener(this);
        view.findViewById(R.id.btn_strong_off).setOnClickListener(this);
        view.findViewById(R.id.btn_strong_on).setOnClickListener(this);
        view.findViewById(R.id.btn_light_off).setOnClickListener(this);
        view.findViewById(R.id.btn_light_on).setOnClickListener(this);
        view.findViewById(R.id.btn_clear_off).setOnClickListener(this);
        view.findViewById(R.id.btn_clear_on).setOnClickListener(this);
        view.findViewById(R.id.btn_hot_off).setOnClickListener(this);
        view.findViewById(R.id.btn_hot_off).setOnClickListener(this);
        view.findViewById(R.id.btn_hot_on).setOnClickListener(this);
        view.findViewById(R.id.btn_economic_on).setOnClickListener(this);
        view.findViewById(R.id.btn_economic_off).setOnClickListener(this);
    }

    /**
     * 初始化风速dialog
     */
    private void initFengsuDialog() {
        fengSuDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.fengsu_dialog_layout, null);
        fengSuDialog.setContentView(view);
        view.findViewById(R.id.bt_weifeng).setOnClickListener(this);
        view.findViewById(R.id.bt_zhongfeng).setOnClickListener(this);
        view.findViewById(R.id.bt_qiangfeng).setOnClickListener(this);
        view.findViewById(R.id.bt_fengsu_auto).setOnClickListener(this);
    }


    /**
     * 显示风速对话框
     */
    private void showFengsuDialog() {
        // A new dialog is inflated on every show and the field is overwritten, so the dismiss
        // calls in onClick act on the dialog currently shown.
        initFengsuDialog();
        fengSuDialog.show();
    }

    /**
     * 初始化模式dialog
     */
    private void initModeDialog() {
        modeDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.ac_mode_choise_dialog_layout, null);
        modeDialog.setContentView(view);
        view.findViewById(R.id.bt_zhineng).setOnClickListener(this);
        view.findViewById(R.id.bt_zhire).setOnClickListener(this);
        view.findViewById(R.id.bt_auto).setOnClickListener(this);
        view.findViewById(R.id.bt_songfeng).setOnClickListener(this);
        view.findViewById(R.id.bt_chushuang).setOnClickListener(this);
    }

    /**
     * 显示模式选择对话框
     */
    private void showModeDialog() {
        initModeDialog();
        modeDialog.show();
    }

    private void initFengBaiDialog() {
        fengBaiDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.feng_bai_dialog_layout, null);
        fengBaiDialog.setContentView(view);
        view.findViewById(R.id.bt_shangxia).setOnClickListener(this);
        view.findViewById(R.id.bt_zuoyou).setOnClickListener(this);
        view.findViewById(R.id.bt_hand).setOnClickListener(this);
    }

    /**
     * 显示风摆对话框
     */
    private void showFengBaiDialog() {
        initFengBaiDialog();
        fengBaiDialog.show();
    }

    @Override
    public void onDataCallback(JSONObject object) {
        super.onDataCallback(object);
        try {
            // Defaults to an empty string so the comparison below works when the message has no
            // "cmd".
            String cmd = "";
            if (object.has("cmd")) cmd = object.getString("cmd");
            // Devices that report on their own wrap the real payload in "data"; a report is
            // accepted only from the current target account, and its payload then replaces the
            // object so the same parsing below handles it like a direct reply.
            if (cmd.equals("dev_report") && object.has("from_username") && object.has("data")) {
                //说明是设备主动上报数据
                String from_username = object.getString("from_username");
                String targetAccount = SocketServer.getTargetAccount();
                if (!from_username.equals(targetAccount))
                    return;

                object = object.getJSONObject("data");
            }
            // Parsed only to read msg_type and result, which pick the branch below; the full
            // object is reparsed as needed.
            BackBase base = gson.fromJson(object.toString(), BackBase.class);
            if ("device_state_info".equals(base.getMsg_type())) {
                // A state report only matters for "icool" devices, which are treated as MyDevices
                // by the cast below.
                if (devices.getDevClassType().equals("icool")) {

                    MyDevices device = gson.fromJson(object.toString(), MyDevices.class);
                    MyDevices my = (MyDevices) devices;
                    // The reported state is copied into the held device only when equals matches
                    // it, and the readout is then rebuilt from the held device.
                    if (my.equals(device)) {
                        my.setDev_state(device.getDev_state());
                        currTv.setText(devices.getMyState().getCurr_temperature() + "℃  " + devices.getMyState().getHumidity() + "%");
                    }

                }

            } else if ("success".equals(base.getResult())) {
                if ("device_control".equals(base.getMsg_type())) {
                    String room_name = object.optString("room_name", "");
                    String device_name = object.optString("device_name", "");

                    // Control replies are matched by room name and device name, and optString
                    // yields "" when either is missing.
                    if (devices.getRoomName().equals(room_name)
                            && devices.getDevicesName().equals(device_name)) {
                        String func_command = object.getString("func_command");
                        // The command value sits under func_value.value; changeState receives it
                        // together with the command name.
                        int value = object.getJSONObject("func_value").getInt("value");
                        changeState(func_command, value);

                    }

                }

            } else if ("faild".equals(base.getResult())) {
                // The reason stays empty when the reply carries none, so the toast then ends in
                // empty brackets.
                String reason = "";
                if (object.has("reason")) {
                    reason = object.getString("reason");
                }

                // The three "not studied" reasons are replaced by one localized message before
                // being shown.
                if ("dev_not_study".equals(reason) || "dev_not_studied".equals(reason) || "dev_not_ensure".equals(reason)) {
                    reason = getString(R.string.dev_not_study_key);
                }

                showToast(getString(R.string.control_faild) + "(" + reason + ")");

            } else if ("dev_not_study".equals(base.getResult())
                    || "dev_not_studied".equals(base.getResult())
                    || "dev_not_ensure".equals(base.getResult())) {
                String s = getString(R.string.dev_not_study_key);
                showToast(s);

            } else if ("not_support".equals(base.getResult())) {
                showToast(R.string.not_support_cmd);
            }
        } catch (Exception e) {
            // Any parsing or lookup failure in the message is logged and dropped, so a bad message
            // never reaches the panel.
            Logger.e(e, "异常", 0);
        }

    }

    //根据回馈状态更改控制面板上的图片
    private void changeState(String cmd, int value) {
        // The panel only changes for mode_* replies, wind_speed_* replies and the horizontal and
        // vertical wind_direction replies; any other command leaves every view as it was.
        if ("on"
                .equals(cmd)) {

        } else if ("off"
                .equals(cmd)) {

        } else if ("temperature"
                .equals(cmd)) {

        } else if ("on"
                .equals(cmd)) {

        } else if ("on"
                .equals(cmd)) {

        } else if ("on"
                .equals(cmd)) {

        } else if ("on"
                .equals(cmd)) {

        } else if ("on"
                .equals(cmd)) {

        } else if ("on"
                .equals(cmd)) {

        } else if ("mode_auto".equals(cmd)) {
            // Each mode branch first makes the mode icon and label visible, then sets the image
            // and text for that mode.
            showMode();
            imgMode.setImageResource(R.drawable.moshi_zhidong_learn_kt);
            tvMode.setText(getString(R.string.auto));
        } else if ("mode_cool".equals(cmd)) {
            showMode();
            imgMode.setImageResource(R.drawable.moshi_zhileng_learn_kt);
            tvMode.setText(getString(R.string.refrigeration));
        } else if ("mode_hot".equals(cmd)) {
            showMode();
            imgMode.setImageResource(R.drawable.moshi_zhire_learn_kt);
            tvMode.setText(getString(R.string.makehot));
        } else if ("mode_wet".equals(cmd)) {
            showMode();
            imgMode.setImageResource(R.drawable.moshi_chusi_learn_kt);
            tvMode.setText(getString(R.string.arefaction));
        } else if ("mode_wind"
                .equals(cmd)) {
            showMode();
            imgMode.setImageResource(R.drawable.moshi_songfeng_learn_kt);
            tvMode.setText(getString(R.string.songfeng));
        } else if ("wind_speed_height"
                .equals(cmd)) {
            // Each wind speed branch makes the speed icon visible before choosing its image.
            imgFengSu.setVisibility(View.VISIBLE);
            imgFengSu.setImageResource(R.drawable.fengsu_da_learn_kt);
        } else if ("wind_speed_middle"
                .equals(cmd)) {
            imgFengSu.setVisibility(View.VISIBLE);
            imgFengSu.setImageResource(R.drawable.fengsu_zhong_learn_kt);
        } else if ("wind_speed_low"
                .equals(cmd)) {
            imgFengSu.setVisibility(View.VISIBLE);
            imgFengSu.setImageResource(R.drawable.fengsu_xiao_learn_kt);
        } else if ("wind_speed_auto"
                .equals(cmd)) {
            imgFengSu.setVisibility(View.VISIBLE);
            imgFengSu.setImageResource(R.drawable.fengsu_zidong_learn_kt);
        } else if ("wind_direction_horizontal".equals(cmd)
                ) {
            // Only the horizontal and vertical swing replies have icons; "wind_direction_hand",
            // which onClick can send, matches no branch here.
            imgFengBai.setVisibility(View.VISIBLE);
            imgFengBai.setImageResource(R.drawable.fengbai_zuoyou_learn_kt);
        } else if ("wind_direction_vertical".equals(cmd)) {
            imgFengBai.setVisibility(View.VISIBLE);
            imgFengBai.setImageResource(R.drawable.fengbai_shangxia_learn_kt);
        }
    }

    //更改控制面板
    private void showMode() {
        imgMode.setVisibility(View.VISIBLE);
        tvMode.setVisibility(View.VISIBLE);
    }


    private void findViews() {
        tvMode = findViewById(R.id.tv_mode);
        imgMode = findViewById(R.id.img_mode);
        imgFengSu = findViewById(R.id.img_fengsu);
        imgFengBai = findViewById(R.id.img_fengbai);
        tempSeek = findViewById(R.id.control_ac_tempseek);
        // The dial's circle colour is set to white as soon as the view is found.
        tempSeek.setCircleColor(Color.WHITE);
        tempTv = findViewById(R.id.control_ac_tv_temp);
        currTv = findViewById(R.id.tv_control_ac_currState);
        rlMode = findViewById(R.id.rlmode);
        rlFengSu = findViewById(R.id.rlfengsu);
        rlFengBai = findViewById(R.id.rlfengbai);
        rlOther = findViewById(R.id.rlother);
        imbOpen = findViewById(R.id.imb_open);
        imbClose = findViewById(R.id.imb_close);
        titleTv = findViewById(R.id.tv_title);
    }

    private void setListner() {
        rlOther.setOnClickListener(this);
        rlMode.setOnClickListener(this);
        rlFengSu.setOnClickListener(this);
        rlFengBai.setOnClickListener(this);
        imbClose.setOnClickListener(this);
        imbOpen.setOnClickListener(this);
        findViewById(R.id.control_ac_imv_back).setOnClickListener(this);
        findViewById(R.id.control_ac_imv_reduce).setOnClickListener(this);
        findViewById(R.id.control_ac_imv_add).setOnClickListener(this);
        // While dragging, onProgressChanged only updates the field, the label and the saved
        // temperature; the command goes out once, in onStopTrackingTouch, so a drag sends a single
        // temperature rather than one per step.
        tempSeek.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                // The parameter shadows the field, so the field is written through the outer
                // instance; progress 6 shows and saves 23.
                ControlAcActivity.this.progress = progress;
                int nowProgress = ControlAcActivity.this.progress + 17;
                tempTv.setText(nowProgress + "");
                SPUtils.put(ControlAcActivity.this, devices.getRoomName() + devices.getDevicesName(), nowProgress);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                // Uses the field set by the last onProgressChanged call, so the value sent is the
                // position the dial was released at.
                int nowProgress = ControlAcActivity.this.progress + 17;
                tempTv.setText(nowProgress + "");
                controlAc("temperature", nowProgress);
                SPUtils.put(ControlAcActivity.this, devices.getRoomName() + devices.getDevicesName(), nowProgress);
            }
        });
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.control_ac_imv_back) {
            finish();
        } else if (id == R.id.control_ac_imv_reduce) {
            // Minus keeps progress at 0 or above, i.e. 17 degrees at least; at the bound the
            // command is still sent with the unchanged value, read back from the dial plus 17.
            if (progress > 0) {
                progress--;
                tempSeek.setProgress(progress);
            }
            controlAc("temperature", tempSeek.getProgress() + 17);
        } else if (id == R.id.control_ac_imv_add) {
            // Plus keeps progress at 15 or below, so these buttons reach at most 32 degrees (15 +
            // 17).
            if (progress < 15) {
                progress++;
                tempSeek.setProgress(progress);
            }
            controlAc("temperature", tempSeek.getProgress() + 17);
        } else if (id == R.id.rlfengsu) {
            showFengsuDialog();
        } else if (id == R.id.rlfengbai) {
            showFengBaiDialog();
        } else if (id == R.id.rlother) {
            // Shown without rebuilding because init created this dialog once.
            otherDialog.show();
        } else if (id == R.id.rlmode) {
            showModeDialog();
        } else if (id == R.id.imb_open) {
            // Power commands carry a data value of 0, like every command here except temperature.
            controlAc("on", 0);
        } else if (id == R.id.imb_close) {
            controlAc("off", 0);
        } else if (id == R.id.btn_sleep_on) {
            // Each extra-function button sends its on or off command and closes the shared dialog.
            controlAc("sleep_on", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_strong_on) {
            controlAc("strong_on", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_light_on) {
            controlAc("light_on", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_clear_on) {
            controlAc("airclear_on", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_hot_on) {
            controlAc("heat_on", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_economic_on) {
            controlAc("economic_on", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_sleep_off) {
            controlAc("sleep_off", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_strong_off) {
            controlAc("strong_off", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_light_off) {
            controlAc("light_off", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_clear_off) {
            controlAc("airclear_off", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_hot_off) {
            controlAc("heat_off", 0);
            otherDialog.dismiss();
        } else if (id == R.id.btn_economic_off) {
            controlAc("economic_off", 0);
            otherDialog.dismiss();
        } else if (id == R.id.bt_weifeng) {
            // Wind speed buttons send the wind_speed_* names that changeState recognizes when a
            // success reply echoes them.
            controlAc("wind_speed_low", 0);
            fengSuDialog.dismiss();
        } else if (id == R.id.bt_zhongfeng) {
            controlAc("wind_speed_middle", 0);
            fengSuDialog.dismiss();
        } else if (id == R.id.bt_qiangfeng) {
            controlAc("wind_speed_height", 0);
            fengSuDialog.dismiss();
        } else if (id == R.id.bt_fengsu_auto) {
            controlAc("wind_speed_auto", 0);
            fengSuDialog.dismiss();
        } else if (id == R.id.bt_zhineng) {
            // Mode buttons send mode_* names whose success replies update the mode icon and label
            // in changeState.
            controlAc("mode_cool", 0);
            modeDialog.dismiss();
        } else if (id == R.id.bt_zhire) {
            controlAc("mode_hot", 0);
            modeDialog.dismiss();
        } else if (id == R.id.bt_auto) {
            controlAc("mode_auto", 0);
            modeDialog.dismiss();
        } else if (id == R.id.bt_songfeng) {
            controlAc("mode_wind", 0);
            modeDialog.dismiss();
        } else if (id == R.id.bt_chushuang) {
            controlAc("mode_wet", 0);
            modeDialog.dismiss();
        } else if (id == R.id.bt_shangxia) {
            // Swing buttons send wind_direction_* commands and close the swing dialog.
            controlAc("wind_direction_vertical", 0);
            fengBaiDialog.dismiss();
        } else if (id == R.id.bt_zuoyou) {
            controlAc("wind_direction_horizontal", 0);
            fengBaiDialog.dismiss();
        } else if (id == R.id.bt_hand) {
            controlAc("wind_direction_hand", 0);
            fengBaiDialog.dismiss();
        }
    }

    //控制空调设备
    private void controlAc(String cmd, int data) {
        // Does nothing without a device; the data value is sent as a string for infrared devices
        // and as an int for Zigbee devices.
        if (devices != null) {
            if (devices instanceof InfraredDevice) {
                DataSendToServer.sendToServer(InfraredCommand.getIrSendInfraredJson(((InfraredDevice) devices).getDevId(), cmd, data + ""));
            } else {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, cmd, data));
            }
        }
    }
}
