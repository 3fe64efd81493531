/*
 * Keeps one shared client that finds a chosen home gateway on the local network and exchanges
 * encrypted JSON commands with it. The static entry points create or reuse the single instance in
 * mAtSmarthome, and sendMsg either queues commands for a single-thread sender or starts a device
 * search. Search results come back through searchBack, which either builds a
 * ZigbeeCoordinCommunication link for "coordin_zigbee" devices or runs the connect task. That task
 * logs in, reads frames into strBuffer and passes them to exeCommand, which decrypts them and
 * routes them to ATDataUpCallBack. Device, account and key choices are cached in fields and
 * persisted in the "at" preferences.
 */
package at.smarthome.atshared.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import at.smarthome.AT_Aes;
import at.smarthome.AT_GetLanguage;
import at.smarthome.NetworkUtil;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class ATSmarthome implements SearchDeviceByUi.SearchBack {

	/**
	 * Written by the connect task and read by sendRunnable; serverIp comes from a search result
	 * and serverPort is reset to 9101 by restartSearch.
	 */
	Socket socket;
	OutputStream out;
	InputStream in;
	String serverIp;
	int serverPort;
	/**
	 * getDataBool keeps the read loop in connect alive, while isConnection gates whether sendMsg
	 * hands the queue to the sender or starts a search instead.
	 */
	boolean getDataBool = false;
	boolean isConnection = false;
	/**
	 * Pending JSON strings, head first; sendRunnable removes the head only after trying to write
	 * it.
	 */
	Vector<String> commands = new Vector<String>();
	/**
	 * Holds received text across reads until exeCommand finds a complete frame.
	 */
	StringBuffer strBuffer = new StringBuffer();
	/**
	 * Refreshed by getBroadcast on each connectivity gain, falling back to the all-ones address.
	 */
	String UPDBROADCAST = "255.255.255.255";
	Context mContext = null;
	/**
	 * True while networkChange is registered; it stops a second registration and lets
	 * closeTCPConnect start a new search.
	 */
	boolean init = false;
	String app_key;
	String app_id;
	String device_mac;
	String device_type;

	/**
	 * The single instance that every static method works on.
	 */
	static ATSmarthome mAtSmarthome;
	ZigbeeCoordinCommunication mzZigbeeCoordinCommunication;

	/**
	 * Counts 30 second ticks since the last heartbeat while connected; exeCommand resets it to
	 * zero.
	 */
	int tcpHer = 0;
	/**
	 * Number of hex characters after "smartProtocol" that give the payload length; a search result
	 * or a login reply may replace the default of 4.
	 */
	int data_length = 4;

	// 与外部通信所需的接口
	static ATDataUpCallBack mAtDataUpCallBack = null;
	String device_password;
	/**
	 * Built with the default constructor, so it binds to the looper of the thread that creates the
	 * instance. Each tick flushes the queue through sendMsg(null) and reschedules itself until
	 * removeCallbacksAndMessages runs. Example: after login with no heartbeat, tcpHer reaches 1, 2
	 * and then 3 over 90 seconds, and at 3 the link is dropped and restarted.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			sendMsg(null);
			if (isConnection) {
				tcpHer++;
				if (tcpHer > 2) {
					getDataBool = false;
					isConnection = false;
					restart();
				}
			}
			mhandler.sendEmptyMessageDelayed(0, 30 * 1000);
		};
	};
	SearchDeviceByUi mSearchDeviceByUi;
	/**
	 * On regained connectivity it throws away the current searcher so a new one is built for the
	 * new network, then searches again. "action.mode_mac" lets other components switch the target
	 * device by broadcast.
	 */
	BroadcastReceiver networkChange = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			LogUitl.d("action====d=======" + action);
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean isBreak = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				LogUitl.d("HttpConnectServer isBreak=======" + isBreak);
				if (!isBreak) {
					if (mSearchDeviceByUi != null) {
						// Uses the same lock object as disconnect while the searcher is destroyed
						// and cleared.
						synchronized (mSearchDeviceByUi) {
							mSearchDeviceByUi.destory();
							mSearchDeviceByUi = null;
						}
					}
					getBroadcast();
					restartSearch();
				}
			} else if (action.equals("action.mode_mac")) {
				String device_mac = intent.getStringExtra("mode_mac");
				String device_type = intent.getStringExtra("device_type");
				// Stays empty when the broadcast carries no password extra.
				String device_password = "";
				if (intent.hasExtra("device_password")) {
					device_password = intent
							.getStringExtra("device_password");
				}
				ATSmarthome.chanageDesDevice(context, device_type, device_mac,
						device_password);
			}
		};
	};
	/**
	 * Starts the 30 second tick at once, before init has run.
	 */
	public ATSmarthome(Context context) {
		this.mContext = context;
		mhandler.sendEmptyMessageDelayed(0, 30 * 1000);
		LogUitl.d("ATSmarthome(Context context)");
		Log.d("at", "version is 2017-07-28");
	}

	String dynamic;

	/**
	 * Loads the session key lazily from the "config" preferences; once it is non-null the cached
	 * value is always returned.
	 */
	private String getDynamic() {
		if (this.dynamic == null && mContext != null) {
			dynamic = mContext.getSharedPreferences("config", Context.MODE_PRIVATE)
					.getString("dynamic", null);

		}
		return dynamic;
	}

	/**
	 * Accepts only non-null 16-character keys; any other value leaves the previous key in effect,
	 * and that key is returned.
	 */
	private String setDynamic(String mdynamic) {
		if (mdynamic != null && mContext != null && mdynamic.length() == 16) {
			dynamic = mdynamic;
			mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putString("dynamic", null).commit();
		}
		return this.dynamic;
	}

	/**
	 * Rejects a null id and a null or empty key, then stores both in memory and in preferences.
	 * The receiver is registered only on the first successful call, so later calls just replace
	 * the credentials.
	 */
	public boolean init(String appKey, String appId) {
		if (appId == null || appKey == null || appKey.length() == 0) {
			return false;
		}
		app_key = appKey;
		app_id = appId;
		LogUitl.d("appid====" + appId);
		mContext.getSharedPreferences("at", Context.MODE_PRIVATE).edit()
				.putString("app_id", app_id).putString("app_key", app_key)
				.commit();
		if (!init) {
			IntentFilter filter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("action.mode_mac");
			mContext.registerReceiver(networkChange, filter);
			init = true;
		}
		return true;
	}

	/**
	 * Tears down the searcher, the Zigbee link and the tick before closing the socket. Because
	 * closeTCPConnect searches again while init is true, this alone does not stop searching.
	 */
	public void disconnect() {
		if (mSearchDeviceByUi != null) {
			synchronized (mSearchDeviceByUi) {
				mSearchDeviceByUi.destory();
				mSearchDeviceByUi = null;
			}
		}
		if (mzZigbeeCoordinCommunication != null) {
			mzZigbeeCoordinCommunication.onDestroy();
			mzZigbeeCoordinCommunication = null;
		}
		mhandler.removeCallbacksAndMessages(null);
		LogUitl.d("SocketServer.onDestroy");
		closeTCPConnect();

	}

	/**
	 * init is cleared even when unregistering throws, so a later init registers the receiver
	 * again.
	 */
	public void onDestory() {
		disconnect();
		try {
			if (init) {
				mContext.unregisterReceiver(networkChange);
			}
		} catch (Exception e) {
			LogUitl.d(e.getMessage());
		}
		init = false;
	}

	/**
	 * Forgets the target device both in memory and in preferences, and also clears the stored
	 * remote account.
	 */
	public void unBindDevice() {
		disconnect();
		device_mac = null;
		device_type = null;
		mhandler.removeCallbacksAndMessages(null);
		mContext.getSharedPreferences("at", Context.MODE_PRIVATE).edit()
				.putString("device_mac", device_mac)
				.putString("device_type", device_type)
				.putString("remote_account", null).commit();
	}

	/**
	 * Does nothing until init has succeeded and both arguments are non-empty. The comparison runs
	 * against the previous target, because setCurrDevMac is called only afterwards. For the same
	 * device it searches if nothing is linked, or re-queries devices, rooms and scenes if a link
	 * exists. For a new device it drops both links and searches. The tick is then restarted with a
	 * full 30 second delay.
	 */
	public void chanageConnectDevice(String mdeviceType, String mdeviceMac,
			String password) {
		LogUitl.d("init=======" + init);
		if (!init || mdeviceMac == null || mdeviceMac.length() <= 0
				|| mdeviceType == null || mdeviceType.length() <= 0) {
			return;
		}
		if (mAtDataUpCallBack != null) {
			mAtDataUpCallBack.changeDesHostSmart();
		}
		if (mdeviceType.equals(getDeviceType())
				&& mdeviceMac.equals(getDeviceMac())) {
			if (mzZigbeeCoordinCommunication == null && !isConnection) {
				restartSearch();
			} else {
				initDeviceInfo();
				initRoomInfo();
				initScene();
			}
		} else {
			if (mzZigbeeCoordinCommunication != null) {
				mzZigbeeCoordinCommunication.onDestroy();
				mzZigbeeCoordinCommunication = null;
			}
			closeTCPConnect();
			restartSearch();
		}
		setCurrDevMac(mdeviceType, mdeviceMac, password);
		mhandler.removeCallbacksAndMessages(null);
		mhandler.sendEmptyMessageDelayed(0, 30 * 1000);
	}

	String remote_account;

	/**
	 * Loaded lazily from preferences; setRemoteAccount writes only to preferences, so a value
	 * cached here is not refreshed by it.
	 */
	private String getRemoteAccount() {
		if (remote_account == null && mContext != null) {
			remote_account = mContext
					.getSharedPreferences("at", Context.MODE_PRIVATE)
					.getString("remote_account", null);
		}
		return remote_account;
	}

	private String getCurrDevMac() {
		if (device_mac == null && mContext != null) {
			device_mac = mContext.getSharedPreferences("at", Context.MODE_PRIVATE)
					.getString("device_mac", null);
		}
		return device_mac;
	}

	/**
	 * The fields are always overwritten, but preferences are written only when the mac, the type
	 * and the context are non-null.
	 */
	private void setCurrDevMac(String device_type, String device_mac, String password) {
		this.device_mac = device_mac;
		this.device_type = device_type;
		if (device_mac != null && mContext != null && device_type != null) {
			mContext.getSharedPreferences("at", Context.MODE_PRIVATE).edit()
					.putString("device_mac", device_mac)
					.putString("device_type", device_type)
					.putString("device_password", password)
					.commit();
		}
	}

	String from_account;

	private String getFromAccount() {
		if (from_account == null && mContext != null) {
			from_account = mContext.getSharedPreferences("at", Context.MODE_PRIVATE)
					.getString("from_account", null);
		}
		return from_account;
	}

	/**
	 * A null account or a missing context leaves both the preferences and the field unchanged.
	 */
	private void setmFromAccount(String fromAccount) {
		if (fromAccount == null || mContext == null) {
			return;
		}
		mContext.getSharedPreferences("at", Context.MODE_PRIVATE).edit()
				.putString("from_account", fromAccount).commit();
		from_account = fromAccount;
	}

	/**
	 * Fall back to the credentials that init stored when the fields are still null.
	 */
	private String getAppId() {
		if (app_id == null && mContext != null) {
			app_id = mContext.getSharedPreferences("at", Context.MODE_PRIVATE)
					.getString("app_id", null);
		}
		return app_id;
	}

	private String getAppkey() {
		if (app_key == null && mContext != null) {
			app_key = mContext.getSharedPreferences("at", Context.MODE_PRIVATE)
					.getString("app_key", null);
		}
		return app_key;
	}

	// 本地初始化信息
	public void initRoomInfo() {
		// Reads the from_account field as currently cached rather than calling getFromAccount.
		// Like the scene query, it carries the system language.
		JSONObject jsonO;
		try {
			jsonO = new JSONObject();
			jsonO.put("msg_type", "room_manager");
			jsonO.put("command", "query");
			jsonO.put("from_role", "shared_company");
			jsonO.put("from_account", from_account);
			jsonO.put("room_id", -1);
			jsonO.put("language", AT_GetLanguage.getCurrSystemLanguage());
			sendMsg(jsonO.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initScene() {
		JSONObject jsonO;
		try {
			jsonO = new JSONObject();
			jsonO.put("msg_type", "combination_control_manager");
			jsonO.put("command", "query");
			jsonO.put("from_role", "shared_company");
			jsonO.put("from_account", from_account);
			jsonO.put("comb_control_id", -1);
			jsonO.put("language", AT_GetLanguage.getCurrSystemLanguage());

			sendMsg(jsonO.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the room and scene queries, it sends no language field.
	 */
	private void initDeviceInfo() {
		JSONObject jsonO;
		try {
			jsonO = new JSONObject();
			jsonO.put("msg_type", "device_manager");
			jsonO.put("command", "query");
			jsonO.put("from_role", "shared_company");
			jsonO.put("from_account", from_account);
			jsonO.put("query_all", "yes");
			sendMsg(jsonO.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getDeviceType() {
		if (device_type == null && mContext != null) {
			device_type = mContext.getSharedPreferences("at", Context.MODE_PRIVATE)
					.getString("device_type", null);
		}
		return device_type;
	}

	private String getDeviceMac() {
		if (device_mac == null && mContext != null) {
			device_mac = mContext.getSharedPreferences("at", Context.MODE_PRIVATE)
					.getString("device_mac", null);
		}
		return device_mac;
	}

	private String getDevicePasswd() {
		if (device_password == null && mContext != null) {
			device_password = mContext.getSharedPreferences("at", Context.MODE_PRIVATE)
					.getString("device_password", null);
		}
		return device_password;
	}

	/**
	 * Stamps create_time on every non-null command. Zigbee targets get the object directly from
	 * the coordinator link, while other targets go through the queue. A null command, as sent by
	 * the tick, only flushes or triggers a search. Every exception is swallowed, so a command that
	 * fails to parse is dropped without notice.
	 */
	private void sendMsg(String command) {
		try {
			if (command != null) {
				JSONObject jsonObject = new JSONObject(command);
				jsonObject.put("create_time", System.currentTimeMillis());
				command = jsonObject.toString();
			}
			if ("coordin_zigbee".equals(getDeviceType())) {
				LogUitl.d("mzZigbeeCoordinCommunication is null  "
						+ (mzZigbeeCoordinCommunication == null));
				if (mzZigbeeCoordinCommunication != null) {
					mzZigbeeCoordinCommunication.sendToRiu(new JSONObject(command));
				} else {
					// 搜索网关
					restartSearch();
				}
			} else {

				if (command != null) {
					commands.add(command);
				}
				if (isConnection && commands.size() > 0) {
					// The flag is set before execute, so concurrent callers submit the sender at
					// most once while it drains.
					if (!isSendRunnableruning) {
						isSendRunnableruning = true;
						singleSendDataThread.execute(sendRunnable);
					}
				} else if (!isConnection) {
					LogUitl.d("restart connect tcp " + isConnection);
					// 搜索网关
					restartSearch();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Reuses an existing searcher; a fresh one reports back to this instance through searchBack.
	 */
	private void restartSearch() {
		serverPort = 9101;
		LogUitl.d("UPDBROADCAST====" + UPDBROADCAST);
		if (mSearchDeviceByUi == null)
			mSearchDeviceByUi = new SearchDeviceByUi(from_account, this,
					getAppId());
		mSearchDeviceByUi.searchServer();
	}

	private void getBroadcast() {
		String broadcast = NetworkUtil.getBroadcast();
		if (broadcast != null && broadcast.length() >= 7) {
			UPDBROADCAST = broadcast;
		} else {
			UPDBROADCAST = "255.255.255.255";
		}
	}

	/**
	 * Unlike closeTCPConnect, it searches regardless of init.
	 */
	private void restart() {
		if (socket != null) {
			try {
				socket.close();
				socket = null;
				System.gc();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		restartSearch();
	}

	private void closeTCPConnect() {
		LogUitl.d("client  close currConnect");
		try {
			if (socket != null) {

				socket.close();
				socket = null;

			}
			System.gc();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		if (init) {
			restartSearch();
		}

	}

	/**
	 * Puts the login at the head of the queue so it is written before anything queued earlier, and
	 * sendMsg then appends a stamped copy and starts the sender. Example: a queue holding [A]
	 * becomes [login, A, login].
	 */
	private void loginToBusiness() {
		try {
			JSONObject jsonO = new JSONObject();
			jsonO.put("msg_type", "gateway_manager");
			jsonO.put("command", "login");
			jsonO.put("from_role", "shared_company");
			jsonO.put("from_account", getFromAccount());
			jsonO.put("app_id", app_id);
			commands.add(0, jsonO.toString());
			sendMsg(jsonO.toString());
		} catch (Exception e) {

		}

	}

	/**
	 * A frame is "smartProtocol", then data_length hex digits, then the payload. Example: with
	 * data_length 4 the header is 13 + 4 = 17 characters, and a length field of "001A" means 26,
	 * so 43 characters are needed. Text before the marker is discarded, and a missing marker or a
	 * short frame just waits for more reads.
	 */
	private void exeCommand() {
		int indexOf = strBuffer.indexOf("smartProtocol");
		int dataLength;
		try {
			if (indexOf != 0) {
				if (indexOf > 0) {
					strBuffer.delete(0, indexOf);
					return;
				}
				return;
			}
			// At least one character beyond the header must be present before the length field can
			// be read.
			if (strBuffer.length() <= "smartProtocol".length() + data_length) {// 判断大小
				LogUitl.d("length======error" + strBuffer.length());
				return;
			}
			LogUitl.d("strBuffer.length()==========" + strBuffer.length());
			String strLength = strBuffer.substring("smartProtocol".length(),
					"smartProtocol".length() + data_length);
			LogUitl.d("strLength======" + strLength);
			if (!DataHead.isHerNumeric(strLength)) {
				return;
			}

			dataLength = Integer.valueOf(strLength, 16);
			if (strBuffer.toString().getBytes().length < "smartProtocol"
					.length() + data_length + dataLength) {
				LogUitl.d("string length error");
				return;
			}
		} catch (Exception e) {
			LogUitl.d("connectToClient read json===" + e.getMessage());
			e.printStackTrace();
			return;
		}
		try {
			int tempLen = "smartProtocol".length() + data_length;
			String src = strBuffer.substring(tempLen, tempLen + dataLength);
			LogUitl.d(strBuffer.length() + "tempLen========" + tempLen);
			LogUitl.d(strBuffer.length() + "dataLength========" + dataLength);

			// The frame is cut from the buffer before its payload is parsed, so a payload that
			// fails to decode does not block later frames.
			strBuffer.delete(0, tempLen + dataLength);
			JSONObject jsonOut = new JSONObject(src);
			String command;
			// "private" frames decrypt with the app key and every other frame with the session key
			// from login.
			if (jsonOut.getString("encrypt").equals("private")) {
				command = AT_Aes.getDecodeByKey(jsonOut.getString("msg"),
						getAppkey());

			} else {
				command = AT_Aes.getDecodeByKey(jsonOut.getString("msg"),
						getDynamic());
			}
			LogUitl.d("command=======" + command);
			JSONObject json = new JSONObject(command);
			String msg_type = json.getString("msg_type");

			// A successful login stores the session key, may change data_length, marks the link as
			// up and requests rooms, devices and scenes. "forced_exit" and "permissions_error" are
			// passed to the callback as a lost connection together with the full reply.
			if (msg_type.equals("gateway_manager")) {
				String cmd = json.getString("command");
				if (cmd.equals("loginout")) {
					closeTCPConnect();
					return;
				}

				if (cmd.equals("login")) {
					if (json.getString("result").equals("success")) {
						setDynamic(json.getString("dynamic_key"));
						if (json.has("data_length")) {
							data_length = json.getInt("data_length");
						}
						isConnection = true;
						initRoomInfo();
						initDeviceInfo();
						initScene();
					} else if (json.getString("result").equals(
							"forced_exit")) {
						if (mAtDataUpCallBack != null) {
							mAtDataUpCallBack.upConnectState(
									"gateway",
									device_mac, false, json);
						}
					} else if (json.getString("result").equals(
							"permissions_error")) {
						if (mAtDataUpCallBack != null) {
							mAtDataUpCallBack.upConnectState(
									"gateway",
									device_mac, false, json);
						}

					}
				}
			} else if (msg_type.equals("heartbeat")) {
				json.put("result", "success");
				tcpHer = 0;
				sendMsg(json.toString());
			} else {
				upCall("gateway", msg_type, json);
			}

			// Recurses to handle any further complete frames already in the buffer; an exception
			// stops processing silently.
			exeCommand();

		} catch (Exception e) {
		}
	}


	/**
	 * Every search result goes to dataCallBackByOther first. Zigbee targets get a coordinator link
	 * only when none exists, server_mac matches and all three credentials are stored. Other
	 * targets connect when either server_mac or sip_addr matches and no link is up; sip_addr falls
	 * back to server_mac.
	 */
	@Override
	public void searchBack(String device_type, JSONObject json) {
		try {
			if (mAtDataUpCallBack != null) {
				mAtDataUpCallBack.dataCallBackByOther(json);
			}
			LogUitl.d("getDeviceType()=======" + getDeviceType());
			LogUitl.d("getDeviceMac()=======" + getDeviceMac());
			LogUitl.d("isConnection=======" + isConnection);
			LogUitl.d(
					"AT_RoleFinalManager.GATEWAY.equals(getDeviceType())=========="
							+ "gateway"
									.equals(getDeviceType()));
			if ("coordin_zigbee".equals(getDeviceType())) {
				if (mzZigbeeCoordinCommunication == null
						&& json.getString("server_mac").equals(
								getDeviceMac())
						&& getAppId() != null && getFromAccount() != null
						&& getAppkey() != null) {
					mzZigbeeCoordinCommunication = new ZigbeeCoordinCommunication(
							0, getFromAccount(), getDevicePasswd(), getAppId(),
							getAppkey(), json.getString("server_ip"),
							getDeviceMac(), getDeviceType(), mCallBack);
				}

			} else {
				LogUitl.d("isConnection=======" + isConnection);
				LogUitl.d("server_mac=======" + json.getString("server_mac"));
				String sip_addr;
				if (json.has("sip_addr")) {
					sip_addr = json.getString("sip_addr");
				} else {
					sip_addr = json.getString("server_mac");
				}

				if (!isConnection
						&& (json.getString("server_mac").equals(
								getDeviceMac()) || sip_addr
								.equals(getDeviceMac()))) {
					serverIp = json.getString("server_ip");
					if (json.has("data_length")) {
						data_length = json.getInt("data_length");
					} else {
						data_length = 4;
					}
					LogUitl.d("serverIp=======" + serverIp);
					LogUitl.d("data_length=======" + data_length);
					// A single-thread executor means a second queued connect runs only after the
					// first one's read loop has ended.
					dataExeSingleThread.execute(connect);
				}
			}

		} catch (Exception e) {
			LogUitl.d("searchback error==" + e.getMessage());
		}
	}

	@Override
	public void finish() {

	}

	boolean isSendRunnableruning = false;

	/**
	 * "gateway_manager" messages such as login are framed with the app key as "private", and all
	 * others with the session key as "dynamic". On any exception the head is dropped, so one bad
	 * entry cannot stall the queue.
	 */
	Runnable sendRunnable = new Runnable() {
		public void run() {
			isSendRunnableruning = true;
			while (commands.size() > 0) {
				String strtemp = null;
				try {
					if (socket != null) {
						JSONObject tempObject = new JSONObject(commands.get(0));
						if (tempObject.getString("msg_type").equals(
								"gateway_manager")) {
							LogUitl.d("getAppkey========" + (getAppkey() != null));
							strtemp = DataHead.recvMsgAddHeadByCommand(
									getAppId(),commands.get(0),"private", getAppkey(),data_length);
							LogUitl.d("send ==" + strtemp);
							if (strtemp != null) {
								out.write(strtemp.getBytes());

							}
						} else {
							strtemp = DataHead.recvMsgAddHeadByCommand(
									getAppId(), commands.get(0),
									"dynamic", getDynamic(), data_length);
							LogUitl.d("send ==" + strtemp);
							if (strtemp != null) {
								out.write(strtemp.getBytes());
							}
						}

						LogUitl.d("send to business==" + commands.get(0));
						commands.remove(0);
					}

				} catch (Exception e) {
					commands.remove(0);
					LogUitl.d("sendRunnable error==" + e.getMessage());
					e.printStackTrace();
				}

			}
			isSendRunnableruning = false;
		}
	};
	ExecutorService singleSendDataThread = Executors
			.newSingleThreadExecutor();
	ExecutorService dataExeSingleThread = Executors
			.newSingleThreadExecutor();
	/**
	 * Sets isConnection as soon as the socket opens, before the login reply arrives. Reads time
	 * out every 100 seconds and simply loop. At end of stream, read returns -1 and building the
	 * String throws, which takes the error path: wait 2 seconds, clear both flags and restart.
	 */
	Runnable connect = new Runnable() {

		@Override
		public void run() {

			try {
				LogUitl.d(serverPort
						+ " serverIp===============================================================" + serverIp);
				socket = new Socket(InetAddress.getByName(serverIp),
						serverPort, null, 0);
				socket.setSoTimeout(100 * 1000);
				socket.setKeepAlive(true);
				socket.setTcpNoDelay(true);
				out = socket.getOutputStream();
				in = socket.getInputStream();

				isConnection = true;
				getDataBool = true;
				loginToBusiness();
				LogUitl.d("tcp  connect success");
				while (getDataBool) {

					try {
						byte[] rec = new byte[1024 * 4];
						LogUitl.d("wait read");
						int length = in.read(rec);
						String command = new String(rec, 0, length);
						strBuffer.append(command);
						// The buffer is parsed only once it holds more than 10 characters.
						if (strBuffer.length() > 10) {
							exeCommand();
						}
					} catch (SocketTimeoutException e) {
						LogUitl.d("read time out");
					} catch (Exception e) {
						LogUitl.d("read=====================================  error="
								+ e.getMessage());
						try {
							Thread.sleep(2 * 1000);
							getDataBool = false;
							isConnection = false;
							restart();
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}

			} catch (UnknownHostException e) {
				LogUitl.d("unk===========================================" + e.getMessage());
				getDataBool = false;
				isConnection = false;
				try {
					Thread.sleep(2 * 1000);
				} catch (Exception e1) {
				}
				restart();
				e.printStackTrace();

			} catch (IOException e) {
				LogUitl.d("IOException=================================" + e.getMessage());
				try {
					getDataBool = false;
					isConnection = false;
					Thread.sleep(2 * 1000);
					restart();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
			getDataBool = false;

		}

	};
	/**
	 * Relays events from the Zigbee link. When the coordinator is lost, the link is cleared on the
	 * shared instance so the next sendMsg searches again. On connect or sync, devices are queried
	 * again.
	 */
	ZigbeeCoordinCommunication.CallBack mCallBack = new ZigbeeCoordinCommunication.CallBack() {

		@Override
		public void upMsg(String deviceType, JSONObject json) {
			try {
				upCall(deviceType, json.getString("msg_type"), json);
			} catch (Exception e) {
			}
		}

		@Override
		public void upConnectState(int modle, String mac, String dev_class_b_type, boolean state) {
			if (mAtDataUpCallBack != null) {
				mAtDataUpCallBack.upConnectState(dev_class_b_type, mac, state,
						null);
			}
			if (dev_class_b_type.equals("coordin_zigbee") && !state
					&& mAtSmarthome != null) {
				mAtSmarthome.mzZigbeeCoordinCommunication = null;
			}
			if (state) {
				initDevice();
			}
		}

		@Override
		public void syncData(String mac, String dev_class_b_type) {
			initDevice();
		}

	};

	/**
	 * Sends two queries, for devices and for "more_control_device", with from_role "business",
	 * unlike the "shared_company" used by the other queries.
	 */
	private void initDevice() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msg_type", "device_manager");
			jsonObject.put("from_role", "business");
			jsonObject.put("from_account", getFromAccount());
			jsonObject.put("command", "query");
			sendMsg(jsonObject.toString());
			jsonObject = new JSONObject();
			jsonObject.put("msg_type", "more_control_device");
			jsonObject.put("from_role", "business");
			jsonObject.put("from_account", getFromAccount());
			jsonObject.put("command", "query");
			sendMsg(jsonObject.toString());
		} catch (Exception e) {

		}
	}

	/**
	 * Dispatches on msg_type to the matching callback; unknown types go to dataCallBackByOther.
	 * Nothing happens when no callback is set.
	 */
	private void upCall(String device_type, String msg_type, JSONObject json) {
		try {

			if (msg_type.equals("device_manager")) {
				if (mAtDataUpCallBack != null) {
					mAtDataUpCallBack.dataCallBackByDevices(json);
				}
			} else if (msg_type.equals("combination_control_manager")) {
				if (mAtDataUpCallBack != null) {
					mAtDataUpCallBack.dataCallBackByScenes(json);
				}
			} else if (msg_type.equals("device_state_info")) {
				if (mAtDataUpCallBack != null) {
					mAtDataUpCallBack.dataCallBackByState(json);
				}
			} else if (msg_type.equals("device_control")) {
				if (mAtDataUpCallBack != null) {
					mAtDataUpCallBack.resultCallBackByDevicectrl(json);
				}
			} else {
				if (mAtDataUpCallBack != null) {
					mAtDataUpCallBack.dataCallBackByOther(json);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 手动发起搜索
	 */
	public static synchronized void searchATDevice() {
		// Does nothing until an instance exists.
		if (mAtSmarthome != null) {
			mAtSmarthome.restartSearch();
		}
	}

	/**
	 * 核心发送数据方法
	 * 
	 * @param context
	 * @param command
	 */

	public static synchronized void sendDataToMainControl(Context context,
			String command) {

		// With an instance, the command goes through sendMsg. Without one, an instance is built
		// from the stored credentials, but that call does not send this command.
		LogUitl.d("commands========" + command);
		try {

			if (mAtSmarthome != null) {
				LogUitl.d("mAtSmarthome not is null");
				mAtSmarthome.sendMsg(command);
			} else {
				
				if (context != null) {
					String app_key = context.getSharedPreferences("at", Context.MODE_PRIVATE)
							.getString("app_key", null);
					String app_id = context.getSharedPreferences("at", Context.MODE_PRIVATE)
							.getString("app_id", null);
					if (app_key != null && app_id != null) {
						initAtSmarthome(context, app_key, app_id);
					}
				}else {
					LogUitl.d("context is null");
				}
			}
		} catch (Exception e) {
			LogUitl.d(e.getMessage());
		}

	}

	public static void setLocalDeviceNickName(String nickName) {

	}

	/**
	 * 传感数据回调定义
	 * 
	 * @param mdataUpCallBack
	 */
	public static void setCallBack(ATDataUpCallBack mdataUpCallBack) {
		// Static, so the callback outlives onDestorySmartHome and any rebuilt instance.
		mAtDataUpCallBack = mdataUpCallBack;
	}

	/**
	 * 初始化ATSmartHome
	 * 
	 * @param context
	 * @param appKey
	 * @param appId
	 * @return
	 */
	public static synchronized boolean initAtSmarthome(Context context,
			String appKey, String appId) {
		// An existing instance is disconnected and reused with the new credentials, keeping the
		// context it was first created with.
		if (mAtSmarthome != null) {
			mAtSmarthome.disconnect();
		}
		if (mAtSmarthome == null) {
			mAtSmarthome = new ATSmarthome(context);
		}
		return mAtSmarthome.init(appKey, appId);
	}

	/**
	 * 返回接口 当前设备的MAC地址
	 * 
	 * @return
	 */
	public static String getCurrDeviceMac() {
		// Each of these getters returns null until an instance exists.
		return mAtSmarthome != null ? mAtSmarthome.getCurrDevMac() : null;
	}

	/**
	 * 返回接口 远程账号
	 * 
	 * @return
	 */
	public static String getCurrRemoteAccount() {
		return mAtSmarthome != null ? mAtSmarthome.getRemoteAccount() : null;
	}

	/**
	 * 返回接口 设备类型
	 * 
	 * @return
	 */
	public static String getCuurDeviceType() {
		return mAtSmarthome != null ? mAtSmarthome.getDeviceType() : null;
	}

	/**
	 * 改变连接设备方法
	 * 
	 * @param context
	 * @param mdeviceType
	 *            设备类型
	 * @param mdeviceMac
	 *            MAC地址
	 * @param password
	 *            密码
	 * @return
	 */
	public static boolean chanageDesDevice(Context context,
			String mdeviceType, String mdeviceMac, String password) {
		// Returns false for an empty mac or type, or when a newly built instance finds no stored
		// credentials. A true result means only that the request was passed on, not that a link
		// exists.
		boolean isTrue = true;
		LogUitl.d(mdeviceMac + " mdeviceType=======" + mdeviceType);
		LogUitl.d("mAtSmarthome is null =====" + (mAtSmarthome == null));
		if (mdeviceMac == null || mdeviceMac.length() <= 0
				|| mdeviceType == null || mdeviceType.length() <= 0) {
			isTrue = false;
		} else {

			if (mAtSmarthome != null) {
				mAtSmarthome.chanageConnectDevice(mdeviceType, mdeviceMac,
						password);
			} else {
				mAtSmarthome = new ATSmarthome(context);
				isTrue = mAtSmarthome.init(mAtSmarthome.getAppkey(),
						mAtSmarthome.getAppId());
				if (isTrue) {
					mAtSmarthome.chanageConnectDevice(mdeviceType, mdeviceMac,
							password);
				}
			}
		}
		return isTrue;
	}

	/**
	 * 设置当前账号远程账号
	 * 
	 * @param context
	 * @param remoteAccount
	 * @return
	 */
	public static boolean setRemoteAccount(Context context,
			String remoteAccount) {
		// Fails only when context is null.
		boolean result = false;
		if (context != null) {
			context.getSharedPreferences("at", Context.MODE_PRIVATE).edit()
					.putString("remote_account", remoteAccount).commit();
			result = true;
		}
		return result;
	}

	/**
	 * 取消绑定当前设备
	 */
	public static void disconnectDevice() {
		// Does nothing when no instance exists.
		if (mAtSmarthome != null) {
			mAtSmarthome.unBindDevice();
		}
	}

	/**
	 * 销毁数据
	 */
	public static void onDestorySmartHome() {
		// Clearing mAtSmarthome makes later static calls rebuild from stored credentials.
		if (mAtSmarthome != null) {
			mAtSmarthome.onDestory();
			mAtSmarthome = null;
		}
	}

	/**
	 * 修改fromaccount账号 在不改变连接设备的情况下使用
	 * 
	 * @param fromAccount
	 * @return
	 */
	public static boolean setFromAccount(String fromAccount) {
		// Returns false for an empty account or when no instance exists; the connected device is
		// left unchanged.
		boolean isTrue = true;
		if (fromAccount.length() > 0 && mAtSmarthome != null) {
			mAtSmarthome.setmFromAccount(fromAccount);
		} else {
			isTrue = false;
		}
		return isTrue;
	}


	/**
	 * Same shared field that setCallBack writes.
	 */
	public static void setATDataUpCallBack(ATDataUpCallBack mmAtDataUpCallBack){
		mAtDataUpCallBack = mmAtDataUpCallBack;
	}
	public static ATDataUpCallBack getATDataUpCallBack(){
		return mAtDataUpCallBack;
	}
}
