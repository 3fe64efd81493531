/*
 * Shows a two-column staggered grid of device categories to add, each tile pairing an icon, a
 * label and a type key. initData builds a fixed list of eight categories and then attaches the
 * adapter. The adapter colours tiles in a repeating four-background cycle and sends a tap by type:
 * two types open configuration screens named by class string, and the rest open
 * NewFindEquipmentActivity with the type as an extra. The activity registers as an application
 * message listener in onCreate, removes itself in onDestroy, and closes when a message with what
 * 2019510 arrives.
 */
package at.gateway.phone.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.DanPingSpacesItemDecoration;
import at.smarthome.base.views.MyRecyclerView;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加单品
 */

public class DanPingCategoryAddActivity extends ATActivityBase implements MessageListener {
    private MyRecyclerView myRecyclerView;
    private StaggeredGridLayoutManager layoutManager;
    /**
     * Filled once in initData; list order fixes each entry's grid position and so its background
     * colour.
     */
    private List<Category> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danping_category_add);
        initView();
        initData();
        // Lets handleMessage close this screen; the matching removeMessageListener call is in
        // onDestroy.
        BaseApplication.addMessageListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        window.setStatusBarColor(Color.WHITE);// 设置状态栏色值
    }

    private void initView() {
        myRecyclerView = (MyRecyclerView) this.findViewById(R.id.rc_view);
        // Two columns stacked vertically; a staggered grid puts each new item into the currently
        // shorter column.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(layoutManager);
        // Tile spacing of 8.3 dp and 10 dp, converted to pixels for this device's density before
        // being handed to the decoration.
        myRecyclerView.addItemDecoration(new DanPingSpacesItemDecoration(DensityUtils.dip2px(this, 8.3f), DensityUtils.dip2px(this, 10f)));
    }

    /**
     * One grid entry: drawable id for the icon, string id for the label, and the type key that
     * onClick uses to pick the screen to open.
     */
    class Category {
        public int imgRes;
        public int strRes;
        public String type;

        public Category(int imgRes, int strRes, String type) {
            this.imgRes = imgRes;
            this.strRes = strRes;
            this.type = type;
        }
    }

    /**
     * Entry order here is display order, so c1 sits at position 0 and takes the first background
     * in the colour cycle.
     */
    private void initData() {
        Category c1 = new Category(R.drawable.shouye_shineiji_s, R.string.shineiji, "gateway");
        Category c2 = new Category(R.drawable.shouye_xietiaoqi_s, at.smarthome.shineiji.R.string.xietiaoqi, "coordin_zigbee");
        Category c3 = new Category(at.smarthome.airbox.R.drawable.ic_airbox, R.string.chuanganqi1, "aqms");
        Category c4 = new Category(R.drawable.shouye_mojing_s, R.string.at_mirror, "mirror");
        Category c5 = new Category(R.drawable.shouye_ipcam_s, at.smarthome.zigbee.R.string.at_camera, "ipcam");
        Category c6 = new Category(R.drawable.shouye_gateway_s, R.string.at_voice_gateway, "gateway_voice");
        Category c7 = new Category(R.drawable.xz_xzcamera, R.string.xiongzhou_camera, "xiongzhou_camera");
        Category c8 = new Category(R.drawable.xz_menling, R.string.smart_maoyan, "smart_cat_eye");
        datas = new ArrayList<>();
        datas.add(c1);
        datas.add(c2);
        datas.add(c3);
        datas.add(c4);
        datas.add(c5);
        datas.add(c6);
        datas.add(c7);
        datas.add(c8);
        // The adapter is set after datas is filled, so the first layout pass already sees all
        // eight entries.
        myRecyclerView.setAdapter(new MyAdapter());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public LinearLayout ll_c;
        public ImageView imageView;
        public TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            ll_c = (LinearLayout) itemView.findViewById(at.smarthome.zigbee.R.id.ll_c);
            imageView = (ImageView) itemView.findViewById(R.id.iv_category);
            textView = (TextView) itemView.findViewById(R.id.tv_category);
        }
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public int getItemCount() {
            // Returns 0 rather than throwing if the adapter is asked before datas exists.
            return datas != null ? datas.size() : 0;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Cycles four frame backgrounds by position: position 5 gives 5 % 4 = 1 and uses
            // kuang_perple, and position 4 gives 0 and starts again at kuang_blue.
            switch (position % 4) {
                case 0:
                    holder.ll_c.setBackgroundResource(R.drawable.kuang_blue);
                    break;
                case 1:
                    holder.ll_c.setBackgroundResource(R.drawable.kuang_perple);
                    break;
                case 2:
                    holder.ll_c.setBackgroundResource(R.drawable.kuang_green);
                    break;
                case 3:
                    holder.ll_c.setBackgroundResource(R.drawable.kuang_blue_purple);
                    break;
            }
            // Final so the anonymous listener can read it; the listener is set again on every
            // bind, so a recycled holder always opens the entry it now shows.
            final Category category = datas.get(position);
            holder.imageView.setImageResource(category.imgRes);
            holder.textView.setText(category.strRes);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("ipcam_light".equals(category.type)) {
                        // nothing is opened for this type
                    } else if ("xiongzhou_camera".equals(category.type)) {
                        // The target is named only by a string within this app's package, so a
                        // missing class shows up when the tap happens; the catch logs the
                        // exception and keeps the screen running.
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(getPackageName(), "at.smarthome.xiongzhoucamera.ui.config.ConfigureXZCameraWifiActivity");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("smart_cat_eye".equals(category.type)) {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName(getPackageName(), "at.smarthome.yuncatseye.ui.configure.ConfigureCatsEyeWifiActivity");
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Every other type, such as gateway or ipcam, opens
                        // NewFindEquipmentActivity and passes the category key as the "type"
                        // extra.
                        Intent intent = new Intent(DanPingCategoryAddActivity.this, NewFindEquipmentActivity.class);
                        intent.putExtra("type", category.type);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent so the RecyclerView's layout params apply, with
            // attachToRoot false because the RecyclerView attaches the view itself.
            View inflate = getLayoutInflater().inflate(R.layout.item_add_danping_category, parent, false);
            // Runs AutoUtils.autoSize on the inflated view before the holder looks up its child
            // views.
            AutoUtils.autoSize(inflate);
            MyViewHolder holder = new MyViewHolder(inflate);
            return holder;
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Only a message whose what is 2019510 closes this screen; every other message is ignored.
        if (message.what == 2019510) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener registered in onCreate.
        BaseApplication.removeMessageListener(this);
    }
}
