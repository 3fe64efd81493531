/*
 * Lists ONVIF cameras grouped by room, merging three sources into listShow for the adapter:
 * cameras already in the app's device list (class type "camera_onvif"), cameras found by a local
 * ONVIF search, and public cameras from the server's "ipcam_list" reply. The search runs on a
 * shared single-thread executor and posts its result to the main-thread handler, which then merges
 * local and public finds into a "new monitor" group. getMonitorFromZB must run before the merges,
 * because it alone clears listShow and map, while the merge methods only append. Tapping a camera
 * opens MonitorAddToZBActivity, and any device list change reloads everything.
 */
package at.smarthome.zigbee.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.onvif.onvif;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DeivceChangeListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.MonitorExpandRecyleAdapter;
import at.smarthome.zigbee.bean.MonitorIngredient;
import at.smarthome.zigbee.bean.MonitorRecipe;
import at.smarthome.zigbee.bean.OnvifSearchBean;
import at.smarthome.zigbee.bean.OnvifSearchBeanList;
import at.smarthome.zigbee.bean.PublicMonitor;
import at.smarthome.zigbee.bean.PublicMonitorList;
import at.smarthome.zigbee.inter.MonitorAdapterClickInter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorListActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener,
        MonitorAdapterClickInter, DeivceChangeListener {
    private static final String TAG = "MonitorListActivity";
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rcView;
    /**
     * Message codes for handler: SEARCHDEVICES carries a search result, CHECKSUCCESS carries a
     * bean with credentials, CHECKFAILD carries nothing.
     */
    private final int SEARCHDEVICES = 10;
    private final int CHECKSUCCESS = 3;
    private final int CHECKFAILD = 4;
    /**
     * ONVIF search results, replaced on each SEARCHDEVICES message and then filtered and
     * deduplicated in getMonitorFromInnerNet.
     */
    private List<OnvifSearchBean> list = new ArrayList<>();
    /**
     * Public cameras from the last successful ipcam_list reply; it is reused by every later merge
     * until the next reply.
     */
    private List<PublicMonitor> listPublic = new ArrayList<>();
    /**
     * Groups shown by the adapter, shared by reference with it.
     */
    private List<MonitorRecipe> listShow = new ArrayList<>();
    private MonitorExpandRecyleAdapter adapter;
    /**
     * Static, so searches from all instances of this activity queue behind one another on one
     * thread.
     */
    private static ExecutorService pool = Executors.newSingleThreadExecutor();
    /**
     * Read when the activity is constructed; if it is null, onCreate finishes before any view
     * lookup or listener registration.
     */
    private FriendInfo nowFriendInfo = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Room name to group, used only while getMonitorFromZB collects registered cameras; groups are
     * emitted in the map's key iteration order, not in device-list order.
     */
    private ArrayMap<String, MonitorRecipe> map = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_list_activity_layout);
        // The return skips findView and init, so no device listener is registered and no search
        // starts for a finished activity.
        if (nowFriendInfo == null) {
            finish();
            return;
        }
        findView();
        init();
    }

    private void findView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        rcView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    private void init() {
        BaseApplication.addDeviceListener(this);
        onvif.init();
        showLoadingDialog(R.string.find_camera);
        // Registered cameras are loaded first and synchronously, so listShow is filled before the
        // asynchronous search result arrives and is merged into it.
        getMonitorFromZB();
        searchMonitor();
        // The adapter is created after getMonitorFromZB, whose notify call is skipped while
        // adapter is null; the adapter takes listShow directly instead.
        adapter = new MonitorExpandRecyleAdapter(listShow, this);
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.titleColor);
        adapter.setMonitorAdapterClickInter(this);
    }

    private void searchMonitor() {
        pool.execute(new SearchDeviceThread());
    }

    /**
     * Runs on the executor thread. onvif.search fills the buffer and returns the byte count, which
     * bounds the string built from it.
     */
    private void searchDevices() {
        byte[] bytes = new byte[65535];
        int len = onvif.search(bytes);
        String device_service_list = new String(bytes, 0, len);
        Logger.e(device_service_list);
        OnvifSearchBeanList tempList = null;
        try {
            // On a parse failure tempList stays null, but the message is still sent so the handler
            // stops the refresh spinner and closes the dialog.
            tempList = gson.fromJson(device_service_list, OnvifSearchBeanList.class);
        } catch (Exception e) {
            Log.e(TAG, "search result not parsed", e);
        }
        Message msg = new Message();
        msg.what = SEARCHDEVICES;
        msg.obj = tempList;
        // handler belongs to the thread that built the activity, so handleMessage runs on the UI
        // thread and may touch views and the lists.
        handler.sendMessage(msg);
    }

    /**
     * onDestroy removes all pending messages so none is handled after the activity is gone.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCHDEVICES:
                    refreshLayout.setRefreshing(false);
                    dismissDialog(getString(R.string.search_success));
                    OnvifSearchBeanList tempList = (OnvifSearchBeanList) msg.obj;
                    list.clear();
                    // A null result, a null device list or an empty one all leave list empty, and
                    // the merges below still run.
                    if (tempList != null && tempList.getDevice() != null && tempList.getDevice().size() > 0) {
                        list.addAll(tempList.getDevice());
                    }
                    // The local merge runs before the public one; both read listShow, so cameras
                    // added by the first are already visible to the second.
                    getMonitorFromInnerNet();
                    getMonitorFromOutterNet();
                    break;
                case CHECKSUCCESS:
                    OnvifSearchBean osb = (OnvifSearchBean) msg.obj;
                    // Matching uses OnvifSearchBean equality; only the first equal entry gets the
                    // nick name, password and user name copied onto it.
                    for (int i = 0; i < list.size(); i++) {
                        if (osb.equals(list.get(i))) {
                            OnvifSearchBean tempOsb = list.get(i);
                            tempOsb.setNickName(osb.getNickName());
                            tempOsb.setPassword(osb.getPassword());
                            tempOsb.setUserName(osb.getUserName());
                            break;
                        }
                    }
                    dismissDialog(getString(R.string.success));
                    break;
                case CHECKFAILD:
                    dismissDialog(getString(R.string.account_and_pass_wrong));
                    break;
            }
        }
    };

    /**
     * Rebuilds listShow from scratch. Example: cameras A in Kitchen, B in Hall and C in Kitchen
     * give two groups, with Kitchen holding A and C.
     */
    private void getMonitorFromZB() {
        map.clear();
        listShow.clear();
        for (int i = 0; i < BaseApplication.getDeviceList().size(); i++) {
            Devices dev = BaseApplication.getDeviceList().get(i);
            if ("camera_onvif".equals(dev.getDevClassType())) {
                MonitorRecipe mr = map.get(dev.getRoomName());
                if (mr == null) {
                    mr = new MonitorRecipe();
                    mr.setName(dev.getRoomName());
                    map.put(dev.getRoomName(), mr);
                }
                mr.getChildList().add(new MonitorIngredient(false, dev));
            }
        }
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String str = it.next();
            listShow.add(map.get(str));
        }
        if (adapter != null) {
            adapter.notifyAllData(listShow);
        }
    }

    /**
     * Search results whose uuid equals the mac address of any shown camera are dropped. Cameras
     * added by an earlier merge carry the uuid as their mac, so repeated searches do not add them
     * twice.
     */
    private void getMonitorFromInnerNet() {
        List<OnvifSearchBean> listDel = new ArrayList<>();
        for (OnvifSearchBean ob : list) {
            for (MonitorRecipe mr : listShow) {
                for (MonitorIngredient mi : mr.getChildList()) {
                    if (mi.getDev().getDev_mac_addr().equals(ob.getUuid())) {
                        listDel.add(ob);
                    }
                }
            }
        }
        list.removeAll(listDel);
        Iterator<OnvifSearchBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            OnvifSearchBean onvifSearchBean = iterator.next();
            // Entries without a uuid could not be matched against registered cameras later and are
            // removed.
            if (TextUtils.isEmpty(onvifSearchBean.getUuid())) {
                iterator.remove();
            }
        }
        // Deduplicates by equality and keeps the first occurrence, so list order is preserved.
        List<OnvifSearchBean> newList2 = new ArrayList<>();
        for (OnvifSearchBean onvifSearchBean : list) {
            if (!newList2.contains(onvifSearchBean)) {
                newList2.add(onvifSearchBean);
            }
        }
        list.clear();
        list.addAll(newList2);
        // Each remaining result becomes a Devices entry with the IP as its name, the uuid as its
        // mac address and the service URL in its state.
        for (OnvifSearchBean ob : list) {
            Devices dev = new Devices();
            Dev_state devState = new Dev_state();
            devState.setService_url(ob.getService_url());
            dev.setDevice_name(ob.getIpaddr());
            dev.setDev_class_type("camera_onvif");
            dev.setDev_mac_addr(ob.getUuid());
            dev.setDev_state(devState);
            MonitorIngredient newMi = new MonitorIngredient(false, dev);
            MonitorRecipe newMr = new MonitorRecipe(getString(R.string.new_monitor));
            // Finding the group relies on MonitorRecipe equality; a group equal to newMr receives
            // the camera, and otherwise newMr is appended as a new group.
            if (listShow.contains(newMr)) {
                int index = listShow.indexOf(newMr);
                listShow.get(index).getChildList().add(newMi);
            } else {
                newMr.getChildList().add(newMi);
                listShow.add(newMr);
            }
        }
        if (adapter != null) {
            adapter.notifyAllData(listShow);
        }
    }

    /**
     * Public cameras whose id equals the mac address of any shown camera are skipped. Added
     * cameras use the id as their mac, so merging the cached listPublic again adds nothing twice.
     */
    private void getMonitorFromOutterNet() {
        List<PublicMonitor> listDel = new ArrayList<>();
        for (PublicMonitor pm : listPublic) {
            for (MonitorRecipe mr : listShow) {
                for (MonitorIngredient mi : mr.getChildList()) {
                    if (mi.getDev().getDev_mac_addr().equals(pm.getId())) {
                        listDel.add(pm);
                    }
                }
            }
        }
        for (PublicMonitor pm : listPublic) {
            if (listDel.contains(pm)) {
                continue;
            }
            // The id serves as both name and mac address, and the URL serves as both the network
            // address and the service URL.
            Devices dev = new Devices();
            Dev_state devstate = new Dev_state();
            devstate.setService_url(pm.getUrl());
            dev.setDevice_name(pm.getId());
            dev.setDev_mac_addr(pm.getId());
            dev.setDev_class_type("camera_onvif");
            dev.setDev_net_addr(pm.getUrl());
            dev.setDev_state(devstate);
            MonitorIngredient newMi = new MonitorIngredient(false, dev);
            MonitorRecipe newMr = new MonitorRecipe(getString(R.string.new_monitor));
            if (listShow.contains(newMr)) {
                int index = listShow.indexOf(newMr);
                listShow.get(index).getChildList().add(newMi);
            } else {
                newMr.getChildList().add(newMi);
                listShow.add(newMr);
            }
        }
        Log.e(TAG, "获取数据在公网-> after " + listPublic.toString() + " listshowSize " + listShow.size());
        if (adapter != null) {
            adapter.notifyAllData(listShow);
        }
    }

    /**
     * Acts only on ipcam_list replies whose result is "success"; any exception during parsing is
     * caught and ignored.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            Log.e(TAG, jsonObject.toString());
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("ipcam_list".equals(base.getMsg_type())) {
                if ("success".equals(base.getResult())) {
                    dismissDialogId(R.string.success);
                    refreshLayout.setRefreshing(false);
                    // This local list shadows the field of the same name; the same JSON is parsed
                    // a second time as PublicMonitorList.
                    PublicMonitorList list = gson.fromJson(jsonObject.toString(), PublicMonitorList.class);
                    listPublic.clear();
                    if (list != null && list.getIpcamlist() != null) {
                        listPublic.addAll(list.getIpcamlist());
                    }
                    getMonitorFromOutterNet();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Wraps json as a string inside a send_msg envelope with subject "ipcam", addressed to
     * toUserName, and sends it to the server.
     */
    private void sendToServerForMonitor(String toUserName, JSONObject json) {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "send_msg");
            jsonO.put("to_username", toUserName);
            jsonO.put("msg", json.toString());
            jsonO.put("subject", "ipcam");
            Log.e(TAG, "发送的数据 -- > " + jsonO.toString());
            DataSendToServer.sendToServer(jsonO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.removeDeviceListener(this);
        // Removing every callback and message with a null token stops queued search results from
        // touching views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRefresh() {
        searchMonitor();
    }

    @Override
    public void clickMonitor(boolean add, MonitorIngredient mi, int parentPosition, int childPosition) {
        if (add) {
            Intent intent = new Intent();
            intent.setClass(this, MonitorAddToZBActivity.class);
            intent.putExtra("devices", mi.getDev());
            intent.putExtra("type", "add");
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MonitorAddToZBActivity.class);
            intent.putExtra("devices", mi.getDev());
            intent.putExtra("type", "modify");
            startActivity(intent);
        }
    }

    @Override
    public void deviceChange() {
        // Shows the spinner, rebuilds from the device list, then searches, which keeps
        // getMonitorFromZB ahead of the merges.
        refreshLayout.setRefreshing(true);
        getMonitorFromZB();
        searchMonitor();
    }

    /**
     * Submitted to pool as a Runnable, so run executes on the executor's thread and no separate
     * thread is started.
     */
    class SearchDeviceThread extends Thread {
        @Override
        public void run() {
            super.run();
            searchDevices();
        }
    }
}
