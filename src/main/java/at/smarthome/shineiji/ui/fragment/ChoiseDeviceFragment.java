/*
 * Lets the user pick a room, a device in it and one of its actions, enter any value that action
 * needs plus an interval from 0 to 59, and pass the result to a SetDevicesAndActionInter listener
 * from a bottom dialog. The room, device, action and song spinners drive each other through
 * onItemSelected: a room refills the devices, a device refills the actions, and an action calls
 * canChangeValue to set up the value stepper or the second spinner. A "devices" argument switches
 * the dialog from adding to editing that device, with flag2 muting spinner callbacks while its
 * state is restored. Song lists arrive later through handler into onDataCallback.
 */
package at.smarthome.shineiji.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.bean.ActionParamBean;
import at.smarthome.infraredcontrol.utils.ActionUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.SetDevicesAndActionInter;
import at.smarthome.shineiji.utils.DevicesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements both the click and the spinner-selection listener itself, so onClick and
 * onItemSelected branch on the view or adapter that fired. The fragment must be given an arguments
 * bundle before it is shown, because onViewCreated reads that bundle without a null check.
 */
public class ChoiseDeviceFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private View view;
    //房间，设备和动作的下拉列表
    private Spinner lvRoom;
    private Spinner lvDevice;
    private Spinner lvAction;
    private TextView btAdd;
    private SetDevicesAndActionInter setDevicesAndActionInter;
    private boolean flag = true;  //true 表示添加，false 表示修改
    private TextView tvTitle;

    private ArrayAdapter<Rooms> roomAdaper;
    private List<Rooms> listRoom;

    private ArrayAdapter<SuperDevice> deviceAdapter;
    private List<SuperDevice> listDevices;

    private ArrayAdapter<String> actionAdapter;
    private List<String> listAction;

    /**
     * Holds the minimum at index 0 and the span at index 1, so the stepper's maximum is
     * valueRange[0] + valueRange[1]. It is null when the current action takes no number, and then
     * both stepper buttons do nothing.
     */
    private int[] valueRange;
    private TextView tv_hint;
    private TextView tvValueHint;
    private EditText tvValue;
    private RelativeLayout rlValue;
    /**
     * True while setState restores an edited device, so onItemSelected ignores the callbacks
     * caused by its setSelection calls. It is cleared by the first action-spinner callback or
     * after 500 ms, whichever comes first.
     */
    private boolean flag2 = false;
    /**
     * Holds the last interval parsed from etTimeValue, within 0 to 59 once accepted. onClick
     * writes it to the device's inter time.
     */
    private int newTime = 0;
    private ImageView ivAdd;
    private ImageView ivReduce;
    private ImageView ivTimeAdd;
    private ImageView ivTimeReduce;
    private EditText etTimeValue;

    /**
     * Maps action labels to power commands for the current device. Its keys fill listAction, and
     * onItemSelected looks a label up here to get the command to set. getAction replaces it on
     * every call, and onDestroyView sets it to null.
     */
    private Map<String, String> mapAction;
    /**
     * Holds the gateway's devices grouped by room name. getRoomDevice fills it once in init, and
     * every later refill of the device spinner reads from it rather than from the gateway.
     */
    private ArrayMap<String, List<SuperDevice>> mapDevices;

    private TextView tvType;

    private TextView tvSong;
    private TextView tvDevice;
    private Spinner lvSong;
    private ArrayAdapter<ActionParamBean> musicAdapter;
    /**
     * Backs the lvSong spinner, which is reused for three kinds of content: songs for
     * background-music play (with a leading "none" entry), the eight LED modes of rgb_mode, and
     * the steam-oven menu entries. canChangeValue clears it on every action change.
     */
    private List<ActionParamBean> listMusicBean;
    /**
     * Holds the entry last picked in lvSong; onClick reads its url or its cmd, depending on the
     * action. It is reset to null whenever the action or the room changes, so an earlier choice is
     * not saved with a new action.
     */
    private ActionParamBean mCurrentMusicBean;
    /**
     * Holds the device being configured. onClick edits this object directly, or copies values from
     * it in batch mode; null means there is nothing to save, and then confirm does nothing.
     */
    private SuperDevice nowDevices;

    /**
     * Returns to 2 whenever the chosen action takes no value; otherwise it is taken from
     * ActionUtils.getStep for the action.
     */
    private int step = 2;  //默认步进数值为2

    /**
     * Kept by showToast so that one Toast instance is reused.
     */
    private Toast mToast;

    //修改时候的显示等初始值
    private boolean isFirstEdit = false;
    /**
     * Holds the label of the last action chosen. It is kept across device changes, so picking
     * another device keeps the same action selected whenever that device offers it.
     */
    private String preAction = "";

    /**
     * Returns a fresh instance with no arguments. The caller must set a bundle with a "devices"
     * entry (null for adding) before showing it.
     */
    public static ChoiseDeviceFragment getInstance() {
        return new ChoiseDeviceFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the BottomDialog theme. setStyle has to run before the dialog is created, which
        // is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomDialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by the time onStart runs, so its attributes are set here: a
        // transparent background, pinned to the bottom, full screen width, and as tall as its
        // content.
        Window win = getDialog().getWindow();
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(params);
    }

    /**
     * Receives the chosen devices and actions. Without a listener, the confirm button only
     * dismisses the dialog.
     */
    public void setSetDevicesAndActionInter(SetDevicesAndActionInter setDevicesAndActionInter) {
        this.setDevicesAndActionInter = setDevicesAndActionInter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before the dialog's content is set, and the content
        // is set only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.choise_device_dialog_layout, container, false);
        // Registers handler for incoming data. It is paired with removeDataUPAndCallBack in
        // onDestroyView, so each view lifetime registers exactly once.
        DataUpPretreatment.setDataUPAndCallBack(handler);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AutoUtils.auto(view);
        lvRoom = (Spinner) view.findViewById(R.id.sp_room);
        lvDevice = (Spinner) view.findViewById(R.id.sp_dev);
        lvAction = (Spinner) view.findViewById(R.id.sp_action);

        lvSong = (Spinner) view.findViewById(R.id.sp_song);
        tvSong = (TextView) view.findViewById(R.id.tv_song);

        tvDevice = (TextView) view.findViewById(R.id.tv_device);

        tvTitle = (TextView) view.findViewById(R.id.tv_warn);
        btAdd = (TextView) view.findViewById(R.id.tv_add);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        tvValueHint = (TextView) view.findViewById(R.id.tv_value_hint);
        ivReduce = (ImageView) view.findViewById(R.id.iv_reduce);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add);
        rlValue = (RelativeLayout) view.findViewById(R.id.rl_value);
        tvValue = (EditText) view.findViewById(R.id.tv_value);
        // The value row starts hidden; canChangeValue shows it only for actions that take a
        // number.
        rlValue.setVisibility(View.GONE);
        ivTimeAdd = (ImageView) view.findViewById(R.id.iv_time_add);
        ivTimeReduce = (ImageView) view.findViewById(R.id.iv_time_reduce);
        etTimeValue = (EditText) view.findViewById(R.id.tv_time_value);
        tvType = (TextView) view.findViewById(R.id.tv_type);
        tvType.setOnClickListener(this);
        btAdd.setOnClickListener(this);
        // init needs every view bound above, and setState needs the adapters and the room map that
        // init builds, so this order must be kept.
        init();
        // A missing or null "devices" entry gives add mode; a device gives edit mode for that
        // device.
        SuperDevice devices = (SuperDevice) getArguments().get("devices");
        setState(devices);
    }

    /**
     * Handles a server reply delivered through handler. Only a successful music_manager query is
     * used, and only while the current device is background music, so replies that arrive after
     * switching device are dropped. The song list is rebuilt with a URL-less "none" entry at index
     * 0. Any failure, such as a missing data array, is caught and logged before the list is
     * cleared, so the list stays as it was.
     */
    public void onDataCallback(JSONObject jsonObject) {
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(base.getResult()) && "music_manager".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                Logger.e("json=>" + jsonObject.toString());
                JSONArray dataJson = jsonObject.optJSONArray("data");
                List<ActionParamBean> list = gson.fromJson(dataJson.toString(),
                        new TypeToken<List<ActionParamBean>>() {
                        }.getType());
                if (nowDevices != null && DevicesUtils.isBGM(nowDevices)) {
                    listMusicBean.clear();
                    ActionParamBean musicBean = new ActionParamBean();
                    musicBean.setDisplay_name(getString(R.string.none));
                    listMusicBean.add(musicBean);
                    listMusicBean.addAll(list);
                    musicAdapter.notifyDataSetChanged();
                    // isFirstEdit is true only after setState's canChangeValue(true), which is
                    // when getMusic_play_value can hold a previously saved song as JSON.
                    if (isFirstEdit) {
                        if (!TextUtils.isEmpty(nowDevices.getMusic_play_value())) {
                            ActionParamBean bean = gson.fromJson(nowDevices.getMusic_play_value(), ActionParamBean.class);
                            int result = 0;
                            for (int i = 0; i < listMusicBean.size(); i++) {
                                // Entries without a URL, including the leading none entry, never
                                // match. If the saved URL is not found, result stays 0 and the
                                // none entry is selected.
                                if (!TextUtils.isEmpty(listMusicBean.get(i).getUrl()) && listMusicBean.get(i).getUrl().equals(bean.getUrl())) {
                                    result = i;
                                    break;
                                }
                            }
                            lvSong.setSelection(result, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("xhc", "异常" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the data callback and then drops pending messages and the delayed flag2
        // reset. After this, nothing posted to handler reaches the torn-down views.
        DataUpPretreatment.removeDataUPAndCallBack(handler);
        mapAction = null;
        mapDevices = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Puts the dialog into add mode for null and into edit mode otherwise. Edit mode restores the
     * device's room, device, action, value and interval on the spinners and fields, then locks the
     * room and device spinners. All of this works only after init has built the lists and
     * adapters.
     */
    public void setState(SuperDevice devices) {
        if (devices == null) { //为空则表示添加
            flag = true;
            btAdd.setText(R.string.add);
            tvTitle.setText(getActivity().getString(R.string.choise_device_and_action));
            lvDevice.setEnabled(true);
            lvRoom.setEnabled(true);
            // Both modes start in single-device mode; only add mode shows the toggle into batch
            // mode.
            type = 0;
            tvType.setVisibility(View.VISIBLE);
        } else {
            type = 0;
            tvType.setVisibility(View.GONE);
            nowDevices = devices;
            flag = false;
            // flag2 is set before any setSelection call below, so the room, device and action
            // callbacks those calls trigger do not overwrite the restored selections.
            flag2 = true;
            btAdd.setText(R.string.done);
            tvTitle.setText(getActivity().getString(R.string.edit1));
            // Selects every room whose name matches, so if names repeat, the last match wins.
            for (int i = 0; i < listRoom.size(); i++) {
                if (!TextUtils.isEmpty(nowDevices.getRoomName()) && nowDevices.getRoomName().equals(listRoom.get(i).getRoom_name())) {
                    lvRoom.setSelection(i, true);
                }
            }
            // Fills the device list directly instead of through the room callback, which flag2
            // suppresses.
            listDevices.clear();
            List<SuperDevice> tempList = mapDevices.get(nowDevices.getRoomName());
            if (tempList != null && tempList.size() > 0) {
                listDevices.addAll(tempList);
            }
            deviceAdapter.notifyDataSetChanged();
            // indexOf relies on SuperDevice.equals. When an entry matches, its dev id is copied
            // onto the edited device before that entry is selected.
            int index = listDevices.indexOf(nowDevices);
            if (index >= 0) {
                nowDevices.setDev_id(listDevices.get(index).getDev_id());
                lvDevice.setSelection(index, true);
            }
            getAction(nowDevices);
            // Finds the action whose command equals the device's saved power and selects that
            // action's label. If none matches, the action spinner keeps its current position.
            if (!TextUtils.isEmpty(nowDevices.getPower()) && mapAction != null && mapAction.size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = mapAction.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (nowDevices.getPower().equals(entry.getValue())) {
                        int actionIndex = listAction.indexOf(entry.getKey());
                        if (actionIndex >= 0) {
                            lvAction.setSelection(actionIndex, true);
                            break;
                        }
                    }
                }
            }
            // Passes true so that the song, LED-mode or menu spinner reselects the saved choice
            // instead of index 0.
            canChangeValue(true);
            etTimeValue.setText(nowDevices.getInter_time() + "");
            newTime = nowDevices.getInter_time();
            // Room and device stay fixed while editing; only the action, its value and the
            // interval can change.
            lvDevice.setEnabled(false);
            lvRoom.setEnabled(false);
            // Releases flag2 even if no action callback arrives; after 500 ms the user's
            // selections are handled again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChoiseDeviceFragment.this.flag2 = false;
                }
            }, 500);
        }
    }

    /**
     * Serves both to parse server replies and to convert the chosen song or mode bean to and from
     * the JSON kept in music play value.
     */
    private Gson gson = new Gson();

    /**
     * Sets up value input for the device's current power command. It first clears the second list
     * and the chosen entry, then takes exactly one branch, chosen by the command and for some
     * commands by the class type. Each branch sets valueRange, hint and step from ActionUtils, a
     * label, a start value from the device state with a fallback when that value is 0, and which
     * widgets are visible. "temperature" is tested for every class before the class-specific
     * brightness branches; unlisted commands fall to the last branch.
     */
    private void canChangeValue(boolean isfirstEdit) {
        isFirstEdit = isfirstEdit;
        listMusicBean.clear();
        musicAdapter.notifyDataSetChanged();
        mCurrentMusicBean = null;
        if (nowDevices != null) {
            String action = nowDevices.getPower();
            if (action != null) {
                if ("bathtub_water".equals(action)) {
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    // A start value of 500 is used when there is no state object or when the state
                    // value is 0.
                    int temprature = 500;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    }
                    if (temprature == 0) {
                        temprature = 500;
                    }
                    // The label is the resource text up to its first '-', so that string must
                    // contain a '-', or substring throws.
                    tvValueHint.setText(getActivity().getString(R.string.gas_wate_bathtub).substring(0, getActivity().getString(R.string.gas_wate_bathtub).indexOf("-")));
                    tvValue.setText(temprature + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);

                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if ("temperature".equals(action)) {
                    // tempType selects the heater variant for ActionUtils: 1 for gas heaters, 2
                    // for electric heaters, 0 for all others. onClick derives the same value, so
                    // the hint and the validation agree. A missing or zero state starts at 30 for
                    // heaters and at 17 otherwise.
                    int tempType = 0;
                    int temprature = 17;
                    if ("gas_heater".equals(nowDevices.getDevClassType())) {
                        tempType = 1;
                        if (nowDevices.getDev_state() != null) {
                            temprature = nowDevices.getStateValue();
                        } else {
                            temprature = 30;
                        }
                        if (temprature == 0) {
                            temprature = 30;
                        }
                    } else if ("electric_heater".equals(nowDevices.getDevClassType())) {
                        tempType = 2;
                        if (nowDevices.getDev_state() != null) {
                            temprature = nowDevices.getStateValue();
                        } else {
                            temprature = 30;
                        }
                        if (temprature == 0) {
                            temprature = 30;
                        }
                    } else {
                        if (nowDevices.getDev_state() != null) {
                            temprature = nowDevices.getStateValue();
                        }
                        if (temprature == 0) {
                            temprature = 17;
                        }
                    }
                    tvValueHint.setText(getActivity().getString(R.string.temperature));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, tempType, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, tempType, 0));
                    step = ActionUtils.getStep(action);
                    tvValue.setText(temprature + "");

                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if ("dimmer".equals(nowDevices.getDevClassType()) && action.equals("brightness")) {
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    int value = 0;
                    if (nowDevices.getStateValue() == 0) {
                        value = 1;
                    } else {
                        value = nowDevices.getStateValue();
                    }
                    tvValue.setText(value + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if ("color_dimmer".equals(nowDevices.getDevClassType()) && action.equals("brightness")) {
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    int value = 0;
                    if (nowDevices.getStateValue() == 0) {
                        value = 1;
                    } else {
                        value = nowDevices.getStateValue();
                    }
                    tvValue.setText(value + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if ("color_dimmer".equals(nowDevices.getDevClassType()) && action.equals("color_brightness")) {
                    // The label is built by formatting the resource with 0 and then deleting every
                    // '0' and ':' character from the result.
                    tvValueHint.setText(getActivity().getString(R.string.color_temp_light, 0).replaceAll("0", "").replaceAll(":", ""));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    int value = 0;
                    if (nowDevices.getStateValue() == 0) {
                        value = 1;
                    } else {
                        value = nowDevices.getStateValue();
                    }
                    tvValue.setText(value + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if ("rgb_light".equals(nowDevices.getDevClassType()) && action.equals("brightness")) {
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    int value = 0;
                    if (nowDevices.getFunValueBrightness() != 0) {
                        value = nowDevices.getFunValueBrightness();
                    } else {
                        value = 1;
                    }
                    tvValue.setText(value + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if (action.equals("volume")) {
                    tvValueHint.setText(getActivity().getString(R.string.volume));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    tv_hint.setVisibility(View.GONE);
                    int shudu = 1;
                    if (nowDevices.getDev_state() != null) {
                        shudu = nowDevices.getStateValue();
                    }
                    if (shudu == 0) {
                        shudu = 1;
                    }
                    tvValue.setText(shudu + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if ("child_lock".equals(action)) {
                    int childType = 0;
                    tv_hint.setText(R.string.gas_stove_lock_hint);
                    if ("steam_oven".equals(nowDevices.getDevClassType())) {
                        childType = 1;
                        tv_hint.setText(R.string.steam_oven_child_hint);
                    }
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    }
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, childType);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, childType));
                    step = ActionUtils.getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.child_lock));
                    tvValue.setText(temprature + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.VISIBLE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if ("mode_menu".equals(action)) {
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    }
                    initMenuParams();
                    tvSong.setText(getActivity().getString(R.string.menu));
                    tvValue.setText(temprature + "");
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setVisibility(View.VISIBLE);
                    // When editing, the stored state value is matched as text against MenuCmds, so
                    // a state of 3 selects the entry whose cmd is "3", at index 2. With no match,
                    // index 0 is selected.
                    if (isfirstEdit) {
                        String temStr = temprature + "";
                        if (!TextUtils.isEmpty(temprature + "")) {
                            int result = 0;
                            for (int i = 0; i < MenuCmds.length; i++) {
                                if (MenuCmds[i].equals(temStr)) {
                                    result = i;
                                    break;
                                }
                            }
                            lvSong.setSelection(result, true);
                        }
                    } else {
                        lvSong.setSelection(0, true);
                    }
                } else if ("work_time_gear".equals(action)) {
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    }
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.steam_oven_time_dang));
                    tvValue.setText(temprature + "");
                    rlValue.setVisibility(View.VISIBLE);

                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if ("work_temp_gear".equals(action)) {
                    int temprature = 0;
                    if (nowDevices.getDev_state() != null) {
                        temprature = nowDevices.getStateValue();
                    }
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.steam_oven_temp_dang));
                    // A saved value that ActionUtils rejects is replaced by 1, so the field starts
                    // with a valid number.
                    if (!ActionUtils.isValidNumber(action,temprature, 0, 0)) {
                        temprature = 1;
                    }
                    tvValue.setText(temprature + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if ("play".equals(action) && DevicesUtils.isBGM(nowDevices.getDevClassType())) {
                    valueRange = null;
                    step = 2;
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setText(R.string.song_hint);
                    tvSong.setVisibility(View.VISIBLE);
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryMusicPannel(nowDevices));
                } else if ("rgb_mode".equals((action)) && "rgb_light".equals(nowDevices.getDevClassType())) {
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    int shudu = 1;
                    if (nowDevices.getDev_state() != null) {
                        shudu = nowDevices.getStateValue();
                    }
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.speed));
                    tvValue.setText(shudu + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setText(R.string.mode);
                    tvSong.setVisibility(View.VISIBLE);
                    initLedParams();
                    if (isfirstEdit) {
                        if (!TextUtils.isEmpty(nowDevices.getMusic_play_value())) {
                            String jianbianStr = "";
                            String mode = nowDevices.getMusic_play_value();
                            try {
                                ActionParamBean actionParamBean = new Gson().fromJson(mode, ActionParamBean.class);
                                if (actionParamBean != null) {
                                    jianbianStr = actionParamBean.getDisplay_name();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            int result = 0;
                            for (int i = 0; i < ledDiaplay.length; i++) {
                                if (ledDiaplay[i].equals(jianbianStr)) {
                                    result = i;
                                    break;
                                }
                            }
                            lvSong.setSelection(result, true);
                        }
                    } else {
                        lvSong.setSelection(0, true);
                    }
                } else {
                    valueRange = null;
                    step = 2;
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Builds data and spinners in a fixed order. The display arrays come first, because
     * canChangeValue reads them; then the room map; then the room, device, action and song
     * adapters with their listeners. Next comes initSelect, which fires the selection logic and so
     * must run after every adapter and listener is attached. Last, the value and interval steppers
     * are wired.
     */
    private void init() {
        // ledDiaplay is index-aligned with ledCmds, and both must keep eight entries for
        // initLedParams.
        ledDiaplay = new String[]{getResources().getString(R.string.red_change), getResources().getString(R.string.orange_change), getResources().getString(R.string.yellow_change), getResources().getString(R.string.green_change), getResources().getString(R.string.cyan_change), getResources().getString(R.string.blue_change), getResources().getString(R.string.purple_change), getResources().getString(R.string.rainbow_change)};
        MenuDispaly = getResources().getStringArray(R.array.steam_oven_menu);

        //1.获取网关下的房间设备列表
        mapDevices = new ArrayMap<String, List<SuperDevice>>();
        // Serves as a placeholder until getAction replaces it with the map from DevicesUtils.
        mapAction = new LinkedHashMap<>();
        getRoomDevice();
        //2.初始化spinner
        listRoom = new ArrayList<>();
        listDevices = new ArrayList<>();
        listAction = new ArrayList<>();
        // Rooms come from the gateway's room list, including rooms with no devices; choosing one
        // of those leaves the device spinner empty.
        listRoom.addAll(BaseApplication.getInstance().getGateWayRoomList());
        // Overrides both views so that collapsed and dropdown rows go through createView, which
        // centres the text and shows the room name instead of toString.
        roomAdaper = new ArrayAdapter<Rooms>(getContext(), R.layout.shineiji_simple_spinner_item_1, listRoom) {

            @Override
            public @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            // Reuses convertView when it is given, otherwise inflates the layout passed for the
            // collapsed or dropdown row. That layout's root must be a TextView; if not, the cast
            // fails and an IllegalStateException is thrown.
            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                final View view;
                TextView text;

                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);
                try {
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }

                final Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else if (item instanceof Rooms) {
                    text.setText(((Rooms) item).getRoom_name());
                } else {
                    text.setText(item.toString());
                }

                return view;
            }
        };
        roomAdaper.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        lvRoom.setAdapter(roomAdaper);
        // Places the dropdown 29 dp below the spinner; all four spinners use the same offset.
        lvRoom.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29));
        lvRoom.setOnItemSelectedListener(this);

        // Handles rows the same way as the room adapter, but the text shown depends on type when
        // each row is bound.
        deviceAdapter = new ArrayAdapter<SuperDevice>(getContext(), R.layout.shineiji_simple_spinner_item_1, listDevices) {

            @Override
            public @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                final View view;
                TextView text;

                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);
                try {
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }

                // type is read each time a row is bound, so after a mode toggle the list must be
                // refreshed, which the room callback does. In batch mode each row shows the class
                // name, because the list then holds one device per class.
                final Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else if (item instanceof SuperDevice) {
                    //设备名称
                    if (type == 0) {
                        text.setText(((SuperDevice) item).getDevicesName());
                    } else if (type == 1) {
                        text.setText(DevicesUtils.getDeviceName(((SuperDevice) item).getDevClassType()));
                    }
                } else {
                    text.setText(item.toString());
                }

                return view;
            }
        };
        deviceAdapter.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        lvDevice.setAdapter(deviceAdapter);
        lvDevice.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29));
        lvDevice.setOnItemSelectedListener(this);

        // Shows the action labels from listAction as plain text rows.
        actionAdapter = new ArrayAdapter<String>(getContext(), R.layout.shineiji_simple_spinner_item_1, listAction) {

            @Override
            public @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                final View view;
                TextView text;

                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);
                try {
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }

                final Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else if (item instanceof String) {
                    text.setText((String) item);
                } else {
                    text.setText(item.toString());
                }

                return view;
            }
        };
        actionAdapter.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        lvAction.setAdapter(actionAdapter);
        lvAction.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29));
        lvAction.setOnItemSelectedListener(this);

        // listMusicBean must exist before initMusisSpinner hands it to the adapter.
        listMusicBean = new ArrayList<>();
        initMusisSpinner();
        lvSong.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29));
        lvSong.setOnItemSelectedListener(this);

        //3.设置选中的项目
        initSelect();

        // Steps the value up by step, clamped to valueRange[0] + valueRange[1]. For example, with
        // a range of {16, 14}, step 2 and text 29, 31 exceeds 30, so the field shows 30. Text that
        // is not a number is replaced by the minimum, valueRange[0]. The button does nothing when
        // the action takes no value.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valueRange != null) {
                    int currentValue = valueRange[0];
                    try {
                        currentValue = Integer.valueOf(tvValue.getText().toString().trim());
                        if ((currentValue + step) > (valueRange[0] + valueRange[1])) {
                            currentValue = valueRange[0] + valueRange[1];
                            tvValue.setText(String.valueOf(currentValue));
                            // Moves the cursor to the end of the new text, so further typing
                            // appends.
                            tvValue.setSelection(tvValue.getText().toString().length());
                        } else {
                            currentValue += step;
                            tvValue.setText(String.valueOf(currentValue));
                            tvValue.setSelection(tvValue.getText().toString().length());
                        }
                    } catch (Exception e) {
                        tvValue.setText(String.valueOf(currentValue));
                        tvValue.setSelection(tvValue.getText().toString().length());
                        e.printStackTrace();
                    }

                }
            }
        });

        // Works like the add button in reverse: steps down by step and stops at valueRange[0].
        // With minimum 16, step 2 and text 17, 15 is below 16, so the field shows 16. Non-numeric
        // text becomes the minimum.
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valueRange != null) {
                    int currentValue = valueRange[0];
                    try {
                        currentValue = Integer.valueOf(tvValue.getText().toString().trim());
                        if ((currentValue - step) < (valueRange[0])) {
                            currentValue = valueRange[0];
                            tvValue.setText(String.valueOf(currentValue));
                            tvValue.setSelection(tvValue.getText().toString().length());
                        } else {
                            currentValue -= step;
                            tvValue.setText(String.valueOf(currentValue));
                            tvValue.setSelection(tvValue.getText().toString().length());
                        }
                    } catch (Exception e) {
                        tvValue.setText(String.valueOf(currentValue));
                        tvValue.setSelection(tvValue.getText().toString().length());
                        e.printStackTrace();
                    }
                }
            }
        });

        // The interval stepper moves by a fixed 2 within 0 to 59, whatever the action. From 1, 1 -
        // 2 is below 0, so the field shows 0; non-numeric text also becomes 0.
        ivTimeReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentValue = 0;
                try {
                    currentValue = Integer.valueOf(etTimeValue.getText().toString().trim());
                    if ((currentValue - 2) < (0)) {
                        currentValue = 0;
                        etTimeValue.setText(String.valueOf(currentValue));
                        etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    } else {
                        currentValue -= 2;
                        etTimeValue.setText(String.valueOf(currentValue));
                        etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    }
                } catch (Exception e) {
                    etTimeValue.setText(String.valueOf(currentValue));
                    etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    e.printStackTrace();
                }

            }
        });

        // From 58, 60 exceeds 59, so the field shows 59. onClick checks the same 0 to 59 bound
        // again for typed values.
        ivTimeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentValue = 0;
                try {
                    currentValue = Integer.valueOf(etTimeValue.getText().toString().trim());
                    if ((currentValue + 2) > (59)) {
                        currentValue = 59;
                        etTimeValue.setText(String.valueOf(currentValue));
                        etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    } else {
                        currentValue += 2;
                        etTimeValue.setText(String.valueOf(currentValue));
                        etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    }
                } catch (Exception e) {
                    etTimeValue.setText(String.valueOf(currentValue));
                    etTimeValue.setSelection(etTimeValue.getText().toString().length());
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Selects the first room that has any device (in batch mode too, batchable or not) and runs
     * the room logic for it. Spinner fires no callback when its position does not change, so if
     * the index matches the previous one, onItemSelected is called directly. When no room has
     * devices, nothing is selected.
     */
    private void initSelect() {
        List<SuperDevice> tempList = new ArrayList<>();
        if (listRoom != null && listRoom.size() > 0) {
            for (int i = 0; i < listRoom.size(); i++) {
                Rooms room = listRoom.get(i);
                if (mapDevices.get(room.getRoom_name()) != null && mapDevices.get(room.getRoom_name()).size() > 0) {
                    tempList.addAll(mapDevices.get(room.getRoom_name()));
                }
                // tempList collects devices from the rooms visited so far, but the loop stops at
                // the first room that adds any, so in effect only that room is tested.
                if (tempList.size() > 0) {
                    int oldRoomIndex = lvRoom.getSelectedItemPosition();
                    lvRoom.setSelection(i, true);//导致lvaction的onselect
                    if (lvRoom.getSelectedItemPosition() == oldRoomIndex) {
                        onItemSelected(lvRoom, null, i, 0);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds the adapter for the song and mode spinner. Each row shows its bean's display name;
     * for a null item the row keeps its previous text.
     */
    private void initMusisSpinner() {
        musicAdapter = new ArrayAdapter<ActionParamBean>(getContext(), R.layout.shineiji_simple_spinner_item_1, listMusicBean) {
            @Override
            public @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                final View view;
                TextView text;

                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);
                try {
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }

                final ActionParamBean item = getItem(position);
                if (item != null) {
                    text.setText(item.getDisplay_name());
                }
                return view;
            }
        };
        musicAdapter.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        lvSong.setAdapter(musicAdapter);
    }

    /**
     * Rebuilds listAction for a device. A null device just empties the spinner. Otherwise
     * mapAction is replaced with DevicesUtils.getDeviceActions(dev, false) and its keys become the
     * labels, so a position in lvAction maps back to a command through mapAction.
     */
    private void getAction(SuperDevice dev) {
        listAction.clear();
        if (dev == null) {
            actionAdapter.notifyDataSetChanged();
        } else {
            mapAction = DevicesUtils.getDeviceActions(dev, false);
            listAction.addAll(mapAction.keySet());
            if (actionAdapter != null) {
                actionAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Holds the commands for the eight LED modes, matched to ledDiaplay by index.
     */
    String[] ledCmds = {"red", "orange", "yellow", "green", "cyan", "blue", "purple", "colour"};
    String[] ledDiaplay = null;

    /**
     * Fills the second spinner with eight LED-mode beans, taking the display name from ledDiaplay
     * and the cmd from ledCmds at the same index. In add mode, onClick requires one of them to be
     * chosen.
     */
    private void initLedParams() {
        listMusicBean.clear();
        for (int i = 0; i < 8; i++) {
            ActionParamBean bean = new ActionParamBean();
            bean.setDisplay_name(ledDiaplay[i]);
            bean.setCmd(ledCmds[i]);
            listMusicBean.add(bean);
        }
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * 蒸烤箱菜单数据
     */
    String[] MenuCmds = {"1", "2", "3", "4", "5", "6", "7", "8"};
    /**
     * Loaded from the steam_oven_menu array in init. initMenuParams pairs each entry with MenuCmds
     * at the same index, so the array can hold at most eight entries.
     */
    String[] MenuDispaly = null;

    /**
     * Each menu bean carries a numeric cmd string, which onClick parses into the device's state
     * value.
     */
    private void initMenuParams() {
        listMusicBean.clear();
        for (int i = 0; i < MenuDispaly.length; i++) {
            ActionParamBean bean = new ActionParamBean();
            bean.setDisplay_name(MenuDispaly[i]);
            bean.setCmd(MenuCmds[i]);
            listMusicBean.add(bean);
        }
        musicAdapter.notifyDataSetChanged();
    }

    /**
     * Bound to the main looper, so onDataCallback can update views. Only what == 0 with a non-null
     * payload is forwarded, cast to JSONObject; other messages are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null) {
                    ChoiseDeviceFragment.this.onDataCallback((JSONObject) msg.obj);
                }
            }
        }
    };

    /**
     * Reuses one Toast, so repeated adds replace the message instead of queuing several toasts.
     * The first context passed creates it.
     */
    public void showToast(Context context, int resId, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, resId, duration);
        } else {
            mToast.setText(resId);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    /**
     * Handles the confirm button and the batch toggle. Confirm does nothing when no device is
     * selected and only dismisses when no listener is set. Add and edit run the same checks in the
     * same order: a numeric value for commands in ActionUtils.needValueArray, then the spinner
     * choice for special commands, then the interval. Any failure shows a toast and returns before
     * the device is handed on.
     */
    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.tv_add) {
            if (setDevicesAndActionInter == null) {
                dismiss();
            } else if (nowDevices != null) {
                if (flag) { //添加设备
                    String power = nowDevices.getPower();
                    boolean isclude = false;
                    // The scan decides, from the power command alone, whether tvValue must hold a
                    // valid number.
                    for (int t = 0; t < ActionUtils.needValueArray.length; t++) {
                        if (ActionUtils.needValueArray[t].equals(power)) {
                            isclude = true;
                        }
                    }
                    if (isclude) {
                        String actionValue = tvValue.getText().toString();
                        try {
                            int actionV = Integer.valueOf(actionValue);
                            // temType and childType are derived exactly as in canChangeValue, so
                            // validation uses the same range as the hint shown.
                            int temType = 0;
                            if ("gas_heater".equals(nowDevices.getDevClassType())) {
                                temType = 1;
                            } else if ("electric_heater".equals(nowDevices.getDevClassType())) {
                                temType = 2;
                            }
                            int childType = 0;
                            if ("steam_oven".equals(nowDevices.getDevClassType())) {
                                childType = 1;
                            }
                            if (!ActionUtils.isValidNumber(power, actionV, temType, childType)) {
                                Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // rgb_light brightness goes into its own brightness field; every other
                            // numeric action overwrites the general state value.
                            if ("rgb_light".equals(nowDevices.getDevClassType()) && "brightness".equals(power)) {
                                nowDevices.setFunValueBrightness(actionV);
                            } else {
                                nowDevices.setStateValue(actionV);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // A song is saved only if it has a URL. Choosing the leading none entry, or
                    // choosing nothing, leaves any earlier music play value in place.
                    if (DevicesUtils.isBGM(nowDevices) && "play".equals(power)) {
                        if (mCurrentMusicBean != null && !TextUtils.isEmpty(mCurrentMusicBean.getUrl())) {
                            String jsonStr = gson.toJson(mCurrentMusicBean);
                            nowDevices.setMusic_play_value(jsonStr);
                        }
                    } else if ("rgb_mode".equals(power) && "rgb_light".equals(nowDevices.getDevClassType())) {
                        // In add mode an LED mode must be chosen. The bean is stored as JSON, so
                        // canChangeValue can reselect it by display name when the action is
                        // edited.
                        if (mCurrentMusicBean == null || TextUtils.isEmpty(mCurrentMusicBean.getCmd())) {
                            Toast.makeText(getContext(), R.string.mode_choise, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String jsonStr = gson.toJson(mCurrentMusicBean);
                        nowDevices.setMusic_play_value(jsonStr);
                    } else if ("mode_menu".equals(power) && "steam_oven".equals(nowDevices.getDevClassType())) {
                        if (mCurrentMusicBean == null || TextUtils.isEmpty(mCurrentMusicBean.getCmd())) {
                            Toast.makeText(getContext(), R.string.please_refine_data, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // The menu cmd string is parsed and stored as the state value,
                            // replacing any number taken from the stepper.
                            nowDevices.setStateValue(Integer.parseInt(mCurrentMusicBean.getCmd()));
                        }
                    }
                    // The interval is checked apart from the action value; input outside 0 to 59,
                    // or non-numeric input, stops the save.
                    String value = etTimeValue.getText().toString();
                    try {
                        newTime = Integer.parseInt(value);
                        if (newTime < 0 || newTime > 59) {
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    nowDevices.setInter_time(newTime);


                    //执行添加
                    List<SuperDevice> deviceList = new ArrayList<>();
                    // Single mode passes only the configured device, with mode 0.
                    if (type == 0) { //单台
                        deviceList.add(nowDevices);
                        setDevicesAndActionInter.setDeviceAndAction(deviceList, 0);
                    } else {
                        // Batch mode builds copies of every batchable device in the device's room
                        // that has the same class, the selected one included, and passes them with
                        // mode 1. That room's list exists, because nowDevices was taken from it.
                        List<SuperDevice> tempList = mapDevices.get(nowDevices.getRoomName());
                        for (int k = 0; k < tempList.size(); k++) {

                            if (DevicesUtils.isSceneBatch(tempList.get(k))) {
                                if (nowDevices.getDevClassType().equals(tempList.get(k).getDevClassType())) {
                                    SuperDevice device = tempList.get(k).copyDevices();
                                    // Each copy receives the power, brightness, state value, music
                                    // value and interval already set on nowDevices.
                                    device.getMyState().setPower(nowDevices.getPower());
                                    device.setFunValueBrightness(nowDevices.getFunValueBrightness());
                                    device.setStateValue(nowDevices.getStateValue());
                                    device.setMusic_play_value(nowDevices.getMusic_play_value());
                                    device.setInter_time(nowDevices.getInter_time());
                                    deviceList.add(device);
                                }
                            }
                        }
                        setDevicesAndActionInter.setDeviceAndAction(deviceList, 1);
                    }

                    // The dialog stays open after an add, so several actions can be added in a
                    // row; the shared toast confirms each one.
                    showToast(getContext(), R.string.addsuccess, Toast.LENGTH_SHORT);
                } else { //修改的结果
                    //判断那种数据需要添加；
                    String power = nowDevices.getPower();
                    // Edit mode runs the same checks as add mode, except that an LED mode is
                    // optional and the earlier one is kept if none is chosen.
                    boolean isclude = false;
                    for (int t = 0; t < ActionUtils.needValueArray.length; t++) {
                        if (ActionUtils.needValueArray[t].equals(power)) {
                            isclude = true;
                        }
                    }
                    if (isclude) {
                        String actionValue = tvValue.getText().toString();
                        try {
                            int actionV = Integer.valueOf(actionValue);
                            int temType = 0;
                            if ("gas_heater".equals(nowDevices.getDevClassType())) {
                                temType = 1;
                            } else if ("electric_heater".equals(nowDevices.getDevClassType())) {
                                temType = 2;
                            }
                            int childType = 0;
                            if ("steam_oven".equals(nowDevices.getDevClassType())) {
                                childType = 1;
                            }
                            if (!ActionUtils.isValidNumber(power, actionV, temType, childType)) {
                                Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if ("rgb_light".equals(nowDevices.getDevClassType()) && "brightness".equals(power)) {
                                nowDevices.setFunValueBrightness(actionV);
                            } else {
                                nowDevices.setStateValue(actionV);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    if (DevicesUtils.isBGM(nowDevices) && "play".equals(power)) {
                        if (mCurrentMusicBean != null && !TextUtils.isEmpty(mCurrentMusicBean.getUrl())) {
                            String jsonStr = gson.toJson(mCurrentMusicBean);
                            nowDevices.setMusic_play_value(jsonStr);
                        }
                    } else if ("rgb_mode".equals(power) && "rgb_light".equals(nowDevices.getDevClassType())) {
                        if (mCurrentMusicBean != null && !TextUtils.isEmpty(mCurrentMusicBean.getCmd())) {
                            String jsonStr = gson.toJson(mCurrentMusicBean);
                            nowDevices.setMusic_play_value(jsonStr);
                        }
                    } else if ("mode_menu".equals(power) && "steam_oven".equals(nowDevices.getDevClassType())) {
                        if (mCurrentMusicBean == null || TextUtils.isEmpty(mCurrentMusicBean.getCmd())) {
                            Toast.makeText(getContext(), R.string.please_refine_data, Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            nowDevices.setStateValue(Integer.parseInt(mCurrentMusicBean.getCmd()));
                        }
                    }
                    String value = etTimeValue.getText().toString();
                    try {
                        newTime = Integer.parseInt(value);
                        if (newTime < 0 || newTime > 59) {
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (Exception e) {
                        Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        return;
                    }
                    nowDevices.setInter_time(newTime);
                    // Hands back nowDevices, the device received through the arguments and changed
                    // in place, then closes the dialog.
                    setDevicesAndActionInter.editDeviceAndAction(nowDevices);
                    dismiss();
                }
            }
        } else if (id == R.id.tv_type) {
            // Flips type, swaps the labels, and reruns initSelect, so the first room's device list
            // is rebuilt for the new mode.
            if (type == 0) {
                tvType.setText(getResources().getString(R.string.swith_to_single));
                type = 1;
                tvDevice.setText(getResources().getString(R.string.devicecategory));
                initSelect();
            } else if (type == 1) {
                tvType.setText(getResources().getString(R.string.swith_to_piliang));
                tvDevice.setText(getResources().getString(R.string.devicename));
                type = 0;
                initSelect();
            }
        }

    }

    private int type = 0;  // 0 表示单台开关；1表示一组

    /**
     * Groups gateway devices by room name and skips those that DevicesUtils.isScenePageHidden
     * reports; devices keep their gateway order within each room.
     */
    private void getRoomDevice() {
        mapDevices.clear();
        for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
            SuperDevice devices = (SuperDevice) BaseApplication.getInstance().baseGetGateWayDevices().get(i);
            if (DevicesUtils.isScenePageHidden(devices)) {
                continue;
            }
            //按房间分类
            List<SuperDevice> list = mapDevices.get(devices.getRoomName());
            if (list == null) {
                list = new ArrayList<>();
                list.add(devices);
                mapDevices.put(devices.getRoomName(), list);
            } else {
                list.add(devices);
            }
        }
    }

    /**
     * Dispatches selections from all four spinners. It is called by the framework, by initSelect,
     * and by itself whenever a setSelection would not change the position. While flag2 is set,
     * every case is skipped.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean is = (parent == lvAction);
        Log.e("lulu", "onItemSelectedis=>" + is);

        if (!flag2) {
            // A room change resets everything below it: actions, value row, hint and second
            // spinner, and the chosen song or mode.
            if (parent == lvRoom) {
                listAction.clear();
                actionAdapter.notifyDataSetChanged();
                if (mapAction != null) {
                    mapAction.clear();
                }
                valueRange = null;
                step = 2;
                tvValue.setText("");
                rlValue.setVisibility(View.GONE);
                tv_hint.setVisibility(View.GONE);

                lvSong.setVisibility(View.GONE);
                tvSong.setVisibility(View.GONE);

                listMusicBean.clear();
                mCurrentMusicBean = null;

                // position indexes listRoom, which backs the room adapter.
                String roomName = listRoom.get(position).getRoom_name();
                listDevices.clear();
                if (mapDevices.get(roomName) != null && mapDevices.get(roomName).size() > 0) {
                    // type 0 lists every device in the room; type 1 keeps only batchable ones and
                    // then only one per class.
                    if (type == 0) {
                        listDevices.addAll(mapDevices.get(roomName));
                    } else if (type == 1) {
                        List<SuperDevice> devicesList = mapDevices.get(roomName);
                        for (int i = 0; i < devicesList.size(); i++) {
                            if (DevicesUtils.isSceneBatch(devicesList.get(i))) {
                                listDevices.add(devicesList.get(i));
                            }
                        }
                        // Keeps the first device of each class. For [A dimmer, B socket, C
                        // dimmer], the pass with i = 0 removes C and leaves [A, B]. Walking j
                        // downward means a removal never shifts an index that is still to be
                        // checked.
                        for (int i = 0; i < listDevices.size() - 1; i++) {
                            for (int j = listDevices.size() - 1; j > i; j--) {
                                if (listDevices.get(j).getDevClassType().equals(listDevices.get(i).getDevClassType())) {
                                    listDevices.remove(j);
                                }
                            }
                        }
                    }
                }
                deviceAdapter.notifyDataSetChanged();
                if (listDevices.size() > 0) {
                    // The same index gives no callback, so the first device and its actions are
                    // taken here instead.
                    int oldDeviceIndex = lvDevice.getSelectedItemPosition();
                    lvDevice.setSelection(0, true);
                    if (lvDevice.getSelectedItemPosition() == oldDeviceIndex) {
                        onItemSelected(lvDevice, null, 0, 0);
                    }
                } else {
                    // With no devices, no device stays current, so confirm does nothing until
                    // another room is chosen.
                    nowDevices = null;
                }

            } else if (parent == lvDevice) {
                // Loads the device's actions and reselects preAction when the new device offers
                // it, otherwise the first action. When the position would not change, the action
                // logic runs directly with that index.
                nowDevices = listDevices.get(position);
                getAction(nowDevices);
                if (listAction.size() > 0) {
                    int oldActionIndex = lvAction.getSelectedItemPosition();
                    if (!TextUtils.isEmpty(preAction) && listAction.contains(preAction)) {
                        int index = listAction.indexOf(preAction);
                        if (index != -1) {
                            lvAction.setSelection(index);
                        } else {
                            lvAction.setSelection(0);
                        }
                    } else {
                        lvAction.setSelection(0);
                    }
                    if (lvAction.getSelectedItemPosition() == oldActionIndex) {
                        onItemSelected(lvAction, null, oldActionIndex, 0);
                    }
                }
            } else if (parent == lvAction) {
                if (mapAction != null && mapAction.size() > 0) {
                    preAction = listAction.get(position);
                    // Stores the command for the chosen label on the device's state, then rebuilds
                    // the value input with false, so the second spinners start at index 0.
                    nowDevices.getMyState().setPower(mapAction.get(listAction.get(position)));
                    canChangeValue(false);
                }
            } else if (parent == lvSong) {
                // Remembers the chosen song, LED mode or menu entry for onClick.
                mCurrentMusicBean = listMusicBean.get(position);

            }
        }
        // Runs even when flag2 was set, so the first action callback ends the restore phase of
        // edit mode.
        if (parent == lvAction) {
            flag2 = false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
