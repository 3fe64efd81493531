/*
 * Shows a three-column grid of ten device categories that can be added, and starts the matching
 * add or search screen when one is tapped. initData builds the Category list once and only then
 * attaches MyAdapter, which reads the shared datas list on every bind. A tap is dispatched on the
 * category's type string. Camera and search-style types open their own screens. The other handled
 * types build a Devices template with class type, base type and uptype, and pass it with type
 * "add" to DeviceEditActivity.
 */
package at.smarthome.zigbee.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyRecyclerView;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.SpacesItemDecoration;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceCategory2Add extends ATActivityBase {

    private MyTitleBar myTitleBar;
    private MyRecyclerView myRecyclerView;
    /**
     * Filled once by initData and read by MyAdapter by position; the list order is the grid order.
     */
    private List<Category> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicecategory2add);
        initView();
        initData();
    }

    private void initView() {
        myTitleBar = (MyTitleBar) findViewById(R.id.titlebar);
        myRecyclerView = (MyRecyclerView) findViewById(R.id.rc_view);
        // Three columns, so the ten categories fill four rows, with the last row holding only the
        // floor-warming tile.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        myRecyclerView.setLayoutManager(layoutManager);
        myRecyclerView.addItemDecoration(new SpacesItemDecoration(3));


    }

    private void initData() {
        // Each entry pairs a drawable, a label string resource and a type string; the click
        // handler branches only on the type string, apart from the central_air case.
        Category camera = new Category(R.drawable.shebeitianjia_camera, R.string.monitor, "camera_onvif");
        Category bgMusic = new Category(R.drawable.shebeitianjia_qingjingmianban, R.string.control_panel, "coordin_at_speaker");
        Category airconditions = new Category(R.drawable.shebeitianjia_centralair, R.string.center_air, "central_air");
        Category airbox = new Category(R.drawable.ic_airbox, R.string.air_box, "aqms");
        Category xiaozhi = new Category(R.drawable.shebeitianjia_xiaozhi, R.string.xiaozhi, "coordin_xz_speaker");
        Category hongwai = new Category(R.drawable.shouye_repeater_s, R.string.infrared, "ir_dev");
        Category jigao = new Category(R.drawable.shouye_thermostat_s,R.string.themoster_jg,"thermostat_jg");
        Category newWindPannel = new Category(R.drawable.shouye_fresh_air_system_s,R.string.ximeng_new_wind_pannel,"fresh_air_system");
        // Shares the "central_air" type with the airconditions entry; the click handler tells the
        // two apart by their label resource.
        Category zhonghongGaeway = new Category(R.drawable.shebeitianjia_centralair,R.string.zhonghong_gateway,"central_air");
        Category floorWarm = new Category(R.drawable.floor_warm,R.string.hotfloor,"floor_warm_longer");

        datas = new ArrayList<>();
        datas.add(camera);
        datas.add(bgMusic);
        datas.add(airconditions);
        datas.add(airbox);
        datas.add(xiaozhi);
        datas.add(hongwai);
        datas.add(jigao);
        datas.add(newWindPannel);
        datas.add(zhonghongGaeway);
        datas.add(floorWarm);

        // Set after datas is filled, so the first layout pass already sees all ten items.
        myRecyclerView.setAdapter(new MyAdapter());

    }


    /**
     * Plain value holder; the fields are public and read directly by the adapter and its click
     * listener.
     */
    class Category {
        public Category(int imgRes, int strRes, String type) {
            this.imgRes = imgRes;
            this.strRes = strRes;
            this.type = type;
        }

        public int imgRes;
        public int strRes;
        public String type;
    }

    /**
     * Looks up the icon and label views once per inflated item, so binding a recycled row needs no
     * further lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ImageView imageView;
        public TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = itemView.findViewById(R.id.iv_category);
            textView = itemView.findViewById(R.id.tv_category);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public int getItemCount() {
            // Returns 0 while datas is still null, which covers the time before initData runs.
            return datas != null ? datas.size() : 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Captured as final so the click listener below keeps the category bound to this
            // position.
            final Category category = datas.get(position);
            holder.imageView.setImageResource(category.imgRes);
            holder.textView.setText(category.strRes);

            // A new listener is set on every bind, so a recycled holder always acts on the
            // category it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("camera_onvif".equals(category.type)) {
                        Intent intent = new Intent(DeviceCategory2Add.this, MonitorListActivity.class);
                        startActivity(intent);

                    }
                    else if ("coordin_at_speaker".equals(category.type) || "coordin_xz_speaker".equals(category.type) || "coordin_xb_robot".equals(category.type)
                            || "aqms".equals(category.type)||"ir_dev".equals(category.type)) {
                        // Speakers, the air box and the infrared device all open the same search
                        // screen; the "type" extra tells that screen which kind was chosen.
                        Intent intent = new Intent(DeviceCategory2Add.this, SearchBgMusicActivity.class);
                        intent.putExtra("type", category.type);
                        startActivity(intent);
                    } else if ("central_air".equals(category.type)) {
                        Intent intent = new Intent(DeviceCategory2Add.this, DeviceEditActivity.class);
                        // The Devices object is only a template for DeviceEditActivity; it is sent
                        // with type "add" and nothing is registered here.
                        Devices devices = new Devices();
                        devices.setDev_class_type("central_air");
                        devices.setDev_base_type("riliair");
                        // For example, the gateway tile (label zhonghong_gateway) gives uptype 65
                        // and the central-air tile gives 61. The label is the only thing that
                        // separates two entries of the same type.
                        if(category.strRes==R.string.zhonghong_gateway){
                            devices.setDev_uptype(65);
                        }else {
                            devices.setDev_uptype(61);
                        }
                        intent.putExtra("devices", devices);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                    }
                    else if ("thermostat_jg".equals(category.type)) {
                        Intent intent = new Intent(DeviceCategory2Add.this, DeviceEditActivity.class);
                        Devices devices = new Devices();
                        devices.setDev_base_type("thermostat_jg_bs");
                        devices.setDev_class_type("thermostat_jg");
                        // Uptypes 61, 64, 65 and 66 set in these templates are the values
                        // DeviceManagerActivity.getDevice checks for when it leaves such devices
                        // out of its not-edit group.
                        devices.setDev_uptype(64);
                        intent.putExtra("devices", devices);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                    }
                    else if("air_purifier_bs".equals(category.type)){
                        Intent intent = new Intent(DeviceCategory2Add.this, DeviceEditActivity.class);
                        Devices devices = new Devices();
                        devices.setDev_base_type("air_purifier_bs");
                        devices.setDev_class_type("air_purifier_cc");
                        intent.putExtra("devices", devices);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                    }
                    else if("fresh_air_system".equals(category.type)){
                        Intent intent = new Intent(DeviceCategory2Add.this, DeviceEditActivity.class);
                        Devices devices = new Devices();
                        devices.setDev_class_type("fresh_air_system");
                        devices.setDev_base_type("riliair");
                        devices.setDev_uptype(66);
                        intent.putExtra("devices", devices);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                    }else if("floor_warm_longer".equals(category.type)){
                        Intent intent = new Intent(DeviceCategory2Add.this, DeviceEditActivity.class);
                        Devices devices = new Devices();
                        devices.setDev_base_type("riliair");
                        // getDevice leaves every floor_warm_longer device out of the not-edit
                        // group, whatever its uptype.
                        devices.setDev_uptype(67);
                        devices.setDev_class_type("floor_warm_longer");
                        intent.putExtra("devices", devices);
                        intent.putExtra("type", "add");
                        startActivity(intent);
                    }



                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so it gets the RecyclerView's
            // layout params but is attached by the RecyclerView itself.
            View view = getLayoutInflater().inflate(R.layout.item_add_device_category, parent, false);
            // The fresh view goes through AutoUtils.autoSize before MyViewHolder looks up its
            // child views.
            AutoUtils.autoSize(view);
            return new MyViewHolder(view);
        }
    }
}
