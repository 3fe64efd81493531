/*
 * Shows the online state of a village's door devices as a pull-to-refresh list. Each request sends
 * the "sq_equip_online_state" command through DataSendToServer. The reply comes back in
 * onDataCallback, which fills the adapter, toggles the all-offline notice and the empty view, and
 * closes the loading dialog and the refresh indicators. onCreate sends one request behind a
 * loading dialog. After that, requests come from pull-down, pull-up and a once-a-minute timer that
 * a screen-on broadcast starts and a screen-off broadcast or onDestroy stops.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.DoorStatusRVAdapter;
import at.gateway.aiyunjiayuan.bean.DoorStatusBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DoorStatusActivity extends ATActivityBase {
    private MyTitleBar myTitleBar;
    /**
     * Set while scanning a reply if any device reports a state other than "0", then read by the UI
     * update and cleared.
     */
    private boolean on_status;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView rvOpenDoorRecord;
    private LinearLayout llContent;
    private DoorStatusRVAdapter mDoorStatusRVAdapter;
    private TextView tvOffStatus;
    private Activity mContext;
    /**
     * The timer and its task exist only between a screen-on broadcast and the next screen-off or
     * onDestroy; before the first screen-on both are null.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_door_record);
        mContext = this;
        findView();
        init();
        showLoadingDialog(getString(R.string.loading));
        sqEquipOnlineState();
        registerReceiver();
    }

    private void registerReceiver() {
        IntentFilter it = new IntentFilter();
        it.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        it.addAction(Intent.ACTION_SCREEN_OFF);
        it.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(changeConnectReceiver, it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(changeConnectReceiver);
        cancelTimeArr();
    }

    /**
     * Calls sqEquipOnlineState at once and then every 60,000 ms (1000 * 60); run() executes on the
     * Timer's own thread, so the call is passed to the UI thread through runOnUiThread.
     */
    public void createTimeArr() {
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mContext.runOnUiThread(() -> sqEquipOnlineState());
            }
        };
        mTimer.schedule(mTimerTask, 0, 1000 * 60);
    }

    /**
     * Cancels and nulls the timer and the task separately, so it can be called when nothing is
     * scheduled, as onDestroy does.
     */
    public void cancelTimeArr() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * The "cmd" value here must match the case in onDataCallback for the reply to be handled; any
     * failure while building or sending is only logged.
     */
    public void sqEquipOnlineState() {
        JSONObject jsonO = null;
        try {
            jsonO = new JSONObject();
            jsonO.put("cmd", "sq_equip_online_state");
            jsonO.put("village_id", ATApplication.getVisiteId());
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.SmartRefreshLayout);
        rvOpenDoorRecord = (RecyclerView) findViewById(R.id.rv_open_door_record);
        tvOffStatus = (TextView) findViewById(R.id.tv_off_status);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
    }

    private void init() {
        myTitleBar.setTitle(getString(R.string.door_status));
        myTitleBar.showRightButton(false);
        rvOpenDoorRecord.setLayoutManager(new LinearLayoutManager(mContext));
        mDoorStatusRVAdapter = new DoorStatusRVAdapter(mContext);
        rvOpenDoorRecord.setAdapter(mDoorStatusRVAdapter);
        // Pull-up does not page: both gestures re-request the whole list. The 2000 ms finish calls
        // only limit how long an indicator stays up when no reply comes, because a reply finishes
        // it at once.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
                sqEquipOnlineState();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                // Clears a no-more-data state left by an earlier empty list, so pull-up works
                // again.
                mSmartRefreshLayout.setNoMoreData(false);
                sqEquipOnlineState();
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // A reply without "result" or "cmd" throws here, and the catch then skips closing the
            // refresh indicators and dismissing the dialog.
            String result = data.getString("result");
            String cmd = data.getString("cmd");
            switch (cmd) {
                case "sq_equip_online_state":
                    if ("success".equals(result)) {
                        String dataString = data.getString("list");
                        List<DoorStatusBean> mDoorStatusList = gson.fromJson(dataString, new TypeToken<List<DoorStatusBean>>() {
                        }.getType());


                        // A device with any state other than "0" counts as online; with an empty
                        // list the flag stays false and the offline notice shows.
                        for (DoorStatusBean l : mDoorStatusList) {
                            if (!"0".equals(l.getState())) {
                                on_status = true;
                                break;
                            }
                        }

                        // Replies arrive through the screen's main-thread handler, so this runs at
                        // once, before the flag is reset below.
                        mContext.runOnUiThread(() -> {
                            tvOffStatus.setVisibility(on_status ? View.GONE : View.VISIBLE);
                            mDoorStatusRVAdapter.setList(mDoorStatusList);
                            // An empty list shows the llContent view and turns off pull-up; a
                            // non-empty list hides that view and turns pull-up back on.
                            if (mDoorStatusList.size() > 0) {
                                llContent.setVisibility(View.GONE);
                                mSmartRefreshLayout.setNoMoreData(false);//恢复上拉状态
                            } else {
                                llContent.setVisibility(View.VISIBLE);
                                mSmartRefreshLayout.setNoMoreData(true);
                            }

                        });

                        // Reset for the next reply, after the notice above has read it.
                        on_status = false;

                    }
                    // These run for every result of this command, so a failed reply still closes
                    // the indicators and leaves the previous list on screen.
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    break;
                default:
                    break;
            }
            // Every reply that parses, whatever its command, dismisses the loading dialog.
            justDissmissDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver changeConnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts are also registered, but they match neither branch, so they
            // change nothing.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                cancelTimeArr();
            } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                createTimeArr();
            }
        }
    };
}
