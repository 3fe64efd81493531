/*
 * Finds zigbee coordinators on the local network and sends them commands. The two UDP runnables
 * share the udpSocket field and the searchBool flag: the sender broadcasts an encrypted search
 * query and clears the flag, and the receiver keeps polling while the flag is set and passes
 * replies whose device_type is coordin_zigbee to onDataCallback. sendMsg puts JSON commands, keyed
 * by IP, into the commands map, and the sendThreads executor drains that map through sendThread,
 * posting each one encrypted over HTTP and passing the decrypted reply to onDataCallback. The
 * remaining methods save and delete coordinator records through ATApplication, FriendBeanDao and
 * SocketServer, and onDestroy closes the socket and shuts down two of the executors.
 */
package at.gateway.aiyunjiayuan.frame;

import android.support.v4.util.ArrayMap;
import android.util.Log;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.smarthome.AT_Aes;
import at.smarthome.HttpUtils2;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.shineiji.utils.JsonCommand;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/** 搜索设备 */
public class SearchActivityBase extends ATActivityBase {
    // 与设备连接 socket
    private DatagramSocket udpSocket = null;
    /**
     * 搜索设备
     */
    private boolean searchBool = false;

    String UPDBROADCAST = "255.255.255.255";

    /**
     * 发送socket
     */
    ExecutorService sendThreads = Executors.newSingleThreadExecutor();
    /**
     * 存放命令
     */
    ArrayMap<String, JSONObject> commands = new ArrayMap<>();
    /**
     * 通过 http 发送命令线程
     */
    Runnable sendThread = new Runnable() {
        @Override
        public void run() {
            try {
                // The map is drained until it is empty, so commands added while a post is in
                // flight are picked up in the same run.
                while (commands.size() > 0) {
                    String ip = null;
                    // This takes the first key in ArrayMap iteration order, so the order of sends
                    // need not match the order of sendMsg calls.
                    for (String i : commands.keySet()) {
                        ip = i;
                        break;
                    }
                    // The outer envelope stays plain JSON, and only the inner command is
                    // AES-encoded into its msg field.
                    JSONObject jsonO = new JSONObject();
                    jsonO.put("encrypt", "private");
                    jsonO.put("app_id", "APP_ID_PLACEHOLDER");
                    JSONObject jsonT = commands.get(ip);
                    jsonT.put("from_role", "phone");
                    jsonT.put("from_account", ATApplication.getAccount());
                    LogUitl.d(ip + "  ip===data===" + jsonT.toString());
                    // The entry is removed before the HTTP post, so a command whose post fails is
                    // not retried.
                    commands.remove(ip);
                    jsonO.put("msg", AT_Aes.setEncodeByKey(jsonT.toString(),
                            "AES_KEY_PLACEHOLDER"));
                    LogUitl.d(ip + "  send===" + jsonO.toString());
                    String result = HttpUtils2.doHttpPost("http://" + ip + "/lua",jsonO.toString());
                    LogUitl.d(ip + "  ip===result==" + result);
                    // The reply must be JSON with a msg field, and that field's decoded text is
                    // parsed again as JSON before the callback.
                    result = AT_Aes.getDecodeByKey(new JSONObject(result)
                            .getString("msg"), "AES_KEY_PLACEHOLDER");
                    LogUitl.d(ip + "  ip===result==" + result);
                    if (result != null)
                        onDataCallback(new JSONObject(result));
                }
            } catch (Exception e) {
                // Any failure ends the whole drain, and entries still in commands wait for the
                // next sendMsg to run the loop again.
                LogUitl.d("send SearchActivityBase error=" + e.getMessage());
                e.printStackTrace();
            }
        }
    };
    /**
     * 单线程执行器
     */
    ExecutorService singleGetData = Executors.newSingleThreadExecutor();
    /**
     * Two threads are enough to run the broadcast and receive runnables at the same time.
     */
    ExecutorService twoUDPSerarchThread = Executors.newFixedThreadPool(2);
    /**
     * 发送搜索协调器广播
     */
    Runnable udpSearchSendThread = new Runnable() {

        @Override
        public void run() {

            // Each createSocket call replaces udpSocket, so both runnables use whichever socket
            // was created last.
            createSocket();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("msg_type", "search");
                jsonObject.put("from_role", "phone");
                jsonObject.put("from_account", ATApplication.getAccount());
                jsonObject.put("commad", "query");
                jsonObject.put("from", "server_search");
                // hcomm_mac carries the current time in milliseconds, not a MAC address.
                jsonObject.put("hcomm_mac", "" + System.currentTimeMillis());
            } catch (Exception e) {
            }

            // The query is sent three times, one second apart, so the search lasts about three
            // seconds.
            int count = 3;
            while (udpSocket != null && count > 0) {
                count--;
                try {
                    String sendData = AT_Aes.setEncode(jsonObject.toString());
                    DatagramPacket dataPacket = new DatagramPacket(
                            sendData.getBytes(),
                            sendData.getBytes().length,
                            InetAddress.getByName("255.255.255.255"), 9200);
                    udpSocket.send(dataPacket);
                    LogUitl.d("send===success==" + jsonObject.toString());
                    Thread.sleep(1000);
                } catch (Exception e) {
                    LogUitl.d("searchMainControl==" + e.getMessage());
                    e.printStackTrace();
                }
            }
            // Clearing the flag stops udpSearchRecv once its current one-second receive times out.
            searchBool = false;
        }
    };
    /**
     * udp 接受线程
     */
    Runnable udpSearchRecv = new Runnable() {

        @Override
        public void run() {

            createSocket();
            // Datagrams longer than 2048 bytes are truncated to the buffer size.
            byte data1[] = new byte[2048];
            while (searchBool) {

                try {
                    LogUitl.d("wait   base receive=========");
                    DatagramPacket dataPacket11 = new DatagramPacket(data1,
                            data1.length);
                    // With the one-second timeout, receive throws SocketTimeoutException instead
                    // of blocking, so the loop can recheck searchBool.
                    udpSocket.setSoTimeout(1000);
                    udpSocket.receive(dataPacket11);
                    String result = new String(data1, 0, dataPacket11.getLength());
                    result = AT_Aes.getDecode(result);
                    LogUitl.d("result=========" + result);
                    JSONObject jsonO = new JSONObject(result);
                    // getString throws when either field is missing, and the catch below skips
                    // such packets.
                    if (jsonO.getString("msg_type").equals("search") && jsonO.getString("device_type").equals("coordin_zigbee"))
                        onDataCallback(jsonO);
                } catch (Exception e) {
                    // Timeouts, decode errors and parse errors are only logged, and the loop keeps
                    // listening.
                    LogUitl.d(e.getMessage());
                }

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the socket also makes any receive still blocked on it fail.
        if (udpSocket != null) {
            udpSocket.close();
            udpSocket = null;
        }
        searchBool = false;
        // shutdown stops new tasks but lets tasks already queued finish.
        twoUDPSerarchThread.shutdown();
        singleGetData.shutdown();
    }

    /**
     * 增加发送消息
     */
    public void sendMsg(String ip, JSONObject jsonO) {
        // A null IP or null command is dropped without any log.
        if (ip == null || jsonO == null)
            return;
        try {
            LogUitl.d("jsonO=====" + jsonO.toString());
            jsonO.put("from_role", "phone");
            jsonO.put("from_account", ATApplication.getAccount());
            final String target = ip;
            final JSONObject command = jsonO;
            sendThreads.execute(new Runnable() {
                @Override
                public void run() {
                    // For an IP whose earlier command has not been sent yet, put replaces that
                    // command, so only the latest one is sent.
                    commands.put(target, command);
                    // This runs the drain loop on the executor's single thread, so posts never
                    // overlap.
                    sendThread.run();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 向指定 ip 的 9100 端口发送 udp 消息
     */
    public void testarchVoiceGetway(final String ip, final String msg) {
        LogUitl.d("searchServerBool=======" + searchBool);
        // searchBool also serves as a busy flag, so this call does nothing while a search or
        // another send is under way.
        if (searchBool)
            return;
        searchBool = true;
        createSocket();
        sendThreads.execute(new Runnable() {
            @Override
            public void run() {
                LogUitl.d("searchServerBool==" + searchBool);
                LogUitl.d("udpSocket==" + udpSocket);
                // The body clears searchBool on success and on failure, so only one datagram is
                // attempted.
                while (searchBool && udpSocket != null) {
                    try {
                        String recAes = AT_Aes.setEncode(msg);
                        DatagramPacket dataPacket = new DatagramPacket(
                                recAes.getBytes(), recAes.getBytes().length,
                                InetAddress.getByName(ip), 9100);
                        udpSocket.send(dataPacket);
                        LogUitl.d(ip + "send=9100===" + msg);
                        searchBool = false;
                    } catch (Exception e) {
                        searchBool = false;
                        LogUitl.d("searchMainControl=searchServer error="
                                + e.getMessage());
                        e.printStackTrace();
                    }
                }
                searchBool = false;
            }
        });

    }

    /**
     * 删除关联设备
     */
    public boolean deleteDevice(String mac) {
        // The method returns true only when the database delete, the SocketServer removal and the
        // targetAccount check all finish without throwing.
        boolean result = false;
        try {
            FriendBeanDao.getFriendBeanDao().delete(mac);
            SocketServer.delFriend(mac);
            // When the deleted device is the current target, targetAccount is reset to an empty
            // string.
            if (ATApplication.getObject("targetAccount").equals(mac))
                ATApplication.setObject("targetAccount", "");
            result = true;
        } catch (Exception e) {
            LogUitl.d(e.getMessage());
        }
        return result;
    }

    /**
     * 存入设备
     */
    public void saveDevice(String name, String mac) {

        // The record is added locally with state 1 and type coordin_zigbee, and then the same
        // device is reported to the server.
        FriendInfo fr = new FriendInfo();
        fr.friend = mac;
        fr.friend_name = name;
        fr.setFriendState(1);
        fr.type = "coordin_zigbee";
        ATApplication.addFriend(fr);
        DataSendToServer.sendToServer(JsonCommand.getInstance().addFriend(mac, name, "coordin_zigbee",
                "coordin_zigbee"));

    }

    private synchronized void createSocket() {
        try {
            // If construction throws, udpSocket keeps its previous value, which may be null.
            udpSocket = new DatagramSocket();
            // Broadcast is enabled so the same socket can send to 255.255.255.255.
            udpSocket.setBroadcast(true);
        } catch (Exception e) {
            Log.d("sbh", "create tcp==" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 用于搜索关联设备
     */
    public void searchDevice() {
        // This only logs the executor state, and the search itself is left to
        // SocketServer.searchDevice.
        LogUitl.d("twoUDPSerarchThread.isShutdown()===="
                + twoUDPSerarchThread.isShutdown());
        SocketServer.searchDevice();

    }
}
