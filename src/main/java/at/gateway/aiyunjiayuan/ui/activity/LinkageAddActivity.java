/*
 * Builds and saves a linkage scene, made of one trigger (manual, timer, weather or device event)
 * and device actions that delays can separate. A SceneModel in the intent switches to edit mode:
 * initData and initEvent turn the stored script into display rows. Device lists fetched through
 * IFTTTManager bind each row to a device, and the rows go into AddLinkageRvAdapter. Row clicks
 * open sub-screens whose results come back in onActivityResult. The title-bar button validates the
 * name, and generateScript reads the adapter rows back into a Script and sends it to the server.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.AddLinkageRvAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.ActionModel;
import at.gateway.aiyunjiayuan.bean.jingdong.BaseDeviceModel;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceDescriptModel;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceModel20;
import at.gateway.aiyunjiayuan.bean.jingdong.EventModel;
import at.gateway.aiyunjiayuan.bean.jingdong.LogicModel;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModel;
import at.gateway.aiyunjiayuan.bean.jingdong.Script;
import at.gateway.aiyunjiayuan.bean.jingdong.Stream;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.inter.IDeviceListView;
import at.gateway.aiyunjiayuan.utils.ScriptUtils;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.RecycleViewItemDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建场景
 */
public class LinkageAddActivity extends ATActivityBase {

