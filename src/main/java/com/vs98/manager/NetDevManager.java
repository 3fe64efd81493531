/*
 * Keeps one connection state machine per remote camera over the IOTC/AV SDK, behind a process-wide
 * singleton: a map from device ID to DevNode, guarded by a read-write lock, which a background
 * loop scans after each wake-up or two-second wait. For offline nodes the loop runs a MsgRunnable
 * that connects, requests the capability reply and then serves the control channel; for online
 * nodes it queues heartbeats and hands pending commands to a CmdRunnable, which executes them
 * through doCmd. The stream, config, PTZ and replay calls queue DNCmd objects rather than sending
 * directly, so their boolean results report that a command was accepted, not that the device
 * acted. Each AVChannel runs video, audio, replay-message and talk threads that share the
 * channel's avHandle and avDataThreadWork flag, and stopping a stream waits until the video thread
 * resets avHandle to -1. Worker threads reach the app through Handler messages on the main thread,
 * which invoke the registered callbacks.
 */
package com.vs98.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tutk.IOTC.AVAPIs;
import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.St_SInfoEx;
import com.vs98.Structs.JavaStruct;
import com.vs98.Structs.StructUnpacker;
import com.vs98.tsclient.dao.DevItem;
import com.vs98.vscore.NetUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NetDevManager {
	/**
	 * User-facing error codes are all negative. Derived codes count down from the base of -2, so
	 * they run from -3 to -7 and never collide with -1 (unknown) or 0 (no error); for example
	 * ERR_QF_DEVICE_OFFLINE = -2 - 3 = -5.
	 */
	public static final int		ERR_QF_BASE					= -2;
	public static final int		ERR_QF_UNKNOW				= -1;
	public static final int		ERR_QF_NO_ERROR				= 0;
	public static final int		ERR_QF_NOT_FIND_DEV			= ERR_QF_BASE - 1;
	public static final int		ERR_QF_USER_PASSWORD		= ERR_QF_BASE - 2;
	public static final int		ERR_QF_DEVICE_OFFLINE		= ERR_QF_BASE - 3;
	public static final int		ERR_QF_ODM_DIFFERENT		= ERR_QF_BASE - 4;
	public static final int		ERR_QF_EXCEED_MAX_SESSION	= ERR_QF_BASE - 5;

	/**
	 * A close command's code is its open code ORed with this pair bit, for example CLOSE_AV = 0x01
	 * | 4096 = 4097. pushCmd relies on this pairing so that an open command cancels a matching
	 * close that is still queued.
	 */
	private static final int	DN_CMD_BASE_PAIR				= 4096;
	private static final int	DN_CMD_OPEN_AV					= 0x01;
	private static final int	DN_CMD_OPEN_TALK				= 0x02;
	private static final int	DN_CMD_CONFIG_GET				= 0x03;
	private static final int	DN_CMD_CONFIG_SET				= 0x04;
	private static final int	DN_CMD_PTZ_CTRL					= 0x05;
	private static final int	DN_CMD_RELOGIN					= 0x06;
	private static final int	DN_CMD_HARTBEAT					= 0x07;
	private static final int	DN_CMD_RECORD_SEARCH			= 0x08;
	private static final int	DN_CMD_REPLAY_START				= 0x09;
	private static final int	DN_CMD_CONTROL_MSG				= 0x0B;
	private static final int	DN_CMD_CHANNEL_CONTROL_MSG		= 0x0C;

	private static final int	DN_CMD_CLOSE_AV					= 0x01 | DN_CMD_BASE_PAIR;
	private static final int	DN_CMD_CLOSE_TALK				= 0x02 | DN_CMD_BASE_PAIR;
	private static final int	DN_CMD_REPLAY_STOP				= 0x09 | DN_CMD_BASE_PAIR;

	private static final int	MSG_CMD_GK						= 1014;
	/**
	 * Values for Message.what, posted by the worker threads and switched on by the main-thread
	 * Handler built in initMsgHandler.
	 */
	private static final int	WHAT_ON_CFG						= 101;
	private static final int	WHAT_ON_MSG_CONNECT				= 201;
	private static final int	WHAT_ON_MSG_ERR					= 202;
	private static final int	WHAT_ON_TALK_START				= 301;
	private static final int	WHAT_ON_TALK_STOP				= 302;

	private static final int	INVALID_SESSION_ID				= -1;
	private static final int	REC_FILE_MAX_SEC				= 3600;

	private static final String	TAG								= "NetDevManager";

	/**
	 * Compared with the odmID in the device's capability reply and in LAN search results; a device
	 * that reports a different value is refused.
	 */
	private int			odmFlag				= 0;
	/**
	 * Sent as Param in replay start and seek requests; initialize limits it to 0 or 1.
	 */
	private int			replayMode			= 1;
	private CBOnCfgMsg	onCfgMsg;
	private CBOnMessage	onMessage;
	/**
	 * Read by the work loop, the Handler and the public lookups; every structural change goes
	 * through mLocker's write lock.
	 */
	private Map<String, DevNode>		mMapDev			= new HashMap<String, DevNode>();
	private ReentrantReadWriteLock		mLocker			= new ReentrantReadWriteLock();
	private Thread						mWorkThread;
	/**
	 * Monitor on which the work loop waits between passes; pushCmd notifies it so that newly
	 * queued commands run without waiting out the full 2000 ms.
	 */
	private	Object						mEvent			= new Object();
	private WifiCallBack                wifiCallBack;

	/**
	 * Widens a 32-bit value without sign extension, e.g. -1 becomes 4294967295. The frame threads
	 * use this before packing two 32-bit times into one long.
	 */
	public static final long toUnsignedInt(int x) {
		return ((long) x) & 0xffffffffL;
	}

	static public NetDevManager getInstance() {
		return smNetDev;
	}
    /**
     * Calling this from the main thread is what creates the Handler. A replayMode other than 0 or
     * 1 falls back to 1, e.g. 5 becomes 1.
     */
    public void initialize(int odmFlag, int replayMode) {
		initMsgHandler();

		this.odmFlag = odmFlag;
		this.replayMode = (replayMode == 0 || replayMode == 1) ? replayMode : 1;
	}

	/**
	 * Calls initMsgHandler, so registering on the main thread also creates the Handler if it does
	 * not exist yet.
	 */
	public void setConfigCB(CBOnCfgMsg onCfgMsg) {
		initMsgHandler();
		this.onCfgMsg = onCfgMsg;
	}
    public void setWifiCallBack(WifiCallBack wifiCallBack) {
        this.wifiCallBack = wifiCallBack;
    }

    //wifi对象检测

    public void wifiCheckOutDevice(Context context) {
		//局域网搜索器件
		NetUtils.lanSearchStart(4000, new NetUtils.CBScanEvent() {
				@Override
				public void onEvent(String cloudID, String ipAddr, int devType, String version, String model, int odmID, int netFamily) {
					//网络类型
					if(getInstance().odmFlag == odmID&&wifiCallBack!=null&&netFamily==2) {
						wifiCallBack.wifiSearchCallBack(cloudID,ipAddr,model,devType);
					}
				}
			});
	}
    public void stopWifiSearch(){
		NetUtils.lanSearchStop();
	}

	/**
	 * Calls initMsgHandler for the same reason as setConfigCB.
	 */
	public void setMessageCB(CBOnMessage onMessage) {
		initMsgHandler();
		this.onMessage = onMessage;
	}

	/**
	 * Returns the node for dev.getDevID(), creating and mapping it if absent. A new node, or an
	 * existing one whose user or password changed, gets a RELOGIN command; otherwise only the
	 * stored fields are refreshed. Returns null only for a null dev.
	 */
	public DevNode addDev(DevItem dev) {
		if (dev == null)
			return null;

		DevNode devNode;
		boolean startWork = false;
		// The lookup takes the read lock and insertion takes the write lock; a
		// ReentrantReadWriteLock cannot upgrade a held read lock, so the two are released and
		// taken separately.
		mLocker.readLock().lock();
		devNode = mMapDev.get(dev.getDevID());
		mLocker.readLock().unlock();

		if (devNode == null) {
			devNode = new DevNode(dev);
			// push to map
			mLocker.writeLock().lock();
			mMapDev.put(devNode.getDevID(), devNode);
			mLocker.writeLock().unlock();
			startWork = true;
		}
		else {
			// update param
			if (dev.getUser() == null)dev.setUser("");
			// Null credentials are turned into empty strings so that the equals comparison below
			// cannot throw.
			if (dev.getPass() == null)dev.setPass("");
			if (!dev.getUser().equals(devNode.getUser()) ||
				!dev.getPass().equals(devNode.getPass())) {
				startWork = true;
			}
			devNode.setDevItem(dev);
		}

		if (startWork) {
			// Clearing the error lets needReconnect retry after a password failure, and lets
			// sendErrToHandler report the next error even if it is the same one. RELOGIN is the
			// one command pushCmd accepts while the node is offline.
			devNode.setLastErrCode(0);
			devNode.pushCmd(new DNCmd(DN_CMD_RELOGIN));
		}

		return devNode;
	}

	public void updateDev(DevItem item) {
		addDev(item);
	}

	/**
	 * Accepts a String, a DevItem or a DevNode (see getDevID). The node is unmapped first, then
	 * stopMsgDeal blocks the caller until every stream and the session are closed.
	 */
	public <T> void delDev(T dev) {
		mLocker.readLock().lock();
		DevNode devNode = mMapDev.get(getDevID(dev));

		if (devNode != null) {
			// The read lock must be released before the write lock is taken, because a held read
			// lock cannot be upgraded.
			mLocker.readLock().unlock();

			// pop from map
			mLocker.writeLock().lock();
			mMapDev.remove(devNode.getDevID());
			mLocker.writeLock().unlock();

			// 清除音视频
			devNode.stopMsgDeal();
		} else {
			mLocker.readLock().unlock();
		}
	}

	/**
	 * True only when the node exists and has received its capability reply.
	 */
	public boolean devIsOk(String devid) {
		mLocker.readLock().lock();
		DevNode node = mMapDev.get(devid);
		mLocker.readLock().unlock();
		return node != null && node.isOnline();
	}

	public <T> boolean devExist(T dev) {
		mLocker.readLock().lock();
		boolean exist = mMapDev.containsKey(getDevID(dev));
		mLocker.readLock().unlock();
		return exist;
	}

	public <T> DevNode getNode(T dev) {
		mLocker.readLock().lock();
		DevNode devNode = mMapDev.get(getDevID(dev));
		mLocker.readLock().unlock();
		return devNode;
	}

	/**
	 * Makes the map match lstItem: each item is added or updated through addDev, and every mapped
	 * ID not in the list is deleted. For example, with map {A,B,C} and list [A,D], the result is
	 * [A,D] and B and C are removed, each via a blocking delDev. A null list returns the current
	 * nodes and changes nothing.
	 */
	public List<DevNode> getAllNode(List<DevItem> lstItem) {
		List<DevNode> lstNode = new ArrayList<DevNode>();

		if (lstItem != null) {
			Set<String>	setNodes = new HashSet<String>();

			for (Iterator<DevItem> pos = lstItem.iterator(); pos.hasNext();) {
				DevNode node = addDev(pos.next());
				lstNode.add(node);
				setNodes.add(node.getDevID());
			}

			// get no exist
			mLocker.readLock().lock();
			Set<String> delSet = new HashSet<String>(mMapDev.keySet());
			mLocker.readLock().unlock();

			delSet.removeAll(setNodes);
			if (!delSet.isEmpty()) {
				for (Iterator<?> delIter = delSet.iterator(); delIter.hasNext();) {
					delDev(delIter.next());
				}
			}
		}
		else {
			lstNode.addAll(mMapDev.values());
		}

		return lstNode;
	}

	// 直播视频
	public <T> boolean openAVStream(T dev, int channelNo, int streamType, CBOnAVData onAVData, CBPlayState playCB) {
		// Needs an online node and a channel created from the capability reply. The data callback
		// is attached at once, while the play-state callback travels inside the command and is
		// attached when doCmd starts the stream. True means queued.
		DevNode devNode = findOKDev(getDevID(dev));
		boolean proc = false;

		if (devNode != null) {
			AVChannel avChnl = devNode.getAVChannel(channelNo);
			if (avChnl != null) {
				avChnl.onAVData = onAVData;
				proc = devNode.pushCmd(new DNCmd(DN_CMD_OPEN_AV, channelNo, streamType, playCB));
			}
		}
		return proc;
	}

	/**
	 * The callbacks are cleared before the close is queued, so no frames or end-of-stream events
	 * reach the caller after this returns, even before the queued close runs.
	 */
	public <T> void closeAVStream(T dev, int channelNo) {
		DevNode devNode = findOKDev(getDevID(dev));
		if (devNode != null) {
			AVChannel avChnl = devNode.getAVChannel(channelNo);

			if (avChnl != null) {
				avChnl.onAVData = null;
				avChnl.onPlayState = null;
			}
			devNode.pushCmd(new DNCmd(DN_CMD_CLOSE_AV, channelNo));
		}
	}

	// 语音对讲
	public <T> boolean startTalk(T dev, int channelNo, CBOnTalk onTalk) {
		// The device must report talk support through isSuppChat. The talk callback is stored per
		// node, not per channel, so a later startTalk replaces it.
		DevNode devNode = findOKDev(getDevID(dev));
		boolean proc = false;

		if (devNode != null) {
			if (devNode.isSuppChat(channelNo)) {
				devNode.onTalk = onTalk;
				proc = devNode.pushCmd(new DNCmd(DN_CMD_OPEN_TALK, channelNo));
			}
		}
		return proc;
	}

	/**
	 * The queued close only clears isTalk; TalkRunnable notices this on its next loop pass and
	 * shuts the talk server down.
	 */
	public <T> void stopTalk(T dev, int channelNo) {
		DevNode devNode = findOKDev(getDevID(dev));

		if (devNode != null) {
			devNode.pushCmd(new DNCmd(DN_CMD_CLOSE_TALK, channelNo));
		}
	}

	/**
	 * The raw msgBuff is sent with type msgType over the control handle. Replies whose type is in
	 * MsgRunnable's forwarded list reach onCfgMsg through WHAT_ON_CFG.
	 */
	public <T> boolean setConfig(T dev, int msgType, byte[] msgBuff) {
		DevNode devNode = findOKDev(getDevID(dev));
		if (devNode != null) {
			return devNode.pushCmd(new DNCmd(DN_CMD_CONFIG_SET, 0, msgType, msgBuff));
		}
		return false;
	}

	/**
	 * Runs the same path as setConfig under a different command code; doCmd sends both in the same
	 * way.
	 */
	public <T> boolean getConfig(T dev, int msgType, byte[] msgBuff) {
		DevNode devNode = findOKDev(getDevID(dev));
		if (devNode != null) {
			return devNode.pushCmd(new DNCmd(DN_CMD_CONFIG_GET, 0, msgType, msgBuff));
		}
		return false;
	}

	/**
	 * Sent immediately rather than queued; nothing happens unless a talk session has stored
	 * mTalkHandle.
	 */
	public <T> void sendTalkData(T dev, int channelNo, byte[] data) {
		DevNode devNode = findOKDev(getDevID(dev));
		if (devNode != null) {
			devNode.sendTalkData(channelNo, data);
		}
	}

	/**
	 * Translates the caller's command number into the device control value: most commands carry
	 * param as a speed, while 33 and 35 carry it as a point. For example, cmd 2 sends control 7
	 * with speed = param. Unlisted commands are logged and dropped, and param2 is only logged.
	 */
	public <T> void sendPTZCtrl(T dev, int channelNo, int cmd, byte param, int param2) {
		DevNode devNode = findOKDev(getDevID(dev));

		if (devNode != null) {
			CppStruct.SMsgAVIoctrlPtzCmd ptzCmd = new CppStruct.SMsgAVIoctrlPtzCmd();
			ptzCmd.channel = (byte) channelNo;

			// map the command to the device control code; 33 and 35 carry a preset point instead of a speed
			switch (cmd) {
				case 0:		ptzCmd.control = 0;		ptzCmd.speed = param;	break;
				case 1:		ptzCmd.control = 2;		ptzCmd.speed = param;	break;
				case 2:		ptzCmd.control = 7;		ptzCmd.speed = param;	break;
				case 3:		ptzCmd.control = 6;		ptzCmd.speed = param;	break;
				case 4:		ptzCmd.control = 8;		ptzCmd.speed = param;	break;
				case 5:		ptzCmd.control = 1;		ptzCmd.speed = param;	break;
				case 6:		ptzCmd.control = 5;		ptzCmd.speed = param;	break;
				case 7:		ptzCmd.control = 3;		ptzCmd.speed = param;	break;
				case 8:		ptzCmd.control = 4;		ptzCmd.speed = param;	break;

				case 12:	ptzCmd.control = 21;	ptzCmd.speed = param;	break;
				case 13:	ptzCmd.control = 22;	ptzCmd.speed = param;	break;
				case 14:	ptzCmd.control = 23;	ptzCmd.speed = param;	break;
				case 15:	ptzCmd.control = 24;	ptzCmd.speed = param;	break;
				case 16:	ptzCmd.control = 26;	ptzCmd.speed = param;	break;
				case 17:	ptzCmd.control = 25;	ptzCmd.speed = param;	break;

				case 33:	ptzCmd.control = 10;	ptzCmd.point = param;	break;
				case 35:	ptzCmd.control = 12;	ptzCmd.point = param;	break;

				default:
					eLog(TAG, 0, "sendPTZCtrl(cmd=%d, param1=%d, param2=%d)未处理", cmd, param, param2);
					return;
			}

			devNode.pushCmd(new DNCmd(DN_CMD_PTZ_CTRL,
									  channelNo,
									  4097,
									  CppStruct.toBuffer(ptzCmd)));
		}
	}

	/**
	 * Builds a one-day search: the start copies startTD's date, and the end is the same date at
	 * 23:59:59. Results arrive as message 793 in MsgRunnable, which decodes them for onFileSearch.
	 * The callback is per node, so a second search replaces the first listener.
	 */
	public <T> boolean searchRecordFile(T dev, int channelNo, CppStruct.STimeDay startTD, CBRemoteFileSearch onFileSearch) {
		DevNode devNode = findOKDev(getDevID(dev));
		boolean result = false;

		if (devNode == null) {
			Log.e(TAG, "searchRecordFile: 获取的Devnode为空!");
		}else{
			AVChannel avChnl = devNode.getAVChannel(channelNo);
			if (avChnl != null) {
				devNode.onFileSearch = onFileSearch;

				CppStruct.SMsgAVIoctrlListEventReq req = new CppStruct.SMsgAVIoctrlListEventReq();
				req.channel = channelNo;
				req.event = 0;
				req.stStartTime.year = startTD.year;
				req.stStartTime.month = startTD.month;
				req.stStartTime.day = startTD.day;
				req.stEndTime.year = startTD.year;
				req.stEndTime.month = startTD.month;
				req.stEndTime.day = startTD.day;
				req.stEndTime.hour = 23;
				req.stEndTime.minute = 59;
				req.stEndTime.second = 59;

				iLog(TAG, "searchRecordFile(%s, channel:%d )", devNode.getDevID(), channelNo);
				result = devNode.pushCmd(new DNCmd(DN_CMD_RECORD_SEARCH,
												   channelNo,
												   792,
												   CppStruct.toBuffer(req)));
			}
		}
		return result;
	}

	/**
	 * Only detaches the callback; replies that arrive later are parsed but not delivered.
	 */
	public <T> void searchRecordFileStop(T dev) {
		DevNode devNode = findOKDev(getDevID(dev));
		if (devNode != null) {
			devNode.onFileSearch = null;
		}
	}

	/**
	 * Returns an opaque handle (a WeakReference to the channel) once the start request is queued,
	 * or null. No thread starts here: MsgRunnable starts a replay VideoRunnable when the 795 reply
	 * carries a non-negative result. A node tracks one replayChannel, so a new start replaces the
	 * previous handle.
	 */
	public <T> Object replayStart(T dev,
								 int channelNo,
								 CppStruct.STimeDay startTD,
								 CBOnAVData onAVData,
								 CBPlayState playCB) {
		DevNode devNode = findOKDev(getDevID(dev));
		WeakReference<AVChannel> avChnlRef = null;

		if (devNode != null) {
			AVChannel avChnl = devNode.getAVChannel(channelNo);
			if (avChnl != null) {
				avChnl.onAVData = onAVData;
				avChnl.onPlayState = playCB;

				CppStruct.SMsgAVIoctrlPlayRecord req = new CppStruct.SMsgAVIoctrlPlayRecord();
				req.channel = channelNo;
				req.command = CppStruct.ENUM_PLAYCONTROL.AVIOCTRL_RECORD_PLAY_START;
				req.stTimeDay = startTD;
				req.Param = this.replayMode;

				iLog(TAG, "replayStart(%s, channel:%d)", devNode.getDevID(), channelNo);
				if (devNode.pushCmd(new DNCmd(DN_CMD_REPLAY_START,
											  channelNo,
											  794,
											  CppStruct.toBuffer(req)))) {
					devNode.replayChannel = new WeakReference<AVChannel>(avChnl);
					avChnlRef = devNode.replayChannel;
				}
			}
		}

		return avChnlRef;
	}

	/**
	 * Clearing replayChannel first makes a repeated stop with the same handle a no-op. The queued
	 * REPLAY_STOP detaches the play callback and blocks in stopAVDataDeal until the replay thread
	 * exits.
	 */
	public void replayStop(Object handle) {
		// playHandle is AVChannel type
		if (handle != null) {
			@SuppressWarnings("unchecked")
			WeakReference<AVChannel> avChnlRef = (WeakReference<AVChannel>) handle;
			AVChannel avChnl = avChnlRef.get();

			if (avChnl != null) {
				if (avChnl.owner.replayChannel != null) {
					avChnl.owner.replayChannel = null;
					iLog(TAG, "replayStop(%s, channel:%d)", avChnl.owner.getDevID(), avChnl.getChannelNo());
					avChnl.owner.pushCmd(new DNCmd(DN_CMD_REPLAY_STOP, avChnl.getChannelNo()));
				}
			}
		}
	}

	/**
	 * Recording replayPause tells VideoRunnable not to treat the data gap during a pause as a
	 * receive timeout.
	 */
	public boolean replayPause(Object handle, boolean pause) {
		// handle is AVChannel type
		boolean proc = false;

		if (handle != null) {
			@SuppressWarnings("unchecked")
			WeakReference<AVChannel> avChnlRef = (WeakReference<AVChannel>) handle;
			AVChannel avChnl = avChnlRef.get();

			if (avChnl != null) {
				if (avChnl.owner.replayChannel != null) {
					// socket message
					CppStruct.SMsgAVIoctrlPlayRecord req = new CppStruct.SMsgAVIoctrlPlayRecord();
					req.channel = avChnl.getChannelNo();
					req.command = CppStruct.ENUM_PLAYCONTROL.AVIOCTRL_RECORD_PLAY_PAUSE;
					req.Param = pause ? 1 : 0;				// param: 0-播放，1-暂停
					avChnl.replayPause = pause;

					iLog(TAG, "replayPause(%s, channel:%d)", avChnl.owner.getDevID(), avChnl.getChannelNo());
					proc = avChnl.owner.pushCmd(new DNCmd(DN_CMD_CONTROL_MSG,
														  avChnl.getChannelNo(),
														  794,
														  CppStruct.toBuffer(req)));
				}
			}
		}
		return proc;
	}

	/**
	 * utcTimeEnd becomes seekReplayTime: after the local buffer is flushed, VideoRunnable drops
	 * frames whose utctime is below it. This only happens while avHandle is open; otherwise the
	 * seek request is still queued without filtering. Seeking also ends any pause.
	 */
	public boolean replaySeek(Object handle, CppStruct.STimeDay dayTimeStart, long utcTimeEnd) {
		boolean proc = false;

		if (handle != null) {
			@SuppressWarnings("unchecked")
			WeakReference<AVChannel> avChnlRef = (WeakReference<AVChannel>) handle;
			AVChannel avChnl = avChnlRef.get();

			if (avChnl != null) {
				if (avChnl.owner.replayChannel != null) {
					// socket message
					CppStruct.SMsgAVIoctrlPlayRecord req = new CppStruct.SMsgAVIoctrlPlayRecord();
					req.channel = avChnl.getChannelNo();
					req.command = CppStruct.ENUM_PLAYCONTROL.AVIOCTRL_RECORD_PLAY_SEEKTIME;
					req.stTimeDay = dayTimeStart;
					req.Param = replayMode;
					avChnl.replayPause = false;

					iLog(TAG, "replaySeek(%s, channel:%d)", avChnl.owner.getDevID(), avChnl.getChannelNo());
					avChnl.cleanBuffer(utcTimeEnd);
					proc = avChnl.owner.pushCmd(new DNCmd(DN_CMD_CONTROL_MSG,
														  avChnl.getChannelNo(),
														  794,
														  CppStruct.toBuffer(req)));
				}
			}
		}
		return proc;
	}

	/**
	 * With newConnect, pending IOTC connects are aborted and every node gets RELOGIN; otherwise
	 * online nodes get a heartbeat (pushCmd refuses it for offline ones). If disconnectAll stopped
	 * the work loop, this only restarts the loop and queues nothing.
	 */
	public void reconnectAll(boolean newConnect) {
		iLog(TAG, "reconnectAll: " + newConnect);

		if (newConnect) {
			// 停止连接
			IOTCAPIs.IOTC_Connect_Stop();
		}

		if (mWorkThread != null) {
			// 重新登录设备
			Map.Entry<?, DevNode> entry = null;

			// 重新连接
			for (Iterator<Map.Entry<String, DevNode>> pos = mMapDev.entrySet().iterator();
				pos != null && pos.hasNext();) {
				entry = pos.next();
				if (entry == null) {
					break;
				}

				DevNode devNode = entry.getValue();
				if (newConnect) {
					devNode.pushCmd(new DNCmd(DN_CMD_RELOGIN));
					iLog(TAG, "reconnectAll() DN_CMD_RELOGIN, devID=%s", devNode.getDevID());
				}
				else {
					devNode.pushCmd(new DNCmd(DN_CMD_HARTBEAT));
					iLog(TAG, "reconnectAll() DN_CMD_HARTBEAT, devID=%s", devNode.getDevID());
				}
			}
		}
		else {
			mWorkThread = new Thread(new WorkRunnable(NetDevManager.this), "mWorkThread");
			mWorkThread.setPriority(Thread.NORM_PRIORITY + 2);
			mWorkThread.start();
		}
	}

	/**
	 * Stops the work loop and pending connects, then closes every node on a helper thread and
	 * waits up to 3000 ms for it. Nodes stay mapped, so a later reconnectAll can bring them back.
	 * join returns normally on timeout; the catch only runs if this thread is interrupted.
	 */
	public void disconnectAll() {
		iLog(TAG, "disconnectAll: ");

		if (mWorkThread != null) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}

		IOTCAPIs.IOTC_Connect_Stop();

		Thread myThead = new Thread(new Runnable() {
				@Override
				public void run() {
					Map.Entry<?, DevNode> entry = null;

					for (Iterator<Map.Entry<String, DevNode>> pos = mMapDev.entrySet().iterator();
						pos != null && pos.hasNext();) {
						entry = pos.next();
						if (entry == null) {
							break;
						}

						DevNode devNode = entry.getValue();
						devNode.stopMsgDeal();
					}
				}
			});
		myThead.setPriority(Thread.MAX_PRIORITY);
		myThead.start();

		try{
			myThead.join(3000);
		}
		catch (InterruptedException ex) {
			iLog(TAG, "disconnectAll() Exception, thread exit timeout");
		}
	}

	/**
	 * Returns null for an unknown or offline device.
	 */
	public <T> St_SInfoEx getSessionInfo(T dev) {
		DevNode devNode = findOKDev(getDevID(dev));
		return (devNode == null) ? null : devNode.getSessionInfo();
	}

	//////////////////////////////////////////////////
	private NetDevManager() {
		// Runs during static initialization of smNetDev, so SDK setup and the work thread start
		// the first time the class is used. initMsgHandler creates the Handler here only if that
		// first use happens on the main thread.
		sdkInit();
		initMsgHandler();

		mWorkThread = new Thread(new WorkRunnable(NetDevManager.this), "mWorkThread");
		mWorkThread.setPriority(Thread.NORM_PRIORITY + 2);
		mWorkThread.start();
	}

	/**
	 * Configures SDK timeouts and initializes IOTC and AV. A failed IOTC_Initialize2 is only
	 * logged, so later calls return SDK errors instead of this throwing.
	 */
	private void sdkInit() {
		// IOTC初始化
		int fnRet;

		IOTCAPIs.IOTC_Setup_Session_Alive_Timeout(3);
		fnRet = IOTCAPIs.IOTC_Initialize2(0);
		if (sdkError(fnRet)) {
			eLog(TAG, fnRet, "IOTC_Initialize2()");
		}

		// AV初始化
		AVAPIs.avInitialize(100);

		IOTCAPIs.IOTC_Setup_P2PConnection_Timeout(5000);
		IOTCAPIs.IOTC_Setup_LANConnection_Timeout(2500);
	}

	/**
	 * Empties the map, stops the work loop and shuts down both SDK layers, in that order.
	 */
	@Override
	public void finalize() {
		mLocker.writeLock().lock();
		mMapDev.clear();
		mLocker.writeLock().unlock();

		if (mWorkThread != null) {
			mWorkThread.interrupt();
			mWorkThread = null;
		}

		AVAPIs.avDeInitialize();
		IOTCAPIs.IOTC_DeInitialize();
	}

	/**
	 * SDK calls return a negative error code or a non-negative handle or ID.
	 */
	private static boolean sdkError(int error) {
		return (error < 0);
	}

	/**
	 * Returns false when interrupted; the receive loops use this to exit. The caught
	 * InterruptedException clears the thread's interrupt flag.
	 */
	public static boolean msSleep(int ms) {
		boolean result = false;

		try {
			Thread.sleep(ms);
			result = true;
		} catch (InterruptedException e) {}
		return result;
	}

	/**
	 * Matches the exact runtime class, so a DevNode resolves through its own branch, not through
	 * the DevItem one. Any other type, and null, yields an empty ID.
	 */
	private <T> String getDevID(T dev) {
		String devID = "";

		if (dev != null) {
			if (dev.getClass().equals(String.class)) {
				devID = (String) dev;
			}
			else if (dev.getClass().equals(DevItem.class)) {
				devID = ((DevItem) dev).getDevID();
			}
			else if (dev.getClass().equals(DevNode.class)) {
				devID = ((DevNode) dev).getDevID();
			}
		}
		return devID;
	}

	// 消息处理，只在主线程创建
	private void initMsgHandler() {
		// new Handler() binds to the calling thread's Looper, which is why creation is limited to
		// the main thread; calls from other threads do nothing. Until the Handler exists,
		// sendMsgToHandler and sendErrToHandler drop events. Messages for IDs that are no longer
		// mapped, or that carry no Intent, are discarded.
		if (mMsgHander == null && Looper.getMainLooper() == Looper.myLooper()) {
			mMsgHander = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						Intent intent = (Intent)msg.obj;
						if (intent == null) {
							eLog(TAG, 0, "handleMessage: 消息来源错误,消息码[%d]", msg.what);
							return;
						}

						String devID = intent.getStringExtra("devID");
						mLocker.readLock().lock();
						DevNode devNode = mMapDev.get(devID);
						mLocker.readLock().unlock();

						if (devNode == null) {
							eLog(TAG, 0, "handleMessage: 设备ID不存在[%s]", devID);
							return;
						}

						switch (msg.what) {
							case WHAT_ON_CFG:
								if (onCfgMsg != null) {
									onCfgMsg.onCfgMsg(
										devNode.getDevID(),
										intent.getIntExtra("msgType", 0),
										intent.getByteArrayExtra("body"));
								}
								break;

							case WHAT_ON_MSG_CONNECT:
								if (onMessage != null) {
									onMessage.onConnect(
										devNode.getDevID(),
										intent.getBooleanExtra("succ", false));
								}
								break;

							case WHAT_ON_MSG_ERR:
								if (onMessage != null) {
									onMessage.onError(
										devNode.getDevID(),
										intent.getStringExtra("from"),
										msg.arg1);
								}
								break;

							case WHAT_ON_TALK_START:
								if (devNode.onTalk != null) {
									devNode.onTalk.onTalkStart(true);
								}
								break;

							case WHAT_ON_TALK_STOP:
								if (devNode.onTalk != null) {
									devNode.onTalk.onTalkStop();
								}
								break;
						}
					}
				};
		}
	}

	/**
	 * Static so that the worker runnables can post without a manager reference; it stamps devID
	 * into the Intent that the Handler reads back.
	 */
	private static void sendMsgToHandler(int msgType, String devID, Intent intent) {
		if (mMsgHander != null){
			Message message = Message.obtain();
			intent.putExtra("devID", devID);
			message.what = msgType;
			message.obj = intent;
			mMsgHander.sendMessage(message);
		}
	}

	/**
	 * Starts at stack index 2 and skips any frame still named getFuncName, returning the nearest
	 * caller's method name, e.g. "devConnect" when called from there; returns an empty string if
	 * no frame qualifies.
	 */
	private static final String getFuncName() {
		// methond of stack +2
		StackTraceElement[] stacks = Thread.currentThread().getStackTrace();

		for (int i = 2; i < stacks.length; i++) {
			StackTraceElement elem = stacks[i];
			if (!elem.getMethodName().contains("getFuncName")) {
				return elem.getMethodName();
			}
		}

		return "";
	}

	/**
	 * Maps SDK codes to ERR_QF_* values, and unmapped codes count as offline. No case produces
	 * ERR_QF_UNKNOW, so the duplicate check always runs: two -90 results in a row are reported
	 * once, until setOnline or addDev resets lastErrCode. A -20009 maps to the password error,
	 * which makes needReconnect stop retrying.
	 */
	private void sendErrToHandler(DevNode devNode, String methodName, int errCode) {
		if (mMsgHander != null) {

			int userErrCode;
			switch (errCode) {
				case -20009:
					userErrCode = ERR_QF_USER_PASSWORD;
					break;

				case -90:
					// 设备可能掉线了
					userErrCode = ERR_QF_DEVICE_OFFLINE;
					break;

				case -48:
					userErrCode = ERR_QF_EXCEED_MAX_SESSION;
					break;

				case -10:
					userErrCode = ERR_QF_NOT_FIND_DEV;
					break;

				default:
					eLog(TAG, 0, "sendErrToHandler(), 未转义的错误码[%d], devid[%s]", errCode, devNode.getDevID());
					userErrCode = ERR_QF_DEVICE_OFFLINE;
					break;
			}

			// 同一错误只通知一次
			if (userErrCode != ERR_QF_UNKNOW) {
				if (userErrCode == devNode.getLastErrCode()) {
					return;
				}
				devNode.setLastErrCode(userErrCode);
			}

			Intent intent = new Intent();
			Message message = Message.obtain();
			intent.putExtra("devID", devNode.getDevID());
			intent.putExtra("from", methodName);
			message.what = WHAT_ON_MSG_ERR;
			message.arg1 = userErrCode;
			message.obj = intent;
			mMsgHander.sendMessage(message);
		}
	}

	/**
	 * Filters out unknown and offline nodes, so commands for a device that has not delivered its
	 * capability reply are refused.
	 */
	private DevNode findOKDev(String devID) {
		DevNode devNode = mMapDev.get(devID);

		if (devNode == null || !devNode.isOnline()) {
			devNode = null;
		}

		return devNode;
	}

	/**
	 * Errors are logged at warning level, prefixed with the SDK code.
	 */
	private static void eLog(String tag, int errCode, String fmt, Object... args) {
		Log.w(tag, "eLog: errCode[" + errCode + "], " + String.format(fmt, args));
	}

	private static void iLog(String tag, String fmt, Object... args) {
		Log.i(tag, "iLog: " + String.format(fmt, args));
	}

	private static Handler	mMsgHander	= null;
	private static NetDevManager smNetDev = new NetDevManager();

	////////////////////////////////////
	public interface CBOnCfgMsg {
		void onCfgMsg(String devID, int msgType, byte[] msgBuff);
	}
    public interface WifiCallBack {
        void wifiSearchCallBack(String deviceID,String hostIP,String model,int ctype);
    }

	public interface CBOnMessage {
		void onConnect(String devID, boolean success);
		void onError(String devID, String from, int errCode);
	}

	public interface CBOnTalk {
		void onTalkStart(boolean success);
		void onTalkStop();
	}

	public interface CBOnDevSearch {
		void onSearch(String devID, String ip);
	}

	/**
	 * onHeadFrame announces a codec change. In onFrameData the flag argument is 0 for video and 1
	 * for audio; for video, codecid is 1 on I-frames and 0 otherwise. timestamp is the device's
	 * 32-bit time for live streams and (utctime << 32 | timestamp) for replay.
	 */
	public interface CBOnAVData {
		void onHeadFrame(int frameFlag, int codecid, int sampleRate, int chnlNum, int depth);
		void onFrameData(byte[] frameData, int len, int flag, int codecid, long timestamp);
	}

	public interface CBPlayState {
		/**
		 * Called with 0 when a live stream ends or a replay fails to start, and with 1 when a
		 * replay ends. The close paths null this before stopping, so it reports only ends that
		 * were not requested.
		 */
		void onError(int errCode);
	}

	public interface CBRemoteFileSearch {
		void onFetch(ArrayList<CppStruct.SAvEvent> listEvent);
		void onEnd();
	}
	//////////////////////////////////
	private static class WorkRunnable implements Runnable {
		private NetDevManager mManager;

		public WorkRunnable(NetDevManager manager) {
			mManager = manager;
		}

		/**
		 * Drains one node's command queue on a pool thread.
		 */
		private class CmdRunnable implements Runnable {
			private DevNode mDevNode;

			CmdRunnable(DevNode devNode) {
				mDevNode = devNode;
				// Set here, on the work loop's thread, before the pool runs the task, so the next
				// scan sees the node busy and does not submit a second runner.
				mDevNode.setWorking(true);
			}

			public void run() {
				Thread.currentThread().setName(
					String.format("CmdRunnable(id = %s)", mDevNode.getDevID()));

				// Stops when the queue empties, when the node goes offline (needDoCmd turns false)
				// or when the pool thread is interrupted.
				while (mDevNode.needDoCmd() && !Thread.currentThread().isInterrupted()) {
					mDevNode.doCmd();
				}

				mDevNode.setWorking(false);
			}
		}

		/**
		 * Each pass holds the read lock while scanning: nodes needing a reconnect get a
		 * MsgRunnable, and the rest may get a heartbeat and a command runner. It then waits on
		 * mEvent for up to 2000 ms. An interrupt either during the scan or during the wait ends
		 * the loop and shuts the pool down.
		 */
		public void run() {
			//获取Java线程管理池
			ExecutorService threadPool = Executors.newCachedThreadPool();
			Map.Entry<?, DevNode> entry = null;
			boolean loop = true;

			while (loop) {
				mManager.mLocker.readLock().lock();

				for (Iterator<Map.Entry<String, DevNode>> pos = mManager.mMapDev.entrySet().iterator();
					pos != null && pos.hasNext();) {
					if (Thread.currentThread().isInterrupted()) {
						loop = false;
						break;
					}

					entry = pos.next();
					if (entry == null) {
						break;
					}

					DevNode devNode = entry.getValue();

					if (devNode.needReconnect()) {
						// A reconnecting node is offline, so the heartbeat and command steps would
						// do nothing for it.
						threadPool.execute(new DevNode.MsgRunnable(devNode));
						continue;
					}

					if (devNode.needSendHeart()) {
						devNode.pushCmd(new DNCmd(DN_CMD_HARTBEAT));
					}

					// isWorking also covers a connect in progress, since MsgRunnable sets the same
					// flag during devConnect.
					if (!devNode.isWorking() && devNode.needDoCmd()) {
						threadPool.execute(new CmdRunnable(devNode));
					}
				}

				mManager.mLocker.readLock().unlock();

				try{
					synchronized (mManager.mEvent) {
						mManager.mEvent.wait(2000);
					}
				}
				catch (InterruptedException ex) {
					break;
				}
			}

			//关闭线程池
			threadPool.shutdown();
			iLog(TAG, "WorkRunnable() exit");
		}
	}

	/**
	 * For the IO-message commands, param1 is the Integer message type and param2 the byte[] body.
	 * For OPEN_AV, param1 is the stream type and param2 the CBPlayState.
	 */
	public static class DNCmd {
		public int		cmdCode;
		public int		channelNo;
		public Object	param1;
		public Object	param2;

		public DNCmd(int cmd) {
			cmdCode = cmd;
			channelNo = 0;
			param1 = null;
			param2 = null;
		}

		public DNCmd(int cmd, int channelNo) {
			cmdCode = cmd;
			this.channelNo = channelNo;
			param1 = null;
			param2 = null;
		}

		public DNCmd(int cmd, int channelNo, Object obj1) {
			cmdCode = cmd;
			this.channelNo = channelNo;
			param1 = obj1;
			param2 = null;
		}

		public DNCmd(int cmd, int channelNo, Object obj1, Object obj2) {
			cmdCode = cmd;
			this.channelNo = channelNo;
			param1 = obj1;
			param2 = obj2;
		}
	}

	//////////////////////////////////
	static public class AVChannel {
		public CBPlayState	onPlayState;
		public CBOnAVData	onAVData				= null;
		private int			channelNo;
		private int			avHandle;
		private DevNode		owner;
		private int			streamType;
		private boolean		isTalk;
		private boolean		avDataThreadWork;
		private boolean		replayPause;
		private long		seekReplayTime;

		//////////////////////////////////
		public AVChannel(DevNode owner, int channelNo) {
			this.channelNo = channelNo;
			avHandle = -1;
			this.owner = owner;
			streamType = 0;
			isTalk = false;
			avDataThreadWork = false;
		}

		public int getChannelNo() {
			return channelNo;
		}

		/**
		 * Reads the owner's capability reply without a null check. Channels are only created while
		 * that reply is handled, after mCapacityResp has been assigned.
		 */
		public boolean isSuppAudio() {
			return (owner.mCapacityResp.suportAudioIn != 0);
		}

		public boolean isSuppChat() {
			return (owner.mCapacityResp.suportAudioOut != 0);
		}

		public boolean isSuppPTZ() {
			return (owner.mCapacityResp.suportPTZ != 0);
		}

		public boolean isPanorama() {
			return (owner.mCapacityResp.devType == 2);
		}

		public int panoramaMode() {
			return owner.mCapacityResp.panoramaMode;
		}

		////////////////////////////////////
		public void cleanBuffer(long seekTime) {
			if (avHandle != -1) {
				AVAPIs.avClientCleanLocalBuf(avHandle);
				seekReplayTime = seekTime;
			}
		}

		/**
		 * With a single port, the channel's handle is the control handle itself (portList[0]), so
		 * the message goes through sendIOMsg; otherwise it is sent on the channel's own handle. A
		 * null body is sent as an empty array.
		 */
		private boolean sendCtrlMsg(int msgType, byte[] msgBuff) {
			boolean success = false;

			if (avHandle != -1) {
				if (avHandle == owner.mClientHandle) {
					success = owner.sendIOMsg(msgType, msgBuff);
				}
				else {
					if (msgBuff == null) {
						msgBuff = new byte[0];
					}

					iLog(TAG, "sendCtrlMsg.avSendIOCtrl(ID=%s, handle=%x, msgCode=0x%x, ch=%d, length=%d)",
						 owner.getDevID(), avHandle, msgType, getChannelNo(), msgBuff.length);

					int fnRet = AVAPIs.avSendIOCtrl(avHandle, msgType, msgBuff, msgBuff.length);
					if (sdkError(fnRet)) {
						eLog(TAG, fnRet, "sendCtrlMsg.avSendIOCtrl(ID=%s, handle=%x, msgCode=0x%x, ch=%d, length=%d)",
							 owner.getDevID(), avHandle, msgType, getChannelNo(), msgBuff.length);
					}
					else {
						success = true;
					}
				}
			}

			return success;
		}

		/**
		 * Stops any current stream first (blocking), then borrows a port and sends the start
		 * request 511 with the stream number and an audio flag. If sending fails, the port is
		 * returned. If it succeeds, a stream-control request 800 is queued (quality 2 for stream
		 * type 1, else 1) and a live VideoRunnable is started.
		 */
		public boolean startAVDataDeal(int streamType) {
			boolean success = false;

			stopAVDataDeal();

			avHandle = owner.getFreePort();
			if (avHandle != -1) {
				iLog(TAG, "startAVDataDeal()  [%s], sid[%d], ch:%d, ioport:%d",
					 owner.getDevID(), owner.mSessionID, getChannelNo(), avHandle);

				// socket message
				this.streamType = streamType;
				CppStruct.SMsgAVIoctrlAVStream ioMsg = new CppStruct.SMsgAVIoctrlAVStream();
				ioMsg.channel = getChannelNo();
				ioMsg.streamNo = (byte)this.streamType;
				ioMsg.sendAudio = (byte)(isSuppAudio() ? 1 : 0);

				if (!sendCtrlMsg(511, CppStruct.toBuffer(ioMsg))) {
					if (avHandle != -1) {
						owner.recyclePort(avHandle);
					}

					avHandle = -1;

					// A failed start also ends any talk flag on this channel, matching
					// VideoRunnable's cleanup.
					if (isTalk) {
						isTalk = false;
					}
				}
				else {
					CppStruct.SMsgAVIoctrlSetStreamCtrlReq req = new CppStruct.SMsgAVIoctrlSetStreamCtrlReq();
					req.channel = getChannelNo();
					req.streamNo = (byte)this.streamType;
					req.quality = (byte)((this.streamType == 1) ? 2 : 1);

					owner.pushCmd(new DNCmd(DN_CMD_CONTROL_MSG,
											getChannelNo(),
											800,
											CppStruct.toBuffer(req)));

					new Thread(new VideoRunnable(AVChannel.this, -1),
							   String.format("VideoRunnable(id=%s, ch=%d)", owner.getDevID(), getChannelNo())).start();

					success = true;
				}
			}
			return success;
		}

		/**
		 * Returns at once when idle. Otherwise it clears the run flag and polls every 50 ms until
		 * VideoRunnable's exit path resets avHandle to -1, so the caller, often the command
		 * runner, stalls for that long.
		 */
		public void stopAVDataDeal() {
			while (avHandle != -1) {
				if (avDataThreadWork)
					avDataThreadWork = false;

				NetDevManager.msSleep(50);
			}
		}

		//////////////////////////////////////
		// sub class
		private static class TalkRunnable implements Runnable {
			static final int MSG_BUF_SIZE = 2048;		//pIOCtrlBuf
			private AVChannel avChannel;

			public TalkRunnable(AVChannel avChannel) {
				this.avChannel = avChannel;
			}

			public void run() {
				int[] msgType = new int[1];
				byte[] ioCtrlBuf = new byte[MSG_BUF_SIZE];
				boolean loop = true;
				CppStruct.SMsgAVIoctrlSpeakerReq req = new CppStruct.SMsgAVIoctrlSpeakerReq();

				// notify ui talk start
				Intent intent = new Intent();
				NetDevManager.sendMsgToHandler(WHAT_ON_TALK_START, avChannel.owner.getDevID(), intent);

				req.channel = IOTCAPIs.IOTC_Session_Get_Free_Channel(avChannel.owner.mSessionID);
				req.avChannel = (short) avChannel.channelNo;

				// notify device talk start
				avChannel.sendCtrlMsg(848, CppStruct.toBuffer(req));
				// Set before serving so that later OPEN_TALK commands do not start a second thread
				// while this one runs.
				avChannel.isTalk = true;

				int[] nResend = new int[1];
				int fnRet = AVAPIs.avServStart3(avChannel.owner.mSessionID, "", "", DevNode.TUTK_CONNECT_TIMEOUT, 0, req.channel, nResend);
				if (sdkError(fnRet)) {
					eLog(TAG, fnRet, "avServStart3() error, devID=%s, ch=%d",
						 avChannel.owner.getDevID(),
						 avChannel.getChannelNo());
				}
				else {
					avChannel.owner.mTalkHandle = fnRet;

					while (loop && !Thread.currentThread().isInterrupted() && avChannel.avDataThreadWork && avChannel.isTalk) {
						fnRet = AVAPIs.avRecvIOCtrl(avChannel.owner.mTalkHandle,
													msgType, ioCtrlBuf, MSG_BUF_SIZE,
													DevNode.TUTK_RECV_TIMEOUT);
						// Negative results other than the three listed codes, such as a receive
						// timeout, just loop again.
						if (fnRet < 0) {
							switch (fnRet) {
								case -20015:
								case -20016:
								case -20010:
									eLog(TAG, fnRet, "TalkRunnable() exit, devID=%s, ch=%d",
										 avChannel.owner.getDevID(),
										 avChannel.getChannelNo());
									loop = false;
									break;
							}
							continue;
						}

						iLog(TAG, "avRecvIOCtrl(unknow msgcode=%d) = %d, devID=%s, ch=%d",
							 msgType[0], fnRet,
							 avChannel.owner.getDevID(),
							 avChannel.getChannelNo());
					}

					avChannel.isTalk = false;

					// notify device talk end
					if (loop) {
						avChannel.sendCtrlMsg(849, CppStruct.toBuffer(req));
					}

					if (avChannel.owner.mTalkHandle != -1) {
						AVAPIs.avServStop(avChannel.owner.mTalkHandle);
						avChannel.owner.mTalkHandle = -1;
					}
				}

				// notify ui talk end
				Intent intentStop = new Intent();
				// Posted on every path, including a failed server start, so each talk-start
				// notification is followed by a stop.
				NetDevManager.sendMsgToHandler(WHAT_ON_TALK_STOP, avChannel.owner.getDevID(), intentStop);

				iLog(TAG, "TalkRunnable() exit, devID=%s, ch=%d",
					 avChannel.owner.getDevID(),
					 avChannel.getChannelNo());
			}
		}

		////////////////////////
		public static class ReplayMsgRunnable implements Runnable {
			static final int			MSG_BUF_SIZE	= 2048;		//pIOCtrlBuf
			private AVChannel			avChannel;

			public ReplayMsgRunnable(AVChannel avChannel) {
				this.avChannel = avChannel;
			}

			public void run() {
				int[] msgType = new int[1];
				byte[] ioCtrlBuf = new byte[MSG_BUF_SIZE];
				boolean loop = true;

				while (loop && !Thread.currentThread().isInterrupted() && avChannel.avDataThreadWork) {
					int fnRet = AVAPIs.avRecvIOCtrl(avChannel.avHandle,
													msgType, ioCtrlBuf, MSG_BUF_SIZE,
													DevNode.TUTK_RECV_TIMEOUT);
					if (fnRet < 0) {
						switch (fnRet) {
							case -20015:
							case -20016:
							case -20010:
								eLog(TAG, fnRet, "ReplayMsgRunnable() exit, devID=%s, ch=%d",
									 avChannel.owner.getDevID(),
									 avChannel.getChannelNo());
								loop = false;
								break;
						}
						continue;
					}

					switch (msgType[0]) {
						case 795:
							CppStruct.SMsgAVIoctrlPlayRecordResp resp = CppStruct.fromBuffer(ioCtrlBuf, CppStruct.SMsgAVIoctrlPlayRecordResp.class);
							if (resp == null) {
								Log.e(TAG, "run: resp is empty");
								break;
							}
							switch(resp.command){
								case CppStruct.ENUM_PLAYCONTROL.AVIOCTRL_RECORD_PLAY_END:
									// 回放结束
									if (avChannel.onPlayState != null) {
										avChannel.onPlayState.onError(1);
										avChannel.onPlayState = null;
									}
									loop = false;
									break;
								default:
									iLog(TAG, "AVIOCTRL_RECORD_PLAY_START devid=%s, ch=%d, unknow msgcode: %d ",
										 avChannel.owner.getDevID(),
										 avChannel.getChannelNo(),
										 resp.command);
									break;
							}
							break;

						default:
							iLog(TAG, "ReplayMsgRunnable.avRecvIOCtrl(unknow msgcode=%d) = %d, devID=%s, ch=%d",
								 msgType[0], fnRet,
								 avChannel.owner.getDevID(),
								 avChannel.getChannelNo());
							break;
					}
				}

				avChannel.avDataThreadWork = false;
				iLog(TAG, "ReplayMsgRunnable() exit, devID=%s, ch=%d",
				    avChannel.owner.getDevID(),
				    avChannel.getChannelNo());
			}
		}

		/**
		 * Polls audio frames from the channel handle. Frames whose cam_index differs from this
		 * channel, or that arrive with no data callback, are dropped. A change of codec first
		 * sends onHeadFrame with the mapped codec, rate, channel count and sample width.
		 */
		private static class AudioRunnable implements Runnable {
			static final int				AV_BUF_SIZE		= 20480;
			static final int				FRAME_INFO_SIZE	= 24;
			private boolean					isLiveStream;
			private AVChannel				avChannel;

			public AudioRunnable(AVChannel avChannel, boolean isLiveStream) {
				this.avChannel = avChannel;
				this.isLiveStream = isLiveStream;
			}

			public void run() {
				byte[]	frameInfo	= new byte[FRAME_INFO_SIZE];
				byte[]	avDataBuffer = new byte[AV_BUF_SIZE];
				int[]	frameNumber	= new int[1];
				int		codecid = 0;

				boolean loop = true;

				while (loop && !Thread.currentThread().isInterrupted() && avChannel.avDataThreadWork) {
					int fnRet = AVAPIs.avRecvAudioData(avChannel.avHandle,
													   avDataBuffer, AV_BUF_SIZE,
													   frameInfo, FRAME_INFO_SIZE,
													   frameNumber);
					if (fnRet >= 0) {
						CppStruct.FrameInfo header = CppStruct.fromBuffer(frameInfo, CppStruct.FrameInfo.class);
						if (header.cam_index == avChannel.getChannelNo() && avChannel.onAVData != null) {

							// codecid starts at 0, so the first frame sends a header unless its
							// codec_id is 0.
							if (codecid != header.codec_id) {
								codecid = header.codec_id;
								int audioCodecID;

								switch (header.codec_id) {
									case CppStruct.ENUM_CODECID.MEDIA_CODEC_AUDIO_AAC:
										audioCodecID = 983044;
										break;
									case CppStruct.ENUM_CODECID.MEDIA_CODEC_AUDIO_G711U:
										audioCodecID = 983045;
										break;
									case CppStruct.ENUM_CODECID.MEDIA_CODEC_AUDIO_G711A:
										audioCodecID = 983042;
										break;
									case CppStruct.ENUM_CODECID.MEDIA_CODEC_AUDIO_PCM:
										audioCodecID = 983040;
										break;
									case CppStruct.ENUM_CODECID.MEDIA_CODEC_AUDIO_G726:
										audioCodecID = 983043;
										break;
									default:
										audioCodecID = 0;
										break;
								}

								// flags: bit0 双声道, bit1 16位采样, bit2以上 采样率序号
								int audioChnlNum = ((header.flags & 0x01) == 1) ? 2 : 1;
								int audioFormat = ((header.flags >> 1 & 0x01) == 1) ? 16 : 8;
								int audioSampleRate;

								switch (header.flags >> 2) {
									case CppStruct.ENUM_AUDIO_SAMPLERATE.AUDIO_SAMPLE_8K:
										audioSampleRate = 8000;
										break;
									case CppStruct.ENUM_AUDIO_SAMPLERATE.AUDIO_SAMPLE_16K:
										audioSampleRate = 16000;
										break;
									case CppStruct.ENUM_AUDIO_SAMPLERATE.AUDIO_SAMPLE_24K:
										audioSampleRate = 24000;
										break;
									case CppStruct.ENUM_AUDIO_SAMPLERATE.AUDIO_SAMPLE_32K:
										audioSampleRate = 32000;
										break;
									case CppStruct.ENUM_AUDIO_SAMPLERATE.AUDIO_SAMPLE_44K:
										audioSampleRate = 44100;
										break;
									case CppStruct.ENUM_AUDIO_SAMPLERATE.AUDIO_SAMPLE_48K:
										audioSampleRate = 48000;
										break;
									default:
										audioSampleRate = 8000;
										break;
								}

								avChannel.onAVData.onHeadFrame(0, audioCodecID,
															   audioSampleRate,
															   audioChnlNum,
															   audioFormat);
							}

							// Replay packs utctime into the high half, e.g. utctime 5 and
							// timestamp 1000 give 5 * 4294967296 + 1000 = 21474837480; live
							// streams use the device timestamp alone.
							long timeStamp = toUnsignedInt(header.timestamp);
							if (!isLiveStream) {
								timeStamp = (toUnsignedInt(header.utctime) << 32) | toUnsignedInt(header.timestamp);
							}

							if (avChannel.onAVData != null) {
								avChannel.onAVData.onFrameData(avDataBuffer, fnRet, 1, 0, timeStamp);			// video = 0,audio = 1
							}
						}
					}
					else {
						// fnRet < 0
						switch (fnRet) {
							// No data yet: sleep 5 ms and poll again; an interrupted sleep ends
							// the thread.
							case -20012:
								// 没有音频数据，等待
								if (!msSleep(5)) {
									loop = false;
								}
								break;

							// These three codes end the loop, and other errors are logged and
							// skipped.
							case -20010:
							case -20015:
							case -20016:
								eLog(TAG, fnRet, "AudioRunnable().avRecvAudioData() exit, devID=%s, ch=%d",
									 avChannel.owner.getDevID(),
									 avChannel.getChannelNo());
								loop = false;
								break;

							case -20014:
								iLog(TAG, "AudioRunnable().avRecvAudioData() AV_ER_LOSED_THIS_FRAME, devID=%s, ch=%d",
									 avChannel.owner.getDevID(),
									 avChannel.getChannelNo());
								break;

							case -20013:
								iLog(TAG, "AudioRunnable().avRecvAudioData() AV_ER_INCOMPLETE_FRAME, devID=%s, ch=%d",
									 avChannel.owner.getDevID(),
									 avChannel.getChannelNo());
								break;

							default:
								iLog(TAG, "AudioRunnable().avRecvAudioData() = %d, devID=%s, ch=%d, org size= > %d", fnRet,
									 avChannel.owner.getDevID(),
									 avChannel.getChannelNo(),
									 fnRet,
									 AV_BUF_SIZE);
								break;
						}
					}
				}

				iLog(TAG, "AudioRunnable() exit, devID=%s, ch=%d",
					 avChannel.owner.getDevID(),
					 avChannel.getChannelNo());
			}
		}

		/**
		 * Receives video for one channel. replayHandle -1 means live, using the port that
		 * startAVDataDeal borrowed; any other value is the replay index from the device, which
		 * gets its own AV client and a ReplayMsgRunnable. In both modes it starts the
		 * AudioRunnable and owns the cleanup that releases stopAVDataDeal.
		 */
		private static class VideoRunnable implements Runnable {
			/**
			 * Frames larger than this 1 MiB buffer are reported in the default error branch.
			 */
			static final int			AV_BUF_SIZE		= 1048576;			// pFrmData
			static final int			FRAME_INFO_SIZE	= 24;				// pFrmInfoBuf
			private int					replayHandle;
			private AVChannel			avChannel;

			public VideoRunnable(AVChannel avChannel, int replayHandlex) {
				this.avChannel = avChannel;
				replayHandle = replayHandlex;
			}

			public void run() {
				byte[] frameInfo = new byte[FRAME_INFO_SIZE];
				byte[] avDataBuffer = new byte[AV_BUF_SIZE];
				int[] outBufSize = new int[1];
				int[] outFrameSize = new int[1];
				int[] outFrmInfoBufSize = new int[1];
				int[] frameNumber = new int[1];
				int codecid = 0;
				boolean jumpToIFrame = true;
				boolean loop = true;
				CppStruct.SMsgAVIoctrlAVStream reqMsg = new CppStruct.SMsgAVIoctrlAVStream();
				boolean isLiveStream = (-1 == replayHandle);
				int fnRet = 0;
				int lastFrameTimestamp = 0;

				if (isLiveStream) {
					reqMsg.channel = avChannel.getChannelNo();
					reqMsg.streamNo = (byte) avChannel.streamType;
					reqMsg.sendAudio = (byte) (avChannel.isSuppAudio() ? 1 : 0);
				} else {
					int[] srvType = new int[1];
					int[] bResend = new int[] { 1 };

					fnRet = AVAPIs.avClientStart2(avChannel.owner.mSessionID,
												  avChannel.owner.getUser(),
												  avChannel.owner.getPass(),
												  DevNode.TUTK_CONNECT_TIMEOUT,
												  srvType,
												  replayHandle,
												  bResend);
					if (sdkError(fnRet)) {
						// A failed replay client start is reported both as a device error and as
						// onError(0); the thread returns before the run flag or the audio thread
						// is touched.
						avChannel.owner.mManager.sendErrToHandler(avChannel.owner, getFuncName(), fnRet);

						eLog(TAG, fnRet, "avClientStart2: [%s], sid[%d],  user[%s], replay avindex:%d",
							 avChannel.owner.getDevID(),
							 avChannel.owner.mSessionID,
							 avChannel.owner.getUser(),
							 replayHandle);
						if (avChannel.onPlayState != null) {
							avChannel.onPlayState.onError(0);
						}

						return;
					}

					avChannel.avHandle = fnRet;
					avChannel.replayPause = false;
					avChannel.seekReplayTime = 0;
					new Thread(new ReplayMsgRunnable(avChannel),
							   String.format("ReplayMsgRunnable(id=%s, ch=%d)", avChannel.owner.getDevID(), avChannel.getChannelNo())).start();
				}

				// Set here rather than by the caller, so the audio thread starts with the flag
				// already true.
				avChannel.avDataThreadWork = true;
				new Thread(new AudioRunnable(avChannel, isLiveStream),
						   String.format("AudioRunnable(id=%s, ch=%d)", avChannel.owner.getDevID(), avChannel.getChannelNo())).start();

				recvLoop:
				for (long lastRecvTime = System.currentTimeMillis(); loop && !Thread.currentThread().isInterrupted() && avChannel.avDataThreadWork;) {
					fnRet = AVAPIs.avRecvFrameData2(avChannel.avHandle,
													avDataBuffer, AV_BUF_SIZE, outBufSize, outFrameSize,
													frameInfo, FRAME_INFO_SIZE, outFrmInfoBufSize,
													frameNumber);

					if (fnRet >= 0) {
						lastRecvTime = System.currentTimeMillis();
						// Any video frame counts as device activity, so a heartbeat left
						// unanswered during streaming does not trigger a relogin.
						avChannel.owner.resetHeart();

						CppStruct.FrameInfo header = CppStruct.fromBuffer(frameInfo, CppStruct.FrameInfo.class);
						if (header.cam_index == avChannel.getChannelNo() && avChannel.onAVData != null) {
							// After a seek, a frame within 30 utctime units of the last delivered
							// frame is skipped (e.g. last 1000, incoming 1010), as is any frame
							// older than seekReplayTime. The first frame at or past the target
							// ends filtering and waits for an I-frame.
							if (!isLiveStream && avChannel.seekReplayTime > 0) {
								// 拖动后丢弃目标时间之前的帧
								if (Math.abs(header.utctime - lastFrameTimestamp) < 30) {
									continue;
								}

								if (header.utctime < avChannel.seekReplayTime) {
									continue;
								}
								else {
									avChannel.seekReplayTime = 0;
									jumpToIFrame = true;
								}
							}

							lastFrameTimestamp = header.utctime;

							// A codec change announces 28 for H.264 or 29 for HEVC; other codecs
							// send no header, but the wait for an I-frame still applies.
							if (codecid != header.codec_id) {
								codecid = header.codec_id;

								switch (codecid) {
								case CppStruct.ENUM_CODECID.MEDIA_CODEC_VIDEO_H264:
									avChannel.onAVData.onHeadFrame(28, 0, 0, 0, 0);
									break;

								case CppStruct.ENUM_CODECID.MEDIA_CODEC_VIDEO_HEVC:
									avChannel.onAVData.onHeadFrame(29, 0, 0, 0, 0);
									break;
								}

								jumpToIFrame = true;
							}

							// Non-I-frames are dropped after stream start, a codec change or a
							// seek, so delivery resumes on an I-frame.
							if (jumpToIFrame) {
								if (header.flags != CppStruct.ENUM_FRAMEFLAG.IPC_FRAME_FLAG_IFRAME) {
									iLog(TAG, "VideoRunnable().avRecvFrameData2() = %d, devID=%s, ch=%d, org size=%d, not IPC_FRAME_FLAG_IFRAME", fnRet,
										 avChannel.owner.getDevID(),
										 avChannel.getChannelNo(),
										 outBufSize[0]);
									continue;
								}
								jumpToIFrame = false;
							}

							long timeStamp = toUnsignedInt(header.timestamp);
							if (!isLiveStream) {
								timeStamp = (toUnsignedInt(header.utctime) << 32) | toUnsignedInt(header.timestamp);
							}

							if (avChannel.onAVData != null) {
								avChannel.onAVData.onFrameData(avDataBuffer, fnRet, 0, header.flags == CppStruct.ENUM_FRAMEFLAG.IPC_FRAME_FLAG_IFRAME ? 1 : 0, timeStamp);		// video = 0,audio = 1
							}
						}
					}
					else {
						// fnRet < 0
						switch (fnRet) {
							// After TUTK_RECV_VIDEO_TIMEOUT (20000 ms) without a frame, a live or
							// unpaused replay stream ends; while paused, the window restarts
							// instead.
							case -20012:
								// 没有数据，等待下一组
								if (System.currentTimeMillis() - lastRecvTime > DevNode.TUTK_RECV_VIDEO_TIMEOUT) {
									if (avChannel.replayPause) {
										lastRecvTime = System.currentTimeMillis();
									}
									else {
										eLog(TAG, 0, "VideoRunnable().avRecvFrameData2(), devID=%s, ch=%d, 超时没数据",
											 avChannel.owner.getDevID(),
											 avChannel.getChannelNo());
										break recvLoop;
									}
								}
								else {
									if (!msSleep(5)) {
										break recvLoop;
									}
								}
								break;

							case -20010:
							case -20015:
							case -20016:
								eLog(TAG, fnRet, "VideoRunnable().avRecvFrameData2() exit, devID=%s, ch=%d",
									 avChannel.owner.getDevID(),
									 avChannel.getChannelNo());
								// Clearing loop, rather than breaking out of recvLoop, marks that
								// the cleanup below must not send stop requests over the broken
								// handle.
								loop = false;
								break;
							case -20014:
								iLog(TAG, "VideoRunnable().avRecvFrameData2() AV_ER_LOSED_THIS_FRAME, devID=%s, ch=%d",
									 avChannel.owner.getDevID(),
									 avChannel.getChannelNo());
								break;
							case -20013:
								iLog(TAG, "VideoRunnable().avRecvFrameData2() AV_ER_INCOMPLETE_FRAME, devID=%s, ch=%d",
									 avChannel.owner.getDevID(),
									 avChannel.getChannelNo());
								break;
							default:
								iLog(TAG, "VideoRunnable().avRecvFrameData2() = %d, devID=%s, ch=%d, org size=%d > %d", fnRet,
									 avChannel.owner.getDevID(),
									 avChannel.getChannelNo(),
									 outBufSize[0],
									 AV_BUF_SIZE);
								break;
						}
					}
				}

				// Clearing the flag stops the audio and replay-message threads. Live cleanup sends
				// stop 767, returns the port and resets avHandle, which releases stopAVDataDeal.
				// Replay cleanup sends the play-stop request over the control handle and stops the
				// replay client.
				avChannel.avDataThreadWork = false;

				if (isLiveStream) {
					if (loop) {
						avChannel.sendCtrlMsg(767, CppStruct.toBuffer(reqMsg));
						AVAPIs.avClientCleanBuf(avChannel.avHandle);
					}

					if (avChannel.avHandle != -1) {
						avChannel.owner.recyclePort(avChannel.avHandle);
					}

					avChannel.avHandle = -1;

					if (avChannel.isTalk) {
						avChannel.isTalk = false;
					}
				} else {
					if (loop) {
						CppStruct.SMsgAVIoctrlPlayRecord req = new CppStruct.SMsgAVIoctrlPlayRecord();
						req.channel = avChannel.getChannelNo();
						req.command = CppStruct.ENUM_PLAYCONTROL.AVIOCTRL_RECORD_PLAY_STOP;
						avChannel.owner.sendIOMsg(794, CppStruct.toBuffer(req));
					}

					if (avChannel.avHandle != -1) {
						AVAPIs.avClientStop(avChannel.avHandle);
					}

					avChannel.avHandle = -1;
				}

				// Reports 0 for live and 1 for replay; the requested close paths null onPlayState
				// first, so this fires only for ends that were not requested.
				if (avChannel.onPlayState != null) {
					avChannel.onPlayState.onError((isLiveStream) ? 0 : 1);
				}

				iLog(TAG, "VideoRunnable() exit, devID=%s, ch=%d, liveStream:%s",
					 avChannel.owner.getDevID(), avChannel.getChannelNo(), String.valueOf(isLiveStream));
			}
		}
	}

	/**
	 * Per-device state beside the stored DevItem fields: the IOTC session, the control client
	 * handle (port 0), the channel ports opened after the capability reply, a command queue,
	 * heartbeat counters and callbacks.
	 */
	public static class DevNode extends DevItem {
		public static final int TUTK_MAX_PORT_NUM			= 16;
		/**
		 * TUTK_CONNECT_TIMEOUT is passed to the SDK and also gives needReconnect's 10 * 1000 ms
		 * abort limit. TUTK_RECV_VIDEO_TIMEOUT is 20000 ms, and TUTK_NOREADY_TIMEOUT spaces
		 * connect attempts by 5000 ms.
		 */
		public static final int TUTK_CONNECT_TIMEOUT		= 10;
		public static final int TUTK_RECV_VIDEO_TIMEOUT		= 5 * 4000;
		public static final int TUTK_RECV_TIMEOUT			= 300;
		public static final int TUTK_NOREADY_TIMEOUT		= 5;

		//////////////////////////////////
		private int		lastErrCode;

		/**
		 * Parallel arrays guarded by portLock: portList holds the AV client handle per port index
		 * (-1 if none) and portBusy marks ports lent to a channel.
		 */
		private int[]									portList		= new int[TUTK_MAX_PORT_NUM];
		private boolean[]								portBusy		= new boolean[TUTK_MAX_PORT_NUM];
		private int										portCursor;
		private CppStruct.SMsgAVIoctrlGetCapacityResp	mCapacityResp;
		private List<AVChannel>							chnlList		= new ArrayList<AVChannel>();
		/**
		 * Holds the session ID only while IOTC_Connect_ByUID_Parallel is blocking, so that
		 * needReconnect can abort a connect that runs too long.
		 */
		private int										mSessionID		= INVALID_SESSION_ID;
		private int										mFreeConnSID	= INVALID_SESSION_ID;
		private int										mClientHandle	= -1;
		private int										mTalkHandle		= -1;
		private boolean									msgThreadWork	= false;
		private List<DNCmd>								mCmdList		= new ArrayList<DNCmd>();
		private ReentrantLock							mCmdLock;
		private ReentrantLock							portLock;
		private	NetDevManager							mManager		= NetDevManager.getInstance();

		/**
		 * Set true only by the capability reply in MsgRunnable; gates pushCmd, needDoCmd, doCmd
		 * and findOKDev.
		 */
		private boolean									isOnline;
		private long									mLastConnTime	= 0;
		private long									mLastHeartTime	= 0;
		/**
		 * Counts heartbeats sent since the last sign of life; any received control message or
		 * video frame resets it through resetHeart.
		 */
		private int										mHeartRequNum	= 0;
		private boolean									mThreadWorking	= false;

		//////////////////////////////////
		private CBOnTalk								onTalk;
		private CBRemoteFileSearch						onFileSearch;
		private WeakReference<AVChannel>				replayChannel;

		//////////////////////////////////
		// store
		public DevNode(DevItem devItem) {
			setDevItem(devItem);
			mCmdLock = new ReentrantLock();
			portLock = new ReentrantLock();
			clearAllPort(false);
		}

		/**
		 * Copies the identity and credential fields; addDev compares the stored user and password
		 * with incoming items.
		 */
		private void setDevItem(DevItem item) {
			setId(item.getId());
			setDevID(item.getDevID());
			setUser(item.getUser());
			setPass(item.getPass());
			setDevName(item.getDevName());
		}

		//////////////////////////////////
		// impl
		public boolean isLoginFail(){
			return lastErrCode == ERR_QF_USER_PASSWORD;
		}

		public int getLastErrCode() {
			return lastErrCode;
		}

		public void setLastErrCode(int errCode) {
			lastErrCode = errCode;
		}

		public boolean isOnline() {
			return isOnline;
		}

		public boolean isReady() {
			return isOnline && isValidDevice();
		}

		/**
		 * Besides the flag, it clears the last error and restarts the heartbeat timer.
		 */
		public void setOnline(boolean b) {
			isOnline = b;
			lastErrCode = 0;
			resetHeart();
		}

		/**
		 * The channel number is not used. A devType of 3 counts as supporting everything, and no
		 * capability reply means unsupported.
		 */
		public boolean isSuppAudio(int channelNo) {
			if (mCapacityResp == null) {
				return false;
			}

			if (mCapacityResp.devType != 0x03) {
				return (mCapacityResp.suportAudioIn != 0);
			}

			return true;
		}

		public boolean isSuppChat(int channelNo) {
			if (mCapacityResp == null) {
				return false;
			}

			if (mCapacityResp.devType != 0x03) {
				return (mCapacityResp.suportAudioOut != 0);
			}

			return true;
		}

		public boolean isSuppPTZ(int channelNo) {
			if (mCapacityResp == null) {
				return false;
			}

			if (mCapacityResp.devType != 0x03) {
				return (mCapacityResp.suportPTZ != 0);
			}

			return true;
		}

		/**
		 * Panorama needs a capability reply with devType 2. For panoramaMode, a devType of 3 or no
		 * reply gives 1, and otherwise any value but 1 becomes 0.
		 */
		public boolean isPanorama(int channelNo) {
			if (mCapacityResp != null && mCapacityResp.devType != 0x03) {
				return (mCapacityResp.devType == 2);
			}
			return false;
		}

		public int panoramaMode(int channelNo) {
			if (mCapacityResp != null && mCapacityResp.devType != 0x03) {
				return (mCapacityResp.panoramaMode == 1) ? 1 : 0;
			}
			return 1;
		}

		/**
		 * Both ODM checks are false before the capability reply, so a node is neither rejected nor
		 * valid until then.
		 */
		private boolean isDiffODM() {
			return (mCapacityResp != null && mCapacityResp.odmID != smNetDev.odmFlag);
		}

		public boolean isValidDevice() {
			return (mCapacityResp != null && mCapacityResp.odmID == smNetDev.odmFlag);
		}

		public CppStruct.SMsgAVIoctrlGetCapacityResp getmCapacityResp(){
			return mCapacityResp;
		}

		/**
		 * With pack true, every channel handle except the control handle is stopped (devClear
		 * stops that one separately); all slots then return to free and empty.
		 */
		private void clearAllPort(boolean pack) {
			portLock.lock();
			portCursor = 0;

			for (int i = 0; i < TUTK_MAX_PORT_NUM; i++) {
				if (pack) {
					if (portList[i] != mClientHandle && portList[i] != -1) {
						AVAPIs.avClientStop(portList[i]);
					}
				}

				portList[i] = -1;
				portBusy[i] = false;
			}

			portLock.unlock();
		}

		/**
		 * Port count is the channel count plus the control port, capped at 16; for example 4
		 * channels give 5 and 20 give 16. A single channel gives 1, so it shares the control port.
		 */
		private int getMaxPortValue() {
			return (mCapacityResp.suportChannelNum > 1) ? Math.min(mCapacityResp.suportChannelNum + 1, TUTK_MAX_PORT_NUM) : 1;
		}

		/**
		 * Round-robin from portCursor over the first getMaxPortValue slots; for example, with 5
		 * slots, cursor 3 and slot 3 busy, it lends slot 4 and the cursor becomes 5, so the next
		 * search starts at 0. Returns -1 when all slots are busy.
		 */
		public int getFreePort() {
			int freePort = -1;
			int pos = 0;
			int allCh = getMaxPortValue();

			portLock.lock();

			for (int i = 0; i < allCh; i++) {
				pos = (portCursor + i) % allCh;

				if (portBusy[pos]) {
					continue;
				}

				portBusy[pos] = true;
				portCursor = pos + 1;
				portLock.unlock();
				return portList[pos];
			}

			portLock.unlock();
			return freePort;
		}

		/**
		 * Frees the slot holding this handle value; a -1 or unknown handle changes nothing.
		 */
		public void recyclePort(int handle) {
			portLock.lock();
			if (handle != -1) {
				for (int i = 0; i < TUTK_MAX_PORT_NUM; i++) {
					if (portList[i] == handle) {
						portBusy[i] = false;
						break;
					}
				}
			}
			portLock.unlock();
		}

		/**
		 * The list stays empty until the capability reply, so every channel is null before then.
		 */
		AVChannel getAVChannel(int channelNo) {
			return (channelNo >= chnlList.size()) ? null : chnlList.get(channelNo);
		}

		public boolean isWorking() {
			return mThreadWorking;
		}

		public void setWorking(boolean b) {
			mThreadWorking = b;
		}

		/**
		 * Offline nodes accept only RELOGIN. A queued command with the same code, channel and
		 * identical param1 reference is replaced, moving it to the end. An open whose close is
		 * still queued removes that close and is itself dropped, e.g. queue [CLOSE_TALK ch0] plus
		 * OPEN_TALK ch0 gives []. Returns true whenever accepted.
		 */
		public boolean pushCmd(DNCmd cmd) {
			if (isOnline() || cmd.cmdCode == DN_CMD_RELOGIN) {
				boolean needAdd = true;

				mCmdLock.lock();
				for (Iterator<DNCmd> i = mCmdList.iterator(); i.hasNext();) {
					DNCmd cmdX = i.next();

					if (cmdX.cmdCode == cmd.cmdCode &&
						cmdX.channelNo == cmd.channelNo &&
						cmdX.param1 == cmd.param1)
					{
						i.remove();
					}
					else if (cmdX.cmdCode == (cmd.cmdCode + DN_CMD_BASE_PAIR) &&
						cmdX.channelNo == cmd.channelNo &&
						cmdX.param1 == cmd.param1)
					{
						needAdd = false;
						i.remove();
					}
				}

				if (needAdd) {
					mCmdList.add(cmd);
					synchronized (mManager.mEvent) {
						mManager.mEvent.notify();
					}
				}

				mCmdLock.unlock();
				return true;
			}

			return false;
		}

		/**
		 * Offline nodes report no work, even with queued commands; devConnect clears those
		 * commands on the next connect.
		 */
		public boolean needDoCmd() {
			boolean	need = false;

			if (isOnline()) {
				mCmdLock.lock();
				need = !mCmdList.isEmpty();
				mCmdLock.unlock();
			}

			return need;
		}

		/**
		 * Gives up while online, while the message loop runs, on ODM mismatch or after a password
		 * error. During a connect it aborts a parallel attempt older than 10 s. Otherwise it
		 * reconnects 5 s after the last attempt, at once when mLastConnTime is 0 (new node or
		 * RELOGIN).
		 */
		public boolean needReconnect() {
			// 放弃重连
			if (isOnline() || msgThreadWork || isDiffODM() || isLoginFail()) {
				return false;
			}

			if (isWorking()) {
				// session连接超时控制
				if (mFreeConnSID != INVALID_SESSION_ID &&
					System.currentTimeMillis() - mLastConnTime >= TUTK_CONNECT_TIMEOUT * 1000)
				{
					IOTCAPIs.IOTC_Connect_Stop_BySID(mFreeConnSID);
				}

				// isWorking was true just above, so this is false unless the connect finished in
				// between.
				return !isWorking();
			}

			// 连续断连控制
			if (System.currentTimeMillis() - mLastConnTime >= TUTK_NOREADY_TIMEOUT * 1000) {
				return true;
			}

			return false;
		}

		/**
		 * Checked every 4000 ms while online and idle. If the previous heartbeat is still
		 * unanswered, a RELOGIN is queued instead. For example: a heartbeat at 0 ms sets the count
		 * to 1; with no traffic, at 4000 ms a relogin is queued.
		 */
		public boolean needSendHeart() {
			if (!isOnline() || isWorking()) {
				return false;
			}

			long lCurTime = System.currentTimeMillis();

			if (lCurTime - mLastHeartTime >= 8 * 500) {
				mLastHeartTime = lCurTime;

				if (mHeartRequNum > 0) {
					pushCmd(new DNCmd(DN_CMD_RELOGIN));
					iLog(TAG, "needSendHeart() DN_CMD_RELOGIN");
				}
				else {
					return true;
				}
			}

			return false;
		}

		private void resetHeart() {
			mLastHeartTime = System.currentTimeMillis();
			mHeartRequNum = 0;
		}

		/**
		 * Takes one command from the head, dropping heartbeats that have something queued behind
		 * them: [HB, HB, OPEN] runs OPEN and discards both heartbeats, while a lone heartbeat
		 * still runs.
		 */
		public void doCmd() {
			if (isOnline()) {
				DNCmd cmd = null;

				mCmdLock.lock();
				while (!mCmdList.isEmpty()) {
					cmd = mCmdList.remove(0);

					// 合并重复的DN_CMD_HARTBEAT
					if (cmd.cmdCode != DN_CMD_HARTBEAT || mCmdList.isEmpty()) {
						break;
					}
				}
				mCmdLock.unlock();

				if (cmd != null) {
					switch (cmd.cmdCode) {
						case DN_CMD_RELOGIN:
							// Zeroing the last connect time lets needReconnect start a new connect
							// right after stopMsgDeal closes the session.
							mLastConnTime = 0;
							if (isOnline()) {
								stopMsgDeal();
							}
							break;

						case DN_CMD_HARTBEAT:
							CppStruct.SMsgAVIoctrlHeartbeatReq reqHB = new CppStruct.SMsgAVIoctrlHeartbeatReq();
							reqHB.seqNo = ++mHeartRequNum;
							reqHB.timeStamp = (int) System.currentTimeMillis();
							sendIOMsg(2192, CppStruct.toBuffer(reqHB));
							break;

						case DN_CMD_CONFIG_SET:
						case DN_CMD_CONFIG_GET:
						case DN_CMD_PTZ_CTRL:
						case DN_CMD_RECORD_SEARCH:
						case DN_CMD_REPLAY_START:
						case DN_CMD_CONTROL_MSG:
							// param1 is unboxed as the message type, so these commands must be
							// built with an Integer there.
							sendIOMsg((Integer) cmd.param1, (byte[])cmd.param2);
							break;
						case DN_CMD_REPLAY_STOP:
							AVChannel avChnl = getAVChannel(cmd.channelNo);
							if (avChnl != null) {
								avChnl.onPlayState = null;
								avChnl.stopAVDataDeal();
							}
							break;
						default:
							// The remaining commands act on one channel and are dropped if the
							// channel does not exist yet.
							AVChannel avChannel = getAVChannel(cmd.channelNo);

							if (avChannel != null) {
								switch (cmd.cmdCode) {
									case DN_CMD_CLOSE_AV:
										avChannel.onPlayState = null;
										avChannel.stopAVDataDeal();
										break;

									case DN_CMD_OPEN_TALK:
										if (!avChannel.isTalk) {
											new Thread(new AVChannel.TalkRunnable(avChannel),
													   String.format("TalkRunnable(id=%s, ch=%d)",
																	 getDevID(), cmd.channelNo)).start();
										}
										break;

									case DN_CMD_CLOSE_TALK:
										avChannel.isTalk = false;
										break;

									case DN_CMD_CHANNEL_CONTROL_MSG:
										avChannel.sendCtrlMsg((Integer) cmd.param1, (byte[])cmd.param2);
										break;

									case DN_CMD_OPEN_AV:
										avChannel.onPlayState = (CBPlayState) cmd.param2;
										avChannel.startAVDataDeal((Integer) cmd.param1);
										break;
								}
							}
							break;
					}
				}
			}
		}

		//////////////////////////////////////////////
		public St_SInfoEx getSessionInfo() {
			St_SInfoEx info = null;

			if (mSessionID != INVALID_SESSION_ID) {
				info = new St_SInfoEx();
				int fnRet = IOTCAPIs.IOTC_Session_Check_Ex(mSessionID, info);
				if (sdkError(fnRet)) {
					info = null;
				}
			}

			return info;
		}

		//////////////////////////////////////////////
		private boolean sendIOMsg(int msgType, byte[] msgBuff) {
			boolean success = false;

			if (mClientHandle != -1) {
				if (msgBuff == null) {
					msgBuff = new byte[0];
				}

				// 心跳消息不打印
				if (msgType != 2192) {
					iLog(TAG, "sendIOMsg.avSendIOCtrl(ID=%s, handle=%x, msgCode=0x%x, length=%d)",
						 getDevID(), mClientHandle, msgType, msgBuff.length);
				}

				int fnRet = AVAPIs.avSendIOCtrl(mClientHandle, msgType, msgBuff, msgBuff.length);
				if (sdkError(fnRet)) {
					eLog(TAG, fnRet, "sendIOMsg.avSendIOCtrl(ID=%s, handle=%x, msgCode=0x%x, length=%d)",
						 getDevID(), mClientHandle, msgType, msgBuff.length);
				}
				else {
					success = true;
				}
			}

			return success;
		}

		/**
		 * Wraps each chunk in a FrameInfo marked G711A, with flags 2 and the current time
		 * truncated to int, and sends it on the talk handle.
		 */
		private void sendTalkData(int channelNo, byte[] data) {
			if (mTalkHandle != -1){
				int fnRet;
				CppStruct.FrameInfo frameinfo = new CppStruct.FrameInfo();

				frameinfo.codec_id = CppStruct.ENUM_CODECID.MEDIA_CODEC_AUDIO_G711A;
				frameinfo.flags = 2;
				frameinfo.timestamp = (int)System.currentTimeMillis();

				byte[] fiBuff = CppStruct.toBuffer(frameinfo);

				fnRet = AVAPIs.avSendAudioData(mTalkHandle,
											   data, data.length,
											   fiBuff, fiBuff.length);
				if (sdkError(fnRet)) {
					eLog(TAG, fnRet, "avSendAudioData(length=%d)", data.length);
				}
			}
		}

		/**
		 * Stamps the attempt time, then opens an IOTC session by UID if none exists, exposing the
		 * pending ID in mFreeConnSID for needReconnect. Stale queued commands are discarded, and
		 * an AV client is opened on IOTC channel 0 with the stored credentials; failure closes the
		 * session and reports the error.
		 */
		private boolean devConnect() {
			int fnRet;

			mLastConnTime = System.currentTimeMillis();

			if (mSessionID == INVALID_SESSION_ID) {
				// IOTC连接，通过uid获取连接通道号
				int freeSID = IOTCAPIs.IOTC_Get_SessionID();
				if (freeSID < 0) {
					eLog(TAG, freeSID, "IOTC_Initialize2()");
					return false;
				}

				mFreeConnSID = freeSID;
				fnRet = IOTCAPIs.IOTC_Connect_ByUID_Parallel(getDevID(), freeSID);
				mFreeConnSID = INVALID_SESSION_ID;

				if (sdkError(fnRet)) {
					mManager.sendErrToHandler(this, getFuncName(), fnRet);
					eLog(TAG, fnRet, "IOTC_Connect_ByUID_Parallel(%s, %d)", getDevID(), freeSID);
					return false;
				}

				mSessionID = fnRet;
				String[] mode = {
					"P2P",
					"RELAY",
					"LAN",
					"UNKNOW"
				};

				St_SInfoEx sinfo = getSessionInfo();
				// A negative mode is shown as the last label, and values past the table skip the
				// log line.
				if (sinfo != null && sinfo.Mode < mode.length) {
					if (sinfo.Mode < 0) {
						sinfo.Mode = (byte)(mode.length - 1);
					}

					iLog(TAG, "startMsgDeal() sid=%d, uid: %s, remote:%s:%d, wan:%s:%d, Mode=%s, NAT[%d], RemoteNAT[%d], Relaytype[%d], IOTCVersion[%d.%d.%d.%d], ",
						 mSessionID,
						 getDevID(),
						 new String(sinfo.RemoteIP).trim(),
						 sinfo.RemotePort,
						 new String(sinfo.RemoteWANIP).trim(),
						 sinfo.RemoteWANPort,
						 mode[sinfo.Mode],
						 sinfo.LocalNatType,
						 sinfo.RemoteNatType,
						 sinfo.RelayType,
						 (sinfo.IOTCVersion >> 24) & 0xFF,
						 (sinfo.IOTCVersion >> 16) & 0xFF,
						 (sinfo.IOTCVersion >> 8) & 0xFF,
						 sinfo.IOTCVersion & 0xFF);
				}
			}

			mCmdLock.lock();
			mCmdList.clear();
			mCmdLock.unlock();

			// 启动AV
			int[] srvType = new int[1];
			int[] bResend = new int[1];

			fnRet = AVAPIs.avClientStart2(mSessionID,
										  getUser(),
										  getPass(),
										  TUTK_CONNECT_TIMEOUT,
										  srvType,
										  0,
										  bResend);
			if (sdkError(fnRet)) {
				IOTCAPIs.IOTC_Session_Close(mSessionID);
				mSessionID = INVALID_SESSION_ID;

				mManager.sendErrToHandler(this, getFuncName(), fnRet);
				eLog(TAG, fnRet, "avClientStart2: [%s], sid[%d],  user[%s]",
					 getDevID(),
					 mSessionID,
					 getUser());

				return false;
			}

			// Port 0 is the control handle itself, which is what a single-channel device lends for
			// streaming.
			mClientHandle = fnRet;
			portList[0] = fnRet;
			return true;
		}

		/**
		 * Called when MsgRunnable ends. It tells the UI the device disconnected and stops the
		 * channel ports and the control client. Resetting mSessionID comes last because
		 * stopMsgDeal polls that field to know the teardown is done.
		 */
		private void devClear() {
			msgThreadWork = false;
			setOnline(false);

			// 通知上层设备已断开
			Intent intent = new Intent();
			intent.putExtra("succ", false);
			NetDevManager.sendMsgToHandler(WHAT_ON_MSG_CONNECT, getDevID(), intent);
			clearAllPort(true);

			if (mClientHandle != -1) {
				AVAPIs.avClientStop(mClientHandle);
				mClientHandle = -1;
			}

			if (mSessionID != INVALID_SESSION_ID) {
				IOTCAPIs.IOTC_Session_Close(mSessionID);
				mSessionID = INVALID_SESSION_ID;
			}
		}

		/**
		 * Stops every channel stream (each call blocks), then clears the message-loop flag and
		 * polls every 50 ms until devClear has closed the session.
		 */
		private void stopMsgDeal() {
			for (int i = 0; i < chnlList.size(); i++) {
				AVChannel avChnl = chnlList.get(i);
				avChnl.stopAVDataDeal();
			}

			while (mSessionID != INVALID_SESSION_ID) {
				if (msgThreadWork) {
					msgThreadWork = false;
				}

				msSleep(50);
			}
		}

		/////////////////////////////////////
		private static class MsgRunnable implements Runnable {
			static final int MSG_BUF_SIZE = 2048;				// pIOCtrlBuf
			private DevNode devNode;

			public MsgRunnable(DevNode devNode) {
				this.devNode = devNode;
			}

			public void run() {
				int[] msgType = new int[1];
				byte[] ioCtrlBuf = new byte[MSG_BUF_SIZE];

				boolean loop = true;
				Thread.currentThread().setName(
					String.format("MsgRunnable(id = %s)", devNode.getDevID()));

				// Marks a connect in progress so needReconnect can enforce the connect timeout and
				// needSendHeart stays quiet.
				devNode.mThreadWorking = true;

				if (!devNode.devConnect()) {
					// Restamping after failure makes the next attempt wait the 5 s spacing.
					devNode.mLastConnTime = System.currentTimeMillis();
					devNode.mThreadWorking = false;
					return;
				}

				devNode.resetHeart();
				devNode.mThreadWorking = false;
				// The node stays offline until the capability reply arrives, but the running loop
				// already stops needReconnect from starting another connect.
				devNode.msgThreadWork = true;
				//发送获取设备功能
				devNode.sendIOMsg(2176, null);

				while (loop && devNode.msgThreadWork && !Thread.currentThread().isInterrupted()) {
					int fnRet = AVAPIs.avRecvIOCtrl(devNode.mClientHandle,
													msgType, ioCtrlBuf, MSG_BUF_SIZE,
													TUTK_RECV_TIMEOUT);
					// Timeouts and other negative results keep polling; only the three listed
					// codes end the session.
					if (fnRet < 0) {
						switch (fnRet) {
							case -20015:
							case -20016:
							case -20010:
								eLog(TAG, fnRet, "MsgRunnable() exit, devID=%s", devNode.getDevID());
								loop = false;
								break;
						}

						continue;
					}

					devNode.resetHeart();

					switch (msgType[0]) {
						case 795:
							CppStruct.SMsgAVIoctrlPlayRecordResp resp = CppStruct.fromBuffer(ioCtrlBuf, CppStruct.SMsgAVIoctrlPlayRecordResp.class);
							if (resp == null) {
								Log.e(TAG, "run: resp is empty");
								break;
							}
							// Replay replies are ignored unless a replay handle exists. For a
							// start reply, a negative result reports onError(0); otherwise the
							// result is the replay channel index handed to a new replay
							// VideoRunnable.
							if (devNode.replayChannel != null) {
								switch(resp.command){
									case CppStruct.ENUM_PLAYCONTROL.AVIOCTRL_RECORD_PLAY_START:
										if(resp.result<0){
											eLog(TAG, resp.result, "AVIOCTRL_RECORD_PLAY_START error devid=%s, ch=%d",
												 devNode.getDevID(),
												 devNode.replayChannel.get().getChannelNo());
											AVChannel avChannel = devNode.replayChannel.get();
											if (avChannel != null && avChannel.onPlayState != null) {
												avChannel.onPlayState.onError(0);
											}
										}else {

											new Thread(new AVChannel.VideoRunnable(
													devNode.replayChannel.get(),
													resp.result),
													String.format("VideoRunnable(id=%s, ch=%d, replay)",
															devNode.getDevID(),
															devNode.replayChannel.get().getChannelNo())).start();
										}
										break;
									case CppStruct.ENUM_PLAYCONTROL.AVIOCTRL_RECORD_PLAY_END:
										AVChannel avChannel = devNode.replayChannel.get();
										if (avChannel != null && avChannel.onPlayState != null) {
											avChannel.onPlayState.onError(1);
										}
										break;
									default:
										iLog(TAG, "IOTYPE_USER_IPCAM_RECORD_PLAYCONTROL_RESP devid=%s, ch=%d, unknow msgcode: %d ",
											 devNode.getDevID(),
											 devNode.replayChannel.get().getChannelNo(),
											 resp.command);
										break;
								}
							}
							break;

						// On an ODM mismatch, the error is stored and the loop ends; isDiffODM
						// then makes needReconnect give up. A channel count of 0 is treated as 1,
						// and channels are only ever added. For example, 2 channels give ports 1
						// and 2 opened through AV client indexes 1 and 2.
						case 2177:
							// 特殊错误处理
							devNode.mCapacityResp = CppStruct.fromBuffer(ioCtrlBuf, CppStruct.SMsgAVIoctrlGetCapacityResp.class);
							if (devNode.isDiffODM()) {
								devNode.setLastErrCode(ERR_QF_ODM_DIFFERENT);
								loop = false;
								break;
							}

							// 更新channel数
							if (devNode.mCapacityResp.suportChannelNum == 0) {
								devNode.mCapacityResp.suportChannelNum = 1;
							}

							for (int i = devNode.chnlList.size(); i < devNode.mCapacityResp.suportChannelNum; i++) {
								devNode.chnlList.add(new AVChannel(devNode, i));
							}

							// 设置通道数量
							devNode.setCamNum(devNode.chnlList.size());

							// 这里只管申请端口，对应通道ID
							boolean needLogin = (devNode.portList[1] == -1);
							int allCh = devNode.getMaxPortValue();

							for (int i = 1; needLogin && i < allCh; i++) {
								int[] srvType = new int[1];
								int[] bResend = new int[1];

								fnRet = AVAPIs.avClientStart2(devNode.mSessionID, devNode.getUser(), devNode.getPass(),
															  TUTK_CONNECT_TIMEOUT,
															  srvType,
															  i,
															  bResend);

								if (sdkError(fnRet)) {
									break;
								}

								devNode.portLock.lock();
								// 记录新端口
								devNode.portList[i] = fnRet;
								devNode.portLock.unlock();
							}

							// 刷新定时器，开始执行任务
							devNode.resetHeart();
							// Going online here is what lets pushCmd, the command runner and
							// findOKDev start serving this node.
							devNode.isOnline = true;

							// 推通知消息，设备已准备好
							Intent intent = new Intent();
							intent.putExtra("succ", true);
							NetDevManager.sendMsgToHandler(WHAT_ON_MSG_CONNECT, devNode.getDevID(), intent);
							break;

						case 801:
						case 2193:
							// 忽略
							break;

						// The list reply is read little-endian: a header, then up to count events,
						// stopping early if one cannot be read. onEnd follows when endflag is 1.
						case 793:
							InputStream input = new ByteArrayInputStream(ioCtrlBuf);
							StructUnpacker up = JavaStruct.getUnpacker(input, ByteOrder.LITTLE_ENDIAN);
							CppStruct.SMsgAVIoctrlListEventResp resp2 = CppStruct.readObj(up, CppStruct.SMsgAVIoctrlListEventResp.class);

							if (devNode.onFileSearch != null) {
								ArrayList<CppStruct.SAvEvent> listEvent = new ArrayList<CppStruct.SAvEvent>();
								CppStruct.SAvEvent obj;

								for (int i = 0; i < resp2.count; i++) {
									obj = CppStruct.readObj(up, CppStruct.SAvEvent.class);
									if (obj == null) {
										break;
									}
									else {
										listEvent.add(obj);
									}
								}

								devNode.onFileSearch.onFetch(listEvent);
								if (resp2.endflag == 1) {
									devNode.onFileSearch.onEnd();
								}
							}
							break;

						case 785:
						case 787:
						case 817:
						case 819:
						case 833:
						case 835:
						case 881:
						case 883:
						case 897:
						case 929:
						case 945:
						case 2071:
						case 2131:
						case 2135:
						case 2179:
						case 2181:
						case 2183:
						case 2185:
						case 2187:
						case 2189:
							// 推给界面直接处理的内容
							Intent intent3 = new Intent();
							// fnRet is the received length, so the body copied for WHAT_ON_CFG
							// holds exactly the reply's bytes.
							byte[] bufferByte = new byte[fnRet];

							System.arraycopy(ioCtrlBuf, 0, bufferByte, 0, fnRet);
							intent3.putExtra("msgType", msgType[0]);
							intent3.putExtra("body", bufferByte);
							NetDevManager.sendMsgToHandler(WHAT_ON_CFG, devNode.getDevID(), intent3);
							break;

						default:
							iLog(TAG, "avRecvIOCtrl(unknow msgcode=0x%x) = %d, devID=%s", msgType[0], fnRet, devNode.getDevID());
							break;
					}
				}

				// Runs after every loop exit, including the ODM refusal, so the session and ports
				// are always released.
				devNode.devClear();
				iLog(TAG, "MsgRunnable() exit, devID=%s", devNode.getDevID());
			}
		}

		//////////////////////////////////
	}
}
