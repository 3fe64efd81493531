/*
 * Shows an incoming doorbell ring. It builds a title from the app's friend lists, shakes two
 * images, loops a door-bell tone for 5 seconds and closes itself after 30 seconds. Opening the
 * door goes through GestureLockActivity under request code 101. The password that screen returns
 * is MD5-hashed, lowercased and sent to the caller account as an open_lock command. Server replies
 * arrive in onDataCallback, where a lock success report or a door_open message shows a toast and
 * closes the screen one second later. The static instance points at the live screen from onCreate
 * until onDestroy.
 */
package at.smarthome.infraredcontrol.ui.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.ui.main.controlui.GestureLockActivity;
import at.smarthome.infraredcontrol.utils.JsonCommand;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class RingBellActivity extends ATActivityBase{
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no ring screen is alive.
	 */
	public static RingBellActivity instance;
	private TextView mTvOpenDoor;
	private TextView mTvTitle;
	private ImageView mIvBell;
	private ImageView mIvLine;
	private Devices device;	
	private String toUserName;
	/**
	 * Handler code that stops the tone; the other code, 1000, closes the screen.
	 */
	private static final int MSG_STOP_RING = 0x10001;
	private MediaPlayer promptTonePlayer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_ring_bell);
		Intent intent = getIntent();
		device = intent.getParcelableExtra("device");
		toUserName = intent.getStringExtra("toUserName");
		// A missing or empty caller account closes the screen.
		if(null==toUserName || TextUtils.isEmpty(toUserName)){
			finish();
		}
		mTvOpenDoor = (TextView) findViewById(R.id.tv_opendoor);
		mIvBell = (ImageView) findViewById(R.id.iv_bell);
		mIvLine = (ImageView) findViewById(R.id.iv_line);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		String devicesname="";
		// The label starts as the device name and is replaced by the friend_name of any
		// need-my-equipment entry whose friend equals the device MAC; the last match wins.
		if(device!=null){
			devicesname = device.getDevicesName();
			List<FriendInfo> need = BaseApplication.getInstance().getNeedMyEquipment();
			for(FriendInfo f : need){
				if(f.friend.equals(device.getDev_mac_addr())){
					devicesname = f.friend_name;
				}
			}
		}
		
		// The caller's display name is the friend_name of the last friend entry whose friend
		// equals toUserName, or stays empty.
		List<FriendInfo> list = BaseApplication.getInstance().getDevicesFriend();
		String name="";
		if(list!=null&&list.size()>0){
			for(FriendInfo f:list){
				if(f.friend.equals(toUserName)){
					name=f.friend_name;
				}
			}
		}
		// Example: name "Mom" and device "Front" give "Mom:Front" followed by the new_visitor
		// text; with only a device name the title starts with ":".
		String title="";
		if(!TextUtils.isEmpty(name)){
			title+=name;
			
		}
		if(!TextUtils.isEmpty(devicesname)){
			title+=":"+devicesname;
		}
		String str = getResources().getString(R.string.new_visitor);
		mTvTitle.setText(title+str);
		// INFINITE with REVERSE makes the bell swing back and forth until the activity goes away.
		Animation shakeAnim = AnimationUtils.loadAnimation(this,
				R.anim.shake_bell);
		shakeAnim.setRepeatCount(Animation.INFINITE);
		shakeAnim.setRepeatMode(Animation.REVERSE);
		mIvBell.startAnimation(shakeAnim);
		
		Animation shakeAnimonline = AnimationUtils.loadAnimation(this,
				R.anim.shake_bell_line);
		shakeAnimonline.setRepeatCount(Animation.INFINITE);
		shakeAnimonline.setRepeatMode(Animation.REVERSE);
		mIvLine.startAnimation(shakeAnimonline);
		findViewById(R.id.tv_ignore).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.tv_opendoor).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no device the tap does nothing; flag 6 and the device go to the
						// gesture lock screen, whose result comes back through onActivityResult
						// under 101.
						if (device != null) {
							Intent intent = new Intent(RingBellActivity.this,GestureLockActivity.class);
							intent.putExtra("flag",6);
							intent.putExtra("devices",device);
							startActivityForResult(intent,101);
						}
					}
				});
		// The tone loops until MSG_STOP_RING arrives after 5 s; message 1000 after 30 s closes the
		// screen.
		playPromptTone();
		handler.sendEmptyMessageDelayed(MSG_STOP_RING, 5000);
		handler.sendEmptyMessageDelayed(1000,30000);
	}

	public Devices getDevice() {
		return device;
	}

	public String getToUserName() {
		return toUserName;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		device = intent.getParcelableExtra("device");
		toUserName = intent.getStringExtra("toUserName");
		// Removing every pending message and posted runnable, including delayed success toasts,
		// restarts both timers from zero for the new ring.
		handler.removeCallbacksAndMessages(null);
		playPromptTone();
		handler.sendEmptyMessageDelayed(MSG_STOP_RING, 5000);
		handler.sendEmptyMessageDelayed(1000,30000);
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the instance, the tone and all queued work keeps a pending finish or toast from
		// running against a destroyed screen.
		instance = null;
		stopPromptTone();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Bound to the main looper, so stopping the tone and finishing run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_STOP_RING:
				stopPromptTone();
				break;
			case 1000:
				finish();
				break;
			}
		};
	};
	/**
	 * 播放提示音
	 */
	private void playPromptTone() {
		// Releasing any earlier player first keeps a repeated ring from leaving two tones playing;
		// if MediaPlayer.create returns null, the NullPointerException from setLooping lands in
		// the catch.
		stopPromptTone();
		promptTonePlayer = new MediaPlayer();
		try {
			promptTonePlayer = MediaPlayer.create(this,
					R.raw.door_bell);
			promptTonePlayer.setLooping(true);
			promptTonePlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nulling the field after release makes repeat calls, such as the 5 s timer followed by
	 * onDestroy, do nothing.
	 */
	private synchronized void stopPromptTone() {
		if (promptTonePlayer != null) {
			promptTonePlayer.stop();
			promptTonePlayer.release();
			promptTonePlayer = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed gesture-lock result counts; the command is addressed to the caller's
		// account, not to the device.
		if(requestCode==101&&resultCode==RESULT_OK){
			String pass = data.getStringExtra("pass");
			SuperDevice devices = data.getParcelableExtra("devices");
			pass=MD5Util.MD5(pass);
			pass=pass.toLowerCase(Locale.getDefault());
			showToast(R.string.start_remote_user_open);
			DataSendToServer.sendToServerByAccount(toUserName, JsonCommand.getInstance().openLock(devices,"open_lock",pass));
		}
	}

	private void setViewGone() {
		// Hides the first child of the content frame and sets the window dim to zero.
		ViewGroup containerView = (ViewGroup) findViewById(android.R.id.content);
		if (containerView != null) {
			View contentView = containerView.getChildAt(0);
			if (contentView != null) {
				contentView.setVisibility(View.GONE);
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.dimAmount = 0f;
				getWindow().setAttributes(params);
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
	@Override
	public void onDataCallback(JSONObject response) {		
		super.onDataCallback(response);
		Log.e("ring","bell=>"+response.toString());
		try {
			Logger.json(response.toString());
			String cmd = "";
			if (response.has("cmd")) {
				cmd = response.getString("cmd");
			}
			// A dev_report from the target account is unwrapped to its data object, and one from
			// any other account is dropped; a report lacking from_username or data is handled as
			// it is.
			if(cmd.equals("dev_report")){
				if(response.has("from_username")&&response.has("data")){
					String fromUserName = response.getString("from_username");
					if(fromUserName.equals(SocketServer.getTargetAccount())){
						response = response.getJSONObject("data");
					}else{
						return;
					}
				}
			}
			
			String dev_class_type = "";
			if (response.has("dev_class_type")) {
				dev_class_type = response.getString("dev_class_type");
			}
			final BackBase base = gson.fromJson(response.toString(), BackBase.class);
			// For the three smartlock classes, an open_lock control reply closes the screen one
			// second after a success toast; a failure only shows a toast, with the reason when one
			// is given, and the screen stays open.
			if ("smartlock_hl".equals(dev_class_type) || "smartlock".equals(dev_class_type) || "smartlock_at".equals(dev_class_type)) {
				String sub_cmd = "";
				if (response.has("func_command")) {
					sub_cmd = response.getString("func_command");
				}
				if ("device_control".equals(base.getMsg_type()) && "control".equals(base.getCommand()) && "open_lock".equals(sub_cmd)) {
					String result = base.getResult();
					if ("success".equals(result)) {
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								showToast(R.string.open_lock_success);
								finish();
							}
						},1*1000);
					}else{
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(!TextUtils.isEmpty(base.getReason())){
									String res = getResources().getString(R.string.open_lock_failed);
									showToast(res+":"+base.getReason());
								}else{
									showToast(R.string.open_lock_failed);
								}
							}
						}, 1 * 1000);
					}
				} else if ("device_state_info".equals(base.getMsg_type()) && "up".equals(base.getCommand())) {
					JSONObject dev_state = null;
					if (response.has("dev_state")) {
						dev_state = response.getJSONObject("dev_state");
					}
					String open_type = "";
					if (dev_state != null) {
						if (dev_state.has("open_type")) {
							open_type = dev_state.getString("open_type");
						}
						if (!TextUtils.isEmpty(open_type)) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									showToast(R.string.open_lock_success);
									finish();
								}
							},1*1000);
						}
					}
				}
			}else if("door_open".equals(base.getMsg_type())){
				//远程开锁成功
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showToast(R.string.open_lock_success);
						finish();
					}
				},1*1000);
			}
		} catch (Exception e) {
			Logger.e(e, "----------异常----> ");
		}
	}
}
