/*
 * Shows firmware upgrade state for the currently selected device and lets the user push a firmware
 * download to it. At start the device is put into a one-item list and module state is requested
 * from both the coordinator and the server. A "module_state_info" reply with a version records it,
 * and once every listed device has reported, a thread queries the update server. The parsed
 * response reaches the main thread through the handler, which marks each device as needing an
 * update or not. Tapping a row sends the download URL, and an upgrade-request reply starts a
 * 20-second timer that repeats the state query.
 */
package at.smarthome.zigbee.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import at.smarthome.AT_GetLanguage;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.AppUtils;
import at.smarthome.base.utils.NetWorkUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.FirmwareUpdateAdapter;
import at.smarthome.zigbee.bean.UpdateBean;
import at.smarthome.zigbee.bean.ZbModelInfo;
import at.smarthome.zigbee.inter.AdapterClickCallBack;
import at.smarthome.zigbee.utils.JsonCommand;

import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONObject;

public class FirmwareUpdateActivity extends ATActivityBase implements
        TitleBarClickBackListener, View.OnClickListener, AdapterClickCallBack {

    private MyTitleBar titleBar;
    private ListView listView;
    private FirmwareUpdateAdapter adapter;
    private CheckUpdateTask updateTask;
    private Timer timer;
    /**
     * Message code for "update info arrived"; getNewestVersion sends the literal 1, so the two
     * must stay equal.
     */
    private final int GETNEWVERSION = 1;
    private UpdateBean updateBean;
    private Dialog dialog;
    /**
     * Keyed by the "mac" field of dev_state; its size is compared with list to tell when every
     * listed device has reported.
     */
    private HashMap<String, ZbModelInfo> modelInfoHashMap = new HashMap<>();
    private List<FriendInfo> list = new ArrayList<>();
    /**
     * Both stay empty until the first module_state_info reply and are sent as the devicetype and
     * devicemodel query parameters.
     */
    private String deviceType = "", deviceMode = "";
    private static final String BASEURL;

    static {
        // The update server is picked once, when the class loads, from AT_GetLanguage.isJp().
        BASEURL = AT_GetLanguage.isJp() ? "https://jp.update-server.example/getversion" : "https://update-server.example/getversion";
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETNEWVERSION:
                    titleBar.setTitle(getString(R.string.firmware_upate));
                    checkWhoNeedUpdate();
                    break;
            }
        }
    };

    /**
     * 直接和服务器获取建议更新的版本
     */
    public void getNewestVersion() {
        // The "zigbee_update" tag lets onDestroy cancel this request if the activity closes first.
        OkHttpUtils.get().tag("zigbee_update").url(BASEURL)
                .addParams("devicetype", deviceType)
                .addParams("devicemodel", deviceMode)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToast(R.string.request_fail);
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    // If parsing throws, the error is only logged and no message is sent, so row
                    // states stay as they were.
                    updateBean = gson.fromJson(s, UpdateBean.class);
                    handler.sendEmptyMessage(1);
                } catch (Exception e) {
                    LogUitl.d(e.getMessage());
                }
            }
        });

    }

    /**
     * True while a CheckUpdateTask is scheduled; stops every upgrade reply from rescheduling the
     * timer.
     */
    private boolean startFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_firmwareupdate_layout);
        findView();
        init();
    }

    private void findView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        listView = (ListView) findViewById(R.id.listview);
    }

    private void init() {
        // The list holds only the current device, so the first versioned report from it already
        // makes the map size match the list size.
        list.add(BaseApplication.getInstance().getNowDeviceFriend());
        adapter = new FirmwareUpdateAdapter(this, list, this);
        listView.setAdapter(adapter);
        titleBar.setTitleBarClickBackListener(this);
        checkUpdate();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are dropped first so checkWhoNeedUpdate cannot touch views after
        // destruction; then the timer task and the HTTP request are cancelled.
        handler.removeCallbacksAndMessages(null);
        stopCheck();
        OkHttpUtils.getInstance().cancelTag("zigbee_update");
        super.onDestroy();
    }

    private void checkUpdate() {
        for (FriendInfo info : list) {
            // The coordinator query carries no device argument, so it is repeated once per listed
            // device alongside the per-device server query.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getModuleStateInfo());
            DataSendToServer.sendToServer(JsonCommand.getInstance().getModuleStateInfoFromServer(info.friend));
        }
    }

    @Override
    public void onDataCallback(JSONObject obj) {
        super.onDataCallback(obj);
        try {
            String cmd = "";
            if (obj.has("cmd")) {
                cmd = obj.getString("cmd");
            }
            // A dev_report is unwrapped to its "data" object only when both fields exist and the
            // sender matches the current target account; reports from other accounts are ignored.
            if (cmd.equals("dev_report")) {
                if (obj.has("from_username") && obj.has("data")) {
                    String mac_address = obj.getString("from_username");
                    if (!mac_address.equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    obj = obj.getJSONObject("data");
                }
            }
            BackBase backBase = gson.fromJson(obj.toString(), BackBase.class);
            if ("success".equals(backBase.getResult())) {
                //判断是不是请求信息命令
                if ("module_state_info".equals(backBase.getMsg_type())) {
                    JSONObject devs = obj.getJSONObject("dev_state");
                    if (devs.has("version")) {
                        String version = devs.getString("version");
                        String mac = devs.getString("mac");
                        setVersion(mac, version);
                        ZbModelInfo modelInfo = gson.fromJson(devs.toString(), ZbModelInfo.class);
                        modelInfoHashMap.put(mac, modelInfo);
                        deviceMode = modelInfo.getModel();
                        deviceType = modelInfo.getType();
                        // Because updateBean must still be null, the update server is queried at
                        // most once unless the earlier response failed to parse.
                        if (modelInfoHashMap.size() == list.size() && updateBean == null) {
                            new HttpThread().start();
                        }
                    }

                } else if ("request".equals(backBase.getCommand()) && "upgrade_firmware".equals(backBase.getMsg_type())) {
                    // The upgrade reply carries the device MAC at the top level, not inside
                    // dev_state.
                    if (obj.has("mac")) {
                        String mac = obj.getString("mac");
                        whoStartUpdate(mac);
                        titleBar.setTitle(getString(R.string.update_warn));
                        if (!startFlag) {
                            startCheck();
                        }
                    }
                }
            } else if ("faild".equals(backBase.getResult()) && "start".equals(backBase.getCommand()) && "upgrade_firmware".equals(backBase.getMsg_type())) {
                if (obj.has("mac")) {
                }
            }
        } catch (Exception e) {

        }
    }

    class HttpThread extends Thread {

        @Override
        public void run() {
            super.run();
            getNewestVersion();
        }
    }

    /**
     * Any earlier task is cancelled first, and a new TimerTask is created because a cancelled task
     * cannot be scheduled again; the Timer itself is reused. The first query runs 20 s after
     * scheduling, then every 20 s.
     */
    private void startCheck() {
        stopCheck();
        startFlag = true;
        updateTask = new CheckUpdateTask();
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(updateTask, 20000, 20000);
    }

    /**
     * Only the task is cancelled; the Timer stays alive for reuse by startCheck.
     */
    private void stopCheck() {
        if (updateTask != null) {
            startFlag = false;
            updateTask.cancel();
        }
    }

    /**
     * Devices without a reported version or model info, or any device while updateBean is still
     * null, keep their state. Otherwise state becomes 1 when AppUtils.isAppNewVersion(device
     * version, server version) is true and 0 when false; state 6 is left untouched so an upgrade
     * in progress is not shown as merely available.
     */
    private synchronized void checkWhoNeedUpdate() {
        for (FriendInfo info : list) {
            if (info.getVersion() == null) {
                continue;
            }
            ZbModelInfo modelInfo = modelInfoHashMap.get(info.getFriend());
            if (modelInfo == null) {
                continue;
            }

            if (updateBean == null) {
                continue;
            }
            if (AppUtils.isAppNewVersion(info.getVersion(), updateBean.getVersion())) {
                // keep the "updating" state (6) of a device that is already upgrading
                if (info.getNowState() != 6) {
                    info.setNowState(1);
                }
            } else {
                info.setNowState(0);
            }
        }
        adapter.setList(list);
    }

    /**
     * Marks every listed device whose friend id equals the MAC as upgrading (state 6); an empty
     * MAC changes nothing.
     */
    private void whoStartUpdate(String mac) {
        if (TextUtils.isEmpty(mac)) {
            return;
        }
        for (FriendInfo info : list) {
            if (mac.equals(info.friend)) {
                info.setNowState(6);
            }
        }
        adapter.setList(list);
    }

    /**
     * Runs on the Timer's own thread and simply resends the state queries; the replies then update
     * versions through onDataCallback.
     */
    private class CheckUpdateTask extends TimerTask {

        @Override
        public void run() {
            checkUpdate();
        }
    }

    /**
     * Matches by friend id against the reported MAC; devices not in the list are ignored.
     */
    private void setVersion(String mac, String version) {
        for (FriendInfo info : list) {
            if (info.friend.equals(mac)) {
                info.setVersion(version);
            }
        }
        adapter.setList(list);
    }

    /**
     * Needs updateBean to be set; the file size is sent as a string.
     */
    public void sendDownloadUrlToZigbee(String mac) {
        DataSendToServer.sendToServer(JsonCommand.getInstance().sendDownloadUrlToZigBee(mac,
                updateBean.getVersion(), updateBean.getVersionurl(), updateBean.getFilesize() + "", updateBean.getMd5sum()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Copies the versions seen here back into the app-wide device list, matched by friend id,
        // so other screens see them after leaving.
        List<FriendInfo> all = BaseApplication.getInstance().getDevicesFriend();
        for (FriendInfo all_info : all) {
            for (FriendInfo update_info : list) {
                if (all_info.friend.equals(update_info.friend)) {
                    all_info.setVersion(update_info.getVersion());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The hardware back key and the title bar back button both ask for confirmation before
        // closing.
        showSureDialog();
    }

    @Override
    public void clickBack() {
        showSureDialog();
    }

    @SuppressLint("InflateParams")
    private void initSureDialog() {
        dialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_sure).setOnClickListener(this);
        TextView content = (TextView) view.findViewById(R.id.dialog_delete_room_content);
        content.setText(getString(R.string.sure_quit));
        dialog.setContentView(view);
    }

    private void showSureDialog() {
        // A new dialog is built on every call, so each back press gets fresh listeners and text.
        initSureDialog();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_sure) {
            dialog.dismiss();
            finish();
        } else if (id == R.id.dialog_cancel) {
            dialog.dismiss();
        }
    }

    /**
     * The row is marked state 3 as soon as the URL is sent, without waiting for a reply; with no
     * network nothing is sent and the state is unchanged.
     */
    @Override
    public void click(int position) {
        if (NetWorkUtils.isNetworkAvailable(this)) {
            sendDownloadUrlToZigbee(list.get(position).friend);
            list.get(position).setNowState(3);
            adapter.setList(list);
        } else {
            showToast(getString(R.string.net_work_wrong));
        }
    }
}
