/*
 * Adds device search and command sending to the base activity. sendMsg queues a command per IP in
 * the commands map, and a single-thread executor drains it: each command is encrypted, posted over
 * HTTP to that IP's /lua path, and the decrypted reply goes to onDataCallback on the worker
 * thread. testarchVoiceGetway sends one encrypted UDP datagram to port 9100, and searchBool blocks
 * a second send until the first ends. The broadcast search and receive runnables share the same
 * udpSocket field and stop on searchBool. deleteDevice and saveDevice update the local friend list
 * and the server, and onDestroy closes the socket.
 */
package at.smarthome.base.ui;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import at.smarthome.AT_Aes;
import at.smarthome.HttpUtils2;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.utils.BaseJsonCommand;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivityBase extends ATActivityBase {

    /**
     * Shared by the UDP runnables and testarchVoiceGetway; createSocket replaces it on each call,
     * and onDestroy closes it and sets it to null.
     */
    private DatagramSocket udpSocket = null;

    //是否正在搜索或发送
    private boolean searchBool = false;

    String UPDBROADCAST = "255.255.255.255";

    /**
     * One worker thread, so tasks from sendMsg and testarchVoiceGetway run one at a time in the
     * order they are submitted.
     */
    ExecutorService sendThreads = Executors.newSingleThreadExecutor();
    /**
     * Pending commands keyed by target IP; a second command for the same IP queued before the
     * first is drained replaces it.
     */
    ArrayMap<String, JSONObject> commands = new ArrayMap<>();

    Runnable sendThread = new Runnable() {
        @Override
        public void run() {
            // Takes the first key each pass until the map is empty. The entry is removed before
            // the HTTP call, so a failed request is not retried, and any exception ends the loop,
            // leaving the remaining entries for the next sendMsg task.
            try {
                while (commands.size() > 0) {
                    String ip = null;
                    for (String i : commands.keySet()) {
                        ip = i;
                        break;
                    }
                    JSONObject jsonO = new JSONObject();
                    // The outer envelope carries encrypt and app_id in plain form; the command
                    // itself goes AES-encrypted under msg.
                    jsonO.put("encrypt", "private");
                    jsonO.put("app_id", "YOUR_APP_ID");
                    JSONObject jsonT = commands.get(ip);
                    jsonT.put("from_role", "phone");
                    jsonT.put("from_account", BaseApplication.getInstance().getUserAccount());
                    LogUitl.d(ip + "  ip===data===" + jsonT.toString());
                    commands.remove(ip);
                    jsonO.put("msg", AT_Aes.setEncodeByKey(jsonT.toString(), "YOUR_16BYTE_KEY_"));
                    LogUitl.d(ip + "  send===" + jsonO.toString());

                    // Blocks the worker until the reply arrives; the reply must be JSON with an
                    // encrypted msg field, or the exception ends the drain.
                    String result = HttpUtils2.doHttpPost("http://" + ip + "/lua", jsonO.toString());
                    LogUitl.d(ip + "  ip===result==" + result);
                    jsonO = new JSONObject(result);
                    result = AT_Aes.getDecodeByKey(jsonO.getString("msg"), "YOUR_16BYTE_KEY_");
                    LogUitl.d(ip + "  ip===result==" + result);
                    // onDataCallback runs here on the executor thread, not through the main-thread
                    // handler, so overrides must not touch views directly.
                    if (result != null)
                        onDataCallback(new JSONObject(result));
                }
            } catch (Exception e) {
                LogUitl.d("send SearchActivityBase error=" + e.getMessage());
                e.printStackTrace();
            }

        }
    };

    ExecutorService singleGetData = Executors.newSingleThreadExecutor();
    ExecutorService twoUDPSerarchThread = Executors.newFixedThreadPool(2);

    Runnable udpSearchSendThread = new Runnable() {
        @Override
        public void run() {
            createSocket();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg_type", "search");
                jsonObject.put("from_role", "phone");
                jsonObject.put("from_account", BaseApplication.getInstance().getUserAccount());
                jsonObject.put("commad", "query");
                jsonObject.put("from", "server_search");
                jsonObject.put("hcomm_mac", System.currentTimeMillis() + "");
            } catch (Exception e) {
            }
            // Sends the same search packet three times, one second apart, to the broadcast address
            // on port 9200, then clears searchBool, which ends the receive loop.
            int count = 3;
            while (udpSocket != null && count > 0) {
                count--;
                try {
                    // The encrypted string is sent as its bytes in the platform default charset.
                    String sendData = AT_Aes.setEncode(jsonObject.toString());
                    DatagramPacket dataPacket = new DatagramPacket(sendData.getBytes(), sendData.getBytes().length, InetAddress.getByName(UPDBROADCAST), 9200);
                    udpSocket.send(dataPacket);
                    LogUitl.d("send===success==" + jsonObject.toString());
                    Thread.sleep(1000);
                } catch (Exception e) {
                    LogUitl.d("searchMainControl==" + e.getMessage());
                    e.printStackTrace();
                }
            }
            searchBool = false;
        }
    };

    Runnable udpSearchRecv = new Runnable() {
        @Override
        public void run() {
            createSocket();
            byte[] data = new byte[2048];
            // Runs while searchBool is true; the one-second socket timeout makes receive throw
            // often so the flag is checked again, and the catch absorbs that as well as bad
            // packets.
            while (searchBool) {
                try {
                    LogUitl.d("wait   base receive=========");
                    DatagramPacket dataPacket1 = new DatagramPacket(data, data.length);
                    udpSocket.setSoTimeout(1000);
                    udpSocket.receive(dataPacket1);
                    // Only the received length of the 2048-byte buffer is decoded; longer
                    // datagrams are cut off at the buffer size.
                    String result = new String(data, 0, dataPacket1.getLength());//获取接收的内容
                    result = AT_Aes.getDecode(result);
                    LogUitl.d("result=========" + result);
                    JSONObject jsonO = new JSONObject(result);
                    // Only search replies from a coordin_zigbee device reach onDataCallback, again
                    // on a worker thread.
                    if (jsonO.getString("msg_type").equals("search")
                            && jsonO.getString("device_type").equals("coordin_zigbee")) {
                        onDataCallback(jsonO);
                    }
                } catch (Exception e) {
                    LogUitl.d(e.getMessage());
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes and drops the shared socket and clears searchBool so the loops that test it stop.
        if (udpSocket != null) {

            udpSocket.close();

            udpSocket = null;
        }
        searchBool = false;
        twoUDPSerarchThread.shutdown();
        singleGetData.shutdown();
    }

    /*
     * 通过 HTTP 向指定 IP 发送命令
     */
    public void sendMsg(String ip, JSONObject jsonO) {
        // A null IP or command returns without sending anything. The caller's JSONObject is
        // changed in place, gaining from_role and from_account, before it is queued.
        if (ip == null || jsonO == null)
            return;
        try {
            LogUitl.d("jsonO=====" + jsonO.toString());
            jsonO.put("from_role", "phone");
            jsonO.put("from_account", BaseApplication.getInstance().getUserAccount());
            final String target = ip;
            final JSONObject command = jsonO;
            sendThreads.execute(new Runnable() {
                @Override
                public void run() {
                    // The put and the direct sendThread.run() both happen on the single worker, so
                    // draining stays on that thread. If an earlier task already sent this entry,
                    // the loop just finds the map empty.
                    commands.put(target, command);
                    sendThread.run();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* 通过 UDP 9100 端口向指定 IP 发送一条命令 */
    public void testarchVoiceGetway(final String ip, final String msg) {
        LogUitl.d("searchServerBool=======" + searchBool);
        // searchBool is a busy flag shared with the search runnables, so this returns without
        // sending while a search or send is running.
        if (searchBool)
            return;
        searchBool = true;
        createSocket();
        sendThreads.execute(new Runnable() {
            @Override
            public void run() {
                LogUitl.d("searchServerBool==" + searchBool);
                LogUitl.d("udpSocket==" + udpSocket);
                // The body runs at most once, because both success and failure clear searchBool.
                while (searchBool && udpSocket != null) {
                    try {
                        String recAes = AT_Aes.setEncode(msg);
                        DatagramPacket dataPacket = new DatagramPacket(recAes.getBytes(), recAes.getBytes().length, InetAddress.getByName(ip), 9100);
                        udpSocket.send(dataPacket);
                        LogUitl.d(ip + "send=9100===" + msg);
                        searchBool = false;
                    } catch (Exception e) {
                        searchBool = false;
                        LogUitl.d("searchMainControl=searchServer error=" + e.getMessage());
                        e.printStackTrace();

                    }
                }
                searchBool = false;
            }
        });
    }

    public boolean deleteDevice(String mac) {
        try {
            // Removes the device from the local database and the socket friend list, then clears
            // the saved targetAccount if it named this device. Any exception, including a null
            // stored targetAccount, returns false without undoing the steps already done.
            FriendBeanDao.getFriendBeanDao().delete(mac);
            SocketServer.delFriend(mac);
            if (BaseApplication.getInstance().getDeviceInfo("targetAccount").equals(mac)) {
                BaseApplication.getInstance().setDeviceInfo("targetAccount", "");
            }
            return true;
        } catch (Exception e) {
            LogUitl.d(e.getMessage());
            return false;
        }

    }

    public void saveDevice(String name, String mac) {
        // Builds a friend record with state 1 and type coordin_zigbee, adds it locally and sends
        // an addFriend command for it to the server; neither result is checked.
        FriendInfo fr = new FriendInfo();
        fr.friend = mac;
        fr.friend_name = name;
        fr.setFriendState(1);
        fr.type = "coordin_zigbee";
        BaseApplication.getInstance().addDeviceFriend(fr);
        DataSendToServer.sendToServer(BaseJsonCommand.addFriend(mac, name, "coordin_zigbee", "coordin_zigbee"));
    }

    private synchronized void createSocket() {
        try {
            // Each call opens a new socket on a system-chosen port with broadcast enabled and
            // stores it in the shared field; on failure the error is logged and the field keeps
            // its old value.
            udpSocket = new DatagramSocket();
            udpSocket.setBroadcast(true);
        } catch (Exception e2) {
            Log.d("sbh", "create tcp==" + e2.getMessage());
            e2.printStackTrace();
        }
    }

    public void searchDevice() {
        LogUitl.d("twoUDPSerarchThread.isShutdown()====" + twoUDPSerarchThread.isShutdown());
        // Search itself is handed to SocketServer.searchDevice; the executor's state is only
        // logged.
        SocketServer.searchDevice();
    }
}
