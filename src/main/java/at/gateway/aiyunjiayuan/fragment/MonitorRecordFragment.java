/*
 * Shows camera recording entries for the current village, loaded from the village server in pages
 * of ten. sqGetCameraRec sends a request with the current offset, and onDataCallback parses the
 * matching reply and hands the page to the adapter on the UI thread. Pull to refresh resets offset
 * to 0, and load more advances it by 10. An empty page undoes that advance, or shows the
 * empty-state view when it was the first page.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.MonitorRecordRVAdapter;
import at.gateway.aiyunjiayuan.bean.CameraRecordBean;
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

public class MonitorRecordFragment extends ATFragment {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRvVisitorState;
    private Activity mContext;
    private MonitorRecordRVAdapter mMonitorRecordRVAdapter;
    /**
     * Start index of the page last requested. It moves in steps of 10 to match the total sent with
     * each request.
     */
    private int offset = 0;
    private Gson gson = new Gson();
    private LinearLayout llContent;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycleview_none, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // The dialog is dismissed in onDataCallback once a reply has been parsed.
        showLoadingDialog(getString(R.string.loading));
        // Must be set before the reply arrives, because onDataCallback uses it to post to the UI
        // thread.
        mContext = this.getActivity();
        findView(view);
        init();
        sqGetCameraRec();
    }

    private void findView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        mRvVisitorState = view.findViewById(R.id.recyclerView);
        llContent = view.findViewById(R.id.ll_content);
    }

    private void init() {
        mRvVisitorState.setLayoutManager(new LinearLayoutManager(mContext));
        mMonitorRecordRVAdapter = new MonitorRecordRVAdapter(mContext);
        mRvVisitorState.setAdapter(mMonitorRecordRVAdapter);
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // Advances to the next page of 10, e.g. from 0 to 10. onDataCallback steps back if
                // that page comes back empty.
                offset = offset + 10;
                sqGetCameraRec();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // A refresh restarts from the first page and re-enables load more.
                offset = 0;
                mSmartRefreshLayout.setNoMoreData(false);
                sqGetCameraRec();
            }
        });
    }

    /**
     * 获取监控录像
     */
    public void sqGetCameraRec() {
        // Requests 10 records starting at offset; the reply carries the same cmd and is handled in
        // onDataCallback. Errors while building or sending the request are only logged.
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_get_camera_rec");
            jsonO.put("total", 10);
            jsonO.put("village_id", ATApplication.getVisiteId());
            jsonO.put("offset", offset);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject parseObject) {
        // Replies with other cmd values skip the switch but still dismiss the loading dialog. A
        // JSONException from a missing field is only printed.
        super.onDataCallback(parseObject);
        try {
            String result = parseObject.getString("result");
            String cmd = parseObject.getString("cmd");
            switch (cmd) {
                case "sq_get_camera_rec":
                    // A non-success result leaves the list as it was but still ends the refresh
                    // and load-more animations.
                    if ("success".equals(result)) {
                        List<CameraRecordBean> list = gson.fromJson(parseObject.getString("list"), new TypeToken<List<CameraRecordBean>>() {
                        }.getType());
                        // The adapter and views are changed on the UI thread, and offset is read
                        // and possibly decremented inside this block.
                        mContext.runOnUiThread(() -> {
                            mMonitorRecordRVAdapter.setList(list, offset);
                            if (list.size()>0) {
                                llContent.setVisibility(View.GONE);
                                mSmartRefreshLayout.setNoMoreData(false);
                            } else {
                                // An empty later page undoes the advance, e.g. offset 20 returns
                                // to 10, so the next load more asks for 20 again. An empty first
                                // page shows llContent instead. In both cases load more stays
                                // disabled until a refresh.
                                if (offset != 0)
                                    offset = offset - 10;
                                else
                                    llContent.setVisibility(View.VISIBLE);
                                mSmartRefreshLayout.setNoMoreData(true);
                            }
                        });
                    }
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
            }
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
