/*
 * Shows the friend accounts returned by the server in a swipe-to-refresh list and lets the user
 * delete one of them. A refresh sends a friend_manager query through DataSendToServer and starts a
 * ten-second timeout. The reply arrives later in onDataCallback, which rebuilds the shared acounts
 * list that the adapter draws. Tapping a row stores its position and account and opens a confirm
 * dialog, whose confirm handler sends a delete request; the delete reply then removes that row.
 * onDestroy clears the handler so a pending timeout cannot run after the screen is gone.
 */
package at.smarthome.shineiji.ui;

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
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.FriendManagerRecyAdapter;
import at.smarthome.shineiji.bean.DeviceFriends;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友管理界面
 */

public class FriendManagerActivity extends ATActivityBase implements ListViewItemClickHelp, SwipeRefreshLayout.OnRefreshListener{
    /**
     * Backing list handed to the adapter by reference, so it is changed in place and each change
     * is followed by notifyDataSetChanged. The current user's own account, when present, is kept
     * at index 0.
     */
    private List<DeviceFriends> acounts=new ArrayList<>();
    private FriendManagerRecyAdapter friendAdaper;
    private MyTitleBar titleBar;
    /**
     * Row to delete; -1 means none. onClick sets it, the confirm handler finds it again from
     * delAccount, and the delete reply in onDataCallback reads it.
     */
    private int delPosition=-1;
    /**
     * Account of the row tapped last, used to find that row again after a refresh may have moved
     * it.
     */
    private String delAccount;
    private RecyclerView rcView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private DelConfirmDialog delConfirmDialog;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_manager);
        initView();
        initDialog();
        // Sends the first query and starts its timeout. The spinner is switched on through post,
        // so it runs from the view's message queue once the view is attached.
        onRefresh();
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void getData(){
        // The request returns nothing; its answer comes back asynchronously in onDataCallback.
        JSONObject str= JsonCommand.getInstance().getFriendManagerQuery();
        DataSendToServer.sendToServerBySmarthome(str);
    }


    private void initView(){
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView= (RecyclerView) findViewById(R.id.room_manage_listview);
        swipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Rows are separated by a 1 dp spacing converted to pixels for this screen; the first two
        // spacings are 0.
        rcView.addItemDecoration(new DeviceGridSpaceItemDecoration(0, 0, DensityUtils.dip2px(this,1)));
        friendAdaper=new FriendManagerRecyAdapter(this,this,acounts);
        layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);
        rcView.setLayoutManager(layoutManager);
        rcView.setAdapter(friendAdaper);
    }

    private void initDialog(){
        // An existing dialog is reused, so calling initDialog again does not create a second one.
        if(delConfirmDialog==null){
            delConfirmDialog=new DelConfirmDialog(this);
        }
        // The listener looks up the account clicked last again when confirm is pressed, since the
        // list may have been refreshed in between.
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                delPosition = -1;
                for (int i = 0; delAccount != null && i < acounts.size(); i++) {
                    if (delAccount.equals(acounts.get(i).getAccount())) {
                        delPosition = i;
                        break;
                    }
                }
                // The account is no longer in the refreshed list, or no row was tapped: close the
                // dialog without sending anything.
                if (delPosition < 0) {
                    delConfirmDialog.dismiss();
                    return;
                }
                String push_id=acounts.get(delPosition).getAccount();
                // An empty account sends no request and shows no wait dialog, but the confirm
                // dialog still closes.
                if(!TextUtils.isEmpty(push_id)){
                    showLoadingDialog(R.string.please_wait);
                    delUser(push_id);
                }
                delConfirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject obj) {
        super.onDataCallback(obj);
        try {
            BackBase backBase=gson.fromJson(obj.toString(),BackBase.class);
            // Only friend_manager replies are handled here; the base class has already received
            // every message.
            if("friend_manager".equals(backBase.getMsg_type())){
                if("query".equals(backBase.getCommand())){
                    boolean is_admin=true;
                    // The reply can come in three shapes, checked in this order: list with
                    // account, usr with friend, or data with friend_account plus an optional
                    // is_admin. In each shape the user's own account goes to the front with false
                    // and the others are appended in order, so [a, me, b] becomes [me, a, b].
                    if(obj.has("list")){
                        JSONArray array=obj.getJSONArray("list");
                        acounts.clear();
                        for(int i=0;i<array.length();i++){
                            JSONObject object=array.getJSONObject(i);
                            String ac=object.getString("account");
                            if(!ac.equals(BaseApplication.getInstance().getUserAccount())){
                                acounts.add(new DeviceFriends(ac,true));
                            }else{
                                acounts.add(0,new DeviceFriends(ac,false));
                            }
                        }
                    }else if(obj.has("usr")){
                        JSONArray array=obj.getJSONArray("usr");
                        acounts.clear();
                        for(int i=0;i<array.length();i++){
                            JSONObject object=array.getJSONObject(i);
                            String ac=object.getString("friend");
                            if(!ac.equals(BaseApplication.getInstance().getUserAccount())){
                                acounts.add(new DeviceFriends(ac,true));
                            }else{
                                acounts.add(0,new DeviceFriends(ac,false));
                            }
                        }
                    }else if(obj.has("data")){
                        JSONArray array=obj.getJSONArray("data");
                        if(obj.has("is_admin")){
                            is_admin=obj.getBoolean("is_admin");
                        }
                        acounts.clear();
                        for(int i=0;i<array.length();i++){
                            JSONObject object=array.getJSONObject(i);
                            String ac=object.getString("friend_account");
                            if(!ac.equals(BaseApplication.getInstance().getUserAccount())){
                                // Other friends take the reply's is_admin value, which stays true
                                // when the field is absent.
                                acounts.add(new DeviceFriends(ac,is_admin));
                            }else{
                                acounts.add(0,new DeviceFriends(ac,false));
                            }
                        }
                    }
                    // Runs even when none of the three keys is present, leaving the list unchanged
                    // but stopping the spinner; a stopped spinner also keeps the timeout from
                    // showing its toast.
                    friendAdaper.notifyDataSetChanged();
                    swipeRefreshLayout.setRefreshing(false);

                }else if("delete".equals(backBase.getCommand())){
                    if("success".equals(backBase.getResult())){
                        dismissDialogId(R.string.success);
                        // delPosition is the index found in the confirm handler, so the row
                        // removed is the one whose delete was requested.
                        acounts.remove(delPosition);
                        friendAdaper.notifyDataSetChanged();
                    }else if("permissions_error".equals(backBase.getResult())){
                        dismissDialogId(R.string.permissions_error);
                    }else{
                        dismissDialogId(R.string.faild);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void delUser(String push_id){
        JSONObject str=JsonCommand.getInstance().getFriendManagerDelete(push_id);
        DataSendToServer.sendToServerBySmarthome(str);

    }

    @Override
    public void onClick(View parent, int position, int id) {
        // Only records the choice; nothing is sent until the dialog is confirmed.
        delPosition=position;
        delAccount=acounts.get(position).getAccount();
        delConfirmDialog.show();
    }

    @Override
    public void onRefresh() {
        getData();
        // Ten seconds later, if no query reply has turned the spinner off, a timeout toast is
        // shown and the spinner is stopped. Each refresh posts its own check.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(swipeRefreshLayout.isRefreshing()){
                    showToast(R.string.time_out);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        },10 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending timeout check so none of them runs on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
