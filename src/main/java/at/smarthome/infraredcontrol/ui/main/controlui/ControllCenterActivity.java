/*
 * Shows and controls one air-conditioning device passed in through the launching intent: power,
 * set temperature, mode and fan speed. onCreate binds the views, reads the device, wires the
 * listeners and then asks the Zigbee coordinator for the current state. Replies and pushed reports
 * reach onDataCallback, which swaps in the fresh device object and redraws through updateUI. Every
 * user action ends in controlAc, which sends an infrared command or a Zigbee control message
 * depending on the device's runtime type. The temperature is kept as a seek bar offset from 17, so
 * progress 0 to 14 stands for 17 to 31 degrees.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.InfraredCommand;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.CircularSeekBar;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

public class ControllCenterActivity extends BaseControlActivity implements View.OnClickListener {

    /**
     * The device being controlled; onDataCallback replaces it whenever a state report for the same
     * room and device name arrives.
     */
    private SuperDevice devices;
    private ImageButton ibOpen;     //电源 开
    private ImageButton ibClose;    //电源 关
    private CircularSeekBar tempSeek;
    private TextView tempTv;    //温度
    private RelativeLayout rlMode;    //模式
    private RelativeLayout rlFengSu;   //风速
    private ImageView imgFengSu;   //风速
    private TextView tvFengSu;    //风速
    private TextView tvMode;    //模式
    private ImageView imgMode;    //模式
    private ImageView imgTop;   //运行的图标
    private Dialog fengSuDialog; //风速 dialog
    private Dialog modeDialog;    //模式 dialog
    /**
     * Read once when the activity is built; EquipmentUtils.isZB on it decides which bean class
     * state reports are parsed into and whether control echoes are handled at all.
     */
    private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Offset from 17 degrees, so the default 8 stands for 25 degrees.
     */
    private int progress =8;//进度条的进度
    private TextView titleTv;//标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_air_activity_layout);
        // findView must run before init, because init writes to the title and updateUI fills the
        // bound views; init also needs to run before queryState, which reads the device's room and
        // name.
        findView();
        init();
        setListener();
        queryState();//查询
    }

    @Override
    @RequiresApi(api = 21)
    protected void setStatusBarColor(Window window) {
        // Window.setStatusBarColor only exists from API 21, hence the annotation.
        window.setStatusBarColor(Color.parseColor("#2DB6F4"));
    }

    private void queryState() {
        try{
            // The reply is expected with msg_type device_state_info and command query, which
            // onDataCallback accepts along with unsolicited "up" reports.
            JSONObject JSONo=new JSONObject();
            JSONo.put("msg_type","device_state_info");
            JSONo.put("command","query");
            JSONo.put("device_name",devices.getDevicesName());
            JSONo.put("room_name",devices.getRoomName());
            DataSendToServer.sendToZigbeeCoordin(JSONo);
        }catch (Exception e){
            // Any failure, including a missing device, is only logged, so the screen stays on
            // whatever updateUI last drew.
            LogUitl.d(e.getMessage());
        }
    }

    /**
     * findView
     */
    private void findView() {
        imgTop = (ImageView) findViewById(R.id.img_top);
        tvFengSu = (TextView) findViewById(R.id.tv_fengsu);
        tempSeek = (CircularSeekBar) findViewById(R.id.control_ac_tempseek);    //进度条
        rlMode = (RelativeLayout) findViewById(R.id.rl_mode);
        rlFengSu = (RelativeLayout) findViewById(R.id.rl_fengsu);   //风速
        ibOpen = (ImageButton) findViewById(R.id.imb_open);      //开
        ibClose = (ImageButton) findViewById(R.id.imb_close); //关
        tempTv = (TextView) findViewById(R.id.control_ac_tv_temp); //温度
        tvMode = (TextView) findViewById(R.id.tv_mode);
        imgMode = (ImageView) findViewById(R.id.img_mode);
        imgFengSu = (ImageView) findViewById(R.id.img_fengsu);
        titleTv = (TextView) findViewById(R.id.tv_title);
    }

    private void init() {
        tempSeek.setCircleColor(Color.WHITE);
        Intent intent=getIntent();
        if (intent!=null){
            // The device arrives as a Parcelable extra under the key "devices"; without it the
            // activity closes itself.
            devices= intent.getParcelableExtra("devices");

        }
        if (devices==null){
            finish();
            return;
        }
        titleTv.setText(devices.getDevicesName());
        // Draws the state the device carried in the intent, before any reply to the query comes
        // back.
        updateUI();
    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        findViewById(R.id.control_ac_imv_back).setOnClickListener(this);
        ibOpen.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        rlMode.setOnClickListener(this);
        rlFengSu.setOnClickListener(this);
        findViewById(R.id.control_ac_imv_reduce).setOnClickListener(this);
        findViewById(R.id.control_ac_imv_add).setOnClickListener(this);
        tempSeek.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                // Keeps the latest offset so onStopTrackingTouch can send it; the label follows
                // the drag live, e.g. progress 9 shows 26.
                ControllCenterActivity.this.progress=progress;
                int nowProgress=ControllCenterActivity.this.progress+17;
                tempTv.setText(nowProgress+"");
            }
            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
               // The command is sent only when the finger is lifted, so a drag produces one
               // temperature message instead of one per step.
               int nowProgress=ControllCenterActivity.this.progress+17;
                tempTv.setText(nowProgress+"");
                controlAc("temperature",nowProgress);
                // Stores the chosen temperature under the room name joined directly with the
                // device name as the preference key.
                SPUtils.put(ControllCenterActivity.this,ControllCenterActivity.this.devices.getRoomName()+ControllCenterActivity.this.devices.getDevicesName(),nowProgress);
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try{
            // Defaults to an empty string so a message without "cmd" skips the report unwrapping
            // and is parsed as it stands.
            String cmd="";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            if(cmd.equals("dev_report")){
                // A dev_report is dropped unless it comes from the current target account; when
                // accepted, only its inner "data" object is processed further. A report lacking
                // either field is processed whole.
                if(jsonObject.has("from_username")&&jsonObject.has("data")){
                    String from_username=jsonObject.getString("from_username");
                    if(!from_username.equals(SocketServer.getTargetAccount())){
                        return;
                    }else{
                        jsonObject=jsonObject.getJSONObject("data");
                    }
                }
            }
            // BackBase is parsed here only to read msg_type, command and result, which decide the
            // branch below.
            BackBase base=gson.fromJson(jsonObject.toString(),BackBase.class);
            if(("device_state_info".equals(base.getMsg_type()))&&
                    ("up".equals(base.getCommand())||"query".equals(base.getCommand()))){
                // Zigbee-side devices are parsed as Devices and others as MyDevices; in both cases
                // the new object replaces the current one only if room and device name both match,
                // otherwise the message belongs to another device and is ignored.
                if(EquipmentUtils.isZB(myFriend)){
                    Devices dev=gson.fromJson(jsonObject.toString(),Devices.class);
                    if(devices.getRoomName().equals(dev.getRoom_name())&&devices.getDevicesName().equals(dev.getDevicesName())){
                        devices=dev;
                    }else{
                        return;
                    }
                }else{
                    MyDevices myDev=gson.fromJson(jsonObject.toString(),MyDevices.class);
                    if(devices.getRoomName().equals(myDev.getRoom_name())&&devices.getDevicesName().equals(myDev.getDevicesName())){
                        devices=myDev;
                    }else{
                        return;
                    }
                }
                updateUI();
            }else if("device_control".equals(base.getMsg_type())&&"control".equals(base.getCommand())) {
                if(EquipmentUtils.isZB(myFriend)) {
                    if(jsonObject.has("dev_state")){
                        // Missing names default to an empty string, so such a message cannot match
                        // a device that has a name.
                        String roomName=jsonObject.optString("room_name","");
                        String deviceName=jsonObject.optString("device_name","");
                        if(!devices.getRoomName().equals(roomName)||!devices.getDevicesName().equals(deviceName)){
                            return;
                        }
                        JSONObject stateJson=jsonObject.getJSONObject("dev_state");
                        Dev_state dev_state=gson.fromJson(stateJson.toString(),Dev_state.class);
                        // Only a Devices object can take the new dev_state; for any other type the
                        // echo is dropped without a redraw.
                        if(devices!=null&&devices instanceof Devices){
                            ((Devices) devices).setDev_state(dev_state);
                            updateUI();
                        }
                    }
                }
            }else if(base.getResult()!=null&&"faild".equals(base.getResult())){
                String s="";
                if(jsonObject.has("reason")){
                    s=jsonObject.getString("reason");
                }
                showToast(getString(R.string.control_faild)+"("+s+")");
            }
        }catch (Exception e){
            // Parse errors of any branch end here and leave the screen unchanged.
            e.printStackTrace();
        }
    }

    private void updateUI(){
       // With no state object nothing on screen changes.
       SuperState state=devices.getMyState();
        if(state!=null){
            // Only the exact value "off" shows the off icon; any other value, including null,
            // shows the running icon.
            if ("off".equals(state.getPower())){
                imgTop.setImageResource(R.drawable.centralair_off);
            }else{
                imgTop.setImageResource(R.drawable.centralair);
            }
            double value=state.getSet_temperature();
            Log.e("xhc","温度 --- >  "+value);
            // The label shows the raw double, e.g. "26.0", not the rounded integer used for the
            // seek bar.
            tempTv.setText(value+"");
            // The cast truncates and the result is clamped at 0 only from below: 26.5 becomes 26
            // and progress 9, while 16 gives -1 and is raised to 0.
            progress=(int)value-17;
            if(progress<=0){
                progress=0;
            }
            tempSeek.setProgress(progress);
            String wind=state.getWind_speed();
            String mode=state.getMode();
            // Mode and fan speed are redrawn from the same state object; an unknown or null value
            // keeps the previous icon and label.
            changeMode(mode);
            chagneFengSu(wind);
        }
    }

    /**
     * 切换风速
     */
    private void chagneFengSu(String funCommand) {
        // Five fan speed values each set a matching icon and label; any other value changes
        // nothing.
        if ("wind_speed_height_h".equals(funCommand)) {
            imgFengSu.setImageResource(R.drawable.centralair_strongbreeze);
            tvFengSu.setText(R.string.center_air_qiangfeng);
        } else if ("wind_speed_height".equals(funCommand)) {
            imgFengSu.setImageResource(R.drawable.centralair_strong);
            tvFengSu.setText(R.string.strong_strong);
        } else if ("wind_speed_middle".equals(funCommand)) {
            imgFengSu.setImageResource(R.drawable.centralair_middle);
            tvFengSu.setText(R.string.stroke);
        } else if ("wind_speed_low".equals(funCommand)) {
            imgFengSu.setImageResource(R.drawable.centralair_little);
            tvFengSu.setText(R.string.breeze);
        } else if ("wind_speed_low_l".equals(funCommand)) {
            tvFengSu.setText(R.string.center_air_weifeng);
            imgFengSu.setImageResource(R.drawable.centralair_breeze);
        }
    }

    /**
     * 切换模式
     */
    private void changeMode(String funCommand) {
        // Each mode value first makes the mode icon and label visible, since a mode can only be
        // shown once one is known.
        if ("mode_auto".equals(funCommand)) {
            showMode();
            imgMode.setImageResource(R.drawable.moshi_zhidong_learn_kt);
            tvMode.setText(getString(R.string.auto));
        } else if ("mode_cool".equals(funCommand)) {
            showMode();
            imgMode.setImageResource(R.drawable.moshi_zhileng_learn_kt);
            tvMode.setText(getString(R.string.refrigeration));
        } else if ("mode_hot".equals(funCommand)) {
            showMode();
            imgMode.setImageResource(R.drawable.moshi_zhire_learn_kt);
            tvMode.setText(getString(R.string.makehot));
        } else if ("mode_wet".equals(funCommand)) {
            showMode();
            imgMode.setImageResource(R.drawable.moshi_chusi_learn_kt);
            tvMode.setText(getString(R.string.arefaction));
        } else if ("mode_wind".equals(funCommand)) {
            showMode();
            imgMode.setImageResource(R.drawable.moshi_songfeng_learn_kt);
            tvMode.setText(getString(R.string.songfeng));
        } else if ("wind_speed_height_h".equals(funCommand)) {
            imgFengSu.setVisibility(View.VISIBLE);
            imgFengSu.setImageResource(R.drawable.centralair_strongbreeze);
        } else if ("wind_speed_height".equals(funCommand)) {
            imgFengSu.setVisibility(View.VISIBLE);
            imgFengSu.setImageResource(R.drawable.centralair_strong);
        } else if ("wind_speed_middle".equals(funCommand)) {
            imgFengSu.setVisibility(View.VISIBLE);
            imgFengSu.setImageResource(R.drawable.centralair_middle);
        } else if ("wind_speed_low".equals(funCommand)) {
            imgFengSu.setVisibility(View.VISIBLE);
            imgFengSu.setImageResource(R.drawable.centralair_little);
        } else if ("wind_speed_low_l".equals(funCommand)) {
            imgFengSu.setVisibility(View.VISIBLE);
            imgFengSu.setImageResource(R.drawable.centralair_breeze);
        }
    }

    private void showMode() {
        imgMode.setVisibility(View.VISIBLE);
        tvMode.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.control_ac_imv_back) {
            finish();
        } else if (id == R.id.rl_mode) {   //模式
            showModeDialog();
        } else if (id == R.id.rl_fengsu) { //风速
            showFengSuDialog();
        } else if (id == R.id.control_ac_imv_reduce) {
            // One step down, clamped at 0 (17 degrees); e.g. progress 8 becomes 7 and 24 is sent.
            int newProgress=tempSeek.getProgress();
            int progress0=--newProgress;
            if (progress0 < 0) {
                progress0 = 0;
            }
            tempSeek.setProgress(progress0);
            if (tempSeek.getProgress()>=0){
                // Unlike a drag, the buttons send at once and do not store the temperature in the
                // preferences.
                controlAc("temperature", 17+tempSeek.getProgress());
            }
        } else if (id == R.id.control_ac_imv_add) {   //增加
            int newProgress1=tempSeek.getProgress();
            // One step up, capped at 14, so the highest temperature sent is 31.
            int progress2=++newProgress1;
            if (progress2 >=14) {
                progress2 = 14;
            }
            tempSeek.setProgress(progress2);
            if (tempSeek.getProgress()<=14){
                controlAc("temperature",17+tempSeek.getProgress());
            }
        } else if (id == R.id.imb_open) {   //打开
            // Power, fan speed and mode commands carry 0 as their value; in this activity only
            // temperature commands pass a real number.
            controlAc("on", 0);
        } else if (id == R.id.imb_close) {   //关闭
            controlAc("off", 0);
        } else if (id == R.id.bt_weifeng) {//微风
            controlAc("wind_speed_low_l", 0);
            // These button IDs belong to the dialogs, so their clicks only arrive after the
            // matching init method has created the dialog that is dismissed here.
            fengSuDialog.dismiss();
        } else if (id == R.id.bt_xiaofeng) {//小风
            controlAc("wind_speed_low", 0);
            fengSuDialog.dismiss();
        } else if (id == R.id.bt_zhongfeng) {//中风
            controlAc("wind_speed_middle", 0);
            fengSuDialog.dismiss();
        } else if (id == R.id.bt_dafeng) {//大风
            controlAc("wind_speed_height", 0);
            fengSuDialog.dismiss();
        } else if (id == R.id.bt_qiangfeng) {//强风
            controlAc("wind_speed_height_h", 0);
            fengSuDialog.dismiss();
        } else if (id == R.id.bt_zhineng) { //制冷
            controlAc("mode_cool", 0);
            modeDialog.dismiss();
        } else if (id == R.id.bt_zhire) { //制热
            controlAc("mode_hot", 0);
            modeDialog.dismiss();
        } else if (id == R.id.bt_auto) { //自动
            controlAc("mode_auto", 0);
            modeDialog.dismiss();
        } else if (id == R.id.bt_songfeng) {//送风
            controlAc("mode_wind", 0);
            modeDialog.dismiss();
        } else if (id == R.id.bt_chushuang) {//除湿
            controlAc("mode_wet", 0);
            modeDialog.dismiss();
        }
    }

    private void controlAc(String action, int value){
        // With no device nothing is sent.
        if(devices!=null){
            if(devices instanceof InfraredDevice){
                // Infrared devices go to the server with their device ID, the action and the value
                // as a string; every other type goes to the Zigbee coordinator as a JSON message
                // built from the whole device object.
                DataSendToServer.sendToServer(InfraredCommand.getIrSendInfraredJson(((InfraredDevice) devices).getDevId(),action,""+value));
            }else{
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controlShiNeiJiDevices(devices,action,value));
            }
        }
    }

    /**
     * 初始风速dialog
     */
    private void initFengDialog() {
        // A new dialog is built on every show, replacing the previous one, so the layout always
        // follows the current device's class type.
        fengSuDialog = new Dialog(this, R.style.wifiDialog);
        View view;
        // The "central_airwater" layout gets only low, middle and high speed buttons wired; the
        // other layout also wires the strongest and the gentlest speed.
        if("central_airwater".equals(devices.getDevClassType())){
            view = View.inflate(this, R.layout.center_ac_fengsu_dialog2, null);
        }else{
            view = View.inflate(this, R.layout.center_ac_fengsu_dialog, null);
            view.findViewById(R.id.bt_qiangfeng).setOnClickListener(this);//强风
            view.findViewById(R.id.bt_weifeng).setOnClickListener(this);//微风
        }
        // The three shared speed buttons are wired after the content is set, from the same
        // inflated view.
        fengSuDialog.setContentView(view);
        view.findViewById(R.id.bt_xiaofeng).setOnClickListener(this);//小风
        view.findViewById(R.id.bt_zhongfeng).setOnClickListener(this);//中风
        view.findViewById(R.id.bt_dafeng).setOnClickListener(this);//大风
    }

    /**
     * 设置风速的dialog
     */
    private void showFengSuDialog() {
        // The dialog is rebuilt before each show rather than reused.
        initFengDialog();
        fengSuDialog.show();
    }

    private void initModeDialog() {
        // Built fresh on every show, like the fan speed dialog.
        modeDialog = new Dialog(this, R.style.wifiDialog);
        View view;
        // For "central_airwater" only cool and heat are offered; other devices also get fan-only,
        // dehumidify and auto.
        if("central_airwater".equals(devices.getDevClassType())){
            view = View.inflate(this, R.layout.ac_mode_choise_dialog_layout2, null);
        }else{
            view = View.inflate(this, R.layout.ac_mode_choise_dialog_layout, null);
            view.findViewById(R.id.bt_songfeng).setOnClickListener(this);   //送风
            view.findViewById(R.id.bt_chushuang).setOnClickListener(this); //除湿
            view.findViewById(R.id.bt_auto).setOnClickListener(this);//自动
        }
        modeDialog.setContentView(view);
        view.findViewById(R.id.bt_zhineng).setOnClickListener(this); //制冷
        view.findViewById(R.id.bt_zhire).setOnClickListener(this);  //制热
    }

    /**
     * 设置模式的dialog
     */
    private void showModeDialog() {
       // The mode dialog is rebuilt before each show so its buttons match the current device type.
       initModeDialog();
        modeDialog.show();
    }
}
