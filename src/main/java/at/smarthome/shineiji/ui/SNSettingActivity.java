/*
 * Shows a settings screen for the device held as the application-wide current device friend. It
 * displays the device's name and account in a settings row, and its buttons open other screens. It
 * also handles unbinding and renaming the device. Renaming and unbinding each send a request
 * through SocketServer, and the outcome arrives later in onDataCallback, which checks the reply's
 * cmd and result before updating application state, local tables and the view. onCreate finishes
 * at once when no current device is set, so the other methods rely on myFriend being non-null.
 */
package at.smarthome.shineiji.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.inter.InputNickNameDialogInter;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.views.InputNickNameDialog;
import at.smarthome.base.views.ReleaseBindDialog;
import at.smarthome.base.views.SettingsItem;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.ui.shineiji.CallRecordActivity;
import at.smarthome.shineiji.ui.shineiji.ComunityManageActivity;
import at.smarthome.shineiji.ui.shineiji.ShiNeiJiDeviceInfoActivity;
import at.smarthome.shineiji.ui.voicegateway.WorkModeActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SNSettingActivity extends ATActivityBase implements View.OnClickListener,MyDialogClickListener {
	private ReleaseBindDialog dialog;
	private TextView tvCallRecord;
	private TextView tvAlarm;
	private TextView tvHelp;
	/**
	 * myFriend is read once, when the activity is constructed, so later calls to
	 * setNowDeviceFriend do not replace it; the rename reply updates its name in place instead.
	 */
	private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();
	private Button btRelease;
	private InputNickNameDialog inputNickDialog;
	private SettingsItem rlRename;
	private TextView tvDeviceEdit,tvInfo;
	private TextView tvRoomEdit;
	private LinearLayout linearLinkage;
	private TextView tvSmartLinkage;
	private TextView tvVillage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current device there is nothing to show, and findView would dereference
		// myFriend, so the activity closes before any layout is set.
		if(myFriend == null){
			finish();
			return;
		}
		setContentView(R.layout.sn_setting_activity_layout);
		// findView must run before init, because init registers listeners on fields that findView
		// assigns.
		findView();
		init();
	}
	/**
	 * Binds the views and fills the name row from myFriend. The row itself is made non-clickable,
	 * so only its action icon opens the rename dialog. Only the "gateway" and "mirror" types get a
	 * logo; any other type keeps the row's default.
	 */
	private void findView() {
		tvVillage = (TextView) findViewById(R.id.bt_comunity);
		tvCallRecord = (TextView) findViewById(R.id.bt_call_record);
		tvAlarm = (TextView) findViewById(R.id.bt_alarm);
		tvHelp = (TextView) findViewById(R.id.bt_help);
		btRelease = (Button) findViewById(R.id.bt_release_bind);
		linearLinkage = (LinearLayout) findViewById(R.id.linear_linkage);
		tvSmartLinkage = (TextView) findViewById(R.id.bt_smart_liandong);
		rlRename = (SettingsItem) findViewById(R.id.rl_airbox_settings_name);
		rlRename.setActionDrawable(R.drawable.ic_shezhi_name_edit);
		tvInfo = (TextView) findViewById(R.id.tv_edit_info);
		tvInfo.setOnClickListener(this);
		rlRename.setClickable(false);
        rlRename.setActionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddFriendDialog(myFriend);
            }
        });
        rlRename.setDesc(myFriend.friend);
		rlRename.setName(myFriend.getFriend_name());
		if("gateway".equals(myFriend.getType())){
			rlRename.setLogo(R.drawable.shezhi_shebeixiangqing_snj);
		}else if("mirror".equals(myFriend.getType())){
			rlRename.setLogo(R.drawable.shezhi_shebeixiangqing_mojing);
		}
	}
	/**
	 * Creates the unbind confirmation dialog once, with this activity as its listener so
	 * releaseBindSure and releaseBindCancel receive its buttons, then routes the clicks of the
	 * screen's buttons to onClick.
	 */
	private void init() {
		dialog = new ReleaseBindDialog(this);
		dialog.setvTitle(getResources().getString(R.string.relase_bind_2));
		dialog.setMyDialogClickListener(this);
		
		tvVillage.setOnClickListener(this);
		tvCallRecord.setOnClickListener(this);
		tvAlarm.setOnClickListener(this);
		tvHelp.setOnClickListener(this);
		btRelease.setOnClickListener(this);
		findViewById(R.id.bt_defend_linkage).setOnClickListener(this);
		findViewById(R.id.bt_environment_linkage).setOnClickListener(this);
		findViewById(R.id.bt_scene_edit).setOnClickListener(this);
		findViewById(R.id.bt_bind_mc).setOnClickListener(this);
		findViewById(R.id.bt_time_linkage).setOnClickListener(this);
		findViewById(R.id.bt_device_edit).setOnClickListener(this);
		findViewById(R.id.bt_room_edit).setOnClickListener(this);
		findViewById(R.id.bt_homekit).setOnClickListener(this);
		findViewById(R.id.bt_bind_lock).setOnClickListener(this);
		findViewById(R.id.bt_bind_state).setOnClickListener(this);
		
		tvSmartLinkage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.bt_smart_liandong){
			// Toggles the linkage sub-list and swaps the trailing arrow to match: collapsed shows
			// disclosure, expanded shows closure. The leading icon is passed again both times
			// because setCompoundDrawablesWithIntrinsicBounds replaces all four drawables.
			if(linearLinkage.getVisibility() == View.VISIBLE){
				linearLinkage.setVisibility(View.GONE);
				Drawable right = getResources().getDrawable(R.drawable.disclosure);
				Drawable left = getResources().getDrawable(R.drawable.shezhi_zhinengliandong);
				tvSmartLinkage.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
			}else{
				linearLinkage.setVisibility(View.VISIBLE);
				Drawable right = getResources().getDrawable(R.drawable.closure);
				Drawable left = getResources().getDrawable(R.drawable.shezhi_zhinengliandong);
				tvSmartLinkage.setCompoundDrawablesWithIntrinsicBounds(left, null, right, null);
			}
		}else if(id == R.id.bt_time_linkage){
			Intent mIntent = new Intent(SNSettingActivity.this,TimeLinkageListActivity.class);
			startActivity(mIntent);
		}else if(id == R.id.bt_bind_mc){
			Intent mIntent = new Intent(SNSettingActivity.this,MoreControllActivity.class);
			startActivity(mIntent);
		}else if(id == R.id.bt_defend_linkage){
			Intent mIntent = new Intent(SNSettingActivity.this,DefendLinkageActivity.class);
			startActivity(mIntent);
		}else if(id == R.id.bt_environment_linkage){
			Intent mIntent = new Intent(SNSettingActivity.this,EnvironmentLinkageListActivity.class);
			startActivity(mIntent);
		}else if(id == R.id.bt_bind_lock){
			Intent mIntent = new Intent(SNSettingActivity.this,LockLinkageActivity.class);
			startActivity(mIntent);
		}
		//设备管理
		else if(id == R.id.bt_device_edit){
			Intent mIntent = new Intent(SNSettingActivity.this,SNDeviceManagerActivity.class);
			startActivity(mIntent);
		}
		//房间管理
		else if(id == R.id.bt_room_edit){
			Intent mIntent = new Intent(SNSettingActivity.this,SNRoomManageActivity.class);
			startActivity(mIntent);
		}
		else if(id == R.id.bt_comunity){
			Intent mIntent = new Intent(SNSettingActivity.this,ComunityManageActivity.class);
			startActivity(mIntent);
		}
		else if(id == R.id.bt_call_record){
			Intent mIntent = new Intent(SNSettingActivity.this,CallRecordActivity.class);
			startActivity(mIntent);
		}else if(id == R.id.bt_alarm){
			Intent mIntent = new Intent(SNSettingActivity.this,AlarmRecordActivity.class);
			startActivity(mIntent);
		}else if(id == R.id.bt_help){
			Intent mIntent = new Intent(SNSettingActivity.this,HelpActivity.class);
			startActivity(mIntent);
		}
		else if (id == R.id.bt_release_bind) {
			// The confirmation dialog is shown only for the three known types, each with its own
			// icon; for any other type the button does nothing.
			if(myFriend !=null){
				if("gateway".equals(myFriend.getType())){
					dialog.show(R.drawable.shebei_jiechu_shineiji, myFriend.getName());
				}else if("mirror".equals(myFriend.getType())){
					dialog.show(R.drawable.shouye_mojing_s, myFriend.getName());
				}else if("gateway_voice".equals(myFriend.getType())){
					dialog.show(R.drawable.shouye_gateway_s, myFriend.getName());
				}
			}
		}else if(id == R.id.bt_homekit){
			Intent mIntent = new Intent(SNSettingActivity.this,HomeKitSettingActivity.class);
			startActivity(mIntent);
		}else if(id == R.id.bt_work_mode){
			Intent mIntent = new Intent(SNSettingActivity.this,WorkModeActivity.class);
			startActivity(mIntent);
		}
		else if(id == R.id.tv_edit_info){
			Intent mIntent = new Intent(SNSettingActivity.this,ShiNeiJiDeviceInfoActivity.class);
			startActivity(mIntent);
		}else if(id == R.id.bt_bind_state){
			Intent mIntent = new Intent(SNSettingActivity.this,StatusLinkageListActivity.class);
			startActivity(mIntent);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (data != null) {
				data.getStringExtra("name");
				String account = data.getStringExtra("account");
				List<FriendInfo> friends = BaseApplication.getInstance().getDevicesFriend();
				for(FriendInfo friendInfo : friends){
					if(friendInfo.friend.equals(account) ){
						BaseApplication.getInstance().updateDeviceFriend(friendInfo);
						break;
					}
				}
			}
		}
	}
	@Override
	public void onDataCallback(final JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			BackBase safe = gson.fromJson(jsonObject.toString(), BackBase.class);
			if ("del_friend".equals(safe.getCmd()) && "success".equals(safe.getResult())) {
				// A delete reply may concern another account; only one that matches this screen's
				// device tears the screen down.
				final String mac = jsonObject.getString("to_username");
				if(mac.equals(myFriend.friend) ){
					// The three per-account tables are cleared on a background thread so the disk
					// work stays off the UI thread; the activity finishes without waiting for it.
					new Thread(new Runnable() {
						@Override
						public void run() {
							RoomCountDao roomcountdao = new RoomCountDao(SNSettingActivity.this);
							roomcountdao.deleteAccountData(mac);
							SceneCountDao sinceCountDao = new SceneCountDao(SNSettingActivity.this);
							sinceCountDao.deleteAccountData(mac);
							DeviceCollectDao collectDao = new DeviceCollectDao(SNSettingActivity.this);
							collectDao.deleteAccountData(mac);
						}
					}).start();
					dismissDialog(getString(R.string.deletesuccess));
					dismissDialogId(R.string.success);
					// Removes the device from application state, starts another screen through
					// startActivity(this, 1), clears the current device and closes the dialog
					// before finishing, so no later screen finds the deleted device still set as
					// current.
					BaseApplication.getInstance().baseDeleteFriend(myFriend);
					BaseApplication.getInstance().startActivity(this, 1);
					BaseApplication.getInstance().setNowDeviceFriend(null);
					dialog.dismiss();
					finish();
				}
			}else if ("modify_friend".equals(safe.getCmd()) && "success".equals(safe.getResult())) {
				String account = jsonObject.getString("to_username");
				String name = jsonObject.getString("friend_name");
				dismissDialog(getString(R.string.success));
				// This screen's own copy is updated first. Then the first entry in
				// getNeedMyEquipment with the same account is renamed, stored, made current and
				// announced with a message whose what is 1004 and whose obj is that entry.
				if(myFriend.getFriend().equals(account)){
					myFriend.setFriend_name(name);
					rlRename.setName(name);
				}
				List<FriendInfo> friends = BaseApplication.getInstance().getNeedMyEquipment();
				for(FriendInfo f : friends){
					if(account.equals(f.getFriend()) ){
						f.setFriend_name(name);
						BaseApplication.getInstance().updateDeviceFriend(f);
						BaseApplication.getInstance().setNowDeviceFriend(f);
						Message mmm = Message.obtain();
						mmm.obj = f;
						mmm.what = 1004;
						BaseApplication.getInstance().chanageMessage(mmm);
						// The current device was set to f just above, so this sets the same name
						// on it again.
						FriendInfo myFriend1 = BaseApplication.getInstance().getNowDeviceFriend();
						if(myFriend1 != null){
							myFriend1.setFriend_name(name);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void releaseBindSure() {
		if(myFriend !=null){
			BaseApplication.getInstance();
			showLoadingDialog(R.string.deal_something);
			SocketServer.delFriend(myFriend.getFriend());
			dialog.dismiss();
		}
	}
	@Override
	public void releaseBindCancel() {
		dialog.dismiss();
	}
	
	private void modifyFriend(String accout,String name){
		SocketServer.updateNickNameByAccount(accout, name);
	}
	
	/**
	 * 弹出修改设备名称窗口
	 */
	private void showAddFriendDialog(final FriendInfo friendInfo) {
		if (inputNickDialog == null) {
			inputNickDialog = new InputNickNameDialog(this);
		}
		inputNickDialog.setInputNickNameDialogInter(new InputNickNameDialogInter() {

			@Override
			public void inputNickName(String name) {
				List<FriendInfo> needEquipments = BaseApplication.getInstance().getNeedMyEquipment();
				// The flag turns false when the name equals any device's current name in
				// getNeedMyEquipment, including this device's own unchanged name. For example,
				// confirming the prefilled name shows the repeat toast and sends nothing.
				boolean isNoZhanWei = true;
				for(int i = 0; i < needEquipments.size(); i++){
					String aa = needEquipments.get(i).getFriend_name();
					if(name.equals(aa) ){
						isNoZhanWei = false;
					}
				}
				if(!isNoZhanWei){
					showToast(R.string.repeat_devicename);
				}else {
					// The loading dialog stays up until the modify_friend reply arrives in
					// onDataCallback, which dismisses it.
					showLoadingDialog(R.string.loading);
					modifyFriend(friendInfo.friend, name);
				}
			}

			@Override
			public void onCancel() {
			}
		});
		inputNickDialog.show();
		// Prefills the field with the current name, so the user edits it instead of typing the
		// whole name.
		inputNickDialog.setEtText(friendInfo.getFriend_name());
	}
}