    private MyTitleBar myTitleBar;
    private Activity mContext;
    private AddLinkageRvAdapter mAddLinkageRvAdapter;
    private SwipeMenuRecyclerView swipeMenuRecyclerView;
    /**
     * Adapter position of the row clicked last; onActivityResult uses it as the target when a
     * sub-screen returns with "replace", and -1 means no row has been clicked yet.
     */
    private int currentPositon = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_add);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mContext = this;
        // findView and init must run before initParam, because initParam sets the title on
        // myTitleBar and feeds rows into mAddLinkageRvAdapter, both of which are created here.
        findView();
        init();
        weatherModel = initWeatherModel();//初始化一个天气模型
        initParam();//把参数装载起来
    }

    /**
     * Created only in edit mode by initParam; the click handler shows it for the row just after
     * the action slot.
     */
    private Dialog deleteDialog;

    @SuppressLint("InflateParams")
    private void initDeleteDialog() {
        deleteDialog = new Dialog(mContext, R.style.normalDialog);
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_call, null, false);
        ((TextView) view.findViewById(R.id.tv_number)).setText("确认删除该场景？");
        TextView tvLeft = (TextView) view.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvRight.setText("确认");
        tvLeft.setOnClickListener(v -> deleteDialog.dismiss());
        tvRight.setOnClickListener(v -> {
            showLoadingDialog(R.string.loading);
            deleteScene();
        });
        deleteDialog.setContentView(view);
    }

    /**
     * Deletes the scene being edited, identified by the id of its script, so it relies on
     * sceneModel being set (edit mode). The screen closes only when the response reports success;
     * the loading dialog is dismissed on success, on an unsuccessful response and on failure
     * alike.
     */
    public void deleteScene() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("script_id", sceneModel.getScript().getId());
        IFTTTManager.deleteScene(map, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                if (CommonUtil.isSuccess(data)) {
                    showToast("删除场景成功");
                    finish();
                }
                justDissmissDialog();
            }

            @Override
            public void onFailure(String error) {
                showToast(error);
                justDissmissDialog();
            }
        });
    }

    private DeviceDescriptModel weatherModel;

    /**
     * 初始化天气模型
     */
    public DeviceDescriptModel initWeatherModel() {
        DeviceDescriptModel tempBean = new DeviceDescriptModel();
        tempBean.setBaseDeviceModel(null);
        tempBean.setEventModels(null);
        tempBean.setActionModels(null);
        tempBean.setSelected(false);
        tempBean.setContent("当室外天气发生变化时");
        return tempBean;
    }

    private SceneModel sceneModel;
    private boolean isInvalide = false;
    /**
     * True when a SceneModel was passed in, i.e. an existing scene is being edited; it decides the
     * title, the extra delete row, and whether saving creates or modifies.
     */
    private boolean force = false;//是否编辑已有场景
    /**
     * Event devices collected by getEventDeviceDatas; each successful fetch appends to this list
     * rather than replacing it.
     */
    private ArrayList<BaseDeviceModel> datas = new ArrayList<>();
    /**
     * Mixed trigger items: timer values as Strings and device triggers as DeviceDescriptModel, in
     * the order they are found.
     */
    private ArrayList<Object> lists_event = new ArrayList<>();
    /**
     * Mixed execution items in order: delay seconds as Strings and DeviceDescriptModel groups of
     * consecutive actions on one device. generateScript later clears and reuses it to collect rows
     * for saving.
     */
    private ArrayList<Object> lists_execute = new ArrayList<>();

    public void initParam() {
        // Whether this extra is present is the only thing that selects edit mode over add mode.
        sceneModel = (SceneModel) getIntent().getSerializableExtra("sceneModel");
        if (sceneModel != null) {
            force = true;
        }
        if (force) {//编辑场景
            myTitleBar.setTitle("编辑场景");
            initData();
            initDeleteDialog();
            // At this point lists_event holds the timer values found by initData; device triggers
            // are appended later from the network callback started in initEvent.
            mAddLinkageRvAdapter.addConditions(lists_event);
            // The scene name is kept as the notation of the first logic entry, and the done button
            // compares against the same field to see whether it was renamed.
            mAddLinkageRvAdapter.setName(sceneModel.getScript().getLogic().get(0).getNotation());
        } else {
            myTitleBar.setTitle("添加场景");
            // In add mode only the event device list is fetched; the callback ignores the result,
            // which still lands in the datas field.
            getEventDeviceDatas(datas -> {
            });
        }
        mAddLinkageRvAdapter.setEdit(force);
    }

    /**
     * Rebuilds the trigger and action rows of an existing scene from its Script. initEvent starts
     * the device-trigger lookup first, then timer events are read, and the logic steps are grouped
     * into per-device blocks with delays in between.
     */
    public void initData() {
        initEvent();//解析事件
        int size = sceneModel.getScript().getEvents().size();
        List<EventModel> eventModels = sceneModel.getScript().getEvents();
        for (int i = 0; i < size; i++) {
            // A timer trigger is recognised by member "time" together with service
            // "com.joylink.local"; the value of its first condition is the time String shown as a
            // row.
            if (eventModels.get(i).getMember().equals("time") && eventModels.get(i).getService().equals("com.joylink.local")) {
                lists_event.add((eventModels.get(i).getCondition().get(0).getValue()));
            }
        }

        // Without actions the scene is marked invalid and no action rows are built, though any
        // timer rows collected above remain.
        if (sceneModel.getScript() == null || sceneModel.getScript().getActions() == null || sceneModel.getScript().getActions().size() <= 0) {
            isInvalide = true;
            return;
        }
        //把所有的action放到map里面，以便于后面找的话，能快一点，不要一直去遍历
        Map<String, ActionModel> mapAction = new HashMap<>();
        List<ActionModel> actionModels = sceneModel.getScript().getActions();

        for (int m = 0; m < actionModels.size(); m++) {
            mapAction.put(actionModels.get(m).getId(), actionModels.get(m));
        }
        int logicSize = sceneModel.getScript().getLogic().size();
        List<LogicModel> logicModels = sceneModel.getScript().getLogic();
        // Keyed by step index so the loop below walks the steps in index order 0..size-1 whatever
        // their order in the list; a missing index gives a null step.
        Map<Integer, LogicModel> mapLogic = new HashMap<>();
        for (int m = 0; m < logicModels.size(); m++) {
            mapLogic.put(logicModels.get(m).getIndex(), logicModels.get(m));
        }
        // Group number to the list of actions in that group; actionListIndex is the group
        // currently being filled, and it advances only when a delay or a device change closes a
        // group.
        HashMap<Integer, ArrayList<ActionModel>> actionList = new HashMap<>();
        int actionListIndex = 0;
        //首先需要判断一下，什么时候该取第一个action,即起始值,0或者第一个延时不为0的时候，那么延时这个值，需要传到list里去
        //什么时候需要区分开余下的actionModel ,当余下的actionModel的product_uuid 或者guid 不相等的时候，查看之前延时的时间，比如在两个空调
        //开完了之后  ，延时了比如说3S以后，再开窗，那么，这也是需要区分开的，那么就需要动用list了
        ArrayList<DeviceDescriptModel> deviceDescriptModel = new ArrayList<>();
        // Example: steps 0 (action A, guid g1), 1 (B, g1), 2 (C, g2, delay 3), 3 (D, g3, other
        // product). Step 1 joins A's group; step 2 closes [A,B] as M0 and adds M0 and "3"; step 3
        // closes [C] as M1; after the loop [D] becomes M2. Result: [M0, "3", M1, M2].
        for (int n = 0; n < logicSize; n++) {
            LogicModel logicModel = mapLogic.get(n);
            if (n == 0) {//第一个步骤
                // A delay on the very first step has no earlier group to close, so it is emitted
                // on its own ahead of everything, e.g. delay 5 gives ["5", ...].
                if (logicModel.getDelay() > 0) {//如果延时不为0
                    lists_execute.add(String.valueOf(logicModel.getDelay()));//装入执行列表中
                }
                //记录第一个actionModel
                ArrayList<ActionModel> al = actionList.get(actionListIndex);
                if (al == null) {
                    actionList.put(actionListIndex, new ArrayList<ActionModel>());
                    actionList.get(actionListIndex).add(mapAction.get(logicModel.getActions()));
                } else {
                    actionList.get(actionListIndex).add(mapAction.get(logicModel.getActions()));
                }

            } else {//非第一个步骤
                // A delayed step always closes the current group first, so actions before and
                // after a pause never share a row, even on the same device.
                if (logicModel.getDelay() > 0) {//如果延时不为0
                    deviceDescriptModel.add(getDeviceDescriptModel(actionList.get(actionListIndex)));
                    ++actionListIndex;
                    // Order matters: the closed group is added before the delay String so the list
                    // reads device block, pause, next block.
                    lists_execute.add(deviceDescriptModel.get(deviceDescriptModel.size() - 1));//延时之前的数据
                    lists_execute.add(String.valueOf(logicModel.getDelay()));//延时之后的数据,需要重新刷新数据
                    //记录第一个actionModel
                    ArrayList<ActionModel> al = actionList.get(actionListIndex);
                    if (al == null) {
                        actionList.put(actionListIndex, new ArrayList<ActionModel>());
                        actionList.get(actionListIndex).add(mapAction.get(logicModel.getActions()));
                    } else {
                        actionList.get(actionListIndex).add(mapAction.get(logicModel.getActions()));
                    }
                } else {//如果延时为0
                    // A zero-delay step whose previous step or previous action cannot be found is
                    // skipped entirely and joins no group.
                    if (mapLogic.get(n - 1) == null) {
                        continue;
                    }
                    if (mapAction.get(mapLogic.get(n - 1).getActions()) == null) {
                        continue;
                    }
                    String preGUID = mapAction.get(mapLogic.get(n - 1).getActions()).getGUID();//之前的action的GUID
                    // The same non-empty GUID as the previous action means the same device, so the
                    // action stays in the current group.
                    if (!TextUtils.isEmpty(preGUID) && mapAction.get(logicModel.getActions()).getGUID().equals(preGUID)) {//如果GUID相等，
                        //取actionModel
                        ArrayList<ActionModel> al = actionList.get(actionListIndex);
                        if (al == null) {
                            actionList.put(actionListIndex, new ArrayList<ActionModel>());
                            actionList.get(actionListIndex).add(mapAction.get(logicModel.getActions()));
                        } else {
                            actionList.get(actionListIndex).add(mapAction.get(logicModel.getActions()));
                        }
                    } else {
                        //GUID不相等时，再判断产品型号
                        String preUuid = mapAction.get(mapLogic.get(n - 1).getActions()).getProductuuid();//之前的action的uuid
                        String uuid = mapAction.get(logicModel.getActions()).getProductuuid();
                        // Different GUIDs but the same non-empty product uuid on both sides still
                        // count as one block.
                        if (!TextUtils.isEmpty(preUuid) && !TextUtils.isEmpty(uuid) && preUuid.equals(uuid)) {
                            ArrayList<ActionModel> al = actionList.get(actionListIndex);
                            if (al == null) {
                                actionList.put(actionListIndex, new ArrayList<ActionModel>());
                                actionList.get(actionListIndex).add(mapAction.get(logicModel.getActions()));
                            } else {
                                actionList.get(actionListIndex).add(mapAction.get(logicModel.getActions()));
                            }
                        } else {//换成了另一台设备操作
                            // Another device: the current group is closed and added to
                            // lists_execute before a new group starts with this action.
                            deviceDescriptModel.add(getDeviceDescriptModel(actionList.get(actionListIndex)));
                            lists_execute.add(deviceDescriptModel.get(deviceDescriptModel.size() - 1));
                            ++actionListIndex;
                            //取actionModel
                            ArrayList<ActionModel> al = actionList.get(actionListIndex);
                            if (al == null) {
                                actionList.put(actionListIndex, new ArrayList<ActionModel>());
                                actionList.get(actionListIndex).add(mapAction.get(logicModel.getActions()));
                            } else {
                                actionList.get(actionListIndex).add(mapAction.get(logicModel.getActions()));
                            }
                        }
                    }

                }
            }
        }

        // The loop only closes a group when the next one begins, so the last group is closed here;
        // without this the final device block would not appear.
        deviceDescriptModel.add(getDeviceDescriptModel(actionList.get(actionListIndex)));
        lists_execute.add(deviceDescriptModel.get(deviceDescriptModel.size() - 1));
        // No cached action device list, so it is fetched and the combine step runs inside the
        // callback; otherwise it runs at once on the cached list.
        if (actionDevices == null) {
            getActionDeviceDatas(new IDeviceListView<BaseDeviceModel>() {
                @Override
                public void onLoadDataSuccess(List<BaseDeviceModel> datas) {
                    Map<String, BaseDeviceModel> mapDevice = new HashMap<>();
                    for (int i = 0; i < datas.size(); i++) {
                        // Only version "2.0" devices are indexed, keyed by feed_id, which is the
                        // value action GUIDs refer to.
                        if (datas.get(i) != null && datas.get(i).getVersion().equals("2.0")) {
                            String feed_id = (((DeviceModel20) datas.get(i)).getFeed_id());
                            mapDevice.put(feed_id, datas.get(i));
                        }
                    }
                    combineActionDataAsync(mapDevice);
                }
            });
        } else {
            Map<String, BaseDeviceModel> mapDevice = new HashMap<>();
            for (int i = 0; i < actionDevices.size(); i++) {
                if (actionDevices.get(i) != null && actionDevices.get(i).getVersion().equals("2.0")) {
                    String feed_id = (((DeviceModel20) actionDevices.get(i)).getFeed_id());
                    mapDevice.put(feed_id, actionDevices.get(i));
                }
            }
            combineActionData(mapDevice);
        }
    }


    /**
     * Runs the same work as combineActionData; it is the entry point used from the network
     * callback.
     */
    public void combineActionDataAsync(Map<String, BaseDeviceModel> mapDevice) {
        combineActionData(mapDevice);
    }

    /**
     * Binds each action block in lists_execute to a device from mapDevice, then fills in the texts
     * and pushes the blocks to the adapter. Delay Strings are passed over.
     */
    public void combineActionData(Map<String, BaseDeviceModel> mapDevice) {
        for (int i = 0; i < lists_execute.size(); i++) {
            if (lists_execute.get(i) instanceof DeviceDescriptModel) {
                // A block whose first action is null (its id had no match in mapAction) is left
                // without a device.
                if (((DeviceDescriptModel) lists_execute.get(i)) == null || ((DeviceDescriptModel) lists_execute.get(i)).getActionModels().get(0) == null) {
                    continue;
                }
                // The first action's GUID stands for the whole block, since the grouping in
                // initData put actions of one device together.
                String guid = ((DeviceDescriptModel) lists_execute.get(i)).getActionModels().get(0).getGUID();
                // With a GUID the lookup is direct; a GUID matching no feed id leaves the block
                // with a null device and no product fallback.
                if (!TextUtils.isEmpty(guid)) {
                    ((DeviceDescriptModel) lists_execute.get(i)).setBaseDeviceModel(mapDevice.get(guid));//获取json所对应的保存的baseDeviceModel;
                    continue;
                }
                //guid 为空的时候，尝试用uuid 来对应
                //遍历所有的设备，找相同产品型号的设备
                boolean isFindSimilarProductuuidDevice = false;
                ArrayList<ActionModel> models = ((DeviceDescriptModel) lists_execute.get(i)).getActionModels();
                for (String key : mapDevice.keySet()) {
                    BaseDeviceModel baseDeviceModel = mapDevice.get(key);
                    if (baseDeviceModel instanceof DeviceModel20) {
                        String product_uuid = ((DeviceModel20) baseDeviceModel).getProduct_uuid();
                        if (product_uuid != null && product_uuid.equals(models.get(0).getProductuuid())) {
                            ((DeviceDescriptModel) lists_execute.get(i)).setBaseDeviceModel(baseDeviceModel);
                            // Every action in the block is pointed at the chosen device's feed id,
                            // so a later save targets that device.
                            for (ActionModel acm : models) {
                                acm.setGUID(((DeviceModel20) baseDeviceModel).getFeed_id());
                            }
                            ((DeviceDescriptModel) lists_execute.get(i)).setActionModels(models);
                            isFindSimilarProductuuidDevice = true;
                            break;
                        }
                    }
                }
                // No device of the same product exists, so the block stays unbound; clicking its
                // row later shows the device-not-found toast.
                if (!isFindSimilarProductuuidDevice) {
                    ((DeviceDescriptModel) lists_execute.get(i)).setBaseDeviceModel(null);
                }
            }
        }
        setDeviceDescriptModelContentFromActions();
    }

    /**
     * 根据actionModel取描述词
     */
    public void setDeviceDescriptModelContentFromActions() {
        for (int i = 0; i < lists_execute.size(); i++) {
            if ((lists_execute.get(i) instanceof DeviceDescriptModel)) {
                DeviceDescriptModel model = (DeviceDescriptModel) lists_execute.get(i);
                String content = ScriptUtils.getInstance().getDescriptContentFromActions(model);
                ((DeviceDescriptModel) lists_execute.get(i)).setContent(content);
                mAddLinkageRvAdapter.addActionCondition(((DeviceDescriptModel) lists_execute.get(i)));
            }
        }
    }

    //可执行设备
    private ArrayList<BaseDeviceModel> actionDevices = null;

    //获取执行设备
    public void getActionDeviceDatas(IDeviceListView<BaseDeviceModel> listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 2);//type类型：1：事件；2：执行动作
        IFTTTManager.getIFTTTDevices(map, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                if (CommonUtil.isSuccess(data)) {
                    Gson gson = new Gson();
                    ArrayList<BaseDeviceModel> datas = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Devices sit under result.list; only entries whose version is "2.0" are
                        // parsed by Gson into DeviceModel20, the rest are dropped.
                        JSONArray list = jsonObject.optJSONObject("result").optJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            if ((((JSONObject) list.get(i)).optString("version")).equals("2.0")) {
                                Type type = new TypeToken<DeviceModel20>() {
                                }.getType();
                                DeviceModel20 deviceModel20 = gson.fromJson(list.get(i).toString(), type);
                                datas.add(deviceModel20);
                            }

                        }
                        if (listener != null) {
                            listener.onLoadDataSuccess(datas);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // A transport failure only shows a network error toast and does not call the
                // listener.
                Toast.makeText(LinkageAddActivity.this, "网络异常，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Events of the trigger to be saved; generateScript clears it and adds exactly one event each
     * time.
     */
    private ArrayList<EventModel> mEventModels = new ArrayList<>();
    private ArrayList<ActionModel> mActionModels = new ArrayList<>();

    /**
     * Resolves the scene's trigger device: the first event's GUID is taken as a feed id, with
     * "weather" marking a weather trigger. The event device list is then fetched, or the cached
     * one is used, and combineEventData builds the row.
     */
    public void initEvent() {
        // No events means an invalid scene; initData still goes on to parse timers and actions.
        if (sceneModel.getScript() == null || sceneModel.getScript().getEvents() == null || sceneModel.getScript().getEvents().size() <= 0) {
            isInvalide = true;
            return;
        }
        final String guid = sceneModel.getScript().getEvents().get(0).getGUID();
        // Literal comparison, so a null GUID simply counts as not weather.
        final boolean bWeatherEvent = "weather".equals(guid);
        // The event device list is fetched when none is cached, and the combine step then runs in
        // the callback; the cached branch below repeats the same indexing synchronously.
        if (eventDevices == null) {
            getEventDeviceDatas(new IDeviceListView<BaseDeviceModel>() {
                @Override
                public void onLoadDataSuccess(List<BaseDeviceModel> datas) {
                    Map<String, BaseDeviceModel> mapDevice = new HashMap<>();
                    for (int i = 0; i < datas.size(); i++) {
                        // Only version "2.0" devices are indexed by feed_id; the map lookup on
                        // guid then finds the trigger device directly.
                        if (datas.get(i) != null && datas.get(i).getVersion().equals("2.0")) {
                            String feed_id = (((DeviceModel20) datas.get(i)).getFeed_id());
                            mapDevice.put(feed_id, datas.get(i));
                        }
                    }
                    combineEventDataAsync(mapDevice.get(guid), mapDevice, bWeatherEvent);
                }
            });
        } else {
            Map<String, BaseDeviceModel> mapDevice = new HashMap<>();
            for (int i = 0; i < eventDevices.size(); i++) {
                if (eventDevices.get(i) != null && eventDevices.get(i).getVersion().equals("2.0")) {
                    String feed_id = (((DeviceModel20) eventDevices.get(i)).getFeed_id());
                    mapDevice.put(feed_id, eventDevices.get(i));
                }
            }
            combineEventData(mapDevice.get(guid), mapDevice, bWeatherEvent);
        }
    }

    /**
     * Runs the same work as combineEventData; it is the entry point used from the network
     * callback.
     */
    public void combineEventDataAsync(BaseDeviceModel baseDeviceModel, Map<String, BaseDeviceModel> mapDevice, boolean bWeatherEvent) {
        combineEventData(baseDeviceModel, mapDevice, bWeatherEvent);
    }

    /**
     * Builds the device-trigger row from all of the script's events. baseDeviceModel is the device
     * found by feed id, or null. A weather trigger produces no row here.
     */
    public void combineEventData(BaseDeviceModel baseDeviceModel, Map<String, BaseDeviceModel> mapDevice, boolean bWeatherEvent) {
        DeviceDescriptModel deviceDescriptModel = new DeviceDescriptModel();
        deviceDescriptModel.setSelected(true);
        deviceDescriptModel.setEventModels((ArrayList<EventModel>) sceneModel.getScript().getEvents());
        if (!bWeatherEvent) {
            // The feed id matched nothing: the first device in iteration order with the same
            // product uuid as the first event is used, and that event's GUID is rewritten to the
            // device's feed id.
            if (baseDeviceModel == null) {
                //没有找到这个设备，换成同产品型号的设备去找
                boolean isFindSimilarProductuuidDevice = false;
                ArrayList<EventModel> models = (ArrayList<EventModel>) sceneModel.getScript().getEvents();
                for (String key : mapDevice.keySet()) {
                    BaseDeviceModel deviceModel = mapDevice.get(key);
                    if (deviceModel instanceof DeviceModel20) {
                        String product_uuid = ((DeviceModel20) deviceModel).getProduct_uuid();
                        if (product_uuid != null && product_uuid.equals(models.get(0).getProductuuid())) {
                            deviceDescriptModel.setBaseDeviceModel(deviceModel);//获取json所对应的保存的baseDeviceModel;
                            models.get(0).setGUID(((DeviceModel20) deviceModel).getFeed_id());
                            deviceDescriptModel.setEventModels(models);
                            isFindSimilarProductuuidDevice = true;
                            break;
                        }
                    }
                }
                // No matching product either: the row keeps a null device, and
                // setDeviceDescriptModelContentFromEvents will not show it.
                if (!isFindSimilarProductuuidDevice) {
                    deviceDescriptModel.setBaseDeviceModel(null);
                }
            } else {
                deviceDescriptModel.setBaseDeviceModel(baseDeviceModel);//获取json所对应的保存的baseDeviceModel;
            }
            // Appended after any timer Strings that initData has already put into lists_event.
            lists_event.add(deviceDescriptModel);
            setDeviceDescriptModelContentFromEvents();
        }
    }

    /**
     * 根据EventModel取描述词
     */
    public void setDeviceDescriptModelContentFromEvents() {
        for (int i = 0; i < lists_event.size(); i++) {
            if ((lists_event.get(i) instanceof DeviceDescriptModel)) {
                DeviceDescriptModel model = (DeviceDescriptModel) lists_event.get(i);
                String content = ScriptUtils.getInstance().getDescriptContentFromEvents(model);
                model.setContent(content);
                if (model.getBaseDeviceModel() != null) {
                    mAddLinkageRvAdapter.addTriggerCondition(model);
                }
            }
        }
    }

    /**
     * Wraps one action group as a selected row; the device is bound later by combineActionData,
     * which reads the first action's GUID.
     */
    public DeviceDescriptModel getDeviceDescriptModel(ArrayList<ActionModel> actionList) {
        DeviceDescriptModel model = new DeviceDescriptModel();
        model.setSelected(true);
        model.setActionModels(actionList);
        return model;
    }

    private ArrayList<BaseDeviceModel> eventDevices = null;

    //获取事件
    public void getEventDeviceDatas(IDeviceListView<BaseDeviceModel> listener) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 1);//1：事件；2：执行动作
        IFTTTManager.getIFTTTDevices(map, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                if (CommonUtil.isSuccess(data)) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray list = jsonObject.optJSONObject("result").optJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            if ((((JSONObject) list.get(i)).optString("version")).equals("2.0")) {
                                Type type = new TypeToken<DeviceModel20>() {
                                }.getType();
                                DeviceModel20 deviceModel20 = gson.fromJson(list.get(i).toString(), type);
                                datas.add(deviceModel20);
                            }

                        }
                        if (listener != null) {
                            listener.onLoadDataSuccess(datas);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });

    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        swipeMenuRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.swipeMenuRecyclerView);
    }

    private void init() {
        myTitleBar.showRightButton(true);
        myTitleBar.setRightButtonText(getString(R.string.done));
        // A new scene or a renamed one goes through checkName so the server can reject a
        // duplicate; an unchanged name in edit mode goes straight to generateScript.
        myTitleBar.setClickListener(() -> {
            if (sceneModel == null || !sceneModel.getScript().getLogic().get(0).getNotation().equals(mAddLinkageRvAdapter.getName())) {
                checkName(mAddLinkageRvAdapter.getName());
            } else {
                generateScript(mAddLinkageRvAdapter.getName());
            }
        });
        swipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAddLinkageRvAdapter = new AddLinkageRvAdapter(this);
        swipeMenuRecyclerView.setNestedScrollingEnabled(false);
        swipeMenuRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        swipeMenuRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        //item的点击
        swipeMenuRecyclerView.setSwipeItemClickListener((itemView, position) -> {
            // Position 0 and the row right after the trigger slot do nothing.
            if (position == 0 || position == mAddLinkageRvAdapter.getIndexOfTrigger() + 1) {
                return;
            }
            // The row right after the action slot is the delete entry; deleteDialog is only
            // created in edit mode.
            if (position == mAddLinkageRvAdapter.getIndexOfAction() + 1) {
                deleteDialog.show();
                return;
            }
            currentPositon = position;
            Intent intent = new Intent();
            // An Integer at the trigger slot is the empty add-trigger row; "timed" tells the
            // condition screen that a timer String already exists somewhere in the rows.
            if (position == mAddLinkageRvAdapter.getIndexOfTrigger() && mAddLinkageRvAdapter.getData().get(position) instanceof Integer) {//事件栏
                for (int i = 0; i < mAddLinkageRvAdapter.getData().size(); i++) {
                    if (mAddLinkageRvAdapter.getData().get(i) instanceof String) {//已存在定时条件
                        intent.putExtra("timed", true);
                        break;
                    }
                }
                intent.putExtra("flowType", 1);//设置返回类型，为了区分哪一个页签
                // "auto" is false only when the trigger slot sits at index 1.
                intent.putExtra("auto", (mAddLinkageRvAdapter.getIndexOfTrigger() == 1) ? false : true);
                intent.setClass(LinkageAddActivity.this, LinkageAddConditionActivity.class);
            } else if (position == mAddLinkageRvAdapter.getIndexOfAction()) {//执行栏直接进入设备选择栏
                intent.putExtra("flowType", 2);//设置返回类型，为了区分哪一个页签
                intent.setClass(LinkageAddActivity.this, LinkageDeviceActivity.class);
            } else {//已选的事件或执行条件
                // Editing an existing row: "replace" is expected back in the result so
                // onActivityResult replaces the row at currentPositon instead of appending.
                intent.putExtra("replace", true);
                if (mAddLinkageRvAdapter.getData().get(position) instanceof String) {//时间的点击
                    intent.putExtra("time", (String) (mAddLinkageRvAdapter.getData().get(position)));
                    intent.setClass(LinkageAddActivity.this, LinkageTimingActivity.class);
                } else {//如果不是时间
                    intent.putExtra("baseDeviceModel", ((DeviceDescriptModel) (mAddLinkageRvAdapter.getData().get(position))).getBaseDeviceModel());
                    intent.putExtra("content", ((DeviceDescriptModel) (mAddLinkageRvAdapter.getData().get(position))).getContent());
                    // A row whose device could not be resolved cannot be edited; the toast is
                    // shown and no screen opens.
                    if(((DeviceDescriptModel) (mAddLinkageRvAdapter.getData().get(position))).getBaseDeviceModel()==null){
                        showToast("找不到该设备");
                        return;
                    }
                    List<Stream> stream=((DeviceModel20)((DeviceDescriptModel) (mAddLinkageRvAdapter.getData().get(position))).getBaseDeviceModel()).getStream();
                    for (int i=0;i<stream.size();i++){
                        // The stream is matched by the text before the first ":" in the row
                        // content, e.g. content "power:on" selects the stream named "power"; only
                        // the first match is sent.
                        if(((DeviceDescriptModel) (mAddLinkageRvAdapter.getData().get(position))).getContent().split(":")[0].equals(stream.get(i).getStream_name())){
                            intent.putExtra("stream", (Serializable) ((DeviceModel20) (((DeviceDescriptModel) (mAddLinkageRvAdapter.getData().get(position))).getBaseDeviceModel())).getStream().get(i));
                            break;
                        }
                    }
                    // The trigger slot opens the event model screen with the current events, and
                    // any other device row opens the action choice screen with its current
                    // actions.
                    if (position == mAddLinkageRvAdapter.getIndexOfTrigger()) {//如果是事件点击，则去到LinkageDeviceModelActivity
                        intent.putExtra("flowType", 1);//设置返回类型，为了区分哪一个页签
                        intent.putExtra("selectedEvents", ((DeviceDescriptModel) (mAddLinkageRvAdapter.getData().get(position))).getEventModels());
                        intent.setClass(LinkageAddActivity.this, LinkageDeviceModelActivity.class);
                    } else {
                        intent.putExtra("flowType", 2);//设置返回类型，为了区分哪一个页签
                        intent.putExtra("selectedActions", ((DeviceDescriptModel) (mAddLinkageRvAdapter.getData().get(position))).getActionModels());
                        intent.setClass(LinkageAddActivity.this, LinkageDeviceModelChoicesActivity.class);
                    }
                }
            }
            // Every sub-screen uses the same request code; the "flowType" extra in the result
            // tells triggers from actions.
            startActivityForResult(intent, REQUEST_CODE_ADD_CONDITION);
        });
        swipeMenuRecyclerView.setLongPressDragEnabled(false); // 关闭长按拖拽
        swipeMenuRecyclerView.setItemViewSwipeEnabled(false);
        swipeMenuRecyclerView.addItemDecoration(new RecycleViewItemDecoration(AutoUtils.getPercentHeightSize(30)));
        swipeMenuRecyclerView.setAdapter(mAddLinkageRvAdapter);

    }

    /**
     * Rejects an empty name locally, then asks the server whether the name is taken; a true result
     * shows a toast, otherwise the scene is saved. Failures and unsuccessful responses do nothing.
     */
    public void checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            showToast("场景名称不能为空");
            return;
        }
        ScriptUtils.getInstance().checkSceneName(this, name, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                if (CommonUtil.isSuccess(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        boolean result = jsonObject.optJSONObject("result").optBoolean("result");
                        if (result) {
                            showToast("此名称已存在，换一个名字吧");
                        } else {
                            generateScript(name);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }


    /**
     * Reads the trigger from adapter row 1 and the selected rows into a Script; it sends a create,
     * or a modify carrying the existing script id in edit mode, and closes the screen on success.
     */
    public void generateScript(String name) {
        // Clearing discards the blocks and delay Strings rebuilt by initData, so only what the
        // adapter currently shows is saved.
        lists_execute.clear();
        mEventModels.clear();
        // Row 1 decides the trigger: an Integer with the trigger slot at 1 means manual, a String
        // means timer, otherwise the first event of the device trigger row is used.
        if ((mAddLinkageRvAdapter.getIndexOfTrigger() == 1) && (mAddLinkageRvAdapter.getData().get(1) instanceof Integer)) {//手动模式
            EventModel eventModel = ScriptUtils.getInstance().getManualEventModel();
            mEventModels.add(eventModel);
        } else if (mAddLinkageRvAdapter.getData().get(1) instanceof String) {//定时模式
            EventModel eventModel = ScriptUtils.getInstance().getTimerEventModel((String) (mAddLinkageRvAdapter.getData().get(1)));
            mEventModels.add(eventModel);
        } else {
            mEventModels.add(((DeviceDescriptModel) (mAddLinkageRvAdapter.getData().get(1))).getEventModels().get(0));
        }
        // Collects every DeviceDescriptModel row after the trigger slot and before the action
        // slot; String rows are not included.
        for (int i = mAddLinkageRvAdapter.getIndexOfTrigger() + 1; i < mAddLinkageRvAdapter.getIndexOfAction(); i++) {
            if (mAddLinkageRvAdapter.getData().get(i) instanceof DeviceDescriptModel) {
                lists_execute.add((mAddLinkageRvAdapter.getData().get(i)));
            }
        }
        // Nothing collected means nothing to execute, so a toast asks for at least one item and
        // nothing is sent.
        if (lists_execute.size() == 0) {
            showToast(getString(R.string.please_select_at_lease_one_condition));
        } else {
            // In edit mode the existing script id is passed so the call modifies that scene
            // instead of creating a new one.
            Script script = ScriptUtils.getInstance().getScriptModel2(60, 1, name, mEventModels, lists_execute, null, force ? sceneModel.getScript().getId() : null);
            ScriptUtils.getInstance().createOrModifyScene(force, script, 0, new ResponseCallback() {
                @Override
                public void onSuccess(String data) {
                    Log.e("onSuccess: ", data);
                    boolean success = CommonUtil.isSuccess(data);
                    try {
                        if (success) {
                            JSONObject jsonObject = new JSONObject(data);
                            String script_id = jsonObject.optJSONObject("result").optString("script_id");
                            if (script_id != null) {
                                showToast(force ? "编辑成功" : "创建成功");
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                }
            });
        }
    }

    /**
     * 滑动菜单
     */
    public SwipeMenuCreator mSwipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {
        if (viewType == 2) {
            int width = AutoUtils.getPercentWidthSize(180);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem closeItem = new SwipeMenuItem(LinkageAddActivity.this)
                    .setBackground
                            (getResources().getDrawable
                                    (R.drawable.shape_18px_999999))
                    .setText(getString(R.string.delete))
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(height);
            swipeRightMenu.addMenuItem(closeItem);
        }
    };

    /**
     * RecyclerView的Item的Menu点击监听。
     */
    private SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            int adapterPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            mAddLinkageRvAdapter.removeCondition(adapterPosition);
        }
    };
    /**
     * The single request code used for every sub-screen launched from the row click handler.
     */
    public final static int REQUEST_CODE_ADD_CONDITION = 0x1001;
    public final static int REQUEST_CODE_ADD_DEVICE_CONDITION = 0x1002;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled sub-screens change nothing; data is only read on RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_CONDITION:
                    // A result without "flowType" is treated as a trigger (1).
                    switch (data.getIntExtra("flowType", 1)) {//设置返回类型，为了区分哪一个页签
                        case 1://事件
                            // A non-empty "time" marks a timer trigger; "replace" decides between
                            // overwriting the row at currentPositon and appending a new trigger.
                            if (!TextUtils.isEmpty(data.getStringExtra("time"))) {//时间
                                if (data.getBooleanExtra("replace", false)) {
                                    mAddLinkageRvAdapter.replaceCondition(currentPositon, data.getStringExtra("time"));
                                } else {
                                    mAddLinkageRvAdapter.addTriggerCondition(data.getStringExtra("time"));
                                }
                            } else {//设备调整
                                // A device trigger is rebuilt from the returned events and device,
                                // and its text is computed the same way as for restored rows.
                                DeviceDescriptModel deviceDescriptModel = new DeviceDescriptModel();
                                deviceDescriptModel.setEventModels((ArrayList<EventModel>) data.getSerializableExtra("events"));
                                deviceDescriptModel.setBaseDeviceModel((BaseDeviceModel) data.getSerializableExtra("baseDeviceModel"));
                                deviceDescriptModel.setSelected(true);
                                String content = ScriptUtils.getInstance().getDescriptContentFromEvents(deviceDescriptModel);
                                deviceDescriptModel.setContent(content);
                                if (data.getBooleanExtra("replace", false)) {
                                    mAddLinkageRvAdapter.replaceCondition(currentPositon, deviceDescriptModel);
                                } else {
                                    mAddLinkageRvAdapter.addTriggerCondition(deviceDescriptModel);
                                }
                            }

                            break;
                        case 2://执行
                            // An action row is built from the returned actions and device;
                            // "replace" overwrites currentPositon, otherwise it is appended to the
                            // action section.
                            DeviceDescriptModel deviceDescriptModel = new DeviceDescriptModel();
                            deviceDescriptModel.setActionModels((ArrayList<ActionModel>) data.getSerializableExtra("actions"));
                            deviceDescriptModel.setBaseDeviceModel((BaseDeviceModel) data.getSerializableExtra("baseDeviceModel"));
                            deviceDescriptModel.setSelected(true);
                            String content = ScriptUtils.getInstance().getDescriptContentFromActions(deviceDescriptModel);
                            deviceDescriptModel.setContent(content);
                            if (data.getBooleanExtra("replace", false)) {
                                mAddLinkageRvAdapter.replaceCondition(currentPositon, deviceDescriptModel);
                            } else {
                                mAddLinkageRvAdapter.addActionCondition(deviceDescriptModel);
                            }

                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
