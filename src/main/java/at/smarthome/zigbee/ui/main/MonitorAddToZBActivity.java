/*
 * Lets the user name an ONVIF camera, pick a room and enter the camera login, checks that login
 * against the camera, and then sends the updated device to the ZigBee coordinator. In edit mode it
 * can also delete the device. The device arrives in the launching intent as "devices", and a
 * "type" of "add" hides the delete button. Saving runs the credential check on a worker thread,
 * which stores its results in the success fields and posts CHECKSUCCESS or CHECKFAILD to the
 * handler. The handler copies those fields into the device state and sends the modify command, and
 * coordinator replies reach onDataCallback, which updates the shared device list and closes the
 * screen.
 */
package at.smarthome.zigbee.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.onvif.onvif;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Dev_state;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.OnvifSearchBean;
import at.smarthome.zigbee.ui.main.fragment.RoomSelecetFragment;
import at.smarthome.zigbee.utils.JsonCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监控摄像头添加到zb
 *
 */
public class MonitorAddToZBActivity extends ATActivityBase implements View.OnClickListener{
	
	private static final String TAG = "MonitorAddToZBActivity";
	private EditText etDevName,etUserName,etPass;
	private MyTitleBar titleBar;
	private Button delButton;//删除按钮
	
	private TextView tvRoom;//选择房间
	private RoomSelecetFragment selecetDialog;//房间选择对话框
	private Rooms choiseRooms;//选择的房间
	private DelConfirmDialog delDialog;//删除设备确认对话框
	
	private final int SEARCHDEVICES = 10;
	
	/**
	 * Message codes posted to the handler. The handler also takes 0 from the room selection
	 * fragment and 3 to open room management.
	 */
	private final int CHECKSUCCESS = 9;
	private final int CHECKFAILD = 4;
	/**
	 * Index of the chosen room in the application's room list, or -1 when none is chosen. It is
	 * passed to RoomSelecetFragment when the dialog opens.
	 */
	private int select = -1;
	private Devices devices;
	private String type;
	
	/**
	 * Read once when the activity is constructed, and onCreate closes the screen when it is null.
	 * Its friend field addresses monitor messages and keys the favourite entries removed on
	 * delete.
	 */
	private FriendInfo myFriendInfo = BaseApplication.getInstance().getNowDeviceFriend();
	
