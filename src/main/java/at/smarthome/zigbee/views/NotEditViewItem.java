/*
 * Shows up to three rows for devices that have not yet been edited, inside one inflated row
 * layout. A caller passes a list or a single device to changeDevicesList. That method picks which
 * rows are visible, binds each row's switch state and click handlers, then calls showView once per
 * entry to choose the icon, name, type label and alignment from the device's uptype code. The
 * switch buttons send control commands through DataSendToServer, and the row click targets open an
 * edit activity with the device in a Bundle. The fields flag and deviceKey are shared between
 * changeDevicesList and showView, and both are reset at the start of each binding.
 */
package at.smarthome.zigbee.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.ui.main.DeviceEditActivity;
import at.smarthome.zigbee.ui.main.ProbeEditActivity;
import at.smarthome.zigbee.utils.DevicesUtils;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.List;


public class NotEditViewItem extends LinearLayout {
	private Context context;
	/**
	 * Set by the first three-key (uptype 20) entry that showView handles when the list has two
	 * entries; from then on deviceKey holds that entry's key, and a later entry is placed by
	 * comparing its key against it.
	 */
	private boolean flag=false;
	private int deviceKey=0;
	/**
	 * Containers for the second and third rows. The first row has no container field, so this
	 * class never hides it.
	 */
	private RelativeLayout rlTwo, rlThree;
	private TextView tvOneName, tvTwoName, tvThreeName, tvType;
	private TextView tvOneState, tvTwoState, tvThreeState;
	/**
	 * The btX views are the row click targets that open an edit screen, and the ibX buttons send
	 * switch commands. lineType is always shown or hidden together with tvType.
	 */
	private ImageView imgLogoOne, imgLogoTwo, imgLogoThree, btOne, btTwo, btThree, lineType;
	private ImageButton ibOne, ibTwo, ibThree;

	public NotEditViewItem(Context context) {
		this(context, null);
	}

	public NotEditViewItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors delegate here, with null attrs and style 0, so init runs exactly
	 * once whichever constructor inflation uses.
	 */
	public NotEditViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		this.context = context;
		// Inflating with a null root drops the layout_ attributes of the layout's root element, so
		// addView gives it default LinearLayout params. The lint warning for this is suppressed on
		// the method.
		View view = LayoutInflater.from(context).inflate(R.layout.not_edit_item, null, false);
		this.addView(view);

