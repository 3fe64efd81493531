/*
 * Lists nearby WiFi-scanned devices of devtype 1 that are not in the bound-device list returned by
 * DeviceControlManager, and lets the user bind one. getDeviceList loads the bound devices into
 * mDeviceList. Each scan result is filtered against that list, then reconciled into
 * wiFiScanDeviceList and the adapter through editLocalDevice. A bind starts when an EventInteger
 * flagged for this fragment arrives with a row position, and the bind callback reports the outcome
 * and removes that row. onResume reloads the bound list, and onDestroy stops scanning and undoes
 * the EventBus registration made in onAttach.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.DiscoveryDeviceLocalRvAdapter;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceModel;
import at.gateway.aiyunjiayuan.bean.jingdong.JDDeviceBean;
import at.gateway.aiyunjiayuan.db.EventInteger;
import at.gateway.aiyunjiayuan.frame.ATFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jd.smartcloudmobilesdk.activate.ActivateManager;
import com.jd.smartcloudmobilesdk.activate.BindCallback;
import com.jd.smartcloudmobilesdk.activate.BindResult;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanDevice;
import com.jd.smartcloudmobilesdk.confignet.wifi.WiFiScanManager;
import com.jd.smartcloudmobilesdk.devicecontrol.DeviceControlManager;
import com.jd.smartcloudmobilesdk.net.ResponseCallback;
import com.jd.smartcloudmobilesdk.utils.CommonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LocalDeviceFragment extends ATFragment {
    private Activity mContext;
    private WiFiScanManager mWifiScanManager;
    private ActivateManager mActivateManager;
    /**
     * Devices currently shown as unbound, kept in step with the adapter so each scan only adds or
     * removes the difference.
     */
    private List<WiFiScanDevice> wiFiScanDeviceList = new ArrayList<>();
    /**
     * Scratch list rebuilt on each scan with the filtered devices before they are reconciled into
     * wiFiScanDeviceList.
     */
    private List<WiFiScanDevice> tempWiFiScanDeviceList = new ArrayList<>();
    private DiscoveryDeviceLocalRvAdapter mDiscoveryDeviceLocalRvAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private boolean hasBind;//判断是否已绑定
    /**
     * Row chosen by the last bind event and read again in onBindSuccess, so a second event that
     * arrives before the first bind finishes overwrites it.
     */
    private int current_position;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        mContext = context;
    }

    /**
     * Runs on the main thread, so the loading dialog can be shown directly. Events with other
     * flags are ignored. The count is an adapter position, and the bind uses the device the
     * adapter returns for it, e.g. count 2 binds the device at position 2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventInteger eventInteger) {
        if ("LocalDeviceFragment".equals(eventInteger.getFlag())) {
            showLoadingDialog(getString(R.string.loading));
            current_position = eventInteger.getCount();
            activateBindDevice(mDiscoveryDeviceLocalRvAdapter.getWiFiScanDevice(current_position));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycleview_30px, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        findView(view);
        init();
    }

    private void findView(View view) {
        mSmartRefreshLayout = view.findViewById(R.id.SmartRefreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * Fetches the bound devices asynchronously. onFinish dismisses the loading dialog and ends the
     * refresh animation whether the request succeeded or failed.
     */
    public void getDeviceList() {
        DeviceControlManager.getDeviceList(new ResponseCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String response) {
                // The reply's result field is parsed as a JSON array of DeviceModel entries, each
                // with a nested JDDeviceBean list. Parse errors are only printed, and mDeviceList
                // is left as it was.
                if (CommonUtil.isSuccessWithToast(mContext, response)) {
                    //成功后的业务处理
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("result");
                        ArrayList<DeviceModel> homeList = new Gson().fromJson(result, new TypeToken<ArrayList<DeviceModel>>() {
                        }.getType());
                        setAdapterList(homeList);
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
                justDissmissDialog();
                mSmartRefreshLayout.finishRefresh();
            }

        });
    }

    /**
     * Flattens the nested lists into mDeviceList, replacing its previous contents, and skips
     * entries whose getList() is null. The adapter is not touched here; the new list takes effect
     * when the next scan result is filtered.
     */
    private void setAdapterList(List<DeviceModel> list) {
        if (mDeviceList == null) {
            mDeviceList = new ArrayList<>();
        } else {
            if (!mDeviceList.isEmpty()) mDeviceList.clear();
        }

        for (DeviceModel deviceModel : list) {
            if (deviceModel.getList() != null)
                mDeviceList.addAll(deviceModel.getList());
        }
    }

    /**
     * 存放京东设备列表
     */
    private ArrayList<JDDeviceBean> mDeviceList = new ArrayList<>();
    /**
     * Receives the outcome of activateBindDevice. Errors and failures show the message and close
     * the dialog. Success goes on to onBindSuccess only when both arguments are non-null.
     */
    private BindCallback mBindCallback = new BindCallback() {
        @Override
        public void onSuccess(WiFiScanDevice wiFiScanDevice, BindResult bindResult) {
            if (wiFiScanDevice != null && bindResult != null) {
                Log.e("onSuccess: ", bindResult.toString());
                onBindSuccess(bindResult);
            }
        }

        @Override
        public void onError(WiFiScanDevice wiFiScanDevice, String error) {
            Log.e("onError: ", error);
            showToast("绑定失败：\n" + error);
            justDissmissDialog();
        }

        @Override
        public void onFailure(WiFiScanDevice wiFiScanDevice, String response) {
            Log.e("onError: ", response);
            showToast("绑定失败：\n" + response);
            justDissmissDialog();
        }
    };

    /**
     * Needs the views from findView. It also creates the two managers that activateBindDevice and
     * onDestroy use.
     */
    private void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mDiscoveryDeviceLocalRvAdapter = new DiscoveryDeviceLocalRvAdapter(mContext);
        mRecyclerView.setAdapter(mDiscoveryDeviceLocalRvAdapter);
        mWifiScanManager = new WiFiScanManager();
        mActivateManager = new ActivateManager();
        getDeviceList();
        // Each scan result is filtered against whatever mDeviceList holds at that moment, so
        // results that arrive before getDeviceList completes are compared with an empty or older
        // list. A null or empty result leaves the shown list unchanged.
        mWifiScanManager.startScan("", "", wiFiScanDevices -> {
            if (wiFiScanDevices != null && !wiFiScanDevices.isEmpty()) {
                tempWiFiScanDeviceList.clear();
                //筛选未绑定的京东设备
                for (WiFiScanDevice jdDeviceBean : wiFiScanDevices) {
                    // Only devtype 1 devices are candidates. A device counts as bound when any
                    // bound entry's device id equals its MAC; hasBind is reset for each device,
                    // and the inner loop does not stop at the first match.
                    if (jdDeviceBean.devtype == 1) {
                        hasBind = false;
                        for (JDDeviceBean jdd : mDeviceList) {
                            if (jdd.getDevice_id().equals(jdDeviceBean.mac)) {
                                hasBind = true;
                            }
                        }
                        if (!hasBind) {
                            tempWiFiScanDeviceList.add(jdDeviceBean);
                        }
                    }
                }

                //移出多余的设备
                for (int i = 0; i < wiFiScanDeviceList.size(); i++) {
                    // Drops shown devices that are missing from this scan. i is decremented after
                    // a removal because the next element shifts into slot i, e.g. removing index 0
                    // of [A, B] moves B to index 0, which the loop then checks. contains relies on
                    // WiFiScanDevice equality.
                    if (!tempWiFiScanDeviceList.contains(wiFiScanDeviceList.get(i))) {
                        mDiscoveryDeviceLocalRvAdapter.editLocalDevice(wiFiScanDeviceList.get(i), false);
                        wiFiScanDeviceList.remove(i);
                        i--;
                    }
                }

                //添加到列表
                for (WiFiScanDevice wiFiScanDevice : tempWiFiScanDeviceList) {
                    // Adds only devices not already shown, so a device seen in consecutive scans
                    // is not added to the adapter twice.
                    if (!wiFiScanDeviceList.contains(wiFiScanDevice)) {
                        wiFiScanDeviceList.add(wiFiScanDevice);
                        mDiscoveryDeviceLocalRvAdapter.editLocalDevice(wiFiScanDevice, true);
                    }
                }
            }
        });


        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        // Both handlers only end their animation after 2000 ms. Pull to refresh does not reload
        // the bound list or restart the scan.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore(2000);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.finishRefresh(2000);
                mSmartRefreshLayout.setNoMoreData(false);
            }
        });

    }

    /**
     * Does nothing if init has not created the manager yet. The result arrives on mBindCallback.
     */
    private void activateBindDevice(WiFiScanDevice wiFiScanDevice) {
        if (mActivateManager != null) {
            mActivateManager.activateBindDevice(wiFiScanDevice, mBindCallback);
        }
    }

    private void onBindSuccess(BindResult bindResult) {
        // Status 1 is reported as a successful bind, and any other status as bound by someone
        // else. The row at current_position is removed in both cases.
        if (1 == bindResult.getBindStatus()) {
            showToast("绑定成功");
        } else {
            showToast("该设备已被他人绑定");
        }
        mDiscoveryDeviceLocalRvAdapter.notifyRemoved(current_position);
        justDissmissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the bound list each time the fragment resumes. While the request is pending the
        // list is empty, so scans in that window keep every devtype 1 device.
        mDeviceList.clear();
        getDeviceList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scan started in init.
        mWifiScanManager.stopScan();
        EventBus.getDefault().unregister(this);
    }
}