	private int faildCount = 0;
	/**
	 * Holds the service URL copied from the device state in init. The worker thread uses it as the
	 * ONVIF endpoint and fills in the name, credentials, size and RTSP URL.
	 */
	private OnvifSearchBean osb;
	/**
	 * The success fields carry verified values from the worker thread, or from a monitor reply, to
	 * the handler on the main thread, which writes them into devices.
	 */
	private String successServerUrl;
	private String successDevName;
	private String successUserName;
	private String successUserPass;
	private String successRtsp;
	private String successWidth;
	private String successHeight;
	private CheckBox box;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHECKSUCCESS://验证成功
					 // Writes the verified values into dev_state before saveToZB, so the modify
					 // command carries them. parseInt throws on non-integer text, but the worker
					 // thread always stores integer strings. When dev_state is null the device is
					 // sent unchanged.
					 Dev_state devState = devices.getDev_state();
					 if(devState != null) {
						 devices.setDevice_name(successDevName);
						 devState.setUser_name(successUserName);
						 devState.setPassword(successUserPass);
						 devState.setRtsp_url(successRtsp);
						 devState.setService_url(successServerUrl);
						 devState.setWidth(Integer.parseInt(successWidth));
						 devState.setHeight(Integer.parseInt(successHeight));
					 }
					 saveToZB();
					break;
				case CHECKFAILD:
					Log.e(TAG, "密码错误  ---> " + faildCount);
					dismissDialog(getString(R.string.account_and_pass_wrong));
					faildCount = 0;
					break;
				// Opens room management with request code 3, and onActivityResult then picks the
				// last room in the list.
				case 3:
					Intent intent = new Intent(MonitorAddToZBActivity.this, RoomManageActivity.class);
					intent.putExtra("type", true);
					startActivityForResult(intent, msg.what);
					break;
				// arg1 is the index in the application's room list, as sent by
				// RoomSelecetFragment.
				case 0://选择房间
					tvRoom.setText(BaseApplication.getInstance().getAllRoomList().get(msg.arg1).getRoom_name());
					choiseRooms = BaseApplication.getInstance().getAllRoomList().get(msg.arg1);
					selecetDialog.dismiss();
					select = msg.arg1;
					break;
				default:
					break;
			}
		}
	};
	/**
	 * True while the credential thread runs, and save checks it so that a second check does not
	 * start.
	 */
	private boolean dealFlag;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_add_to_zb_activity_layout);
        if(myFriendInfo == null) {
        	finish();
        } else {
        	findView();
        	init();
        }
    }
    
    private void findView() {
    	box = (CheckBox)findViewById(R.id.wificonfig_cb_check);
    	delButton = (Button)findViewById(R.id.bt_delete_camera);
    	etDevName = (EditText)findViewById(R.id.et_devname);
    	etUserName = (EditText)findViewById(R.id.et_user_name);
    	etPass = (EditText)findViewById(R.id.et_pass);
    	tvRoom = (TextView)findViewById(R.id.tv_room);
    	titleBar = (MyTitleBar)findViewById(R.id.titlebar);
    }
    
    private void setListener() {
    	tvRoom.setOnClickListener(this);
    	delButton.setOnClickListener(this);
    	titleBar.setClickListener(new TitleClickInter() {
			@Override
			public void rightClick() {
				save();
			}
		});
    	
    	// Switches the password field between two input types, so the password can be shown or
    	// masked.
    	box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {	
				if(isCheck) {
					etPass.setInputType(145);
				} else {
					etPass.setInputType(129);
				}
			}
		});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == 3) {
			// Takes the last room as the one just created. With an empty list the index is -1, but
			// setChoiseRoom's size check skips the lookup.
			setChoiseRoom(BaseApplication.getInstance().getAllRoomList().size()-1);
		}
    }
    
    /**
	 * 设置选择的房间
	 * @param index
	 */
	private void setChoiseRoom(int index) {
		Rooms room = null;
		// A non-empty list requires a valid index, because get throws for one out of range.
		if(BaseApplication.getInstance().getAllRoomList().size() > 0) {
			room = BaseApplication.getInstance().getAllRoomList().get(index);
		}
		if(room != null) {
			tvRoom.setText(room.getRoom_name());
			choiseRooms = room;
			select = index;
		}
	}
    
    
    private void init() {
    	Intent intent = getIntent();
    	if(intent != null) {
    		devices = intent.getParcelableExtra("devices");
    		type = intent.getStringExtra("type");
    		// Returning here skips updateUI and setListener, so the finishing screen never touches
    		// a null device.
    		if(devices == null) {
    			finish();
    			return;
    		}
    		Dev_state devState = devices.getDev_state();
    		osb = new OnvifSearchBean();
    		// Only the service URL is copied. A device without dev_state leaves the URL null for
    		// the check.
    		if(devState != null) {
    			osb.setService_url(devState.getService_url());
    		}
    	}
    	updateUI();
    	setListener();   	
    }
    
    private void updateUI() {
    	// Preselects the first room, but select stays -1, so the selection dialog marks nothing
    	// until the user picks.
    	if(BaseApplication.getInstance().getAllRoomList() != null &&BaseApplication.getInstance().getAllRoomList().size() > 0) {
    		choiseRooms = BaseApplication.getInstance().getAllRoomList().get(0);
    		tvRoom.setText(choiseRooms.getRoom_name());
    	}
    	if(!TextUtils.isEmpty(devices.getDevicesName())) {
    		etDevName.setText(devices.getDevicesName());
    	}
    	Dev_state devState = devices.getDev_state();
    	if(devState != null) {
    		etUserName.setText(devState.getUser_name());
    		etPass.setText(devState.getPassword());
    	}
    	// Any type other than "add", including null, shows the delete button.
    	if("add".equals(type)) {
    		delButton.setVisibility(View.GONE);
    	} else {
    		delButton.setVisibility(View.VISIBLE);
    	}
    }
    
    /**
	 * 显示选择房间对话框
	 */
	private void showRoomSelecetFragment() {
		selecetDialog = new RoomSelecetFragment(handler,select);
		selecetDialog.show(getSupportFragmentManager(), "selecetDialog");
	}
	
	@Override
	public void onDataCallback(JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			Log.e(TAG, "onDataCallback--> " + jsonObject.toString());
			BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
			// A success reply with monitor "start" and an "rtsp" key counts as a valid login, and
			// its account, passwd, w and h fill the success fields. Without "rtsp" it counts as a
			// failure. A missing "monitor" key throws and is caught below.
			if("ipcam_monitor".equals(base.getMsg_type())) {
				String monitor = jsonObject.getString("monitor");
				if("success".equals(base.getResult())  && "start".equals(monitor)) {
					boolean flag = jsonObject.has("rtsp");
					if(flag) {
						jsonObject.getString("rtsp");
						successUserName = jsonObject.getString("account");
						successUserPass = jsonObject.getString("passwd");
						successWidth = jsonObject.getString("w");
						successHeight = jsonObject.getString("h");
						handler.sendEmptyMessage(CHECKSUCCESS);
					} else {
						handler.sendEmptyMessage(CHECKFAILD);
					}
				}
			} else if("device_manager".equals(base.getMsg_type()) && "modify".equals(base.getCommand()) && "success".equals(base.getResult())) {
				Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
				if(BaseApplication.getDeviceList().contains(dev)) {
					int index = BaseApplication.getDeviceList().indexOf(dev);
    				BaseApplication.getDeviceList().set(index, dev);
    			} else {
    				BaseApplication.getDeviceList().add(dev);
    			}
    			BaseApplication.changeDevice();
				dismissDialogId(R.string.success);
    			finish();
			} else if("success".equals(base.getResult()) && "device_manager".equals(base.getMsg_type()) && base.getCommand().equals("delete")) {
				// Removes the favourite entries keyed by friend, room name and device name before
				// dropping the device from the shared list.
				Devices dev = gson.fromJson(jsonObject.toString(), Devices.class);
				dismissDialogId(R.string.success);
				DeviceCollectDao collectDao = new DeviceCollectDao(this);
				collectDao.deleteByDevices(myFriendInfo.friend, dev.getRoom_name(), dev.getDevice_name());
				BaseApplication.getDeviceList().remove(dev);
				BaseApplication.changeDevice();
				finish();
			} else if("faild".equals(base.getResult())) {
				dismissDialogId(R.string.faild);
				showToast(jsonObject.getString("reason"));
			}
		} catch (Exception e) {
			// Exceptions, including JSON errors, are only logged.
			Logger.e(e, "添加摄像头exception-> ");
		}
	}

	/**
	 * 保存到zb
	 */
	private void saveToZB() {	
		// choiseRooms must be non-null here, and save guarantees this before the check starts.
		DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().modifyDevice(choiseRooms, devices));
	}

	/**
	 * 保存设备名字和房间...
	 */
	private void save() {
		String devName = etDevName.getText().toString();
		String userName = etUserName.getText().toString();
		String userPass = etPass.getText().toString();
		// The checks run in order, and only the first failing one shows a toast.
		if(TextUtils.isEmpty(devName)) {
			showToast(R.string.pleaseinputdeivcename);
		} else if(choiseRooms == null ){
			showToast(R.string.pleasechoiseroom);
		} else if(TextUtils.isEmpty(userName)) {
			showToast(R.string.input_user_name);
		} else if(TextUtils.isEmpty(userPass)) {
			showToast(R.string.text_import_password);
		} else {
			// The worker thread does not set successUserName, so the handler's user name comes
			// from this assignment.
			successUserName = userName;
			faildCount = 0;
			if(!dealFlag) {
				showLoadingDialogNotDismiss(R.string.deal_something);
				new DealSomeThingThread(devName, userName, userPass).start();
			}
		}
	}
	

	/**
	 * 开启监控--> 获取rtsp流
	 * @param account
	 * @param password
	 * @param id
	 */
	private void startMonitor(String account, String password, String id) {
		JSONObject jsonO = new JSONObject();
		try {
			jsonO.put("msg_type", "ipcam_monitor");
			jsonO.put("id", id);
			jsonO.put("account", account);
			jsonO.put("passwd", password);
			jsonO.put("monitor", "start");
			jsonO.put("highbit", "0");
			sendToServerForMonitor(myFriendInfo.friend, jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wraps the request as a send_msg to the given user with subject "ipcam", and the inner JSON
	 * travels as a string.
	 */
	private void sendToServerForMonitor(String toUserName, JSONObject json) {
		try {
			JSONObject jsonO = new JSONObject();
			jsonO.put("cmd", "send_msg");
			jsonO.put("to_username", toUserName);
			jsonO.put("msg", json.toString());
			jsonO.put("subject", "ipcam");
			Log.e(TAG, "发送的数据 -- > " + jsonO.toString());
			DataSendToServer.sendToServer(jsonO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_room) {
			showRoomSelecetFragment();
		} else if (id == R.id.bt_delete_camera) {
        	// The dialog is created once and reused, and its listener is set again on each click.
        	// Confirming sends the delete command, and the result arrives in onDataCallback.
        	if (delDialog == null) {
				delDialog = new DelConfirmDialog(this);
			}
			delDialog.setDelConfirmLis(new DelConfirmLis() {
				@Override
				public void delConfirmSure() {
					delDialog.dismiss();
					showLoadingDialog(getString(R.string.del_data));
					DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().deleteDevices(devices));
				}
			});
			delDialog.show();
		}
	}
	
	class DealSomeThingThread extends Thread {
		private String nickName;
		private String userName;
		private String userPass;

		DealSomeThingThread(String nickName, String userName, String userPass) {
			this.nickName = nickName;
			this.userName = userName;
			this.userPass = userPass;
		}
		
		@Override
		public void run() {
			super.run();
			dealFlag = true;
			// Filled by onvif.getinfo, and entries 1 and 2 are read as width and height.
			int[] resolve = new int[3];
			Log.e(TAG, "验证账号密码--> " + nickName + " username " + userName + " getService_url " + osb.getService_url());
			String rtsp_url = onvif.getinfo(osb.getService_url() ,userName, userPass,0, resolve);
			Log.e(TAG, "rtsp_url----------> " + rtsp_url);
			// An empty or null RTSP URL is treated as wrong credentials.
			if(TextUtils.isEmpty(rtsp_url)) {//密码错误
				handler.sendEmptyMessage(CHECKFAILD);
			} else {//密码成功
				successServerUrl = osb.getService_url();
				String prefixStr = rtsp_url.substring(0, 7);
				String endfixStr = rtsp_url.substring(7);
				String rstpIp = prefixStr + userName + ":" + userPass + "@" + endfixStr;
				String width = resolve[1]+ "";
				String height = resolve[2]+ "";
				successWidth = width;
				successHeight = height;
				osb.setNickName(nickName);
				osb.setPassword(userPass);
				osb.setUserName(userName);
				successUserPass = userPass;
 				successDevName = nickName;
				osb.setHeight(height);
				osb.setWidth(width);
				osb.setRtspIp(rstpIp);
				successRtsp = rstpIp;
				// All success fields are written before this message is sent, so the handler reads
				// complete values.
				Message msg = new Message();
				msg.obj = osb;
				msg.what = CHECKSUCCESS;
				handler.sendMessage(msg);
			}
			// Cleared on both the failure and the success path, so save can start another check.
			dealFlag = false;
		}
		
	}
}
