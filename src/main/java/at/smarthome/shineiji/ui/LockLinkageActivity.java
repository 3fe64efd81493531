/*
 * Shows door-lock linkage entries as an expandable list, where each parent recipe is keyed by
 * dev_id and owns child ingredients keyed by key_id, and keeps that list in step with the Zigbee
 * coordinator. Loading, pull-to-refresh and deletes send JSON commands through DataSendToServer,
 * and the list changes only when onDataCallback sees the matching reply. When the application has
 * no gateway scenes, getData sends a scene query instead of the linkage query; a successful
 * combination query reply then triggers the linkage query. Adding and editing happen in
 * AddLockLinkageActivity, and the ingredients it returns are merged into the same list the adapter
 * holds, followed by a targeted child notification.
 */
package at.smarthome.shineiji.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.LockLinkageExapandAdapter;
import at.smarthome.shineiji.bean.LockLinkIngredient;
import at.smarthome.shineiji.bean.LockLinkageRecipe;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LockLinkageActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener, LockLinkageExapandAdapter.LockLinkageClickListener, View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyTitleBar titleBar;
    private RecyclerView rcView;
    /**
     * Shared with the adapter, which is built with this same instance; replies and activity
     * results change it in place and then notify the adapter, so it must not be swapped for a new
     * list.
     */
    private List<LockLinkageRecipe> list = new ArrayList<>();
    private LockLinkageExapandAdapter adapter;
    private FriendInfo frined = BaseApplication.getInstance().getNowDeviceFriend();
    /**
     * Request codes that tell onActivityResult whether the returned ingredients are new children
     * to append or one edited child to replace.
     */
    private final static int ADD_REQUEST = 100;
    private final static int EDIT_REQUEST = 200;
    private Dialog delDialog;
    private LockLinkIngredient selectLockLink;//当前选中的配方
    /**
     * Parent index captured together with selectLockLink when the delete icon is tapped, and read
     * again when the dialog's confirm button is pressed.
     */
    private int actionParentPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_linkage);
        findView();
        init();
    }


    /**
     * 查找控件
     */
    private void findView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);// 设置下拉刷新的颜色
        swipeRefreshLayout.setOnRefreshListener(this);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        rcView = (RecyclerView) findViewById(R.id.rc_view);
        // The delete dialog is built once here and reused, and its buttons route to this
        // activity's onClick.
        initDelDialog();
    }

    /**
     * 初始化
     */
    private void init() {
        // The loading dialog stays up until a successful panel_device_key_bind reply calls
        // dismissDialogId.
        showLoadingDialog(R.string.loading);
        adapter = new LockLinkageExapandAdapter(list, this);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.setAdapter(adapter);
        adapter.setLockLinkageClickListener(this);
        // getData must run after the adapter is attached, because the reply handler notifies the
        // adapter.
        getData();
    }

    private void initDelDialog() {
        delDialog = new Dialog(this, R.style.wifiDialog);
        View contetView = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        contetView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        contetView.findViewById(R.id.dialog_sure).setOnClickListener(this);
        delDialog.setContentView(contetView);
    }

    @Override
    public void onRefresh() {
        // Refresh reuses the initial load; the spinner stops on any panel_device_key_bind reply or
        // on a failed combination reply.
        getData();
    }

    @Override
    public void onDataCallback(JSONObject result) {
        super.onDataCallback(result);
        Logger.i(result.toString());
        try {
            // Every reply is first read as BackBase so it can be routed on msg_type, command and
            // result; a parse error on any field falls into the catch and the reply is ignored.
            BackBase backBase = gson.fromJson(result.toString(), BackBase.class);
            if ("panel_device_key_bind".equals(backBase.getMsg_type()) && "success".equals(backBase.getResult())) {
                dismissDialogId(R.string.success);
                swipeRefreshLayout.setRefreshing(false);
                if ("query".equals(backBase.getCommand())) {//查询所有组合子设备信息
                    if (result.has("devices")) {
                        // The server list replaces the local one entirely: a missing "devices" key
                        // leaves the list unchanged, while an empty or null array empties it.
                        List<LockLinkageRecipe> listTemp = gson.fromJson(result.getString("devices"), new TypeToken<List<LockLinkageRecipe>>() {
                        }.getType());
                        list.clear();
                        if (listTemp != null && !listTemp.isEmpty()) {
                            list.addAll(listTemp);
                        }
                        adapter.notifyAllData(list);
                    }
                } else if ("delete".equals(backBase.getCommand())) {
                    // dev_id defaults to 0 when absent, in which case only a parent whose dev_id
                    // is 0 can match.
                    int dev_id = 0;//父id
                    String device_name = null;
                    String room_name = null;
                    if (result.has("dev_id")) {
                        dev_id = result.getInt("dev_id");
                    }
                    if (result.has("device_name")) {
                        device_name = result.getString("device_name");
                    }
                    if (result.has("room_name")) {
                        room_name = result.getString("room_name");
                    }
                    // Without a "keys" array nothing is removed locally, even though the server
                    // reported success.
                    if (result.has("keys")) {
                        JSONArray array = result.getJSONArray("keys");
                        List<Integer> keyList = new ArrayList<>(1);
                        for (int i = 0; i < array.length(); i++) {
                            keyList.add(array.getInt(i));
                        }
                        LockLinkageRecipe temp = null;
                        int parentPosition = 0;
                        for (int i = 0; i < list.size(); i++) {
                            if (dev_id == list.get(i).getDev_id()) {
                                temp = list.get(i);
                                parentPosition = i;
                                break;
                            }
                        }
                        if (temp != null) {
                            List<LockLinkIngredient> tempChild = temp.getChildList();
                            if (tempChild != null && tempChild.size() > 0) {
                                int count = 0;
                                boolean isFirst = true;
                                int delPosition = 0;
                                int position = 0;
                                // Removes every child whose key_id is in keys and remembers the
                                // index of the first removed one. For keys [5] and children with
                                // key_ids 3, 5, 7, this gives delPosition 1 and count 1, so the
                                // adapter is told one child left parent parentPosition at index 1.
                                // The iterator's remove lets the list shrink while it is being
                                // walked.
                                for (Iterator<LockLinkIngredient> iterator = tempChild.iterator(); iterator.hasNext(); ) {
                                    LockLinkIngredient linkIngredient = iterator.next();
                                    if (keyList.contains(linkIngredient.getKey_id())) {
                                        if (isFirst) {
                                            delPosition = position;
                                            isFirst = false;
                                        }
                                        iterator.remove();
                                        count++;
                                    }
                                    position++;
                                }
                                if (count > 0) {
                                    adapter.notifyChildRangeRemoved(parentPosition, delPosition, count);
                                }
                            }
                        }
                    }
                }
            } else if ("combination_control_manager".equals(backBase.getMsg_type())) {//组合设备
                if ("success".equals(backBase.getResult()) && "query".equals(backBase.getCommand())) {//查询所有组合子设备信息
                    // A successful combination query is followed by the lock-linkage query, the
                    // same request getData sends when scenes are already known.
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getLockLinkage());
                } else if ("success".equals(backBase.getResult()) && "start".equals(backBase.getCommand())) {//启动设备组合
                } else if ("failure".equals(backBase.getResult())) {//命令执行失败，设备组合不存在，该组合下没有子设备等
                    swipeRefreshLayout.setRefreshing(false);
                }
            } else if ("panel_device_key_bind".equals(backBase.getMsg_type()) && !"success".equals(backBase.getResult())) {
                // Non-success bind replies only stop the refresh spinner and leave the list as it
                // was.
                swipeRefreshLayout.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getData() {
        // With scenes already cached the linkage is queried directly; with none, only the scene
        // query goes out here.
        if (!BaseApplication.getInstance().baseGetWayScenes().isEmpty()) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getLockLinkage());
        } else {
            getScene();
        }
    }

    /**
     * 获取场景列表(必须的)
     */
    private void getScene() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryScene(-1));
    }


    @Override
    public void onParentLockClick(View view, LockLinkageRecipe parent, int parentPosition) {
        Intent intent = new Intent(this, AddLockLinkageActivity.class);
        // Type 1 asks AddLockLinkageActivity to add children to the parent whose dev_id is passed
        // as "id", and the result comes back under ADD_REQUEST.
        intent.putExtra("type", 1);
        intent.putExtra("id", parent.getDev_id());
        startActivityForResult(intent, ADD_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD_REQUEST) {
                if (null != data) {
                    LockLinkageRecipe temp = null;
                    int parentPosition = 0;
                    ArrayList<LockLinkIngredient> lockLinkIngredients = data.getParcelableArrayListExtra("list");
                    if (null != lockLinkIngredients) {
                        // The returned "id" is matched against each parent's dev_id; if no parent
                        // matches, the result is dropped.
                        int devId = data.getIntExtra("id", 0);
                        for (int i = 0; i < list.size(); i++) {
                            if (devId == list.get(i).getDev_id()) {
                                temp = list.get(i);
                                parentPosition = i;
                                break;
                            }
                        }
                        if (temp != null) {
                            List<LockLinkIngredient> childeTemp = temp.getChildList();
                            // New children go after the existing ones, so the insert starts at the
                            // old size: with 3 existing and 2 returned, the range starts at 3 with
                            // count 2. With no child list, the returned list becomes the keys and
                            // the range starts at 0.
                            int insertPosition = 0;
                            if (childeTemp != null) {
                                insertPosition = childeTemp.size();
                                childeTemp.addAll(lockLinkIngredients);
                                temp.setKeys(childeTemp);
                            } else {
                                temp.setKeys(lockLinkIngredients);
                            }
                            adapter.notifyChildRangeInserted(parentPosition, insertPosition, lockLinkIngredients.size());
                        }
                    }
                }
            } else if (requestCode == EDIT_REQUEST) {
                if (null != data) {
                    LockLinkageRecipe temp = null;
                    int parentPosition = 0;
                    int childPosition = 0;
                    ArrayList<LockLinkIngredient> lockLinkIngredients = data.getParcelableArrayListExtra("list");
                    // An empty or missing list ends edit handling with no UI change.
                    if (lockLinkIngredients != null && lockLinkIngredients.size() > 0) {
                        int devId = data.getIntExtra("id", 0);
                        for (int i = 0; i < list.size(); i++) {
                            if (devId == list.get(i).getDev_id()) {
                                temp = list.get(i);
                                parentPosition = i;
                                break;
                            }
                        }
                    } else return;
                    if (temp != null) {
                        List<LockLinkIngredient> child = temp.getChildList();
                        // Only the first returned ingredient is used; it replaces the child with
                        // the same key_id, and the adapter is told that child changed.
                        LockLinkIngredient linkIngredient = lockLinkIngredients.get(0);
                        for (int i = 0; i < child.size(); i++) {
                            childPosition = i;
                            if (linkIngredient.getKey_id() == child.get(i).getKey_id()) {
                                child.set(i, linkIngredient);
                                break;
                            }
                        }
                        adapter.notifyChildChanged(parentPosition, childPosition);
                    }
                }
            }
        }
    }

    @Override
    public void onChildLockClick(View view, LockLinkIngredient child, int parentPosition, int childPosition) {
        int id = view.getId();
        if (id == R.id.iv_edit) {
            Intent intent = new Intent(this, AddLockLinkageActivity.class);
            // Type 2 opens the editor on this child, and "id" carries the parent's dev_id so the
            // result can find the parent again.
            intent.putExtra("type", 2);
            intent.putExtra("data", child);
            intent.putExtra("id", list.get(parentPosition).getDev_id());
            startActivityForResult(intent, EDIT_REQUEST);
        } else if (id == R.id.iv_delete) {
            // Deletion waits for confirmation in the dialog, so the target is kept in fields until
            // onClick reads it.
            actionParentPosition = parentPosition;
            selectLockLink = child;
            delDialog.show();
        }
    }

    /**
     * 获取所有sno
     *
     * @param parentPosition
     */
    private ArrayList<String> getALLSno(int parentPosition) {
        // Collects the panel_key of each ingredient in the parent's keys, in order; an empty keys
        // list gives an empty result, and parentPosition must be a valid index whenever the list
        // is non-empty.
        ArrayList<String> keys = new ArrayList<>();
        if (list != null && list.size() > 0) {
            List<LockLinkIngredient> lockLinkIngredients = list.get(parentPosition).getKeys();
            if (lockLinkIngredients != null && lockLinkIngredients.size() > 0) {
                for (LockLinkIngredient linkIngredient : lockLinkIngredients) {
                    keys.add(linkIngredient.getPanel_key());
                }
            }
        }
        return keys;
    }

    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        int id = v.getId();
        if (id == R.id.dialog_sure) {
            if (null == selectLockLink) return;
            // The stored index is checked again because a refresh may have replaced the list since
            // the delete icon was tapped.
            if (actionParentPosition >= 0 && actionParentPosition < list.size()) {
                showLoadingDialog(getString(R.string.del_data));
                LockLinkageRecipe recipe = list.get(actionParentPosition);
                JSONArray jsonArray = new JSONArray();
                // Only the chosen child's key_id is sent, and the local list changes only when the
                // delete reply returns its keys.
                jsonArray.put(selectLockLink.getKey_id());
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delLockLinkage(recipe.getDev_id(), jsonArray));
                delDialog.dismiss();
            }
        } else if (id == R.id.dialog_cancel) {
            delDialog.dismiss();
        }
    }
}
