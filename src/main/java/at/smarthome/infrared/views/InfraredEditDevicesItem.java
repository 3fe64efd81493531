/*
 * Renders one infrared-controlled device as a list row with an icon, a name, an optional room, and
 * either a single switch button or a row of three buttons, chosen by the device's class-type
 * string. changeDeivce binds a device. It stores the device in the shared device field, makes the
 * row open a type-specific control screen through setChildClick, and sets up the buttons. Button
 * clicks go through controlDevices, which builds a JSON command with InfraredCommand and passes it
 * to DataSendToServer. controlDevices and setAddAndReduceType read the stored device field, so
 * changeDeivce must run before any button is clicked.
 */
package at.smarthome.infrared.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.infrared.R;
import at.smarthome.infrared.utils.Constant;
import at.smarthome.infrared.utils.DevicesUtils;
import at.smarthome.infrared.utils.InfraredCommand;
import at.smarthome.infraredcontrol.ui.main.controlui.AirActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAcActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAirPurifyActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlAmplifierActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlBackgroundMusicActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlCurtainActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlDvdActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlFanActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlLightActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlProjectorActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTempActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControlTvActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllCenterActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllLedActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.ControllNewTrendActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.DryingRacksActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.LockActivity;
import at.smarthome.infraredcontrol.ui.main.controlui.LockOpenLogActivity;
import org.json.JSONObject;

/**
 * A LinearLayout that wraps one inflated row layout and can be rebound to a different device by
 * calling changeDeivce again.
 */
public class InfraredEditDevicesItem extends LinearLayout {

	private ImageView imgLogo;
	private TextView tvName, tvState, tvMiddle, tvRoom;
	private ImageButton ibOne, ibTwo, ibThree, ibSwitch;
	private Context context;
	/**
	 * The currently bound device, null until changeDeivce gets a non-null device. It is only ever
	 * set from an InfraredDevice, which is why controlDevices can cast it back.
	 */
	private SuperDevice device;

	private LinearLayout llContain;

