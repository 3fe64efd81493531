/*
 * Shows one curtain device taken from the launching intent and sends open, stop or close commands
 * for it to the Zigbee coordinator. A button click only sends the command. The screen changes when
 * onDataCallback receives a device_state_info report for the same device: it updates the held
 * device and calls changeState(false), which plays an open or close frame animation and highlights
 * the matching button. A window focus change calls changeState(true), which shows the settled
 * picture and label for the current power value without animating. The Callbacks runnable runs
 * 4000 ms after an animation starts and replaces the in-progress label with the finished one.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 窗帘控制
 */
public class ControlCurtainActivity extends BaseControlActivity implements View.OnClickListener {

    private Button btOpen, btStop, btClose;
    private int type;
    private ImageView imgCurtain;
    /**
     * Device from the intent extras. onDataCallback may replace it with the reported object or
     * with the matching entry of BaseApplication's device list, so getPower() reads the most
     * recent matching report.
     */
    private SuperDevice devices;
    private TextView titleTv, tvLabel;
    /**
     * Indicator lines under the buttons. changeState shows exactly one of them: line1 for open,
     * line2 for stop, line3 for close.
     */
    private View line1, line2, line3;
    /**
     * Frame animations taken from imgCurtain after its animation resource is set. They are kept so
     * that the opposite direction, or stopCurtainAnimation, can stop them.
     */
    private AnimationDrawable curtainAnimationOpen, curtainAnimationClose;
    /**
     * The handler runs this 4000 ms after an open or close animation starts. It reads getPower()
     * when it runs, not when it was posted. A stop report removes it before it runs, so nothing
     * relabels a stop.
     */
    private Runnable Callbacks = new Runnable() {
        @Override
        public void run() {
            if ("open".equals(devices.getPower())) {
                tvLabel.setText(R.string.opencurtain);
            } else if ("close".equals(devices.getPower())) {
                tvLabel.setText(R.string.closecurtain);
            } else if ("stop".equals(devices.getPower())) {
                tvLabel.setText(R.string.pause_curtain);
            }
        }
    };
    //设备的友元
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_curtain);
        // Without a current device friend there is nothing to control, so the screen closes before
        // any view is looked up.
        if (friend == null) {
            finish();
        } else
            findViews();
    }

    /**
     * Window.setStatusBarColor exists only from Lollipop, hence the API annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#F5A632"));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus gain or loss. It redraws the settled state for the current power
        // value without animation, replacing whatever image is showing with the still picture for
        // open or close.
        changeState(true);
    }

    private void findViews() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        type = bundle.getInt("type");
        devices = bundle.getParcelable("devices");
        // A missing device closes the screen after a toast, and no views are looked up in that
        // case.
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            titleTv = findViewById(R.id.tv_title);
            findViewById(R.id.control_curtain_imv_back).setOnClickListener(this);
            imgCurtain = findViewById(R.id.img_curtain);
            btOpen = findViewById(R.id.bt_open);
            btStop = findViewById(R.id.bt_stop);
            btClose = findViewById(R.id.bt_close);
            tvLabel = findViewById(R.id.tv_label);
            line1 = findViewById(R.id.line1);
            line2 = findViewById(R.id.line2);
            line3 = findViewById(R.id.line3);
            btOpen.setOnClickListener(this);
            btStop.setOnClickListener(this);
            btClose.setOnClickListener(this);
            titleTv.setText(devices.getDevicesName());
        }
    }

    /**
     * Stops a running close animation first so the two never play together, then drops any pending
     * label update and loads the open animation. The cast requires the resource to inflate to an
     * AnimationDrawable.
     */
    private void openCurtainAnimation() {
        if (curtainAnimationClose != null) {
            curtainAnimationClose.stop();
            imgCurtain.clearAnimation();
        }
        handler.removeCallbacks(Callbacks);
        imgCurtain.setImageResource(
                R.drawable.open_curtain_animation);
        curtainAnimationOpen =
                (AnimationDrawable) imgCurtain.getDrawable();
        // After 4000 ms, Callbacks replaces the opening label with the opened one.
        handler.postDelayed(Callbacks, 4000);
        curtainAnimationOpen.start();
    }

    /**
     * Mirror of openCurtainAnimation for closing. It stops an open animation, cancels the pending
     * label update, starts the close animation, then posts Callbacks for 4000 ms later.
     */
    private void closeCurtainAnimation() {
        if (curtainAnimationOpen != null) {
            curtainAnimationOpen.stop();
            imgCurtain.clearAnimation();
        }
        handler.removeCallbacks(Callbacks);
        imgCurtain.setImageResource(
                R.drawable.close_curtain_animation);
        curtainAnimationClose =
                (AnimationDrawable) imgCurtain.getDrawable();
        curtainAnimationClose.start();
        handler.postDelayed(Callbacks, 4000);
    }

    /**
     * Stops and forgets both animations and cancels the pending label update. It is used both for
     * a stop report and on destroy.
     */
    private void stopCurtainAnimation() {
        if (curtainAnimationOpen != null) {
            curtainAnimationOpen.stop();
            curtainAnimationOpen = null;
        }
        if (curtainAnimationClose != null) {
            curtainAnimationClose.stop();
            curtainAnimationClose = null;
        }
        // views are not set up when the activity finished early
        if (imgCurtain != null) {
            imgCurtain.clearAnimation();
        }
        handler.removeCallbacks(Callbacks);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed Callbacks so it cannot touch views after the activity is gone.
        stopCurtainAnimation();
    }

    /**
     * A true flag draws the settled state (final label, plus still picture for open and close). A
     * false flag animates the transition and shows an in-progress label. Example: power "close"
     * with false shows curtaincloseing, plays the close animation, and 4 s later Callbacks shows
     * closecurtain. A power value other than open, close or stop leaves the screen unchanged.
     */
    private void changeState(boolean flag) {
        Resources res = getResources();
        if ("open".equals(devices.getPower())) {
            // Set before the branch; when flag is true it is overwritten at once with the opened
            // label.
            tvLabel.setText(R.string.curtainopening);
            if (!flag) {
                openCurtainAnimation();
            } else {
                tvLabel.setText(R.string.opencurtain);
                // Still picture for a fully open curtain; the close branch uses
                // cartoon_cuntain_07.
                imgCurtain.setImageResource(R.drawable.cartoon_cuntain_01);
            }
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            // The active button gets its green icon and #009688 text; the other two get grey icons
            // and #757575 text.
            btOpen.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_on_green_curtain), null, null);
            btOpen.setTextColor(Color.parseColor("#009688"));
            btStop.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stop_curtain), null, null);
            btStop.setTextColor(Color.parseColor("#757575"));
            btClose.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_off_curtain), null, null);
            btClose.setTextColor(Color.parseColor("#757575"));
        } else if ("close".equals(devices.getPower())) {
            if (!flag) {
                tvLabel.setText(R.string.curtaincloseing);
                closeCurtainAnimation();
            } else {
                tvLabel.setText(R.string.closecurtain);
                imgCurtain.setImageResource(R.drawable.cartoon_cuntain_07);
            }
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.VISIBLE);
            btOpen.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_on_press_curtain), null, null);
            btOpen.setTextColor(Color.parseColor("#757575"));
            btStop.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stop_curtain), null, null);
            btStop.setTextColor(Color.parseColor("#757575"));
            btClose.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_off_green_curtain), null, null);
            btClose.setTextColor(Color.parseColor("#009688"));
        } else if ("stop".equals(devices.getPower())) {
            if (!flag) {
                tvLabel.setText(R.string.curtainstoping);
                // No label update is posted here, and any pending one is removed, so the stopping
                // label stays until the next report or focus change.
                stopCurtainAnimation();
            } else {
                // The image is not changed, so the last shown frame remains.
                tvLabel.setText(R.string.pause_curtain);
            }
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.GONE);
            btOpen.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_on_press_curtain), null, null);
            btOpen.setTextColor(Color.parseColor("#757575"));
            btStop.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_stop_green_curtain), null, null);
            btStop.setTextColor(Color.parseColor("#009688"));
            btClose.setCompoundDrawablesWithIntrinsicBounds(null, res.getDrawable(R.drawable.icon_off_curtain), null, null);
            btClose.setTextColor(Color.parseColor("#757575"));
        }
    }

    /**
     * 控制窗帘
     */
    private void controllDevices(String action, int value) {
        // Every curtain command goes to the Zigbee coordinator, whatever the device class. onClick
        // passes 0 as the value in all cases.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        // Clicks only send the command. Buttons and picture change once the device reports its new
        // state.
        if (id == R.id.bt_open) {//打开窗帘
            controllDevices("open", 0);
        } else if (id == R.id.bt_stop) {//停止
            controllDevices("stop", 0);
        } else if (id == R.id.bt_close) {//关闭窗帘
            controllDevices("close", 0);
        } else if (id == R.id.control_curtain_imv_back) {
            finish();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // The empty default lets a message without cmd skip the unwrapping and go straight to
            // the BackBase check.
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // dev_report messages carry the payload under data. Reports from any account other
            // than SocketServer.getTargetAccount() are ignored, and the rest are unwrapped before
            // parsing.
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only state-info uploads are handled; other replies fall through without effect.
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                try {
                    // Zigbee friends report in the Devices shape and others in the MyDevices
                    // shape, so the friend chooses the parse class.
                    if (EquipmentUtils.isZB(friend)) {
                        Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                        Devices curtainDevices = (Devices) devices;
                        // equals decides whether the report concerns this curtain. Only dev_state
                        // is copied into the held object before redrawing.
                        if (curtainDevices.equals(device)) {
                            curtainDevices.setDev_state(device.getDev_state());
                            changeState(false);
                            // Copies the new state into the matching entry of the shared device
                            // list and points devices at that entry, so the list and this screen
                            // hold the same object.
                            for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                                Devices d = BaseApplication.getDeviceList().get(i);
                                if (devices.equals(d)) {
                                    d.setDev_state(curtainDevices.getDev_state());
                                    devices = d;
                                }
                            }
                        }
                    } else {
                        MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                        if (devices.equals(dev)) {
                            // For non-Zigbee friends, the whole reported object replaces the held
                            // one.
                            devices = dev;
                            changeState(false);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            // JSON or parse errors are printed and the message is dropped.
            e.printStackTrace();
        }
    }

}
