/*
 * Screen that lists the accounts sharing a device and lets entries be deleted. onRefresh sends a
 * query through DataSendToServer, and onDataCallback rebuilds the acounts list that the adapter
 * shares, placing the current user's account first with its admin flag false. A tap on a row's
 * edit icon records the index and account, confirming the dialog resolves that account back to an
 * index and sends a delete, and a successful delete reply removes the entry at delPosition. A
 * ten-second check ends a refresh with a timeout toast if no query reply has stopped the spinner.
 */
package at.smarthome.airbox.ui.main;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import at.smarthome.airbox.R;
import at.smarthome.airbox.adapter.FriendManagerRecyAdapter;
import at.smarthome.airbox.bean.DeviceFriends;
import at.smarthome.airbox.utils.JsonCommand;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AirBoxFriendManagerActivity extends ATActivityBase implements
		ListViewItemClickHelp,
		SwipeRefreshLayout.OnRefreshListener{

	private RecyclerView rcView;
	private LinearLayoutManager layoutManager;
	private List<DeviceFriends> acounts=new ArrayList<>();
	private FriendManagerRecyAdapter friendAdaper;
	private MyTitleBar titleBar;
	private SwipeRefreshLayout swipeRefreshLayout;
	private DelConfirmDialog delConfirmDialog;
	/**
	 * -1 means no pending delete; onClick sets it, delConfirmSure resolves it again, and the
	 * delete reply removes this index.
	 */
	private int delPosition =-1;
	private String delAccount;

	public AirBoxFriendManagerActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airbox_friend_manager);
		initView();
		initDialog();
		onRefresh();
		// The spinner is switched on through post, after the query has already been sent; the
		// timeout check in onRefresh reads this state ten seconds later.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
	}


	private void getData() {
		DataSendToServer.sendToServerBySmarthome(JsonCommand.getInstance().getFriendManagerQuery());
	}

	private void initView() {
		titleBar = (MyTitleBar) findViewById(R.id.titlebar);
		
		rcView = (RecyclerView) findViewById(R.id.room_manage_listview);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
		swipeRefreshLayout.setOnRefreshListener(this);
		rcView.addItemDecoration(new DeviceGridSpaceItemDecoration(0, 0, DensityUtils.dip2px(this, 1.0F)));
		// The adapter receives this same list object, so the in-place clear and add calls in
		// onDataCallback only need notifyDataSetChanged.
		friendAdaper=new FriendManagerRecyAdapter(this, this, acounts);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.scrollToPosition(0);
		rcView.setLayoutManager(layoutManager);
		rcView.setAdapter(friendAdaper);
	}

	private void initDialog() {
		if (delConfirmDialog == null) {
			delConfirmDialog = new DelConfirmDialog(AirBoxFriendManagerActivity.this);
		}
		// The account picked in onClick is looked up again, since the list may have been replaced
		// in between.
		delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {

			@Override
			public void delConfirmSure() {
				delPosition = -1;
				// The first entry whose account equals delAccount wins; with delAccount null
				// nothing matches and delPosition stays -1.
				for (int i = 0; delAccount != null && i < acounts.size(); i++) {
					if (delAccount.equals(acounts.get(i).getAccount())) {
						delPosition = i;
						break;
					}
				}
				// The account is no longer in the list, for example after a refresh, so the dialog
				// closes without sending anything.
				if (delPosition < 0) {
					delConfirmDialog.dismiss();
					return;
				}
				String account = acounts.get(delPosition).getAccount();
				// An empty account sends no request, but the dialog is still dismissed.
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
			BackBase back = gson.fromJson(jsonObject.toString(), BackBase.class);
			if ("friend_manager".equals(back.getMsg_type())) {
				if ("query".equals(back.getCommand())) {
					// Three reply shapes are accepted: list with key account, usr with key friend,
					// and data with key friend_account; each one clears the list before refilling
					// it.
					if (jsonObject.has("list")) {
						JSONArray array = jsonObject.getJSONArray("list");
						acounts.clear();
						for (int i = 0; i < array.length(); i++) {
							String account = array.getJSONObject(i).getString("account");
							if (!account.equals(BaseApplication.getInstance().getUserAccount())) {
								acounts.add(new DeviceFriends(account, true));
							} else {
								// The current user's account goes to index 0 flagged false, hiding
								// its edit icon; for accounts a, me, b the list becomes me, a, b.
								acounts.add(0,new DeviceFriends(account, false));
							}
						}
					} else if (jsonObject.has("usr")) {
						JSONArray array = jsonObject.getJSONArray("usr");
						acounts.clear();
						for (int i = 0; i < array.length(); i++) {
							String account = array.getJSONObject(i).getString("friend");
							if (!account.equals(BaseApplication.getInstance().getUserAccount())) {	//不能删除自己
								acounts.add(new DeviceFriends(account, true));
							} else {
								acounts.add(0,new DeviceFriends(account, false));
							}
						}
					}else if (jsonObject.has("data")){
                        JSONArray array = jsonObject.getJSONArray("data");
						// In the data shape, other accounts take is_admin from the reply,
						// defaulting to true when the key is absent.
						boolean isAdmin=true;
						if (jsonObject.has("is_admin")) {
							isAdmin=jsonObject.getBoolean("is_admin");
						}
                        acounts.clear();
                        for (int i = 0; i < array.length(); i++) {
                            String account =array.getJSONObject(i).getString("friend_account");
							if (!account.equals(BaseApplication.getInstance().getUserAccount())) {
								acounts.add(new DeviceFriends(account,isAdmin));
							}else{
								acounts.add(0,new DeviceFriends(account,false));
							}
                            
                        }
                    }
					friendAdaper.notifyDataSetChanged();
					// Stopping the spinner here makes the pending timeout check see isRefreshing
					// false and skip its toast.
					swipeRefreshLayout.setRefreshing(false);
				} else if ("delete".equals(back.getCommand())) {
					//更新列表
					if ("success".equals(back.getResult())) {
						dismissDialogId(R.string.success);
						// Removal is by the index delConfirmSure resolved, not by account name.
						acounts.remove(delPosition);
						friendAdaper.notifyDataSetChanged();
					}else if ("permissions_error".equals(back.getResult())) {
						dismissDialogId(R.string.permissions_error);
					}else {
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
		// The account is stored alongside the index so delConfirmSure can look it up again if the
		// list changes before confirmation.
		delPosition =position;
		delAccount = acounts.get(position).getAccount();
		delConfirmDialog.show();
	}

	@Override
	public void onRefresh() {
		//查询数据
		getData();
		// If no query reply has stopped the spinner within 10 000 ms, a timeout toast is shown and
		// the spinner is turned off.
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
		// Clearing every pending callback on the handler keeps timeout checks from running after
		// the screen is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
