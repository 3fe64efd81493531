/*
 * Creates, edits or deletes a timed linkage: a rule that runs one or two actions (a device command
 * or a scene) at a time of day on chosen weekdays. When it is opened with an existing entry, it
 * sends a query and rebuilds the rule from the reply; otherwise it starts from an empty bean.
 * Dialog callbacks write the time, repeat days and actions into fields and into the shared bean
 * tb. The title bar's right button checks the form and sends an add or modify command through
 * DataSendToServer. Replies arrive in onDataCallback, which closes the screen with a result intent
 * carrying the name, the operation and the enabled state.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.DeviceValue;
import at.smarthome.base.bean.MyDevices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.bean.SuperScene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleBarClickBackListener;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DefendAction;
import at.smarthome.shineiji.bean.DevicesActionBean;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.shineiji.bean.TimeLinkAgeBean;
import at.smarthome.shineiji.inter.ChoiseWeekInter;
import at.smarthome.shineiji.inter.TimeChoiseListener;
import at.smarthome.shineiji.utils.DevicesUtils;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.views.ChoiseSceneOrActionDialog;
import at.smarthome.shineiji.views.TimeChoiseDialog;
import at.smarthome.shineiji.views.WeekRepeatDialogChoise;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 时间联动
 *
 */
public class TimeLinkAgeActivity extends ATActivityBase implements
		View.OnClickListener, ChoiseWeekInter, TimeChoiseListener,
		ChoiseSceneOrActionDialog.SceneOrActionResult {

	private DelConfirmDialog delDialog;
	private TimeChoiseDialog timeDialog;
	private WeekRepeatDialogChoise dialogChoise;
	/**
	 * Bit mask of repeat days as updateWeek decodes it: bit 0 is Monday through bit 6 Sunday, so
	 * 21 (binary 0010101) means Monday, Wednesday and Friday.
	 */
	private int weekChoiseResult = 0;
	private MyTitleBar titleBar;
	private EditText etName;
	private TextView tvTime;
	private TextView tvChoiseRepeat;
	private TextView tvAction2;
	private TextView tvAction1;
	private EditText etIntervalTime;
	private Button btDel;
	private ChoiseSceneOrActionDialog choiseSceneDialog;
	private String name;
	/**
	 * Execution time in seconds since midnight; for example 07:30 is 450 minutes, stored as 27000.
	 */
	private int allSecond = 0;
	/**
	 * Existing linkages passed in by the caller, used only for the duplicate-name check; it stays
	 * null when the extra is absent.
	 */
	private ArrayList<MyCombName> list;
	/**
	 * The entry being edited; null means add mode. It is also used to match query replies by id
	 * and to report the old name after a modify.
	 */
	private MyCombName myCombName;
	/**
	 * Working copy of the rule. A query reply replaces it with a new object, so methods read the
	 * field each time rather than keeping a reference.
	 */
	private TimeLinkAgeBean tb = new TimeLinkAgeBean();
	/** true则为添加，false为修改 */
	private boolean addFlag = true;
	/** true则为启用，false为禁用 */
	private boolean enableFlag = false;
	/** 为true则为设置执行动作1，false为执行动作2 */
	private boolean action1Flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_link_age_activity);
		// findView must run first because init hides btDel and setListener attaches listeners to
		// the views it looks up.
		findView();
		init();
	}

	private void findView() {
		btDel = (Button) findViewById(R.id.bt_delete_tc);
		titleBar = (MyTitleBar) findViewById(R.id.titlebar);
		etName = (EditText) findViewById(R.id.et_time_linkage);
		tvTime = (TextView) findViewById(R.id.tv_exe_time);
		tvChoiseRepeat = (TextView) findViewById(R.id.tv_choise_repeat);
		tvAction2 = (TextView) findViewById(R.id.tv_action2);
		tvAction1 = (TextView) findViewById(R.id.tv_action1);
		etIntervalTime = (EditText) findViewById(R.id.et_interval_time);
	}

	private void init() {
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("list")) {
				// 当前存储的已有的联动列表，用于检测是否有重名
				list = getIntent().getParcelableArrayListExtra("list");
			}
			// Returns null when the extra is missing, which keeps the screen in add mode.
			myCombName = intent.getParcelableExtra("MyCombName");
			// 列表过来的链接控制，需要去服务器查询详细信息
			if (myCombName != null) {
				name = myCombName.getControl_name();
				queryTimeLink(myCombName.getTimer_control_id());
				addFlag = false;
				// A state of 1 means enabled; any other value is treated as disabled.
				enableFlag = myCombName.getState() == 1;
			}
		}
		// 是添加，隐藏删除按钮
		if (myCombName == null) {
			btDel.setVisibility(View.GONE);
		}
		delDialog = new DelConfirmDialog(this);
		timeDialog = new TimeChoiseDialog(this);
		dialogChoise = new WeekRepeatDialogChoise(this);
		setListener();
	}

	private void setListener() {
		btDel.setOnClickListener(this);
		timeDialog.setTimeChoiseListener(this);
		tvTime.setOnClickListener(this);
		dialogChoise.setChoiseWeekInter(this);
		tvChoiseRepeat.setOnClickListener(this);
		titleBar.setClickListener(new TitleClickInter() {

			@Override
			public void rightClick() {
				saveOrModify();
			}
		});
		titleBar.setTitleBarClickBackListener(new TitleBarClickBackListener() {

			@Override
			public void clickBack() {
				// Back reports oper "no" so the caller knows nothing was saved, together with the
				// current name and state.
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("oper", "no");
				intent.putExtra("state", enableFlag ? 1 : 0);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		delDialog.setDelConfirmLis(new DelConfirmLis() {
			@Override
			public void delConfirmSure() {
				showLoadingDialog(R.string.del_data);
				// A delete command is sent only for an existing linkage, because in add mode there
				// is no timer_control_id.
				if (!addFlag) {
					DataSendToServer.sendToZigbeeCoordin(JsonCommand
							.getInstance().delTimeLinkage(tb.getTimer_control_id()));
				}
			}
		});
		tvAction2.setOnClickListener(this);
		tvAction1.setOnClickListener(this);
	}

	/**
	 * Copies the form into tb and then validates it. The checks run in order: bean completeness,
	 * name uniqueness, action contents, and the interval. Only when all of them pass is an add or
	 * modify command sent.
	 */
	private void saveOrModify() {
		name = etName.getText().toString();
		tb.setControl_name(name);
		tb.setExe_time(allSecond);
		tb.setWeek(weekChoiseResult);
		tb.setState(enableFlag ? 1 : 0);
		// isCanSave returns -1 when the bean is acceptable; any other value is shown to the user
		// as the reason.
		if (tb.isCanSave() != -1) {
			showToast(tb.isCanSave());
		} else {
			// 判断是否重名
			if (list != null && list.size() > 0) {
				// In add mode any matching name is rejected. In edit mode a match is allowed only
				// when it is the entry being edited itself.
				for (int i = 0; i < list.size(); i++) {
					if (tb.getControl_name().equals(
							list.get(i).getControl_name())) {
						if (myCombName == null) {
							showToast(R.string.time_linkage_name_exist);
							return;
						}
						if (!myCombName.equals(list.get(i))) {
							showToast(R.string.time_linkage_name_exist);
							return;
						}
					}
				}
			}
			//执行设备和场景校验
			for (int i = 0; i < tb.getActions().size(); i++) {
				DefendAction action = tb.getActions().get(i);
				if("single".equals(action.getChoiseType())){
					if(action.getDev()==null || action.getRooms()==null
							|| TextUtils.isEmpty(action.getRooms().getRoom_name())
							|| TextUtils.isEmpty(action.getDev().getDevicesName())
							|| "null".equals(action.getRooms().getRoom_name())
							|| "null".equals(action.getDev().getDevicesName())){
						showToast(R.string.please_select_exe_action);
						return;
					}
				}else{
					if(action.getScene() == null || TextUtils.isEmpty(action.getScene().getControl_name())
							|| "null".equals(action.getScene().getControl_name())){
						showToast(R.string.please_select_exe_action);
						return;
					}
				}
			}
			if (weekChoiseResult <= 0) {
				weekChoiseResult = 0;
			}
			String interTime = etIntervalTime.getText().toString();
			// The interval applies only to action 2 and is kept only when an action 2 exists; its
			// range is 0 to 3600 seconds. Non-numeric text shows the same wrong-number message.
			if(!TextUtils.isEmpty(interTime) && tb.getActions().size() > 1){
				int interval;
				try {
					interval = Integer.parseInt(interTime);
				} catch (NumberFormatException e) {
					showToast(R.string.wrong_number);
					return;
				}
				if (interval >= 0 && interval <= 60*60) {
					tb.getActions().get(1).setInter_time(interval);
				} else {
					showToast(R.string.wrong_number);
					return;
				}
			}
			// 下面开始添加或修改
			if (addFlag) {
				showLoadingDialog(R.string.save_data);
				DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
						.addTimeLinkage(tb));
			} else {
				showLoadingDialog(R.string.deal_something);
				DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
						.modifyTimeLinkage(tb));
			}
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
			if ("success".equals(base.getResult())) {
				if ("timer_control_manager".equals(base.getMsg_type())) {
					if ("add".equals(base.getCommand())) {
						dismissDialogId(R.string.success);
						Intent intent = new Intent();
						intent.putExtra("name", name);
						intent.putExtra("oper", "add");
						intent.putExtra("state", enableFlag ? 1 : 0);
						setResult(RESULT_OK, intent);
						finish();
					} else if ("delete".equals(base.getCommand())) {
						dismissDialogId(R.string.deletesuccess);
						Intent intent = new Intent();
						intent.putExtra("name", name);
						intent.putExtra("oper", "del");
						intent.putExtra("state", enableFlag ? 1 : 0);
						setResult(RESULT_OK, intent);
						finish();
					} else if ("modify".equals(base.getCommand())) {
						dismissDialogId(R.string.success);
						Intent intent = new Intent();
						intent.putExtra("name", name);
						// oldname lets the caller find the entry under its previous name after a
						// rename.
						intent.putExtra("oldname", myCombName.getControl_name());
						intent.putExtra("oper", "modify");
						intent.putExtra("state", enableFlag ? 1 : 0);
						setResult(RESULT_OK, intent);
						finish();
					} else if ("query".equals(base.getCommand())) {
						dismissDialogId(R.string.success);
						TimeLinkAgeBean tempTb = gson.fromJson(
								jsonObject.toString(), TimeLinkAgeBean.class);
						// Query replies for a different timer id are ignored, so only the entry
						// opened here fills the form.
						if (tempTb != null
								&& myCombName.getTimer_control_id() == tempTb
										.getTimer_control_id()) {
							// Actions are rebuilt by hand from the raw JSON. The device or scene
							// objects are created from the names in the reply, and func_value is a
							// nested JSON string parsed separately.
							JSONArray array = jsonObject.getJSONArray("actions");
							tempTb.getActions().clear();
							for(int i=0;i<array.length();i++){
								JSONObject jsonA = array.getJSONObject(i);
								DefendAction action = new DefendAction();
								action.setChoiseType(jsonA.getString("control_type"));
								action.setInter_time(jsonA.getInt("inter_time"));
								action.setObject_id(jsonA.getInt("object_id"));
								action.setDev_seq(jsonA.getInt("dev_seq"));
								DeviceValue funcValue = gson.fromJson(jsonA.getString("func_value"), DeviceValue.class);
								action.setFuncValue(funcValue);
								//设备
								if("single".equals(action.getChoiseType())){
									MyDevices dev = new MyDevices();
									dev.setDev_name(jsonA.getString("device_name"));
									dev.setRoom_name(jsonA.getString("room_name"));
									dev.setDev_class_type(jsonA.getString("dev_class_type"));
									action.setDev(dev);
									// 添加房间数据
									Rooms rooms=new Rooms("",jsonA.getString("room_name"));
									action.setRooms(rooms);	
									DevicesActionBean dab = new DevicesActionBean();
									dab.setCommnad(jsonA.getString("func_command"));
									// The reply carries only the raw command, so its display label
									// is found by reverse lookup in the device's action map.
									Map<String, String> mapAction = DevicesUtils.getDeviceActions(dev, false);
									dab.setShowCommand(getShowCommand(mapAction, dab.getCommnad()));
									action.setAction(dab);
								}else{
									//场景
									Scene scene = new Scene();
									scene.setName(jsonA.getString("device_name"));
									action.setScene(scene);
								}
								tempTb.getActions().add(action);
							}
							// The parsed bean becomes the working copy before updateUI reads it.
							tb = tempTb;
							updateUI();
						}
					} else if ("enable".equals(base.getCommand())) {
						// Enable and disable replies only update the flag and the bean; the screen
						// stays open.
						enableFlag = true;
						tb.setState(1);
					} else if ("disable".equals(base.getCommand())) {
						enableFlag = false;
						tb.setState(0);
					}
				}
			} else if ("faild".equals(base.getResult())) {
				String reason = jsonObject.getString("reason");
				// control_exist maps to the duplicate-name message; any other reason is shown as
				// received.
				if ("control_exist".equals(reason)) {
					showToast(R.string.time_linkage_name_exist);
				} else {
					showToast(jsonObject.getString("reason"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Converts the stored seconds back to hours and minutes; for example 27000 gives 27000/3600 =
	 * 7 and 27000%3600/60 = 30, shown as "07:30" and preselected in the time dialog.
	 */
	private void updateUI() {
		allSecond = tb.getExe_time();
		etName.setText(tb.getControl_name());
		updateWeek();
		tvTime.setText(String.format("%02d:%02d", tb.getExe_time() / 3600,
				tb.getExe_time() % 3600 / 60));
		timeDialog.setSelect(String.format("%02d", (tb.getExe_time() / 3600)),
				String.format("%02d", (tb.getExe_time() % 3600 / 60)));
		// The interval field is filled only when a second action exists, since the interval
		// belongs to action 2.
		if(tb.getActions().size() > 1 && tb.getActions().get(1).getInter_time() >= 0){
			etIntervalTime.setText(""+tb.getActions().get(1).getInter_time());
		}
		showAction1();
		showAction2();
	}

	/**
	 * Checks only bits 0 to 6 of the mask, also marks the days in the week dialog, and builds the
	 * label. For example 127 sets all seven bits and shows the everyday text, 0 shows none, and 21
	 * lists Monday, Wednesday and Friday.
	 */
	private void updateWeek() {
		tb.getWeek();
		weekChoiseResult = tb.getWeek();
		dialogChoise.checkDay(weekChoiseResult);
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int i = 0; i < 7; i++) {
			if ((tb.getWeek() >> i & 1) == 1) {
				count++;
				switch (i) {
				case 0:
					sb.append(getString(R.string.monday)).append(" ");
					break;
				case 1:
					sb.append(getString(R.string.tuesday)).append(" ");
					break;
				case 2:
					sb.append(getString(R.string.wednesday)).append(" ");
					break;
				case 3:
					sb.append(getString(R.string.thursday)).append(" ");
					break;
				case 4:
					sb.append(getString(R.string.friday)).append(" ");
					break;
				case 5:
					sb.append(getString(R.string.saturday)).append(" ");
					break;
				case 6:
					sb.append(getString(R.string.sunday)).append(" ");
					break;
				}
			}
		}
		if(count == 7){
			tvChoiseRepeat.setText(R.string.everyday);
		}else if(count == 0){
			tvChoiseRepeat.setText(R.string.none);
		}else{
			tvChoiseRepeat.setText(sb.toString());
		}
	}

	/**
	 * Action 2 is refused until action 1 exists, so index 1 of the action list is only added after
	 * index 0. action1Flag records which slot the dialog result fills.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_choise_repeat) {
			dialogChoise.show();
		} else if (id == R.id.tv_exe_time) {
			timeDialog.show();
		} else if (id == R.id.bt_delete_tc) {
			delDialog.show();
		} else if (id == R.id.tv_action2) {
			if(tb.getActions().isEmpty()){
				showToast(R.string.action_1_first);
			}else{
				action1Flag = false;
				// 弹出选择场景或单联，填写数据
				showSceneOrActionDialog(getString(R.string.exe_action2));
			}
		} else if (id == R.id.tv_action1) {
			action1Flag = true;
			// 弹出选择场景或单联，填写数据
			showSceneOrActionDialog(getString(R.string.exe_action1));
		}
	}

	/**
	 * Week dialog callback: it stores the chosen mask and its label; the bean gets the mask only
	 * on save.
	 */
	@Override
	public void result(int result, String strResult) {
		tvChoiseRepeat.setText(strResult);
		weekChoiseResult = result;
	}

	/**
	 * allmin is minutes since midnight, converted here to seconds.
	 */
	@Override
	public void choiseTime(int hour, int min, String text, int allmin) {
		tvTime.setText(text);
		allSecond = allmin * 60;
	}

	/**
	 * Shows a loading dialog; the reply is handled by the "query" branch of onDataCallback.
	 */
	public void queryTimeLink(int id) {
		showLoadingDialog(R.string.loading);
		DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance()
				.queryTimeLinkage(id));
	}

	/**
	 * 弹出添加的场景和单联列表
	 * 
	 */
	private void showSceneOrActionDialog(String msg) {
		// The dialog is created once and reused. Each time it is opened, its title and its
		// preselection are set for the slot being edited, and the preselection is null when that
		// slot is still empty.
		if (choiseSceneDialog == null) {
			choiseSceneDialog = new ChoiseSceneOrActionDialog(this);
		}
		choiseSceneDialog.setTitle(msg);
		choiseSceneDialog.setSceneOrActionResult(this);
		if(action1Flag){
			if(!tb.getActions().isEmpty()){
				choiseSceneDialog.setNowSelect(tb.getActions().get(0));
			}else{
				choiseSceneDialog.setNowSelect(null);
			}
		}else{
			if(tb.getActions().size() >= 2){
				choiseSceneDialog.setNowSelect(tb.getActions().get(1));
			}else{
				choiseSceneDialog.setNowSelect(null);
			}
		}
		choiseSceneDialog.show();
	}

	@Override
	public void sceneOrActionResult(String choiseType, SuperScene scene,
			SuperDevice device, Rooms rooms,DevicesActionBean actionSelect,DeviceValue deviceValue) {
		// Fills slot 0 or slot 1 depending on action1Flag and creates the action when the slot
		// does not exist yet. object_id is the device id for a "single" action and the combination
		// control id for a scene. Switching type overwrites only the fields of the chosen type.
		if (action1Flag) {
			DefendAction action;
			if(tb.getActions().isEmpty()){
				action = new DefendAction();
				tb.getActions().add(action);
			}else{
				action = tb.getActions().get(0);
			}
			action.setChoiseType(choiseType);
			if ("single".equals(choiseType)) {
				action.setDev(device);
				action.setRooms(rooms);
				action.setAction(actionSelect);
				action.setObject_id(device.getDev_id());
				action.setFuncValue(deviceValue);
			} else {
				action.setScene(scene);
				action.setObject_id(scene.getComb_control_id());
			}
			showAction1();
		} else {
			DefendAction action2;
			if(tb.getActions().size() >= 2){
				action2 = tb.getActions().get(1);
			}else{
				// onClick ensures at least one action exists, so this add appends at index 1.
				action2 = new DefendAction();
				tb.getActions().add(action2);
			}
			action2.setChoiseType(choiseType);
			if ("single".equals(choiseType)) {
				action2.setDev(device);
				action2.setRooms(rooms);
				action2.setAction(actionSelect);
				action2.setObject_id(device.getDev_id());
				action2.setFuncValue(deviceValue);
			} else {
				action2.setScene(scene);
				action2.setObject_id(scene.getComb_control_id());
			}
			showAction2();
		}
	}
	
	/**
	 * Builds the label for action 1 as prefix, room, device and command text. A scene name is
	 * appended only when it is non-empty and not "null". The label is left unchanged when no
	 * action exists.
	 */
	private void showAction1() {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.exe_action1));
		sb.append(" ");
		DefendAction action = null;
		if(tb.getActions().size() >= 1){
			action = tb.getActions().get(0);
		}
		if (action != null) {
			if("single".equals(action.getChoiseType())){
				sb.append(action.getRooms().getRoom_name());
				sb.append(",  ");
				sb.append(action.getDev().getDevicesName());
				sb.append(",  ");
				sb.append(getShowCommandWithValue(action));
			}else{
				if (!TextUtils.isEmpty(action.getScene().getControl_name()) && !"null".equals(action.getScene().getControl_name())) {
					sb.append(action.getScene().getControl_name());
				}
			}
			tvAction1.setText(sb.toString());
		}
	}
	
	/**
	 * Same layout as showAction1 but for the action at index 1, updating tvAction2.
	 */
	private void showAction2() {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.exe_action2));
		sb.append(" ");
		DefendAction action = null;
		if(tb.getActions().size() >= 2){
			action = tb.getActions().get(1);
		}
		if (action != null) {
			if("single".equals(action.getChoiseType())){
				sb.append(action.getRooms().getRoom_name());
				sb.append(",  ");
				sb.append(action.getDev().getDevicesName());
				sb.append(",  ");
				sb.append(getShowCommandWithValue(action));
			}else{
				if (!TextUtils.isEmpty(action.getScene().getControl_name()) && !"null".equals(action.getScene().getControl_name())) {
					sb.append(action.getScene().getControl_name());
				}
			}
			tvAction2.setText(sb.toString());
		}
	}
	
	/**
	 * Temperature and brightness commands show the value in parentheses, volume uses getVolume,
	 * and any other command uses the stored display label. For example, a brightness value of 80
	 * gives the brightness text followed by "(80)".
	 */
	private String getShowCommandWithValue(DefendAction action){
		String showComand = "";
		if(action != null){
			String cmd = action.getAction().getCommnad();
			if("temperature".equals(cmd)){
				String key = getString(R.string.temperature);
				showComand = key+"("+action.getFuncValue().getValue()+")";
			}else if("brightness".equals(cmd)){
				String key = getString(R.string.brightness);
				showComand = key+"("+action.getFuncValue().getValue()+")";
			}else if("brightness".equals(cmd)){
				String key = getString(R.string.brightness);
				showComand = key+"("+action.getFuncValue().getValue()+")";
			}else if("volume".equals(cmd)){
				String key = getString(R.string.volume);
				showComand = key+"("+action.getFuncValue().getVolume()+")";
			}else{
				showComand = action.getAction().getShowCommand();
			}
		}
		return showComand;
	}
	
	/**
	 * Reverse lookup from display label to command: it returns the first key whose value equals
	 * command, in the map's iteration order, or "unknow" when none does.
	 */
	private String getShowCommand(Map<String,String> map,String command){
		Iterator<String> iterator = map.keySet().iterator();
		String s;
		while(iterator.hasNext()){
			s = iterator.next();
			if(map.get(s).equals(command)){
				return s;
			}
		}
		return "unknow";
	}
}
