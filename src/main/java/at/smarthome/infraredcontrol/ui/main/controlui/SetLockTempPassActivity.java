/*
 * Lets the user set, randomize or clear a temporary door-lock password for one device and sends
 * each request to the server. init fills the form from the launching intent's extras through
 * updateUI2, and onNewIntent repeats that for a new intent. Two picker dialogs set the use count
 * (choiseEffectTime) and the validity in minutes (choiseEffectMin), and addPass sends both. The
 * title bar's right button checks the password before addPass runs. Replies reaching
 * onDataCallback either refresh the form for a matching query or close the screen after an add or
 * delete result.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.smarthome.AT_Aes;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.PickerView;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 设置临时密码
 */
@SuppressLint({"InflateParams", "SimpleDateFormat"})
public class SetLockTempPassActivity extends BaseControlActivity implements View.OnClickListener {
    private TextView tvChoiseFailureTime, tvEffectTime, tv10;
    private EditText etTempPass;
    private MyTitleBar titleBar;
    private Button btRandom;
    // failureTime is overwritten by every getFailureTimeStr call; checkPass comes from the "pass"
    // extra and is forwarded unchanged with each add request.
    private String failureTime, checkPass;
    private Dialog dateDialog, dialog;
    private List<String> listChoise = new ArrayList<>();
    private List<String> listTimeChoise = new ArrayList<>();
    // Hour value from the expiry picker; it is reset to 0.5 each time that dialog is built.
    private float tempHour;
    // choiseEffectTime is the allowed number of uses and choiseEffectMin the validity in minutes;
    // init replaces both defaults with the intent extras.
    private int choiseEffectTime = 1, choiseEffectMin = 30, type;
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    // Read once when the activity object is created; onCreate closes the screen when it is null.
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private SuperDevice devices;
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lock_temp_pass_layout);
        // With no friend the screen closes before findView and initListener, so no view fields or
        // listeners are set up.
        if (friend == null) finish();
        else {
            findView();
            initListener();
            init();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed because init reads its extras through getIntent, which would
        // otherwise still return the first intent.
        setIntent(intent);
        init();
    }

    /**
     * 初始化使用次数选择对话框
     */
    private void initTimeDialog() {
        // A new dialog is built on every show, and its picker is filled from listChoise, which
        // init fills.
        dialog = new Dialog(this, R.style.wifiDialog);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dryracks_time_choise_dialog_layout, null, false);
        dialog.setContentView(view);
        TextView tv = (TextView) view.findViewById(R.id.tv_timelabel);
        tv.setText(R.string.effect_time);
        view.findViewById(R.id.tv_unit).setVisibility(View.VISIBLE);
        final PickerView pic = (PickerView) view.findViewById(R.id.num_pic);
        pic.setItems(listChoise);
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count is stored only on confirm, from the picker's current value, so cancel
                // keeps the previous count.
                choiseEffectTime = Integer.parseInt(pic.getNowSelect());
                tvEffectTime.setText(choiseEffectTime + SetLockTempPassActivity.this.getString(R.string.ci));
                dialog.dismiss();
            }
        });
    }

    /**
     * 展示使用次数选择对话框
     */
    private void showTimeChoiseDialog() {
        initTimeDialog();
        dialog.show();
    }

    /**
     * 初始化时间设置对话框
     */
    private void initSetDateDialog() {
        dateDialog = new Dialog(this, R.style.wifiDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dryracks_time_choise_dialog_layout, null, false);
        final TextView tv = (TextView) view.findViewById(R.id.tv_timelabel);
        tv.setText(R.string.dead_time);
        TextView tvUnit = (TextView) view.findViewById(R.id.tv_unit);
        tvUnit.setVisibility(View.VISIBLE);
        tvUnit.setText(R.string.hour);
        final PickerView pic = (PickerView) view.findViewById(R.id.num_pic);
        pic.setItems(listTimeChoise);
        // Resetting here means an earlier dialog's preview does not leak into this one.
        tempHour = (float) 0.5;
        pic.setOnSelectListener(new PickerView.onSelectListener() {//停留在，当前选择新的时间

            @Override
            public void onSelect(String text) {
                // The preview adds the picked hours to the current time, e.g. "1.5" gives
                // 1.5*60*60*1000 = 5,400,000 ms, and shows the resulting deadline in the dialog
                // label only.
                tempHour = Float.parseFloat(text);
                long time = (long) (tempHour * 60 * 60 * 1000);
                Date date = new Date(System.currentTimeMillis() + time);
                tv.setText(SetLockTempPassActivity.this.getString(R.string.dead_time) + ": " + getFailureTimeStr(date));
            }
        });
        view.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        view.findViewById(R.id.bt_sure).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tempHour = Float.parseFloat(pic.getNowSelect());
                // A zero value would keep the previous minutes; otherwise hours become minutes,
                // e.g. "2.5" gives 150.
                if (tempHour != 0) {
                    choiseEffectMin = (int) (tempHour * 60);
                }
                // The deadline is computed from choiseEffectMin with int arithmetic; the largest
                // picker value, 15 hours, is 900 min, or 54,000,000 ms, which fits in an int.
                tvChoiseFailureTime.setText(getFailureTimeStr(new Date(System.currentTimeMillis() + choiseEffectMin * 60 * 1000))
                        + SetLockTempPassActivity.this.getString(R.string.failure_after));
                dateDialog.dismiss();
            }
        });
        dateDialog.setContentView(view);
    }

    /**
     * 获取失效时间的显示文字
     * @param date
     * @return
     */
    private String getFailureTimeStr(Date date) {
        // Any date that DateUtils.isSameDay does not report as today is labelled as tomorrow, with
        // only the hour and minute shown.
        boolean flag = DateUtils.isSameDay(date);
        if (!flag) {
            failureTime = getString(R.string.tomorrow) + " " + sdf.format(date);
        } else {
            failureTime = getString(R.string.today) + " " + sdf.format(date);
        }
        return failureTime;
    }

    /**
     * 添加一个临时密码
     * @param pass
     * @param checkPass
     */
    private void addPass(String pass, String checkPass) {
        showLoadingDialog(getString(R.string.add));
        // For ZigBee gateways the device is cast to Devices so its network address, MAC, key,
        // class type and uptype go into the command; otherwise those fields are sent as empty
        // strings. In both cases the password is encoded with AT_Aes keyed by the device MAC, and
        // its trimmed length is sent alongside.
        if (EquipmentUtils.isZB(friend)) {
            Devices dev = (Devices) devices;
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                    .setLockDoorPass(choiseEffectTime, choiseEffectMin,
                            AT_Aes.setEncodeByKey(pass, dev.getDev_mac_addr()), pass.trim().length(), devices.getRoomName(), devices.getDevicesName(), dev.getDev_net_addr(), dev.getDev_mac_addr(), "" + dev.getDev_key()
                            , dev.getDevClassType(), ("" + dev.getDev_uptype()),
                            checkPass));
        } else {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                    .setLockDoorPass(choiseEffectTime, choiseEffectMin,
                            AT_Aes.setEncodeByKey(pass, devices.getDev_mac_addr()), pass.trim().length(), devices.getRoomName(), devices.getDevicesName(), "", "", "", "",
                            ("")
                            , checkPass));
        }
    }

    /**
     * 请求清除指令
     */
    private void clearPass() {
        // The reply to this request arrives in onDataCallback's delete branch, which closes the
        // loading dialog.
        showLoadingDialog(getString(R.string.del_data));
        // As in addPass, only ZigBee gateways get the device addressing fields; others receive
        // empty strings.
        if (EquipmentUtils.isZB(friend)) {
            Devices dev = (Devices) devices;
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                    .clearLockDoorPass(devices.getDevicesName(), devices.getRoomName(), dev.getDev_net_addr(), dev.getDev_mac_addr(), "" + dev.getDev_key(),
                            dev.getDevClassType(), ("" + dev.getDev_uptype())));
        } else {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
                    .clearLockDoorPass(devices.getDevicesName(), devices.getRoomName(), "", "", "", "",
                            (""))
            );
        }
    }

    /**
     * 随机生成一个密码
     */
    private void setRandomPassword() {
        // Builds six characters, each drawn by SecureRandom from the ten digits, so the result can
        // still be one of the strings isGoodPass rejects when saving.
        String sources = "0123456789";
        SecureRandom rand = new SecureRandom();
        StringBuffer flag = new StringBuffer();
        for (int j = 0; j < 6; j++) {
            flag.append("" + sources.charAt(rand.nextInt(sources.length())));
        }
        etTempPass.setText(flag.toString());
        // Moves the cursor to the end of the new text.
        if (!TextUtils.isEmpty(flag.toString())) {
            etTempPass.setSelection(etTempPass.getText().toString().length());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Log.e("attt", jsonObject.toString());
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // A dev_report wrapper is accepted only from the current target account, and its inner
            // data object is then handled like a direct reply.
            if (cmd.equals("dev_report") && jsonObject.has("from_username") && jsonObject.has("data")) {//包含dev_report数据回调处理
                if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) return;
                jsonObject = jsonObject.getJSONObject("data");//将data中的数据返回
            }
            // The reply is parsed into BackBase only to read its message type, command and result;
            // the detail fields are read from the JSON itself.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // A successful query refreshes the form only when its dev_id matches this screen's
            // device, so replies for other locks are ignored.
            if ("lock_password_manager".equals(base.getMsg_type()) && "query".equals(base.getCommand()) && "success".equals(base.getResult())) {
                int devId = jsonObject.optInt("dev_id");
                int deadTime = jsonObject.optInt("count_times");
                String password = jsonObject.optString("password");
                int countNumber = jsonObject.optInt("count_number");
                if (devId == devices.getDev_id()) {
                    updateUI2(deadTime, password, countNumber);
                }
            } else if ("lock_password_manager".equals(base.getMsg_type()) && "delete".equals(base.getCommand())) {
                // A delete reply closes the screen only when its result is success.
                if ("success".equals(base.getResult())) {
                    dismissDialog(getString(R.string.success));
                    finish();
                } else {
                    dismissDialog(getString(R.string.faild));
                }
            } else if ("lock_password_manager".equals(base.getMsg_type()) && "add".equals(base.getCommand()) && "success".equals(base.getResult())) {
                dismissDialog(getString(R.string.success));
                finish();
            } else if ("lock_password_manager".equals(base.getMsg_type()) && "add".equals(base.getCommand()) && "faild".equals(base.getResult())) {
                dismissDialog(getString(R.string.faild));
                finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 更新界面UI
     * @param deadTime
     * @param password
     * @param countNumber
     */
    private void updateUI2(int deadTime, String password, int countNumber) {
        // deadTime is in minutes counted from now, e.g. 90 gives a deadline 5,400,000 ms ahead;
        // zero shows the prompt text and leaves choiseEffectMin unchanged.
        if (deadTime != 0) {
            Date date = new Date(System.currentTimeMillis() + deadTime * 60 * 1000);
            tvChoiseFailureTime.setText(getString(R.string.dead_time) + ": " + getFailureTimeStr(date));
            choiseEffectMin = deadTime;
        } else {
            tvChoiseFailureTime.setText(R.string.please_set_pass);
        }
        if (!TextUtils.isEmpty(password)) {
            // The stored password is decoded with the same MAC-keyed AT_Aes used when adding it.
            password = AT_Aes.getDecodeByKey(password, devices.getDev_mac_addr());
        }
        // A null result or "000000" is treated as no password, so the field is left empty.
        if (password == null || password.equals("000000")) {
            password = "";
        }
        etTempPass.setText(password);
        tvEffectTime.setText(countNumber + getString(R.string.ci));
        // The count from the device becomes the value sent by the next add.
        choiseEffectTime = countNumber;
    }

    /**
     * 判断密码是否符合规定
     * @param pass
     * @return 符合返回true，不符合返回false
     */
    private boolean isGoodPass(String pass) {
        // Rejects only these three fixed strings; an empty or short string passes here and is
        // caught by the length check in rightClick.
        return !pass.equals("000000") && !pass.equals("123456") && !pass.equals("111111");
    }

    /**
     * 显示时间设置对话框
     */
    private void showDateSetDialog() {
        initSetDateDialog();
        dateDialog.show();
    }

    /**
     * 初始化控件
     */
    private void findView() {
        tvChoiseFailureTime = (TextView) findViewById(R.id.tv_failure_time);
        tvEffectTime = (TextView) findViewById(R.id.tv_effect_time);
        etTempPass = (EditText) findViewById(R.id.et_pass);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        btRandom = (Button) findViewById(R.id.bt_random);
        // The reset button is given its click listener here rather than in initListener.
        findViewById(R.id.bt_reset).setOnClickListener(this);
        tv10 = (TextView) findViewById(R.id.tv_10);
    }

    /**
     * 给控件添加 监听器
     */
    private void initListener() {
        tvEffectTime.setOnClickListener(this);
        tvChoiseFailureTime.setOnClickListener(this);
        btRandom.setOnClickListener(this);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                String pass = etTempPass.getText().toString().trim();
                // The weak-password check runs before the length check, so "000000" gets the
                // easy-password message, not the length one.
                if (!isGoodPass(pass)) {
                    showToast(getString(R.string.easy_pass));
                } else if (!TextUtils.isEmpty(pass) && pass.length() == 6) {
                    addPass(pass, checkPass);
                } else {
                    showToast(getString(R.string.input_6_mima));
                }
            }
        });
    }

    /**
     * 初始化 界面信息
     */
    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The extras bundle is dereferenced directly, so the launching intent must carry it.
        type = bundle.getInt("type");
        devices = bundle.getParcelable("devices");
        checkPass = bundle.getString("pass");
        // A missing "deadTime" or "countNumber" extra reads as 0, which makes updateUI2 show the
        // prompt text and a count of zero.
        choiseEffectMin = bundle.getInt("deadTime");
        choiseEffectTime = bundle.getInt("countNumber");
        // Without a device the screen closes, since every request and reply check needs it.
        if (devices == null) {
            finish();
            showToast(getString(R.string.datawrong));
        } else {
            // For the smartlock_at class the tv10 view is hidden and the field's left padding is
            // set to 63, then scaled by AutoUtils.
            if ("smartlock_at".equals(devices.getDevClassType())) {
                tv10.setVisibility(View.GONE);
                etTempPass.setPadding(63, 0, 0, 0);
                AutoUtils.autoPadding(etTempPass);
            }
            // Use-count choices from 1 to 100 for the count dialog, and hour choices from 0.5 to
            // 15 for the expiry dialog.
            listChoise.clear();
            listChoise.add("1");
            listChoise.add("2");
            listChoise.add("3");
            listChoise.add("4");
            listChoise.add("5");
            listChoise.add("10");
            listChoise.add("20");
            listChoise.add("50");
            listChoise.add("100");
            listTimeChoise.add("0.5");
            listTimeChoise.add("1");
            listTimeChoise.add("1.5");
            listTimeChoise.add("2");
            listTimeChoise.add("2.5");
            listTimeChoise.add("3");
            listTimeChoise.add("5");
            listTimeChoise.add("10");
            listTimeChoise.add("15");
            // The "password" extra is the stored lock password shown in the field, separate from
            // the "pass" extra kept in checkPass.
            String pass = bundle.getString("password");
            updateUI2(choiseEffectMin, pass, choiseEffectTime);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the count label, expiry label, reset button and random button; the
        // title bar's save button is handled separately in initListener.
        int id = v.getId();
        if (id == R.id.tv_effect_time) {//使用次数
            showTimeChoiseDialog();
        } else if (id == R.id.tv_failure_time) {//失效时间
            showDateSetDialog();
        } else if (id == R.id.bt_reset) {//清除相关的设置
            clearPass();
        } else if (id == R.id.bt_random) {//随机
            setRandomPassword();
        }
    }
}
