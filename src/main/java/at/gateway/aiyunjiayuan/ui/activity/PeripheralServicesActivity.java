/*
 * Shows a paged list of nearby services for the current village and lets the user call a listed
 * phone number. Requests go to the village server through DataSendToServer, and both responses
 * come back through onDataCallback, which switches on the "cmd" field. The category response fills
 * the selection popup. Filter changes arrive as EventString2 events, and pull gestures change
 * `offset`; each of these sends a fresh list request. Phone items open a dialog of numbers, and
 * tapping a number places the call once CALL_PHONE is granted.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.PeripheralServicesRVAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.basepopup.SelectServicePopup;
import at.gateway.aiyunjiayuan.bean.PeripheralServicesBean;
import at.gateway.aiyunjiayuan.bean.SelectBean;
import at.gateway.aiyunjiayuan.bean.SelectBuildingBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventString2;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class PeripheralServicesActivity extends ATActivityBase {
    private static final int BAIDU_READ_PHONE_STATE = 100;
    /**
     * Request code for the CALL_PHONE prompt in initDialog; onRequestPermissionsResult matches on
     * it.
     */
    private static final int PERMISSION_CALL_PHONE = 1002;
    private static final int PRIVATE_CODE = 1315;
    private static final String[] LOCATIONGPS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
    };
    private LocationManager mLm;
    private String title;
    private MyTitleBar myTitleBar;
    private PeripheralServicesRVAdapter mPeripheralServicesRVAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Key/value category pairs parsed from the category response. The list is cleared before each
     * successful refill, so repeated responses don't duplicate entries.
     */
    private List<SelectBean> mSelectList = new ArrayList<>();
    private SelectServicePopup mSelectServicePopup;
    private Dialog mDialog;
    private InnerLVAdapter mInnerLVAdapter;
    private RecyclerView recyclerView;
    private SelectBuildingBean mSelectBuildingBean;
    /**
     * Row offset of the page being requested, moved in steps of 10 to match the "total" sent with
     * each request. A value of 0 tells the list handler to replace the shown rows instead of
     * appending.
     */
    private int offset = 0;
    /**
     * Sent with every list request until an EventString2 event replaces it.
     */
    private String type_id = "100";
    private String keyword = "";
    /**
     * Rows accumulated across all loaded pages. The adapter is handed this list, and the phone
     * click reads from it by adapter position.
     */
    private List<PeripheralServicesBean> mPeripheralServicesList = new ArrayList<>();
    /**
     * Numbers of the most recently tapped phone item. The dialog adapter shows this same list, and
     * the call handler indexes into it.
     */
    private List<String> phoneList = new ArrayList<>();
    private String latitude;
    private String longitude;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before init, because init configures myTitleBar and recyclerView. Both
        // requests are sent only after init has created the popup and adapter that their responses
        // update.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peripheral_services);
        mContext = this;
        findView();
        init();
        showLoadingDialog(getString(R.string.loading));
        sqGetPeripheralServiceType();
        sqGetPeripheralServiceTypeList();
        // The subscription is removed in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString2 eventString2) {
        // Other screens post EventString2 too. Only events tagged with this class name change the
        // filter. The offset restarts from 0.
        if ("PeripheralServicesActivity".equals(eventString2.getClassName())) {
            type_id = eventString2.getString();
            keyword = eventString2.getString2();
            offset = 0;
            // With offset at 0, the response replaces the whole list with results for the new type
            // and keyword.
            sqGetPeripheralServiceTypeList();
        }
    }


    /**
     * The reply is handled in onDataCallback under the same "cmd". A failure while building or
     * sending the request is only logged, so no reply and no retry follow.
     */
    public void sqGetPeripheralServiceType() {// 周边服务分类
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_peripheral_service_type");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * Page size is sent as the string "10". The load-more and empty-page logic in this class step
     * `offset` by the same 10.
     */
    public void sqGetPeripheralServiceTypeList() {// 周边服务列表(type_id 类型, keyword 关键字)
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_peripheral_service_list");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("type_id", type_id);
            jsonO.put("keyword", keyword);
            jsonO.put("offset", offset);
            jsonO.put("total", "10");
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        // Any response without "success" is skipped by both branches, yet the loading dialog is
        // still dismissed below.
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());

            List<PeripheralServicesBean> peripheralServicesList;
            switch (jsonObject.getString("cmd")) {
                case "sq_get_peripheral_service_type":// 周边服务分类
                    if ("success".equals(result)) {
                        mSelectList.clear();
                        // Each element is parsed as a plain Object, so a JSON object becomes a
                        // Gson map whose toString has the form "{key=value}".
                        List<Object> objects = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<Object>>() {
                        }.getType());
                        for (Object object : objects) {
                            // With braces stripped and split on "=", an element {"3":"Food"} gives
                            // "3=Food", which becomes key "3" and value "Food". Each element is
                            // expected to hold one pair.
                            mSelectList.add(new SelectBean(object.toString().replace("{", "").replace("}", "").split("=")[0], object.toString().replace("{", "").replace("}", "").split("=")[1]));
                        }
                        // The popup is updated only on the UI thread.
                        runOnUiThread(() -> mSelectServicePopup.setList(mSelectList));
                    }

                    break;
                case "sq_get_peripheral_service_list":// 周边服务列表
                    if ("success".equals(result)) {
                        peripheralServicesList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<PeripheralServicesBean>>() {
                        }.getType());

                        runOnUiThread(() -> {
                            // Runs on the UI thread, so it reads `offset` as it stands when the
                            // lambda executes.
                            if (offset == 0) {
                                mPeripheralServicesList.clear();
                            }
                            // Matches are gathered first and removed in a second loop. Removing
                            // them inside the first loop would throw
                            // ConcurrentModificationException.
                            List<PeripheralServicesBean> locations = new ArrayList<>();
                            for (PeripheralServicesBean bean : peripheralServicesList) {
                                if ("location".equals(bean.getClick())) {//收集地点信息
                                    locations.add(bean);
                                }
                            }
                            for (PeripheralServicesBean location : locations) {
                                peripheralServicesList.remove(location);
                            }

                            mPeripheralServicesList.addAll(peripheralServicesList);
                            // The adapter is handed the whole accumulated list, not just the new
                            // page.
                            mPeripheralServicesRVAdapter.setLists(mPeripheralServicesList);

                            if (peripheralServicesList.size() > 0) {
                                mSmartRefreshLayout.setNoMoreData(false);//恢复上拉状态
                            } else {
                                // An empty page steps `offset` back so the next load-more asks for
                                // the same page again. For example, offset 20 with no rows becomes
                                // 10, and the next pull-up requests 20 again. At offset 0, an
                                // empty result just leaves the list cleared.
                                if (offset != 0) {
                                    offset -= 10;
                                }
                                // Turns off further load-more until onRefresh or a non-empty page
                                // turns it back on.
                                mSmartRefreshLayout.setNoMoreData(true);//没有更多数据
                            }

                        });

                    }

                    break;
            }
            // Reached after either command, so the loading dialog from onCreate closes on
            // whichever reply comes first.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The footer closes after a fixed 2000 ms delay, whether or not the response has
                // arrived.
                refreshlayout.finishLoadMore(2000);
                // The offset advances before sending, so the request asks for the next block of
                // 10.
                offset += 10;
                sqGetPeripheralServiceTypeList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(2000);
                // Clearing the no-more state first lets load-more work again after a list that had
                // been exhausted.
                mSmartRefreshLayout.setNoMoreData(false);//恢复上拉状态
                // Offset 0 makes the response handler replace the list rather than append to it.
                offset = 0;
                sqGetPeripheralServiceTypeList();
            }
        });
        findViewById(R.id.rl_search).setOnClickListener(v -> {
            mSelectServicePopup.showPopupWindow();
        });

    }

    private void init() {
        mSelectBuildingBean = new SelectBuildingBean();
        mSelectBuildingBean.setKey("");
        mSelectBuildingBean.setValue("全部");

        mSelectServicePopup = new SelectServicePopup(this);
        myTitleBar.setTitleColor(Color.WHITE);
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.setTitleTextColorWhite();
        myTitleBar.setLeftButtonImage(R.drawable.basic_nav_icon_w_n);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mPeripheralServicesRVAdapter = new PeripheralServicesRVAdapter(PeripheralServicesActivity.this);
        recyclerView.setAdapter(mPeripheralServicesRVAdapter);
        // Dispatches on the tapped item's "click" value; "content" items do nothing.
        mPeripheralServicesRVAdapter.setOnItemClickListener((view, o, position) -> {
            switch (((PeripheralServicesBean) o).getClick()) {
                case "location":// 定位
                    // The address and coordinates are stored in fields before showGPSContacts is
                    // called.
                    title = ((PeripheralServicesBean) o).getAddress();
                    latitude = ((PeripheralServicesBean) o).getLatitude();
                    longitude = ((PeripheralServicesBean) o).getLongitude();
                    showGPSContacts();
                    break;
                case "content":// 无
                    break;
                case "phone": // 拨打电话,点击弹出————手机联系方式列表Dialog
                    phoneList.clear();
                    // The first and last characters of the telephone string are dropped, and the
                    // rest is split on commas. For example, "[123,456]" becomes "123,456" and then
                    // the two numbers "123" and "456".
                    Collections.addAll(phoneList, mPeripheralServicesList.get(position).getTelephone().substring(1, mPeripheralServicesList.get(position).getTelephone().length() - 1).split(","));
                    // Passes the shared phoneList itself, so the dialog rows and the call
                    // handler's index refer to the same entries.
                    mInnerLVAdapter.setItemList(phoneList);
                    mDialog.show();
                    break;
            }
        });

        initDialog();
    }

    public void showGPSContacts() {
    }

    /**
     * Built once from init. The same dialog and adapter are reused for every phone tap.
     */
    @SuppressLint("InflateParams")
    private void initDialog() {
        mDialog = new Dialog(this, R.style.normalDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_string_list, null, false);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        mInnerLVAdapter = new InnerLVAdapter(this);
        listView.setAdapter(mInnerLVAdapter);
        listView.setOnItemClickListener((parent, v, position, id) -> {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission, only the prompt is shown and no call is placed. The user
                // has to tap the number again after granting.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_CALL_PHONE);
            } else {
                // ACTION_CALL starts the call directly, not the dialer screen, which is why
                // CALL_PHONE is checked first.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneList.get(position)));
                mContext.startActivity(intent);
            }
        });
        mDialog.setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so events stop reaching this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_CALL_PHONE:
                // Only a denial is acted on, with a toast. A grant does nothing further here, so
                // the number must be tapped again.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showToast("请开启权限");
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Declared static, so the adapter reaches the activity only through the Activity passed to its
     * constructor.
     */
    private static class InnerLVAdapter extends BaseAdapter {
        private int mPosition;
        private Activity mContext;
        private List<String> mItemList = new ArrayList<>();
        private LayoutInflater mInflater;

        private InnerLVAdapter(Activity context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
        }


        public void setItemList(List<String> itemList) {
            // Keeps the caller's list reference instead of copying it, so later changes to that
            // list show up on the next refresh.
            this.mItemList = itemList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mItemList.size();
        }

        @Override
        public String getItem(int position) {
            return mItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are inflated only when no recycled view is offered. Recycled rows reuse the
            // tagged holder, so findViewById isn't repeated.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_string_list, parent, false);
                vh.mTvName = (TextView) convertView.findViewById(R.id.tv_name);
                vh.rlContent = (RelativeLayout) convertView.findViewById(R.id.rl_content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.mTvName.setText(mItemList.get(position));
            AutoUtils.autoSize(convertView);
            return convertView;
        }

        public void setPosition(int position) {
            this.mPosition = position;
        }

        class ViewHolder {
            private TextView mTvName;
            private RelativeLayout rlContent;
        }
    }

}
