/*
 * Searches the local network for cameras and lists them, so the user can either add one or open it
 * after a password check. A search runs on a single-thread executor. Its parsed JSON reaches the
 * UI thread as a SEARCHDEVICES message, where it is filtered, stripped of entries without a uuid
 * and deduplicated before the adapter is refreshed. Tapping a row's view button stores that device
 * in opOnvifBean and opens a password dialog. The confirmed password is encrypted and sent over
 * UDP, and the same handler deals with the reply or a 30-second timeout. closeUdp releases both
 * executors and the UDP thread before leaving for another screen and when the activity is
 * destroyed.
 */
package at.smarthome.camera.ui.netconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.onvif.onvif;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.AT_Aes;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.OnvifSearchBean;
import at.smarthome.camera.bean.OnvifSearchBeanList;
import at.smarthome.camera.ui.main.CameraMainActivity;
import at.smarthome.camera.utils.manager.CameraCmdJson;
import at.smarthome.camera.utils.manager.CameraUdpThread;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.gateway.aiyunjiayuan.views.CameraInputPassDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pull-to-refresh (onRefresh) and the app-wide message 1003 (handleMessage) both rerun the same
 * search.
 */
public class FindCameraActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, MessageListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rcView;

    private CameraRecyclerAdapter adapter;

    /**
     * Every what code here shares one handler, so this must differ from INNER (2), CHECKFAILD (4),
     * MSG_TYPE_CONFIG (1000) and TIMEOUT (3123).
     */
    private final int SEARCHDEVICES = 10;

    /**
     * The adapter keeps this same list reference, so the list is changed in place with clear and
     * addAll and never reassigned; a new list would leave the adapter showing the old one.
     */
    private List<OnvifSearchBean> list = new ArrayList<>();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent intent = null;
            switch (msg.what) {
                case SEARCHDEVICES:
                    // This stops both the pull-to-refresh spinner and the loading dialog shown by
                    // init.
                    refreshLayout.setRefreshing(false);
                    dismissDialog(getString(R.string.search_success));
                    // obj is null when the search JSON failed to parse, and that case takes the
                    // else branch below.
                    OnvifSearchBeanList tempList = (OnvifSearchBeanList) msg.obj;
                    Logger.e("cameras: " + tempList);
                    list.clear();
                    if (tempList != null && tempList.getDevice() != null && tempList.getDevice().size() > 0) {
                        // Only devices with atipcam 1 are kept, and only if their uuid does not
                        // match the friend field of any entry in this list.
                        List<FriendInfo> friends = BaseApplication.getInstance().getNeedMyEquipment();
                        for (OnvifSearchBean osb : tempList.getDevice()) {
                            if (osb.getAtipcam() == 1) {//表示是IPC设备
                                boolean exist = false;
                                for (FriendInfo friendInfo : friends) {
                                    if (friendInfo.friend.equals(osb.getUuid())) {
                                        //已在需要我验证的列表中，不显示
                                        exist = true;
                                        break;
                                    }
                                }
                                if (!exist) {
                                    //不在需要我验证的列表中才显示
                                    list.add(osb);
                                }
                            }
                        }
                        // 移除所有uuid 为空的设备
                        Iterator<OnvifSearchBean> iterator = list.iterator();
                        while (iterator.hasNext()) {
                            OnvifSearchBean onvifSearchBean = iterator.next();
                            if (TextUtils.isEmpty(onvifSearchBean.getUuid())) {
                                iterator.remove();
                            }
                        }

                        // contains relies on OnvifSearchBean.equals, so what counts as a duplicate
                        // depends on that method; the first occurrence is kept and the order is
                        // preserved.
                        List<OnvifSearchBean> newList2 = new ArrayList<>();
                        for (OnvifSearchBean onvifSearchBean : list) {
                            if (!newList2.contains(onvifSearchBean)) {
                                newList2.add(onvifSearchBean);
                            }
                        }
                        // The result is copied back into the same list instance because the
                        // adapter reads that instance.
                        list.clear();
                        list.addAll(newList2);

                        if (list.size() == 0) {
                            showToast(R.string.can_not_find_camera);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // list was already cleared above, so this notify shows an empty list.
                        adapter.notifyDataSetChanged();
                        showToast(R.string.can_not_find_camera);
                    }
                    break;
                // DealSomeThingThread posts this after getinfo returns a non-empty URL; the main
                // screen gets the search result's ipaddr, unlike the config reply path, which uses
                // socketIp.
                case INNER:
                    if (opOnvifBean != null) {
                        closeUdp();
                        intent = new Intent(FindCameraActivity.this, CameraMainActivity.class);
                        intent.putExtra("uuid", opOnvifBean.getUuid());
                        intent.putExtra("ip", opOnvifBean.getIpaddr());
                        startActivity(intent);
                    }
                    break;
                // DealSomeThingThread posts this when getinfo returns an empty string.
                case CHECKFAILD:
                    dismissDialogId(R.string.faild);
                    break;
                // CameraUdpThread is built with this handler and this code, and this branch parses
                // the JSON it delivers.
                case MSG_TYPE_CONFIG:
                    try {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        // 日志中不输出密码
                        JSONObject logObject = new JSONObject(jsonObject.toString());
                        logObject.remove("passwd");
                        Logger.e(logObject.toString());
                        // Every field defaults to an empty string, so a missing key simply fails
                        // the comparisons below and nothing happens.
                        String msg_type = "";
                        if (jsonObject.has("msg_type")) {
                            msg_type = jsonObject.getString("msg_type");
                        }
                        String result = "";
                        if (jsonObject.has("result")) {
                            result = jsonObject.getString("result");
                        }
                        String monitor = "";
                        if (jsonObject.has("monitor")) {
                            monitor = jsonObject.getString("monitor");
                        }
                        String socketIp = "";
                        if (jsonObject.has("socketIp")) {
                            socketIp = jsonObject.getString("socketIp");
                        }
                        String passwd = "";
                        if (jsonObject.has("passwd")) {
                            passwd = jsonObject.getString("passwd");
                        }
                        // Only getconfig replies act; any other monitor value is ignored and the
                        // pending timeout stays scheduled.
                        if ("getconfig".equals(monitor)) {
                            handler.removeMessages(TIMEOUT);
                            if ("success".equals(result)) {
                                closeUdp();
                                // A reply without passwd falls back to the password the user
                                // typed, which onConfirm stored in mPassword.
                                if (TextUtils.isEmpty(passwd)) {
                                    passwd = mPassword;
                                }
                                IPCameraManager.getInstance().savePassword(FindCameraActivity.this, opOnvifBean.getUuid(), passwd);
                                intent = new Intent(FindCameraActivity.this, CameraMainActivity.class);
                                intent.putExtra("uuid", opOnvifBean.getUuid());
                                intent.putExtra("ip", socketIp);
                                startActivity(intent);
                            } else if ("password_wrong".equals(result)) {
                                showToast(R.string.camera_pass_wrong);
                                dismissDialogId(R.string.faild);
                            } else if ("friend_full".equals(result)) {
                                showToast(R.string.camera_friend_full);
                                dismissDialogId(R.string.faild);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // onConfirm schedules this 30 seconds after each password confirmation.
                case TIMEOUT:
                    closeUdp();
                    dismissDialog(getString(R.string.time_out));
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_find_camera);
        findView();
        init();
    }

    private void findView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        rcView = (RecyclerView) findViewById(R.id.recyclerview);
        BaseApplication.addMessageListener(this);
    }

    private void init() {
        // onvif.init runs before the first search; the loading dialog shown next is closed in the
        // SEARCHDEVICES case.
        onvif.init();
        showLoadingDialog(R.string.find_camera);
        searchMonitor();

        adapter = new CameraRecyclerAdapter(list, this);
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.titleColor);
    }

    private ExecutorService searchPool;

    class SearchDeviceRunnable implements Runnable {

        @Override
        public void run() {
            searchDevices();
        }
    }

    /**
     * The executor is created lazily because closeUdp shuts it down and nulls it. With a single
     * thread, repeated refreshes queue up and run one after another rather than at the same time.
     */
    private void searchMonitor() {
        if (searchPool == null) {
            searchPool = Executors.newSingleThreadExecutor();
        }
        searchPool.execute(new SearchDeviceRunnable());
    }

    private void searchDevices() {
        // onvif.search fills this buffer and returns the number of bytes used, and that length
        // bounds the decoded text; new String throws unless the length lies between 0 and 65535.
        byte[] bytes = new byte[65535];
        int len = onvif.search(bytes);
        String device_service_list = new String(bytes, 0, len);
        Logger.e("onvif", device_service_list);
        OnvifSearchBeanList tempList = null;
        try {
            // A parse failure leaves tempList null, but the message is still sent, so the UI stops
            // refreshing and shows the not-found toast.
            tempList = gson.fromJson(device_service_list, OnvifSearchBeanList.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message msg = new Message();
        msg.what = SEARCHDEVICES;
        msg.obj = tempList;
        handler.sendMessage(msg);
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
    }

    @Override
    public void handleMessage(Message message) {
        // Codes other than 1003 are ignored.
        switch (message.what) {
            case 1003:
                searchMonitor();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The order here is dialog, network resources, then the listener. Removing every pending
        // message last also drops a scheduled TIMEOUT, so it cannot touch views after the activity
        // is destroyed.
        dissMissDissDialog();
        closeUdp();
        BaseApplication.removeMessageListener(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        searchMonitor();
    }

    private boolean dealFlag = false;

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        TextView tvName;
        Button btStart, btView;

        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo = (ImageView) itemView.findViewById(R.id.img_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            btStart = (Button) itemView.findViewById(R.id.bt_start);
            btView = (Button) itemView.findViewById(R.id.bt_view);
        }
    }

    private OnvifSearchBean opOnvifBean;

    private String innnerRtsp;

    class DealSomeThingThread extends Thread {
        private String service_url;
        private String userName;
        private String userPass;

        DealSomeThingThread(String service_url, String userName, String userPass) {
            this.service_url = service_url;
            this.userName = userName;
            this.userPass = userPass;
        }

        @Override
        public void run() {
            super.run();
            // dealFlag is true only while run is executing.
            dealFlag = true;
            // A three-int array is passed to getinfo along with index 0; its contents are not read
            // afterwards.
            int[] resolve = new int[3];
            innnerRtsp = onvif.getinfo(service_url, userName, userPass, 0, resolve);
            Logger.e("onvif innnerRtsp：" + innnerRtsp);
            if (TextUtils.isEmpty(innnerRtsp)) {
                handler.sendEmptyMessage(CHECKFAILD);
            } else {
                String prefixStr = innnerRtsp.substring(0, 7);
                String endfixStr = innnerRtsp.substring(7);
                innnerRtsp = prefixStr + userName + ":" + userPass + "@" + endfixStr;
                handler.sendEmptyMessage(INNER);
                // The password is saved only when a device was selected; this happens after INNER
                // has already been posted.
                if (opOnvifBean != null) {
                    IPCameraManager.getInstance().savePassword(FindCameraActivity.this, opOnvifBean.getUuid(), userPass);
                }
            }

            dealFlag = false;
        }
    }

    /**
     * Holds the activity's own list, so notifyDataSetChanged in the handler shows whatever the
     * handler last wrote into it.
     */
    private class CameraRecyclerAdapter extends RecyclerView.Adapter<FindCameraActivity.ViewHolder> {
        List<OnvifSearchBean> devices;
        Context context;

        private LayoutInflater inflater;

        public CameraRecyclerAdapter(List<OnvifSearchBean> list, Context context) {
            this.devices = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public FindCameraActivity.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.choise_equipment_item_layout2, parent, false);
            AutoUtils.auto(view);
            return new FindCameraActivity.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FindCameraActivity.ViewHolder viewHolder, int position) {
            // The bean is final so that both click listeners capture this row's device.
            final OnvifSearchBean osb = devices.get(position);
            viewHolder.tvName.setText(osb.getIpaddr());
            viewHolder.imgLogo.setImageResource(R.drawable.ic_shezhi_ipcam);
            viewHolder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeUdp();
                    Intent intent = new Intent(FindCameraActivity.this, EditCameraNameActivity.class);
                    intent.putExtra("toUserName", osb.getUuid());
                    // split(":")[0] drops a port suffix: "host:8080" gives "host", and an address
                    // with no colon is passed unchanged.
                    intent.putExtra("ip", osb.getIpaddr().split(":")[0]);
                    // addType is set only for atipcam 2; for any other value the extra is left
                    // out.
                    if (osb.getAtipcam() == 2) {
                        intent.putExtra("addType", "ipcam_light");
                    }
                    startActivity(intent);
                }
            });
            viewHolder.btView.setVisibility(View.VISIBLE);
            viewHolder.btView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored before the dialog opens because the INNER and
                    // MSG_TYPE_CONFIG branches read its uuid when the reply arrives.
                    opOnvifBean = osb;
                    showPasswordDialog(osb.getService_url(), osb.getIpaddr().split(":")[0]);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns zero when devices is null instead of throwing.
            return devices != null ? devices.size() : 0;
        }

    }

    private static final int MSG_TYPE_CONFIG = 1000;
    private ExecutorService pool;
    private String mPassword = "";
    private CameraUdpThread cameraUdpThread;
    /**
     * These what codes share the handler with SEARCHDEVICES and MSG_TYPE_CONFIG, so all the values
     * must stay distinct.
     */
    private final int INNER = 2;
    private final int CHECKFAILD = 4;
    private final int TIMEOUT = 3123;

    CameraInputPassDialog cameraInputPassDialog;

    /**
     * The dialog is built once and reused until dissMissDissDialog nulls it. The confirm listener
     * is replaced on every call, so a confirmation always sends to the ip of the row tapped last.
     */
    private void showPasswordDialog(final String service_url, final String ip) {

        if (cameraInputPassDialog == null) {
            cameraInputPassDialog = new CameraInputPassDialog(this);
            cameraInputPassDialog.setTitle(getString(R.string.text_import_password));
            cameraInputPassDialog.setEditHint("");
        }
        if (!cameraInputPassDialog.isShowing()) {
            cameraInputPassDialog.show();
        }
        // This clears whatever was typed the last time the dialog was used.
        cameraInputPassDialog.setEditText("");
        cameraInputPassDialog.setOnConfirmPasswordListener(new CameraInputPassDialog.OnConfirmPasswordListener() {
            @Override
            public void onConfirm(final String result) {
                showLoadingDialogNotDismiss(R.string.please_wait);
                mPassword = result;
                // The UDP thread is created lazily and reused; closeUdp nulls it, so the next
                // confirmation after a timeout or success starts a fresh one.
                if (cameraUdpThread == null) {
                    cameraUdpThread = new CameraUdpThread(handler, MSG_TYPE_CONFIG);
                    cameraUdpThread.start();
                }
                // The config request is built from the typed password, encrypted with
                // AT_Aes.setEncode and sent on the pool thread, which keeps the network call off
                // the UI thread.
                final String json = CameraCmdJson.getCamConfigJson(result).toString();
                if (pool == null) {
                    pool = Executors.newSingleThreadExecutor();
                }
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        cameraUdpThread.sendMsg(AT_Aes.setEncode(json).getBytes(), ip);
                    }
                });
                // Each confirmation schedules a new timeout. Earlier ones are not removed here,
                // only by a getconfig reply or onDestroy.
                handler.sendEmptyMessageDelayed(TIMEOUT, 1000 * 30);
            }
        });
    }

    /**
     * Nulling the dialog makes the next showPasswordDialog build a new one with its title and
     * hint.
     */
    private void dissMissDissDialog() {
        if (cameraInputPassDialog != null) {
            if (cameraInputPassDialog.isShowing()) {
                cameraInputPassDialog.dismiss();
            }
            cameraInputPassDialog = null;
        }
    }

    /**
     * Both executors and the UDP thread are shut down and nulled, so searchMonitor, onConfirm and
     * the pool creation recreate them the next time they are needed.
     */
    private void closeUdp() {
        if (pool != null) {
            pool.shutdownNow();
            pool = null;
        }
        if (searchPool != null) {
            searchPool.shutdownNow();
            searchPool = null;
        }

        if (cameraUdpThread != null) {
            cameraUdpThread.close();
        }
        cameraUdpThread = null;
    }

    /**
     * Encrypts msg with AT_Aes.setEncode and sends it to ip through cameraUdpThread, which must be
     * non-null when run executes.
     */
    private class SendRunnable implements Runnable {
        private String msg;
        private String ip;

        public SendRunnable(String msg, String ip) {
            this.msg = msg;
            this.ip = ip;
        }

        @Override
        public void run() {
            Logger.e("cameraUdpThread.sendMsg: " + msg);
            cameraUdpThread.sendMsg(AT_Aes.setEncode(msg).getBytes(), ip);
        }
    }
}
