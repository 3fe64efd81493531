/*
 * Shows the user's devices as a swipeable pager with a horizontal thumbnail strip and a name
 * label, and opens the screen for a device when its page is tapped. getMyDevices refills one
 * shared list from ATApplication.getMyEquipment(), and both adapters read that list; updateAll
 * then pushes it to them on the UI thread. onViewCreated first passes the current device to
 * startToEquipment, then looks up the views and builds the adapters. Selection is kept in step
 * both ways: a page change highlights its thumbnail and sets the label, and a thumbnail tap moves
 * the pager.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.MyDeivcesChoisePagerAdapter;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.inter.ViewPagerClickListener;
import at.gateway.aiyunjiayuan.utils.Constant;
import at.gateway.aiyunjiayuan.utils.EquipmentUtils;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.CustomViewPager;
import at.gateway.phone.adapter.MyDevicesChoiseThumbAdapter;
import at.gateway.phone.ui.DanPingCategoryAddActivity;
import at.smarthome.ATHelp;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 设备的选择页面
 */
public class ChoiseBigDevicesFragment1 extends ATFragment implements View.OnClickListener , OnRecyclerViewItemClickListener<FriendInfo> {
	/**
	 * Set in onViewCreated and used for intents, adapters, preferences and runOnUiThread.
	 */
	private Activity mContext;
	/**显示设备缩略图*/
	private RecyclerView rcThumb;
	/***显示设备名称*/
	private TextView tvName;
	/**viewPager*/
	private CustomViewPager viewPager;
	/**个人设备缩略图Adapter*/
	private MyDevicesChoiseThumbAdapter thumbAdpater;
	/**设备列表*/
	private List<FriendInfo> list = new CopyOnWriteArrayList<FriendInfo>();
	/**ViewPager的Adapter*/
	private MyDeivcesChoisePagerAdapter adapter;
	
	private List<View> listPoint = new CopyOnWriteArrayList<View>();

	private  ImageView ivAdd;
	private LinearLayout llThumb;
	/**点击后要进行的操作设备的请求码*/
	public static final int REQUESTCHANGEDEVICE = 20;
	/**主线程工作的handler*/
	private Handler handler = new Handler();
	
	/**记录上次选中的位置*/
	private int lastPosition = 0;
	/**单线程的线程池*/
	private ExecutorService singExecutorService = Executors.newSingleThreadExecutor();
	/**是否是首次获取数据*/
	private boolean isFistGetData = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.choise_devices_drawerlayout2,container,false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// If a current device is set, its screen opens at once, before the views are built; a null
		// device does nothing.
		FriendInfo f  = ATApplication.getDevices();
			startToEquipment(f);
		
