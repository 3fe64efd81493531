/*
 * Sends two independent requests to the village server: the resident's parking spaces
 * (sq_get_vehicle_pay_info) and a page of car access records (get_car_access_record).
 * onDataCallback sorts the replies by cmd and posts UI changes with runOnUiThread. Pull-to-refresh
 * reloads both lists from offset 0, while load-more only advances the record page by 10. The
 * loading dialog opened in onCreate is closed by the parking-space reply or by a failed request
 * build.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.MyVehicleRVAdapter;
import at.gateway.aiyunjiayuan.adapter.MyVehicleRecordRVAdapter;
import at.gateway.aiyunjiayuan.bean.CarAccessRecordBean;
import at.gateway.aiyunjiayuan.bean.VehicleBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车辆: the resident's bought or rented parking spaces with their cars (a tap opens the space's
 * details), and the cars' last entries and exits, ten at a time.
 */
public class MyVehicleActivity extends ATActivityBase {
    private SmartRefreshLayout mSmartRefreshLayout;
    private TextView mTvNoCar;
    private MyVehicleRVAdapter mVehicleAdapter;
    private MyVehicleRecordRVAdapter mRecordAdapter;
    /**
     * Replaced together with the vehicle adapter's list on each successful reply, so a tapped
     * position indexes the same bean; it starts empty.
     */
    private List<VehicleBean> mVehicleList = new ArrayList<>();
    /**
     * Start of the record page last requested; it is shared by the request and the reply handler,
     * and only load-more advances it.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle);
        MyTitleBar myTitleBar = findViewById(R.id.titlebar);
        myTitleBar.setTitle(getString(R.string.my_vehicle));
        myTitleBar.showRightButton(false);
        mTvNoCar = findViewById(R.id.tv_no_car);
        mSmartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        RecyclerView rvVehicle = findViewById(R.id.rv_vehicle);
        RecyclerView rvRecord = findViewById(R.id.rv_record);

        rvVehicle.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on both lists so they do not take scroll gestures of
        // their own inside the refresh layout.
        rvVehicle.setNestedScrollingEnabled(false);
        mVehicleAdapter = new MyVehicleRVAdapter(this);
        // The tapped space's VehicleBean goes to the detail screen as the "VehicleBean" extra.
        mVehicleAdapter.setOnItemClickListener(position -> startActivity(new Intent(this, VehicleDetailActivity.class)
                .putExtra("VehicleBean", mVehicleList.get(position))));
        rvVehicle.setAdapter(mVehicleAdapter);
        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        rvRecord.setNestedScrollingEnabled(false);
        mRecordAdapter = new MyVehicleRecordRVAdapter(this);
        rvRecord.setAdapter(mRecordAdapter);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                offset = 0;
                getVehicles();
                getCarAccessRecord();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                offset += 10;
                getCarAccessRecord();
            }
        });
        // Only the parking-space reply, or a JSONException while building a request, closes this
        // dialog; the record reply does not.
        showLoadingDialog(getString(R.string.loading));
        getVehicles();
        getCarAccessRecord();
    }

    /** The parking spaces bought or rented by this resident. */
    private void getVehicles() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_vehicle_pay_info");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("person_code", ATApplication.getPerson_code());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (JSONException e) {
            // A request that cannot be built will get no reply, so the dialog is closed here.
            justDissmissDialog();
        }
    }

    private void getCarAccessRecord() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_car_access_record");
            jsonO.put("total", 10);
            jsonO.put("offset", offset);
            // Unlike the parking-space request, this one names the village as village_code and
            // identifies the user by account rather than person_code.
            jsonO.put("village_code", ATApplication.getVisiteId());
            jsonO.put("from_username", ATApplication.getAccount());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (JSONException e) {
            justDissmissDialog();
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Read before the switch, so a reply without "result" throws and is only logged.
            // Replies with any other cmd match no case and are ignored.
            boolean success = "success".equals(jsonObject.getString("result"));
            switch (jsonObject.getString("cmd")) {
                case "sq_get_vehicle_pay_info":
                    if (success) {
                        List<VehicleBean> list = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<VehicleBean>>() {
                        }.getType());
                        // The list is parsed on the callback thread; the field and the adapter are
                        // then replaced together on the UI thread.
                        runOnUiThread(() -> {
                            mVehicleList = list;
                            mVehicleAdapter.setList(list);
                            // The no-car text appears only when a successful reply holds an empty
                            // list.
                            mTvNoCar.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        });
                    }
                    // Runs on failure as well as success, so a failed reply still clears the
                    // loading dialog.
                    justDissmissDialog();
                    break;
                case "get_car_access_record":
                    if (success) {
                        List<CarAccessRecordBean> list = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<CarAccessRecordBean>>() {
                        }.getType());
                        // Copies the offset when the reply arrives, so the UI-thread task uses
                        // that value even if a load-more changes the field before it runs.
                        int page = offset;
                        runOnUiThread(() -> {
                            mRecordAdapter.setList(list, page);
                            // Fewer than ten rows marks the last page; for example 7 rows at
                            // offset 20 stops further load-more.
                            mSmartRefreshLayout.setNoMoreData(list.size() < 10);
                        });
                    }
                    // Indicators are stopped for failed replies too, so a refresh or load-more
                    // never stays spinning.
                    runOnUiThread(() -> {
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadMore();
                    });
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
