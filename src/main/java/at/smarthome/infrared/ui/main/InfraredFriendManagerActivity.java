/*
 * Screen that lists the friend accounts, asks the server for them on create and on
 * pull-to-refresh, and lets the user delete a friend after confirming. Requests go out through
 * DataSendToServer, and replies come back asynchronously in onDataCallback, which branches on
 * msg_type "friend_manager" and then on the command. The acounts list is shared with the adapter,
 * so it is rebuilt in place and followed by a notify call. Delete state flows from onClick
 * (position and account) to the dialog's confirm (account looked up again) to the delete reply
 * (row removed).
 */
package at.smarthome.infrared.ui.main;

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
import at.smarthome.infrared.R;
import at.smarthome.infrared.adapter.FriendManagerRecyAdapter;
import at.smarthome.infrared.bean.DeviceFriends;
import at.smarthome.infrared.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用于 好友管理
 */
public class InfraredFriendManagerActivity extends ATActivityBase implements ListViewItemClickHelp, SwipeRefreshLayout.OnRefreshListener {

    private MyTitleBar titleBar;
    private RecyclerView rcView;
    private FriendManagerRecyAdapter friendAdaper;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * The same instance the adapter holds. It must be cleared and filled in place, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<DeviceFriends> acounts = new ArrayList<>();
    private DelConfirmDialog delConfirmDialog;
    /**
     * Set on click, recomputed on confirm, and finally used to remove the row when the server
     * reports a successful delete.
     */
    private int delPosition = -1;
    private String delAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_friend_manager);
        initView();
        initDialog();
        // Sends the first query and arms the 10-second timeout before the spinner is shown.
        onRefresh();
        // The call is posted so setRefreshing runs after the current message, once the view has
        // been attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * 获取数据-获取好友列表
     */
    private void getData() {
        DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getFriendManagerQuery());
    }

    private void initView() {
        titleBar = findViewById(R.id.titlebar);

        rcView = findViewById(R.id.room_manage_listview);
        swipeRefreshLayout = findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);

        //添加分割线
        rcView.addItemDecoration(new DeviceGridSpaceItemDecoration(0, 0, DensityUtils.dip2px(InfraredFriendManagerActivity.this, 1)));

        friendAdaper = new FriendManagerRecyAdapter(this, this, acounts);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(friendAdaper);

    }

    /**
     * 初始化弹框 dialog
     */
    private void initDialog() {

        // Creates the dialog only once. The listener below is still reset each time this runs.
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(this);
        }

        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                // Looks up the account picked at click time again, since the list may have been
                // refreshed in between.
                delPosition = -1;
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
                // An empty account sends no request, but the dialog below is dismissed either way.
                String account = acounts.get(delPosition).getAccount();
                if (!TextUtils.isEmpty(account)) {
                    // The loading dialog stays up until the delete reply calls dismissDialogId.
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
            BackBase bean = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("friend_manager".equals(bean.getMsg_type())) {

                if ("query".equals(bean.getCommand())) {

                    // Servers reply in one of three shapes: "list" with "account" entries, "usr"
                    // with "friend" entries, or "data" with "friend_account" entries. Each shape
                    // clears the list first. The logged-in user's own account goes to index 0 with
                    // admin false, which hides its edit icon, and every other account is appended.
                    // For example, if user "a" receives [b, a, c], the list becomes [a, b, c] with
                    // no icon on a.
                    if (jsonObject.has("list")) {//数据的解析
                        JSONArray arrays = jsonObject.getJSONArray("list");
                        acounts.clear();
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject o = arrays.getJSONObject(i);
                            String account = o.getString("account");
                            if (!account.equals(BaseApplication.getInstance().getUserAccount())) {
                                acounts.add(new DeviceFriends(account, true));
                            } else {
                                acounts.add(0, new DeviceFriends(account, false));
                            }

                        }
                    } else if (jsonObject.has("usr")) {//数据的解析
                        JSONArray arrays = jsonObject.getJSONArray("usr");
                        acounts.clear();
                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject o = arrays.getJSONObject(i);
                            String account = o.getString("friend");
                            if (!account.equals(BaseApplication.getInstance().getUserAccount())) {
                                acounts.add(new DeviceFriends(account, true));
                            } else {
                                acounts.add(0, new DeviceFriends(account, false));
                            }

                        }
                    } else if (jsonObject.has("data")) {//数据的解析
                        JSONArray arrays = jsonObject.getJSONArray("data");
                        // Defaults to true when the reply has no top-level "is_admin", and this
                        // one value then applies to every friend in the reply.
                        boolean isadmin = true;
                        if (jsonObject.has("is_admin")) {
                            isadmin = jsonObject.getBoolean("is_admin");
                        }
                        acounts.clear();

                        for (int i = 0; i < arrays.length(); i++) {
                            JSONObject o = arrays.getJSONObject(i);
                            String account = o.getString("friend_account");
                            if (!account.equals(BaseApplication.getInstance().getUserAccount())) {
                                acounts.add(new DeviceFriends(account, isadmin));
                            } else {
                                acounts.add(0, new DeviceFriends(account, false));
                            }
                        }

                    }

                    // If a reply has none of the three keys, the list stays as it was, but the
                    // spinner still stops here. A JSON error thrown above skips both lines, and
                    // only the timeout in onRefresh clears the spinner.
                    friendAdaper.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);
                } else if ("delete".equals(bean.getCommand())) {

                    // Removes the row found at confirm time. Any other result only shows a message
                    // and keeps the row.
                    if ("success".equals(bean.getResult())) {
                        dismissDialogId(R.string.success);
                        // 删除完成
                        acounts.remove(delPosition);
                        friendAdaper.notifyDataSetChanged();
                    } else if ("permissions_error".equals(bean.getResult())) {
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

    /**
     * 删除好友
     */
    private void delUser(String account) {
        DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getFriendManagerDelete(account));
    }

    @Override
    public void onClick(View parent, int position, int id) {
        // The position comes from the adapter. Any value outside the list (for example -1) gives a
        // null account, and confirming then just closes the dialog.
        delPosition = position;
        delAccount = (position >= 0 && position < acounts.size()) ? acounts.get(position).getAccount() : null;
        delConfirmDialog.show();
    }

    @Override
    public void onRefresh() {
        // Each call posts its own timeout runnable, and earlier ones still fire. A runnable shows
        // the toast only if no query reply has cleared the spinner by then.
        getData();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout.isRefreshing()) {
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 10 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout so it does not run a toast or touch views after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
