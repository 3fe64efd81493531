/*
 * Runs a screen that edits an existing device or finishes adding a new one; the device arrives as
 * a parcelable "devices" extra. init() chooses which form sections to show from the device's class
 * type at open time. save() checks and copies the visible inputs into that same object, then sends
 * an add or modify JSON command through DataSendToServer. onDataCallback handles the coordinator's
 * replies, sends follow-up bind or password commands, and posts message 1 to handler, which
 * decides where to navigate next. Two handlers share the activity state: handler takes room picks,
 * the post-save step and the camera-thread results, while mHandler only repeats the bare
 * coordinator send for locks.
 */
package at.smarthome.shineiji.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.onvif.onvif;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DevRemarks;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.HijackBean;
import at.smarthome.base.bean.MyDevState;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SensorMode;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.inter.TitleQRClick;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.RegularUtil;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.FullyListView;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.infraredcontrol.bean.InfraredDeviceType;
import at.smarthome.infraredcontrol.ui.main.BrandChoiseActivity;
import at.smarthome.infraredcontrol.ui.main.DevicesStudyActivity;
import at.smarthome.infraredcontrol.ui.main.InfraredBrandChoiseActivity;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.CaptureAdapter;
import at.smarthome.shineiji.adapter.ChoiseDevicesDialogAdapter;
import at.smarthome.shineiji.adapter.MatchButtonSceneAdapter;
import at.smarthome.shineiji.adapter.UnLockPannelAdapter;
import at.smarthome.shineiji.bean.CaptureType;
import at.smarthome.shineiji.bean.ListMyScenesForPanel;
import at.smarthome.shineiji.bean.MatchScenePanel;
import at.smarthome.shineiji.bean.MyPanelScene;
import at.smarthome.shineiji.inter.ChoiseSceneInter;
import at.smarthome.shineiji.inter.TimeChoiseListener;
import at.smarthome.shineiji.ui.fragment.RoomSelecetFragment;
import at.smarthome.shineiji.ui.fragment.SceneSelectFragmentDialog;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.ErrorUtil;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.DevicePwdSettingDialog;
import at.smarthome.shineiji.views.TimeChoiseDialog;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备编辑窗口
 */
@SuppressLint("HandlerLeak")
public class SNDeviceEditActivity extends ATActivityBase implements OnClickListener, OnItemClickListener, ChoiseSceneInter {
    /**
     * radioGroupSensor holds the open or close sensor wiring choice, and radioGroupModel holds the
     * serial or gpio module type. Each is read and written only through the checked id of its two
     * buttons.
     */
    private RadioGroup radioGroupSensor, radioGroupModel;
    private RadioButton rbSensorOpen, rbSensorClose, rbModelSerial, rbModelGPIO;
    private MyTitleBar titleBar;
    private TextView tvRec_1, tvChoiseEndtime, tvChoiseStartTime, tvChoiseScene, tvChoiseScene2, devicesType, tvRoomName, tvDeivceType, tvPanel,
            tvIpAddrLabel, tvDevicePort, tvRec_2, tvChoiseAlarmType, tvCameraType, tvDeviceLockName, tvGuanLianLock, tvDeviceTypeLabel;
    private FullyListView lvScene;
    private ViewGroup rlLockRemote;
    private RelativeLayout rlChoiseDevices, RlDeviceUnlockPannel;
    private Button btStudy, btLockRemote;
    /**
     * cbLockReport is used in two places: for locks it is stored in the device remarks'
     * up_community, and for security sensors it is stored in the sensor's up_community. save()
     * decides which one by checking which section is visible.
     */
    private CheckBox cbLockReport, cbRemoteOpen, cbHome, cbOut, cbSleep, cbDisarm;
    /**
     * tvIpAddress and tvMacAddress are editable fields, despite their names. save() reads each one
     * only while it is visible, and it format-checks the IP only while that field is enabled.
     */
    private EditText etDevicePort, etDevicesName, tvIpAddress, etCameraUser, etCameraPass, tvMacAddress, etZigbeePANID, etZigbeeChaneel, etLockHijack;
    /**
     * adapter displays listMsp, the list of key-to-scene bindings. Code that changes listMsp calls
     * adapter.setList again so the list view redraws.
     */
    private MatchButtonSceneAdapter adapter;
    private TimeChoiseDialog timeDialog;
    private ChoiseDevicesDialogAdapter deviceAdapter;

    private DelConfirmDialog matchCodeDialog;
    /**
     * The alarm, lock and camera picker dialogs are built again every time they are shown.
     * noSceneDialog and choiseDevicesDialog are built once during init.
     */
    private Dialog noSceneDialog, choiseCameraDialog, choiseLockDialog, choiseAlarmDialog, choiseDevicesDialog;
    private SceneSelectFragmentDialog sceneDialog;
    private ListView choiseDevicesListView, choiseCameraListView, choiseAlarmListView, choiseLockListView;
    /**
     * choiseRoom is the room the device is saved into. It comes from the device's own room, from
     * the first sorted gateway room, from the room picker or from a room added later. If it is
     * still null, save() tries to match the device's room name.
     */
    private Rooms choiseRoom;
    /**
     * mCurrentSelectLock is the lock bound to an unlock_panel. It is set either by the query reply
     * or by the lock picker, and save() refuses to run while the lock row is visible and this
     * field is null.
     */
    private MyDevices mCurrentSelectLock;
    /**
     * bts holds the button names from R.array.scenes. A panel gets one listMsp row per key,
     * limited to the length of this array.
     */
    private String[] bts;
    private Switch switchNetWorkAccess;
    /**
     * lockSceneStartTime and lockSceneEndTime are seconds since midnight. mspPosition is the
     * panel-list row whose scene is being chosen, and choiseScene reads it.
     */
    private int lockSceneStartTime, lockSceneEndTime, mspPosition;
    /**
     * devices is the object being edited. After an "add" reply it is replaced by the server's
     * copy, and after a state update it is replaced by the matching entry in the application's
     * list.
     */
    private MyDevices devices;
    private LinearLayout linearAtLock, linearEditZigbee, linearCamera, linearSecurity, linearSensorType, linearSecurityModel;
    private DeviceCollectDao deviceCountDao;
    private List<MyDevices> mLockDevices;
    /**
     * listDeivceType holds the class-type strings offered by the device type picker. onItemClick
     * writes the picked string into the device. For ir_dev devices, dealDeviceData replaces its
     * contents with the server list.
     */
    private List<String> listDeivceType;
    /**
     * from is non-empty only when the caller passes a "from" extra. oldDevClassType keeps the
     * class type the device had at open time, even after the type picker changes devices.
     */
    private String from = "", oldDevClassType;
    /**
     * oldPassword and newPassword are filled by the DevicePwdSettingDialog callback. When both are
     * non-empty after an add, setDevPwd is chained from the reply handling.
     */
    private String oldPassword = "";
    private String newPassword = "";
    /**
     * alarmType holds display names and alarmTypeCommand holds protocol values. The two arrays are
     * parallel, so the same index selects the label and the value sent.
     */
    private String[] alarmType, alarmTypeCommand;
    private String choiseAlarmType;
    private RoomSelecetFragment selecetDialog;
    /**
     * roomsList is a sorted copy of the gateway room list. The room picker's index (msg.arg1) and
     * select both refer to positions in this copy.
     */
    private List<Rooms> roomsList = new ArrayList<>();
    /**
     * The friend record is read once, when the activity is constructed. A type of "gateway_voice"
     * removes the local capture option and makes "none" the default capture.
     */
    private FriendInfo friendInfo = BaseApplication.getInstance()
            .getNowDeviceFriend();
    /**
     * mHandler runs on the main looper. Its only message, what 1, repeats the bare
     * sendToZigbeeCoordin() call; the lock branch posts it one second after the first send.
     * onDestroy clears its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DataSendToServer.sendToZigbeeCoordin();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * This handler is built with no looper argument, so it binds to the thread that creates the
     * activity. It takes what 0 (room picked, index in arg1), 1 (a save or bind step finished), 3
     * (open room management), and the two camera-check results from DealSomeThingThread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tvRoomName.setText(roomsList.get(msg.arg1).getRoom_name());
                    choiseRoom = roomsList.get(msg.arg1);
                    selecetDialog.dismiss();
                    select = msg.arg1;
                    // After a room change, the capture target is checked against the new room. A
                    // numeric captureValue that names no device in the chosen room falls back to
                    // "none" for voice gateways, or to "local" otherwise. A non-numeric value such
                    // as "local" throws inside the try, which leaves the choice unchanged. For
                    // example, value "17" with no device 17 in the room resets the choice.
                    try {
                        int dev_id = Integer.parseInt(captureType.captureValue);
                        boolean exist = false;
                        for (MyDevices devices : BaseApplication.getInstance().baseGetGateWayDevices()) {
                            if (devices.getRoom_id() == choiseRoom.getRoom_id() && devices.getDev_id() == dev_id) {
                                exist = true;
                                break;
                            }
                        }

                        if (!exist) {
                            if ("gateway_voice".equals(friendInfo.getType())) {
                                captureType = captureType2;
                                tvCameraType.setText(captureType.captureName);
                            } else {
                                captureType = captureType1;
                                tvCameraType.setText(captureType.captureName);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Message 1 is the step after a save. Its branch depends on the current class type
                // and the flags set while the replies were handled.
                case 1:
                    String devClass = devices.getDevClassType();
                    // For panels and speakers, count and panelFlag only decide whether the counter
                    // is reset; both branches open SNDeviceManagerActivity.
                    if ("panel".equals(devClass) || "coordin_at_speaker".equals(devClass)) {
                        count++;
                        if (count >= 2 && panelFlag) {
                            panelFlag = false;
                            count = 0;
                            startActivity(new Intent(SNDeviceEditActivity.this,
                                    SNDeviceManagerActivity.class));
                        } else {
                            startActivity(new Intent(SNDeviceEditActivity.this,
                                    SNDeviceManagerActivity.class));
                        }
                    } else if (("repeater".equals(devices.getDev_class_flag())
                            || "ir_dev".equals(devices.getDev_class_b_type())) && "add".equals(mType)) {
                        boolean oldIsRepeater = "repeater".equals(oldDevClassType);
                        boolean oldIsIrDev = "ir_dev".equals(oldDevClassType);
                        boolean bTypeIsRepeater = "repeater".equals(devices.getDev_class_b_type());
                        boolean bTypeIsIrDev = "ir_dev".equals(devices.getDev_class_b_type());
                        // Example: oldDevClassType "repeater", b-type "ir_dev" and a non-empty
                        // from make isADDHONGWAI true, so the screen closes straight to the
                        // manager. The same device with an empty from goes on to makupipei.
                        boolean isADDHONGWAI = ((oldIsRepeater || oldIsIrDev) && (bTypeIsRepeater || bTypeIsIrDev)) && !TextUtils.isEmpty(from);
                        if (isADDHONGWAI) {// 从别处跳转过来添加的红外设备，不进入对码流程
                            finish();
                            startActivity(new Intent(SNDeviceEditActivity.this, SNDeviceManagerActivity.class));
                            return;
                        }
                        makupipei(devClass);
                    } else if (DevicesUtils.isLock(devices)) {

                        // When a bindLock command was sent, lockBindScene is true and the manager
                        // opens only on the second message 1. On the first message count becomes 1
                        // and nothing happens. Without a scene bind, the first message opens it.
                        count++;
                        if (count >= 2 && lockBindScene) {
                            count = 0;
                            startActivity(new Intent(SNDeviceEditActivity.this,
                                    SNDeviceManagerActivity.class));
                        } else if (!lockBindScene) {
                            count = 0;
                            startActivity(new Intent(SNDeviceEditActivity.this,
                                    SNDeviceManagerActivity.class));
                        }
                    } else if (devices.getDev_base_id() == 0) {
                        startActivity(new Intent(SNDeviceEditActivity.this,
                                SNDeviceManagerActivity.class));
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                // Room management is opened for a result with request code 3. onActivityResult
                // then reloads the rooms and picks the last one.
                case 3:
                    Intent i = new Intent(SNDeviceEditActivity.this,
                            SNRoomManageActivity.class);
                    i.putExtra("type", true);
                    startActivityForResult(i, 3);
                    break;
                // Runs on the handler's thread after the camera thread succeeds. It copies the
                // collected name, credentials, stream URL, service URL and resolution into the
                // device state, then sends add or modify depending on mType. If the state is null,
                // only the command is sent.
                case CHECKSUCCESS:
                    MyDevState mds = devices.getDev_state();
                    if (mds != null) {
                        devices.setDev_name(successDevName);
                        mds.setUser_name(successUserName);
                        mds.setPassword(successUserPass);
                        mds.setRtsp_url(successRtsp);
                        mds.setService_url(successServerUrl);
                        mds.setWidth(successWidth);
                        mds.setHeight(successHeight);
                    }
                    if ("add".equals(mType)) {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand
                                .getInstance().addDevices(devices));
                    } else {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand
                                .getInstance().modifyDevice(devices));
                    }
                    break;
                case CHECKFAILD:
                    dismissDialog(getString(R.string.faild));
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The success fields below are written by DealSomeThingThread before it posts CHECKSUCCESS,
     * and the CHECKSUCCESS branch reads them. save() fills successUserName and successUserPass
     * from the camera inputs first.
     */
    private String successDevName;
    private String successServerUrl;
    private int successWidth;
    private int successHeight;
    private String successRtsp;
    /**
     * The values 9 and 4 differ from handler cases 0, 1 and 3, so each message reaches exactly one
     * branch.
     */
    private final int CHECKSUCCESS = 9;
    private final int CHECKFAILD = 4;
    private String successUserName;
    private String successUserPass;
    /**
     * versionCode is the protocol version taken from a get_protocol_version reply; it stays 0
     * until such a reply arrives. Lock scene binding is sent only while it is below 2.
     */
    private int versionCode;

