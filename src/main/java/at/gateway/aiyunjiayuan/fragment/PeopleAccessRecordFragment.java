/*
 * Shows a paged list of door-open records for the current village. Once the view exists, the
 * fragment links a RecyclerView to its adapter and sets up a pull-to-refresh and load-more layout,
 * then sends "sq_door_open_rec" requests that carry an offset and a page size of 10. Replies
 * arrive later in onDataCallback, which parses the "list" array with Gson and passes it to the
 * adapter along with the current offset. The offset field is the one piece of state shared by the
 * request and reply paths: refresh resets it to 0, load-more adds 10, and an empty later page
 * takes the 10 back.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.PeopleAccessRecordRVAdapter;
import at.gateway.aiyunjiayuan.bean.DoorOpenRecordBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开门记录
 */

public class PeopleAccessRecordFragment extends ATFragment {

    private Activity mContext;
    private Gson gson = new Gson();
    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout llContent;
    /**
     * Start index of the page last requested. It moves in steps of 10 to match the "total" sent
     * with each request, so after two load-mores it goes 0, 10, 20.
     */
    private int offset;
    private PeopleAccessRecordRVAdapter mPeopleAccessRecordRVAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recycleview_none, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // mContext must be set before init and the first request, because the layout manager, the
        // adapter and the reply's runOnUiThread all use it.
        mContext = getActivity();
        findView(view);
        init();
        getDoorOpenRcd();
    }

    private void findView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
    }

    private void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mPeopleAccessRecordRVAdapter = new PeopleAccessRecordRVAdapter(mContext);
        recyclerView.setAdapter(mPeopleAccessRecordRVAdapter);
        mSmartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The indicator closes after at most 2000 ms even if no reply comes; the reply
                // handler closes it sooner when an answer arrives.
                refreshLayout.finishLoadMore(2000);
                // Advances by one page before sending, so the request asks for the next 10 rows.
                offset += 10;
                getDoorOpenRcd();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // A refresh always starts again from the first page.
                offset = 0;
                getDoorOpenRcd();
            }
        });
        // autoRefresh runs onRefresh above, which sets offset to 0 and sends a request for the
        // first page.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * Sends one page request for the current offset. Nothing is returned here; the answer comes
     * later through onDataCallback. Any exception while building or sending is only logged.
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

    /**
     * Only cmd "sq_door_open_rec" is acted on. On success the list is parsed on the calling
     * thread, and every view change is posted to the UI thread. A missing "result" or "cmd" key
     * throws JSONException, which is caught and printed.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            String result = jsonObject.getString("result");
            String cmd = jsonObject.getString("cmd");
            switch (cmd) {
                case "sq_door_open_rec":
                    if ("success".equals(result)) {
                        List<DoorOpenRecordBean> mDoorOpenRecordList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<DoorOpenRecordBean>>() {
                        }.getType());
                        mContext.runOnUiThread(() -> {
                            // The adapter receives the parsed page together with offset as read
                            // when this runnable runs.
                            mPeopleAccessRecordRVAdapter.setList(mDoorOpenRecordList, offset);
                            if (mDoorOpenRecordList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // On an empty later page, for example offset 20, offset drops back
                                // to 10, so the next load-more asks for 20 again. On an empty
                                // first page the empty-state view is shown instead. In both cases
                                // no-more-data is then set.
                                if (offset != 0) {
                                    offset -= 10;
                                } else {
                                    llContent.setVisibility(View.VISIBLE);
                                }

                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    // The refresh and load-more indicators are closed for every reply to this cmd,
                    // whether it succeeded or not.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
