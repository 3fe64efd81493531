/*
 * Shows the user's cloud scenes split into a manual list and an automatic list, each in its own
 * swipeable pane that the title bar switches between. Every onResume sends two IFTTTManager
 * requests, one for scenes and one for devices. Each success callback sets its own ready flag, and
 * whichever finishes second calls initSceneDatas and clears both flags, so the lists are rebuilt
 * only after both answers are in. Swiping a row shows a delete item whose listener passes that
 * row's SceneModel to deleteScene, which deletes it remotely and, on success, drops the row and
 * refreshes the empty views.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.LinkageAutoRVAdapter;
import at.gateway.aiyunjiayuan.adapter.LinkageManualRVAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.BaseDeviceModel;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceModel20;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModel;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModelExt;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.ModelToExtTransferHelper;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.RecycleViewItemDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：联动/灵动
 */

public class LinkageActivity extends ATActivityBase {
    private Activity mContext;
    // 是否场景就绪
    private boolean is_scene_ready = false;
    // 是否设备就绪
    private boolean is_devices_ready = false;


    // 场景列表
    private List<SceneModel> sceneList = new ArrayList<>();
    // 设备列表
    private List<BaseDeviceModel> deviceDatas = new ArrayList<>();
    // 场景列表(整合后)
    private List<SceneModelExt> sceneModels = new ArrayList<>();
    // 手动场景列表(整合后)
    private List<SceneModelExt> manualList = new ArrayList<>();
    // 自动场景列表(整合后)
    private List<SceneModelExt> autoList = new ArrayList<>();
    private LinearLayout llManualEmpty;
    private LinearLayout llAutoEmpty;
    private MyTitleBar myTitleBar;
    private TextView tvAddLinkage1;
    private TextView tvAddLinkage2;
    private LinearLayout llManual;
    private SwipeMenuRecyclerView smrManual;
    private LinearLayout llAuto;
    private SwipeMenuRecyclerView smrAuto;
    /**
     * Rows in each adapter follow manualList or autoList index for index; the swipe listeners and
     * deleteScene both depend on that match.
     */
    private LinkageManualRVAdapter mLinkageManualRVAdapter;
    private LinkageAutoRVAdapter mLinkageAutoRVAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage);
        mContext = this;
        // findView has to run before init, because init sets up the title bar and recycler views
        // through the fields filled here.
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        llManual = (LinearLayout) findViewById(R.id.ll_manual);
        smrManual = (SwipeMenuRecyclerView) findViewById(R.id.smr_manual);
        llAuto = (LinearLayout) findViewById(R.id.ll_auto);
        smrAuto = (SwipeMenuRecyclerView) findViewById(R.id.smr_auto);
        llManualEmpty = (LinearLayout) findViewById(R.id.ll_manual_empty);
        llAutoEmpty = (LinearLayout) findViewById(R.id.ll_auto_empty);
        tvAddLinkage1 = (TextView) findViewById(R.id.tv_add_linkage1);
        tvAddLinkage2 = (TextView) findViewById(R.id.tv_add_linkage2);

    }

    /**
     * 手动状态删除按钮
     */
    public SwipeMenuCreator mSwipeMenuCreator1 = (swipeLeftMenu, swipeRightMenu, viewType) -> {
        int width = AutoUtils.getPercentWidthSize(228);
        // The delete item fills the row's full height, so it lines up with the row it sits beside.
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 删除
        SwipeMenuItem closeItem = new SwipeMenuItem(this)
                .setBackground(getResources().getDrawable(R.drawable.shape_18px_999999))
                .setText(getString(R.string.delete))
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(height);
        // Only the right-hand menu gets an item, so each row offers exactly one action, delete, at
        // its right end.
        swipeRightMenu.addMenuItem(closeItem);
    };

    /**
     * 自动状态删除按钮
     */
    public SwipeMenuCreator mSwipeMenuCreator2 = (swipeLeftMenu, swipeRightMenu, viewType) -> {
        // Builds the same single delete item as the manual creator; the auto list gets its own
        // creator instance.
        int width = AutoUtils.getPercentWidthSize(228);
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 删除
        SwipeMenuItem closeItem = new SwipeMenuItem(this)
                .setBackground(getResources().getDrawable(R.drawable.shape_18px_999999))
                .setText(getString(R.string.delete))
                .setTextColor(Color.WHITE)
                .setWidth(width)
                .setHeight(height);
        swipeRightMenu.addMenuItem(closeItem);
    };

    /**
     * 删除智联场景
     *
     * @param sceneModel 场景
     * @param i 1 为手动列表，其他为自动列表
     */
    public void deleteScene(SceneModel sceneModel, int i) {
        HashMap<String, Object> params = new HashMap<>();
        // The cloud identifies the scene to delete by the id of its script.
        params.put("script_id", sceneModel.getScript().getId());
        IFTTTManager.deleteScene(params, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                // A reply that arrives but is not judged a success shows no toast and leaves both
                // lists as they are.
                if (CommonUtil.isSuccess(s)) {
                    showToast("删除场景成功");
                    if (i == 1) {
                        // The row is found again by identity rather than by current_position,
                        // because a reload may have rebuilt or reordered the list while the
                        // request was running; -1 means the scene is gone, and nothing is removed.
                        int position = indexOfScene(manualList, sceneModel);
                        if (position >= 0) {
                            mLinkageManualRVAdapter.remove(position);
                            manualList.remove(position);
                        }
                    } else {
                        int position = indexOfScene(autoList, sceneModel);
                        if (position >= 0) {
                            mLinkageAutoRVAdapter.remove(position);
                            autoList.remove(position);
                        }
                    }
                    // Refreshing here makes the empty text appear as soon as the last row of a
                    // list is deleted.
                    showEmpty();
                }
            }

            @Override
            public void onFailure(String e) {
                showToast("删除场景失败");
            }
        });
    }

    /** Returns the row of the given scene in the list, or -1 when it is no longer there. */
    private int indexOfScene(List<SceneModelExt> list, SceneModel sceneModel) {
        for (int k = 0; k < list.size(); k++) {
            // Compares by reference, so a scene parsed again by a later reload never matches, even
            // when it has the same script id.
            if (list.get(k).getSourceObj() == sceneModel) {
                return k;
            }
        }
        return -1;
    }

    /**
     * Set by the swipe menu listeners just before deleteScene is called. The delete callback looks
     * the scene up again, since rows may have moved before the answer arrives.
     */
    private int current_position;

    /**
     * 手动状态菜单点击事件
     */
    private SwipeMenuItemClickListener mMenuItemClickListener1 = menuBridge -> {
        menuBridge.closeMenu();
        // This adapter position is used directly as an index into manualList, which holds only
        // while adapter rows and manualList stay in the same order.
        current_position = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。

        // Passing 1 sends deleteScene down the manual-list branch.
        deleteScene((SceneModel) manualList.get(current_position).getSourceObj(), 1);
    };

    /**
     * 自动状态菜单点击事件
     */
    private SwipeMenuItemClickListener mMenuItemClickListener2 = menuBridge -> {
        menuBridge.closeMenu();
        current_position = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
        // Any value other than 1 makes deleteScene search and trim autoList; 2 is used here.
        deleteScene((SceneModel) autoList.get(current_position).getSourceObj(), 2);
    };

    private void init() {
        myTitleBar.setTitleColorBackground(android.R.color.transparent);
        myTitleBar.setTitle("");
        myTitleBar.setTitleStrings(getString(R.string.hand_fengbai), getString(R.string.auto));
        myTitleBar.setRightBtTextImage(R.drawable.gengduo_a);
        myTitleBar.setRightButtonText(getString(R.string.add));
        myTitleBar.showRightButtonImg1(true);
        // The right button, labelled "add", opens the screen for creating a new linkage.
        myTitleBar.setClickListener(() -> {
            startActivity(new Intent(this, LinkageAddActivity.class));
        });
        // This second right-side control opens the log screen.
        myTitleBar.setRightToClickListener(() -> {
            startActivity(new Intent(this, LinkageLogActivity.class));
        });
        // Tab 0 shows the manual pane; any other value shows the automatic pane, and only one pane
        // is ever visible.
        myTitleBar.setCeneterClick(who -> {
            if (who == 0) {
                llManual.setVisibility(View.VISIBLE);
                llAuto.setVisibility(View.GONE);
            } else {
                llManual.setVisibility(View.GONE);
                llAuto.setVisibility(View.VISIBLE);
            }
        });

        // 手动
        smrManual.setLayoutManager(new LinearLayoutManager(this));
        mLinkageManualRVAdapter = new LinkageManualRVAdapter(this);
        smrManual.setNestedScrollingEnabled(false);
        smrManual.addItemDecoration(new RecycleViewItemDecoration(AutoUtils.getPercentHeightSize(54)));
        smrManual.setSwipeMenuCreator(mSwipeMenuCreator1);
        // Each list gets its own creator and listener, so listener 1 always reads manualList and
        // listener 2 always reads autoList.
        smrManual.setSwipeMenuItemClickListener(mMenuItemClickListener1);
        // Drag reordering and swipe-to-dismiss are off, so rows change only through the delete
        // menu and reloads.
        smrManual.setLongPressDragEnabled(false);
        smrManual.setItemViewSwipeEnabled(false);
        smrManual.setAdapter(mLinkageManualRVAdapter);
        // 自动
        smrAuto.setLayoutManager(new LinearLayoutManager(this));
        mLinkageAutoRVAdapter = new LinkageAutoRVAdapter(this);
        smrAuto.setNestedScrollingEnabled(false);
        smrAuto.addItemDecoration(new RecycleViewItemDecoration(AutoUtils.getPercentHeightSize(54)));
        smrAuto.setSwipeMenuCreator(mSwipeMenuCreator2);
        smrAuto.setSwipeMenuItemClickListener(mMenuItemClickListener2);
        smrAuto.setLongPressDragEnabled(false);
        smrAuto.setItemViewSwipeEnabled(false);
        smrAuto.setAdapter(mLinkageAutoRVAdapter);

    }

    /**
     * 获取场景列表数据
     */
    public void getSceneListDatas() {
        // The combined list is emptied before each request, so a reload replaces its rows instead
        // of appending duplicates.
        sceneModels.clear();
        IFTTTManager.getSceneList(new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                if (CommonUtil.isSuccess(s)) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsObject = null;
                        // Malformed JSON lands in the catch below, and the scene ready flag stays
                        // unset for this round.
                        jsObject = new JSONObject(s);
                        JSONObject jsonObject = jsObject.optJSONObject("result");
                        if (jsonObject != null) {
                            // 场景列表
                            String scripts = jsonObject.optString("scripts");
                            int count = jsonObject.optInt("count");
                            Type type = new TypeToken<ArrayList<SceneModel>>() {
                            }.getType();
                            // A missing "scripts" key gives an empty string, and Gson returns null
                            // for empty input; that is why sceneList is null-checked below.
                            sceneList = gson.fromJson(scripts, type);

                            // Because && binds tighter than ||, scenes count as ready when at
                            // least one was parsed or the server reports count 0. For example,
                            // count 3 with nothing parsed leaves the flag false, and the lists are
                            // not rebuilt.
                            if (sceneList != null && sceneList.size() > 0 || (count == 0)) {
                                is_scene_ready = true;
                                if (sceneList != null) {
                                    for (SceneModel sceneModel : sceneList) {
                                        sceneModels.add(ModelToExtTransferHelper.transferSceneItemModel(sceneModel));
                                    }
                                }
                                // If the device answer is already in, this callback is the second
                                // one, so it builds the lists and resets both flags, and the next
                                // resume again waits for two fresh answers.
                                if (is_devices_ready) {
                                    initSceneDatas();
                                    is_devices_ready = false;
                                    is_scene_ready = false;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On failure no flag is set, so the lists are not rebuilt from this request.
            @Override
            public void onFailure(String e) {

            }
        });
    }

    /**
     * 初始化数据
     */
    private void initSceneDatas() {
        // The device list only controls when this runs; the split below reads nothing but
        // sceneModels.
        manualList.clear();
        autoList.clear();
        for (SceneModelExt sceneModel20 : sceneModels) {
            SceneModel sceneModel = (SceneModel) sceneModel20.getSourceObj();
            // Each scene goes to exactly one list, in the order the server returned it, as decided
            // by isAutoExecute.
            if (isAutoExecute(sceneModel)) {
                autoList.add(sceneModel20);
            } else {
                manualList.add(sceneModel20);
            }
        }
        // The adapters are handed the lists that the swipe listeners index into, and showEmpty
        // then toggles each pane's empty text.
        mLinkageManualRVAdapter.setLists(manualList);
        mLinkageAutoRVAdapter.setLists(autoList);
        showEmpty();
    }

    /** Each list's "no scene" text shows only while that list is empty. */
    private void showEmpty() {
        llManualEmpty.setVisibility(manualList.isEmpty() ? View.VISIBLE : View.GONE);
        llAutoEmpty.setVisibility(autoList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * 判断场景是否为自动场景
     */
    private boolean isAutoExecute(SceneModel sceneModel) {
        // Starts as manual; only the branches below switch it to automatic.
        boolean isAutoMode = false;
        if (sceneModel != null) {
            // Only the first event is examined; any later events have no effect on the
            // classification.
            if (sceneModel.getScript() != null && sceneModel.getScript().getEvents() != null && sceneModel.getScript().getEvents().size() > 0) {
                String member = sceneModel.getScript().getEvents().get(0).getMember();
                String service = sceneModel.getScript().getEvents().get(0).getService();
                if (member != null && service != null) {
                    // For example, a first event with member "scenarioActivated" and service
                    // "com.joylink.ui" is manual, while any other pair is automatic. A null member
                    // or service leaves it manual.
                    if (member.equals("scenarioActivated") && service.equals("com.joylink.ui")) {
                        isAutoMode = false;
                    } else {
                        isAutoMode = true;
                    }
                }
            } else if (sceneModel.getScript() != null && (sceneModel.getScript().getEvents() == null || sceneModel.getScript().getEvents().size() == 0)) {
                isAutoMode = true;
            }
        }
        return isAutoMode;
    }

    /**
     * 获取设备列表数据
     */
    public void getEventDeviceDatas() {
        HashMap<String, Object> params = new HashMap<>();
        // Asks for devices of type 1, the same value the device picker uses when no flowType is
        // passed.
        params.put("type", 1);
        IFTTTManager.getIFTTTDevices(params, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                if (CommonUtil.isSuccess(s)) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsObject = null;
                        jsObject = new JSONObject(s);
                        // Only devices whose "version" is "2.0" are kept, parsed as DeviceModel20.
                        // A missing "result" or "list" is treated as an empty device list.
                        JSONObject result = jsObject.optJSONObject("result");
                        JSONArray jsonArray = result != null ? result.optJSONArray("list") : null;
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            if (((JSONObject) jsonArray.get(i)).optString("version").equals("2.0")) {
                                Type type = new TypeToken<DeviceModel20>() {
                                }.getType();
                                DeviceModel20 deviceModel20 = gson.fromJson(jsonArray.get(i).toString(), type);
                                deviceDatas.add(deviceModel20);
                            }
                        }
                        // Devices count as ready even when no "2.0" device was found, so an empty
                        // device list does not block the scene lists.
                        is_devices_ready = true;
                        // If the scenes came back first, this callback is the second one and
                        // triggers the rebuild, then resets both flags.
                        if (is_scene_ready) {
                            initSceneDatas();
                            is_devices_ready = false;
                            is_scene_ready = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed device request sets no flag, so the lists are not rebuilt this round.
            @Override
            public void onFailure(String e) {

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Both requests go out on every resume, so coming back from the add or log screen reloads
        // the lists; their order does not matter because the flags decide which callback builds
        // the lists.
        getSceneListDatas();
        getEventDeviceDatas();
    }

}
