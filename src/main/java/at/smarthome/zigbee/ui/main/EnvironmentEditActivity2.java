/*
 * Edits one environment linkage or creates a new one: a trigger sensor device, a list of
 * conditions (reading type, comparison operator, integer value) joined by "any" or "all", a mask
 * of security modes and one scene to run. If the intent carries a "comb_name" extra, the screen is
 * in edit mode: it asks the server for that linkage, and the reply fills envirBean through
 * parseQuery and updateUI. Without that extra it starts from an empty bean. Spinner, check box and
 * radio callbacks write straight into envirBean, or into the pending nowAddECB until it is added.
 * save() sends a modify or add command, and a success reply for this linkage finishes the activity
 * with RESULT_OK.
 */
package at.smarthome.zigbee.ui.main;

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
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.EnvironmentConditionAdapter;
import at.smarthome.zigbee.adapter.MySpinnerAdapter;
import at.smarthome.zigbee.bean.CombName;
import at.smarthome.zigbee.bean.ConditionBean;
import at.smarthome.zigbee.bean.EnvironmentBean2;
import at.smarthome.zigbee.bean.EnvironmentConditionBean;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.bean.OperatorBean;
import at.smarthome.zigbee.inter.ChoiseSceneInter;
import at.smarthome.zigbee.ui.main.fragment.SceneSelectFragmentDialog;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.EquipmentUtils;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentEditActivity2 extends ATActivityBase implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, EnvironmentConditionAdapter.DelCondition, ChoiseSceneInter, CompoundButton.OnCheckedChangeListener {

    private Button btDel;
    private TextView addConditionButton;

    private ListView listViewCondition;
    private Spinner spConditionLeft, spOper, spTrigger;
    private List<SuperDevice> listDev = new ArrayList<>();
    private ArrayList<MyCombName> list;
    private MyCombName combName;
    private EnvironmentConditionAdapter conditionAdapter;
    private EditText etNum, etName;
    private TextView tvScene;
    private FrameLayout llReference;

    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private List<ConditionBean> listConditionLeft = new ArrayList<>();
    private List<OperatorBean> listOper = new ArrayList<>();
    private MySpinnerAdapter<ConditionBean> conditionLeftAdapter;
    private MySpinnerAdapter<OperatorBean> operAdapter;
    private MySpinnerAdapter<SuperDevice> devicesAdapter;

    /**
     * Pending condition that spinner selections and the number field fill in; addCondition moves
     * it into envirBean and replaces it with a fresh one.
     */
    private EnvironmentConditionBean nowAddECB = new EnvironmentConditionBean();
    private EnvironmentBean2 envirBean = new EnvironmentBean2();
    private Scene nowScene = new Scene();
    private SceneSelectFragmentDialog sceneDialog;
    private MyTitleBar titleBar;
    private DelConfirmDialog delConfirmDialog;
    private RadioButton rbAny, rbAll;
    private RadioGroup rgChoise;
    private CheckBox cbHome, cbOut, cbSleep, cbDisarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.environment_edit_layout2);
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
        spTrigger = (Spinner) findViewById(R.id.sp_trigger_src);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        etName = (EditText) findViewById(R.id.et_envir_linkage_name);
        btDel = (Button) findViewById(R.id.bt_delete_dl);
        listViewCondition = (ListView) findViewById(R.id.listview_condition);
        tvScene = (TextView) findViewById(R.id.tv_choise_scene);
        llReference = (FrameLayout) findViewById(R.id.ll_reference);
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

    /**
     * The "list" extra holds the existing linkages and is used only by save() to reject duplicate
     * names. conditionAdapter must be built before initChoiseData, because that method hands the
     * spinner choices to it.
     */
    private void init() {
        if (getIntent().hasExtra("list")) {
            list = getIntent().getParcelableArrayListExtra("list");
        }
        combName = getIntent().getParcelableExtra("comb_name");
        if (combName != null) {
            btDel.setVisibility(View.VISIBLE);
            getData();
        }
        conditionAdapter = new EnvironmentConditionAdapter(this, envirBean.getDevice_condition());
        listViewCondition.setAdapter(conditionAdapter);
        initChoiseData();
        // Defaults the scene label and the bean's single action to the first scene in the app's
        // scene list. In edit mode, updateUI replaces these with the stored action once the query
        // reply is parsed.
        if (BaseApplication.getInstance().baseGetSceneList().list != null && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
            SuperScene scene = BaseApplication.getInstance().baseGetSceneList().list.get(0);
            nowScene.setName(scene.getControl_name());
            tvScene.setText(nowScene.getName());
            List<CombName> actions = envirBean.getActions();
            if (actions == null) {
                actions = new ArrayList<>();
            }
            actions.clear();
            actions.add(new CombName(scene.getControl_name()));
        }
        setListener();
    }

    private void getData() {
        showLoadingDialog(R.string.loading);
        JsonCommand.getInstance().getEnvironment(combName.getControl_name());
    }

    private void setListener() {
        spTrigger.setOnItemSelectedListener(this);
        spOper.setOnItemSelectedListener(this);
        spConditionLeft.setOnItemSelectedListener(this);
        btDel.setOnClickListener(this);
        addConditionButton.setOnClickListener(this);
        conditionAdapter.setDelCondition(this);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                save();
            }
        });
        rgChoise.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio choice becomes the join operator sent to the server: "||" for any
                // condition, "&&" for all.
                if (checkedId == R.id.rb_any) {
                    envirBean.setConditions("||");
                } else {
                    envirBean.setConditions("&&");
                }
            }
        });
        tvScene.setOnClickListener(this);
    }


    /**
     * The second argument of each bean is the command string sent to the server; the first is only
     * the label. Positions in listConditionLeft and listOper match the spinner positions that
     * onItemSelected and addCondition index by.
     */
    private void initChoiseData() {
        listConditionLeft.add(new ConditionBean(getString(R.string.temperature), "temperature"));
        listConditionLeft.add(new ConditionBean(getString(R.string.humidity), "humidity"));
        listConditionLeft.add(new ConditionBean(getString(R.string.pm), "pm2_5"));
        listConditionLeft.add(new ConditionBean(getString(R.string.hcho), "voc"));
        conditionLeftAdapter = new MySpinnerAdapter<>(this, R.layout.spinner_zigbee_choise_textview, listConditionLeft);
        conditionLeftAdapter.setDropDownViewResource(R.layout.spinner_zigbee_choise_textview);
        spConditionLeft.setAdapter(conditionLeftAdapter);

        listOper.add(new OperatorBean(this.getString(R.string.dayu), ">"));
        listOper.add(new OperatorBean(this.getString(R.string.dayudengyu), ">="));
        listOper.add(new OperatorBean(this.getString(R.string.xiaoyu), "<"));
        listOper.add(new OperatorBean(this.getString(R.string.xiaoyudengyu), "<="));
        listOper.add(new OperatorBean(this.getString(R.string.dengyu), "="));
        operAdapter = new MySpinnerAdapter<>(this, R.layout.spinner_zigbee_choise_textview, listOper);
        operAdapter.setDropDownViewResource(R.layout.spinner_zigbee_choise_textview);
        spOper.setAdapter(operAdapter);

        devicesAdapter = new MySpinnerAdapter<>(this, android.R.layout.simple_spinner_item, listDev, true);
        devicesAdapter.setDropDownViewResource(R.layout.spinner_zigbee_choise_textview);
        spTrigger.setAdapter(devicesAdapter);
        updateDevices();
        conditionAdapter.setShowData(listConditionLeft, listOper);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_condition_add) {
            addCondition();
        } else if (id == R.id.bt_delete_dl) {
            showDelDialog();
        } else if (id == R.id.tv_choise_scene) {
            // Passes the current scene name to the picker. The second argument is always false
            // here.
            if (nowScene == null) {
                showSceneSelectFragment("", false);
            } else {
                showSceneSelectFragment(nowScene.getName(), false);
            }
        } else if (id == R.id.ll_reference) {
            startActivity(new Intent(this, EnvirDataReferActivity.class));
        }

    }

    private void showSceneSelectFragment(String nowName, boolean noneFlag) {
        sceneDialog = SceneSelectFragmentDialog.getInstance(nowName, noneFlag);
        sceneDialog.setChoiseSceneInter(this);
        sceneDialog.show(getSupportFragmentManager(), "");
    }

    private void addCondition() {
        // An empty field keeps whatever value nowAddECB already has. A non-integer such as "12.5"
        // makes parseInt throw, so the field is cleared, a format error is shown and nothing is
        // added.
        String value = etNum.getText().toString().trim();
        if (!TextUtils.isEmpty(value)) {
            try {
                nowAddECB.setValue(Integer.parseInt(value));
            } catch (Exception e) {
                etNum.setText("");
                showToast(R.string.data_format_error);
                e.printStackTrace();
                return;
            }
            etNum.setText("");
        }

        if (!nowAddECB.isCanAdd()) {
            showToast(R.string.please_refine_data);
        } else {
            // After the add, the new pending bean is seeded from the spinners' current positions.
            // onItemSelected fires only when a selection changes, so without this the next
            // condition would lack an operator and a type until the user touched both spinners.
            envirBean.getDevice_condition().add(nowAddECB);
            conditionAdapter.setList(envirBean.getDevice_condition());
            nowAddECB = new EnvironmentConditionBean();
            nowAddECB.setConditions(listOper.get(spOper.getSelectedItemPosition()).getOperCommand());
            nowAddECB.setEnvir_type(listConditionLeft.get(spConditionLeft.getSelectedItemPosition()).getConditionCommand());
        }
    }

    private void showDelDialog() {
        // Built once and reused; confirming sends the delete command, and the server reply is
        // handled in onDataCallback.
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
            delConfirmDialog.setText(getString(R.string.zb_del_linkage));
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
        JsonCommand.getInstance().delEnvirmentLinkage(combName.getControl_name());
    }


    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            String control_name;
            // Only environment_control_manager replies are handled. Query, modify and delete
            // replies count only when the name they carry matches the linkage being edited. A
            // modify reply is matched on control_name_old, because the edited name may differ. An
            // add reply finishes the screen without a name check.
            if ("environment_control_manager".equals(base.getMsg_type())) {
                if ("success".equals(base.getResult())) {
                    if ("query".equals(base.getCommand())) {
                        dismissDialogId(R.string.success);
                        control_name = "";
                        if (jsonObject.has("control_name")) {
                            control_name = jsonObject.getString("control_name");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            parseQuery(jsonObject);
                        }
                    } else if ("modify".equals(base.getCommand())) {
                        control_name = "";
                        if (jsonObject.has("control_name_old")) {
                            control_name = jsonObject.getString("control_name_old");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else if ("delete".equals(base.getCommand())) {
                        control_name = "";
                        if (jsonObject.has("control_name")) {
                            control_name = jsonObject.getString("control_name");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else if ("add".equals(base.getCommand())) {
                        dismissDialogId(R.string.success);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    // On failure, the server's result text itself is shown as the toast.
                    dismissDialogId(R.string.wrong);
                    showToast(base.getResult());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseQuery(JSONObject jsonObject) throws JSONException {
        EnvironmentBean2 tempDefendBean = gson.fromJson(jsonObject.toString(), EnvironmentBean2.class);
        // The whole bean is replaced by the parsed reply, so any values entered before the reply
        // arrived are dropped.
        if (tempDefendBean.getControl_name().equals(combName.getControl_name())) {
            envirBean = tempDefendBean;
            updateUI();
        }
    }

    private void updateUI() {
        if (envirBean != null) {
            etName.setText(envirBean.getControl_name());
            // Selects the trigger device whose name and room both match. TextUtils.equals lets a
            // null room on either side match only another null. If several devices match, the last
            // one wins.
            for (int i = 0; i < listDev.size(); i++) {
                SuperDevice device = listDev.get(i);
                if (device.getDevicesName().equals(envirBean.getDevice_name()) && TextUtils.equals(device.getRoomName(), envirBean.getRoom_name())) {
                    spTrigger.setSelection(i);
                }
            }

            // Checking a box here goes through onCheckedChanged, which sets the matching bit in
            // result and writes the mask back to envirBean.
            showMode(envirBean.getSecurity_mode());

            if ("&&".equals(envirBean.getConditions())) {
                rbAll.setChecked(true);
            } else {
                rbAny.setChecked(true);
            }
            conditionAdapter.setList(envirBean.getDevice_condition());
            List<CombName> actions = envirBean.getActions();
            if (actions != null && actions.size() > 0) {
                tvScene.setText(actions.get(0).getComb_name());
                nowScene.setName(actions.get(0).getComb_name());
            }
        }
    }

    // Bit mask of the selected security modes: bit 0 home, 1 out, 2 sleep, 3 disarm
    private int result = 0;

    /**
     * Reads the low four bits of mode, in the same bit order as onCheckedChanged. For example,
     * mode 5 (binary 0101) checks home (bit 0) and sleep (bit 2). Bits above 3 are ignored, and
     * boxes whose bit is clear are left as they are.
     */
    public void showMode(int mode) {
        for (int i = 0; i < 4; i++) {
            if (((mode >> i) & 1) == 1) {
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
    }

    private void save() {
        envirBean.setControl_name(etName.getText().toString());
        // isCanSave returns -1 when the bean may be saved. Any other value is passed to showToast
        // as the message and nothing is sent.
        if (envirBean.isCanSave() != (-1)) {
            showToast(envirBean.isCanSave());
        } else {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // A name already used by another linkage is rejected. In edit mode, a match
                    // with the very linkage being edited (combName) is allowed, so a linkage can
                    // be saved under its own name.
                    if (envirBean.getControl_name().equals(list.get(i).getControl_name())) {
                        if (combName == null) {
                            showToast(R.string.time_linkage_name_exist);
                            return;
                        } else if (!combName.equals(list.get(i))) {
                            showToast(R.string.time_linkage_name_exist);
                            return;
                        }
                    }
                }
            }
            showLoadingDialog(R.string.loading);
            // In edit mode, the old name goes with the bean so the server can find the linkage
            // even if it was renamed.
            if (combName != null) {
                JsonCommand.getInstance().modifyEnvirment(envirBean, combName.getControl_name());
            } else {
                JsonCommand.getInstance().saveEnvironment(envirBean);
            }
        }
    }


    private void updateDevices() {
        listDev.clear();
        // For a ZigBee-type friend, environment devices come from the global device list and must
        // have a non-empty room name. Otherwise they come from the gateway device list with no
        // room check.
        if (EquipmentUtils.isZB(friend) && BaseApplication.getDeviceList() != null) {
            for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                SuperDevice sd = (SuperDevice) BaseApplication.getDeviceList().get(i);
                if (DevicesUtils.isEnvironmentDevices(sd) && !TextUtils.isEmpty(sd.getRoomName())) {
                    listDev.add(sd);
                }
            }
        } else if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {
            for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                SuperDevice sd = (SuperDevice) BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                if (DevicesUtils.isEnvironmentDevices(sd)) {
                    listDev.add(sd);
                }
            }
        }
        devicesAdapter.setList(listDev);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The trigger spinner writes straight into envirBean. The operator and type spinners write
        // only into the pending condition.
        if (spTrigger == parent) {
            envirBean.setDevice_name(listDev.get(position).getDevicesName());
            envirBean.setRoom_name(listDev.get(position).getRoomName());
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
        // position is the row index in the adapter, which shows the same list that is removed from
        // here.
        envirBean.getDevice_condition().remove(position);
        conditionAdapter.setList(envirBean.getDevice_condition());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11111 takes the last entry of the scene list as the chosen scene and makes
        // it the only action.
        if (11111 == requestCode && resultCode == RESULT_OK) {
            if (BaseApplication.getInstance().baseGetSceneList() != null && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
                nowScene.setName(BaseApplication.getInstance().baseGetSceneList().list.get(BaseApplication.getInstance().baseGetSceneList().list.size() - 1).getName());
                tvScene.setText(nowScene.getName());
                List<CombName> actions = envirBean.getActions();
                if (actions == null) {
                    actions = new ArrayList<>();
                }
                actions.clear();
                actions.add(new CombName(nowScene.getName()));
            }
        }
    }

    @Override
    public void choiseScene(int which, SuperScene scene, boolean none) {
        // The picked scene's name becomes the only action of the linkage.
        nowScene.setName(scene.getControl_name());
        tvScene.setText(nowScene.getControl_name());
        List<CombName> actions = envirBean.getActions();
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.clear();
        actions.add(new CombName(scene.getControl_name()));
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
        // power is the bit index (home 0, out 1, sleep 2, disarm 3), so num is 1, 2, 4 or 8.
        // Clearing uses 127 - num; for sleep, num is 4 and 127 - 4 = 123 (binary 1111011), which
        // clears bit 2 and keeps the others. For example, checking home then sleep gives result 1
        // | 4 = 5.
        int num = (int) Math.pow(2, power);
        if (isChecked) {
            result |= num;
        } else {
            result &= (127 - num);
        }
        envirBean.setSecurity_mode(result);
    }
}
