/*
 * Edits or creates one environment linkage, a rule that fires up to two actions when a trigger
 * device's readings meet a set of conditions. When a "comb_name" extra is passed, it asks the
 * Zigbee coordinator for the stored rule, rebuilds an EnvironmentBean from the reply in parseQuery
 * and fills the form through updateUI; otherwise it starts from an empty bean. Spinner, checkbox,
 * radio and dialog callbacks write straight into the shared envirBean, and conditions are staged
 * in nowAddECB before being appended. Saving validates the bean and sends an add or modify
 * command, and onDataCallback closes the screen with RESULT_OK once a matching success reply
 * arrives.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.EnvironmentConditionAdapter;
import at.smarthome.shineiji.adapter.MySpinnerAdapter;
import at.smarthome.shineiji.bean.ConditionBean;
import at.smarthome.shineiji.bean.DefendAction;
import at.smarthome.shineiji.bean.DevicesActionBean;
import at.smarthome.shineiji.bean.EnvironmentBean;
import at.smarthome.shineiji.bean.EnvironmentConditionBean;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.shineiji.bean.OperatorBean;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.ChoiseSceneOrActionDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：环境联动编辑
 */
public class EnvironmentEditActivity extends ATActivityBase implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, EnvironmentConditionAdapter.DelCondition,
        ChoiseSceneOrActionDialog.SceneOrActionResult, CompoundButton.OnCheckedChangeListener {

    private RadioButton rbAny;
    private RadioButton rbAll;
    private RadioGroup rgChoise;
    private EditText etNum;
    private TextView addConditionButton;
    private Spinner spOper;
    private Spinner spConditionLeft;
    private TextView tvAction2;
    private TextView tvAction1;
    private EditText etIntervalTime;
    private Spinner spTrigger;
    private MyTitleBar titleBar;
    private EditText etName;
    private Button btDel;
    private ListView listViewCondition;
    private FrameLayout llReference;

    private CheckBox cbHome;
    private CheckBox cbSleep;
    private CheckBox cbOut;
    private CheckBox cbDisarm;

    private List<SuperDevice> listDev = new ArrayList<SuperDevice>();
    private MySpinnerAdapter<SuperDevice> devicesAdapter;
    private List<ConditionBean> listConditionLeft = new ArrayList<ConditionBean>();
    private MySpinnerAdapter<ConditionBean> conditionLeftAdapter;
    private List<OperatorBean> listOper = new ArrayList<OperatorBean>();
    private MySpinnerAdapter<OperatorBean> operAdapter;
    private EnvironmentConditionAdapter conditionAdapter;
    /**
     * Condition being built from the spinners and number field; addCondition appends this exact
     * object to the rule and then replaces it, so later spinner changes cannot alter a condition
     * already added.
     */
    private EnvironmentConditionBean nowAddECB = new EnvironmentConditionBean();
    /**
     * Rule being edited; parseQuery swaps in a new instance, so anything holding its lists must be
     * refreshed afterwards, as updateUI does for the condition adapter.
     */
    private EnvironmentBean envirBean = new EnvironmentBean();
    /**
     * Existing linkage names, passed in by the caller and used only by save to reject duplicate
     * names.
     */
    private ArrayList<MyCombName> list;
    /**
     * Non-null only in edit mode; its envir_control_id selects the rule to query, modify or delete
     * and filters replies in onDataCallback.
     */
    private MyCombName combName;
    private DelConfirmDialog delConfirmDialog;
    private ChoiseSceneOrActionDialog choiseSceneDialog;
    /**
     * Bit mask of the checked mode boxes: bit 0 home, bit 1 out, bit 2 sleep, bit 3 disarm;
     * onCheckedChanged keeps it in step with envirBean's mode result.
     */
    private int result = 0x00;

    private boolean action1Flag = true; // true :选择的是action1;false : 选择的action2

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.environment_edit_layout);
        // Views must be looked up before init, because init and the listeners it installs use
        // them.
        findView();
        init();
    }

    private void findView() {
        rbAny = (RadioButton) findViewById(R.id.rb_any);
        rbAll = (RadioButton) findViewById(R.id.rb_all);
        rgChoise = (RadioGroup) findViewById(R.id.rg_choise);
        etNum = (EditText) findViewById(R.id.et_num);
        addConditionButton = (TextView) findViewById(R.id.ib_condition_add);
        spOper = (Spinner) findViewById(R.id.sp_condition);
        spConditionLeft = (Spinner) findViewById(R.id.sp_condition_left);
        tvAction2 = (TextView) findViewById(R.id.tv_action2);
        tvAction1 = (TextView) findViewById(R.id.tv_action1);
        etIntervalTime = (EditText) findViewById(R.id.et_interval_time);
        spTrigger = (Spinner) findViewById(R.id.sp_trigger_src);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        etName = (EditText) findViewById(R.id.et_envir_linkage_name);
        btDel = (Button) findViewById(R.id.bt_delete_dl);
        listViewCondition = (ListView) findViewById(R.id.listview_condition);
        llReference = (FrameLayout) findViewById(R.id.ll_reference);
        // Tapping the reference area only opens EnvirDataReferActivity and changes nothing on this
        // screen.
        llReference.setOnClickListener(this);

        cbHome = (CheckBox) findViewById(R.id.rb_home);
        cbSleep = (CheckBox) findViewById(R.id.rb_sleep);
        cbOut = (CheckBox) findViewById(R.id.rb_out);
        cbDisarm = (CheckBox) findViewById(R.id.rb_cf);
        cbSleep.setOnCheckedChangeListener(this);
        cbHome.setOnCheckedChangeListener(this);
        cbOut.setOnCheckedChangeListener(this);
        cbDisarm.setOnCheckedChangeListener(this);
    }

    private void init() {
        // Without the "list" extra, list stays null and save skips the duplicate-name check.
        if (getIntent().hasExtra("list")) {
            list = getIntent().getParcelableArrayListExtra("list");
        }
        combName = getIntent().getParcelableExtra("comb_name");
        // Edit mode: the delete button is shown and a query is sent; the form is filled later,
        // when the reply reaches onDataCallback.
        if (combName != null) {
            btDel.setVisibility(View.VISIBLE);
            getData();
        }
        // The adapter must exist before initChoiseData, which passes it the spinner lists, and
        // before setListener, which registers this screen as its delete handler.
        conditionAdapter = new EnvironmentConditionAdapter(this, envirBean.getDevice_condition());
        listViewCondition.setAdapter(conditionAdapter);
        initChoiseData();
        setListener();
    }

    private void getData() {
        // The loading dialog stays up until the query reply calls dismissDialogId in
        // onDataCallback.
        showLoadingDialog(R.string.loading);
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getEnvironment(
                combName.getEnvir_control_id()));
    }

    private void setListener() {
        spTrigger.setOnItemSelectedListener(this);
        spOper.setOnItemSelectedListener(this);
        spConditionLeft.setOnItemSelectedListener(this);
        tvAction2.setOnClickListener(this);
        tvAction1.setOnClickListener(this);
        btDel.setOnClickListener(this);
        addConditionButton.setOnClickListener(this);
        conditionAdapter.setDelCondition(this);
        titleBar.setClickListener(new TitleClickInter() {

            @Override
            public void rightClick() {
                // The right button of the title bar is the save action.
                save();
            }
        });
        rgChoise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // "Any" joins conditions with "||" and "All" with "&&"; updateUI sets the radio
                // button from the same strings, which feeds back through this listener.
                if (checkedId == R.id.rb_any) {
                    envirBean.setConditions("||");
                } else {
                    envirBean.setConditions("&&");
                }

            }
        });
    }

    /**
     * The dialog is created once and reused; each opening sets its title and preselects the action
     * already stored in the slot picked by action1Flag, index 0 for action 1 and index 1 for
     * action 2, or nothing if that slot is empty.
     */
    private void showSceneOrActionDialog(String msg) {
        if (choiseSceneDialog == null) {
            choiseSceneDialog = new ChoiseSceneOrActionDialog(this);
        }
        choiseSceneDialog.setTitle(msg);
        choiseSceneDialog.setSceneOrActionResult(this);
        if (action1Flag) {
            if (!envirBean.getActions().isEmpty()) {
                choiseSceneDialog.setNowSelect(envirBean.getActions().get(0));
            } else {
                choiseSceneDialog.setNowSelect(null);
            }
        } else {
            if (envirBean.getActions().size() >= 2) {
                choiseSceneDialog.setNowSelect(envirBean.getActions().get(1));
            } else {
                choiseSceneDialog.setNowSelect(null);
            }
        }
        choiseSceneDialog.show();
    }

    /**
     * 初始化选择列表数据
     */
    private void initChoiseData() {
        // The second argument of each entry is the command stored in a condition's envir_type; the
        // first is the label shown in the spinner.
        listConditionLeft.add(new ConditionBean(getString(R.string.temperature), "temperature"));
        listConditionLeft.add(new ConditionBean(getString(R.string.humidity), "humidity"));
        listConditionLeft.add(new ConditionBean(getString(R.string.pm), "pm2_5"));
        listConditionLeft.add(new ConditionBean(getString(R.string.hcho), "voc"));
        conditionLeftAdapter = new MySpinnerAdapter<ConditionBean>(this,
                R.layout.spinner_shineiji_choise_textview, listConditionLeft);
        conditionLeftAdapter.setDropDownViewResource(R.layout.spinner_shineiji_choise_textview);
        spConditionLeft.setAdapter(conditionLeftAdapter);
        // The second argument is the operator text stored in a condition's conditions field;
        // spinner positions index directly into this list.
        listOper.add(new OperatorBean(getString(R.string.dayu), ">"));
        listOper.add(new OperatorBean(getString(R.string.dayudengyu), ">="));
        listOper.add(new OperatorBean(getString(R.string.xiaoyu), "<"));
        listOper.add(new OperatorBean(getString(R.string.xiaoyudengyu), "<="));
        listOper.add(new OperatorBean(getString(R.string.dengyu), "="));
        operAdapter = new MySpinnerAdapter<OperatorBean>(this,
                R.layout.spinner_shineiji_choise_textview, listOper);
        operAdapter.setDropDownViewResource(R.layout.spinner_shineiji_choise_textview);
        spOper.setAdapter(operAdapter);
        // The trigger spinner uses the shared listDev list, which updateDevices refills with
        // environment devices from the gateway.
        devicesAdapter = new MySpinnerAdapter<SuperDevice>(this, android.R.layout.simple_spinner_item,
                listDev, true);
        devicesAdapter.setDropDownViewResource(R.layout.spinner_shineiji_choise_textview);
        spTrigger.setAdapter(devicesAdapter);
        updateDevices();
        // The condition list adapter gets both lookup lists so it can show labels for the commands
        // stored in each condition.
        conditionAdapter.setShowData(listConditionLeft, listOper);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ib_condition_add) {
            addCondition();
        } else if (i == R.id.tv_action2) {
            // Action 2 can only be chosen once action 1 exists, so a new action 2 always goes to
            // index 1 of the action list and never to index 0.
            if (envirBean.getActions().isEmpty()) {
                showToast(R.string.action_1_first);
            } else {
                action1Flag = false;
                showSceneOrActionDialog(getString(R.string.exe_action2));
            }
        } else if (i == R.id.tv_action1) {
            action1Flag = true;
            showSceneOrActionDialog(getString(R.string.exe_action1));
        } else if (i == R.id.bt_delete_dl) {
            showDelDialog();
        } else if (i == R.id.ll_reference) {
            startActivity(new Intent(this, EnvirDataReferActivity.class));
        }
    }

    /**
     * 添加条件
     */
    private void addCondition() {
        // An empty field leaves nowAddECB's value as it is, so isCanAdd decides whether the
        // condition is complete without it.
        String value = etNum.getText().toString().trim();
        if (!TextUtils.isEmpty(value)) {
            try {
                // Input that is not an integer, such as "25.5", clears the field, shows a format
                // error and adds nothing.
                nowAddECB.setValue(Integer.parseInt(value));
            } catch (Exception e) {
                etNum.setText("");
                showToast(R.string.data_format_error);
                e.printStackTrace();
                return;
            }
            etNum.setText("");
        }
        // An incomplete condition is kept as it is, so the user can finish filling it in and press
        // add again.
        if (nowAddECB.isCanAdd() == false) {
            showToast(R.string.please_refine_data);
        } else {
            envirBean.getDevice_condition().add(nowAddECB);
            conditionAdapter.setList(envirBean.getDevice_condition());
            // The fresh bean does not get a spinner callback, since the selection has not changed,
            // so the current operator and reading type are copied in by hand; without this the
            // next condition would lack both.
            nowAddECB = new EnvironmentConditionBean();
            nowAddECB.setConditions(listOper.get(spOper.getSelectedItemPosition()).getOperCommand());
            nowAddECB.setEnvir_type(listConditionLeft.get(spConditionLeft.getSelectedItemPosition())
                    .getConditionCommand());
        }
    }

    private void showDelDialog() {
        // The dialog and its confirm listener are built once and reused on later deletes.
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
            delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {

                @Override
                public void delConfirmSure() {
                    // Sends the delete command; the screen closes only when onDataCallback gets a
                    // matching delete success reply.
                    del();
                    delConfirmDialog.dismiss();
                }
            });
        }
        delConfirmDialog.show();
    }

    private void del() {
        showLoadingDialog(R.string.loading);
        // Deletes by the id of the rule being edited; reachable only in edit mode, where the
        // delete button is visible.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delEnvirmentLinkage(
                combName.getEnvir_control_id()));
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // The reply is first read as a BackBase to route on msg_type, result and command; only
            // environment_control_manager success replies, or a json_error result, are acted on,
            // and any parse failure is caught and only printed.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("environment_control_manager".equals(base.getMsg_type()) && "success".equals(base.getResult())) {
                if ("query".equals(base.getCommand())) {// 查询
                    dismissDialogId(R.string.success);
                    // Replies for other rules are ignored by comparing envir_control_id with the
                    // rule being edited.
                    int envir_control_id = jsonObject.getInt("envir_control_id");
                    if (envir_control_id == combName.getEnvir_control_id()) {
                        parseQuery(jsonObject);
                    }
                } else if ("modify".equals(base.getCommand())) {// 修改成功
                    int envir_control_id = jsonObject.getInt("envir_control_id");
                    if (envir_control_id == combName.getEnvir_control_id()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if ("delete".equals(base.getCommand())) { // 删除
                    int envir_control_id = jsonObject.getInt("envir_control_id");
                    if (envir_control_id == combName.getEnvir_control_id()) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } else if ("add".equals(base.getCommand())) {// 添加成功
                    // An add reply carries no id check here, since a new rule has no id on this
                    // screen yet.
                    dismissDialogId(R.string.success);
                    setResult(RESULT_OK);
                    finish();
                }
            } else if ("json_error".equals(base.getResult())) {
                dismissDialogId(R.string.wrong);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseQuery(JSONObject jsonObject) throws JSONException {
        // Gson fills the plain fields, then the actions list is cleared and rebuilt from the raw
        // "actions" array, because each action needs device, room, scene and command objects built
        // in a different shape.
        EnvironmentBean tempDefendBean = gson.fromJson(jsonObject.toString(), EnvironmentBean.class);
        if (tempDefendBean != null) {
            tempDefendBean.getActions().clear();
            // The trigger source is rebuilt from top-level device_name, room_name and dev_id, so
            // updateUI can find it in the trigger spinner list.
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
                DeviceValue funcValue = gson.fromJson(jsonA.getString("func_value"), DeviceValue.class);
                action.setFuncValue(funcValue);
                // "single" actions target one device and get a device, room and command; every
                // other control_type is treated as a scene, whose name comes from device_name.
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
                    // The device's action map is searched in reverse to turn the stored
                    // func_command back into its display label.
                    Map<String, String> mapAction = DevicesUtils.getDeviceActions(dev, false);
                    dab.setShowCommand(getShowCommand(mapAction, dab.getCommnad()));
                    action.setAction(dab);
                } else {
                    Scene scene = new Scene();
                    scene.setName(jsonA.getString("device_name"));
                    action.setScene(scene);
                }
                tempDefendBean.getActions().add(action);
            }
            // The rebuilt bean replaces the current one only after every action parsed; a
            // JSONException partway leaves the old bean and the form as they were.
            envirBean = tempDefendBean;
            updateUI();
        }
    }

    private void updateUI() {
        if (envirBean != null) {
            etName.setText(envirBean.getControlName());
            // The trigger is found with indexOf, that is through the device classes' equals; if
            // nothing matches, the spinner keeps its current selection.
            int index = listDev.indexOf(envirBean.getDevTriggerSrc());
            if (index != -1) {
                spTrigger.setSelection(index);
            }
            // The interval belongs to the second action; it is shown only when that action exists
            // and its interval is not negative.
            if (envirBean.getActions().size() > 1 && envirBean.getActions().get(1).getInter_time() >= 0) {
                etIntervalTime.setText(envirBean.getActions().get(1).getInter_time() + "");
            }
            // Setting the checkboxes fires onCheckedChanged, which rebuilds the result field from
            // the stored mode.
            showMode(envirBean.getModeResult());
            if ("&&".equals(envirBean.getConditions())) {
                rbAll.setChecked(true);
            } else {
                rbAny.setChecked(true);
            }
            // The adapter must be pointed at the new bean's list, as it still holds the list of
            // the bean that was replaced.
            conditionAdapter.setList(envirBean.getDevice_condition());
            showAction1();
            showAction2();
        }
    }

    /**
     * Checks one box for each set bit among the low four bits and never unchecks any; for example,
     * mode 5 (binary 0101) checks home and sleep.
     */
    public void showMode(int mode) {
        for (int i = 0; i < 4; i++) {
            int check = mode;
            if (((check >> i) & 0x01) == 0x01)
                switch (i) {
                    case 0:
                        cbHome.setChecked(true);
                        break;
                    case 1:
                        cbOut.setChecked(true);
                        break;
                    case 2:
                        cbSleep.setChecked(true);
                        break;
                    case 3:
                        cbDisarm.setChecked(true);
                        break;
                }

        }
    }

    /**
     * Reverse lookup: returns the first key whose value equals the command, or "unknow" when no
     * entry matches.
     */
    private String getShowCommand(Map<String, String> map, String command) {
        Iterator<String> iterator = map.keySet().iterator();
        String s = "";
        while (iterator.hasNext()) {
            s = iterator.next();
            if (map.get(s).equals(command)) {
                return s;
            }
        }
        return "unknow";
    }

    /**
     * 保存
     */
    private void save() {
        // The name is read from the field only at save time; typing does not update the bean.
        envirBean.setControlName(etName.getText().toString());
        // isCanSave returns -1 when the bean is complete, and otherwise a message resource that is
        // shown as the toast.
        if (envirBean.isCanSave() != -1) {
            showToast(envirBean.isCanSave());
        } else {
            // 如果名称重复
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // A matching name is allowed only in edit mode, and only if the matching entry
                    // equals combName, the rule being edited.
                    if (envirBean.getControlName().equals(list.get(i).getControl_name())) {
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
            // 如果未选择执行动作
            for (int i = 0; i < envirBean.getActions().size(); i++) {
                DefendAction action = envirBean.getActions().get(i);
                // Any action slot may still be empty after being created; a device action needs a
                // room and device name, a scene action a scene name, and the literal text "null"
                // counts as missing.
                if ("single".equals(action.getChoiseType())) {
                    if (action.getDev() == null || action.getRooms() == null
                            || TextUtils.isEmpty(action.getRooms().getRoom_name())
                            || TextUtils.isEmpty(action.getDev().getDevicesName()) || "null".equals(action.getRooms().getRoom_name()) || "null".equals(action.getDev().getDevicesName())) {
                        showToast(R.string.please_select_exe_action);
                        return;
                    }
                } else {
                    if (action.getScene() == null
                            || TextUtils.isEmpty(action.getScene().getControl_name()) || "null".equals(action.getScene().getControl_name())) {
                        showToast(R.string.please_select_exe_action);
                        return;
                    }
                }
            }

            String interTime = etIntervalTime.getText().toString();
            // The interval only applies when there is a second action. Values run from 0 to 3600.
            // Text that is not a number shows the same wrong-number message.
            if (!TextUtils.isEmpty(interTime) && envirBean.getActions().size() > 1) {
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
                envirBean.getActions().get(1).setInter_time(interval);
            }
            showLoadingDialog(R.string.loading);
            // Edit mode sends modify for the existing id; otherwise a new rule is added, and
            // onDataCallback finishes the screen on success.
            if (combName != null) {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyEnvirment(
                        envirBean, combName.getEnvir_control_id()));
            } else {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().saveEnvironment(
                        envirBean));
            }
        }
    }

    /**
     * 设置action1UI
     */
    private void showAction1() {
        // The label is built as action name, room, device and command; with no action at index 0
        // the text view keeps its current text.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.exe_action1)).append(" ");
        DefendAction action = null;
        if (envirBean.getActions().size() >= 1) {
            action = envirBean.getActions().get(0);
        }
        if (action != null) {
            if ("single".equals(action.getChoiseType())) {
                sb.append(action.getRooms().getRoom_name()).append(",  ");
                sb.append(action.getDev().getDevicesName()).append(",  ");
                sb.append(getShowCommandWithValue(action));
            } else {
                if (!TextUtils.isEmpty(action.getScene().getControl_name()) && !"null".equals(action.getScene().getControl_name())) {
                    sb.append(action.getScene().getControl_name());
                }
            }
            tvAction1.setText(sb.toString());
        }

    }

    /**
     * 设置action2UI
     */
    private void showAction2() {
        // Same as showAction1 but for index 1 of the action list.
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.exe_action2)).append(" ");
        DefendAction action = null;
        if (envirBean.getActions().size() >= 2) {
            action = envirBean.getActions().get(1);
        }
        if (action != null) {
            if ("single".equals(action.getChoiseType())) {
                sb.append(action.getRooms().getRoom_name()).append(",  ");
                sb.append(action.getDev().getDevicesName()).append(",  ");
                sb.append(getShowCommandWithValue(action));
            } else {
                if (!TextUtils.isEmpty(action.getScene().getControl_name()) && !"null".equals(action.getScene().getControl_name())) {
                    sb.append(action.getScene().getControl_name());
                }
            }
            tvAction2.setText(sb.toString());
        }

    }

    /**
     * 返回执行动作名和动作值
     */
    private String getShowCommandWithValue(DefendAction action) {
        // Commands that carry a number show the label plus the value, for example temperature with
        // value 26 gives the temperature label followed by "(26)"; volume takes its number from
        // getVolume, and any other command shows its stored label. A null action returns an empty
        // string.
        String showComand = "";
        if (action != null) {
            String cmd = action.getAction().getCommnad();
            if ("temperature".equals(cmd)) {
                showComand = getString(R.string.temperature) + "(" + action.getFuncValue().getValue()
                        + ")";
            } else if ("brightness".equals(cmd)) {
                showComand = getString(R.string.brightness) + "(" + action.getFuncValue().getValue()
                        + ")";
            } else if ("brightness".equals(cmd)) {
                showComand = getString(R.string.brightness) + "(" + action.getFuncValue().getValue()
                        + ")";
            } else if ("volume".equals(cmd)) {
                showComand = getString(R.string.volume) + "(" + action.getFuncValue().getVolume() + ")";
            } else {
                showComand = action.getAction().getShowCommand();
            }
        }
        return showComand;
    }

    /**
     * 更新设备数据
     */
    private void updateDevices() {
        // Rebuilt from the gateway's device list each time, keeping only devices that DevicesUtils
        // treats as environment devices.
        listDev.clear();
        if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {
            for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                SuperDevice sd = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                if (DevicesUtils.isEnvironmentDevices(sd)) {
                    listDev.add(sd);
                }
            }
        }
        devicesAdapter.setList(listDev);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The three spinners share this listener, so parent picks the target: the trigger spinner
        // writes the rule itself, the other two write the condition being staged.
        if (spTrigger == parent) {
            envirBean.setDevTriggerSrc(listDev.get(position));
            // The trigger room is rebuilt from the device's room name with an empty first
            // argument, as parseQuery does.
            Rooms room = new Rooms("", listDev.get(position).getRoomName());
            envirBean.setRoomTriggerSrc(room);
        } else if (spOper == parent) {
            nowAddECB.setConditions(listOper.get(position).getOperCommand());
        } else if (spConditionLeft == parent) {
            nowAddECB.setEnvir_type(listConditionLeft.get(position).getConditionCommand());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (spTrigger == parent) {
        } else if (spOper == parent) {
        } else if (spConditionLeft == parent) {
        }
    }

    @Override
    public void delCondition(int position) {
        envirBean.getDevice_condition().remove(position);
        conditionAdapter.setList(envirBean.getDevice_condition());

    }

    @Override
    public void sceneOrActionResult(String choiseType, SuperScene scene, SuperDevice device,
            Rooms rooms, DevicesActionBean actionSelect, DeviceValue deviceValue) {
        // The slot chosen in onClick decides where the result goes: action 1 fills index 0,
        // creating it if the list is empty, and action 2 reuses index 1 or appends it.
        if (action1Flag) {// 选择的是action1
            DefendAction action;
            if (envirBean.getActions().isEmpty()) {
                action = new DefendAction();
                envirBean.getActions().add(action);
            } else {
                action = envirBean.getActions().get(0);
            }

            action.setChoiseType(choiseType);
            if ("single".equals(choiseType)) {
                action.setDev(device);
                action.setRooms(rooms);
                action.setAction(actionSelect);
                action.setFuncValue(deviceValue);
                // object_id is the device id for a device action and the combination control id
                // for a scene action.
                action.setObject_id(device.getDev_id());
            } else {
                action.setScene(scene);
                action.setObject_id(scene.getComb_control_id());
            }
            showAction1();
        } else {// 选择的是action2
            DefendAction action2;
            if (envirBean.getActions().size() >= 2) {
                action2 = envirBean.getActions().get(1);
            } else {
                action2 = new DefendAction();
                // onClick has already made sure action 1 exists, so this append lands at index 1.
                envirBean.getActions().add(action2);
            }
            action2.setChoiseType(choiseType);
            if ("single".equals(choiseType)) {
                action2.setDev(device);
                action2.setRooms(rooms);
                action2.setAction(actionSelect);
                action2.setFuncValue(deviceValue);
                action2.setObject_id(device.getDev_id());
            } else {
                action2.setScene(scene);
                action2.setObject_id(scene.getComb_control_id());
            }
            showAction2();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // The box sets its bit position: home 0, out 1, sleep 2, disarm 3; num is 2 raised to that
        // position.
        int power = 0;
        if (v == cbHome) {
            power = 0x00;
        } else if (v == cbOut) {
            power = 0x01;
        } else if (v == cbSleep) {
            power = 0x02;
        } else if (v == cbDisarm) {
            power = 0x03;
        }
        int num = (int) Math.pow(2, power);
        if (isChecked) {
            result |= num;
        } else {
            // Clearing masks with 0x7f minus the bit; for example, sleep gives num 4, mask 0x7b,
            // and a result of 5 becomes 1.
            result &= 0x7f - num;
        }
        // The bean's mode is updated on every change, so save sends the current state of the
        // boxes.
        envirBean.setModeResult(result);
    }
}
