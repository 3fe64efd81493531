/*
 * Shows an operations screen with two parts: a three-column grid of shortcut tiles that open other
 * screens, and a paged work-order list filtered by tab. List requests go to the village server
 * through DataSendToServer. Replies come back asynchronously through onDataCallback, which picks a
 * branch by the reply's "cmd" field and moves UI work onto the main thread. The fields cmd,
 * jsonArray (the work_state filter) and offset are shared state: every list request is built from
 * them, and every list reply reads offset to decide whether to replace or append. EventBus events
 * carrying a work code start either an assignment or a grab, depending on the user-type flag. The
 * assignment path goes through a person picker and onActivityResult; the grab path sends the
 * request at once.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.OnlinePropertyRVAdapter;
import at.gateway.aiyunjiayuan.adapter.OrderDetailRVAdapter;
import at.gateway.aiyunjiayuan.bean.OrderCenterBean;
import at.gateway.aiyunjiayuan.bean.PaymentBean;
import at.gateway.aiyunjiayuan.bean.UserInfoBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventClassName;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.activity.ChooseProcessPersonActivity1;
import at.gateway.aiyunjiayuan.ui.activity.DoorStatusActivity;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassManagementActivity;
import at.gateway.aiyunjiayuan.ui.activity.OnlineConsultActivity;
import at.gateway.aiyunjiayuan.ui.activity.OrderDetailActivity;
import at.gateway.aiyunjiayuan.ui.activity.RegistPersonHealthActivity;
import at.gateway.aiyunjiayuan.ui.activity.VehiclePaymentRecordActivity;
import at.gateway.aiyunjiayuan.ui.activity.VisitorManagementActivity;
import at.gateway.aiyunjiayuan.ui.activity.WisdomPassActivity;
import at.gateway.aiyunjiayuan.ui.activity.WorkOrderActivity;
import at.gateway.aiyunjiayuan.utils.MyLinearLayoutManager;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.ObservableScrollView;
import at.gateway.aiyunjiayuan.views.zxing.android.CaptureActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营小助手
 */
public class PropertyAssistantFragment extends ATFragment implements View.OnClickListener {
    /**
     * The Activity received in onAttach; it is used for intents, dialogs, SPUtils and
     * runOnUiThread, so callbacks depend on it being set before any request is sent.
     */
    private Activity mContext;

