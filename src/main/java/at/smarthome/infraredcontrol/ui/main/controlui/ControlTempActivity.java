/*
 * Shows one air conditioner's state and sends control commands for it. onCreate needs a current
 * device friend and a parcelable "devices" extra, then asks the Zigbee coordinator for the device
 * state. onDataCallback filters incoming messages by sender, room and device name, stores the new
 * dev_state and redraws through updateUI. The power toggle, the mode and wind-speed dialogs, the
 * dial and the +/- buttons all go through controlAc. The dial and the +/- buttons share one
 * mapping, temperature = progress + 16.
 */
package at.smarthome.infraredcontrol.ui.main.controlui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperState;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.infraredcontrol.utils.InfraredCommand;
import at.smarthome.infraredcontrol.utils.JsonCommand;
import at.smarthome.infraredcontrol.views.CircularSeekBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制空调界面
 */
public class ControlTempActivity extends BaseControlActivity implements
		View.OnClickListener {

	private RelativeLayout rlMode, rlFengSu, rlPower;
	private ImageButton ivPower;
	private TextView tvPower;
	private CircularSeekBar tempSeek;
	private TextView tempTv;
	private TextView titleTv;
	/**
	 * Holds the device taken from the intent. Its concrete class decides two things: the path
	 * controlAc sends on (InfraredDevice or not) and whether a state reply can be stored (Devices
	 * or MyDevices).
	 */
	private SuperDevice devices;
	private TextView tvMode;
	private ImageView imgMode, imgFengSu;
	private Dialog fengSuDialog;
	private Dialog modeDialog;
	/**
	 * Read once, when the activity object is built. onCreate finishes the activity when it is
	 * null, before any view is looked up.
	 */
	private FriendInfo friend = BaseApplication.getInstance()
			.getNowDeviceFriend();
	private TextView currTv;// 当前温度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_control_temp);
		if (friend == null) {
			finish();
			return;
		}
		// findViews must run before init, because init writes titleTv. updateUI needs both the
		// views and devices to be set.
		findViews();
		init();
		setListner();
		updateUI();
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	protected void setStatusBarColor(Window window) {
		window.setStatusBarColor(Color.parseColor("#5488DD"));
	}

	private void init() {
		devices = getIntent().getExtras().getParcelable("devices");
		// A missing extra closes the screen with a data-error toast and sends no state query.
		if (devices == null) {
			finish();
			showToast(getString(R.string.datawrong));
			return;
		} else {
			titleTv.setText(devices.getDevicesName());
		}
		// The reply comes back to onDataCallback as device_state_info with command "query". That
		// branch fills dev_state and redraws the screen.
		DataSendToServer
				.sendToZigbeeCoordin(JsonCommand.getInstance().getDeviceStateInfo(devices));
	}

	/**
	 * A new dialog is built on every show, so fengSuDialog always points at the latest one. Its
	 * four buttons go to onClick, which sends the speed and then dismisses that dialog.
	 */
	private void initFengsuDialog() {
		fengSuDialog = new Dialog(this, R.style.wifiDialog);
		View view = View.inflate(this, R.layout.fengsu_dialog_layout, null);
		fengSuDialog.setContentView(view);
		view.findViewById(R.id.bt_weifeng).setOnClickListener(this);
		view.findViewById(R.id.bt_zhongfeng).setOnClickListener(this);
		view.findViewById(R.id.bt_qiangfeng).setOnClickListener(this);
		view.findViewById(R.id.bt_fengsu_auto).setOnClickListener(this);
	}

	private void showFengsuDialog() {
		initFengsuDialog();
		fengSuDialog.show();
	}

	/**
	 * Built again on each show, like the wind-speed dialog. Each of its five buttons sends one
	 * mode through onClick and dismisses modeDialog.
	 */
	private void initModeDialog() {
		modeDialog = new Dialog(this, R.style.wifiDialog); // 创建Dialog并设置样式主题
		View view = View.inflate(this, R.layout.ac_mode_choise_dialog_layout,
				null);
		modeDialog.setContentView(view);// 设置自定义布局
		view.findViewById(R.id.bt_zhineng).setOnClickListener(this);
		view.findViewById(R.id.bt_zhire).setOnClickListener(this);
		view.findViewById(R.id.bt_auto).setOnClickListener(this);
		view.findViewById(R.id.bt_songfeng).setOnClickListener(this);
		view.findViewById(R.id.bt_chushuang).setOnClickListener(this);
	}

	private void showModeDialog() {
		initModeDialog();
		modeDialog.show();
	}

	@Override
	public void onDataCallback(JSONObject back) {
		super.onDataCallback(back);
		try {
			// Defaults to an empty string, so a message with no cmd skips the dev_report
			// unwrapping and is parsed as it is.
			String cmd = "";
			if (back.has("cmd")) {
				cmd = back.getString("cmd");
			}
			if (cmd.equals("dev_report")) {
				// A dev_report that lacks either key is not unwrapped and falls through with the
				// outer object.
				if (back.has("from_username") && back.has("data")) {
					if (!back.getString("from_username").equals(
							SocketServer.getTargetAccount())) {
						return;
					}
					// From here on, back is the inner data object, and every later parse and
					// lookup reads from it.
					back = back.getJSONObject("data");
					if (!devices.getDevicesName().equals(
							back.getString("device_name"))) {
						return;
					}
				}
			}
			BackBase base = gson.fromJson(back.toString(), BackBase.class);
			if ("device_state_info".equals(base.getMsg_type())
					&& ("up".equals(base.getCommand()) || "query".equals(base
							.getCommand()))) {
				// The reply is parsed as Devices when the friend passes isZB, otherwise as
				// MyDevices. Both the room name and the device name must match, or the message is
				// ignored.
				if (EquipmentUtils.isZB(friend)) {// 若为室内机
					Devices dev = gson.fromJson(back.toString(), Devices.class);
					if (!devices.getRoomName().equals(dev.getRoom_name())
							|| !devices.getDevicesName().equals(
									dev.getDevicesName())) {
						return;
					}
					// The state is stored only when devices has the matching class. updateUI still
					// runs and redraws whatever state is already held.
					if (devices instanceof Devices) {
						((Devices) devices).setDev_state(dev.getDev_state());
					}
				} else {
					MyDevices myDev = gson
							.fromJson(back.toString(), MyDevices.class);
					if (!devices.getRoomName().equals(myDev.getRoom_name())
							|| !devices.getDevicesName().equals(
									myDev.getDevicesName())) {
						return;
					}
					if (devices instanceof MyDevices) {
						((MyDevices) devices).setDev_state(myDev.getDev_state());
					}
				}

				updateUI();
			} else if ("device_control".equals(base.getMsg_type())
					&& "control".equals(base.getCommand())) {// 判断是否控制返回
				// Control replies are handled only on the isZB path. They carry dev_state
				// directly, and it replaces the held state after the same room and name check.
				if (EquipmentUtils.isZB(friend)) {// 若为室内机
					if (back.has("dev_state")) {
						String roomName = back.optString("room_name", "");
						String deviceName = back.optString("device_name", "");
						if (!devices.getRoomName().equals(roomName)
								|| !devices.getDevicesName().equals(deviceName)) {
							return;
						}
						JSONObject stateJson = back.getJSONObject("dev_state");
						Dev_state dev_state = gson.fromJson(
								stateJson.toString(), Dev_state.class);
						((Devices) devices).setDev_state(dev_state);
						updateUI();
					}
				}
			} else if ("faild".equals(base.getResult())) {
				String s = "";
				if (back.has("reason")) {
					s = back.getString("reason");
				}
				showToast(getString(R.string.control_faild) + "(" + s + ")");
			}
		} catch (JSONException e) {
			// A JSON field of the wrong type or a missing required key drops the whole message.
			// Only the stack trace is printed.
			e.printStackTrace();
		}
	}

	private void updateUI() {
		// Nothing is drawn until a state exists, so the mode and wind views that findViews hid
		// stay hidden.
		if (devices != null && devices.getDev_state() != null) {
			// Power values other than "on" or "off" leave the switch as it was last drawn.
			if ("on".equals(devices.getPower())) {
				ivPower.setImageResource(R.drawable.open_switch_button_selector);
				tvPower.setText(R.string.open);

			} else if ("off".equals(devices.getPower())) {
				ivPower.setImageResource(R.drawable.close_switch_button_selector);
				tvPower.setText(R.string.close);
			}
			SuperState dev_state = devices.getDev_state();
			// An unknown mode leaves the last mode image and text in place.
			if ("mode_auto".equals(dev_state.getMode())) {
				// 自动
				imgMode.setVisibility(View.VISIBLE);
				tvMode.setVisibility(View.VISIBLE);
				imgMode.setImageResource(R.drawable.moshi_zhidong_learn_kt);
				tvMode.setText(getString(R.string.auto));
			} else if ("mode_cool".equals(dev_state.getMode())) {
				// 制冷
				imgMode.setVisibility(View.VISIBLE);
				tvMode.setVisibility(View.VISIBLE);
				imgMode.setImageResource(R.drawable.moshi_zhileng_learn_kt);
				tvMode.setText(getString(R.string.refrigeration));
			} else if ("mode_hot".equals(dev_state.getMode())) {
				// 制热
				imgMode.setVisibility(View.VISIBLE);
				tvMode.setVisibility(View.VISIBLE);
				imgMode.setImageResource(R.drawable.moshi_zhire_learn_kt);
				tvMode.setText(getString(R.string.makehot));
			} else if ("mode_wet".equals(dev_state.getMode())) {
				// 除湿
				imgMode.setVisibility(View.VISIBLE);
				tvMode.setVisibility(View.VISIBLE);
				imgMode.setImageResource(R.drawable.moshi_chusi_learn_kt);
				tvMode.setText(getString(R.string.arefaction));
			} else if ("mode_wind".equals(dev_state.getMode())) {
				// 送风
				imgMode.setVisibility(View.VISIBLE);
				tvMode.setVisibility(View.VISIBLE);
				imgMode.setImageResource(R.drawable.moshi_songfeng_learn_kt);
				tvMode.setText(getString(R.string.songfeng));
			}

			if ("wind_speed_height".equals(dev_state.getWind_speed())) {
				// 强风
				imgFengSu.setVisibility(View.VISIBLE);
				imgFengSu.setImageResource(R.drawable.fengsu_da_learn_kt);
			} else if ("wind_speed_middle".equals(dev_state.getWind_speed())) {
				// 中风
				imgFengSu.setVisibility(View.VISIBLE);
				imgFengSu.setImageResource(R.drawable.fengsu_zhong_learn_kt);
			} else if ("wind_speed_low".equals(dev_state.getWind_speed())) {
				// 弱风
				imgFengSu.setVisibility(View.VISIBLE);
				imgFengSu.setImageResource(R.drawable.fengsu_xiao_learn_kt);
			} else if ("wind_speed_auto".equals(dev_state.getWind_speed())) {
				// 自动
				imgFengSu.setVisibility(View.VISIBLE);
				imgFengSu.setImageResource(R.drawable.fengsu_zidong_learn_kt);
			}
			// The dial follows the set temperature (progress 0 is 16), so "+" and "-" step from it.
			tempSeek.setProgress((int) dev_state.getSet_temperature() - 16);
			tempTv.setText((int) dev_state.getSet_temperature() + "");
			currTv.setText((int) dev_state.getCurr_temperature() + "℃");
		}
	}

	private void findViews() {
		tvMode = (TextView) findViewById(R.id.tv_mode);
		imgMode = (ImageView) findViewById(R.id.img_mode);
		imgFengSu = (ImageView) findViewById(R.id.img_fengsu);
		tempSeek = (CircularSeekBar) findViewById(R.id.control_ac_tempseek);
		tempSeek.setCircleColor(Color.WHITE);
		tempTv = (TextView) findViewById(R.id.control_ac_tv_temp);
		currTv = (TextView) findViewById(R.id.tv_control_ac_currState);
		rlMode = (RelativeLayout) findViewById(R.id.rlmode);
		rlFengSu = (RelativeLayout) findViewById(R.id.rlfengsu);
		rlPower = (RelativeLayout) findViewById(R.id.rl_power);
		ivPower = (ImageButton) findViewById(R.id.ib_power);
		tvPower = (TextView) findViewById(R.id.tv_power);
		titleTv = (TextView) findViewById(R.id.tv_title);
		tvMode.setVisibility(View.GONE);
		imgMode.setVisibility(View.GONE);
		imgFengSu.setVisibility(View.GONE);
	}

	private void setListner() {
		rlMode.setOnClickListener(this);
		rlFengSu.setOnClickListener(this);
		rlPower.setOnClickListener(this);
		findViewById(R.id.control_ac_imv_back).setOnClickListener(this);
		findViewById(R.id.control_ac_imv_reduce).setOnClickListener(this);
		findViewById(R.id.control_ac_imv_add).setOnClickListener(this);
		tempSeek.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(CircularSeekBar seekBar) {
				// The command is sent once, when the finger lifts. Example: progress 9 sends 25.
				// onProgressChanged only updates the label, so dragging sends nothing.
				int nowProgress = seekBar.getProgress() + 16;
				tempTv.setText(nowProgress + "");
				controlAc("temperature", nowProgress);
			}

			@Override
			public void onStartTrackingTouch(CircularSeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(CircularSeekBar circularSeekBar,
					int pro, boolean fromUser) {
				int nowProgress = pro + 16;
				tempTv.setText(nowProgress + "");
			}
		});
	}

	@Override
	public void onClick(View v) {
		ATHelp.setClickDelay(v, 500);
		int id = v.getId();
		if (id == R.id.control_ac_imv_back) {
			// 返回
			finish();
		} else if (id == R.id.control_ac_imv_reduce) {
			// 降低温度
			if (tempSeek.getProgress() > 0) {
				// The progress > 0 guard keeps the lowest temperature at 16. The value sent is
				// read back from the dial after the step.
				tempSeek.setProgress(tempSeek.getProgress() - 1);
				controlAc("temperature", tempSeek.getProgress() + 16);
			}

		} else if (id == R.id.control_ac_imv_add) {
			// 升高温度
			if (tempSeek.getProgress() < 16) {
				// 如果当前的progress小于seekbar的最大进度，则改变
				tempSeek.setProgress(tempSeek.getProgress() + 1);
				// The < 16 guard caps the dial at progress 16, which is 32 degrees. Example:
				// progress 15 steps to 16 and sends 32.
				controlAc("temperature", tempSeek.getProgress() + 16);
			}

		} else if (id == R.id.rlfengsu) {
			showFengsuDialog();
		} else if (id == R.id.rlmode) {
			showModeDialog();
		} else if (id == R.id.rl_power) {
			// Any power value other than "on", including null, sends "on". For every action except
			// temperature, the value 0 is passed and not used as a setting.
			if ("on".equals(devices.getPower())) {
				// 当前是开启状态，点击后发送关闭命令
				controlAc("off", 0);
			} else {// 为关闭状态，点击后发送开启状态
				controlAc("on", 0);
			}
		} else if (id == R.id.bt_weifeng) {
			controlAc("wind_speed_low", 0);
			fengSuDialog.dismiss();
		} else if (id == R.id.bt_zhongfeng) {
			controlAc("wind_speed_middle", 0);
			fengSuDialog.dismiss();
		} else if (id == R.id.bt_qiangfeng) {
			controlAc("wind_speed_height", 0);
			fengSuDialog.dismiss();
		} else if (id == R.id.bt_fengsu_auto) {
			controlAc("wind_speed_auto", 0);
			fengSuDialog.dismiss();

		} else if (id == R.id.bt_zhineng) {
			controlAc("mode_cool", 0);
			modeDialog.dismiss();
		} else if (id == R.id.bt_zhire) {
			controlAc("mode_hot", 0);
			modeDialog.dismiss();
		} else if (id == R.id.bt_auto) {
			controlAc("mode_auto", 0);
			modeDialog.dismiss();
		} else if (id == R.id.bt_songfeng) {
			controlAc("mode_wind", 0);
			modeDialog.dismiss();
		} else if (id == R.id.bt_chushuang) {
			controlAc("mode_wet", 0);
			modeDialog.dismiss();
		}
	}

	/**
	 * 控制空调
	 * 
	 * @param action
	 * @param value
	 */
	private void controlAc(String action, int value) {
		// With no device, the action is dropped and nothing is sent.
		if (devices == null) {
			return;
		}
		if (devices instanceof InfraredDevice) {
			// Infrared devices are addressed by devId and take the value as a string, such as "26"
			// or "0". All other devices get a JSON control built from the whole device object and
			// sent to the Zigbee coordinator.
			DataSendToServer.sendToServer(InfraredCommand
					.getIrSendInfraredJson((
							(InfraredDevice) devices).getDevId(), action, value + ""));
		} else {
			JSONObject data = JsonCommand.getInstance().controlShiNeiJiDevices(devices,
					action, value);
			DataSendToServer.sendToZigbeeCoordin(data);
		}
	}
}
