/*
 * Bottom-anchored dialog in which the user picks a room, then a device in that room, then one of
 * that device's actions, plus an optional number, a song, LED mode or menu entry, and an interval
 * time, and hands the result to a SetDevicesAndActionInter callback. Selection cascades through
 * onItemSelected: a room choice refills the device list, a device choice refills the action list
 * through getAction, and an action choice writes the action into the device and calls
 * canChangeValue to show the matching inputs. Devices are grouped by room name in getRoomDevice;
 * song lists for background-music devices arrive later through a Handler registered with
 * DataUpPretreatment and are handled in onDataCallback. With a null "devices" argument the dialog
 * adds entries, otherwise setState preselects the stored device and flag2 mutes the cascade for up
 * to 500 ms.
 */
package at.smarthome.zigbee.ui.main.fragment;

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
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.SetDevicesAndActionInter;
import at.smarthome.zigbee.utils.DevicesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChoiseDeviceFragment extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Lists the contents of listDevices, which is refilled each time a room is chosen; in batch
     * mode it holds one device per class type.
     */
    private Spinner lvDevice;
    private ImageView ivAdd,ivReduce;
    private ImageView ivTimeAdd,ivTimeReduce;
    private Spinner lvAction;
    private Spinner lvRoom;
    private Spinner lvSong;
    private TextView tvSong;
    private TextView btAdd;
    private  TextView tv_hint;
    private TextView tvDevice;
    private View view;
    private RelativeLayout rlValue;
    private EditText tvValue,etTimeValue;
    private TextView tvValueHint;
    /**
     * True in add mode and false in edit mode; it picks which branch of onClick handles the
     * confirm button.
     */
    private boolean flag = true;
    /**
     * Pair from ActionUtils used by the plus and minus buttons: index 0 is the lowest allowed
     * value and index 0 plus index 1 the highest. Null means the current action takes no number,
     * and both buttons then do nothing.
     */
    private int[] valueRange;
    /**
     * Single Toast kept by showToast so that repeated messages replace each other instead of
     * queueing.
     */
    private Toast mToast;
    /**
     * Amount the plus and minus buttons add or remove, taken from ActionUtils.getStep; it goes
     * back to 2 whenever no numeric range applies.
     */
    private int step = 2;
    private List<Rooms> listRoom;
    /**
     * Room name to the devices of that room not hidden from the scene page, built by getRoomDevice
     * and read by room selection, setState and batch confirm.
     */
    private ArrayMap<String, List<SuperDevice>> mapDevices;
    private List<SuperDevice> listDevices;
    private List<String> listAction;
    /**
     * Action label to action value for the current device; listAction holds the same labels in
     * this map's iteration order, so a spinner index maps to a key here.
     */
    private Map<String, String> mapAction;
    private ArrayAdapter<SuperDevice> deviceAdapter;
    private ArrayAdapter<String> actionAdapter;
    private ArrayAdapter<Rooms> roomAdaper;
    /**
     * Device currently chosen. Its action, state value, brightness, music value and interval time
     * are written directly on this object before it is passed to the callback.
     */
    private SuperDevice nowDevices;
    private SetDevicesAndActionInter setDevicesAndActionInter;
    private TextView tvTitle;
    /**
     * While true, onItemSelected ignores every spinner event, so the selections setState makes in
     * edit mode do not reset the values it just loaded. It is cleared by a 500 ms timer or by the
     * first action-spinner event.
     */
    private boolean flag2 = false;
    /**
     * Interval time read from etTimeValue on confirm; only values from 0 to 59 are accepted.
     */
    private int newTime = 0;


    /**
     * Adapter behind lvSong; its list listMusicBean is reused for background-music songs, RGB LED
     * modes and steam-oven menu entries depending on the action.
     */
    private ArrayAdapter<ActionParamBean> musicAdapter;
    private List<ActionParamBean> listMusicBean;
    /**
     * Entry last chosen in lvSong; cleared whenever the room changes or canChangeValue rebuilds
     * the second list.
     */
    private ActionParamBean mCurrentMusicBean;
    /**
     * Commands paired by index with the labels in ledDiaplay; initLedParams reads exactly eight
     * entries from both arrays.
     */
    String [] ledCmds = {"red","orange","yellow","green","cyan","blue","purple","colour"};

    String [] ledDiaplay = null;
    /**
     * True when canChangeValue ran from setState, so the song, LED mode and menu lists select the
     * stored choice instead of their first entry.
     */
    private boolean isFirstEdit=false;
    private TextView tvType;
    /**
     * Label of the last chosen action; when the user moves to another device offering the same
     * label, that action is selected again.
     */
    private String preAction = "";

    /**
     * Menu commands paired by index with MenuDispaly; initMenuParams reads MenuCmds at every index
     * of MenuDispaly, so the resource array must not have more entries than this one.
     */
    String[] MenuCmds = {"1","2","3","4","5","6","7","8"};
    String[] MenuDispaly = null;

    /**
     * In mode 1 the device spinner shows class names and confirm fans the action out to every
     * batch device of that class in the room.
     */
    private int type = 0;//0 单设备 1多设备
    /**
     * Runs on the main looper so onDataCallback may touch views; only messages with what 0 and a
     * JSONObject payload are forwarded.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null) {
                    onDataCallback((JSONObject) msg.obj);
                }
            }

        }
    };
    /**
     * Shared Gson used to parse server replies and to serialize the chosen song or mode into the
     * device's music value.
     */
    private Gson gson = new Gson();

    /**
     * Creates the dialog without arguments; onViewCreated reads getArguments(), so a Bundle with
     * the "devices" key, holding null or a device, must be set before the dialog is shown.
     */
    public static ChoiseDeviceFragment getInstance(){
        ChoiseDeviceFragment instantce = new ChoiseDeviceFragment();
        return instantce;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog is built from it.
        setStyle(STYLE_NORMAL, R.style.BottomDialog);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes are applied in onStart because the dialog window exists by then; the
        // result is a full-width, content-high sheet at the bottom with a transparent background.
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
     * Receiver of the chosen device list in add mode and of the edited device in edit mode;
     * without it the confirm button only closes the dialog.
     */
    public void setSetDevicesAndActionInter(SetDevicesAndActionInter setDevicesAndActionInter) {
        this.setDevicesAndActionInter = setDevicesAndActionInter;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before content is attached to the dialog window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.choise_zigbee_device_dialog_layout, container, false);
        // Registers the handler for incoming device data; onDestroyView removes it again so no
        // reply reaches a destroyed view.
        DataUpPretreatment.setDataUPAndCallBack(handler);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scales the inflated layout before the views are looked up.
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
        // The value row stays hidden until canChangeValue finds an action that needs a number.
        rlValue.setVisibility(View.GONE);

        ivTimeAdd = (ImageView) view.findViewById(R.id.iv_time_add);
        ivTimeReduce = (ImageView) view.findViewById(R.id.iv_time_reduce);
        etTimeValue = (EditText) view.findViewById(R.id.tv_time_value);
        btAdd.setOnClickListener(this);
        tvType = (TextView) view.findViewById(R.id.tv_type);
        tvType.setOnClickListener(this);
        // init must run before setState, because setState reads listRoom, mapDevices, listDevices
        // and the adapters that init creates.
        init();
        // A null device puts the dialog in add mode; a device puts it in edit mode.
        SuperDevice devices = (SuperDevice) getArguments().get("devices");
        setState(devices);

    }

    /**
     * Only successful music_manager query replies and failed music_manager replies change
     * anything; other messages fall through, and parse errors are logged and swallowed. A success
     * rebuilds listMusicBean as a "none" entry followed by the returned songs, but only while the
     * current device is background music. In edit mode the stored song is then selected by URL.
     */
    public void onDataCallback(JSONObject jsonObject) {

        try {
            // 将字符串解析为基类
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(base.getResult())) {
                if ("music_manager".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                    Logger.e("json=>"+jsonObject.toString());
                    JSONArray dataJson = jsonObject.optJSONArray("data");
                    List<ActionParamBean> list = gson.fromJson(dataJson.toString(),
                            new TypeToken<List<ActionParamBean>>() {
                            }.getType());
                    if(nowDevices != null){
                        if(DevicesUtils.isBGM(nowDevices)){
                            // The "none" entry at index 0 has no URL, and confirm only stores a
                            // song with a non-empty URL, so picking it leaves the device's music
                            // value as it was.
                            listMusicBean.clear();

                            ActionParamBean musicBean = new ActionParamBean();
                            musicBean.setDisplay_name(getString(R.string.none));
                            listMusicBean.add(musicBean);

                            listMusicBean.addAll(list);
                            musicAdapter.notifyDataSetChanged();
                            if(isFirstEdit){
                                if(!TextUtils.isEmpty(nowDevices.getMusic_play_value())){
                                    ActionParamBean bean =  gson.fromJson(nowDevices.getMusic_play_value(),ActionParamBean.class);
                                    // Stored song URL is matched against each listed entry; for
                                    // example a match at the fourth entry gives index 3, and no
                                    // match leaves 0, the "none" entry.
                                    int result = 0;

                                    for (int i = 0;i < listMusicBean.size();i++){
                                        if(!TextUtils.isEmpty(listMusicBean.get(i).getUrl())){
                                            if(listMusicBean.get(i).getUrl().equals(bean.getUrl())){
                                                result = i;
                                                break;
                                            }
                                        }
                                    }

                                    lvSong.setSelection(result,true);
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached only when the result is not "success"; a "faild" reply leaves just the
                // "none" entry in the list.
                if ("music_manager".equals(base.getMsg_type()) && "faild".equals(base.getResult())) {
                    listMusicBean.clear();

                    ActionParamBean musicBean = new ActionParamBean();
                    musicBean.setDisplay_name(getString(R.string.none));
                    listMusicBean.add(musicBean);
                    musicAdapter.notifyDataSetChanged();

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
        // Unregisters from incoming data and drops pending messages, which also cancels a flag2
        // reset still waiting on the handler.
        DataUpPretreatment.removeDataUPAndCallBack(handler);
        mapAction = null;
        mapDevices = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Add mode only sets labels and unlocks the room and device spinners, leaving selection to
     * initSelect. Edit mode raises flag2, selects the stored room, fills the device list directly,
     * selects the stored device and action, and loads the stored values through
     * canChangeValue(true). Room and device are then locked, and flag2 drops after 500 ms.
     */
    public void setState(final SuperDevice devices) {
        if (devices == null) {
            flag = true;//新增
            tvType.setVisibility(View.VISIBLE);
            type = 0;
            btAdd.setText(R.string.add);
            tvTitle.setText(getActivity().getString(R.string.choise_device_and_action));
            lvDevice.setEnabled(true);
            lvRoom.setEnabled(true);

        } else {//编辑
            tvType.setVisibility(View.GONE);
            type = 0;
            nowDevices = devices;
            flag = false;//编辑
            flag2 = true;//编辑状态下保持value不被修改
            btAdd.setText(R.string.done);
            tvTitle.setText(getActivity().getString(R.string.edit1));

            //设置房间名称
            for (int i = 0; i < listRoom.size(); i++) {
                // The loop does not stop at the first hit, so with duplicate room names the last
                // matching room ends up selected.
                if (!TextUtils.isEmpty(nowDevices.getRoomName()) && nowDevices.getRoomName().equals(listRoom.get(i).getRoom_name())) {
                    lvRoom.setSelection(i, true);
                }
            }

            //设置设备名称
            listDevices.clear();
            // The device list is filled here by hand because flag2 keeps the room listener from
            // doing it.
            List<SuperDevice> tempList = mapDevices.get(nowDevices.getRoomName());
            if (tempList != null && tempList.size() > 0) {
                listDevices.addAll(tempList);
            }
            deviceAdapter.notifyDataSetChanged();

            // Lookup relies on SuperDevice.equals; on a match the listed device's dev_id is copied
            // onto the edited device before its spinner entry is selected.
            int index = listDevices.indexOf(nowDevices);
            if (index >= 0) {
                nowDevices.setDev_id(listDevices.get(index).getDev_id());
                lvDevice.setSelection(index, true);
            }

            //设置动作
            getAction(nowDevices);
            // Reverse lookup: the stored power is an action value, so the entry whose value equals
            // it gives the label, and that label's position in listAction is the spinner index to
            // select.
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
            // Passing true makes the value widgets show the stored number and preselect the stored
            // song, mode or menu entry.
            canChangeValue(true);
            etTimeValue.setText(nowDevices.getInter_time()+"");
            newTime = nowDevices.getInter_time();
            lvDevice.setEnabled(false);
            lvRoom.setEnabled(false);
            // The setSelection calls above deliver their events later through the main loop; flag2
            // stays raised for 500 ms so those events cannot overwrite the loaded values.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flag2 = false;
                }
            },500);
        }
    }

    /**
     * Chooses the inputs for the current action from nowDevices' power and class type: the numeric
     * row with plus and minus, the hint text, or the second spinner. It sets valueRange and step
     * from ActionUtils and clears the second list and its selection before rebuilding them. Most
     * branches show the stored state value and replace a missing state or a zero with a default.
     */
    private void canChangeValue(boolean isfirstEdit) {
        isFirstEdit = isfirstEdit;

        listMusicBean.clear();
        mCurrentMusicBean = null;
        if(nowDevices!= null){
            String action = nowDevices.getPower();
            if(action != null){

                // Missing or zero stored value falls back to 500; the label is the part of the
                // gas_wate_bathtub string before its first '-'.
                if ("bathtub_water".equals(action)) {
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    int temprature = 0;
                    if(nowDevices.getDev_state() != null){
                        temprature = nowDevices.getStateValue();
                    }else{
                        temprature = 500;
                    }
                    if (temprature == 0) {
                        temprature = 500;
                    }
                    tvValueHint.setText(getActivity().getString(R.string.gas_wate_bathtub).substring(0, getActivity().getString(R.string.gas_wate_bathtub).indexOf("-")));
                    tvValue.setText(temprature+"");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if ("temperature".equals(action)) {
                    // tempType picks the range variant: 1 for gas heaters, 2 for electric heaters,
                    // 3 for both floor-warming types, 0 otherwise; onClick derives the same number
                    // so validation matches the hint shown here.
                    int temprature = 0;
                    int tempType = 0;

                    // Heaters default to 30 and all other devices to 17 when the stored value is
                    // missing or zero.
                    if ("gas_heater".equals(nowDevices.getDevClassType())) {

                        tempType = 1;
                        if(nowDevices.getDev_state() != null){
                            temprature = nowDevices.getStateValue();
                        }else{
                            temprature = 30;
                        }
                        if (temprature == 0) {
                            temprature = 30;
                        }
                    } else if ("electric_heater".equals(nowDevices.getDevClassType())) {

                        tempType = 2;
                        if(nowDevices.getDev_state() != null){
                            temprature = nowDevices.getStateValue();
                        }else{
                            temprature = 30;
                        }
                        if (temprature == 0) {
                            temprature = 30;
                        }
                    } else if ("floor_warm".equals(nowDevices.getDevClassType()) || "floor_warm_longer".equals(nowDevices.getDevClassType())) {
                        tempType = 3;
                        if(nowDevices.getDev_state() != null){
                            temprature = nowDevices.getStateValue();
                        }else{
                            temprature = 17;
                        }
                        if (temprature == 0) {
                            temprature = 17;
                        }
                    }else {
                        if(nowDevices.getDev_state() != null){
                            temprature = nowDevices.getStateValue();
                        }else{
                            temprature = 17;
                        }
                        if (temprature == 0) {
                            temprature = 17;
                        }
                    }
                    tvValueHint.setText(getActivity().getString(R.string.temperature));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, tempType, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, tempType, 0));
                    step = ActionUtils.getStep(action);
                    tvValue.setText(temprature+"");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                }else if ("dimmer".equals(nowDevices.getDevClassType()) && "brightness".equals(action)) {
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    // A stored brightness of zero is shown as 1.
                    int value = nowDevices.getStateValue() == 0 ? 1 : nowDevices.getStateValue();
                    tvValue.setText(value+"");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                }  else if ("color_dimmer".equals(nowDevices.getDevClassType()) && "brightness".equals(action)) {
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    int value = nowDevices.getStateValue() == 0 ? 1 : nowDevices.getStateValue();
                    tvValue.setText(value + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                } else if("color_dimmer".equals(nowDevices.getDevClassType()) && "color_brightness".equals(action)){

                    // Label comes from color_temp_light formatted with 0, with every '0' and ':'
                    // character then stripped from the text.
                    tvValueHint.setText(getActivity().getString(R.string.color_temp_light, 0).replaceAll("0", "").replaceAll(":", ""));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    int value = nowDevices.getStateValue() == 0 ? 1 :nowDevices.getStateValue() ;
                    tvValue.setText(value + "");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                }else if ("rgb_light".equals(nowDevices.getDevClassType()) && "brightness".equals(action)) {
                    tvValueHint.setText(getActivity().getString(R.string.brightness));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);

                    // RGB light brightness lives in its own field, not in the state value, and
                    // onClick writes it back there too.
                    int value = nowDevices.getFunValueBrightness() != 0 ? nowDevices.getFunValueBrightness() : 1;

                    tvValue.setText(value+"");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                }else if("volume".equals(action)){


                    // Volume falls back to 1 when the state is missing, and a stored zero also
                    // becomes 1.
                    tvValueHint.setText(getActivity().getString(R.string.volume));
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    tv_hint.setVisibility(View.GONE);

                    int shudu = 0;
                    if(nowDevices.getDev_state() != null){
                        shudu = nowDevices.getStateValue();
                    }else{
                        shudu = 1;
                    }

                    shudu = shudu == 0 ? 1 : shudu;
                    tvValue.setText(shudu+"");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                }else if("child_lock".equals(action)){
                    int temprature = 0;
                    int childType = 0;
                    // Steam ovens get their own hint and childType 1, which selects a different
                    // range in ActionUtils; a stored zero is kept here, and this is the only
                    // branch that shows tv_hint.
                    tv_hint.setText(R.string.gas_stove_lock_hint);

                    if ("steam_oven".equals(nowDevices.getDevClassType())) {
                        childType = 1;
                        tv_hint.setText(R.string.steam_oven_child_hint);
                    }
                    if(nowDevices.getDev_state() != null){
                        temprature = nowDevices.getStateValue();
                    }

                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, childType);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, childType));
                    step = ActionUtils.getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.child_lock));
                    tvValue.setText(temprature+"");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.VISIBLE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                }else if ("mode_menu".equals(action)) {
                    // Steam-oven menu: no numeric row, the second spinner lists menu entries, and
                    // the stored state value is matched against the entry commands.
                    int temprature = 0;
                    if(nowDevices.getDev_state() != null){
                        temprature = nowDevices.getStateValue();
                    }
                    initMenuParams();
                    tvSong.setText(getActivity().getString(R.string.menu));
                    tvValue.setText(temprature+"");
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setVisibility(View.VISIBLE);
                    if(isfirstEdit){
                        String temStr = temprature + "";
                        if(!TextUtils.isEmpty(temprature+"")){
                            int result = 0;

                            // Stored value is compared as text with the commands; for example a
                            // stored 3 becomes "3", found at index 2, and no match selects index
                            // 0.
                            for(int i = 0;i < MenuCmds.length;i++){
                                if(MenuCmds[i].equals(temStr)){
                                    result = i;
                                    break;
                                }
                            }

                            lvSong.setSelection(result,true);
                        }
                    }else{
                        lvSong.setSelection(0,true);
                    }
                } else if("work_time_gear".equals(action)){
                    // Stored gear is shown as it is, without a default.
                    int temprature = 0;
                    if(nowDevices.getDev_state() != null){
                        temprature = nowDevices.getStateValue();
                    }
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);

                    tvValueHint.setText(getActivity().getString(R.string.steam_oven_time_dang));
                    tvValue.setText(temprature+"");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                }else if("work_temp_gear".equals(action)){
                    int temprature = 0;
                    if(nowDevices.getDev_state() != null){
                        temprature = nowDevices.getStateValue();
                    }
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);

                    tvValueHint.setText(getActivity().getString(R.string.steam_oven_temp_dang));
                    // Stored value outside the valid range is shown as 1 instead.
                    temprature = ActionUtils.isValidNumber(action, temprature, 0, 0) ? temprature : 1;
                    tvValue.setText(temprature+"");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                    tvSong.setVisibility(View.GONE);
                }  else if("play".equals(action) && DevicesUtils.isBGM(nowDevices.getDevClassType())){
                    // Background-music play has no number; the song list is requested from the
                    // coordinator here and filled later by onDataCallback.
                    valueRange = null;
                    step = 2;
                    rlValue.setVisibility(View.GONE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setText(R.string.song_hint);
                    tvSong.setVisibility(View.VISIBLE);
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryMusicPannel(nowDevices));
                }else if("rgb_mode".equals(action) && "rgb_light".equals(nowDevices.getDevClassType()) ){
                    // RGB light mode shows both a speed value and the LED mode spinner, whose list
                    // initLedParams fills with eight colour entries.
                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);

                    int shudu = 0;
                    if(nowDevices.getDev_state() != null){
                        shudu = nowDevices.getStateValue();
                    }else{
                        shudu = 1;
                    }


                    valueRange = ActionUtils.getValidNumberRangeInt(action, 0, 0);
                    tvValue.setHint(ActionUtils.getValidNumberRange(action, 0, 0));
                    step = ActionUtils.getStep(action);
                    tvValueHint.setText(getActivity().getString(R.string.speed));
                    tvValue.setText(shudu+"");
                    rlValue.setVisibility(View.VISIBLE);
                    tv_hint.setVisibility(View.GONE);
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setText(R.string.mode);
                    tvSong.setVisibility(View.VISIBLE);
                    initLedParams();

                    // In edit mode the stored music value is read as JSON and its display name is
                    // matched against the LED labels; a parse failure or no match selects index 0.
                    if(isfirstEdit){
                        if(!TextUtils.isEmpty(nowDevices.getMusic_play_value())){
                            String jianbianStr = "";
                            String mode = nowDevices.getMusic_play_value();


                            try{
                                ActionParamBean actionParamBean = new Gson().fromJson(mode, ActionParamBean.class);
                                if(actionParamBean != null){
                                    jianbianStr = actionParamBean.getDisplay_name();
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            int result = 0;

                            for(int i = 0;i < ledDiaplay.length;i++){
                                if(ledDiaplay[i].equals(jianbianStr)){
                                    result = i;
                                    break;
                                }
                            }

                            lvSong.setSelection(result,true);
                        }
                    }else{
                        lvSong.setSelection(0,true);
                    }
                }  else {
                    // Any other action needs no extra input, so the range is cleared and every
                    // optional widget hidden.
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
     * Builds the localized LED labels and menu labels, groups devices by room, creates the four
     * spinner adapters, wires the spinner and button listeners, and finally selects the first room
     * that has devices, which starts the selection cascade.
     */
    private void init() {

        ledDiaplay = new String[]{getResources().getString(R.string.red_change),
                getResources().getString(R.string.orange_change),
                getResources().getString(R.string.yellow_change),
                getResources().getString(R.string.green_change),
                getResources().getString(R.string.cyan_change),
                getResources().getString(R.string.blue_change),
                getResources().getString(R.string.purple_change),
                getResources().getString(R.string.rainbow_change)};

        MenuDispaly = getResources().getStringArray(R.array.steam_oven_menu);

        mapDevices = new ArrayMap<>();
        mapAction = new LinkedHashMap<>();
        // Devices must be grouped before initSelect below, which looks rooms up in mapDevices.
        getRoomDevice();

        listRoom = new ArrayList<>();
        listDevices = new ArrayList<>();
        listAction = new ArrayList<>();

        // Rooms come in the order BaseApplication returns them, and room spinner positions index
        // into this list.
        listRoom.addAll(BaseApplication.getInstance().getAllRoomList());
        // The four adapters share one view routine: reuse the recycled view, scale it, centre its
        // text and fill it from the item; the layout's root view must be a TextView.
        roomAdaper = new ArrayAdapter<Rooms>(getContext(), R.layout.simple_spinner_item_1, listRoom) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // The closed spinner and its dropdown use different layouts but the same filling
                // logic.
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                View view;
                TextView text;
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);
                // A layout whose root is not a TextView ends in IllegalStateException, the same
                // contract as the stock ArrayAdapter.
                try {
                    //  If no custom field is assigned, assume the whole resource is a TextView
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }
                // Rooms show their room name instead of their toString text.
                Object item = getItem(position);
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
        roomAdaper.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_1);
        lvRoom.setAdapter(roomAdaper);
        // Dropdowns open 29 dp lower, converted to pixels for the current screen.
        lvRoom.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29f));
        lvRoom.setOnItemSelectedListener(this);

        deviceAdapter = new ArrayAdapter<SuperDevice>(getContext(), R.layout.simple_spinner_item_1, listDevices) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                View view;
                TextView text;
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);
                try {
                    //  If no custom field is assigned, assume the whole resource is a TextView
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }


                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else if (item instanceof SuperDevice) {

                    // Single mode shows each device's own name; batch mode shows the category name
                    // derived from the class type, since one entry stands for every device of that
                    // class.
                    if(type == 0){
                        text.setText(((SuperDevice) item).getDevicesName());
                    }else if (type == 1){
                        text.setText(DevicesUtils.getDeviceName(((SuperDevice) item).getDevClassType()));
                    }

                } else {

                    text.setText(item.toString());
                }

                return view;
            }
        };


        deviceAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_1);
        lvDevice.setAdapter(deviceAdapter);
        lvDevice.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29f));
        lvDevice.setOnItemSelectedListener(this);

        actionAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item_1, listAction) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                View view;
                TextView text;
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);
                try {
                    //  If no custom field is assigned, assume the whole resource is a TextView
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }

                Object item = getItem(position);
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

        actionAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_1);
        lvAction.setAdapter(actionAdapter);
        lvAction.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29f));
        lvAction.setOnItemSelectedListener(this);

        listMusicBean = new ArrayList<>();

        // Song spinner adapter is built only after listMusicBean exists, because the adapter is
        // bound to that list.
        initMusisSpinner();
        lvSong.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 29f));
        lvSong.setOnItemSelectedListener(this);

        // Selecting the first non-empty room here triggers the room listener, which fills devices
        // and then actions.
        initSelect();
        // Adds step and clamps at valueRange[0] plus valueRange[1]; for example with range {16,
        // 14}, step 2 and value 29, 31 exceeds 30 so 30 is shown. Unparsable text is replaced by
        // the lowest value, and the cursor always moves to the end.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valueRange == null) {
                    return;
                }
                int currentValue = valueRange[0];
                try {
                    currentValue = Integer.valueOf(tvValue.getText().toString().trim());
                    if (currentValue + step > (valueRange[0] + valueRange[1])) {
                        currentValue = (valueRange[0] + valueRange[1]);
                        tvValue.setText(String.valueOf(currentValue));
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
        });
        // Subtracts step and clamps at valueRange[0]; for example with minimum 16, step 2 and
        // value 17, 15 is below 16 so 16 is shown. Unparsable text is replaced by the minimum.
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (valueRange == null) {
                    return;
                }
                int currentValue = valueRange[0];
                try {
                    currentValue = Integer.valueOf(tvValue.getText().toString().trim());
                    if (currentValue - step < valueRange[0]) {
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
        });

        // Interval time goes down by 2 and stops at 0; for example 1 becomes 0, and unparsable
        // text also becomes 0.
        ivTimeReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int currentValue = 0;
                try {
                    currentValue = Integer.valueOf(etTimeValue.getText().toString().trim());
                    if (currentValue - 2 < 0) {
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

        // Interval time goes up by 2 and stops at 59; for example 58 becomes 59 instead of 60,
        // matching the 0 to 59 check made on confirm.
        ivTimeAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentValue = 0;
                try {
                    currentValue = Integer.valueOf(etTimeValue.getText().toString().trim());
                    if (currentValue + 2 > 59) {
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
     * Song, mode and menu entries all display their display_name; items of any other type leave
     * the recycled view's text unchanged.
     */
    private void initMusisSpinner() {
        musicAdapter = new ArrayAdapter<ActionParamBean>(getContext(), R.layout.simple_spinner_item_1, listMusicBean) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                View view;
                TextView text;
                if (convertView == null) {
                    view = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    view = convertView;
                }
                AutoUtils.autoSize(view);
                try {
                    //  If no custom field is assigned, assume the whole resource is a TextView
                    text = (TextView) view;
                    text.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }
                Object item = getItem(position);
                if (item instanceof ActionParamBean) {
                    text.setText(((ActionParamBean) item).getDisplay_name());
                }

                return view;
            }
        };

        musicAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_1);
        lvSong.setAdapter(musicAdapter);
    }

    /**
     * Replaces mapAction with the device's action map from DevicesUtils and copies its labels in
     * iteration order, so a spinner position indexes both listAction and the map; a null device
     * just empties the list.
     */
    private void getAction(SuperDevice dev) {
        listAction.clear();
        if (dev == null) {
            actionAdapter.notifyDataSetChanged();
            return;
        }
        mapAction = DevicesUtils.getDeviceActions(dev, false);
        listAction.addAll(mapAction.keySet());
        if (actionAdapter != null) {
            actionAdapter.notifyDataSetChanged();
        }
    }

    
    /**
     * Builds eight entries pairing each localized LED label with its command at the same index,
     * then refreshes the song spinner.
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
     * Reusing one Toast makes a new message replace the one on screen instead of waiting behind
     * it.
     */
    public void showToast(Context context, int resId,int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, resId, duration);
        } else {
            mToast.setText(resId);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    @Override
    public void onClick(View v) {
        // Blocks repeat clicks on the same view for 500 ms.
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.tv_add) {
                // Without a receiver there is nowhere to send the result, so the dialog just
                // closes.
                if (setDevicesAndActionInter == null) {
                    dismiss();
                    return;
                }

                // No device means the chosen room had none, so confirm does nothing.
                if (nowDevices == null) {
                    return;

                }

                // Add mode checks in order the number, the second spinner choice and the interval
                // time, and any failure shows a toast and stops. It then sends either the single
                // device or, in batch mode, a copy for each matching device, and stays open for
                // further additions.
                if (flag) {
                    String power = nowDevices.getPower();
                    boolean isclude = false;
                    // Membership test: the typed number is checked only for actions listed in
                    // ActionUtils.needValueArray.
                    for(int t = 0; t< ActionUtils.needValueArray.length;t++){
                        if(ActionUtils.needValueArray[t].equals(power)){
                            isclude = true;
                        }
                    }
                    if(isclude){
                        String actionValue = tvValue.getText().toString();


                        try {
                            int actionV = Integer.valueOf(actionValue);
                            // temType and childType follow the same class-type rules as
                            // canChangeValue, so the check uses the same range the hint showed.
                            int temType = 0;
                            if ("gas_heater".equals(nowDevices.getDevClassType())) {
                                temType = 1;
                            } else if ("electric_heater".equals(nowDevices.getDevClassType())) {
                                temType = 2;
                            } else if("floor_warm".equals(nowDevices.getDevClassType()) || "floor_warm_longer".equals(nowDevices.getDevClassType())){
                                temType = 3;
                            }
                            int childType = 0;
                            if ("steam_oven".equals(nowDevices.getDevClassType())) {
                                childType = 1;
                            }
                            // Failing numbers and unparsable text both show wrong_number and leave
                            // the device unchanged.
                            if (!ActionUtils.isValidNumber(power, actionV, temType, childType)) {
                                Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();

                                return;
                            }else {

                                // RGB light brightness goes to its separate field; every other
                                // numeric action goes to the state value.
                                if("rgb_light".equals(nowDevices.getDevClassType()) && "brightness".equals(power)){
                                    nowDevices.setFunValueBrightness(actionV);
                                }else{
                                    nowDevices.setStateValue(actionV);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();

                            return;
                        }

                    }



                    // Background-music play stores the chosen song as JSON only if it has a URL,
                    // so "none" or no choice leaves the earlier music value in place.
                    if (DevicesUtils.isBGM(nowDevices) && "play".equals(power)) {
                        if(mCurrentMusicBean != null && ! TextUtils.isEmpty(mCurrentMusicBean.getUrl())){
                            String jsonStr = gson.toJson(mCurrentMusicBean);
                            nowDevices.setMusic_play_value(jsonStr);
                        }

                    }else if ("rgb_mode".equals(power) && "rgb_light".equals(nowDevices.getDevClassType())) {

                        // RGB mode requires a chosen LED mode when adding; edit mode keeps the old
                        // mode instead.
                        if (mCurrentMusicBean == null || TextUtils.isEmpty(mCurrentMusicBean.getCmd())) {

                            Toast.makeText(getContext(), R.string.mode_choise, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String jsonStr = gson.toJson(mCurrentMusicBean);
                        nowDevices.setMusic_play_value(jsonStr);
                    }else if ("mode_menu".equals(power) && "steam_oven".equals(nowDevices.getDevClassType())) {

                        if (mCurrentMusicBean == null || TextUtils.isEmpty(mCurrentMusicBean.getCmd())) {

                            Toast.makeText(getContext(), R.string.please_refine_data, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Menu command text is turned back into the state value; for example
                        // command "4" becomes 4.
                        nowDevices.setStateValue(Integer.parseInt(mCurrentMusicBean.getCmd()));
                    }

                    // Interval time must parse and lie between 0 and 59; otherwise wrong_number is
                    // shown and nothing is sent.
                    String value = etTimeValue.getText().toString();

                    try{
                        newTime = Integer.parseInt(value);
                        if(newTime < 0 || newTime > 59){
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                        return;

                    }
                    nowDevices.setInter_time(newTime);

                    List<SuperDevice> deviceList = new ArrayList<>();
                    // Single mode sends just the chosen device, tagged 0.
                    if(type == 0){
                        deviceList.add(nowDevices);
                        setDevicesAndActionInter.setDeviceAndAction(deviceList,0);
                        
                    }else {
                        // Batch mode walks the room's devices and takes each batch-capable one of
                        // the chosen class. Each copy gets the chosen action, brightness, state
                        // value, music value and interval time, so one confirm adds an entry per
                        // device.
                        List<SuperDevice> tempList = mapDevices.get(nowDevices.getRoomName());
                        for (int k = 0; k < tempList.size(); k++) {
                            if (DevicesUtils.isSceneBatch(tempList.get(k))) {
                                if(nowDevices.getDevClassType().equals(tempList.get(k).getDevClassType())){
                                    SuperDevice device = tempList.get(k).copyDevices();
                                    device.getMyState().setPower(nowDevices.getPower());
                                    device.setFunValueBrightness(nowDevices.getFunValueBrightness());
                                    device.setStateValue(nowDevices.getStateValue());
                                    device.setMusic_play_value(nowDevices.getMusic_play_value());
                                    device.setInter_time(nowDevices.getInter_time());
                                    deviceList.add(device);
                                }
                                
                            }
                        }
                        // Batch result is tagged 1 so the receiver can tell it from a single
                        // device.
                        setDevicesAndActionInter.setDeviceAndAction(deviceList,1);
                    }
                  
                    // Add mode confirms with a toast but leaves the dialog open.
                    showToast(getContext(), R.string.addsuccess, Toast.LENGTH_SHORT);
                } else {
                    // Edit mode validates like add mode, except that an RGB light keeps its old
                    // mode when none is chosen, then reports the same device object and closes.
                    String power = nowDevices.getPower();
                    boolean isclude = false;
                    for(int t = 0; t< ActionUtils.needValueArray.length;t++){
                        if(ActionUtils.needValueArray[t].equals(power)){
                            isclude = true;
                        }
                    }
                    if(isclude) {
                        String actionValue = tvValue.getText().toString();
                        try {
                            int actionV = Integer.valueOf(actionValue);
                            int temType = 0;
                            if ("gas_heater".equals(nowDevices.getDevClassType())) {
                                temType = 1;
                            } else if ("electric_heater".equals(nowDevices.getDevClassType())) {
                                temType = 2;
                            } else if("floor_warm".equals(nowDevices.getDevClassType()) || "floor_warm_longer".equals(nowDevices.getDevClassType())){
                                temType = 3;
                            }
                            int childType = 0;
                            if ("steam_oven".equals(nowDevices.getDevClassType())) {
                                childType = 1;
                            }
                            if (!ActionUtils.isValidNumber(power, actionV, temType, childType)) {
                                Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();

                                return;
                            }else {

                                if("rgb_light".equals(nowDevices.getDevClassType()) && "brightness".equals(power)){
                                    nowDevices.setFunValueBrightness(actionV);
                                }else{
                                    nowDevices.setStateValue(actionV);
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();

                            return;
                        }

                    }
                    // As in add mode, a song replaces the stored music value only when it has a
                    // URL.
                    if (DevicesUtils.isBGM(nowDevices) && "play".equals(power)) {
                        if(mCurrentMusicBean != null && ! TextUtils.isEmpty(mCurrentMusicBean.getUrl())){
                            String jsonStr = gson.toJson(mCurrentMusicBean);
                            nowDevices.setMusic_play_value(jsonStr);

                        }

                    }else if ("rgb_mode".equals(power) && "rgb_light".equals(nowDevices.getDevClassType())) {

                        // Without a chosen mode the old RGB mode value stays on the device.
                        if (mCurrentMusicBean != null && !TextUtils.isEmpty(mCurrentMusicBean.getCmd())) {
                            String jsonStr = gson.toJson(mCurrentMusicBean);
                            nowDevices.setMusic_play_value(jsonStr);
                        }
                    }else if ("mode_menu".equals(power) && "steam_oven".equals(nowDevices.getDevClassType())) {

                        if (mCurrentMusicBean == null || TextUtils.isEmpty(mCurrentMusicBean.getCmd())) {

                            Toast.makeText(getContext(), R.string.please_refine_data, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Menu command text becomes the state value, as when adding.
                        nowDevices.setStateValue(Integer.parseInt(mCurrentMusicBean.getCmd()));
                    }
                    String value = etTimeValue.getText().toString();

                    try{
                        newTime = Integer.parseInt(value);
                        if(newTime < 0 || newTime > 59){
                            Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();

                            return;
                        }
                    }catch (Exception e){
                        Toast.makeText(getContext(), R.string.wrong_number, Toast.LENGTH_SHORT).show();
                        e.printStackTrace();

                        return;

                    }
                    // Time is written only after every check above passed, so a rejected confirm
                    // leaves the stored time as it was.
                    nowDevices.setInter_time(newTime);


                    // The edited device goes back through editDeviceAndAction, and the dialog then
                    // closes.
                    setDevicesAndActionInter.editDeviceAndAction(nowDevices);
                    dismiss();
                }
        } else if (id == R.id.tv_type) {
                // Switches between single and batch mode, renames the device label, and reruns
                // initSelect to pick a room.
                int oldRoom = lvRoom.getSelectedItemPosition();
                if(type == 0){
                    tvType.setText(getResources().getString(R.string.swith_to_single));
                    type = 1;
                    tvDevice.setText(getResources().getString(R.string.devicecategory));
                    initSelect();
                }else if (type == 1){
                    tvType.setText(getResources().getString(R.string.swith_to_piliang));
                    tvDevice.setText(getResources().getString(R.string.devicename));
                    type = 0;
                    initSelect();
                }
                // Choosing the same room index fires no listener, so the room handler is called
                // directly to rebuild the device list for the new mode.
                if (oldRoom >= 0 && lvRoom.getSelectedItemPosition() == oldRoom) {
                    onItemSelected(lvRoom, null, oldRoom, lvRoom.getItemIdAtPosition(oldRoom));
                }
        }
    }

    /**
     * Selects the first room in listRoom that has at least one device in mapDevices; if no room
     * has any, nothing is selected.
     */
    private void initSelect() {
        List<SuperDevice> tempList = new ArrayList<>();
        if (listRoom != null && listRoom.size() > 0) {
            for (int i = 0; i < listRoom.size(); i++) {

                Rooms room = listRoom.get(i);
                if (mapDevices.get(room.getRoom_name()) != null && mapDevices.get(room.getRoom_name()).size() > 0) {
                    tempList.addAll(mapDevices.get(room.getRoom_name()));
                }
                // tempList only collects devices, so it stays empty until the first room with
                // devices, where the loop selects that room and stops.
                if (tempList.size() > 0) {
                    lvRoom.setSelection(i, true);
                    return;
                }
            }
        }
    }

    /**
     * Groups BaseApplication's device list by room name, keeping the list order within each room
     * and skipping devices hidden from the scene page.
     */
    private void getRoomDevice() {
        mapDevices.clear();
        List<SuperDevice> list;
        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
            SuperDevice devices = (SuperDevice) BaseApplication.getDeviceList().get(i);
            if (DevicesUtils.isScenePageHidden(devices)) {
                continue;
            }
            // First device of a room creates its list; later ones are appended to it.
            list = mapDevices.get(devices.getRoomName());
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
     * Handles all four spinners. While flag2 is raised every event is ignored, so setState's
     * preselection in edit mode keeps its loaded values. Room events refill devices, device events
     * refill actions, action events rebuild the value inputs, and song events record the chosen
     * entry.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean is;
        if(parent == lvAction ){
            is = true;
        }else {
            is = false;
        }
        Log.e("lulu","onItemSelectedis=>"+is);
        if(!flag2){
            // A room change clears the actions, the value, the second spinner and its choice
            // before the device list is rebuilt.
            if (parent == lvRoom) {

                listAction.clear();
                actionAdapter.notifyDataSetChanged();
                if(mapAction != null){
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

                String roomName = listRoom.get(position).getRoom_name();
                listDevices.clear();
                if (mapDevices.get(roomName) != null && mapDevices.get(roomName).size() > 0) {
                    // Single mode lists every device in the room; batch mode keeps only
                    // batch-capable ones.
                    if(type == 0){
                        listDevices.addAll(mapDevices.get(roomName));

                    }else if(type == 1){
                        List<SuperDevice> devicesList =  mapDevices.get(roomName);
                        
                        for(int i = 0;i < devicesList.size();i++){
                            if(DevicesUtils.isSceneBatch(devicesList.get(i))){
                                listDevices.add(devicesList.get(i));
                            }
                        }

                        // 同类设备只保留一个
                        for (int i = 0; i < listDevices.size() -1 ; i++) {
                            // Walking j down from the end means remove(j) never shifts an index
                            // not yet checked. For example [dimmer A, plug, dimmer B] becomes
                            // [dimmer A, plug]: the first device of each class stays.
                            for (int j = listDevices.size() - 1 ; j > i; j--) {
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
                    // Empty room leaves no current device, so confirm does nothing until another
                    // room is chosen.
                    nowDevices = null;
                }
            } else if (parent == lvDevice) {
                // Picks the device and loads its actions, then reselects the last chosen label if
                // this device offers it, else the first action.
                nowDevices = listDevices.get(position);
                getAction(nowDevices);
                if(listAction.size() > 0){
                    if(!TextUtils.isEmpty(preAction) && listAction.contains(preAction)){
                        int index = listAction.indexOf(preAction);
                        if(index != -1) {
                            lvAction.setSelection(index);
                        }else {
                            lvAction.setSelection(0);

                        }
                    }else{
                        lvAction.setSelection(0);
                    }
                }

            } else if (parent == lvAction ) {
                // Stores the label for later device switches and writes the mapped action value
                // into the device's state. canChangeValue(false) then shows the inputs with
                // defaults instead of stored choices.
                if(mapAction != null && mapAction.size() > 0){
                    preAction = listAction.get(position);
                    nowDevices.getMyState().setPower(mapAction.get(listAction.get(position)));
                    canChangeValue(false);
                }

            }else if(parent == lvSong){
                // Kept until confirm, where it supplies the song, LED mode or menu command.
                mCurrentMusicBean = listMusicBean.get(position);
            }
        }
        // Any action-spinner event, even one ignored above, lowers flag2, so edit mode can unlock
        // before the 500 ms timer in setState fires.
        if(parent == lvAction){
            flag2 = false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Builds one entry per menu label, pairing it with the command at the same index in MenuCmds,
     * then refreshes the spinner.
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
}
