/*
 * Pages through vehicle access records from the village server, ten at a time, and shows them in a
 * ListView or in an empty-state view. offset is the index of the next page's first record:
 * pull-down resets it to 0, and load-more adds 10, before a get_car_access_record request is sent
 * with DataSendToServer.sendToVilliageServer. The reply arrives in onDataCallback, which passes
 * the list, offset, today's date and mHaveMoreDate to AccessRecordAdapter. A page shorter than ten
 * clears mHaveMoreDate, an empty page moves offset back by 10, and a refresh resets both.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.AccessRecordAdapter;
import at.gateway.aiyunjiayuan.bean.CarAccessRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出入记录
 */
public class CarAccessRecordFragment extends ATFragment {

    private Activity mContext;

    private SmartRefreshLayout mSmartRefreshLayout;
    private Gson gson = new Gson();
    private AccessRecordAdapter mAdapter;
    private ImageView mImg;
    private TextView mTvNoCar;
    private LinearLayout llContent;
    private String mDate;



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Zero-based start of the requested page, moved in steps of 10 to match total. For example,
     * two load-mores give 20, and an empty reply at 20 drops it back to 10.
     */
    int offset = 0;

    /**
     * Sends one page request. The reply is not returned here; it arrives later in onDataCallback.
     */
    public void getCarAccessRecord() {
        try {
            JSONObject jsO = new JSONObject();
            jsO.put("cmd", "get_car_access_record");
            jsO.put("total", 10);
            jsO.put("offset", offset);
            // Limits the query to the current village ID and the logged-in account.
            jsO.put("village_code",ATApplication.getVisiteId());
            jsO.put("from_username", ATApplication.getAccount());
            DataSendToServer.sendToVilliageServer(jsO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // getString throws JSONException when cmd is missing, so such messages end in the
            // catch below; messages with any other cmd are ignored.
            String cmd = jsonObject.getString("cmd");
            if ("get_car_access_record".equals(cmd)) {
                String result = jsonObject.getString("result");
                // On any result other than success the list is left as it was, but the refresh and
                // load-more animations are still stopped below.
                if ("success".equals(result)) {//成功
                    List<CarAccessRecordBean> mCarAccessRecordBeanList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<CarAccessRecordBean>>() {
                    }.getType());
                    // View and adapter updates are posted to the UI thread; the lambda reads
                    // offset and mHaveMoreDate when it runs, not when it is posted.
                    mContext.runOnUiThread(() -> {

                        // Fewer than 10 rows means this is the last page. For example, 7 rows at
                        // offset 20 set mHaveMoreDate to false before the adapter sees it.
                        if (mCarAccessRecordBeanList.size()<10){
                            mHaveMoreDate=false;
                        }
                        mAdapter.setCarAccessRecordList(mCarAccessRecordBeanList,offset,mDate,mHaveMoreDate);
                        if (mCarAccessRecordBeanList.size() > 0) {
                            llContent.setVisibility(View.GONE);
                            mSmartRefreshLayout.setNoMoreData(false);
                        } else {
                            // An empty page undoes the last load-more step, so the next load-more
                            // asks for the same offset again; an offset of 0 stays 0.
                            if (offset!=0){
                                offset-=10;
                            }
                            // ll_content is made visible for any empty page, including one reached
                            // by load-more after earlier non-empty pages.
                            llContent.setVisibility(View.VISIBLE);
                            mSmartRefreshLayout.setNoMoreData(true);
                        }

                    });
                }
                // These run on the callback's own thread, outside the runOnUiThread block, and for
                // success and failure alike.
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_access_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findView(view);
        init();
        getCarAccessRecord();
    }

    private void findView(View view) {
        // The ListView is used only to attach the adapter; all later updates go through mAdapter.
        ListView lvOpenLog = (ListView) view.findViewById(R.id.lv_open_open_log);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        llContent=(LinearLayout) view.findViewById(R.id.ll_content);
        mImg=(ImageView) view.findViewById(R.id.img);
        mTvNoCar=(TextView) view.findViewById(R.id.tv_no_car);


        mAdapter = new AccessRecordAdapter(mContext);
        lvOpenLog.setAdapter(mAdapter);
    }

    private void init() {

        mImg.setImageResource(R.drawable.village_car_pic);
        mTvNoCar.setText(getString(R.string.no_vehicle_registration));
        // Load-more fires only on an explicit pull-up, not automatically at the end of the list.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // finishLoadMore(2000) ends the load-more animation after 2 seconds;
                // onDataCallback also ends it when a reply comes.
                refreshLayout.finishLoadMore(2000);
                // offset is advanced before the request, so the request carries the next page's
                // start.
                offset += 10;
                getCarAccessRecord();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // Resets paging and both no-more-data flags before fetching the first page again.
                offset = 0;
                mSmartRefreshLayout.setNoMoreData(false);
                mHaveMoreDate=true;
                getCarAccessRecord();

            }
        });
        Calendar c = Calendar.getInstance();
        String year = "" + c.get(Calendar.YEAR + 0) + "-";
        // MONTH is zero-based, hence the +1. The dash is appended first, so a one-digit month has
        // length 2 and gets a leading zero: March becomes "3-" and then "03-".
        String month = "" + (c.get(Calendar.MONTH) + 1) + "-";
        if (month.length() == 2) {
            month = "0" + month;
        }
        String day = "" + c.get(Calendar.DAY_OF_MONTH);
        // The day is zero-padded to two digits, for example 5 becomes 05, so mDate takes the form
        // yyyy-MM-dd.
        if (day.length() == 1) {
            day = "0" + day;
        }
        // Today's date, computed once in init and passed to the adapter with every page.
        mDate = year + month + day;

    }

    /**
     * True until a page shorter than 10 arrives; only a refresh sets it back to true.
     */
    private boolean mHaveMoreDate= true;

}
