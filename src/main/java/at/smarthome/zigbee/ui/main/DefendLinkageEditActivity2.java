/*
 * Creates, edits or deletes one security linkage: a trigger device, an active time window, a set
 * of arming modes and a scene to run. An intent with a "defend_name" extra edits that linkage: its
 * details are requested from the server and, on reply, replace the working DefendLinkageBean2 and
 * refill the form. Without that extra, the form starts with defaults and saving sends an add
 * command. The trigger spinner, time dialogs, mode checkboxes and scene picker each write straight
 * into the shared defendBean. save checks the bean and the name against the list passed in, then
 * sends add or modify. Server replies for query, modify, delete and add are filtered by name and
 * then set RESULT_OK and close the screen.
 */
package at.smarthome.zigbee.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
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
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.MySpinnerAdapter;
import at.smarthome.zigbee.bean.CombName;
import at.smarthome.zigbee.bean.DefendLinkageBean2;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.inter.ChoiseSceneInter;
import at.smarthome.zigbee.inter.TimeChoiseListener;
import at.smarthome.zigbee.ui.main.fragment.SceneSelectFragmentDialog;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.EquipmentUtils;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.views.TimeChoiseDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DefendLinkageEditActivity2 extends ATActivityBase implements View.OnClickListener, ChoiseSceneInter, CompoundButton.OnCheckedChangeListener {
    private MyTitleBar titleBar;
    private EditText etName;
    private TextView tvStartTime;
    private TextView tvStopTime;
    private TextView tvScene;
    private CheckBox cbOut;
    private CheckBox cbHome;
    private CheckBox cbSleep;
    private CheckBox cbDisarm;
    private Button btDel;

    /**
     * Null when a new linkage is being created; otherwise it is the entry being edited, and its
     * name is the key used for query, modify and delete.
     */
    private MyCombName combName;
    private Spinner spTrigger;
    private SceneSelectFragmentDialog sceneDialog;
    private MySpinnerAdapter<SuperDevice> devicesAdapter;
    /**
     * The list shown on the previous screen; it is null when the intent carries no "list" extra.
     */
    private ArrayList<MyCombName> list;
    private TimeChoiseDialog timeChoiseDialog;
    private DelConfirmDialog delConfirmDialog;
    /**
     * The current device whose type decides where updateDevices takes its trigger devices from.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    /**
     * Tells the shared time dialog's callback whether the picked time is the start or the stop of
     * the window.
     */
    private boolean startTimeFlag = false;


    private DefendLinkageBean2 defendBean = new DefendLinkageBean2();
    private List<SuperDevice> listDev = new ArrayList<>();

    private Scene nowScene = new Scene();

    /**
     * Bitmask of the checked modes: bit 0 home, bit 1 out, bit 2 sleep, bit 3 disarm.
     */
    private int result = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_linkage_edit_layout2);
        findView();
        init();
    }

    private void findView() {
        spTrigger = (Spinner) findViewById(R.id.sp_trigger_src);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvStopTime = (TextView) findViewById(R.id.tv_stop_time);
        etName = (EditText) findViewById(R.id.et_denfend_linkage_name);
        btDel = (Button) findViewById(R.id.bt_delete_dl);
        tvScene = (TextView) findViewById(R.id.tv_choise_scene);
        cbHome = (CheckBox) findViewById(R.id.rb_home);
        cbSleep = (CheckBox) findViewById(R.id.rb_sleep);
        cbOut = (CheckBox) findViewById(R.id.rb_out);
        cbDisarm = (CheckBox) findViewById(R.id.rb_cf);

        cbSleep.setOnCheckedChangeListener(this);
        cbHome.setOnCheckedChangeListener(this);
        cbOut.setOnCheckedChangeListener(this);
        cbDisarm.setOnCheckedChangeListener(this);

        setListener();

        // The adapter holds listDev, which updateDevices fills right below.
        devicesAdapter = new MySpinnerAdapter<SuperDevice>(this, android.R.layout.simple_spinner_item, listDev,true);
        devicesAdapter.setDropDownViewResource(R.layout.spinner_zigbee_choise_textview);
        spTrigger.setAdapter(devicesAdapter);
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
                // The chosen device is stored by both name and room, and updateUI needs both to
                // match when it reselects the device.
                defendBean.setDevice_name(listDev.get(position).getDevicesName());
                defendBean.setRoom_name(listDev.get(position).getRoomName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                defendBean.setDevice_name(null);
                defendBean.setRoom_name(null);
            }
        });
        tvStartTime.setOnClickListener(this);
        tvStopTime.setOnClickListener(this);
        btDel.setOnClickListener(this);
        tvScene.setOnClickListener(this);
    }

    private void init() {
        // Both extras must be read before getData, which sends the query for combName's name.
        if (getIntent().hasExtra("list")) {
            list = getIntent().getParcelableArrayListExtra("list");
        }
        combName = getIntent().getParcelableExtra("defend_name");
        if (combName != null) {
            btDel.setVisibility(View.VISIBLE);
            getData();
        }
        // The first scene in the global list is the default action for a new linkage; when
        // editing, updateUI overwrites it with the saved action once the query returns.
        if (BaseApplication.getInstance().baseGetSceneList().list != null
                && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
            SuperScene scene = BaseApplication.getInstance().baseGetSceneList().list.get(0);
            nowScene.setName(scene.getControl_name());
            tvScene.setText(nowScene.getName());

            List<CombName> actions = defendBean.getActions();
            if (actions == null) {
                actions = new ArrayList<>();
            }
            actions.clear();
            actions.add(new CombName(scene.getControl_name()));
        }
    }

    private void updateDevices() {
        listDev.clear();
        // On a ZB device, the trigger choices are the defend devices from the global device list
        // that have a room; otherwise they are the defend devices from the gateway device list.
        if (EquipmentUtils.isZB(friend) && BaseApplication.getDeviceList() != null) {
            for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                SuperDevice sd = BaseApplication.getDeviceList().get(i);
                // Until the spinner reports a selection, the bean uses the first device of the
                // full list, taken before filtering.
                if (i == 0) {
                    defendBean.setDevice_name(sd.getDevicesName());
                    defendBean.setRoom_name(sd.getRoomName());
                }
                if (DevicesUtils.isDefendDevices(sd) && !TextUtils.isEmpty(sd.getRoomName())) {
                    listDev.add(sd);
                }
            }
        } else if (BaseApplication.getInstance().baseGetGateWayDevices() != null) {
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
        JsonCommand.getInstance();
        // The reply is matched in onDataCallback by control_name, so a query for another linkage
        // is ignored here.
        JsonCommand.getDefend(combName.getControl_name());
    }

    /**
     * Fills the form from defendBean after a query: name, first action as the scene, trigger
     * device, time window and modes.
     */
    private void updateUI() {
        if (defendBean != null) {
            etName.setText(defendBean.getControlName());
            if (defendBean.getActions().size() > 0) {
                String comb_name = defendBean.getActions().get(0).getComb_name();
                tvScene.setText(comb_name);
                nowScene.setName(comb_name);
            }
            for (int i = 0; i < listDev.size(); i++) {
                SuperDevice device = listDev.get(i);
                // Room names are compared with TextUtils.equals, so two null rooms count as a
                // match; device names must match exactly.
                if (device.getDevicesName().equals(defendBean.getDevice_name()) && TextUtils.equals(device.getRoomName(), defendBean.getRoom_name())) {
                    spTrigger.setSelection(i);
                }
            }
            updateTime();
            showMode(defendBean.getModeResult());
        }
    }

    /**
     * Times are seconds from midnight; for example, 30600 gives 30600/3600 = 8 and 30600%3600/60 =
     * 30, shown as "08:30".
     */
    private void updateTime() {
        tvStartTime.setTextColor(getResources().getColorStateList(R.color.text_grey_hint));
        tvStartTime.setText(String.format("%02d:%02d", defendBean.getStartTime() / 3600, defendBean.getStartTime() % 3600 / 60));

        String endTime = String.format("%02d:%02d", defendBean.getStopTime() / 3600, defendBean.getStopTime() % 3600 / 60);
        // A stop time earlier than the start time is read as the next day, so the stop label gets
        // a suffix and turns red.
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

    /**
     * Checks the box for each set bit among bits 0 to 3; for example, mode 5 (binary 101) checks
     * home and sleep. Each setChecked call fires onCheckedChanged, which rebuilds result and
     * writes it back to the bean.
     */
    public void showMode(int mode) {
        for (int i = 0; i < 4; i++) {
            int check = mode;
            if (((check >> i) & 1) == 1) {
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
                    default:
                        break;
                }
            }
        }
    }

    /**
     * One dialog is reused for both ends of the window, and startTimeFlag picks which end gets the
     * result; the current value in seconds is preselected as hours and minutes.
     */
    private void showTimeChoiseDialog(String title, int time) {
        if (timeChoiseDialog == null) {
            timeChoiseDialog = new TimeChoiseDialog(DefendLinkageEditActivity2.this);
        }
        timeChoiseDialog.setSelect(String.format("%02d", time / 3600), String.format("%02d", time % 3600 / 60));
        timeChoiseDialog.setTitle(title);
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
        // The dialog and its listener are built once and reused on later delete taps.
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
        JsonCommand.getInstance();
        JsonCommand.delDefendLinkage(combName.getControl_name());
    }

    /**
     * isCanSave returns -1 when the bean is complete; any other value is passed to showToast as
     * the message.
     */
    private void save() {
        defendBean.setControlName(etName.getText().toString());
        if (defendBean.isCanSave() != -1) {
            showToast(defendBean.isCanSave());
        } else {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    // A name that is already in the list is refused for a new linkage. When
                    // editing, it is allowed only if that entry equals combName, so a linkage can
                    // keep its own name.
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
            // Modify is sent with the old name, so the server can find the entry even if it was
            // renamed.
            if (combName != null) {
                showLoadingDialog(R.string.loading);
                JsonCommand.getInstance();
                JsonCommand.modifyDenfendLinkage(defendBean, combName.getControl_name());
            } else {
                showLoadingDialog(R.string.loading);
                JsonCommand.getInstance();
                JsonCommand.saveDefendLinkage(defendBean);
            }
        }
    }

    @Override
    public void onDataCallback(JSONObject j) {
        super.onDataCallback(j);
        try {
            Logger.json(j.toString());
            BackBase back = gson.fromJson(j.toString(), BackBase.class);
            if ("security_control_manager".equals(back.getMsg_type())) {
                if ("success".equals(back.getResult())) {
                    if ("query".equals(back.getCommand())) {
                        dismissDialogId(R.string.success);
                        String control_name = "";
                        if (j.has("control_name")) {
                            control_name = j.getString("control_name");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            parseQuery(j);
                        }
                    } else if ("modify".equals(back.getCommand())) {
                        String control_name = "";
                        // Modify replies carry the old name in control_name_old, which is compared
                        // with the name this screen was opened with.
                        if (j.has("control_name_old")) {
                            control_name = j.getString("control_name_old");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else if ("delete".equals(back.getCommand())) {
                        String control_name = "";
                        if (j.has("control_name")) {
                            control_name = j.getString("control_name");
                        }
                        if (control_name.equals(combName.getControl_name())) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else if ("add".equals(back.getCommand())) {
                        dismissDialogId(R.string.success);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    dismissDialogId(R.string.wrong);
                    showToast(back.getReason());
                }
            }
        } catch (Exception e) {
            Logger.e(e, " edit -----");
        }
    }

    /**
     * The parsed bean replaces defendBean entirely, so any field set before the reply arrives,
     * such as the default scene action, is overwritten.
     */
    private void parseQuery(JSONObject j) throws JSONException {
        DefendLinkageBean2 tempDefendBean =  gson.fromJson(j.toString(),DefendLinkageBean2.class);
        defendBean = tempDefendBean;
        updateUI();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // When no bean is present, the dialog opens at 0, which is 00:00.
        if (id == R.id.tv_start_time) {//布防开始时间
            startTimeFlag = true;
            showTimeChoiseDialog(getString(R.string.start_time), defendBean != null ? defendBean.getStartTime() : 0);
        } else if (id == R.id.tv_stop_time) {//布防结束时间
            startTimeFlag = false;
            showTimeChoiseDialog(getString(R.string.stop_time), defendBean != null ? defendBean.getStopTime() : 0);
        } else if (id == R.id.bt_delete_dl) {//删除
            showDelDialog();
        } else if (id == R.id.tv_choise_scene) {//选择场景
            // The current scene name is passed as the preselected choice; the false argument is
            // the picker's noneFlag.
            if (nowScene == null) {
                showSceneSelectFragment("", false);
            } else {
                showSceneSelectFragment(nowScene.getName(), false);
            }
        }
    }

    private void showSceneSelectFragment(String nowName, boolean noneFlag) {
        sceneDialog = SceneSelectFragmentDialog
                .getInstance(nowName, noneFlag);
        sceneDialog.setChoiseSceneInter(this);
        sceneDialog.show(getSupportFragmentManager(), "");
    }

    @Override
    public void choiseScene(int which, SuperScene scene, boolean none) {
        nowScene.setName(scene.getControl_name());
        tvScene.setText(nowScene.getControl_name());
        List<CombName> actions = defendBean.getActions();
        if (actions == null) {
            actions = new ArrayList<>();
        }
        actions.clear();
        actions.add(new CombName(scene.getControl_name()));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Maps each checkbox to its bit (home 0, out 1, sleep 2, disarm 3), then sets or clears
        // that bit in result.
        int power = 0;
        if (buttonView == cbHome) {
            power = 0;
        } else if (buttonView == cbOut) {
            power = 1;
        } else if (buttonView == cbSleep) {
            power = 2;
        } else if (buttonView == cbDisarm) {
            power = 3;
        }

        int num = (int) Math.pow(2, power);
        if (isChecked) {
            result |= num;
        } else {
            // Only bits 0 to 3 are ever set, so masking with 127 minus the bit clears just that
            // bit; for example, result 5 with sleep unchecked gives 5 & 123 = 1.
            result &= (127 - num);
        }

        defendBean.setModeResult(result);
    }
}
