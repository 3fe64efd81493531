/*
 * Acts as the device home page: it shows one of two child fragments in a container, keeps the
 * security (defend) mode icon in the title bar in step with the zigbee coordinator, and reacts to
 * server replies about arming, locks and force-added friends. Mode choices arrive as EventBus
 * events from the style popup; disarming first asks for a gesture-lock password, which returns
 * through onActivityResult, is MD5-hashed and sent. Replies come back through onDataCallback,
 * which updates the icon, plays a sound or shows dialogs. The popup is created in init, and
 * titleBar must be set before replies or mode changes touch it.
 */
package at.gateway.aiyunjiayuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.basepopup.HomeStylePopup;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATFragment;
import at.gateway.aiyunjiayuan.inter.DelConfirmLis;
import at.gateway.aiyunjiayuan.inter.OnDismissListener;
import at.gateway.aiyunjiayuan.ui.CallActivityTransferActivity;
import at.gateway.aiyunjiayuan.ui.ChoiseBigDevicesFragment1;
import at.gateway.aiyunjiayuan.utils.MD5Util;
import at.gateway.aiyunjiayuan.utils.NetWorkUtils;
import at.gateway.aiyunjiayuan.utils.SPUtils;
import at.gateway.aiyunjiayuan.views.DelConfirmDialog;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.MyDevState;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.SceneChangeListener;
import at.smarthome.base.utils.AirBoxInterfaceUtils;
import at.smarthome.base.utils.CameraInterfaceUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.ui.main.controlui.GestureLockActivity;
import at.smarthome.shineiji.services.WidgetServer;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.ShiNeiJiCameraMonitorWindow;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备首页
 */
public class MyHomeFragment extends ATFragment implements SceneChangeListener {

	/**
	 * Tags for showFragment and hideFragment: tag_shineiji stands for mMyHomeHasFragment, and any
	 * other tag stands for mChoiseBigDevicesFragment.
	 */
	private final String tag_shineiji = "tag_shineiji";
	private final String tag_home = "tag_home";

	/**
	 * Host activity stored in onAttach. It serves as the Context for dialogs, intents, the popup
	 * and the widget service, and it is the activity finished when the current device is deleted.
	 */
	private Activity mContext;

	private MyTitleBar titleBar;
	private HomeStylePopup mHomeStylePopup;
	private FragmentManager fm;

	/** mp音效使用 */
	private MediaPlayer mp;

	/**
	 * Null until showFragment(tag_shineiji) runs. onStart and updateWidgetScene check it before
	 * use.
	 */
	public MyHomeHasFragment mMyHomeHasFragment;
	public ChoiseBigDevicesFragment1 mChoiseBigDevicesFragment;
	/**
	 * Created lazily by showConfirmDialog and then reused. The listeners built in lockIsLock and
	 * sensorHaveTrouble dismiss it.
	 */
	private DelConfirmDialog securityDialog;

	/**
	 * Request code for the GestureLockActivity password asked before disarming; onActivityResult
	 * matches it.
	 */
	private final int GETCONFIRMREQUEST = 5;

	/**
	 * Request code whose result opens the monitor window for friend in onActivityResult.
	 */
	private final int GETPASSFORMONITOR = 10;
	/**
	 * Runs the delayed widget message from onStart and the delayed monitor window. The monitor
	 * branch of onActivityResult clears all of its pending callbacks first.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Device captured at construction. onStart reapplies it as the socket target each time the
	 * fragment starts.
	 */
	private FriendInfo friend;

	private Gson gson;
	
	/**
	 * Cleared in onStart and set in onPause. While it is set, openLockSuccess ignores lock
	 * reports, so a paused but still started fragment ignores them too.
	 */
	private boolean isStoped;

