/*
 * Controls a switchable light and shows a brightness seek bar and label only when the device class
 * type is not light. The device comes from the intent extras. Taps and seek bar releases send
 * power or brightness commands to the Zigbee coordinator. The screen changes only when a
 * device_state_info up report arrives in onDataCallback, which updates devices and calls
 * changeState. For Zigbee friends, the reported state is also copied into the matching entry of
 * the application's shared device list.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.CircularSeekBar;

import org.json.JSONObject;

public class ControlLightActivity extends BaseControlActivity implements View.OnClickListener {
    private CircularSeekBar tempSeek;
    private TextView tempTv;
    private TextView tvState;
    private TextView tvTitle;
    private ImageButton imgReduce;
    private ImageButton imgSwitch;
    private ImageButton imgAdd;
    private RelativeLayout rlNotLight;
    private int type;
    /**
     * Device being controlled. It is replaced from state reports, and for Zigbee friends by the
     * matching entry of BaseApplication.getDeviceList().
     */
    private SuperDevice devices;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_control_light);
        // Without a current device friend, the screen closes before any view is looked up or any
        // listener is set.
        if (friend == null) {
            finish();
        }else {
            findViews();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#E15A49"));
    }

    private void findViews() {

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getInt("type");
        devices = bundle.getParcelable("devices");

        // A missing parcel closes the screen with an error toast, and listeners are then never
        // attached.
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            imgSwitch = (ImageButton) findViewById(R.id.imgswitch);
            tempSeek = (CircularSeekBar) findViewById(R.id.control_light_tempseek);
            tempTv = (TextView) findViewById(R.id.control_light_tv_temp);
            tvState = (TextView) findViewById(R.id.tvstate);
            tvTitle = (TextView) findViewById(R.id.tvtitle);
            rlNotLight = (RelativeLayout) findViewById(R.id.rl_notlight);
            imgAdd = (ImageButton) findViewById(R.id.control_light_imv_add);
            imgReduce = (ImageButton) findViewById(R.id.control_light_imv_reduce);
            String devClassType = devices.getDevClassType();

            tvTitle.setText(devices.getDevicesName());
            // A device of class type light is treated as on/off only, so the brightness controls
            // are hidden.
            if ("light".equals(devClassType)) {
                rlNotLight.setVisibility(View.INVISIBLE);
                tempSeek.setVisibility(View.INVISIBLE);
            } else {
                rlNotLight.setVisibility(View.VISIBLE);
                tempSeek.setVisibility(View.VISIBLE);
            }
            // State is drawn before listeners are attached.
            changeState();
            setListner();
        }

    }

    private void setListner() {
        imgSwitch.setOnClickListener(this);
        imgReduce.setOnClickListener(this);
        imgAdd.setOnClickListener(this);
        findViewById(R.id.control_light_imv_back).setOnClickListener(this);
        tempSeek.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                String action = "brightness";
                // Brightness is sent as the raw seek bar progress, with no offset.
                controllDevices(action, seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                // Only the label follows the drag; nothing is sent until the touch ends.
                tempTv.setText(progress + "");
            }
        });
    }

    /**
     * Sends the action and value for devices to the Zigbee coordinator through JsonCommand.
     * Nothing is sent while devices is null.
     */
    private void controllDevices(String action, int value) {
        if (devices != null) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
        }
    }

    private void changeState() {
        // When the light is on, the stored state value sets both bar and label, and the controls
        // are enabled. Otherwise they are disabled and reset to 0, so brightness cannot be changed
        // while the light is off.
        if ("on".equals(devices.getPower())) {
            imgSwitch.setImageResource(R.drawable.open_switch_button_selector);
            tvState.setText(getString(R.string.opend));
            tempSeek.setProgress(devices.getStateValue());
            tempTv.setText(devices.getStateValue() + "");
            tempSeek.setIsTouchEnabled(true);
            imgAdd.setEnabled(true);
            imgReduce.setEnabled(true);
        } else {
            imgAdd.setEnabled(false);
            imgReduce.setEnabled(false);
            tvState.setText(getString(R.string.closed));
            imgSwitch.setImageResource(R.drawable.close_switch_button_selector);
            tempSeek.setIsTouchEnabled(false);
            tempSeek.setProgress(0);
            tempTv.setText("0");
        }
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            String cmd = "";
            if(data.has("cmd")) {
                cmd = data.getString("cmd");
            }
            // Reports relayed from another account are dropped; only those from the target account
            // are unwrapped.
            if(cmd.equals("dev_report") && data.has("from_username") && data.has("data")) {
                if(data.getString("from_username").equals(SocketServer.getTargetAccount())){
                    data = data.getJSONObject("data");
                }else {
                    return;
                }
            }
            BackBase base = gson.fromJson(data.toString(), BackBase.class);
            // Only state reports with command up are handled here; control replies and failures
            // produce no message.
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                try{
                    if (EquipmentUtils.isZB(friend)) {
                        Devices device = gson.fromJson(data.toString(), Devices.class);
                        // The cast fails for a non-Devices bean, and the inner catch then drops
                        // the report.
                        Devices lightDevices = (Devices) devices;
                        if (lightDevices.equals(device)) {
                            lightDevices.setDev_state(device.getDev_state());
                            changeState();
                            // Each matching entry of the shared list gets the new state, and
                            // devices then points at that entry, so later reports update the
                            // shared object.
                            for(int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                                Devices d = BaseApplication.getDeviceList().get(i);
                                if(lightDevices.equals(d)) {
                                    d.setDev_state(lightDevices.getDev_state());
                                    devices = d;
                                }
                            }
                        }
                    } else {
                        MyDevices dev = gson.fromJson(data.toString(), MyDevices.class);
                        // A match by the bean's equals replaces the old bean with the parsed
                        // MyDevices as a whole.
                        if (devices.equals(dev)) {
                            devices = dev;
                            changeState();
                        }
                    }
                }catch (Exception e) {

                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v,500);
        // Steps start from the bar's current progress and are sent without moving the bar. The bar
        // moves only when the next state report reaches changeState.
        int temp = tempSeek.getProgress();
        int id = v.getId();
        if (id == R.id.control_light_imv_back) {
            finish();
        } else if (id == R.id.imgswitch) {
            // DevicesUtils picks the switch action from the device.
            if (devices != null)
                controllDevices(DevicesUtils.getSwitchAction(devices), 0);
        } else if (id == R.id.control_light_imv_reduce) {
            // Progress 0 is the floor. From 37, this sends 36.
            if (temp > 0) {
                String action = "brightness";
                controllDevices(action, --temp);
            }
        } else if (id == R.id.control_light_imv_add) {
            // Steps stop at 100. From 99, this sends 100.
            if (temp < 100) {
                String action = "brightness";
                controllDevices(action, ++temp);
            }
        }
    }
}
