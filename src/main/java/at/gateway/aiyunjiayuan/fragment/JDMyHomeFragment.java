/*
 * Shows the user's home screen of scenes and devices fetched through the cloud SDK, reloading both
 * on every resume and on pull-to-refresh. Once the view is created, the view fields are looked up
 * and the two RecyclerViews get their layout managers and adapters, so both adapters exist before
 * onResume starts the first requests. getDeviceList parses the response into device groups, and
 * setAdapterList flattens those groups into one grid list. getSceneList keeps only UI-triggered
 * scenes for the horizontal row. Both results live in fields that are cleared and refilled in
 * place, so each adapter is handed the same list instance every time.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.HomeDeviceRVAdapter;
import at.gateway.aiyunjiayuan.adapter.HomeSceneRVAdapter;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceModel;
import at.gateway.aiyunjiayuan.bean.jingdong.JDDeviceBean;
import at.gateway.aiyunjiayuan.bean.jingdong.SceneModel;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.ui.activity.DiscoveryDeviceActivity;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.aiyunjiayuan.widget.SmoothnessLayoutManage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.devicecontrol.DeviceControlManager;
import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JDMyHomeFragment extends ATFragment {
    /**
     * Host activity captured in onAttach; it is the context for the discovery intent, the grid
     * layout manager and the device response check.
     */
    private Activity mContext;
    private MyTitleBar titleBar;
    private SmartRefreshLayout mSmartRefreshLayout;
    private HomeDeviceRVAdapter mHomeDeviceRVAdapter;
    private HomeSceneRVAdapter mHomeSceneRVAdapter;
    /**
     * Created eagerly and only ever cleared and refilled, so the scene adapter is always given
     * this same instance.
     */
    private List<SceneModel> mSceneList = new ArrayList<>();
    /**
     * Created lazily on the first device response and reused after that, so it stays null until a
     * response reaches setAdapterList.
     */
    private List<JDDeviceBean> mDeviceList;
    private RecyclerView mRvScene;
    private RecyclerView mRvEquipment;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_jd_my_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // findView must run first because init dereferences every view field it assigns.
        findView(view);
        init();
    }

    private void findView(View view) {
        titleBar = (MyTitleBar) view.findViewById(R.id.titlebar);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.SmartRefreshLayout);
        mRvScene = (RecyclerView) view.findViewById(R.id.rv_scene);
        mRvEquipment = (RecyclerView) view.findViewById(R.id.rv_equipment);
    }

    private void init() {
        titleBar.setRightButtonImage(R.drawable.gengduo_a);
        titleBar.getibRightImg().setContentDescription(getString(R.string.device_manager_add));
        // The title bar's right button opens device discovery.
        titleBar.setClickListener(() ->startActivity(new Intent(mContext, DiscoveryDeviceActivity.class)));
        mRvScene.setLayoutManager(new SmoothnessLayoutManage(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        mHomeSceneRVAdapter=new HomeSceneRVAdapter(getActivity());
        mRvScene.setAdapter(mHomeSceneRVAdapter);
        mHomeDeviceRVAdapter = new HomeDeviceRVAdapter(getActivity());
        // Devices are laid out two per row.
        mRvEquipment.setLayoutManager(new GridLayoutManager(mContext, 2));
        mRvEquipment.setAdapter(mHomeDeviceRVAdapter);
        // Pull-to-refresh issues the same pair of requests that onResume makes.
        mSmartRefreshLayout.setOnRefreshListener(refreshLayout->{
            // Schedules the refresh header to close after 2000 ms whether or not the requests have
            // returned; the device request's onFinish may close it sooner.
            refreshLayout.finishRefresh(2000);
            getSceneList();
            getDeviceList();
        });
    }

    /**
     * The loading dialog spans from onStart to onFinish, and only a response that passes the
     * success check is parsed and sent to setAdapterList.
     */
    public void getDeviceList() {

        DeviceControlManager.getDeviceList(new ResponseCallback() {
            @Override
            public void onStart() {
                super.onStart();
                showLoadingDialog(getString(R.string.loading));
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                if (CommonUtil.isSuccessWithToast(mContext, response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // getString also returns the text of a non-string value, so a JSON array
                        // under "result" arrives here in serialized form for Gson to parse.
                        String deviceStr = object.getString("result");
                        ArrayList<DeviceModel> deviceList = gson.fromJson(deviceStr, new TypeToken<ArrayList<DeviceModel>>() {
                        }.getType());
                        setAdapterList(deviceList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String response) {

            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog opened in onStart and also finishes the refresh
                // header.
                justDissmissDialog();
               mSmartRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Flattens the groups: each DeviceModel contributes its inner list in order, and a group whose
     * list is null adds nothing. For example, groups holding 3, null and 2 devices give the grid 5
     * entries.
     */
    private void setAdapterList(List<DeviceModel> deviceList) {
        if (mDeviceList == null) {
            mDeviceList = new ArrayList<JDDeviceBean>();
        }else if(!mDeviceList.isEmpty()){
            mDeviceList.clear();
        }

        for (int i = 0; i < deviceList.size(); i++) {
            DeviceModel deviceModel = deviceList.get(i);
            if (deviceModel.getList()!=null){
                mDeviceList.addAll(deviceModel.getList());
            }

        }
        // The same mDeviceList instance is passed on every call.
        mHomeDeviceRVAdapter.setLists(mDeviceList);
    }

    /**
     * Unlike getDeviceList, this request shows no loading dialog and checks the response with
     * CommonUtil.isSuccess, which takes no context.
     */
    public void getSceneList() {

        IFTTTManager.getSceneList(new ResponseCallback() {

            @Override
            public void onSuccess(String response) {
                if (CommonUtil.isSuccess(response)) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject resultObject = jsonObject.optJSONObject("result");
                        // A missing or non-object "result" makes optJSONObject return null, so the
                        // scene row is left unchanged.
                        if (resultObject != null) {
                            // optString yields an empty string when "scripts" is absent, a case
                            // the null check below covers.
                            String result = resultObject.optString("scripts");
                            int count = resultObject.optInt("count");
                            Type listType = new TypeToken<ArrayList<SceneModel>>() {
                            }.getType();
                            // Gson returns null for an empty or missing "scripts" string, which is
                            // treated as an empty scene list.
                            List<SceneModel> list = gson.fromJson(result, listType);
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // Clearing before filtering replaces the previous response rather than
                            // adding to it.
                            mSceneList.clear();
                            //只保留由界面手动触发（scenarioActivated / com.joylink.ui）的场景
                            for (SceneModel sceneModel : list) {
                                // A scene is kept only when it has at least one event and its
                                // first event's member and service match exactly; an empty event
                                // list is skipped by the size check, and a null script, event
                                // list, member or service is skipped as well.
                                if (sceneModel.getScript() != null && sceneModel.getScript().getEvents() != null && sceneModel.getScript().getEvents().size() > 0 && "scenarioActivated".equals(sceneModel.getScript().getEvents().get(0).getMember()) && "com.joylink.ui".equals(sceneModel.getScript().getEvents().get(0).getService())) {
                                    mSceneList.add(sceneModel);
                                }
                            }
                            // mSceneList itself is passed, so the adapter and this fragment share
                            // one list.
                            mHomeSceneRVAdapter.setLists(mSceneList);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests run on every resume, including the first one after onViewCreated, so
        // returning from discovery reloads the lists.
        getSceneList();
        getDeviceList();
    }

    @Override
    public void onDataCallback(JSONObject result) {
        super.onDataCallback(result);
        try {
            // A payload without a "cmd" key throws JSONException here, which is caught and
            // printed.
            String cmd = result.getString("cmd");
            if ("get_car_access_record".equals(cmd)) {

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