    private RecyclerView rvApp;
    private RadioButton rbOrderPool, rbDoing, rbConfirming, rbHaveDone;
    private RelativeLayout rlNoOrder;
    private LinearLayout llHasOrder, llOrderCenter;

    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView tvHavNoOrder, tvOrderCenterExpand, tvVisible, tvWorkSpace;
    private LinearLayout llVisible;
    private RelativeLayout rlWorkSpace;
    /**
     * visible holds the state that the next tv_visible tap will apply to the llVisible panel.
     * expand tells whether the order list is in its expanded mode, the only mode in which
     * load-more is enabled.
     */
    private boolean visible, expand;
    private RecyclerView rvOrderCenter;
    private OrderDetailRVAdapter mOrderDetailRVAdapter;
    private String mUser_type;//101、201、301、302、303、401
    /**
     * True when the stored user type contains 201, 301, 302, 303 or 401. It is computed in init
     * and again in onResume. It decides whether an incoming work code is assigned to a person or
     * grabbed, and whether the work-order tile opens.
     */
    private boolean type;
    private ObservableScrollView observableScrollView;
    private ImageView imgOrderPool, imgDoing, imgConfirming, imgHaveDone;
    private Dialog dialog;
    /**
     * Request code for the person picker; onActivityResult matches it before reading person_code.
     */
    private final int REQUEST_CODE_PERSON = 101;
    /**
     * work_code comes from the latest EventString and person_code from the picker result. cmd
     * names the list command for the selected tab and is also the value onDataCallback switches on
     * when the reply arrives.
     */
    private String work_code, person_code, cmd;
    /**
     * Collects every page loaded for the current tab; its size after the first page decides
     * between the empty view and the list.
     */
    private List<OrderCenterBean> mOrderAllList = new ArrayList<>();
    private Gson gson = new Gson();
    private UserInfoBean mUserInfoBean;
    private int offset = 0;//0,10,20,30,40..
    /**
     * The work_state filter sent with every list request. It is replaced, not edited, on each tab
     * change, so a reply can be compared against the current filter's text.
     */
    private JSONArray jsonArray = new JSONArray();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
        // Registration here is paired with the unregister in onDestroy, so events are received
        // from attach until destroy, even while no view exists.
        EventBus.getDefault().register(this);
    }

    /**
     * Handles a work code addressed to this fragment. For users with type set, it opens the person
     * picker and the assignment is sent later from onActivityResult. For other users it shows the
     * loading dialog and grabs the order at once; the dialog is dismissed when the reply reaches
     * onDataCallback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        String className = eventString.getClassName();
        if ("PropertyAssistantFragment".equals(className)) {
            work_code = eventString.getString();
            if (type) {
                startActivityForResult(new Intent(mContext, ChooseProcessPersonActivity1.class)
                        , REQUEST_CODE_PERSON);
            } else {
                showLoadingDialog(getString(R.string.order_receiving));
                robbingWorkOrder();
            }
        }
    }

    /**
     * Pauses or restarts the list adapter's timers on request from elsewhere; the adapter is
     * created in init during onViewCreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventClassName eventClassName) {
        if ("STOP_TIME_TASK".equals(eventClassName.getClassName())) {
            mOrderDetailRVAdapter.cancelTimeArr();
        } else if ("START_TIME_TASK".equals(eventClassName.getClassName())) {
            mOrderDetailRVAdapter.createTimeArr();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.property_assistant_fragment_layout, container, false);
    }

    /**
     * findView must run before init, because init configures rvOrderCenter and
     * mSmartRefreshLayout, which findView looks up.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        init();
        // Sets the default tab to match rbOrderPool, which findView checks. No list request is
        // sent here; onResume sends the first one.
        cmd = "sq_all_work_order_list";
        jsonArray = new JSONArray();
        jsonArray.put("101");
        // Assumes the host is MainActivity. User info is fetched only when the activity has none
        // cached, and the reply is handled in the get_person_msg branch.
        mUserInfoBean = ((MainActivity) getActivity()).getUserInfoBean();
        if (mUserInfoBean == null) {//判定身份
            showLoadingDialog(getString(R.string.loading));
            getMyInfo();
        }
    }

    /**
     * 获取个人信息
     */
    public void getMyInfo() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_person_msg");
            jsonO.put("from_username", ATApplication.getAccount());

            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Needs both work_code (from the EventString) and person_code (from the picker result) to be
     * set before it is called. If building the JSON fails, the loading dialog is dismissed because
     * no reply will come.
     */
    private void assignWorkOrder() {//分派工单
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_assign_work_order");
            jsonT.put("work_code", work_code);
            jsonT.put("person_code", person_code);
            jsonT.put("village_id", ATApplication.getVisiteId());

            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Sends only the work code and village id; the reply opens the success or failure dialog built
     * by initDialog.
     */
    private void robbingWorkOrder() {//抢单
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_robbing_work_order");
            jsonT.put("work_code", work_code);
            jsonT.put("village_id", ATApplication.getVisiteId());

            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }


    /**
     * Requests one page of 10 orders starting at offset, for the current cmd and work_state
     * filter. For example, the third page sends offset 20.
     */
    private void networkRequest() {//获取工单列表
        // On a first-page request this re-enables load-more after an earlier empty page had marked
        // the list as having no more data.
        if (offset == 0) {
            mSmartRefreshLayout.setNoMoreData(false);
        }
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("total", "10");
            jsonT.put("cmd", cmd);
            jsonT.put("work_state", jsonArray);
            jsonT.put("offset", offset);
            jsonT.put("village_id", ATApplication.getVisiteId());

            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * May be called off the main thread, so every view change below is wrapped in runOnUiThread.
     * The loading dialog is dismissed after the switch for any cmd, including failures and ones
     * this class does not handle.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // JSONObject.getString throws JSONException when the key is absent, which lands in the
            // catch below.
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "get_person_msg":
                    if ("success".equals(result)) {
                        // Parses the profile and stores the name on ATApplication. The portrait is
                        // saved in SharedPreferences, and MainActivity is updated only if the
                        // fragment is still attached.
                        mUserInfoBean = gson.fromJson(jsonObject.getString("data"), UserInfoBean.class);
                        ATApplication.setUserName(mUserInfoBean.getName());
                        mContext.runOnUiThread(() -> {
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).setUserInfoBean(mUserInfoBean);
                            }
                            //存储头像
                            SPUtils.put(mContext, "user_portrait", mUserInfoBean.getPortrait());
                        });
                    }
                    break;
                case "sq_all_work_order_list":
                    if (result.equals("success")) {
                        // The order-pool and confirming tabs share this cmd, so the reply's
                        // work_state text is what tells them apart. For example, a reply for
                        // ["101"] that arrives after switching to the confirming tab (filter
                        // ["105"]) is dropped.
                        if (!jsonArray.toString().equals(jsonObject.getString("work_state"))) return;
                        List<OrderCenterBean> mOrderCenterBeanList = gson.fromJson(jsonObject.getString("list"),
                                new TypeToken<List<OrderCenterBean>>() {
                                }.getType());
                        // At offset 0 the collected list is replaced; otherwise the new page is
                        // appended. The adapter gets only the new page together with the offset.
                        mContext.runOnUiThread(() -> {
                            //清空数据
                            if (offset == 0) {
                                mOrderAllList.clear();
                            }
                            mOrderAllList.addAll(mOrderCenterBeanList);
                            mOrderDetailRVAdapter.setLists(mOrderCenterBeanList, offset);
                            // An empty page beyond the first moves offset back one page so the
                            // next load-more asks for the same range again. For example, offset 30
                            // returns nothing, so offset becomes 20, and the next load-more sends
                            // 30 once more.
                            if (offset != 0) {
                                if (mOrderCenterBeanList.size() == 0) {
                                    offset -= 10;
                                    mSmartRefreshLayout.setNoMoreData(true);
                                }
                            } else {
                                // The empty view is toggled only for the first page, based on
                                // everything collected so far.
                                if (mOrderAllList.size() > 0) {
                                    rlNoOrder.setVisibility(View.GONE);
                                    llHasOrder.setVisibility(View.VISIBLE);
                                } else {
                                    rlNoOrder.setVisibility(View.VISIBLE);
                                    llHasOrder.setVisibility(View.GONE);
                                }
                            }
                            // Closes whichever indicator is running now, rather than waiting for
                            // the 2000 ms limit set in the listener.
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        });
                    }
                    break;
                // Same page handling as the branch above, for the in-progress tab's command,
                // without the work_state comparison.
                case "sq_property_work_order_list":
                    if (result.equals("success")) {
                        List<OrderCenterBean> mOrderCenterBeanList = gson.fromJson(jsonObject.getString("list"),
                                new TypeToken<List<OrderCenterBean>>() {
                                }.getType());
                        mContext.runOnUiThread(() -> {
                            //清空数据
                            if (offset == 0) {
                                mOrderAllList.clear();
                            }
                            mOrderAllList.addAll(mOrderCenterBeanList);
                            mOrderDetailRVAdapter.setLists(mOrderCenterBeanList, offset);
                            if (offset != 0) {
                                if (mOrderCenterBeanList.size() == 0) {
                                    offset -= 10;
                                    mSmartRefreshLayout.setNoMoreData(true);
                                }
                            } else {
                                if (mOrderAllList.size() > 0) {
                                    rlNoOrder.setVisibility(View.GONE);
                                    llHasOrder.setVisibility(View.VISIBLE);
                                } else {
                                    rlNoOrder.setVisibility(View.VISIBLE);
                                    llHasOrder.setVisibility(View.GONE);
                                }
                            }
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        });
                    }
                    break;
                // Same page handling for the finished tab's command.
                case "sq_related_work_order_list":
                    if (result.equals("success")) {
                        List<OrderCenterBean> mOrderCenterBeanList = gson.fromJson(jsonObject.getString("list"),
                                new TypeToken<List<OrderCenterBean>>() {
                                }.getType());
                        mContext.runOnUiThread(() -> {
                            //清空数据
                            if (offset == 0) {
                                mOrderAllList.clear();
                            }
                            mOrderAllList.addAll(mOrderCenterBeanList);
                            mOrderDetailRVAdapter.setLists(mOrderCenterBeanList, offset);
                            if (offset != 0) {
                                if (mOrderCenterBeanList.size() == 0) {
                                    offset -= 10;
                                    mSmartRefreshLayout.setNoMoreData(true);
                                }
                            } else {
                                if (mOrderAllList.size() > 0) {
                                    rlNoOrder.setVisibility(View.GONE);
                                    llHasOrder.setVisibility(View.VISIBLE);
                                } else {
                                    rlNoOrder.setVisibility(View.VISIBLE);
                                    llHasOrder.setVisibility(View.GONE);
                                }
                            }
                            mSmartRefreshLayout.finishRefresh();
                            mSmartRefreshLayout.finishLoadMore();
                        });
                    }
                    //工单列表查询
                    break;
                // After a successful assignment, the current tab is reloaded from its first page
                // so the order's new state shows; either outcome ends in a toast.
                case "sq_assign_work_order":
                    if (result.equals("success")) {
                        mContext.runOnUiThread(() -> {
                            offset = 0;
                            networkRequest();//派单成功刷新数据
                            showToast(getString(R.string.send_order_success));
                        });
                    } else {
                        mContext.runOnUiThread(() -> showToast(getString(R.string.send_order_failed)));
                    }
                    //分派工单
                    break;
                // After a successful grab, the current tab reloads and the success dialog appears.
                // On failure, the dialog offers a retry with the same work code.
                case "sq_robbing_work_order": {
                    if (result.equals("success")) {
                        mContext.runOnUiThread(() -> {
                            offset = 0;
                            networkRequest();//抢单成功刷新数据
                            //抢单弹框
                            initDialog(true);
                            dialog.show();

                        });
                    } else {
                        mContext.runOnUiThread(() -> {
                            initDialog(false);
                            dialog.show();

                        });
                    }
                }
                //抢单
                break;

                default:
                    break;
            }
            // Dismisses the loading dialog for every reply that parsed far enough to reach here.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new Dialog on each call and stores it in dialog; the caller shows it. In the
     * success case the layout's own image and texts are kept and only the right button is wired.
     * In the failure case the texts change and the right button retries the grab.
     */
    @SuppressLint("InflateParams")
    private void initDialog(boolean success) {
        dialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_robbing_order, null, false);
        ImageView imgResult = (ImageView) view.findViewById(R.id.img_result);
        TextView tvResult = (TextView) view.findViewById(R.id.tv_result);
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        if (success) {
            // work_code is read when the button is clicked, so it is the code from the most recent
            // EventString.
            tvRight.setOnClickListener(view1 -> {
                dialog.dismiss();
                mContext.startActivity(new Intent(mContext, OrderDetailActivity.class)
                        .putExtra("work_code", work_code));
            });
        } else {
            imgResult.setImageResource(R.drawable.property_grab_fail);
            tvResult.setText(getString(R.string.order_receiving_failed));
            tvTip.setText(getString(R.string.please_try_again_or_give_up_the_order));
            tvLeft.setText(getString(R.string.give_up));
            tvRight.setText(getString(R.string.try_again));
            tvRight.setOnClickListener(view1 -> {
                dialog.dismiss();
                showLoadingDialog(getString(R.string.order_receiving));
                robbingWorkOrder();
            });
        }
        // The left button only closes the dialog, in both cases.
        tvLeft.setOnClickListener(view1 -> dialog.dismiss());
        dialog.setContentView(view);
    }

    /**
     * Binds the views and marks the order-pool tab as checked, to match the default cmd set in
     * onViewCreated. onClick unchecks the other tab buttons by hand.
     */
    private void findView(View view) {
        rbOrderPool = view.findViewById(R.id.rb_order_pool);
        rbDoing = view.findViewById(R.id.rb_doing);
        rbConfirming = view.findViewById(R.id.rb_confirming);
        rbHaveDone = view.findViewById(R.id.rb_have_done);
        rlNoOrder = view.findViewById(R.id.rl_no_order);
        llHasOrder = view.findViewById(R.id.ll_has_order);
        tvHavNoOrder = view.findViewById(R.id.tv_hav_no_order);
        llOrderCenter = view.findViewById(R.id.ll_order_center);
        imgOrderPool = view.findViewById(R.id.img_order_pool);
        imgDoing = view.findViewById(R.id.img_doing);
        imgConfirming = view.findViewById(R.id.img_confirming);
        imgHaveDone = view.findViewById(R.id.img_have_done);
        tvOrderCenterExpand = view.findViewById(R.id.tv_order_center_expand);
        tvVisible = view.findViewById(R.id.tv_visible);
        llVisible = view.findViewById(R.id.ll_visible);
        tvWorkSpace = view.findViewById(R.id.tv_work_space);
        rlWorkSpace = view.findViewById(R.id.rl_work_space);
        observableScrollView = view.findViewById(R.id.observableScrollView);
        rvOrderCenter = view.findViewById(R.id.rv_order_center);

        rbOrderPool.setChecked(true);
        rbOrderPool.setOnClickListener(this);
        rbDoing.setOnClickListener(this);
        rbConfirming.setOnClickListener(this);
        rbHaveDone.setOnClickListener(this);
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

        rvApp = view.findViewById(R.id.rv_app);
        tvOrderCenterExpand.setOnClickListener(this);
        tvVisible.setOnClickListener(this);
        view.findViewById(R.id.img_scan).setOnClickListener(this);

    }


    private void init() {
        // Nested scrolling is turned off because the list sits inside observableScrollView, which
        // onClick scrolls back to the top.
        rvOrderCenter.setLayoutManager(new MyLinearLayoutManager(mContext));
        mOrderDetailRVAdapter = new OrderDetailRVAdapter(mContext);
        rvOrderCenter.setAdapter(mOrderDetailRVAdapter);
        rvOrderCenter.setNestedScrollingEnabled(false);

        // A missing or empty stored user type falls back to "999", which contains none of the
        // codes checked below, so type becomes false.
        String user_type = (String) SPUtils.get(mContext, "user_type", "999");
        if (TextUtils.isEmpty(user_type)) {
            user_type = "999";
        }
        // contains is a substring check, so any stored value with one of these codes somewhere in
        // it counts.
        type = user_type.contains("201") || user_type.contains("301") ||
                user_type.contains("302") || user_type.contains("303")
                || user_type.contains("401");
        // Load-more stays off until the list is expanded with tv_order_center_expand.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The load-more indicator is closed after 2 seconds at most, even if no reply
                // arrives. The data callback closes it sooner on success.
                refreshLayout.finishLoadMore(2000);
                // Moves forward one page of 10 before the request, for example from 0 to 10.
                offset += 10;
                networkRequest();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh restarts at the first page; the indicator is capped at 2000
                // ms, as for load-more.
                refreshLayout.finishRefresh(2000);
                offset = 0;
                networkRequest();
            }
        });
        // Shortcut tiles are laid out in three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        rvApp.setLayoutManager(gridLayoutManager);
        OnlinePropertyRVAdapter mOnlinePropertyRVAdapter = new OnlinePropertyRVAdapter(mContext);
        rvApp.setAdapter(mOnlinePropertyRVAdapter);
        PaymentBean paymentBean1 = new PaymentBean();
        PaymentBean paymentBean2 = new PaymentBean();
        PaymentBean paymentBean3 = new PaymentBean();
        PaymentBean paymentBean4 = new PaymentBean();
        PaymentBean paymentBean5 = new PaymentBean();
        PaymentBean paymentBean6 = new PaymentBean();
        PaymentBean paymentBean7 = new PaymentBean();
        PaymentBean paymentBean8 = new PaymentBean();
        // Cleared before refilling, so building the view again does not duplicate the tiles.
        mOnlinePropertyList.clear();
        paymentBean1.setName(getResources().getString(R.string.property_team));
        paymentBean1.setType("team");
        mOnlinePropertyList.add(paymentBean1);
        paymentBean2.setName(getResources().getString(R.string.property_work_order));
        paymentBean2.setType("order");
        mOnlinePropertyList.add(paymentBean2);
        paymentBean3.setName(getResources().getString(R.string.property_establish_order));
        paymentBean3.setType("self");
        mOnlinePropertyList.add(paymentBean3);
        paymentBean4.setName(getResources().getString(R.string.equitment_monitor));
        paymentBean4.setType("device");
        mOnlinePropertyList.add(paymentBean4);
        paymentBean5.setName(getResources().getString(R.string.article_pass));
        paymentBean5.setType("release");
        mOnlinePropertyList.add(paymentBean5);
        paymentBean6.setName(getResources().getString(R.string.visitor_manage));
        paymentBean6.setType("visite");
        mOnlinePropertyList.add(paymentBean6);
        paymentBean7.setName(getResources().getString(R.string.vehicle_payment_record));
        paymentBean7.setType("payment");
        mOnlinePropertyList.add(paymentBean7);
        paymentBean8.setName(getResources().getString(R.string.wise_pass));
        paymentBean8.setType("wisdom");
        mOnlinePropertyList.add(paymentBean8);
        // Nine tiles in all; each type string set here is a key handled by the item-click switch
        // below.
        PaymentBean paymentBean9 = new PaymentBean();
        paymentBean9.setName(getResources().getString(R.string.regist_person_health1));
        paymentBean9.setType("prevent");
        mOnlinePropertyList.add(paymentBean9);
        mOnlinePropertyRVAdapter.setLists(mOnlinePropertyList);
        mOnlinePropertyRVAdapter.setOnItemClickListener((v, paymentbean, position) -> {
            // Looks the tile up by position in the same list the adapter was given.
            switch (mOnlinePropertyList.get(position).getType()) {
                case "owner":
                    break;
                case "pass":
                    break;
                case "wisdom"://我要通行
                    startActivity(new Intent(getContext(), WisdomPassActivity.class));
                    break;
                case "team":
                    startActivity(new Intent(mContext, ChooseProcessPersonActivity1.class)
                            .putExtra("can_call", true));
                    break;
                case "order":
                    // Only users with type set can open the work-order screen.
                    if (type)
                        startActivity(new Intent(mContext, WorkOrderActivity.class).
                                putExtra("can_call", true));
                    else
                        showToast(getString(R.string.you_have_no_permission));
                    break;
                // Opens the consult screen with fixed order_type and create_type extras and a flag
                // marking the call as coming from this screen.
                case "self":
                    startActivity(new Intent(mContext, OnlineConsultActivity.class)
                            .putExtra("from_property", true).
                                    putExtra("order_type", "202").
                                    putExtra("create_type", "201"));
                    break;
                case "prevent":
                    startActivity(new Intent(mContext, RegistPersonHealthActivity.class));
                    break;
                case "device":
                    startActivity(new Intent(mContext, DoorStatusActivity.class));
                    break;
                case "release":
                    // Uses mUser_type as read in onResume, with its own set of codes: 101 is
                    // included here, while 302 and 303 are not. An empty value is refused.
                    if (!TextUtils.isEmpty(mUser_type) && (mUser_type.contains("101") || mUser_type.contains("201") ||
                            mUser_type.contains("301") || mUser_type.contains("401"))) {
                        startActivity(new Intent(mContext, GoodsPassManagementActivity.class));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }

                    break;
                case "visite":
                    startActivity(new Intent(mContext, VisitorManagementActivity.class));
                    break;
                case "payment":
                    startActivity(new Intent(mContext, VehiclePaymentRecordActivity.class));
                    break;
                default:
                    break;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        mUser_type = (String) SPUtils.get(mContext, "user_type", "999");
        if (TextUtils.isEmpty(mUser_type)) {
            mUser_type = "999";
        }
        type = mUser_type.contains("201") || mUser_type.contains("301") ||
                mUser_type.contains("302") || mUser_type.contains("303")
                || mUser_type.contains("401");
        if (!"999".equals(mUser_type)) {
            llOrderCenter.setVisibility(View.VISIBLE);
            showLoadingDialog(getString(R.string.loading));
            offset = 0;
            networkRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mOrderDetailRVAdapter.cancelTimeArr();
    }

    /**
     * Declared here but initialized when the fragment is constructed, before init fills it.
     */
    private List<PaymentBean> mOnlinePropertyList = new ArrayList<>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_scan:
                // Without camera permission it only asks for it, with request code 1. The scanner
                // opens only on a tap made while the permission is already granted.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // request the Permission
                    ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.CAMERA}, 1);
                } else {
                    startActivity(new Intent(mContext, CaptureActivity.class).putExtra("isTitle", true)
                            .putExtra("isFromProperty", true));
                }
                break;
            // Collapses the list (expand off, load-more off, workspace shown) and applies the
            // pending panel state, then flips it. Starting from visible false, the first tap hides
            // the panel and shows the display label, and the next tap shows the panel again.
            case R.id.tv_visible:
                observableScrollView.scrollTo(0, 0);
                expand = false;
                tvOrderCenterExpand.setText(getString(R.string.hcf_all));
                mOrderDetailRVAdapter.setExpand(expand);
                mSmartRefreshLayout.setEnableLoadMore(false);
                rlWorkSpace.setVisibility(View.VISIBLE);
                tvWorkSpace.setVisibility(View.VISIBLE);
                if (visible) {
                    tvVisible.setText(getString(R.string.hide));
                    llVisible.setVisibility(View.VISIBLE);
                } else {
                    tvVisible.setText(getString(R.string.display));
                    llVisible.setVisibility(View.GONE);
                }
                visible = !visible;
                break;
            // Expanding hides the workspace and enables load-more; collapsing reverses both.
            // Either way the panel is shown, and visible is reset so the next tv_visible tap hides
            // it.
            case R.id.tv_order_center_expand:
                observableScrollView.scrollTo(0, 0);
                expand = !expand;
                if (expand) {
                    tvOrderCenterExpand.setText(getString(R.string.collapse));
                    mOrderDetailRVAdapter.setExpand(expand);
                    rlWorkSpace.setVisibility(View.GONE);
                    tvWorkSpace.setVisibility(View.GONE);
                    mSmartRefreshLayout.setEnableLoadMore(true);
                } else {
                    tvOrderCenterExpand.setText(getString(R.string.hcf_all));
                    mOrderDetailRVAdapter.setExpand(expand);
                    mSmartRefreshLayout.setEnableLoadMore(false);
                    rlWorkSpace.setVisibility(View.VISIBLE);
                    tvWorkSpace.setVisibility(View.VISIBLE);
                }
                visible = false;
                tvVisible.setText(getString(R.string.hide));
                llVisible.setVisibility(View.VISIBLE);
                break;
            // Each tab sets cmd and the filter, resets to the first page and clears the shown rows
            // before requesting, so rows from the old tab do not show while loading.
            case R.id.rb_order_pool:
                observableScrollView.scrollTo(0, 0);
                cmd = "sq_all_work_order_list";
                jsonArray = new JSONArray();
                jsonArray.put("101");
                showLoadingDialog(getString(R.string.loading));
                offset = 0;
                mOrderAllList.clear();
                mOrderDetailRVAdapter.setLists(mOrderAllList, offset);
                networkRequest();
                rbDoing.setChecked(false);
                rbConfirming.setChecked(false);
                rbHaveDone.setChecked(false);
                imgOrderPool.setVisibility(View.VISIBLE);
                imgDoing.setVisibility(View.GONE);
                imgConfirming.setVisibility(View.GONE);
                imgHaveDone.setVisibility(View.GONE);
                tvHavNoOrder.setText(getString(R.string.there_is_no_work_order));
                break;
            // The in-progress tab uses its own command with a three-value filter.
            case R.id.rb_doing:
                observableScrollView.scrollTo(0, 0);
                cmd = "sq_property_work_order_list";
                jsonArray = new JSONArray();
                jsonArray.put("102");
                jsonArray.put("103");
                jsonArray.put("104");
                showLoadingDialog(getString(R.string.loading));
                offset = 0;
                mOrderAllList.clear();
                mOrderDetailRVAdapter.setLists(mOrderAllList, offset);
                networkRequest();
                rbOrderPool.setChecked(false);
                rbConfirming.setChecked(false);
                rbHaveDone.setChecked(false);
                imgOrderPool.setVisibility(View.GONE);
                imgDoing.setVisibility(View.VISIBLE);
                imgConfirming.setVisibility(View.GONE);
                imgHaveDone.setVisibility(View.GONE);
                tvHavNoOrder.setText(getString(R.string.no_work_order_in_progress));
                break;
            // The confirming tab reuses the order-pool command with a different filter, which is
            // why the reply branch compares work_state.
            case R.id.rb_confirming:
                observableScrollView.scrollTo(0, 0);
                cmd = "sq_all_work_order_list";
                jsonArray = new JSONArray();
                jsonArray.put("105");
                showLoadingDialog(getString(R.string.loading));
                offset = 0;
                mOrderAllList.clear();
                mOrderDetailRVAdapter.setLists(mOrderAllList, offset);
                networkRequest();
                rbOrderPool.setChecked(false);
                rbDoing.setChecked(false);
                rbHaveDone.setChecked(false);
                imgOrderPool.setVisibility(View.GONE);
                imgDoing.setVisibility(View.GONE);
                imgConfirming.setVisibility(View.VISIBLE);
                imgHaveDone.setVisibility(View.GONE);
                tvHavNoOrder.setText(getString(R.string.no_work_order_to_be_confirmed));
                break;
            // The finished tab uses its own command with a single-value filter.
            case R.id.rb_have_done:
                observableScrollView.scrollTo(0, 0);
                cmd = "sq_related_work_order_list";
                jsonArray = new JSONArray();
                jsonArray.put("106");
                showLoadingDialog(getString(R.string.loading));
                offset = 0;
                mOrderAllList.clear();
                mOrderDetailRVAdapter.setLists(mOrderAllList, offset);
                networkRequest();
                rbDoing.setChecked(false);
                rbConfirming.setChecked(false);
                rbOrderPool.setChecked(false);
                imgOrderPool.setVisibility(View.GONE);
                imgDoing.setVisibility(View.GONE);
                imgConfirming.setVisibility(View.GONE);
                imgHaveDone.setVisibility(View.VISIBLE);
                tvHavNoOrder.setText(getString(R.string.there_is_no_finished_work_orde));
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the person picker sends an assignment; a cancelled pick sends
        // nothing and leaves work_code as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PERSON:
                    person_code = data.getStringExtra("person_code");
                    assignWorkOrder();
                    break;
                default:
                    break;
            }
        }
    }


}
