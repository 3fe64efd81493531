/*
 * Keeps an HTTP session with a coordinator at the given address. Queued JSON commands are posted
 * one at a time by a single-thread sender, and after login a second single-thread loop polls for
 * pushed messages. Login goes out first, encrypted with the app key; its success reply supplies
 * the dynamic key and token that later commands and the poll URL need, and it starts the poll
 * loop. Decrypted replies and pushed messages go to the CallBack, and some replies queue follow-up
 * queries. The 30-second timer, the send retry count and the poll error count can each call
 * onDestroy, which logs out and stops both threads and the timer.
 */
package at.smarthome.atshared.control;

import at.smarthome.AT_Aes;
import at.smarthome.HttpUtils2;

import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.utils.StringUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZigbeeCoordinCommunication {
    /**
     * Keeps the poll loop running; onDestroy sets it false, and volatile makes that change visible
     * to the poll thread.
     */
    volatile boolean get = true;
    /**
     * Pending commands. Index 0 is the one being sent, and it is removed only after its reply is
     * handled, so a failed post retries the same command while other threads keep appending.
     */
    Vector<JSONObject> commands = new Vector<JSONObject>();
    String postHttp;
    /**
     * Attempt counter for the head command: failures raise it from 1 to 4, the fourth consecutive
     * failure calls onDestroy, and any handled reply resets it to 1.
     */
    int sendNum = 1;
    String ip = null;
    String mac, fromAccount, appId, appKey, dev_class_b_type;
    /**
     * Counts timer ticks since the last poll reply; the poll loop resets it to 0 whenever a reply
     * body is decoded.
     */
    int hearError = 0;
    long currTime = System.currentTimeMillis();

    CallBack mCallBack = null;
    int modle = 0;

    String token, password = null;
    Timer timer = new Timer();

    /**
     * Receives decoded messages through upMsg and link up/down changes through upConnectState,
     * each tagged with dev_class_b_type; state changes also carry modle and mac.
     */
    public interface CallBack {
        void upMsg(String dev_class_b_type, JSONObject returnObj);

        void upConnectState(int modle, String devMac, String dev_class_b_type, boolean state);

        void syncData(String dev_class_b_types, String devMacs);
    }

    public ZigbeeCoordinCommunication(int modle, String from_account, String mpassword, String appId, String appKey, String mip, String mmac, String mdev_class_b_type, CallBack mmCallBack) {
        ip = mip;
        postHttp = "http://" + ip + "/lua";
        mac = mmac;
        fromAccount = from_account;
        this.appId = appId;
        this.appKey = appKey;
        dev_class_b_type = mdev_class_b_type;
        mCallBack = mmCallBack;
        this.modle = modle;
        password = mpassword;
        // When this check holds, the callback only hears that the link is down, and neither the
        // timer nor the login starts.
        if (ip == null && !StringUtils.checkIpFormat(ip)) {
            if (mCallBack != null)
                mCallBack.upConnectState(modle, mac, dev_class_b_type, false);
        } else {
            LogUitl.d("zigbee data sync=======1======1");
            // Starts before login, so a coordinator that never answers polls still ends the
            // session.
            timer.schedule(timerTask, 30 * 1000, 30 * 1000);
            login();
        }

    }


    /**
     * Ticks every 30 seconds after a 30-second delay. With no poll reply, the ticks take hearError
     * to 1, 2, then 3, so about 90 seconds of silence calls onDestroy.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            LogUitl.d(mac + "  hearError=  " + hearError);
            hearError++;
            if (hearError > 2)
                onDestroy();
        }
    };


    /**
     * Queued without calling sendToRiu; it still goes out because it is added from inside the
     * sender loop, which keeps running while the list is non-empty.
     */
    private void requestState() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "module_state_info");
            jsonObject.put("from_role", "gateway");
            jsonObject.put("from_account", fromAccount);
            jsonObject.put("command", "query");
            jsonObject.put("create_time", System.currentTimeMillis());
            commands.add(jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Session key from the login reply; null until login succeeds, and used for every command
     * except login and for replies marked dynamic.
     */
    String dynamic_key;

    /**
     * Saves the token for POST bodies and builds the poll URL from the address, token and app id;
     * called only after a successful login.
     */
    private void getHttpsByGetAddr(String token) {
        this.token = token;
        getHttp = String.format("http://%s/lua/getall?tok=%s&id=%s", ip, token, appId);
    }

    private void login() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "gateway_manager");
            jsonO.put("from_role", "shared_company");
            jsonO.put("command", "login");
            jsonO.put("app_id", appId);
            jsonO.put("from_account", fromAccount);
            jsonO.put("password", password == null ? "" : password);
            jsonO.put("create_time", System.currentTimeMillis());
            // Inserted at index 0 so login goes out before anything already queued, since later
            // commands need its dynamic key and token.
            commands.add(0, jsonO);
            sendToRiu(null);
        } catch (Exception e) {
            LogUitl.d(e.getMessage());
        }
    }


    /**
     * Posts directly instead of queueing, because onDestroy calls it after clearing the queue and
     * before stopping the send thread; failures are only logged.
     */
    private void loginOut() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("msg_type", "gateway_manager");
            jsonO.put("from_role", "shared_company");
            jsonO.put("command", "loginout");
            jsonO.put("from_account", fromAccount);
            jsonO.put("token", token);
            jsonO.put("create_time", System.currentTimeMillis());
            JSONObject jsonOO = new JSONObject();
            jsonOO.put("encrypt", "dynamic");
            // The request is encrypted with the dynamic key, while the logged reply is decoded
            // with the app key.
            jsonOO.put("msg", AT_Aes.setEncodeByKey(jsonO.toString(), dynamic_key));
            jsonOO.put("app_id", appId);
            jsonOO.put("create_time", System.currentTimeMillis());
            LogUitl.d("postHttp=======" + postHttp);
            String result = HttpUtils2.doHttpPost(postHttp, jsonOO.toString());
            LogUitl.d("result loginout===" + AT_Aes.getDecodeByKey(result, appKey));

        } catch (Exception e) {
            LogUitl.d(e.getMessage());
        }
    }


    /**
     * Order matters: the callback hears of the drop before it is nulled, and the poll flag and
     * queue are cleared so neither loop keeps working. Logout is posted before the timer and both
     * executors are stopped.
     */
    public void onDestroy() {
        if (mCallBack != null)
            mCallBack.upConnectState(modle, mac, dev_class_b_type, false);
        get = false;
        synchronized (commands) {
            commands.clear();
        }

        mCallBack = null;
        loginOut();
        timer.cancel();
        SingleThreadSend.shutdownNow();
        SingleThreadRecv.shutdownNow();
        LogUitl.d("http======onDestroy===" + mac);
    }

    /**
     * Each run drains the queue head-first. Extra submissions from sendToRiu wait on the single
     * thread and exit at once if the queue is already empty.
     */
    Runnable sendThread = new Runnable() {

        @Override
        public void run() {
            while (commands.size() > 0) {
                try {
                    LogUitl.d(System.currentTimeMillis() + "send   to  http===" + commands.get(0).optString("msg_type") + " " + commands.get(0).optString("command"));
                    JSONObject jsonOut = new JSONObject();
                    JSONObject tempJson = commands.get(0);
                    // Login and other gateway_manager commands except loginout use the app key
                    // ("private"); every other command is encrypted with the dynamic key from
                    // login.
                    if (tempJson.getString("msg_type").equals("gateway_manager") && !tempJson.getString("command").equals("loginout")) {
                        jsonOut.put("encrypt", "private");
                        jsonOut.put("msg", AT_Aes.setEncodeByKey(tempJson.toString(), appKey));
                    } else {
                        if (dynamic_key == null) {
                            synchronized (commands) {
                                if (commands.size() > 0)
                                    commands.remove(0);
                            }
                            onDestroy();
                        }
                        jsonOut.put("encrypt", "dynamic");
                        jsonOut.put("msg", AT_Aes.setEncodeByKey(tempJson.toString(), dynamic_key));
                    }
                    jsonOut.put("app_id", appId);
                    jsonOut.put("token", token);
                    LogUitl.d("postHttp=======" + postHttp);
                    String result = HttpUtils2.doHttpPost(postHttp, jsonOut.toString());
                    LogUitl.d(mac + " send   to  http==result=" + result);
                    // No reply is a failed post: the command stays queued and counts toward sendNum.
                    if (result == null)
                        throw new IOException("no reply");
                    jsonOut = new JSONObject(result);
                    if (jsonOut != null) {
                        LogUitl.d(" result=========" + jsonOut.getString("msg"));
                        LogUitl.d("jsonOut.getString(encrypt).equals(AT_Business.PRIVATE)===" + jsonOut.getString("encrypt").equals("private"));
                        // The reply names the key that encrypted it, so decoding follows the
                        // reply's encrypt field rather than the request's.
                        if (jsonOut.getString("encrypt").equals("private"))
                            result = AT_Aes.getDecodeByKey(jsonOut.getString("msg"), appKey);
                        else
                            result = AT_Aes.getDecodeByKey(jsonOut.getString("msg"), dynamic_key);
                        if (result == null) {
                            onDestroy();
                        }
                        JSONObject jsonResult = new JSONObject(result);
                        LogUitl.d("send success " + result);
                        String msg_type = jsonResult.getString("msg_type");
                        if (msg_type.equals("gateway_manager")) {
                            // A successful login stores the key and token, starts the poll loop
                            // and queues the state query. A failed login is forwarded to the
                            // callback and ends the session.
                            if (jsonResult.getString("command").equals("login")) {
                                if (jsonResult.getString("result").equals("success")) {
                                    dynamic_key = jsonResult.getString("dynamic_key");
                                    getHttpsByGetAddr(jsonResult.getString("token"));
                                    SingleThreadRecv.execute(getThread);
                                    requestState();
                                    jsonResult.remove("dynamic_key");
                                    if (mCallBack != null)
                                        mCallBack.upConnectState(modle, mac, dev_class_b_type, true);
                                } else {
                                    if (mCallBack != null)
                                        mCallBack.upMsg(dev_class_b_type, jsonResult);
                                    onDestroy();
                                }
                            } else if (!jsonResult.getString("command").equals("loginout")) {
                                if (mCallBack != null)
                                    mCallBack.upMsg(dev_class_b_type, jsonResult);
                            }
                        } else if (msg_type.equals("device_control")) {
                            if (mCallBack != null)
                                mCallBack.upMsg(dev_class_b_type, jsonResult);
                        } else if (msg_type.equals("device_manager")) {
                            if (mCallBack != null)
                                mCallBack.upMsg(dev_class_b_type, jsonResult);
                            // A device list with at least one entry queues a scene query with an
                            // empty control_name, which this same sender run then picks up.
                            if (jsonResult.has("devices") && jsonResult.getJSONArray("devices").length() > 0) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("from_role", "business");
                                jsonObject.put("from_account", fromAccount);
                                jsonObject.put("command", "query");
                                jsonObject.put("msg_type", "combination_control_manager");
                                jsonObject.put("control_name", "");
                                jsonObject.put("create_time", System.currentTimeMillis());
                                commands.add(jsonObject);
                            }
                        } else if (msg_type.equals("combination_control_manager")) {
                            if (jsonResult.has("combs")) {
                                if (mCallBack != null)
                                    mCallBack.upMsg(dev_class_b_type, jsonResult);
                                // When modle is positive, each entry in combs gets its own query
                                // by control_name and scene_image, so three combs queue three
                                // queries. An entry missing either field is skipped by the inner
                                // catch.
                                if (modle > 0) {
                                    JSONArray jsonA = jsonResult.getJSONArray("combs");
                                    for (int i = 0; i < jsonA.length(); i++) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("from_role", "business");
                                            jsonObject.put("from_account", fromAccount);
                                            jsonObject.put("command", "query");
                                            jsonObject.put("msg_type", "combination_control_manager");
                                            jsonObject.put("control_name", jsonA.getJSONObject(i).getString("control_name"));
                                            jsonObject.put("scene_image", jsonA.getJSONObject(i).getString("scene_image"));
                                            jsonObject.put("create_time", System.currentTimeMillis());
                                            commands.add(jsonObject);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            } else if (jsonResult.has("singles") && jsonResult.getJSONArray("singles").toString().length() > 1) {
                                if (mCallBack != null)
                                    mCallBack.upMsg(dev_class_b_type, jsonResult);
                            } else if (!jsonResult.has("singles")) {
                                if (mCallBack != null)
                                    mCallBack.upMsg(dev_class_b_type, jsonResult);
                            }
                        } else if (!jsonResult.getString("msg_type").equals("heartbeat")) {
                            if (mCallBack != null)
                                mCallBack.upMsg(dev_class_b_type, jsonResult);
                        }
                    }
                    // The head is removed only here, after its reply is handled, so an exception
                    // above leaves it in place for a retry.
                    synchronized (commands) {
                        if (commands.size() > 0)
                            commands.remove(0);
                    }
                    sendNum = 1;
                } catch (Exception e) {
                    LogUitl.d("http post error==" + e.getMessage());
                    if (sendNum > 3) {
                        sendNum = 1;
                        onDestroy();
                    } else
                        sendNum++;
                }
            }
        }
    };


    int getError = 0;

    String getHttp;
    /**
     * Poll loop started on login. Each GET returns an encrypted JSON array of pushed messages,
     * handled in order, until get turns false.
     */
    Runnable getThread = new Runnable() {

        @Override
        public void run() {
            while (get) {
                try {
                    JSONObject jsonOut = null;
                    LogUitl.d(" do get wait==" + "url==" + getHttp);
                    // A null result skips decoding and loops straight to the next GET.
                    String result = HttpUtils2.doHttpGet(getHttp);
                    LogUitl.d("currTime====" + currTime);
                    if (result != null)
                        jsonOut = new JSONObject(result);
                    if (jsonOut != null) {
                        if (jsonOut.getString("encrypt").equals("private"))
                            result = AT_Aes.getDecodeByKey(jsonOut.getString("msg"), appKey);
                        else
                            result = AT_Aes.getDecodeByKey(jsonOut.getString("msg"), dynamic_key);
                        LogUitl.d("get zigbee= " + result);
                        // Any decoded reply counts as a sign of life for the heartbeat timer.
                        hearError = 0;
                        JSONArray jsonA = new JSONArray(result);
                        for (int i = 0; i < jsonA.length(); i++) {
                            JSONObject jsonO = jsonA.getJSONObject(i);
                            String msg_type = jsonO.getString("msg_type");
                            LogUitl.d("msg_type======" + msg_type);
                            // A failed heartbeat with reason token_error ends the session.
                            if (msg_type.equals("heartbeat")) {
                                if (jsonO.getString("result").equals("faild") && jsonO.getString("reason").equals("token_error"))
                                    onDestroy();
                            } else if (msg_type.equals("zigbee_data_sync")) {
                                // A data-sync notice queues the device and scene queries again and
                                // wakes the sender.
                                initDevice();
                            } else {
                                if (mCallBack != null)
                                    mCallBack.upMsg(dev_class_b_type, jsonO);
                            }

                            getError = 0;
                        }

                    }

                } catch (SocketTimeoutException e) {
                    // Poll timeouts are neither counted nor reset, so they never end the session
                    // by themselves.
                    LogUitl.d(getHttp + " http get timeout==" + e.getMessage());
                } catch (Exception e) {
                    // Other errors count up, and only a handled message resets them; the third in
                    // a row notifies the callback and ends the session.
                    getError++;
                    if (getError > 2) {
                        if (mCallBack != null)
                            mCallBack.upConnectState(modle, mac, dev_class_b_type, false);
                        onDestroy();
                    }
                    LogUitl.d(getHttp + "  http get error==" + e.getMessage());
                }

            }
        }
    };
    /**
     * One thread each keeps posts strictly ordered and allows a single poll loop. After
     * shutdownNow in onDestroy, sendToRiu stops submitting.
     */
    ExecutorService SingleThreadSend = Executors.newSingleThreadExecutor();
    ExecutorService SingleThreadRecv = Executors.newSingleThreadExecutor();

    /**
     * 进行初始化
     */
    private void initDevice() {
        // Both queries are queued before one sendToRiu call, so the sender sends them in this
        // order.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msg_type", "device_manager");
            jsonObject.put("from_role", "gateway");
            jsonObject.put("from_account", fromAccount);
            jsonObject.put("command", "query");
            jsonObject.put("create_time", System.currentTimeMillis());
            commands.add(jsonObject);

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("msg_type", "combination_control_manager");
            jsonObject1.put("from_role", "gateway");
            jsonObject1.put("from_account", fromAccount);
            jsonObject1.put("command", "query");
            jsonObject1.put("create_time", System.currentTimeMillis());
            commands.add(jsonObject1);
            sendToRiu(null);
        } catch (Exception e) {
        }
    }


    /**
     * Synchronized so adds and the shutdown check from different threads do not interleave.
     * Passing null just wakes the sender for commands queued elsewhere, and any given create_time
     * is overwritten with the queue time.
     */
    public synchronized void sendToRiu(JSONObject command) {
        if (command != null)
            try {
                command.put("create_time", System.currentTimeMillis());
                commands.add(command);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        if (commands.size() > 0) {
            LogUitl.d("SingleThreadSend.isShutdown()======" + SingleThreadSend.isShutdown());
            if (!SingleThreadSend.isShutdown())
                SingleThreadSend.execute(sendThread);
        }
    }
}
