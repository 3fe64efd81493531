/*
 * Keeps one TCP client link to a gateway server, logs in, and exchanges framed, AES-encrypted JSON
 * messages with it. Construction starts the connect task on its own single-thread executor. That
 * task opens the socket, queues a login command ahead of anything else, and then reads in a loop,
 * collecting text in strBuffer for exeCommand, which cuts out whole frames, decrypts them and
 * dispatches them by msg_type. Outgoing commands go into the shared commands vector and are
 * written one at a time by sendRunnable on a second single-thread executor. A successful login
 * reply sets the session key used by later outgoing frames and triggers the initial queries, while
 * a read failure ends in distory.
 */
package at.smarthome.atshared.control;

import android.content.Context;
import android.text.TextUtils;

import at.smarthome.AT_Aes;
import at.smarthome.AT_GetLanguage;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中间件控制器类
 * 
 */
public class GatewayCommtion
{
    private Context mContext;

    /**
     * Session key for every non-login outgoing frame. It is set from the dynamic_key of a
     * successful login reply, and getDynamic reads it back from the config preferences when it is
     * null.
     */
    private String dynamic;

    /**
     * Keeps the read loop in connect running; it is cleared on read errors and in distory.
     */
    private boolean getDataBool = false;

    boolean searchServerBool = false;

    /**
     * Set once the socket opens and again after a successful login. sendDataToMainControl starts
     * the sender only while this is true; otherwise commands just wait in the queue.
     */
    public boolean isConnection = false;

    public String APP_ID, APP_KEY;

    /**
     * Outgoing queue shared by callers and the send thread. Index 0 is always the next frame,
     * which is why login inserts at 0. An entry is removed after each write attempt, whether it
     * succeeded or failed.
     */
    Vector<String> commands = new Vector<String>();

    /**
     * Holds received text across reads, so a frame split over several reads is joined before
     * parsing. exeCommand deletes each frame once it is consumed.
     */
    StringBuffer strBuffer = new StringBuffer();

    String UPDBROADCAST = "255.255.255.255";

    private String account;

    private AtGatewayDataBackCall mAtGatewayDataBackCall;

    int serverPort;

    private String serverIp;

    /**
     * Number of hex digits in the length field after the smartProtocol marker. It is also passed
     * to DataHead when framing, and the server's login reply may replace it.
     */
    private int data_length;

    private String role = "shared_company";

