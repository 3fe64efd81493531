/*
 * Shows the alarms a camera reports, newest first, and plays an alarm sound in a loop with
 * vibration for each alarm that is not yet disarmed. init handles the first "ipcam_alarm" extra
 * and onNewIntent handles later ones. Both find the sending device by user in BaseApplication's
 * equipment list, set up this screen's own IPCameraManager for that user and refill list. A disarm
 * tap asks for the camera password when none is cached and then calls modifySensorDevice.
 * onDataCallback marks the matching rows and rebuilds the sound queue. mp, sensor and count are
 * shared by startPlay, onCompletion, the focus listener and stopPlay; onResume starts the sound
 * and onStop stops it.
 */
package at.smarthome.camera.ui.main;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.OnDismissListener;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.camera.R;
import at.smarthome.camera.adapter.IpCameraAlarmAdapter;
import at.smarthome.camera.utils.manager.IPCameraManager;
import at.gateway.aiyunjiayuan.views.CameraInputPassDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class IpCameraAlarmActivity extends ATActivityBase implements MediaPlayer.OnCompletionListener {

	/**
	 * Rows with delFlag 2 stay here and are shown by the adapter, but startPlay skips them.
	 */
	private List<IpcamAlarmBean> list = new ArrayList<>();
	private MyTitleBar titleBar;
	private ListView listView;
	private IpCameraAlarmAdapter adapter;
	private IPCameraManager ipCameraManager;
	CameraInputPassDialog cameraInputPassDialog;
	private final int GETCONFIRMREQUEST = 5;
	private FriendInfo preFriendInfo, finalFriendInfo;	//Device information of the previous page; finalFriendInfo is the device of the received alarm
	/**
	 * Cached after the first dialog entry; cleared on a password_wrong reply or when an alarm
	 * arrives from a different device.
	 */
	private String password;	//The password
	/**
	 * True between onResume and onStop; a zigbee_modify reply restarts the sound only while this
	 * is set.
	 */
	private boolean isForground = true;
	/**
	 * Index into sensor of the clip now playing.
	 */
	private int count = 0;
	/**
	 * Sound queue that startPlay rebuilds from list.
	 */
	List<AlaramBean> sensor = new ArrayList<AlaramBean>();
	private final String jinji = "jinji";
	private final String chuangci = "chuangci";
	private final String xielu = "xielu";
	private final String hongwai = "hongwai";
	private final String overrun = "open_overrun";
	private final String yidongzhence = "yidongzhence";
	private AudioManager mAudioManager;
	private MediaPlayer mp;
	private Vibrator vibrator;
	private long[] pattern = {1000, 2000, 1000, 3000}; // 停止 开启 停止 开启

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ip_camera_alarm);
		// 获取振动服务
		vibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		// This first player is stopped and released by the startPlay call made from onResume.
		mp = new MediaPlayer();
		mAudioManager = (AudioManager) getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		findView();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForground = true;
		startPlay(list);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent calls now see the newest alarm.
		setIntent(intent);
		// A new alarm replaces the whole list; earlier rows and their disarm flags are dropped.
		list.clear();
		IpcamAlarmBean ipcamAlarmBean = intent
				.getParcelableExtra("ipcam_alarm");
		// Drops the cached password when the alarm comes from another device, so one camera's
		// password is not reused for another.
		if (finalFriendInfo != null) {
			if (TextUtils.isEmpty(finalFriendInfo.friend) || !finalFriendInfo.friend.equals(ipcamAlarmBean.getUser())) {
				password = null;
			}
		}
		List<FriendInfo> friendInfoList = BaseApplication.getInstance()
				.getNeedMyEquipment();
		// The last match wins. If nothing matches, finalFriendInfo keeps the previous device and
		// the title does not change.
		for (FriendInfo friendInfo : friendInfoList) {
			if (friendInfo.friend.equals(ipcamAlarmBean.getUser())) {
				finalFriendInfo = friendInfo;
			}
		}
		if (finalFriendInfo != null) {
			titleBar.setTitle(finalFriendInfo.friend_name);
		}
		// The old manager is torn down before it is re-initialised for the new user.
		if (ipCameraManager != null) {
			ipCameraManager.destory();
		}
		ipCameraManager.init(ipcamAlarmBean.getUser(), this);
		ipCameraManager.searchCamera();
		ipCameraManager.setmUuid(ipcamAlarmBean.getUser());
		list.addAll(ipcamAlarmBean.getDevlist());
		Collections.sort(list, new Comparator<IpcamAlarmBean>() {
			@Override
			public int compare(IpcamAlarmBean bean1, IpcamAlarmBean bean2) {
				// Oldest first; the reverse afterwards gives newest first.
				return Long.compare(bean1.getTime(), bean2.getTime());
			}
		});
		Collections.reverse(list);
		adapter.setList(list);
		startPlay(list);
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			String msg_type;
			String result;
			String monitor;
			if (jsonObject.has("result")) {
				result = jsonObject.getString("result");
			} else {
				result = "";
			}
			if (jsonObject.has("monitor")) {
				monitor = jsonObject.getString("monitor");
			} else {
				monitor = "";
			}

			if (jsonObject.has("msg_type")) {
				msg_type = jsonObject.getString("msg_type");
			} else {
				msg_type = "";
			}

			// Success replies are routed by monitor. password_wrong and failed are acted on only
			// when msg_type is "ipcam_monitor".
			if ("success".equals(result)) {
				if ("zigbee_alarm_cls".equals(monitor)) {
					dismissDialogId(R.string.success);
					showToast(getResources().getString(R.string.chefang)
							+ getResources().getString(R.string.success));
					finish();
				} else if ("zigbee_modify".equals(monitor)) {
					// A reply carrying "handled" leaves through super.onBackPressed. This skips
					// this class's onBackPressed, so the previous device is not restored here and
					// the manager is only torn down in onDestroy.
					if (jsonObject.has("handled")) {
						super.onBackPressed();
					} else {
						int devType = jsonObject.optInt("dev_type");
						String devAddr = jsonObject.optString("dev_addr");
						String devName = jsonObject.optString("dev_name");
						// Every row whose type, name and address all match is flagged, so
						// duplicate rows are all disarmed together.
						for (int i = 0; i < list.size(); i++) {
							IpcamAlarmBean ipcamAlarmBean = list.get(i);
							if (ipcamAlarmBean.getDev_type() == devType
									&& ipcamAlarmBean.getDev_name().equals(
									devName)
									&& ipcamAlarmBean.getDev_addr().equals(
									devAddr)) {
								ipcamAlarmBean.setDelFlag(2);
							}
						}
						adapter.setList(list);
						dismissDialogId(R.string.success);
						showToast(getResources().getString(R.string.chefang)
								+ getResources().getString(R.string.success));
						// In the background the queue is rebuilt later by onResume instead.
						if (isForground) {
							startPlay(list);
						}
					}
				}
			} else if ("password_wrong".equals(result)
					&& "ipcam_monitor".equals(msg_type)) {
				dismissDialogId(R.string.pass_wrong);
				showToast(R.string.pass_wrong);
				// With the cache cleared, the next disarm tap opens the password dialog again.
				password = null;

			} else if ("failed".equals(result)
					&& "ipcam_monitor".equals(msg_type)) {
				if (jsonObject.has("handled")) {
					dismissDialogId(R.string.faild);
					showToast(R.string.alarm_handled_failed);
					super.onBackPressed();
				} else {
					dismissDialogId(R.string.faild);
					showToast(R.string.operationfaild);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// stopPlay also gives up audio focus, so other apps may play while this screen is hidden.
		stopPlay();
		isForground = false;
	}

	private void findView() {
		// Captured before the view button or an alarm changes the current device, so onBackPressed
		// can restore it.
		preFriendInfo = BaseApplication.getInstance().getNowDeviceFriend();
		titleBar = (MyTitleBar) findViewById(R.id.titlebar);
		titleBar.setCanceButtonText(getResources().getString(R.string.view));
		titleBar.setTvTitleMaxWidth(DensityUtils.dip2px(this, (float) 100));
		titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {

			@Override
			public void clickBack() {
				onBackPressed();
			}
		});
		titleBar.setOnCancelClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches the app's current device and socket target to the alarming camera
				// before opening its main screen. Nothing happens when the sending device was not
				// found.
				if (finalFriendInfo != null) {
					BaseApplication.getInstance().setNowDeviceFriend(
							finalFriendInfo);
					SocketServer.setTargetAccount(finalFriendInfo.friend); // 设置访问目标账号
					SocketServer.setTargetType(finalFriendInfo.type); // 设置访问目标类型
					startActivity(new Intent(IpCameraAlarmActivity.this,
							CameraMainActivity.class));
				}
			}
		});
		listView = (ListView) findViewById(R.id.listview);
	}

	private void init() {
		IpcamAlarmBean ipcamAlarmBean = getIntent().getParcelableExtra(
				"ipcam_alarm");
		List<FriendInfo> friendInfoList = BaseApplication.getInstance()
				.getNeedMyEquipment();
		for (FriendInfo friendInfo : friendInfoList) {
			if (friendInfo.friend.equals(ipcamAlarmBean.getUser())) {
				finalFriendInfo = friendInfo;
			}
		}

		list.addAll(ipcamAlarmBean.getDevlist());
		if (finalFriendInfo != null) {
			titleBar.setTitle(finalFriendInfo.friend_name);
		}
		ipCameraManager = new IPCameraManager();
		ipCameraManager.init(ipcamAlarmBean.getUser(), this);
		ipCameraManager.searchCamera();
		ipCameraManager.setmUuid(ipcamAlarmBean.getUser());

		Collections.sort(list, new Comparator<IpcamAlarmBean>() {
			@Override
			public int compare(IpcamAlarmBean bean1, IpcamAlarmBean bean2) {
				return Long.compare(bean1.getTime(), bean2.getTime());
			}
		});
		// After the ascending sort, reversing gives newest first; for example, times 5, 9, 7 sort
		// to 5, 7, 9 and become 9, 7, 5.
		Collections.reverse(list);
		adapter = new IpCameraAlarmAdapter(list, this);
		// With no cached password the tap goes through password dialog type 2, which stores the
		// password and makes the same modifySensorDevice call.
		adapter.setCeFangListener(new IpCameraAlarmAdapter.CeFangClickListener() {
			@Override
			public void setOnCeFangClickListener(View view, int position,
			                                     IpcamAlarmBean subBean) {
				if (TextUtils.isEmpty(password)) {
					showPasswordDialog(2, subBean);
				} else {
					showLoadingDialog(R.string.loading);
					ipCameraManager.modifySensorDevice(subBean); // 设置撤防
				}
			}
		});

		listView.setAdapter(adapter);
		titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {

			@Override
			public void clickBack() {
				onBackPressed();
			}
		});
	}

	/**
	 * Rebuilds sensor from the rows not flagged 2, then restarts from the first clip. For
	 * alarm_type 1 the voice is chosen by dev_type; alarm_type 0 gets yidongzhence. Other alarm
	 * types and unlisted dev_types leave the voice unset, and playMp3 plays its default clip for
	 * any value it does not match.
	 */
	private void startPlay(List<IpcamAlarmBean> list) {
		sensor.clear();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getDelFlag() == 2) {
				continue;
			} else {
				AlaramBean alaramBean = new AlaramBean();
				alaramBean.setCamera_addr(list.get(i).getDev_addr());
				alaramBean.setCreate_time(list.get(i).getTime());
				alaramBean.setDev_name(list.get(i).getDev_name());
				if (list.get(i).getAlarm_type() == 1) {
					if (167 == list.get(i).getDev_type()) {
						alaramBean.setVoice_type(jinji);
					} else if (161 == list.get(i).getDev_type()) {
						alaramBean.setVoice_type(chuangci);
					} else if (163 == list.get(i).getDev_type()) {
						alaramBean.setVoice_type(xielu);
					} else if (160 == list.get(i).getDev_type()) {
						alaramBean.setVoice_type(hongwai);
					} else if (180 == list.get(i).getDev_type()) {
						alaramBean.setVoice_type(overrun);
					}
				} else if (list.get(i).getAlarm_type() == 2) {
				} else if (list.get(i).getAlarm_type() == 3) {
				} else if (list.get(i).getAlarm_type() == 0) {
					alaramBean.setVoice_type(yidongzhence);
				}
				sensor.add(alaramBean);
			}
		}
		// The queue always restarts at its first entry and the old player and vibration are
		// stopped, so sounds never overlap.
		count = 0;
		if (mp != null) {
			mp.stop();
			mp.release();
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		// Cleared before the new create, so mp stays null when the queue is empty or creation
		// fails.
		mp = null;
		if (sensor.size() > 0) {
			mp = playMp3(sensor.get(count).getVoice_type());
			if (mp != null) {
				mp.setOnCompletionListener(this);
			}
		} else {
			// With nothing left to sound, focus is given up; vibration was already cancelled
			// above.
			mAudioManager.abandonAudioFocus(afChangeListener);
		}
	}

	@Override
	public void onBackPressed() {
		// Restores the device and socket target that were current before this screen, then
		// destroys the manager.
		if (preFriendInfo != null) {
			BaseApplication.getInstance().setNowDeviceFriend(preFriendInfo);
			SocketServer.setTargetAccount(preFriendInfo.friend); // 设置访问目标账号
			SocketServer.setTargetType(preFriendInfo.type);
		}
		if (ipCameraManager != null) {
			ipCameraManager.destory();
			ipCameraManager = null;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (ipCameraManager != null) {
			ipCameraManager.destory();
			ipCameraManager = null;
		}
		super.onDestroy();
	}

	/**
	 * 输入密码
	 */
	private void showPasswordDialog(final int type, final IpcamAlarmBean subBean) {
		if (cameraInputPassDialog == null) {
			cameraInputPassDialog = new CameraInputPassDialog(this);
		}
		cameraInputPassDialog.setTitle(getResources().getString(
				R.string.text_import_password));
		cameraInputPassDialog.setEditHint(getResources().getString(
				R.string.password));
		cameraInputPassDialog.setEditText("");
		// The listener is only replaced when the dialog is not showing, so an open dialog keeps
		// its earlier type and subBean.
		if (!cameraInputPassDialog.isShowing()) {
			cameraInputPassDialog.show();
			cameraInputPassDialog
					.setOnConfirmPasswordListener(new CameraInputPassDialog.OnConfirmPasswordListener() {
						@Override
						public void onConfirm(String password) {
							// The password is passed to the manager and cached before the request
							// goes out.
							ipCameraManager.setPassword(password);
							IpCameraAlarmActivity.this.password = password;
							if (type == 1) {
								showLoadingDialog(R.string.loading);
								ipCameraManager.oneKeyAlarmCls();
							} else if (type == 2) {
								showLoadingDialog(R.string.loading);
								ipCameraManager.modifySensorDevice(subBean);
							} else if (type == 3) {
								showLoadingDialog(
										getResources().getString(
												R.string.loading),
										6000,
										new OnDismissListener() {
											@Override
											public void dialogDismiss() {
												showToast(R.string.alarm_handled_failed);
											}
										});
								ipCameraManager.modifySensorDevice();
							}
						}
					});
		}
	}

	/**
	 * 销毁修改密码dialog
	 */
	private void dissmissPasswordDialog() {
		if (cameraInputPassDialog != null) {
			if (cameraInputPassDialog.isShowing()) {
				cameraInputPassDialog.dismiss();
			}
			// Nulling the field makes the next showPasswordDialog build a fresh dialog.
			cameraInputPassDialog = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		if (sensor.size() > 0) {
			// Wraps round the queue: with three clips, count runs 0, 1, 2, 0.
			count++;
			count = count % sensor.size();
			// The finished player is released before the next clip is created.
			mp.stop();
			mp.release();
			mp = null;
			mp = playMp3(sensor.get(count).getVoice_type());
			if (mp != null) {
				mp.setOnCompletionListener(this);
			}
		}
	}

    /**
     * Audio focus change listener
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // The bounds check guards against a queue cleared while focus was lost. The
                    // player started here replaces mp, so stopPlay releases it.
                    if (sensor.size() > count) {
                        if (mp != null) {
                            mp.stop();
                            mp.release();
                        }
                        mp = playMp3(sensor.get(count).getVoice_type());
                        if (mp != null) {
                            mp.setOnCompletionListener(IpCameraAlarmActivity.this);
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // A permanent loss gives up focus and stops sound and vibration; transient
                    // losses are ignored, so playback continues through them.
                    mAudioManager.abandonAudioFocus(this);
                    stopPlay();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };

	/**
	 * Creates the player for voice_type, then starts it and vibration only if focus is granted.
	 * Otherwise it returns a player that was never started, or null if create failed.
	 */
	private MediaPlayer playMp3(String voice_type) {
		MediaPlayer mp;
		if (chuangci.equals(voice_type)) {
			mp = MediaPlayer.create(this, at.smarthome.base.R.raw.chuangci);
		} else if (jinji.equals(voice_type)) {
			mp = MediaPlayer.create(this, at.smarthome.base.R.raw.jinji);
		} else if (hongwai.equals(voice_type)) {
			mp = MediaPlayer.create(this, at.smarthome.base.R.raw.hongwai);
		} else if (xielu.equals(voice_type)) {
			mp = MediaPlayer.create(this, at.smarthome.base.R.raw.xielu);
		} else if (overrun.equals(voice_type)) {
			mp = MediaPlayer.create(this, at.smarthome.base.R.raw.overrun);
		} else if (yidongzhence.equals(voice_type)) {
			mp = MediaPlayer.create(this, at.smarthome.base.R.raw.yidongzhence);
		} else {
			mp = MediaPlayer.create(this, at.smarthome.base.R.raw.yangan);
		}

		// Focus is requested again for every clip, each time with the same listener.
		int result = requestAudioFoucus();
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			if (mp != null) {
				mp.start();
			}
			if (vibrator != null) {
				vibrator.vibrate(pattern, 0); // repeat这里0表示一直循环，1表示从pattern指定的索引处开始循环
			}
		}
		return mp;
	}

	/**
	 * Releases the player, stops vibration and gives up focus; calling it with nothing playing
	 * does no harm.
	 */
	private void stopPlay() {
		if (mp != null) {
			mp.stop();
			mp.release();
			mp = null;
		}
		if (vibrator != null) {
			vibrator.cancel();
		}
		mAudioManager.abandonAudioFocus(afChangeListener);
	}

	/**
	 * 请求获取Audio焦点
	 *
	 * @return
	 */
	private int requestAudioFoucus() {
		// Uses the same listener instance that the abandonAudioFocus calls pass, so those calls
		// release this request.
		int result = mAudioManager.requestAudioFocus(
				afChangeListener,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		return result;
	}
}
