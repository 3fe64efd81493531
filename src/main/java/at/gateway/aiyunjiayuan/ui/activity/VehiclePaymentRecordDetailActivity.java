/*
 * Shows the parking records of one car from the JSON string extra "ParkInfoList", with the licence
 * and park name taken from other extras. Tapping a row opens a bottom popup that lists that
 * record's bills, or shows a toast when the record has no bills.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.VehiclePaymentRecordDetailRVAdapter;
import at.gateway.aiyunjiayuan.basepopup.SlideFromBottomListPopup1;
import at.gateway.aiyunjiayuan.bean.ParkInfoBean;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.views.ObservableScrollView;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class VehiclePaymentRecordDetailActivity extends ATActivityBase {

    private Activity mContext;
    private TextView tvCarLisence;
    private TextView tvParkingLot;
    private RecyclerView recyclerView;
    private ObservableScrollView observableScrollView;
    private SlideFromBottomListPopup1 mSlideFromBottomListPopup1;
    private MyTitleBar myTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_payment_record_detail);
        mContext = this;

        findView();

        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        tvCarLisence = (TextView)findViewById(R.id.tv_car_lisence);
        tvParkingLot = (TextView)findViewById(R.id.tv_parking_lot);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        observableScrollView = (ObservableScrollView) findViewById(R.id.observableScrollView);
    }

    private void init() {
        // gson turns the JSON extra into the list that both the adapter and the click handler
        // index by position.
        List<ParkInfoBean> parkInfoBeanList = gson.fromJson(getIntent().getStringExtra("ParkInfoList"),
                new TypeToken<List<ParkInfoBean>>() {
                }.getType());
        tvCarLisence.setText(getIntent().getStringExtra("car_lisence"));
        tvParkingLot.setText(getIntent().getStringExtra("parkname"));
        myTitleBar.showRightButton(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The click lambda reads mSlideFromBottomListPopup1 only when a row is tapped, so creating
        // the popup a few lines below still works, since it exists before any tap can happen.
        VehiclePaymentRecordDetailRVAdapter vehiclePaymentRecordDetailRVAdapter = new VehiclePaymentRecordDetailRVAdapter(mContext,parkInfoBeanList ,(position)->{
            if(parkInfoBeanList.get(position).getBill().size()==0){
                showToast("暂无账单记录");
            }else {
                // The record's park_lot_type is passed along with its bill list.
                mSlideFromBottomListPopup1.setList(parkInfoBeanList.get(position).getBill(),parkInfoBeanList.get(position).getPark_lot_type());
                mSlideFromBottomListPopup1.showPopupWindow();
            }

        });
        mSlideFromBottomListPopup1 = new SlideFromBottomListPopup1(this);
        recyclerView.setAdapter(vehiclePaymentRecordDetailRVAdapter);
        // Scrolls the enclosing scroll view back to the top once the list is in place.
        observableScrollView.fullScroll(View.FOCUS_UP);


    }


}
