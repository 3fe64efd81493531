/*
 * Shows and maintains the infrared devices of the hub whose address arrives as the "macAddress"
 * extra. A pull-to-refresh or a new intent sends a list request through DataSendToServer. The
 * reply arrives later in onDataCallback, which replaces BaseApplication.infraredDeviceList and
 * hands the new list to the adapter. A delete click remembers the chosen device, and the confirm
 * dialog sends the delete command. The matching "hwjl_del" reply removes that device from the
 * shared list by id and calls BaseApplication.changeDevice. The activity registers as a device
 * listener in onCreate and unregisters in onDestroy; deviceChange redraws the list while it is
 * registered.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.DividerItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.InfraredDeviceRecyAdapter;
import at.smarthome.infraredcontrol.utils.InfraredCommand;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the infrared devices behind one hub, identified by the "macAddress" extra, and reacts to
 * list and delete replies pushed through onDataCallback. The adapter indexes into the shared
 * BaseApplication.infraredDeviceList.
 */
public class InfraredDeviceManagerActivity extends ATActivityBase
        implements SwipeRefreshLayout.OnRefreshListener, ListViewItemClickHelp, DeivceChangeListener {

    private MyTitleBar titleBar;
    private RecyclerView rcView;
    private LinearLayoutManager layoutManager;
    private InfraredDeviceRecyAdapter friendAdaper;
    private int modifyPosition = -1;
    /**
     * Set by the last delete click and read when the confirm dialog is accepted.
     */
    private InfraredDevice delDevice;
    private DelConfirmDialog delConfirmDialog;
    /**
     * Address of the hub. List requests are sent for it, and list replies carrying a different
     * "hwjl" value are ignored.
     */
    private String macAddress;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_device_manager);
        macAddress = getIntent().getStringExtra("macAddress");
        initView();
        initDialog();
        // Paired with removeDeviceListener in onDestroy, so the registration lasts as long as this
        // activity.
        BaseApplication.addDeviceListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The list is requested only here and on pull-to-refresh, not in onCreate. Until a reply
        // arrives, the adapter shows whatever the shared list already holds.
        getData();
    }

    /**
     * Starts the spinner before sending. A successful list reply stops it, and only the onRefresh
     * path also arms a timeout.
     */
    private void getData() {
        swipeRefreshLayout.setRefreshing(true);
        DataSendToServer.sendToServer(InfraredCommand.getListInfraredJson(macAddress));
    }

    private void initView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.editdevice));
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(InfraredDeviceManagerActivity.this, InfraredDeviceEditActivity.class);
                InfraredDevice infraredDevice = new InfraredDevice();
                infraredDevice.setMacAddress(macAddress);
                infraredDevice.setUserName(BaseApplication.getInstance().getUserAccount());
                // New devices start with the "aircondition" class. The "type" extra "add" sets
                // this path apart from the edit path in onClick, which sends no type.
                infraredDevice.setDev_class_type("aircondition");
                intent.putExtra("devices", infraredDevice);
                intent.putExtra("type", "add");
                startActivity(intent);
            }
        });
        rcView = (RecyclerView) findViewById(R.id.room_manage_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        rcView.addItemDecoration(new DividerItemDecoration(this, 1));
        // The adapter gets the list object that exists now. onDataCallback assigns a new list
        // object, so it passes that list to the adapter again through setData.
        friendAdaper = new InfraredDeviceRecyAdapter(this, this, BaseApplication.infraredDeviceList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(friendAdaper);
    }

    private void initDialog() {
        // The dialog is created only once, but the listener is attached again on every call.
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
        }
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                // delDevice is the device captured at the last delete click, so it stays the same
                // even if the list is replaced or shrunk while the dialog is open.
                InfraredDevice devices = delDevice;
                if (devices != null) {
                    deleteDevice(devices.getDevId());
                    // The loading dialog stays until a "hwjl_del" reply dismisses it.
                    showLoadingDialogNotDismiss(R.string.please_wait);
                }
                delConfirmDialog.dismiss();
            }
        });
    }

    private void deleteDevice(String dev_id) {
        DataSendToServer.sendToServer(InfraredCommand.getDelInfraredJson(dev_id));
    }

    /**
     * Runs for each server message. A missing key becomes an empty string, so a message without
     * "cmd" matches neither branch. Delete replies are handled whatever their "hwjl" value. A
     * JSONException, for example from a success reply without "dev_list" or "dev_id", is only
     * printed, and the spinner or loading dialog is left as it is.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        String cmd;
        String result;
        String hwjl;
        try {
            cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd") : "";
            result = jsonObject.has("result") ? jsonObject.getString("result") : "";
            hwjl = jsonObject.has("hwjl") ? jsonObject.getString("hwjl") : "";
            if ("hwjl_list".equals(cmd) && hwjl.equals(macAddress)) { // 红外发送 列表
                if ("success".equals(result)) {
                    // After a failed list reply the spinner keeps running until the onRefresh
                    // timeout, if one was armed.
                    swipeRefreshLayout.setRefreshing(false);
                    BaseApplication.infraredDeviceList = gson.fromJson(jsonObject.getString("dev_list"), new TypeToken<List<InfraredDevice>>() {
                    }.getType());
                    friendAdaper.setData(BaseApplication.infraredDeviceList);
                }
            } else if ("hwjl_del".equals(cmd)) { // 删除设备
                if ("success".equals(result)) {
                    String dev_id = jsonObject.getString("dev_id");
                    dismissDialogId(R.string.success);
                    InfraredDevice infraredDevice = null;
                    // The device is removed by dev_id, not by row index, so the right entry goes
                    // even if the rows moved. An unknown id changes nothing.
                    for (InfraredDevice device : BaseApplication.infraredDeviceList) {
                        if (dev_id.equals(device.getDevId())) {
                            infraredDevice = device;
                            break;
                        }
                    }
                    if (infraredDevice != null) {
                        BaseApplication.infraredDeviceList.remove(infraredDevice);
                        // Called only when a device was actually removed, after the shared list
                        // has shrunk.
                        BaseApplication.changeDevice();
                        friendAdaper.notifyDataSetChanged();
                    }
                } else {
                    dismissDialogId(R.string.faild);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View parent, int position, int id) {
        if (id == R.id.device_manage_edit) {//编辑
            modifyPosition = position;
            Intent intent = new Intent(this, InfraredDeviceEditActivity.class);
            // position comes from the adapter and indexes the shared list directly. This hub's
            // address is set on the list entry itself before it goes to the edit screen.
            InfraredDevice device = BaseApplication.infraredDeviceList.get(position);
            device.setMacAddress(macAddress);
            intent.putExtra("devices", device);
            startActivity(intent);
        } else if (id == R.id.device_manage_delete) {//删除
            delDevice = BaseApplication.infraredDeviceList.get(position);
            delConfirmDialog.show();
        }
    }

    @Override
    public void onRefresh() {
        getData();
        // Ten seconds after the request, shows a timeout toast and stops the spinner if no
        // successful list reply has stopped it yet.
        handler.postDelayed(new Runnable() {
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timeout checks so that none of them touches the views after destroy.
        handler.removeCallbacksAndMessages(null);
        BaseApplication.removeDeviceListener(this);
    }

    @Override
    public void deviceChange() {
        friendAdaper.notifyDataSetChanged();
    }
}
