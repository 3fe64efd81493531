package at.smarthome;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * The phone's cloud link: HttpConnectServerJp's session key, sign-in, AES commands and long poll,
 * plus the village server (send(json, visitUrl)). The phone signs in with village_login, which
 * goes out as a login (RSA, no token yet) that the server answers under its own cmd.
 */
public class HttpConnectServer extends HttpConnectServerJp {
    /** Token of the village server, from its village_user_login answer. */
    public static String villageToken;
    /** Key of the village server's postmsg_private. */
    private static final String VILLAGE_KEY = "YOUR_AES_KEY";
    private final Context appContext;
    private final ExecutorService villageThread = Executors.newSingleThreadExecutor();

    public HttpConnectServer(Context context, String vid, String pid) {
        super(context, vid, pid);
        appContext = context;
    }

    public boolean init(Context context, String account, String password) {
        return init(context, account, password, "phone");
    }

    @Override
    public synchronized boolean send(JSONObject jsonO) {
        try {
            if (jsonO != null && "village_login".equals(jsonO.optString("cmd"))) {
                jsonO.put("cmd", "login");
                jsonO.put("login_cmd", "village_login");
            }
        } catch (Exception e) {
            Log.d("HttpConnectServer", "send error=" + e.getMessage());
        }
        return super.send(jsonO);
    }

    /** Posts one command to the village server at visitUrl ("ip[:port]"); its answer comes back as the cloud's do. */
    public void send(final JSONObject jsonO, final String visitUrl) {
        if (visitUrl == null || visitUrl.length() == 0) {
            return;
        }
        villageThread.execute(() -> {
            try {
                if (!jsonO.has("from_username")) {
                    jsonO.put("from_username", appContext.getSharedPreferences("config", Context.MODE_PRIVATE).getString("account", null));
                }
                if (!jsonO.has("token")) {
                    jsonO.put("token", villageToken);
                }
                String result = AT_Aes.getDecodeByKey(HttpUtils2.doHttpPost("http://" + visitUrl + "/postmsg_private",
                        AT_Aes.setEncodeByKey(jsonO.toString(), VILLAGE_KEY)), VILLAGE_KEY);
                JSONObject jsonResult = new JSONObject(result);
                if ("village_user_login".equals(jsonResult.optString("cmd")) && jsonResult.has("token")) {
                    villageToken = jsonResult.getString("token");
                }
                IHttpConnectServer listener = mIHttpConnectServer;
                if (listener != null) {
                    listener.serverResult(jsonResult);
                }
            } catch (Exception e) {
                Log.d("HttpConnectServer", "village send error=" + e.getMessage());
            }
        });
    }

    @Override
    public synchronized void close() {
        super.close();
        villageThread.shutdown();
    }
}
