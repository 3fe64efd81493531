/*
 * Shows one parking payment passed in through the starting Intent and lists the records the server
 * returns for its licence plate under sq_get_vehicle_inout. onCreate binds the views, init reads
 * the payment and fills the header, and only then is the request sent. That order matters because
 * the request reads the plate from parkPayBean. The reply comes back through onDataCallback, which
 * passes the list to the adapter and toggles the empty-state view. Pull-to-refresh re-sends the
 * same request, and there is no paging.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.ParkPayRecordRVAdapter;
import at.gateway.aiyunjiayuan.bean.ParkPayBean;
import at.gateway.aiyunjiayuan.bean.ParkPayDetailBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkPayRecordDetailActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout llContent;
    private TextView tvCarLisence;
    private TextView tvNumber;
    private TextView tvPaymentAmount;
    private TextView tvPayTime;

    private Activity mContext;
    private ParkPayRecordRVAdapter mParkPayRecordRVAdapter;
    /**
     * Set once in init from the extra named parkPayBean. If that extra is missing, the field stays
     * null and init throws on the first getter call.
     */
    private ParkPayBean parkPayBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_pay_record_detail);
        mContext = this;

        findView();

        init();

        showLoadingDialog(getString(R.string.loading));
        sqGetVehicleInout();
    }

    /**
     * Asks for all records for the payment's plate in one request, with no offset or count. It
     * must run after init has set parkPayBean; otherwise the NullPointerException is caught and
     * only logged.
     */
    public void sqGetVehicleInout() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_vehicle_inout");
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("car_lisence", parkPayBean.getCar_lisence());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        tvCarLisence = (TextView) findViewById(R.id.tv_car_lisence);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvPaymentAmount = (TextView) findViewById(R.id.tv_payment_amount);
        tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
    }

    private void init() {
        Intent i = getIntent();
        parkPayBean = i.getParcelableExtra("parkPayBean");

        // The header shows values taken straight from the bean, and later replies don't change it;
        // only the list below is updated.
        tvCarLisence.setText(parkPayBean.getCar_lisence());
        tvNumber.setText(parkPayBean.getCode());
        tvPaymentAmount.setText(parkPayBean.getBill_amount());
        tvPayTime.setText(parkPayBean.getPay_end_time());
        myTitleBar.showRightButton(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mParkPayRecordRVAdapter = new ParkPayRecordRVAdapter(mContext);
        recyclerView.setAdapter(mParkPayRecordRVAdapter);

        // No load-more listener is set and the footer starts in its no-more-data state, so only
        // pull-to-refresh sends requests.
        mSmartRefreshLayout.setNoMoreData(true);
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The 2-second delayed finish is a fallback; onDataCallback closes the header as soon
            // as any reply is parsed.
            refreshLayout.finishRefresh(2000);
            sqGetVehicleInout();
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            switch (jsonObject.getString("cmd")) {
                case "sq_get_vehicle_inout":
                    if ("success".equals(result)) {
                        List<ParkPayDetailBean> parkPayDetailBeans = gson.fromJson(
                                jsonObject.getString("list"), new TypeToken<List<ParkPayDetailBean>>() {
                                }.getType());

                        mContext.runOnUiThread(() -> {
                            // The whole reply goes to the adapter in one call. An empty list shows
                            // the ll_content view, and any record hides it.
                            mParkPayRecordRVAdapter.setList(parkPayDetailBeans);

                            // 判断是否有数据
                            if (parkPayDetailBeans.size() > 0) {// 有数据
                                llContent.setVisibility(View.GONE);
                            } else {// 没有数据了
                                llContent.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    break;
            }
            // Runs for every parsed reply whatever its cmd, closing both the refresh header and
            // the initial loading dialog.
            mSmartRefreshLayout.finishRefresh();
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
