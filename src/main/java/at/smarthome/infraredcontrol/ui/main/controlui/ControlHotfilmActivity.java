/*
 * Shows and controls a heating device's power, auto or manual mode and set temperature, using a
 * circular seek bar whose progress is the temperature minus 16. On start it reads the device from
 * the intent extras, draws its cached state and asks the Zigbee coordinator for fresh state. User
 * actions build commands through JsonCommand and send them to the coordinator. State replies come
 * back through onDataCallback, which replaces superDevice and redraws through updateUI. The
 * superDevice field is the shared state that the send, redraw and reply paths all read.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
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
import at.smarthome.base.utils.SPUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.CircularSeekBar;

import org.json.JSONObject;

public class ControlHotfilmActivity extends BaseControlActivity implements View.OnClickListener {
    private CircularSeekBar tempSeek;
    private TextView tempTv;
    private TextView titleTv;
    private TextView tvStatus;
    private RelativeLayout rlAuto;
    private RelativeLayout rlCustom;
    private ImageView imgSwitch;
    private ImageView iv_auto;
    private ImageView iv_hand;
    private int type;
    /**
     * Device being controlled. It starts as the parcel from the intent and is replaced by matching
     * state replies, so commands and name checks use the latest copy.
     */
    private SuperDevice superDevice;
    /**
     * Read once when the activity object is created. A null value makes onCreate finish, and later
     * it decides which bean type a state reply is parsed into.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private TextView tv_current_temp;
    /**
     * Seek bar progress, kept as temperature minus 16. The default 8 stands for 24 until updateUI
     * replaces it from the device state.
     */
    private int progress = 8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_hotfilm);
        // Views are looked up and listeners attached before the friend and extras checks, so
        // updateUI below can rely on them.
        findViews();
        setListner();
        // Without a current device friend there is nothing to address commands to, so the screen
        // closes at once.
        if (friend == null) {
            finish();
        } else {
            Bundle bundle = getIntent().getExtras();
            type = bundle.getInt("type");
            superDevice = bundle.getParcelable("devices");
            // A missing device parcel closes the screen with a data error toast instead of
            // drawing.
            if (superDevice == null) {
                finish();
                showToast(getString(R.string.datawrong));
            } else {
                titleTv.setText(superDevice.getDevicesName());
                // Cached state is drawn first, so the screen is filled before the query reply
                // arrives.
                updateUI();
                getData();
            }
        }
    }

    /**
     * Sends a state query. The answer is handled asynchronously in onDataCallback as a
     * device_state_info message.
     */
    private void getData() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(superDevice));
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#3EBCED"));
    }

    private void findViews() {
        tempSeek = findViewById(R.id.control_hotfilm_tempseek);
        tempSeek.setCircleColor(Color.WHITE);
        tempTv = findViewById(R.id.control_hotfilm_tv_temp);
        titleTv = findViewById(R.id.tv_title);
        tvStatus = findViewById(R.id.tv_status);
        rlAuto = findViewById(R.id.automode);
        rlCustom = findViewById(R.id.custommode);
        imgSwitch = findViewById(R.id.imgswitch);
        iv_auto = findViewById(R.id.iv_mode_auto);
        iv_hand = findViewById(R.id.iv_mode_hand);
        tv_current_temp = findViewById(R.id.tv_current_temp);
    }

    private void setListner() {
        rlAuto.setOnClickListener(this);
        imgSwitch.setOnClickListener(this);
        rlCustom.setOnClickListener(this);
        findViewById(R.id.control_hotfilm_imv_back).setOnClickListener(this);
        findViewById(R.id.control_hotfilm_imv_reduce).setOnClickListener(this);
        findViewById(R.id.control_hotfilm_imv_add).setOnClickListener(this);
        tempSeek.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                // Converts progress back to degrees, so progress 6 becomes 22; that value is
                // shown, sent and saved.
                int nowProgress = progress + 16;
                tempTv.setText(nowProgress + "");
                controllDevices("temperature", nowProgress);
                // The last chosen temperature is stored in SPUtils under the room name joined
                // directly with the device name.
                SPUtils.put(ControlHotfilmActivity.this, superDevice.getRoomName() + superDevice.getDevicesName(), nowProgress);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                // The field must be updated here because onStopTrackingTouch reads it rather than
                // the seek bar.
                ControlHotfilmActivity.this.progress = progress;
                int nowProgress = progress + 16;
                tempTv.setText(nowProgress + "");
            }
        });
    }

    /**
     * Builds a control command for superDevice with the given action and value and sends it to the
     * Zigbee coordinator. A null device sends nothing.
     */
    private void controllDevices(String action, int value) {
        if (superDevice != null) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(superDevice, action, value));
        }
    }

    private void updateUI() {
        // A null state leaves every view as it was.
        SuperState state = superDevice.getDev_state();
        if (state != null) {
            if ("on".equals(state.getPower())) {
                imgSwitch.setImageResource(R.drawable.open_switch_button_selector);
                tvStatus.setText(R.string.opend);
            } else {
                tvStatus.setText(R.string.closed);
                imgSwitch.setImageResource(R.drawable.close_switch_button_selector);
            }
            if ("mode_auto".equals(state.getMode())) {
                iv_hand.setImageResource(R.drawable.floor_warm_manual_n);
                iv_auto.setImageResource(R.drawable.floor_warm_mode_auto_c);
            } else {
                iv_hand.setImageResource(R.drawable.floor_warm_manual_c);
                iv_auto.setImageResource(R.drawable.floor_warm_mode_auto_n);
            }
            double currentTemp = state.getCurr_temperature();
            tv_current_temp.setText(getResources().getString(R.string.gas_current_temperature, (int) currentTemp + "℃"));
            double temperature = state.getSet_temperature();
            Log.e("xhc","温度 --- >  "+temperature);
            // A set temperature of 0 is shown as 16, the bottom of the range.
            if(temperature == 0) {
                tempTv.setText("16");
            }else {
                tempTv.setText((int) temperature + "");
            }
            // Maps degrees to progress and clamps below at 0. For example, 22.5 becomes 22 and
            // then 6, while 0 or anything under 16 becomes 0.
            progress = (int) temperature - 16;
            if (progress <= 0) {
                progress = 0;
            }
            tempSeek.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {
        // This runs before the id is checked, so it covers every button.
        ATHelp.setClickDelay(v,500);
        int id = v.getId();
        if (id == R.id.control_hotfilm_imv_back) {
            finish();
        } else if (id == R.id.automode) {
            controllDevices("mode_auto", 0);
        } else if (id == R.id.custommode) {
            controllDevices("mode_hand", 0);
        } else if (id == R.id.imgswitch) {
            // Any power value other than on, null included, sends on.
            if("on".equals(superDevice.getPower())) {
                controllDevices("off", 0);
            }else {
                controllDevices("on", 0);
            }
        } else if (id == R.id.control_hotfilm_imv_reduce) {
            // Progress 0 is 16 degrees. Stepping down from 5 gives 4 and sends 20.
            if (tempSeek.getProgress() > 0) {
                tempSeek.setProgress(tempSeek.getProgress() - 1);
                controllDevices("temperature", tempSeek.getProgress() + 16);
            }
        } else if (id == R.id.control_hotfilm_imv_add) {
            // Progress 24 is the top, 40 degrees, and stepping up stops there.
            if (tempSeek.getProgress() < 24) {
                tempSeek.setProgress(tempSeek.getProgress() + 1);
                controllDevices("temperature", tempSeek.getProgress() + 16);
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            String cmd = "";
            if (data.has("cmd")) {
                cmd = data.getString("cmd");
            }
            // A dev_report wrapper is unwrapped only when it comes from the target account, and
            // reports from other accounts are dropped. Messages without such a wrapper pass
            // through as they are.
            if (cmd.equals("dev_report") && data.has("from_username") && data.has("data")) {
                if (data.getString("from_username").equals(SocketServer.getTargetAccount())) {
                    data = data.getJSONObject("data");
                } else {
                    return;
                }
            }
            // Parsing into BackBase reads only the message type, command and result, which choose
            // the branch below.
            BackBase base = gson.fromJson(data.toString(), BackBase.class);
            if ("device_state_info".equals(base.getMsg_type()) && ("up".equals(base.getCommand()) || "query".equals(base.getCommand()))) {
                // Zigbee friends send Devices beans and others send MyDevices. Either way, a reply
                // is applied only when both room name and device name match.
                if (EquipmentUtils.isZB(friend)) {
                    Devices dev = gson.fromJson(data.toString(), Devices.class);
                    if (superDevice.getRoomName().equals(dev.getRoom_name()) && superDevice.getDevicesName().equals(dev.getDevicesName())) {
                        superDevice = dev;
                    } else {
                        return;
                    }
                } else {
                    MyDevices myDev = gson.fromJson(data.toString(), MyDevices.class);
                    if (superDevice.getRoomName().equals(myDev.getRoom_name()) && superDevice.getDevicesName().equals(myDev.getDevicesName())) {
                        superDevice = myDev;
                    } else {
                        return;
                    }
                }
                updateUI();
            } else if ("device_control".equals(base.getMsg_type()) && "control".equals(base.getCommand())) {
                // Control acknowledgements carry only a dev_state, which is applied only to a
                // Devices instance. The UI is redrawn after any name match.
                if (EquipmentUtils.isZB(friend) && data.has("dev_state")) {
                    // Missing names default to empty strings instead of throwing.
                    String roomName = data.optString("room_name", "");
                    String devName = data.optString("device_name", "");
                    if (superDevice.getRoomName().equals(roomName) && superDevice.getDevicesName().equals(devName)) {
                        JSONObject stateJson = data.getJSONObject("dev_state");
                        Dev_state dev_state = gson.fromJson(stateJson.toString(), Dev_state.class);
                        if (superDevice instanceof Devices) {
                            ((Devices) superDevice).setDev_state(dev_state);
                        }
                        updateUI();
                    }
                }
            } else {
                // Any other message with result faild shows a toast with the reason in
                // parentheses, empty when no reason is given.
                if ("faild".equals(base.getResult())) {
                    String reason = "";
                    if (data.has("reason")) {
                        reason = data.getString("reason");
                    }
                    showToast(getString(R.string.control_faild) + "(" + reason + ")");
                }
            }
        } catch (Exception e) {
            // JSON or parse errors are only printed, and the message is skipped.
            e.printStackTrace();
        }
    }
}
