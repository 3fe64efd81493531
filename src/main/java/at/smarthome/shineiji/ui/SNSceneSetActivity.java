/*
 * Screen for creating or editing a scene: its name, picture, room, security mode, alarm-volume
 * switch and an ordered list of device actions. The intent extras decide the mode: with no "scene"
 * extra a new scene is built, otherwise a query is sent to the coordinator and its reply fills the
 * form through onDataCallback. The title bar's right button validates the form in save() and sends
 * an add or modify command. A successful reply updates the application's scene list and sets
 * dissMissFlag, so closing the loading dialog finishes the screen with RESULT_OK. The device rows
 * are shared between scene.getListDevices() and the adapter; the chooser fragment adds or edits
 * rows and the confirm dialog removes them.
 */
package at.smarthome.shineiji.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevState;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.OnDismissListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.FileUtil;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.RecyclerDrayCallback;
import at.smarthome.base.views.VItemDecoration;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.bean.ActionParamBean;
import at.smarthome.infraredcontrol.ui.main.ScenePictureSelectActivity;
import at.smarthome.infraredcontrol.utils.ActionUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.SceneDeviceAdapter;
import at.smarthome.shineiji.bean.CustomScenePicList;
import at.smarthome.shineiji.inter.SetDevicesAndActionInter;
import at.smarthome.shineiji.ui.fragment.ChoiseDeviceFragment;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, the mode checkboxes, the room spinner, device-row
 * clicks and deletes, results from the device chooser fragment, and dismissal of the loading
 * dialog.
 */
public class SNSceneSetActivity extends ATActivityBase implements View.OnClickListener, TextWatcher, SetDevicesAndActionInter, OnDismissListener, CheckBox.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, SceneDeviceAdapter.OnItemClickListener {
    private MyTitleBar titleBar;
    private ScrollView scrollView;
    private TextView tvWarn;//场景名称已存在
    private Spinner lvRoom;//房间
    private ToggleButton ibVolume;//报警音量
    private EditText etSceneName;//首页显示名称编辑

    private RelativeLayout rlProtectionVolume;//布防音量的整个项父组件
    private ImageView ivScenePicture;
    private ImageView right;//三角形的
    private RecyclerView lvDevice;

    private CheckBox cbHome;
    private CheckBox cbSleep;
    private CheckBox cbOut;
    private CheckBox cbDisarm;
    private List<SuperScene> listAllScene = new ArrayList<>();//所有的情景
    private MyScene scene;//传递过来的场景
    private SceneDeviceAdapter sceneDeviceAdapter;
    private List<Rooms> listRoom;//当前网关的房间集合，包括一个无
    private Rooms currentRoom;//当前的房间
    private boolean sceneName = true;//判断名称是否重复，true不重复，false为重复

    private Dialog delDialog;
    private boolean delFlag = false;//用来判断是否是删除按钮，true是点击了×按钮，false则不是

    /**
     * Index of the device row waiting for delete confirmation; onDelClick sets it and the
     * dialog_sure branch of onClick consumes it.
     */
    private int position;

    private ChoiseDeviceFragment choiseDeviceFragment;

    private boolean saveOrModify = false;//true 新建 false修改

    String deviceModel = android.os.Build.MODEL;

    /**
     * Read once when the activity is constructed; modifyFromShiNeiji passes its friend field to
     * SceneCountDao when a scene is renamed.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();

    private RecyclerDrayCallback mCallback;

    //布防模式的文字
    private String protectionModeStr = "";
    //是否有声音
    private int protectionVolume;
    /**
     * Backs the room spinner with listRoom, so a spinner position is also an index into listRoom.
     */
    private ArrayAdapter<Rooms> roomAdaper;
    //关联设备的上限
    private final int upLimitDevices = 100;
    //保存成功后，对话框关闭时是否结束页面
    private boolean dissMissFlag = false;

    /**
     * initView must run first because it reads the intent, creates the scene and builds the
     * adapter; the delete dialog only needs the activity context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shineiji_scene_set);
        initView();
        initDelDialog();
    }

    /**
     * The delete dialog's two buttons route to onClick as dialog_sure and dialog_cancel, so
     * onClick decides whether a row is removed.
     */
    private void initDelDialog() {
        delDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(view);
    }

