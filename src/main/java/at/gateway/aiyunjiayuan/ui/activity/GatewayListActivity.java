/*
 * Lists the sub-device types of the gateway passed in the launching Intent under "gateway", and
 * routes the user to the next setup screen for the type they tap. GatewayManager.getSubDevices
 * fetches the list asynchronously, and its callback parses the JSON with Gson and fills the
 * adapter. Pull-to-refresh sends the same request again. A tap stores the chosen sub-device on the
 * shared mGatewayDevice and forwards that object to either the scanner or the manual screen, then
 * closes this one.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.GatewayRVAdapter;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.zxing.android.CaptureActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.gateway.GatewayDevice;
import com.jd.smartcloudmobilesdk.gateway.GatewayManager;
import com.jd.smartcloudmobilesdk.gateway.GatewaySubDevice;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;
import com.jd.smartcloudmobilesdk.utils.JLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GatewayListActivity extends ATActivityBase {

    private String TAG = "ProductListActivity";
    private String cid;
    private String brand_id;
    private String name;
    /**
     * Holds this activity itself; it is the Context for the adapter.
     */
    private Activity mContext;
    private RecyclerView mBrandRecyclerView;
    private RecyclerView mProductRecyclerView;
    private GatewayRVAdapter mGatewayRVAdapter;
    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Read from the Intent in init; when it is null, no request is sent and clicks forward no
     * sub-device. A tap mutates it with setSubDevice before it is passed on, so the next screen
     * gets the gateway and the chosen type together.
     */
    private GatewayDevice mGatewayDevice;
    private TextView mTvHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        mContext = this;

        // findView must run before init, because init uses the title bar, the RecyclerView and the
        // refresh layout it looks up.
        findView();
        init();
        if (mGatewayDevice != null) {
            getSubDevices(mGatewayDevice.getFeed_id());
        }
    }



    private void findView() {
        myTitleBar = findViewById(R.id.titlebar);
        mProductRecyclerView = findViewById(R.id.rv_product);
        mSmartRefreshLayout = findViewById(R.id.SmartRefreshLayout);
        mTvHint = findViewById(R.id.tv_hint);
    }

    private void init() {
        // The extra must be a GatewayDevice; a Serializable of another type makes this cast throw.
        mGatewayDevice = (GatewayDevice) getIntent().getSerializableExtra("gateway");
        if (mGatewayDevice != null) {
            getSubDevices(mGatewayDevice.getFeed_id());
        }

        myTitleBar.showRightButton(false);
        myTitleBar.setTitle("网关设备列表");
        mProductRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mGatewayRVAdapter = new GatewayRVAdapter(mContext);
        mProductRecyclerView.setAdapter(mGatewayRVAdapter);
        mProductRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The item o is the clicked GatewaySubDevice from the adapter's list, cast back to its
        // type here.
        mGatewayRVAdapter.setOnItemClickListener((view, o, position) -> {
            GatewaySubDevice subDevice = (GatewaySubDevice) o;
            if (mGatewayDevice != null) {
                mGatewayDevice.setSubDevice(subDevice);
            }
            int sub_add_type = subDevice.getSub_add_type();
            // Only add types 1 (scan through CaptureActivity) and 3 (ProductManualActivity) lead
            // anywhere; any other value leaves the user on this list. finish() removes this
            // screen, so Back from the next screen skips it.
            switch (sub_add_type) {
                case 1:
                    Intent intent1 = new Intent(this, CaptureActivity.class);
                    intent1.putExtra("gateway", mGatewayDevice);
                    startActivity(intent1);
                    finish();
                    break;
                case 3:
                    Intent intent3 = new Intent(this, ProductManualActivity.class);
                    intent3.putExtra("gateway", mGatewayDevice);
                    startActivity(intent3);
                    finish();
                    break;
            }
        });

        // The whole list comes in one response, so only pull-down refresh is enabled.
        mSmartRefreshLayout.setEnableLoadMore(false);
        // 刷新
        mSmartRefreshLayout.setOnRefreshListener((refreshlayout) -> {
            if (mGatewayDevice != null) {
                getSubDevices(mGatewayDevice.getFeed_id());
            }
            // Ends the refresh animation after 2000 ms, whether or not the request has answered by
            // then.
            refreshlayout.finishRefresh(2000);
        });
    }

    /**
     * 获取网管子设备列表
     */
    private void getSubDevices(String feed_id) {
        GatewayManager.getSubDevices(feed_id, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                JLog.e(TAG, "getSubDevices onSuccess response = " + response);
                // A response that CommonUtil.isSuccess rejects is only logged, and the list keeps
                // its old contents.
                if (CommonUtil.isSuccess(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject result = jsonObject.optJSONObject("result");
                        // sub_device_types holds a JSON array as a string, which Gson parses
                        // separately below.
                        String sub_device_types = result.optString("sub_device_types");
                        // An empty or missing array string leaves the current list unchanged
                        // instead of clearing it.
                        if (!TextUtils.isEmpty(sub_device_types)) {
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<GatewaySubDevice>, so Gson builds GatewaySubDevice objects
                            // rather than plain maps.
                            Type type = new TypeToken<List<GatewaySubDevice>>() {
                            }.getType();
                            List<GatewaySubDevice> subDevices = new Gson().fromJson(sub_device_types, type);
                            mGatewayRVAdapter.setLists(subDevices);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String response) {
                Log.e(TAG, "getSubDevices onFailure response = " + response);
                // Network failures only show a toast; the list is not cleared.
                showToast("网络错误");
            }
        });
    }
}
