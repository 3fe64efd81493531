/*
 * Broadcasts an AES-encoded JSON search query over UDP and reports the devices that answer.
 * searchServer opens the shared DatagramSocket if needed and starts two runnables, each on its own
 * single-thread executor: searchServer sends the query to a broadcast address for a few rounds,
 * while recvServer reads replies with a one-second timeout, filters them by device_type and passes
 * matches to the SearchBack callback. Both loop on the shared searchServerBool flag and udpSocket
 * field, so clearing either one ends both loops, and recvServer calls finish once its loop ends.
 * destory clears the flag, drops the callback, closes the socket and shuts both executors down.
 */
package at.smarthome.atshared.control;

import at.smarthome.AT_Aes;
import at.smarthome.NetworkUtil;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchDeviceByUi{

    ExecutorService singleSendDataThread = Executors.newSingleThreadExecutor();
    ExecutorService singlegetServerDataThread = Executors
            .newSingleThreadExecutor();
    DatagramSocket udpSocket = null;
    /**
     * Set by searchServer and cleared by either runnable or by destory; while it is true, another
     * searchServer call does nothing.
     */
    boolean searchServerBool = false;
    /**
     * Destination address of every query packet; getBroadcast resets it after a send error.
     */
    String UPDBROADCAST = "255.255.255.255";
    String from_account;
    String from_role="shared_company";
    String app_id;
    /**
     * 0 means each round is sent to both 9100 and 9200; any other value sends only to that port.
     */
    int port=0;
    
    /**
     * May be null after destory, so recvServer checks it before each use.
     */
    SearchBack mSearchBack;
    
    public interface SearchBack {
        public void finish();

        void searchBack(String deviceType, JSONObject deviceJsonObject);
    }
    
    /**
     * Leaves port at 0, so queries go to both default ports, with from_role shared_company.
     */
    public SearchDeviceByUi(String from_account,SearchBack searchBack, String app_id) {
        this.from_account = from_account;
        this.app_id = app_id;
        this.mSearchBack=searchBack;
        this.port=0;
        createSocket();
    }
    
    /**
     * 没用到from_role
     * @param from_account
     * @param searchBack
     * @param app_id
     * @param port 指定端口
     */
    public SearchDeviceByUi(String from_account,SearchBack searchBack, String app_id, int port) {
        this.from_account = from_account;
        this.app_id = app_id;
        this.mSearchBack=searchBack;
        this.port=port;
        createSocket();
    }
    
    /**
     * 可以指定role
     * @param from_account
     * @param searchBack
     * @param app_id
     * @param port
     * @param from_role
     */
    public SearchDeviceByUi(String from_account,SearchBack searchBack, String app_id, int port, String from_role) {
        this.from_account = from_account;
        this.app_id = app_id;
        this.mSearchBack=searchBack;
        this.port=port;
        // Replaces the default shared_company value sent as from_role in every query.
        this.from_role=from_role;
        createSocket();
    }
    
    public void setCallBack(SearchBack searchBack){
        this.mSearchBack=searchBack;
    }
    
    /**
     * 创建socket,用来发送数据和接收数据
     */
    private synchronized void createSocket() {
        // The socket is opened on its own thread, and this method waits for it, so a search
        // started next has its socket; a failed open leaves it null and the next searchServer
        // call tries again.
        if (udpSocket == null) {
            Thread open = new Thread() {
                public void run() {
                    super.run();
                    try {
                        udpSocket = new DatagramSocket();// 创建一个socket
                        udpSocket.setBroadcast(true);// 设置为广播
                    } catch (Exception e) {
                        LogUitl.d("createSocket error==="
                                + e.getMessage());
                        udpSocket = null;
                    }
                };
            };
            open.start();
            try {
                open.join();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * The callback is nulled before the socket closes, so the receive that this close interrupts
     * ends recvServer's loop without calling finish.
     */
    public void destory() {//销毁资源
        searchServerBool = false;
        mSearchBack = null;
        if (udpSocket != null) {
            udpSocket.close();
        }
        udpSocket = null;
        singleSendDataThread.shutdown();
        singlegetServerDataThread.shutdown();
    }

    public  synchronized void  searchServer() {//对外接口，被调用，开启搜索
        LogUitl.d("searchServerBool======="+searchServerBool);
        // The flag check turns repeated calls during a running search into no-ops.
        if (!searchServerBool) {
            searchServerBool = true;
            createSocket();
            // Each executor has one thread, so a runnable queued here waits if the previous
            // search's runnable is still looping.
            singlegetServerDataThread.execute(recvServer);//开启线程接收数据
            singleSendDataThread.execute(searchServer);//开启线程搜索数据
        }
    }

    Runnable searchServer = new Runnable() {

        public void run() {

            // The query is built once, then encrypted again on every round below.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("from_role",from_role);
                jsonObject.put("from_account",from_account);
                jsonObject.put("command", "query");
                jsonObject.put("app_id",app_id);
                jsonObject.put("msg_type", "search");
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            int count = 0;
            LogUitl.d("searchServerBool=="
                    + searchServerBool);

            LogUitl.d("udpSocket=="
                    + udpSocket);
            // The loop runs until searchServerBool is cleared or the socket is gone; udpSocket is
            // null here only when createSocket could not open it or the search was destroyed.
            while (searchServerBool && udpSocket!=null) {
                // The check after sending stops the loop once count passes 3, so there are at most
                // four rounds; with port 0 a round takes about two seconds, one second after 9100
                // and one after 9200.
                count++;
                try {
                    String recAes=AT_Aes.setEncode(jsonObject.toString());//加密
                    LogUitl.d("appid========="+app_id);
                    if (port == 0) { // 未指定端口，向9100和9200发送
                        DatagramPacket dataPacket = new DatagramPacket(
                                recAes.getBytes(), recAes
                                        .getBytes().length, InetAddress
                                        .getByName(UPDBROADCAST), 9100);
                        udpSocket.send(dataPacket);// 发送广播数据
                        LogUitl.d(UPDBROADCAST
                                + "send=9100===" + jsonObject.toString());
                        Thread.sleep(1000);
                        
                        DatagramPacket dataPacket1=new DatagramPacket(
                                recAes.getBytes(), recAes
                                .getBytes().length, InetAddress
                                .getByName(UPDBROADCAST), 9200);
                        LogUitl.d(UPDBROADCAST+"send==9200==="+jsonObject.toString());
                        // Skips the 9200 send if the socket was closed during the one-second
                        // sleep.
                        if (udpSocket != null&&!udpSocket.isClosed()) {
                            udpSocket.send(dataPacket1);// 发送广播数据
                        }
                    } else {
                        DatagramPacket dataPacket = new DatagramPacket(// 创建一个UDP数据包，封装要发送的数据，指定接收到的ip地址，指定接收到的port
                                recAes.getBytes(), recAes
                                        .getBytes().length, InetAddress
                                        .getByName(UPDBROADCAST), port);
                        if (udpSocket != null&&!udpSocket.isClosed()) {
                            udpSocket.send(dataPacket);// 发送广播数据
                        }
                        LogUitl.d(UPDBROADCAST + "send==="
                                + port + jsonObject.toString());
                    }
                    // A closed or missing socket ends the search here instead of sleeping again.
                    if (udpSocket != null&&!udpSocket.isClosed()) {
                        Thread.sleep(1000);
                    } else {
                        searchServerBool = false;
                    }
                    if (count > 3) {
                        searchServerBool = false;
                    }
                }catch (Exception e) {
                    // On a send error, rounds 1 to 3 wait 3 s before retrying, and from round 4 on
                    // the search stops.
                    try{
                        if (count > 3) {
                            searchServerBool = false;
                        } else {
                            Thread.sleep(3000);
                        }
                    }catch(Exception e1){
                        
                    }
                    
                    LogUitl.d("searchMainControl=searchServer error="+ e.getMessage());
                    getBroadcast();
                    e.printStackTrace();

                }
            }
            // Cleared on every way out, which lets recvServer leave its loop after its current
            // receive times out.
            searchServerBool = false;
        }
    };
    /**
     * boardcastip
     */
    private void getBroadcast()
    {
    	// The NetworkUtil result is accepted only if it has at least 7 characters, the length of
    	// the shortest dotted IPv4 address such as 1.1.1.1.
    	String ip=NetworkUtil.getBroadcast();
    	if(ip!=null&&ip.length()>=7)
    	UPDBROADCAST=ip;
    	else
    	UPDBROADCAST="255.255.255.255";
    	UPDBROADCAST="255.255.255.255";
    }
    Runnable recvServer = new Runnable() {// 接收数据

        public void run() {
            while (searchServerBool && udpSocket!=null) {
                try {
                    // A fresh 2048-byte buffer is used on each pass; receive drops any datagram
                    // bytes beyond that length.
                    byte[] recvData = new byte[2048];
                    DatagramPacket recvPacket = new DatagramPacket(recvData,
                            recvData.length);
                    // The one-second timeout lets the loop recheck searchServerBool about once a
                    // second even when no replies arrive.
                    udpSocket.setSoTimeout(1000);
                    LogUitl.d("udp search wait");

                    udpSocket.receive(recvPacket);
                    LogUitl.d("recv ip=="
                            +recvPacket.getSocketAddress());
                    String result = new String(recvData, 0, recvPacket.getLength());//获取数据
                    result=AT_Aes.getDecode(result);
                    LogUitl.d("receiver==byUi==="
                            + result);
                    JSONObject jsonO = new JSONObject(result);
                    // The sender's address and port are added to the reply before it is passed on.
                    jsonO.put("udp_ip", recvPacket.getAddress());
                    jsonO.put("udp_port", recvPacket.getPort());
                    // By operator precedence, coordin_zigbee, any type containing gateway, and
                    // aqms pass only with msg_type search, while mirror, ir_dev_hl and
                    // gateway_voice pass with any msg_type; a missing key throws the JSONException
                    // caught below.
                    if(jsonO.getString("msg_type").equals("search")&&
                            (jsonO.getString("device_type").equals("coordin_zigbee")||
                                    jsonO.getString("device_type").indexOf("gateway")>-1||
                                    jsonO.getString("device_type").equals("aqms"))
                             ||jsonO.getString("device_type").equals("mirror")
                            ||jsonO.getString("device_type").equals("ir_dev_hl")
                            ||jsonO.getString("device_type").equals("gateway_voice")){
                        if(mSearchBack!=null){
                            // The callback gets the device type as its first argument.
                            mSearchBack.searchBack(jsonO.getString("device_type"), jsonO);
                        }
                        
                    }
                } catch (JSONException e) {
                    // A reply with bad JSON or a missing key skips only this datagram, and the
                    // loop goes on.
                    LogUitl.d("recvServer jsonError=="
                            + e.getMessage());
                } catch (SocketTimeoutException e) {
                    // A timeout only leads back to the flag check.
                    LogUitl.d("recvServer timeout==========="
                            + e.getMessage());
                } catch (Exception e) {
                    // Any other error, such as the socket being closed by destory, drops the
                    // socket and clears the flag, which also stops the sender loop.
                    LogUitl.d("recvServer error==========="
                            + e.getMessage());
                    if(udpSocket!=null&&!udpSocket.isClosed()){
                        udpSocket.close();
                    }
                    udpSocket=null;
                    searchServerBool=false;
                }
            }
            searchServerBool = false;
            // Runs once per search, however the loop ended, provided a callback is still set.
            if (mSearchBack != null) {
                mSearchBack.finish();
            }
        }
    };

}