		// findView must run before init, because init attaches adapters and listeners to these
		// views.
		findView(view);
		init();
	}
	/**
	 * 查找控件
	 */
	private void findView(View view) {
		viewPager = (CustomViewPager) view.findViewById(R.id.viewpager);
		llThumb = (LinearLayout) view.findViewById(R.id.ll_indicator);
		ivAdd = (ImageView) view.findViewById(R.id.iv_add);
		tvName = (TextView) view.findViewById(R.id.tv_name);
		
		// The thumbnail strip is built in code rather than inflated, and only enters the layout
		// when showRcThumb runs.
		rcThumb = new RecyclerView(mContext);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading here picks up devices added elsewhere, for example after returning from the
		// add-device screen; on first show this repeats the load init just did.
		getMyDevices();
		updateAll();
	}
	
	/**
	 * 初始化 显示
	 */
	private void init() {
		thumbAdpater = new MyDevicesChoiseThumbAdapter(list,mContext);
		
		adapter = new MyDeivcesChoisePagerAdapter(mContext,list);
		
		thumbAdpater.setOnRecyclerViewItemClickListener(this);
		
//		rcThumb一些初始化
		rcThumb.setAdapter(thumbAdpater);
		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rcThumb.setLayoutManager(layoutManager);
		
//		ViewPage的初始化
		viewPager.setAdapter(adapter);
		// Keeps up to three pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(3);
		
		setListener();
		
		getMyDevices();
		updateAll();
		
		// The strip is attached 800 ms later; while this task is still queued, any strip scroll
		// cancels it through removeCallbacksAndMessages(null).
		handler.postDelayed(this::showRcThumb, 800);
		
	}
	
	/**
	 * 更新 thumbadapter 与 adapter
	 */
	private  void updateAll(){
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adapter.setList(list);
				thumbAdpater.refreshAllData(list);
				// The highlight is reapplied after the refresh so the last selected device stays
				// marked.
				thumbAdpater.choisePosition(lastPosition);
				// The range check covers a list that has shrunk: with lastPosition 3 and only 2
				// devices, the label is left as it was.
				if(lastPosition>=0&&lastPosition<list.size()){
					tvName.setText(list.get(lastPosition).getFriend_name());
				}
				// Runs after the name step, so an empty list always shows the add-device prompt;
				// list is never null, since the field is initialised.
				if(list == null || list.size() <= 0){
					tvName.setText(R.string.should_add_device);
				}
			}
		});
	}
	
	/**
	 * 获取个人设备 ,保存到集合里面
	 */
	private void getMyDevices(){
		// Clearing first means each call replaces the contents rather than appending; a null
		// result leaves the list empty.
		list.clear();
		List<FriendInfo> listTemp = ATApplication.getMyEquipment();
		if(listTemp!=null){
			Log.e("friend","getMyDevices --> "+listTemp.toString());
			list.addAll(listTemp);
			
		}
	}
	
	
	/**
	 * 设置相关的监听器
	 */
	private void setListener() {
		ivAdd.setOnClickListener(this);
		//RecyclerView的滚动监听
		rcThumb.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				switch(newState){
				
				case RecyclerView.SCROLL_STATE_IDLE:
					break;
				//滚动时移除所有待执行的任务
				default:
					// Any state other than idle drops every pending task on this handler, not only
					// tasks posted for the strip.
					handler.removeCallbacksAndMessages(null);
					break;
				}
			}
		});
		
		viewPager.addOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Stored so that updateAll can restore this selection after the list is reloaded.
				lastPosition = position;
				thumbAdpater.choisePosition(position);
				tvName.setText(list.get(position).getName());
				// Keeps the matching thumbnail visible in the strip.
				rcThumb.scrollToPosition(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		adapter.setViewPagerClickListener(new ViewPagerClickListener<FriendInfo>() {
			
			@Override
			public void longClick(int position, final FriendInfo t) {
			}
			
			@Override
			public void click(View v,int position, final FriendInfo t) {
				//防止500毫秒内多次点击
				ATHelp.setClickDelay(v,500);
				
				startToEquipment(t);
			}
		});
		viewPager.setMinPageOffset(0.2f);
	}

	/**跳转到具体设备的activity
	 * @param f 设备信息*/
	private void startToEquipment(FriendInfo f) {
		try {
			if(f!=null){
				
				// The chosen device becomes current, and the Constant and gateway data are cleared
				// before any service or screen starts.
				ATApplication.setNowDevices(f);
				Constant.clearAllData();
				ATApplication.clearGateWayData();
				// These first three types use case-sensitive checks and open the same home page,
				// told apart by the devClassType extra; the checks after the zigbee test ignore
				// case.
				if ("gateway".equals(f.getType())) {
					startService(f.friend,"gateway");
					Intent intent = new Intent();
					intent.setClassName(mContext.getPackageName(), "at.smarthome.shineiji.ui.SNHomePageActivity");
					intent.putExtra("devClassType", f.type);
					startActivity(intent);
					
				} else if("mirror".equals(f.getType())){
					startService(f.friend,"mirror");
					Intent intent = new Intent();
					intent.setClassName(mContext.getPackageName(), "at.smarthome.shineiji.ui.SNHomePageActivity");
					intent.putExtra("devClassType", f.type);
					startActivity(intent);
				}else if("gateway_voice".equals(f.getType())){
					startService(f.friend,"gateway_voice");
					Intent intent = new Intent();
					intent.setClassName(mContext.getPackageName(), "at.smarthome.shineiji.ui.SNHomePageActivity");
					intent.putExtra("devClassType", f.type);
					startActivity(intent);
					}else if (EquipmentUtils.isZB(f)) {
					// startService returns true on every path, so the zigbee page always opens.
					boolean flag = startService(f.friend,"coordin_zigbee");
					if (flag) {
						Intent intent = new Intent();
						intent.setClassName(mContext.getPackageName(), "at.smarthome.zigbee.ui.main.ZBHomePageActivity");
						startActivity(intent);
					}
					
				}else if ("aqms".equalsIgnoreCase(f.getType())||"aqms_a".equalsIgnoreCase(f.getType())) {//启动空气盒子服务
					startService(f.friend,"aqms");
					Intent intent = new Intent();
					intent.setClassName(mContext.getPackageName(), "at.smarthome.airbox.ui.main.AirBoxMainActivity");
					startActivity(intent);
				} 
				else if ("ipcam".equalsIgnoreCase(f.getType())) {//启动摄像机服务
					startService(f.friend,"ipcam");
					Intent intent = new Intent();
					intent.setClassName(mContext.getPackageName(), "at.smarthome.camera.ui.main.CameraMainActivity");
					startActivity(intent);
				} 
				else if ("ipcam_light".equalsIgnoreCase(f.getType())) {//不做处理
				}
				else if ("ir_dev".equalsIgnoreCase(f.getType())) {//启动红外控制器服务
					startService(f.friend,"ir_dev");
					Intent intent = new Intent();
					intent.setClassName(mContext.getPackageName(), "at.smarthome.infrared.ui.main.InfraredMainActivity");
					startActivity(intent);
				}
				else if ("xiongzhou_camera".equalsIgnoreCase(f.getType())) {
					Intent intent = new Intent();
					intent.setClassName(mContext.getPackageName(), "at.smarthome.xiongzhoucamera.ui.main.XZCameraMainActivity");
					startActivity(intent);
				}else if ("smart_cat_eye".equalsIgnoreCase(f.getType())) {
					Intent intent = new Intent();
					intent.setClassName(mContext.getPackageName(), "at.smarthome.yuncatseye.ui.main.YunCatsEyeMainActivity");
					startActivity(intent);
				}
			}
			
		} catch (Exception e) {
		}
	}
	
	/**开启SocketServer服务
	 * @param targetAccount 设备ID
	 * @param targetType 设备类型*/
	private boolean startService(String targetAccount,
			String targetType) {
		// The service learns which device to talk to from the account and type extras.
		Intent intent = new Intent(mContext, SocketServer.class);
		intent.putExtra("targetAccount", targetAccount);
		intent.putExtra("targetType", targetType);
		//若设备为ZB
		if (EquipmentUtils.isZB(targetType)) {
			// The zigbee password is read from preferences, keyed by the device account, with an
			// empty-string default.
			String pass =(String) SPUtils.get(mContext, targetAccount, "");
			intent.putExtra("targetPasswd", pass);
			//直接启动服务
			mContext.startService(intent);
		} else {
			mContext.startService(intent);
		}
		return true;
	}
	
	
	
	/**
	 * 把缩略图列表加入指示器布局
	 */
	private void showRcThumb() {
		// Removing first lets a repeated call re-attach the strip, since adding a view that
		// already has a parent throws IllegalStateException.
		llThumb.removeAllViews();
		llThumb.addView(rcThumb);
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add:
			Intent intent = new Intent();
			intent.setClass(mContext, DanPingCategoryAddActivity.class);
			// When this screen closes, onResume reloads the device list.
			startActivityForResult(intent, REQUESTCHANGEDEVICE);
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(View view, FriendInfo t, int position) {
		// Moving the pager also fires onPageSelected when the page changes, which updates the
		// label and scrolls the strip.
		viewPager.setCurrentItem(position);
		thumbAdpater.choisePosition(position);
	}
}
