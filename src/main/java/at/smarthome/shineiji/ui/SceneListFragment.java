/*
 * Shows the gateway's scenes in a swipeable, reorderable list, and sends query, start, copy and
 * delete commands through DataSendToServer.sendToZigbeeCoordin. Replies arrive in onDataCallback,
 * which rebuilds the list, animates a started scene or cleans up after a delete. Scenes recorded
 * by SceneCountDao for the current target account are moved to the top, in the saved order, both
 * when the cached list is loaded and when a full query reply arrives. The listScene list is shared
 * with SceneAdapter and with the app-wide scene cache in BaseApplication. Scene changes reported
 * through sceneChange reload the saved order and the list.
 */
package at.smarthome.shineiji.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SceneCount;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.RecyclerDrayCallback;
import at.smarthome.base.views.SceneDelayDialog;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.VItemDecoration;
import at.smarthome.infraredcontrol.views.ChoiseSceneFragment;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.adapter.SceneAdapter;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * scene列表
 */
public class SceneListFragment extends ATFragment implements ListViewItemClickHelp, SceneChangeListener, SwipeRefreshLayout.OnRefreshListener, SceneAdapter.OnItemClickListener {

    /**
     * Backing list handed to SceneAdapter at construction and again through setList. It is also
     * passed whole to SNSceneSetActivity, so every change here is what the adapter and the next
     * screen see.
     */
    public List<SuperScene> listScene = new ArrayList<>();
    private SceneAdapter sceneAdapter;
    private RecyclerView sceneLisetView;
    private ImageView ivAdd;
    private ImageView ivEdit;
    private TextView tvFinish;
    private SwipeRefreshLayout swipeRefreshLayout;
    private final int REQUEST = 1;
    private final int SUCCESS = 2;
    /**
     * Edit mode turns on swipe and drag in the adapter and the touch callback. It also decides
     * whether a tap starts a scene or opens the scene editor.
     */
    private boolean isEdit = false;
    private Gson gson = new Gson();
    private RecyclerDrayCallback mCallback;
    /**
     * Runs on the main looper so that the delayed "animation finished" message can touch the
     * adapter safely from a callback thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SHOWSUCCESS:
                    SuperScene superScene = (SuperScene) msg.obj;
                    if(superScene!=null){
                        superScene.setIsShowing(3);//动画停止
                        // The scene is looked up again by equals because the list may have been
                        // rebuilt by a refresh while the message was pending. If the scene is
                        // gone, nothing is updated.
                        int removePosition = listScene.indexOf(superScene);
                        if(removePosition!=-1){
                            listScene.set(removePosition,superScene);
                            sceneAdapter.notifyItemChanged(removePosition,"start");
                        }
                    }
                    break;
            }

        }
    };
    /**
     * Read once when the fragment is created. It later supplies the account key used to remove a
     * deleted scene's saved order entry.
     */
    private FriendInfo friend = BaseApplication.getInstance().getNowDeviceFriend();
    private SceneCountDao dao;
    /**
     * Saved scene order for the current target account. Index 0 is the scene that should appear
     * first.
     */
    private List<SceneCount> listSceneOrder;
    /**
     * Set by onDelClick before the confirm dialog is shown, and read when the user confirms.
     */
    private SuperScene currentDelScene;
    private ChoiseSceneFragment choiseSceneFragment;
    private DelConfirmDialog delConfirmDialog;
    private SceneDelayDialog sceneDelayDialog;
    /**
     * Remembers which row asked for a password. onActivityResult uses it to know which scene to
     * start.
     */
    private int scenePosition = 0;
    private final int GETCONFIRMREQUEST = 5;
    private final int PASSFORSTARTSCENE = 67;
    private final int SHOWSUCCESS = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scene_activity_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The saved order is loaded before getMyScene runs, so the cached list can be sorted right
     * away. The adapter must also exist before getMyScene, because getMyScene calls setList on it.
     */
    private void initView(View view) {
        initDialog();
        BaseApplication.getInstance().baseAddSenceListener(this);
        dao = new SceneCountDao(getContext());
        listSceneOrder = dao.getListByMac(SocketServer.getTargetAccount());
        ivAdd = (ImageView) view.findViewById(R.id.iv_scene_add);
        ivEdit = (ImageView) view.findViewById(R.id.iv_scene_edit);
        tvFinish = (TextView) view.findViewById(R.id.tv_done);
        sceneLisetView = (RecyclerView) view.findViewById(R.id.scene_listview);
        sceneLisetView.setLayoutManager(new LinearLayoutManager(getContext()));
        sceneLisetView.addItemDecoration(new VItemDecoration(DensityUtils.dip2px(getContext(),5)));
        sceneAdapter = new SceneAdapter(getContext(), listScene, this);
        // The same callback drives both the drag helper and the edit toggle. setIsEdit on it
        // decides whether rows can be dragged.
        mCallback = new RecyclerDrayCallback(sceneAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(mCallback);
        itemTouchHelper.attachToRecyclerView(sceneLisetView);
        sceneLisetView.setAdapter(sceneAdapter);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        getMyScene();

        ivAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addClick();
            }
        });

        // The edit icon and the done text share one toggle. Since only one of them is visible in
        // each mode, in practice the icon enters edit mode and the text leaves it.
        ivEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isEdit) {
                    isEdit = false;
                    mCallback.setIsEdit(false);
                    ivAdd.setVisibility(View.VISIBLE);
                    ivEdit.setVisibility(View.VISIBLE);
                    tvFinish.setVisibility(View.GONE);
                    sceneAdapter.setIsCanSwipe(false,false);
                } else {
                    isEdit = true;
                    mCallback.setIsEdit(true);
                    ivAdd.setVisibility(View.GONE);
                    ivEdit.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                    sceneAdapter.setIsCanSwipe(true,true);
                }
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {
                    isEdit = false;
                    mCallback.setIsEdit(false);
                    ivAdd.setVisibility(View.VISIBLE);
                    ivEdit.setVisibility(View.VISIBLE);
                    tvFinish.setVisibility(View.GONE);
                    sceneAdapter.setIsCanSwipe(false,false);
                } else {
                    isEdit = true;
                    mCallback.setIsEdit(true);
                    ivAdd.setVisibility(View.GONE);
                    ivEdit.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                    sceneAdapter.setIsCanSwipe(true,true);
                }
            }
        });
        sceneAdapter.setOnDelClickListener(this);
    }

    /**
     * The confirm listener is set on every call. It sends the delete for whichever scene
     * currentDelScene holds at confirm time, and the reply is handled in the "delete" branch of
     * onDataCallback.
     */
    private void initDialog() {
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(getContext());
        }

        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                showLoadingDialog(getString(R.string.del_data));
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delScene(currentDelScene.getComb_control_id()));
                delConfirmDialog.dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initView, so scene change events stop reaching a
        // destroyed fragment.
        BaseApplication.getInstance().baseRemoveSenceListener(this);
    }

    /**
     * 查询所有
     */
    private void getScene() {
        // An id of -1 asks for all scenes. The reply is recognised in onDataCallback by
        // comb_control_id being -1.
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryScene(-1));
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            // Every reply is first parsed into BackBase to read its type, result and command. Any
            // parse or JSON error is caught at the end of the method and only printed.
            BackBase backBase = gson.fromJson(data.toString(), BackBase.class);
            if ("combination_control_manager".equals(backBase.getMsg_type())) {
                if ("success".equals(backBase.getResult()) && "query".equals(backBase.getCommand())) {
                    dismissDialogId(R.string.success);
                    // A "version" key in a query reply tells the adapter the gateway supports that
                    // feature.
                    if (data.has("version")) {
                        sceneAdapter.isSupportVersion(true);
                    }
                    if (data.optInt("comb_control_id") == -1) {
                        JSONArray jsontArray = data.optJSONArray("combs");
                        // A full query replaces the app-wide cache and the local list, then moves
                        // the saved scenes to the front.
                        List<MyScene> list = gson.fromJson(jsontArray.toString(), new TypeToken<List<MyScene>>() {
                        }.getType());
                        BaseApplication.getInstance().basegateWaySetScene(list);
                        listScene.clear();
                        listScene.addAll(list);
                        if (listSceneOrder != null) {
                            // The saved order is walked from last to first, and each match is
                            // moved to index 0, so the first saved entry ends up on top. Example:
                            // saved [A,B] and list [C,B,A]. Moving B gives [B,C,A], then moving A
                            // gives [A,B,C]. Matching uses indexOf, so it depends on the equals
                            // method between SceneCount and the scene objects.
                            for (int i = listSceneOrder.size() - 1; i >= 0; i--) {
                                SceneCount sc = listSceneOrder.get(i);
                                int position = listScene.indexOf(sc);
                                if (position != -1) {
                                    SuperScene superScene = listScene.get(position);
                                    listScene.remove(position);
                                    listScene.add(0, superScene);
                                }
                            }
                        }
                        sceneAdapter.setList(listScene);

                    }
                    // The refresh spinner is stopped for any successful query reply, including
                    // replies for one scene, which do not change the list.
                    swipeRefreshLayout.setRefreshing(false);
                } else if ("success".equals(backBase.getResult()) && "start".equals(backBase.getCommand())) {
                    if (data.has("to_username")) {
                        data.getString("to_username");
                    }
                    String security = "";
                    if (data.has("security")) {
                        security = data.getString("security");
                    }
                    // A wrong disarm password only shows a toast. No animation is started.
                    if ("password_error".equals(security)) {
                        showToast(getString(R.string.disarm_pass_wrong));
                    } else if ("start".equals(backBase.getCommand())) {
                        int duration = 0;
                        if (data.has("duration")) {
                            duration = data.getInt("duration");
                        }
                        String controlName = "";
                        if (data.has("control_name")) {
                            controlName = data.getString("control_name");
                        }

                        String roomName = "";
                        if (data.has("room_name")) {
                            roomName = data.getString("room_name");
                        }
                        // A missing or non-positive duration becomes 1 second. The delayed stop
                        // message therefore fires after at least 1000 ms, and 5 seconds gives 5000
                        // ms.
                        if (duration <= 0) {
                            duration = 1;
                        }
                        SuperScene superScene = null;
                        for (int i = 0; i < listScene.size(); i++) {
                            superScene = listScene.get(i);
                            // Scenes are told apart by room and name. When both the scene's room
                            // and the reply's room are empty, only the control name must match.
                            // Otherwise the scene's room must be non-empty and equal to the
                            // reply's room.
                            if (TextUtils.isEmpty(superScene.getRoom_name()) && TextUtils.isEmpty(roomName)) {
                                if (superScene.getControl_name().equals(controlName)) {
                                    superScene.setDuration(duration);
                                    superScene.setIsShowing(2);//动画播放
                                    Log.e("dev_test","showing i=>"+i);
                                    sceneAdapter.notifyItemChanged(i, "start");
                                    break;
                                }
                            } else if (!TextUtils.isEmpty(superScene.getRoom_name()) && superScene.getRoom_name().equals(roomName)) {
                                if (superScene.getControl_name().equals(controlName)) {
                                    superScene.setDuration(duration);
                                    superScene.setIsShowing(2);//动画播放
                                    Log.e("dev_test","showing i=>"+i);
                                    sceneAdapter.notifyItemChanged(i, "start");
                                    break;
                                }
                            }
                        }

                        // The message carries the scene the loop last looked at, which is the
                        // matched one when the loop exited by break. The handler later sets it to
                        // the stopped state.
                        Message msg = mHandler.obtainMessage();
                        msg.what = SHOWSUCCESS;
                        msg.obj = superScene;
                        mHandler.sendMessageDelayed(msg, duration * 1000);
                    }
                } else if ("success".equals(backBase.getResult()) && "delete".equals(backBase.getCommand())) {
                    dismissDialog(getString(R.string.deletesuccess));
                    deleteSceneFromShiNeiji(data);
                } else if ("copy".equals(backBase.getCommand())) {
                    if ("success".equals(backBase.getResult())) {
                        dismissDialog("");
                        getScene();
                    } else {
                        dismissDialogId(R.string.faild);
                        // The reason field is checked before the result field. The value "same" in
                        // either one is shown as the duplicate name message, and any other value
                        // is shown as raw text.
                        if (!TextUtils.isEmpty(backBase.getReason())) {
                            if ("same".equals(backBase.getReason())) {
                                showToast(R.string.scene_name_repet);
                            } else {
                                showToast(backBase.getReason());
                            }
                        } else if (!TextUtils.isEmpty(backBase.getResult())) {
                            if ("same".equals(backBase.getResult())) {
                                showToast(R.string.scene_name_repet);
                            } else {
                                showToast(backBase.getResult());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the deleted scene's saved order entry by the friend account, name and room. It then
     * removes the first cached scene with the same id and calls baseChangeScene, which is expected
     * to notify listeners such as sceneChange so this list is rebuilt.
     */
    private void deleteSceneFromShiNeiji(JSONObject data) throws JSONException {
        int comb_control_id = data.getInt("comb_control_id");
        String sceneName = "";
        if (data.has("control_name")) {
            sceneName = data.getString("control_name");
        }

        String room_name = "";
        if (data.has("room_name")) {
            room_name = data.getString("room_name");
        }
        Logger.e("sceneName" + sceneName);
        dao.deleteSceneCountData(friend.friend, sceneName, room_name);
        // Only the first scene whose id matches is removed, and the loop stops right after
        // removing it, so the shifting indexes are never read again.
        for (int i = 0; i < BaseApplication.getInstance().baseGetWayScenes().size(); i++) {
            if (comb_control_id == BaseApplication.getInstance().baseGetWayScenes().get(i).getComb_control_id()) {
                BaseApplication.getInstance().baseGetWayScenes().remove(i);
                break;
            }
        }
        BaseApplication.getInstance().baseChangeScene();
    }

    @Override
    public void onClick(View parent, int position, int flag) {
    }

    /**
     * Opens the scene editor in create mode. It passes the full list, which the editor receives as
     * "allscene", without a single "scene" extra.
     */
    public void addClick() {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        it.setClass(getContext(), SNSceneSetActivity.class);
        bundle.putParcelableArrayList("allscene", (ArrayList) listScene);
        it.putExtras(bundle);
        startActivityForResult(it, REQUEST);
    }

    /**
     * 通过本页面查询一次返回对象,在返回跳转中的一些情况再去查缓存中的显示
     */
    private void getMyScene() {
        // The cached scenes are shown at once when there are any. A fresh query is sent in both
        // cases, and its reply rebuilds the list later.
        if (!BaseApplication.getInstance().baseGetWayScenes().isEmpty()) {
            listScene.clear();
            listScene.addAll(BaseApplication.getInstance().baseGetWayScenes());
            getScene();
        } else {
            getScene();
        }
        if (listSceneOrder != null) {
            // Uses the same last to first move to front as the query reply. The break right after
            // iterator.remove and add(0) is needed, because using the iterator again after add
            // would throw ConcurrentModificationException.
            for (int i = listSceneOrder.size() - 1; i >= 0; i--) {
                SceneCount sc = listSceneOrder.get(i);
                Iterator<SuperScene> iterator = listScene.iterator();
                while (iterator.hasNext()) {
                    SuperScene superScene = iterator.next();
                    if (superScene.equals(sc)) {
                        iterator.remove();
                        listScene.add(0, superScene);
                        break;
                    }
                }
            }
        }
        sceneAdapter.setList(listScene);
    }

    /**
     * Called by the app when scenes change. It reloads the saved order first, because a delete or
     * reorder may have changed it.
     */
    @Override
    public void sceneChange() {
        listSceneOrder = dao.getListByMac(SocketServer.getTargetAccount());
        getMyScene();
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Lets the host leave edit mode, for example on back press, with the same resets as the done
     * button. Nothing happens when edit mode is already off.
     */
    public void noEditStatus() {
        if (isEdit) {
            isEdit = false;
            mCallback.setIsEdit(false);
            ivAdd.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.VISIBLE);
            tvFinish.setVisibility(View.GONE);
            sceneAdapter.setIsCanSwipe(false,false);
        }
    }

    @Override
    public void onRefresh() {
        getScene();
    }

    @Override
    public void onDelClick(SuperScene superScene, final int position) {
        currentDelScene = superScene;
        delConfirmDialog.show();
    }

    /**
     * Shows a confirm dialog titled with the scene name. Confirming starts the scene at once
     * unless its security mode is "disarm". In that case a gesture lock screen is opened first,
     * and the start is sent from onActivityResult.
     */
    private void showAddFriendDialog(final SuperScene scene,final int position) {
        if (sceneDelayDialog == null) {
            sceneDelayDialog = new SceneDelayDialog(getContext());
        }
        sceneDelayDialog.setTvTitle(scene.getControl_name());

        sceneDelayDialog.setSceneOKInter(new SceneDelayDialog.SceneOKInter() {
            @Override
            public void onDone() {
                if(!"disarm".equals(scene.getSecurity_mode())){
                    DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().startScene(scene.getControl_name(),"",scene.getRoom_name()));
                }else{
                    scenePosition = position;
                    Intent intent = new Intent();
                    intent.setClass(getContext(),GestureLockActivity.class);
                    intent.putExtra("flag",GETCONFIRMREQUEST);
                    startActivityForResult(intent,PASSFORSTARTSCENE);
                }
            }
        });
        sceneDelayDialog.show();
    }

    @Override
    public void onCopyClick(final SuperScene scene, final int position) {
        choiseSceneFragment = new ChoiseSceneFragment();
        choiseSceneFragment.setCopySceneFinish(new ChoiseSceneFragment.CopySceneFinish() {
            @Override
            public void onFinish(Rooms rooms, String scene_name) {
                showLoadingDialog(getString(R.string.please_wait));
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().copyScene(scene.getComb_control_id(), rooms.getRoom_id(), scene_name));
            }
        });
        choiseSceneFragment.show(getChildFragmentManager(), "choiseSceneFragment");
    }


    @Override
    public void onItemClick(SuperScene scene,int position) {
        // Outside edit mode a tap starts the scene. In edit mode it opens the editor with the
        // tapped scene and the full list.
        if(!isEdit){
            showAddFriendDialog(scene,position);

        }else{
            Intent it = new Intent();
            Bundle bundle = new Bundle();
            it.setClass(getContext(), SNSceneSetActivity.class);
            bundle.putParcelable("scene", listScene.get(position));
            bundle.putParcelableArrayList("allscene", (ArrayList) listScene);
            it.putExtras(bundle);
            startActivityForResult(it, REQUEST);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // The returned password is hashed with MD5 and lowercased before it is sent with the start
        // command. The scene is taken from scenePosition, which was stored when the lock screen
        // was opened.
        if(requestCode==PASSFORSTARTSCENE && resultCode==Activity.RESULT_OK){
            String getPass = data.getStringExtra("pass");
            getPass=MD5Util.MD5(getPass);
            getPass = getPass.toLowerCase(Locale.getDefault());
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().startScene(listScene.get(scenePosition).getControl_name(),getPass,listScene.get(scenePosition).getRoom_name()));
        }
    }
}
