/*
 * Drives a drying-rack control screen: it sends rack commands through a Zigbee coordinator and
 * redraws its buttons from state reports about the same device. onCreate and init load the device
 * from the launching intent and draw its current state through changeUI. After that,
 * onDataCallback passes each matching state report to changeUI, which keeps the on/off flags and
 * the three stored times. onClick toggles a flag and sends the command named by the new value.
 * Every command also carries the three stored times. The picker dialog only changes a stored time
 * and its label; the new time goes out with the next command.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.views.PickerView;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.DryingRackUtils;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//晾衣架控制界面
@SuppressLint("InflateParams")
public class DryingRacksActivity extends BaseControlActivity implements View.OnClickListener {
    private Button btUp;            //上升
    private Button btPause;         // 暂停
    private Button btDrop;          // 下降
    private Button btFengGan;       // 送风干燥
    private Button btHongGan;       // 烘烤干燥
    private Button btShaJun;        // 紫外线消毒
    private Button btFuLizi;        // 负离子消毒
    private Button btLight;         // 照明灯

    private TextView titleTv;

    private TextView tvTimeChoiseHongGan;   // 烘烤干燥时间选择
    private TextView tvTimeChoiseFengGan;   // 送风干燥时间选择
    private TextView tvTimeShaJun;          // 紫外线消毒时间选择

    private int type;

    /**
     * These three values are passed to showTimeChoiseDialog and kept in nowTimeChoise, so the
     * confirm button knows which stored time the picked value replaces.
     */
    private final int FENGGANTIME = 1; // 送风干燥时间选择对应整型值
    private final int HONGGANTIME = 2; // 烘烤干燥时间选择对应整型值
    private final int SHAJUNTIME = 3; // 紫外线消毒时间选择对应整型值

    /**
     * onClick sends the same strings as literals, and changeDirection compares the reported motor
     * state against these constants.
     */
    private final String UP = "rise";       //向上
    private final String PAUSE = "stop";    //暂停
    private final String DROP = "fall";     //向下

    /**
     * Starts as the parcelable from the intent and is replaced by each matching device report in
     * changeUI. getShiNeiJiJson reads its name and room, and onDataCallback reads them to filter
     * reports.
     */
    private SuperDevice superDevice;

    private Dialog dialog;                  //时间选择的弹窗
    private PickerView picView;

    private int nowTimeChoise = 1;          // 送风干燥1 烘烤干燥 2 紫外线消毒3
    /**
     * This list holds the disinfection choices 10, 20 and 30, filled in init.
     */
    private List<String> listTime2 = new ArrayList<>();     // 在3个时间里面取的时间段
    /**
     * This list holds the wind-dry and bake-dry choices from 10 up to 180, filled in init.
     */
    private List<String> listRealTime = new ArrayList<>(); // 真实的时间段

    /**
     * Minutes for each function. changeUI overwrites them from every report, and the dialog's
     * confirm button overwrites one of them. Each command sends all three.
     */
    private int fengGanTime = 0;            // 送风干燥时间选择
    private int hongGanTime = 0; // 烘烤干燥时间选择
    private int shaJunTime = 0; // 紫外线消毒时间选择
    private int pickedTime = 0; // 弹窗中暂选的时间，确定后才写入

    /**
     * Each flag mirrors the last reported on/off state. A click flips its flag before sending, so
     * the command asks for the opposite of what the device last reported.
     */
    private boolean fengGanFlag = false; // 送风干燥状态
    private boolean hongGanFlag = false; // 烘烤干燥状态
    private boolean shaJunFlag = false;  // 紫外线消毒状态
    private boolean voiceFlag = false; // 语音提示开启状态
    private boolean fuLiZiFlag = false; // 负离子状态
    private boolean lightFlag = false; // 照明灯状态
    private Gson gson = new Gson();
    /**
     * Read once when the activity object is built. onCreate finishes the screen when it is null,
     * before findView or init can run.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    /**
     * findView has to run before init, because init attaches listeners to the views that findView
     * looks up.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.racks_activity_layout);
        if (friend == null) {
            finish();
        } else {
            findView();
            init();
        }
    }

    /**
     * Overrides a hook of the base activity. Window.setStatusBarColor exists only from API 21,
     * which is why the method carries the RequiresApi annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#F5A632"));
    }

    private void findView() {
        btUp = findViewById(R.id.bt_up);
        btPause = findViewById(R.id.bt_pause);
        btDrop = findViewById(R.id.bt_drop);

        btFengGan = findViewById(R.id.bt_start_fenggan);
        btHongGan = findViewById(R.id.bt_start_honggan);
        btShaJun = findViewById(R.id.bt_shajun);
        btFuLizi = findViewById(R.id.bt_fulizi);
        btLight = findViewById(R.id.bt_light);

        tvTimeChoiseHongGan = findViewById(R.id.tv_time_choise_honggan);
        tvTimeChoiseFengGan = findViewById(R.id.tv_time_choise_fenggan);
        tvTimeShaJun = findViewById(R.id.tv_time_shajun);

        titleTv = findViewById(R.id.tv_title);
    }

    /**
     * Builds and inflates a new Dialog on each call. The picker gets the 10 to 180 list for wind
     * and bake drying, and the 10 to 30 list for disinfection.
     */
    private void initTimeDialog(int nowState) {
        dialog = new Dialog(this, R.style.wifiDialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dryracks_time_choise_dialog_layout, null, false);
        dialog.setContentView(view);

        TextView tv = view.findViewById(R.id.tv_unit);
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.min);

        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        view.findViewById(R.id.bt_sure).setOnClickListener(this);

        picView = (PickerView) view.findViewById(R.id.num_pic);
        // Right after setItems, pickedTime is seeded from the picker's current item. Confirming
        // without scrolling then still stores a value from the shown list.
        switch (nowState) {
            case FENGGANTIME:
                picView.setItems(listRealTime);
                // The picker's current item is only held as the pending pick; the stored time
                // changes when the confirm button is pressed.
                pickedTime = Integer.valueOf(picView.getNowSelect());
                break;
            case HONGGANTIME:
                picView.setItems(listRealTime);
                pickedTime = Integer.valueOf(picView.getNowSelect());
                break;
            case SHAJUNTIME:
                picView.setItems(listTime2);
                pickedTime = Integer.valueOf(picView.getNowSelect());
                break;
            default:
                break;
        }

        // Every scroll stores the value as the pending pick. The items are all
        // numeric strings, so Integer.valueOf does not throw here.
        picView.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                Log.e("xhc", " text " + text);
                int tempTime = Integer.valueOf(text);
                pickedTime = tempTime;
            }
        });
    }

    /**
     * nowTimeChoise must be set before the dialog opens, because the confirm button reads it.
     */
    private void showTimeChoiseDialog(int nowState) {
        // Stored before the dialog is built so that bt_sure in onClick routes the picked value to
        // the right time field.
        nowTimeChoise = nowState;
        initTimeDialog(nowState);
        dialog.show();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // The base class handles the message first; the code below only updates this screen.
        super.onDataCallback(jsonObject);
        try {
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // A dev_report message is unwrapped to its data object only when it comes from the
            // current target account. A dev_report from any other sender is dropped. Messages
            // without a cmd, or with a different cmd, are parsed as they are.
            if (cmd.equals("dev_report")
                    && jsonObject.has("from_username")
                    && jsonObject.has("data")) {
                String fromUser = jsonObject.getString("from_username");
                if (!fromUser.equals(SocketServer.getTargetAccount())) {
                    return;
                }
                jsonObject = jsonObject.getJSONObject("data");
            }
            // BackBase is used only to read command and msg_type. The full device object is parsed
            // again below from the same JSON.
            BackBase baseBack = gson.fromJson(jsonObject.toString(), BackBase.class);

            // Only reports with command "up" and msg_type "device_state_info" update the screen.
            if ("up".equals(baseBack.getCommand()) && "device_state_info".equals(baseBack.getMsg_type())) {
                String deviceName = jsonObject.optString("device_name");
                String roomName = jsonObject.optString("room_name");
                // Name and room must both match the device on screen, so a report about another
                // rack, or a rack of the same name in another room, is ignored.
                if (superDevice.getDevicesName().equals(deviceName) && superDevice.getRoomName().equals(roomName)) {
                    // EquipmentUtils.isZB on the current friend picks the bean type: Devices when
                    // it returns true, MyDevices otherwise. Both are handed to changeUI as a
                    // SuperDevice.
                    if (!EquipmentUtils.isZB(friend)) {
                        MyDevices dev = gson.fromJson(jsonObject.toString(), MyDevices.class);
                        changeUI(dev);
                    } else {
                        Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
                        changeUI(dev);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces superDevice with the reported device, so later commands use its name and room.
     */
    private void changeUI(SuperDevice dev) {
        if (dev != null) {
            superDevice = dev;
            SuperState state = dev.getMyState();
            changeDirection(state.getMotor());
            // Each function is compared against its exact on and off strings. A value matching
            // neither leaves that button's style and flag as they were.
            if ("winddry_off".equals(state.getWinddry())) {
                setRoundBtNotChoiseState(btFengGan);
                fengGanFlag = false;
            }
            if ("winddry_on".equals(state.getWinddry())) {
                setRoundBtChoisedState(btFengGan);
                fengGanFlag = true;
            }
            if ("bakedry_off".equals(state.getBakedry())) {
                setRoundBtNotChoiseState(btHongGan);
                hongGanFlag = false;
            }
            if ("bakedry_on".equals(state.getBakedry())) {
                setRoundBtChoisedState(btHongGan);
                hongGanFlag = true;
            }
            if ("dis_off".equals(state.getDis())) {
                setRoundBtNotChoiseState(btShaJun);
                shaJunFlag = false;
            }
            if ("dis_on".equals(state.getDis())) {
                setRoundBtChoisedState(btShaJun);
                shaJunFlag = true;
            }
            if ("voice_off".equals(state.getVoice())) {

            }
            if ("voice_on".equals(state.getVoice())) {

            }
            if ("light_off".equals(state.getLight())) {
                setRectNotChoiseState(btLight);
                lightFlag = false;
            }
            if ("light_on".equals(state.getLight())) {
                setRectBtChoiseState(btLight);
                lightFlag = true;
            }
            if ("anion_off".equals(state.getAnion())) {
                setRectNotChoiseState(btFuLizi);
                fuLiZiFlag = false;
            }
            if ("anion_on".equals(state.getAnion())) {
                setRectBtChoiseState(btFuLizi);
                fuLiZiFlag = true;
            }

            // The labels and stored times are overwritten on every report, whatever the on/off
            // values were. For example, a report with winddryt 30 sets fengGanTime to 30 and the
            // label to "30min", replacing any time confirmed earlier in the dialog.
            tvTimeChoiseFengGan.setText(state.getWinddryt() + "min");
            tvTimeChoiseHongGan.setText(state.getBakedryt() + "min");
            tvTimeShaJun.setText(state.getDist() + "min");

            shaJunTime = state.getDist();
            hongGanTime = state.getBakedryt();
            fengGanTime = state.getWinddryt();
        }
    }

    /**
     * Registers this activity as the single click handler for every control, for the back image
     * and for the three time labels. onClick then dispatches on the view id.
     */
    private void init() {
        btUp.setOnClickListener(this);
        btPause.setOnClickListener(this);
        btDrop.setOnClickListener(this);
        btFengGan.setOnClickListener(this);
        btHongGan.setOnClickListener(this);
        btShaJun.setOnClickListener(this);
        btFuLizi.setOnClickListener(this);
        btLight.setOnClickListener(this);

        findViewById(R.id.control_curtain_imv_back).setOnClickListener(this);

        tvTimeChoiseHongGan.setOnClickListener(this);
        tvTimeChoiseFengGan.setOnClickListener(this);
        tvTimeShaJun.setOnClickListener(this);

        listRealTime.add("10");
        listRealTime.add("20");
        listRealTime.add("30");
        listRealTime.add("60");
        listRealTime.add("90");
        listRealTime.add("120");
        listRealTime.add("180");

        listTime2.add("10");
        listTime2.add("20");
        listTime2.add("30");

        // The launching intent must carry a parcelable "devices". Without it the screen closes
        // with a data-error toast and sends nothing.
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        superDevice = bundle.getParcelable("devices");
        if (superDevice == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            titleTv.setText(superDevice.getDevicesName());
            changeUI(superDevice);
        }
    }

    // 改变方向
    private void changeDirection(String nowDirection) {
        // Exactly one of rise, stop or fall is drawn highlighted. A motor value that matches none
        // of the three leaves the current styling unchanged.
        if (UP.equals(nowDirection)) { // 如果上升  那么更改样式
            btUp.setBackgroundResource(R.drawable.left_round_blue_selector);
            btPause.setBackgroundResource(R.drawable.bt_open_curtain_selector);
            btDrop.setBackgroundResource(R.drawable.right_round_bt_selector);

            btUp.setTextColor(getResources().getColorStateList(R.color.white));
            btPause.setTextColor(getResources().getColorStateList(R.color.grey_575757));
            btDrop.setTextColor(getResources().getColorStateList(R.color.grey_575757));

            btUp.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_up_white_liangyijia), null, null);

            btPause.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_stop_liangyijai), null, null);

            btDrop.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_down_liangyijai), null, null);
        } else if (PAUSE.equals(nowDirection)) { // 如果暂停  那么更改样式
            btUp.setBackgroundResource(R.drawable.left_round_white_bt_selector);
            btPause.setBackgroundResource(R.drawable.center_bt_blue_selector);
            btDrop.setBackgroundResource(R.drawable.right_round_bt_selector);

            btUp.setTextColor(getResources().getColorStateList(R.color.grey_575757));
            btPause.setTextColor(getResources().getColorStateList(R.color.white));
            btDrop.setTextColor(getResources().getColorStateList(R.color.grey_575757));

            btUp.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_up_liangyijai), null, null);

            btPause.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_stop_white_liangyijia), null, null);

            btDrop.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_down_liangyijai), null, null);
        } else if (DROP.equals(nowDirection)) { // 如果下降 那么更改样式
            btUp.setBackgroundResource(R.drawable.left_round_white_bt_selector);
            btPause.setBackgroundResource(R.drawable.bt_open_curtain_selector);
            btDrop.setBackgroundResource(R.drawable.right_round_blue_selector);

            btUp.setTextColor(getResources().getColorStateList(R.color.grey_575757));
            btPause.setTextColor(getResources().getColorStateList(R.color.grey_575757));
            btDrop.setTextColor(getResources().getColorStateList(R.color.white));

            btUp.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_up_liangyijai), null, null);

            btPause.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_stop_liangyijai), null, null);

            btDrop.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_down_white_liangyijia), null, null);
        }
    }

    // 圆形按钮 点亮
    private void setRoundBtChoisedState(Button bt) {
        bt.setBackgroundResource(R.drawable.white_boder_blue_inner_round_selector);
        bt.setTextColor(getResources().getColorStateList(R.color.textcolor_selector_2));
    }

    // 圆形按钮 恢复
    private void setRoundBtNotChoiseState(Button bt) {
        bt.setBackgroundResource(R.drawable.blue_border_white_round_selector);
        bt.setTextColor(getResources().getColorStateList(R.color.textcolor_selector));
    }

    // 方形按钮 点亮
    private void setRectBtChoiseState(Button bt) {
        bt.setBackgroundResource(R.drawable.center_bt_blue_selector);
        bt.setTextColor(getResources().getColorStateList(R.color.white));
        // The icon choice is made by identity. Every button other than btFuLizi gets the light
        // icon, so this helper and the one below are meant only for btFuLizi and btLight.
        if (bt == btFuLizi) {
            btFuLizi.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(
                            R.drawable.icon_fulizi_white_liangyijia)
                    , null, null);
        } else {
            btLight.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(
                            R.drawable.icon_light_white_liangyijia)
                    , null, null);
        }
    }

    // 方形按钮 恢复
    private void setRectNotChoiseState(Button bt) {
        bt.setBackgroundResource(R.drawable.bt_open_curtain_selector);
        bt.setTextColor(getResources().getColorStateList(R.color.grey_575757));
        if (bt == btFuLizi) {
            btFuLizi.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_fulizi_liangyijia), null, null);
        } else {
            btLight.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.icon_light_liangyijia), null, null);
        }
    }

    // 内机命令
    private JSONObject getShiNeiJiJson(String funCommand) {
        // Builds one device_control message that names the device by name and room. A
        // JSONException is only printed, and the partly filled object is still returned and sent.
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "device_control");
            json.put("command", "control");
            json.put("device_name", superDevice.getDevicesName());
            json.put("room_name", superDevice.getRoomName());
            json.put("func_command", funCommand);
            // The value is computed by DryingRackUtils.getFuncValue from the device and all three
            // stored times, so even a rise or stop command carries the current durations.
            json.put("func_value", DryingRackUtils.getFuncValue(superDevice, shaJunTime, fengGanTime,
                    hongGanTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private void controlDryRacks(String funCommand) {
        // Nothing is sent when no device is loaded.
        if (superDevice != null) {

            JSONObject test = getShiNeiJiJson(funCommand);
            DataSendToServer.sendToZigbeeCoordin(test);
        }
    }

    @Override
    public void onClick(View v) {
        // ATHelp.setClickDelay receives the clicked view and 500 before any command is dispatched.
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.bt_up) { // 上升
            controlDryRacks("rise");
        } else if (id == R.id.bt_pause) { // 暂停
            controlDryRacks("stop");
        } else if (id == R.id.bt_drop) { // 下降
            controlDryRacks("fall");
        } else if (id == R.id.bt_start_fenggan) { // 送风干燥
            // Only the flag flips here, and the button style is not touched. The highlight changes
            // only when the device reports back through onDataCallback and changeUI.
            fengGanFlag = !fengGanFlag;
            controlDryRacks(fengGanFlag ? "winddry_on" : "winddry_off");
        } else if (id == R.id.bt_start_honggan) { // 烘烤干燥
            hongGanFlag = !hongGanFlag;
            controlDryRacks(hongGanFlag ? "bakedry_on" : "bakedry_off");
        } else if (id == R.id.bt_shajun) { // 紫外线消毒
            shaJunFlag = !shaJunFlag;
            controlDryRacks(shaJunFlag ? "dis_on" : "dis_off");
        } else if (id == R.id.bt_fulizi) {
            fuLiZiFlag = !fuLiZiFlag;
            controlDryRacks(fuLiZiFlag ? "anion_on" : "anion_off");
        } else if (id == R.id.bt_light) { // 照明灯
            lightFlag = !lightFlag;
            controlDryRacks(lightFlag ? "light_on" : "light_off");

            // 下面部分都是时间选择
        } else if (id == R.id.tv_time_choise_honggan) {
            // The three time labels only open the picker. Choosing a time sends nothing by itself.
            showTimeChoiseDialog(HONGGANTIME);
        } else if (id == R.id.tv_time_choise_fenggan) {
            showTimeChoiseDialog(FENGGANTIME);
        } else if (id == R.id.tv_time_shajun) {
            showTimeChoiseDialog(SHAJUNTIME);
        } else if (id == R.id.bt_sure) { // 弹出框确定按钮
            // Any nowTimeChoise other than 1 or 2 falls to the disinfection branch. For example,
            // opening the bake dialog, scrolling to "90" and confirming sets hongGanTime to 90 and
            // the label to "90min".
            if (nowTimeChoise == FENGGANTIME) { // 送风干燥
                fengGanTime = pickedTime;
                tvTimeChoiseFengGan.setText(fengGanTime + "min");
            } else if (nowTimeChoise == HONGGANTIME) { // 烘烤干燥
                hongGanTime = pickedTime;
                tvTimeChoiseHongGan.setText(hongGanTime + "min");
            } else { //紫外线消毒
                shaJunTime = pickedTime;
                tvTimeShaJun.setText(shaJunTime + "min");
            }
            // Both dialog buttons close the dialog. Cancel leaves the stored times as they were,
            // and the pending pick is discarded when the next dialog is seeded.
            dialog.dismiss();
        } else if (id == R.id.bt_cancel) { // 弹出框取消按钮
            dialog.dismiss();
        } else if (id == R.id.control_curtain_imv_back) {
            finish();
        }
    }
}
