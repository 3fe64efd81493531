/*
 * Lists devices that the Zigbee coordinator reports as found but that are not yet in the app's
 * device list, filtered to the class type passed in the "type" extra. A search query is sent on
 * start and on each pull-to-refresh. Replies arrive in onDataCallback, which rebuilds the shared
 * list that the adapter draws. Each row's button adds the device. An "ir_dev" device is sent as a
 * modify command straight away, and its success reply moves it into the global device list. Any
 * other type opens DeviceEditActivity in "add" mode.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DividerItemDecoration;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SwipeRefreshLayout;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找背景音乐页面
 */
public class SearchBgMusicActivity extends ATActivityBase implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView rcView;
    /**
     * Shared by reference with the adapter, so rows change only by mutating this list in place and
     * then calling notifyDataSetChanged.
     */
    private List<Devices> bgMusics = new ArrayList<>();
    private MusicRecyclerAdapter adapter;
    private MyTitleBar titleBar;
    /**
     * Class type read from the "type" extra; only search results whose class type equals it are
     * listed.
     */
    private String mDevClassType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_bg_music_activity);
        initView();
        initData();
    }


    private void initView() {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        rcView = (RecyclerView) findViewById(R.id.rc_view);
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle(getString(R.string.device_manager_add));
        titleBar.showRightButtonImg(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.titleColor);

        // The adapter keeps this same list object, so later clear/add/remove calls on bgMusics
        // need no new adapter.
        adapter = new MusicRecyclerAdapter(bgMusics, this);
        rcView.setAdapter(adapter);
        rcView.setLayoutManager(new LinearLayoutManager(this));
        rcView.addItemDecoration(new DividerItemDecoration(this, 1));
    }

    private void initData() {
        mDevClassType = getIntent().getStringExtra("type");  //要添加的设备类型
        searchBgMusic();
        // Posted to the view's queue instead of called directly, so the spinner is switched on
        // when the queue runs it after onCreate; a success reply to the search switches it off.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Sends {"msg_type":"search","command":"query"} to the coordinator and returns without
     * waiting; the answer comes back asynchronously through onDataCallback.
     */
    private void searchBgMusic() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "search");
            jsonObject.put("command", "query");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSendToServer.sendToZigbeeCoordin(jsonObject);
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        Logger.e(jsonObject.toString());
        try {
            BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("search".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
                if ("success".equals(base.getResult())) {
                    //网关返回的所有传感器列表的数据 ,查询搜索到的可以添加的设备
                    if (refreshLayout.isRefreshing()) refreshLayout.setRefreshing(false);
                    // getJSONArray throws if "devices" is absent; the spinner has already been
                    // stopped by then.
                    JSONArray jsonArray = jsonObject.getJSONArray("devices");
                    // An empty array leaves the previous list on screen instead of clearing it.
                    if (jsonArray.length() > 0) {
                        List<Devices> devices = gson.fromJson(jsonArray.toString(), new TypeToken<List<Devices>>() {
                        }.getType());

                        //避免混乱现将列表清空，只显示新查询的
                        bgMusics.clear();
                        List<Devices> list = BaseApplication.getDeviceList();
                        for (int i = 0; i < devices.size(); i++) {
                            Devices d = devices.get(i);
                            if (d.getDevClassType().equals(mDevClassType)) {
                                boolean unhave = true;
                                // A candidate is hidden only if some known device matches it on
                                // all four of MAC, key, uptype and class type. For example, the
                                // same MAC with a different dev_key still counts as new and is
                                // listed.
                                for (Devices ddd : list) {
                                    if (ddd.getDev_mac_addr().equals(d.getDev_mac_addr()) &&
                                            ddd.getDev_key() == d.getDev_key() &&
                                            ddd.getDev_uptype() == d.getDev_uptype() &&
                                            ddd.getDev_class_type().equals(d.getDev_class_type())) {
                                        unhave = false;
                                        break;
                                    }
                                }
                                if (unhave) bgMusics.add(d);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            } else if ("device_manager".equals(base.getMsg_type()) && base.getCommand().equals("modify")) {
                if ("success".equals(base.getResult())) {
                    //成功添加了设备
                    dismissDialog(getString(R.string.addsuccess));
                    //添加
                    Devices modifyDevice = gson.fromJson(jsonObject.toString(), Devices.class);
                    // Registers the device globally first, so a later search filters it out, then
                    // notifies the app of the changed device list.
                    BaseApplication.getDeviceList().add(modifyDevice);
                    BaseApplication.changeDevice();
                    //从当前列表里移除
                    bgMusics.remove(modifyDevice);
                    adapter.notifyDataSetChanged();
                } else {
                    dismissDialog(getString(R.string.faild));
                    // The coordinator's raw result string is shown as the error text.
                    showToast(base.getResult());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Resends the same query; the spinner the layout started stays on until a success reply
        // arrives.
        searchBgMusic();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgLogo;
        TextView tvName;
        Button btStart;

        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo = (ImageView) itemView.findViewById(R.id.img_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            btStart = (Button) itemView.findViewById(R.id.bt_start);
        }
    }

    private class MusicRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {
        List<Devices> devices;
        Context context;
        private LayoutInflater inflater;

        public MusicRecyclerAdapter(List<Devices> devices, Context context) {
            this.devices = devices;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.choise_equipment_item_layout2, viewGroup, false);
            AutoUtils.auto(view);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            final Devices device = devices.get(i);
            String mac = device.getDev_mac_addr();
            // Rows are named by their class type plus the last two characters of the MAC, e.g. a
            // MAC ending in "A3" with type "aqms" reads as the air-box label followed by "A3". The
            // MAC needs at least two characters.
            String suffix = mac.substring(mac.length() - 2, mac.length());

            // Each known class type picks its own label and icon; other types get neither from
            // this method.
            if ("coordin_at_speaker".equals(device.getDevClassType())) {
                viewHolder.tvName.setText(getString(R.string.control_panel) + suffix);
                viewHolder.imgLogo.setImageResource(R.drawable.shebei_panel_on);
            } else if ("aqms".equals(device.getDevClassType())) {
                viewHolder.tvName.setText(getString(R.string.air_box) + suffix);
                viewHolder.imgLogo.setImageResource(R.drawable.shebei_aqms_on);
            } else if ("coordin_xz_speaker".equals(device.getDevClassType())) {
                viewHolder.tvName.setText(getString(R.string.xiaozhi) + suffix);
                viewHolder.imgLogo.setImageResource(R.drawable.shebei_xiaozhi_on);
            } else if ("coordin_xb_robot".equals(device.getDevClassType())) {
                viewHolder.tvName.setText(getString(R.string.xiaobai) + suffix);
                viewHolder.imgLogo.setImageResource(R.drawable.shebeitianjia_xiaobai);
            }else if ("ir_dev".equals(device.getDevClassType())) {
                viewHolder.tvName.setText(getString(R.string.infrared) + suffix);
                viewHolder.imgLogo.setImageResource(R.drawable.repeater_small);
            }
            viewHolder.btStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加
                    if("ir_dev".equals(device.getDevClassType())) {
                        showLoadingDialog(R.string.please_wait);
                        device.setDev_key(0);
                        DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyDevice(null, device));
                    }else {

                        // Other types hand the found device to the edit screen with "type" =
                        // "add"; this list is not updated from that path.
                        Intent intent = new Intent(SearchBgMusicActivity.this, DeviceEditActivity.class);
                        intent.putExtra("devices", device);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Treats a null list as zero rows.
            return devices != null ? devices.size() : 0;
        }
    }
}
