/*
 * Lists the devices the user can choose for a linkage, fetched from the cloud with the caller's
 * flowType as the requested type. Only entries whose version is "2.0" are kept, and each is
 * wrapped in a DeviceDescriptModel that starts with the same placeholder content. Tapping a row
 * adds the device and its event or action models to the incoming intent and opens the per-device
 * state screen. A RESULT_OK from that screen is passed back up and this screen closes, so the
 * choice travels back through the chain of screens.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.ChooseDeviceRVAdapter;
import at.gateway.aiyunjiayuan.bean.jingdong.BaseDeviceModel;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceDescriptModel;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceModel20;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.inter.IDeviceListView;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.ifttt.IFTTTManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：设备列表
 */

public class LinkageDeviceActivity extends ATActivityBase {
    /**
     * Lists devices to choose from. The "flowType" extra decides whether the chosen device brings
     * its events (1) or its actions (anything else).
     */
    private String TAG = "LinkageDeviceActivity";
    private MyTitleBar myTitleBar;
    private RecyclerView recyclerView;
    private ChooseDeviceRVAdapter mChooseDeviceRVAdapter;
    private ArrayList<BaseDeviceModel> datas = new ArrayList<>();
    private ArrayList<DeviceDescriptModel> deviceDescriptModels = new ArrayList<>();
    private int current_position;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview);
        findView();
        init();
    }

    private void findView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    private void init() {
        myTitleBar.showRightButton(false);
        myTitleBar.setTitle(getString(R.string.choose_a_device));
        Intent intent = getIntent();
        // The callers set 1 for a condition's devices and 2 for an action's; the cloud is asked
        // for that kind of device.
        type = intent.getIntExtra("flowType",1);
        mChooseDeviceRVAdapter = new ChooseDeviceRVAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mChooseDeviceRVAdapter);

        mChooseDeviceRVAdapter.setOnItemClickListener((view, o, position) -> {
            current_position = position;
            // The same intent is reused for every tap, so after backing out and picking another
            // device, these keys are overwritten and only the latest choice is sent on.
            intent.putExtra("baseDeviceModel",deviceDescriptModels.get(position).getBaseDeviceModel());
            if (type == 1) {
                intent.putExtra("selectedEvents",deviceDescriptModels.get(position).getEventModels());
            } else {
                intent.putExtra("selectedActions",deviceDescriptModels.get(position).getActionModels());
            }
            // Starting the next screen with the incoming intent keeps the caller's extras, such as
            // "timed" and "auto", alongside the device data.
            startActivityForResult(intent.setClass(this, LinkageDeviceModelActivity.class),4097);
        });
        initData();
    }

    public void initData(){
        // Each successful load rebuilds the row list from scratch, so row positions match indexes
        // in deviceDescriptModels, which the click listener relies on.
        getDeviceDatas(datas -> {
            deviceDescriptModels.clear();
            for (int i = 0; i < datas.size(); i++) {
                DeviceDescriptModel deviceDescriptModel = new DeviceDescriptModel();
                deviceDescriptModel.setBaseDeviceModel(datas.get(i));
                deviceDescriptModel.setContent("未选择");
                deviceDescriptModels.add(deviceDescriptModel);
            }
            mChooseDeviceRVAdapter.setLists(deviceDescriptModels);
        });
    }

    public void getDeviceDatas(IDeviceListView<BaseDeviceModel> deviceListView) {
        HashMap<String, Object> params = new HashMap<>();
        // The request type is the flowType read in init, so init must run before any load.
        params.put("type",type);
        IFTTTManager.getIFTTTDevices(params, new ResponseCallback() {
            @Override
            public void onSuccess(String s) {
                if (CommonUtil.isSuccess(s)) {
                    Gson gson = new Gson();
                    try {
                        JSONObject jsObject = null;
                        jsObject = new JSONObject(s);
                        JSONArray jsonArray = jsObject.optJSONObject("result").optJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++){
                            if(((JSONObject)jsonArray.get(i)).optString("version").equals("2.0")){
                                // Inside this callback, type is the Gson Type for DeviceModel20,
                                // which hides the flowType field of the same name.
                                Type type = new TypeToken<DeviceModel20>() {}.getType();
                                DeviceModel20 deviceModel20 = gson.fromJson(jsonArray.get(i).toString(),type);
                                // Parsed devices are appended to the datas field, and that same
                                // list is what the callback receives.
                                datas.add(deviceModel20);
                            }
                        }
                        // The caller's callback runs only when the reply parses; on a JSON error
                        // the list is left unchanged.
                        if (deviceListView != null) {
                            deviceListView.onLoadDataSuccess(datas);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String e) {
                // Failures are only logged, so the list simply stays empty.
                Log.e(TAG, e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the state screen, request 4097, is passed on; a cancel there
        // returns the user to this list.
        if (resultCode == -1 && requestCode == 4097) {
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
