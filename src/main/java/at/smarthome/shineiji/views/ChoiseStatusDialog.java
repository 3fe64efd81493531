/*
 * A dialog anchored to the bottom of the screen lets the user choose a room, then a device in that
 * room, then one of that device's actions, with an optional number. On confirm it passes the
 * choice to a SceneOrActionResult callback. Three spinners are chained: a room selection refills
 * the devices through updateDevices, which selects the first device and refills the actions
 * through updateAction. The chosen action in turn shapes the value panel through onItemSelected.
 * setNowSelect presets an earlier choice while the flag field mutes spinner callbacks. Everything
 * is built in the constructor, so only setSceneOrActionResult needs calling before the user
 * confirms.
 */
package at.smarthome.shineiji.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DevicesActionBean;
import at.smarthome.shineiji.utils.DevicesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**创建自定义一个Dialog
 * 
 */
public class ChoiseStatusDialog extends Dialog implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * Receives the confirmed choice; when it is null, confirming only dismisses the dialog.
	 */
	private SceneOrActionResult sceneResult;
	private TextView tvWarn;
	private TextView tv_hint;
	private TextView tvValueHint;
	/**
	 * Backing lists handed to the three ArrayAdapters, which keep these same list objects, so
	 * clearing or filling a list and calling notifyDataSetChanged is how the spinners are
	 * refreshed.
	 */
	private List<Rooms> listRooms = new ArrayList<Rooms>();
	private List<SuperScene> listScene = new ArrayList<SuperScene>();
	private List<SuperDevice> listDev = new ArrayList<SuperDevice>();
	private List<DevicesActionBean> listAction = new ArrayList<DevicesActionBean>();
	/**
	 * Current room, device and action; the confirm button accepts the choice only when all three
	 * are non-null.
	 */
	private Rooms roomsSelect;
	private SuperDevice devicesSelect;
	private DevicesActionBean actionSelect;
	private TextView tvRoom;
	private TextView tvDevice;
	private TextView tvAction;
	private Spinner spRoom;
	private Spinner spDevices;
	private Spinner spAction;
	private ArrayAdapter<Rooms> roomsAdapter;
	private ArrayAdapter<SuperDevice> devicesAdapter;
	private ArrayAdapter<DevicesActionBean> actionAdatper;
	private String choiseType = "single";
	/**
	 * Amount the plus and minus buttons move the value by; it is replaced by the action's getStep
	 * whenever an action that needs a value is selected.
	 */
	private int step = 2;
	private EditText tvValue;
	private RelativeLayout rlValue;
	// set while setNowSelect changes the spinners, so their callbacks are ignored
	private boolean flag = false;
	/**
	 * Main-thread handler, used only to clear flag 500 ms after setNowSelect.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Last action the user picked on the action spinner; updateAction reselects an equal bean when
	 * the next device offers one, so switching devices can keep the same command.
	 */
	private DevicesActionBean preAction = null; 


	public ChoiseStatusDialog(Context context) {
		
		super(context, R.style.wifiDialogButtom);
		
		// init inflates the layout and wires the spinners and buttons here, so every view field is
		// set once the constructor returns.
		init();
	}
	
	public void setSceneOrActionResult(SceneOrActionResult sceneResult){
		this.sceneResult = sceneResult;
	}
	

	/**
	 * Takes a one-time copy of the gateway's rooms and scenes from the application singleton, then
	 * builds the three adapters. The device and action lists start empty and fill once the room
	 * spinner reports its first selection.
	 */
	private void initData() {
		if(BaseApplication.getInstance().getGateWayRoomList() != null){
			listRooms.addAll(BaseApplication.getInstance().getGateWayRoomList());
		}
		
		if(BaseApplication.getInstance().baseGetWayScenes() != null){
			listScene.addAll(BaseApplication.getInstance().baseGetWayScenes());
		}
		
		roomsAdapter = new ArrayAdapter<Rooms>(getContext(), R.layout.shineiji_simple_spinner_item_1, listRooms){
			@Override
			@NonNull
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				// The closed and drop-down states use different layouts, but both go through
				// createView so a room shows its name rather than its toString.
				return createView(LayoutInflater.from(getContext()), position, convertView, parent,
						R.layout.shineiji_simple_spinner_item_1);
				
			}

			@Override
			public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent){
				return createView(LayoutInflater.from(getContext()), position, convertView, parent,
						R.layout.shineiji_simple_spinner_dropdown_item_1);
			}

			// Reuses convertView when one is offered and otherwise inflates the given layout. The
			// layout root must be a TextView, or an IllegalStateException is thrown.
			private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
				View view;
				TextView text;
				if (convertView == null) {
					view = inflater.inflate(mDropDownResource, parent, false);
				} else {
					view = convertView;
				}

				try {

					text = (TextView) view;

				} catch (ClassCastException e) {
					Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
					throw new IllegalStateException(
							"ArrayAdapter requires the resource ID to be a TextView", e);
				}

				Object item = getItem(position);
				if (item instanceof CharSequence) {
					text.setText((CharSequence)item);
				} else if(item instanceof Rooms){
					Rooms s = (Rooms)item;
					text.setText(s.getRoom_name());
				}else{
					text.setText(item.toString());
				}

				return view;
			}


		};

		roomsAdapter.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
		spRoom.setAdapter(roomsAdapter);
		spRoom.setOnItemSelectedListener(this);

		
		// Same adapter pattern as for rooms, except that a device is labelled with getDevicesName.
		devicesAdapter = new ArrayAdapter<SuperDevice>(getContext(), R.layout.shineiji_simple_spinner_item_1, listDev){
			@Override
			@NonNull
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				return createView(LayoutInflater.from(getContext()), position, convertView, parent,
						R.layout.shineiji_simple_spinner_item_1);
				
			}

			@Override
			public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent){
				return createView(LayoutInflater.from(getContext()), position, convertView, parent,
						R.layout.shineiji_simple_spinner_dropdown_item_1);
			}

			private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
				View view;
				TextView text;
				if (convertView == null) {
					view = inflater.inflate(mDropDownResource, parent, false);
				} else {
					view = convertView;
				}

				try {

					text = (TextView) view;

				} catch (ClassCastException e) {
					Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
					throw new IllegalStateException(
							"ArrayAdapter requires the resource ID to be a TextView", e);
				}

				Object item = getItem(position);
				if (item instanceof CharSequence) {
					text.setText((CharSequence)item);
				} else if(item instanceof SuperDevice){
					SuperDevice s = (SuperDevice)item;
					text.setText(s.getDevicesName());
				}else{
					text.setText(item.toString());
				}

				return view;
			}

		};

		devicesAdapter.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
		spDevices.setAdapter(devicesAdapter);
		spDevices.setOnItemSelectedListener(this);


		// Same adapter pattern again; an action is labelled with getShowCommand, while its command
		// string stays internal.
		actionAdatper = new ArrayAdapter<DevicesActionBean>(getContext(), R.layout.shineiji_simple_spinner_item_1, listAction){
			@Override
			@NonNull
			public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
				return createView(LayoutInflater.from(getContext()), position, convertView, parent,
						R.layout.shineiji_simple_spinner_item_1);
				
			}

			@Override
			public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent){
				return createView(LayoutInflater.from(getContext()), position, convertView, parent,
						R.layout.shineiji_simple_spinner_dropdown_item_1);
			}

			private View createView(LayoutInflater inflater, int position, View convertView, ViewGroup parent, int mDropDownResource) {
				View view;
				TextView text;
				if (convertView == null) {
					view = inflater.inflate(mDropDownResource, parent, false);
				} else {
					view = convertView;
				}

				try {

					text = (TextView) view;

				} catch (ClassCastException e) {
					Log.e("ArrayAdapter", "You must supply a resource ID for a TextView");
					throw new IllegalStateException(
							"ArrayAdapter requires the resource ID to be a TextView", e);
				}

				Object item = getItem(position);
				if (item instanceof CharSequence) {
					text.setText((CharSequence)item);
				} else if(item instanceof DevicesActionBean){
					DevicesActionBean s = (DevicesActionBean)item;
					text.setText(s.getShowCommand());
				}else{
					text.setText(item.toString());
				}

				return view;
			}

		};

		actionAdatper.setDropDownViewResource(R.layout.shineiji_simple_spinner_dropdown_item_1);
		spAction.setAdapter(actionAdatper);
		spAction.setOnItemSelectedListener(this);
		
		// Raises the value by step, capped at values[0]+values[1]. For example, with values {16,
		// 14}, step 2 and text "29", 31 exceeds 30, so 30 is shown. currentValue starts at the
		// minimum, so non-numeric text makes the catch show 16.
		ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionSelect != null){
                    int[] values =  actionSelect.getValidNumberRangeInt();
                    int currentValue = values[0];
                    try {
                    	currentValue = Integer.valueOf(tvValue.getText().toString().trim());
                        if((currentValue+step) > (values[0]+values[1])){
                           currentValue = values[0]+values[1];
                           tvValue.setText(String.valueOf(currentValue));
                        }else{
                           currentValue = currentValue + step;
                           tvValue.setText(String.valueOf(currentValue));
                        }
                    }catch (Exception e){
                        tvValue.setText(String.valueOf(currentValue));
                        e.printStackTrace();
                    }
                }
            }
        });
		
		// Lowers the value by step, with values[0] as the floor. For example, with minimum 16,
		// step 2 and text "17", 15 is below 16, so 16 is shown. Unparsable text also falls back to
		// the minimum.
		ivReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(actionSelect != null){
                    int[] values =  actionSelect.getValidNumberRangeInt();
                    int currentValue = values[0];
                    try {
                    	currentValue = Integer.valueOf(tvValue.getText().toString().trim());
                        if((currentValue-step) < values[0]){
                            currentValue = values[0];
                            tvValue.setText(String.valueOf(currentValue));
                        }else{
                            currentValue = currentValue-step;
                            tvValue.setText(String.valueOf(currentValue));
                        }
                    }catch (Exception e){
                        tvValue.setText(String.valueOf(currentValue));
                        e.printStackTrace();
                    }
                }
            }
        });

	}


	/**
	 * Sets the tv_warn label rather than the window title. A String argument resolves to this
	 * overload instead of Dialog.setTitle(CharSequence).
	 */
	public void setTitle(String msg) {
		tvWarn.setText(msg);
	}

	/**
	 * 不选择 设备时候更新设备操作
	 */
	private void updateActionNoSelect(SuperDevice sd){
		// A null device empties the actions, clears the value and hides the value panel and hint.
		// Otherwise the list is rebuilt from DevicesUtils.getDeviceActions with one bean per map
		// entry, value first and key second. In that case actionSelect is left alone for the
		// caller to set.
		if(sd == null){
			actionSelect = null;
			listAction.clear();
			actionAdatper.notifyDataSetChanged();
			tvValue.setText("");
			tv_hint.setVisibility(View.GONE);
			rlValue.setVisibility(View.GONE);
		}else{
			Map<String, String> map = DevicesUtils.getDeviceActions(sd, true);
			listAction.clear();
			actionAdatper.clear();
			if(map != null){
				for(Map.Entry<String, String> e : map.entrySet()){
					// Class-specific type codes passed to the bean: gas_heater gives temType 1,
					// electric_heater gives 2 and any other class gives 0. childType is 1 only for
					// steam_oven.
					int temType = 0;
					if("gas_heater".equals(sd.getDevClassType())){
						temType = 1;
					}else if("electric_heater".equals(sd.getDevClassType())){
						temType = 2;
					}

					int childType = 0;
					if("steam_oven".equals(sd.getDevClassType())){

						childType = 1;
					}

					DevicesActionBean dab = new DevicesActionBean(e.getValue(), e.getKey(), temType, childType);
					listAction.add(dab);
				}
			}

			actionAdatper.notifyDataSetChanged();
		}
	}

	/**
	 * Refills the actions, then prefers preAction if the new list holds an equal bean, otherwise
	 * the first entry. Calling onItemSelected directly ensures the value panel follows the choice,
	 * because setSelection on an unchanged position does not fire the listener. This call is
	 * skipped while flag is set.
	 */
	private void updateAction(SuperDevice sd){
		updateActionNoSelect(sd);

		if(listAction.size()>0){

			if(preAction!=null && listAction.contains(preAction)){
				int index = listAction.indexOf(preAction);
				if(index != -1){
					actionSelect = listAction.get(index);
					spAction.setSelection(index);
				}else{
					actionSelect = listAction.get(0);
					spAction.setSelection(0);
				}
			}else{
				actionSelect = listAction.get(0);
				spAction.setSelection(0);
			}
		}else{
			actionSelect = null;
		}
		if(!flag && actionSelect != null){
			onItemSelected(spAction, null, listAction.indexOf(actionSelect), 0);
		}

	}

	/**
	 * A null room returns with nothing changed. Otherwise the devices are those whose room name
	 * equals the room's and that DevicesUtils does not hide. For example, a room with two such
	 * devices gets both listed, and the first is selected and has its actions loaded.
	 */
	private void updateDevices(Rooms rooms) {
		if(rooms != null){
			listDev.clear();
			if(BaseApplication.getInstance().baseGetGateWayDevices() != null){
				for(int i=0;i<BaseApplication.getInstance().baseGetGateWayDevices().size();i++){
					SuperDevice sd = (SuperDevice) BaseApplication.getInstance().baseGetGateWayDevices().get(i);
					if(rooms.getRoom_name().equals(sd.getRoomName()) && !DevicesUtils.isStatusLinkageHidden(sd)){
						listDev.add(sd);
					}
				}
			}

			devicesAdapter.notifyDataSetChanged();
			
			if(listDev.size() > 0){
				devicesSelect = listDev.get(0);
				spDevices.setSelection(0);
				updateAction(devicesSelect);
			}else{
				updateAction(null);
			}
		}
	}

	/**
	 * Presets the spinners to a stored choice; it does nothing if dev_id is 0 or any string is
	 * null.
	 */
	public void setNowSelect(String roomName, int dev_id, String deviceName,
			String action) {
		
		if(dev_id == 0 || roomName == null || deviceName == null || action == null){
			return; 
		}

		// Setting flag first makes the spinner callbacks triggered below, and updateAction's own
		// onItemSelected call, do nothing.
		flag = true;
		
		// Lookups use probe objects holding only a name, or a name, room and id. They match only
		// if the equals methods of Rooms and MyDevices compare on those fields. roomsSelect takes
		// the probe even when no room matches.
		Rooms rooms = new Rooms();
		rooms.setRoom_name(roomName);
		roomsSelect = rooms;
		
		int index = listRooms.indexOf(rooms);
		if(index != -1){
			spRoom.setSelection(index, true);
		}

		// Runs while flag is set, so it fills the device list and picks a first device without
		// configuring the value panel.
		updateDevices(rooms);
		
		
		
		MyDevices myDevices = new MyDevices();
		myDevices.setDevice_name(deviceName);
		myDevices.setRoom_name(roomName);
		myDevices.setDev_id(dev_id);

		index = listDev.indexOf(myDevices);

		if(index != -1){
			devicesSelect = listDev.get(index);
			spDevices.setSelection(index, true);

			// Uses the no-select variant so that preAction cannot override the stored action
			// chosen below.
			updateActionNoSelect(devicesSelect);

			String dev_class_type = devicesSelect.getDevClassType();

			// A command is rebuilt only for lights and gas stoves. For other classes the empty
			// bean usually matches nothing, and the first action is used.
			DevicesActionBean devicesActionBean = new DevicesActionBean();
			// A probe bean is given a command and label only for light and gas_stove devices. For
			// light, any action other than "on" becomes "off".
			if("light".equals(dev_class_type)){

				if("on".equals(action)){
					devicesActionBean.setCommnad("on");
					devicesActionBean.setShowCommand(BaseApplication.getInstance().getString(R.string.kai));

				}else{
					devicesActionBean.setCommnad("off");
					devicesActionBean.setShowCommand(BaseApplication.getInstance().getString(R.string.guan));
				}

			}else if("gas_stove".equals(dev_class_type)){
				if("stove_off_left".equals(action)){
					devicesActionBean.setCommnad("stove_off_left");
					devicesActionBean.setShowCommand(BaseApplication.getInstance().getString(R.string.gas_stove_left_off));

				}else if("stove_on_left".equals(action)){
					devicesActionBean.setCommnad("stove_on_left");
					devicesActionBean.setShowCommand(BaseApplication.getInstance().getString(R.string.gas_stove_left_on));

				}else if("stove_off_right".equals(action)){
					devicesActionBean.setCommnad("stove_off_right");
					devicesActionBean.setShowCommand(BaseApplication.getInstance().getString(R.string.gas_stove_right_off));

				}else if("stove_on_right".equals(action)){
					devicesActionBean.setCommnad("stove_on_right");
					devicesActionBean.setShowCommand(BaseApplication.getInstance().getString(R.string.gas_stove_right_on));

				}

			}

			// The stored action is selected if found; otherwise the first action is used, or none
			// if the list is empty.
			index = listAction.indexOf(devicesActionBean);
			if(index != -1){
				actionSelect = listAction.get(index);
				spAction.setSelection(index, true);
			}else if(listAction.size() > 0){
				actionSelect = listAction.get(0);
				spAction.setSelection(0, true);
			}else{
				actionSelect = null;
			}

		}

		// The delay gives the queued spinner callbacks time to arrive while they are still muted.
		// Any action-spinner callback clears flag sooner.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				flag = false;
			}
		}, 500);

	}

	private void init() {

		// findView must run before initData, which uses the spinners and the plus and minus
		// buttons. The content view is set once both are wired.
		View view = getLayoutInflater().inflate(R.layout.choise_status_dialog, null, false);
		AutoUtils.auto(view);
		findView(view);
		initData();
		setContentView(view);

		// Full width, content height and bottom gravity, with the decor padding removed, so the
		// dialog sits flush along the bottom edge.
		Window dialogWindow = getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		if(lp != null){
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.gravity = Gravity.BOTTOM;
			dialogWindow.setAttributes(lp);
		}

	}

	private ImageView ivReduce;
	private ImageView ivAdd;

	/**
	 * Binds every view field, hides the value panel until an action needs it, and attaches the
	 * confirm handler.
	 */
	private void findView(final View view) {
		tvWarn = (TextView) view.findViewById(R.id.tv_warn);
		tv_hint = (TextView) view.findViewById(R.id.tv_hint);
		tvValueHint = (TextView) view.findViewById(R.id.tv_value_hint);
		ivReduce = (ImageView) view.findViewById(R.id.iv_reduce);
		ivAdd = (ImageView) view.findViewById(R.id.iv_add);
		rlValue = (RelativeLayout) view.findViewById(R.id.rl_value);
		rlValue.setVisibility(View.GONE);


		tvRoom = (TextView) view.findViewById(R.id.tv_room);
		tvDevice = (TextView) view.findViewById(R.id.tv_device);
		tvAction = (TextView) view.findViewById(R.id.tv_action);
		spRoom = (Spinner) view.findViewById(R.id.sp_room);
		spDevices = (Spinner) view.findViewById(R.id.sp_dev);
		spAction = (Spinner) view.findViewById(R.id.sp_action);
		tvValue =  (EditText) view.findViewById(R.id.tv_value);

		tvRoom.setVisibility(View.VISIBLE);
		tvDevice.setVisibility(View.VISIBLE);
		tvAction.setVisibility(View.VISIBLE);
		spRoom.setVisibility(View.VISIBLE);
		spDevices.setVisibility(View.VISIBLE);
		spAction.setVisibility(View.VISIBLE);

		view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirming needs a room, a device and an action. An action without a value sends
				// 0.
				if(roomsSelect != null && devicesSelect!= null && actionSelect != null){
					String text = tvValue.getText().toString().trim();
					int value = 0;
					// An empty entry, unparsable text or a number rejected by isValidNumber each
					// show a toast and leave the dialog open.
					if(actionSelect.isNeedValue()){

						if(TextUtils.isEmpty(text)){
							Toast.makeText(getContext(), getContext().getString(R.string.please_refine_data), Toast.LENGTH_SHORT).show();
							return;
						}

						try{
							value = Integer.parseInt(text);

						}catch (Exception e){
							Toast.makeText(getContext(), getContext().getString(R.string.wrong_number), Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							return;
						}
						boolean isVaildNumber = actionSelect.isValidNumber(value);
						if(!isVaildNumber){
							Toast.makeText(getContext(), getContext().getString(R.string.wrong_number), Toast.LENGTH_SHORT).show();
							return;
						}
					}


					// The callback runs before dismiss, while the dialog is still showing.
					if(sceneResult != null){
						sceneResult.sceneOrActionResult(devicesSelect, roomsSelect, actionSelect, value);
					}
					dismiss();

				}else{
					Toast.makeText(getContext(), getContext().getString(R.string.please_refine_data), Toast.LENGTH_SHORT).show();
					return;
				}
			}
		});

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rb_single shows the room, device and action pickers and records "single"; rb_scene hides
		// them and records "comb". Any other id changes nothing.
		if (checkedId == R.id.rb_single) {
			showSingle();
			choiseType = "single";

		} else if (checkedId == R.id.rb_scene) {
			showScene();
			choiseType = "comb";
		}
	}

	private void showSingle() {
		tvRoom.setVisibility(View.VISIBLE);
		tvDevice.setVisibility(View.VISIBLE);
		tvAction.setVisibility(View.VISIBLE);
		spRoom.setVisibility(View.VISIBLE);
		spDevices.setVisibility(View.VISIBLE);
		spAction.setVisibility(View.VISIBLE);
		// Restores the value panel and hint to match the current action, since showScene hides
		// them.
		if(actionSelect != null && actionSelect.isNeedValue()){
			rlValue.setVisibility(View.VISIBLE);

			if(actionSelect.isNeedShowHint()){
				tv_hint.setVisibility(View.VISIBLE);
			}else{
				tv_hint.setVisibility(View.GONE);
			}

		}else{
			tv_hint.setVisibility(View.GONE);
			rlValue.setVisibility(View.GONE);
		}
	}

	private void showScene() {
		tvRoom.setVisibility(View.GONE);
		tvDevice.setVisibility(View.GONE);
		tvAction.setVisibility(View.GONE);
		spRoom.setVisibility(View.GONE);
		spDevices.setVisibility(View.GONE);
		spAction.setVisibility(View.GONE);
		tv_hint.setVisibility(View.GONE);
		rlValue.setVisibility(View.GONE);
	}

	/**
	 * Receives the device, room, action and entered value; the value is 0 when the action takes
	 * none.
	 */
	public interface SceneOrActionResult {
		void sceneOrActionResult(SuperDevice sd, Rooms room, DevicesActionBean sc, int value);
	}

	/**
	 * Has no effect; clicks are handled by the listeners set in initData and findView.
	 */
	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// While flag is set every selection is ignored, so programmatic preset changes do not
		// cascade. A room refills the devices and a device refills the actions.
		if(!flag){
		if(parent == spRoom){
			roomsSelect = listRooms.get(position);
			updateDevices(roomsSelect);

		}else if(parent == spDevices){
			devicesSelect = listDev.get(position);
			updateAction(devicesSelect);

		}else if(parent == spAction){
			// A picked action becomes preAction. If it needs a value, the panel shows its hint,
			// its range as the entry hint and an empty entry, and step takes the action's
			// increment.
			actionSelect = listAction.get(position);
			preAction = actionSelect;

			if(actionSelect.isNeedValue()){
				rlValue.setVisibility(View.VISIBLE);
				tvValueHint.setText(actionSelect.getValueHint());
				tvValue.setHint(actionSelect.getValidNumberRange());
				tvValue.setText("");
				step = actionSelect.getStep();

				if(actionSelect.isNeedShowHint()){
					// The hint is chosen as follows: command mode_menu gets the oven menu hint,
					// childType 1 gets the steam oven child hint, and anything else gets the gas
					// stove lock hint.
					if("mode_menu".equals(actionSelect.getCommnad())){
						tv_hint.setText(R.string.stam_oven_menu_hint);

					}else{
						if(actionSelect.getChildType() == 1){
							tv_hint.setText(R.string.steam_oven_child_hint);
						}else{
							//燃气灶
							tv_hint.setText(R.string.gas_stove_lock_hint);
						}
					}
					tv_hint.setVisibility(View.VISIBLE);
				}else{
					tv_hint.setVisibility(View.GONE);
				}
			}else{
				tv_hint.setVisibility(View.GONE);
				rlValue.setVisibility(View.GONE);


			}

		}
		}

		// Any action-spinner callback, ignored or not, clears flag. This ends setNowSelect's
		// muting before its 500 ms timer.
		if(parent == spAction){
			flag = false;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// A null room makes updateDevices return at once, so the device and action lists keep
		// their contents. A null device empties the actions.
		if(parent == spRoom){
            roomsSelect = null;
            updateDevices(roomsSelect);

        }else if(parent == spDevices){
            devicesSelect = null;
            updateAction(devicesSelect);

        }else if(parent == spAction){
            actionSelect = null;
        }
	}
}
