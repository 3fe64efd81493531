/*
 * Screen for a camera's alarm settings. On creation it asks IPCameraManager for the detection
 * alarm and the baby alarm. It then fills its two switches and the time range from replies that
 * arrive in onDataCallback, told apart by their monitor field. Flipping a switch sends the new
 * state, shows a wait dialog and arms a four-second timer; the timer rolls the switch back unless
 * a matching reply sets that switch's reply flag first. The detection settings live in one
 * CamAlarmBean, so the switches, the time dialog and the area screen act only once a get or set
 * reply has filled it.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.CamSettingsItem;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.CamAlarmBean;
import at.smarthome.camera.inter.TimeChoiseListener2;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.smarthome.camera.views.CamTimeChoiseDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 摄像头报警设置
 */
public class IpcamAlarmSettingActivity extends ATActivityBase implements View.OnClickListener {
    private CamSettingsItem alarmCamSettingsItem, babyCamSettingsItem;//报警开关
    private SettingsItem timeSettingsItem, areaSettingsItem,sensorSettingsItem;//时间段，区域设置
    /**
     * Filled only from a successful get or set detection-alarm reply; it is null until then, and
     * that blocks both switches, the time dialog and the area screen.
     */
    private CamAlarmBean camAlarmBean;
    /**
     * One timer is shared by both switches, so scheduling a new timeout cancels whichever one is
     * pending, including the other switch's.
     */
    private Timer timer;
    /**
     * isSettingRight and isSettingRight2 mark that a detection or baby reply arrived since the
     * last request, so the timeout leaves the switch alone; isCheck and isCheck2 hold the last
     * known on or off state used to roll a switch back.
     */
    private boolean isSettingRight=false,isSettingRight2=false,isCheck=false,isCheck2=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipcam_alarm_setting);
        findView();
        initData();
    }

    private void findView() {
        alarmCamSettingsItem = (CamSettingsItem) findViewById(R.id.cam_setting_alarm_switch);
        babyCamSettingsItem = (CamSettingsItem) findViewById(R.id.cam_setting_baby_switch);
        timeSettingsItem = (SettingsItem) findViewById(R.id.rl_airbox_settings_duration);
        areaSettingsItem = (SettingsItem) findViewById(R.id.rl_airbox_settings_area);
        sensorSettingsItem = (SettingsItem) findViewById(R.id.cam_setting_alarm_sensor);

        timeSettingsItem.setOnClickListener(this);
        areaSettingsItem.setOnClickListener(this);
        sensorSettingsItem.setOnClickListener(this);

        alarmCamSettingsItem.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        alarmCamSettingsItem.setSwitchOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                // The listener runs before the switch's own touch handling, which it lets go on by
                // returning false, so isChecked here still reads the state before the flip.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // With no bean loaded nothing is sent; after one second the wait dialog closes
                    // as failed and setSwitchEnable gets the negation of the switch's state at
                    // that time, undoing the flip.
                    if (camAlarmBean == null){
                        showLoadingDialog(R.string.please_wait);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialogId(R.string.faild);
                                Switch switch1=(Switch) v;
                                alarmCamSettingsItem.setSwitchEnable(!switch1.isChecked());
                            }
                        },1000);

                        return false;
                    }
                    Switch switch1=(Switch) v;
                    // Kept as the rollback value; the status sent is its opposite, e.g. a switch
                    // that reads checked sends off.
                    isCheck=switch1.isChecked();
                    String status;
                    if (switch1.isChecked()){
                        status="off";
                    }else{
                        status="on";
                    }
                    showLoadingDialog(R.string.please_wait);
                    camAlarmBean.setAlarm_status(status);
                    // Cleared before the request so only a reply that comes after it can stop the
                    // timeout below.
                    isSettingRight=false;
                    if (timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                    timer=new Timer();
                    // TimerTask runs off the UI thread, hence runOnUiThread; after 4000 ms with no
                    // reply the switch goes back to isCheck and a failure toast shows.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isSettingRight){
                                        dismissDialogId(R.string.faild);
                                        alarmCamSettingsItem.setSwitchEnable(isCheck);
                                        showToast(R.string.faild);
                                    }
                                }
                            });
                        }
                    },4000);
                    // Sends the whole bean with only its status changed; the answer comes back
                    // with monitor set_detect_alarm.
                    IPCameraManager.getInstance().setDetectAlarm(camAlarmBean);

                }

                return false;
            }
        });

        babyCamSettingsItem.setSwitchOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // The baby request does not read the bean, yet a null bean still stops it here
                    // with the same one-second rollback.
                    if (camAlarmBean == null){
                        showLoadingDialog(R.string.please_wait);
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialogId(R.string.faild);
                                Switch switch1=(Switch) v;
                                babyCamSettingsItem.setSwitchEnable(!switch1.isChecked());
                            }
                        },1000);

                        return false;
                    }
                    Switch switch1=(Switch) v;
                    isCheck2=switch1.isChecked();
                    String status;
                    if (switch1.isChecked()){
                        status="off";
                    }else{
                        status="on";
                    }
                    showLoadingDialog(R.string.please_wait);
                    isSettingRight2=false;
                    if (timer!=null){
                        timer.cancel();
                        timer=null;
                    }
                    timer=new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isSettingRight2){
                                        dismissDialogId(R.string.faild);
                                        babyCamSettingsItem.setSwitchEnable(isCheck2);
                                        showToast(R.string.faild);
                                    }
                                }
                            });
                        }
                    },4000);
                    // The answer comes back with monitor set_baby_alarm.
                    IPCameraManager.getInstance().setBabyAlarm(status);

                }
                return false;
            }
        });

        babyCamSettingsItem.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    /**
     * Two requests with no loading dialog or timeout; their replies fill the switches and the bean
     * in onDataCallback, in whatever order they come.
     */
    private void initData() {
        IPCameraManager.getInstance().getDetectAlarm();
        IPCameraManager.getInstance().getBabyAlarm();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            if (jsonObject.has("msg_type")) {
                jsonObject.getString("msg_type");
            }
            // Missing fields default to empty strings, so an absent result counts as failure and
            // an absent monitor matches no branch.
            String result="";
            if (jsonObject.has("result"))
                result = jsonObject.getString("result");
            String monitor="";
            if (jsonObject.has("monitor"))
                monitor = jsonObject.getString("monitor");

            Logger.e(jsonObject.toString());

            // Each branch sets its reply flag first, success or not, so a pending timeout will not
            // roll the switch back or show a toast.
            if ("get_baby_alarm".equals(monitor)){
                isSettingRight2 = true;
                if ("success".equals(result)){
                    // getString throws if babyalarm is absent, and the catch below then skips the
                    // rest of the branch.
                    String babyalarm=jsonObject.getString("babyalarm");
                    if ("on".equals(babyalarm)){
                        isCheck2=true;
                        babyCamSettingsItem.setSwitchEnable(true);
                    }else{
                        isCheck2=false;
                        babyCamSettingsItem.setSwitchEnable(false);

                    }
                }else{
                    // On failure the switch is reset to the last known state.
                    babyCamSettingsItem.setSwitchEnable(isCheck2);

                }
            }else if ("get_detect_alarm".equals(monitor)){
                isSettingRight = true;
                if ("success".equals(result)){
                    // The whole reply is mapped onto a fresh CamAlarmBean by the inherited gson,
                    // replacing any earlier bean and any local edits to it.
                    camAlarmBean=gson.fromJson(jsonObject.toString(),CamAlarmBean.class);
                    if ("on".equals(camAlarmBean.getAlarm_status())){
                        isCheck=true;
                        alarmCamSettingsItem.setSwitchEnable(true);

                    }else{
                        isCheck=false;
                        alarmCamSettingsItem.setSwitchEnable(false);
                    }
                }else{
                    alarmCamSettingsItem.setSwitchEnable(isCheck);
                    dismissDialogId(R.string.faild);
                }
                // Runs on failure too, showing the range of whatever bean is held, e.g. start
                // 08:00 and end 18:00 give 08:00 - 18:00.
                timeSettingsItem.setContent(camAlarmBean.getAlarm_start()+" - "+camAlarmBean.getAlarm_end());
            }else if ("set_baby_alarm".equals(monitor)){
                isSettingRight2 = true;
                if ("success".equals(result)){
                    String babyalarm=jsonObject.getString("babyalarm");
                    if ("on".equals(babyalarm)){
                        isCheck2=true;
                        babyCamSettingsItem.setSwitchEnable(true);
                    }else{
                        isCheck2=false;
                        babyCamSettingsItem.setSwitchEnable(false);
                    }
                    dismissDialogId(R.string.success);
                }else{
                    babyCamSettingsItem.setSwitchEnable(isCheck2);
                    dismissDialogId(R.string.faild);
                }
            }else if ("set_detect_alarm".equals(monitor)){
                isSettingRight = true;
                if ("success".equals(result)){
                    // A successful set replies with the stored settings, so the bean, the switch
                    // and the time range all follow the reply rather than what was sent.
                    camAlarmBean=gson.fromJson(jsonObject.toString(),CamAlarmBean.class);
                    if ("on".equals(camAlarmBean.getAlarm_status())){
                        isCheck=true;
                        alarmCamSettingsItem.setSwitchEnable(true);
                    }else{
                        isCheck=false;
                        alarmCamSettingsItem.setSwitchEnable(false);

                    }
                    timeSettingsItem.setContent(camAlarmBean.getAlarm_start()+" - "+camAlarmBean.getAlarm_end());
                    dismissDialogId(R.string.success);
                }else{
                    alarmCamSettingsItem.setSwitchEnable(isCheck);
                    dismissDialogId(R.string.faild);
                }
            }

        } catch (Exception e) {
            // Any JSON error or bad cast stops the current branch midway and is only printed.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_airbox_settings_duration) {//报警时间段
            // Time changes go straight to setDetectAlarm without a wait dialog or timeout; the
            // set_detect_alarm reply then redraws the range.
            CamTimeChoiseDialog camTimeChoiseDialog = new CamTimeChoiseDialog(this);
            camTimeChoiseDialog.setTimeChoiseListener(new TimeChoiseListener2() {
                @Override
                public void choiseTime(String hourStart, String minStart, String hourEnd, String minEnd) {
                    if (camAlarmBean!=null) {
                        // Joins the chosen parts as they come, e.g. hour 08 and minute 30 give
                        // 08:30; nothing is sent if no bean has loaded.
                        camAlarmBean.setAlarm_start(hourStart + ":" + minStart);
                        camAlarmBean.setAlarm_end(hourEnd + ":" + minEnd);
                        IPCameraManager.getInstance().setDetectAlarm(camAlarmBean);
                    }
                }
            });
            camTimeChoiseDialog.show();
        } else if (i == R.id.rl_airbox_settings_area) {//报警区域
            if (camAlarmBean!=null) {
                Intent intent = new Intent(this, ChooseAlarmAreaActivity.class);
                // Passing the bean as an extra requires CamAlarmBean to be Serializable or
                // Parcelable; startActivity asks for no result, so nothing comes back from that
                // screen here.
                intent.putExtra("camAlarmBean", camAlarmBean);
                startActivity(intent);
            }
        } else if (i == R.id.cam_setting_alarm_sensor) {//离家报警
            // Needs no bean, so it opens even before any reply.
            Intent sensorIntent=new Intent(this,IpcamSensorListActivity.class);
            startActivity(sensorIntent);
        }
    }

}
