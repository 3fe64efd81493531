/*
 * Lists the devices that a search through the Zigbee coordinator finds for one device class, and
 * lets the user add, test or delete each one. The class to search comes from the "devices" intent
 * extra. A query is sent on start and on each pull-to-refresh. Replies arrive later in
 * onDataCallback, which merges new devices into bgMusics, the list the adapter shows. Adding opens
 * SNDeviceEditActivity and drops the row at mIndex when it returns RESULT_OK. Deleting goes
 * through a confirm dialog that reads the device stored in chooseDevices. The title bar's right
 * button asks devices to report again.
 */
package at.smarthome.shineiji.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.AT_FuncValueByDevClass;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DividerItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.utils.DevicesUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pull-to-refresh calls onRefresh, which only resends the query. Results from each reply are
 * appended to the current list, not used to replace it.
 */
public class SNSearchDeviceActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rcView;
    private SwipeRefreshLayout refreshLayout;
    private MusicRecyclerAdapter adapter;
    /**
     * The adapter holds this same list object. Changes made here appear on screen after
     * notifyDataSetChanged. Query replies append to it; a delete reply or a successful add removes
     * from it.
     */
    private List<MyDevices> bgMusics = new ArrayList<>();
    private MyTitleBar titleBar;
    private MyDevices mDevice;
    /**
     * Used only to match the add screen's result in onActivityResult.
     */
    public static final int REQUEST_CODE = 1638;
    private RelativeLayout rl_header;
    private Dialog delDialog;
    /**
     * Set by a row's delete button and read by the dialog's confirm button. It holds the most
     * recently tapped row's device.
     */
    private MyDevices chooseDevices;
    /**
     * Adapter position of the row whose add button was tapped last. It starts at 0 until a row is
     * tapped.
     */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sn_device_search);
        // initView must run first, because initData uses refreshLayout.
        initView();
        initData();
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        rcView = (RecyclerView) findViewById(R.id.rc_view);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.device_manager_add));
        titleBar.showRightButtonImg(true);
        titleBar.setRightButtonImage(R.drawable.shebeibianji_shangchuan);
        titleBar.getibRightImg().setContentDescription(getString(R.string.sn_report_again));
        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                reqUpDevice();
            }
        });

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.titleColor);

        // The adapter gets bgMusics itself rather than a copy, so both always see the same
        // entries.
        adapter = new MusicRecyclerAdapter(bgMusics, this);
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.addItemDecoration(new DividerItemDecoration(this, 1));

        rl_header = (RelativeLayout) findViewById(R.id.rl_header);

        // The dialog is built once here and reused for every row's delete.
        initDelDialog();
    }

    private void initDelDialog() {
        delDialog = new Dialog(this, R.style.wifiDialog);
        View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog, null, false);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
            }
        });
        // Confirm sends the delete request and shows a loading dialog. onDataCallback dismisses it
        // on a success reply or a device_exists result.
        view.findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delDialog.dismiss();
                showLoadingDialog(R.string.please_wait);
                deviceDelete(chooseDevices);
            }
        });
        delDialog.setContentView(view);
    }

    private void initData() {
        mDevice = getIntent().getParcelableExtra("devices");
        // Without the extra there is nothing to search, so the screen closes before any request is
        // sent.
        if (mDevice == null) {
            finish();
        } else {
            searchBgMusic();
            // Posted so the spinner is set after the layout is attached. It stays on until a query
            // reply for the same class b type arrives.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    /**
     * 搜索
     */
    private void searchBgMusic() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "dev_search_by_class");
            jsonO.put("command", "query");
            JSONArray baseIds;
            // A base id of 0 sends an empty array, so there is no base-id filter. For example,
            // base id 5 builds "[5]", which gives dev_base_ids [5].
            if (mDevice.getDev_base_id() != 0) {
                baseIds = new JSONArray("[" + mDevice.getDev_base_id() + "]");
            } else {
                baseIds = new JSONArray();
            }
            jsonO.put("dev_base_ids", baseIds);
            jsonO.put("dev_class_b_type", mDevice.getDev_class_b_type());
            // Nothing is returned here; the coordinator's reply is handled in onDataCallback.
            DataSendToServer.sendToZigbeeCoordin(jsonO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求设备重新上报
     */
    public void reqUpDevice() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "device_up_again");
            jsonO.put("command", "request");
            JSONArray baseIds;
            // Uses the same filter as searchBgMusic but a different msg_type. Any reply with
            // command "up" is merged the same way as a query reply.
            if (mDevice.getDev_base_id() != 0) {
                baseIds = new JSONArray("[" + mDevice.getDev_base_id() + "]");
            } else {
                baseIds = new JSONArray();
            }
            jsonO.put("dev_base_ids", baseIds);

            jsonO.put("dev_class_b_type", mDevice.getDev_class_b_type());
            DataSendToServer.sendToZigbeeCoordin(jsonO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除设备
     */
    private void deviceDelete(MyDevices searchInfo) {
        try {
            // The device is identified by class, MAC, network address, key, base id and uptype.
            // Rows are removed only when the success reply arrives.
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "dev_search_by_class");
            jsonO.put("command", "delete");

            jsonO.put("dev_class_type", searchInfo.getDev_class_type());
            jsonO.put("dev_mac_addr", searchInfo.getDev_mac_addr());
            jsonO.put("dev_net_addr", searchInfo.getDev_net_addr());
            jsonO.put("dev_key", searchInfo.getDev_key());
            jsonO.put("dev_base_id", searchInfo.getDev_base_id());
            jsonO.put("dev_uptype", searchInfo.getDev_uptype());
            DataSendToServer.sendToZigbeeCoordin(jsonO);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备测试
     */
    private void deviceTest(final MyDevices device) {
        // Runs on its own thread because of the one-second sleep between the "on" and "off"
        // commands, which would otherwise block the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jsonO = new JSONObject();
                    jsonO.put("msg_type", "dev_search_by_class");
                    jsonO.put("command", "control");

                    jsonO.put("dev_class_type", device.getDev_class_type());
                    jsonO.put("dev_mac_addr", device.getDev_mac_addr());
                    // Curtains and valve controllers take open/close; every other class takes
                    // on/off.
                    if ("curtain".equals(device.getDev_class_type())
                            || "valve_controller".equals(device.getDev_class_type())) {
                        jsonO.put("func_command", "open");
                    } else {
                        jsonO.put("func_command", "on");
                    }
                    jsonO.put("dev_net_addr", device.getDev_net_addr());
                    jsonO.put("dev_key", device.getDev_key());
                    jsonO.put("dev_base_id", device.getDev_base_id());
                    jsonO.put("dev_uptype", device.getDev_uptype());
                    jsonO.put("func_value", AT_FuncValueByDevClass.getFuncValue(device.getDev_class_type(), "on", 0));
                    DataSendToServer.sendToZigbeeCoordin(jsonO);
                    sleep(1000L);
                    if ("curtain".equals(device.getDev_class_type())
                            || "valve_controller".equals(device.getDev_class_type())) {
                        // The same JSONObject is reused. Only func_command and func_value are
                        // replaced; the device fields are sent again unchanged.
                        jsonO.put("func_command", "close");
                    } else {
                        jsonO.put("func_command", "off");
                    }
                    jsonO.put("func_value", AT_FuncValueByDevClass.getFuncValue(device.getDev_class_type(), "off", 0));
                    DataSendToServer.sendToZigbeeCoordin(jsonO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        Logger.e(jsonObject.toString());
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // Only successful dev_search_by_class replies reach the list logic. Every other
            // message goes to the else branch.
            if ("dev_search_by_class".equals(base.getMsg_type()) && "success".equals(base.getResult())) {
                if ("up".equals(base.getCommand()) || "query".equals(base.getCommand())) {
                    // 查询成功
                    String dev_class_b_type = jsonObject.getString("dev_class_b_type");
                    // A reply for a different class b type is ignored, and the spinner keeps
                    // running.
                    if (mDevice.getDev_class_b_type().equals(dev_class_b_type)) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        JSONArray jsonArray = jsonObject.getJSONArray("devices");
                        // An empty devices array leaves the list and the header as they are.
                        if (jsonArray.length() > 0) {
                            List<MyDevices> devices = gson.fromJson(jsonArray.toString(), new TypeToken<List<MyDevices>>() {
                            }.getType());
                            for (MyDevices d : devices) {
                                // For camera_onvif and ipcam, only devices whose own class type
                                // equals the searched type are kept. Other classes keep every
                                // device.
                                if ("camera_onvif".equals(dev_class_b_type) || "ipcam".equals(dev_class_b_type)) {
                                    if (!d.getDev_class_type().equals(dev_class_b_type)) {
                                        continue;
                                    }
                                }

                                // A device counts as already known when its MAC, key and class
                                // type all equal those of an entry in bgMusics or in the gateway's
                                // devices.
                                boolean exist = false;

                                // 排除列表中已存在的设备
                                for (MyDevices dd : bgMusics) {
                                    if (d.getDev_mac_addr().equals(dd.getDev_mac_addr())
                                            && d.getDev_key() == dd.getDev_key()
                                            && d.getDevClassType().equals(dd.getDev_class_type())) {
                                        exist = true;
                                    }
                                }

                                // 排除已加入网关设备
                                for (MyDevices dd : BaseApplication.getInstance().baseGetGateWayDevices()) {
                                    if (d.getDev_mac_addr().equals(dd.getDev_mac_addr())
                                            && d.getDev_key() == dd.getDev_key()
                                            && d.getDevClassType().equals(dd.getDev_class_type())) {
                                        exist = true;
                                    }
                                }

                                if (!exist) {
                                    // The searched class b type is stored on each kept device
                                    // before it goes into the list.
                                    d.setDev_class_b_type(dev_class_b_type);
                                    bgMusics.add(d);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // The header is shown after any non-empty reply, even if every device
                            // in it was filtered out.
                            rl_header.setVisibility(View.VISIBLE);
                        }
                    }
                } else if ("delete".equals(base.getCommand())) {
                    // 删除成功
                    dismissDialogId(R.string.success);
                    // Removal matches only MAC and key, so every entry with that pair is removed
                    // whatever its class. Null entries are skipped.
                    String dev_mac_addr = jsonObject.getString("dev_mac_addr");
                    int dev_key = jsonObject.getInt("dev_key");
                    for (Iterator<MyDevices> iterator = bgMusics.iterator(); iterator.hasNext(); ) {
                        MyDevices devices = iterator.next();
                        if (devices != null && devices.getDev_mac_addr().equals(dev_mac_addr) && devices.getDev_key() == dev_key) {
                            // Removing through the iterator keeps the loop valid while the list
                            // shrinks.
                            iterator.remove();
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Only a device_exists result is acted on here. A message with no "result" key
                // makes getString throw, and the catch below absorbs it.
                String result = jsonObject.getString("result");
                if ("device_exists".equals(result)) {
                    dismissDialogId(R.string.faild);
                    showToast(R.string.device_delete_exists);
                }
            }
        } catch (Exception e) {
            // A parse error here only prints the trace; the list stays as it was.
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        searchBgMusic();
    }

    /**
     * Inflates one row per device and wires the add, test and delete buttons for it.
     */
    private class MusicRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
        private LayoutInflater inflater;
        List<MyDevices> devices;
        Context context;

        public MusicRecyclerAdapter(List<MyDevices> devices, Context context) {
            this.devices = devices;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = inflater.inflate(R.layout.item_sn_device_search, viewGroup, false);
            // AutoUtils scales the inflated row before it is wrapped.
            AutoUtils.auto(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {
            final MyDevices device = devices.get(position);

            viewHolder.tvName.setText(DevicesUtils.getDeviceName2(device));
            viewHolder.tvAddress.setText(device.getDev_mac_addr());

            viewHolder.imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row so onActivityResult can remove it after a successful add.
                    SNSearchDeviceActivity.this.mIndex = position;
                    Intent intent = new Intent(SNSearchDeviceActivity.this, SNDeviceEditActivity.class);
                    intent.putExtra("devices", device);
                    intent.putExtra("type", "add");
                    intent.putExtra("from", "search");
                    // "type" and "from" tell the edit screen that this is an add coming from
                    // search.
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });

            // Lock devices get no test button. INVISIBLE keeps the row's layout width unchanged.
            if (DevicesUtils.isLock(device)) {
                viewHolder.imgTest.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.imgTest.setVisibility(View.VISIBLE);
                viewHolder.imgTest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceTest(device);
                    }
                });
            }
            viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delDialog.show();
                    // Setting chooseDevices after show is enough, because it is read only when
                    // confirm is tapped.
                    chooseDevices = device;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 when there is no list.
            return devices != null ? devices.size() : 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // The bounds check keeps an out-of-range mIndex from throwing; in that case nothing is
            // removed.
            if (mIndex >= 0 && mIndex < bgMusics.size()) {
                bgMusics.remove(mIndex);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches the row's three buttons and two labels so they are looked up once per created row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgTest, imgAdd, imgDelete;
        TextView tvName, tvAddress;

        public ViewHolder(View itemView) {
            super(itemView);
            imgTest = (ImageView) itemView.findViewById(R.id.iv_group_ceshi);
            imgAdd = (ImageView) itemView.findViewById(R.id.iv_group_add);
            imgDelete = (ImageView) itemView.findViewById(R.id.iv_group_delete);
            tvName = (TextView) itemView.findViewById(R.id.tv_device_type);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_device_desc);
        }
    }
}
