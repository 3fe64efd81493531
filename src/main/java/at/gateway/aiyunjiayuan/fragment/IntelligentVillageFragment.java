/*
 * Shows a community screen with a horizontal strip of gates and cameras, a three-column grid of
 * feature shortcuts, and a gate-unlock dialog. When the view is created, and again on
 * pull-to-refresh, the fragment asks the community server for gates, cameras and parking spaces;
 * replies come back through onDataCallback, and the parking request also goes over its own
 * encrypted HTTP post. The strip is rebuilt by requestComplete only after both the gate reply and
 * the camera reply have arrived. Tapping a gate sends an open command and shows an animated
 * dialog, and an EventBus string event whose text matches the chosen gate's SIP name marks the
 * unlock as successful. EventBus is registered in onAttach and unregistered in onDestroy, which
 * also stops the background executor.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.DoorMonitorRVAdapter;
import at.gateway.aiyunjiayuan.adapter.OnlinePropertyRVAdapter;
import at.gateway.aiyunjiayuan.bean.EntranceTalkbackBean;
import at.gateway.aiyunjiayuan.bean.ParkSpaceBean;
import at.gateway.aiyunjiayuan.bean.PaymentBean;
import at.gateway.aiyunjiayuan.bean.VillageCameraBean;
import at.gateway.aiyunjiayuan.bean.VillageDoorsBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventInteger1;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.CallActivityTransferActivity;
import at.gateway.aiyunjiayuan.ui.VisitorsSubscribeActivity;
import at.gateway.aiyunjiayuan.ui.activity.CommunityMonitorActivity;
import at.gateway.aiyunjiayuan.ui.activity.FamilyCareActivity;
import at.gateway.aiyunjiayuan.ui.activity.IntelligentLinkageActivity;
import at.gateway.aiyunjiayuan.ui.activity.MonitorScreenActivity;
import at.gateway.aiyunjiayuan.ui.activity.MyVehicleActivity;
import at.gateway.aiyunjiayuan.ui.activity.TalkBackRecordActivity;
import at.gateway.aiyunjiayuan.ui.activity.TempVisitorInformationActivity;
import at.gateway.aiyunjiayuan.ui.activity.UptownMonitorActivity;
import at.gateway.aiyunjiayuan.ui.activity.VehicleCheckActivity;
import at.gateway.aiyunjiayuan.ui.activity.WisdomPassActivity;
import at.gateway.aiyunjiayuan.views.CircleLoadingFromBottomAnimotion;
import at.gateway.aiyunjiayuan.views.zxing.android.CaptureActivity;
import at.smarthome.AT_Aes;
import at.smarthome.HttpConnectServer;
import at.smarthome.HttpUtils2;
import at.smarthome.base.bean.FriendInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntelligentVillageFragment extends ATFragment implements View.OnClickListener {
    private Activity mContext;
    private RecyclerView rvDoorMonitor;
    private RecyclerView rvApp;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Gate list from the last successful gate reply, parsed by fastjson as an object whose keys
     * are gate SIP names; requestComplete reads it.
     */
    private JSONObject doorObject;
    /**
     * SIP name of the gate being opened; openDoor sends it, and the EventString handler compares
     * incoming names against it.
     */
    private String mCurrentDoorsSNJName;

    /**
     * Gates only, in reply order; when this is non-empty, strip position 0 is the
     * temporary-visitor header that opens with this list.
     */
    private ArrayList<VillageDoorsBean> tempDoorList = new ArrayList<>();
    private ArrayList<VillageCameraBean> mVillageCameraList = new ArrayList<>();
    private DoorMonitorRVAdapter mDoorMonitorRVAdapter;
    private Gson gson = new Gson();

    private Dialog dialog;
    private CircleLoadingFromBottomAnimotion mCircleBar;
    /**
     * Counts animation repeats without a success; on the repeat where it reads 3 before
     * incrementing (the fourth), the animation is stopped.
     */
    private int mCircleCount;
    /**
     * Set by a matching EventString and read by the animation listeners; cleared when the dialog
     * closes so the next unlock starts from failure.
     */
    private boolean openSuccess = false;

    private final int MSG_DIMISS_DIALOG = 1;
    /**
     * Set when the gate reply arrives and the camera reply arrives; requestComplete rebuilds the
     * strip only when both are true, then clears them so each refresh waits for a new pair.
     */
    private boolean door_request;
    private boolean monitor_request;
    private List<EntranceTalkbackBean> mEntranceTalkbackList = new ArrayList<>();

    /**
     * Main-thread handler used to close the unlock dialog one second after a success; onDestroy
     * removes any pending close.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DIMISS_DIALOG:
                    dialog.dismiss();
                    break;
            }
        }
    };
    /**
     * Backing list of the strip in display order: an optional temporary-visitor header, then one
     * entry per gate, then every camera.
     */
    private List<Object> allList = new ArrayList<>();
    private ArrayList<ParkSpaceBean> mParkSpaceList = new ArrayList<>();
    /**
     * Sum of free spaces over all parking areas, recalculated from zero on each parking reply.
     */
    private int mAllRestCount;
    private Handler mHandler = new Handler();

    @Override
    public void onAttach(Activity activity) {
        // The Activity is kept as the context for dialogs, intents and runOnUiThread calls made
        // from background threads.
        super.onAttach(activity);
        mContext = activity;
        // Registration here is paired with the unregister in onDestroy; events are delivered on
        // the main thread.
        EventBus.getDefault().register(this);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intelligent_village_fragment_layout, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound and adapters set before the requests below, because their replies
        // write into the adapters and the refresh layout.
        findView(view);
        init();
        getDoorsNetwork();
        getCameraNetwork();
        getParkSpace();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInteger1 eventInteger) {
        if ("IntelligentVillageFragment".equals(eventInteger.getClazz())) {
            if (allList.get(eventInteger.getCount()) instanceof VillageDoorsBean) {//当前点击的是门禁
                showDialog();
                mCurrentDoorsSNJName = ((VillageDoorsBean) allList.get(eventInteger.getCount())).getDoorwaysip();
                openDoor();
            } else {//当前点击的是监控
                // The camera index is found by counting back from the end, since cameras are
                // appended last. Example: header plus 3 gates plus 2 cameras gives size 6, so
                // index 4 maps to 4 - 6 + 2 = 0, the first camera.
                startActivity(new Intent(getContext(), UptownMonitorActivity.class).putParcelableArrayListExtra("cameraList", mVillageCameraList).putExtra("position", eventInteger.getCount() - allList.size() + mVillageCameraList.size()));
            }


        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        if ("IntelligentVillageFragment".equals(eventString.getClassName())) {
            if (mCurrentDoorsSNJName.equals(eventString.getString())) {
                openSuccess = true;
            }
        }
    }

    /**
     * Fetches parking areas over an encrypted HTTP post on the single background thread, then sums
     * the free spaces and, on the UI thread, closes the dialog and ends the refresh. Nothing is
     * sent when the community URL is empty.
     */
    public void getParkSpace() {
        sendThreads.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    org.json.JSONObject jsonObject = new org.json.JSONObject();
                    jsonObject.put("cmd", "get_parkSpace");
                    jsonObject.put("village_code", ATApplication.getVisiteId());
                    jsonObject.put("from_username", ATApplication.getAccount());
                    jsonObject.put("token", HttpConnectServer.villageToken);

                    // The request JSON is AES-encrypted as a whole before posting, and the reply
                    // is decrypted with the same key.
                    String sourcs2 = AT_Aes.setEncodeByKey(jsonObject.toString(), "YOUR_AES_KEY");
                    String result = null;
                    if (!TextUtils.isEmpty(ATApplication.getVisitUrl())) {
                        String doHttpPost = HttpUtils2.doHttpPost("http://" + ATApplication.getVisitUrl() + "/postmsg_private", sourcs2);
                        if (doHttpPost != null && doHttpPost.length() > 0) {
                            result = AT_Aes.getDecodeByKey(doHttpPost, "YOUR_AES_KEY");
                            if (result != null) {
                                // An empty list may come back as an object; rewriting it to an
                                // empty array lets Gson parse it as a list instead of failing.
                                result = result.replace("\"list\":{}", "\"list\":[]");
                            }

                            if (result != null && result.length() > 0) {
                                org.json.JSONObject jsonResult = new org.json.JSONObject(result);
                                if ("success".equals(jsonResult.getString("result"))) {
                                    mParkSpaceList = gson.fromJson(jsonResult.getString("list"), new TypeToken<ArrayList<ParkSpaceBean>>() {
                                    }.getType());
                                    mAllRestCount = 0;
                                    for (int i = 0; i < mParkSpaceList.size(); i++) {
                                        // Each area's free-space count arrives as a string and is
                                        // parsed as an int. Example: areas reporting "12" and "3"
                                        // give mAllRestCount = 15.
                                        mAllRestCount += Integer.parseInt(mParkSpaceList.get(i).getRestspace());
                                    }
                                    // Views may only be touched on the main thread, so the UI work
                                    // is posted from this worker thread.
                                    mContext.runOnUiThread(() -> {
                                        justDissmissDialog();
                                        mSmartRefreshLayout.finishRefresh();
                                    });


                                }
                            }
                        } else {
                            LogUitl.d("send sourcs is null");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the open command for the gate in mCurrentDoorsSNJName; the result only shows up later
     * through the EventString handler, not as a return value.
     */
    public void openDoor() {
        org.json.JSONObject json = new org.json.JSONObject();
        try {
            json.put("cmd", "sq_open_door");
            json.put("village_id", ATApplication.getVisiteId());
            json.put("sip", mCurrentDoorsSNJName);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToVilliageServer(json);
    }

    /**
     * 获取监控
     */
    public void getCameraNetwork() {
        try {
            org.json.JSONObject jsonO = new org.json.JSONObject();
            jsonO.put("cmd", "sq_get_all_camera");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.toString());
        }
    }

    /**
     * Asks the community server for every gate; the reply arrives in onDataCallback under the same
     * cmd and is stored in doorObject.
     */
    public void getDoorsNetwork() {
        try {

            org.json.JSONObject jsonO = new org.json.JSONObject();
            jsonO.put("cmd", "get_all_doorway_info");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.toString());
        }
    }


    @Override
    public void onDataCallback(org.json.JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            int requestType = -1;
            switch (jsonObject.getString("cmd")) {
                case "sq_get_all_camera":
                    requestType = 1;
                    break;
                case "get_all_doorway_info":
                    requestType = 0;
                    break;
                case "get_parkSpace":
                    requestType = 2;
                    break;
            }
            switch (requestType) {

                case 0:
                    if (result.equals("success")) {
                        // This is the reverse of the parking rewrite: an empty gate list given as
                        // an array becomes an empty object, so fastjson always gets a map of SIP
                        // name to gate entries.
                        doorObject = JSON.parseObject(new org.json.JSONObject(jsonObject.toString().replace("\"list\":[]", "\"list\":{}"))
                                .getString("list"));
                        door_request = true;
                        // Whichever of the gate and camera replies arrives second triggers the
                        // actual rebuild.
                        requestComplete();
                    }
                    break;
                case 1:
                    if (result.equals("success")) {
                        mVillageCameraList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<VillageCameraBean>>() {
                        }.getType());
                        monitor_request = true;
                        requestComplete();
                    }
                    break;
                case 2:
                    if ("success".equals(result)) {
                        mParkSpaceList = gson.fromJson(jsonObject.getString("list"), new TypeToken<ArrayList<ParkSpaceBean>>() {
                        }.getType());
                        // This is the same handling as the HTTP path in getParkSpace, for when the
                        // parking reply comes through this callback instead.
                        justDissmissDialog();
                        mSmartRefreshLayout.finishRefresh();
                        mAllRestCount = 0;
                        for (int i = 0; i < mParkSpaceList.size(); i++) {
                            mAllRestCount += Integer.parseInt(mParkSpaceList.get(i).getRestspace());
                        }
                    }
                    break;
            }

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the strip from the latest gate map and camera list once both have arrived, and is
     * otherwise a no-op. Each map entry is keyed by a SIP name and holds a list of gate records;
     * only the first record is used, and its SIP name is set from the key. Example: {"8001":[{…}]}
     * gives one gate whose doorwaysip is "8001".
     */
    private void requestComplete() {
        if (door_request && monitor_request) {
            door_request = false;
            monitor_request = false;
            tempDoorList.clear();
            allList.clear();
            for (Map.Entry<String, Object> entry : doorObject.entrySet()) {
                List<VillageDoorsBean> villageDoorsSNJList = gson.fromJson(entry.getValue().toString(), new TypeToken<List<VillageDoorsBean>>() {
                }.getType());
                VillageDoorsBean villageDoorsBean = villageDoorsSNJList.get(0);
                villageDoorsBean.setDoorwaysip(entry.getKey());
                allList.add(villageDoorsBean);
                tempDoorList.add(villageDoorsBean);
            }
            // The temporary-visitor header goes in only when there is at least one gate, and it
            // goes at index 0 so the adapter's position-0 check matches.
            if(tempDoorList.size()!=0){
                VillageDoorsBean villageDoorsBean = new VillageDoorsBean();
                villageDoorsBean.setName(mContext.getString(R.string.temp_door));
                allList.add(0, villageDoorsBean);
            }
            allList.addAll(mVillageCameraList);
            // setLists is posted to the UI thread because the callback thread is not assumed to be
            // the main thread.
            mContext.runOnUiThread(() -> mDoorMonitorRVAdapter.setLists(allList));

        }
    }

    /**
     * 拨打电话
     *
     * @param dev 设备信息
     */
    private void callSomeOne(FriendInfo dev) {
        if (dev != null) {
            String toUserName = dev.getFriend();
            Intent intent = new Intent(mContext, CallActivityTransferActivity.class);
            intent.putExtra("tocallsomeone", true);
            intent.putExtra("cmd", "dail");
            intent.putExtra("to_username", toUserName);
            intent.putExtra("service_name", "public");
            intent.putExtra("type", "now");
            intent.putExtra("call_mode", "normal");
            intent.putExtra("name", dev.getFriend_name());
            startActivity(intent);
        }
    }


    private List<PaymentBean> mOnlinePropertyList = new ArrayList<>();
    /**
     * Single worker thread, so parking requests run one at a time in the order issued; onDestroy
     * shuts it down and sets it to null.
     */
    private ExecutorService sendThreads = Executors.newSingleThreadExecutor();

    private void findView(View view) {
        rvDoorMonitor = (RecyclerView) view.findViewById(R.id.rv_door_monitor);
        rvApp = (RecyclerView) view.findViewById(R.id.rv_app);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        view.findViewById(R.id.img_scan).setOnClickListener(this);
    }

    /**
     * Sets up the gate/camera strip and its click handling, fills the eight feature shortcuts, and
     * wires pull-to-refresh to repeat all three requests.
     */
    private void init() {
        rvDoorMonitor.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mDoorMonitorRVAdapter = new DoorMonitorRVAdapter(mContext);
        rvDoorMonitor.setAdapter(mDoorMonitorRVAdapter);
        mDoorMonitorRVAdapter.setOnItemClickListener(position -> {
            // Position 0 is the temporary-visitor header only when gates exist; without gates,
            // position 0 is an ordinary gate or camera.
            if(tempDoorList.size()!=0&&position==0){
                mContext.startActivity(new Intent(mContext, TempVisitorInformationActivity.class).putExtra("tempDoorList", tempDoorList));
            }else{
                if (allList.get(position) instanceof VillageDoorsBean) {//当前点击的是门禁
                    showDialog();
                    mCurrentDoorsSNJName = ((VillageDoorsBean) allList.get(position)).getDoorwaysip();
                    openDoor();
                } else {//当前点击的是监控
                    // The community URL is passed along with the camera so the viewer can reach
                    // the camera stream through the same server.
                    startActivity(new Intent(mContext, MonitorScreenActivity.class).putExtra("villageUrl", ATApplication.getVisitUrl()).putExtra("cameraBean", (VillageCameraBean) allList.get(position)));
                }
            }
        });
        /**
         * 功能列表
         */
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rvApp.setLayoutManager(gridLayoutManager);
        OnlinePropertyRVAdapter mOnlinePropertyRVAdapter = new OnlinePropertyRVAdapter(mContext);
        rvApp.setAdapter(mOnlinePropertyRVAdapter);

        // Each shortcut's type string must match a case in the click switch below; a type with no
        // case does nothing when tapped.
        PaymentBean paymentBean = new PaymentBean();
        paymentBean.setName(getResources().getString(R.string.my_visitors));
        paymentBean.setType("visitor");
        mOnlinePropertyList.add(paymentBean);
        PaymentBean paymentBean1 = new PaymentBean();
        paymentBean1.setName(getResources().getString(R.string.wise_pass));
        paymentBean1.setType("wisdom");
        mOnlinePropertyList.add(paymentBean1);
        PaymentBean paymentBean2 = new PaymentBean();
        paymentBean2.setName(getResources().getString(R.string.visual_intercom));
        paymentBean2.setType("visual");
        mOnlinePropertyList.add(paymentBean2);
        PaymentBean paymentBean3 = new PaymentBean();
        paymentBean3.setName(getResources().getString(R.string.my_vehicle));
        paymentBean3.setType("car");
        mOnlinePropertyList.add(paymentBean3);
        PaymentBean paymentBean4 = new PaymentBean();
        paymentBean4.setName(getResources().getString(R.string.vehicle_check));
        paymentBean4.setType("check");
        mOnlinePropertyList.add(paymentBean4);
        PaymentBean paymentBean5 = new PaymentBean();
        paymentBean5.setName(getResources().getString(R.string.community_vision));
        paymentBean5.setType("monitor");
        mOnlinePropertyList.add(paymentBean5);
        PaymentBean paymentBean6 = new PaymentBean();
        paymentBean6.setName(getResources().getString(R.string.family_care));
        paymentBean6.setType("family");
        mOnlinePropertyList.add(paymentBean6);
        PaymentBean paymentBean7 = new PaymentBean();
        paymentBean7.setName(getResources().getString(R.string.intelligent_linkage));
        paymentBean7.setType("linkage");
        mOnlinePropertyList.add(paymentBean7);
        mOnlinePropertyRVAdapter.setLists(mOnlinePropertyList);

        mOnlinePropertyRVAdapter.setOnItemClickListener((v, paymentbean, position) -> {
            switch (mOnlinePropertyList.get(position).getType()) {
                case "visitor":
                    startActivity(new Intent(getContext(), VisitorsSubscribeActivity.class));
                    break;
                case "wisdom":
                    startActivity(new Intent(getContext(), WisdomPassActivity.class));
                    break;
                case "visual":
                    startActivity(new Intent(getContext(), TalkBackRecordActivity.class));
                    break;
                case "car":
                    startActivity(new Intent(getContext(), MyVehicleActivity.class));
                    break;
                case "check":
                    // The parking list passed here is whatever the last successful parking reply
                    // held, and is empty before any reply.
                    startActivity(new Intent(getContext(), VehicleCheckActivity.class).putParcelableArrayListExtra("park_space_list", mParkSpaceList));
                    break;
                case "monitor":
                    startActivity(new Intent(getContext(), CommunityMonitorActivity.class).putParcelableArrayListExtra("cameraList", mVillageCameraList));
                    break;
                case "family":
                    startActivity(new Intent(getContext(), FamilyCareActivity.class));
                    break;
                case "linkage":
                    startActivity(new Intent(getContext(), IntelligentLinkageActivity.class));
                    break;
            }
        });

        mSmartRefreshLayout.setEnableLoadMore(false);
        // All three requests are sent again. finishRefresh(2000) closes the spinner after two
        // seconds even if no reply arrives, and a parking reply may close it earlier.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            getCameraNetwork();
            getDoorsNetwork();
            getParkSpace();
            refreshLayout.finishRefresh(2000);
        });
    }


    /**
     * A new dialog and animation listener are built for every unlock, so views and state from the
     * previous dialog are not reused.
     */
    private void showDialog() {
        initDialog();
        dialog.show();
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(mContext, R.style.normalDialog);
        dialog.setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_open_lock, null, false);
        mCircleBar = (CircleLoadingFromBottomAnimotion) view.findViewById(R.id.circle_bar);
        ImageView imgCancel = (ImageView) view.findViewById(R.id.img_dismiss);
        final ImageView imgStartSuccess = (ImageView) view.findViewById(R.id.img_start_success);
        final TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        final LinearLayout llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        TextView tvTryAgain = (TextView) view.findViewById(R.id.tv_try_again);
        // Closing the dialog in any way stops the animation and clears the success flag, so a late
        // event cannot mark the next attempt as successful.
        dialog.setOnDismissListener(dialogInterface -> {
            mCircleBar.animotionStop();
            openSuccess = false;
        });
        imgCancel.setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        // Retry puts the view back in its waiting state, restarts the animation, resets the repeat
        // count and sends the open command again.
        tvTryAgain.setOnClickListener(view1 -> {
            imgStartSuccess.setImageResource(R.drawable.village_unlock);
            tvTip.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
            mCircleBar.setVisibility(View.VISIBLE);
            // The animation is restarted before openDoor so that a quick success reply is caught
            // by the next repeat check.
            mCircleBar.animotionStart(2000);
            mCircleCount = 0;
            openDoor();
            mCircleBar.sin.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mCircleCount = 0;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!openSuccess) {
                        mCircleCount = 0;
                        imgStartSuccess.setImageDrawable(getResources().getDrawable(R.drawable.village_unlock_fail));
                        tvTip.setVisibility(View.GONE);
                        llBottom.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    if (openSuccess) {
                        imgStartSuccess.setImageDrawable(getResources().getDrawable(R.drawable.village_unlock_success));
                        tvTip.setVisibility(View.VISIBLE);
                        llBottom.setVisibility(View.GONE);
                        tvTip.setText(getString(R.string.open_success));
                        handler.sendEmptyMessageDelayed(MSG_DIMISS_DIALOG, 1000);
                        mCircleBar.animotionStop();
                        openSuccess = false;
                    } else {
                        // Post-increment compares first, so the stop happens when the count
                        // already reads 3: repeats 1 to 3 pass, and the fourth one stops the
                        // animation.
                        if (mCircleCount++ == 3) {
                            mCircleBar.animotionStop();
                        }
                    }

                }
            });
        });

        // The first attempt follows the same steps as retry; the open command itself is sent by
        // the caller right after showDialog.
        mCircleBar.setVisibility(View.VISIBLE);
        mCircleBar.animotionStart(2000);
        mCircleBar.sin.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mCircleCount = 0;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!openSuccess) {
                    mCircleCount = 0;
                    imgStartSuccess.setImageDrawable(getResources().getDrawable(R.drawable.village_unlock_fail));
                    tvTip.setVisibility(View.GONE);
                    llBottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                if (openSuccess) {
                    imgStartSuccess.setImageDrawable(getResources().getDrawable(R.drawable.village_unlock_success));
                    tvTip.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.GONE);
                    tvTip.setText(getString(R.string.open_success));
                    // The one-second delay keeps the success icon and text visible before the
                    // handler dismisses the dialog.
                    handler.sendEmptyMessageDelayed(MSG_DIMISS_DIALOG, 1000);
                    mCircleBar.animotionStop();
                    openSuccess = false;
                } else {
                    if (mCircleCount++ == 3) {
                        mCircleBar.animotionStop();
                    }
                }

            }
        });
        dialog.setContentView(view);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(MSG_DIMISS_DIALOG);
        EventBus.getDefault().unregister(this);
        if (sendThreads != null) {
            sendThreads.shutdownNow();
            sendThreads = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_scan:
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    startActivity(new Intent(mContext, CaptureActivity.class).putExtra("isTitle", true));
                }
                break;
        }
    }
}