    // 发送数据线程
    boolean isSendRunnableruning = false;
    Runnable sendRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The flag stays true while the queue drains; sendDataToMainControl checks it to avoid
            // starting a second run.
            isSendRunnableruning = true;
            synchronized (commands)
            {
                while (commands.size() > 0)
                {
                    try
                    {
                        // Without a socket the loop stops but leaves the queue intact, so those
                        // commands can go out on a later run.
                        if (socket == null)
                        {
                            break;
                        }
                        JSONObject jsonO = new JSONObject(commands.get(0));
                        String msg_type = jsonO.getString("msg_type");
                        LogUitl.d("msgtype===" + msg_type);
                        // Only the login message is marked private and encrypted with APP_KEY. All
                        // other messages use the session key from login, so they need a successful
                        // login reply first.
                        if (msg_type.equals("gateway_manager"))
                        {// 登录
                            out.write(DataHead.recvMsgAddHeadByCommand(APP_ID, commands.get(0), "private", APP_KEY,
                                data_length).getBytes());
                        }
                        else
                        {
                            String str = DataHead.recvMsgAddHeadByCommand(APP_ID, commands.get(0), "dynamic", dynamic,
                                data_length);
                            // An empty framed string is not written, but the command is still
                            // removed below.
                            if (!TextUtils.isEmpty(str))
                            {
                                out.write(str.getBytes());
                            }
                        }
                        LogUitl.d(role + "  send to business==" + commands.get(0));
                        out.flush();
                        commands.remove(0);
                    }
                    catch (Exception e)
                    {
                        // A command that fails to parse or write is dropped, so one bad entry
                        // cannot stall the queue.
                        commands.remove(0);
                        e.printStackTrace();
                    }
                }
                // cleared while holding commands, so a command added after the last check starts a new run
                isSendRunnableruning = false;
            }
        }
    };

    /**
     * Tears down the connection. It stops the read loop and closes the socket, which makes a
     * blocked read fail. It also drops all queued commands and reports the disconnect to the
     * callback. It is reached from the end of connect and on a loginout message.
     */
    public void distory()
    {
        searchServerBool = false;
        getDataBool = false;
        isConnection = false;
        closeTCPConnect();
        commands.clear();
        if (null != mAtGatewayDataBackCall)
        {
            mAtGatewayDataBackCall.connectState(false);
        }
    }

    ExecutorService singleSendDataThread = Executors.newSingleThreadExecutor();

    ExecutorService dataExeSingleThread = Executors.newSingleThreadExecutor();

    Socket socket;

    InputStream in;

    OutputStream out;

    Runnable connect = new Runnable()
    {

        @Override
        public void run()
        {
            try
            {
                LogUitl.d("serverIp===" + serverIp);
                // A null local address with port 0 lets the system pick the local end. A name that
                // cannot be resolved lands in the UnknownHostException branch.
                socket = new Socket(InetAddress.getByName(serverIp), serverPort, null, 0);
                // With a ten-second read timeout, a quiet link raises SocketTimeoutException. That
                // exception is only logged, so the loop wakes regularly and rechecks getDataBool.
                socket.setSoTimeout(10 * 1000);
                socket.setKeepAlive(true);
                socket.setTcpNoDelay(true);
                out = socket.getOutputStream();
                in = socket.getInputStream();
                isConnection = true;
                getDataBool = true;
                if (mAtGatewayDataBackCall != null)
                {
                    mAtGatewayDataBackCall.connectState(true);
                }
                // Login is queued while isConnection is already true, so its send starts at once
                // and goes ahead of any other waiting command.
                login();
                LogUitl.d("tcp  connect success");
                while (getDataBool)
                {
                    try
                    {
                        byte[] rec = new byte[1024 * 4];
                        LogUitl.d(role + " wait read");
                        // When the peer closes, read returns -1, which makes the String
                        // constructor throw. That lands in the generic handler below and ends the
                        // loop.
                        int length = in.read(rec);
                        String command = new String(rec, 0, length);
                        strBuffer.append(command);
                        // A complete frame needs at least the 13-character marker plus the length
                        // field, so text of 10 characters or fewer is not parsed yet.
                        if (strBuffer.length() > 10)
                        {
                            exeCommand();
                        }
                    }
                    catch (SocketTimeoutException e)
                    {
                        LogUitl.d("read time out");
                    }
                    catch (Exception e)
                    {
                        LogUitl.d("read==  error=" + e.getMessage());
                        try
                        {
                            // Clearing the flag ends the loop; the two-second pause delays the
                            // teardown after a failure.
                            getDataBool = false;
                            isConnection = false;
                            Thread.sleep(2000);
                        }
                        catch (InterruptedException e1)
                        {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            catch (UnknownHostException e)
            {
                LogUitl.d("unk==" + e.getMessage());
                getDataBool = false;
                isConnection = false;
                try
                {
                    Thread.sleep(2000);
                }
                catch (Exception e1)
                {
                }

                e.printStackTrace();
            }
            catch (IOException e)
            {
                LogUitl.d("IOException==" + e.getMessage());
                try
                {
                    getDataBool = false;
                    isConnection = false;
                    Thread.sleep(2000);
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
            // Every exit from the read loop and every connect failure ends here, so the callback
            // gets connectState(false).
            getDataBool = false;
            distory();
        }
    };

    /**
     * Stores the settings and starts connecting at once on the connect executor. Because that runs
     * on another thread, callbacks may arrive soon after construction. from_role stays
     * shared_company.
     */
    public GatewayCommtion(Context mcontext, String appId, String appKey, String ip, int port, String account,
        AtGatewayDataBackCall mmAtGatewayDataBackCall, int dataLength)
    {
        this.mAtGatewayDataBackCall = mmAtGatewayDataBackCall;
        serverPort = port;
        serverIp = ip;
        this.account = account;
        this.APP_ID = appId;
        this.APP_KEY = appKey;
        mContext = mcontext;
        data_length = dataLength;

        init();
        LogUitl.d("init getewayComm");
    }

    /**
     * Same as the other constructor, but sets the from_role sent in every message instead of the
     * shared_company default.
     */
    public GatewayCommtion(Context mcontext, String appId, String appKey, String ip, int port, String account,
        AtGatewayDataBackCall mmAtGatewayDataBackCall, int dataLength, String role)
    {
        this.mAtGatewayDataBackCall = mmAtGatewayDataBackCall;
        serverPort = port;
        serverIp = ip;
        this.account = account;
        this.APP_ID = appId;
        this.APP_KEY = appKey;
        mContext = mcontext;
        data_length = dataLength;
        this.role = role;

        init();
        LogUitl.d("init getewayComm");
    }

    private void init()
    {
        dataExeSingleThread.execute(connect);
    }

    /**
     * Used only to decrypt incoming frames that are not marked private. When no key is held in
     * memory, it falls back to the value stored under dynamic in the config preferences.
     */
    private String getDynamic()
    {
        if (dynamic == null)
        {
            dynamic = mContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("dynamic", null);
        }
        return dynamic;
    }

    /**
     * Accepts only a 16-character key. Anything else leaves the current key unchanged, and the
     * current key is returned either way.
     */
    private String setDynamic(String mdynamic)
    {
        if (mdynamic != null && mdynamic.length() == 16)
        {
            dynamic = mdynamic;
            mContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("dynamic", null).commit();
        }
        return dynamic;
    }

    public interface AtGatewayDataBackCall
    {
        public void connectState(boolean isConnect);

        public void dataBackCall(JSONObject data);
    }

    /**
     * Synchronized so that the check and start of the sender cannot interleave between callers. A
     * null command queues nothing and only kicks the sender for items already queued, which is how
     * login gets sent.
     */
    public synchronized void sendDataToMainControl(String command)
    { 
        LogUitl.d("isConnect ="+command);
        if (command != null)
        {
            try
            {
                // Parsing rejects text that is not a JSON object, and such commands are not
                // queued. The string that is queued is the original command text.
                JSONObject jsonObject = new JSONObject(command);
                jsonObject.put("create_time", System.currentTimeMillis());
                commands.add(command);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        LogUitl.d("commands.size()===" + commands.size());

        if (isConnection && commands.size() > 0)
        { 
            LogUitl.d("isConnect 1="+isConnection);
            // The flag is set before submitting, so two quick calls cannot both submit the
            // runnable before it starts.
            if (!isSendRunnableruning)
            {
                LogUitl.d("isConnect 2="+isConnection);
                // 启动线程
                isSendRunnableruning = true;
                singleSendDataThread.execute(sendRunnable);
            }
        }
        else if (!isConnection)
        { 
            // Commands queued while disconnected stay in the queue until a send runs or distory
            // clears them.
            LogUitl.d("restart connect tcp");
        }
    }


    /**
     * 登录
     */
    private void login()
    {
        try
        {
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "gateway_manager");
            jsonO.put("from_role", role);
            jsonO.put("command", "login");
            jsonO.put("from_account", account);
            jsonO.put("app_id", APP_ID);
            jsonO.put("create_time", System.currentTimeMillis());
            // Inserted at index 0 so login goes out before any command queued earlier.
            commands.add(0, jsonO.toString());
            sendDataToMainControl(null);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * 关闭客户端服务Socket
     */
    private void closeTCPConnect()
    {
        LogUitl.d("client  close currConnect");
        try
        {
            if (socket != null)
            {
                socket.close();
            }
            socket = null;
            System.gc();
        }
        catch (IOException e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * 房型初始化
     */
    private void initRoomInfo()
    {
        // Queued only after a successful login, so it is encrypted with the session key. The reply
        // reaches the callback through the default branch of exeCommand.
        try
        {
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "room_manager");
            jsonO.put("command", "query");
            jsonO.put("room_id", -1);
            jsonO.put("from_role", role);
            jsonO.put("from_account", account);
            jsonO.put("create_time", System.currentTimeMillis());
            sendDataToMainControl(jsonO.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 场景初始化
     */
    private void initScene()
    {
        // Also sent after login; it carries the current system language alongside the query.
        try
        {
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "combination_control_manager");
            jsonO.put("command", "query");
            jsonO.put("comb_control_id", -1);
            jsonO.put("create_time", System.currentTimeMillis());
            jsonO.put("language", AT_GetLanguage.getCurrSystemLanguage());
            jsonO.put("from_role", role);
            jsonO.put("from_account", account);
            sendDataToMainControl(jsonO.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 网关账号初始化设备状态
     */
    private void initDeviceInfo()
    {
        // Like the room query, this is sent only after login succeeds, and its reply goes to
        // dataBackCall.
        try
        {
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "device_manager");
            jsonO.put("command", "query");
            jsonO.put("from_role", role);
            jsonO.put("from_account", account);
            jsonO.put("query_all", "yes");
            jsonO.put("create_time", System.currentTimeMillis());
            sendDataToMainControl(jsonO.toString());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取安防模式
     */
    public void getSecurityMode()
    {
        // Public, so callers can query again at any time; the answer arrives through dataBackCall.
        try
        {
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "security_mode_change");
            jsonO.put("command", "query");
            jsonO.put("from_role", role);
            jsonO.put("from_account", account);
            jsonO.put("create_time", System.currentTimeMillis());
            sendDataToMainControl(jsonO.toString());
        }
        catch (Exception e)
        {

        }
    }

    /**
     * A frame is smartProtocol, then data_length hex digits giving the payload length, then a JSON
     * payload with encrypt and msg fields. With data_length 4 and digits 001A, the payload is 26
     * characters, so the frame needs 13+4+26 = 43. With less text than that, the method returns
     * and waits for the next read. After each handled frame, it calls itself to take the next one.
     */
    private void exeCommand()
    {
        int indexOf = strBuffer.indexOf("smartProtocol");
        try
        {
            // Only a buffer that starts with the marker is parsed. Text before the marker is
            // discarded below; with no marker at all, the buffer is left as is.
            if (indexOf == 0)
            {
                if (strBuffer.length() <= "smartProtocol".length() + data_length)
                {
                    return;
                }
                // 请求域的数据长度
                String strLength = strBuffer.substring("smartProtocol".length(), "smartProtocol".length()
                        + data_length);
                // 数据头验证数据长度
                if (!DataHead.isHerNumeric(strLength))
                {
                    // A length field that is not hex returns without consuming anything.
                    return;
                }
                int dataLength = Integer.valueOf(strLength, 16);
                if (strBuffer.toString().getBytes().length < "smartProtocol".length() + data_length + dataLength)
                {
                    return;
                }
                int tempLen = "smartProtocol".length() + data_length;
                String src = strBuffer.substring(tempLen, tempLen + dataLength);
                // The frame is removed before decoding, so a payload that fails to parse or
                // decrypt is still consumed and not retried.
                strBuffer.delete(0, tempLen + dataLength);
                JSONObject jsonOut = new JSONObject(src);
                String command;
                // The encrypt field picks the key: frames marked private use APP_KEY, and all
                // others use the session key.
                if (jsonOut.getString("encrypt").equals("private"))
                {
                    command = AT_Aes.getDecodeByKey(jsonOut.getString("msg"), APP_KEY);
                }
                else
                {
                    command = AT_Aes.getDecodeByKey(jsonOut.getString("msg"), getDynamic());
                }
                JSONObject json = new JSONObject(command);
                String msg_type = json.getString("msg_type");
                if (msg_type.equals("gateway_manager"))
                {
                    String cmd = json.getString("command");
                    if (cmd.equals("loginout"))
                    {
                        distory();
                        return;
                    }
                    else if (cmd.equals("login"))
                    {
                        if (json.getString("result").equals("success"))
                        {
                            // The session key and data_length are updated before the four queries
                            // are queued, so those queries are framed with the new values.
                            isConnection = true;
                            setDynamic(json.getString("dynamic_key"));
                            if (json.has("data_length"))
                            {
                                data_length = json.getInt("data_length");
                            }
                            initRoomInfo();
                            initDeviceInfo();
                            initScene();
                            getSecurityMode();
                            if (mAtGatewayDataBackCall != null)
                            {
                                mAtGatewayDataBackCall.dataBackCall(json);
                            }
                        }
                        else if (json.getString("result").equals("forced_exit"))
                        { // 多人登录
                            if (mAtGatewayDataBackCall != null)
                            {
                                mAtGatewayDataBackCall.dataBackCall(json);
                            }
                        }
                    }
                }
                else if (msg_type.equals("heartbeat"))
                {
                    // Heartbeats are answered by echoing the message back with result success; the
                    // callback is not involved.
                    json.put("result", "success");
                    sendDataToMainControl(json.toString());
                }
                else
                {
                    if (mAtGatewayDataBackCall != null)
                    {
                        mAtGatewayDataBackCall.dataBackCall(json);
                    }
                }
                // Recurses to handle any further complete frame already in the buffer. The
                // loginout branch returns earlier because the connection is gone.
                exeCommand();
            }
            else if (indexOf > 0)
            {
                // Drops the junk before the marker; the frame itself is parsed on the next read,
                // not now.
                strBuffer.delete(0, indexOf);
            }
        }
        catch (Exception e)
        {
            // Any parse, decrypt or callback error is only logged, and the read loop keeps going.
            LogUitl.d("connectToClient read json===" + e.getMessage());
            e.printStackTrace();
        }
    }

}