    /**
     * Ratio of the real screen height to the design height; for example 1920 / 1280 gives 1.5.
     */
    private float getHeightRadio() {
        return ScreenUtils.getSCREENHEIGHT(this) * 1.0f / (ScreenUtils.getDESIGNSCREENHEIGHT(this) * 1.0f);
    }

    /**
     * Same ratio for width; for example 1080 / 720 gives 1.5.
     */
    private float getWidthRadio() {
        return ScreenUtils.getSCREENWIDTH(this) * 1.0f / (ScreenUtils.getDESIGNSCREENWIDTH(this) * 1.0f);
    }

    private void initView() {
        int w = (int) (220 * getWidthRadio());
        int h = (int) (396 * getHeightRadio());
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        findViewById(R.id.scene_set_ll_add).setOnClickListener(this);
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        lvRoom = (Spinner) findViewById(R.id.sp_room);
        rlProtectionVolume = (RelativeLayout) findViewById(R.id.rl_volume);
        ibVolume = (ToggleButton) findViewById(R.id.ib_toggle);
        ivScenePicture = (ImageView) findViewById(R.id.ivScenePicture);
        right = (ImageView) findViewById(R.id.right);
        etSceneName = (EditText) findViewById(R.id.et_scene_name);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        lvDevice = (RecyclerView) findViewById(R.id.lvdevice);
        lvDevice.setNestedScrollingEnabled(false);
        lvDevice.setLayoutManager(mLayoutManager);
        lvDevice.addItemDecoration(new VItemDecoration(DensityUtils.dip2px(this, 1)));
        lvDevice.setHasFixedSize(true);
        cbHome = (CheckBox) findViewById(R.id.rb_home);
        cbSleep = (CheckBox) findViewById(R.id.rb_sleep);
        cbOut = (CheckBox) findViewById(R.id.rb_out);
        cbDisarm = (CheckBox) findViewById(R.id.rb_cf);
        cbSleep.setOnCheckedChangeListener(this);
        cbHome.setOnCheckedChangeListener(this);
        cbOut.setOnCheckedChangeListener(this);
        cbDisarm.setOnCheckedChangeListener(this);

        // Request code 100 is the one onActivityResult matches to take the chosen picture.
        ivScenePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SNSceneSetActivity.this, ScenePictureSelectActivity.class);
                startActivityForResult(intent, 100);
            }
        });
        // initScene always leaves scene non-null, which choiseSelect and the adapter constructor
        // rely on; the adapter receives scene.getListDevices() itself, so later changes to that
        // list are what the rows show.
        initScene();
        choiseSelect();
        sceneDeviceAdapter = new SceneDeviceAdapter(scene.getListDevices(), this);
        sceneDeviceAdapter.setScrollView(scrollView);
        lvDevice.setAdapter(sceneDeviceAdapter);
        sceneDeviceAdapter.setOnDelClickListener(this);

        // ItemTouchHelper routes row touch gestures to mCallback, which wraps the adapter and is
        // put into edit mode before it is attached.
        mCallback = new RecyclerDrayCallback(sceneDeviceAdapter);
        mCallback.setIsEdit(true);
        ItemTouchHelper mHelper = new ItemTouchHelper(mCallback);
        mHelper.attachToRecyclerView(lvDevice);
        ibVolume.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On maps to -1 and off to 0; setSceneDevicesFromShiNeiji maps back with "!= 0",
                // so any nonzero volume from the coordinator shows as on.
                protectionVolume = isChecked ? -1 : 0;
            }
        });
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // The loading dialog opens before validation, and every early return in save()
                // dismisses it. On success it stays open until onDataCallback handles the reply.
                // The activity passes itself here as the dismiss listener that dialogDismiss
                // serves.
                showLoadingDialogWithLis(getString(R.string.save_data), SNSceneSetActivity.this);
                save();
            }
        });
    }

    /**
     * Takes "scene" and "allscene" from the extras. With no scene, a fresh MyScene is used and
     * saveOrModify is true (add). With a scene, its name is shown, saveOrModify is false (modify)
     * and its details are requested from the coordinator.
     */
    private void initScene() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            scene = (MyScene) bundle.get("scene");
            listAllScene = bundle.getParcelableArrayList("allscene");
        }
        if (scene == null) {
            scene = new MyScene();
            etSceneName.addTextChangedListener(this);
            saveOrModify = true;
        } else {
            etSceneName.setText(scene.getControl_name());
            etSceneName.addTextChangedListener(SNSceneSetActivity.this);
            saveOrModify = false;
            // The reply comes back through onDataCallback as a "query" command and fills room,
            // mode, volume and devices in setSceneDevicesFromShiNeiji.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryScene(scene.getComb_control_id()));

        }
        listRoom = new ArrayList<>();
        //由于为了匹配，先加上“无”
        Rooms r = new Rooms();
        // Id -1 at index 0 stands for no room and matches optInt's -1 default later; for example
        // gateway rooms A and B give [none, A, B], and a reply without room_id selects index 0.
        r.setRoom_id(-1);
        r.setRoom_name(getResources().getString(R.string.none));
        listRoom.add(r);
        listRoom.addAll(BaseApplication.getInstance().getGateWayRoomList());
        // Starts as the no-room entry until the spinner or a query reply changes it; save() sends
        // its id, so -1 is sent when no room was picked.
        currentRoom = listRoom.get(0);
        // Overrides both views so the text is centered and shows the room name instead of the
        // object's toString.
        roomAdaper = new ArrayAdapter<Rooms>(this, R.layout.shineiji_simple_spinner_item_1, listRoom) {
            @Override
            @NonNull
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_item_1);
            }

            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                return createView(LayoutInflater.from(getContext()), position, convertView, parent, R.layout.shineiji_simple_spinner_dropdown_item_1);
            }

            // Reuses convertView when one is given, applies AutoUtils scaling, and requires the
            // layout root to be a TextView; any other root raises IllegalStateException.
            private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
                View v;
                if (convertView == null) {
                    v = inflater.inflate(mDropDownResource, parent, false);
                } else {
                    v = convertView;
                }
                AutoUtils.autoSize(v);
                TextView tv;
                try {
                    tv = (TextView) v;
                    tv.setGravity(Gravity.CENTER);
                } catch (ClassCastException e) {
                    Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
                    throw new IllegalStateException(
                            "ArrayAdapter requires the resource ID to be a TextView", e);
                }

                // Text comes straight from a CharSequence, from getRoom_name() for a Rooms, or
                // from toString() otherwise.
                Object item = getItem(position);
                if (item instanceof CharSequence) {
                    tv.setText((CharSequence) item);
                } else if (item instanceof Rooms) {
                    tv.setText(((Rooms) item).getRoom_name());
                } else {
                    tv.setText(item.toString());
                }

                return v;
            }

        };
        roomAdaper.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
        lvRoom.setAdapter(roomAdaper);
        // Opens the drop-down 56 dp below the spinner's top.
        lvRoom.setDropDownVerticalOffset(DensityUtils.dip2px(this, 56));
        lvRoom.setOnItemSelectedListener(this);
    }

    /**
     * Sets the picture preview from scene.getImageSrc(). A value starting with "http" uses its
     * last path segment, so a value ending in "/cozy" looks up "scene_yulan_photo_cozy". Any other
     * non-empty value is appended as it is. An empty value shows the add icon on a white
     * background. Only the http branch makes the arrow image visible.
     */
    private void choiseSelect() {
        if (!TextUtils.isEmpty(scene.getImageSrc()) && scene.getImageSrc().startsWith("http")) {
            String[] strs = scene.getImageSrc().split("/");
            String fileName = strs[strs.length - 1];
            if (TextUtils.isEmpty(scene.getImageSrc())) {
                ivScenePicture.setScaleType(ImageView.ScaleType.CENTER);
                ivScenePicture.setImageResource(R.drawable.icon_scene_tianjia);
                ivScenePicture.setBackgroundResource(R.drawable.shape_white_corner);
                right.setVisibility(View.GONE);
            } else {
                int picId = ResourceUtils.getResIdByName("scene_yulan_photo_" + fileName, ResourceUtils.ResourceType.DRAWABLE);
                // A zero id is treated as not found and replaced by the default preview drawable.
                if (picId == 0) {
                    picId = ResourceUtils.getResIdByName("scene_yulan_photo_default", ResourceUtils.ResourceType.DRAWABLE);
                }
                right.setVisibility(View.VISIBLE);
                ivScenePicture.setScaleType(ImageView.ScaleType.FIT_XY);
                ivScenePicture.setImageResource(picId);
                // Clears the description and background left over from the empty state so only the
                // picture shows.
                ivScenePicture.setContentDescription(null);
                ivScenePicture.setBackground(null);
            }
        } else {
            if (TextUtils.isEmpty(scene.getImageSrc())) {
                ivScenePicture.setScaleType(ImageView.ScaleType.CENTER);
                ivScenePicture.setImageResource(R.drawable.icon_scene_tianjia);
                ivScenePicture.setBackgroundResource(R.drawable.shape_white_corner);
            } else {
                int picId = ResourceUtils.getResIdByName("scene_yulan_photo_" + scene.getImageSrc(), ResourceUtils.ResourceType.DRAWABLE);
                if (picId == 0) {
                    picId = ResourceUtils.getResIdByName("scene_yulan_photo_default", ResourceUtils.ResourceType.DRAWABLE);
                }
                ivScenePicture.setScaleType(ImageView.ScaleType.FIT_XY);
                ivScenePicture.setImageResource(picId);
                ivScenePicture.setContentDescription(null);
                ivScenePicture.setBackground(null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles a successful add reply. The parsed scene shadows the field and is stored in the
     * application's gateway scene list; removing an equal entry before appending keeps a single
     * copy. baseChangeScene then signals the change, and dissMissFlag makes dialogDismiss close
     * the screen.
     */
    private void addSceneFromShiNeiji(JSONObject json) throws JSONException {
        protectionModeStr = json.getString("security_mode");
        protectionVolume = json.getInt("security_volume");
        MyScene scene = gson.fromJson(json.toString(), MyScene.class);
        if (BaseApplication.getInstance().baseGetWayScenes().contains(scene)) {
            BaseApplication.getInstance().baseGetWayScenes().remove(scene);
        }
        BaseApplication.getInstance().baseGetWayScenes().add(scene);
        BaseApplication.getInstance().baseChangeScene();
        dissMissFlag = true;
    }

    /**
     * Handles a successful modify reply. The matching entry is replaced at its own index, keeping
     * list order, after its old name and room name are read for the SceneCountDao rename. When no
     * entry matches, both names stay empty strings.
     */
    private void modifyFromShiNeiji(JSONObject json) throws JSONException {
        protectionModeStr = json.getString("security_mode");
        protectionVolume = json.getInt("security_volume");
        MyScene scene = gson.fromJson(json.toString(), MyScene.class);
        String oldName = "", roomName = "";
        if (BaseApplication.getInstance().baseGetWayScenes().contains(scene)) {
            int index = BaseApplication.getInstance().baseGetWayScenes().indexOf(scene);
            if (index != -1) {
                oldName = BaseApplication.getInstance().baseGetWayScenes().get(index).getControl_name();
                roomName = BaseApplication.getInstance().baseGetWayScenes().get(index).getRoom_name();
                BaseApplication.getInstance().baseGetWayScenes().set(index, scene);
            }
        }
        new SceneCountDao(this).modifySceneName(friend.friend, oldName, scene.getControl_name(), roomName, scene.getRoom_name());
        BaseApplication.getInstance().baseChangeScene();
        dissMissFlag = true;
    }

    /**
     * Routes coordinator replies by result, msg_type and command. Add and modify dismiss the
     * loading dialog with a success message, while a query reply only fills the form. A result of
     * "json_error" or "same" dismisses it as failed and shows a toast. Any exception, such as a
     * missing key in getString, is logged and swallowed without dismissing the dialog.
     */
    @Override
    public void onDataCallback(JSONObject json) {
        super.onDataCallback(json);
        try {
            Logger.json(json.toString());
            BackBase back = gson.fromJson(json.toString(), BackBase.class);
            if ("success".equals(back.getResult())) {
                if ("combination_control_manager".equals(back.getMsg_type()) && "add".equals(back.getCommand())) {
                    addSceneFromShiNeiji(json);
                    dismissDialog(getString(R.string.savesuccess));
                } else if ("combination_control_manager".equals(back.getMsg_type()) && "modify".equals(back.getCommand())) {
                    modifyFromShiNeiji(json);
                    dismissDialog(getString(R.string.savesuccess));
                } else if ("combination_control_manager".equals(back.getMsg_type()) && "query".equals(back.getCommand())) {
                    setSceneDevicesFromShiNeiji(json);
                }
            } else if ("json_error".equals(back.getResult())) {
                dismissDialogId(R.string.faild);
                showToast(getString(R.string.edit_error));
            } else if ("same".equals(back.getResult())) {
                dismissDialogId(R.string.faild);
                showToast(R.string.scene_name_repet);
            }
        } catch (Exception e) {
            Log.e("xhc", "异常" + e.getMessage());
            e.printStackTrace();
        }
    }

    private void setSceneDevicesFromShiNeiji(JSONObject json) throws JSONException {
        String controllName = json.getString("control_name");
        // Only a reply whose control_name equals the scene's current name is applied; replies for
        // other scenes are ignored.
        if (controllName.equals(scene.getControl_name())) {
            protectionModeStr = json.getString("security_mode");
            protectionVolume = json.getInt("security_volume");
            int room_id = json.optInt("room_id", -1);
            for (int i = 0; i < listRoom.size(); i++) {
                if (room_id == listRoom.get(i).getRoom_id()) {
                    currentRoom = listRoom.get(i);
                    // setSelection also fires onItemSelected, which sets currentRoom to the same
                    // entry; if no room id matches, the no-room default stays.
                    lvRoom.setSelection(i, true);
                    break;
                }
            }
            ibVolume.setChecked(protectionVolume != 0);
            setModeText();
            // Each entry of "singles" becomes a MyDevices whose power is func_command;
            // device_name, room_name, inter_time and dev_class_type are required and throw
            // JSONException when missing, which abandons the whole reply.
            JSONArray singles = json.getJSONArray("singles");
            List<SuperDevice> listTemp = new ArrayList<>();
            for (int i = 0; i < singles.length(); i++) {
                JSONObject jj = singles.getJSONObject(i);
                MyDevices dev = new MyDevices();
                dev.setDev_name(jj.getString("device_name"));
                dev.setRoom_name(jj.getString("room_name"));
                dev.setInter_time(jj.getInt("inter_time"));
                dev.setDev_class_type(jj.getString("dev_class_type"));
                MyDevState state = new MyDevState();
                state.setPower(jj.getString("func_command"));
                // func_value is optional and read per device class; absent inner keys default to
                // "" or 0.
                if (jj.has("func_value")) {
                    JSONObject jo = jj.getJSONObject("func_value");
                    if ("dryingracks".equals(dev.getDevClassType())) {
                        state.setMotor(jo.has("motor") ? jo.getString("motor") : "");
                        state.setVoice(jo.has("voice") ? jo.getString("voice") : "");
                        state.setLight(jo.has("light") ? jo.getString("light") : "");
                        state.setDis(jo.has("dis") ? jo.getString("dis") : "");
                        state.setDist(jo.has("dist") ? jo.getInt("dist") : 0);
                        state.setWinddry(jo.has("winddry") ? jo.getString("winddry") : "");
                        state.setWinddryt(jo.has("winddryt") ? jo.getInt("winddryt") : 0);
                        state.setAnion(jo.has("anion") ? jo.getString("anion") : "");
                        state.setBakedry(jo.has("bakedry") ? jo.getString("bakedry") : "");
                        state.setBakedryt(jo.has("bakedryt") ? jo.getInt("bakedryt") : 0);
                    } else if ("rgb_light".equals(dev.getDevClassType())) {
                        // In rgb_mode the speed goes into the state value, and the mode command
                        // with its display name is stored as ActionParamBean JSON in
                        // music_play_value.
                        if ("rgb_mode".equals(state.getPower())) {
                            state.setValue(jo.has("speed") ? jo.getInt("speed") : 0);
                            String rgbMode = jo.has("rgb_mode") ? jo.getString("rgb_mode") : "";
                            ActionParamBean actionParam = new ActionParamBean();
                            actionParam.setCmd(rgbMode);
                            actionParam.setDisplay_name(ActionUtils.getLedDisPlayName(rgbMode));
                            dev.setMusic_play_value(gson.toJson(actionParam));
                        } else if ("brightness".equals(state.getPower())) {
                            dev.setFunValueBrightness(jo.has("brightness") ? jo.getInt("brightness") : 0);
                        }
                    } else if (DevicesUtils.isBGM(dev.getDevClassType())) {
                        if ("play".equals(state.getPower())) {
                            // For background music play, the whole func_value object is kept as
                            // raw JSON text.
                            dev.setMusic_play_value(jo.toString());
                        } else if ("volume".equals(state.getPower())) {
                            state.setValue(jo.has("volume") ? jo.getInt("volume") : 0);
                        }

                    } else {
                        state.setValue(jo.has("value") ? jo.getInt("value") : 0);
                    }
                }
                dev.setDev_state(state);
                listTemp.add(dev);
            }
            // The scene and the adapter get the same new list, so later edits through
            // scene.getListDevices() show up in the rows.
            scene.setListDevices(listTemp);
            sceneDeviceAdapter.setList(listTemp);
        }
    }

    /**
     * Checks the box for the current mode, and its listener unchecks the others; an empty or
     * unknown mode leaves all boxes as they were.
     */
    private void setModeText() {
        if (protectionModeStr.equals("home")) {
            cbHome.setChecked(true);
        } else if (protectionModeStr.equals("out")) {
            cbOut.setChecked(true);
        } else if (protectionModeStr.equals("sleep")) {
            cbSleep.setChecked(true);
        } else if (protectionModeStr.equals("disarm")) {
            cbDisarm.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if (v == cbHome) {
            if (isChecked) {
                protectionModeStr = "home";
                cbOut.setChecked(false);
                cbSleep.setChecked(false);
                cbDisarm.setChecked(false);
            } else {
                if ("home".equals(protectionModeStr)) {
                    protectionModeStr = "";
                }
            }
        } else if (v == cbOut) {
            if (isChecked) {
                protectionModeStr = "out";
                cbHome.setChecked(false);
                cbSleep.setChecked(false);
                cbDisarm.setChecked(false);
            } else {
                if ("out".equals(protectionModeStr)) {
                    protectionModeStr = "";
                }
            }
        } else if (v == cbSleep) {
            if (isChecked) {
                protectionModeStr = "sleep";
                cbHome.setChecked(false);
                cbOut.setChecked(false);
                cbDisarm.setChecked(false);
            } else {
                if ("sleep".equals(protectionModeStr)) {
                    protectionModeStr = "";
                }
            }
        } else if (v == cbDisarm) {
            if (isChecked) {
                protectionModeStr = "disarm";
                cbHome.setChecked(false);
                cbOut.setChecked(false);
                cbSleep.setChecked(false);
            } else {
                if ("disarm".equals(protectionModeStr)) {
                    protectionModeStr = "";
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the no-room entry with id -1.
        currentRoom = listRoom.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onDelClick(SuperDevice scene, int pos) {
        delFlag = true;
        position = pos;
        if (delFlag) {
            showDelDialog();
        }
    }

    @Override
    public void onItemClick(SuperDevice superDevice, int position) {
        // The row is taken from the scene list by position, and that same object is handed to the
        // fragment, which lets editDeviceAndAction find it again by reference.
        final SuperDevice device = this.scene.getListDevices().get(position);
        showAddDeciceFragment(device);
    }


    /**
     * 保存文件到本地
     *
     * @param bitmap
     * @param imageName
     * @throws IOException
     */
    public String saveBitmapToFile(Bitmap bitmap, String imageName) throws IOException {

        // Writes the bitmap as a PNG at quality 100 into the picture folder, creating the folder
        // if needed. It appends the file path to the JSON list stored under "scenecustompic" and
        // returns the path. The stream is closed in finally, and errors from close are ignored.
        BufferedOutputStream os = null;
        File fileDir = new File(FileUtil.getPicDir(this));
        Log.e("xhc", "fileDir " + fileDir);
        String filePathResult = fileDir + File.separator + imageName;
        try {
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }

            File file = new File(filePathResult);
            file.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            String json = FileUtil.readFileFromData("scenecustompic", this);
            // A missing or empty stored list parses to null and is replaced by an empty
            // CustomScenePicList before the path is added.
            CustomScenePicList cspl = gson.fromJson(json, CustomScenePicList.class);
            if (cspl == null) {
                cspl = new CustomScenePicList();
            }
            cspl.list.add(filePathResult);
            FileUtil.writeSomeToSdcard(gson.toJson(cspl), "scenecustompic", this);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
        }

        return filePathResult;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("xhc", "requestCode --> " + requestCode + " resultCode " + resultCode);
        // Only an OK result from request 100 is used; the "picture" extra becomes the scene's
        // imageSrc and the preview is redrawn from it.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    if (data != null) {
                        String pic = data.getStringExtra("picture");
                        scene.setImageSrc(pic);
                        choiseSelect();
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The "addDialog" tag check stops a second chooser from stacking. A null device opens the
     * chooser for adding and a device opens it for editing; results return through
     * setDeviceAndAction or editDeviceAndAction.
     */
    private void showAddDeciceFragment(SuperDevice devices) {
        if (choiseDeviceFragmentIsShowing()) {
            return;
        }
        choiseDeviceFragment = ChoiseDeviceFragment.getInstance();
        choiseDeviceFragment.setSetDevicesAndActionInter(this);
        Bundle bundle = new Bundle();
        bundle.putParcelable("devices", devices);
        choiseDeviceFragment.setArguments(bundle);
        choiseDeviceFragment.show(getSupportFragmentManager(), "addDialog");
    }


    private boolean choiseDeviceFragmentIsShowing() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("addDialog");
        // Counts as showing only when the tagged fragment exists and is attached to this activity.
        return (prev != null && prev.getActivity() == this);
    }

    /**
     * Checks, in order, that a picture is set, that the name flag allows saving, that the trimmed
     * name is non-empty, and that every non-null device has a name and room name. Each failure
     * dismisses the loading dialog with a toast. The coordinator's reply is handled in
     * onDataCallback.
     */
    private void save() {

        if (TextUtils.isEmpty(scene.getImageSrc())) {
            dismissDialog(null);
            showToast(R.string.select_scene_picture_hint);
            return;
        }
        if (!sceneName) {
            dismissDialog(null);
            showToast(getString(R.string.scene_name_repet));
            return;
        }
        String newSceneName = etSceneName.getText().toString().trim();
        if (!TextUtils.isEmpty(newSceneName)) {
            // The name is written into the scene before the devices are validated, so it is kept
            // even when validation then fails.
            scene.setControl_name(newSceneName);
            if (scene != null && scene.getListDevices() != null && scene.getListDevices().size() > 0) {
                for (int i = 0; i < scene.getListDevices().size(); i++) {
                    SuperDevice sd = scene.getListDevices().get(i);
                    if (sd != null) {
                        if (TextUtils.isEmpty(sd.getDevicesName()) || TextUtils.isEmpty(sd.getRoomName())) {
                            showToast(getString(R.string.data_error));
                            dismissDialog(null);
                            return;
                        }
                    }
                }
            }
            if (saveOrModify) {
                // Add and modify send the same mode string, volume (-1 or 0 from the toggle, or
                // the coordinator's value) and room id, where -1 means no room.
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().upMyScene(scene, protectionModeStr, protectionVolume, currentRoom.getRoom_id()));
            } else {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyMyScene(scene, protectionModeStr, protectionVolume, currentRoom.getRoom_id()));
            }
        } else {
            showToast(getString(R.string.input_scene_name));
            dismissDialog(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Sets a 500 ms click delay on the view before it is handled.
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.scene_set_ll_add) {
            showAddDeciceFragment(null);
        } else if (id == R.id.dialog_sure) {
            if (delFlag) {
                // Removes the row at the index saved by onDelClick, then hands the list back to
                // the adapter.
                scene.getListDevices().remove(position);
                sceneDeviceAdapter.setList(scene.getListDevices());
            }
            delDialog.dismiss();
        } else if (id == R.id.dialog_cancel) {
            delDialog.dismiss();
        } else if (id == R.id.tv_edit) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Null or empty results are ignored. The view scrolls to the bottom, where new rows appear.
     * Each entry passes through copyDevices() and the result is appended to the scene's list
     * before the adapter is refreshed.
     */
    @Override
    public void setDeviceAndAction(List<SuperDevice> dev, int type) {
        if (dev == null || dev.size() == 0) {
            return;
        }
        Log.e("xhc", "传递过来的--> " + dev.toString());
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
        for (int i = 0; i < dev.size(); i++) {
            SuperDevice sd = dev.get(i).copyDevices();
            scene.getListDevices().add(sd);
        }

        sceneDeviceAdapter.setList(scene.getListDevices());
    }


    private void showDelDialog() {
        try {
            // Exceptions from show() are swallowed, so the delete simply does not happen.
            delDialog.show();
        } catch (Exception e) {
        }
    }


    @Override
    public void editDeviceAndAction(SuperDevice devices) {
        // Matches by reference, so only the object given to the fragment from onItemClick is
        // found; the adapter is then told that row changed.
        for (int i = 0; i < scene.getListDevices().size(); i++) {
            if (scene.getListDevices().get(i) == devices) {
                scene.getListDevices().set(i, devices);
                sceneDeviceAdapter.setNotifItemChange(devices, i);
                break;
            }
        }
    }


    @Override
    public void dialogDismiss() {
        if (dissMissFlag) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
