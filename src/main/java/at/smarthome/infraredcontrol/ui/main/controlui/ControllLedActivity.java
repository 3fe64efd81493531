/*
 * Shows an LED light's controls and turns user actions into device commands sent through
 * DataSendToServer.sendToZigbeeCoordin; device state reports coming back through onDataCallback
 * redraw the switch, brightness, speed and colour-change views. The colour picker, five preset
 * colour slots, a brightness bar and a colour-change dialog with a speed bar all send through the
 * two controllDevices overloads, which wrap an action and value for superDevice. Preset colours
 * load from SPUtils at startup, can be overwritten by long-pressing a slot and then picking a
 * colour, and are written back in onPause. Fields light, speed and choiseChangeColor carry the
 * last known device state into later commands and into each new dialog.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import at.smarthome.base.utils.SPUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.DevicesUtils;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.CircleColorView;
import at.smarthome.infraredcontrol.views.ColorPickerView;
import at.smarthome.infraredcontrol.views.ColorPickerView.ColorChangeInter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制LED
 */
public class ControllLedActivity extends BaseControlActivity implements OnClickListener, OnLongClickListener,
        ColorChangeInter {

    /**
     * Both bars treat 0 as invalid and snap it up to 1 when the touch ends; speedBar is null until
     * the colour-change dialog is first built.
     */
    private SeekBar alphaSeekBar,// 亮度调节
            speedBar;// 渐变速度

    private ColorPickerView colorPickerView;

    private ImageButton ibSwitch;

    /**
     * Filled in layout order by findView; its indexes are the slot numbers used by listSaveColor,
     * colorMap and choiseQuickButton.
     */
    private ArrayList<CircleColorView> presetColorButtons = new ArrayList<CircleColorView>();// 快捷调色按钮

    private TextView tvSwitch,// 开关状态
            tvLight,// 亮度
            tvSpeed,// 速度
            tvChoiseView,
            titleTv;
    /**
     * type is only forwarded to the camera colour picker; speed is kept on the bar's scale, the
     * inverse of the device's value (bar = 100 - device speed).
     */
    private int type, speed;
    /**
     * Replaced whenever a matching state report arrives, so commands always target the latest
     * copy.
     */
    private SuperDevice superDevice;

    private ImageView imgChoiseView;

    /**
     * After getSaveColor it holds exactly five colours, one per preset button, in the same order.
     */
    private List<Integer> listSaveColor = new ArrayList<Integer>();

    /**
     * Preset slot i is stored under this prefix plus the index, e.g. slot 2 under "color2".
     */
    private String baseKey = "color";

    /**
     * Slot index to colour; saveColor writes every entry of this map to preferences.
     */
    private Map<Integer, Integer> colorMap = new HashMap<Integer, Integer>();

    // 当前亮度
    private int light = 100;

    /**
     * Rebuilt on every showColorChangeDialog call, so its views and listButton always belong to
     * the newest instance.
     */
    private Dialog colorChangeDialog;

    /**
     * The highlighted button in the open dialog; its position in listButton picks the mode name
     * sent on confirm.
     */
    private View choiseView;

    private List<Button> listButton = new ArrayList<Button>();

    /**
     * Index into listButton of the device's current colour-change mode as reported by changeState,
     * or -1 when unknown; used to preselect a button.
     */
    private int choiseChangeColor = -1;

    /**
     * Read once when the activity object is built; onCreate closes the screen if it is null.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up and listeners wired before the extras are checked, so listeners must
        // tolerate superDevice being null; both controllDevices overloads skip sending then.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controll_led);
        findView();
        init();
        if (null == friend) {
            finish();
        } else {
            Bundle b = getIntent().getExtras();
            type = b.getInt("type");
            superDevice = b.getParcelable("devices");
            if (null == superDevice) {
                finish();
                // The toast is still shown after finish because finish only schedules the
                // activity's end.
                showToast(getString(R.string.datawrong));
            } else {
                titleTv.setText(superDevice.getDevicesName());
                // Pulls the device's stored state into the views before any report arrives.
                changeState();
            }
        }
    }

    /**
     * 设置状态栏颜色
     */
    @RequiresApi(api = 21)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.parseColor("#A264EC"));
    }

    private void findView() {
        // Five preset slots; getSaveColor and saveColor assume exactly this count.
        presetColorButtons.add((CircleColorView) findViewById(R.id.presetButton_1));
        presetColorButtons.add((CircleColorView) findViewById(R.id.presetButton_2));
        presetColorButtons.add((CircleColorView) findViewById(R.id.presetButton_3));
        presetColorButtons.add((CircleColorView) findViewById(R.id.presetButton_4));
        presetColorButtons.add((CircleColorView) findViewById(R.id.presetButton_5));

        tvSwitch = (TextView) findViewById(R.id.tv_power_state);
        ibSwitch = (ImageButton) findViewById(R.id.imb_switch);
        colorPickerView = (ColorPickerView) findViewById(R.id.colorpicker);
        alphaSeekBar = (SeekBar) findViewById(R.id.alphaSeekBar);
        tvLight = (TextView) findViewById(R.id.alphaTitle);
        imgChoiseView = (ImageView) findViewById(R.id.imb_color_change);
        titleTv = (TextView) findViewById(R.id.tv_title);
        tvChoiseView = (TextView) findViewById(R.id.tv_color_change);
    }

    private void init() {
        colorPickerView.setColorChangeInter(this);

        initPresetColorButtons();

        findViewById(R.id.control_ac_imv_back).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_camera_get_color).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putParcelable("devices", superDevice);
                bundle.putInt("type", type);
                intent.putExtras(bundle);
                intent.setClass(ControllLedActivity.this, CameraColorPickerActivity.class);
                startActivity(intent);
            }

        });

        ibSwitch.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The switch action comes from the device itself and is sent with the current
                // brightness as its value.
                controllDevices(DevicesUtils.getSwitchAction(superDevice), light);
            }
        });

        findViewById(R.id.ll_color_change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showColorChangeDialog();
            }
        });
        // Brightness runs 1..100; setting progress here fires onProgressChanged, so the label
        // starts at 100.
        alphaSeekBar.setMax(100);

        alphaSeekBar.setProgress(100);
        alphaSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Setting progress from code does not call onStopTrackingTouch again, so dropping
                // to 0 sends nothing and keeps the old light; e.g. dragging to 0 shows 1 but
                // leaves light at its previous value.
                if (seekBar.getProgress() < 1) {
                    seekBar.setProgress(1);
                } else {
                    light = seekBar.getProgress();
                    controllDevices("brightness",
                            JsonCommand.getInstance().changeLedBrightess(light));
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates on every step, including progress set from code, while the command goes
                // out only on release.
                tvLight.setText(getString(R.string.brightness) + "：" + progress);
            }
        });

    }

    private void showColorChangeDialog() {
        // Any still-open dialog is dismissed before a fresh one replaces it, so the old window is
        // not left showing.
        if (null != colorChangeDialog && colorChangeDialog.isShowing()) {
            colorChangeDialog.dismiss();
        }
        initColorChangeDialog();
        colorChangeDialog.show();
    }

    @SuppressLint("InflateParams")
    private void initColorChangeDialog() {
        colorChangeDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.color_change_dialog, null, false);
        speedBar = (SeekBar) view.findViewById(R.id.speedSeekBar);
        tvSpeed = (TextView) view.findViewById(R.id.tv_speed);
        // The bar opens at the speed last reported by the device, already inverted to the bar's
        // scale.
        speedBar.setProgress(speed);
        tvSpeed.setText(getString(R.string.speed) + "：" + speed);
        speedBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() < 1) {
                    seekBar.setProgress(1);
                }
                // Speed is only stored here; it reaches the device when the confirm button is
                // pressed.
                speed = seekBar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvSpeed.setText(getString(R.string.speed) + "：" + progress);
            }
        });
        view.findViewById(R.id.img_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's list position plus one maps to a mode name, and speed is inverted
                // back, e.g. blue at position 5 gives "blue" and a bar value of 70 is sent as 30.
                controllDevices("rgb_mode", JsonCommand.getInstance()
                        .changeLedRGBMode(getColorString(listButton.indexOf(choiseView) + 1), 100 - speed));
                colorChangeDialog.dismiss();
            }
        });
        view.findViewById(R.id.img_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                colorChangeDialog.dismiss();
            }
        });
        // The old buttons belong to the previous dialog, so the list is emptied before the new
        // dialog's buttons are added.
        listButton.clear();
        ColorChangeClickListener listener = new ColorChangeClickListener();
        // Order matters: positions 0..7 must match the indexes returned by changeChoiseView and,
        // plus one, the cases of getColorString.
        listButton.add((Button) view.findViewById(R.id.bt_redchange));
        listButton.add((Button) view.findViewById(R.id.bt_orangechange));
        listButton.add((Button) view.findViewById(R.id.bt_yellowchange));
        listButton.add((Button) view.findViewById(R.id.bt_greenchange));
        listButton.add((Button) view.findViewById(R.id.bt_cyanchange));
        listButton.add((Button) view.findViewById(R.id.bt_bluechange));
        listButton.add((Button) view.findViewById(R.id.bt_violetchange));
        listButton.add((Button) view.findViewById(R.id.bt_rainbowchange));
        for (int i = 0; i < listButton.size(); i++) {

            Button b = listButton.get(i);
            // Preselects the mode the device last reported, which also sets choiseView so confirm
            // works without a new tap.
            if (choiseChangeColor == i) {
                changeBackGround(b);
                choiseView = b;
            }
            b.setOnClickListener(listener);
        }
        colorChangeDialog.setContentView(view);
    }

    /**
     * Only changes the highlight; nothing is sent until the dialog's confirm button.
     */
    private class ColorChangeClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            changeBackGround(v);
        }
    }

    /**
     * Highlights the clicked button with a translucent dark background, clears all others to
     * transparent, and records it in choiseView.
     */
    private void changeBackGround(View v) {
        for (Button b : listButton) {
            if (v == b) {
                choiseView = v;
                b.setBackgroundColor(Color.parseColor("#33000000"));
            } else {
                b.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * Used for the power switch, where the value is a plain brightness number rather than a JSON
     * payload.
     */
    private void controllDevices(String action, int value) {
        if (null != superDevice) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                    .controlShiNeiJiDevices(superDevice, action, value));
        }
    }

    /**
     * Copies the device's state into the views and into light, speed and choiseChangeColor; a null
     * state leaves everything unchanged.
     */
    private void changeState() {
        SuperState state = superDevice.getMyState();
        if (null != state) {
            choiseChangeColor = changeChoiseView(state.getRgb_mode());
            setSwitchState(state.getPower());
            setBrightess(state.getBrightness());
            light = state.getBrightness();
            // Device speed is inverted for the bar, e.g. a reported 30 shows as 70; confirm
            // inverts it back.
            speed = 100 - state.getSpeed();
            // The bar exists only after the dialog has been built once; before that the new value
            // is applied when the dialog is next built.
            if(null != speedBar){
                speedBar.setProgress(speed);
            }
        }
    }

    private void setBrightess(int light) {
        // Moves the bar without firing onStopTrackingTouch, so a reported brightness is shown but
        // not echoed back to the device.
        alphaSeekBar.setProgress(light);
    }

    private void setSwitchState(String power) {
        // Any value other than "on", including null, shows the closed state.
        if ("on".equals(power)) {
            ibSwitch.setImageResource(R.drawable.open_switch_button_selector);
            tvSwitch.setText(R.string.opend);
        } else {
            ibSwitch.setImageResource(R.drawable.close_switch_button_selector);
            tvSwitch.setText(R.string.closed);
        }
    }

    /**
     * Maps a mode name to its button index and updates the mode icon and label; "purple" is the
     * violet button and "colour" the rainbow one.
     */
    private int changeChoiseView(String color) {
        int result = -1;
        // An empty or null name leaves the views untouched and returns -1.
        if (!TextUtils.isEmpty(color)) {
            // Defaults mean an unrecognised non-empty name still shows the red icon and label
            // while returning -1, so no dialog button is preselected.
            int index = -1, str_id = R.string.red_change;
            int img_id = R.drawable.icon_led_light_red;
            switch (color) {
                case "red":
                    index = 0;
                    break;
                case "orange":
                    index = 1;
                    break;
                case "yellow":
                    index = 2;
                    break;
                case "green":
                    index = 3;
                    break;
                case "cyan":
                    index = 4;
                    break;
                case "blue":
                    index = 5;
                    break;
                case "purple":
                    index = 6;
                    break;
                case "colour":
                    index = 7;
                    break;
                default:
                    break;
            }
            switch (index) {
                case 0:
                    str_id = R.string.red_change;
                    img_id = R.drawable.icon_led_light_red;
                    result = 0;
                    break;
                case 1:
                    str_id = R.string.orange_change;
                    img_id = R.drawable.icon_led_light_orange;
                    result = 1;
                    break;
                case 2:
                    str_id = R.string.yellow_change;
                    img_id = R.drawable.icon_led_light_yellow;
                    result = 2;
                    break;
                case 3:
                    str_id = R.string.green_change;
                    img_id = R.drawable.icon_led_light_green;
                    result = 3;
                    break;
                case 4:
                    str_id = R.string.cyan_change;
                    img_id = R.drawable.icon_led_light_cyan;
                    result = 4;
                    break;
                case 5:
                    str_id = R.string.blue_change;
                    img_id = R.drawable.icon_led_light_blue;
                    result = 5;
                    break;
                case 6:
                    str_id = R.string.purple_change;
                    img_id = R.drawable.icon_led_light_purple;
                    result = 6;
                    break;
                case 7:
                    str_id = R.string.rainbow_change;
                    img_id = R.drawable.icon_led_light_rainbow;
                    result = 7;
                    break;
                default:
                    break;
            }
            // Reached for every non-empty name, matched or not.
            setChoiseView(str_id, img_id);
        }
        return result;
    }

    private void setChoiseView(int str_id, int img_id) {
        imgChoiseView.setImageResource(img_id);
        tvChoiseView.setText(str_id);
    }

    @Override
    public void onDataCallback(JSONObject result) {
        // The base class sees every message first; this override handles only state reports.
        super.onDataCallback(result);
        try {
            String cmd;
            if (result.has("cmd")) {
                cmd = result.getString("cmd");
            } else {
                cmd = "";
            }
            // Reports relayed from another account are unwrapped to their data part, but only when
            // the sender is the current target account; others are dropped.
            if (cmd.equals("dev_report")) {
                if (result.has("from_username") && result.has("data")) {
                    if(!result.getString("from_username").equals(SocketServer.getTargetAccount())){
                        return;
                    }
                    result = result.getJSONObject("data");
                }
            }
            BackBase base = gson.fromJson(result.toString(), BackBase.class);
            // Only "up" messages of type device_state_info update the screen; everything else is
            // ignored after parsing.
            if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                // For the non-ZB case the parsed report becomes the device directly.
                if (!EquipmentUtils.isZB(friend)) {
                    MyDevices dev = gson.fromJson(result.toString(), MyDevices.class);
                    // Matching relies on the equals defined for these device classes.
                    if (dev.equals(superDevice)) {
                        superDevice = dev;
                        changeState();
                    }
                } else {
                    Devices device = gson.fromJson(result.toString(), Devices.class);
                    if (device.equals(superDevice)) {
                        // The ZB case keeps the shared device list entry as superDevice, copying
                        // only the new dev_state into it so other screens see the same state.
                        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                            Devices d = BaseApplication.getDeviceList().get(i);
                            if (superDevice.equals(d)) {
                                d.setDev_state(device.getDev_state());
                                superDevice = d;
                                changeState();
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Used where the command value is a JSON payload built by JsonCommand.
     */
    private void controllDevices(String action, JSONObject value) {
        if (null != superDevice) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                    .controlShiNeiJiDevices(superDevice, action, value));
        }
    }

    /**
     * Every slot gets both a tap listener, which sends its colour, and a long-press listener,
     * which selects it for overwriting.
     */
    public void initPresetColorButtons() {
        getSaveColor();
        for (int i = 0; i < listSaveColor.size(); i++) {
            presetColorButtons.get(i).setColor(listSaveColor.get(i));
            presetColorButtons.get(i).setOnClickListener(this);
        }
        for (int i = 0; i < listSaveColor.size(); i++) {
            presetColorButtons.get(i).setOnLongClickListener(this);
        }
    }

    /**
     * Any slot missing from preferences, marked by the -1 default, makes all five fall back to
     * built-in colours, overwriting any loaded map entries; e.g. three saved colours are all
     * discarded.
     */
    private void getSaveColor() {
        for (int i = 0; i < 5; i++) {
            int color = (Integer) SPUtils.get(this, baseKey + i, -1);
            if (color != -1) {
                colorMap.put(i, color);
                listSaveColor.add(Integer.valueOf(color));
            }
        }

        if (listSaveColor.size() < 5) {
            listSaveColor.clear();
            listSaveColor.add(Integer.valueOf(Color.BLUE));
            listSaveColor.add(Integer.valueOf(Color.CYAN));
            listSaveColor.add(Integer.valueOf(Color.argb(0XFF, 0XDE, 0X64, 0X12)));
            listSaveColor.add(Integer.valueOf(Color.argb(0XFF, 0X7A, 0X78, 0X12)));
            listSaveColor.add(Integer.valueOf(Color.argb(0XFF, 0X80, 0X80, 0X80)));
            colorMap.put(0, listSaveColor.get(0));
            colorMap.put(1, listSaveColor.get(1));
            colorMap.put(2, listSaveColor.get(2));
            colorMap.put(3, listSaveColor.get(3));
            colorMap.put(4, listSaveColor.get(4));
        }
    }

    /**
     * Writes every slot present in colorMap, so after a fallback the built-in colours are
     * persisted too.
     */
    public void saveColor() {
        for (Integer key : colorMap.keySet()) {
            SPUtils.put(this, baseKey + key, colorMap.get(key));
        }
    }

    /**
     * Slot picked by long-press whose colour the next picker change overwrites; -1 means no slot
     * is being edited.
     */
    private int choiseQuickButton = -1;

    /**
     * Marks only the chosen slot as selected and clears the rest; with -1 the marks are left as
     * they are.
     */
    private void choiseQuickButton() {
        if (choiseQuickButton != -1) {
            for (int i = 0; i < presetColorButtons.size(); i++) {
                if (choiseQuickButton == i) {
                    presetColorButtons.get(i).setChoise(true);
                } else {
                    presetColorButtons.get(i).setChoise(false);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        for (int i = 0; i < presetColorButtons.size(); i++) {
            if (v == presetColorButtons.get(i)) {
                choiseQuickButton = i;
                choiseQuickButton();
                break;
            }
        }
        // Consuming the long press stops the same touch from also triggering onClick.
        return true;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < presetColorButtons.size(); i++) {
            // Every tap clears all selection marks and the editing slot first, so tapping a preset
            // only sends its colour and never overwrites a slot.
            presetColorButtons.get(i).setChoise(false);
            choiseQuickButton = -1;
            if (v == presetColorButtons.get(i)) {
                colorChange(listSaveColor.get(i));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Slot colours changed while editing are persisted each time the screen goes to the
        // background.
        saveColor();
    }

    @Override
    public void colorChange(int color) {
        // Only the RGB channels are sent; brightness comes from the current light value instead of
        // the colour.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        // While a slot is selected by long-press, each new colour also replaces that slot in the
        // button, the map and the list, keeping all three in step.
        if (choiseQuickButton != -1) {
            colorMap.put(choiseQuickButton, color);
            presetColorButtons.get(choiseQuickButton).setColor(color);
            listSaveColor.set(choiseQuickButton, color);
        }
        controllDevices("rgb_toning_brightness",
                JsonCommand.getInstance().changeLedRGB(r, g, b, light));
    }

    /**
     * Takes a one-based dialog position, the inverse of changeChoiseView's zero-based index; e.g.
     * 7 gives "purple", which changeChoiseView maps back to 6.
     */
    private String getColorString(int i) {
        String result = "";
        switch (i) {
            case 1:
                result = "red";
                break;
            case 2:
                result = "orange";
                break;
            case 3:
                result = "yellow";
                break;
            case 4:
                result = "green";
                break;
            case 5:
                result = "cyan";
                break;
            case 6:
                result = "blue";
                break;
            case 7:
                result = "purple";
                break;
            case 8:
                result = "colour";
                break;
            default:
                break;
        }
        return result;
    }
}
