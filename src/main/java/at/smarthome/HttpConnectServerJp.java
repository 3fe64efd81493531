/*
 * Keeps an Android device logged in to an HTTP server: JSON commands wait in a shared queue, one
 * worker thread sends them in order, and a second worker polls the server for pushed messages that
 * go to an IHttpConnectServer listener. Before ordinary commands can be encoded, a dynamic
 * password must be fetched with a request signed by an RSA private key, read from a fixed file or
 * fetched from the server. Login travels RSA-encrypted to a separate URL and yields a token that
 * later commands carry. A main-looper Handler drives the timers (login retry every 5 s while
 * disconnected, dynamic password refresh), and a broadcast receiver resets the session on
 * connectivity changes. The token, dynamic password, queue and flags are read and written from the
 * main thread and both workers, and close() tears all of it down.
 */
package at.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.apache.commons.net.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectServerJp {
    /**
     * Key passed to AT_Aes for ordinary commands and poll responses; null makes the sender request
     * a new one first, and it is cleared on connectivity changes and whenever a response fails to
     * decode.
     */
    String dynamic_passwd;
    /**
     * Account of the last successful login; it is the from_username fallback, goes into the
     * polling URL, and lets a repeated login for the same account be skipped.
     */
    String currAccount;

    /**
     * Set from a successful login response; null means not logged in, so ordinary commands trigger
     * login() instead of being posted.
     */
    private String token;

    /**
     * Pending login credentials; cleared after any login response, after which login() reloads
     * them from the "config" shared preferences.
     */
    private String account;


    /**
     * True while the polling loop should keep running; also guards against submitting getThread
     * twice.
     */
    private boolean getServerData = false;

    /**
     * Pending commands, head at index 0; control commands are inserted at the front so they run
     * before queued ones, and compound check-then-remove steps lock the Vector itself.
     */
    Vector<JSONObject> serverCommands = new Vector<JSONObject>();
    /**
     * Single-thread executors, so at most one send loop and one poll loop ever run at the same
     * time.
     */
    ExecutorService singleSendDataThread = Executors.newSingleThreadExecutor();
    ExecutorService singlegetServerDataThread = Executors.newSingleThreadExecutor();

    /**
     * Cleared when polling or login breaks; handler message 3 keeps calling login() every 5 s
     * while it is false.
     */
    private boolean isConnect = false;
    /**
     * Both worker loops exit as soon as this is false, and send() then drops the whole queue.
     */
    private boolean isNetwork = false;
    /**
     * Set when sendThread is submitted and cleared only when its loop ends, so send() submits it
     * at most once at a time.
     */
    private boolean isSending = false;

    /**
     * Only written to the log when a someone_login result arrives.
     */
    long rando = System.currentTimeMillis();
    long sss = System.currentTimeMillis();
    /**
     * Counts minute ticks without poll traffic; any message handled by exeResult resets it to 0,
     * and getThread also increments it when retrying empty responses.
     */
    int remote_her = 0;

    private Context context;
    String deviceType;

    String pid = null;
    String vid = null;

    Handler handler = null;

    /**
     * Raw poll responses that could not be decoded; they are decoded again and dispatched once a
     * new dynamic password arrives.
     */
    ArrayList<String> unDecode = new ArrayList<String>();
    /**
     * With matches(), the whole text must start with '{' and end with '}', e.g. {"result":"ok"}
     * passes but "null" or an error page does not; '.' skips line breaks, so multi-line text
     * fails.
     */
    Pattern mpPattern = Pattern.compile("\\{(.*?)\\}");

    /**
     * Cached key pair, filled from the key file by getPrivate() or from the server by writeKey().
     */
    String privateKey=null;
    String publicKey=null;


    /**
     * Handles both actions registered in the constructor: minute ticks and connectivity changes.
     */
    BroadcastReceiver networkChange = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_TIME_TICK arrives once a minute, so with no poll messages the counter reaches
            // 3 on the third tick and disconnectError is then reported on every later tick until a
            // message resets it.
            if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                remote_her++;
                LogUitl.d("remote_her====" + remote_her);
                if (remote_her > 2 && mIHttpConnectServer != null) {
                    mIHttpConnectServer.disconnectError();
                }
            } else {

                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean isBreak = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

                // Connectivity lost, or the handler already nulled by close(): mark offline so
                // both worker loops stop.
                if (isBreak || handler == null) {
                    isNetwork = false;
                    if (mIHttpConnectServer != null)
                        mIHttpConnectServer.disconnectError();

                } else {
                    // The network is back or changed: loginOut() must run before token and
                    // dynamic_passwd are nulled because it needs both to build the logout request;
                    // message 2 then requests a fresh dynamic password after 5 s.
                    handler.sendEmptyMessageDelayed(2, 5 * 1000);
                    LogUitl.d("loginOut by networkChange");
                    loginOut();
                    isNetwork = true;
                    dynamic_passwd = null;
                    token = null;
                }
            }
        }
    };

    IHttpConnectServer mIHttpConnectServer;
    /**
     * Used only to timestamp log lines.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(
            "HH:mm:ss:SSS");

    /**
     * Registers the receiver and reads the current network state before any message is scheduled;
     * the first login attempt (message 3) fires 2 s after construction.
     */
    public HttpConnectServerJp(Context context, String vid, String pid) {
        this.context = context;
        IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(networkChange, mIntentFilter);
        this.vid = vid;
        this.pid = pid;

        getNetworkType();

        // Runs on the main thread; messages 1 (scheduled from the password expiry) and 2 (network
        // change) both request a new dynamic password, and message 3 reschedules itself every 5 s
        // and logs in whenever isConnect is false.
        handler = new Handler(context.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    getDynamicPWD();
                } else if (msg.what == 2) {

                    getDynamicPWD();
                } else if (msg.what == 3) {
                    if (!isConnect) {
                        LogUitl.d("00000000000000066");
                        login();

                    }

                    // close() sets handler to null, which is what ends the self-rescheduling retry
                    // chain.
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(3, 1000 * 5);
                }
            };
        };
        handler.sendEmptyMessageDelayed(3, 2000);
    }

    /**
     * Queues a "get" command at the front; the sender posts it with a fixed key, stores the
     * returned key pair through writeKey() and then publishes the public key.
     */
    private void getRsa() {
        try {
            JSONObject aes = new JSONObject();
            aes.put("cmd", "get");
            aes.put("from_username", account != null ? account : currAccount);
            serverCommands.add(0, aes);
            send(null);
        } catch (Exception e) {

        }
    }

    /**
     * Builds the public-key command with the key run through Base64Utils.decode; returns null on
     * any failure, and callers call toString() on the result, so that case ends in sendThread's
     * exception handler.
     */
    private JSONObject syncRsa(String publicKey){
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("cmd", "japan_publickey");
            object.put("key", new String(Base64Utils.decode(publicKey)));
            object.put("from_username", account != null ? account : currAccount);
            LogUitl.d("syncRsa ="+object.toString());
        } catch (Exception e) {
            object = null;
        }
        return object;
    }

    /**
     * Returns the cached private key, or loads the pair from a JSON file read in 1024-byte chunks;
     * when the file is absent it only queues getRsa(), so this call still returns null and the key
     * arrives later on the sender thread.
     */
    private String getPrivate() {
        if (privateKey == null) {
            File file = new File("/data/atshared/rsa.txt");
            if (file.exists()) {
                try {
                    LogUitl.d("getPrivate==file.exists()=");
                    FileInputStream inputStream = new FileInputStream(file);
                    byte[] read = new byte[1024];
                    StringBuffer sb = new StringBuffer();
                    int readlen = 0;
                    while ((readlen = inputStream.read(read)) > -1) {
                        sb.append(new String(read, 0, readlen));
                    }
                    inputStream.close();
                    JSONObject jsonObject = new JSONObject(sb.toString());
                    privateKey = jsonObject.getString("privateKey");
                    publicKey = jsonObject.getString("publicKey");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUitl.d("sync result=error=" + e.getMessage());
                }
            } else {
                getRsa();
            }
        }
        return privateKey;
    }

    /**
     * Updates the cached fields first, so the new keys are used in memory even if rewriting the
     * file fails; any old file is deleted and replaced.
     */
    private void writeKey(String publicKey, String privateKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
        File file = new File("/data/atshared/rsa.txt");
        if (file.exists()) {
            file.delete();
        }
        try {
            file.createNewFile();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("privateKey", privateKey);
            jsonObject.put("publicKey", publicKey);
            FileOutputStream inputStream = new FileOutputStream(file);
            inputStream.write(jsonObject.toString().getBytes());
            inputStream.flush();
            inputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dynamic password request whose desc is a fixed prefix plus the current Unix time in
     * seconds (at 1700000000123 ms the suffix is 1700000000), signed with the private key by
     * RSAUtil.getSign.
     */
    private void getDynamicPWD() {
        try {
            if (privateKey == null)
                getPrivate();
            JSONObject aes = new JSONObject();
            aes.put("cmd", "get_dynamic_passwd_fromdev");
            aes.put("desc",
                    "AABBCCDDEEFFGGHH" + System.currentTimeMillis() / 1000);
            aes.put("verify",
                    RSAUtil.getSign(aes.getString("desc"),privateKey));
            aes.put("from_username", account != null ? account : currAccount);
            // Inserted at index 0 so the password request is sent before any command waiting for
            // it.
            serverCommands.add(0, aes);
            send(null);
        } catch (Exception e) {
            LogUitl.d("getDynamicPWD error==" + e.getMessage());
        }
    }

    /**
     * A mobile connection counts only when it reports extra info, and Wi-Fi always counts; any
     * other type leaves isNetwork as it was.
     */
    public void getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null) {
            isNetwork = false;
        } else {
            int nType = info.getType();
            LogUitl.d("nType===" + nType);
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                String extraInfo = info.getExtraInfo();
                if (extraInfo != null) {
                    isNetwork = true;
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                isNetwork = true;
            }
        }
    }

    String password;

    /**
     * Returns false without changing anything if either credential is null; otherwise stores them
     * and restarts the login timer so message 3 fires in 5 s.
     */
    public boolean init(Context context, String account, String password,
                        String deviceType) {
        if (account == null || password == null) {
            return false;
        }
        this.account = account;
        this.password = password;
        this.context = context;
        this.deviceType = deviceType;

        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 5000);
        return true;
    }

    public void setCallListener(IHttpConnectServer mIHttpConnectServer) {
        this.mIHttpConnectServer = mIHttpConnectServer;
    }

    /**
     * loginOut() runs first, while token and dynamic password are still set; shutdown() lets a
     * running loop finish, and both loops stop once isNetwork is false.
     */
    public synchronized void close() {
        LogUitl.d("close HttpConnectServer by SocketServer");
        loginOut();
        getServerData = false;
        isConnect = false;
        token = null;
        synchronized (serverCommands) {
            serverCommands.clear();
        }
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.removeMessages(3);
            handler.removeCallbacksAndMessages(null);
        }

        try {
            // unregisterReceiver throws if the receiver is no longer registered, e.g. on a second
            // close(); that is swallowed.
            if (context != null)
                context.unregisterReceiver(networkChange);
        } catch (Exception e) {

        }
        handler = null;
        singleSendDataThread.shutdown();
        singlegetServerDataThread.shutdown();
        context = null;
        isNetwork = false;
        mIHttpConnectServer = null;

        LogUitl.d("httpConnectserver is close");
    }

    /**
     * Acts only while logged in with a known post URL; the encoded logout is captured in a final
     * local before the caller can clear the fields, and it is posted on a fresh thread so the main
     * thread is not blocked; the decoded reply is discarded.
     */
    public void loginOut() {
        try {
            if (token != null && dynamic_passwd != null && postHttp != null) {
                LogUitl.d("logout============");

                final JSONObject jsonLogin = new JSONObject();
                jsonLogin.put("cmd", "logout");
                jsonLogin.put("token", token);
                final String result = AT_Aes.setEncodeByKey(
                        jsonLogin.toString(), dynamic_passwd);
                new Thread() {
                    public void run() {
                        if (result != null && result.length() > 0
                                && postHttp != null) {
                            try {
                                HttpUtils2.doHttpPost(postHttp, result);
                                AT_Aes.getDecodeByKey(result,
                                        dynamic_passwd);
                            } catch (Exception e1) {
                            }
                        }
                    }
                }.start();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Falls back to credentials saved in the "config" shared preferences when none are pending,
     * and does nothing if either is empty.
     */
    public void login() {
        try {
            if ((account == null || password == null) && context != null) {
                account = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
                        "account", null);
                password = context.getSharedPreferences("config", Context.MODE_PRIVATE).getString(
                        "password", null);
            }
            if (account != null && account.length() > 0 && password != null
                    && password.length() > 0) {
                JSONObject jsonLogin = new JSONObject();
                jsonLogin.put("cmd", "login");
                jsonLogin.put("from_username", account);
                jsonLogin.put("password", password);
                jsonLogin.put("vid", vid);
                jsonLogin.put("pid", pid);
                // Dropping every pending command leaves the login at the tail of an otherwise
                // empty queue; send() may still put a password request in front of it.
                serverCommands.clear();
                send(jsonLogin);

            }
        } catch (Exception e) {
            LogUitl.d("login error==" + e.getMessage());

        }
    }

    /**
     * Synchronized so that concurrent callers cannot both submit the sender; a null argument only
     * restarts sending of what is already queued.
     */
    public synchronized boolean send(JSONObject jsonO) {
        try {
            if (isNetwork) {
                if (jsonO != null) {
                    // A login for the account already logged in returns true without queueing,
                    // e.g. from_username equal to currAccount with a token held; a login for
                    // another account drops the current token.
                    if (jsonO.getString("cmd").equals("login") && token != null) {
                        if (jsonO.getString("from_username").equals(currAccount)) {
                            return true;
                        }
                        token = null;
                    }
                    jsonO.put("create_time", System.currentTimeMillis());
                    serverCommands.add(jsonO);
                    // Requests a dynamic password if none is held, which puts that request in
                    // front of the command just added.
                    if (dynamic_passwd == null) {

                        getDynamicPWD();
                    }

                }
                LogUitl.d("isSending====" + isSending);
                LogUitl.d("serverCommands.size====" + serverCommands.size());
                if (!isSending) {
                    isSending = true;
                    singleSendDataThread.execute(sendThread);
                }
            } else {

                // Offline: pending commands are discarded rather than kept for later.
                serverCommands.clear();
                return false;
            }
            return true;
        } catch (Exception e) {
            LogUitl.d("send error=" + e.getMessage());
        }
        return false;
    }

    public boolean isConnect() {
        return isConnect;
    }

    /**
     * Runs right after a successful login with the new token and queues two list requests, each
     * with offset "0" and total "1000" as strings.
     */
    private void getUnFriendAndFriend() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_unhandle_friend");
            jsonO.put("token", token);
            jsonO.put("offset", "0");
            jsonO.put("total", "1000");
            send(jsonO);

            JSONObject jsonO1 = new JSONObject();
            jsonO1.put("cmd", "get_allfriend");
            jsonO1.put("token", token);
            jsonO1.put("offset", "0");
            jsonO1.put("total", "1000");
            send(jsonO1);
        } catch (Exception e) {
        }
    }

    /**
     * Forwards every server message to the listener; when none is set the message is only logged
     * and dropped.
     */
    private void callbackResult(JSONObject jsonO) {
        if (mIHttpConnectServer != null)
            mIHttpConnectServer.serverResult(jsonO);
        else
            LogUitl.d("mIHttpConnectServer  is null");
    }

    /**
     * 发送服务器命令------post
     */
    Runnable sendThread = new Runnable() {

        // Each pass looks at the head, picks a branch by "cmd", and that branch removes the head
        // itself, so a branch can keep or re-queue the command; the loop ends when the queue is
        // empty or the device is offline.
        @Override
        public void run() {
            WHILE:
            while (serverCommands.size() > 0 && isNetwork) {
                JSONObject srcJson = null;
                try {
                    if (dynamic_passwd == null) {
                        getDynamicPWD();
                    }
                    synchronized (serverCommands) {
                        if (serverCommands.size() > 0) {
                            srcJson = serverCommands.get(0);
                        }
                    }
                    // The queue may be cleared by another thread between the loop check and the
                    // peek.
                    if (srcJson == null)
                        continue WHILE;
                    String cmd = srcJson.getString("cmd");
                    // A login for the account already logged in is dropped without a request.
                    if (cmd.equals("login") && token != null) {
                        if (srcJson.getString("from_username").equals(
                                currAccount)) {
                            synchronized (serverCommands) {
                                if (serverCommands.size() > 0) {
                                    serverCommands.remove(0);
                                }
                            }
                            continue WHILE;
                        }
                    } else {
                        LogUitl.d("token=======" + (token != null));
                    }
                    LogUitl.d(isNetwork + " getServerData========"
                            + getServerData);
                    LogUitl.d("cmd===" + cmd);
                    // Key pair request: uses the fixed key both ways, and on success stores the
                    // keys and publishes the public key in a second request.
                    if (cmd.equals("get")) {
                        synchronized (serverCommands) {
                            if (serverCommands.size() > 0) {
                                serverCommands.remove(0);
                            }
                        }
                        String result = HttpUtils2.doHttpPost("http://server.example/"+"get_japan_secure", AT_Aes.setEncodeByKey(
                                srcJson.toString(),
                                "REPLACE_WITH_KEY"));
                        result = AT_Aes.getDecodeByKey(result, "REPLACE_WITH_KEY");
                        LogUitl.d("result==" + result);
                        JSONObject jsTemp = new JSONObject(result);
                        if (jsTemp.getString("result").equals(
                                "success")) {
                            writeKey(
                                    jsTemp.getString("publickey"),
                                    jsTemp.getString("privatekey"));
                            result = HttpUtils2.doHttpPost("http://server.example/"+"secureport_aes",
                                    AT_Aes.setEncodeByKey(syncRsa(publicKey).toString(),"REPLACE_WITH_KEY"));
                            result = AT_Aes
                                    .getDecodeByKey(result,
                                            "REPLACE_WITH_KEY");
                        }
                        LogUitl.d("result==" + result);
                        continue WHILE;
                    } else if (cmd.equals("get_dynamic_passwd_fromdev")) {
                        synchronized (serverCommands) {
                            if (serverCommands.size() > 0) {
                                serverCommands.remove(0);
                            }
                        }
                        LogUitl.d("srcJson.toString()===" + srcJson.toString()
                        );
                        String result = HttpUtils2.doHttpPost("http://server.example/"+"secureport_aes",
                                AT_Aes.setEncodeByKey(srcJson.toString(),"REPLACE_WITH_KEY"));

                        if (result.length() > 0) {
                            result = AT_Aes.getDecodeByKey(result,"REPLACE_WITH_KEY");

                            LogUitl.d("http post  success " + result);

                            JSONObject jsonResult = new JSONObject(result);

                            String cmdtemp = jsonResult.getString("result");
                            if (cmdtemp.equals("success")) {

                                // The refresh is scheduled 20000 ms before expiry, e.g. expire
                                // 300000 gives message 1 after 280000 ms.
                                dynamic_passwd = jsonResult
                                        .getString("dynamic_passwd");
                                if (handler != null) {
                                    handler.removeMessages(1);
                                    handler.sendEmptyMessageDelayed(1,
                                            jsonResult.getInt("expire")
                                                    - 20000);
                                }
                                // Looks for a queued login to decide below whether to start
                                // polling or to log in.
                                boolean isexists = false;
                                for (JSONObject jsonObject : serverCommands) {
                                    if (jsonObject.getString("cmd")
                                            .equals("login")) {
                                        isexists = true;
                                        break;
                                    }
                                }

                                // Replays poll responses that failed to decode with the old
                                // password, dispatching only those that now decode to a {...}
                                // object.
                                for (int i = 0; i < unDecode.size(); i++) {
                                    String temp = null;
                                    if (unDecode.get(i) != null) {
                                        temp = AT_Aes.getDecodeByKey(
                                                unDecode.get(i),
                                                dynamic_passwd);
                                    }
                                    LogUitl.d("result===" + temp);

                                    if (temp != null && !temp.equals("null")) {
                                        if (mpPattern.matcher(temp).matches()) {
                                            exeResult(temp);
                                        }
                                    }
                                }
                                unDecode.clear();
                                // With a token held or a login queued, polling starts unless
                                // already running; otherwise login() is called, which also clears
                                // the queue.
                                if (isexists || token != null) {


                                    if (!getServerData) {
                                        getServerData = true;
                                        singlegetServerDataThread.execute(getThread);
                                    }

                                } else {
                                    LogUitl.d("000000000000000000");
                                    login();
                                }
                            } else if (cmdtemp.equals("no publicpem")) {
                                LogUitl.d("japan_publickey =http://server.example/secureport_aes");
                                result = HttpUtils2.doHttpPost("http://server.example/secureport_aes",
                                        AT_Aes.setEncodeByKey(syncRsa(publicKey).toString(),"REPLACE_WITH_KEY"));
                                result = AT_Aes
                                        .getDecodeByKey(result,
                                                "REPLACE_WITH_KEY");
                                LogUitl.d("result=japan_publickey="
                                        + result);
                            } else if (cmdtemp.equals("username_not_found")) {
                                JSONObject jsonO = new JSONObject();
                                jsonO.put("cmd", "register");
                                jsonO.put("from_username", account);
                                jsonO.put("password", password);
                                jsonO.put("type", deviceType);
                                HttpUtils2.doHttpPost("http://server.example/secureport_aes", AT_Aes.setEncodeByKey(
                                        jsonO.toString(),
                                        "REPLACE_WITH_KEY"));
                            }
                        } else {
                            LogUitl.d("get data length is 0");

                        }
                        continue WHILE;
                    } else if (!cmd.equals("login")) {
                        synchronized (serverCommands) {
                            if (serverCommands.size() > 0) {
                                serverCommands.remove(0);
                            }
                        }

                        LogUitl.d((token != null) + " dynamic_password========"
                                + (dynamic_passwd != null));
                        // Puts the command back at the front; getDynamicPWD() then inserts its own
                        // request ahead of it, so the password comes first and the command is
                        // retried next.
                        if (dynamic_passwd == null) {

                            serverCommands.add(0, srcJson);
                            getDynamicPWD();
                            continue WHILE;
                        }

                        // These five account commands go without a token; any other command first
                        // needs a login, and it is re-queued at the tail only when credentials
                        // exist, otherwise dropped.
                        if (!cmd.equals("get_code_to_register") && !cmd.equals("register_from_phone") && !cmd.equals("register") && !cmd.equals("get_code_to_modify_password") && !cmd.equals("reset_password")) {
                            if (token == null) {
                                LogUitl.d("token is null");
                                LogUitl.d("0000000000000000011");
                                login();
                                if (account != null && account.length() > 0 && password != null
                                        && password.length() > 0)
                                    serverCommands.add(srcJson);
                                continue WHILE;
                            }
                            if (!srcJson.has("token"))
                                srcJson.put("token", token);

                        }


                        LogUitl.d("srcJson cmd===" + cmd);
                        String result = AT_Aes.setEncodeByKey(
                                srcJson.toString(), dynamic_passwd);

                        if (result == null || result.length() <= 0) {
                            LogUitl.d("send sourcs is null");
                            continue WHILE;
                        }
                        // The post URL is fetched lazily and cached until an exception resets it.
                        if (postHttp == null)
                            postHttp = HttpUrlUtil.getSeverPostUrl();
                        if (postHttp == null || postHttp.length() == 0) {
                            continue WHILE;
                        }
                        // The envelope carries the sender's account in plain form next to the
                        // encoded data.
                        JSONObject res = new JSONObject();
                        res.put("from_username", currAccount);
                        res.put("data", result);
                        result = HttpUtils2.doHttpPost(postHttp, res.toString());
                        if (result == null) {
                            LogUitl.d("post success and result is null");
                            LogUitl.d("post data==" + res.toString());
                            LogUitl.d("post url==" + postHttp);
                            continue WHILE;
                        }
                        LogUitl.d(postHttp + "  dynamic_passwd======="
                                + (dynamic_passwd != null));
                        result = AT_Aes.getDecodeByKey(result,
                                dynamic_passwd);
                        LogUitl.d("post success==" + result);
                        // 解密失败则重新获取动态密码
                        if (result == null) {
                            dynamic_passwd = null;
                            getDynamicPWD();
                            continue WHILE;
                        }

                        if (result.length() > 0) {

                            JSONObject jsonResult = new JSONObject(result);
                            cmd = jsonResult.getString("cmd");
                            result = jsonResult.getString("result");


                            // On token_error the session is logged out, the sender waits 2 s, then
                            // login() runs, which clears the queue; the reply is still passed to
                            // the listener.
                            if (result.equals("token_error")) {
                                LogUitl.d("loginOut by token_error");

                                loginOut();

                                Thread.sleep(2 * 1000);

                                token = null;

                                LogUitl.d("000000000000000220");
                                login();
                            }
                            // A successful registration is followed by an automatic login with the
                            // pending credentials.
                            if (cmd.equals("register")
                                    && result.equals("success")) {
                                LogUitl.d("000000000000000033");
                                login();
                            }
// 网络请求回调
                            callbackResult(jsonResult);
                        } else {
                            LogUitl.d("get data length is 0");
                        }

                    } else if (!cmd.equals("login") || token == null) {

                        if (loginHttp == null)
                            loginHttp = HttpUrlUtil.getSeverPostUrlByLogin();
                        // Without a login URL every pending command is dropped.
                        if (loginHttp == null || loginHttp.length() == 0) {
                            serverCommands.clear();
                            continue WHILE;
                        }

                        synchronized (serverCommands) {
                            if (serverCommands.size() > 0) {
                                serverCommands.remove(0);
                            }
                        }


                        LogUitl.d("srcJson cmd===" + cmd);
                        // Login does not use the dynamic password: the JSON is encrypted with
                        // RSAUtil and Base64-encoded.
                        String send = new String(
                                Base64.encodeBase64(RSAUtil
                                        .encryptData(srcJson
                                                .toString().getBytes())));

                        LogUitl.d("send======" + send);
                        String result = HttpUtils2.doHttpPost(loginHttp, send);

                        // A "403" reply requests a new dynamic password; the reply then still goes
                        // through the decode step below.
                        if (result.equals("403")) {
                            getDynamicPWD();
                        }
                        if (result.length() <= 0) {
                            LogUitl.d("get data length is 0");
                            continue WHILE;
                        }
                        byte[] bys = RSAUtil.decryptData(Base64
                                .decodeBase64(result.getBytes()));
                        // The head is removed only if it is still this same command, so a
                        // different command that moved up is kept.
                        if (bys == null) {
                            synchronized (serverCommands) {
                                if (serverCommands.size() > 0 && serverCommands.get(0) == srcJson) {
                                    serverCommands
                                            .remove(0);
                                }
                            }
                            continue WHILE;
                        }
                        result = new String(bys);
                        LogUitl.d("http post  success " + result);

                        JSONObject jsonResult = new JSONObject(result);

                        cmd = jsonResult.getString("cmd");
                        result = jsonResult.getString("result");
                        // On success the token and account are stored, polling starts, pending
                        // credentials are cleared, the friend lists are requested and the listener
                        // is told the connection succeeded.
                        if (result.equals("success")) {
                            token = jsonResult.getString("token");
                            currAccount = srcJson.getString("from_username");

                            LogUitl.d(getServerData + " 0000000000000000001="
                                    + currAccount);

                            if (!getServerData) {
                                getServerData = true;
                                singlegetServerDataThread.execute(getThread);
                            }
                            account = null;
                            password = null;
                            getUnFriendAndFriend();


                            isConnect = true;
                            if (mIHttpConnectServer != null)
                                mIHttpConnectServer.connectSuccess();
                        } else {
                            // A failed login clears the in-memory credentials, so the next retry
                            // reads them from shared preferences.
                            if (cmd.equals("login")) {
                                account = null;
                                password = null;
                            }
                        }
                        callbackResult(jsonResult);
                    } else {
                        // 其他账号的登录请求且已有 token：丢弃
                        synchronized (serverCommands) {
                            if (serverCommands.size() > 0) {
                                serverCommands.remove(0);
                            }
                        }
                    }

                } catch (SocketTimeoutException e) {
                    if (mIHttpConnectServer != null)
                        mIHttpConnectServer.sendResultBackCall(-1);
                    synchronized (serverCommands) {
                        if (serverCommands.size() > 0 && serverCommands.get(0) == srcJson) {
                            serverCommands.remove(0);
                        }
                    }
                } catch (Exception e) {
                    // Cached URLs are cleared so that the next command fetches them again.
                    e.printStackTrace();
                    loginHttp = null;
                    postHttp = null;
                    LogUitl.d("sendThread=HttpConnectServer=error util==" + e.getMessage());
                    synchronized (serverCommands) {
                        if (serverCommands.size() > 0 && serverCommands.get(0) == srcJson) {
                            serverCommands.remove(0);
                        }
                    }
                }
            }
            // Cleared only after the loop exits, which lets send() submit a new run.
            isSending = false;
        }
    };

    /**
     * Post and login URLs from HttpUrlUtil, cached by the sender and reset to null after any
     * exception.
     */
    String postHttp;
    String loginHttp;
    /**
     * 获取数据------get
     */
    String getHttp = null;
    /**
     * Polls the server in a loop while polling is enabled and the device is online, and passes
     * each decoded message to exeResult().
     */
    Runnable getThread = new Runnable() {

        @Override
        public void run() {

            WHILE:
            while (getServerData && isNetwork) {
                String result = null;
                try {
                    // The URL is rebuilt every pass with the current token; with no URL or no
                    // token polling stops.
                    getHttp = HttpUrlUtil.getSeverGetUrl(token);


                    if (getHttp == null || getHttp.length() == 0 || token == null) {
                        getServerData = false;
                        continue WHILE;
                    }

                    getHttp = getHttp + "&usr=" + currAccount;
                    LogUitl.d("begin get start time="
                            + sdf.format(new Date(System.currentTimeMillis())));
                    String resultTemp = HttpUtils2.doHttpGet(getHttp);
                    LogUitl.d("get data success time=" + getHttp);
                    LogUitl.d((dynamic_passwd != null) + " do get server=1=" + resultTemp);
                    // A null reply is retried while the shared counter is below 3, e.g. from 0 at
                    // most three quick retries; after that the null result falls through to the
                    // reset branch.
                    if (resultTemp != null) {
                        result = AT_Aes.getDecodeByKey(resultTemp,
                                dynamic_passwd);
                    } else if (remote_her < 3) {
                        remote_her++;
                        continue WHILE;
                    }
                    LogUitl.d("get result===" + result);

                    // A reply that is missing, "null" or not a {...} object counts as undecodable:
                    // the password is dropped, polling stops, the raw reply is saved for replay
                    // and a new password is requested.
                    if (result != null && !result.equals("null")
                            && mpPattern.matcher(result).matches()) {
                        exeResult(result);
                    } else {
                        dynamic_passwd = null;
                        getServerData = false;
                        isConnect = false;
                        if (resultTemp != null)
                            unDecode.add(resultTemp);
                        getDynamicPWD();
                    }
                } catch (Exception e) {
                    LogUitl.d("getThread=HttpConnectServer=" + e.getMessage());
                    loginOut();
                    getServerData = false;

                    isConnect = false;
                    token = null;
                    getHttp = null;
                    if (mIHttpConnectServer != null)
                        mIHttpConnectServer.disconnectError();
                    e.printStackTrace();
                    LogUitl.d("getThread=HttpConnectServer=error==" + e.getMessage());
                }
            }

            // Left false on exit so that the next successful login or password fetch can start a
            // new poll loop.
            getServerData = false;
        }
    };

    /**
     * Handles the server's control results, then passes every parsed message to the listener,
     * resets the minute-tick counter and sets isConnect to true.
     */
    private void exeResult(String result) {
        try {
            JSONObject jsonResult = new JSONObject(result);

            if (jsonResult.has("result")) {
                // token_error: ends the session and logs in again, which clears the send queue.
                if (jsonResult.getString("result").equals("token_error")) {

                    LogUitl.d("loginOut by token_error2");
                    loginOut();
                    token = null;
                    getHttp = null;
                    isConnect = false;
                    getServerData = false;
                    LogUitl.d("000000000000000555");
                    login();
                } else if (jsonResult.getString("result").equals("someone_login")) {
                    if (mIHttpConnectServer != null) {
                        LogUitl.d(rando + " someone_login");
                        LogUitl.d("loginOut by someone_login");
                        loginOut();
                        token = null;
                        getHttp = null;
                        mIHttpConnectServer.someone_login();
                        getServerData = false;
                    } else {
                        LogUitl.d("mIHttpConnectServer is null");
                    }
                } else if (jsonResult.getString("result").equals("recv_timeout")) {
                    remote_her = 0;
                }
            } else if (jsonResult.has("cmd")
                    && jsonResult.getString("cmd").equals("logout")) {
                if (mIHttpConnectServer != null)
                    mIHttpConnectServer.disconnectError();
            }
            LogUitl.d("begin send to ui time="
                    + sdf.format(new Date(System.currentTimeMillis())));
            remote_her = 0;
            callbackResult(jsonResult);
            LogUitl.d("end send to ui time="
                    + sdf.format(new Date(System.currentTimeMillis())));
            isConnect = true;
        } catch (JSONException e) {
            LogUitl.d(e.getMessage());
        } catch (Exception e) {
            LogUitl.d("getThread error=" + e.getMessage());
            loginOut();
            getServerData = false;
            isConnect = false;

            token = null;
            getHttp = null;
            if (mIHttpConnectServer != null)
                mIHttpConnectServer.disconnectError();
            e.printStackTrace();
            LogUitl.d("getThread=HttpConnectServer=exeResult error=="
                    + e.getMessage());
        }
    }
}