	public MyHomeFragment() {
		friend = ATApplication.getDevices();
		gson = new Gson();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
		// Paired with the unregister and listener removal in onDestroy.
		EventBus.getDefault().register(this);
		ATApplication.addSceneListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_home, container, false);
	}

	/**
	 * 修改主页面布防监听
	 * 
	 * @param eventString
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(EventString eventString) {
		// Only events addressed to "MyHomeFragment" are handled, and the popup is closed first.
		// "disarm" waits for a password; every other mode goes out at once with an empty password.
		if("MyHomeFragment".equals(eventString.getClassName())){
			mHomeStylePopup.dismiss();
			switch (eventString.getString()) {
				case "disarm":
					Intent intent = new Intent();
					intent.setClass(mContext, GestureLockActivity.class);
					// Flag 5 is passed to GestureLockActivity; the entered password comes back as
					// extra "pass" under GETCONFIRMREQUEST.
					intent.putExtra("flag", 5);
					startActivityForResult(intent, GETCONFIRMREQUEST);
					break;
				default:
					changeDefend(eventString.getString(),"");
					break;
			}
		}
	};

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findView runs before init, so titleBar exists before the first changeDefend or reply can
		// set its icon.
		findView(view);
		init();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Cleared on each start, so lock reports are accepted again after a pause.
		isStoped = false;
		if (friend != null) {
			//重置
			BaseApplication.getInstance().setNowDeviceFriend(friend);
			// The global target is reset because other code can switch it; the "aqms" branch of
			// onDataCallback does exactly that.
			SocketServer.setTargetAccount(friend.friend);
			SocketServer.setTargetType(friend.type);
			//刷新数据
			if(mMyHomeHasFragment != null) mMyHomeHasFragment.onRefresh();
		}
		// The widget message goes out 2000 ms after each start, on mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				//通知widget发通知向服务器请求场景列表
				message.what = 6789;
				BaseApplication.chanageMessage(message);
			}
		}, 2*1000);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Set here in onPause rather than in onStop, so lock results are ignored from the moment
		// the fragment loses focus.
		isStoped = true;
	}
	@Override
	public void onStop() {
		super.onStop();
		// Counterpart of the message posted in onStart.
		Message message = Message.obtain();
		// 通知widget结束执行任务
		message.what = 6790;
		BaseApplication.chanageMessage(message);
	}

	private void findView(View view) {
		titleBar =  view.findViewById(R.id.titlebar);
	}

	private void init() {

		// The popup must exist before onEvent, changeDenfendMode or the title-bar click in
		// setTitleBar use it.
		mHomeStylePopup = new HomeStylePopup(mContext);
		// 获取家庭防区模式
		getDefendMode();
		// 初始化FragmentManager
		fm = getFragmentManager();

		// 默认显示"我的家"界面
		showFragment(tag_home);
	}

	/** The home's scenes arrived (its device's home page keeps them in the app): the widget takes them. */
	@Override
	public void sceneChange() {
		updateWidgetScene();
	}

	/**
	 * 获取场景，用当前缓存代替，然后修改缓存到本地,通知widget更新
	 *
	 */
	private void updateWidgetScene() {
		// The cached scenes are overwritten only when the list is not empty, but the widget is
		// told to update even if it is empty. With no scene page shown, the app's scenes serve.
		List<Scene> scenes = mMyHomeHasFragment != null ? mMyHomeHasFragment.getWidgetScene() : ATApplication.getSceneList().list;
		if (scenes != null && !scenes.isEmpty()) {
			SPUtils.put(mContext,"widget_scene", gson.toJson(scenes));
		}
		updateWidget();
	}

	/**
	 * 通知widget更新场景
	 */
	private void updateWidget() {
		// The service is started with only the "update" flag; the scene list itself is stored
		// under "widget_scene" by updateWidgetScene.
		Intent intent = new Intent(mContext, WidgetServer.class);
		intent.putExtra("update", true);
		mContext.startService(intent);
	}

	@SuppressWarnings("deprecation")
	private void hideFragment(String tag, FragmentTransaction ft) {

		// The tag names the fragment to hide, not the one to show. A child that has not been
		// created yet is skipped.
		if (tag.equals(tag_shineiji)) {
			if (mMyHomeHasFragment != null) {
				ft.hide(mMyHomeHasFragment);
			}
		} else {
			if (mChoiseBigDevicesFragment != null) {
				ft.hide(mChoiseBigDevicesFragment);
			}
		}
	}

	/**
	 * Handles a reply from the server or coordinator. A dev_report envelope is unwrapped first;
	 * the payload is then parsed as BackBase and dispatched by result, msg_type, command and cmd,
	 * and the first matching branch wins. Any exception, such as a missing key, is logged, and the
	 * rest of the reply is skipped.
	 */
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		String cmd;
		try {
			// A missing cmd becomes "" so the equals check below cannot throw.
			if(jsonObject.has("cmd")){
				cmd = jsonObject.getString("cmd");
			}else {
				cmd = "";
			}

			// A report from an account other than the current target is dropped. For the target,
			// the inner "data" object replaces jsonObject, so every later branch and helper reads
			// the inner fields.
			if(cmd.equals("dev_report") && jsonObject.has("from_username") && jsonObject.has("data")){
				if(!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) return;
				jsonObject = jsonObject.getJSONObject("data");
			}

			BackBase backBase = gson.fromJson(jsonObject.toString(),BackBase.class);
			if ("success".equals(backBase.getResult())) {
				// A query reply updates the icon only when security_mode is non-empty.
				if ("security_mode_change".equals(backBase.getMsg_type())&& "query".equals(backBase.getCommand())) {
					String defendMode = (String) jsonObject.get("security_mode");
					if (!TextUtils.isEmpty(defendMode)) {
						changeDenfendMode(defendMode);
					}
				} else if ("security_mode_change".equals(backBase
						.getMsg_type())
						&& "modify".equals(backBase.getCommand())) {
					// A modify reply may carry a countdown. For example, delay 30 calls
					// setDelay(30), while a delay of 0 or none leaves the title bar alone.
					int delay;
					if (jsonObject.has("delay")) {
						delay = jsonObject.getInt("delay");
					}else{
						delay = 0;
					}

					if (delay>0) {
						titleBar.setDelay(delay);
					}
				}else if("device_control".equals(backBase.getMsg_type())){
					openLockSuccess(jsonObject);
				}else if("add_friend_force".equals(backBase.getCmd())) {
					dismissDialogId(R.string.success);
					String toName = jsonObject.getString("to_username");
					String friendName = jsonObject.getString("friend_name");
					String type = jsonObject.getString("type");
					DataSendToServer.sendToServer(JsonCommand.getInstance().getAllEquipment());
					FriendInfo friendInfo = new FriendInfo();
					friendInfo.setType(type);
					friendInfo.setFriend(toName);
					friendInfo.setFriend_name(friendName);

					if("ipcam".equals(type)) {
						OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
						outInterfaceBean.setContext(mContext);
						outInterfaceBean.setFriendInfo(friendInfo);
						CameraInterfaceUtils.dealWithIpCameraMonitorWindow(outInterfaceBean);
					}else if("aqms".equals(type)){
						BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
						SocketServer.setTargetAccount(friendInfo.friend);
						SocketServer.setTargetType(friendInfo.type);
						OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
						outInterfaceBean.setContext(mContext);
						AirBoxInterfaceUtils.startAirboxMainActivity(outInterfaceBean);
					}
				}
			} else if("password_error".equals(backBase.getResult()) && "device_control".equals(backBase.getMsg_type())){
				dismissDialogId(R.string.faild);
				showToast(getString(R.string.passwordwrong));
			}else if("failed_locking".equals(backBase.getResult()) && "device_control".equals(backBase.getMsg_type())){
				dismissDialogId(R.string.faild);
				showToast(R.string.faild);
			}else if("failured_unlocking".equals(backBase.getResult()) && "device_control".equals(backBase.getMsg_type())){
				dismissDialogId(R.string.faild);
				showToast(R.string.faild);
			}else if("dev_is_lock".equals(backBase.getResult()) && "device_control".equals(backBase.getMsg_type())){
				lockIsLock(jsonObject);
			}else if("dev_lock_disable".equals(backBase.getResult())&& "device_control".equals(backBase.getMsg_type())){
				dismissDialogId(R.string.faild);
				showToast(getString(R.string.not_support_remote_open));
			}else if ("security_mode_change".equals(backBase.getMsg_type()) && "exists".equals(backBase.getResult())){
				sensorHaveTrouble(jsonObject);
			} else if("password_error".equals(backBase.getResult())){
                // A generic password_error shows a toast only when the rejected mode was "disarm";
                // otherwise nothing happens.
                String mode;
                if(jsonObject.has("security_mode")){
                    mode = jsonObject.getString("security_mode");
                }else{
                    mode = "";
                }
                if("disarm".equals(mode)){
                    showToast(getString(R.string.disarm_pass_wrong));
                }
            } else if("security_mode_change".equals(backBase.getMsg_type()) && "up".equals(backBase.getCommand())){
				String mode = jsonObject.getString("security_mode");
				if(!TextUtils.isEmpty(mode)){
					// The confirmation sound is skipped only when security_volume is present and
					// 0. For example, volume 0 updates the icon silently, while no volume field
					// plays the clip.
					if(!jsonObject.has("security_volume")
							||jsonObject.getInt("security_volume")!=0) defendSuccess(mode);

					changeDenfendMode(mode);
				}
			} else if("del_friend".equals(backBase.getCmd())){
                String toName = jsonObject.getString("from_username");
                if(!TextUtils.isEmpty(toName)){
                    // The current device is cleared and the host closed only when the deleting
                    // account equals the stored targetAccount.
                    String targetAccount = BaseApplication.getObject("targetAccount");
                    if(!TextUtils.isEmpty(targetAccount) && targetAccount.equals(toName)) {
						BaseApplication.getInstance().setNowDeviceFriend(null);
						mContext.finish();
					}
                }
            }else if("device_state_info".equals(backBase.getMsg_type()) && "up".equals(backBase.getCommand())){
				// A pushed state change is checked like a device_control success, so a remote
				// unlock report also closes the dialog.
				openLockSuccess(jsonObject);
			} else if ("friend_full".equals(backBase.getResult())&& "add_friend_force".equals(backBase.getCmd())){
				dismissDialogId(R.string.faild);
				showToast(R.string.camera_friend_full);
			}else if("other_error".equals(backBase.getResult())&&"add_friend_force".equals(backBase.getCmd())) {
				dismissDialogId(R.string.faild);
				showToast(R.string.other_error);
			}
			// Checked separately from the chain above, so a force_bind_start success shows the
			// wait dialog even after another branch ran.
			if ((backBase.getCmd() != null&&backBase.getCmd().equals("force_bind_start")) && "success".equals(backBase.getResult())) {
				showLoadingDialog(R.string.please_wait);
			}
		} catch (Exception e) {
			Logger.e(e,"----------异常----> ");
		}

	}

	
	private void openLockSuccess(JSONObject jsonObject) throws JSONException{
		// Nothing happens while paused. Only lock device classes with a remote_open open_type
		// close the dialog with the success text.
		if(isStoped) return;
		String typeClass = jsonObject.getString("dev_class_type");
		if(DevicesUtils.isLock(typeClass)){
			MyDevices home = gson.fromJson(jsonObject.toString(), MyDevices.class);
			MyDevState state = home.getDev_state();
			if(state!=null){
				String openType = state.getOpen_type();
                if("remote_open".equals(openType)){
					removeDialogListener();
					dismissDialogId(R.string.open_lock_success);
                }
			}
		}


	}

	private void lockIsLock(JSONObject jsonObject) throws JSONException {
		String name = jsonObject.getString("device_name");
		int time = jsonObject.getInt("time_out");
		dismissDialogId(R.string.faild);
		// The message is assembled as name, lock_is_lock, a comma, please, "(time s)" and
		// after_try_again. For example, time_out 30 gives "(30s)". The empty sure text leaves just
		// the close button.
		showConfirmDialog(getString(R.string.notice),
				name+getString(R.string.lock_is_lock)+","+getString(R.string.please)+"("+ time +"s)"+getString(R.string.after_try_again),
				getString(R.string.close_),"",new DelConfirmLis() {
					@Override
					public void delConfirmSure() {
						securityDialog.dismiss();
					}
				});

	}

	private void sensorHaveTrouble(JSONObject jsonObject) throws JSONException {

		StringBuilder name = new StringBuilder();
		JSONArray array = jsonObject.getJSONArray("sensors");
		String mode = jsonObject.getString("security_mode");
		List<String> macs = new ArrayList<>();
		// Each sensor adds its dev_name on its own line and its MAC to macs. Choosing "ignore"
		// sends all the collected MACs with the mode so the coordinator can proceed.
		for(int i = 0; i < array.length(); i++){
			JSONObject object = (JSONObject)array.get(i);
			name.append(object.getString("dev_name")).append("\n");
			macs.add(object.getString("dev_mac_addr"));
		}

		showConfirmDialog(getString(R.string.notice_sensors_error), name.toString(), getString(R.string.ignore), getString(R.string.close_), new DelConfirmLis() {
			@Override
			public void delConfirmSure() {

				DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().ingoreSensors(macs,mode));
				securityDialog.dismiss();
			}
		});

	}

	private void showConfirmDialog(String title, String warnName,String canceName,String sureName,DelConfirmLis delConfirmLis) {
		// One dialog is shared; each call replaces its text and listener, so a newer prompt takes
		// over an open one.
		if (securityDialog == null) {
			securityDialog = new DelConfirmDialog(mContext);
		}
		securityDialog.setText(title,warnName,canceName,sureName);
		securityDialog.setDelConfirmLis(delConfirmLis);
		securityDialog.show();
	}

	/**
	 * 改变布防模式显示图标
	 * 
	 * @param defendMode
	 */
	private void changeDenfendMode(String defendMode) {
		// The popup mode is updated for any value, but the icon changes only for home, out, sleep
		// or disarm.
		mHomeStylePopup.setMode(defendMode);
		if (defendMode.equals("home")) {
			titleBar.setQRButtonDrawable(R.drawable.safety_home_title);
		} else if (defendMode.equals("out")) {
			titleBar.setQRButtonDrawable(R.drawable.safety_out_title);
		} else if (defendMode.equals("sleep")) {
			titleBar.setQRButtonDrawable(R.drawable.safety_sleep_title);
		} else if (defendMode.equals("disarm")) {
			titleBar.setQRButtonDrawable(R.drawable.safety_disarm_title);
		}
	}

	private void defendSuccess(String mode){
		// Any player still running is stopped and released before the new clip for home, sleep or
		// out is created.
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		mp = new MediaPlayer();
		if ("home".equals(mode)) {
			mp = MediaPlayer.create(mContext, R.raw.zaijia);
		} else if ("sleep".equals(mode)) {
			mp = MediaPlayer.create(mContext, R.raw.jiuqing);
		} else if ("out".equals(mode)) {
			mp = MediaPlayer.create(mContext, R.raw.waichu);
		}
		if (mp != null) {
			mp.start();
		}
		// On completion the field's player is released and cleared, so the next defendSuccess
		// starts fresh.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (MyHomeFragment.this.mp != null) {
					MyHomeFragment.this.mp.stop();
					MyHomeFragment.this.mp.release();
					MyHomeFragment.this.mp = null;
				}
			}
		});
	}

	/**
	 * 显示Fragment
	 * 
	 * @param tag
	 */
	@SuppressWarnings("deprecation")
	public void showFragment(String tag) {
		// One transaction hides the other child, adds the chosen one if needed and shows it; the
		// commit at the end applies all three steps together.
		FragmentTransaction ft = fm.beginTransaction();
		if (tag.equals(tag_shineiji)) {
			hideFragment(tag_home, ft);

				mMyHomeHasFragment  = new MyHomeHasFragment();
				ft.add(R.id.fl_contain, mMyHomeHasFragment);

			ft.show(mMyHomeHasFragment);
		}else{
			hideFragment(tag_shineiji, ft);
			// ChoiseBigDevicesFragment1 is added once and reused on later calls.
			if (mChoiseBigDevicesFragment == null) {
				mChoiseBigDevicesFragment = new ChoiseBigDevicesFragment1();
				ft.add(R.id.fl_contain, mChoiseBigDevicesFragment);
			}
			ft.show(mChoiseBigDevicesFragment);
		}
		ft.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GETCONFIRMREQUEST && resultCode == Activity.RESULT_OK) {
			// The password from extra "pass" is MD5-hashed and lowercased with the default locale
			// before it is sent with "disarm".
			String result = data.getStringExtra("pass");
			result = MD5Util.MD5(result);
			result = result.toLowerCase(Locale.getDefault());
			// 改变当前布防模式
			changeDefend("disarm",  result);
        }else if(requestCode == GETPASSFORMONITOR && resultCode == Activity.RESULT_OK) {
			String result = data.getStringExtra("pass");
			result = MD5Util.MD5(result);

			final String newPass = result.toLowerCase(Locale.getDefault());
			// All pending callbacks on mHandler are dropped, including a widget message from
			// onStart that has not yet run.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (NetWorkUtils.isNetworkAvailable(mContext)) {
						System.gc();
						// After 500 ms, and only with a network and no window already showing, the
						// monitor window opens. Clicking it destroys the window, and 1000 ms later
						// a monitor call to friend starts.
						if (!ShiNeiJiCameraMonitorWindow.getIntstance().isShowing()) {
							ShiNeiJiCameraMonitorWindow.getIntstance().showShiNeijiMonitor("public",
									friend.getFriend(), newPass);
							ShiNeiJiCameraMonitorWindow.getIntstance().setWindowClickListener(()->{
								ShiNeiJiCameraMonitorWindow.onDestory();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										monitorSomeOne(friend,newPass);
									}
								},1000);

							});
						}

					} else {
						showToast(getString(R.string.net_work_wrong));
					}
				}
			}, 500);

		}else if(requestCode == 101 && resultCode == Activity.RESULT_OK) {
			final String result = data.getStringExtra("pass");
            final SuperDevice devices = data.getParcelableExtra("devices");
			String passMd5 = MD5Util.MD5(result);
			String pass = passMd5.toLowerCase(Locale.getDefault());
            if("socket".equals(devices.getDevClassType())){
                if(devices.getDev_state()!=null) {
                    if ("unlock".equals(devices.getDev_state().get_c_l_t())) {
						DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "lock", pass));
                    }else{
						DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "unlock", pass));
                    }
                }else {
					DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "unlock", pass));
                }
                showLoadingDialog(R.string.please_wait);
            }else{
				DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().openLock(devices, "open_lock", pass));
                // The open_lock dialog gets a 10000 timeout; if it is dismissed that way, its
                // listener switches the text to time-out and shows a toast.
                showLoadingDialog(getString(R.string.loading),10000,new OnDismissListener() {
					@Override
					public void dialogDismiss() {
						changeLoadingDialogText(getString(R.string.time_out));
						showToast(getString(R.string.time_out));
					}
				});
            }
        }
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onAttach.
		EventBus.getDefault().unregister(this);
		ATApplication.removeSceneListener(this);
	}

	private void changeDefend(String mode,String pass) {
		// The icon is set before the coordinator answers; the confirmed mode arrives later through
		// changeDenfendMode.
		if (mode.equals("home")) {
			titleBar.setQRButtonDrawable(R.drawable.safety_home_title);
		} else if (mode.equals("out")) {
			titleBar.setQRButtonDrawable(R.drawable.safety_out_title);
		} else if (mode.equals("sleep")) {
			titleBar.setQRButtonDrawable(R.drawable.safety_sleep_title);
		} else if (mode.equals("disarm")) {
			titleBar.setQRButtonDrawable(R.drawable.safety_disarm_title);
		}

		// 布防或者撤防
		if (!TextUtils.isEmpty(mode)) {
			DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().changeDefendMode(mode,pass));
		}
		
	}

	private void getDefendMode() {
			// The reply is handled by the query branch of onDataCallback.
			DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().getDefendMode());
	}

	private void monitorSomeOne(FriendInfo friendInfo,String pass) {
		// 呼叫对方
		if (friendInfo == null) {
			return;
		}
		// Starts a monitor call with the hashed password. A null friend does nothing.
		String targetUsername = friendInfo.getFriend();
		String phone = targetUsername;
		Intent intent = new Intent(mContext,
				CallActivityTransferActivity.class);
		intent.putExtra("tocallsomeone", true);
		intent.putExtra("cmd", "dail");
		intent.putExtra("to_username", phone);
		intent.putExtra("service_name", "public");
		intent.putExtra("type", "monitor");
		intent.putExtra("call_mode", "monitor");
		intent.putExtra("password", pass);
		intent.putExtra("name", friendInfo.getFriend_name());
		startActivity(intent);
	}

	/**
	 * 
	 * @param friendInfo
	 *            对方详细信息
	 */
	private void callSomeOne(FriendInfo friendInfo) {
		// 呼叫对方
		if (friendInfo == null) {
			return;
		}
		// Same as monitorSomeOne but with type "now", call_mode "normal" and no password.
		String targetUsername = friendInfo.getFriend();
		String phone = targetUsername;
		Intent intent = new Intent(mContext,
				CallActivityTransferActivity.class);
		intent.putExtra("tocallsomeone", true);
		intent.putExtra("cmd", "dail");
		intent.putExtra("to_username", phone);
		intent.putExtra("service_name", "public");
		intent.putExtra("type", "now");
		intent.putExtra("call_mode", "normal");
		intent.putExtra("name", friendInfo.getFriend_name());
		startActivity(intent);
	}

	/**
	 * Replaces the titleBar reference, including the one from findView. The right button is hidden
	 * only when the title equals "数字我家". Its click opens the mode popup, so init must have run
	 * first.
	 */
	public void setTitleBar(final MyTitleBar titleBars) {
		titleBar = titleBars;
		if ("数字我家".equals(titleBars.getTitle())) {
			titleBars.showRightButton(false);
		} else {
			titleBars.showRightButton(true);
		}
		titleBars.setTitleQRClick(() -> mHomeStylePopup.showPopupWindow(titleBars.getRightButton()));

	}
}
