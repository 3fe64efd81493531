/*
 * Lists the infrared devices that belong to the device friend selected when this screen was
 * created. Pulling to refresh, and the first load, send a list request to the server. The reply
 * arrives in onDataCallback, where it is filtered by command, device account and result, then
 * parsed and stored both in the app-wide BaseApplication.infraredDeviceList and in the adapter.
 * deviceChange reloads the adapter from that shared list when another part of the app reports a
 * change. Message 1001 re-reads the current friend and retitles the screen.
 */
package at.smarthome.infrared.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DividerItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.infrared.R;
import at.smarthome.infrared.adapter.InfraredMainRecyclerAdapter;
import at.smarthome.infrared.utils.InfraredCommand;
import at.smarthome.infraredcontrol.ui.main.InfraredDeviceManagerActivity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InfraredMainActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener
        , DeivceChangeListener, MessageListener {

    private RecyclerView rcView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<InfraredDevice> devices;
    private LinearLayoutManager layoutManager;
    private InfraredMainRecyclerAdapter infraredMainRecyclerAdapter;
    /**
     * Read once, when the activity instance is created. Later changes to the app-wide current
     * friend reach this field only through handleMessage.
     */
    private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();
    private MyTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_main);
        initView();
        initData();
        BaseApplication.addMessageListener(this);
        BaseApplication.addDeviceListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, the app-wide current friend and the
        // socket target are set back to this screen's friend. Commands sent from here then go to
        // that device even if another screen selected a different one.
        BaseApplication.getInstance().setNowDeviceFriend(myFriend);
        SocketServer.setTargetAccount(myFriend.friend);
        SocketServer.setTargetType(myFriend.type);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.removeMessageListener(this);
        BaseApplication.removeDeviceListener(this);
        // Empties the shared device list so it does not outlive the screen that filled it.
        BaseApplication.infraredDeviceList.clear();
    }

    private void initView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.editdevice));
        titleBar.setRightButtonImage(R.drawable.menu);
        titleBar.getibRightImg().setContentDescription(getString(R.string.settings));
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                // Devices of type "ipcam_light" open the device manager directly, keyed by the
                // friend account. Every other type opens the general settings screen.
                if ("ipcam_light".equals(myFriend.getType())) {
                    Intent intent = new Intent(InfraredMainActivity.this, InfraredDeviceManagerActivity.class);
                    intent.putExtra("macAddress", myFriend.friend);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(InfraredMainActivity.this, InfraredSettingActivity.class);
                    startActivity(intent);
                }
            }
        });
        rcView = (RecyclerView) findViewById(R.id.room_manage_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        rcView.addItemDecoration(new DividerItemDecoration(this, 1));
        infraredMainRecyclerAdapter = new InfraredMainRecyclerAdapter(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(infraredMainRecyclerAdapter);
    }

    private void initData() {
        if (myFriend != null) {
            titleBar.setTitle(myFriend.getFriend_name());
        }
        // Sends the first list request at once. The spinner is switched on through post, so it
        // runs after the view has been attached and laid out. onDataCallback switches it off only
        // when a matching reply arrives.
        onRefresh();
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Triggered both by the swipe gesture and by initData. The request is addressed to the
        // current friend's account.
        DataSendToServer.sendToServer(InfraredCommand.getListInfraredJson(myFriend.getFriend()));
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // A missing key becomes an empty string, so a reply without "hwjl" can never match the
            // account check below.
            String cmd = jsonObject.has("cmd") ? jsonObject.getString("cmd") : "";
            String result = jsonObject.has("result") ? jsonObject.getString("result") : "";
            String hwjl = jsonObject.has("hwjl") ? jsonObject.getString("hwjl") : "";
            // All three must hold: the command is the list reply, it concerns this screen's
            // device, and it succeeded. For example, cmd "hwjl_list" with result "success" and
            // hwjl equal to the friend account passes, while the same reply meant for another
            // device is ignored.
            if ("hwjl_list".equals(cmd) && hwjl.equals(myFriend.getFriend()) && "success".equals(result)) {
                swipeRefreshLayout.setRefreshing(false);
                // "dev_list" is read as a string and parsed by Gson into a list. If the key is
                // missing, a JSONException is caught below after the spinner has already stopped.
                devices = gson.fromJson(jsonObject.getString("dev_list"), new TypeToken<List<InfraredDevice>>(){}.getType());
                BaseApplication.infraredDeviceList = devices;
                infraredMainRecyclerAdapter.setList(devices);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deviceChange() {
        // Takes whatever the shared list currently holds, so the adapter matches the latest state
        // published by other screens.
        devices = BaseApplication.infraredDeviceList;
        infraredMainRecyclerAdapter.setList(devices);
    }

    @Override
    public void handleMessage(Message message) {
        // Only message code 1001 is handled. It picks up a newly selected current friend and shows
        // that friend's name.
        if (message != null && message.what == 1001){
            myFriend = BaseApplication.getInstance().getNowDeviceFriend();
            titleBar.setTitle(myFriend.getFriend_name());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
