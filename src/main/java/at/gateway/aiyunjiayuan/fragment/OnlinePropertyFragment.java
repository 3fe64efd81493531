/*
 * Shows a community's property-services home screen: a picture banner, a scrolling message strip
 * with an unread count, and a three-column grid of service tiles. On view creation it fills the
 * banner and message strip from JSON cached in shared preferences. It then sends four server
 * requests (payment items, banner pictures, messages, building permissions). Their replies arrive
 * in onDataCallback, which updates the views, refreshes the cache and dismisses the loading
 * dialog. The get_all_village reply sets isTenement, which every grid tile and the scan button
 * check before opening their screens; pull-to-refresh sends the four requests again, onResume asks
 * for messages again, and a delayed handler message re-sends all four once if the payment list is
 * null after two seconds.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.OnlinePropertyRVAdapter;
import at.gateway.aiyunjiayuan.bean.BannerBean;
import at.gateway.aiyunjiayuan.bean.MessageServiceInform;
import at.gateway.aiyunjiayuan.bean.PaymentBean;
import at.gateway.aiyunjiayuan.bean.UserInfoBean;
import at.gateway.aiyunjiayuan.bean.VillageDetailBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.MainActivity;
import at.gateway.aiyunjiayuan.ui.activity.BannerWebViewActivity;
import at.gateway.aiyunjiayuan.ui.activity.FamilyManageActivity;
import at.gateway.aiyunjiayuan.ui.activity.GoodsPassActivity;
import at.gateway.aiyunjiayuan.ui.activity.LeaseManagementActivity;
import at.gateway.aiyunjiayuan.ui.activity.MessageWebViewActivity;
import at.gateway.aiyunjiayuan.ui.activity.MoreMessageActivity;
import at.gateway.aiyunjiayuan.ui.activity.MyVillageActivity;
import at.gateway.aiyunjiayuan.ui.activity.OnlineConsultActivity;
import at.gateway.aiyunjiayuan.ui.activity.ParkPaymentActivity;
import at.gateway.aiyunjiayuan.ui.activity.PeripheralServicesActivity;
import at.gateway.aiyunjiayuan.ui.activity.PreventEpidemicActivity;
import at.gateway.aiyunjiayuan.ui.activity.PropertyPaymentActivity;
import at.gateway.aiyunjiayuan.ui.activity.ValueAddedPayActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.utils.ToastUtil;
import at.gateway.aiyunjiayuan.views.zxing.android.CaptureActivity;
import at.gateway.aiyunjiayuan.widget.RoundAngleImageView;
import at.gateway.aiyunjiayuan.widget.banner.Banner;
import at.gateway.aiyunjiayuan.widget.banner.loader.ImageLoader;
import at.smarthome.base.db.VillageInfoBean;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gongwen.marqueen.MarqueeFactory;
import com.gongwen.marqueen.MarqueeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePropertyFragment extends ATFragment implements View.OnClickListener {
    /**
     * MSG_RECONNECTION is posted once, two seconds after view creation, as a retry check; it is
     * cancelled by onDestroy or by an sq_get_msg reply that gets past the msg_type check.
     */
    private final int MSG_RECONNECTION = 1;
    /**
     * MSG_PROPERTY_MESSAGE is sent from init; its handler case only removes any further pending
     * copies of itself.
     */
    private final int MSG_PROPERTY_MESSAGE = 2;
    /**
     * Host activity saved in onAttach and used as the Context for preferences, intents, the
     * adapter and runOnUiThread, so it is null until the fragment is attached.
     */
    private Activity mContext;
    private RecyclerView mRvOnlineProperty;
    private Gson gson = new Gson();
    /**
     * Payment items from the last successful sq_get_payment reply; it starts as an empty list, and
     * the handler's retry runs only if a reply has left it null.
     */
    private List<PaymentBean> mPaymentList = new ArrayList<>();
    /**
     * Fixed tiles built in init; the click listener reads each tile's type from this list by
     * position, so the order here is the order on screen.
     */
    private List<PaymentBean> mOnlinePropertyList = new ArrayList<>();
    private List<PaymentBean> mOnlinePropertyAllList = new ArrayList<>();
    private UserInfoBean mUserInfoBean;
    /**
     * Set from the user_type of the matching entry in a get_all_village reply ("101" or "103"
     * makes it true); until such a reply arrives, every tile and the scan button show a refusal
     * toast.
     */
    private boolean isTenement = false;
    private SmartRefreshLayout mSmartRefreshLayout;
    private MarqueeView marqueeView;
    private Banner mBanner;
    /**
     * Banner entries; it starts with one empty BannerBean so the banner has a slide before any
     * data arrives, and is replaced by cached or fetched lists, which the click listener indexes
     * by position.
     */
    private List<BannerBean> mBannerBeanList = new ArrayList<>();
    /**
     * Unread count from the last sq_get_msg reply, shown in tvUnread.
     */
    private int mUnread = 0;
    private TextView tvUnread;
    /**
     * Messages for the marquee, parsed from the cached "message_list" or from sq_get_msg replies;
     * it stays null until one of those is present.
     */
    private List<MessageServiceInform> mMessageServiceList;


    private ComplexViewMF marqueeFactory;

    public OnlinePropertyFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it; the views are looked up later in
        // onViewCreated.
        return inflater.inflate(R.layout.online_property_fragment_layout, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: views are bound and init sets up adapters, listeners and cached data
        // before the requests go out, so replies find their views in place. The loading dialog
        // stays up until a get_all_village reply or a failed send dismisses it.
        super.onViewCreated(view, savedInstanceState);
        findView(view);
        init();
        showLoadingDialog(getString(R.string.loading));
        // Two seconds later the handler re-sends all four requests if mPaymentList is null by
        // then.
        handler.sendEmptyMessageDelayed(MSG_RECONNECTION, 2000);
        sqGetPayment();
        sqGetRotationChart();
        getMsg();
        getAllVillage();

    }

    /**
     * Binds the views that later methods update; the scan icon and the "more" link route to
     * onClick.
     */
    private void findView(View view) {
        tvUnread = (TextView) view.findViewById(R.id.tv_unread);
        mRvOnlineProperty = (RecyclerView) view.findViewById(R.id.rv_online_property);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);
        mBanner = (Banner) view.findViewById(R.id.banner);
        view.findViewById(R.id.img_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_message_more).setOnClickListener(this);
    }

    private void init() {
        // Assumes the host activity is MainActivity; any other host makes this cast throw
        // ClassCastException.
        mUserInfoBean = ((MainActivity) getActivity()).getUserInfoBean();

        marqueeFactory = new ComplexViewMF(getActivity());
        marqueeView.setMarqueeFactory(marqueeFactory);
        // The marquee starts flipping with no data; items appear once setData is called, from the
        // cache below or from an sq_get_msg reply.
        marqueeView.startFlipping();
        handler.sendEmptyMessage(MSG_PROPERTY_MESSAGE);
        // Cached message JSON written by the sq_get_msg handler; an empty string means nothing was
        // cached, so the marquee stays empty until the server replies.
        String message_list = (String) SPUtils.get(mContext, "message_list", "");
        if (!TextUtils.isEmpty(message_list)) {
            mMessageServiceList = gson.fromJson(message_list,
                    new TypeToken<List<MessageServiceInform>>() {
                    }.getType());
            marqueeFactory.setData(mMessageServiceList);
        }

        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        // Pull-to-refresh closes itself after two seconds whatever happens, and each reply also
        // calls finishRefresh; the same four requests go out as on first load.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refreshLayout.finishRefresh(2000);
            sqGetPayment();
            sqGetRotationChart();
            getAllVillage();
            getMsg();
        });
        mBanner.setImageLoader(new GlideImageLoader());
        // Placeholder so the banner has one slide before any data; GlideImageLoader shows the
        // default picture for an entry whose pic_url is empty. A non-empty cached list replaces
        // this list whole.
        mBannerBeanList.add(new BannerBean());
        String banner_list = (String) SPUtils.get(mContext, "banner_list", "");
        if (!TextUtils.isEmpty(banner_list)) {
            mBannerBeanList = gson.fromJson(banner_list,
                    new TypeToken<List<BannerBean>>() {
                    }.getType());
        }
        mBanner.setImages(mBannerBeanList);
        mBanner.setIndicatorGravity(7);
        // Tapping a slide opens the web view only when that entry's href_url is non-empty;
        // otherwise the tap does nothing.
        mBanner.setOnBannerListener(position -> {
            if (!TextUtils.isEmpty(mBannerBeanList.get(position).getHref_url())) {
                mContext.startActivity(new Intent(mContext, BannerWebViewActivity.
                        class).putExtra("weburl", mBannerBeanList.get(position).getHref_url()));
            }
        });
        mBanner.start();

        // Three tiles per row, so the ten tiles below fill three full rows plus one tile in a
        // fourth.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);

        mRvOnlineProperty.setLayoutManager(gridLayoutManager);
        OnlinePropertyRVAdapter mOnlinePropertyRVAdapter = new OnlinePropertyRVAdapter(mContext);
        mRvOnlineProperty.setAdapter(mOnlinePropertyRVAdapter);
        PaymentBean mPaymentBean = new PaymentBean();

        // Each tile pairs a display label with a type key; the key, not the label, chooses the
        // target screen in the click listener below.
        PaymentBean paymentBean = new PaymentBean();
        paymentBean.setName(getResources().getString(R.string.online_deputy));
        paymentBean.setType("deputy");
        mOnlinePropertyList.add(paymentBean);

        PaymentBean paymentBeanzxtx = new PaymentBean();
        paymentBeanzxtx.setName(getResources().getString(R.string.online_suggestion));
        paymentBeanzxtx.setType("suggestion");
        mOnlinePropertyList.add(paymentBeanzxtx);

        PaymentBean paymentBeanzbfw = new PaymentBean();
        paymentBeanzbfw.setName(getResources().getString(R.string.peripheral_services));
        paymentBeanzbfw.setType("services");
        mOnlinePropertyList.add(paymentBeanzbfw);

        PaymentBean paymentBeanzfjf = new PaymentBean();
        paymentBeanzfjf.setName(getResources().getString(R.string.property_pay));
        paymentBeanzfjf.setType("property");
        mOnlinePropertyList.add(paymentBeanzfjf);

        PaymentBean paymentBeanztcf = new PaymentBean();
        paymentBeanztcf.setName(getResources().getString(R.string.park_pay));
        paymentBeanztcf.setType("parking");
        mOnlinePropertyList.add(paymentBeanztcf);


        PaymentBean paymentBeanfxjf = new PaymentBean();
        paymentBeanfxjf.setName(getResources().getString(R.string.value_pay));
        paymentBeanfxjf.setType("increment");
        mOnlinePropertyList.add(paymentBeanfxjf);

        PaymentBean paymentBeanwpzx = new PaymentBean();
        paymentBeanwpzx.setName(getResources().getString(R.string.goods_pass));
        paymentBeanwpzx.setType("pass");
        mOnlinePropertyList.add(paymentBeanwpzx);


        PaymentBean paymentBeanjtgl = new PaymentBean();
        paymentBeanjtgl.setName(getResources().getString(R.string.family_manage));
        paymentBeanjtgl.setType("family_manage");
        mOnlinePropertyList.add(paymentBeanjtgl);

        PaymentBean paymentBeanyqfk = new PaymentBean();
        paymentBeanyqfk.setName(getResources().getString(R.string.prevent_epidemic));
        paymentBeanyqfk.setType("epidemic");
        mOnlinePropertyList.add(paymentBeanyqfk);

        PaymentBean paymentBeanzlgl = new PaymentBean();
        paymentBeanzlgl.setName(getResources().getString(R.string.lease_management));
        paymentBeanzlgl.setType("lease");
        mOnlinePropertyList.add(paymentBeanzlgl);

        mOnlinePropertyRVAdapter.setLists(mOnlinePropertyList);
        // The listener ignores the bean it is passed and looks up the type by position in
        // mOnlinePropertyList, so adapter and list must stay in the same order. Every known type
        // requires isTenement; an unknown type falls to default and does nothing.
        mOnlinePropertyRVAdapter.setOnItemClickListener((v, paymentbean, position) -> {
            switch (mOnlinePropertyList.get(position).getType()) {
                case "deputy":
                    if (isTenement) {
                        // The deputy and suggestion tiles open the same consult screen and differ
                        // only in order_type: "202" here, "204" for suggestion; both pass
                        // create_type "202".
                        startActivity(new Intent(mContext, OnlineConsultActivity.class).putExtra("order_type", "202").putExtra("create_type", "202"));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }
                    break;
                case "suggestion":
                    if (isTenement) {
                        startActivity(new Intent(mContext, OnlineConsultActivity.class).putExtra("order_type", "204").putExtra("create_type", "202"));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }
                    break;
                case "services":
                    if (isTenement) {
                        startActivity(new Intent(mContext, PeripheralServicesActivity.class));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }
                    break;
                case "property":
                    if (isTenement) {
                        startActivity(new Intent(mContext, PropertyPaymentActivity.class));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }
                    break;
                case "parking":
                    if (isTenement) {
                        startActivity(new Intent(mContext, ParkPaymentActivity.class));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }
                    break;
                case "epidemic":
                    if (isTenement) {
                        startActivity(new Intent(mContext, PreventEpidemicActivity.class));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }
                    break;
                case "pass":
                    if (isTenement) {
                        startActivity(new Intent(mContext, GoodsPassActivity.class));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }
                    break;
                case "family_manage":
                    if (isTenement) {
                        startActivity(new Intent(mContext, FamilyManageActivity.class));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }
                    break;
                case "lease":
                    if (isTenement) {
                        startActivity(new Intent(mContext, LeaseManagementActivity.class));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }
                    break;
                case "increment":
                    if (isTenement) {
                        startActivity(new Intent(mContext, ValueAddedPayActivity.class));
                    } else {
                        showToast(getString(R.string.you_have_no_permission));
                    }
                    break;
                default:
                    break;
            }

        });

        // Stores a label for each order type code under the key "order_type" plus the code; for
        // example the suggestion tile's order_type "204" is stored under "order_type204" with the
        // online_suggestion label. Codes 200 and 201 share one label.
        SPUtils.put(mContext, "order_type200", getString(R.string.online_consult));
        SPUtils.put(mContext, "order_type201", getString(R.string.online_consult));
        SPUtils.put(mContext, "order_type202", getString(R.string.online_deputy));
        SPUtils.put(mContext, "order_type203", getString(R.string.online_abnormal));
        SPUtils.put(mContext, "order_type204", getString(R.string.online_suggestion));
        SPUtils.put(mContext, "order_type101", getString(R.string.property_establish_order));
    }

    /**
     * 请求用户楼栋权限
     */
    public void getAllVillage() {
        // Sent through sendToServer without a village_id, unlike the other three requests, which
        // go to the village server with the current village id. The reply is handled in the
        // get_all_village case of onDataCallback; a failed send is only logged and does not
        // dismiss the dialog here.
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_all_village");
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());

        }
    }


    /**
     * Asks for the current village's banner pictures; the reply replaces the banner and the
     * "banner_list" cache. A failed send dismisses the loading dialog.
     */
    private void sqGetRotationChart() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_get_rotation_chart");
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Asks for the village's payment items; the reply's "parking" item is used to build the
     * parking fee URL saved to preferences.
     */
    private void sqGetPayment() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("cmd", "sq_get_payment");
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    /**
     * Requests the first page of messages: offset 0, up to 10 entries, msg_type "0".
     * onDataCallback ignores replies that carry any other msg_type.
     */
    private void getMsg() {
        JSONObject jsonT = new JSONObject();
        try {
            jsonT.put("total", 10);
            jsonT.put("cmd", "sq_get_msg");
            jsonT.put("msg_type", "0");
            jsonT.put("offset", 0);
            jsonT.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonT);
        } catch (Exception e) {
            justDissmissDialog();
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // Dispatches server replies by their "cmd" field. "result" is read before the switch, so a
        // reply without it throws JSONException and is dropped as a whole, with only the stack
        // trace printed. The payment, banner and message cases call finishRefresh after a
        // non-success result too.
        super.onDataCallback(jsonObject);
        try {
            final String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_payment":
                    if (result.equals("success")) {
                        // Replaces the list wholesale; a "payment" value of JSON null leaves
                        // mPaymentList null, which is what the handler's retry check looks for.
                        mPaymentList = gson.fromJson(jsonObject.getString("payment"), new TypeToken<List<PaymentBean>>() {
                        }.getType());

                        Log.e("onDataCallback: ", jsonObject.toString());
                        mContext.runOnUiThread(() -> {
                            String parking_fee_url = "";

                            for (PaymentBean paymentBean : mPaymentList) {
                                if ("parking".equals(paymentBean.getType())) {
                                    parking_fee_url = "http://" + ATApplication.getVisitUrl() + "/" + paymentBean.getUrl() + "?person_code=" + ATApplication.getPerson_code() + "&village_id=" + ATApplication.getVisiteId();
                                }
                            }
                            SPUtils.put(mContext, "parking_fee_url", parking_fee_url);

                        });
                    }
                    mSmartRefreshLayout.finishRefresh();
                    break;
                case "sq_get_rotation_chart":
                    if (result.equals("success")) {
                        // The raw list is cached before parsing so that init can show it at once
                        // the next time the view is created.
                        SPUtils.put(mContext, "banner_list", jsonObject.getString("list"));

                        List<BannerBean> bannerBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<BannerBean>>() {
                        }.getType());
                        // A null or empty list leaves the current banner as it is, so the cached
                        // or placeholder slides keep showing.
                        if (bannerBeanList != null && bannerBeanList.size() > 0) {
                            mBannerBeanList = bannerBeanList;
                            mBanner.setImages(mBannerBeanList);
                            mBanner.start();
                        }
                    }
                    mSmartRefreshLayout.finishRefresh();
                    break;
                case "sq_get_msg":
                    // Only replies with no "msg_code" key and a "success" result update the
                    // marquee; in both cases the refresh is finished and the pending retry is
                    // cancelled below.
                    if (!jsonObject.has("msg_code") && result.equals("success")) {
                        // A reply for another msg_type returns at once, skipping the cache write,
                        // finishRefresh and the retry cancel.
                        if (!"0".equals(jsonObject.getString("msg_type"))) {
                            return;
                        }
                        SPUtils.put(mContext, "message_list", jsonObject.getString("list"));
                        mMessageServiceList = gson.fromJson(jsonObject.getString("list")
                                , new TypeToken<List<MessageServiceInform>>() {
                                }.getType());
                        // getInt throws JSONException if "unread" is missing, which ends handling
                        // before the views are updated; the message list has already been cached
                        // and parsed by then.
                        mUnread = jsonObject.getInt("unread");

                        mContext.runOnUiThread(() -> {
                            // Both the count and the marquee data are applied on the UI thread,
                            // using the field values current when the runnable runs.
                            tvUnread.setText(String.format(getString(R.string.unread_), mUnread));
                            marqueeFactory.
                                    setData(mMessageServiceList);
                        });
                    }
                    mSmartRefreshLayout.finishRefresh();
                    handler.removeMessages(MSG_RECONNECTION);
                    break;
                case "get_all_village":
                    if (result.equals("success")) {
                        Log.e("onDataCallback: ", jsonObject.toString());
                        String list = jsonObject.getString("list");
                        // The "list" value is a JSON object whose values are each an array of
                        // building entries; the keys are ignored and each array is parsed into its
                        // own list.
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(list);

                        List<List<VillageDetailBean>> mVillageList = new ArrayList<>();
                        for (Map.Entry<String, Object> entry : object.entrySet()) {
                            String valueString = entry.getValue().toString();
                            List<VillageDetailBean> villageDetailBeanList = gson.fromJson(valueString,
                                    new TypeToken<List<VillageDetailBean>>() {
                                    }.getType());
                            mVillageList.add(villageDetailBeanList);
                        }
                        // Compares against the village cached as "village_info"; if nothing is
                        // cached, building_code stays empty and no entry can match.
                        String village_info = (String) SPUtils.get(mContext, "village_info", "");
                        VillageInfoBean mCurrentVillageInfoBean;
                        mCurrentVillageInfoBean = gson.fromJson(village_info, VillageInfoBean.class);
                        String building_code = "";
                        String village_account = "";
                        String device_sip = "";
                        if (mCurrentVillageInfoBean != null) {
                            building_code = mCurrentVillageInfoBean.getBuilding_code();
                            String visit_url = mCurrentVillageInfoBean.getVisit_url();
                            village_account = mCurrentVillageInfoBean.getVillage_account();
                            device_sip = mCurrentVillageInfoBean.getDevice_sip();
                        }

                        for (List<VillageDetailBean> villageDetailBeans : mVillageList) {
                            for (VillageDetailBean villageDetailBean : villageDetailBeans) {
                                if (!TextUtils.isEmpty(building_code)) {
                                    // An entry matches when both its building_code and its
                                    // village_account equal the cached ones; its building info,
                                    // user type and household type are then saved.
                                    if (building_code.equals(villageDetailBean.getBuilding_code()) && village_account.equals(villageDetailBean.getVillage_account())) {
                                        SPUtils.put(mContext, "building_info", villageDetailBean.getBuilding_info());
                                        SPUtils.put(mContext, "person_type", villageDetailBean.getUser_type());
                                        SPUtils.put(mContext, "household_type", villageDetailBean.getHousehold_type());
                                        // For example, a user_type of "103" unlocks the tiles and
                                        // the scan button, while "102" leaves them refused.
                                        isTenement = "101".equals(villageDetailBean.getUser_type()) || "103".equals(villageDetailBean.getUser_type());

                                        mContext.runOnUiThread(() -> {
                                        });
                                        // If the matched entry's device_sip differs from the
                                        // cached one, the cached village and building info are
                                        // cleared and the village selection screen is opened.
                                        if (!device_sip.equals(villageDetailBean.getDevice_sip())) {
                                            SPUtils.put(mContext, "village_info", "");
                                            SPUtils.put(mContext, "building_info", "");
                                            startActivity(new Intent(mContext, MyVillageActivity.class));
                                        }
                                        // Handling stops at the first match, so later entries are
                                        // never examined. The dialog is dismissed before this
                                        // return.
                                        justDissmissDialog();
                                        return;
                                    }
                                }
                            }

                        }
                    }
                    // Reached when nothing matched or the result was not "success"; isTenement
                    // keeps its previous value in that case.
                    justDissmissDialog();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * messages are handled on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RECONNECTION:
                    // Retry check that re-sends the four requests only when mPaymentList is null;
                    // since it starts as an empty list, this happens only after a payment reply
                    // parsed to null.
                    if (mPaymentList == null) {
                        getMsg();
                        sqGetPayment();
                        sqGetRotationChart();
                        getAllVillage();
                    }

                    break;
                case MSG_PROPERTY_MESSAGE:
                    // Removes any further queued MSG_PROPERTY_MESSAGE; nothing else is done for
                    // this code.
                    if (handler.hasMessages(MSG_PROPERTY_MESSAGE)) {
                        handler.removeMessages(MSG_PROPERTY_MESSAGE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Draws one banner slide. path is an element of the list given to setImages, so the cast holds
     * only while the banner is given BannerBean lists.
     */
    private static class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, RoundAngleImageView imageView) {
            // With no picture URL the default scene picture is shown; otherwise the URL loads
            // centred-inside, with that picture as placeholder and both source and resized images
            // kept in the disk cache.
            if (TextUtils.isEmpty(((BannerBean) path).getPic_url())) {
                Glide.with(context).load(R.drawable.scene_morning).into(imageView);
            } else {
                RequestOptions options = new RequestOptions()
                        .centerInside()
                        .placeholder(R.drawable.scene_morning)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(context).load(((BannerBean) path).getPic_url()).apply(options).into(imageView);
            }
        }
    }

    @Override
    public void onResume() {
        // Asks for messages again each time the fragment resumes; on first show this adds to the
        // request already sent from onViewCreated.
        super.onResume();
        getMsg();
    }

    @Override
    public void onDestroy() {
        // Drops a pending retry so it cannot send requests after the fragment is destroyed.
        super.onDestroy();
        handler.removeMessages(MSG_RECONNECTION);
    }

    @Override
    public void onClick(View view) {
        // The scan button is gated by isTenement like the tiles but shows a different refusal
        // message; the "more messages" link opens for every user.
        switch (view.getId()) {
            case R.id.img_scan:
                if (isTenement) {
                    startActivity(new Intent(mContext, CaptureActivity.class).putExtra("isTitle", true));
                } else {
                    showToast(getString(R.string.you_issuing_work_order));
                }
                break;
            case R.id.tv_message_more:
                startActivity(new Intent(mContext, MoreMessageActivity.class));
                break;

        }
    }

    /**
     * Builds one marquee item view per message for the MarqueeView set up in init; as an inner
     * class it uses the fragment's getString, getActivity and startActivity.
     */
    public class ComplexViewMF extends MarqueeFactory<RelativeLayout, MessageServiceInform> {
        private Context mContext;
        private LayoutInflater inflater;

        private ComplexViewMF(Context context) {
            super(context);
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RelativeLayout generateMarqueeItemView(final MessageServiceInform data) {
            // Inflated with no parent, so layout parameters on the item's XML root are not applied
            // here.
            RelativeLayout itemView = (RelativeLayout) inflater.inflate(R.layout.item_online_message, null);
            RelativeLayout mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            ImageView mImgCircle = (ImageView) itemView.findViewById(R.id.img_circle);
            ImageView mImgInfoPic = (ImageView) itemView.findViewById(R.id.img_info_pic);
            TextView mTvInfoTitle = (TextView) itemView.findViewById(R.id.tv_info_title);
            TextView mTvInfoContent = (TextView) itemView.findViewById(R.id.tv_info_content);
            TextView mTvReceiptTime = (TextView) itemView.findViewById(R.id.tv_receipt_time);
            // The title defaults to the announcement label; codes "101", "102" and "103" pick
            // announcement, resident notice and community news, and any other code keeps the
            // default. A null msg_type makes the switch throw NullPointerException.
            String msg_type = getString(R.string.community_public_announcement);
            switch (data.getMsg_type()) {
                case "101":
                    msg_type = getString(R.string.community_public_announcement);
                    break;
                case "102":
                    msg_type = getString(R.string.residents_inform);
                    break;
                case "103":
                    msg_type = getString(R.string.community_news);
                    break;
                default:
                    break;
            }
            mTvInfoTitle.setText(msg_type);
            mTvInfoContent.setText(data.getMsg_title());
            if (data.getCreate_time() != null) {
                // Shows the first 16 characters of create_time; a value shorter than 16 characters
                // makes substring throw.
                mTvReceiptTime.setText(data.getCreate_time().substring(0, 16));
            }
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .placeholder(R.drawable.online_info_default_pic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(mContext).load(data.getMsg_img()).apply(options).into(mImgInfoPic);
            // The unread dot shows only for a message with read_times "0" and no first_read_time.
            if ("0".equals(data.getRead_times()) && TextUtils.isEmpty(data.getFirst_read_time())) {
                mImgCircle.setVisibility(View.VISIBLE);
            } else {
                mImgCircle.setVisibility(View.INVISIBLE);
            }
            mRlContent.setOnClickListener(view -> {
                // Marks the message read only in the local object and hides the dot; this listener
                // sends nothing to the server.
                data.setRead_times("1");
                mImgCircle.setVisibility(View.INVISIBLE);
                // Only links containing "http" open the web view, with the receipt flag, receipt
                // time and message code passed along; any other link shows a try-again toast.
                if (data.getLink() != null && data.getLink().contains("http")) {
                    Intent intent = new Intent(getActivity(), MessageWebViewActivity.class);
                    intent.putExtra("weburl", data.getLink());
                    intent.putExtra("if_receipt", data.getIf_receipt());
                    intent.putExtra("receipt_time", data.getReceipt_time());
                    intent.putExtra("msg_code", data.getMsg_code());

                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), getString(R.string.please_try_again_later));
                }
            });
            return itemView;
        }
    }

}
