/*
 * Shows the gateway's devices as expandable groups, one per parent device with its child devices
 * underneath, and handles deleting, editing and adding devices from that list. getDevice rebuilds
 * the grouped list from the application's gateway device list, and the adapter's click callbacks
 * record the chosen device and the group to re-expand. Deletes and refresh queries go out through
 * DataSendToServer, and their replies arrive in onDataCallback, which edits the shared device
 * list. List changes reach the screen through a Handler message, so the rebuild runs on the main
 * thread.
 */
package at.smarthome.shineiji.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.AllDataBean;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.AllMyDevicesExpandAdapter;
import at.smarthome.shineiji.bean.MyDevicesIngredient;
import at.smarthome.shineiji.bean.MyDevicesRecipe;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SNDeviceManagerActivity extends ATActivityBase implements DeivceChangeListener, View.OnClickListener, AllMyDevicesExpandAdapter.DeviceClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Grouped rows shown by the adapter; the adapter is given this same list instance and is
     * handed it again after each rebuild.
     */
    private List<MyDevicesRecipe> listD = new ArrayList<MyDevicesRecipe>();
    private AllMyDevicesExpandAdapter deadatper;
    private MyTitleBar titleBar;
    private DeviceCollectDao deviceCountDao;
    private Dialog delDialog;
    /**
     * Device picked by the last delete, edit or add click; the delete dialog and the
     * gesture-password result both act on it.
     */
    private MyDevices choseDevice;
    /**
     * Group to expand again after the list is refreshed; -1 means none.
     */
    private int actionParentPosition = -1;
    /**
     * True only between onResume and onPause, so the wrong-password toast is shown only while the
     * screen is visible.
     */
    private boolean isShow = true;
    private RecyclerView rcView;
    /**
     * Read once when the activity object is created and used as the owner key when removing
     * collection records of deleted devices.
     */
    private FriendInfo friendInfo = BaseApplication.getInstance().getNowDeviceFriend();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Request code for the gesture-password screen that must be passed before a parent device is
     * deleted.
     */
    private static final int DELETEREPEATER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sn_device_manage_activity_layout);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShow = false;
    }

    private void initView() {
        deviceCountDao = new DeviceCollectDao(this);
        // Registers for device-change callbacks; onDestroy removes the registration again.
        BaseApplication.addDeviceListener(this);
        rcView = (RecyclerView) findViewById(R.id.recyclerview);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                addClick();
            }
        });
        // The list is filled before the adapter is built, so the first layout already shows the
        // grouped devices.
        getDevice();
        deadatper = new AllMyDevicesExpandAdapter(this, listD);
        rcView.setAdapter(deadatper);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        deadatper.setDeviceClickListener(this);
        rcView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Offset of the first visible child from the list's top; an empty list counts as
                // 0, so pulling to refresh still works with no rows.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Pull-to-refresh is enabled only when the top row is fully in view, so dragging
                // down mid-list scrolls the list instead of starting a refresh.
                swipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        initDelDialog();
    }

    private void initDelDialog() {
        delDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(view);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.removeDeviceListener(this);
        // Drops pending DEVICESCHANGE messages so handleMessage cannot run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Groups devices by their parent id: a device with dev_base_id 0 is a parent keyed by its own
     * dev_id, any other device is a child keyed by dev_base_id. Example: [child id 7 base 3,
     * parent id 3 base 0] first creates group "3" from child 7 and adds 7 as a child, then parent
     * 3 replaces the group's device through setParentDevice.
     */
    private void getDevice() {
        HashMap<String, MyDevicesRecipe> map = new HashMap<String, MyDevicesRecipe>();
        // Cleared in place rather than replaced, because the adapter holds this list object.
        listD.clear();
        for (int i = 0; i < BaseApplication.getInstance().baseGetGateWayDevices().size(); i++) {
            MyDevices d = BaseApplication.getInstance().baseGetGateWayDevices().get(i);
            if (d.getDev_base_id() == 0) {
                MyDevicesRecipe dr = map.get(d.getDev_id() + "");
                if (dr == null) {
                    dr = new MyDevicesRecipe(d);
                    map.put(d.getDev_id() + "", dr);
                } else {
                    dr.setParentDevice(d);
                }
            } else {
                MyDevicesRecipe dr = map.get(d.getDev_base_id() + "");
                if (dr == null) {
                    dr = new MyDevicesRecipe(d);
                    map.put(d.getDev_base_id() + "", dr);
                }
                dr.getChildList().add(new MyDevicesIngredient(true, d));
            }
        }
        Set<String> set = map.keySet();
        for (String s : set) {
            // A key equal to the mc_name string goes to the front; every other group is appended.
            if (getString(R.string.mc_name).equals(s)) {
                listD.add(0, map.get(s));
            }else{
                listD.add(map.get(s));
            }
        }

        for (int i = 0; i < listD.size(); i++) {
            Collections.sort(listD.get(i).getChildList());
        }
        // Groups with more children come first, and a missing child list counts as 0. Example: a
        // group with 3 children sorts before one with 1. This sort runs last, so it overrides the
        // front placement above.
        Collections.sort(listD, new Comparator<MyDevicesRecipe>() {
            @Override
            public int compare(MyDevicesRecipe lhs, MyDevicesRecipe rhs) {
                return (rhs.getChildList() != null ? rhs.getChildList().size() : 0) - (lhs.getChildList() != null ? lhs.getChildList().size() : 0);
            }
        });

    }

    public void addClick() {
        startActivity(new Intent(SNDeviceManagerActivity.this, SNDeviceCategoryActivity.class));
    }

    /**
     * Set by a delete reply for a child device, so the next DEVICESCHANGE removes only that row
     * instead of rebuilding every group.
     */
    private boolean isChildDelete = false;

    /**
     * Removes the first child row whose device id matches choseDevice. Returning right after the
     * removal keeps the loop from continuing over the list it just changed.
     */
    private void childDeviceDelete() {
        if (listD == null || listD.size() <= 0 || choseDevice == null) {
            return;
        }
        for (MyDevicesRecipe recipe : listD) {
            if (recipe.getChildList() == null || recipe.getChildList().size() <= 0) {
                continue;
            }
            for (MyDevicesIngredient ingredient : recipe.getChildList()) {
                if (ingredient.getDev() == null) {
                    continue;
                }
                if (choseDevice.getDev_id() == ingredient.getDev().getDev_id()) {
                    recipe.getChildList().remove(ingredient);
                    return;
                }
            }
        }
    }


    /**
     * Message code handled by the handler below.
     */
    private final int DEVICESCHANGE = 100;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DEVICESCHANGE:
                    // After a child delete, only the matching row is removed, so the groups keep
                    // their current order and expansion. The flag is then reset, so later changes
                    // rebuild fully.
                    if (isChildDelete) {
                        childDeviceDelete();
                        deadatper.notifyAllData(listD);
                        if (actionParentPosition != -1) {
                            deadatper.expandParent(actionParentPosition);
                        }
                        isChildDelete = false;
                    } else {
                        // Any other change rebuilds every group from the gateway device list.
                        getDevice();
                        deadatper.notifyAllData(listD);
                        if (actionParentPosition != -1) {
                            deadatper.expandParent(actionParentPosition);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void deviceChange() {
        // Device changes are posted to the handler, so list and adapter updates run on the main
        // thread whatever thread the callback comes on.
        handler.sendEmptyMessage(DEVICESCHANGE);
    }


    /**
     * Builds the coordinator delete request; a JSONException is only printed, and the request is
     * still sent with whatever fields were set.
     */
    private void deleteDevice(MyDevices devices, String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("msg_type", "device_manager");
            json.put("command", "delete");
            json.put("dev_id", devices.getDev_id());
            json.put("dev_base_id", devices.getDev_base_id());
            json.put("room_id", devices.getRoom_id());
            json.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(json);
    }

    @Override
    public void onParentDeviceClick(View view, MyDevicesRecipe parent, int parentPosition) {
        int id = view.getId();
        if (id == R.id.iv_group_delete) {
            choseDevice = parent.getParentDevice();
            delDialog.show();
            // The group itself is being deleted, so no group is expanded again afterwards.
            actionParentPosition = -1;
        } else if (id == R.id.iv_group_edit) {
            choseDevice = parent.getParentDevice();
            Intent intent = new Intent(SNDeviceManagerActivity.this, SNDeviceEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("devices", choseDevice);
            intent.putExtra("type", "devicemanager");
            intent.putExtras(bundle);
            startActivity(intent);
            actionParentPosition = parentPosition;
        } else if (id == R.id.iv_group_add) {
            choseDevice = parent.getParentDevice();

            Intent addIntent = new Intent(SNDeviceManagerActivity.this, SNDeviceEditActivity.class);
            Bundle addBundle = new Bundle();
            // The new child starts as a copy of the parent, then gets a child class type, the
            // parent's dev_id as dev_base_id, and the parent's b-type and remarks.
            MyDevices devices = (MyDevices) choseDevice.copyDevices();

            // Map the parent's class type to the child type that can be added under it
            String dev_class_type = choseDevice.getDev_class_type();
            if ("coordin_bsp_speaker".equals(dev_class_type) || "coordin_dsp_speaker".equals(dev_class_type)) {
                devices.setDev_class_type("speaker_panel");
            } else if ("curtain_keco_k".equals(dev_class_type) || "curtain_aok_m".equals(dev_class_type)) {
                devices.setDev_class_type("curtain");
            } else if ("coordin_konnex".equals(dev_class_type)) {
                devices.setDev_class_type("light");
            } else if ("central_airwater_longer".equals(dev_class_type)) {
                devices.setDev_class_type("central_airwater");
            } else if (dev_class_type.startsWith("central_air")) {
                devices.setDev_class_type("central_air");
            } else if ("safe_builtin".equals(dev_class_type)) {
                devices.setDev_class_type("sensor_builtin");
                // Built-in safety parents go to the device search screen instead of the edit
                // screen.
                addIntent.setComponent(new ComponentName(SNDeviceManagerActivity.this, SNSearchDeviceActivity.class));
            } else if (dev_class_type.startsWith("ir_dev")) {
                devices.setDev_class_type("ir_dev");
                devices.setDev_class_flag("repeater");
            } else if ("floor_warm_longer".equals(dev_class_type)) {
                devices.setDev_class_type("floor_warm");
            } else if ("fresh_air_nt1".equals(dev_class_type) || "fresh_air_nt6".equals(dev_class_type)) {
                devices.setDev_class_type("fresh_air_system");
            } else if ("smartlock_late".equals(dev_class_type)) {
                devices.setDev_class_type("smartlock");
            } else if ("noise_jhm".equals(dev_class_type)) {
                devices.setDev_class_type("noise");
            } else if ("thermostat_jg_bs".equals(dev_class_type)) {
                devices.setDev_class_type("thermostat_jg");
            } else if ("thermostat_jg_1_bs".equals(dev_class_type)) {
                devices.setDev_class_type("thermostat_jg_1");
            } else if ("thermostat_okonoff_bs".equals(dev_class_type)) {
                devices.setDev_class_type("thermostat");
            } else {
                // Parent types with no mapping keep the copied class type and open the search
                // screen.
                addIntent.setComponent(new ComponentName(SNDeviceManagerActivity.this, SNSearchDeviceActivity.class));
            }
            devices.setDev_class_b_type(choseDevice.getDev_class_b_type());
            devices.setDev_base_id(choseDevice.getDev_id());
            devices.setDev_remarks(choseDevice.getDev_remarks());
            addBundle.putParcelable("devices", devices);

            addIntent.putExtra("type", "add");
            addIntent.putExtras(addBundle);
            // Tells the opened screen that the device was started from a parent group.
            addIntent.putExtra("isParentDevice", true);
            startActivity(addIntent);
            actionParentPosition = parentPosition;
        }
    }

    @Override
    public void onChildDeviceClick(View view, MyDevices child, int parentPosition, int childPosition) {
        int id = view.getId();
        if (id == R.id.iv_delete) {
            choseDevice = child;
            delDialog.show();
            // The child's group is remembered so it reopens after the row is gone.
            actionParentPosition = parentPosition;
        } else if (id == R.id.iv_edit) {
            choseDevice = child;
            Intent intent = new Intent(SNDeviceManagerActivity.this, SNDeviceEditActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("devices", child);
            intent.putExtra("type", "devicemanager");
            intent.putExtras(bundle);
            startActivity(intent);
            actionParentPosition = parentPosition;
        }
    }

    @Override
    public void onClick(View v) {
        // Blocks repeated taps on the view for 500 ms.
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.dialog_sure) {
            if (choseDevice != null) {
                // Deleting a parent device needs the gesture password first
                if (choseDevice.getDev_base_id() == 0) {
                    Intent intentLock = new Intent(SNDeviceManagerActivity.this, GestureLockActivity.class);
                    intentLock.putExtra("flag", 5);
                    startActivityForResult(intentLock, DELETEREPEATER);
                } else {
                    showLoadingDialog(getString(R.string.del_data));
                    deleteDevice(choseDevice, "");
                }
                // The dialog closes on both paths once a device was chosen; with no device chosen,
                // "sure" leaves it open.
                delDialog.dismiss();
            }
        } else if (id == R.id.dialog_cancel) {
            delDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DELETEREPEATER && resultCode == RESULT_OK) {
            showLoadingDialog(getString(R.string.del_data));
            // The gesture password is MD5-hashed and lower-cased before it is sent as the delete
            // password.
            String pass = data.getStringExtra("pass");
            pass = MD5Util.MD5(pass);
            String newPass = pass.toLowerCase(Locale.getDefault());
            deleteDevice(choseDevice, newPass);
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(base.getResult())) {
                if ("device_manager".equals(base.getMsg_type())) {
                    if (base.getCommand().equals("modify")) {
                        dismissDialog(getString(R.string.modifysuccess));
                        BaseApplication.changeDevice();
                        handler.sendEmptyMessage(1);
                    } else if (base.getCommand().equals("delete")) {
                        dismissDialog(getString(R.string.deletesuccess));
                        // The reply's ids decide the scope: dev_base_id 0 means a parent was
                        // deleted.
                        int dev_id = jsonObject.getInt("dev_id");
                        int dev_base_id = jsonObject.getInt("dev_base_id");
                        List<MyDevices> devices = BaseApplication.getInstance().baseGetGateWayDevices();
                        if (dev_base_id == 0) {
                            isChildDelete = false;
                        } else {
                            isChildDelete = true;
                        }
                        for (MyDevices dev : devices) {
                            if (!isChildDelete) {
                                // For a parent delete, both the parent and every device whose
                                // dev_base_id equals its dev_id are removed from the shared list,
                                // together with their collection records.
                                if (dev.getDev_id() == dev_id) {
                                    deviceCountDao.deleteByDevices(friendInfo.getFriend(), dev.getRoomName(), dev.getDevicesName());
                                    devices.remove(dev);
                                } else if (dev_base_id == 0 && dev.getDev_base_id() == dev_id) {
                                    deviceCountDao.deleteByDevices(friendInfo.getFriend(), dev.getRoomName(), dev.getDevicesName());
                                    devices.remove(dev);
                                }
                            } else {
                                // For a child delete, only the first device with that id is
                                // removed, and the loop stops there.
                                if (dev.getDev_id() == dev_id) {
                                    deviceCountDao.deleteByDevices(friendInfo.getFriend(), dev.getRoomName(), dev.getDevicesName());
                                    devices.remove(dev);
                                    break;
                                }
                            }
                        }
                        // Called after the shared device list has been edited and isChildDelete
                        // has been set.
                        BaseApplication.changeDevice();
                    } else if (base.getCommand().equals("query")) {
                        // Only a full-list query reply replaces the device list.
                        if ("yes".equals(jsonObject.getString("query_all"))) {
                            devicesChange(jsonObject);
                        }
                    }
                }
            } else if ("password_error".equals(base.getResult())) {
                dismissDialogId(R.string.faild);
                if (isShow) {
                    showToast(getString(R.string.passwordwrong));
                }
            }
        } catch (Exception e) {
            Logger.e(e, "device edit");
        }
    }

    /**
     * Stops the refresh spinner first, so it stops even when the reply holds no usable devices. A
     * reply with a devices list replaces the gateway list and posts a rebuild.
     */
    private void devicesChange(JSONObject jsonObject) throws JSONException {
        swipeRefreshLayout.setRefreshing(false);
        if (!"json_error".equals(jsonObject.getString("result"))) {
            Logger.e(jsonObject.toString());
            AllDataBean tempAlldata = gson.fromJson(jsonObject.toString(), AllDataBean.class);
            if (tempAlldata != null && tempAlldata.getDevices() != null) {
                BaseApplication.getInstance().baseGateWaySetDevices(tempAlldata.getDevices());
                deviceChange();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A manual refresh rebuilds with no group expanded; the reply arrives as a "query" command
        // in onDataCallback.
        actionParentPosition = -1;
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deviceManagerQuery());
    }
}
