/*
 * Lets the user create or edit one scene, which has a name, a picture chosen on another screen,
 * and an ordered list of devices with their actions; saving sends the scene to the Zigbee
 * coordinator. onCreate builds the views, and initScene picks one of two modes: create mode when
 * the intent carries no scene, and edit mode otherwise, which keeps the old name and room and at
 * once asks the coordinator for the scene's devices. Replies arrive in onDataCallback: a query
 * reply fills the device list, while a successful add or modify reply updates the application's
 * cached scene list and sets dissMissFlag. The save button opens a loading dialog with this
 * activity as its dismiss listener, so dialogDismiss closes the screen with RESULT_OK only once
 * dissMissFlag is set. Devices are added or edited through ChoiseDeviceFragment, removed after a
 * confirm dialog, and moved by touch gestures through ItemTouchHelper.
 */
package at.smarthome.zigbee.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.OnDismissListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.RecyclerDrayCallback;
import at.smarthome.base.views.VItemDecoration;
import at.smarthome.infraredcontrol.bean.ActionParamBean;
import at.smarthome.infraredcontrol.ui.main.ScenePictureSelectActivity;
import at.smarthome.infraredcontrol.utils.ActionUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.SceneDeviceAdapter;
import at.smarthome.zigbee.bean.NewScene;
import at.smarthome.zigbee.inter.DeleteNativeSceneInter;
import at.smarthome.zigbee.inter.SetDevicesAndActionInter;
import at.smarthome.zigbee.ui.main.fragment.ChoiseDeviceFragment;
import at.smarthome.zigbee.utils.EquipmentUtils;
import at.smarthome.zigbee.utils.JsonCommand;
import at.smarthome.zigbee.utils.SortByPosition;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, name edits, device chooser results, loading-dialog
 * dismissal, and row and delete clicks from the adapter.
 */