		// Must run after inflation. Every later method reads these fields, so an id missing from
		// not_edit_item would surface as a NullPointerException on first use.
		findView(view);
	}

	private void findView(View view) {
		tvOneName = view.findViewById(R.id.tv_child_one_name);
		tvTwoName = view.findViewById(R.id.tv_child_two_name);
		tvThreeName = view.findViewById(R.id.tv_child_three_name);
		tvType = view.findViewById(R.id.tv_device_type);
		tvOneState = view.findViewById(R.id.tv_child_one_state);
		tvTwoState = view.findViewById(R.id.tv_child_two_state);
		tvThreeState = view.findViewById(R.id.tv_child_three_state);
		rlTwo = view.findViewById(R.id.rl_child_two);
		rlThree = view.findViewById(R.id.rl_child_three);
		
		ibOne = view.findViewById(R.id.img_choild_one_switch);
		ibTwo = view.findViewById(R.id.img_choild_two_switch);
		ibThree = view.findViewById(R.id.img_choild_three_switch);
		btOne = view.findViewById(R.id.bt_child_one_click);
		btTwo = view.findViewById(R.id.bt_child_two_click);
		btThree = view.findViewById(R.id.bt_child_three_click);
		imgLogoOne = view.findViewById(R.id.img_child_one_logo);
		imgLogoTwo = view.findViewById(R.id.img_child_two_logo);
		imgLogoThree = view.findViewById(R.id.img_child_three_logo);

		lineType = view.findViewById(R.id.line_1);
	}

	/**
	 * Binds a list of entries. A null or empty list throws a RuntimeException, so callers must
	 * check first. flag and deviceKey are reset so a reused view does not carry the key ordering
	 * from its previous binding into the next one.
	 */
	public void changeDevicesList(List<Devices> deviceslist){
		if(deviceslist!=null&&deviceslist.size()>0){
			flag=false;
			deviceKey=0;
			// Sizes 1 to 3 set row visibility and listeners. For any other size the switch does
			// nothing, so rows two and three keep the visibility and listeners of the previous
			// binding, while showView still runs for the first three entries.
			switch(deviceslist.size())
			{
				case 1:
					rlTwo.setVisibility(View.GONE);
					rlThree.setVisibility(View.GONE);
					this.setClickOne(deviceslist.get(0));
					break;
				case 2:
					rlTwo.setVisibility(View.VISIBLE);
					rlThree.setVisibility(View.GONE);
					this.setClickOne(deviceslist.get(0));
					this.setClickTwo(deviceslist.get(1));
					break;
				case 3:
					// Only the three-entry case makes ibOne visible here. For one or two entries,
					// ibOne's visibility is decided entirely by showView.
					ibOne.setVisibility(View.VISIBLE);
					rlTwo.setVisibility(View.VISIBLE);
					rlThree.setVisibility(View.VISIBLE);
					this.setClickOne(deviceslist.get(0));
					this.setClickTwo(deviceslist.get(1));
					this.setClickThree(deviceslist.get(2));
					break;
				default:
					break;
			}
			// The loop is capped at three rows, and it receives the full list size. It runs after
			// the setClick calls, so image changes inside showView (for example uptype 14 forcing
			// the "on" image) override the state image set just above.
			for(int i = 0; i < deviceslist.size() && i < 3; i++){
				showView(deviceslist.get(i), deviceslist.size());
			}

		}else {
			throw new RuntimeException("未编辑设备为null");
		}
	}


	/**
	 * Single-device form of the list overload. It hides rows two and three, binds row one, and
	 * tells showView the list size is 1. A null device throws.
	 */
	public void changeDevicesList(Devices device){
		if(device!=null){
			flag=false;
			deviceKey=0;
			rlTwo.setVisibility(View.GONE);
			rlThree.setVisibility(View.GONE);
			this.setClickOne(device);
			showView(device, 1);
		}else {
			throw new RuntimeException("未编辑设备为null");
		}
	}

	/**
	 * Row one takes its state from device.getPower() directly, while rows two and three read
	 * getDev_state().getPower(). "on" or "open" shows the on image and opened text. Any other
	 * value, including null, shows off, because the string literal is the receiver of equals.
	 */
	private void setClickOne(final Devices device){
		if("on".equals(device.getPower()) || "open".equals(device.getPower())) {
			ibOne.setImageResource(R.drawable.switch_on_72_selector);
			tvOneState.setText(context.getString(R.string.opend));
		} else {
			ibOne.setImageResource(R.drawable.switch_off_72_selector);
			tvOneState.setText(context.getString(R.string.closed));
		}
		
		ibOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// smartlock_hl sends "on" and then "off" immediately after it in the same click.
				// repeater only ever sends "on". Every other class type sends whatever action
				// DevicesUtils.getSwitchAction returns for the device. Each call passes 0 as the
				// last argument.
				if("smartlock_hl".equals(device.getDevClassType())){
					DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controllDevice(device, "on", 0));
					DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controllDevice(device, "off", 0));
				}else if("repeater".equals(device.getDevClassType())){
					DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controllDevice(device, "on", 0));
				}else {
					DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controllDevice(device, DevicesUtils.getSwitchAction(device), 0));
				}
			}
		});

		btOne.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (device != null) {
					Intent intent = new Intent();
					// Devices that DevicesUtils.isDefendDevices accepts open ProbeEditActivity,
					// and all others open DeviceEditActivity. Only row one also puts "type" =
					// "add" in the bundle; rows two and three pass just "devices".
					if(DevicesUtils.isDefendDevices(device)){
						intent.setClass(context, ProbeEditActivity.class);
					}else {
						intent.setClass(context, DeviceEditActivity.class);
					}
					Bundle bundle = new Bundle();
					bundle.putParcelable("devices", device);
					bundle.putString("type", "add");
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * The whole binding for row two is skipped when getDev_state() is null. In that case the
	 * image, state text and both listeners stay as the previous binding left them.
	 */
	private void setClickTwo(final Devices device){
		if(device.getDev_state()!=null){
			if("on".equals(device.getDev_state().getPower()) || "open".equals(device.getDev_state().getPower())) {
				ibTwo.setImageResource(R.drawable.switch_on_72_selector);
				tvTwoState.setText(context.getString(R.string.opend));
			}else {
				ibTwo.setImageResource(R.drawable.switch_off_72_selector);
				tvTwoState.setText(context.getString(R.string.closed));
			}
			ibTwo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The action is taken from DevicesUtils.getSwitchAction with no special cases
					// for class type, unlike row one.
					DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controllDevice(device, DevicesUtils.getSwitchAction(device), 0));
				}
			});

			btTwo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(device != null){
						Intent  intent =new Intent(context, DeviceEditActivity.class);
						Bundle bundle=new Bundle();
						bundle.putParcelable("devices", device);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				}
			});
		}
	}

	/**
	 * Unlike row two, a null dev_state here falls through to the off image, and the listeners are
	 * attached in every case.
	 */
	private void setClickThree(final Devices device){
		if(device.getDev_state()!=null&&("on".equals(device.getDev_state().getPower())
				||"open".equals(device.getDev_state().getPower()))) {
			ibThree.setImageResource(R.drawable.switch_on_72_selector);
			tvThreeState.setText(context.getString(R.string.opend));
		}else {
			ibThree.setImageResource(R.drawable.switch_off_72_selector);
			tvThreeState.setText(context.getString(R.string.closed));
		}
		ibThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().controllDevice(device, DevicesUtils.getSwitchAction(device), 0));
			}
		});

		btThree.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(device != null){
					Intent  intent =new Intent(context, DeviceEditActivity.class);
					Bundle bundle=new Bundle();
					bundle.putParcelable("devices", device);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
	}


	/**
	 * The type header and its divider line are always hidden or shown together, by this helper and
	 * by visibleTvType.
	 */
	private void goneTvType() {
		tvType.setVisibility(View.GONE);
		lineType.setVisibility(View.GONE);
	}

	private void visibleTvType() {
		tvType.setVisibility(View.VISIBLE);
		lineType.setVisibility(View.VISIBLE);
	}

	// Fills the rows according to the device's uptype code
	private void showView(Devices device, int listSize){
		// Most cases only write row one: imgLogoOne, tvOneName, ibOne and tvOneState. Only uptypes
		// 19, 20 and 35 also touch rows two and three and set tvType's text. Views that a case
		// does not set keep the values from the previous binding; for example, cases 27 and 28
		// blank tvOneState's text but leave its visibility unchanged.
		switch (device.getDev_uptype()) {
			case 14:
				goneTvType();
				ibOne.setVisibility(View.GONE);
				// The switch is hidden, yet its image is forced to "on", overriding what
				// setClickOne chose from the power value.
				ibOne.setImageResource(R.drawable.switch_on_72_selector);
				tvOneState.setVisibility(View.GONE);
				setViewLayout(tvOneName, false);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_music);
				tvOneName.setText(context.getString(R.string.coordin_xz_speaker));
				break;
			case 18:
				goneTvType();
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.onekeyswitch));
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);
				ibOne.setVisibility(View.VISIBLE);
				break;
			case 19:
				visibleTvType();
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				tvType.setText(context.getString(R.string.twokeyswitch));
				// With one entry, the key's label goes into row one: key 1 gives keyone and key 2
				// gives keytwo, and any other key leaves the name unchanged. With more entries,
				// the row is fixed by key number: key 1 goes to row one and key 2 to row two,
				// which also makes ibTwo visible.
				if (listSize == 1) {

					imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);
					ibOne.setVisibility(View.VISIBLE);

					if (device.getDev_key() == 1) {
						tvOneName.setText(context.getString(R.string.keyone));
					} else if (device.getDev_key() == 2) {
						tvOneName.setText(context.getString(R.string.keytwo));
					}
				} else if (device.getDev_key() == 1) {
					ibOne.setVisibility(View.VISIBLE);
					imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);
					tvOneName.setText(context.getString(R.string.keyone));
				} else if (device.getDev_key() == 2) {
					imgLogoTwo.setImageResource(R.drawable.shebei_yulan_light);
					tvTwoName.setText(context.getString(R.string.keytwo));
					ibTwo.setVisibility(View.VISIBLE);
				}
				break;
			case 20:
				visibleTvType();
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				tvType.setText(context.getString(R.string.threekeyswitch));
				if (listSize == 1) {
					ibOne.setVisibility(View.VISIBLE);
					imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);

					if (device.getDev_key() == 1) {
						tvOneName.setText(context.getString(R.string.keyone));
					} else if (device.getDev_key() == 2) {
						tvOneName.setText(context.getString(R.string.keytwo));
					} else if (device.getDev_key() == 3) {
						tvOneName.setText(context.getString(R.string.keythree));
					}
				} else if(listSize==2){
					// the first key shown goes in the first row, the other in the second
					if(!flag){
						// Example with keys [3, 1]: on the first call flag is false, so deviceKey
						// becomes 3 and key 3 is placed in row one. On the second call flag is
						// true, and 1 differs from 3, so keyone goes to row two.
						deviceKey=device.getDev_key();
						flag=true;
					}
					// The key number only picks the label text, and equality with deviceKey picks
					// the row. Two entries with the same key both match deviceKey, so both land in
					// row one and row two keeps its old text.
					if(device.getDev_key() == 1){
						if(deviceKey==device.getDev_key()){
							tvOneName.setText(context.getString(R.string.keyone));
							imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);
						}else{
							tvTwoName.setText(context.getString(R.string.keyone));
							imgLogoTwo.setImageResource(R.drawable.shebei_yulan_light);
						}
					}else if(device.getDev_key() == 2){
						if(deviceKey==device.getDev_key()){
							tvOneName.setText(context.getString(R.string.keytwo));
							imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);
						}else{
							tvTwoName.setText(context.getString(R.string.keytwo));
							imgLogoTwo.setImageResource(R.drawable.shebei_yulan_light);
						}
					}else if(device.getDev_key() == 3){
						if(deviceKey==device.getDev_key()){
							tvOneName.setText(context.getString(R.string.keythree));
							imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);
						}else{
							tvTwoName.setText(context.getString(R.string.keythree));
							imgLogoTwo.setImageResource(R.drawable.shebei_yulan_light);
						}
					}
				}else if(listSize==3){
					// With three entries the row is fixed by key number regardless of list order.
					// Only key 3 changes a switch visibility here (ibThree).
					if(device.getDev_key() == 1){
						tvOneName.setText(context.getString(R.string.keyone));
						imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);
					}else if(device.getDev_key() == 2){
						tvTwoName.setText(context.getString(R.string.keytwo));
						imgLogoTwo.setImageResource(R.drawable.shebei_yulan_light);
					}else if(device.getDev_key() == 3){
						ibThree.setVisibility(View.VISIBLE);
						imgLogoThree.setImageResource(R.drawable.shebei_yulan_light);
						tvThreeName.setText(context.getString(R.string.keythree));
					}
				}
				break;
			case 21:
				goneTvType();
				ibOne.setVisibility(View.VISIBLE);
				// ibOne is set visible twice in a row; the second call has no further effect.
				ibOne.setVisibility(View.VISIBLE);
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);
				tvOneName.setText(context.getString(R.string.dimmer));
				break;
			case 22:
				goneTvType();
				ibOne.setVisibility(View.VISIBLE);
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.curtaincontrol));
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_curtain);
				break;
			case 23:
				ibOne.setVisibility(View.VISIBLE);
				goneTvType();
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_socket);
				tvOneName.setText(context.getString(R.string.smartsocket));
				break;
			case 24:
			case 64:
				goneTvType();
				ibOne.setVisibility(View.VISIBLE);
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_thermostat);
				tvOneName.setText(context.getString(R.string.wenkongqi));
				break;
			case 26:
				goneTvType();
				ibOne.setVisibility(View.VISIBLE);
				ibOne.setImageResource(R.drawable.switch_on_72_selector);
				tvOneState.setVisibility(View.GONE);
				setViewLayout(tvOneName, false);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_scene_panel);
				tvOneName.setText(context.getString(R.string.panel));
				break;
			case 27:
				// The switch is visible with the "on" image only for the repeater class. Any other
				// class gets INVISIBLE, which keeps the switch's space in the row, whereas GONE,
				// as in cases 14, 181 and 182, removes that space.
				if("repeater".equals(device.getDevClassType())){
					ibOne.setVisibility(View.VISIBLE);
					ibOne.setImageResource(R.drawable.switch_on_72_selector);
				}else {
					ibOne.setVisibility(View.INVISIBLE);
				}
				goneTvType();
				tvOneState.setText("");
				setViewLayout(tvOneName, false);
				// Name and icon are picked by class type. dvb and dvd share the stb label but use
				// different icons, and any unlisted class falls back to the infrared_device label
				// with the repeater icon.
				if("tv".equals(device.getDevClassType())) {
					tvOneName.setText(context.getString(R.string.tv));
					imgLogoOne.setImageResource(R.drawable.shebei_yulan_tv);
				}else if("aircondition".equals(device.getDevClassType())) {
					tvOneName.setText(context.getString(R.string.aircondition));
					imgLogoOne.setImageResource(R.drawable.shebei_yulan_kongqihezi);
				}else if("dvb".equals(device.getDevClassType())) {
					tvOneName.setText(context.getString(R.string.stb));
					imgLogoOne.setImageResource(R.drawable.shebei_yulan_dvb);
				}else if("dvd".equals(device.getDevClassType())) {
					tvOneName.setText(context.getString(R.string.stb));
					imgLogoOne.setImageResource(R.drawable.shebei_yulan_dvd);
				} else if("amplifier".equals(device.getDevClassType())) {
					tvOneName.setText(context.getString(R.string.gongfang));
					imgLogoOne.setImageResource(R.drawable.shebei_yulan_amplifier);
				} else {
					tvOneName.setText(context.getString(R.string.infrared_device));
					imgLogoOne.setImageResource(R.drawable.shebei_yulan_repeater);
				}
				break;
			case 28:
				ibOne.setVisibility(View.VISIBLE);
				goneTvType();
				tvOneState.setText("");
				setViewLayout(tvOneName, false);
				tvOneName.setText(context.getString(R.string.light_led));
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_led_light);
				break;
			case 29:
				ibOne.setVisibility(View.VISIBLE);
				goneTvType();
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_fresh_air_system);
				tvOneName.setText(context.getString(R.string.new_trend_sys));
				break;
			case 30:
				ibOne.setVisibility(View.VISIBLE);
				goneTvType();
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_manipulator);
				tvOneName.setText(context.getString(R.string.valve_controller));
				break;
			case 32:
				ibOne.setVisibility(View.INVISIBLE);
				goneTvType();
				tvOneState.setVisibility(View.GONE);
				setViewLayout(tvOneName, false);
				imgLogoOne.setImageResource(R.drawable.shebei_module_s);
				tvOneName.setText(context.getString(R.string.zigbee2485));
				break;
			case 33:
				ibOne.setVisibility(View.INVISIBLE);
				goneTvType();
				tvOneState.setVisibility(View.GONE);
				setViewLayout(tvOneName, false);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_coordin_ha);
				tvOneName.setText(context.getString(R.string.air_detect_sj));
				break;
			case 34:
				ibOne.setVisibility(View.INVISIBLE);
				goneTvType();
				tvOneState.setVisibility(View.GONE);
				setViewLayout(tvOneName, false);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_purifier);
				tvOneName.setText(context.getString(R.string.air_purifier));
				break;
			case 35:
				visibleTvType();
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				tvType.setText(context.getString(R.string.dimmertwokeyswitch));
				if (listSize == 1) {
					imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);
					ibOne.setVisibility(View.VISIBLE);

					if (device.getDev_key() == 1) {
						tvOneName.setText(context.getString(R.string.keyone));
					} else if (device.getDev_key() == 2) {
						tvOneName.setText(context.getString(R.string.keytwo));
					}
				} else if (device.getDev_key() == 1) {
					ibOne.setVisibility(View.VISIBLE);
					imgLogoOne.setImageResource(R.drawable.shebei_yulan_light);
					tvOneName.setText(context.getString(R.string.keyone));
				} else if (device.getDev_key() == 2) {
					imgLogoTwo.setImageResource(R.drawable.shebei_yulan_light);
					tvTwoName.setText(context.getString(R.string.keytwo));
					ibTwo.setVisibility(View.VISIBLE);
				}
				break;
			case 36:
				goneTvType();
				ibOne.setVisibility(View.VISIBLE);
				ibOne.setImageResource(R.drawable.switch_on_72_selector);
				tvOneState.setVisibility(View.GONE);
				setViewLayout(tvOneName, false);
				imgLogoOne.setImageResource(R.drawable.shebei_switch_panel);
				tvOneName.setText(context.getString(R.string.unlock_panel));
				break;
			case 37:
				goneTvType();
				ibOne.setVisibility(View.VISIBLE);
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_dimmer);
				tvOneName.setText(context.getString(R.string.color_temp_light_d));
				break;
			case 41:
				goneTvType();
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.smart_bed));
				ibOne.setVisibility(View.INVISIBLE);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_bed);
				break;
			case 60:
				goneTvType();
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_kongqihezi);
				// Uptypes 60, 61 and 65 show the device's own name instead of a fixed resource
				// string.
				tvOneName.setText(device.getDevicesName());
				ibOne.setVisibility(View.INVISIBLE);
				break;
			case 61:
				goneTvType();
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_central_air);
				tvOneName.setText(device.getDevicesName());
				ibOne.setVisibility(View.INVISIBLE);
				break;
			case 63:
				ibOne.setVisibility(View.INVISIBLE);
				goneTvType();
				tvOneState.setVisibility(View.GONE);
				setViewLayout(tvOneName, false);
				imgLogoOne.setImageResource(R.drawable.repeater_small);
				tvOneName.setText(context.getString(R.string.infrared));
				break;
			case 65:
				goneTvType();
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_central_air);
				tvOneName.setText(device.getDevicesName());
				ibOne.setVisibility(View.INVISIBLE);
				break;
			case 66:
				ibOne.setVisibility(View.VISIBLE);
				goneTvType();
				tvOneState.setVisibility(View.VISIBLE);
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_fresh_air_system);
				tvOneName.setText(context.getString(R.string.new_trend_sys));
				break;

			case 160:
			case 161:
			case 162:
			case 163:
			case 164:
			case 165:
			case 166:
			case 167:
				// Uptypes 160 to 167 share one alert icon. Their name comes from
				// getDefendDevicesDefaultName, which maps each code to its own sensor string.
				ibOne.setVisibility(View.INVISIBLE);
				goneTvType();
				tvOneName.setText(getDefendDevicesDefaultName(device));
				imgLogoOne.setImageResource(R.drawable.alert_default);
				tvOneState.setText("");
				setViewLayout(tvOneName, false);
				break;

			case 176:
			// Uptypes 176, 183 and 185 show the lock with its switch invisible, while 179 and 180
			// keep it visible. When the class type is smartlock_hl, tapping that switch sends "on"
			// and then "off".
			case 183:
				goneTvType();
				ibOne.setVisibility(View.INVISIBLE);
				tvOneState.setText("");
				setViewLayout(tvOneName, false);
				tvOneName.setText(context.getString(R.string.lock));
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_smartlock_hl);
				break;

			case 177:
				goneTvType();
				ibOne.setVisibility(View.INVISIBLE);
				tvOneState.setText("");
				setViewLayout(tvOneName, false);
				tvOneName.setText(context.getString(R.string.liangyijia));
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_clothes_drying);
				break;

			case 179:
			case 180:
				goneTvType();
				ibOne.setVisibility(View.VISIBLE);
				tvOneState.setText("");
				setViewLayout(tvOneName, false);
				tvOneName.setText(context.getString(R.string.lock));
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_smartlock_hl);
				break;

			case 181:
				ibOne.setVisibility(View.GONE);
				goneTvType();
				tvOneState.setVisibility(View.GONE);
				setViewLayout(tvOneName, false);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_curtain);
				tvOneName.setText(context.getString(R.string.curtain));
				break;

			case 182:
				ibOne.setVisibility(View.GONE);
				goneTvType();
				tvOneState.setVisibility(View.GONE);
				setViewLayout(tvOneName, false);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_curtain_panel);
				tvOneName.setText(context.getString(R.string.curtain_panel));
				break;

			case 185:
				goneTvType();
				ibOne.setVisibility(View.INVISIBLE);
				tvOneState.setText("");
				setViewLayout(tvOneName, false);
				tvOneName.setText(context.getString(R.string.lock));
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_smartlock_hl);
				break;

			case 225:
				goneTvType();
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.gas_water_heater));
				ibOne.setVisibility(View.INVISIBLE);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_gas_water_heater);
				break;

			case 226:
				goneTvType();
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.ele_water_heater));
				ibOne.setVisibility(View.INVISIBLE);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_dianreshuiqi_oven);
				break;

			case 227:
				goneTvType();
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.rang_hood));
				ibOne.setVisibility(View.INVISIBLE);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_range_hood);
				break;

			case 228:
				goneTvType();
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.gas_stove));
				ibOne.setVisibility(View.INVISIBLE);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_gas_stove);
				break;

			case 229:
				goneTvType();
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.dishwasher));
				ibOne.setVisibility(View.INVISIBLE);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_dishwasher);
				break;

			case 230:
				goneTvType();
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.disinfection_cabinet));
				ibOne.setVisibility(View.INVISIBLE);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_sterilizer);
				break;

			case 231:
				goneTvType();
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.steam_oven));
				ibOne.setVisibility(View.INVISIBLE);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_steam_oven);
				break;

			case 232:
				goneTvType();
				setViewLayout(tvOneName, true);
				tvOneName.setText(context.getString(R.string.water_purifier));
				ibOne.setVisibility(View.INVISIBLE);
				imgLogoOne.setImageResource(R.drawable.shebei_yulan_water_purifier);
				break;

			// Any uptype not listed shows the generic equipment icon and the unrecognized_device
			// label, with the switch invisible but still taking up its space.
			default:
				goneTvType();
				setViewLayout(tvOneName, true);
				imgLogoOne.setImageResource(R.drawable.epuiment_set);
				tvOneName.setText(context.getString(R.string.unrecognized_device));
				ibOne.setVisibility(View.INVISIBLE);
				break;
		}
	}

	/**
	 * Returns the sensor name for uptypes 160 to 167. Any other uptype gets the generic
	 * sensor_device string.
	 */
	private String getDefendDevicesDefaultName(Devices dev) {
		String result;
		switch (dev.getDev_uptype()) {
			case 160:
				result = context.getString(R.string.human_red_device);
				break;
			case 161:
				result = context.getString(R.string.door_sensor);
				break;
			case 162:
				result = context.getString(R.string.smoke_sensor);
				break;
			case 163:
				result = context.getString(R.string.gas_sensor);
				break;
			case 164:
				result = context.getString(R.string.co_sensor);
				break;
			case 165:
				result = context.getString(R.string.humidity_sensor);
				break;
			case 166:
				result = context.getString(R.string.water_sensor);
				break;
			case 167:
				result = context.getString(R.string.sos_sensor);
				break;
			default:
				result = context.getString(R.string.sensor_device);
				break;
		}
		return result;
	}


	/**
	 * Casts the view's params to RelativeLayout.LayoutParams, so the view must sit directly in a
	 * RelativeLayout, otherwise a ClassCastException is thrown. The params are edited in place.
	 * Passing true removes CENTER_VERTICAL, and false adds it. Repeated calls with the same value
	 * are harmless, because addRule and removeRule both overwrite the single slot kept for that
	 * rule.
	 */
	private void setViewLayout(View view, boolean visiable) {
		if (visiable) {
			RelativeLayout.LayoutParams ps1 = (RelativeLayout.LayoutParams) view.getLayoutParams();
			ps1.removeRule(RelativeLayout.CENTER_VERTICAL);

		} else {
			RelativeLayout.LayoutParams ps2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
			ps2.addRule(RelativeLayout.CENTER_VERTICAL);
		}
	}
}
