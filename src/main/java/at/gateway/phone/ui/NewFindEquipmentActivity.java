/*
 * Lists newly found devices of the one type passed in the "type" intent extra, and lets the user
 * bind, name, test or delete them. The list listNewEquipment gets entries from two kinds of reply,
 * both handled in onDataCallback: LAN "search/query" replies and the server's unhandled-friend
 * list, which getNewFriend requests. Binding either opens the nickname dialog, which sends
 * add_friend, or first gets a password from CustomGestureLockActivity or runs a UDP handshake
 * through WifiConfigThread or CommonUdpThread. Replies from those threads come back as handler
 * messages. The isClosed flag and the two thread fields are shared by searchAirbox,
 * addGatewayVoice, closeUdpSocket and close, and a new handshake only starts after they are reset.
 */
package at.gateway.phone.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.views.MyTitleBar;
import at.gateway.phone.ATApplication;
import at.gateway.phone.adapter.NewFindEquipmentAdapter;
import at.gateway.phone.bean.MyDevicesList;
import at.gateway.phone.inter.EquipmentClickInterCallBack;
import at.gateway.phone.utils.CommonUdpThread;
import at.gateway.phone.utils.EquipmentUtils;
import at.gateway.phone.utils.JsonCommand;
import at.smarthome.shineiji.utils.WifiConfigThread;
import at.smarthome.AT_Aes;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.NewCoordin;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.inter.DelConfirmLis;
import at.smarthome.base.inter.InputNickNameDialogInter;
import at.smarthome.base.inter.TitleClickInter;
import at.smarthome.base.ui.SearchActivityBase;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.DelConfirmDialog;
import at.smarthome.base.views.DeviceGridSpaceItemDecoration;
import at.smarthome.base.views.InputNickNameDialog;
import at.smarthome.base.views.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's click callback for bind, test and delete, and as the pull-to-refresh
 * listener; replies from the server and the LAN arrive through the inherited onDataCallback.
 */
