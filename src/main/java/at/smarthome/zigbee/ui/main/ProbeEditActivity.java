/*
 * Edits one Zigbee sensor device passed in the launching intent under "devices". The user renames
 * it, picks a room and an alarm sound, chooses the security modes it is armed in and, for some
 * device types, an open/close state. onCreate binds the views, then init loads the string arrays,
 * registers listeners, closes the screen for unsupported device types through setLogo, and fills
 * the form from the device. Checkbox and radio listeners keep defendMode and nowState in step with
 * the form, and the handler field receives room choices from the room picker. Saving and deleting
 * send JSON commands to the coordinator, and onDataCallback handles the replies, updating the
 * application-wide device list.
 */
package at.smarthome.zigbee.ui.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.Devices;
import at.smarthome.base.bean.Rooms;
import at.smarthome.base.bean.Sensor;
import at.smarthome.base.bean.SensorMode;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.ui.main.fragment.RoomSelecetFragment;
import at.smarthome.zigbee.utils.JsonCommand;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ProbeEditActivity extends ATActivityBase implements
	View.OnClickListener, AdapterView.OnItemClickListener , CompoundButton.OnCheckedChangeListener{
    /**
     * The four checkboxes map to bits of defendMode: home 1, out 2, sleep 4, disarm 8.
     */
    private CheckBox cbHome,cbSleep,cbOut,cbDisarm;
    private LinearLayout llRg;
    private final String OPENSTATE = "open";
    private final String CLOSESTATE = "close";
    /**
     * Bitmask of security modes sent on save. It is changed only in onCheckedChanged, so it
     * follows the checkboxes and picks up the device's stored mode only when initUI checks them.
     */
    private int defendMode = 0; //0b0000
    
    private EditText etDeviceName;
    private TextView tvDevicesName, tvRoomName;
    /**
     * Open/close state sent on save; it starts as open and follows the rgProbe radio group.
     */
    private String nowState = OPENSTATE;
    
    
    private ViewGroup viewGroupMode;
    private RadioGroup rgProbe;
    
    private ImageView imgLogo;
    private MyTitleBar titleBar;
    private TextView tvChoiseAlarmType, tvChoiseRoomtType,tvRect1, tvRect2;
    
    
    private RoomSelecetFragment selecetDialog;
    private Rooms choiseRoom;
    
    private Dialog choiseAlarmDialog, delDialog;
    private ListView choiseAlarmListView;
    /**
     * Holds the command value from alarmTypeCommand for the chosen alarm sound, not its display
     * text.
     */
    private String choiseAlarmType;
    
    private Devices devices = null;
    /**
     * alarmType holds display labels and alarmTypeCommand the matching command values, so the same
     * index must refer to the same sound in both.
     */
    private String[] alarmType = null;
    private String[] alarmTypeCommand = null;
    private String[] nameRec = null;
    
    /**
     * Receives results from RoomSelecetFragment. Message 0 carries the picked room's index into
     * the application room list in arg1, and message 3 opens room management with request code 3,
     * which onActivityResult matches.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
		case 0:
		    tvChoiseRoomtType.setText(BaseApplication.getInstance()
			    .getAllRoomList().get(msg.arg1).getRoom_name());
		    choiseRoom = BaseApplication.getInstance()
			    .getAllRoomList().get(msg.arg1);
		    selecetDialog.dismiss();
		    // Storing the index lets the next picker open with this room preselected.
		    select = msg.arg1;
		    break;
		case 3:
		    Intent intent = new Intent(ProbeEditActivity.this,
			    RoomManageActivity.class);
		    intent.putExtra("type", true);
		    startActivityForResult(intent, 3);
		    break;
	    }
	}
    };
    
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.probe_edit_activity_layout);
	findView();
	init();
    }

    private void findView() {
	llRg = (LinearLayout) findViewById(R.id.ll_rg);
	viewGroupMode = (ViewGroup) findViewById(R.id.rl_mode);
	rgProbe = (RadioGroup) findViewById(R.id.rg_choise);
	titleBar = (MyTitleBar) findViewById(R.id.titlebar);
	tvChoiseAlarmType = (TextView) findViewById(R.id.tv_alarm_type);
	tvChoiseRoomtType = (TextView) findViewById(R.id.device_edit_tv_room_name);
	tvDevicesName = (TextView) findViewById(R.id.tvdevicename);
	etDeviceName = (EditText) findViewById(R.id.etdevicename);
	tvRect1 = (TextView) findViewById(R.id.tv_rec_1);
	tvRect2 = (TextView) findViewById(R.id.tv_rec_2);
	imgLogo = (ImageView) findViewById(R.id.img_logo);
	cbHome = (CheckBox) findViewById(R.id.cb_home);
	cbSleep = (CheckBox) findViewById(R.id.cb_sleep);
	cbOut = (CheckBox) findViewById(R.id.cb_out);
	cbDisarm = (CheckBox) findViewById(R.id.cb_disarm);
	tvRoomName = (TextView) findViewById(R.id.device_edit_tv_room_name);
	
    }

    /**
     * The order matters here: the checkbox and radio listeners are registered before initUI checks
     * them, so loading the device's saved state also rebuilds defendMode and nowState. For
     * example, a stored security mode of 5 checks home and then sleep, which sets defendMode to 1
     * and then 5.
     */
    private void init() {
	alarmType = getResources().getStringArray(R.array.alarm_type);
	alarmTypeCommand = getResources().getStringArray(
	    R.array.alarm_type_command);
	tvChoiseAlarmType.setOnClickListener(this);
	tvChoiseRoomtType.setOnClickListener(this);
	cbHome.setOnCheckedChangeListener(this);
	cbSleep.setOnCheckedChangeListener(this);
	cbDisarm.setOnCheckedChangeListener(this);
	cbOut.setOnCheckedChangeListener(this);
	tvRect1.setOnClickListener(this);
	tvRect2.setOnClickListener(this);
	findViewById(R.id.img_delete).setOnClickListener(this);

	titleBar.setClickListener(new TitleClickInter() {

	    @Override
	    public void rightClick() {
		saveOrUpdate();
	    }
	});

	devices = getIntent().getParcelableExtra("devices");
	// setLogo returns false when devices is null or its type is not handled, and the activity then
	// closes without filling the form.
	boolean flag = setLogo();
	if(!flag){
	    finish();
	}else{

	    rgProbe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
	    
	    @Override
	    public void onCheckedChanged(RadioGroup group, int checkedId) {
	        if(checkedId == R.id.rb_close){
	            nowState = CLOSESTATE;
	        }else if(checkedId == R.id.rb_open){
	            nowState = OPENSTATE;
	        }
	    }
	});
	    setDefaultRooms();
	    setDefaultAlarmType();
	    initUI();
	}

    }
    
    /**
     * Fills the form from the device. It returns early when there is no sensor or no current
     * sensor mode, which leaves the defaults from setDefaultRooms and setDefaultAlarmType in
     * place.
     */
    private void initUI(){
        if(!TextUtils.isEmpty(devices.getDevice_name())){
            tvDevicesName.setText(devices.getDevice_name());
            etDeviceName.setText(devices.getDevice_name());
        }
        
        Sensor sen = devices.getSensor();
        
        if(sen == null){
            return;
        }
        
        // A null open state is treated as open, and any value other than open or null checks
        // close.
        if (OPENSTATE.equals(sen.getOpenState())) {
	    rgProbe.check(R.id.rb_open);
	} else if(sen.getOpenState() == null) {
	    rgProbe.check(R.id.rb_open);
	}  else {
	    rgProbe.check(R.id.rb_close);
	}
        
        SensorMode sm = sen.getNowSensorMode();
        
        if(sm == null){
            return;
        }
        
       
        // Looks up the stored voice type among the command values and shows the label at the same
        // index; an unknown type keeps the default.
        for (int i = 0; i < alarmTypeCommand.length; i++) {
	    if (alarmTypeCommand[i].equals(sm.getVoice_type())) {
		choiseAlarmType = sm.getVoice_type();
		tvChoiseAlarmType.setText(alarmType[i]);
		break;
	    }
	}
        // Each bit is tested on its own, so any combination can be shown. For mode 10 (8+2), out
        // and disarm are checked and home and sleep are cleared.
        int mode = sm.getSecurity_mode();
        int home = 1 & mode;//0b0001
        int out = 2 & mode;//0b0010
        int sleep = 4 & mode;//0b0100
        int disarm = 8 & mode;//0b1000
        if(home == 1){
            cbHome.setChecked(true);
        }else{
            cbHome.setChecked(false);
        }
        if(out == 2){
            cbOut.setChecked(true);
        }else{
            cbOut.setChecked(false);
        }
        if(sleep == 4){
            cbSleep.setChecked(true);
        }else{
            cbSleep.setChecked(false);
        }
        if(disarm == 8){
            cbDisarm.setChecked(true);
        }else{
            cbDisarm.setChecked(false);
        }
        
    }
    
    /**
     * Index of the chosen room in the application room list, or -1 if none has been picked by
     * index; it is passed to RoomSelecetFragment.
     */
    private int select=-1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for request code 3 whatever the resultCode is, and selects the last room in the
        // list.
        if(requestCode==3){
            
            setChoiseRoom(BaseApplication.getInstance().getAllRoomList().size()-1);
        }
    }
    
    /**
     * An empty room list leaves the current choice untouched; the size check also keeps a size()-1
     * of -1 from reaching get.
     */
    private void setChoiseRoom(int index){
        Rooms room = null;
        if(BaseApplication.getInstance().getAllRoomList().size()>0){
            room = BaseApplication.getInstance().getAllRoomList().get(index);
        }
        if(room!=null){
            tvRoomName.setText(room.getRoom_name());
            choiseRoom = room;
            select = index;
        }
    }

    /**
     * Picks the room whose name equals the device's room name without setting select. A device
     * with no room name gets the first room, at index 0. If no name matches, choiseRoom stays null
     * and saving asks for a room.
     */
    private void setDefaultRooms() {
	if (!TextUtils.isEmpty(devices.getRoom_name())) {
	    for(Rooms room : BaseApplication.getInstance().getAllRoomList()){
	        if(room.getRoom_name().equals(devices.getRoom_name())){
	            tvRoomName.setText(room.getRoom_name());
	            choiseRoom = room;
	            break;
	        }
	    }
	}else{
	    
	    if(BaseApplication.getInstance().getAllRoomList()!=null&&BaseApplication.getInstance().getAllRoomList().size()>0){
	        final Rooms room = BaseApplication.getInstance().getAllRoomList().get(0);
	        tvRoomName.setText(room.getRoom_name());
                choiseRoom = room;
                select = 0;
	    }
	}
    }

    /**
     * Makes the first alarm sound the default; initUI may replace it afterwards.
     */
    private void setDefaultAlarmType() {
	    tvChoiseAlarmType.setText(alarmType[0]);
	    choiseAlarmType = alarmTypeCommand[0];
    }
    
    
    private void showDelDialog(){
	initDelDialog();
	delDialog.show();
    }

    /**
     * Builds a new dialog each time it is shown, and its two buttons report to this activity's
     * onClick.
     */
    @SuppressLint("InflateParams")
    private void initDelDialog() {
	delDialog = new Dialog(this, R.style.wifiDialog);
	View view = getLayoutInflater().inflate(R.layout.confirm_del_dialog,
		null, false);
	view.findViewById(R.id.dialog_cancel).setOnClickListener(this);
	view.findViewById(R.id.dialog_sure).setOnClickListener(this);

	delDialog.setContentView(view);
    }

    /**
     * Loads the name suggestions, then decides by dev_uptype which controls to show. The
     * open/close row is shown for 0x00a1 and 0x0020, both the mode area and that row are hidden
     * for 0x00a5, and the other listed types keep the layout unchanged. Any other value, including
     * 0 when devices is null, returns false.
     */
    private boolean setLogo() {
	setRec(R.array.sensor_rec);
	imgLogo.setImageResource(R.drawable.alert_default);
	boolean result = true;
	int upType = 0;
	if(devices!=null){
	    upType = devices.getDev_uptype();
	}
	switch (upType) {
	// 门磁new
	case 0x00a1:
	    llRg.setVisibility(View.VISIBLE);
	    break;
	// 门铃,遥控,警号
	case 0x00a0:
	case 0x00a2:
	case 0x00a3:
	case 0x00a4:
	case 0x00a6:
	case 0x00a7:
	    break;
        // 门磁old
        case 0x0020:
            llRg.setVisibility(View.VISIBLE);
            break;
	// 红外new
	case 0x00a5:
	    viewGroupMode.setVisibility(View.GONE);
	    llRg.setVisibility(View.GONE);
	    break;
	default:
	    result = false;
	    break;
	}
	return result;
    }

    /**
     * Checks the name and room, writes them into devices, and sends a modify command with the
     * chosen alarm type, defendMode and nowState. A matching success reply in onDataCallback
     * closes the loading dialog.
     */
    private void saveOrUpdate() {
	if(devices==null){
	    showToast(getString(R.string.savefaild));
	    return;
	}
	final String deviceName = etDeviceName.getText().toString().trim();

	if (TextUtils.isEmpty(deviceName)) {
	    showToast(getString(R.string.pleaseinputdeivcename));
	    return;
	}
	
	// A room must be chosen before saving, even when the device already has a room name.
	if(choiseRoom == null){
	    showToast(getString(R.string.pleasechoiseroom));
	    return;
	}
	
	// devices is changed before the server answers, so this object carries the new name and room
	// even if the save fails.
	devices.setDevice_name(deviceName);
	devices.setRoom_name(choiseRoom.getRoom_name());
	
	showLoadingDialog(getString(R.string.save_data));
	DataSendToServer.sendToZigbeeCoordin(JsonCommand
		.getInstance().modifyDevice(choiseRoom,devices, choiseAlarmType,defendMode,nowState));

    }

    /**
     * Does nothing when devices is null; the outcome arrives through onDataCallback.
     */
    private void deleteDevices() {
	if (devices != null) {
	    showLoadingDialog(getString(R.string.del_data));
	    DataSendToServer.sendToZigbeeCoordin(JsonCommand
		    .getInstance().deleteDevices(devices));
	}

    }

    /**
     * Parses each reply into BackBase to route on result, command and msg_type, then parses the
     * same JSON again as Devices for the payload. Any exception, such as a reply without a
     * command, is printed and ignored.
     */
    @Override
    public void onDataCallback(JSONObject jsonObject) {
	super.onDataCallback(jsonObject);
	try {
	    BackBase base = gson.fromJson(jsonObject.toString(),
		    BackBase.class);
	    if ("success".equals(base.getResult())) {
		if (base.getCommand().equals("modify")
			&& "device_manager"
				.equals(base.getMsg_type())) {
		    Devices myDevices = gson.fromJson(jsonObject.toString(), Devices.class);
		    // Only a reply whose Devices equals the edited one, by Devices.equals, counts as this
		    // save. The matching entries of the shared device list get the reply's fields before
		    // changeDevice is called.
		    if(myDevices.equals(devices)){
			dismissDialog(getString(R.string.savesuccess));
			if(BaseApplication.getDeviceList()!=null){
			    for (int i = 0 ;i<BaseApplication.getDeviceList().size();i++) {
				Devices dev = BaseApplication.getDeviceList().get(i);
				if(dev.equals(myDevices)){
				    dev.setDevice_name(myDevices.getDevice_name());
				    dev.setRoom_name(myDevices.getRoom_name());
				    dev.setDev_key(myDevices.getDev_key());
				    dev.setDev_class_type(myDevices.getDev_class_type());
				    dev.setSensor(myDevices.getSensor());
				    
				}
			    }
			}
			BaseApplication.changeDevice();
			
			startActivity(new Intent(ProbeEditActivity.this, DeviceManagerActivity.class));
			
		    }

		} else if (base.getCommand().equals("delete")&& "device_manager"
			.equals(base.getMsg_type())) {
		   
		    dismissDialog(getString(R.string.deletesuccess));
		    
		    Devices deleteDevice = gson.fromJson(jsonObject.toString(),Devices.class);
		    
		    // In this branch matching devices stay in the list, with blank room and device names,
		    // rather than being removed.
		    for(int i = 0 ; i < BaseApplication.getDeviceList().size();i++){
			    Devices d = BaseApplication.getDeviceList().get(i);
			    if(deleteDevice.equals(d)){
				d.setRoom_name("");
				d.setDevice_name("");
			    }
			
		    }
		    BaseApplication.changeDevice();
		    finish();
		}else if("device_new_manager".equals(base.getMsg_type())&&"delete".equals(base.getCommand())){
		    
		    dismissDialog(getString(R.string.deletesuccess));
		    Devices deleteDevice = gson.fromJson(jsonObject.toString(),Devices.class);
		    // Matches by MAC address and collects the matches in a separate list, so the shared
		    // list is not changed while it is being indexed; removeAll then drops every entry with
		    // that address.
		    List<Devices> listDelete = new ArrayList<>();
		    for(int i = 0 ; i < BaseApplication.getDeviceList().size();i++){
			    if(deleteDevice.getDev_mac_addr().equals(BaseApplication.getDeviceList().get(i).getDev_mac_addr())){
					listDelete.add(BaseApplication.getDeviceList().get(i));
			    }
		    }
		    BaseApplication.getDeviceList().removeAll(listDelete);
		    BaseApplication.changeDevice();
		    finish();
		}
	    } else if ("faild".equals(base.getResult())) {
		// A failure reply shows its reason in brackets, or empty brackets when it has no reason.
		final String s = jsonObject.has("reason") ? jsonObject
			.getString("reason") : "";
		showToast(getString(R.string.edit_error) + "(" + s + ")");

	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

    }
    
    /**
     * The array must hold at least two entries; they become the two suggested names.
     */
    private void setRec(int rid){
	nameRec = getResources().getStringArray(rid);
	tvRect1.setText(nameRec[0]);
	tvRect2.setText(nameRec[1]);
    }

    /**
     * Also handles the delete dialog's buttons, because initDelDialog registers this activity on
     * them; confirming sends the delete before closing the dialog.
     */
    @Override
    public void onClick(View v) {
	int i = v.getId();
	if (i == R.id.device_edit_tv_room_name) {
	    showRoomSelecetFragment();
	} else if (i == R.id.tv_alarm_type) {
	    showAlarmDialog();
	} else if (i == R.id.tv_rec_1) {
	    etDeviceName.setText(nameRec[0]);
	} else if (i == R.id.tv_rec_2) {
	    etDeviceName.setText(nameRec[1]);
	} else if (i == R.id.img_delete) {
	    showDelDialog();
	} else if (i == R.id.dialog_cancel) {
	    delDialog.dismiss();
	} else if (i == R.id.dialog_sure) {
	    deleteDevices();
	    delDialog.dismiss();
	}
    }

    /**
     * Builds a new list dialog each time it opens, with alarmType as its labels.
     */
    private void initAlarmDialog() {
	choiseAlarmDialog = new Dialog(this, R.style.wifiDialog);
	View view = View.inflate(this, R.layout.choise_wifi_dialog, null);
	choiseAlarmListView = (ListView) view.findViewById(R.id.listview);
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
		R.layout.just_textview, alarmType);
	choiseAlarmListView.setAdapter(adapter);
	choiseAlarmListView.setOnItemClickListener(this);
	choiseAlarmDialog.setContentView(view);
    }

    private void showAlarmDialog() {
	initAlarmDialog();
	choiseAlarmDialog.show();
    }

    private void showRoomSelecetFragment() {

	// A new fragment is created each time with the handler and the current select, so its choice
	// comes back as a message 0.
	selecetDialog = new RoomSelecetFragment(handler,select);
	selecetDialog.show(getSupportFragmentManager(), "selecetDialog");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// position indexes both arrays: the command value is stored and its label is shown.
	choiseAlarmType = alarmTypeCommand[position];
	tvChoiseAlarmType.setText(alarmType[position]);

	choiseAlarmDialog.dismiss();
    }

    /**
     * Sets or clears one bit per checkbox, and each clearing mask keeps the other low 16 bits. For
     * instance, with defendMode 5 (home and sleep), unchecking home gives 5 & 0xfffe = 4.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        if(v==cbHome){
            if(isChecked){
                defendMode |= 1;
            }else{
                defendMode &= 0xfffe;
            }
        }else if(v==cbOut){
            if(isChecked){
                defendMode |= 2;
            }else{
                defendMode &= 0xfffd;
            }
            
        }else if(v==cbSleep){
            if(isChecked){
                defendMode |= 4;
            }else{
                defendMode &= 0xfffb;
            }
            
        }else if(v==cbDisarm){
            if(isChecked){
                defendMode |= 8;
            }else{
                defendMode &= 0xfff7;
            }
        }
    }
}
