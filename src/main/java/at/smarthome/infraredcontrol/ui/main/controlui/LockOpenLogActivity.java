/*
 * Lists when and how a lock was opened. On creation it loads the stored uuid-to-name mappings for
 * the device's MAC into the adapter, sends a "lock_open_logs" query and shows the refresh spinner.
 * A successful reply in onDataCallback refills the shared logs list, sorts it newest first and
 * notifies the adapter. The title bar's right button opens LockOpenSettingActivity with the
 * current logs and MAC, and an OK result from it reloads the mappings so new names appear.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import at.smarthome.base.bean.LockMappingBean;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.LockMappingBeanDao;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.adapter.LockOpenLogAdapter;
import at.smarthome.infraredcontrol.bean.OpenLockLogInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockOpenLogActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView logsLv;
    private LockOpenLogAdapter logAdapter;
    private SuperDevice device;
    /**
     * The same list object is given to the adapter and is cleared and refilled in place, so
     * notifyDataSetChanged is enough to show new entries.
     */
    private ArrayList<OpenLockLogInfo> logs = new ArrayList<OpenLockLogInfo>();
    private List<LockMappingBean> lockMappingBeans;
    private LockMappingBeanDao mappingBeanDao;
    private MyTitleBar myTitleBar;
    private final static int REQESUT_CODE = 0x1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_lock_open_log);
        device = getIntent().getParcelableExtra("devices");
        logAdapter = new LockOpenLogAdapter(logs, this);
        mappingBeanDao = new LockMappingBeanDao(this);
        // Without a device, the adapter gets no mappings and the entries are shown without names.
        if (device != null) {
            lockMappingBeans = mappingBeanDao.getAllByMac(device.getDev_mac_addr());
            logAdapter.setLockMappingBeans(lockMappingBeans);
        }
        findView();
        // The query goes out at once, and the reply stops the spinner.
        onRefresh();
        // setRefreshing is posted so it runs after the layout is attached, once the refresh view
        // can draw its spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void findView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        logsLv = (ListView) findViewById(R.id.lv_open_open_log);
        logsLv.setAdapter(logAdapter);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myTitleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent(LockOpenLogActivity.this, LockOpenSettingActivity.class);
                intent.putParcelableArrayListExtra("logs", logs);
                // Only the MAC string is sent, under the key "devices"; the settings screen reads
                // it with getStringExtra.
                intent.putExtra("devices",device.getDev_mac_addr());
                startActivityForResult(intent, REQESUT_CODE);
            }
        });
    }



    /**
     * Sends the query only; the answer arrives asynchronously in onDataCallback. A pull to refresh
     * calls this again.
     */
    private void initData() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "lock_open_logs");
            jsonO.put("command", "query");
            jsonO.put("device_name", device.getDevicesName());
            jsonO.put("room_name", device.getRoomName());
            DataSendToServer.sendToZigbeeCoordin(jsonO);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String cmd = "";
            if (jsonObject.has("cmd")) {
                cmd = jsonObject.getString("cmd");
            }
            if (cmd.equals("dev_report")) {
                if (jsonObject.has("from_username") && jsonObject.has("data")) {
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) {
                        return;
                    }
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            // Only successful log replies stop the spinner, so any other reply leaves it spinning.
            if (jsonObject.getString("msg_type").equals("lock_open_logs") && jsonObject.getString("result").equals("success")) {
                Logger.json(jsonObject.toString());
                // The old entries are dropped before parsing, so the list always mirrors the
                // latest reply rather than accumulating.
                logs.clear();
                swipeRefreshLayout.setRefreshing(false);
                JSONArray jsonA = jsonObject.getJSONArray("logs");
                for (int i = 0; i < jsonA.length(); i++) {
                    OpenLockLogInfo info = new OpenLockLogInfo();
                    JSONObject jsonT = jsonA.getJSONObject(i);
                    // Every entry must carry open_time, open_type and uuid, because the getters
                    // throw on a missing key and the exception ends the loop.
                    info.openTime = jsonT.getLong("open_time");
                    info.openType = jsonT.getString("open_type");
                    info.uuid = jsonT.getString("uuid");
                    logs.add(info);
                }
                insertSort(logs);
                logAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // insertion sort by open time, newest first
    public void insertSort(ArrayList<OpenLockLogInfo> numbers){
        int size = numbers.size();
        for(int i=1;i<size;i++){
            OpenLockLogInfo temp = numbers.get(i);
            int j;
            // Each element shifts left past every earlier element with a smaller time. For
            // example, times [5, 9, 7] become [9, 5, 7] after i=1 and [9, 7, 5] after i=2. The
            // strict comparison keeps equal times in their received order.
            for(j=i;j>0&&temp.openTime > numbers.get(j-1).openTime;j--){
                numbers.set(j, numbers.get(j-1));
            }
            numbers.set(j, temp);
        }
    }
    @Override
public void

    onRefresh() {
        initData();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the mappings. LockOpenSettingActivity.finish always sets
        // RESULT_OK, so names saved there show up after returning.
        if (device !=null&&resultCode == RESULT_OK ){
            lockMappingBeans = mappingBeanDao.getAllByMac(device.getDev_mac_addr());
            logAdapter.setLockMappingBeans(lockMappingBeans);
            logAdapter.notifyDataSetChanged();
        }
    }
}
