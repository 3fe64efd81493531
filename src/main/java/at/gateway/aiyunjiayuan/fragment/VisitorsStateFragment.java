/*
 * Shows a paged list of visitor invitation states in a pull-to-refresh list, and the hosting
 * activity picks one of two modes. Inside VisitorRecordActivity it sends
 * sq_management_get_invite_state filtered by building_key and follows building changes over
 * EventBus. Anywhere else it sends get_invite_state for ATApplication.getAccount(). onDataCallback
 * matches each reply by cmd, passes the parsed list and the current offset to the adapter, and
 * sets the empty hint and no-more-data state. The offset field is shared by refresh, load-more,
 * the event and reply handling, and moves in steps of 10 to match the page size sent.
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
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.VisitorStateRVAdapter;
import at.gateway.aiyunjiayuan.bean.VisiteStateBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.VisitorRecordActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 访客申请状态fragment
 */
public class VisitorsStateFragment extends ATFragment {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRvVisitorState;

    private Activity mContext;

    private Gson gson = new Gson();
    private VisitorStateRVAdapter mVisitorStateRVAdapter;
    private LinearLayout llContent;
    private TextView mTvNoCar;
    /**
     * Index of the first record requested. It moves in steps of 10 to match the "total" of 10 sent
     * per request, and goes back to 0 on refresh or on a building change.
     */
    private int offset = 0;
    /**
     * Building filter, sent only with the management request. It stays empty until a VisitorRecord
     * event sets it.
     */
    private String building_key = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registers only when hosted by VisitorRecordActivity, and onDestroy unregisters under the
        // same check. The two checks must stay matched, or an unregistered subscriber would be
        // unregistered, or a registered one left behind.
        if (activity instanceof VisitorRecordActivity){
            EventBus.getDefault().register(this);
        }
        // Kept for runOnUiThread in the reply handler and for the host-activity checks that choose
        // which request to send.
        mContext = activity;
    }

    /**
     * Runs on the main thread. A "VisitorRecord" event sets the building filter and reloads from
     * the first page, so offset is reset to zero here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
        if ("VisitorRecord".equals(eventString.getClassName())) {
            building_key = eventString.getString();
            offset = 0;
            sqManagementGetInvitestate();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_visitorstate, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // findView must run before init, because init configures the views that findView looks up.
        findView(view);
        init();
        // The dialog is closed by justDissmissDialog in onDataCallback once a reply with result
        // and cmd has been read.
        showLoadingDialog(getString(R.string.loading));
        if (mContext instanceof VisitorRecordActivity) {
            sqManagementGetInvitestate();
        } else {
            getInviteState();
        }
    }


    /**
     * @desc: 访客记录
     */
    public void sqManagementGetInvitestate() {
        try {
            // Asks for one page of 10 records starting at offset, for this village and building.
            // The reply comes back through onDataCallback under the same cmd.
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "sq_management_get_invite_state");
            jsonO.put("village_code", ATApplication.getVisiteId());
            jsonO.put("total", 10);
            jsonO.put("offset", offset);
            jsonO.put("building_key", building_key);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    /**
     * @desc: 访客申请列表
     */
    public void getInviteState() {
        try {
            // Unlike the management request, this one filters by ATApplication.getAccount() as
            // from_username, not by building.
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_invite_state");
            jsonO.put("total", 10);
            jsonO.put("offset", offset);
            jsonO.put("village_code", ATApplication.getVisiteId());
            jsonO.put("from_username", ATApplication.getAccount());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // If "result" or "cmd" is missing, getString throws JSONException. The catch then
            // skips finishing the refresh and load-more and skips dismissing the dialog.
            String result = jsonObject.getString("result");
            Log.e("onDataCallback: ", jsonObject.toString());
            // A cmd that matches neither case only dismisses the dialog.
            switch (jsonObject.getString("cmd")) {
                case "sq_management_get_invite_state":
                    if ("success".equals(result)) {
                        // Gson turns the "list" JSON string into beans. The adapter and view
                        // changes are posted to the main thread through runOnUiThread.
                        List<VisiteStateBean> mVisiteStateList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<VisiteStateBean>>() {
                        }.getType());
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // offset is read when the Runnable runs, so the adapter sees the
                                // offset as it stands at that moment, not as it was when the
                                // request was sent.
                                mVisitorStateRVAdapter.setList(mVisiteStateList, offset);
                                if (mVisiteStateList.size() > 0) {
                                    llContent.setVisibility(View.GONE);
                                    mSmartRefreshLayout.setNoMoreData(false);
                                } else {
                                    // An empty page after load-more undoes the +10 from
                                    // onLoadMore, so the next load-more asks for the same page
                                    // again. For example, 20 becomes 10. At 0 there is nothing to
                                    // undo, and the empty hint shows.
                                    if (offset != 0) {
                                        offset = offset - 10;
                                    } else {
                                        llContent.setVisibility(View.VISIBLE);
                                    }
                                    mSmartRefreshLayout.setNoMoreData(true);
                                }
                            }
                        });
                    }
                    // These run right after posting, before the posted update has run. They also
                    // run when result is not "success", so the header and footer stop in either
                    // case.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
                // Handled the same way as the management reply, including rolling back the offset
                // on an empty page.
                case "get_invite_state":
                    if ("success".equals(result)) {
                        List<VisiteStateBean> mVisiteStateList = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<VisiteStateBean>>() {
                        }.getType());
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mVisitorStateRVAdapter.setList(mVisiteStateList, offset);
                                if (mVisiteStateList.size() > 0) {
                                    llContent.setVisibility(View.GONE);
                                    mSmartRefreshLayout.setNoMoreData(false);
                                } else {
                                    if (offset != 0) {
                                        offset = offset - 10;
                                    } else {
                                        llContent.setVisibility(View.VISIBLE);
                                    }
                                    mSmartRefreshLayout.setNoMoreData(true);
                                }
                            }
                        });
                    }
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
            }
            // Called for every reply that reached the switch, whether it succeeded or not.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void findView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        mRvVisitorState = (RecyclerView) view.findViewById(R.id.recyclerView);
        llContent = (LinearLayout) view.findViewById(R.id.ll_content);
        mTvNoCar = (TextView) view.findViewById(R.id.tv_no_car);
    }

    private void init() {
        if (mContext instanceof VisitorRecordActivity) {
            // The empty-hint text depends on the host: a record-specific message inside
            // VisitorRecordActivity, a general one elsewhere.
            mTvNoCar.setText(getString(R.string.no_visitors_record));
        } else {
            mTvNoCar.setText(getString(R.string.no_visitors));
        }
        mRvVisitorState.setLayoutManager(new LinearLayoutManager(mContext));
        mVisitorStateRVAdapter = new VisitorStateRVAdapter(mContext);
        mRvVisitorState.setAdapter(mVisitorStateRVAdapter);
        // With auto load-more off, a new page is fetched only when the user pulls up.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Closes the footer after 2000 ms even if no reply comes. A reply that arrives
                // first closes it sooner through finishLoadMore in onDataCallback.
                refreshLayout.finishLoadMore(2000);
                // Moves to the next page before sending, for example from 10 to 20. An empty reply
                // moves it back.
                offset = offset + 10;
                if (mContext instanceof VisitorRecordActivity) {
                    sqManagementGetInvitestate();
                } else {
                    getInviteState();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // Goes back to the first page and turns load-more on again, since an earlier empty
                // page may have turned it off.
                offset = 0;
                mSmartRefreshLayout.setNoMoreData(false);
                if (mContext instanceof VisitorRecordActivity) {
                    sqManagementGetInvitestate();
                } else {
                    getInviteState();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration check in onAttach.
        if (mContext instanceof VisitorRecordActivity){
        EventBus.getDefault().unregister(this);
        }
    }
}
