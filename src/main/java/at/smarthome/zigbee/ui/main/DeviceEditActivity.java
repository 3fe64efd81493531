/*
 * Edits one device handed in through the "devices" intent extra. init() picks a layout branch from
 * the device's up-type class and class type, fills the name, room, type and address fields, and
 * sends coordinator queries. save() checks the form and sends add, modify or bind commands through
 * DataSendToServer. The coordinator answers asynchronously in onDataCallback, which updates the
 * shared device list in BaseApplication, the collect DAO and the scene device lists, then posts to
 * handler to choose the next screen. Panel buttons and lock scene slots live as MatchScenePanel
 * entries in listMsp, which choiseScene and the query reply both write into.
 */
package at.smarthome.zigbee.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.AT_DevUpTypeFinalManager;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.inter.TitleQRClick;
import at.smarthome.base.ui.ATActivityBase;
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
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.ChoiseDevicesDialogAdapter;
import at.smarthome.zigbee.adapter.MatchButtonSceneAdapter;
import at.smarthome.zigbee.adapter.UnLockPannelAdapter;
import at.smarthome.zigbee.bean.ListScenesForPanel;
import at.smarthome.zigbee.bean.MatchScenePanel;
import at.smarthome.zigbee.bean.NewScene;
import at.smarthome.zigbee.inter.ChoiseSceneInter;
import at.smarthome.zigbee.inter.TimeChoiseListener;
import at.smarthome.zigbee.ui.main.fragment.RoomSelecetFragment;
import at.smarthome.zigbee.ui.main.fragment.SceneSelectFragmentDialog;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.views.DevicePwdSettingDialog;
import at.smarthome.zigbee.views.TimeChoiseDialog;

import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * HandlerLeak is suppressed because both mHandler and handler are anonymous inner Handler
 * subclasses that reference the activity; onDestroy clears the queue of mHandler only.
 */
