/*
 * Shows the friend accounts that share the current smart-home account and lets the user delete one
 * after confirming. onCreate builds the list and the dialog, then onRefresh sends a query and arms
 * a ten-second timeout. The server's reply arrives through onDataCallback, which rebuilds the
 * shared acounts list that the adapter displays. A row click records the position and account, the
 * confirm dialog sends a delete request, and the delete reply removes the row at delPosition. The
 * swipe-refresh spinner also acts as the "waiting for query" flag that the timeout checks.
 */
package at.smarthome.zigbee.ui.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.DeviceGridSpaceItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.FriendManagerRecyAdapter;
import at.smarthome.zigbee.bean.DeviceFriends;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZigbeeFriendManagerActivity extends ATActivityBase implements ListViewItemClickHelp, SwipeRefreshLayout.OnRefreshListener {
    private MyTitleBar titleBar;
    private RecyclerView rcView;
    /**
     * Backing list owned by this activity and handed to the adapter. It is changed in place, so
     * the adapter sees each change after notifyDataSetChanged. The signed-in user's own account,
     * when present, is kept at index 0.
     */
    private List<DeviceFriends> acounts = new ArrayList<>();
    private FriendManagerRecyAdapter friendAdaper;
    private DelConfirmDialog delConfirmDialog;
    /**
     * Index of the row chosen for deletion, with -1 meaning none. It is set on click, looked up
     * again on confirm, and used by the delete reply to remove the row.
     */
    private int delPosition = -1;
    /**
     * Account of the row chosen for deletion, used to find that row again by value when the user
     * confirms.
     */
    private String delAccount;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zigbee_friend_manager);
        initView();
        initDialog();
        // The query is sent before the spinner is shown, because onRefresh does not show the
        // spinner itself; a swipe already does that.
        onRefresh();
        // Posting to the view defers setRefreshing until the view is laid out. The timeout armed
        // in onRefresh only shows its toast if the spinner is still on.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Sends the friend query; the answer is handled later in onDataCallback under the "query"
     * command.
     */
    private void getData() {
        DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getFriendManagerQuery());
    }

    private void initView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.room_manage_listview);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        rcView.addItemDecoration(new DeviceGridSpaceItemDecoration(0, 0, DensityUtils.dip2px(this, 1)));
        friendAdaper = new FriendManagerRecyAdapter(this, this, acounts);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(friendAdaper);
    }

    private void initDialog() {
        // The dialog is created once; later calls reuse it and only replace its listener.
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
        }
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                // The account picked in onClick is looked up again, since the list may have been
                // refreshed meanwhile.
                delPosition = -1;
                for (int i = 0; delAccount != null && i < acounts.size(); i++) {
                    if (delAccount.equals(acounts.get(i).getAccount())) {
                        delPosition = i;
                        break;
                    }
                }
                // The chosen account is no longer in the list, so nothing is sent and the dialog
                // just closes.
                if (delPosition < 0) {
                    delConfirmDialog.dismiss();
                    return;
                }
                String account = acounts.get(delPosition).getAccount();
                // An empty account sends no request and shows no loading dialog, but the dialog
                // still closes.
                if (!TextUtils.isEmpty(account)) {
                    showLoadingDialog(R.string.please_wait);
                    delUser(account);
                }
                delConfirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            // Each callback is parsed into BackBase to read msg_type, command and result. Any
            // parsing or JSON error is swallowed by the catch below.
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("friend_manager".equals(base.getMsg_type())) {
                if ("query".equals(base.getCommand())) {
                    //查询
                    if(jsonObject.has("list")){
                        JSONArray array = jsonObject.getJSONArray("list");
                        acounts.clear();
                        for(int ii=0;ii<array.length();ii++){
                            String account = array.getJSONObject(ii).getString("account");
                            // The own account is moved to the front and gets false, while the
                            // others get true; for example, accounts [a, me, b] become [me, a, b].
                            if (!account.equals(BaseApplication.getInstance().getUserAccount())) {
                                acounts.add(new DeviceFriends(account, true));
                            }else{
                                acounts.add(0,new DeviceFriends(account, false));
                            }
                        }
                    }else if(jsonObject.has("usr")){
                        JSONArray array = jsonObject.getJSONArray("usr");
                        acounts.clear();
                        for(int ii=0;ii<array.length();ii++){
                            String friend = array.getJSONObject(ii).getString("friend");
                            if (!friend.equals(BaseApplication.getInstance().getUserAccount())) {
                                acounts.add(new DeviceFriends(friend, true));
                            } else {
                                acounts.add(0, new DeviceFriends(friend, false));
                            }
                        }
                    }else if(jsonObject.has("data")){
                        JSONArray array = jsonObject.getJSONArray("data");
                        // In the "data" form, other accounts get the "is_admin" value, which
                        // defaults to true when absent; the own account always gets false.
                        boolean admin = true;
                        if(jsonObject.has("is_admin")){
                            admin = jsonObject.getBoolean("is_admin");
                        }
                        acounts.clear();
                        for(int ii=0;ii<array.length();ii++){
                            String friend = array.getJSONObject(ii).getString("friend_account");
                            if (!friend.equals(BaseApplication.getInstance().getUserAccount())) {
                                acounts.add(new DeviceFriends(friend, admin));
                            } else {
                                acounts.add(0, new DeviceFriends(friend, false));
                            }
                        }
                    }
                    friendAdaper.notifyDataSetChanged();
                    // Stopping the spinner here also disarms the timeout toast, which checks
                    // isRefreshing.
                    swipeRefreshLayout.setRefreshing(false);
                } else if ("delete".equals(base.getCommand())) {
                    if ("success".equals(base.getResult())) {
                        dismissDialogId(R.string.success);
                        // Removes the row at the index resolved when the user confirmed, not by
                        // account name.
                        acounts.remove(delPosition);
                        friendAdaper.notifyDataSetChanged();
                    } else if ("permissions_error".equals(base.getResult())) {
                        dismissDialogId(R.string.permissions_error);
                    } else {
                        dismissDialogId(R.string.faild);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delUser(String account) {
        DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getFriendManagerDelete(account));
    }

    @Override
    public void onClick(View parent, int position, int id) {
        // Both position and account are stored; the account lets the confirm step find the row
        // again if the list changes while the dialog is open.
        delPosition = position;
        delAccount = acounts.get(position).getAccount();
        delConfirmDialog.show();
    }

    @Override
    public void onRefresh() {
        getData();
        // Ten-second timeout: if no query reply has stopped the spinner by then, a time-out toast
        // is shown and the spinner is stopped. A reply that arrives later still updates the list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 10000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timeout runnables so they cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
