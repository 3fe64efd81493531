package at.smarthome.infraredcontrol.ui.main.controlui;

import android.os.Bundle;
import android.view.View;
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
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import org.json.JSONObject;

/**
 * Common part of the appliance and sensor screens: reads the "devices" extra, shows its name,
 * asks the coordinator for its state, sends device_control commands, and redraws from each state
 * the device reports (device_state_info up or query, or a control reply carrying dev_state).
 */
public abstract class StateControlActivity extends BaseControlActivity implements View.OnClickListener {
    protected SuperDevice superDevice;
    protected FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    protected abstract int getLayoutId();

    /**
     * Shows a state; state may be null before the first report.
     */
    protected abstract void updateUI(SuperState state);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        superDevice = getIntent().getParcelableExtra("devices");
        if (superDevice == null) {
            showToast(getString(R.string.datawrong));
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_title)).setText(superDevice.getDevicesName());
        findViewById(R.id.iv_back).setOnClickListener(this);
        initViews();
        updateUI(superDevice.getDev_state());
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(superDevice));
    }

    /**
     * Finds the screen's own views and sets their listeners.
     */
    protected void initViews() {
    }

    protected void control(String action, int value) {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(superDevice, action, value));
    }

    /**
     * The command that turns the device over: "off" when it reports on, else "on".
     */
    protected String switchAction() {
        SuperState state = superDevice.getDev_state();
        return state != null && "on".equals(state.getPower()) ? "off" : "on";
    }

    /**
     * Marks, among the option views, the one whose command is the device's current value.
     */
    protected void select(String current, int[] ids, String[] commands) {
        for (int i = 0; i < ids.length; i++) {
            findViewById(ids[i]).setSelected(commands[i].equals(current));
        }
    }

    /**
     * Sends the command of the option view clicked; false when the view is not one of them.
     */
    protected boolean sendOption(int id, int[] ids, String[] commands) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                control(commands[i], 0);
                return true;
            }
        }
        return false;
    }

    /**
     * Listens to clicks on the views.
     */
    protected void listen(int... ids) {
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            if ("dev_report".equals(data.optString("cmd")) && data.has("from_username") && data.has("data")) {
                if (!data.getString("from_username").equals(SocketServer.getTargetAccount())) {
                    return;
                }
                data = data.getJSONObject("data");
            }
            BackBase base = gson.fromJson(data.toString(), BackBase.class);
            if ("device_state_info".equals(base.getMsg_type()) && ("up".equals(base.getCommand()) || "query".equals(base.getCommand()))) {
                SuperDevice dev = gson.fromJson(data.toString(), EquipmentUtils.isZB(friend) ? Devices.class : MyDevices.class);
                if (superDevice.getRoomName().equals(dev.getRoomName()) && superDevice.getDevicesName().equals(dev.getDevicesName())) {
                    superDevice = dev;
                    updateUI(dev.getDev_state());
                }
            } else if ("device_control".equals(base.getMsg_type()) && "control".equals(base.getCommand()) && data.has("dev_state")) {
                if (superDevice.getRoomName().equals(data.optString("room_name")) && superDevice.getDevicesName().equals(data.optString("device_name"))) {
                    if (superDevice instanceof Devices) {
                        ((Devices) superDevice).setDev_state(gson.fromJson(data.getString("dev_state"), Dev_state.class));
                    }
                    updateUI(superDevice.getDev_state());
                }
            } else if ("faild".equals(base.getResult())) {
                showToast(getString(R.string.control_faild) + "(" + data.optString("reason") + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
