/*
 * Lists the accounts that share a camera and lets the user delete one. onCreate and every
 * pull-to-refresh ask IPCameraManager for the friends list. The get_friends_state reply in
 * onDataCallback rebuilds acounts with the signed-in account first, and a 10 s timer stops the
 * spinner with a toast if no reply arrives. Tapping a row records its position and account and
 * opens the confirm dialog. Confirming finds the account again, sends deleteUser, and the
 * delete_friend reply removes that row.
 */
package at.smarthome.camera.ui.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.DeviceGridSpaceItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.camera.R;
import at.smarthome.camera.adapter.FriendManagerRecyAdapter;
import at.smarthome.camera.bean.DeviceFriends;
import at.smarthome.camera.utils.manager.IPCameraManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserManagerActivity extends ATActivityBase implements ListViewItemClickHelp, SwipeRefreshLayout.OnRefreshListener {

    private MyTitleBar titleBar;
    private RecyclerView rcView;
    private FriendManagerRecyAdapter friendAdaper;
    /**
     * Shared with the adapter by reference, so clearing or changing it here followed by
     * notifyDataSetChanged redraws the list.
     */
    private List<DeviceFriends> acounts = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DelConfirmDialog delConfirmDialog;
    /**
     * -1 means no row is chosen. onClick sets it, delConfirmSure replaces it with the account's
     * current index, and a successful delete_friend reply removes the row at that index.
     */
    private int delPosition = -1;
    private String delAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_manager);
        initView();
        initDialog();
        onRefresh();
        // Posted to the view's queue so the spinner is switched on after onCreate has returned.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void getData() {
        IPCameraManager.getInstance().getFriends();
    }

    private void initView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = findViewById(R.id.room_manage_listview);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        rcView.addItemDecoration(new DeviceGridSpaceItemDecoration(0, 0, DensityUtils.dip2px(this, 1.0F)));

        friendAdaper = new FriendManagerRecyAdapter(this, this, acounts);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//设置为垂直布局，这也是默认的
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(friendAdaper);

    }

    private void initDialog() {
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
        }
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                //delPosition 在点击列表项时设置
                // The account picked there is looked up again, since the list may have been refreshed.
                delPosition = -1;
                // Example: the user tapped "bob" at index 2, then a refresh moved bob to index 1,
                // so delPosition becomes 1. If bob is no longer listed, the dialog just closes and
                // no request is sent.
                for (int i = 0; delAccount != null && i < acounts.size(); i++) {
                    if (delAccount.equals(acounts.get(i).getAccount())) {
                        delPosition = i;
                        break;
                    }
                }
                if (delPosition < 0) {
                    delConfirmDialog.dismiss();
                    return;
                }
                String account = acounts.get(delPosition).getAccount();
                // An empty account sends no request and shows no loading dialog; the dialog still
                // closes.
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
            jsonObject.getString("msg_type");
            // getString throws if a key is missing, and the catch absorbs it, so a reply without
            // result or monitor is ignored.
            String result = jsonObject.getString("result");
            String monitor = jsonObject.getString("monitor");
            Logger.e(jsonObject.toString());
            if ("get_friends_state".equals(monitor) && "success".equals(result)) {
                JSONArray jsonArray = jsonObject.getJSONArray("friends");
                acounts.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String account = jsonArray.getString(i);
                    // The signed-in account is inserted at index 0 with flag false, and all others
                    // are appended in received order with flag true. For example, [a, me, b]
                    // becomes [me, a, b].
                    if (!account.equals(BaseApplication.getInstance().getUserAccount())) {
                        acounts.add(new DeviceFriends(account, true));
                    } else acounts.add(0, new DeviceFriends(account, false));
                }
                friendAdaper.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            } else if ("delete_friend".equals(monitor)) {
                if ("success".equals(result)) {
                    dismissDialogId(R.string.success);
                    acounts.remove(delPosition);
                    friendAdaper.notifyDataSetChanged();
                } else {
                    dismissDialogId(R.string.faild);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delUser(String account) {
        IPCameraManager.getInstance().deleteUser(account);
    }

    @Override
    public void onClick(View parent, int position, int id) {
        // Both values are kept so the confirm handler can find the row again by account if the
        // list changes in between.
        delPosition = position;
        delAccount = acounts.get(position).getAccount();
        delConfirmDialog.setText(getString(R.string.cam_del_user, acounts.get(position).getAccount()));
        delConfirmDialog.show();
    }

    @Override
    public void onRefresh() {
        getData();
        // Each refresh posts its own 10 s check. It only acts if the spinner is still on, because
        // a friends reply in time has already turned it off.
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
        // Removes every pending runnable on the handler, including refresh timeouts, so none of
        // them runs after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
