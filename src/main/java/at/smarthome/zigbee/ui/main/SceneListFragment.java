/*
 * Shows the Zigbee coordinator's scenes in a RecyclerView and lets the user start, edit, copy,
 * delete and reorder them. The list comes from the application's cached scene list or, when that
 * is empty, from a query sent to the coordinator, and is then reordered so entries saved in
 * SceneCountDao for the target account come first. Commands go out through DataSendToServer, and
 * their replies arrive asynchronously in onDataCallback, which filters on msg_type and command to
 * rebuild the list, mark a started scene, drop a deleted one or report a copy result. A
 * main-looper Handler moves a started scene to its finished state once its duration has elapsed.
 * An edit flag, toggled by the edit and done buttons, decides whether a tap starts a scene or
 * opens it in SceneSetActivity, and it is passed on to the touch callback and the adapter.
 */
package at.smarthome.zigbee.ui.main;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SceneCount;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.ui.ATFragment;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.RecyclerDrayCallback;
import at.smarthome.base.views.SceneDelayDialog;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.VItemDecoration;
import at.smarthome.infraredcontrol.views.ChoiseSceneFragment;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.adapter.SceneAdapter;
import at.smarthome.zigbee.bean.NewScene;
import at.smarthome.zigbee.bean.NewScenes;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景列表
 */
