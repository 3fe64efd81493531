/*
 * Shows one split thermostat's current temperature and humidity, and lets the user edit its summer
 * and winter set-point temperatures. onCreate binds the views, attaches listeners, then reads the
 * SuperDevice passed in the intent, draws it with updateUI and asks the coordinator for fresh
 * state through getData. Replies arrive in onDataCallback, which filters them down to this device,
 * replaces or patches the held device, and redraws. Each Modify button toggles its field between
 * read-only and editing; the second press cleans the text, checks it against 16 to 32 and sends it
 * with controllDevices. Pull-to-refresh repeats the state query and shows a timeout if no reply
 * stops the spinner within ten seconds.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分体温控器---系统
 */

public class ControlSubThermosterSystemActivity extends BaseControlActivity implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Device being shown. It is replaced by a freshly parsed Devices or MyDevices object whenever
     * a matching state report arrives, so it holds the latest reply rather than the intent's copy.
     */
    private SuperDevice devices;
    private ImageView ivBack;
    /**
     * Read once when the activity is constructed; EquipmentUtils.isZB on it decides which bean
     * class incoming state is parsed into.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private TextView tvTemp,tvHumidity;
    private EditText etSummerTemp,etWinterTemp;
    private Button btnSummerTempModify,btnWinterTempModify;
    /**
     * True while the summer field is in edit mode, so the next press of its button commits instead
     * of starting an edit.
     */
    private boolean isModify = false;
    /**
     * Same edit-mode flag for the winter field.
     */
    private boolean isModify2 = false;
    /**
     * Text of a field at the moment its editing started, written back when the entered value is
     * empty or out of range. Both fields share it, so it holds whichever edit began last.
     */
    private String tempValue = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData calls updateUI, which writes into
        // the views found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_thermoster_child_system);
        initView();
        initListener();
        initData();
    }

    @SuppressLint("NewApi")
    @Override
    protected void setStatusBarColor(Window window) {
        // Window.setStatusBarColor exists only from API 21, which is why the NewApi lint check is
        // suppressed here.
        window.setStatusBarColor(Color.parseColor("#FF6696FB"));
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        ivBack = (ImageView) findViewById(R.id.control_temp_imv_back);
        tvTemp = (TextView) findViewById(R.id.tv_temp);
        tvHumidity = (TextView) findViewById(R.id.tv_humidity);
        etSummerTemp = (EditText) findViewById(R.id.et_summer_temp);
        //解决自动弹出键盘
        etSummerTemp.clearFocus();
        // Both fields stay non-focusable until their Modify button is pressed, so they cannot be
        // typed into outside edit mode.
        etSummerTemp.setFocusable(false);
        etSummerTemp.setFocusableInTouchMode(false);
        etWinterTemp = (EditText) findViewById(R.id.et_winter_temp);
        etWinterTemp.clearFocus();
        etWinterTemp.setFocusable(false);
        etWinterTemp.setFocusableInTouchMode(false);
        btnSummerTempModify = (Button) findViewById(R.id.btn_summer_temp_modify);
        btnWinterTempModify = (Button) findViewById(R.id.btn_winter_temp_modify);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    private void initListener() {
        btnWinterTempModify.setOnClickListener(this);
        btnSummerTempModify.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // Text colour marks edit mode: theme colour while the field has focus, grey otherwise.
        etWinterTemp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etWinterTemp.setTextColor(getResources().getColor(R.color.theme_color_1));
                } else {
                    etWinterTemp.setTextColor(Color.parseColor("#808080"));
                }
            }
        });
        etSummerTemp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etSummerTemp.setTextColor(getResources().getColor(R.color.theme_color_1));
                } else {
                    etSummerTemp.setTextColor(Color.parseColor("#808080"));
                }
            }
        });
    }

    private void initData() {
        // Expects a parcelable under the key devices; without it the screen closes and shows a
        // data error toast.
        devices = getIntent().getExtras().getParcelable("devices");
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            tvTitle.setText(devices.getDevicesName());
            updateUI();
            getData();
        }
    }

    //更新界面显示
    private void updateUI() {
        // Also stops any pull-to-refresh spinner, which is how the timeout posted in onRefresh
        // learns that a reply came. The int casts truncate, so 23.7 is shown as 23℃. If the device
        // has no state yet, the views keep their current text.
        swipeRefreshLayout.setRefreshing(false);
        SuperState state = devices.getMyState();
        if (state != null) {
            tvTemp.setText((int)state.getCurr_temperature() + "℃");
            tvHumidity.setText((int)state.getCurr_humidity() + "%");
            etSummerTemp.setText((int)state.getSet_summer_temperature() + "℃");
            etWinterTemp.setText((int)state.getSet_winter_temperature() + "℃");
        }
    }

    private void getData() {
        // Only sends the query; the answer comes back asynchronously through onDataCallback.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_summer_temp_modify) {
                // Second press: leave edit mode, then clean, validate and send the value.
                if (isModify) {
                    isModify = false;
                    btnSummerTempModify.setText(R.string.modify);
                    btnSummerTempModify.setBackgroundResource(R.drawable.btn_corner_theme_bg);
                    btnSummerTempModify.setTextColor(getResources().getColor(R.color.theme_color_1));
                    etSummerTemp.clearFocus();
                    etSummerTemp.setFocusable(false);
                    etSummerTemp.setFocusableInTouchMode(false);
                    //去掉字符里面的0，和℃
                    String value = etSummerTemp.getText().toString().trim().replaceAll("^(0+)", "");
                    if (value.contains("℃"))
                        value = value.replaceAll("℃", "");

                    // The cleaned text is written back with a single unit sign before validation.
                    // For example, 025℃ becomes 25℃ and 25 is sent, while 007℃ becomes 7, fails
                    // the range check, and tempValue is restored.
                    etSummerTemp.setText(value + "℃");
                    try {
                        if (TextUtils.isEmpty(value)) {
                            showToast(R.string.temp_rang_hint);
                            etSummerTemp.setText(tempValue);
                            return;
                        }
                        // Non-numeric text makes parseInt throw. The catch only logs it, and the
                        // field keeps the cleaned text.
                        int valueInt = Integer.parseInt(value);
                        if (valueInt < 16 || valueInt > 32) {
                            showToast(R.string.temp_rang_hint);
                            etSummerTemp.setText(tempValue);
                            return;
                        }

                        // Values from 16 to 32 inclusive are accepted and go out under the action
                        // summer_temperature.
                        controllDevices("summer_temperature", Integer.parseInt(value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    KeyBoard(etSummerTemp, "close");
                } else {
                    // First press: enter edit mode, remember the current text for rollback, and
                    // put the cursor before the ℃ sign so typing edits the number.
                    isModify = true;
                    btnSummerTempModify.setText(R.string.done);
                    btnSummerTempModify.setTextColor(getResources().getColor(R.color.white));
                    btnSummerTempModify.setBackgroundResource(R.drawable.btn_corner_edit_theme_bg);
                    etSummerTemp.setFocusable(true);
                    etSummerTemp.setFocusableInTouchMode(true);
                    etSummerTemp.requestFocus();
                    tempValue = etSummerTemp.getText().toString().trim();
                    if (etSummerTemp.getText().toString().contains("℃")) {
                        int index = etSummerTemp.getText().toString().indexOf("℃");
                        if (index != -1) {
                            etSummerTemp.setSelection(index);
                        }
                    }
                    // The keyboard is opened through KeyBoard, which acts after a short delay
                    // rather than at once.
                    KeyBoard(etSummerTemp, "open");
                }
        } else if (id == R.id.btn_winter_temp_modify) {
                // Mirrors the summer branch, using isModify2 and sending the action
                // winter_temperature.
                if (isModify2) {
                    isModify2 = false;
                    btnWinterTempModify.setText(R.string.modify);
                    btnWinterTempModify.setTextColor(getResources().getColor(R.color.theme_color_1));
                    btnWinterTempModify.setBackgroundResource(R.drawable.btn_corner_theme_bg);
                    etWinterTemp.setFocusable(false);
                    etWinterTemp.setFocusableInTouchMode(false);
                    //去掉字符里面的0，和℃
                    String value = etWinterTemp.getText().toString().trim().replaceAll("^(0+)", "");
                    if (value.contains("℃"))
                        value = value.replaceAll("℃", "");
                    etWinterTemp.setText(value + "℃");

                    try {
                        if (TextUtils.isEmpty(value)) {
                            showToast(R.string.temp_rang_hint);
                            etWinterTemp.setText(tempValue);
                            return;
                        }
                        int valueInt = Integer.parseInt(value);
                        if (valueInt < 16 || valueInt > 32) {
                            showToast(R.string.temp_rang_hint);
                            etWinterTemp.setText(tempValue);
                            return;
                        }

                        controllDevices("winter_temperature", Integer.parseInt(value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    KeyBoard(etWinterTemp, "close");
                } else {
                    isModify2 = true;
                    btnWinterTempModify.setText(R.string.done);
                    btnWinterTempModify.setBackgroundResource(R.drawable.btn_corner_edit_theme_bg);
                    btnWinterTempModify.setTextColor(getResources().getColor(R.color.white));
                    etWinterTemp.setFocusable(true);
                    etWinterTemp.setFocusableInTouchMode(true);
                    etWinterTemp.requestFocus();
                    // Overwrites the shared tempValue with the winter field's text.
                    tempValue = etWinterTemp.getText().toString().trim();
                    if (etWinterTemp.getText().toString().contains("℃")) {
                        int index = etWinterTemp.getText().toString().indexOf("℃");
                        if (index != -1) {
                            etWinterTemp.setSelection(index);
                        }
                    }
                    KeyBoard(etWinterTemp, "open");
                }
        } else if (id == R.id.control_temp_imv_back) {
                finish();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // Every incoming message reaches this method; the checks below discard anything that is
        // not about this device.
        super.onDataCallback(jsonObject);
        try {
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            //本地设备直接发给控制主机的需要判断是否是从这个控制主机过来的
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username")&&jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount()))
                        return;

                    jsonObject = jsonObject.getJSONObject("data");
                    if (!devices.getDevicesName().equals(jsonObject.getString("device_name")))
                        return;
                }
            }

            // msg_type, command and result are read into a BackBase only to choose which branch
            // handles the message.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("device_state_info".equals(base.getMsg_type()) &&
                    ("up".equals(base.getCommand()) || "query".equals(base.getCommand()))) {

                // Zigbee-type friends get Devices beans, and others get MyDevices. Either one
                // replaces devices only when both room name and device name match.
                if (EquipmentUtils.isZB(friend)) {
                    Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
                    if (devices.getRoomName().equals(dev.getRoom_name()) &&
                            devices.getDevicesName().equals(dev.getDevicesName())) {
                        devices=dev;
                    } else
                        return;
                } else {
                    MyDevices myDev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                    if (devices.getRoomName().equals(myDev.getRoom_name()) &&
                            devices.getDevicesName().equals(myDev.getDevicesName())) {
                        devices = myDev;
                    } else
                        return;
                }
                updateUI();
            } else if ("device_control".equals(base.getMsg_type()) && "control".equals(base.getCommand())) {
                // A control acknowledgement carries only the new dev_state. It is merged into the
                // held Devices object instead of replacing it, and only when room and device name
                // match.
                if (EquipmentUtils.isZB(friend) && jsonObject.has("dev_state")) {
                    String roomName = jsonObject.optString("room_name", "");
                    String deviceName = jsonObject.optString("device_name", "");
                    if (!devices.getRoomName().equals(roomName) ||
                            !devices.getDevicesName().equals(deviceName))
                        return;
                    JSONObject stateJson = jsonObject.getJSONObject("dev_state");
                    Dev_state dev_state = gson.fromJson(stateJson.toString(), Dev_state.class);
                    ((Devices) devices).setDev_state(dev_state);
                    updateUI();
                }
            } else if ("faild".equals(base.getResult())) {
                String reason = "";
                if (jsonObject.has("reason"))
                    reason = jsonObject.getString("reason");
                showToast(getString(R.string.control_faild) + "(" + reason + ")");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the control command for this device with the given action and value and sends it
     * through the coordinator. Nothing is sent while no device is loaded.
     */
    private void controllDevices(String action, int value) {
        if (devices != null) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices, action, value));
        }
    }

    @Override
    public void onRefresh() {
        //发送数据去获取
        getData();
        // After ten seconds, a spinner that updateUI has not stopped means no state reply arrived,
        // so a timeout message is shown.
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

    /**
     * Shows or hides the soft keyboard for the given field 300 ms later on a Timer thread. Any
     * status other than open hides it.
     */
    private void KeyBoard(final EditText txtSearchKey, final String status) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) txtSearchKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (status.equals("open")) {
                    imm.showSoftInput(txtSearchKey, InputMethodManager.SHOW_FORCED);
                } else {
                    imm.hideSoftInputFromWindow(txtSearchKey.getWindowToken(), 0);
                }
            }
        }, 300);
    }
}
