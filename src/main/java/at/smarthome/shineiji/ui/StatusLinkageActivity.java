/*
 * Edits one status linkage: a trigger device state, a daily time window, a set of security modes
 * and one action (a device command or a scene). The linkage is sent to the Zigbee coordinator
 * through DataSendToServer. With a "comb_name" extra the screen is in edit mode: it queries the
 * linkage by its state_control_id, and onDataCallback rebuilds currentLinkageBean from the reply
 * and refreshes the views. The pickers and dialogs write into currentLinkageBean and the startTime
 * and endTime fields, and done() validates them before sending an add or modify command. Every
 * server reply is handled asynchronously in onDataCallback, which finishes the activity with
 * RESULT_OK on success.
 */
package at.smarthome.shineiji.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DefendAction;
import at.smarthome.shineiji.bean.DevicesActionBean;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.shineiji.bean.StatusLinkageBean;
import at.smarthome.shineiji.inter.TimeChoiseListener;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.ChoiseSceneOrActionDialog;
import at.smarthome.shineiji.views.ChoiseStatusDialog;
import at.smarthome.shineiji.views.TimeChoiseDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 条件联动编辑页面
 */
public class StatusLinkageActivity extends ATActivityBase implements View.OnClickListener,
        ChoiseSceneOrActionDialog.SceneOrActionResult, ChoiseStatusDialog.SceneOrActionResult {

    private MyTitleBar titlebar;

    /**
     * Set only from the "comb_name" extra. Non-null means an existing linkage is being edited: the
     * delete button shows, details are loaded, and done() sends a modify instead of an add.
     */
    private MyCombName combName;

    private TextView tvStartTime, tvEndTime;

    /**
     * Snapshot of the current time taken in initData, read as the default hour and minute when a
     * time picker is first built.
     */
    private Calendar calender;
    private ChoiseSceneOrActionDialog choiseSceneDialog;
    private TimeChoiseDialog startTimerPicer, endTimerPicer;
    /**
     * Seconds since midnight of the window start and end. For example, 07:30 is 7 * 3600 + 30 * 60
     * = 27000. Filled by the pickers, or by updateUI from the loaded bean.
     */
    private long startTime = 0, endTime = 0;

    private int currentType;

    private DelConfirmDialog delConfirmDialog;
    private EditText etName;
    private CheckBox rbHome, rbOut, rbSleep, rbCf;

    /**
     * The linkage being built. parseQuery replaces it wholesale when details load, so dialogs and
     * done() must read it through this field rather than keep a reference. The dialogs here only
     * create or edit the first entry of its actions list.
     */
    private StatusLinkageBean currentLinkageBean = new StatusLinkageBean();
    private ChoiseStatusDialog choisestatusDialog;
    private TextView tvStatus;
    private Button btDel;
    private TextView tvAction;
    /**
     * Other linkages passed in the "list" extra; done() uses them to reject a name that is already
     * taken. Stays null when the extra is absent.
     */
    private ArrayList<MyCombName> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shineiji_statuslinkage);
        // initView must run first, because initData touches btDel and initListener attaches
        // listeners to the views it finds.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        titlebar = (MyTitleBar) findViewById(R.id.titlebar);
        tvStatus = (TextView) findViewById(R.id.tv_state_1);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        etName = (EditText) findViewById(R.id.et_linkageName);
        rbHome = (CheckBox) findViewById(R.id.rb_home);
        rbOut = (CheckBox) findViewById(R.id.rb_out);
        rbSleep = (CheckBox) findViewById(R.id.rb_sleep);
        rbCf = (CheckBox) findViewById(R.id.rb_cf);
        tvAction = (TextView) findViewById(R.id.tv_action);
        btDel = (Button) findViewById(R.id.bt_delete_dl);

    }

    private void initData() {
        if (getIntent().hasExtra("comb_name")) {
            this.combName = getIntent().getParcelableExtra("comb_name");
        }
        calender = Calendar.getInstance();
        if (getIntent().hasExtra("list")) {
            list = getIntent().getParcelableArrayListExtra("list");
        }
        // In edit mode, reveal the delete button and start the asynchronous detail query;
        // otherwise the button keeps the visibility the layout gives it.
        if (combName != null) {
            btDel.setVisibility(View.VISIBLE);
            getData();
        }
    }

    private void initListener() {
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        findViewById(R.id.iv_time).setOnClickListener(this);
        findViewById(R.id.iv_time1).setOnClickListener(this);
        findViewById(R.id.ll_status).setOnClickListener(this);
        tvAction.setOnClickListener(this);
        btDel.setOnClickListener(this);
        // The title bar's right button acts as save.
        titlebar.setClickListener(new TitleClickInter() {

            @Override
            public void rightClick() {
                done();
            }
        });
    }

    /**
     * 获取联动 详情
     *
     * @return void
     */
    private void getData() {
        // The loading dialog stays up until onDataCallback dismisses it when the query reply
        // arrives.
        showLoadingDialog(R.string.loading);
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getStatusLinkage(
                combName.getState_control_id()));
    }

    /**
     * Validates the form, copies it into currentLinkageBean and sends add or modify. The checks
     * run in a fixed order and stop at the first failure with a toast, so one problem is reported
     * per tap, and the activity closes only after the server's success reply.
     */
    private void done() {

        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            showToast(getResources().getString(R.string.please_input_control_name) + "!");
            return;
        }

        // The start and end labels show their placeholder strings until a picker sets them, so
        // comparing the label text with those strings tells whether a time was chosen.
        if (getResources().getString(R.string.please_select_start_time1)
                .equals(tvStartTime.getText().toString())) {
            showToast(R.string.please_select_start_time);
            return;
        }
        if (getResources().getString(R.string.please_select_stop_time1)
                .equals(tvEndTime.getText().toString())) {
            showToast(R.string.please_select_stop_time);
            return;
        }

        if (currentLinkageBean.getActions().isEmpty()) {
            showToast(R.string.please_select_exe_action);
            return;
        }

        // With no mode box checked this is -1, which is rejected.
        int mode = getSencurityMode();
        if (mode == -1) {
            showToast(R.string.please_select_defend_mode);
            return;
        }

        // The bean fields are written before the per-action check below, so a rejected save still
        // leaves the new name, times and mode on the bean.
        currentLinkageBean.setSecurity_mode(mode);
        currentLinkageBean.setControl_name(etName.getText().toString().trim());
        currentLinkageBean.setStart_time(startTime);
        currentLinkageBean.setStop_time(endTime);

        // A device action needs a device and a room with non-empty names, and a scene action needs
        // a scene control name. The literal string "null" is treated the same as empty.
        for (int i = 0; i < currentLinkageBean.getActions().size(); i++) {
            DefendAction action = currentLinkageBean.getActions().get(i);
            if ("single".equals(action.getChoiseType())) {
                if (action.getDev() == null
                        || action.getRooms() == null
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

        // Name uniqueness: a new linkage may not reuse any listed name. When editing, a match is
        // allowed only if the listed entry equals combName, that is, the linkage keeps its own
        // name.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (currentLinkageBean.getControl_name().equals(list.get(i).getControl_name())) {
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
        showLoadingDialog(R.string.loading);
        // Edit mode sends modify keyed by the existing id; otherwise save sends an add. Either
        // reply is handled in onDataCallback.
        if (combName != null) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyStatusLinkage(
                    currentLinkageBean, combName.getState_control_id()));
        } else {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().saveStatusLinkage(
                    currentLinkageBean));
        }
    }

    /**
     * Packs the four check boxes into a 4-bit binary string, most significant first: rbCf,
     * rbSleep, rbOut, rbHome. For example, home and sleep checked gives "0101", which parses to 5;
     * nothing checked returns -1. updateUI reads the same bit order back.
     */
    private int getSencurityMode() {
        StringBuilder stringBuilder = new StringBuilder();

        if (rbCf.isChecked()) {
            stringBuilder.append(1);
        } else {
            stringBuilder.append(0);
        }

        if (rbSleep.isChecked()) {
            stringBuilder.append(1);
        } else {
            stringBuilder.append(0);
        }

        if (rbOut.isChecked()) {
            stringBuilder.append(1);
        } else {
            stringBuilder.append(0);
        }
        if (rbHome.isChecked()) {
            stringBuilder.append(1);
        } else {
            stringBuilder.append(0);
        }
        if ("0000".equals(stringBuilder.toString())) {
            return -1;
        }
        // Base-2 parse; with all four boxes checked, "1111" gives the largest value, 15.
        return Integer.valueOf(stringBuilder.toString(), 2);
    }

    /**
     * The dialog is built once and reused. Each time, it gets the title and this activity as
     * result listener, and is preselected with the current first action, or cleared when there is
     * none.
     */
    private void showSceneOrActionDialog(String msg) {
        if (choiseSceneDialog == null) {
            choiseSceneDialog = new ChoiseSceneOrActionDialog(this);

        }
        choiseSceneDialog.setTitle(msg);
        choiseSceneDialog.setSceneOrActionResult(this);
        if (!currentLinkageBean.getActions().isEmpty()) {
            choiseSceneDialog.setNowSelect(currentLinkageBean.getActions().get(0));
        } else {
            choiseSceneDialog.setNowSelect(null);
        }

        choiseSceneDialog.show();
    }

    /**
     * Reuses one status dialog. It is preselected only when the trigger room, device name and
     * command are all non-empty; otherwise it is reset with null names and device id 0.
     */
    private void showStatusDialog(String msg) {

        if (choisestatusDialog == null) {
            choisestatusDialog = new ChoiseStatusDialog(this);
        }
        choisestatusDialog.setTitle(msg);
        choisestatusDialog.setSceneOrActionResult(this);
        if (!TextUtils.isEmpty(currentLinkageBean.getRoom_name()) && !TextUtils.isEmpty(currentLinkageBean.getDevice_name()) && !TextUtils.isEmpty(currentLinkageBean.getFunc_command())){
            if (currentLinkageBean.getActions() != null
                    && currentLinkageBean.getActions().size() > 0
                    && currentLinkageBean.getActions().get(0) != null
                    && currentLinkageBean.getActions().get(0).getDev() != null) {
                currentLinkageBean.getActions().get(0).getDev()
                        .getDevClassType();
            }
            choisestatusDialog.setNowSelect(currentLinkageBean.getRoom_name(),currentLinkageBean.getDev_id(),currentLinkageBean.getDevice_name(),currentLinkageBean.getFunc_command());
        }else {
            choisestatusDialog.setNowSelect(null, 0, null, null);
        }
        choisestatusDialog.show();
    }

    /**
     * Handles replies of the state_control_manager message type with result "success" for the
     * query, modify, delete and add commands. A json_error result only closes the loading dialog
     * with the R.string.wrong message. Any exception, such as a missing state_control_id or a JSON
     * error inside parseQuery, is only logged, so the screen stays as it was.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);

        try {
            Logger.json(jsonObject.toString());
            BackBase backBase = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("state_control_manager".equals(backBase.getMsg_type()) && "success".equals(backBase.getResult())) {
                if ("query".equals(backBase.getCommand())) {
                    // 查询成功
                    dismissDialogId(R.string.success);
                    // The reply id is compared with the edited linkage so that replies about other
                    // linkages do not change this screen; modify and delete below use the same
                    // check.
                    int security_control_id = jsonObject.getInt("state_control_id");
                    if (security_control_id == combName.getState_control_id()) {

                        parseQuery(jsonObject);
                    }
                } else if ("modify".equals(backBase.getCommand())) {
                    // 修改成功
                    int security_control_id = jsonObject.getInt("state_control_id");
                    if (security_control_id == combName.getState_control_id()) {

                        setResult(RESULT_OK);
                        finish();
                    }
                } else if ("delete".equals(backBase.getCommand())) {
                    // 删除成功
                    int security_control_id = jsonObject.getInt("state_control_id");
                    if (security_control_id == combName.getState_control_id()) {

                        setResult(RESULT_OK);
                        finish();
                    }
                } else if ("add".equals(backBase.getCommand())) {
                    // 添加
                    dismissDialogId(R.string.success);

                    // Add replies are accepted without an id check.
                    setResult(RESULT_OK);
                    finish();
                }
            } else if ("json_error".equals(backBase.getResult())) {
                // json_error
                dismissDialogId(R.string.wrong);
            }
        } catch (Exception e) {
            Logger.e(e, " edit -----");
        }

    }

    /**
     * Gson fills the top-level fields, then the actions list is emptied and rebuilt by hand. The
     * rebuild maps each server entry's keys, such as control_type, device_name and func_command,
     * onto a DefendAction.
     */
    private void parseQuery(JSONObject jsonObject) throws JSONException {

        currentLinkageBean = gson.fromJson(jsonObject.toString(), StatusLinkageBean.class);
        currentLinkageBean.getActions().clear();
        JSONArray jsonArray = jsonObject.getJSONArray("actions");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonA = jsonArray.getJSONObject(i);
            DefendAction action = new DefendAction();
            action.setChoiseType(jsonA.optString("control_type"));

            action.setInter_time(jsonA.optInt("inter_time"));
            action.setDev_seq(jsonA.optInt("dev_seq"));
            action.setObject_id(jsonA.optInt("object_id"));


            // func_value is a JSON string nested in the entry and decoded separately into a
            // DeviceValue. getString throws if the key is absent, which aborts the whole parse
            // into onDataCallback's catch.
            DeviceValue func_value = gson.fromJson(jsonA.getString("func_value"),
                    DeviceValue.class);
            action.setFuncValue(func_value);

            // Device actions get a newly built device, room and command bean; the display label
            // comes from a reverse lookup in the device's action map.
            if ("single".equals(action.getChoiseType())) {
                MyDevices dev = new MyDevices();
                dev.setDev_name(jsonA.optString("device_name"));
                dev.setRoom_name(jsonA.optString("room_name"));
                dev.setDev_class_type(jsonA.optString("dev_class_type"));
                action.setDev(dev);

                Rooms rooms = new Rooms("", jsonA.optString("room_name"));
                action.setRooms(rooms);

                DevicesActionBean dab = new DevicesActionBean();
                dab.setCommnad(jsonA.optString("func_command"));
                Map<String, String> mapAction = DevicesUtils.getDeviceActions(dev, true);
                dab.setShowCommand(getShowCommand(mapAction, dab.getCommnad()));
                action.setAction(dab);
            } else {
                // Scene actions carry only the name read from dev_name.
                Scene scene = new Scene();
                scene.setName(jsonA.optString("dev_name"));
                action.setScene(scene);
            }

            currentLinkageBean.getActions().add(action);
        }

        // Views are refreshed only after the whole actions list has been rebuilt.
        updateUI();

    }

    /**
     * Reverse lookup: returns the first key, in the map's iteration order, whose value equals the
     * command. When nothing matches it returns the literal "unknow", which then shows as the
     * command label.
     */
    private String getShowCommand(Map<String, String> mapAction, String commnad) {
        Iterator<String> iterator = mapAction.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();

            if (mapAction.get(next).equals(commnad)) {
                return next;
            }
        }

        return "unknow";
    }

    /**
     * Copies the loaded bean into every input, so a later done() resends the same values unless
     * the user changes them.
     */
    private void updateUI() {
        etName.setText(currentLinkageBean.getControl_name());
        // Only the command "on" shows the R.string.kai label; any other command, including null,
        // shows R.string.guan.
        if ("on".equals(currentLinkageBean.getFunc_command())){
            tvStatus.setText(currentLinkageBean.getDevice_name()+","+getResources().getString(R.string.kai));
        }else {
            tvStatus.setText(currentLinkageBean.getDevice_name()+","+getResources().getString(R.string.guan));
        }
        startTime = currentLinkageBean.getStart_time();
        tvStartTime.setText(DateUtils.formatSecondToHS(startTime));
        endTime = currentLinkageBean.getStop_time();
        // An end time not after the start is shown in red with the tomorrow666 suffix, the same
        // rule both time pickers apply.
        if (startTime >= endTime) {
            tvEndTime.setTextColor(getResources().getColor(R.color.red));
            tvEndTime.setText(DateUtils.formatSecondToHS(endTime)+getResources().getString(R.string.tomorrow666));
        } else {
            tvEndTime.setTextColor(getResources().getColor(R.color.color_808080));
            tvEndTime.setText(DateUtils.formatSecondToHS(endTime));
        }
        showAction();
        int mode = currentLinkageBean.getSecurity_mode();
        // 每一位对应一种安防模式：bit0 在家，bit1 外出，bit2 睡眠，bit3 撤防
        int[] restult = new int[4];
        for (int i = 0; i < 4; i++) {
            // Shifting and masking extracts bit i. For example, mode 5 (binary 0101) gives 1, 0,
            // 1, 0, which checks only home and sleep.
            restult[i] = mode >> i & 1;
        }
        if (restult[0] == 1) {
            rbHome.setChecked(true);
        } else {
            rbHome.setChecked(false);
        }

        if (restult[1] == 1) {
            rbOut.setChecked(true);
        } else {
            rbOut.setChecked(false);
        }

        if (restult[2] == 1) {
            rbSleep.setChecked(true);
        } else {
            rbSleep.setChecked(false);
        }
        if (restult[3] == 1) {
            rbCf.setChecked(true);
        } else {
            rbCf.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_time || id == R.id.tv_start_time) {
            // The picker and its listener are created once, on the first tap, and reused; later
            // taps only toggle it.
            if (startTimerPicer == null) {

                int hour = calender.get(Calendar.HOUR_OF_DAY);// HOUR
                int minute = calender.get(Calendar.MINUTE);
                // A stored time of 0 keeps the current clock values. Otherwise the seconds are
                // split back: 27000 gives hour 7 and minute (27000 - 25200) / 60 = 30.
                if (startTime != 0) {
                    hour = (int) (startTime / 3600);
                    minute = (int) (startTime - hour * 3600) / 60;
                }
                startTimerPicer = new TimeChoiseDialog(this);

                startTimerPicer.setTimeChoiseListener(new TimeChoiseListener() {

                    @Override
                    public void choiseTime(int hour, int min, String time, int allmin) {
                        // Pads to two digits so the label is always five-character HH:mm; the
                        // suffix removal below relies on that width.
                        String hourS;
                        if (hour < 10) {
                            hourS = "0" + hour;
                        } else {
                            hourS = hour + "";
                        }

                        String minS;
                        if (min < 10) {
                            minS = "0" + min;
                        } else {
                            minS = min + "";
                        }
                        tvStartTime.setText(hourS + ":" + minS);
                        startTime = hour * 3600 + min * 60;
                        // While the end label still shows its placeholder, there is nothing to
                        // re-mark.
                        if (getResources().getString(R.string.please_select_stop_time1).equals(tvEndTime.getText().toString())) {

                        } else {
                            // Moving the start can flip its relation to the end time. The suffix
                            // is added only if missing and removed only if present, so it never
                            // doubles.
                            if (startTime >= endTime) {
                                String textTime = tvEndTime.getText().toString();
                                if (!textTime.contains(getResources().getString(R.string.tomorrow666))) {
                                    tvEndTime.setTextColor(getResources().getColor(R.color.red));
                                    tvEndTime.setText(textTime + getResources().getString(R.string.tomorrow666));
                                }
                            } else {
                                String textTime = tvEndTime.getText().toString();
                                if (textTime.contains(getResources().getString(R.string.tomorrow666))) {
                                    tvEndTime.setTextColor(getResources().getColor(R.color.color_808080));
                                    // substring(0, 5) keeps the leading HH:mm and drops the
                                    // suffix.
                                    tvEndTime.setText(textTime.substring(0, 5));
                                }
                            }
                        }

                    }
                });
            }
            if (startTimerPicer.isShowing()) {
                startTimerPicer.dismiss();
            } else {
                startTimerPicer.show();
            }
        } else if (id == R.id.iv_time1 || id == R.id.tv_end_time) {
            if (endTimerPicer == null) {
                int hour = calender.get(Calendar.HOUR_OF_DAY);// HOUR
                int minute = calender.get(Calendar.MINUTE);
                if (endTime != 0) {
                    hour = (int) (endTime / 3600);
                    minute = (int) (endTime - hour * 3600) / 60;
                }
                endTimerPicer = new TimeChoiseDialog(this);
                endTimerPicer.setTimeChoiseListener(new TimeChoiseListener() {

                    @Override
                    public void choiseTime(int hour, int min, String time, int allmin) {
                        String hourS;
                        if (hour < 10) {
                            hourS = "0" + hour;
                        } else {
                            hourS = hour + "";
                        }

                        String minS;
                        if (min < 10) {
                            minS = "0" + min;
                        } else {
                            minS = min + "";
                        }

                        // endTime is stored before the comparison, so the check uses the new
                        // value. Equal start and end times also get the red suffix.
                        endTime = hour * 3600 + min * 60;
                        if (startTime >= endTime) {
                            tvEndTime.setTextColor(getResources().getColor(R.color.red));
                            tvEndTime.setText(hourS + ":" + minS+getResources().getString(R.string.tomorrow666));
                        } else {
                            tvEndTime.setTextColor(getResources().getColor(R.color.color_808080));
                            tvEndTime.setText(hourS + ":" + minS);
                        }
                    }
                });
            }
            if (endTimerPicer.isShowing()) {
                endTimerPicer.dismiss();
            } else {
                endTimerPicer.show();
            }
        } else if (id == R.id.tv_action) {
            showSceneOrActionDialog(getResources().getString(R.string.exe_action_1));
        } else if (id == R.id.ll_status) {
            showStatusDialog(getResources().getString(R.string.device_status));
        } else if (id == R.id.bt_delete_dl) {
            showDelDialog();
        }
    }

    /**
     * The confirm dialog and its listener are built once. Confirming sends the delete and closes
     * the dialog; the outcome arrives in onDataCallback.
     */
    private void showDelDialog() {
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

    /**
     * Reads combName's id, so it must only run in edit mode, the only mode in which initData shows
     * the delete button.
     */
    private void del() {
        showLoadingDialog(R.string.loading);
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delStatusLinkage(
                combName.getState_control_id()));
    }

    /**
     * Result of the action dialog. It always writes into the first action, creating it when the
     * list is empty. Fields of the other type are not cleared, but choiseType decides which ones
     * done() and showAction read.
     */
    @Override
    public void sceneOrActionResult(String choiseType, SuperScene scene2, SuperDevice dev2,
                                    Rooms rooms, DevicesActionBean actionSelect, DeviceValue funcValue) {

        DefendAction action;
        if (currentLinkageBean.getActions().isEmpty()) {
            action = new DefendAction();
            currentLinkageBean.getActions().add(action);
        } else {
            action = currentLinkageBean.getActions().get(0);
        }
        action.setChoiseType(choiseType);
        if ("single".equals(choiseType)) {
            action.setDev(dev2);
            action.setRooms(rooms);
            action.setAction(actionSelect);
            action.setFuncValue(funcValue);
            // object_id is the device's dev_id for a device action and the scene's comb_control_id
            // for a scene action.
            action.setObject_id(dev2.getDev_id());
        } else {
            action.setScene(scene2);
            action.setObject_id(scene2.getComb_control_id());
        }

        showAction();
    }

    /**
     * Renders only the first action: "room,  device,  command" for a device, or the scene control
     * name for a scene. With no action, the label is left untouched.
     */
    private void showAction() {

        StringBuilder stringBuilder = new StringBuilder();

        DefendAction action = null;
        if (currentLinkageBean.getActions().size() >= 1) {
            action = currentLinkageBean.getActions().get(0);
        }

        if (action != null) {
            if ("single".equals(action.getChoiseType())) {
                stringBuilder.append(action.getRooms().getRoom_name());
                stringBuilder.append(",  ");
                stringBuilder.append(action.getDev().getDevicesName());
                stringBuilder.append(",  ");
                stringBuilder.append(getShowCommandWithValue(action));

            } else {
                // A scene whose control name is empty or "null" leaves the label empty.
                if (!TextUtils.isEmpty(action.getScene().getControl_name()) && !"null".equals(action.getScene().getControl_name())) {
                    stringBuilder.append(action.getScene().getControl_name());
                }
            }
            tvAction.setText(stringBuilder.toString());
        }
    }

    /**
     * Value commands show their label with the current value in parentheses; for example, a
     * brightness value of 80 gives the brightness label followed by "(80)". Volume reads getVolume
     * instead of getValue, and any other command falls back to the action's show-command label.
     */
    private String getShowCommandWithValue(DefendAction action) {
        String showComand = "";
        if (action != null) {

            String commnad = action.getAction().getCommnad();

            if ("temperature".equals(commnad)) {
                String key = getString(R.string.temperature);
                showComand = key + "(" + action.getFuncValue().getValue() + ")";
            } else if ("brightness".equals(commnad)) {
                String key = getString(R.string.brightness);
                showComand = key + "(" + action.getFuncValue().getValue() + ")";
            } else if ("brightness".equals(commnad)) {
                String key = getString(R.string.brightness);
                showComand = key + "(" + action.getFuncValue().getValue() + ")";
            } else if ("volume".equals(commnad)) {
                String key = getString(R.string.volume);
                showComand = key + "(" + action.getFuncValue().getVolume() + ")";
            } else {
                showComand = action.getAction().getShowCommand();
            }

        }

        return showComand;
    }

    /**
     * Result of the status dialog. It records the trigger device name, id, room and command on the
     * bean and shows "device,label" in the status view; tag is not read.
     */
    @Override
    public void sceneOrActionResult(SuperDevice dev, Rooms rooms, DevicesActionBean actionSelect, int tag) {
        currentLinkageBean.setDevice_name(dev.getDevicesName());
        currentLinkageBean.setDev_id(dev.getDev_id());
        currentLinkageBean.setFunc_command(actionSelect.getCommnad());
        currentLinkageBean.setRoom_name(rooms.getRoom_name());
        tvStatus.setText(currentLinkageBean.getDevice_name() + "," + actionSelect.getShowCommand());
    }

}