@SuppressLint("HandlerLeak")
public class DeviceEditActivity extends ATActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, ChoiseSceneInter {
    private FullyListView lvScene;
    private ImageView imgPower;
    private ImageView imgLogo;
    private TextView tvState;
    private TextView tvDeviceName;
    private TextView tvRoomName;
    private TextView devicesType;
    private EditText etDevicesName;
    private TextView tvRec_1;
    private TextView tvRec_2;
    private MyTitleBar titleBar;
    private DelConfirmDialog matchCodeDialog;
    private Dialog delDialog;
    private TextView tvChoiseStartTime;
    private TextView tvChoiseEndtime;
    private TextView tvChoiseScene;
    private TextView tvChoiseScene2;
    /**
     * Room the device will be saved into; set by the room picker, by onActivityResult for a newly
     * managed room, or by the first-room default in init. save() fills it from the device's
     * existing room name when it is still null.
     */
    private Rooms choiseRoom;
    private SceneSelectFragmentDialog sceneDialog;
    private RoomSelecetFragment selecetDialog;
    private TextView tvDeivceType;
    private ListView choiseDevicesListView;
    private ListView choiseLockListView;
    private Dialog choiseDevicesDialog;
    private Dialog choiseLockDialog;
    private ImageView imgIndicate;
    private Dialog noSceneDialog;
    private RelativeLayout rlChoiseDevices;
    private ChoiseDevicesDialogAdapter deviceAdapter;
    private TextView tvPanel;
    /**
     * Working copy of the device being edited, read from the intent in init. It is replaced by a
     * copied or global-list instance in onDataCallback, so later commands and handler decisions
     * use whatever object was stored last.
     */
    private Devices devices;
    private Button btStudy;
    private LinearLayout linearAirConidtion;
    private LinearLayout linearStatus;
    private EditText etIpAddress;
    private EditText etMacAddress;
    private EditText etInnerAddress;
    /**
     * Screen mode from the "type" intent extra; "add" hides the remote-open and child-lock
     * controls and makes save() send an add instead of a modify for air-type devices.
     * "devicemanager" shows the study button.
     */
    private String mType;
    private Button btLockRemote;
    private ViewGroup rlLockRemote;
    private CheckBox cbRemoteOpen;
    /**
     * Message code 1 is shared by both handlers: on mHandler it triggers the second lock probe,
     * and on handler it means a save or bind reply arrived and the next screen must be chosen.
     */
    private final int DELETEREPEATER = 1;
    private final int confirm = 4;
    /**
     * One entry per panel button, or per lock scene slot (panel_key 1 and 2). It is shared with
     * the MatchButtonSceneAdapter and sent whole in bindPanel and bindLock.
     */
    private List<MatchScenePanel> listMsp = new ArrayList<MatchScenePanel>();
    /**
     * Button labels from the scenes string array; the panel loop in init stops at its length, so
     * it caps how many panel keys get an entry.
     */
    private String[] bts;
    /**
     * Two or more suggested device names for the current up-type, filled by
     * setRecommendDevicesName and read by the tv_rec_1 and tv_rec_2 clicks; it stays null for
     * up-types with no suggestion array.
     */
    private String[] recDevicesName;
    private MatchButtonSceneAdapter adapter;
    private DeviceCollectDao deviceCountDao;
    /**
     * Set when save() sends a panel bind, so the handler can tell that a second reply, the bind
     * acknowledgement, is still expected after the modify reply.
     */
    private boolean panelFlag = false;
    /**
     * Same role as panelFlag, but for the unlock panel bind sent with mCurrentSelectLock.
     */
    private boolean unlockPanelFlag = false;
    /**
     * Row of lvScene last tapped; choiseScene writes the chosen scene into listMsp at this index
     * for non-lock devices.
     */
    private int mspPosition;
    /**
     * Captured when the activity object is constructed; its friend field keys every rename and
     * delete in the collect DAO.
     */
    private FriendInfo friendInfo = BaseApplication.getInstance().getNowDeviceFriend();
    private LinearLayout linearAtLock;
    private EditText etLockHijack;
    private TextView tvGuanLianLock;
    /**
     * Which lock slot (1 or 2) the scene picker was last opened for; onActivityResult uses it to
     * place a scene returned under request code 11111.
     */
    private int scene_index;
    private RelativeLayout RlDeviceUnlockPannel;
    /**
     * Locks the unlock panel can be tied to: every device in the global list that
     * DevicesUtils.isLock accepts or whose class type is smartlock_miwa. It is built once in init.
     */
    private List<Devices> mLockDevices;
    private TextView tvDeviceLockName;
    /**
     * Lock chosen for the unlock panel, either from the picker list or matched from the query
     * reply; save() refuses to continue while the unlock-panel row is visible and this is null.
     */
    private Devices mCurrentSelectLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before init, because init sets listeners on and reads from the views
        // it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_device_edit);
        findView();
        init();
    }

    /**
     * Looks up the views and sets the click listeners that do not depend on the device. It also
     * binds lvScene to listMsp through the adapter, so later changes to listMsp only show after
     * adapter.setList.
     */
    private void findView() {
        tvChoiseEndtime = (TextView) findViewById(R.id.tv_choise_end_time);
        tvChoiseStartTime = (TextView) findViewById(R.id.tv_choise_start_time);
        tvChoiseScene = (TextView) findViewById(R.id.tv_choise_scene);
        tvChoiseScene2 = (TextView) findViewById(R.id.tv_choise_scene2);
        btStudy = (Button) findViewById(R.id.bt_repeater_button_study);
        tvDeivceType = (TextView) findViewById(R.id.device_edit_tv_device_type);
        imgIndicate = (ImageView) findViewById(R.id.img_indicate);
        rlChoiseDevices = (RelativeLayout) findViewById(R.id.rl_choise_devices_type);
        tvPanel = (TextView) findViewById(R.id.tv_panel);
        findViewById(R.id.device_edit_rl_room_selecet).setOnClickListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        findViewById(R.id.img_delete).setOnClickListener(this);
        lvScene = (FullyListView) findViewById(R.id.lv_scene);
        imgPower = (ImageView) findViewById(R.id.imgpower);
        imgLogo = (ImageView) findViewById(R.id.imageView1);
        imgPower.setOnClickListener(this);
        tvState = (TextView) findViewById(R.id.tvstate);
        tvDeviceName = (TextView) findViewById(R.id.tvdevicename);
        tvRoomName = (TextView) findViewById(R.id.device_edit_tv_room_name);
        devicesType = (TextView) findViewById(R.id.device_edit_tv_device_type);
        etDevicesName = (EditText) findViewById(R.id.etdevicename);
        tvRec_1 = (TextView) findViewById(R.id.tv_rec_1);
        tvRec_2 = (TextView) findViewById(R.id.tv_rec_2);

        // The activity itself handles the item clicks of this list, the lock list and the type
        // list; onItemClick tells them apart by the parent view.
        lvScene.setOnItemClickListener(this);
        adapter = new MatchButtonSceneAdapter(listMsp, this);
        lvScene.setAdapter(adapter);

        linearAirConidtion = (LinearLayout) findViewById(R.id.linear_aircondition);
        linearStatus = (LinearLayout) findViewById(R.id.linear_status);
        etIpAddress = (EditText) findViewById(R.id.device_edit_tv_net_address);
        etMacAddress = (EditText) findViewById(R.id.device_edit_tv_mac_address);
        etInnerAddress = (EditText) findViewById(R.id.device_edit_inner_address);
        rlLockRemote = (ViewGroup) findViewById(R.id.rl_lock_remote);
        cbRemoteOpen = (CheckBox) findViewById(R.id.cb_lock_remote_open);
        btLockRemote = (Button) findViewById(R.id.bt_lock_set_password);
        btLockRemote.setOnClickListener(this);

        // The password button is only visible while remote opening is checked; save() reads the
        // box state into dev_lock only when rlLockRemote is visible.
        cbRemoteOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btLockRemote.setVisibility(View.VISIBLE);
                } else {
                    btLockRemote.setVisibility(View.GONE);
                }
            }
        });

        linearAtLock = (LinearLayout) findViewById(R.id.linear_lock_at);
        etLockHijack = (EditText) findViewById(R.id.device_edit_et_hijack);
        tvGuanLianLock = (TextView) findViewById(R.id.tv_guanlian_lock);

        //add_unlock_panel
        RlDeviceUnlockPannel = (RelativeLayout) findViewById(R.id.rl_device_unlock_pannel);
        tvDeviceLockName = (TextView) findViewById(R.id.device_lock_name);
    }

    /**
     * The confirm dialog's cancel and sure buttons are routed to onClick through their ids, so
     * deletion starts from the dialog_sure branch there.
     */
    @SuppressLint("InflateParams")
    private void initDelDialog() {
        delDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(view);
    }

    /**
     * Sets shared listeners, reads the device and mode from the intent, then runs exactly one of
     * the branches of the up-type and class-type chain, which decides which rows are shown and
     * which queries are sent. The common name, room and power setup runs after the chain.
     */
    private void init() {
        deviceCountDao = new DeviceCollectDao(this);
        btStudy.setOnClickListener(this);
        bts = getResources().getStringArray(R.array.scenes);
        tvRec_1.setOnClickListener(this);
        tvRec_2.setOnClickListener(this);
        tvChoiseEndtime.setOnClickListener(this);
        tvChoiseStartTime.setOnClickListener(this);
        tvChoiseScene.setOnClickListener(this);
        tvChoiseScene2.setOnClickListener(this);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // The title bar's right button is the save action, even where its text is changed
                // to "next step".
                DeviceEditActivity.this.save();
            }
        });
        rlChoiseDevices.setOnClickListener(this);
        initDelDialog();
        Intent intent = getIntent();
        devices = intent.getParcelableExtra("devices");
        mType = intent.getStringExtra("type");
        // Without a device the activity finishes and none of the setup below runs, which leaves
        // fields such as listDeivceType and timeDialog unset.
        if (devices == null) {
            finish();
        } else {
            // Must come before the branch chain: it creates listDeivceType, which the ir_dev
            // branch clears and refills through getMakuFromServer.
            initChoiseDeivcesDialog();
            setLogo();
            // Panels ask the coordinator for their current key bindings; the query reply fills
            // listMsp entries by panel_key, so the entries must already exist, which the loop
            // below ensures before any reply can be handled.
            if ("panel".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))) {
                imgPower.setImageResource(R.drawable.switch_on_72_selector);
                lvScene.setVisibility(View.VISIBLE);
                tvPanel.setVisibility(View.VISIBLE);
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryPanel(devices));
                int key = devices.getDev_key();

                // Creates keys 1 to dev_key with labels from bts. For example, if dev_key is 6 but
                // bts holds 4 names, only keys 1 to 4 get entries; a dev_key of 0 leaves the list
                // empty.
                for (int i = 0; i < key; i++) {
                    if (i >= bts.length) break;
                    MatchScenePanel msp = new MatchScenePanel();
                    msp.setBtName(bts[i]);
                    msp.setPanel_key(i + 1);
                    listMsp.add(msp);
                }
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                adapter.setList(listMsp);
            } else if ("repeater".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))) {
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                tvDeivceType.setText(DevicesUtils.getHongWaiType(devices.getDevClassType()));
                titleBar.setRightButtonText(getString(R.string.nextstep));
                if ("devicemanager".equals(mType)) {
                    btStudy.setVisibility(View.VISIBLE);
                }
                if (!"repeater".equals(devices.getDevClassType())) {
                    rlChoiseDevices.setEnabled(false);
                    imgIndicate.setImageResource(R.drawable.pulldown_off_set);
                } else {
                    imgIndicate.setImageResource(R.drawable.pulldown_set);
                    devices.setDev_class_type("aircondition");
                }
            } else if (devices.getDev_uptype() == 32) {
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                tvDeivceType.setText(DevicesUtils.getDeviceName(devices.getDevClassType()));
                rlChoiseDevices.setEnabled(true);
                imgIndicate.setImageResource(R.drawable.pulldown_set);
            } else if ("ir_dev".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))) {
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                tvDeivceType.setText(DevicesUtils.getHongWaiType(devices.getDevClassType()));
                titleBar.setRightButtonText(getString(R.string.nextstep));
                getMakuFromServer();
                if ("devicemanager".equals(mType)) {
                    btStudy.setVisibility(View.VISIBLE);
                    btStudy.setText(R.string.makupipei);
                }
                if (!"ir_dev".equals(devices.getDevClassType())) {
                    rlChoiseDevices.setEnabled(false);
                    imgIndicate.setImageResource(R.drawable.pulldown_off_set);
                } else {
                    imgIndicate.setImageResource(R.drawable.pulldown_set);
                    rlChoiseDevices.setEnabled(true);
                    devices.setDev_class_type("aircondition");
                }
            } else if (DevicesUtils.isLock(devices)) {
                // Locks send the no-argument coordinator call now and again one second later
                // through mHandler; one second after that, mHandler shows the scene and time rows
                // if versionCode is below 2.
                DataSendToServer.sendToZigbeeCoordin();
                mHandler.sendEmptyMessageDelayed(DELETEREPEATER, 1000);
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryPanel(devices));
                // The remote-open row is only offered when editing an existing lock; its checkbox
                // mirrors dev_lock, where 1 means checked.
                if ("add".equals(mType)) {
                    rlLockRemote.setVisibility(View.GONE);
                    cbRemoteOpen.setVisibility(View.GONE);
                } else {
                    rlLockRemote.setVisibility(View.VISIBLE);
                    cbRemoteOpen.setChecked(devices.getDev_lock() == 1);
                }
                // When any scene exists both slots start as "none"; a query reply with bindings
                // later overwrites them.
                if (BaseApplication.getInstance().baseGetSceneList() != null && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
                    tvChoiseScene.setText(getString(R.string.none));
                    tvChoiseScene2.setText(getString(R.string.none));
                }
                // The time dialog is created only in the lock branch; startTimeFlag, set by the
                // tapped label, decides which bound it writes.
                timeDialog = new TimeChoiseDialog(this);
                timeDialog.setTimeChoiseListener(new TimeChoiseListener() {
                    @Override
                    public void choiseTime(int hour, int min, String text, int allmin) {
                        if (startTimeFlag) {
                            // Minutes since midnight become seconds: 8:30 gives allmin 510 and a
                            // start time of 30600, which getHourMinTime turns back into "8:30".
                            lockSceneStartTime = allmin * 60;
                            tvChoiseStartTime.setText(hour + ":" + min);
                            setLockChoiseTime();
                        } else {
                            lockSceneEndTime = allmin * 60;
                            setLockChoiseTime();
                        }
                    }
                });
                // smartlock_hl locks get a code button in the title bar; confirming the dialog
                // sends lockMatchCode, and the device_bind_code add reply shows a toast.
                if ("smartlock_hl".equals(devices.getDevClassType())) {
                    titleBar.setQRButtonDrawable(R.drawable.hl_code);
                    titleBar.setTitleQRClick(new TitleQRClick() {
                        @Override
                        public void clickQRButton() {
                            // The dialog is built on the first click and reused; the confirm
                            // listener is set again on each click.
                            if (matchCodeDialog == null)
                                matchCodeDialog = new DelConfirmDialog(DeviceEditActivity.this);
                            matchCodeDialog.setText(getString(R.string.setting_devices_bind_code_start), getString(R.string.match_code));
                            matchCodeDialog.show();
                            matchCodeDialog.setDelConfirmLis(new DelConfirmLis() {
                                @Override
                                public void delConfirmSure() {
                                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().lockMatchCode(devices));
                                    matchCodeDialog.dismiss();
                                }
                            });
                        }
                    });
                }

                if ("smartlock_at".equals(devices.getDevClassType())) {
                }
                devicesType.setText(DevicesUtils.getDeviceName(devices));
            } else if ("central_air".equals(devices.getDevClassType())
                    || "floor_warm_longer".equals(devices.getDevClassType())
                    || ("fresh_air_system".equals(devices.getDevClassType()) && 66 == devices.getDev_uptype())) {
                linearAirConidtion.setVisibility(View.VISIBLE);
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                etMacAddress.setText(devices.getDev_mac_addr());
                etIpAddress.setText(devices.getDev_net_addr());
                etInnerAddress.setText(devices.getInside_addr());
            } else if ("thermostat_jg".equals(devices.getDevClassType())
                    || "thermostat".equals(devices.getDevClassType())) {
                linearAirConidtion.setVisibility(View.VISIBLE);
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                etMacAddress.setText(devices.getDev_mac_addr());
                etIpAddress.setText(devices.getDev_net_addr());
                // Thermostats show the same address form but with the inner-address hint removed.
                etInnerAddress.setHint("");
                etInnerAddress.setText(devices.getInside_addr());
            } else if ("socket".equals(devices.getDevClassType())) {
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                if ("add".equals(mType)) {
                    rlLockRemote.setVisibility(View.GONE);
                    cbRemoteOpen.setVisibility(View.GONE);
                } else {
                    rlLockRemote.setVisibility(View.VISIBLE);
                    cbRemoteOpen.setChecked(devices.getDev_lock() == 1);
                    cbRemoteOpen.setText(R.string.child_lock);
                }
            } else if ("unlock_panel".equals(devices.getDevClassType())) {
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                tvGuanLianLock.setVisibility(View.VISIBLE);
                RlDeviceUnlockPannel.setVisibility(View.VISIBLE);
                RlDeviceUnlockPannel.setOnClickListener(this);
                mLockDevices = new ArrayList<>();
                if (BaseApplication.getDeviceList() != null) {
                    for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                        Devices myDevices = BaseApplication.getDeviceList().get(i);
                        if (DevicesUtils.isLock(myDevices) || "smartlock_miwa".equals(myDevices.getDevClassType())) {
                            mLockDevices.add(myDevices);
                        }
                    }
                }
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryPanel(devices));
            } else if ("smartlock_miwa".equals(devices.getDevClassType())) {
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
                if ("add".equals(mType)) {
                    rlLockRemote.setVisibility(View.GONE);
                    cbRemoteOpen.setVisibility(View.GONE);
                } else {
                    rlLockRemote.setVisibility(View.VISIBLE);
                    cbRemoteOpen.setChecked(devices.getDev_lock() == 1);
                }
            } else {
                lvScene.setVisibility(View.GONE);
                tvPanel.setVisibility(View.GONE);
                devicesType.setText(DevicesUtils.getDeviceName(devices));
            }

            // Both the editable name and the header show the stored name; an empty name leaves the
            // layout defaults in place.
            if (!TextUtils.isEmpty(devices.getDevice_name())) {
                etDevicesName.setText(devices.getDevice_name());
                tvDeviceName.setText(devices.getDevice_name());
            }
            // With no stored room, the first room is preselected and select is set to 0 so the
            // room picker opens on it; with no rooms at all choiseRoom stays null and save() asks
            // for a room.
            if (!TextUtils.isEmpty(devices.getRoom_name())) {
                tvRoomName.setText(devices.getRoom_name());
            } else {
                if (BaseApplication.getInstance().getAllRoomList() != null && BaseApplication.getInstance().getAllRoomList().size() > 0) {
                    select = 0;
                    tvRoomName.setText(BaseApplication.getInstance().getAllRoomList().get(0).getRoom_name());
                    choiseRoom = BaseApplication.getInstance().getAllRoomList().get(0);
                }
            }
            // These run after the branch chain because setRecommendDevicesName may hide the power
            // button that changePowerState has just set an image on.
            changePowerState();
            initDialog();
            setRecommendDevicesName(devices);
        }
    }

    /**
     * Chooses suggestion names and power-button visibility by up-type. Some up-types hide the
     * power button without any suggestions, and unlisted up-types also hide both suggestion
     * labels; the labels are filled only when at least two names exist.
     */
    private void setRecommendDevicesName(Devices devices) {
        if (devices != null) {
            switch (devices.getDev_uptype()) {
                case 14:
                    imgPower.setVisibility(View.INVISIBLE);
                    break;
                case 18:
                case 19:
                case 20:
                    recDevicesName = getResources().getStringArray(R.array.light_device_name);
                    break;
                case 21:
                    recDevicesName = getResources().getStringArray(R.array.light_device_name);
                    break;
                case 22:
                    recDevicesName = getResources().getStringArray(R.array.curtain_device_name);
                    break;
                case 27:
                    recDevicesName = getResources().getStringArray(R.array.repeater_device_name);
                    imgPower.setVisibility(View.INVISIBLE);
                    break;
                case 23:
                    recDevicesName = getResources().getStringArray(R.array.socket_rect);
                    break;
                case 24:
                    recDevicesName = getResources().getStringArray(R.array.light_device_name);
                    break;
                case 26:
                    recDevicesName = getResources().getStringArray(R.array.panel_device_name);
                    break;
                case 60:
                    imgPower.setVisibility(View.INVISIBLE);
                    break;
                case 61:
                    imgPower.setVisibility(View.INVISIBLE);
                    break;
                case 28:
                    recDevicesName = getResources().getStringArray(R.array.rgb_rect);
                    break;
                case 29:
                    recDevicesName = getResources().getStringArray(R.array.refresh_air_name);
                    break;
                case 176:
                case 179:
                case 185:
                    imgPower.setVisibility(View.INVISIBLE);
                    recDevicesName = getResources().getStringArray(R.array.lock_device_name);
                    break;
                case 177:
                    imgPower.setVisibility(View.INVISIBLE);
                    recDevicesName = getResources().getStringArray(R.array.drygrack_device_name);
                    break;
                default:
                    imgPower.setVisibility(View.INVISIBLE);
                    tvRec_1.setVisibility(View.INVISIBLE);
                    tvRec_2.setVisibility(View.INVISIBLE);
                    break;
            }
            if (recDevicesName != null && recDevicesName.length >= 2) {
                tvRec_1.setText(recDevicesName[0]);
                tvRec_2.setText(recDevicesName[1]);
            }
        }
    }

    /**
     * Picks the preview image from the up-type. Up-types 27, 63 and 32 are refined by class type,
     * and any unlisted up-type falls back to the launcher icon.
     */
    void setLogo() {
        int type = devices.getDev_uptype();
        switch (type) {
            case 14:
                imgLogo.setImageResource(R.drawable.shebei_yulan_panel);
                break;
            case 18:
            case 19:
            case 20:
                imgLogo.setImageResource(R.drawable.shebei_yulan_light);
                break;
            case 21:
                imgLogo.setImageResource(R.drawable.shebei_yulan_light);
                break;
            case 22:
                imgLogo.setImageResource(R.drawable.shebei_yulan_curtain);
                break;
            case 27:
            case 63:
                if ("tv".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_tv);
                } else if ("aircondition".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_tv);
                } else if ("dvb".equals(devices.getDev_class_type())
                        || "dvb_net".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_dvb);
                } else if ("dvd".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_dvd);
                } else if ("amplifier".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_amplifier);
                } else if ("audio".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_audio);
                } else if ("air_purifier".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_purifier);
                } else if ("projector".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_projector);
                } else if ("fan".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_fan);
                } else if ("light".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_light);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_repeater);
                }
                break;
            case 23:
                imgLogo.setImageResource(R.drawable.shebei_yulan_socket);
                break;
            case 24:
                imgLogo.setImageResource(R.drawable.shebei_yulan_icool);
                break;
            case 26:
                imgLogo.setImageResource(R.drawable.shebei_yulan_scene_panel);
                break;
            case 60:
                imgLogo.setImageResource(R.drawable.shebei_yulan_kongqihezi);
                break;
            case 61:
                imgLogo.setImageResource(R.drawable.shebei_yulan_central_air);
                break;
            case 28:
                imgLogo.setImageResource(R.drawable.shebei_yulan_led_light);
                break;
            case 29:
                imgLogo.setImageResource(R.drawable.shebei_yulan_fresh_air_system);
                break;
            case 30:
                imgLogo.setImageResource(R.drawable.shebei_yulan_manipulator);
                break;
            case 32:
                if ("curtain_sf".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_curtain);
                } else if ("sensor_builtout".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.alert_default);
                } else if ("thermostat_knf".equals(devices.getDev_class_type())) {
                    imgLogo.setImageResource(R.drawable.shebei_yulan_thermostat);
                } else {
                    imgLogo.setImageResource(R.drawable.shebei_module_s);
                }
                break;
            case 33:
                imgLogo.setImageResource(R.drawable.shebei_yulan_coordin_ha);
                break;
            case 34:
                imgLogo.setImageResource(R.drawable.shebei_yulan_purifier);
                break;
            case 35:
                imgLogo.setImageResource(R.drawable.shebei_yulan_light);
                break;
            case 36:
                imgLogo.setImageResource(R.drawable.shebei_switch_panel);
                break;
            case 37:
                imgLogo.setImageResource(R.drawable.shebei_yulan_dimmer);
                break;
            case 41:
                imgLogo.setImageResource(R.drawable.shebei_yulan_bed);
                break;
            case 62:
                imgLogo.setImageResource(R.drawable.shebei_yulan_xiaozhi);
                break;
            case 64:
                imgLogo.setImageResource(R.drawable.shebei_yulan_thermostat);
                break;
            case 65:
                imgLogo.setImageResource(R.drawable.shebei_yulan_central_air);
                break;
            case 66:
                imgLogo.setImageResource(R.drawable.shebei_yulan_fresh_air_system);
                break;
            case 67:
                imgLogo.setImageResource(R.drawable.shebei_yulan_floor_warm);
                break;
            case 176:
            case 179:
            case 180:
            case 183:
            case 185:
                imgLogo.setImageResource(R.drawable.shebei_yulan_smartlock_hl);
                break;
            case 177:
                imgLogo.setImageResource(R.drawable.shebei_yulan_clothes_drying);
                break;
            case 160:
                imgLogo.setImageResource(R.drawable.shebei_yulan_sensor_hw);
                break;
            case 161:
                imgLogo.setImageResource(R.drawable.shebei_yulan_sensor_mc);
                break;
            case 162:
                imgLogo.setImageResource(R.drawable.shebei_yulan_sensor_yw);
                break;
            case 163:
                imgLogo.setImageResource(R.drawable.shebei_yulan_sensor_rq);
                break;
            case 164:
                imgLogo.setImageResource(R.drawable.shebei_yulan_sensor_co);
                break;
            case 165:
                imgLogo.setImageResource(R.drawable.shebei_yulan_sensor_ws);
                break;
            case 166:
                imgLogo.setImageResource(R.drawable.shebei_yulan_sensor_sj);
                break;
            case 167:
                imgLogo.setImageResource(R.drawable.shebei_yulan_sensor_sos);
                break;
            case 181:
                imgLogo.setImageResource(R.drawable.shebei_yulan_curtain);
                break;
            case 182:
                imgLogo.setImageResource(R.drawable.shebei_yulan_curtain_panel);
                break;
            case 225:
                imgLogo.setImageResource(R.drawable.shebei_yulan_gas_water_heater);
                break;
            case 226:
                imgLogo.setImageResource(R.drawable.shebei_yulan_dianreshuiqi_oven);
                break;
            case 227:
                imgLogo.setImageResource(R.drawable.shebei_yulan_range_hood);
                break;
            case 228:
                imgLogo.setImageResource(R.drawable.shebei_yulan_gas_stove);
                break;
            case 229:
                imgLogo.setImageResource(R.drawable.shebei_yulan_water_purifier);
                break;
            case 230:
                imgLogo.setImageResource(R.drawable.shebei_yulan_sterilizer);
                break;
            case 231:
                imgLogo.setImageResource(R.drawable.shebei_yulan_steam_oven);
                break;
            case 232:
                imgLogo.setImageResource(R.drawable.shebei_yulan_water_purifier);
                break;
            default:
                imgLogo.setImageResource(R.drawable.ic_launcher);
                break;
        }
    }

    /**
     * Shown when a panel button is tapped while no scenes exist; its ll_goset view leads through
     * onClick to SceneSetActivity.
     */
    private void initDialog() {
        noSceneDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.no_scene_dialog_layout, null);
        view.findViewById(R.id.ll_goset).setOnClickListener(this);
        noSceneDialog.setContentView(view);
    }


    /**
     * Returns true, after a toast, when another device in the chosen room already uses the name
     * typed in; equals excludes the edited device itself. For example, renaming to "Lamp" in a
     * room where a different device is "Lamp" blocks the save. A null room or empty room name
     * always returns false.
     */
    private boolean repeatName(Rooms choiseRoom) {
        if (choiseRoom != null && !TextUtils.isEmpty(choiseRoom.getRoom_name())) {
            for (Devices dev : BaseApplication.getInstance().getDeviceList()) {
                if (choiseRoom.getRoom_name().equals(dev.getRoom_name()) && etDevicesName.getText().toString().equals(dev.getDevice_name())) {
                    if (!dev.equals(devices)) {
                        showToast(getString(R.string.repeat_devicename));
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Request 1 is the gesture-lock check before deleting a repeater, request 3 returns from the
     * room manager, and request 11111 delivers a newly created scene for a lock slot.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1
                && resultCode == RESULT_OK) {
            showLoadingDialog(getString(R.string.del_data));
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deleteDevices(devices));
        } else if (requestCode == 3) {
            // The last room in the list is selected whatever the result code; with an empty list
            // setChoiseRoom leaves choiseRoom unchanged.
            setChoiseRoom(BaseApplication.getInstance().getAllRoomList().size() - 1);
        } else if (11111 == requestCode && resultCode == RESULT_OK) {
            if (BaseApplication.getInstance().baseGetSceneList() == null || BaseApplication.getInstance().baseGetSceneList().list.size() <= 0)
                return;
            // The newest scene is taken as the last entry of the global scene list and placed into
            // the slot named by scene_index.
            Scene scene = BaseApplication.getInstance().baseGetSceneList().list.get(BaseApplication.getInstance().baseGetSceneList().list.size() - 1);
            if (scene != null) {
                if (scene_index == 1) {
                    tvChoiseScene.setText(scene.getName());
                    setLockChoiseScene(scene_index, scene, false);
                } else if (scene_index == 2) {
                    tvChoiseScene2.setText(scene.getName());
                    setLockChoiseScene(scene_index, scene, false);
                }
            }
        }
    }

    /**
     * Only applies an index when the room list is non-empty, and keeps select in step so the
     * picker reopens on the same room.
     */
    private void setChoiseRoom(int index) {
        Rooms room = null;
        if (BaseApplication.getInstance().getAllRoomList().size() > 0) {
            room = BaseApplication.getInstance().getAllRoomList().get(index);
        }
        if (room != null) {
            tvRoomName.setText(room.getRoom_name());
            choiseRoom = room;
            select = index;
        }
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        // Repeaters go straight to learning, ir_dev devices to brand choice; both close this
        // screen.
        if (id == R.id.bt_repeater_button_study) {//红外学习
            if ("repeater".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))) {
                Intent intentDevices = new Intent(this, DevicesStudyActivity.class);
                intentDevices.putExtra("devices", devices);
                startActivity(intentDevices);
                finish();
            } else if ("ir_dev".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))) {
                Intent intentBrand = new Intent();
                intentBrand.setClass(this, InfraredBrandChoiseActivity.class);
                Bundle bundleBrand = new Bundle();
                bundleBrand.putParcelable("devices", devices);
                intentBrand.putExtras(bundleBrand);
                startActivity(intentBrand);
                finish();
            }
        } else if (id == R.id.ll_goset) {//跳转场景页面
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(this, SceneSetActivity.class);
            bundle.putParcelable("allscene", BaseApplication.getInstance().baseGetSceneList());
            intent.putExtras(bundle);
            startActivity(intent);
            noSceneDialog.dismiss();
        } else if (id == R.id.img_delete) {//删除
            delDialog.show();
        } else if (id == R.id.device_edit_rl_room_selecet) {//房间的选择
            showRoomSelecetFragment();
        } else if (id == R.id.imgpower) {//电源
            // The power image is not changed here; it changes only when a matching
            // device_state_info "up" message reaches onDataCallback.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controllDevice(devices, DevicesUtils.getSwitchAction(devices), 0));
        } else if (id == R.id.dialog_sure) {
            // Deleting a repeater first needs the gesture check, which returns through
            // onActivityResult request 1; other devices are deleted at once, and the reply is
            // handled in the delete branch of onDataCallback.
            if (devices != null) {
                if ("repeater".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))) {
                    Intent intentLock = new Intent(this, GestureLockActivity.class);
                    intentLock.putExtra("ipaddress", SocketServer.getCurrConnectDeviceIp());
                    intentLock.putExtra("flag", 4);
                    startActivityForResult(intentLock, 1);
                } else {
                    showLoadingDialog(getString(R.string.del_data));
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deleteDevices(devices));
                }
            }
            delDialog.dismiss();
        } else if (id == R.id.dialog_cancel) {
            delDialog.dismiss();
        } else if (id == R.id.rl_choise_devices_type) {
            // The picker opens only for repeater, ir_dev and up-type 32 devices, and only if it is
            // not already showing.
            if ("repeater".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))
                    || "ir_dev".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))
                    || devices.getDev_uptype() == 32) {
                if (choiseDevicesDialog != null && !choiseDevicesDialog.isShowing())
                    choiseDevicesDialog.show();
            }
        } else if (id == R.id.tv_rec_1) {
            // Tapping a suggestion copies it into the name field; the checks guard up-types that
            // have fewer than two names or none.
            if (recDevicesName != null && recDevicesName.length > 0) {
                etDevicesName.setText(recDevicesName[0]);
            }
        } else if (id == R.id.tv_rec_2) {
            if (recDevicesName != null && recDevicesName.length >= 2) {
                etDevicesName.setText(recDevicesName[1]);
            }
        } else if (id == R.id.tv_choise_end_time) {
            // startTimeFlag tells the time listener in init whether the chosen time is the end
            // bound (false) or the start bound (true).
            startTimeFlag = false;
            timeDialog.show();
        } else if (id == R.id.tv_choise_start_time) {
            startTimeFlag = true;
            timeDialog.show();
        } else if (id == R.id.tv_choise_scene) {
            // The slot number is kept in scene_index so a scene created elsewhere can be placed in
            // the same slot in onActivityResult.
            scene_index = 1;
            showSceneSelectFragment(scene_index, tvChoiseScene.getText().toString().trim(), true);
        } else if (id == R.id.tv_choise_scene2) {
            scene_index = 2;
            showSceneSelectFragment(scene_index, tvChoiseScene2.getText().toString().trim(), true);
        } else if (id == R.id.bt_lock_set_password) {
            // The device goes to the password dialog under the "device" argument key.
            DevicePwdSettingDialog dialog = new DevicePwdSettingDialog();
            Bundle args = new Bundle();
            args.putParcelable("device", devices);
            dialog.setArguments(args);
            // no title, default theme
            dialog.setStyle(1, 0);
            dialog.show(getSupportFragmentManager(), "TAG");
        } else if (id == R.id.rl_device_unlock_pannel) {
            showLockDialog();
        }
    }

    /**
     * Rebuilt on every showLockDialog call with a fresh adapter over mLockDevices;
     * choiseLockListView is replaced too, so onItemClick compares against the list currently
     * shown.
     */
    private void initLockDialog() {
        choiseLockDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.choise_hongwai_devices_dialog_layout, null);
        choiseLockListView = (ListView) view.findViewById(R.id.listview);
        UnLockPannelAdapter adapter = new UnLockPannelAdapter(mLockDevices, this);
        choiseLockListView.setAdapter(adapter);
        choiseLockListView.setOnItemClickListener(this);
        choiseLockDialog.setContentView(view);
    }

    private void showLockDialog() {
        initLockDialog();
        choiseLockDialog.show();
    }

    /**
     * Checks run in order: device present, name non-empty, a room available, address fields, lock
     * flag, duplicate name, then lock choice for unlock panels. Only then are the name and class
     * type changed and the modify or add sent, followed by any panel or lock bind.
     */
    private void save() {
        if (devices == null) {
            showToast(getString(R.string.savefaild));
        } else if (TextUtils.isEmpty(etDevicesName.getText().toString().trim())) {
            showToast(getString(R.string.pleaseinputdeivcename));
        } else if (choiseRoom == null && TextUtils.isEmpty(devices.getRoom_name())) {
            showToast(getString(R.string.pleasechoiseroom));
        } else {
            // If no room was picked, the device's stored room is looked up by name and copied; if
            // several rooms share that name the last one wins, and if none matches choiseRoom
            // stays null and the modifyfaild toast is shown below.
            if (choiseRoom == null) {
                for (Rooms r : BaseApplication.getInstance().getAllRoomList()) {
                    if (r.getRoom_name().equals(devices.getRoom_name())) {
                        choiseRoom = new Rooms(r.getRoom_class_type(), r.getRoom_name());
                    }
                }
            }
            if (linearAirConidtion.getVisibility() == View.VISIBLE) {
                String ipAddress = etIpAddress.getText().toString();
                String macAddress = etMacAddress.getText().toString();
                String innerAddress = etInnerAddress.getText().toString();
                if (TextUtils.isEmpty(ipAddress)
                        || TextUtils.isEmpty(ipAddress)
                        || TextUtils.isEmpty(ipAddress)) {
                    showToast(getString(R.string.please_input_need_msg));
                    return;
                }

                // The IP format is checked only while the field is enabled; the MAC and inner
                // address are stored as typed.
                if (etIpAddress.isEnabled() && !RegularUtil.validateIpAddress(ipAddress)) {
                    showToast(getString(R.string.invalid_ip_format));
                    return;
                }
                devices.setDev_net_addr(ipAddress);
                devices.setDev_mac_addr(macAddress);
                devices.setInside_addr(innerAddress);
            }
            if (rlLockRemote.getVisibility() == View.VISIBLE) {
                if (cbRemoteOpen.isChecked()) {
                    devices.setDev_lock(1);
                } else {
                    devices.setDev_lock(0);
                }
            }
            // Runs after the room is resolved because the duplicate check compares against
            // choiseRoom.
            if (repeatName(choiseRoom)) return;

            //强制选择对应的锁！！
            if(RlDeviceUnlockPannel.getVisibility() == View.VISIBLE && mCurrentSelectLock == null){
                showToast(R.string.choise_lock_device);
                return;
            }

            // The old name and room are read before the new name is set, because
            // modifyAirconditions is given both the old and the new values.
            String oldDeviceName = devices.getDevice_name();
            String oldRoomNmae = devices.getRoom_name();
            devices.setDevice_name(etDevicesName.getText().toString().trim());

            // Generic class types are replaced by concrete ones before sending: repeater becomes
            // aircondition and zigbee_to_485 becomes curtain_sf.
            if ("repeater".equals(devices.getDevClassType())) {
                devices.setDev_class_type("aircondition");
            }
            if ("zigbee_to_485".equals(devices.getDevClassType())) {
                devices.setDev_class_type("curtain_sf");
            }
            if (choiseRoom != null) {
                // A stored room name is not overwritten here; the newly chosen room reaches the
                // server through the choiseRoom argument of the command.
                if (TextUtils.isEmpty(devices.getRoom_name()))
                    devices.setRoom_name(choiseRoom.getRoom_name());
                if ("central_air".equals(devices.getDevClassType())
                        || "thermostat_jg".equals(devices.getDevClassType())
                        || "floor_warm_longer".equals(devices.getDevClassType())
                        || ("fresh_air_system".equals(devices.getDevClassType()) && devices.getDev_uptype() == 66)) {
                    if ("add".equals(mType)) {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().addAirconditions(choiseRoom, devices));
                    } else {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyAirconditions(choiseRoom, devices, oldRoomNmae, oldDeviceName));
                    }
                } else {
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyDevice(choiseRoom, devices));
                }
                // The loading dialog stays up until the reply's dismissDialog in onDataCallback,
                // or until onPause.
                showLoadingDialogNotDismiss(getString(R.string.save_data));
            } else {
                showToast(getString(R.string.modifyfaild));
            }
            // One bindPanel carrying the whole of listMsp is sent as soon as any button has a
            // scene; with no scenes set, only the modify goes out.
            if ("panel".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))) {
                for (MatchScenePanel msp : listMsp) {
                    if (msp.getScene() != null) {
                        panelFlag = true;
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().bindPanel(devices, listMsp));
                        return;
                    }
                }
            } else if (DevicesUtils.isLock(devices)) {
                // The lock bind is sent only on protocol versions below 2, and lockBindScene makes
                // the handler wait for the second reply before finishing.
                if (listMsp != null && lockSceneStartTime >= 0 && lockSceneEndTime >= 0 && versionCode < 2) {
                    lockBindScene = true;
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().bindLock(devices, listMsp, lockSceneStartTime, lockSceneEndTime));
                }
            } else if ("unlock_panel".equals(devices.getDevClassType())) {

                // unlockPanelFlag records that a second reply, the bind acknowledgement, is
                // expected after the modify reply.
                unlockPanelFlag = true;
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().bindPanel(devices, mCurrentSelectLock));
            }
        }
    }

    /**
     * which is the lock slot (1 or 2) for locks or the lvScene row for panels, and nowName is the
     * name to show as current; the dialog reports back through choiseScene.
     */
    private void showSceneSelectFragment(int which, String nowName, boolean flag) {
        sceneDialog = SceneSelectFragmentDialog.getInstance(which, nowName, flag);
        sceneDialog.setChoiseSceneInter(this);
        sceneDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * The room picker gets handler and the current index; it reports a pick as message 0 with the
     * room index in arg1, and a request to manage rooms as message 3.
     */
    private void showRoomSelecetFragment() {
        selecetDialog = new RoomSelecetFragment(handler, select);
        selecetDialog.show(getSupportFragmentManager(), "selecetDialog");
    }


    /**
     * 获取红外类型
     */
    private List<String> listDeivceType;

    /**
     * Up-type 32 and zigbee_to_485 devices get the three module types; all others start with five
     * infrared types, which ir_dev devices replace with the server list in dealDeviceData.
     */
    private void initChoiseDeivcesDialog() {
        choiseDevicesDialog = new Dialog(this, R.style.wifiDialog);
        View view = View.inflate(this, R.layout.choise_wifi_dialog, null);
        listDeivceType = new ArrayList<String>();
        choiseDevicesListView = (ListView) view.findViewById(R.id.listview);
        choiseDevicesListView.setOnItemClickListener(this);
        if ("zigbee_to_485".equals(devices.getDevClassType())
                || devices.getDev_uptype() == 32) {
            listDeivceType.add("curtain_sf");
            listDeivceType.add("sensor_builtout");
            listDeivceType.add("thermostat_knf");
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
     * Lock scene window in seconds since midnight; both start at 0 until a time is picked or a
     * query reply supplies start_time and stop_time.
     */
    private int lockSceneStartTime;
    private int lockSceneEndTime;

    /**
     * Runs on the main looper and drives the two-step lock probe started in init: the first
     * message repeats the coordinator call, the second decides whether the scene rows are shown.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETEREPEATER:
                    DataSendToServer.sendToZigbeeCoordin();
                    mHandler.sendEmptyMessageDelayed(2, 1000);
                    break;
                case 2:
                    // If no version reply has arrived by now, versionCode is still 0, so the scene
                    // and time rows are shown.
                    if (versionCode < 2) {
                        findViewById(R.id.tv_choise_scene_label).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_choise_scene_label2).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_choise_time_label).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_choise_time_layout).setVisibility(View.VISIBLE);
                        tvChoiseScene.setVisibility(View.VISIBLE);
                        tvChoiseScene2.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending lock probe messages so they do not touch views after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Protocol version from the get_protocol_version reply; values of 2 or more hide the lock
     * scene rows and skip the lock bind in save().
     */
    private int versionCode;

    /**
     * Routes each coordinator message by result, msg_type and command. Success replies update
     * shared state and then finish or navigate; state reports refresh the power view; failures
     * show the reason. Any exception is logged and the message is dropped.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            // A dev_report envelope is only accepted from the current target account; its inner
            // data object is then handled as the message itself. An envelope without from_username
            // or data is parsed as is.
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount()))
                        return;
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(base.getResult())) {
                if ("device_manager".equals(base.getMsg_type())
                        || "aircondition_manager".equals(base.getMsg_type())) {
                    if (base.getCommand().equals("modify") || base.getCommand().equals("add")) {
                        dismissDialog(getString(R.string.modifysuccess));
                        Devices modifyDevice = gson.fromJson(jsonObject.toString(), Devices.class);
                        AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype());
                        // For infrared types the reply is matched by MAC. A copy of the current
                        // device takes the new name, room, key and class type and then replaces
                        // both devices and the equal entry in the global list, or is appended if
                        // none is equal; the DAO is renamed from the old values first.
                        if (DevicesUtils.isHongWaiType(devices.getDev_uptype())) {
                            if (modifyDevice.getDev_mac_addr().equals(devices.getDev_mac_addr())) {
                                Devices newRepDev = (Devices) devices.copyDevices();
                                newRepDev.setDevice_name(modifyDevice.getDevice_name());
                                newRepDev.setRoom_name(modifyDevice.getRoom_name());
                                newRepDev.setDev_key(modifyDevice.getDev_key());
                                newRepDev.setDev_class_type(modifyDevice.getDev_class_type());
                                devices = newRepDev;
                                boolean flag = false;
                                for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                                    Devices d = BaseApplication.getDeviceList().get(i);
                                    if (devices.equals(d)) {
                                        flag = true;
                                        deviceCountDao.modifyByDevices(friendInfo.friend,
                                                d.getRoom_name(), devices.getRoom_name(),
                                                d.getDevice_name(), devices.getDevice_name());
                                        BaseApplication.getDeviceList().set(i, devices);
                                        break;
                                    }
                                }
                                if (!flag) {
                                    BaseApplication.getDeviceList().add(devices);
                                }
                            }
                        } else {
                            // Every global entry equal to the reply is updated in place, without a
                            // break, so duplicates are updated too; the reply is appended only
                            // when none matched.
                            boolean exists = false;
                            List<Devices> devicesList = BaseApplication.getDeviceList();
                            for (int i = 0; i < devicesList.size(); i++) {
                                Devices d = devicesList.get(i);
                                if (d.equals(modifyDevice)) {
                                    deviceCountDao.modifyByDevices(friendInfo.friend,
                                            d.getRoom_name(), modifyDevice.getRoom_name(),
                                            d.getDevice_name(), modifyDevice.getDevice_name());
                                    d.setDevice_name(modifyDevice.getDevice_name());
                                    d.setRoom_name(modifyDevice.getRoom_name());
                                    d.setDev_key(modifyDevice.getDev_key());
                                    d.setDev_class_type(modifyDevice.getDev_class_type());
                                    d.setDev_lock(modifyDevice.getDev_lock());
                                    exists = true;
                                }
                            }
                            if (!exists) {
                                BaseApplication.getDeviceList().add(modifyDevice);
                            }
                        }
                        // In each scene, the first stored device equal to the reply is swapped for
                        // the reply object so scenes show the new name and room.
                        if (BaseApplication.getInstance().baseGetSceneList() != null) {
                            for (Scene s : BaseApplication.getInstance().baseGetSceneList().list) {
                                for (int i = 0; i < s.getListDevices().size(); i++) {
                                    SuperDevice dev = s.getListDevices().get(i);
                                    if (dev.equals(modifyDevice)) {
                                        s.getListDevices().set(i, modifyDevice);
                                        break;
                                    }
                                }
                            }
                        }

                        BaseApplication.changeDevice();
                        // Posting DELETEREPEATER hands navigation to handler, which may wait for a
                        // second bind reply first.
                        handler.sendEmptyMessage(DELETEREPEATER);
                    } else if (base.getCommand().equals("delete")) {
                        dismissDialog(getString(R.string.deletesuccess));
                        Devices deleteDevice = gson.fromJson(jsonObject.toString(), Devices.class);
                        Devices d;
                        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                            d = BaseApplication.getDeviceList().get(i);
                            // The listed standalone types are removed from the global list; any
                            // other matched device stays in it but loses its room and name, and
                            // sockets and locks also get dev_lock reset to 0.
                            if ("repeater".equals(AT_DevUpTypeFinalManager.getDevClass(deleteDevice.getDev_uptype()))
                                    || "ir_dev".equals(AT_DevUpTypeFinalManager.getDevClass(deleteDevice.getDev_uptype()))
                                    || "coordin_at_speaker".equals(deleteDevice.getDevClassType())
                                    || "aqms".equals(deleteDevice.getDevClassType())
                                    || "central_air".equals(deleteDevice.getDevClassType())
                                    || "thermostat".equals(deleteDevice.getDevClassType())
                                    || "thermostat_jg".equals(deleteDevice.getDevClassType())
                                    || "coordin_xz_speaker".equals(deleteDevice.getDevClassType())
                                    || "coordin_xb_robot".equals(deleteDevice.getDevClassType())
                                    || ("central_air".equals(deleteDevice.getDevClassType()) && 65 == deleteDevice.getDev_uptype())
                                    || ("fresh_air_system".equals(deleteDevice.getDevClassType()) && 66 == deleteDevice.getDev_uptype())
                                    || "floor_warm_longer".equals(devices.getDevClassType())) {
                                if (d.equals(deleteDevice)) {
                                    deviceCountDao.deleteByDevices(friendInfo.friend, d.getRoom_name(), d.getDevice_name());
                                    BaseApplication.getDeviceList().remove(i);
                                    break;
                                }
                            } else {
                                if (deleteDevice.equals(d)) {
                                    if ("socket".equals(deleteDevice.getDevClassType())
                                            || DevicesUtils.isLock(deleteDevice)) {
                                        d.setDev_lock(0);
                                    }
                                    deviceCountDao.deleteByDevices(friendInfo.friend, d.getRoom_name(), d.getDevice_name());
                                    d.setRoom_name("");
                                    d.setDevice_name("");
                                    break;
                                }
                            }
                        }
                        BaseApplication.changeDevice();
                        finish();
                    }
                } else if ("device_new_manager".equals(base.getMsg_type()) && "delete".equals(base.getCommand())) {
                    dismissDialog(getString(R.string.deletesuccess));
                    Devices deleteDevice = gson.fromJson(jsonObject.toString(), Devices.class);
                    // All entries sharing the MAC and up-type are collected first and removed
                    // together, so the loop never removes while it is still indexing the list.
                    List<Devices> listDelete = new ArrayList<>();
                    for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                        Devices d = BaseApplication.getDeviceList().get(i);
                        if (deleteDevice.getDev_mac_addr().equals(d.getDev_mac_addr())
                                && deleteDevice.getDev_uptype() == d.getDev_uptype()) {
                            deviceCountDao.deleteByDevices(friendInfo.friend, d.getRoom_name(), d.getDevice_name());
                            listDelete.add(d);
                        }
                    }
                    BaseApplication.getDeviceList().removeAll(listDelete);
                    BaseApplication.changeDevice();
                    finish();
                } else if ("panel_device_key_bind".equals(base.getMsg_type())
                        && "modify".equals(base.getCommand())) {
                    // A bind acknowledgement goes to handler as message 1, the same code as a
                    // modify reply, so the panel and lock counts see it as the second reply.
                    handler.sendEmptyMessage(1);
                } else if ("panel_device_key_bind".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                    ListScenesForPanel keys = gson.fromJson(jsonObject.toString(), ListScenesForPanel.class);
                    // For locks, slot 1 carries the time window and slot 2 only a name; each slot
                    // is also matched to a global scene by control name so listMsp holds the full
                    // scene. An empty reply shows "none" for both.
                    if (DevicesUtils.isLock(devices)) {
                        if (keys != null && keys.getKeys() != null && keys.getKeys().size() > 0) {
                            for (NewScene ns : keys.getKeys()) {
                                if (ns.getControl_name() == null) continue;
                                if (ns.getPanel_key() == 1) {
                                    tvChoiseScene.setText(ns.getControl_name());
                                    lockSceneStartTime = ns.getStart_time();
                                    lockSceneEndTime = ns.getStop_time();
                                    setLockChoiseTime();
                                } else if (ns.getPanel_key() == 2) {
                                    tvChoiseScene2.setText(ns.getControl_name());
                                }
                                if (BaseApplication.getInstance().baseGetSceneList() != null) {
                                    for (Scene scene : BaseApplication.getInstance().baseGetSceneList().list) {
                                        if (scene.getControl_name().equals(ns.getControl_name())) {
                                            setLockChoiseScene(ns.getPanel_key(), scene, false);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            tvChoiseScene.setText(getString(R.string.none));
                            tvChoiseScene2.setText(getString(R.string.none));
                        }
                    } else if("unlock_panel".equals(devices.getDevClassType())){
                        if (keys != null && keys.getKeys() != null && keys.getKeys().size() > 0) {
                            // Only the first key is read; panel_key 0 means no lock is bound.
                            // Otherwise the lock is found by MAC, key and up-type and preselected.
                            NewScene ns = keys.getKeys().get(0);
                            if(ns.getPanel_key() == 0) return;

                            if (BaseApplication.getDeviceList() != null) {
                                for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
                                    Devices myDevices = BaseApplication.getDeviceList().get(i);
                                    if (!TextUtils.isEmpty(ns.getDev_mac_addr()) && ns.getDev_mac_addr().equals(myDevices.getDev_mac_addr()) && ns.getDev_key() == myDevices.getDev_key() && ns.getDev_uptype() == myDevices.getDev_uptype()) {
                                        tvDeviceLockName.setText(myDevices.getDevice_name() + "(" + myDevices.getRoom_name() + ")");
                                        mCurrentSelectLock = myDevices;
                                        break;
                                    }
                                }
                            }
                        }
                    } else{
                        // Panel key k fills listMsp index k - 1; for example panel_key 2 sets the
                        // scene of the second button. Only the name is copied into a new Scene.
                        for (NewScene ns : keys.getKeys()) {
                            if (!TextUtils.isEmpty(ns.getControl_name())) {
                                Scene s = new Scene();
                                s.setName(ns.getControl_name());
                                listMsp.get(ns.getPanel_key() - 1).setScene(s);
                            }
                        }
                        adapter.setList(listMsp);

                    }
                } else if ("device_bind_code".equals(base.getMsg_type()) && "add".equals(base.getCommand())) {
                    showToast(R.string.match_code_send_success);
                }else if("query".equals(base.getCommand())&& "get_protocol_version".equals(base.getMsg_type())){
                    Logger.json(jsonObject.toString());
                    // A missing code reads as 0, which shows the lock scene rows.
                    versionCode = jsonObject.optInt("code");
                    if(versionCode >= 2){
                        findViewById(R.id.tv_choise_scene_label).setVisibility(View.GONE);
                        findViewById(R.id.tv_choise_scene_label2).setVisibility(View.GONE);
                        findViewById(R.id.tv_choise_time_label).setVisibility(View.GONE);
                        findViewById(R.id.ll_choise_time_layout).setVisibility(View.GONE);
                        tvChoiseScene.setVisibility(View.GONE);
                        tvChoiseScene2.setVisibility(View.GONE);
                    }else {
                        findViewById(R.id.tv_choise_scene_label).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_choise_scene_label2).setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_choise_time_label).setVisibility(View.VISIBLE);
                        findViewById(R.id.ll_choise_time_layout).setVisibility(View.VISIBLE);
                        tvChoiseScene.setVisibility(View.VISIBLE);
                        tvChoiseScene2.setVisibility(View.VISIBLE);
                    }
                }
            } else if ("up".equals(base.getCommand()) && "device_state_info".equals(base.getMsg_type())) {
                Devices device = gson.fromJson(jsonObject.toString(), Devices.class);
                // Only reports for this device count. After the power view is refreshed, devices
                // is switched to the matching global entry, so later edits change the shared
                // object.
                if (devices.equals(device)) {
                    devices.setDev_state(device.getDev_state());
                    changePowerState();
                    for (Devices d : BaseApplication.getInstance().getDeviceList()) {
                        if (devices.equals(d)) {
                            d.setDev_state(devices.getDev_state());
                            devices = d;
                        }
                    }
                }
            } else if ("faild".equals(base.getResult())) {
                dismissDialogId(R.string.wrong);
                String s = "";
                // The reason text is optional; without it the toast ends in empty parentheses.
                if (jsonObject.has("reason"))
                    s = jsonObject.getString("reason");
                showToast(getString(R.string.wrong) + "(" + s + ")");
            } else if("query".equals(base.getCommand())&& "get_protocol_version".equals(base.getMsg_type())){

            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(e, "device edit");
        }

    }

    /**
     * Formats seconds since midnight as hours:minutes with no zero padding: 30600 gives "8:30",
     * 3660 gives "1:1".
     */
    private String getHourMinTime(int time) {
        return time / 3600 + ":" + (time % 3600) / 60;
    }

    /**
     * "on" or "open" counts as powered; any other power value, including null, shows the off
     * image. Panels and speakers hide the state text instead, and a device with no state leaves
     * the view untouched.
     */
    private void changePowerState() {
        if (!"panel".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))
                && !"coordin_at_speaker".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))) {
            if (devices.getDev_state() != null) {
                String state;
                if (!"on".equals(devices.getDev_state().getPower()) && !"open".equals(devices.getDev_state().getPower())) {
                    state = getString(R.string.closed);
                    imgPower.setImageResource(R.drawable.switch_off_72_selector);
                } else {
                    imgPower.setImageResource(R.drawable.switch_on_72_selector);
                    state = getString(R.string.opend);
                }
                tvState.setText(state);
            }
        } else {
            tvState.setVisibility(View.GONE);
        }
    }

    /**
     * Index of the chosen room in the global room list; -1 until a room is picked or defaulted.
     */
    private int select = -1;

    /**
     * Handles room picks (0), post-save navigation (DELETEREPEATER) and opening the room manager
     * (3). This handler is built without an explicit looper, so it uses the looper of the thread
     * that creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    tvRoomName.setText(BaseApplication.getInstance().getAllRoomList().get(msg.arg1).getRoom_name());
                    choiseRoom = BaseApplication.getInstance().getAllRoomList().get(msg.arg1);
                    selecetDialog.dismiss();
                    select = msg.arg1;
                    break;
                case DELETEREPEATER:
                    String devClass = devices.getDevClassType();
                    // Each panel or unlock-panel reply opens DeviceManagerActivity; count and the
                    // flag are reset once a second reply arrives while a bind is pending.
                    if ("panel".equals(devClass)) {
                        count++;
                        if (count >= 2 && panelFlag) {
                            panelFlag = false;
                            count = 0;
                            startActivity(new Intent(DeviceEditActivity.this, DeviceManagerActivity.class));
                            return;
                        } else {
                            startActivity(new Intent(DeviceEditActivity.this, DeviceManagerActivity.class));
                            return;
                        }
                    } else if ("unlock_panel".equals(devClass)) {
                        count++;
                        if (count >= 2 && unlockPanelFlag) {
                            unlockPanelFlag = false;
                            count = 0;
                            startActivity(new Intent(DeviceEditActivity.this, DeviceManagerActivity.class));
                        } else {
                            startActivity(new Intent(DeviceEditActivity.this, DeviceManagerActivity.class));

                        }
                        return;
                    }
                    // Repeaters typed dvd or amplifier go straight to learning; the other types go
                    // to brand choice first.
                    if ("repeater".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))) {
                        if ("dvd".equals(devices.getDevClassType())
                                || "amplifier".equals(devices.getDevClassType())) {
                            Intent intent = new Intent(DeviceEditActivity.this, DevicesStudyActivity.class);
                            intent.putExtra("devices", devices);
                            startActivity(intent);
                        } else {
                            Intent intentBrand = new Intent();
                            intentBrand.setClass(DeviceEditActivity.this, BrandChoiseActivity.class);
                            Bundle bundleBrand = new Bundle();
                            bundleBrand.putParcelable("devices", devices);
                            intentBrand.putExtras(bundleBrand);
                            startActivity(intentBrand);
                        }
                        finish();
                    } else if ("ir_dev".equals(AT_DevUpTypeFinalManager.getDevClass(devices.getDev_uptype()))) {
                        Intent intentBrand = new Intent();
                        intentBrand.setClass(DeviceEditActivity.this, InfraredBrandChoiseActivity.class);
                        Bundle bundleBrand = new Bundle();
                        bundleBrand.putParcelable("devices", devices);
                        intentBrand.putExtras(bundleBrand);
                        startActivity(intentBrand);
                    } else if (DevicesUtils.isLock(devices)) {
                        // Without a pending bind the first reply finishes the screen. With a bind
                        // pending, the first reply raises count to 1 and does nothing else, and
                        // the second raises it to 2 and finishes.
                        count++;
                        if (count >= 2 && lockBindScene) {
                            count = 0;
                            finish();
                            return;
                        }
                        if(!lockBindScene){
                            count = 0;
                            finish();
                            return;
                        }
                    } else if ("coordin_at_speaker".equals(devClass)
                            || "aqms".equals(devClass)) {
                        startActivity(new Intent(DeviceEditActivity.this, DeviceManagerActivity.class));
                    } else {
                        startActivity(new Intent(DeviceEditActivity.this, DeviceManagerActivity.class));
                    }
                    break;
                case 3:
                    Intent intent = new Intent(DeviceEditActivity.this, RoomManageActivity.class);
                    intent.putExtra("type", true);
                    startActivityForResult(intent, 3);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Clears any loading dialog so it is not left showing while another screen is in front.
        dismissDialog("");
    }

    /**
     * With flag true the slot's entry is removed, which is how choosing "none" clears a lock slot;
     * the loop returns right after removing. Otherwise the slot's entry gets the scene, or a new
     * entry is appended.
     */
    private void setLockChoiseScene(int which, Scene scene, boolean flag) {
        if (flag) {
            for (MatchScenePanel msp : listMsp) {
                if (msp.getPanel_key() == which) {
                    listMsp.remove(msp);
                    return;
                }
            }
        } else {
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
    }

    private TimeChoiseDialog timeDialog;
    /**
     * true when the start-time label was tapped last; the listener in init reads it to decide
     * which bound to set.
     */
    private boolean startTimeFlag = true;
    /**
     * Set by save() when a lock bind was sent, making handler wait for a second reply.
     */
    private boolean lockBindScene = false;
    /**
     * Replies counted by handler for panels, unlock panels and locks; reset to 0 when the screen
     * moves on after a second reply.
     */
    private int count = 0;

    private void setLockChoiseTime() {
        tvChoiseStartTime.setText(getHourMinTime(lockSceneStartTime));
        // An end time at or before the start is labelled as tomorrow: start 79200 (22:00) and end
        // 21600 (6:00) show "6:0(tomorrow)". With both at the default 0 the end also shows
        // "0:0(tomorrow)".
        if (lockSceneStartTime >= lockSceneEndTime) {
            tvChoiseEndtime.setText(getHourMinTime(lockSceneEndTime) + "(" + getString(R.string.tomorrow) + ")");
        } else {
            tvChoiseEndtime.setText(getHourMinTime(lockSceneEndTime));
        }
    }

    @Override
    public void choiseScene(int which,SuperScene ss, boolean none) {
        // The picker's scene is cast to Scene. Locks update the tapped slot's label and listMsp,
        // with none removing the slot; other devices set it on the row saved in mspPosition.
        Scene scene = (Scene) ss;
        if (DevicesUtils.isLock(devices)) {
            if (which == 1) {
                tvChoiseScene.setText(scene.getControl_name());
            } else if (which == 2) {
                tvChoiseScene2.setText(scene.getControl_name());
            }
            setLockChoiseScene(which, scene, none);
        } else {
            listMsp.get(mspPosition).setScene(scene);
            adapter.setList(listMsp);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lvScene) {
            // Without scenes, the dialog offering to create one is shown instead of the picker.
            if (BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
                mspPosition = position;
                if (listMsp.get(position).getScene() != null)
                    showSceneSelectFragment(mspPosition, listMsp.get(position).getScene().getControl_name(), false);
                else
                    showSceneSelectFragment(mspPosition, "", false);
            } else {
                if (noSceneDialog != null && !noSceneDialog.isShowing())
                    noSceneDialog.show();
            }
        } else if (parent == choiseLockListView) {
            mCurrentSelectLock = mLockDevices.get(position);
            tvDeviceLockName.setText(mCurrentSelectLock.getDevice_name()+"("+mCurrentSelectLock.getRoom_name()+")");
            choiseLockDialog.dismiss();
        } else {
            // The remaining list is the type picker. Up-type 32 uses module names, and choosing
            // sensor_builtout also opens the probe editor in add mode while this screen stays
            // open; other devices use infrared type names.
            choiseDevicesDialog.dismiss();
            if(devices.getDev_uptype() == 32){
                tvDeivceType.setText(DevicesUtils.getDeviceName(listDeivceType.get(position)));
                devices.setDev_class_type(listDeivceType.get(position));
                if("sensor_builtout".equals(listDeivceType.get(position))){
                    Intent intent = new Intent();
                    intent.setClass(this, ProbeEditActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("devices", devices);
                    bundle.putString("type", "add");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }else{
                tvDeivceType.setText(DevicesUtils.getHongWaiType(listDeivceType.get(position)));
                devices.setDev_class_type(listDeivceType.get(position));
            }
        }
    }

    /**
     * Fetches the supported infrared type list. A good response is cached in SharedPreferences
     * under infrared_device_type, and on error the cached text is used, so both paths end in
     * dealDeviceData.
     */
    private void getMakuFromServer() {
        showLoadingDialog(R.string.please_wait);
        OkHttpUtils.get().url("http://server.vendor.example/maku_update_devicetype").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                String s = (String) SPUtils.get(DeviceEditActivity.this, "infrared_device_type", "");
                dealDeviceData(s);
            }

            @Override
            public void onResponse(String s, int i) {
                SPUtils.put(DeviceEditActivity.this, "infrared_device_type", s);
                dealDeviceData(s);
            }
        });
    }

    /**
     * Rebuilds listDeivceType from the JSON, keeping only entries whose T code is in SUPPORT_TYPE
     * and storing the class type derived by initDevClassType. Unparsable text ends in the catch,
     * which shows request_fail.
     */
    private void dealDeviceData(String s) {
        try {
            List<InfraredDeviceType> deviceTypes = gson.fromJson(s, new TypeToken<List<InfraredDeviceType>>() {
            }.getType());
            listDeivceType.clear();
            for (InfraredDeviceType deviceType : deviceTypes) {
                if (InfraredDeviceType.SUPPORT_TYPE.contains(new Integer(deviceType.getT()))) {
                    deviceType.initDevClassType();
                    listDeivceType.add(deviceType.getDev_class_type());
                }
            }
            // The loading dialog opened in getMakuFromServer is closed on the UI thread in both
            // outcomes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialogId(R.string.success);
                }
            });
        } catch (Exception e1) {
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