	/**
	 * Caches the child views of the inflated row; init calls it right after inflation, so every
	 * later method can assume these fields are non-null.
	 */
	private void findView(View view) {
		imgLogo = (ImageView) view.findViewById(R.id.img_logo);
		tvName = (TextView) view.findViewById(R.id.tv_device_name);
		tvState = (TextView) view.findViewById(R.id.tv_state);
		tvMiddle = (TextView) view.findViewById(R.id.tv_middle);
		tvRoom = (TextView) view.findViewById(R.id.tv_room);
		ibOne = (ImageButton) view.findViewById(R.id.ib_one);
		ibTwo = (ImageButton) view.findViewById(R.id.ib_two);
		ibThree = (ImageButton) view.findViewById(R.id.ib_three);
		ibSwitch = (ImageButton) view.findViewById(R.id.img_switch);
		llContain = (LinearLayout) view.findViewById(R.id.ll_contain);
		// Consumes clicks on the content area
		llContain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Both shorter constructors delegate to the three-argument one, so every construction path
	 * runs init exactly once.
	 */
	public InfraredEditDevicesItem(Context context) {
		this(context, null);
	}

	public InfraredEditDevicesItem(Context context, AttributeSet attrs) {
		this(context, attrs, 1);
	}

	public InfraredEditDevicesItem(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// With a null root the row layout's own root layout_ attributes are not applied; addView
		// then attaches it with default LinearLayout parameters.
		View view = LayoutInflater.from(context).inflate(
				R.layout.edit_devices_item_layout, null, false);
		addView(view);
		findView(view);
	}

	/**
	 * A null device is ignored and the row keeps whatever it showed before. The branch order
	 * matters: isBGM is tested before dvd and before the later audio branch, so that audio branch
	 * only runs when isBGM rejects the device. A type that matches no branch gets the
	 * unrecognized-device look.
	 */
	public void changeDeivce(final InfraredDevice device, boolean showRoomNameFlag) {

		if (device != null) {

			// Assigned before any branch runs, because setAddAndReduceType and controlDevices read
			// this field rather than their arguments.
			this.device = device;

			// The same listener instance is reused for the look button of unrecognized devices, so
			// tapping the row or that button both go through setChildClick.
			OnClickListener listener = new StartActivity(device);
			setOnClickListener(listener);

			String type = device.getDevClassType();
			tvName.setText(device.getDevicesName());

			tvState.setVisibility(View.GONE);

			// When the flag is false the room label only becomes invisible, so it still reserves
			// its space in the row.
			if (showRoomNameFlag) {
				tvRoom.setText(device.getRoomName());
			} else {
				tvRoom.setVisibility(View.INVISIBLE);
			}

			if ("light".equals(type)) {
				goneThreeButton();
				ibSwitch.setVisibility(View.VISIBLE);
				ibSwitch.setImageResource(R.drawable.icon_on);
				imgLogo.setImageResource(R.drawable.shebei_light_on);
				setIbSwitch(device);
			} else if ("dimmer".equals(type)) {
				goneThreeButton();
				ibSwitch.setVisibility(View.VISIBLE);
				ibSwitch.setImageResource(R.drawable.icon_on);
				imgLogo.setImageResource(R.drawable.shebei_dimmer_on);
				setIbSwitch(device);
			} else if ("aircondition".equals(type)) {
				tvState.setText("");
				goneIbSwitch();
				// The order matters here: justShowThreeButton makes ibTwo visible, then
				// setAddAndReduceType hides ibTwo and shows tvMiddle. Reversing the two calls
				// would leave ibTwo visible and the label hidden.
				justShowThreeButton();
				setAddAndReduceType(context.getString(R.string.temperature),
						device);
				imgLogo.setImageResource(R.drawable.shebei_aircondition_on);
			} else if ("dvb".equals(type) || "dvb_net".equals(type)) {
				tvState.setText("");
				goneIbSwitch();
				justShowThreeButton();
				imgLogo.setImageResource(R.drawable.shebei_dvb_on);
				setAddAndReduceType(
						context.getString(R.string.tv_channel_),
						device);
			} else if ("tv".equals(type)) {
				tvState.setText("");
				goneIbSwitch();
				justShowThreeButton();
				imgLogo.setImageResource(R.drawable.shebei_tv_on);
				setAddAndReduceType(
						context.getString(R.string.tv_channel_),
						device);
			} else if (DevicesUtils.isBGM(device)) {
				tvState.setText("");
				goneIbSwitch();
				justShowThreeButton();
				if ("speaker_panel".equals(type)) {
					imgLogo.setImageResource(R.drawable.shebei_music_on);
				} else if ("coordin_at_speaker".equals(type)) {
					imgLogo.setImageResource(R.drawable.shebei_panel_on);
				} else if ("coordin_xz_speaker".equals(type)) {
					imgLogo.setImageResource(R.drawable.shebei_xiaozhi_on);
				} else if ("audio".equals(type)) {
					imgLogo.setImageResource(R.drawable.shebei_audio_on);
				}
				// DVD rows share the media-button setup below. In them, the middle button toggles
				// play and pause locally.
				changeBackMusicButton(device);
			} else if ("dvd".equals(type)) {
				tvState.setText("");
				goneIbSwitch();
				justShowThreeButton();
				imgLogo.setImageResource(R.drawable.shebei_dvd_on);
				changeBackMusicButton(device);
			} else if ("amplifier".equals(type)) {
				tvState.setText("");
				goneThreeButton();
				ibSwitch.setVisibility(View.VISIBLE);
				ibSwitch.setImageResource(R.drawable.icon_on);
				imgLogo.setImageResource(R.drawable.shebei_amplifier_on);
				setIbSwitch(device);
			} else if ("rgb_light".equals(type)) {
				tvState.setText("");
				ibSwitch.setVisibility(View.VISIBLE);
				setIbSwitch(device);
				goneThreeButton();
				imgLogo.setImageResource(R.drawable.shebei_led_light_on);
				ibSwitch.setImageResource(R.drawable.icon_on);
			} else if (DevicesUtils.isCenterAir(device)) {
				goneIbSwitch();
				justShowThreeButton();
				setAddAndReduceType(context.getString(R.string.temperature),
						device);
				// Central air is the only branch whose icon and status text depend on the reported
				// power. Only the exact string "on" counts as opened.
				if ("on".equals(device.getPower())) {
					imgLogo.setImageResource(R.drawable.shebei_centralair_on);
					tvState.setText(R.string.opend);
				} else {
					imgLogo.setImageResource(R.drawable.shebei_central_air_off);
					tvState.setText(R.string.closed);
				}
			} else if ("fan".equals(type)) {
				imgLogo.setImageResource(R.drawable.shebei_fan_on);
				goneThreeButton();
				tvState.setText("");
				ibSwitch.setVisibility(View.VISIBLE);
				ibSwitch.setImageResource(R.drawable.icon_on);
				setIbSwitch(device);
			} else if ("projector".equals(type)) {
				imgLogo.setImageResource(R.drawable.shebei_projector_on);
				goneThreeButton();
				tvState.setText("");
				ibSwitch.setVisibility(View.VISIBLE);
				ibSwitch.setImageResource(R.drawable.icon_on);
				setIbSwitch(device);
			} else if ("air_purifier".equals(type)){
				imgLogo.setImageResource(R.drawable.shebei_air_purifier_on);
				goneThreeButton();
				tvState.setText("");
				ibSwitch.setVisibility(View.VISIBLE);
				ibSwitch.setImageResource(R.drawable.icon_on);
				setIbSwitch(device);
			} else if ("audio".equals(type)){
				imgLogo.setImageResource(R.drawable.shebei_audio_on);
				goneThreeButton();
				tvState.setText("");
				ibSwitch.setVisibility(View.VISIBLE);
				ibSwitch.setImageResource(R.drawable.icon_on);
				setIbSwitch(device);
			} else {
				// Unknown types are logged with their raw class type so they can be told apart in
				// logcat.
				Log.e("xhc", "未识别设备---> " + device.getDevClassType());
				goneThreeButton();
				ibSwitch.setVisibility(View.VISIBLE);
				ibSwitch.setImageResource(R.drawable.icon_look);
				ibSwitch.setOnClickListener(listener);
				tvState.setText("");
				imgLogo.setImageResource(R.drawable.epuiment_set);
				tvName.setText(R.string.unrecognized_device);
			}
		}
	}

	/**
	 * Captures the device at bind time. A click therefore opens the screen for the device this
	 * listener was created with, even though the device field may change later.
	 */
	private class StartActivity implements OnClickListener {
		SuperDevice device;

		StartActivity(SuperDevice dev) {
			this.device = dev;
		}

		@Override
		public void onClick(View v) {
			setChildClick(device);
		}
	}

	/**
	 * The device is put into the intent as a Parcelable under the key "devices" for the target
	 * screen. Types that match no branch, and coordin_zigbee, do nothing on click. Here dvd is
	 * tested before isBGM, so a dvd device always opens the DVD screen.
	 */
	public void setChildClick(final SuperDevice device) {
		String type = device.getDevClassType();

		Intent intent = new Intent();

		Bundle bundle = new Bundle();
		bundle.putParcelable("devices", device);
		intent.putExtras(bundle);

		if ("dimmer".equals(type)) {
			intent.setClass(context, ControlLightActivity.class);
			startActivity(intent);
		} else if ("curtain".equals(type)) {
			intent.setClass(context, ControlCurtainActivity.class);
			startActivity(intent);
		} else if ("thermostat".equals(type)) { // 温控器
			// This branch starts a fresh Intent, so the thermostat screen receives no "devices"
			// extra.
			startActivity(new Intent(context, ControlTempActivity.class));
		} else if ("aircondition".equals(type)) {
			intent.setClass(context, ControlAcActivity.class);
			startActivity(intent);
		} else if ("dvb".equals(type) || "dvb_net".equals(type)) {
			intent.setClass(context, ControlTvActivity.class);
			startActivity(intent);
		} else if ("tv".equals(type)) {
			intent.setClass(context, ControlTvActivity.class);
			startActivity(intent);
		} else if ("dvd".equals(type)) {
			intent.setClass(context, ControlDvdActivity.class);
			startActivity(intent);
		} else if ("amplifier".equals(type)) {
			intent.setClass(context, ControlAmplifierActivity.class);
			startActivity(intent);
		} else if ("icool".equals(type)) {
			intent.setClass(context, ControlAcActivity.class);
			startActivity(intent);
		} else if ("coordin_zigbee".equals(type)) { // 协调器

		} else if (DevicesUtils.isBGM(device)) { // 背景音乐
			intent.setClass(context, ControlBackgroundMusicActivity.class);
			startActivity(intent);
		} else if ("dryingracks".equals(type)) {
			intent.setClass(getContext(), DryingRacksActivity.class);
			startActivity(intent);
		} else if ("smartlock".equals(type) || "smartlock_at".equals(type)) {
			intent.setClass(getContext(), LockActivity.class);
			startActivity(intent);
		} else if ("smartlock_hl".equals(type)) {
			intent.setClass(getContext(), LockOpenLogActivity.class);
			startActivity(intent);
		} else if ("rgb_light".equals(type)) { // 彩灯
			intent.setClass(context, ControllLedActivity.class);
			startActivity(intent);
		} else if ("fresh_air_system".equals(type)) {
			intent.setClass(context, ControllNewTrendActivity.class);
			startActivity(intent);
		} else if (DevicesUtils.isCenterAir(device)) {
			intent.setClass(context, ControllCenterActivity.class);
			startActivity(intent);
		} else if ("coordin_air_haier".equals(type)) { // 海尔空调
			intent.setClass(context, AirActivity.class);
			startActivity(intent);
		} else if ("fan".equals(type)) {
			intent.setClass(context, ControlFanActivity.class);
			startActivity(intent);
		} else if ("air_purifier".equals(type)){
			intent.setClass(context,ControlAirPurifyActivity.class);
			startActivity(intent);
		} else if ("projector".equals(type)) {
			intent.setClass(context, ControlProjectorActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Launches only when the view's context is an Activity. With any other context the intent is
	 * dropped silently instead of being started outside an activity task.
	 */
	private void startActivity(Intent intent){
		if (getContext() instanceof Activity){
			Activity activity = (Activity) getContext();
			activity.startActivity(intent);
		}
	}

	/**
	 * Same Activity check as startActivity. The result is delivered to the hosting activity's
	 * onActivityResult, not to this view.
	 */
	public void startActivityForResult(Intent intent,int requestCode){
		if (getContext() instanceof Activity){
			Activity activity = (Activity) getContext();
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * The action string is looked up at click time from the device passed in, and the command is
	 * always sent with value 0.
	 */
	private void setIbSwitch(final InfraredDevice device) {

		ibSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlDevices(DevicesUtils.getSwitchAction(device), 0);
			}
		});
	}

	/**
	 * Does nothing while no device is bound. The numeric value is sent as text, so 0 becomes "0"
	 * and a temperature of 26 becomes "26".
	 */
	private void controlDevices(String action, int value) {
		if (device != null) {
			JSONObject json = InfraredCommand.getIrSendInfraredJson(((InfraredDevice) device).getDevId(), action, "" + value);
        	DataSendToServer.sendToServer(json);
        }
    }

	/**
	 * The middle button counts as playing (stop icon, selected) only when playstatus is non-empty
	 * and not "pause". For example, "play" selects it, while "pause", "" or null show the play
	 * icon unselected. When getMyState is null, the button keeps its previous icon and selection.
	 */
	private void changeBackMusicButton(final SuperDevice devices) {
		ibOne.setImageResource(R.drawable.music_previous);
		if (devices.getMyState() != null){
			if (!"pause".equals(devices.getMyState().getPlaystatus())&&
					!TextUtils.isEmpty(devices.getMyState().getPlaystatus())){
				ibTwo.setImageResource(R.drawable.music_shop);
				ibTwo.setSelected(true);
			}else{
				ibTwo.setImageResource(R.drawable.music_play);
				ibTwo.setSelected(false);
			}
		}
		ibThree.setImageResource(R.drawable.music_next);

		ibOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlDevices("play_previous", 0);
			}
		});
		ibTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// For DVD the selection flag tracks play state locally. Selected sends "pause",
				// unselected sends "play", and then the flag and icon flip at once without waiting
				// for the device to confirm.
				if ("dvd".equals(devices.getDevClassType())){
					if (ibTwo.isSelected()){
					controlDevices("pause", 0);
					}else {
					controlDevices("play", 0);
					}
					ibTwo.setSelected(!ibTwo.isSelected());
					if (ibTwo.isSelected()){
						ibTwo.setImageResource(R.drawable.music_shop);
					}else {
						ibTwo.setImageResource(R.drawable.music_play);
					}
				}else {
					// Other media types send the switch action for the bound device field, and the
					// icon stays as it is until the row is rebound.
					controlDevices(DevicesUtils.getSwitchAction(device), 0);
				}
			}
		});
		ibThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controlDevices("play_next", 0);
			}
		});
	}

	/**
	 * Also hides the middle label, so switch-style rows show no text between buttons.
	 */
	private void goneThreeButton() {
		ibOne.setVisibility(View.GONE);
		ibTwo.setVisibility(View.GONE);
		ibThree.setVisibility(View.GONE);
		tvMiddle.setVisibility(View.GONE);
	}

	/**
	 * Shows all three buttons but keeps the middle label hidden. setAddAndReduceType later swaps
	 * ibTwo for that label where a value caption is needed.
	 */
	private void justShowThreeButton() {
		ibOne.setVisibility(View.VISIBLE);
		ibTwo.setVisibility(View.VISIBLE);
		ibThree.setVisibility(View.VISIBLE);
		tvMiddle.setVisibility(View.GONE);
	}

	private void goneIbSwitch() {
		ibSwitch.setVisibility(View.GONE);
	}

	/**
	 * Turns the button row into minus / caption / plus. The icon and action choice use the type of
	 * the bound device field, while the temperature is computed from dev. Types not listed in
	 * either check get the generic selector icons.
	 */
	private void setAddAndReduceType(String text, final SuperDevice dev) {

		ibTwo.setVisibility(View.GONE);
		tvMiddle.setVisibility(View.VISIBLE);
		tvMiddle.setText(text);

		if ("aircondition".equals(device.getDevClassType())
				|| "icool".equals(device.getDevClassType())
				|| "central_air".equals(device.getDevClassType())) {
			ibOne.setImageResource(R.drawable.arc_minus);
			ibThree.setImageResource(R.drawable.arc_add);
		} else if ("tv".equals(device.getDevClassType()) || "dvb".equals(device.getDevClassType())
				|| "dvb_net".equals(device.getDevClassType())
				 || "dvd".equals(device.getDevClassType())) {
			ibOne.setImageResource(R.drawable.tv_minus);
			ibThree.setImageResource(R.drawable.tv_add);
		} else {
			ibOne.setImageResource(R.drawable.reduce_bt_selector);
			ibThree.setImageResource(R.drawable.add_bt_selector);
		}

		ibOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Climate types send a "temperature" command with the value
				// Constant.getAirconditionTemp returns for the downward step. Every other type
				// sends "channel-" with value 0.
				if ("aircondition".equals(device.getDevClassType())
						|| "icool".equals(device.getDevClassType())
						|| "central_air".equals(device.getDevClassType())) {
					int value = Constant.getAirconditionTemp(dev, false);
					controlDevices("temperature", value);
				} else {
					controlDevices("channel-", 0);
				}
			}
		});
		ibThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("aircondition".equals(device.getDevClassType())
						|| "icool".equals(device.getDevClassType())
						|| "central_air".equals(device.getDevClassType())) {
					// Mirror of the minus button: passing true asks Constant.getAirconditionTemp
					// for the upward step, and non-climate types send "channel+".
					int value = Constant.getAirconditionTemp(dev, true);
					controlDevices("temperature", value);
				} else {
					controlDevices("channel+", 0);
				}
			}
		});
	}

}
