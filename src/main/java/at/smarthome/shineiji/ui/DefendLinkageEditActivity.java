/*
 * Edits one security linkage rule or creates a new one. A rule has a trigger device taken from the
 * gateway's defence devices, a daily time window, a set of defence modes stored as a bitmask, and
 * up to two actions, each a device command or a scene, with a delay before the second. When the
 * intent carries "defend_name", the activity queries that rule from the coordinator, and
 * onDataCallback passes the reply to parseQuery, which rebuilds defendBean and refreshes the
 * views. Every edit writes into the shared defendBean; action1Flag and startTimeFlag tell the
 * reused dialogs which slot their result fills. Save validates the rule and sends add or modify,
 * and a matching reply finishes the activity with RESULT_OK.
 */
package at.smarthome.shineiji.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.MySpinnerAdapter;
import at.smarthome.shineiji.bean.DefendAction;
import at.smarthome.shineiji.bean.DefendLinkageBean;
import at.smarthome.shineiji.bean.DevicesActionBean;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.shineiji.inter.TimeChoiseListener;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.ChoiseSceneOrActionDialog;
import at.smarthome.shineiji.views.DefendModeChoiseDialog;
import at.smarthome.shineiji.views.TimeChoiseDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefendLinkageEditActivity extends ATActivityBase implements View.OnClickListener, ChoiseSceneOrActionDialog.SceneOrActionResult, CompoundButton.OnCheckedChangeListener {
    private MyTitleBar titleBar;
    private Spinner spTrigger;
    private TextView tvStartTime, tvStopTime, tvAction1, tvAction2;
    private EditText etName, etIntervalTime;
    private Button btDel;
    private CheckBox cbHome, cbSleep, cbOut, cbDisarm;
    private ChoiseSceneOrActionDialog choiseSceneDialog;
    private TimeChoiseDialog timeChoiseDialog;
    private DelConfirmDialog delConfirmDialog;
    private DefendModeChoiseDialog choiseModeDialog;
    private MySpinnerAdapter<SuperDevice> devicesAdapter;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Set in onClick just before a dialog opens, so that the shared time dialog and the shared
     * scene/action dialog know whether to write the start or stop time, and action slot 0 or slot
     * 1.
     */
    private boolean startTimeFlag = false, action1Flag = true;
    /**
     * The rule being edited. Listeners and dialog callbacks mutate it in place, and parseQuery
     * replaces it as a whole once a query reply is parsed.
     */
    private DefendLinkageBean defendBean = new DefendLinkageBean();
    /**
     * Backing list of the trigger spinner, filled by updateDevices. Spinner positions index
     * directly into it.
     */
    private List<SuperDevice> listDev = new ArrayList<>();
    /**
     * Existing rules passed in the intent and used only for the duplicate-name check in save. It
     * stays null when the "list" extra is absent, and the check is then skipped.
     */
    private ArrayList<MyCombName> list;
    /**
     * Mode bitmask built by onCheckedChanged: bit 0 home, bit 1 out, bit 2 sleep, bit 3 disarm.
     */
    private int result = 0;
    /**
     * Non-null means an existing rule is being edited. Its security_control_id addresses the
     * query, modify and delete commands and filters the replies in onDataCallback.
     */
    private MyCombName combName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_shineiji_linkage_edit_layout);
        // Views must be bound before init, because init changes btDel's visibility and starts a
        // query whose reply updates these views.
        findView();
        init();
    }

    private void findView() {
        tvAction2 = (TextView) findViewById(R.id.tv_action2);
        tvAction1 = (TextView) findViewById(R.id.tv_action1);
        etIntervalTime = (EditText) findViewById(R.id.et_interval_time);
        spTrigger = (Spinner) findViewById(R.id.sp_trigger_src);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvStopTime = (TextView) findViewById(R.id.tv_stop_time);
        etName = (EditText) findViewById(R.id.et_denfend_linkage_name);
        btDel = (Button) findViewById(R.id.bt_delete_dl);

        cbHome = (CheckBox) findViewById(R.id.rb_home);
        cbSleep = (CheckBox) findViewById(R.id.rb_sleep);
        cbOut = (CheckBox) findViewById(R.id.rb_out);
        cbDisarm = (CheckBox) findViewById(R.id.rb_cf);

        cbSleep.setOnCheckedChangeListener(this);
        cbHome.setOnCheckedChangeListener(this);
        cbOut.setOnCheckedChangeListener(this);
        cbDisarm.setOnCheckedChangeListener(this);

        tvAction2.setOnClickListener(this);
        tvAction1.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvStopTime.setOnClickListener(this);
        btDel.setOnClickListener(this);

        setListener();

        // trigger
        devicesAdapter = new MySpinnerAdapter<>(this, R.layout.shineiji_simple_spinner_item, listDev, true);
        devicesAdapter.setDropDownViewResource(R.layout.spinner_shineiji_choise_textview);
        spTrigger.setAdapter(devicesAdapter);

        // Must run after the adapter is created, since updateDevices hands the rebuilt list to
        // devicesAdapter.
        updateDevices();
    }

    private void setListener() {
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                save();
            }
        });
        spTrigger.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The trigger room is rebuilt from the device's room name with an empty id, so
                // trigger device and trigger room always change together.
                defendBean.setDevTriggerSrc(listDev.get(position));
                Rooms room = new Rooms("", listDev.get(position).getRoomName());
                defendBean.setRoomTriggerSrc(room);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                defendBean.setDevTriggerSrc(null);
                defendBean.setRoomTriggerSrc(null);
            }
        });
    }

    private void init() {
        if (getIntent().hasExtra("list")) {
            list = getIntent().getParcelableArrayListExtra("list");
        }
        // A missing "defend_name" extra leaves combName null, which puts the screen in create
        // mode: the delete button keeps its layout visibility and nothing is queried.
        combName = getIntent().getParcelableExtra("defend_name");
        if (combName != null) {
            btDel.setVisibility(View.VISIBLE);
            getData();
        }
    }

    /**
     * Rebuilds listDev from the gateway device list, keeping only the devices
     * DevicesUtils.isDefendDevices accepts. A null gateway list leaves the spinner empty.
     */
    private void updateDevices() {
        listDev.clear();
        if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {
            for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                SuperDevice sd = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                if (DevicesUtils.isDefendDevices(sd)) {
                    listDev.add(sd);
                }
            }
        }
        devicesAdapter.setList(listDev);
    }

    private void getData() {
        showLoadingDialog(R.string.loading);
        // The reply comes back asynchronously through onDataCallback with command "query".
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefend(combName.getSecurity_control_id()));
    }

    private void updateUI() {
        if (defendBean != null) {
            etName.setText(defendBean.getControlName());
            // The spinner is moved only when listDev holds an element equal to the parsed trigger;
            // otherwise it keeps its current position.
            int index = listDev.indexOf(defendBean.getDevTriggerSrc());
            if (index != -1) {
                spTrigger.setSelection(index);
            }
            updateTime();
            // The interval belongs to the second action only. A negative stored value leaves the
            // field untouched.
            if (defendBean.getActions().size() > 1) {
                if (defendBean.getActions().get(1).getInter_time() >= 0) {
                    etIntervalTime.setText(defendBean.getActions().get(1).getInter_time() + "");
                }
            }

            // Checking boxes here fires onCheckedChanged, which sets the matching bits in result
            // and writes them back to defendBean.
            showMode(defendBean.getModeResult());
            showAction1();
            showAction2();
        }
    }

    /**
     * Times are seconds since midnight. For example, 30600 gives 30600/3600 = 8 hours and
     * 30600%3600/60 = 30 minutes, shown as "08:30". A stop time earlier than the start time, such
     * as 21600 after a start of 79200, means the window crosses midnight, so the stop text gets
     * the tomorrow suffix and turns red.
     */
    private void updateTime() {
        tvStartTime.setTextColor(getResources().getColorStateList(R.color.text_grey_hint));
        tvStartTime.setText(String.format("%02d:%02d", defendBean.getStartTime() / 3600, defendBean.getStartTime() % 3600 / 60));

        String endTime = String.format("%02d:%02d", defendBean.getStopTime() / 3600, defendBean.getStopTime() % 3600 / 60);
        if (defendBean.getStopTime() < defendBean.getStartTime()) {
            endTime += getString(R.string.tomorrow666);
        }
        if (defendBean.getStopTime() < defendBean.getStartTime()) {
            tvStopTime.setTextColor(getResources().getColorStateList(R.color.red));
        } else {
            tvStopTime.setTextColor(getResources().getColorStateList(R.color.text_grey_hint));
        }

        tvStopTime.setText(endTime);
    }


    public void showMode(int mode) {
        // bit 0: home, bit 1: out, bit 2: sleep, bit 3: disarm
        if ((mode >> 3 & 1) == 1) {
            cbDisarm.setChecked(true);
        }
        if ((mode >> 2 & 1) == 1) {
            cbSleep.setChecked(true);
        }
        if ((mode >> 1 & 1) == 1) {
            cbOut.setChecked(true);
        }
        if ((mode & 1) == 1) {
            cbHome.setChecked(true);
        }
    }


    /**
     * The dialog is created once and reused. Each time it opens it is told which existing action
     * to preselect: slot 0 or slot 1 depending on action1Flag, or null when that slot does not
     * exist yet.
     */
    private void showSceneOrActionDialog(String msg) {
        if (choiseSceneDialog == null) {

            choiseSceneDialog = new ChoiseSceneOrActionDialog(this);

        }
        choiseSceneDialog.setTitle(msg);
        choiseSceneDialog.setSceneOrActionResult(this);
        if (action1Flag) {
            if (!defendBean.getActions().isEmpty()) {
                choiseSceneDialog.setNowSelect(defendBean.getActions().get(0));
            } else {
                choiseSceneDialog.setNowSelect(null);
            }
        } else {
            if (defendBean.getActions().size() >= 2) {
                choiseSceneDialog.setNowSelect(defendBean.getActions().get(1));
            } else {
                choiseSceneDialog.setNowSelect(null);
            }
        }
        choiseSceneDialog.show();
    }


    private void showTimeChoiseDialog(String title, int time) {
        if (timeChoiseDialog == null) {
            // The initial hour and minute selection is applied only when the dialog is first
            // created. Later openings reuse whatever the dialog last held.
            timeChoiseDialog = new TimeChoiseDialog(this);
            timeChoiseDialog.setSelect(String.format("%02d", time / 3600), String.format("%02d", time % 3600 / 60));

        }
        timeChoiseDialog.setTitle(title);
        // The listener is replaced on every opening, so it reads startTimeFlag at the moment a
        // time is picked. allmin is minutes since midnight, and multiplying by 60 turns it into
        // the bean's seconds; for example, 08:30 gives allmin 510, stored as 30600.
        timeChoiseDialog.setTimeChoiseListener(new TimeChoiseListener() {
            @Override
            public void choiseTime(int hour, int min, String text, int allmin) {
                if (startTimeFlag) {
                    defendBean.setStartTime(allmin * 60);
                    updateTime();
                } else {
                    defendBean.setStopTime(allmin * 60);
                    updateTime();
                }
            }
        });

        timeChoiseDialog.show();
    }

    private void showDelDialog() {
        // The dialog and its confirm listener are built only once. Confirming sends the delete and
        // closes the dialog.
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
            delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
                @Override
                public void delConfirmSure() {
                    del();
                    delConfirmDialog.dismiss();
                }
            });
        }
        delConfirmDialog.show();
    }


    private void del() {
        showLoadingDialog(R.string.loading);
        // Only reachable in edit mode, where combName is set. The "delete" reply finishes the
        // activity.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delDefendLinkage(combName.getSecurity_control_id()));

    }

    /**
     * Checks run in this order: the bean's own isCanSave (-1 means valid, any other value is a
     * string resource shown as a toast), name uniqueness, completeness of each action, then the
     * interval. The first failure shows a toast and stops the save without sending anything.
     */
    private void save() {
        defendBean.setControlName(etName.getText().toString());
        if (defendBean.isCanSave() != -1) {
            showToast(defendBean.isCanSave());
        } else {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // In create mode any name match is rejected. In edit mode a match is rejected
                    // only when it is a different entry from combName, so a rule may keep its own
                    // name.
                    if (defendBean.getControlName().equals(list.get(i).getControl_name())) {
                        if (combName == null) {
                            showToast(R.string.time_linkage_name_exist);
                            return;
                        } else {
                            if (!combName.equals(list.get(i))) {
                                showToast(R.string.time_linkage_name_exist);
                                return;
                            }
                        }
                    }
                }
            }
            //验证动作
            for (int i = 0; i < defendBean.getActions().size(); i++) {
                DefendAction action = defendBean.getActions().get(i);
                // A device action needs a device and a room whose names are neither empty nor the
                // literal text "null". A scene action needs a scene with such a name.
                if ("single".equals(action.getChoiseType())) {
                    if (action.getDev() == null
                            || action.getRooms() == null
                            || TextUtils.isEmpty(action.getRooms().getRoom_name())
                            || TextUtils.isEmpty(action.getDev().getDevicesName())
                            || "null".equals(action.getRooms().getRoom_name())
                            || "null".equals(action.getDev().getDevicesName())) {
                        showToast(R.string.please_select_exe_action);
                        return;
                    }
                } else {
                    if (action.getScene() == null
                            || TextUtils.isEmpty(action.getScene().getControl_name())
                            || "null".equals(action.getScene().getControl_name())) {
                        showToast(R.string.please_select_exe_action);
                        return;
                    }
                }
            }

            String interTime = etIntervalTime.getText().toString();
            if (!TextUtils.isEmpty(interTime)) {
                // An empty field keeps the second action's existing inter_time. Accepted values
                // run from 0 to 3600 inclusive, and the value is ignored when there is no second
                // action.
                if (defendBean.getActions().size() > 1) {
                    // Text that is not an integer shows the same wrong-number message.
                    int interval;
                    try {
                        interval = Integer.parseInt(interTime);
                    } catch (NumberFormatException e) {
                        showToast(R.string.wrong_number);
                        return;
                    }
                    if (interval < 0 || interval > 3600) {
                        showToast(R.string.wrong_number);
                        return;
                    }
                    defendBean.getActions().get(1).setInter_time(interval);
                }
            }

            // The edit path sends modify with the rule's id, and the create path sends add. Both
            // replies finish the activity.
            if (combName != null) {
                showLoadingDialog(R.string.loading);
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyDenfendLinkage(defendBean, combName.getSecurity_control_id()));
            } else {
                showLoadingDialog(R.string.loading);
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().saveDefendLinkage(defendBean));
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // Only replies of type security_control_manager with result "success" are acted on. Query,
        // modify and delete replies are also matched against combName's id, so replies about other
        // rules are ignored, while an add reply finishes unconditionally. Any exception, including
        // a missing JSON key, is only logged.
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("security_control_manager".equals(base.getMsg_type()) && "success".equals(base.getResult())) {
                if ("query".equals(base.getCommand())) {
                    dismissDialogId(R.string.success);
                    int security_control_id = jsonObject.getInt("security_control_id");
                    if (security_control_id == combName.getSecurity_control_id()) {
                        parseQuery(jsonObject);
                    }
                } else if ("modify".equals(base.getCommand())) {
                    int security_control_id = jsonObject.getInt("security_control_id");
                    if (security_control_id == combName.getSecurity_control_id()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if ("delete".equals(base.getCommand())) {
                    int security_control_id = jsonObject.getInt("security_control_id");
                    if (security_control_id == combName.getSecurity_control_id()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if ("add".equals(base.getCommand())) {
                    dismissDialogId(R.string.success);
                    setResult(RESULT_OK);
                    finish();
                }
            } else if ("json_error".equals(base.getResult())) {
                // A json_error reply only closes the loading dialog with an error message and
                // leaves the screen open.
                dismissDialogId(R.string.wrong);
            }
        } catch (Exception e) {
            Logger.e(e, " edit -----");
        }
    }

    /**
     * Gson fills the scalar fields, but the actions are cleared and rebuilt by hand from the
     * "actions" array, and the trigger is rebuilt from device_name, room_name and dev_id.
     * defendBean is replaced only after every key has been read, so a JSONException part-way
     * through leaves the current bean and views unchanged.
     */
    private void parseQuery(JSONObject jsonObject) throws JSONException {
        DefendLinkageBean tempDefendBean = gson.fromJson(jsonObject.toString(), DefendLinkageBean.class);
        if (tempDefendBean != null) {
            tempDefendBean.getActions().clear();
            MyDevices DevTrigger = new MyDevices();
            DevTrigger.setDev_name(jsonObject.getString("device_name"));
            DevTrigger.setRoom_name(jsonObject.getString("room_name"));
            DevTrigger.setDev_id(jsonObject.getInt("dev_id"));
            tempDefendBean.setDevTriggerSrc(DevTrigger);
            Rooms roomTrigger = new Rooms("", jsonObject.getString("room_name"));
            tempDefendBean.setRoomTriggerSrc(roomTrigger);
            JSONArray array = jsonObject.getJSONArray("actions");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonA = array.getJSONObject(i);
                DefendAction action = new DefendAction();
                action.setChoiseType(jsonA.getString("control_type"));
                action.setInter_time(jsonA.getInt("inter_time"));
                action.setDev_seq(jsonA.getInt("dev_seq"));
                action.setObject_id(jsonA.getInt("object_id"));
                // func_value arrives as a nested JSON string, so it is parsed again on its own
                // into a DeviceValue.
                DeviceValue funcValue = gson.fromJson(jsonA.getString("func_value"), DeviceValue.class);
                action.setFuncValue(funcValue);
                if ("single".equals(action.getChoiseType())) {
                    MyDevices dev = new MyDevices();
                    dev.setDev_name(jsonA.getString("device_name"));
                    dev.setRoom_name(jsonA.getString("room_name"));
                    dev.setDev_class_type(jsonA.getString("dev_class_type"));
                    action.setDev(dev);
                    Rooms rooms = new Rooms("", jsonA.getString("room_name"));
                    action.setRooms(rooms);

                    DevicesActionBean dab = new DevicesActionBean();
                    dab.setCommnad(jsonA.getString("func_command"));
                    // The raw command is turned into its display label by a reverse lookup in the
                    // device's action map.
                    Map<String, String> mapAction = DevicesUtils.getDeviceActions(dev, false);
                    dab.setShowCommand(getShowCommand(mapAction, dab.getCommnad()));
                    action.setAction(dab);

                } else {
                    // For scene actions the scene name is read from the action's dev_name key.
                    Scene scene = new Scene();
                    scene.setName(jsonA.getString("dev_name"));
                    action.setScene(scene);
                }
                tempDefendBean.getActions().add(action);

            }
            defendBean = tempDefendBean;
            updateUI();
        }
    }

    /**
     * Reverse lookup in a map from display label to command. It returns the first key whose value
     * equals the command, in the map's iteration order, or "unknow" when none matches.
     */
    private String getShowCommand(Map<String, String> map, String command) {
        Iterator<String> iterator = map.keySet().iterator();
        String s;
        while (iterator.hasNext()) {
            s = iterator.next();
            if (map.get(s).equals(command)) {
                return s;
            }
        }
        return "unknow";
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_action2) {
            // Action 2 can only be chosen once action 1 exists, which keeps the second action at
            // index 1 of the actions list.
            if (defendBean.getActions().isEmpty()) {
                showToast(R.string.action_1_first);
            } else {
                action1Flag = false;
                showSceneOrActionDialog(getString(R.string.exe_action2));
            }
        } else if (id == R.id.tv_action1) {
            action1Flag = true;
            showSceneOrActionDialog(getString(R.string.exe_action1));
        } else if (id == R.id.tv_start_time) {
            startTimeFlag = true;
            // The current time is passed so the dialog can be seeded with it, though it uses the
            // value only when first created.
            showTimeChoiseDialog(getString(R.string.start_time), defendBean != null ? defendBean.getStartTime() : 0);
        } else if (id == R.id.tv_stop_time) {
            startTimeFlag = false;
            showTimeChoiseDialog(getString(R.string.stop_time), defendBean != null ? defendBean.getStopTime() : 0);
        } else if (id == R.id.bt_delete_dl) {
            showDelDialog();
        }
    }

    private void showAction1() {
        // Builds text of the form "label room,  device,  command", or "label scene" for a scene.
        // It then greys everything from the first space to the end, which is the part after the
        // label when the label itself has no space. Nothing is shown while slot 0 is empty.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.exe_action1));
        sb.append(" ");
        DefendAction action = null;
        if (defendBean.getActions().size() >= 1) {
            action = defendBean.getActions().get(0);
        }
        if (action != null) {
            if ("single".equals(action.getChoiseType())) {
                sb.append(action.getRooms().getRoom_name());
                sb.append(",  ");
                sb.append(action.getDev().getDevicesName());
                sb.append(",  ");
                sb.append(getShowCommandWithValue(action));
            } else {
                // A scene name that is empty or the literal "null" adds nothing, so only the label
                // is shown.
                if (TextUtils.isEmpty(action.getScene().getControl_name()) || "null".equals(action.getScene().getControl_name())) {
                } else {
                    sb.append(action.getScene().getControl_name());
                }
            }

            SpannableString spannableString = new SpannableString(sb.toString());
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), sb.toString().indexOf(" "), sb.toString().length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvAction1.setText(spannableString);
        }
    }

    private void showAction2() {
        // Same layout as showAction1, built from slot 1.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.exe_action2));
        sb.append(" ");
        DefendAction action = null;
        if (defendBean.getActions().size() >= 2) {
            action = defendBean.getActions().get(1);
        }
        if (action != null) {
            if ("single".equals(action.getChoiseType())) {
                sb.append(action.getRooms().getRoom_name());
                sb.append(",  ");
                sb.append(action.getDev().getDevicesName());
                sb.append(",  ");
                sb.append(getShowCommandWithValue(action));
            } else {
                if (TextUtils.isEmpty(action.getScene().getControl_name()) || "null".equals(action.getScene().getControl_name())) {
                } else {
                    sb.append(action.getScene().getControl_name());
                }
            }

            SpannableString spannableString = new SpannableString(sb.toString());
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_666666)), sb.toString().indexOf(" "), sb.toString().length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvAction2.setText(spannableString);
        }
    }

    /**
     * Valued commands display their parameter. For example, temperature with value 26 becomes the
     * temperature label followed by "(26)", and volume reads getVolume instead of getValue. Any
     * other command falls back to the display label stored on the action.
     */
    private String getShowCommandWithValue(DefendAction action) {
        String showComand = "";
        if (action != null) {
            String cmd = action.getAction().getCommnad();
            if ("temperature".equals(cmd)) {
                String key = getString(R.string.temperature);
                showComand = key + "(" + action.getFuncValue().getValue() + ")";
            } else if ("brightness".equals(cmd)) {
                String key = getString(R.string.brightness);
                showComand = key + "(" + action.getFuncValue().getValue() + ")";
            } else if ("brightness".equals(cmd)) {
                String key = getString(R.string.brightness);
                showComand = key + "(" + action.getFuncValue().getValue() + ")";
            } else if ("volume".equals(cmd)) {
                String key = getString(R.string.volume);
                showComand = key + "(" + action.getFuncValue().getVolume() + ")";
            } else {
                showComand = action.getAction().getShowCommand();
            }
        }
        return showComand;
    }

    @Override
    public void sceneOrActionResult(String choiseType, SuperScene scene, SuperDevice device, Rooms rooms, DevicesActionBean
            action, DeviceValue deviceValuee) {

        // Slot 0 is created when the list is empty and otherwise overwritten. Fields left over
        // from the other choice type are not cleared, so a slot switched from device to scene
        // still holds its old device data.
        if (action1Flag) {
            DefendAction action1;
            if (defendBean.getActions().isEmpty()) {
                action1 = new DefendAction();
                defendBean.getActions().add(action1);
            } else {
                action1 = defendBean.getActions().get(0);
            }
            action1.setChoiseType(choiseType);
            if ("single".equals(choiseType)) {
                action1.setDev(device);
                action1.setRooms(rooms);
                action1.setAction(action);
                action1.setFuncValue(deviceValuee);
                // object_id identifies the target on the coordinator: the device's dev_id for a
                // single device, or the scene's comb_control_id for a scene.
                action1.setObject_id(device.getDev_id());
            } else {
                action1.setScene(scene);
                action1.setObject_id(scene.getComb_control_id());
            }
            showAction1();
        } else {
            DefendAction action1;
            // onClick guarantees slot 0 exists at this point, so an appended action always lands
            // at index 1.
            if (defendBean.getActions().size() >= 2) {
                action1 = defendBean.getActions().get(1);
            } else {
                action1 = new DefendAction();
                defendBean.getActions().add(action1);
            }
            action1.setChoiseType(choiseType);
            if ("single".equals(choiseType)) {
                action1.setDev(device);
                action1.setRooms(rooms);
                action1.setAction(action);
                action1.setFuncValue(deviceValuee);
                action1.setObject_id(device.getDev_id());
            } else {
                action1.setScene(scene);
                action1.setObject_id(scene.getComb_control_id());
            }
            showAction2();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        int power = 0;
        if (v == cbHome) {
            power = 0;
        } else if (v == cbOut) {
            power = 1;
        } else if (v == cbSleep) {
            power = 2;
        } else if (v == cbDisarm) {
            power = 3;
        }
        int num = (int) Math.pow(2, power);
        if (isChecked) {
            result |= num;
        } else {
            result &= 0x7F - num;
        }
        defendBean.setModeResult(result);
    }

}