    private String[] recDevicesName;
    /**
     * captureType is the capture choice that save() stores. captureType1 is "local" and
     * captureType2 is "none"; both are created only in the security-sensor branch of init.
     */
    private CaptureType captureType, captureType1, captureType2;
    private List<CaptureType> mCaptureTypeList;
    /**
     * dealFlag is true while DealSomeThingThread runs, so a repeated save during that time does
     * not start a second thread.
     */
    private boolean dealFlag;
    /**
     * DELETEREPEATER is the request code for the gesture check that must pass before a changed PAN
     * ID is sent.
     */
    private static final int DELETEREPEATER = 400;

    /**
     * piandPassword holds the gesture password after MD5 and lower-casing; modifyPiand sends it.
     */
    private String piandPassword = "";
    private List<MatchScenePanel> listMsp = new ArrayList<>();
    /**
     * panelFlag is set when a bindPanel command goes out after a panel save, and the message 1
     * handling reads it.
     */
    private boolean panelFlag = false;
    private String mType;
    /**
     * startTimeFlag tells the shared time dialog callback whether to fill the start time (true) or
     * the end time.
     */
    private boolean startTimeFlag = true;
    /**
     * scene_index is the lock scene slot, 1 or 2, being chosen. It is remembered so the new-scene
     * result can fill the same slot.
     */
    private int scene_index;
    /**
     * select is the index in roomsList of the chosen room; it is -1 when the room came from the
     * device itself. It is passed to the room picker.
     */
    private int select = -1;
    /**
     * count counts message 1 deliveries for panels, speakers and locks; see handler case 1.
     */
    private int count = 0;
    private ImageView imgIndicate;
    /**
     * When isParentDevice is true, the device's MAC and name are not copied into the form.
     */
    private boolean isParentDevice = false;
    /**
     * lockBindScene becomes true when bindLock is sent, so handler case 1 waits for a second
     * message.
     */
    private boolean lockBindScene = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sn_device_edit_1);
        // findView must run before init, because init reads and fills the views that findView
        // looks up.
        findView();
        init();
    }

    /**
     * 初始化控件
     */
    private void findView() {
        tvChoiseEndtime = (TextView) findViewById(R.id.tv_choise_end_time);
        tvChoiseStartTime = (TextView) findViewById(R.id.tv_choise_start_time);
        tvChoiseScene = (TextView) findViewById(R.id.tv_choise_scene);
        tvChoiseScene2 = (TextView) findViewById(R.id.tv_choise_scene2);
        rlLockRemote = (ViewGroup) findViewById(R.id.rl_lock_remote);
        cbRemoteOpen = (CheckBox) findViewById(R.id.cb_lock_remote_open);
        btLockRemote = (Button) findViewById(R.id.bt_lock_set_password);// 遥控器开启设置密码按钮
        btLockRemote.setOnClickListener(this);
        // The password button is shown only while remote opening is checked. save() also requires
        // a password on add in that case.
        cbRemoteOpen
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {// 开启密码层
                            btLockRemote.setVisibility(View.VISIBLE);
                        } else {
                            btLockRemote.setVisibility(View.GONE);
                        }

                    }
                });

        linearAtLock = (LinearLayout) findViewById(R.id.linear_lock_at);
        etLockHijack = (EditText) findViewById(R.id.device_edit_et_hijack);
        cbLockReport = (CheckBox) findViewById(R.id.cb_lock_remote_report);

        btStudy = (Button) findViewById(R.id.bt_repeater_button_study);
        tvDeivceType = (TextView) findViewById(R.id.device_edit_tv_device_type);
        imgIndicate = (ImageView) findViewById(R.id.img_indicate);
        rlChoiseDevices = (RelativeLayout) findViewById(R.id.rl_choise_devices_type);

        tvPanel = (TextView) findViewById(R.id.tv_panel);
        findViewById(R.id.device_edit_rl_room_selecet).setOnClickListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        lvScene = (FullyListView) findViewById(R.id.lv_scene);
        tvRoomName = (TextView) findViewById(R.id.device_edit_tv_room_name);
        devicesType = (TextView) findViewById(R.id.device_edit_tv_device_type);
        etDevicesName = (EditText) findViewById(R.id.etdevicename);
        tvRec_1 = (TextView) findViewById(R.id.tv_rec_1);
        tvRec_2 = (TextView) findViewById(R.id.tv_rec_2);

        // Clicks on panel rows go to onItemClick, which opens the scene picker for that key.
        lvScene.setOnItemClickListener(this);
        adapter = new MatchButtonSceneAdapter(listMsp, this);
        lvScene.setAdapter(adapter);
        tvIpAddress = (EditText) findViewById(R.id.device_edit_tv_net_address);
        tvMacAddress = (EditText) findViewById(R.id.device_edit_tv_mac_address);
        etDevicePort = (EditText) findViewById(R.id.device_edit_tv_port);
        tvIpAddrLabel = (TextView) findViewById(R.id.device_edit_tv_net_address_label);
        tvDevicePort = (TextView) findViewById(R.id.device_edit_tv_port_label);
        tvDeviceTypeLabel = (TextView) findViewById(R.id.tv_device_type_label);
        linearEditZigbee = (LinearLayout) findViewById(R.id.linear_device_edit_zigbee);
        etZigbeePANID = (EditText) findViewById(R.id.device_edit_tv_panid);
        etZigbeeChaneel = (EditText) findViewById(R.id.device_edit_tv_channel);
        //网络开放按钮的处理
        switchNetWorkAccess = (Switch) findViewById(R.id.switch_network_access);
        // On touch-down, the request sent is the opposite of the switch's current state, because
        // the toggle has not happened yet; for example, a checked switch sends "disable".
        // Returning false lets the switch toggle locally, and the device_allow_network reply then
        // sets the real state.
        switchNetWorkAccess.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showLoadingDialog(R.string.please_wait);
                    JsonCommand.zigBeeNetAllow(devices.getDev_id(), switchNetWorkAccess.isChecked() ? "disable" : "enable");
                }

                return false;
            }
        });


        linearSecurityModel = (LinearLayout) findViewById(R.id.linear_device_model_type);
        rbModelSerial = (RadioButton) findViewById(R.id.radio_model_serial);
        rbModelGPIO = (RadioButton) findViewById(R.id.radio_model_gpio);
        radioGroupModel = (RadioGroup) findViewById(R.id.radioGroup_model);


        linearSecurity = (LinearLayout) findViewById(R.id.linear_security);
        tvChoiseAlarmType = (TextView) findViewById(R.id.tv_alarm_type);
        // These two arrays must have the same order, because one index picks both the label and
        // the command value.
        alarmType = getResources().getStringArray(R.array.alarm_type);
        alarmTypeCommand = getResources().getStringArray(R.array.alarm_type_command);
        tvChoiseAlarmType.setOnClickListener(this);

        cbHome = (CheckBox) findViewById(R.id.cb_home);
        cbSleep = (CheckBox) findViewById(R.id.cb_sleep);
        cbOut = (CheckBox) findViewById(R.id.cb_out);
        cbDisarm = (CheckBox) findViewById(R.id.cb_disarm);

        linearSensorType = (LinearLayout) findViewById(R.id.linear_device_sensor_type);
        tvCameraType = (TextView) findViewById(R.id.tv_camera_type);
        tvCameraType.setOnClickListener(this);
        rbSensorOpen = (RadioButton) findViewById(R.id.radio_sensor_open);
        rbSensorClose = (RadioButton) findViewById(R.id.radio_sensor_close);
        radioGroupSensor = (RadioGroup) findViewById(R.id.radioGroup_sensor_type);

        linearCamera = (LinearLayout) findViewById(R.id.linear_camera);
        etCameraUser = (EditText) findViewById(R.id.device_edit_tv_camera_username);
        etCameraPass = (EditText) findViewById(R.id.device_edit_tv_camera_password);

        tvGuanLianLock = (TextView) findViewById(R.id.tv_guanlian_lock);
        RlDeviceUnlockPannel = (RelativeLayout) findViewById(R.id.rl_device_unlock_pannel);
        tvDeviceLockName = (TextView) findViewById(R.id.device_lock_name);


    }

    /**
     * 初始化窗口数据
     */
    private void init() {
        // init wires the click handlers, reads the intent, shapes the form for the device's class
        // type, and fills in the saved values. It finishes with the room and the name suggestions.
        deviceCountDao = new DeviceCollectDao(this);
        btStudy.setOnClickListener(this);

        bts = getResources().getStringArray(R.array.scenes);
        tvRec_1.setOnClickListener(this);
        tvRec_2.setOnClickListener(this);
        tvChoiseEndtime.setOnClickListener(this);
        tvChoiseStartTime.setOnClickListener(this);
        tvChoiseScene.setOnClickListener(this);
        tvChoiseScene2.setOnClickListener(this);

        // The three mode checkboxes keep one rule: unchecking home, sleep or out also unchecks
        // disarm, so disarm is never left on without all three.
        cbHome.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && cbDisarm.isChecked()) {
                    cbDisarm.setChecked(false);
                }
            }
        });
        cbSleep.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && cbDisarm.isChecked()) {
                    cbDisarm.setChecked(false);
                }
            }
        });
        cbOut.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && cbDisarm.isChecked()) {
                    cbDisarm.setChecked(false);
                }
            }
        });
        // Checking disarm checks home, sleep and out, which matches save() setting all four mode
        // bits when disarm is on.
        cbDisarm.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    if (!cbHome.isChecked()) {
                        cbHome.setChecked(true);
                    }
                    if (!cbSleep.isChecked()) {
                        cbSleep.setChecked(true);
                    }
                    if (!cbOut.isChecked()) {
                        cbOut.setChecked(true);
                    }
                }
            }
        });


        // With the zigbee section shown, a PAN ID that differs from the stored one first requires
        // the gesture lock check (flag 5). The DELETEREPEATER result then sends the change and
        // saves. Otherwise the title button saves directly.
        titleBar.setClickListener(new TitleClickInter() {

            @Override
            public void rightClick() {
                if (linearEditZigbee.getVisibility() == View.VISIBLE) {
                    String panid = etZigbeePANID.getText().toString().trim();
                    if (!panid.equals(devices.getDev_state().getPan_id())) {
                        Intent intentLock = new Intent(SNDeviceEditActivity.this, GestureLockActivity.class);
                        intentLock.putExtra("flag", 5);
                        startActivityForResult(intentLock, DELETEREPEATER);

                    }else {
                        save();
                    }
                }else {
                    save();
                }

            }
        });
        rlChoiseDevices.setOnClickListener(this);
        Intent intent = getIntent();
        // The device, type and optional from and isParentDevice extras all come from the starting
        // intent. mType values checked in this screen are "add" and "devicemanager".
        devices = intent.getParcelableExtra("devices");
        mType = intent.getStringExtra("type");
        if (intent.hasExtra("from"))
            from = intent.getStringExtra("from");
        if (intent.hasExtra("isParentDevice")) {
            isParentDevice = intent.getBooleanExtra("isParentDevice", false);
        }
        // Without a device nothing else can be set up, so the screen closes and the branches below
        // can assume devices is non-null.
        if (devices == null) {// 不可能发生的错误
            finish();
        } else {
            // The type picker's list is created here, before any branch calls getMakuFromServer,
            // because dealDeviceData clears and refills that list.
            initChoiseDeivcesDialog();    //初始化设备选择下拉框
            oldDevClassType = devices.getDevClassType();
            // Panel: the key bindings are requested (reply panel_device_key_bind query) while one
            // row per key is created. Example: dev_key 3 with four names in bts gives keys 1, 2
            // and 3.
            if ("panel".equals(oldDevClassType)) {//开关面板
                lvScene.setVisibility(View.VISIBLE);
                tvPanel.setVisibility(View.VISIBLE);
                showLoadingDialog(R.string.please_wait);
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryPanel(devices));// 获取面板的键信息
                int key = devices.getDev_key();
                for (int i = 0; i < key && i < bts.length; i++) {
                    MatchScenePanel msp = new MatchScenePanel();
                    msp.setBtName(bts[i]);
                    msp.setPanel_key(i + 1);
                    listMsp.add(msp);
                }
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                adapter.setList(listMsp);
            } else if ("repeater".equals(oldDevClassType) || "repeater".equals(devices.getDev_class_flag())
                    || "ir_dev".equals(devices.getDev_class_b_type())) { // 遥控器
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                // An infrared device that was given no specific type yet. On add it becomes either
                // a fixed "infrared" entry or an "aircondition" default that the user can change
                // with the type picker.
                if ("repeater".equals(oldDevClassType) || "ir_dev".equals(oldDevClassType)) {
                    if ("add".equals(mType)) {
                        boolean oldIsRepeater = "repeater".equals(oldDevClassType);
                        boolean oldIsIrDev = "ir_dev".equals(oldDevClassType);
                        boolean bTypeIsRepeater = "repeater".equals(devices.getDev_class_b_type());
                        boolean bTypeIsIrDev = "ir_dev".equals(devices.getDev_class_b_type());
                        boolean isADDHONGWAI = ((oldIsRepeater || oldIsIrDev) && (bTypeIsRepeater || bTypeIsIrDev)) && !TextUtils.isEmpty(from);
                        if (isADDHONGWAI) {
                            devices.setDevice_name(getResources().getString(R.string.infrared));
                            tvDeivceType.setText(getResources().getString(R.string.infrared));
                            rlChoiseDevices.setEnabled(false);
                            imgIndicate.setImageResource(R.drawable.pulldown_off_set);
                        } else {
                            // The title button turns into "next step", because message 1 for an
                            // added infrared device continues to code matching.
                            titleBar.setRightButtonText(getString(R.string.nextstep));
                            imgIndicate.setImageResource(R.drawable.pulldown_set);
                            devices.setDev_class_type("aircondition");
                            tvDeivceType.setText(getResources().getString(R.string.aircondition));
                            devices.setDevice_name(getResources().getString(R.string.aircondition));
                            etDevicesName.setText(getResources().getString(R.string.aircondition));
                        }
                    } else {
                        tvDeivceType.setText(getResources().getString(R.string.infrared));
                        rlChoiseDevices.setEnabled(false);
                        imgIndicate.setImageResource(R.drawable.pulldown_off_set);
                    }

                } else {
                    // A device that already has a learned infrared type shows that type read-only
                    // and offers the study button, which calls makupipei.
                    String des = DevicesUtils.getHongWaiType(oldDevClassType);// 显示添加时的红外设备类型
                    tvDeivceType.setText(des);
                    rlChoiseDevices.setEnabled(false);
                    imgIndicate.setImageResource(R.drawable.pulldown_off_set);
                    btStudy.setVisibility(View.VISIBLE);
                }
                // ir_dev devices take their type list from the server, or from the cached copy if
                // the request fails.
                if ("ir_dev".equals(oldDevClassType)) {
                    getMakuFromServer();
                }
            } else if (DevicesUtils.isLock(devices)) {// 智能门锁
                DataSendToServer.sendToZigbeeCoordin();// 智能门锁需要一条物理连接
                mHandler.sendEmptyMessageDelayed(1, 1000);

                // When adding, the remote-open checkbox is hidden. When editing, the lock's bound
                // scenes and times are requested; the panel_device_key_bind query reply fills
                // them.
                if ("add".equals(mType)) {
                    cbRemoteOpen.setVisibility(View.GONE);
                } else {
                    showLoadingDialog(R.string.please_wait);
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand
                            .getInstance().queryPanel(devices));//获取到是否开启
                }
                rlLockRemote.setVisibility(View.VISIBLE);
                cbRemoteOpen.setChecked(devices.getDev_lock() == 1);


                // The scene labels show "none" only when the gateway has scenes; otherwise they
                // keep their layout text.
                if (BaseApplication.getInstance().baseGetSceneList() != null
                        && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
                    tvChoiseScene.setText(getString(R.string.none));
                    tvChoiseScene2.setText(getString(R.string.none));
                }

                // The dialog returns minutes since midnight, and the code stores seconds. Example:
                // 8:30 gives allmin 510 and stores 30600. The start label set here is then
                // overwritten by setLockChoiseTime.
                timeDialog = new TimeChoiseDialog(this);
                timeDialog.setTimeChoiseListener(new TimeChoiseListener() {

                    @Override
                    public void choiseTime(int hour, int min, String text, int allmin) {
                        if (startTimeFlag) {
                            lockSceneStartTime = allmin * 60;
                            tvChoiseStartTime.setText(hour + ":" + min);
                            setLockChoiseTime();
                        } else {
                            lockSceneEndTime = allmin * 60;
                            setLockChoiseTime();
                        }

                    }
                });
                // Only smartlock_hl locks opened from device management get the QR button. It asks
                // for confirmation and then sends the lock match-code command; the
                // device_bind_code reply shows a toast.
                if ("smartlock_hl".equals(oldDevClassType) && "devicemanager".equals(mType)) {
                    titleBar.setQRButtonDrawable(R.drawable.hl_code);
                    titleBar.setTitleQRClick(new TitleQRClick() {

                        @Override
                        public void clickQRButton() {
                            if (matchCodeDialog == null)
                                matchCodeDialog = new DelConfirmDialog(
                                        SNDeviceEditActivity.this);
                            matchCodeDialog.setText(
                                    getString(R.string.setting_devices_bind_code_start),
                                    getString(R.string.match_code));
                            matchCodeDialog.show();
                            matchCodeDialog
                                    .setDelConfirmLis(new DelConfirmLis() {

                                        @Override
                                        public void delConfirmSure() {
                                            DataSendToServer
                                                    .sendToZigbeeCoordin(JsonCommand
                                                            .getInstance()
                                                            .lockMatchCode(devices));
                                            matchCodeDialog.dismiss();
                                        }
                                    });
                        }
                    });
                }
                cbLockReport.setVisibility(View.VISIBLE);
                // The report checkbox mirrors the remarks' up_community. It stays unchecked when
                // the device has no remarks.
                DevRemarks devRemarks = devices.getDev_remarks();
                if (devRemarks != null) {
                    if (devRemarks.getUp_community() == 1) {
                        cbLockReport.setChecked(true);
                    } else {
                        cbLockReport.setChecked(false);
                    }
                }


                // AT locks show their hijack UUIDs joined by commas, for example beans "a" and "b"
                // give "a,b". save() splits the text again on commas.
                if ("smartlock_at".equals(devices.getDevClassType()) || "smartlock_at_face".equals(devices.getDevClassType())) {
                    linearAtLock.setVisibility(View.VISIBLE);
                    if (devRemarks != null) {
                        List<HijackBean> hijackBeans = devRemarks.getHijack();
                        if (hijackBeans != null && hijackBeans.size() > 0) {
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < hijackBeans.size(); i++) {
                                builder.append(hijackBeans.get(i).getUuid());
                                if (i != hijackBeans.size() - 1) {
                                    builder.append(",");
                                }
                            }
                            etLockHijack.setText(builder.toString());
                        }
                    }
                }

                // Locks whose b-type is smartlock_late can have their MAC edited.
                if ("smartlock_late".equals(devices.getDev_class_b_type())) {
                    tvMacAddress.setEnabled(true);
                }
                if ("smartlock".equals(oldDevClassType)) {// 该门锁不显示IP地址
                    tvIpAddress.setVisibility(View.GONE);
                    tvIpAddrLabel.setVisibility(View.GONE);
                }

                devicesType.setText(DevicesUtils.getDeviceName(devices));
            } else if ("coordin_konnex".equals(oldDevClassType) || "coordin_bsp_speaker".equals(oldDevClassType)
                    || "coordin_dsp_speaker".equals(oldDevClassType) || "central_air_gl".equals(oldDevClassType)
                    || "central_air_rl".equals(oldDevClassType) || "central_air_dz".equals(oldDevClassType)
                    || "central_air_dg".equals(oldDevClassType) || "central_air_md".equals(oldDevClassType)
                    || "central_air_mit".equals(oldDevClassType) || "central_air_zh".equals(oldDevClassType)
                    || "central_air_irrac".equals(oldDevClassType) || "curtain_keco_k".equals(oldDevClassType)
                    || "curtain_aok_m".equals(oldDevClassType) || "floor_warm_longer".equals(oldDevClassType)
                    || "fresh_air_nt1".equals(oldDevClassType) || "fresh_air_nt6".equals(oldDevClassType)
                    || "noise_jhm".equals(oldDevClassType) || "thermostat_jg_bs".equals(oldDevClassType)
                    || "thermostat_jg_1_bs".equals(oldDevClassType) || "air_purifier_cc".equals(oldDevClassType)
                    || "thermostat_okonoff_bs".equals(oldDevClassType) || "central_airwater_longer".equals(oldDevClassType)
                    || "central_air_iracc".equals(oldDevClassType) || "smartlock_late".equals(oldDevClassType) ) {// 中央控制器可编辑网络信息和端口
                tvDeviceTypeLabel.setVisibility(View.GONE);
                rlChoiseDevices.setVisibility(View.GONE);
                tvDevicePort.setVisibility(View.VISIBLE);
                etDevicePort.setVisibility(View.VISIBLE);
                etDevicePort.setEnabled(true);
                tvIpAddress.setEnabled(true);
                tvMacAddress.setEnabled(true);
                tvIpAddress.setTextColor(Color.BLACK);
                tvMacAddress.setTextColor(Color.BLACK);
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                if (devices.getDev_remarks() != null) {
                    etDevicePort.setText(devices.getDev_remarks().getPort());
                }

                // The bsp speaker gets a fixed port that cannot be edited.
                if ("coordin_bsp_speaker".equals(oldDevClassType)) {
                    etDevicePort.setText("11111");// 话筒这里要改成11111
                    etDevicePort.setEnabled(false);
                    etDevicePort.setTextColor(getResources().getColor(R.color.text_grey_hint));
                }

                // This device is turned into an "air_purifier" child with b-type air_purifier_cc
                // and its network address cleared. The type row is shown again, the port and IP
                // are hidden, and the child classes are requested.
                if ("air_purifier_cc".equals(oldDevClassType)) {// 网关空气净化器
                    devicesType.setText(DevicesUtils.getDeviceName(devices));
                    tvDeviceTypeLabel.setVisibility(View.VISIBLE);
                    rlChoiseDevices.setVisibility(View.VISIBLE);
                    tvDevicePort.setVisibility(View.GONE);
                    etDevicePort.setVisibility(View.GONE);
                    tvIpAddress.setVisibility(View.GONE);
                    tvIpAddrLabel.setVisibility(View.GONE);
                    devices.setDev_class_type("air_purifier");
                    devices.setDev_class_b_type("air_purifier_cc");//修正设备类型
                    devices.setDev_net_addr("");
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getChildClassByParent("air_purifier_cc"));//查询子设备类型
                }
            } else if ("coordin_konnex".equals(devices.getDev_class_b_type())
                    || "coordin_bsp_speaker".equals(devices.getDev_class_b_type())// 子设备不可编辑IP地址
                    || "coordin_dsp_speaker".equals(devices.getDev_class_b_type())
                    || "central_air".equals(oldDevClassType)
                    || "central_airwater".equals(oldDevClassType)
                    || "noise".equals(oldDevClassType)
                    || "floor_warm".equals(oldDevClassType)
                    || "thermostat_jg".equals(oldDevClassType)
                    || "thermostat_jg_1".equals(oldDevClassType)
                    || "thermostat".equals(oldDevClassType)
                    || "smartlock_late".equals(oldDevClassType)
                    || "fresh_air_system".equals(oldDevClassType)
                    || "air_purifier".equals(oldDevClassType)
                    || "curtain_keco_k".equals(devices.getDev_class_b_type())) {// 这些设备没有ip地址
                // Child devices reached through a coordinator have no IP to edit, but their MAC
                // can be edited.
                tvIpAddress.setVisibility(View.GONE);// 子设备不需要编辑的东西
                tvIpAddrLabel.setVisibility(View.GONE);
                tvMacAddress.setEnabled(true);
                tvMacAddress.setTextColor(Color.BLACK);
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                devicesType.setText(DevicesUtils.getDeviceName(devices));

                // When adding a konnex child, the MAC field gets its hint and the indicator shows
                // that the type row can be picked. onClick allows the picker for this b-type.
                if ("coordin_konnex".equals(devices.getDev_class_b_type()) && "add".equals(mType)) {
                    devicesType.setEnabled(true);
                    tvMacAddress.setHint("1/2/3");
                    imgIndicate.setImageResource(R.drawable.pulldown_set);//增加一个可以继续点击的标志
                }
            } else if ("zigbee_builtin".equals(oldDevClassType) || "coordin_zigbee".equals(oldDevClassType)) {// zigbee模块
                tvDeviceTypeLabel.setVisibility(View.GONE);
                rlChoiseDevices.setVisibility(View.GONE);
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                // When editing an existing module, the zigbee section is shown and its live state
                // is requested; the module_state_info reply fills PAN ID, channel and network
                // access. Any stored allow_network other than "disable" shows the switch as on.
                if (!"add".equals(mType)) {
                    linearEditZigbee.setVisibility(View.VISIBLE);
                    showLoadingDialog(R.string.please_wait);
                    JsonCommand.queryModuleState(devices.getDev_id());
                }
                if (devices.getDev_state() != null) {
                    MyDevState devState = devices.getDev_state();
                    etZigbeePANID.setText(devState.getPan_id());
                    etZigbeeChaneel.setText(devState.getChannel());
                    switchNetWorkAccess.setChecked(!"disable".equals(devState.getAllow_network()));
                }

            } else if ("safe_builtin".equals(oldDevClassType)) {//安防内置模块
                tvIpAddress.setVisibility(View.GONE);
                tvIpAddrLabel.setVisibility(View.GONE);
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                //选中对应的模块样式
                linearSecurityModel.setVisibility(View.VISIBLE);
                // The built-in security module preselects serial or gpio from the remarks' type.
                // With no remarks or another value, nothing is checked, and save() then shows a
                // toast.
                if (devices.getDev_remarks() != null) {
                    String modelType = devices.getDev_remarks().getType();
                    if ("serial".equals(modelType)) {
                        radioGroupModel.check(rbModelSerial.getId());
                    } else if ("gpio".equals(modelType)) {
                        radioGroupModel.check(rbModelGPIO.getId());
                    }

                }
            } else if (DevicesUtils.isDefendDevices(devices)) {// 安防传感器
                tvIpAddress.setVisibility(View.GONE);
                tvIpAddrLabel.setVisibility(View.GONE);
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                tvDeviceTypeLabel.setVisibility(View.GONE);
                rlChoiseDevices.setVisibility(View.GONE);

                linearSecurity.setVisibility(View.VISIBLE);
                // Only door sensors and the two built-in sensor types show the open or close
                // wiring choice; save() stores "default" for all others.
                String devClassType = devices.getDevClassType();
                if ("sensor_builtin".equals(devClassType) || "sensor_mc".equals(devClassType)
                        || "sensor_builtout".equals(devClassType)) {// 如果是门磁，或者是两种内置传感器
                    linearSensorType.setVisibility(View.VISIBLE);
                } else {
                    linearSensorType.setVisibility(View.GONE);
                }
                // Until the query reply arrives, the first alarm entry is the default in both the
                // label and the stored value.
                choiseAlarmType = alarmTypeCommand[0];
                tvChoiseAlarmType.setText(alarmType[0]);

                captureType1 = new CaptureType(
                        getString(R.string.security_capture_local), "local");
                captureType2 = new CaptureType(getString(R.string.security_capture_no), "none");

                // The default capture label follows the gateway type, but captureType itself stays
                // null until a choice is made; save() then stores "local".
                if ("gateway_voice".equals(friendInfo.getType())) {
                    tvCameraType.setText(captureType2.captureName);
                } else {
                    tvCameraType.setText(captureType1.captureName);
                }

                // The sensor settings are requested here; the device_manager query reply calls
                // changeSensorState to fill the form.
                showLoadingDialog(R.string.please_wait);// 获取安防传感器信息
                DataSendToServer
                        .sendToZigbeeCoordin(JsonCommand.getInstance()
                                .deviceManagerQuery(devices.getDev_id()));
                cbLockReport.setVisibility(View.VISIBLE);
            } else if ("camera_onvif".equals(devices.getDev_class_type()) || "ipcam".equals(devices.getDev_class_type())) {// 摄像头
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                linearCamera.setVisibility(View.VISIBLE);
                if ("add".equals(mType)) {
                    etCameraUser.setEnabled(true);
                } else {
                    etCameraUser.setEnabled(true);
                }
                // A camera's stored user name and password are prefilled; save() requires both of
                // them.
                if (devices.getDev_state() != null) {
                    MyDevState state = devices.getDev_state();
                    etCameraUser.setText(state.getUser_name());
                    etCameraPass.setText(state.getPassword());
                }
            } else if ("socket".equals(devices.getDev_class_type())) {//插座
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                rlChoiseDevices.setEnabled(false);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                rlLockRemote.setVisibility(View.VISIBLE);
                cbRemoteOpen.setText(R.string.child_lock);
                cbRemoteOpen.setChecked(devices.getDev_lock() == 1);
            } else if ("unlock_panel".equals(oldDevClassType)) {//远程控制面板
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                rlChoiseDevices.setEnabled(false);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                tvGuanLianLock.setVisibility(View.VISIBLE);
                RlDeviceUnlockPannel.setVisibility(View.VISIBLE);
                RlDeviceUnlockPannel.setOnClickListener(this);
                // Every lock device on the gateway, including smartlock_miwa, is collected for the
                // lock picker. The query then fetches the lock that is already bound.
                mLockDevices = new ArrayList<>();

                for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                    MyDevices myDevices = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                    if (DevicesUtils.isLock(myDevices) || "smartlock_miwa".equals(myDevices.getDevClassType())) {//只看到锁
                        mLockDevices.add(myDevices);
                    }
                }

                //获取已经绑定的远程信息
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryPanel(devices));// 获取面板的键信息
            } else if ("smartlock_miwa".equals(oldDevClassType)) {//米娃锁
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                rlChoiseDevices.setEnabled(false);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                rlLockRemote.setVisibility(View.VISIBLE);
                cbRemoteOpen.setChecked(devices.getDev_lock() == 1);
            } else if ("gas_heater".equals(oldDevClassType)) {//热水器
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                rlChoiseDevices.setEnabled(false);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
            } else {
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                rlChoiseDevices.setEnabled(false); // 其他设备暂时不支持修改
                devicesType.setText(DevicesUtils.getDeviceName(devices));
            }
            //设置上次保存上来的ip地址
            if (!TextUtils.isEmpty(devices.getDev_net_addr()))
                tvIpAddress.setText(devices.getDev_net_addr());
            //设置上次保存上来的mac地址
            if (!TextUtils.isEmpty(devices.getDev_mac_addr()) && !isParentDevice) {
                tvMacAddress.setText(devices.getDev_mac_addr());
                tvMacAddress.setSelection(devices.getDev_mac_addr().length());// 光标移到末尾
            }
            //设置上次保存上来的设备名称
            if (!TextUtils.isEmpty(devices.getDevicesName()) && !isParentDevice) {
                etDevicesName.setText(devices.getDevicesName());
            }
            //判断房间信息保持上次保存上来的信息
            if (!TextUtils.isEmpty(devices.getRoom_name()) && devices.getRoom_id() != 0) {
                if (BaseApplication.getInstance().getGateWayRoomList() != null
                        && BaseApplication.getInstance().getGateWayRoomList().size() > 0) {
                    roomsList.addAll(BaseApplication.getInstance().getGateWayRoomList());
                    Collections.sort(roomsList);
                }
                tvRoomName.setText(devices.getRoom_name());
                choiseRoom = new Rooms("", devices.getRoom_name());
                choiseRoom.setRoom_id(devices.getRoom_id());
            } else if (BaseApplication.getInstance().getGateWayRoomList() != null
                    && BaseApplication.getInstance().getGateWayRoomList().size() > 0) {
                select = 0;
                roomsList.addAll(BaseApplication.getInstance().getGateWayRoomList());
                Collections.sort(roomsList);
                tvRoomName.setText(roomsList.get(0).getRoom_name());
                choiseRoom = roomsList.get(0);
            }
            initDialog();

            //设置设备推荐的名称
            setRecommendDevicesName(devices);
        }
    }


    /**
     * 安防设备信息查询成功之后更新UI
     */
    private void changeSensorState() {
        if (devices != null) {
            SensorMode sm = devices.getSensor();
            if (sm != null) {
                String voiceType = sm.getVoice_type();
                String camera_addr = sm.getCamera_addr();
                String voiceName = sm.getVoice_name();
                String sensor_type = sm.getSensor_type();
                int security_mode = sm.getSecurity_mode();
                int up_community = sm.getUp_community();
                tvChoiseAlarmType.setText(voiceName);
                choiseAlarmType = voiceType;

                // "local" and "default" both show the local label, but "default" keeps its own
                // value so save() sends it back unchanged.
                if ("local".equals(camera_addr)) { // 本地
                    tvCameraType.setText(R.string.security_capture_local);
                    captureType = captureType1;
                } else if ("default".equals(camera_addr)) {//没有设置摄像头，默认摄像头
                    tvCameraType.setText(R.string.security_capture_local);
                    captureType = new CaptureType(
                            getString(R.string.security_capture_local), "default");
                } else if ("none".equals(camera_addr)) { // 不拍摄
                    tvCameraType.setText(R.string.security_capture_no);
                    captureType = captureType2;
                } else {// 是否是局域网摄像头
                    // Any other value is treated as a camera device id. A name or id with no
                    // matching gateway device leaves both the label and captureType as they were.
                    try {
                        int dev_id = Integer.parseInt(camera_addr);
                        for (MyDevices devices : BaseApplication.getInstance().baseGetGateWayDevices()) {
                            if (dev_id == devices.getDev_id()) {
                                tvCameraType.setText(devices.getDevicesName());
                                captureType = new CaptureType(devices.getDevicesName(), camera_addr);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

                if ("close".equals(sensor_type)) {
                    radioGroupSensor.check(rbSensorClose.getId());
                } else {
                    radioGroupSensor.check(rbSensorOpen.getId());
                }
                // security_mode is a bit set: 1 home, 2 out, 4 sleep, 8 disarm. Example: 5 checks
                // home and sleep; 15 checks all four.
                int home = security_mode & 1;
                int out = security_mode & 2;
                int sleep = security_mode & 4;
                int disarm = security_mode & 8;
                if (home == 1) {
                    cbHome.setChecked(true);
                } else {
                    cbHome.setChecked(false);
                }
                if (out == 2) {
                    cbOut.setChecked(true);
                } else {
                    cbOut.setChecked(false);
                }
                if (sleep == 4) {
                    cbSleep.setChecked(true);
                } else {
                    cbSleep.setChecked(false);
                }

                // Disarm is set last, after the other three, so the checkbox listeners cannot undo
                // it. It is shown only when all four bits are present.
                if (home == 1 && out == 2 && sleep == 4 && disarm == 8) {
                    cbDisarm.setChecked(true);
                } else {
                    cbDisarm.setChecked(false);
                }

                cbLockReport.setChecked(up_community == 1);
            }
        }
    }

    /**
     * 根据设备类型设置推荐名称
     */
    private void setRecommendDevicesName(MyDevices devices) {
        if (devices != null) {
            String devType = devices.getDevClassType();
            if ("light".equals(devType) || "dimmer".equals(devType)) {
                recDevicesName = getResources().getStringArray(R.array.light_device_name);
            } else if ("curtain".equals(devType)) {
                recDevicesName = getResources().getStringArray(R.array.curtain_device_name);
            } else if ("socket".equals(devType)) {
                recDevicesName = getResources().getStringArray(R.array.socket_rect);
            } else if ("thermostat".equals(devType)) {
                recDevicesName = getResources().getStringArray(R.array.light_device_name);
            } else if ("panel".equals(devType)) {
                recDevicesName = getResources().getStringArray(R.array.panel_device_name);
            } else if ("repeater".equals(devType)) {
                recDevicesName = getResources().getStringArray(R.array.repeater_device_name);
            } else if (DevicesUtils.isLock(devices)) {
                recDevicesName = getResources().getStringArray(R.array.lock_device_name);
            } else if ("dryingracks".equals(devType)) {
                recDevicesName = getResources().getStringArray(R.array.drygrack_device_name);
            } else if ("fresh_air_system".equals(devType)) {
                recDevicesName = getResources().getStringArray(R.array.refresh_air_name);
            } else if ("rgb_light".equals(devType)) {
                recDevicesName = getResources().getStringArray(R.array.rgb_rect);
            }
            if (recDevicesName != null && recDevicesName.length >= 2) {
                tvRec_1.setText(recDevicesName[0]);
                tvRec_2.setText(recDevicesName[1]);
            } else {
                tvRec_1.setVisibility(View.INVISIBLE);
                tvRec_2.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * 初始化Dialog
     */
    private void initDialog() {
        // The no-scene dialog's "go set" button is handled in onClick, which opens scene setup
        // with the current scene list.
        noSceneDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.no_scene_dialog_layout, null);
        view.findViewById(R.id.ll_goset).setOnClickListener(this);
        noSceneDialog.setContentView(view);
    }

    /**
     * 判断同一房间内是否有重名设备
     *
     * @return 是否重名
     */
    private boolean repeatName(Rooms roomsName) {
        if (roomsName == null || TextUtils.isEmpty(roomsName.getRoom_name())) {
            return false;
        }
        for (MyDevices dev : BaseApplication.getInstance().baseGetGateWayDevices()) {
            if (roomsName.getRoom_name().equals(dev.getRoom_name())
                    && etDevicesName.getText().toString().equals(dev.getDevicesName()) && !dev.equals(devices)) {
                showToast(getString(R.string.repeat_devicename));
                return true;
            }
        }
        return false;
    }

    /**
     * 增加房间返回时自动选择新增加的房间；新建场景返回时设置锁的场景；手势密码验证返回时修改PANID
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from room management reloads and sorts the rooms, then picks the last index.
        // With no rooms the index is -1, and setChoiseRoom skips it because the list is empty.
        if (requestCode == 3) {
            roomsList.clear();
            if (BaseApplication.getInstance().getGateWayRoomList() != null
                    && BaseApplication.getInstance().getGateWayRoomList().size() > 0) {
                roomsList.addAll(BaseApplication.getInstance().getGateWayRoomList());
                Collections.sort(roomsList);
            }
            setChoiseRoom(roomsList.size() - 1);
        } else if (11111 == requestCode && resultCode == RESULT_OK) {// 新建场景返回
            List<MyScene> scenes = BaseApplication.getInstance()
                    .baseGetWayScenes();
            if (scenes != null && scenes.size() > 0) {
                MyScene newScene = scenes.get(scenes.size() - 1);
                if (newScene != null) {
                    if (scene_index == 1) {//设置两个按钮设备
                        tvChoiseScene.setText(newScene.getControl_name());
                        setLockChoiseScene(scene_index, newScene, false);
                    } else if (scene_index == 2) {
                        tvChoiseScene2.setText(newScene.getControl_name());
                        setLockChoiseScene(scene_index, newScene, false);
                    }
                }
            }
        } else if (requestCode == DELETEREPEATER && resultCode == RESULT_OK) {

            // The gesture password is MD5-hashed and lower-cased before sending. An invalid PAN ID
            // skips the modify command, and save() then reports the range error.
            String pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            piandPassword = pass.toLowerCase(Locale.getDefault());//密码转Md5,然后转小写 服务器只处理小写
            if (!isPanIdValid(etZigbeePANID.getText().toString())) {
                save();
                return;
            }
            DataSendToServer
                    .sendToZigbeeCoordin(JsonCommand.getInstance()
                            .modifyPiand(devices, etZigbeePANID.getText().toString(), etZigbeeChaneel.getText().toString(), piandPassword));
            save();
        }
    }

    /**
     * Accepts a hex PAN ID from 1 to fffe inclusive. Example: "1a2b" is 6699 and valid, "ffff" and
     * "0" fail, and non-hex text fails through the exception.
     */
    private boolean isPanIdValid(String panid) {
        try {
            int result = Integer.parseInt(panid.trim(), 16);
            return result > 0 && result <= Integer.parseInt("fffe", 16);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Changes the room only when the list has entries. The caller must pass an index inside
     * roomsList.
     */
    private void setChoiseRoom(int index) {
        Rooms room = null;
        if (roomsList.size() > 0)
            room = roomsList.get(index);
        if (room != null) {
            tvRoomName.setText(room.getRoom_name());
            choiseRoom = room;
            select = index;
        }
    }

    @Override
    public void onClick(View v) {
        // Before dispatching by view id, the clicked view is passed to ATHelp.setClickDelay with
        // 500.
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.bt_repeater_button_study) {
            makupipei(devices.getDevClassType());// 开始对码
        } else if (id == R.id.ll_goset) {// 设置
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(SNDeviceEditActivity.this,
                    SNSceneSetActivity.class);
            bundle.putParcelable("allscene",
                    BaseApplication.getInstance().baseGetSceneList());
            intent.putExtras(bundle);
            startActivity(intent);
            noSceneDialog.dismiss();
        } else if (id == R.id.device_edit_rl_room_selecet) {
            showRoomSelecetFragment();
        } else if (id == R.id.rl_choise_devices_type) {// 选择设备类型
            // The type picker opens only for infrared devices and konnex children. For every other
            // device the click does nothing.
            if ("ir_dev".equals(oldDevClassType)
                    || "repeater".equals(oldDevClassType)
                    || "repeater".equals(devices.getDevClassType())
                    || "coordin_konnex".equals(devices.getDev_class_b_type())) {// 保持原来的红外设备可以允许修改
                if (choiseDevicesDialog != null
                        && !choiseDevicesDialog.isShowing()) {
                    choiseDevicesDialog.show();
                }
            }
        } else if (id == R.id.tv_rec_1) {// 推荐名字
            if (recDevicesName != null && recDevicesName.length > 0) {
                etDevicesName.setText(recDevicesName[0]);
            }
        } else if (id == R.id.tv_rec_2) {// 推荐名字
            if (recDevicesName != null && recDevicesName.length >= 2) {
                etDevicesName.setText(recDevicesName[1]);
            }
        } else if (id == R.id.tv_choise_end_time) {
            startTimeFlag = false;
            timeDialog.show();
        } else if (id == R.id.tv_choise_start_time) {
            startTimeFlag = true;
            timeDialog.show();
        } else if (id == R.id.tv_choise_scene) {
            // Remembering the slot lets both choiseScene and the new-scene result write to the
            // right label and key.
            scene_index = 1;
            showSceneSelectFragment(scene_index, tvChoiseScene.getText()
                    .toString().trim(), true);
        } else if (id == R.id.tv_choise_scene2) {
            scene_index = 2;
            showSceneSelectFragment(scene_index, tvChoiseScene2.getText()
                    .toString().trim(), true);
        } else if (id == R.id.tv_alarm_type) {
            showAlarmDialog();
        } else if (id == R.id.tv_camera_type) {
            showCameraDialog();
        } else if (id == R.id.bt_lock_set_password) {
            // The current passwords are passed to the dialog so reopening it shows them. The
            // callback stores the new values, which save() and the add reply then check.
            DevicePwdSettingDialog dialog = new DevicePwdSettingDialog();
            dialog.setOnPwdOkListener(new DevicePwdSettingDialog.SetPwdOkListener() {

                @Override
                public void setDevPwd(String oldpwd, String newpwd) {
                    oldPassword = oldpwd;
                    newPassword = newpwd;
                }
            });
            Bundle args = new Bundle();
            args.putString("from", SNDeviceEditActivity.class.getSimpleName());
            args.putString("type", mType);
            args.putParcelable("device", devices);
            args.putString("oldPassword", oldPassword);
            args.putString("newPassword", newPassword);
            dialog.setArguments(args);
            dialog.setStyle(DevicePwdSettingDialog.STYLE_NO_TITLE,
                    0);
            dialog.show(getSupportFragmentManager(), "TAG");
        } else if (id == R.id.rl_device_unlock_pannel) {
            showLockDialog();
        }
    }

    /**
     * 保存房间和设备信息
     */
    private void save() {
        if (devices == null) {
            showToast(getString(R.string.savefaild));
            return;
        }
        String devName = etDevicesName.getText().toString().trim();
        if (TextUtils.isEmpty(devName)) {
            showToast(getString(R.string.pleaseinputdeivcename));
            return;
        }
        if (choiseRoom == null
                && TextUtils.isEmpty(devices.getRoom_name())) {
            showToast(getString(R.string.pleasechoiseroom));
            return;
        }

        // A visible MAC field must be non-empty.
        if (tvMacAddress.getVisibility() == View.VISIBLE) {
            String macAddress = tvMacAddress.getText().toString().trim();
            if (TextUtils.isEmpty(macAddress)) {
                showToast(getString(R.string.please_input_need_msg));
                return;
            }
            devices.setDev_mac_addr(macAddress);
        }

        if (tvIpAddress.getVisibility() == View.VISIBLE) {
            String ipAddress = tvIpAddress.getText().toString().trim();
            if (TextUtils.isEmpty(ipAddress)) {
                showToast(getString(R.string.please_input_need_msg));
                return;
            }
            // The IP format is checked only while the field is editable, so read-only IPs are
            // copied without the check.
            if (tvIpAddress.isEnabled() && !RegularUtil.validateIpAddress(ipAddress)) {//设备可以编辑的情况下IP地址才判断格式
                showToast(getString(R.string.invalid_ip_format));
                return;
            }
            devices.setDev_net_addr(ipAddress);
        }

        if (etDevicePort.getVisibility() == View.VISIBLE) {
            String port = etDevicePort.getText().toString().trim();
            if (TextUtils.isEmpty(port)) {
                showToast(getString(R.string.please_input_need_msg));
                return;
            }

            DevRemarks devRemarks = devices.getDev_remarks();
            if (devRemarks == null) {
                devRemarks = new DevRemarks();
                devices.setDev_remarks(devRemarks);
            }
            devRemarks.setPort(port);
        }

        // A module with no type selected shows a toast but does not stop the save.
        if (linearSecurityModel.getVisibility() == View.VISIBLE) {
            int checkedId = radioGroupModel.getCheckedRadioButtonId();// 模块选择
            DevRemarks devRemarks = devices.getDev_remarks();
            if (devRemarks == null) {
                devRemarks = new DevRemarks();
                devices.setDev_remarks(devRemarks);
            }
            if (checkedId == rbModelSerial.getId()) {

                devRemarks.setType("serial");

            } else if (checkedId == rbModelGPIO.getId()) {
                devRemarks.setType("gpio");
            } else {
                showToast(getString(R.string.please_input_need_msg));
            }
        }

        // Builds the sensor settings. A missing capture choice is stored as "local".
        if (linearSecurity.getVisibility() == View.VISIBLE) {// 安防设置操作
            SensorMode sm = devices.getSensor();
            if (sm == null) {
                sm = new SensorMode();
                devices.setSensor(sm);
            }
            sm.setUp_community(cbLockReport.isChecked() ? 1 : 0);
            sm.setVoice_type(choiseAlarmType);
            if (captureType != null) {
                sm.setCamera_addr(captureType.captureValue);
            } else {
                sm.setCamera_addr("local");
            }

            if (linearSensorType.getVisibility() == View.VISIBLE) {
                if (rbSensorOpen.isChecked()) {
                    sm.setSensor_type("open");
                } else if (rbSensorClose.isChecked()) {
                    sm.setSensor_type("close");
                } else {
                    sm.setSensor_type("default");
                }
            } else {
                sm.setSensor_type("default");
            }

            // Example: home and sleep give 1|4 = 5. Disarm ORs in 15, so every bit is set whatever
            // the others are.
            int securityMode = 0;
            if (cbHome.isChecked()) {
                securityMode = securityMode | 1;
            }
            if (cbOut.isChecked()) {
                securityMode = securityMode | 2;
            }
            if (cbSleep.isChecked()) {
                securityMode = securityMode | 4;
            }
            if (cbDisarm.isChecked()) {
                securityMode = securityMode | 15;
            }
            sm.setSecurity_mode(securityMode);

        }

        if (linearEditZigbee.getVisibility() == View.VISIBLE) {
            String panid = etZigbeePANID.getText().toString().trim();
            String channel = etZigbeeChaneel.getText().toString().trim();
            if (TextUtils.isEmpty(panid) || TextUtils.isEmpty(channel)) {
                showToast(getString(R.string.please_input_need_msg));
                return;
            }

            // Short PAN IDs are padded to four hex digits, for example "1a" becomes "001a". The
            // padded text is written back into the field.
            if (panid.length() < 4) { // 不足4位前面补0
                StringBuilder sb = new StringBuilder(4);
                for (int i = 0; i < 4 - panid.length(); i++) {
                    sb.append("0");
                }
                sb.append(panid);
                panid = sb.toString();
                etZigbeePANID.setText(panid);
            }

            try {
                //解析pind是否在正常区间内
                int result = Integer.parseInt(panid, 16);
                if (result <= 0 || result > Integer.parseInt("fffe", 16)) {//大于0,小于等于fffe
                    showToast(getString(R.string.pind_data_error));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast(getString(R.string.pind_data_error));
                return;
            }

            MyDevState devState = devices.getDev_state();
            if (devState == null) {
                devState = new MyDevState();
                devices.setDev_state(devState);
            }
            devState.setPan_id(panid);
            devState.setChannel(channel);
            devState.setAllow_network(switchNetWorkAccess.isChecked() ? "enable" : "disable");
        }

        // Camera credentials are kept in the success fields because DealSomeThingThread and the
        // CHECKSUCCESS branch use them.
        if (linearCamera.getVisibility() == View.VISIBLE) {

            successUserName = etCameraUser.getText().toString().trim();
            successUserPass = etCameraPass.getText().toString().trim();
            if (TextUtils.isEmpty(successUserName)
                    || TextUtils.isEmpty(successUserPass)) {
                showToast(getString(R.string.please_input_need_msg));
                return;
            }

            MyDevState devState = devices.getDev_state();
            if (devState == null) {
                devState = new MyDevState();
                devices.setDev_state(devState);
            }
            devState.setUser_name(successUserName);
            devState.setPassword(successUserPass);
        }

        // The remote row sets dev_lock to 1 or 0. The report flag goes into the remarks only when
        // its checkbox is visible.
        if (rlLockRemote.getVisibility() == View.VISIBLE) {// 锁遥控器
            if (cbRemoteOpen.isChecked()) {
                devices.setDev_lock(1);
            } else {
                devices.setDev_lock(0);
            }
            if (cbLockReport.getVisibility() == View.VISIBLE) {
                DevRemarks devRmarks = devices.getDev_remarks();
                if (devRmarks == null) {
                    devRmarks = new DevRemarks();
                    devices.setDev_remarks(devRmarks);
                }

                if (cbLockReport.isChecked())
                    devRmarks.setUp_community(1);
                else
                    devRmarks.setUp_community(0);
            }
        }

        if (linearAtLock.getVisibility() == View.VISIBLE) {
            DevRemarks devRmarks = devices.getDev_remarks();
            if (devRmarks == null) {
                devRmarks = new DevRemarks();
                devices.setDev_remarks(devRmarks);
            }
            // String.split on an empty field gives one empty element, so an empty field stores a
            // single bean with an empty UUID. "a,b" stores two beans.
            String uuid_str = etLockHijack.getText().toString();
            String[] uuids = uuid_str.split(",");
            if (uuids.length > 0) {
                List<HijackBean> hijackBeanList = new ArrayList<>();
                for (String s : uuids) {
                    HijackBean bean = new HijackBean();
                    bean.setUuid(s);
                    hijackBeanList.add(bean);
                }
                devRmarks.setHijack(hijackBeanList);
            }
        }
        // With no chosen room, the device's room name is matched against the gateway rooms; the
        // last match wins and keeps the device's room id.
        if (choiseRoom == null) {
            List<Rooms> rooms = BaseApplication.getInstance().getGateWayRoomList();
            for (Rooms r : rooms) {
                if (r.getRoom_name().equals(devices.getRoom_name())) {
                    choiseRoom = new Rooms(r.getRoom_class_type(), r.getRoom_name());
                    choiseRoom.setRoom_id(devices.getRoom_id());
                }
            }
        }
        if (repeatName(choiseRoom)) {
            showToast(getString(R.string.repeat_devicename));
            return;
        }
        devices.setDev_name(etDevicesName.getText().toString().trim());

        // A lock being added with remote opening turned on cannot be saved until a password has
        // been entered.
        if (rlLockRemote.getVisibility() == View.VISIBLE && cbRemoteOpen.isChecked()
                && "add".equals(mType) && TextUtils.isEmpty(oldPassword) && TextUtils.isEmpty(newPassword)) {
            showToast(R.string.please_set_lock_password);
            return;
        }

        if (RlDeviceUnlockPannel.getVisibility() == View.VISIBLE && mCurrentSelectLock == null) {
            showToast(R.string.choise_lock_device);
            return;
        }
        // Cameras first resolve their stream through the worker thread, which later sends the
        // command itself. Other devices send add or modify right away.
        if (null != choiseRoom) {
            // 保存提交
            devices.setRoom_name(choiseRoom.getRoom_name());//设置房间名字
            devices.setRoom_id(choiseRoom.getRoom_id());
            if ("camera_onvif".equals(devices.getDev_class_type()) || "ipcam".equals(devices.getDev_class_type())) {// 摄像头需先获取码流地址
                if (!dealFlag) {
                    showLoadingDialogNotDismiss(R.string.deal_something);
                    new DealSomeThingThread(devices.getDev_name(),
                            successUserName, successUserPass).start();
                }
            } else {// 普通的设备直接保存
                if ("add".equals(mType)) {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand
                            .getInstance().addDevices(devices));
                } else {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand
                            .getInstance().modifyDevice(devices));
                }
                showLoadingDialog(getString(R.string.save_data));
            }
        } else {
            showToast(getString(R.string.modifyfaild));
        }

    }

    /**
     * 红外对码操作
     *
     * @param devClass 设备类型
     */
    private void makupipei(String devClass) {
        if ("ir_dev".equals(devices.getDev_class_b_type())) {
            Intent intentBrand = new Intent();
            intentBrand.setClass(SNDeviceEditActivity.this,
                    InfraredBrandChoiseActivity.class);
            Bundle bundleBrand = new Bundle();
            bundleBrand.putParcelable("devices", devices);
            intentBrand.putExtras(bundleBrand);
            startActivity(intentBrand);
        } else if ("dvd".equals(devClass) || "amplifier".equals(devClass)) {
            Intent intent = new Intent(this, DevicesStudyActivity.class);
            intent.putExtra("devices", devices);
            startActivity(intent);
        } else {
            Intent intentBrand = new Intent();
            intentBrand.setClass(SNDeviceEditActivity.this,
                    BrandChoiseActivity.class);
            Bundle bundleBrand = new Bundle();
            bundleBrand.putParcelable("devices", devices);
            intentBrand.putExtras(bundleBrand);
            startActivity(intentBrand);
        }
        finish();
    }

    /**
     * 联动选择场景弹窗
     */
    private void showSceneSelectFragment(int which, String nowName, boolean isNullLink) {
        // which is the panel row or lock slot. The chosen scene comes back through choiseScene.
        sceneDialog = SceneSelectFragmentDialog.getInstance(which, nowName, isNullLink);
        sceneDialog.setChoiseSceneInter(this);
        sceneDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * 房间选择弹窗
     */
    private void showRoomSelecetFragment() {
        // The picker is given handler and the current select; handler case 0 reads the picked
        // index from arg1.
        selecetDialog = new RoomSelecetFragment(handler, select, true);
        selecetDialog.show(getSupportFragmentManager(), "selecetDialog");
    }

    @Override
    public void choiseScene(int which, SuperScene ss, boolean none) {
        // Locks update the slot label and listMsp by key number. Panels set the scene on the
        // listMsp row at mspPosition.
        MyScene ms = (MyScene) ss;
        if (DevicesUtils.isLock(devices)) {
            if (which == 1) {
                tvChoiseScene.setText(ms.getControl_name());
            } else if (which == 2) {
                tvChoiseScene2.setText(ms.getControl_name());
            }

            setLockChoiseScene(which, ms, none);
        } else {
            listMsp.get(mspPosition).setScene(ms);
            adapter.setList(listMsp);
        }

    }


    /**
     * 初始化设备类型选择器
     */

    private void initChoiseDeivcesDialog() {
        choiseDevicesDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this,
                R.layout.choise_hongwai_devices_dialog_layout, null);
        listDeivceType = new ArrayList<>();
        choiseDevicesListView = (ListView) view.findViewById(R.id.listview);
        choiseDevicesListView.setOnItemClickListener(this);
        if ("coordin_konnex".equals(devices.getDev_class_b_type())) {
            listDeivceType.add("light");
            listDeivceType.add("dimmer");
            listDeivceType.add("curtain");
        } else {
            listDeivceType.add("aircondition");
            listDeivceType.add("tv");
            listDeivceType.add("dvb");
            listDeivceType.add("dvd");
            listDeivceType.add("amplifier");
        }

        deviceAdapter = new ChoiseDevicesDialogAdapter(this, listDeivceType);

        choiseDevicesListView.setAdapter(deviceAdapter);
        choiseDevicesDialog.setContentView(view);
    }

    /**
     * Replies are routed by result, then msg_type, then command. Any parse or field error is
     * logged and the screen is left as it was.
     */
    @Override
    public void onDataCallback(JSONObject json) {
        super.onDataCallback(json);
        try {
            BackBase mb = gson.fromJson(json.toString(), BackBase.class);

            if ("success".equals(mb.getResult())) {
                if ("device_manager".equals(mb.getMsg_type())) {
                    // A successful modify updates the gateway device list entry, renames the entry
                    // in the collected-devices table, and replaces copies of this device inside
                    // scenes. It then notifies listeners, posts message 1 and sends any follow-up
                    // binding.
                    if (mb.getCommand().equals("modify")) {
                        // 更新列表
                        dismissDialog(getString(R.string.modifysuccess));
                        int dev_id = json.getInt("dev_id");
                        List<MyDevices> lists;
                        if (devices != null && dev_id == devices.getDev_id()) {
                            lists = BaseApplication.getInstance()
                                    .baseGetGateWayDevices();
                            for (int i = 0; i < lists.size(); i++) {
                                MyDevices d = lists.get(i);
                                if (devices.equals(d)) {
                                    deviceCountDao.modifyByDevices(
                                            friendInfo.friend, d.getRoomName(),
                                            devices.getRoomName(),
                                            d.getDevicesName(),
                                            devices.getDevicesName());
                                    lists.set(i, devices);
                                    break;
                                }
                            }
                            // 修改场景中的设备
                            if (BaseApplication.getInstance().baseGetWayScenes() != null) {
                                for (MyScene s : BaseApplication.getInstance().baseGetWayScenes()) {
                                    for (int i = 0; i < s.getListDevices().size(); i++) {
                                        SuperDevice dev = s.getListDevices().get(i);
                                        if (dev.equals(devices)) {
                                            s.getListDevices().set(i, devices);
                                            break;
                                        }
                                    }
                                }
                            }
                            BaseApplication.changeDevice();// 设备结构修改了，需要通知

                            handler.sendEmptyMessage(1);
                            // A panel is bound only when at least one key has a scene; panelFlag
                            // records that the bind was sent.
                            if ("panel".equals(devices.getDevClassType())) {
                                boolean scene = false;
                                for (MatchScenePanel msp : listMsp) {
                                    if (msp.getScene() != null) {
                                        scene = true;
                                        break;
                                    }
                                }
                                if (scene) {// 如果都是空的就不用绑定面板了
                                    panelFlag = true;
                                    DataSendToServer.sendToZigbeeCoordin(JsonCommand
                                            .getInstance().bindPanel(devices, listMsp));// 绑定面板按键信息
                                }
                            } else if ("unlock_panel".equals(devices.getDevClassType())) {
                                DataSendToServer.sendToZigbeeCoordin(JsonCommand
                                        .getInstance().bindUnLockPanel(devices, mCurrentSelectLock));
                            } else if (DevicesUtils.isLock(devices)) {
                                // A lock binds scenes and times only on protocol versions below 2,
                                // and lockBindScene makes handler case 1 wait for a second
                                // message.
                                if (listMsp != null && lockSceneStartTime >= 0
                                        && lockSceneEndTime >= 0 && versionCode < 2) {
                                    lockBindScene = true;
                                    DataSendToServer.sendToZigbeeCoordin(JsonCommand
                                            .getInstance().bindLock(devices, listMsp,
                                                    lockSceneStartTime, lockSceneEndTime));// 绑定锁按键信息
                                }
                            } else {
                                dismissDialog(getString(R.string.success));
                            }
                        }
                    } else if (mb.getCommand().equals("query")) {// 刷新安防设备信息
                        dismissDialog(getString(R.string.success));
                        int dev_id = json.getInt("dev_id");
                        if (devices != null && dev_id == devices.getDev_id()) {
                            // The sensor settings are read from the first element of the reply's
                            // devices array.
                            String sensorJson = json.getJSONArray("devices")
                                    .getJSONObject(0).getString("sensor");
                            SensorMode sensor = gson.fromJson(sensorJson,
                                    SensorMode.class);
                            devices.setSensor(sensor);
                            changeSensorState();
                        }
                    } else if (mb.getCommand().equals("add")) {
                        // The server's copy becomes the edited device; the room name is copied
                        // over from the old object. It is added to the gateway list only if no
                        // equal device is already there.
                        MyDevices d = gson.fromJson(json.toString(), MyDevices.class);
                        if (devices != null)
                            d.setRoom_name(devices.getRoom_name());
                        if (!BaseApplication.getInstance().baseGetGateWayDevices().contains(d)) {
                            BaseApplication.getInstance().baseGetGateWayDevices()
                                    .add(d);
                            BaseApplication.changeDevice();
                        }
                        devices = d;
                        if ("panel".equals(devices.getDevClassType())) {// 面板需要绑定按键信息
                            boolean scene = false;
                            for (MatchScenePanel msp : listMsp) {
                                if (msp.getScene() != null) {
                                    scene = true;
                                    break;
                                }
                            }
                            if (scene) {
                                panelFlag = true;
                                DataSendToServer.sendToZigbeeCoordin(JsonCommand
                                        .getInstance().bindPanel(devices, listMsp));// 绑定面板按键信息
                            }
                        } else if (DevicesUtils.isLock(devices)) {
                            if (listMsp != null && lockSceneStartTime >= 0
                                    && lockSceneEndTime >= 0 && versionCode < 2) {
                                lockBindScene = true;
                                DataSendToServer.sendToZigbeeCoordin(JsonCommand
                                        .getInstance().bindLock(devices, listMsp,
                                                lockSceneStartTime, lockSceneEndTime));// 绑定锁按键信息
                            }

                        } else if ("socket".equals(devices.getDev_class_type()) && !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {
                            setDevPwd(oldPassword, newPassword);
                        } else if ("smartlock_miwa".equals(devices.getDev_class_type()) && !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {
                            setDevPwd(oldPassword, newPassword);
                        } else {
                            dismissDialog(getString(R.string.success));
                        }
                        handler.sendEmptyMessage(1);

                    }
                } else if ("device_password_manager".equals(mb.getMsg_type())
                        && "modify".equals(mb.getCommand())
                        && "add".equals(mType) && !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {//增加对密码设置的回调
                    dismissDialog(getString(R.string.success));
                    handler.sendEmptyMessage(1);
                } else if ("panel_device_key_bind".equals(mb.getMsg_type())
                        && "modify".equals(mb.getCommand())) {//修改远程设备的回调
                    // After an unlock panel binds to its lock, an add with a password goes on to
                    // setDevPwd; otherwise message 1 finishes.
                    if ("add".equals(mType) && !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {
                        setDevPwd(oldPassword, newPassword);
                    } else {
                        dismissDialog(getString(R.string.success));
                        handler.sendEmptyMessage(1);
                    }
                } else if ("panel_device_key_bind".equals(mb.getMsg_type())
                        && "query".equals(mb.getCommand())) {
                    dismissDialog(getString(R.string.success));
                    //获取远程或者是锁的信息
                    ListMyScenesForPanel lmsp = gson.fromJson(json.toString(),
                            ListMyScenesForPanel.class);
                    // For locks, key_addr 1 fills scene 1 and the start and end times, and
                    // key_addr 2 fills scene 2. Both keys also update listMsp through
                    // setLockChoiseScene.
                    if (DevicesUtils.isLock(devices)) {//锁的情况
                        if (lmsp != null && lmsp.getKeys() != null
                                && lmsp.getKeys().size() > 0) {
                            for (MyPanelScene mps : lmsp.getKeys()) {
                                if (mps.getObject_id() != 0) {
                                    for (int i = 0; i < BaseApplication.getInstance().baseGetWayScenes()
                                            .size(); i++) {
                                        MyScene msp = BaseApplication.getInstance().baseGetWayScenes()
                                                .get(i);
                                        if (msp.getComb_control_id() == mps
                                                .getObject_id()) {
                                            if (mps.getKey_addr() == 1) {
                                                tvChoiseScene.setText(msp
                                                        .getControl_name());
                                                lockSceneStartTime = mps
                                                        .getStart_time();
                                                lockSceneEndTime = mps
                                                        .getStop_time();
                                                setLockChoiseTime();
                                            } else if (mps.getKey_addr() == 2) {
                                                tvChoiseScene2.setText(msp
                                                        .getControl_name());
                                            }
                                            setLockChoiseScene(
                                                    mps.getKey_addr(), msp,
                                                    false);
                                        }
                                    }
                                }
                            }
                        } else {
                            tvChoiseScene.setText(getString(R.string.none));
                            tvChoiseScene2.setText(getString(R.string.none));
                        }
                    } else if ("unlock_panel".equals(devices.getDevClassType())) {//一个远程控制面板
                        if (lmsp != null && lmsp.getKeys() != null
                                && lmsp.getKeys().size() > 0) {
                            // For an unlock panel, the first key's object_id is the bound lock's
                            // device id.
                            MyPanelScene mps = lmsp.getKeys().get(0);
                            if (mps.getObject_id() != 0) {
                                for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
                                    MyDevices myDevices = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
                                    if (mps.getObject_id() == myDevices.getDev_id()) {
                                        tvDeviceLockName.setText(myDevices.getDevice_name() + "("
                                                + myDevices.getRoom_name() + ")");
                                        mCurrentSelectLock = myDevices;
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        // For panels, key_addr is 1-based, so key 2 updates listMsp index 1.
                        for (MyPanelScene mps : lmsp.getKeys()) {
                            if (mps.getObject_id() != 0) {
                                for (int i = 0; i < BaseApplication.getInstance().baseGetWayScenes().size(); i++) {
                                    MyScene msp = BaseApplication.getInstance().baseGetWayScenes()
                                            .get(i);
                                    if (msp.getComb_control_id() == mps.getObject_id()) {
                                        listMsp.get(mps.getKey_addr() - 1).setScene(msp);
                                    }
                                }
                            }
                        }

                        adapter.setList(listMsp);
                    }
                } else if ("device_bind_code".equals(mb.getMsg_type())
                        && "query".equals(mb.getCommand())) {
                    showToast(R.string.match_code_send_success);
                } else if ("module_state_info".equals(mb.getMsg_type())) {
                    dismissDialogId(R.string.success);
                    JSONObject devState = json.getJSONObject("dev_state");
                    etZigbeePANID.setText(devState.getString("pan_id"));
                    etZigbeeChaneel.setText(devState.getString("channel"));
                    switchNetWorkAccess.setChecked("enable".equals(devState.getString("allow_network")));
                } else if ("device_allow_network".equals(mb.getMsg_type())) {
                    dismissDialogId(R.string.success);
                    String result = json.getString("result");
                    if ("success".equals(result)) {
                        switchNetWorkAccess.setChecked(json.getString("allow_network").equals("enable"));
                    } else if ("zigbee_gw_not_line".equals(result)) {
                        switchNetWorkAccess.setChecked(false);
                        showToast(R.string.not_online);
                    } else {
                        switchNetWorkAccess.setChecked(false);
                    }
                } else if ("query".equals(mb.getCommand()) && "get_protocol_version".equals(mb.getMsg_type())) {
                    versionCode = json.optInt("code");
                    if (versionCode >= 2) {//协议版本2及以上不显示场景和时间设置
                        findViewById(R.id.tv_choise_scene_label).setVisibility(View.GONE);
                        findViewById(R.id.tv_choise_scene_label2).setVisibility(View.GONE);
                        findViewById(R.id.tv_choise_time_label).setVisibility(View.GONE);
                        findViewById(R.id.ll_choise_time_layout).setVisibility(View.GONE);

                        tvChoiseScene.setVisibility(View.GONE);
                        tvChoiseScene2.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.tv_choise_scene_label).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_choise_scene_label2).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_choise_time_label).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_choise_time_layout).setVisibility(View.VISIBLE);

                        tvChoiseScene.setVisibility(View.VISIBLE);
                        tvChoiseScene2.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("up".equals(mb.getCommand()) && "device_state_info".equals(mb.getMsg_type())) {
                MyDevices device = gson.fromJson(json.toString(), MyDevices.class);
                if (devices.equals(device)) {
                    devices.setDev_state(device.getDev_state());
                    for (MyDevices d : BaseApplication.getInstance().baseGetGateWayDevices()) {
                        if (devices.equals(d)) {
                            d.setDev_state(devices.getDev_state());
                            devices = d;
                        }
                    }
                }
            } else if ("faild".equals(mb.getResult())) {
                if ("device_password_manager".equals(mb.getMsg_type())
                        && "modify".equals(mb.getCommand())
                        && "add".equals(mType) && !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {
                    dismissDialogId(R.string.success);
                    showToast(R.string.set_lock_fail);
                    handler.sendEmptyMessage(1);
                } else {
                    String reason = "";
                    if (json.has("reason"))
                        reason = json.getString("reason");
                    if ("zigbee_gw_not_line".equals(reason)) {
                        showToast(R.string.not_online);
                    } else {
                        showToast(getString(R.string.wrong) + "(" + reason + ")");
                    }
                }

            } else {
                if ("device_password_manager".equals(mb.getMsg_type()) && "modify"
                        .equals(mb.getCommand())) {
                    if ("add".equals(mType) && !TextUtils.isEmpty(oldPassword) && !TextUtils.isEmpty(newPassword)) {
                        dismissDialogId(R.string.success);
                        showToast(R.string.set_lock_fail);
                        handler.sendEmptyMessage(1);
                    }
                }

                if ("device_manager".equals(mb.getMsg_type())) {
                    if ("zigbee_gw_not_line".equals(mb.getResult())) {
                        showToast(R.string.not_online);
                    } else {
                        showToast(getString(R.string.wrong) + "("
                                + ErrorUtil.getErrorToLocal(mb.getResult()) + ")");
                    }

                    dismissDialogId(R.string.faild);
                }

                if ("device_password_manager".equals(mb.getMsg_type()) && "modify"
                        .equals(mb.getCommand())) {
                    if ("password_error".equals(mb.getResult())) {
                        showToast(R.string.pass_wrong);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e, "device edit");
        }
    }

    /**
     * 设备设置密码
     *
     * @param oldpwd 原来的
     * @param newpwd 新密码
     */
    private void setDevPwd(String oldpwd, String newpwd) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msg_type", "device_password_manager");
            obj.put("command", "modify");
            obj.put("dev_id", devices.getDev_id());
            obj.put("room_name", devices.getRoomName());
            obj.put("device_name", devices.getDevicesName());
            obj.put("dev_class_type", devices.getDevClassType());
            obj.put("dev_mac_addr", devices.getDev_mac_addr());
            obj.put("dev_uptype", devices.getDev_uptype());
            obj.put("dev_net_addr", devices.getDev_net_addr());
            obj.put("dev_key", devices.getDev_key());
            obj.put("system_password", oldpwd);
            obj.put("device_password", newpwd);
            DataSendToServer.sendToZigbeeCoordin(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取摄像头码流地址后保存设备
     */
    class DealSomeThingThread extends Thread {

        private String nickName;
        private String userName;
        private String userPass;

        DealSomeThingThread(String nickName, String userName, String userPass) {
            this.nickName = nickName;
            this.userName = userName;
            this.userPass = userPass;
        }

        @Override
        public void run() {
            super.run();
            dealFlag = true;
            // 更新名称和数据
            int[] resolve = new int[3];

            // Without a service URL, the check fails at once. getinfo fills resolve, with index 1
            // as width and index 2 as height.
            MyDevState devState = devices.getDev_state();
            if (devState != null && !TextUtils.isEmpty(devState.getService_url())) {
                String rtsp_url = onvif.getinfo(devState.getService_url(), userName, userPass, 0,
                        resolve);
                if (TextUtils.isEmpty(rtsp_url)) {
                    handler.sendEmptyMessage(CHECKFAILD);
                } else {
                    successServerUrl = devState.getService_url();
                    String prefixStr = rtsp_url.substring(0, 7);
                    String endfixStr = rtsp_url.substring(7);
                    String rstpIp = prefixStr + userName + ":" + userPass + "@" + endfixStr;
                    successWidth = resolve[1];
                    successHeight = resolve[2];
                    successUserPass = userPass;
                    successDevName = nickName;
                    successRtsp = rstpIp;
                    Message m = new Message();
                    m.what = CHECKSUCCESS;
                    handler.sendMessage(m);
                }
                dealFlag = false;
            } else {
                handler.sendEmptyMessage(CHECKFAILD);
                dealFlag = false;
            }
        }

    }

    /**
     * 秒数转换为 时:分
     *
     * @param min 秒数
     * @return 时:分
     */
    private String getHourMinTime(int min) {
        int hour = min / 3600;
        int minute = min % 3600 / 60;
        return hour + ":" + minute;
    }

    /**
     * Dispatches by list. Any parent not matched below is treated as the device type picker.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lvScene) {
            // With no gateway scenes, the no-scene dialog is offered instead of the picker.
            if (BaseApplication.getInstance().baseGetWayScenes().size() > 0) {
                mspPosition = position;
                if (listMsp.get(position).getScene() != null) {
                    showSceneSelectFragment(mspPosition, listMsp.get(mspPosition)
                            .getScene().getControl_name(), true);
                } else {
                    showSceneSelectFragment(mspPosition, "", true);
                }
            } else {
                if (noSceneDialog != null && !noSceneDialog.isShowing())
                    noSceneDialog.show();
            }
        } else if (parent == choiseAlarmListView) {
            choiseAlarmType = alarmTypeCommand[position];
            tvChoiseAlarmType.setText(alarmType[position]);
            choiseAlarmDialog.dismiss();
        } else if (parent == choiseLockListView) {
            mCurrentSelectLock = mLockDevices.get(position);
            tvDeviceLockName.setText(mCurrentSelectLock.getDevice_name() + "(" + mCurrentSelectLock.getRoom_name() + ")");
            choiseLockDialog.dismiss();
        } else if (parent == choiseCameraListView) {
            captureType = mCaptureTypeList.get(position);
            tvCameraType.setText(captureType.captureName);
            choiseCameraDialog.dismiss();
        } else {
            // The picked type becomes the device's class type, its display name becomes the label
            // and the name, and the name suggestions are rebuilt.
            choiseDevicesDialog.dismiss();
            String deviceType = DevicesUtils.getDeviceName(listDeivceType.get(position));
            tvDeivceType.setText(deviceType);
            etDevicesName.setText(deviceType);
            devices.setDev_class_type(listDeivceType.get(position));
            setRecommendDevicesName(devices);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissDialog("");
    }

    /**
     * With none set, the first binding for that key is removed. Returning inside the loop avoids
     * iterating on after the removal. Otherwise the key's binding is updated or appended.
     */
    private void setLockChoiseScene(int which, MyScene scene, boolean none) {
        if (none) {
            for (MatchScenePanel ms : listMsp) {
                if (ms.getPanel_key() == which) {
                    listMsp.remove(ms);
                    return;
                }
            }
            return;
        }
        MatchScenePanel ms = null;
        for (MatchScenePanel msp : listMsp) {
            if (msp.getPanel_key() == which) {
                ms = msp;
                break;
            }
        }

        if (ms != null) {
            ms.setPanel_key(which);
            ms.setScene(scene);
        } else {
            ms = new MatchScenePanel();
            ms.setPanel_key(which);
            ms.setScene(scene);
            listMsp.add(ms);
        }
    }

    /**
     * An end time at or before the start is marked as tomorrow. Example: start 79200 and end 21600
     * show "22:0" and "6:0(tomorrow)".
     */
    private void setLockChoiseTime() {
        tvChoiseStartTime.setText(getHourMinTime(lockSceneStartTime));

        if (lockSceneStartTime >= lockSceneEndTime) {
            tvChoiseEndtime.setText(getHourMinTime(lockSceneEndTime) + "("
                    + getString(R.string.tomorrow) + ")");
        } else {
            tvChoiseEndtime.setText(getHourMinTime(lockSceneEndTime));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only mHandler's pending messages are removed here; handler is not cleared.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initAlarmDialog() {
        choiseAlarmDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this,
                R.layout.choise_hongwai_devices_dialog_layout, null);
        choiseAlarmListView = (ListView) view.findViewById(R.id.listview);

        // The rows follow alarmType order, so onItemClick can use the row position in
        // alarmTypeCommand.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                this, R.layout.just_textview, alarmType);
        choiseAlarmListView.setAdapter(arrayAdapter);

        choiseAlarmListView.setOnItemClickListener(this);
        choiseAlarmDialog.setContentView(view);
    }

    private void showAlarmDialog() {
        initAlarmDialog();
        choiseAlarmDialog.show();
    }

    private void initLockDialog() {
        choiseLockDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this,
                R.layout.choise_hongwai_devices_dialog_layout, null);
        choiseLockListView = (ListView) view.findViewById(R.id.listview);
        // The rows follow mLockDevices order, which onItemClick uses to pick the bound lock.
        UnLockPannelAdapter unLockPannelAdapter = new UnLockPannelAdapter(mLockDevices, this);
        choiseLockListView.setAdapter(unLockPannelAdapter);

        choiseLockListView.setOnItemClickListener(this);
        choiseLockDialog.setContentView(view);
    }

    private void showLockDialog() {
        initLockDialog();
        choiseLockDialog.show();
    }


    private void initCameraDialog() {
        choiseCameraDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this,
                R.layout.choise_hongwai_devices_dialog_layout, null);
        choiseCameraListView = (ListView) view.findViewById(R.id.listview);
        CaptureAdapter captureAdapter = new CaptureAdapter(mCaptureTypeList, this);
        choiseCameraListView.setAdapter(captureAdapter);

        choiseCameraListView.setOnItemClickListener(this);
        choiseCameraDialog.setContentView(view);
    }

    private void showCameraDialog() {
        // The options are, in order: local (except on voice gateways), none, then every camera on
        // the gateway. Cameras are listed only once a room is chosen. onItemClick uses the same
        // order through mCaptureTypeList.
        mCaptureTypeList = new ArrayList<>();

        if (!"gateway_voice".equals(friendInfo.getType()))
            mCaptureTypeList.add(captureType1);

        mCaptureTypeList.add(captureType2);

        CaptureType typeNow;
        if (choiseRoom != null) {
            for (MyDevices devices : BaseApplication.getInstance()
                    .baseGetGateWayDevices()) {
                if (DevicesUtils.isCameraDevices(devices)) {
                    typeNow = new CaptureType(devices.getDevicesName(),
                            "" + devices.getDev_id());
                    mCaptureTypeList.add(typeNow);
                }
            }
        }

        initCameraDialog();
        choiseCameraDialog.show();
    }

    /**
     * Requests the infrared type list. A successful reply is cached in preferences and parsed; on
     * error the cached copy is parsed instead.
     */
    private void getMakuFromServer() {
        showLoadingDialog(R.string.please_wait);
        OkHttpUtils.get().url("http://update.example/maku_update_devicetype").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast(R.string.request_fail);
                        String s = (String) SPUtils.get(SNDeviceEditActivity.this, "infrared_device_type", "");
                        dealDeviceData(s);
                    }

                    @Override
                    public void onResponse(String s, int id) {
                        SPUtils.put(SNDeviceEditActivity.this, "infrared_device_type", s);
                        dealDeviceData(s);
                    }
                });
    }

    /**
     * Keeps only the types listed in SUPPORT_TYPE and stores their class-type strings in the
     * picker list. A parse error shows request_fail. The loading dialog is closed on the UI thread
     * either way.
     */
    private void dealDeviceData(String s) {
        try {
            List<InfraredDeviceType> deviceTypes = gson.fromJson(s, new TypeToken<List<InfraredDeviceType>>() {
            }.getType());
            listDeivceType.clear();
            for (InfraredDeviceType type : deviceTypes) {
                if (InfraredDeviceType.SUPPORT_TYPE.contains(new Integer(type.getT()))) {
                    type.initDevClassType();
                    listDeivceType.add(type.getDev_class_type());
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialogId(R.string.success);
                }
            });
        } catch (Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(R.string.request_fail);
                    dismissDialogId(R.string.faild);
                }
            });
        }
    }
}