public class NewFindEquipmentActivity extends SearchActivityBase implements
		SwipeRefreshLayout.OnRefreshListener, EquipmentClickInterCallBack {

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView rcView;
	private NewFindEquipmentAdapter adapter;
	/**
	 * Device type this screen shows. It is compared with device_type in search replies and with
	 * getType of unhandled friends; when it is null, the unhandled-friend merge accepts every
	 * type.
	 */
	private String type;
	private InputNickNameDialog inputNickDialog;

	/**
	 * Most constants below are handler message codes (Message.what). REQUESTBINDZB and
	 * REQUESTGETPASSWORD are startActivityForResult request codes, so REQUESTGETPASSWORD = 1 does
	 * not clash with the handler's case 1.
	 */
	private final int PASSWORDWRONG = 12311;
	private final int REQUESTBINDZB = 12;

	private final int REQUESTGETPASSWORD = 1;
	/**
	 * Set by bindZigBee. While it is non-null, a password result in onActivityResult is treated as
	 * a coordinator password confirmation instead of a voice gateway bind.
	 */
	private FriendInfo bindZB;
	private final int OLDZIGBEE = 20;
	private final int NEWSHINEIJI = 123;
	private final int NEWZIGBEE = 1;
	private final int TESTSUCCESS = 5;
	private final int TESTFAILD = 6;
	private final int DELETESUCCESS = 1234;
	private final int ADDFRIENDSUCCESS = 123123;
	private final int CONFIRMPASSSUCCESS = 12312;
	private final int SEARCH_AIRBOX = 6666;
	private final int ADD_GATEWAYVOICE = 9999;
	private DelConfirmDialog delDialog;
	private CommonUdpThread commonUdpThread;
	/**
	 * This field shares its class's name. In "new WifiConfigThread(...)" the name still means the
	 * type; in member access such as WifiConfigThread.close() it means this field.
	 */
	private WifiConfigThread WifiConfigThread;
	/**
	 * Backing list of the adapter. It is changed in place, and the view is redrawn through handler
	 * message 1, DELETESUCCESS or ADDFRIENDSUCCESS.
	 */
	private List<FriendInfo> listNewEquipment=new ArrayList<FriendInfo>();
	/**
	 * Maps a friend id (the server_mac of a search reply) to the whole reply, so a voice gateway
	 * bind can later read its udp_port.
	 */
	private HashMap<String, NewCoordin> coordiHashMap = new HashMap<String , NewCoordin>();
	/**
	 * Set by bindEquipment, then read by the handler after a UDP success and by onActivityResult
	 * to finish the same bind.
	 */
	private FriendInfo currentBindFriend;
	/**
	 * Last non-empty user list from get_unhandle_friend. existsInUnhandleFriends checks it to
	 * decide whether the UDP handshake can be skipped.
	 */
	private List<FriendInfo> unHandledFriend;
	private MyTitleBar titleBar;

	@SuppressLint("HandlerLeak")
	private Handler handler = new  Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TESTSUCCESS:
				dismissDialog(getString(R.string.testsuccess));
				break;
			case ADD_GATEWAYVOICE:
				try {
					// ADD_GATEWAYVOICE messages carry an already parsed JSONObject in obj.
					// SEARCH_AIRBOX messages carry a raw String, which is parsed below.
					JSONObject jsonObject = (JSONObject) msg.obj;
					Log.e("zheng", jsonObject.toString());
					String msg_type = "";
					if(jsonObject.has("msg_type")){
						msg_type = jsonObject.getString("msg_type");
					}
					String result = "";
					if(jsonObject.has("result")){
						result = jsonObject.getString("result");
					}
					// Missing keys default to empty strings, so any reply other than a successful
					// friend_manager one is ignored and the loading dialog stays up.
					if("success".equals(result) && "friend_manager".equals(msg_type)){
						dismissDialogId(at.smarthome.base.R.string.success);
						// The handshake socket is closed before the nickname dialog opens, and the
						// unhandled list is requested again so the device's new server-side state
						// comes back through onDataCallback.
						close();
						showAddFriendDialog(currentBindFriend);// 给服务器发送添加好友，服务器收到后确认密码,返回添加成功
						DataSendToServer.sendToServer(JsonCommand.getInstance().getUnHandleRequest());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SEARCH_AIRBOX:
				String result = (String) msg.obj;
				if(!TextUtils.isEmpty(result)){
					try {
						JSONObject jsonObject = new JSONObject(result);
						String msg_type = "";
						if(jsonObject.has("msg_type")){
							msg_type = jsonObject.getString("msg_type");
						}
						String result2 = "";
						if(jsonObject.has("result")){
							result2 = jsonObject.getString("result");
						}
						if("success".equals(result2) && "friend_manager".equals(msg_type)){
							close();
							showAddFriendDialog(currentBindFriend);// 给服务器发送添加好友，服务器收到后确认密码,返回添加成功
							DataSendToServer.sendToServer(JsonCommand.getInstance().getUnHandleRequest());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Shows the wrong-password text as a toast and also uses it to end the loading dialog.
			case PASSWORDWRONG:
				showToast(at.smarthome.infrared.R.string.passwordwrong);
				dismissDialogId(at.smarthome.infrared.R.string.passwordwrong);
				break;
			case TESTFAILD:
				dismissDialog(getString(R.string.testfaild));
				break;
			case DELETESUCCESS:
				dismissDialogId(at.smarthome.base.R.string.success);
				adapter.refreshAllData(listNewEquipment);
				break;
			// Devices that are now in the application's friend list are dropped from the
			// candidates; removeAll matches them through FriendInfo.equals.
			case ADDFRIENDSUCCESS:
				dismissDialogId(at.smarthome.base.R.string.success);

				List<FriendInfo> list = ATApplication.getFriends();
				listNewEquipment.removeAll(list);
				adapter.refreshAllData(listNewEquipment);
				break;
			// Opens the coordinator editor by class name and passes bindZB as "newCoordin". Its
			// result comes back in onActivityResult as REQUESTBINDZB. The try covers
			// startActivityForResult failing, for example with ActivityNotFoundException.
			case CONFIRMPASSSUCCESS:
				dismissDialogId(at.smarthome.base.R.string.success);
				try {
					Intent intent = new Intent();
					intent.setClassName(getPackageName(),
							"at.smarthome.zigbee.ui.main.EditCoordinActivity");
					Bundle bundle = new Bundle();
					bundle.putParcelable("newCoordin",bindZB);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUESTBINDZB);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Generic refresh: stops the pull-to-refresh spinner and redraws from
			// listNewEquipment.
			case 1:
				refreshLayout.setRefreshing(false);
				adapter.refreshAllData(listNewEquipment);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// findView must run before init, because init wires listeners and the adapter onto those
		// views.
		setContentView(R.layout.new_find_equipment_activity);
		findView();
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void findView() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
		rcView = (RecyclerView) findViewById(R.id.rc_view);
		titleBar = (MyTitleBar) findViewById(R.id.titlebar);
	}

	private void init() {
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeResources(at.smarthome.base.R.color.titleColor);
		adapter = new NewFindEquipmentAdapter(listNewEquipment, this);
		adapter.setEquipmentClickInterCallBack(this);
		rcView.setAdapter(adapter);
		rcView.setLayoutManager(new LinearLayoutManager(this));
		rcView.addItemDecoration(new DeviceGridSpaceItemDecoration(0, 0, DensityUtils.dip2px(this, 1)));

		// Gateway and mirror screens hide the title's right button, so the type-specific
		// configuration entry below cannot be reached from them.
		type = getIntent().getStringExtra("type");
		if("gateway".equals(type) || "mirror".equals(type)){
			titleBar.showRightButtonImg(false);
		}
		// The right button opens a type-specific Wi-Fi setup screen by class name. "gateway" only
		// shows a prompt, and ipcam_light or any unlisted type does nothing.
		titleBar.setClickListener(new TitleClickInter() {
			
			@Override
			public void rightClick() {
				try {
					if ("gateway".equals(type) ) {
								showToast(R.string.add_shineiji_prompt);
					}else if ("coordin_zigbee".equals(type)) {
								Intent intent = new Intent();
								intent.setClassName(getPackageName(),"at.smarthome.zigbee.ui.netconfig.WifiConnectOtherWayActivity");
								startActivity(intent);
					}else if ("aqms".equals(type) ) {
								Intent intent = new Intent();
								intent.setClassName(getPackageName(),"at.smarthome.airbox.ui.netconfig.AirBoxWifiConfigActivity");
								startActivity(intent);
					}else if ("ipcam".equals(type) ) {
								Intent intent = new Intent();
								intent.setClassName(getPackageName(),"at.smarthome.camera.ui.netconfig.ChooseCameraWifiActivity");
								startActivity(intent);
					}else if ("ir_dev".equals(type) ) {
								Intent intent = new Intent();
								intent.setClassName(getPackageName(),"at.smarthome.infrared.ui.netconfig.InfraredWifiConfigActivity");
								startActivity(intent);
					}else if("ipcam_light".equals(type) ){
								
					}else if("gateway_voice".equals(type) ){
						Intent intent = new Intent();
						intent.setClassName(getPackageName(),"at.smarthome.shineiji.ui.voicegateway.ChooseVoiceGatewayWifiActivity");
						startActivity(intent);
					}else if("hcf_maoyan".equals(type)){
						Intent intent = new Intent();
						intent.setClassName(getPackageName(),"at.smarthome.hcfcatseye.ui.wificonfig.ChooseHCFMaoYanWifiActivity");
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	
	

	/**
	 * Each time the screen becomes visible it sends a LAN search and asks the server for unhandled
	 * friends; both kinds of reply come back through onDataCallback.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		searchDevice();
		getNewFriend();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Zigbee entries are removed on every resume; later search or unhandled-friend replies can
		// add them back.
		if ("coordin_zigbee".equals(type)) {
			refreshZB();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		justDissmissDialog();
	}

	/**
	 * Stops any handshake threads once the screen is hidden, so UDP replies no longer reach the
	 * handler while stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Normally does nothing, because onStop has already set isClosed to true; it only closes
		// threads that are still open.
		closeUdpSocket();
	};

	@Override
	public void finish() {
		// Clears queued messages and the delayed air-box launch runnable, so none of them runs
		// after the activity has finished.
		handler.removeCallbacksAndMessages(null);
		super.finish();
	}

	/**
	 * 移除列表中的zigbee设备并刷新列表
	 */
	private void refreshZB() {
		// Matches are collected first and removed afterwards, because removing during the for-each
		// would throw ConcurrentModificationException.
		List<FriendInfo> listDel = new ArrayList<FriendInfo>();
		for (FriendInfo f : listNewEquipment) { 
			if (EquipmentUtils.isZB(f)) {
				listDel.add(f);
			}
		}
		listNewEquipment.removeAll(listDel);
		adapter.refreshAllData(listNewEquipment);
	}

	@Override
	public void onDataCallback(final JSONObject jsonObject) {
		super.onDataCallback(jsonObject);
		try {
			// Every reply is first read as BackBase to pick a branch by msg_type, command, cmd and
			// result. Any exception in a branch is caught and logged below, so a malformed reply
			// changes nothing further.
			BackBase base = gson.fromJson(jsonObject.toString(),BackBase.class);
			if ("search".equals(base.getMsg_type()) && "query".equals(base.getCommand())) {
				NewCoordin coordin = gson.fromJson(jsonObject.toString(),NewCoordin.class);
				// Accepts a search reply only when it is not a gateway or mirror and its
				// device_type equals this screen's type.
				if(coordin!=null && !"gateway".equals(coordin.getDevice_type())&& !"mirror".equals(coordin.getDevice_type()) && this.type.equals(coordin.getDevice_type())){
						if("aqms".equals(coordin.getDevice_type())){
							// Air-box MACs lose their colons, e.g. "AA:BB:CC" becomes "AABBCC", so
							// they compare with stored friend ids.
							coordin.setServer_mac(coordin.getServer_mac().replaceAll(":", ""));
						}else if("gateway".equals(coordin.getDevice_type())||"mirror".equals(coordin.getDevice_type())){
							coordin.setServer_mac(coordin.getSip_addr());
						}
						
						// Devices whose server_mac is already a friend id are skipped entirely.
						List<FriendInfo> myListOld = ATApplication.getFriends();
						boolean flag = false;
						for (FriendInfo f : myListOld) {
							if (f.friend.equals(coordin.getServer_mac())) {
								flag = true;
							}
						}
						if(!flag){
							boolean existFlag = false;
							// Avoids duplicate rows. A gateway screen compares the friend id with
							// the reply's mac; other screens compare MACs and refresh the existing
							// row's IP, uptype and type instead of adding a new one.
							for (FriendInfo equipment : listNewEquipment) {
								if("gateway".equals(type)){
									if(equipment.friend.equals(coordin.getMac())){
										existFlag = true;
										break;
									}
								}else{
									if(equipment.getMac().equals(coordin.getMac())){
										existFlag = true;
										equipment.setIpAddress(coordin.getServer_ip());
										equipment.setDev_uptype(coordin.getDev_uptype());
										equipment.setType(coordin.getDevice_type());
										break;
									}
								}
							}
							if(!existFlag){
								// A new row uses server_mac as its friend id. The reply is stored
								// under the same key for the later port lookup.
								FriendInfo friend = new FriendInfo();
								friend.setFriend(coordin.getServer_mac());
								friend.setIpAddress(coordin.getServer_ip());
								friend.setDev_uptype(coordin.getDev_uptype());
								friend.setType(coordin.getDevice_type());
								listNewEquipment.add(friend);
								coordiHashMap.put(friend.getFriend(), coordin);
							}
						}
						// Sent even when nothing changed, which also ends a pull-to-refresh
						// spinner.
						handler.sendEmptyMessage(1);
					}
			}else if ("add_friend".equals(base.getCmd())) {
				String state ="";
				if(jsonObject.has("state")){
					state = jsonObject.getString("state");
				}
				// The server has accepted the friendship. When "addtype" is missing, the screen's
				// own type becomes the new device's type.
				if ("WeAreFriend".equals(state)  && "success".equals(base.getResult())) {
					String mac = jsonObject.getString("to_username");
					String name = jsonObject.getString("friend_name");
					String addType ="";
					if(jsonObject.has("addtype")){
						addType = jsonObject.getString("addtype");
					}else{
						addType = type;
					}
					FriendInfo dev = new  FriendInfo();
					dev.setFriend(mac);
					dev.setFriend_name(name);
					if("gateway".equals(addType)){
						dev.setType("gateway");
					}else if(EquipmentUtils.isZB(addType)){
						dev.type = addType;
						// Zigbee devices also start with friend state 0.
						dev.setFriendState(0);
					}else if("aqms".equals(addType)){
						dev.setType("aqms");
					}else{
						dev.setType(addType);
					}
					ATApplication.addFriend(dev);
					handler.sendEmptyMessage(ADDFRIENDSUCCESS);
					// On an air-box screen the new device becomes the current one. After 1000 ms
					// the air-box main screen opens, a message is posted through BaseApplication,
					// and this screen finishes.
					if("aqms".equals(type)){//空气盒子添加成功
						ATApplication.setNowDevices(dev);//空气盒子添加成功后直接进入该页面
						dismissDialogId(at.smarthome.base.R.string.success);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								try {
									Intent intent = new Intent();
									intent.setClassName(getPackageName(),"at.smarthome.airbox.ui.main.AirBoxMainActivity");
									startActivity(intent);
									Message message = Message.obtain();
									message.what = 2019510;
									BaseApplication.chanageMessage(message);
									finish();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, 1000);
					}
				} else if("SendFriendReq".equals(state)){
					String mac = jsonObject.getString("from_username");
					String name = jsonObject.getString("friend_name");
					String typeBind = "";
					if(jsonObject.has("type")){
						typeBind = jsonObject.getString("type");
					}else{
						typeBind= type;
					}
					if("aqms".equals(typeBind) || "ir_dev".equals(typeBind) || "gateway_voice".equals(typeBind)){
						dismissDialogId(at.smarthome.base.R.string.success);
						FriendInfo dev = new  FriendInfo();
						dev.setFriend(mac);
						dev.setFriend_name(name);
						dev.setType(typeBind);
						showAddFriendDialog(dev);
					}
				}
				
			} else if ("del_friend".equals(base.getCmd()) && "success".equals(base.getResult())) {

				// Confirmed deletion: removes the friend from the local database and from the
				// list. When no row matches, remove(null) leaves the list unchanged.
				dismissDialog(getString(at.smarthome.base.R.string.deletesuccess));
				String mac = jsonObject.getString("to_username");
				FriendBeanDao.getFriendBeanDao().delete(mac);
				FriendInfo friDel = null;
				for (FriendInfo f : listNewEquipment) {
					if (f.getFriend().equals(mac)) {
						friDel = f;
						break;
					}
				}
				listNewEquipment.remove(friDel);
				handler.sendEmptyMessage(DELETESUCCESS);
				
			} else if ("del_friend".equals(base.getCmd())) {
				// This local type shadows the field. getString throws JSONException when a key is
				// missing, and the outer catch logs it.
				String type = jsonObject.getString("type");
				String fromUserName = jsonObject.getString("from_username");

				if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(fromUserName)) {
					for (int i = 0; i < listNewEquipment.size(); i++) {
						FriendInfo f = listNewEquipment.get(i);
						if (f.friend.equals(fromUserName)) {
							listNewEquipment.remove(f);
						}
					}
					handler.sendEmptyMessage(DELETESUCCESS);
				}
			} else if ("device_control".equals(base.getMsg_type()) && "success".equals(base.getResult())) {

				// Result of a test started by testEquipment: "success" ends the dialog with the
				// success text, "faild" with the failure text.
				handler.sendEmptyMessage(TESTSUCCESS);
			} else if ("device_control".equals(base.getMsg_type()) && "faild".equals(base.getResult())) {

				handler.sendEmptyMessage(TESTFAILD);
			} else if ("success".equals(base.getResult()) && "request".equals(base.getCommand())) {
				// 确认密码成功后，按mac保存密码
				String password = "";
				// Matches any successful reply whose command is "request", whatever its msg_type.
				// The password is stored under bindZB's MAC through SPUtils, so bindZigBee must
				// have set bindZB first.
				if(jsonObject.has("password")){
					password = jsonObject.getString("password");
				}
				String mac = bindZB.getMac();
				if (!TextUtils.isEmpty(mac) && !TextUtils.isEmpty(password)) {
					SPUtils.put(this, mac, password);
				}
				handler.sendEmptyMessage(CONFIRMPASSSUCCESS);
			} else if ("system_password_manager".equals(base.getMsg_type()) && "faild".equals(base.getResult()) && "request".equals(base.getCommand())) {
				String reason = jsonObject.getString("reason");
				// Only the reason "password_error" is reported; other failure reasons leave the
				// loading dialog up.
				if ("password_error".equals(reason)) {
					handler.sendEmptyMessage(PASSWORDWRONG);
				}
			} else if ("get_unhandle_friend".equals(base.getCmd()) && "success".equals(base.getResult())) {
				// Starts another LAN search before merging the server's unhandled list.
				searchDevice();
				MyDevicesList myList = gson.fromJson(jsonObject.toString(),MyDevicesList.class);
				if (myList.getUsr() != null && myList.getUsr().size() > 0) {
					unHandledFriend = myList.getUsr();
					for (FriendInfo dev : myList.getUsr()) {
						if(EquipmentUtils.isNeedDevces(dev.getType())){//需要显示的设备
							// With a type set, only devices whose type matches it ignoring case,
							// after trimming the screen's type, are merged.
							if (type == null || dev.getType().equalsIgnoreCase(type.trim())) {//当前界面已经定好是要显示什么类型的设备
								if("gateway".equals(dev.getType())|| "mirror".equals(dev.getType())){//网关类型
									if (!listNewEquipment.contains(dev)) {
										listNewEquipment.add(dev);
									}
								}else {//非网关类型
									if(EquipmentUtils.isZB(dev) ){//如果是 zigbee
										// A zigbee row is a fresh FriendInfo holding only the id
										// and type. It is added only when no equal row exists, and
										// each addition triggers its own refresh message.
										FriendInfo friend = new FriendInfo();
										friend.friend = dev.getFriend();
										friend.setType(dev.getType());
										boolean existFlag = false;
										for (FriendInfo s : listNewEquipment) {
											if (s.equals(friend)) {
												existFlag = true;
												break;
											}
										}
										if(!existFlag){
											listNewEquipment.add(friend);
											handler.sendEmptyMessage(1);
										}
									}else if("aqms".equalsIgnoreCase(dev.getType()) || "ir_dev".equalsIgnoreCase(dev.getType()) || "gateway_voice".equals(dev.getType())){
										//空气盒子、红外。语音网关
										int index = listNewEquipment.indexOf(dev);
										// An equal row is replaced in place, so the server's
										// record overrides one built from a LAN reply.
										// "gateway_voice" is compared with case, the other two
										// types without.
										if(index!=-1){
											listNewEquipment.set(index,dev);
										}else{
											listNewEquipment.add(dev);
										}
									}else{
										// 其他类型的设备
										if (!listNewEquipment.contains(dev)) {
											listNewEquipment.add(dev);
										}
									}
								}
							}
						}
					}
					handler.sendEmptyMessage(1);
				}
			}else if("get_unhandle_friend".equals(base.getCmd()) && "failure".equals(base.getResult())){
				// A failed request still starts a LAN search, so LAN devices appear anyway.
				searchDevice();
			}
		} catch (Exception e) {
			Logger.e(e, "设备切换--> ");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gesture-lock screen returns the password in "pass". A set bindZB means a zigbee
		// coordinator, confirmed over sendMsg to its IP; otherwise a voice gateway is bound over
		// UDP.
		if (REQUESTGETPASSWORD == requestCode && resultCode == RESULT_OK && data != null) {
			String pass = data.getStringExtra("pass");
			if(bindZB != null){
				showLoadingDialog(at.smarthome.infrared.R.string.loading);
				sendMsg(bindZB.getIpAddress(),JsonCommand.getInstance().sendConfirmPass(pass));
			}else{
				if(currentBindFriend != null){
					if("gateway_voice".equals(currentBindFriend.getType())){
						NewCoordin newCoordin = coordiHashMap.get(currentBindFriend.getFriend());
						if(newCoordin != null){
							// Both the local and target port come from the stored reply's
							// udp_port, and the password is sent as its MD5 hash.
							addGatewayVoice(newCoordin.getUdp_port(),newCoordin.getUdp_port(),currentBindFriend.getServerIp(),MD5Util.MD5(pass));
						}
					}
				}
			}

		} else if (requestCode == REQUESTBINDZB) {
			// Runs for any result code. bindZB is dropped from the candidates only once it appears
			// in the friend list.
			List<FriendInfo> list = ATApplication.getFriends();
			if(list.contains(bindZB)){
				listNewEquipment.remove(bindZB);
			}
			adapter.refreshAllData(listNewEquipment);
		}
	}

	@Override
	public void onRefresh() {
		getNewFriend();
		searchDevice();
	}

	private void getNewFriend() {
		DataSendToServer.sendToServer( JsonCommand.getInstance().getUnHandleRequest());
	}

	/**
	 * True while no handshake thread is open. searchAirbox starts only when it is true;
	 * addGatewayVoice sets it to false without checking it.
	 */
	private boolean isClosed = true;// 记录sorket是否关闭
	/**
	 * 给网关发送数据
	 */
	private void addGatewayVoice(int port,int targetPort,String ip,String pass) {
		// Creates the listener thread once and reuses it; its replies reach the handler as
		// ADD_GATEWAYVOICE. The AES-encoded payload is sent on a new thread, because Android
		// forbids network I/O on the main thread.
		showLoadingDialog(getString(at.smarthome.base.R.string.please_wait));
		if (commonUdpThread == null) {
			commonUdpThread = new CommonUdpThread(handler,ADD_GATEWAYVOICE,port,targetPort);
			commonUdpThread.start();
		}
		JSONObject jsonObject = JsonCommand.getInstance().getAddGatewayFriendJson(ATApplication.getAccount(), pass);
		Runnable runnable = new UdpSendRunnable(AT_Aes.setEncode(jsonObject.toString()), ip);
		new Thread(runnable).start();
		isClosed = false;
	}
	/**
	 * Reads commonUdpThread when it runs, not when it is built, so the thread must still be open
	 * at that moment.
	 */
	private class UdpSendRunnable implements Runnable {

		private String msg;
		private String ip;

		public UdpSendRunnable(String msg,String ip) {
			super();
			this.msg = msg;
			this.ip = ip;
		}
		@Override
		public void run() {
			commonUdpThread.sendMsg(msg.getBytes(),ip);
		}
	}
	private void closeUdpSocket() {
		// Closes both threads only while a handshake is marked open, then nulls them so the next
		// handshake creates new ones.
		if(!isClosed){
			if (WifiConfigThread != null) {
				WifiConfigThread.close();
				WifiConfigThread= null;
			}
			if (commonUdpThread != null) {
				commonUdpThread.close();
			}
			isClosed = true;
			commonUdpThread = null;
		}
		
	}
	
	/**
	 * 给设备发送数据
	 */
	private void searchAirbox(String ip) {
		// Starts only when no handshake is open; otherwise the call does nothing. The device's
		// reply arrives as SEARCH_AIRBOX.
		if(isClosed){
			showLoadingDialog(getString(at.smarthome.base.R.string.please_wait));
			if (WifiConfigThread == null) {
				WifiConfigThread = new WifiConfigThread(handler,SEARCH_AIRBOX);
				WifiConfigThread.start();
			}
			Log.e("zheng", "sned to "+ ip);
			JSONObject jsonObject = JsonCommand.getInstance().getAddAirboxJson();
			Runnable runnable = new SendRunnable(AT_Aes.setEncode(jsonObject.toString()),ip);
			new Thread(runnable).start();
			isClosed = false;
		}
	}
	private class SendRunnable implements Runnable {

		private String msg;
		private String ip;

		public SendRunnable(String msg,String ip) {
			super();
			this.msg = msg;
			this.ip = ip;
		}
		@Override
		public void run() {
			WifiConfigThread.sendMsg(msg.getBytes(),ip);
		}
	}
	@Override
	public void startEquipment(int position, String mac, int type) {

	}

	@Override
	public void bindZigBee(int position, String mac, boolean search) {
		final FriendInfo equipment = listNewEquipment.get(position);
		// With search set, the coordinator's password comes from the gesture-lock screen (flag 5);
		// bindZB is already set before that result arrives. Without it, the nickname dialog adds
		// the device by the given mac as "coordin_zigbee".
		if(search){
			Intent intent = new Intent(this, CustomGestureLockActivity.class);
			intent.putExtra("flag", 5);
			startActivityForResult(intent, REQUESTGETPASSWORD);
			bindZB = equipment;
		}else{
			if (inputNickDialog == null){
				inputNickDialog = new InputNickNameDialog(this);
			}
			inputNickDialog.setInputNickNameDialogInter(new InputNickNameDialogInter() {

				@Override
				public void onCancel() {
				}

				@Override
				public void inputNickName(String nickName) {
					showLoadingDialog(at.smarthome.infrared.R.string.loading);
					addFriend(nickName, mac,"coordin_zigbee");

				}
			});
			inputNickDialog.show();
		}
	}

	@Override
	public void bindEquipment(int position, String mac, String type) {
		// Closes any open sockets so that searchAirbox will run for this bind.
		closeUdpSocket();
		currentBindFriend = listNewEquipment.get(position);
		// Gateways, mirrors and cameras go straight to the nickname dialog. Other types need
		// either an unhandled-friend entry or a password or UDP step first, and unlisted types do
		// nothing.
		if("gateway".equals(type)|| "mirror".equals(type)){//绑定网关
			showAddFriendDialog(currentBindFriend);
		}else{
			if("gateway_voice".equals(type)){
				// A voice gateway with no server IP is added directly. With an IP, the password
				// screen runs first and onActivityResult finishes the bind.
				if(TextUtils.isEmpty(currentBindFriend.getServerIp())){//没有ip时直接添加
					showAddFriendDialog(currentBindFriend);
				}else{
					Intent intent = new Intent(this, CustomGestureLockActivity.class);
					intent.putExtra("flag", 5);
					startActivityForResult(intent, REQUESTGETPASSWORD);
				}
			}else if("aqms".equals(type) || "gateway_voice".equals(type)){
				// If the server already lists this device as unhandled, the UDP handshake is
				// skipped.
				if(existsInUnhandleFriends(currentBindFriend.getFriend())){//存在于未处理的好友
					showAddFriendDialog(currentBindFriend);
				}else{
					searchAirbox(currentBindFriend.getServerIp());
				}
			}else{
				if("ipcam".equals(type)){
					showAddFriendDialog(currentBindFriend);
				}else if("ir_dev".equals(type)){
					if(existsInUnhandleFriends(currentBindFriend.getFriend())){//存在于未处理的好友
						showAddFriendDialog(currentBindFriend);
					}else{
						searchAirbox(currentBindFriend.getServerIp());
					}
				}
			}
		}
	}
	/**
	 * 添加好友
	 * @param friend
	 */
	private void showAddFriendDialog(final FriendInfo friend) {
		// The dialog is shared with bindZigBee, and its listener is replaced on every call.
		if (inputNickDialog == null) {
			inputNickDialog = new InputNickNameDialog(this);
		}
		inputNickDialog
				.setInputNickNameDialogInter(new InputNickNameDialogInter() {

					@Override
					public void onCancel() {

					}

					@Override
					public void inputNickName(String nickName) {

						List<FriendInfo> friendInfos = ATApplication.getMyEquipment();
						for (int i = 0; i < friendInfos.size(); i++) {
							String friendName = friendInfos.get(i).getFriend_name();
							// Refuses a nickname that exactly matches, with case, an existing
							// device name, and keeps the dialog open.
							if (nickName.equals(friendName)) {
								showToast(at.smarthome.infrared.R.string.repeat_devicename);
								return;
							}
						}

						showLoadingDialog(at.smarthome.infrared.R.string.loading);
						addFriend(nickName, friend.friend,friend.getType());
					}
				});
		inputNickDialog.show();
		// The prefill depends on the screen's type, not the friend's. It is a label plus the id's
		// last two characters, e.g. id "01A2B3" gives "B3"; the limit is 8 characters for cameras,
		// 12 otherwise. Ids of two characters or fewer leave the field as it is.
		if ("aqms".equals(type)) {
			String account = friend.friend;
			if(account != null && account.length()>2){
				String suffix = friend.friend.substring(account.length()-2, account.length());
				inputNickDialog.setEtMaxLength(12);
				inputNickDialog.setEtText(getString(at.smarthome.camera.R.string.chuanganqi)+suffix);
			}
		}else if ("ir_dev".equals(type)) {
			String account = friend.friend;
			if(account != null && account.length()>2){
				String suffix = friend.friend.substring(account.length()-2, account.length());
				inputNickDialog.setEtMaxLength(12);
				inputNickDialog.setEtText(getString(at.smarthome.camera.R.string.infrared )+suffix);
			}
		}else if("ipcam".equals(type)){
			String account = friend.friend;
			if(account != null && account.length()>2){
				String suffix = friend.friend.substring(account.length()-2, account.length());
				inputNickDialog.setEtMaxLength(8);
				inputNickDialog.setEtText(getString(at.smarthome.zigbee.R.string.at_camera )+suffix);
			}
		}else if("gateway_voice".equals(type)){
			String account = friend.friend;
			if(account != null && account.length()>2){
				String suffix = friend.friend.substring(account.length()-2, account.length());
				inputNickDialog.setEtMaxLength(12);
				inputNickDialog.setEtText(getString(R.string.at_voice_gateway) + " " + suffix);
			}
		}
	}

	@Override
	public void deleteEquipment(int position, String mac) {
		// Captures the row at click time. The list changes only when the server's del_friend reply
		// arrives in onDataCallback.
		final FriendInfo myFriend = listNewEquipment.get(position);
		if (delDialog == null) {
			delDialog = new DelConfirmDialog(this);
		}
		delDialog.setDelConfirmLis(new DelConfirmLis() {

			@Override
			public void delConfirmSure() {
				delFriend(myFriend.getFriend());
				delDialog.dismiss();
			}
		});
		delDialog.show();
	}

	@Override
	public void testEquipment(int position, String mac) {
		final FriendInfo equipment = listNewEquipment.get(position);
		// Zigbee devices are tested through sendMsg and voice gateways through
		// testarchVoiceGetway; other types do nothing. The result comes back as a device_control
		// reply.
		if (EquipmentUtils.isZB(equipment) ) {
			sendMsg(equipment.getIpAddress(),JsonCommand.getInstance().testCoordin(equipment));//绑定了zigbee设备 测试
			showLoadingDialog(getString(at.smarthome.zigbee.R.string.test));
		}else if("gateway_voice".equalsIgnoreCase(equipment.getType())){
			testarchVoiceGetway(equipment.getIpAddress(), JsonCommand.getInstance().testVoiceGetWay().toString());//语音网关 测试
			showLoadingDialog(getString(at.smarthome.zigbee.R.string.test));
		}
	}

	private void delFriend(String friend) {
		showLoadingDialog(getString(at.smarthome.infrared.R.string.loading));
		SocketServer.delFriend(friend);
	}

	private void addFriend(String nickName, String friend,String type) {
		try {
			showLoadingDialog(getString(at.smarthome.infrared.R.string.loading));
			// The type is passed twice to JsonCommand.addFriend. The server's answer arrives as an
			// add_friend reply with state "WeAreFriend".
			DataSendToServer.sendToServer(JsonCommand.addFriend(friend, nickName, type,type));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void close() {
		// Ends any handshake through closeUdpSocket; it is called on stop and after a successful
		// UDP reply.
		closeUdpSocket();
		if(!isClosed){
			isClosed = true;
			if (WifiConfigThread != null) {
				WifiConfigThread.close();
				WifiConfigThread= null;
			}
		}
		
	}
	/**
	 * 判断设备是否存在于未处理的好友列表
	 */
	private boolean existsInUnhandleFriends(String userMac){
		// Exact, case-sensitive search by friend id; returns false when no unhandled list has been
		// received or it is empty.
		boolean result = false;
		if(unHandledFriend!=null && unHandledFriend.size()>0){
			for(FriendInfo f:unHandledFriend){
				if(f.getFriend().equals(userMac)){
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
