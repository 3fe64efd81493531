/*
 * Shows the user's own devices as swipeable pages with a dot indicator and a horizontal thumbnail
 * strip, and opens the matching screen for a chosen device. When the view is created it first
 * opens the device ATApplication reports as current, then binds the views, builds both adapters
 * over one shared list and loads that list. onResume reloads the list from ATApplication and
 * redraws on the UI thread. Page swipes, thumbnail taps and the shared lastPosition keep the
 * highlight, dots and name in step. Tapping a page starts SocketServer for that device and
 * launches an activity chosen by device type.
 */
package at.gateway.aiyunjiayuan.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.MyDeivcesChoisePagerAdapter;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.inter.ViewPagerClickListener;
import at.gateway.aiyunjiayuan.utils.Constant;
import at.gateway.aiyunjiayuan.utils.DensityUtils;
import at.gateway.aiyunjiayuan.utils.EquipmentUtils;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.CustomViewPager;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.phone.adapter.MyDevicesChoiseThumbAdapter;
import at.gateway.phone.ui.DanPingCategoryAddActivity;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;
import at.smarthome.base.inter.TitleClickInter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChoiseBigDevicesFragment extends ATFragment implements View.OnClickListener,OnRecyclerViewItemClickListener<FriendInfo> {


    private CustomViewPager viewPager;
    /**
     * Single list shared by the pager adapter and the thumbnail adapter; getMyDevices clears and
     * refills this same object, so both adapters always see one order. Iterating a
     * CopyOnWriteArrayList works on a snapshot, so a refill during a redraw does not throw
     * ConcurrentModificationException.
     */
    private List<FriendInfo> list = new CopyOnWriteArrayList<>();
    private LinearLayout llIndicator;
    private Activity mContext;
    private MyDeivcesChoisePagerAdapter adapter;
    private RecyclerView rcThumb;
    private MyDevicesChoiseThumbAdapter thumbAdpater;
    /**
     * Dot views built by getPoint, one per device in list order, so updatePoint can resize them by
     * index.
     */
    private List<View> listPoint = new CopyOnWriteArrayList<>();
    /**
     * Pixel sizes computed once in init: 16dp for the selected dot, 8dp for the others, and 6dp as
     * each dot's left margin.
     */
    private int dp16;
    private int dp8;
    private int dp6;
    private TextView tvName;
    /**
     * Its queue is emptied while the thumbnail strip scrolls and whenever the strip is shown.
     */
    private Handler handler = new Handler();
    private MyTitleBar titleBar;
    /**
     * Request code sent with the add-device screen.
     */
    public static final int REQUESTCHANGEDEVICE = 20;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.choise_devices_drawerlayout1,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startToEquipment runs before findView and init, so it may only rely on mContext; a null
        // current device makes it do nothing.
        mContext = getActivity();
        FriendInfo f = ATApplication.getDevices();
        startToEquipment(f);
        findView(view);
        init();
    }

    private void findView(View view) {
        viewPager  = (CustomViewPager) view.findViewById(R.id.viewpager);
        llIndicator= (LinearLayout) view.findViewById(R.id.ll_indicator);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        titleBar= (MyTitleBar) view.findViewById(R.id.titlebar);
        // The thumbnail strip is not in the layout; it is built here and attached to llIndicator
        // only by showRcThumb.
        rcThumb = new RecyclerView(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads so devices added while another screen was in front show up. On first creation
        // init has already loaded once, so the list is loaded twice.
        getMyDevices();
        updateAll();
    }

    private void init() {
        llIndicator.setOnClickListener(this);
        dp16 = DensityUtils.dp2px(mContext,16);
        dp8 = DensityUtils.dp2px(mContext,8);
        dp6 = DensityUtils.dp2px(mContext,6);
        // Both adapters get the same list object, so one refill updates both.
        thumbAdpater = new MyDevicesChoiseThumbAdapter(list,mContext);
        adapter = new MyDeivcesChoisePagerAdapter(mContext,list);
        thumbAdpater.setOnRecyclerViewItemClickListener(this);
        rcThumb.setAdapter(thumbAdpater);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcThumb.setLayoutManager(layoutManager);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        titleBar.setRightButtonImage(R.drawable.home_add);
        titleBar.getibRightImg().setContentDescription(getString(R.string.add));
        setListener();
        // Must come after the adapters are created, since updateAll calls adapter.setList and
        // thumbAdpater methods.
        getMyDevices();
        updateAll();

    }

    private void updateAll(){
        // runOnUiThread runs the Runnable at once when already on the UI thread, otherwise it
        // posts it.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setList(list);
                thumbAdpater.refreshAllData(list);
                // lastPosition survives reloads. If the list shrank, for example lastPosition 3
                // with two devices, getPoint draws two 8dp dots and no 16dp one, and the range
                // check below leaves the name unchanged.
                thumbAdpater.choisePosition(lastPosition);
                getPoint(lastPosition);
                if(lastPosition >= 0 && lastPosition < list.size()) {
                    tvName.setText(list.get(lastPosition).getFriend_name());
                }
                // Checked after the name is set, so an empty list always ends with the add-device
                // prompt.
                if(list == null || list.size() <= 0){
                    tvName.setText(R.string.should_add_device);
                }
            }
        });
    }

    /**
     * 获取我添加的设备
     */
    private void getMyDevices() {

        // When ATApplication returns null the list stays empty and updateAll shows the prompt.
        list.clear();
        List<FriendInfo> listTemp = ATApplication.getMyEquipment();
        if(listTemp != null) {
            Log.e("friend", "getMyDevices --> " + listTemp.toString());
            list.addAll(listTemp);
        }
    }

    private void setListener() {
        rcThumb.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any non-idle state drops all pending handler work so nothing queued runs
                // mid-scroll; idle calls goneDelay.
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:
                        goneDelay();
                        break;
                    default:
                        //移除所有消息队列
                        handler.removeCallbacksAndMessages(null);
                        break;
                }
            }
        });

        titleBar.setClickListener(new TitleClickInter() {
            @Override
            public void rightClick() {
                Intent intent = new Intent();
                intent.setClass(mContext, DanPingCategoryAddActivity.class);
                // Changes made on that screen reach this page through the reload in onResume.
                startActivityForResult(intent, REQUESTCHANGEDEVICE);
            }
        });

        viewPager.addOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored so updateAll can restore the selection after a reload; the thumbnail
                // strip scrolls to keep the same device visible.
                lastPosition = position;
                thumbAdpater.choisePosition(position);
                tvName.setText(list.get(position).getName());
                updatePoint(position);
                rcThumb.scrollToPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        adapter.setViewPagerClickListener(new ViewPagerClickListener<FriendInfo>() {
            @Override
            public void click(View view, int position, FriendInfo t) {
                // Tapping a page opens that device, exactly like the startup path.
                startToEquipment(t);
            }

            @Override
            public void longClick(int position, FriendInfo t) {

            }
        });
        viewPager.setMinPageOffset(0.2f);
    }

    /**
     * 前去设备详情
     * @param f
     */
    private void startToEquipment(FriendInfo f) {
        // Marks the device as current and clears Constant and gateway data before any connection
        // starts, so the new device's screen does not start from the previous device's data. Types
        // with no branch only get this clearing. Any exception is caught, leaving the fragment as
        // it was.
        try {
            if (f != null) {
                ATApplication.setNowDevices(f);
                Constant.clearAllData();
                ATApplication.clearGateWayData();
                // These first three comparisons are case-sensitive; the later ones ignore case.
                // All three open the same home activity and tell it the type through devClassType.
                if ("gateway".equals(f.getType())) {
                    // Activities are addressed by class name string inside this app's own package.
                    startService(f.friend, "gateway");
                    Intent intent = new Intent();
                    intent.setClassName(mContext.getPackageName(), "at.smarthome.shineiji.ui.SNHomePageActivity");
                    intent.putExtra("devClassType", f.type);
                    startActivity(intent);
                } else if ("mirror".equals(f.getType())) {
                    startService(f.friend, "mirror");
                    Intent intent = new Intent();
                    intent.setClassName(mContext.getPackageName(), "at.smarthome.shineiji.ui.SNHomePageActivity");
                    intent.putExtra("devClassType", f.type);
                    startActivity(intent);
                } else if ("gateway_voice".equals(f.getType())) {
                    startService(f.friend, "gateway_voice");
                    Intent intent = new Intent();
                    intent.setClassName(mContext.getPackageName(), "at.smarthome.shineiji.ui.SNHomePageActivity");
                    intent.putExtra("devClassType", f.type);
                    startActivity(intent);

                } else if (EquipmentUtils.isZB(f)) {
                    // The only branch that checks the startService result before launching.
                    boolean flag = startService(f.friend, "coordin_zigbee");
                    if (flag) {
                        Intent intent = new Intent();
                        intent.setClassName(mContext.getPackageName(), "at.smarthome.zigbee.ui.main.ZBHomePageActivity");
                        startActivity(intent);
                    }
                } else if ("aqms".equalsIgnoreCase(f.getType()) || "aqms_a".equalsIgnoreCase(f.getType())) {
                    startService(f.friend, "aqms");
                    Intent intent = new Intent();
                    intent.setClassName(mContext.getPackageName(), "at.smarthome.airbox.ui.main.AirBoxMainActivity");
                    startActivity(intent);
                } else if ("ipcam".equalsIgnoreCase(f.getType())) {
                    startService(f.friend, "ipcam");
                    Intent intent = new Intent();
                    intent.setClassName(mContext.getPackageName(), "at.smarthome.camera.ui.main.CameraMainActivity");
                    startActivity(intent);
                } else if ("ipcam_light".equalsIgnoreCase(f.getType())) {

                } else if ("ir_dev".equalsIgnoreCase(f.getType())) {
                    startService(f.friend, "ir_dev");
                    Intent intent = new Intent();
                    intent.setClassName(mContext.getPackageName(), "at.smarthome.infrared.ui.main.InfraredMainActivity");
                    startActivity(intent);
                } else if("xiongzhou_camera".equalsIgnoreCase(f.getType())){
                    // This type and smart_cat_eye launch their screen without starting
                    // SocketServer.
                    Intent intent = new Intent();
                    intent.setClassName(mContext.getPackageName(), "at.smarthome.xiongzhoucamera.ui.main.XZCameraMainActivity");
                    startActivity(intent);
                } else if("smart_cat_eye".equalsIgnoreCase(f.getType())){
                    Intent intent = new Intent();
                    intent.setClassName(mContext.getPackageName(), "at.smarthome.yuncatseye.ui.main.YunCatsEyeMainActivity");
                    startActivity(intent);
                }


            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the target account and type to SocketServer. For types EquipmentUtils.isZB accepts, it
     * also sends the password stored in SPUtils under the account key, or "" if none is stored.
     * Both paths return true.
     */
    private boolean startService(String address, String type){
        Intent intent = new Intent(mContext, SocketServer.class);
        intent.putExtra("targetAccount", address);
        intent.putExtra("targetType", type);
        if(EquipmentUtils.isZB(type)) {
            String pass = (String) SPUtils.get(mContext, address, "");
            intent.putExtra("targetPasswd", pass);
            mContext.startService(intent);
        }else {
            mContext.startService(intent);
        }
        return true;
    }

    /**
     * 获取小圆点
     * @param position
     */
    private void getPoint(int position) {
        // Rebuilds from scratch, which also removes rcThumb if it was showing. With three devices
        // and position 1 it adds dots of 8, 16 and 8dp, each with a 6dp left margin.
        llIndicator.removeAllViews();
        listPoint.clear();
        for(int i = 0 ; i < list.size() ; i ++){
            View view = new View(mContext);
            view.setBackgroundResource(R.drawable.small_point);
            LinearLayout.LayoutParams params;
            if(i == position){
                params = new LinearLayout.LayoutParams(dp16,dp16);
            }else{
                params = new LinearLayout.LayoutParams(dp8,dp8);
            }
            listPoint.add(view);
            params.leftMargin = dp6;
            view.setLayoutParams(params);
            llIndicator.addView(view);
        }
    }

    private int lastPosition = 0;

    /**
     * 更新小圆点
     * @param position
     */
    private void updatePoint(int position) {
        // Resizes the existing dots in place instead of rebuilding them, so the indicator keeps
        // its views during swipes.
        if(position >= 0 && position <= listPoint.size()){
            for(int i = 0 ; i < listPoint.size() ; i ++){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listPoint.get(i).getLayoutParams();
                if(i  == position){
                    params.width = dp16;
                    params.height = dp16;
                }else{
                    params.width = dp8;
                    params.height = dp8;
                }
                listPoint.get(i).setLayoutParams(params);
            }
        }
    }

    /**
     * Swaps the dots for the thumbnail strip; the next getPoint call from updateAll puts the dots
     * back.
     */
    private void showRcThumb(){
        handler.removeCallbacksAndMessages(null);
        llIndicator.removeAllViews();
        llIndicator.addView(rcThumb);
        goneDelay();
    }

    private void goneDelay() {
    }


    @Override
    public void onClick(View v) {
        // The indicator row is the only view registered with this listener.
        switch (v.getId()){
            case R.id.ll_indicator:
                showRcThumb();
                break;
        }
    }

    @Override
    public void onItemClick(View view, FriendInfo t, int position) {
        // A thumbnail tap moves the pager to that device and sets the strip highlight directly.
        goneDelay();
        viewPager.setCurrentItem(position);
        thumbAdpater.choisePosition(position);
    }
}
