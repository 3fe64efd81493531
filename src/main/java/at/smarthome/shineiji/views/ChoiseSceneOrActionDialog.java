/*
 * Bottom-anchored dialog for picking either a stored scene or a single device action (room, then
 * device, then action, plus an optional number or list item), which it hands to a
 * SceneOrActionResult callback when the confirm view is tapped. Room, device and action spinners
 * cascade: picking a room refills the device list, and picking a device refills the action list.
 * The action chosen decides whether the value row and the shared list spinner (songs, RGB modes or
 * oven menu items) appear. Song lists arrive asynchronously: a query goes out through
 * DataSendToServer, and the reply reaches onDataCallback through a main-thread Handler registered
 * while the dialog is attached to its window. setNowSelect restores an earlier choice and raises a
 * flag so that the spinner callbacks its own setSelection calls set off do not rebuild the lists.
 */
package at.smarthome.shineiji.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.bean.ActionParamBean;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DefendAction;
import at.smarthome.shineiji.bean.DevicesActionBean;
import at.smarthome.shineiji.utils.DevicesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own listener. All five spinners (room, device, scene, action, and the shared list
 * lvSong) report to onItemSelected and onNothingSelected, and the radio group reports to
 * onCheckedChanged, so each handler branches on which view fired.
 */
public class ChoiseSceneOrActionDialog extends Dialog implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {


    private RadioButton rbScene;
    private RadioButton rbSingle;
    private RadioGroup radioGroup;

    private TextView tvType;

    private TextView tvRoom;
    private TextView tvDevice;
    private TextView tvAction;
    private TextView tvScene;
    private TextView tvSong;

    private Spinner spRoom;
    private Spinner spDevices;
    private Spinner spScene;
    private Spinner spAction;
    private Spinner lvSong;
    private EditText tvValue;
    private TextView tvWarn;//请选择正确的值
    private TextView tv_hint;//温馨提醒
    private TextView tvValueHint;

    private ImageView ivReduce, ivAdd;
    private RelativeLayout rlValue;
    /**
     * These four lists back the adapters built in initData; code changes them in place and then
     * calls notifyDataSetChanged, so the adapters are never rebuilt.
     */
    private List<Rooms> listRooms = new ArrayList<Rooms>();
    private List<SuperScene> listScene = new ArrayList<SuperScene>();
    private List<SuperDevice> listDev = new ArrayList<SuperDevice>();
    private List<DevicesActionBean> listAction = new ArrayList<>();
    /**
     * One list reused for three purposes: background-music songs, RGB light modes and steam-oven
     * menu items. initLedParams, initMenuParams, onDataCallback and setNowSelect each clear it and
     * fill it again. It is created in initData before initMusisSpinner binds musicAdapter to it.
     */
    private List<ActionParamBean> listMusicBean;
    /**
     * Written only when lvSong reports a selection, and read by the confirm button both to check
     * the RGB mode and to build the DeviceValue.
     */
    private ActionParamBean mCurrentMusicBean;


    private ArrayAdapter<Rooms> roomsAdapter;
    private ArrayAdapter<SuperDevice> devicesAdapter;
    private ArrayAdapter<SuperScene> sceneAdapter;
    private ArrayAdapter<DevicesActionBean> actionAdatper;
    private ArrayAdapter<ActionParamBean> musicAdapter;

    private Rooms roomsSelect;//选择的屋子
    private SuperDevice devicesSelect;//选择的设备
    private SuperScene sceneSelect;//选择的场景或组合
    private DevicesActionBean actionSelect;//选择的动作
    /**
     * Either "single" or "comb", set by onCheckedChanged. It is passed unchanged as the type
     * argument of the result callback. The default "single" matches the views that findView shows
     * first.
     */
    private String choiseType = "single"; //是组合还是单个设备

    private SceneOrActionResult sceneResult;//传递数据回调
    /**
     * Set by setNowSelect and read by onDataCallback to preselect the saved song. It is set to
     * null after the first matching music reply, so later replies do not move the selection again.
     */
    private DefendAction currentDefendAction;//当前defendAction

    /**
     * Amount the add and reduce buttons change the value by. It starts at 2 and is replaced by the
     * chosen action's getStep whenever an action needing a value is chosen or restored.
     */
    private int step = 2;//加减的幅度


    /**
     * True while setNowSelect restores a saved single-device choice. onItemSelected ignores
     * selections while it is set. It goes back to false after a 500 ms delay, or as soon as the
     * action spinner reports a selection.
     */
    private boolean flag = false; //正在更新updateAcition的时候不传递数据