public class SceneListFragment extends ATFragment implements ListViewItemClickHelp, SceneChangeListener, SwipeRefreshLayout.OnRefreshListener, SceneAdapter.OnItemClickListener {
    private ImageView                ivAdd;
    private ImageView                ivEdit;
    private RecyclerView             sceneLisetView;
    private SceneAdapter             sceneAdapter;
    /**
     * Backing list handed to SceneAdapter in its constructor and through setList; every reload
     * clears and refills this same instance rather than replacing it.
     */
    public  ArrayList<SuperScene>    listScene         = new ArrayList<>();
    /**
     * Request code used by both SceneSetActivity launches, add and edit.
     */
    private final   int              REQUEST           = 1;
    private final   int              SUCCESS           = 2;
    private         RecyclerDrayCallback mCallback;
    /**
     * True while in edit mode; onItemClick reads it to choose between starting a scene and opening
     * it for editing.
     */
    private         boolean          isEdit            = false;
    private         TextView         tvFinish;
    private         Gson             gson              = new Gson();
    private         int              scenePosition     = 0;
    private         SceneDelayDialog sceneDelayDialog;
    private final   int              GETCONFIRMREQUEST = 5;
    SwipeRefreshLayout   swipeRefreshLayout;
    private final   int              PASSFORSTARTSCENE = 67;
    /**
     * Message code for the delayed update that marks a scene finished after a start reply.
     */
    private final   int              SHOWSUCCESS       = 3;
    /**
     * Runs on the main looper so the delayed update can touch the adapter. It sets the scene's
     * showing state to 3 and redraws only that row with the "start" payload; if indexOf no longer
     * finds the scene, no row is redrawn.
     */
    private         Handler          mHandler          = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOWSUCCESS:
                    SuperScene scene = (SuperScene) msg.obj;
                    if (scene != null) {
                        scene.setIsShowing(3);
                        int position = listScene.indexOf(scene);
                        if (position != -1) {
                            listScene.set(position, scene);
                            sceneAdapter.notifyItemChanged(position,"start");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Captured once, when the fragment is constructed; its friend field keys the order rows
     * removed when a scene is deleted.
     */
    private FriendInfo friend;
    private SceneCountDao dao;
    /**
     * Saved ordering for the target account. Scenes that match these entries are moved to the
     * front of the list in this order. The field is reloaded in sceneChange and may be null.
     */
    private List<SceneCount> listSceneOrder;
    /**
     * Set by onDelClick and read when the user confirms in delConfirmDialog.
     */
    private SuperScene currentDelScene;
    private DelConfirmDialog delConfirmDialog;
    private ChoiseSceneFragment choiseSceneFragment;

    public SceneListFragment() {
        friend = BaseApplication.getInstance().getNowDeviceFriend();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_zigbee_scene_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * The dialog is created once, but its confirm listener is set again on every call.
     */
    private void initDialog() {
        if (delConfirmDialog == null) {
            delConfirmDialog = new DelConfirmDialog(getContext());
        }
        delConfirmDialog.setDelConfirmLis(new DelConfirmLis() {
            @Override
            public void delConfirmSure() {
                showLoadingDialog(getString(R.string.del_data));
                // Only the request is sent here; the coordinator's "delete" reply removes the
                // scene locally through deleteSceneFromZB.
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().delScene(currentDelScene.getControl_name()));
                delConfirmDialog.dismiss();
            }
        });
    }

    private void initView(View view) {
        initDialog();
        // Registers this fragment as a scene listener; onDestroy removes the registration.
        BaseApplication.getInstance().baseAddSenceListener(this);
        dao = new SceneCountDao(getContext());
        // Must be loaded before getMyScene further down, because that method reorders the list by
        // it.
        listSceneOrder = dao.getListByMac(SocketServer.getTargetAccount());

        ivAdd = view.findViewById(R.id.iv_scene_add);
        ivEdit = view.findViewById(R.id.iv_scene_edit);
        tvFinish = view.findViewById(R.id.tv_done);
        sceneLisetView = view.findViewById(R.id.scene_listview);
        sceneLisetView.setLayoutManager(new LinearLayoutManager(getContext()));
        sceneLisetView.addItemDecoration(new VItemDecoration(DensityUtils.dip2px(getContext(), 5)));
        sceneAdapter = new SceneAdapter(getContext(), listScene, this);
        // Touch callback for the list; its edit flag is switched together with isEdit.
        mCallback = new RecyclerDrayCallback(sceneAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(mCallback);
        helper.attachToRecyclerView(sceneLisetView);
        sceneLisetView.setAdapter(sceneAdapter);
        swipeRefreshLayout = view.findViewById(R.id.activity_main_swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.titleColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Either fills the list from the cache or sends a query whose reply arrives in
        // onDataCallback.
        getMyScene();

        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addClick();
            }
        });
        // The edit and done buttons run the same toggle. Entering edit mode hides add and edit,
        // shows done, and enables edit in the callback and swipe in the adapter; leaving edit mode
        // reverses all four.
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {//编辑转正常
                    isEdit = false;
                    mCallback.setIsEdit(false);
                    ivAdd.setVisibility(View.VISIBLE);
                    ivEdit.setVisibility(View.VISIBLE);
                    tvFinish.setVisibility(View.GONE);
                    sceneAdapter.setIsCanSwipe(false, false);
                } else {//正常转编辑
                    isEdit = true;
                    mCallback.setIsEdit(true);
                    ivAdd.setVisibility(View.GONE);
                    ivEdit.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                    sceneAdapter.setIsCanSwipe(true, true);
                }
            }
        });
        tvFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEdit) {//编辑转正常
                    isEdit = false;
                    mCallback.setIsEdit(false);
                    ivAdd.setVisibility(View.VISIBLE);
                    ivEdit.setVisibility(View.VISIBLE);
                    tvFinish.setVisibility(View.GONE);
                    sceneAdapter.setIsCanSwipe(false, false);
                } else {//正常转编辑
                    isEdit = true;
                    mCallback.setIsEdit(true);
                    ivAdd.setVisibility(View.GONE);
                    ivEdit.setVisibility(View.GONE);
                    tvFinish.setVisibility(View.VISIBLE);
                    sceneAdapter.setIsCanSwipe(true, true);
                }
            }
        });
        sceneAdapter.setOnDelClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseApplication.getInstance().baseRemoveSenceListener(this);
    }

    /**
     * Only sends the query; the list is rebuilt when the "query" reply reaches onDataCallback.
     */
    private void getScene() {
        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().queryAllScene());

    }

    /**
     * Entry point for coordinator replies. Only msg_type "combination_control_manager" is handled,
     * dispatched on command: query, start, delete and copy.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("combination_control_manager".equals(base.getMsg_type())) {
                if ("success".equals(base.getResult()) && "query".equals(base.getCommand())) {
                    String scene_type = null;
                    // getString throws when "singles" is absent, which leaves scene_type null.
                    // Only replies without "singles" rebuild the list.
                    try {
                        scene_type = jsonObject.getString("singles");
                    } catch (Exception e) {
                    }
                    if (scene_type == null) {
                        // The presence of a "version" key switches the adapter's version support
                        // on.
                        if (jsonObject.has("version")) {
                            sceneAdapter.isSupportVersion(true);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        NewScenes scenes = gson.fromJson(jsonObject.toString(), NewScenes.class);
                        listScene.clear();
                        for (int i = 0; i < scenes.combs.size(); i++) {
                            NewScene ns = scenes.combs.get(i);
                            // Combs without a control name are skipped.
                            if (!TextUtils.isEmpty(ns.getControl_name())) {
                                Scene scene = new Scene();
                                scene.setName(ns.getControl_name());
                                scene.setResId(ns.getScene_image());
                                scene.setScene_image(ns.getScene_image());
                                scene.setCreate_time(ns.getCreate_time());
                                scene.setRoom_name(ns.getRoom_name());
                                scene.setDuration(ns.getDuration());
                                listScene.add(scene);
                            }
                        }
                        // Walking the saved order from last to first and moving each match to
                        // index 0 leaves the matches at the top in saved order. Example: order [A,
                        // B] and list [X, B, A] gives [B, X, A], then [A, B, X]. A match is found
                        // by indexOf, that is, the SceneCount's equals compared against each
                        // scene.
                        if (listSceneOrder!=null){
                            for (int i = listSceneOrder.size() - 1; i >= 0; i--) {
                                SceneCount sc = listSceneOrder.get(i);
                                int position = listScene.indexOf(sc);
                                if (position != -1) {
                                    SuperScene scene = listScene.get(position);
                                    listScene.remove(position);
                                    listScene.add(0,scene);
                                }
                            }
                        }


                        sceneAdapter.setList(listScene);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else if ("success".equals(base.getResult()) && "start".equals(base.getCommand())) {
                    Logger.json(jsonObject.toString());
                    String control_name = "";
                    if (jsonObject.has("control_name")) {
                        control_name = jsonObject.getString("control_name");
                    }

                    String room_name = "";
                    if (jsonObject.has("room_name")) {
                        room_name = jsonObject.getString("room_name");
                    }
                    int duration = 0;
                    if (jsonObject.has("duration")) {
                        duration = jsonObject.getInt("duration");
                    }
                    // A missing or non-positive duration becomes 1, so the finished update fires
                    // no sooner than 1000 ms later.
                    if (duration <= 0) {
                        duration = 1;
                    }
                    // A reply without a control name, or an empty list, schedules nothing.
                    if (TextUtils.isEmpty(control_name) || listScene.size() <= 0) {
                        return;
                    }
                    SuperScene scene = null;
                    for (int i = 0; i < listScene.size(); i++) {
                        scene = listScene.get(i);
                        // A scene matches when its control name equals the reply's and either both
                        // room names are empty or the reply's non-empty room name equals the
                        // scene's. The first match gets showing state 2 and the reply's duration,
                        // and its row is redrawn.
                        if (TextUtils.isEmpty(room_name) && TextUtils.isEmpty(scene.getRoom_name())) {
                            if (scene.getControl_name().equals(control_name)) {
                                scene.setIsShowing(2);
                                scene.setDuration(duration);
                                sceneAdapter.notifyItemChanged(i, "start");
                                break;
                            }
                        } else if (!TextUtils.isEmpty(room_name) && room_name.equals(scene.getRoom_name())) {
                            if (scene.getControl_name().equals(control_name)) {
                                scene.setIsShowing(2);
                                scene.setDuration(duration);
                                sceneAdapter.notifyItemChanged(i, "start");
                                break;
                            }
                        }
                    }
                    // Schedules the SHOWSUCCESS update duration seconds later; for example, a
                    // duration of 5 gives a 5000 ms delay.
                    Message msg = mHandler.obtainMessage();
                    msg.what = SHOWSUCCESS;
                    msg.obj = scene;
                    mHandler.sendMessageDelayed(msg, duration * 1000);
                } else if ("success".equals(base.getResult()) && "delete".equals(base.getCommand())) {
                    dismissDialog(getString(R.string.deletesuccess));
                    deleteSceneFromZB(jsonObject);
                } else if ("copy".equals(base.getCommand())) {//复制的返回
                    if ("success".equals(base.getResult())) {
                        dismissDialog("");
                        getScene();
                    } else {
                        dismissDialogId(R.string.faild);
                        if (!TextUtils.isEmpty(base.getReason())) {
                            if ("same".equals(base.getReason())) {
                                showToast(R.string.scene_name_repet);
                            } else {
                                showToast(base.getReason());
                            }
                        } else if (!TextUtils.isEmpty(base.getResult())) {
                            if ("same".equals(base.getResult())) {
                                showToast(R.string.scene_name_repet);
                            } else {
                                showToast(base.getResult());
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
     * Needs control_name in the reply; without it getString throws up to onDataCallback's catch,
     * after the success dialog is already dismissed. Deletes the order rows for the current
     * friend, scene name and room, removes the first cached entry with that name, then calls
     * baseChangeScene on the application this fragment registered with.
     */
    private void deleteSceneFromZB(JSONObject jsonObject) throws JSONException {
        String sceneName = jsonObject.getString("control_name");
        String room_name = "";
        if (jsonObject.has("room_name")) {
            room_name = jsonObject.getString("room_name");
        }
        SceneCountDao dao = new SceneCountDao(getContext());
        dao.deleteSceneCountData(friend.friend, sceneName, room_name);
        for (int i = 0; i < BaseApplication.getInstance().baseGetSceneList().list.size(); i++) {
            if (BaseApplication.getInstance().baseGetSceneList().list.get(i).getName().equals(sceneName)) {
                BaseApplication.getInstance().baseGetSceneList().list.remove(i);
                break;
            }
        }
        BaseApplication.getInstance().baseChangeScene();
    }

    @Override
    public void onClick(View parent, int position, int id) {
    }

    /**
     * Opens SceneSetActivity with no "scene" extra, only the full list as "allscene".
     */
    public void addClick() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(getContext(), SceneSetActivity.class);
        bundle.putParcelableArrayList("allscene", listScene);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST);
    }


    /**
     * Uses the application's cached list when it is non-null and non-empty. Otherwise it sends a
     * query and reorders whatever listScene already holds; the reply rebuilds the list later.
     */
    private void getMyScene() {
        if (BaseApplication.getInstance().baseGetSceneList() != null && BaseApplication.getInstance().baseGetSceneList().list.size() > 0) {
            listScene.clear();
            listScene.addAll(BaseApplication.getInstance().baseGetSceneList().list);
        } else {
            getScene();
        }
        // Same last-to-first, move-to-front reordering as in the query reply, done with an
        // iterator; the break stops at the first scene equal to the stored entry.
        if (listSceneOrder != null) {
            //有情景控制排序的，取出来重新排列
            for (int i = listSceneOrder.size() - 1; i >= 0; i--) {
                SceneCount sc = listSceneOrder.get(i);
                Iterator<SuperScene> iterator = listScene.iterator();
                while (iterator.hasNext()) {
                    SuperScene scene = iterator.next();
                    if (scene.equals(sc)) {
                        iterator.remove();
                        listScene.add(0, scene);
                        break;
                    }
                }
            }
        }
        sceneAdapter.setList(listScene);
    }

    /**
     * Listener callback. It re-reads the saved order before rebuilding so that ordering changes
     * are picked up.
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
     * Leaves edit mode from outside the fragment; unlike the toggle buttons, it does nothing when
     * not editing.
     */
    public void noEditStatus() {
        if (isEdit) {
            isEdit = false;
            mCallback.setIsEdit(false);
            ivAdd.setVisibility(View.VISIBLE);
            ivEdit.setVisibility(View.VISIBLE);
            tvFinish.setVisibility(View.GONE);
            sceneAdapter.setIsCanSwipe(false, false);
        }
    }

    /**
     * The spinner stops only when a query reply arrives.
     */
    @Override
    public void onRefresh() {
        getScene();
    }

    /**
     * Deletion waits for the confirm dialog set up in initDialog.
     */
    @Override
    public void onDelClick(SuperScene scene, int position) {
        currentDelScene = scene;
        delConfirmDialog.show();
    }

    /**
     * Opens a fresh room and name picker each time. On finish, the copy request carries the source
     * scene's comb control id, the chosen room's name and id, and the new name. The "copy" reply
     * in onDataCallback closes the loading dialog.
     */
    @Override
    public void onCopyClick(final SuperScene scene, int position) {
        choiseSceneFragment = new ChoiseSceneFragment();
        choiseSceneFragment.setCopySceneFinish(new ChoiseSceneFragment.CopySceneFinish() {
            @Override
            public void onFinish(Rooms rooms, String scene_name) {
                showLoadingDialog(getString(R.string.please_wait));
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().copyScene(scene.getComb_control_id(), rooms.getRoom_name(), scene_name, rooms.getRoom_id()));
            }
        });
        choiseSceneFragment.show(getChildFragmentManager(), "choiseSceneFragment");
    }

    /**
     * Outside edit mode a tap asks for confirmation before starting the scene. In edit mode it
     * opens SceneSetActivity with the row's scene, taken from listScene by position, plus the
     * whole list.
     */
    @Override
    public void onItemClick(final SuperScene scene, int position) {
        if (!isEdit) {
            showAddFriendDialog(scene, position);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(getContext(), SceneSetActivity.class);
            bundle.putParcelable("scene", listScene.get(position));
            bundle.putParcelableArrayList("allscene", listScene);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST);
        }
    }
    /**
     * One dialog is reused, but its title and OK callback are reset on every call, so confirming
     * always starts the scene tapped last. The reply is handled in the "start" branch of
     * onDataCallback.
     */
    private void showAddFriendDialog(final SuperScene scene, int position) {
        if (sceneDelayDialog == null) {
            sceneDelayDialog = new SceneDelayDialog(getContext());
        }
        sceneDelayDialog.setTvTitle(scene.getControl_name());
        sceneDelayDialog.setSceneOKInter(new SceneDelayDialog.SceneOKInter() {
            @Override
            public void onDone() {
                DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().startScene(scene.getControl_name(),"",scene.getRoom_name()));
            }
        });
        sceneDelayDialog.show();
    }

}
