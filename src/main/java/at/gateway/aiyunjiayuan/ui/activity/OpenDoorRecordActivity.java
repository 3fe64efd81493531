/*
 * Shows the village's door-opening records ten at a time in a pull-to-refresh list. onCreate binds
 * the views, sets up the list and the refresh listener, builds today's date, and then requests the
 * first page with offset 0. The offset field is shared state: load-more adds 10 and refresh resets
 * it to 0. The reply arrives later in onDataCallback, which hands the page to the adapter along
 * with offset's value at that moment.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.OpenDoorRecordAdapter;
import at.gateway.aiyunjiayuan.bean.DoorOpenRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenDoorRecordActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView rvOpenDoorRecord;

    private Activity mContext;
    private LinearLayout llContent;
    /**
     * Today's date as a zero-padded year-month-day string, built once in init and passed to the
     * adapter with every page.
     */
    private String mDate;
    private OpenDoorRecordAdapter mOpenDoorRecordAdapter;
    /**
     * Start index of the page being requested. It stays a non-negative multiple of 10 because it
     * only changes by 10 at a time, with the decrement guarded, or is reset to 0.
     */
    private int offset = 0;
    /**
     * Turns false once a reply holds fewer than 10 records and becomes true again only on refresh.
     */
    private boolean mHaveMoreDate = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_door_record);
        mContext = this;

        findView();

        init();

        // The dialog is dismissed in onDataCallback once a reply has been parsed.
        showLoadingDialog(getString(R.string.loading));
        getDoorOpenRcd();
    }

    /**
     * Requests one page of 10 records starting at offset. The result arrives asynchronously in
     * onDataCallback, not as a return value. The page size 10 must match the offset step in the
     * load-more listener and the size check in the reply handler. A failure while building or
     * sending the request is only logged, and nothing here dismisses the loading dialog.
     */
    public void getDoorOpenRcd() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_door_open_rec");
            jsonO.put("total", 10);
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("offset", offset);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        rvOpenDoorRecord = (RecyclerView) findViewById(R.id.rv_open_door_record);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void init() {
        myTitleBar.showRightButton(false);

        rvOpenDoorRecord.setLayoutManager(new LinearLayoutManager(mContext));
        mOpenDoorRecordAdapter = new OpenDoorRecordAdapter(mContext);
        rvOpenDoorRecord.setAdapter(mOpenDoorRecordAdapter);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // finishLoadMore(2000) closes the footer after a 2-second delay even if no reply
                // arrives. Adding 10 moves to the next page, e.g. from 0 to 10.
                refreshLayout.finishLoadMore(2000);
                offset += 10;
                getDoorOpenRcd();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // Refresh restarts at the first page and clears the end-of-data state on both the
                // layout and the flag, so load-more can fetch again.
                offset = 0;
                mSmartRefreshLayout.setNoMoreData(false);
                mHaveMoreDate = true;
                getDoorOpenRcd();
            }
        });

        // Calendar.MONTH is zero-based, hence the +1. Month carries its trailing dash, so length 2
        // means a single digit: month 3 gives "3-", which is padded to "03-". Day 7 becomes "07".
        Calendar c = Calendar.getInstance();
        String year = c.get(Calendar.YEAR) + "-";
        String month = (c.get(Calendar.MONTH) + 1) + "-";
        if (month.length() == 2) {
            month = "0" + month;
        }

        String day = "" + c.get(Calendar.DATE);
        if (day.length() == 1) {
            day = "0" + day;
        }
        mDate = year + month + day;
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            switch (jsonObject.getString("cmd")) {
                case "sq_door_open_rec":
                    if ("success".equals(result)) {
                        List<DoorOpenRecordBean> mDoorOpenRecordList = gson.fromJson(
                                jsonObject.getString("list"), new TypeToken<List<DoorOpenRecordBean>>() {
                                }.getType());

                        mContext.runOnUiThread(() -> {
                            // A short page, e.g. 7 records, marks the end. Exactly 10 records
                            // leave the flag true, so a further load-more may come back empty.
                            if (mDoorOpenRecordList.size() < 10) {
                                // 如果小于10条，认为数据加载到底了
                                mHaveMoreDate = false;
                            }
                            mOpenDoorRecordAdapter.setList(mDoorOpenRecordList, offset, mDate, mHaveMoreDate);

                            // 判断是否有更多数据了
                            if (mDoorOpenRecordList.size() > 0) {// 有数据
                                llContent.setVisibility(View.GONE);
                                // 设置没有更多数据时候为false，表示还可以加载数据
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {// 没有数据了
                                // An empty page after a load-more rolls offset back so the next
                                // load-more asks for the same page again: 20 becomes 30, then
                                // returns to 20. The empty-state view is shown only when the very
                                // first page is empty.
                                if (offset != 0) {
                                    offset -= 10;
                                } else {
                                    llContent.setVisibility(View.VISIBLE);
                                }
                                // 没有数据时，调用这个方法没有绘制时候没有底部刷新尾巴；为true则会绘制
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    // Both indicators are closed whatever the result, so a failed reply doesn't
                    // leave them running until the 2-second delayed finish.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
            }
            // Runs for every reply that parses, not only for this command.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