    /**
     * Handles upstream JSON delivered on the main thread by handler. Only a successful
     * music_manager query is acted on, and only while the selected device is background music. The
     * song list is rebuilt with a "none" entry first, followed by the songs from the reply's data
     * array.
     */
    public void onDataCallback(JSONObject json) {
        try {
            BackBase backBase = gson.fromJson(json.toString(), BackBase.class);
            // Failed replies and any other message types leave the song list unchanged.
            if (!"success".equals(backBase.getResult())) {
                return;
            }
            if ("music_manager".equals(backBase.getMsg_type()) && "query".equals(backBase.getCommand())) {
                Logger.e("json=>" + json.toString());
                JSONArray jsonArray = json.optJSONArray("data");
                // If the reply has no data array, jsonArray is null; the resulting exception is
                // caught and logged by the catch below, and the list stays as it was.
                List<ActionParamBean> paramBeanList = gson.fromJson(jsonArray.toString(), new TypeToken<List<ActionParamBean>>() {
                }.getType());
                Logger.e("current Thread==>" + Thread.currentThread().getName());
                if (devicesSelect != null) {
                    // A reply that arrives after the user has switched to a device that is not
                    // background music is dropped.
                    if (DevicesUtils.isBGM(devicesSelect)) {
                        listMusicBean.clear();
                        // The placeholder sits at index 0 and has no url or cmd. Index 0 is also
                        // the fallback when no saved url matches.
                        ActionParamBean none = new ActionParamBean();
                        none.setDisplay_name(getContext().getString(R.string.none));
                        listMusicBean.add(none);
                        listMusicBean.addAll(paramBeanList);
                        musicAdapter.notifyDataSetChanged();
                        if (currentDefendAction != null && currentDefendAction.getFuncValue() != null) {
                            String url = currentDefendAction.getFuncValue().getUrl();
                            // Searches for the saved url among entries that have one. For example,
                            // with [none, A(url a), B(url b)] and a saved url of b, index becomes
                            // 2; with no match or an empty saved url it stays 0, which selects
                            // "none".
                            int index = 0;
                            if (!TextUtils.isEmpty(url)) {
                                for (int i = 0; i < listMusicBean.size(); i++) {
                                    if (!TextUtils.isEmpty(listMusicBean.get(i).getUrl())) {
                                        if (listMusicBean.get(i).getUrl().equals(url)) {
                                            index = i;
                                            break;
                                        }
                                    }
                                }
                            }
                            lvSong.setSelection(index, true);
                            // Cleared so that a later music reply for the same device keeps
                            // whatever the user has picked since then.
                            currentDefendAction = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("xhc", "异常" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 设置传递数据接口
     *
     * @param sceneResult
     */
    public void setSceneOrActionResult(SceneOrActionResult sceneResult) {
        this.sceneResult = sceneResult;
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers handler to receive upstream data while the dialog is on screen;
        // onDetachedFromWindow removes it again.
        DataUpPretreatment.setDataUPAndCallBack(handler);
    }

    private void initData() {
        // Eight labels whose positions match ledCmds; initLedParams pairs them index by index.
        ledDiaplay = new String[]{getContext().getResources().getString(R.string.red_change),
                getContext().getResources().getString(R.string.orange_change),
                getContext().getResources().getString(R.string.yellow_change),
                getContext().getResources().getString(R.string.green_change),
                getContext().getResources().getString(R.string.cyan_change),
                getContext().getResources().getString(R.string.blue_change),
                getContext().getResources().getString(R.string.purple_change),
                getContext().getResources().getString(R.string.rainbow_change)
        };
        // Paired with MenuCmds by index in initMenuParams, so this resource array must have no
        // more entries than MenuCmds (eight).
        MenuDispaly = getContext().getResources().getStringArray(R.array.steam_oven_menu);
        // Rooms and scenes are copied once, when the dialog is built. Later changes in
        // BaseApplication do not show up in this dialog.
        if (BaseApplication.getInstance().getGateWayRoomList() != null) {
            listRooms.addAll(BaseApplication.getInstance().getGateWayRoomList());
        }
        if (BaseApplication.getInstance().baseGetWayScenes() != null) {
            listScene.addAll(BaseApplication.getInstance().baseGetWayScenes());
        }
        // The custom adapter centres the text and shows the room name instead of Rooms.toString();
        // getView and getDropDownView differ only in the layout they inflate.
        roomsAdapter = new ArrayAdapter<Rooms>(getContext(), R.layout.shineiji_simple_spinner_item_1, listRooms) {
            @Override
            public
            @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent,
                        R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent,
                        R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            // Reuses convertView when one is supplied, otherwise inflates the layout it is given.
            // The root view has to be a TextView; any other layout throws IllegalStateException.
            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent,
                                    int mDropDownResource) {

                View view;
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


                // CharSequence items are shown as they are, Rooms items by their room name, and
                // anything else by toString.
                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else {

                    if (item instanceof Rooms) {
                        text.setText(((Rooms) item).getRoom_name());
                    } else {
                        text.setText(item.toString());
                    }

                }

                return view;
            }
        };

        roomsAdapter.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        spRoom.setAdapter(roomsAdapter);
        // Moves the drop-down 8 dp below the spinner, converted to pixels for the screen density.
        spRoom.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 8));
        spRoom.setOnItemSelectedListener(this);
        // Backed by listDev, which updateDevices and setNowSelect refill. Items are shown by
        // device name.
        devicesAdapter = new ArrayAdapter<SuperDevice>(getContext(), R.layout.shineiji_simple_spinner_item_1, listDev) {
            @Override
            public
            @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent,
                        R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent,
                        R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent,
                                    int mDropDownResource) {

                View view;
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


                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else {
                    if (item instanceof SuperDevice) {
                        text.setText(((SuperDevice) item).getDevicesName());
                    } else {
                        text.setText(item.toString());
                    }
                }

                return view;
            }
        };

        devicesAdapter.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        spDevices.setAdapter(devicesAdapter);
        spDevices.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 8));
        spDevices.setOnItemSelectedListener(this);
        // Backed by listScene; each scene or combination is shown by its control name.
        sceneAdapter = new ArrayAdapter<SuperScene>(getContext(), R.layout.shineiji_simple_spinner_item_1, listScene) {
            @Override
            public
            @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent,
                        R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent,
                        R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent,
                                    int mDropDownResource) {

                View view;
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


                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else {
                    if (item instanceof SuperScene) {
                        text.setText(((SuperScene) item).getControl_name());
                    } else {
                        text.setText(item.toString());
                    }
                }

                return view;
            }
        };

        sceneAdapter.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        spScene.setAdapter(sceneAdapter);
        spScene.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 8));
        spScene.setOnItemSelectedListener(this);
        // Backed by listAction; each action is shown by its getShowCommand text.
        actionAdatper = new ArrayAdapter<DevicesActionBean>(getContext(), R.layout.shineiji_simple_spinner_item_1, listAction) {
            @Override
            public
            @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent,
                        R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent,
                        R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent,
                                    int mDropDownResource) {

                View view;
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


                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    text.setText((CharSequence) item);
                } else {
                    if (item instanceof DevicesActionBean) {
                        text.setText(((DevicesActionBean) item).getShowCommand());
                    } else {
                        text.setText(item.toString());
                    }
                }

                return view;
            }
        };

        actionAdatper.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        spAction.setAdapter(actionAdatper);
        spAction.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 8));
        spAction.setOnItemSelectedListener(this);
        // Must be created before initMusisSpinner, because the adapter holds this exact list
        // object and later code only changes its contents.
        listMusicBean = new ArrayList<>();
        initMusisSpinner();

        lvSong.setOnItemSelectedListener(this);

        // Raises the value by step without going past an upper limit equal to the sum of the two
        // entries from getValidNumberRangeInt. For example, with entries 16 and 14 and a step of
        // 2, a value of 20 becomes 22, and 29 becomes 30 because 31 is over 30.
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionSelect != null) {
                    int[] validNumber = actionSelect.getValidNumberRangeInt();
                    int value = validNumber[0];
                    try {
                        value = Integer.valueOf(tvValue.getText().toString().trim());
                        if (step + value > validNumber[0] + validNumber[1]) {
                            value = validNumber[0] + validNumber[1];
                            tvValue.setText("" + (value));
                        } else {
                            value = value + step;
                            tvValue.setText("" + (value));
                        }
                    } catch (Exception e) {
                        tvValue.setText("" + value);
                        e.printStackTrace();
                    }
                }

            }
        });
        // Lowers the value by step, but not below the first range entry. With a lower limit of 16
        // and a step of 2, a value of 17 becomes 16 and 20 becomes 18. Text that is not a number
        // resets to 16.
        ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionSelect != null) {
                    int[] validNumber = actionSelect.getValidNumberRangeInt();
                    int value = validNumber[0];
                    try {
                        value = Integer.valueOf(tvValue.getText().toString().trim());
                        if (value - step < validNumber[0]) {
                            value = validNumber[0];
                            tvValue.setText("" + (value));
                        } else {
                            value = value - step;
                            tvValue.setText("" + (value));
                        }
                    } catch (Exception e) {
                        tvValue.setText("" + value);
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Binds lvSong to listMusicBean. Each row shows the item's display name, and a null item
     * leaves the row's text as it was.
     */
    private void initMusisSpinner() {
        musicAdapter = new ArrayAdapter<ActionParamBean>(getContext(), R.layout.shineiji_simple_spinner_item_1, listMusicBean) {
            @Override
            public
            @NonNull
            View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent,
                        R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent,
                        R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent,
                                    int mDropDownResource) {

                View view;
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
                ActionParamBean item = getItem(position);
                if (item != null) {
                    text.setText(item.getDisplay_name());
                }
                return view;
            }
        };

        musicAdapter.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        lvSong.setAdapter(musicAdapter);
        lvSong.setDropDownVerticalOffset(DensityUtils.dip2px(getContext(), 8));
    }

    /**
     * Replaces the shared list with the eight RGB modes; each has a label from ledDiaplay and the
     * command at the same index in ledCmds.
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
     * Overloads Dialog.setTitle with a String parameter, so a call with a String puts the text in
     * the tv_warn view rather than the window title.
     */
    public void setTitle(String text) {
        tvWarn.setText(text);
    }

    private Gson gson = new Gson();

    /**
     * The last action the user picked in the action spinner. updateAction uses it to keep the same
     * action when the device changes; the contains and indexOf lookups depend on how
     * DevicesActionBean defines equals.
     */
    private DevicesActionBean preAction = null;

    /**
     * 更新Action但是不选择第一条
     *
     * @param sd
     */
    private void upDateActionNoSelect(SuperDevice sd) {
        // With no device, the action list empties and the value row, hint and list spinner are all
        // hidden.
        if (sd == null) {
            actionSelect = null;
            listAction.clear();
            actionAdatper.notifyDataSetChanged();
            tvValue.setText("");
            tv_hint.setVisibility(View.GONE);
            rlValue.setVisibility(View.GONE);
            lvSong.setVisibility(View.GONE);
            tvSong.setVisibility(View.GONE);
        } else {
            // Rebuilds listAction from the device's action map, in the map's iteration order. It
            // does not change actionSelect or the spinner selection; updateAction and setNowSelect
            // take care of that.
            Map<String, String> actionMap = DevicesUtils.getDeviceActions(sd, false);
            listAction.clear();
            actionAdatper.clear();
            Log.e("xhc", " updateAction " + sd);
            if (actionMap != null) {
                Iterator iterator = actionMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> e = (Map.Entry<String, String>) iterator.next();
                    // The device class sets two flags on each action: temType is 1 for gas_heater,
                    // 2 for electric_heater and 0 otherwise, and childType is 1 for steam_oven and
                    // 0 otherwise.
                    int temType = 0;
                    if ("gas_heater".equals(sd.getDevClassType())) {
                        temType = 1;
                    } else if ("electric_heater".equals(sd.getDevClassType())) {
                        temType = 2;
                    }
                    int childType = 0;
                    if ("steam_oven".equals(sd.getDevClassType())) {
                        childType = 1;
                    }
                    DevicesActionBean dab = new DevicesActionBean(e.getValue(), e.getKey(), temType, childType);
                    listAction.add(dab);
                }
            }
            actionAdatper.notifyDataSetChanged();
        }
    }

    /**
     * 选择动作
     *
     * @param sd
     */
    private void updateAction(SuperDevice sd) {
        // Rebuilds the actions, then selects one. The previous user choice wins if an equal action
        // exists on the new device; otherwise the first action is chosen. For example, going from
        // one light with "on" chosen to another light that also has "on" keeps "on".
        upDateActionNoSelect(sd);
        if (listAction.size() > 0) {
            if (preAction != null && listAction.contains(preAction)) {
                int index = listAction.indexOf(preAction);
                if (index != -1) {
                    actionSelect = listAction.get(index);
                    spAction.setSelection(index);
                } else {
                    actionSelect = listAction.get(0);
                    spAction.setSelection(0);
                }
            } else {
                actionSelect = listAction.get(0);
                spAction.setSelection(0);
            }
        } else {
            // A device with no actions leaves nothing to choose, so every row that depends on an
            // action is hidden and actionSelect is null.
            tvValue.setText("");
            tv_hint.setVisibility(View.GONE);
            rlValue.setVisibility(View.GONE);
            lvSong.setVisibility(View.GONE);
            tvSong.setVisibility(View.GONE);
            actionSelect = null;
        }

    }

    /**
     * 更新设备
     */
    private void updateDevices(Rooms rooms) {
        // Lists the gateway devices whose room name equals the chosen room and which
        // isScenePageHidden does not exclude, then selects the first and cascades into
        // updateAction. A null room changes nothing.
        if (rooms != null) {
            listDev.clear();
            Log.e("xhc", " updateDevices " + rooms);
            if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {

                for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                    SuperDevice sd = (SuperDevice) BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                    if (rooms.getRoom_name().equals(sd.getRoomName()) && !DevicesUtils.isScenePageHidden(sd)) {
                        listDev.add(sd);
                    }
                }
            }
            devicesAdapter.notifyDataSetChanged();
            // An empty room still calls updateAction(null), so actions left over from the previous
            // room are cleared.
            if (listDev.size() > 0) {
                devicesSelect = listDev.get(0);
                updateAction(devicesSelect);
            } else {
                updateAction(null);
            }
        }
    }

    /**
     * 设置之前选择的数据
     *
     * @param nowSelect
     */
    public void setNowSelect(DefendAction nowSelect) {
        // Restores a saved choice into the dialog. For a single device it restores the room,
        // device, action, value and list item in that order; for a scene it selects the saved
        // scene. Call it after construction, because every view and adapter must already exist.
        currentDefendAction = nowSelect;
        // Emptied first, so entries from an earlier use do not show while a new song query is
        // pending or before the mode list is rebuilt.
        listMusicBean.clear();
        musicAdapter.notifyDataSetChanged();
        if (nowSelect == null) {
            return;
        }
        if ("single".equals(nowSelect.getChoiseType())) {
            // Blocks onItemSelected while the setSelection calls below run; otherwise the room and
            // device callbacks would rebuild the lists and reset the selection to their first
            // entries.
            flag = true;
            Log.e("liu", "开始选择nowSelect");
            Log.e("xhc", nowSelect.toString());
            // Checking the button fires onCheckedChanged, which sets choiseType to "single".
            rbSingle.setChecked(true);
            showSingle();
            roomsSelect = nowSelect.getRooms();
            int index = listRooms.indexOf(nowSelect.getRooms());
            if (index != -1) {
                spRoom.setSelection(index, true);
            }
            // The device list is filtered the same way updateDevices does it, but without choosing
            // the first device, so the saved device can be matched next.
            if (roomsSelect != null) {
                listDev.clear();
                if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {
                    for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                        SuperDevice sd = (SuperDevice) BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                        if (roomsSelect.getRoom_name().equals(sd.getRoomName()) && !DevicesUtils.isScenePageHidden(sd)) {
                            listDev.add(sd);
                        }
                    }
                }
                devicesAdapter.notifyDataSetChanged();
            }

            // Matching uses equals on SuperDevice. If the saved device is no longer in the room,
            // no device is selected.
            int devIndex = listDev.indexOf(nowSelect.getDev());
            if (devIndex != -1) {
                devicesSelect = listDev.get(devIndex);
                spDevices.setSelection(devIndex, true);
            }

            // Builds the saved device's action list without choosing an action, so that indexOf
            // can find the saved action.
            upDateActionNoSelect(nowSelect.getDev());
            int actionIndex = listAction.indexOf(nowSelect.getAction());
            Log.e("xhc", "actionIndex==>" + actionIndex);
            if (actionIndex != -1) {
                actionSelect = listAction.get(actionIndex);
                Log.e("xhc", "actionSelect==>" + actionSelect.toString());
                spAction.setSelection(actionIndex, true);
                // For actions that need a number, the value row, hint text and step come back, and
                // the saved value is copied into the field as text.
                if (actionSelect.isNeedValue()) {
                    rlValue.setVisibility(View.VISIBLE);
                    tvValueHint.setText(actionSelect.getValueHint());
                    step = actionSelect.getStep();
                    if (nowSelect.getFuncValue() != null) {
                        tvValue.setText("" + nowSelect.getFuncValue().getValue());
                    } else {
                        tvValue.setText("");
                    }
                    if (actionSelect.isNeedShowHint()) {
                        if ("mode_menu".equals(actionSelect.getCommnad())) {
                            tv_hint.setText(R.string.stam_oven_menu_hint);
                        } else if (actionSelect.getChildType() == 1) {
                            tv_hint.setText(R.string.steam_oven_child_hint);
                        } else {
                            tv_hint.setText(R.string.gas_stove_lock_hint);
                        }
                        tv_hint.setVisibility(View.VISIBLE);
                    } else {
                        tv_hint.setVisibility(View.GONE);
                    }
                } else {
                    tv_hint.setVisibility(View.GONE);
                    rlValue.setVisibility(View.GONE);
                }
                // For a background-music play action, the song list is requested again;
                // onDataCallback later selects the saved song by its url.
                if (devicesSelect != null && "play".equals(actionSelect.getCommnad()) && DevicesUtils.isBGM((devicesSelect.getDevClassType()))) {
                    //显示歌曲列表
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setText(R.string.song_hint);
                    tvSong.setVisibility(View.VISIBLE);
                    //拉取音乐列表
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryMusicPannel(devicesSelect));
                } else if (devicesSelect != null && "rgb_mode".equals(actionSelect.getCommnad()) && "rgb_light".equals(devicesSelect.getDevClassType())) {
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setText(R.string.mode);
                    tvSong.setVisibility(View.VISIBLE);
                    // Finds the saved rgb_mode's position in ledCmds. For example, "blue" is at
                    // index 5, so the sixth label is selected; an empty or unknown mode selects
                    // index 0.
                    initLedParams();
                    //设置rgb_mode的值
                    if (nowSelect.getFuncValue() != null) {
                        String rgb_mode = nowSelect.getFuncValue().getRgb_mode();
                        int result = 0;
                        if (!TextUtils.isEmpty(rgb_mode)) {
                            for (int i = 0; i < ledCmds.length; i++) {
                                if (ledCmds[i].equals(rgb_mode)) {
                                    result = i;
                                    break;
                                }
                            }
                        }
                        lvSong.setSelection(result, true);
                    }
                } else if (devicesSelect != null && "mode_menu".equals(actionSelect.getCommnad()) && "steam_oven".equals(devicesSelect.getDevClassType())) {
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setVisibility(View.VISIBLE);
                    initMenuParams();
                    tvSong.setText(R.string.menu);
                    int result = 0;
                    if (nowSelect.getFuncValue() != null) {
                        // Menu values are compared as text. For example, a saved value of 3
                        // becomes "3", which matches MenuCmds at index 2; anything that does not
                        // match selects index 0.
                        String menuValue = nowSelect.getFuncValue().getValue() + "";
                        if (!TextUtils.isEmpty(menuValue)) {
                            for (int i = 0; i < MenuCmds.length; i++) {
                                if (MenuCmds[i].equals(menuValue)) {
                                    result = i;
                                    break;
                                }
                            }
                        }
                    }
                    lvSong.setSelection(result, true);
                } else {
                    tvSong.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                }

            } else {
                tv_hint.setVisibility(View.GONE);
                rlValue.setVisibility(View.GONE);
                tvSong.setVisibility(View.GONE);
                lvSong.setVisibility(View.GONE);
            }
            // Lifts the block after 500 ms if the action spinner callback has not already done so.
            // onDetachedFromWindow cancels this if the dialog closes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    flag = false;
                }
            }, 500);

        } else {
            // Checking the scene button fires onCheckedChanged, which sets choiseType to "comb".
            // The scene is matched with equals, and nothing is selected if it is missing.
            rbScene.setChecked(true);
            showScene();
            sceneSelect = nowSelect.getScene();
            int index = listScene.indexOf(nowSelect.getScene());
            if (index != -1) {
                spScene.setSelection(index, true);
            }
        }
    }

    /**
     * Command strings that go with ledDiaplay by position; the last one, "colour", pairs with the
     * rainbow label.
     */
    String[] ledCmds = {"red", "orange", "yellow", "green", "cyan", "blue", "purple", "colour"};
    String[] ledDiaplay = null;
    /**
     * Command values for the oven menu items, compared as strings with the saved numeric value in
     * setNowSelect.
     */
    String[] MenuCmds = {"1", "2", "3", "4", "5", "6", "7", "8"};
    String[] MenuDispaly = null;

    @Override
    public void onDetachedFromWindow() {
        // Unregisters the data callback and drops any pending messages and delayed runnables,
        // including the 500 ms flag reset.
        DataUpPretreatment.removeDataUPAndCallBack(handler);
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }


    /**
     * Builds every view and adapter at once, so setNowSelect and setSceneOrActionResult can be
     * called before the dialog is shown.
     */
    public ChoiseSceneOrActionDialog(Context context) {
        super(context, R.style.wifiDialogButtom);

        init();

    }


    /**
     * findView has to run before initData, because initData attaches adapters and listeners to the
     * views that findView looks up.
     */
    private void init() {
        View view = getLayoutInflater().inflate(R.layout.choise_scene_or_action_dialog_layout2, null, false);
        AutoUtils.auto(view);
        findView(view);
        initData();
        setContentView(view);

        // Makes the window a full-width sheet with no padding, anchored to the bottom of the
        // screen and only as tall as its content.
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (lp != null) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
        }

    }


    /**
     * Looks up the views and shows the single-device rows first, to match the default choiseType
     * of "single". The value row stays hidden until an action needs it.
     */
    private void findView(View view) {
        tvWarn = (TextView) view.findViewById(R.id.tv_warn);
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);

        tvValueHint = (TextView) view.findViewById(R.id.tv_value_hint);
        ivReduce = (ImageView) view.findViewById(R.id.iv_reduce);
        ivAdd = (ImageView) view.findViewById(R.id.iv_add);
        rlValue = (RelativeLayout) view.findViewById(R.id.rl_value);
        rlValue.setVisibility(View.GONE);
        rbScene = (RadioButton) view.findViewById(R.id.rb_scene);
        rbSingle = (RadioButton) view.findViewById(R.id.rb_single);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_choise);
        radioGroup.setOnCheckedChangeListener(this);


        tvType = (TextView) view.findViewById(R.id.tv_type);

        tvRoom = (TextView) view.findViewById(R.id.tv_room);
        tvDevice = (TextView) view.findViewById(R.id.tv_device);
        tvAction = (TextView) view.findViewById(R.id.tv_action);
        tvScene = (TextView) view.findViewById(R.id.tv_scene);

        spRoom = (Spinner) view.findViewById(R.id.sp_room);
        spDevices = (Spinner) view.findViewById(R.id.sp_dev);
        spScene = (Spinner) view.findViewById(R.id.sp_scene);
        spAction = (Spinner) view.findViewById(R.id.sp_action);
        lvSong = (Spinner) view.findViewById(R.id.sp_song);
        tvSong = (TextView) view.findViewById(R.id.tv_song);
        tvValue = (EditText) view.findViewById(R.id.tv_value);

        tvRoom.setVisibility(View.VISIBLE);
        tvDevice.setVisibility(View.VISIBLE);
        tvAction.setVisibility(View.VISIBLE);
        tvScene.setVisibility(View.GONE);

        spRoom.setVisibility(View.VISIBLE);
        spDevices.setVisibility(View.VISIBLE);
        spScene.setVisibility(View.GONE);
        spAction.setVisibility(View.VISIBLE);

        // Confirm button: checks that the current choice is complete and valid, reports it to the
        // callback and closes. Any failed check shows a toast and returns, so the dialog stays
        // open.
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择
                if ("single".equals(choiseType)) {
                    //选择单个设备
                    if (roomsSelect == null || devicesSelect == null || actionSelect == null) {
                        Toast.makeText(getContext(), getContext().getString(R.string.please_refine_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String value = tvValue.getText().toString().trim();
                    int validValue = 0;
                    // For actions that need a number, the text must be present, and isValidNumber
                    // must accept the parsed value.
                    if (actionSelect.isNeedValue()) {
                        if (TextUtils.isEmpty(value)) {
                            Toast.makeText(getContext(), getContext().getString(R.string.please_refine_data), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            try {
                                validValue = Integer.parseInt(value);
                            } catch (Exception e) {
                                Toast.makeText(getContext(), getContext().getString(R.string.wrong_number), Toast.LENGTH_SHORT).show();
                                e.printStackTrace();
                            }
                            if (!actionSelect.isValidNumber(validValue)) {
                                Toast.makeText(getContext(), getContext().getString(R.string.wrong_number), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    // An RGB mode action needs a list item that has a command; the "none" style
                    // entry without a cmd is rejected.
                    if ("rgb_mode".equals(actionSelect.getCommnad()) && "rgb_light".equals(devicesSelect.getDevClassType())) {
                        if (mCurrentMusicBean == null || TextUtils.isEmpty(mCurrentMusicBean.getCmd())) {
                            Toast.makeText(getContext(), R.string.mode_choise, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The DeviceValue is built from the device, the command, the parsed number (0
                    // when the action needs none) and the chosen list item.
                    DeviceValue deviceValue = DevicesUtils.getDeviceValueByAction(devicesSelect, actionSelect.getCommnad(), validValue, mCurrentMusicBean);
                    if (sceneResult != null) {
                        sceneResult.sceneOrActionResult(choiseType, null, devicesSelect, roomsSelect, actionSelect, deviceValue);
                    }

                } else {
                    //如果是场景
                    if (sceneSelect == null) {
                        Toast.makeText(getContext(), getContext().getString(R.string.please_refine_data), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (sceneResult != null) {
                        DeviceValue deviceValue = new DeviceValue();
                        deviceValue.setValue(0);
                        sceneResult.sceneOrActionResult(choiseType, sceneSelect, null, null, null, deviceValue);
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * Only swaps which rows are visible and records the mode; the selections already made in the
     * other mode are kept.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_single) {
            showSingle();
            choiseType = "single";
        } else if (checkedId == R.id.rb_scene) {
            showScene();
            choiseType = "comb";

        }
    }

    /**
     * Sets visibility from the current action and device, so switching back from scene mode shows
     * the same value, hint and list rows as before.
     */
    private void showSingle() {
        tvRoom.setVisibility(View.VISIBLE);
        tvDevice.setVisibility(View.VISIBLE);
        tvAction.setVisibility(View.VISIBLE);
        tvScene.setVisibility(View.GONE);
        spRoom.setVisibility(View.VISIBLE);
        spDevices.setVisibility(View.VISIBLE);
        spScene.setVisibility(View.GONE);
        spAction.setVisibility(View.VISIBLE);
        if (actionSelect != null && actionSelect.isNeedValue()) {
            rlValue.setVisibility(View.VISIBLE);
            if (actionSelect.isNeedShowHint()) {
                tv_hint.setVisibility(View.VISIBLE);
            } else {
                tv_hint.setVisibility(View.GONE);
            }
        } else {
            tv_hint.setVisibility(View.GONE);
            rlValue.setVisibility(View.GONE);
        }
        // Keeps the list row visible for background-music play and RGB light modes; every other
        // action hides it.
        if (actionSelect != null && devicesSelect != null && "play".equals(actionSelect.getCommnad()) && DevicesUtils.isBGM((devicesSelect.getDevClassType()))) {
            lvSong.setVisibility(View.VISIBLE);
            tvSong.setVisibility(View.VISIBLE);
        } else if (actionSelect != null && devicesSelect != null && "rgb_mode".equals(actionSelect.getCommnad()) && "rgb_light".equals(devicesSelect.getDevClassType())) {
            lvSong.setVisibility(View.VISIBLE);
            tvSong.setVisibility(View.VISIBLE);
        } else {
            tvSong.setVisibility(View.GONE);
            lvSong.setVisibility(View.GONE);
        }
    }

    /**
     * Scene mode shows only the scene label and spinner; all device-related rows are hidden.
     */
    private void showScene() {
        tvSong.setVisibility(View.GONE);
        lvSong.setVisibility(View.GONE);

        tvRoom.setVisibility(View.GONE);
        tvDevice.setVisibility(View.GONE);
        tvAction.setVisibility(View.GONE);
        tvScene.setVisibility(View.VISIBLE);

        spRoom.setVisibility(View.GONE);
        spDevices.setVisibility(View.GONE);
        spScene.setVisibility(View.VISIBLE);
        spAction.setVisibility(View.GONE);
        tv_hint.setVisibility(View.GONE);
        rlValue.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Routes each selection by its source spinner. While flag is set, every selection is ignored,
     * including lvSong picks; only the action spinner's callback also clears the flag.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!flag) {
            if (parent == spRoom) {
                // A room change cascades: updateDevices chooses the first device, and that in turn
                // chooses an action.
                roomsSelect = listRooms.get(position);
                updateDevices(roomsSelect);
            } else if (parent == spDevices) {
                devicesSelect = listDev.get(position);
                updateAction(devicesSelect);
            } else if (parent == spScene) {
                sceneSelect = listScene.get(position);
            } else if (parent == spAction) {
                // Records a user-picked action both as the current one and as preAction, so the
                // next device change tries to keep it.
                actionSelect = listAction.get(position);
                preAction = actionSelect;
                Log.e("xhc", actionSelect.toString());
                if (actionSelect.isNeedValue()) {
                    rlValue.setVisibility(View.VISIBLE);
                    tvValueHint.setText(actionSelect.getValueHint());
                    // The field's hint shows the valid range, and its old text is cleared, because
                    // a value from a previous action may not fit the new range.
                    tvValue.setHint(actionSelect.getValidNumberRange());
                    tvValue.setText("");
                    step = actionSelect.getStep();
                    if (actionSelect.isNeedShowHint()) {
                        if ("mode_menu".equals(actionSelect.getCommnad())) {
                            tv_hint.setText(R.string.stam_oven_menu_hint);
                        } else if (actionSelect.getChildType() == 1) {
                            tv_hint.setText(R.string.steam_oven_child_hint);
                        } else {
                            tv_hint.setText(R.string.gas_stove_lock_hint);
                        }
                        tv_hint.setVisibility(View.VISIBLE);
                    } else {
                        tv_hint.setVisibility(View.GONE);
                    }
                } else {
                    tv_hint.setVisibility(View.GONE);
                    rlValue.setVisibility(View.GONE);
                }

                // Each special action fills the list spinner differently: background-music play
                // sends a song query and waits for onDataCallback, while RGB mode and oven menu
                // fill the list locally and select the first entry.
                if ("play".equals(actionSelect.getCommnad()) && DevicesUtils.isBGM((devicesSelect.getDevClassType()))) {
                    Log.e("liu", " selelct 拉取歌曲");
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setText(R.string.song_hint);
                    tvSong.setVisibility(View.VISIBLE);
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryMusicPannel(devicesSelect));
                } else if ("rgb_mode".equals(actionSelect.getCommnad()) && "rgb_light".equals(devicesSelect.getDevClassType())) {
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setText(R.string.mode);
                    tvSong.setVisibility(View.VISIBLE);
                    initLedParams();
                    lvSong.setSelection(0, true);
                } else if ("mode_menu".equals(actionSelect.getCommnad()) && "steam_oven".equals(devicesSelect.getDevClassType())) {
                    lvSong.setVisibility(View.VISIBLE);
                    tvSong.setVisibility(View.VISIBLE);
                    initMenuParams();
                    tvSong.setText(R.string.menu);
                    lvSong.setSelection(0, true);
                } else {
                    tvSong.setVisibility(View.GONE);
                    lvSong.setVisibility(View.GONE);
                }
            } else if (parent == lvSong) {
                //选择了其中一条播放列表
                mCurrentMusicBean = listMusicBean.get(position);
            }
        }
        // Runs even when the selection was ignored, so the first action callback after
        // setNowSelect ends the block.
        if (parent == spAction) {
            flag = false;
        }

    }

    /**
     * Runs on the main looper, so onDataCallback can update views directly. Only what 0 with a
     * non-null JSONObject is handled; other messages are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.obj != null) {
                        onDataCallback((JSONObject) msg.obj);
                    }

                    break;
            }
        }
    };

    /**
     * Replaces the shared list with the oven menu. Entries come from MenuDispaly with commands
     * from MenuCmds at the same index, so the list is as long as MenuDispaly.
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

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Clears the selection for the spinner that lost it. A null room leaves the device list
        // unchanged, while a null device empties the action list and hides the rows that depend on
        // it.
        if (parent == spRoom) {
            roomsSelect = null;
            updateDevices(roomsSelect);
        } else if (parent == spDevices) {
            devicesSelect = null;
            updateAction(devicesSelect);
        } else if (parent == spScene) {
            sceneSelect = null;
        } else if (parent == spAction) {
            actionSelect = null;
        }
    }

    /**
     * Receives the confirmed choice. For "single", the scene is null and device, room, action and
     * value are set; for "comb", only the scene and a value of 0 are set.
     */
    public interface SceneOrActionResult {
        void sceneOrActionResult(String type, SuperScene sd, SuperDevice dev, Rooms r, DevicesActionBean action, DeviceValue deviceValue);
    }
}