public class SceneSetActivity extends ATActivityBase implements View.OnClickListener, TextWatcher, SetDevicesAndActionInter
        , OnDismissListener, DeleteNativeSceneInter, SceneDeviceAdapter.OnItemClickListener {

    private ChoiseDeviceFragment choiseDeviceFragment;
    private SceneDeviceAdapter sceneDeviceAdapter;
    /**
     * A Scene when EquipmentUtils.isZB accepts the current friend, otherwise a MyScene; its device
     * list is passed to the adapter and passed again through setList after each change.
     */
    private SuperScene scene;
    private List<SuperScene> listAllScene = new ArrayList<SuperScene>();
    private TextView setGraph;
    private TextView setAlbum;
    private RecyclerView lvDevice;
    private ImageView ivScenePicture;
    private EditText etSceneName;
    private TextView tvWarn;
    /**
     * Checked by save, which refuses to send and shows the duplicate-name toast when this is
     * false.
     */
    private boolean sceneName = true;
    private ScrollView scrollView;
    private boolean delFlag = false;
    private Dialog delDialog;
    /**
     * Index of the row waiting for delete confirmation; onDelClick sets it and the dialog_sure
     * branch of onClick reads it.
     */
    private int position;
    private RecyclerDrayCallback mCallback;
    /**
     * True in create mode, where save sends upScene; false in edit mode, where save sends
     * modifyScene with the old name and room.
     */
    private boolean saveOrModify = false;
    String deviceModel = Build.MODEL;
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private MyTitleBar titleBar;
    private ImageView right;
    private int protectionVolume;
    private String protectionModeStr = "";
    /**
     * The old name and room are kept from load time so the modify command can still identify the
     * scene after the name field is edited.
     */
    private String oldSceneName;
    private String oldRoomName;
    private boolean isVisiable = true;
    private final int upLimitDevices = 100;

    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESIZE_REQUEST_CODE = 2;
    private TextView setCancel;

    /**
     * Builds the delete confirmation dialog once; both of its buttons call onClick, which tells
     * them apart by view id.
     */
    private void initDelDialog() {
        delDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(view);
    }

    /**
     * Ratio of the real screen height to the design height; for example 1920 over 1280 gives 1.5.
     * The 1.0f factors make it float division instead of integer division.
     */
    private float getHeightRadio() {
        return ScreenUtils.getSCREENHEIGHT(this)*1.0f/(ScreenUtils.getDESIGNSCREENHEIGHT(this)*1.0f);
    }

    private float getWidthRadio() {
        return ScreenUtils.getSCREENWIDTH(this)*1.0f/(ScreenUtils.getDESIGNSCREENWIDTH(this)*1.0f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_set);
        initView();
        initDelDialog();
    }

    private void initView() {
        // Scales design sizes to this screen, for example 220 × 1.5 = 330; the int cast drops any
        // fraction.
        int itemWidth= (int) (220 * getWidthRadio());
        int itemHeight=(int) (396 * getHeightRadio());
        LayoutInflater.from(this).inflate(R.layout.edit_device_popwindow_layout,null,false);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        findViewById(R.id.scene_set_ll_add).setOnClickListener(this);
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        right = (ImageView) findViewById(R.id.right);
        ivScenePicture = (ImageView) findViewById(R.id.ivScenePicture);
        etSceneName = (EditText) findViewById(R.id.et_scene_name);
        // Vertical scrolling is off here, and nested scrolling is off below, so the surrounding
        // ScrollView does all the scrolling of the page.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        lvDevice = (RecyclerView) findViewById(R.id.lvdevice);
        lvDevice.setNestedScrollingEnabled(false);
        lvDevice.setLayoutManager(linearLayoutManager);
        lvDevice.addItemDecoration(new VItemDecoration(DensityUtils.dip2px(this, 1)));
        lvDevice.setHasFixedSize(true);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // initScene must run before choiseSelect and before the adapter is built, because both
        // read scene, which is null until initScene sets it.
        initScene();
        choiseSelect();
        sceneDeviceAdapter = new SceneDeviceAdapter(scene.getListDevices(), this);
        sceneDeviceAdapter.setScrollView(scrollView);
        lvDevice.setAdapter(sceneDeviceAdapter);
        sceneDeviceAdapter.setOnDelClickListener(this);
        // ItemTouchHelper sends touch gestures on lvDevice to this callback, which is built around
        // the adapter.
        mCallback = new RecyclerDrayCallback(sceneDeviceAdapter);
        mCallback.setIsEdit(true);
        ItemTouchHelper helper = new ItemTouchHelper(mCallback);
        helper.attachToRecyclerView(lvDevice);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // When this dialog closes, dialogDismiss runs and finishes the screen only if a
                // success reply has set dissMissFlag.
                showLoadingDialogWithLis(getString(R.string.save_data), SceneSetActivity.this);
                save();
            }
        });
        ivScenePicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is the one onActivityResult checks before it stores the
                // returned picture name.
                startActivityForResult(new Intent(SceneSetActivity.this, ScenePictureSelectActivity.class),100);
            }
        });
    }

    /**
     * Reads the scene and the full scene list from the intent extras. The cast depends on isZB, so
     * the extra must hold the matching subclass or the cast throws. With no scene extra, a blank
     * scene of the right type is made and create mode is set. Otherwise the old name and room are
     * kept and a query is sent; its reply fills the list in setSceneDevicesListFromZB.
     */
    private void initScene() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (EquipmentUtils.isZB(friend)) {
                scene = (Scene) bundle.get("scene");
            } else {
                scene = (MyScene) bundle.get("scene");
            }
            listAllScene = bundle.getParcelableArrayList("allscene");
        }
        if (scene == null) {
            if (EquipmentUtils.isZB(friend)) {
                scene = new Scene();
            } else {
                scene = new MyScene();
            }
            etSceneName.addTextChangedListener(this);
            saveOrModify = true;
        } else {
            oldSceneName = scene.getControl_name();
            oldRoomName = scene.getRoom_name();
            etSceneName.setText(scene.getControl_name());
            // The watcher is attached only after setText, so filling in the existing name does not
            // fire it.
            etSceneName.addTextChangedListener(this);
            saveOrModify = false;
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryScene(scene.getControl_name(), scene.getRoom_name()));
        }
    }

    /**
     * Shows one of two pictures. With no imageSrc it shows the add placeholder and hides the right
     * arrow. Otherwise it looks up a drawable by name: imageSrc "3" looks up scene_yulan_photo_3,
     * and a result of 0 counts as not found and falls back to scene_yulan_photo_default.
     */
    private void choiseSelect() {
        if (TextUtils.isEmpty(scene.getImageSrc())) {
            ivScenePicture.setScaleType(ImageView.ScaleType.CENTER);
            ivScenePicture.setImageResource(R.drawable.icon_scene_tianjia);
            ivScenePicture.setBackgroundResource(R.drawable.shape_white_corner);
            right.setVisibility(View.GONE);
        } else {
            int resId = ResourceUtils.getResIdByName("scene_yulan_photo_" + scene.getImageSrc(), ResourceUtils.ResourceType.DRAWABLE);
            if (resId == 0) {
                resId = ResourceUtils.getResIdByName("scene_yulan_photo_default", ResourceUtils.ResourceType.DRAWABLE);
            }
            right.setVisibility(View.VISIBLE);
            ivScenePicture.setScaleType(ImageView.ScaleType.FIT_XY);
            ivScenePicture.setImageResource(resId);
            ivScenePicture.setBackground(null);
            // The picture carries its own word.
            ivScenePicture.setContentDescription(null);
        }
    }

    /**
     * Builds a cached Scene from an add reply and puts it into the application's list. Any entry
     * equal under Scene.equals is removed first, so the scene is not listed twice. Setting
     * dissMissFlag lets the later dialog dismissal close the screen.
     */
    private void addSceneFromEb(JSONObject jsonObject) {
        NewScene ns = gson.fromJson(jsonObject.toString(), NewScene.class);
        Scene scene = new Scene();
        scene.setName(ns.getControl_name());
        scene.setResId(ns.getScene_image());
        scene.setDuration(ns.getDuration());
        scene.setRoom_name(ns.getRoom_name());
        if (BaseApplication.getInstance().baseGetSceneList().list.contains(scene)) {
            BaseApplication.getInstance().baseGetSceneList().list.remove(scene);
        }
        BaseApplication.getInstance().baseAddScene(scene);
        dissMissFlag = true;
    }

    /**
     * Handles a modify reply. control_name_old is required, since getString throws JSONException
     * when it is absent; control_room_name_old is optional and defaults to empty. The rename is
     * written through SceneCountDao before the cached list is updated.
     */
    private void modifySceneFromZB(JSONObject jsonObject) throws JSONException {
        String oldSceneName = jsonObject.getString("control_name_old");
        String oldRoomName = "";
        if (jsonObject.has("control_room_name_old")) {
            oldRoomName = jsonObject.getString("control_room_name_old");
        }
        NewScene ns = gson.fromJson(jsonObject.toString(), NewScene.class);
        Scene scene = new Scene();
        scene.setName(ns.getControl_name());
        scene.setResId(ns.getScene_image());
        scene.setDuration(ns.getDuration());
        scene.setRoom_name(ns.getRoom_name());
        SceneCountDao sceneCountDao = new SceneCountDao(this);
        sceneCountDao.modifySceneName(friend.friend, oldSceneName, scene.getName(), oldRoomName, scene.getRoom_name());
        // Every cached scene whose name and room equal the old ones is replaced, and listeners
        // are then told the list changed.
        for (int i = 0; i < BaseApplication.getInstance().baseGetSceneList().list.size(); i++) {
            Scene s = BaseApplication.getInstance().baseGetSceneList().list.get(i);
            // An empty old room matches only entries whose room is empty or null; otherwise the
            // rooms must be equal. For example, old room "" matches a scene whose room is null but
            // not one in "Hall".
            if (s.getName().equals(oldSceneName) && (TextUtils.isEmpty(oldRoomName)
                    ? TextUtils.isEmpty(s.getRoom_name()) : oldRoomName.equals(s.getRoom_name()))) {
                BaseApplication.getInstance().baseGetSceneList().list.set(i, scene);
            }
        }
        BaseApplication.getInstance().baseChangeScene();
        dissMissFlag = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Set only after a successful add or modify reply; dialogDismiss reads it to decide whether to
     * close the screen.
     */
    private boolean dissMissFlag = false;

    /**
     * Parses each message into BackBase and chooses a branch by result, msg_type and command. Add
     * and modify successes update the cache and dismiss the loading dialog with a success text; a
     * query success only refreshes the list. Any exception, including a JSON error, is caught and
     * printed, so a bad message leaves the screen as it was.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Logger.json(jsonObject.toString());
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(base.getResult())) {
                if ("combination_control_manager".equals(base.getMsg_type()) && "add".equals(base.getCommand())) {
                    addSceneFromEb(jsonObject);
                    dismissDialog(getString(R.string.savesuccess));
                } else if ("combination_control_manager".equals(base.getMsg_type()) && "modify".equals(base.getCommand())) {
                    modifySceneFromZB(jsonObject);
                    dismissDialog(getString(R.string.savesuccess));
                } else if ("combination_control_manager".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                    setSceneDevicesListFromZB(jsonObject);
                }
            } else if ("faild".equals(base.getResult())) {
                // On failure the loading dialog is dismissed without setting dissMissFlag, so the
                // screen stays open. The reason goes in parentheses and is empty when absent, and
                // the toast is skipped while the device chooser is showing.
                String s = "";
                if (jsonObject.has("reason")) {
                    s = jsonObject.getString("reason");
                }
                dismissDialog(null);
                if (!choiseDeviceFragmentIsShowing()) {
                    showToast(getString(R.string.edit_error) + "(" + s + ")");
                }
            } else if ("same".equals(base.getResult())) {
                // The "same" result means the name is already taken; the dialog closes with the
                // failure text and the duplicate-name toast follows.
                dismissDialogId(R.string.faild);
                showToast(R.string.scene_name_repet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a query reply only when it is for this scene: the control names must match, and
     * either both rooms are empty or the reply's non-empty room equals the scene's room. A missing
     * singles field is swallowed and the reply is ignored.
     */
    private void setSceneDevicesListFromZB(JSONObject jsonObject) throws JSONException {
        String singleJson = null;
        try {
            singleJson = jsonObject.getString("singles");
        } catch (Exception e) {
        }
        if (singleJson != null) {
            String controllName = jsonObject.getString("control_name");
            String room_name = "";
            if (jsonObject.has("room_name"))
                room_name = jsonObject.getString("room_name");
            boolean isEqual = false;
            // For example, reply room "" with scene room null and the same name matches; reply
            // room "Hall" with scene room "" does not.
            if (TextUtils.isEmpty(room_name) && TextUtils.isEmpty(scene.getRoom_name())) {
                if (controllName.equals(scene.getControl_name())) {
                    isEqual = true;
                }
            } else if (!TextUtils.isEmpty(room_name) && room_name.equals(scene.getRoom_name())) {
                if (controllName.equals(scene.getControl_name())) {
                    isEqual = true;
                }
            }

            if (isEqual) {
                List<Devices> list = gson.fromJson(singleJson, new TypeToken<List<Devices>>() {
                }.getType());
                if (list != null) {
                    // Sorting by SortByPosition restores the stored order of the rows.
                    Collections.sort(list, new SortByPosition());
                }
                //命令转换
                for (Devices dev : list) {
                    // Rows with a non-zero dev_uptype get func_command and func_value folded into
                    // a Dev_state. An rgb_light in rgb_mode also gets its speed as the state value
                    // and its mode, with a display name, stored as JSON in music_play_value.
                    if (dev.getDev_uptype() != 0) {
                        Dev_state ds = new Dev_state();
                        ds.setPower(dev.getFunc_command());
                        if (dev.getFunc_value() != null) {
                            ds.setDeviceValue(dev.getFunc_value());
                        }
                        dev.setDev_state(ds);
                        if ("rgb_light".equals(dev.getDevClassType()) && "rgb_mode".equals(dev.getDev_state().getPower())) {
                            dev.setStateValue(dev.getFunc_value().getSpeed());
                            ActionParamBean bean = new ActionParamBean();
                            if (!TextUtils.isEmpty(dev.getFunc_value().getRgb_mode())) {
                                bean.setCmd(dev.getFunc_value().getRgb_mode());
                                bean.setDisplay_name(ActionUtils.getLedDisPlayName(bean.getCmd()));
                            }
                            dev.setMusic_play_value(gson.toJson(bean));
                        }
                    }
                }
                if (scene != null && list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // Rows with dev_uptype 0 or an empty MAC address are removed, so only rows
                        // that went through the conversion above remain.
                        if (list.get(i).getDev_uptype() == 0 || TextUtils.isEmpty(list.get(i).getDev_mac_addr())) {
                            list.remove(i);
                            // stay on this index, the next element has moved into it
                            i--;
                        }
                    }
                    // The filtered list becomes the scene's list and goes to the adapter, so later
                    // adds and deletes work on it.
                    scene.setListDevices(list);
                    sceneDeviceAdapter.setList(list);
                }
            }
        }
    }

    /**
     * Opens the device chooser empty (null from the add button) or with a device to edit (from a
     * row click). Nothing opens while one is already showing. Results come back through
     * setDeviceAndAction or editDeviceAndAction.
     */
    private void showAddDeciceFragment(SuperDevice devices) {
        if (!choiseDeviceFragmentIsShowing()) {
            choiseDeviceFragment = ChoiseDeviceFragment.getInstance();
            choiseDeviceFragment.setSetDevicesAndActionInter(this);
            Bundle bundle = new Bundle();
            bundle.putParcelable("devices", devices);
            choiseDeviceFragment.setArguments(bundle);
            choiseDeviceFragment.show(getSupportFragmentManager(), "addDialog");
        }
    }

    private boolean choiseDeviceFragmentIsShowing() {
        Fragment prev = getSupportFragmentManager().findFragmentByTag("addDialog");
        // The chooser counts as showing only when a fragment with its tag exists and is attached
        // to this activity.
        return prev != null && prev.getActivity() == this;
    }

    /**
     * Checks in order that a picture is chosen, that sceneName holds, and that the trimmed name is
     * not empty. Each failure dismisses the loading dialog, leaving dissMissFlag false, and shows
     * a toast. On success, "  Hall  " is stored as "Hall", and either an add or a modify command
     * is sent; the dialog stays up until the reply arrives.
     */
    private void save() {
        if (TextUtils.isEmpty(scene.getImageSrc())) {
            dismissDialog(null);
            showToast(R.string.select_scene_picture_hint);
        } else {
            if (!sceneName) {
                dismissDialog(null);
                showToast(getString(R.string.scene_name_repet));
            } else {
                String newSceneName = etSceneName.getText().toString().trim();
                if (TextUtils.isEmpty(newSceneName)) {
                    showToast(getString(R.string.input_scene_name));
                    dismissDialog(null);
                } else {
                    scene.setControl_name(newSceneName);
                    if (saveOrModify) {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().upScene(scene));
                    } else {
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyScene(scene, oldSceneName, oldRoomName));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.scene_set_ll_add) {
            showAddDeciceFragment(null);
        } else if (id == R.id.dialog_sure) {
            // The row index comes from the last onDelClick; the row is removed only after
            // confirmation, and then the list is passed to the adapter again.
            scene.getListDevices().remove(position);
            sceneDeviceAdapter.setList(scene.getListDevices());
            delDialog.dismiss();
        } else if (id == R.id.dialog_cancel) {
            delDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100 with RESULT_OK and data is handled, so cancelling the picture screen keeps
        // the current picture.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            String pic = data.getStringExtra("picture");
            scene.setImageSrc(pic);
            choiseSelect();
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

    @Override
    public void setDeviceAndAction(List<SuperDevice> dev, int type) {
        // Null or empty input changes nothing.
        if (dev == null || dev.size() == 0) {
            return;
        }
        scrollView.fullScroll(View.FOCUS_DOWN);
        for (int i = 0; i < dev.size(); i++) {
            // Each chosen device is added as a copy, so the scene's rows are separate objects from
            // those passed in; the view first scrolls to the bottom, where they are added.
            SuperDevice sd = dev.get(i).copyDevices();
            scene.getListDevices().add(sd);
        }
        sceneDeviceAdapter.setList(scene.getListDevices());
    }

    /**
     * Any exception thrown by show is caught and ignored, in which case the delete request does
     * nothing.
     */
    private void showDelDialog() {
        try {
            delDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Finds the row by reference identity, not equals. Only the first identical entry is refreshed
     * through setNotifItemChange, and a device that is not in the list is ignored.
     */
    @Override
    public void editDeviceAndAction(SuperDevice devices) {
        for (int i = 0; i < scene.getListDevices().size(); i++) {
            if (scene.getListDevices().get(i) == devices) {
                scene.getListDevices().set(i, devices);
                sceneDeviceAdapter.setNotifItemChange(devices, i);
                break;
            }
        }
    }

    /**
     * Called when the loading dialog closes. It finishes with RESULT_OK only after a successful
     * add or modify, so after a failure the user stays on the screen and can retry.
     */
    @Override
    public void dialogDismiss() {
        if (dissMissFlag) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void deleteNativeScene(int position) {

    }

    @Override
    public void onDelClick(SuperDevice device, int pos) {
        delFlag = true;
        position = pos;
        showDelDialog();
    }

    @Override
    public void onItemClick(SuperDevice device, int position) {
        // Opens the chooser filled with the tapped row's device so it can be edited.
        showAddDeciceFragment(scene.getListDevices().get(position));
    }
}
