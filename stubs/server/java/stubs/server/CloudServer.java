package stubs.server;

import at.smarthome.AT_Aes;
import at.smarthome.RSAUtil;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud server and the village (property office) server that the app talks to
 * (client: at.smarthome.HttpConnectServer). One HTTP server on port 80 of every address of this
 * machine: the cloud at server.example (/secureport_aes session keys, /get_japan_secure, /login in
 * RSA, /postmsg commands in AES, /getmsg long poll), a village server at its visit_url
 * (/postmsg_private), the uploads it kept at the address it answered (/uploads/<name>). It keeps
 * what the app sends (accounts, the village chosen, sessions) in memory, and reads what only the
 * property office creates (villages, residents and their roles, lists it publishes) from
 * stubs/server/data.json. Phone codes are printed on stdout.
 * The same requests are served over HTTPS on port 443 (the update servers, update-server.example and update.example),
 * with the certificate of stubs/update-server.p12, which the tests' JVM trusts (stubs/truststore.p12).
 * Other parts add their commands as cases of cloud() and village().
 */
public class CloudServer {
    static final String FIXED_KEY = "REPLACE_WITH_KEY";
    static final List<String> VILLAGE_KEYS = Arrays.asList("YOUR_AES_KEY", "YOUR_AES_KEY_16B");
    static final List<String> TOKEN_FREE = Arrays.asList("get_code_to_register", "register_from_phone", "register",
            "get_code_to_modify_password", "reset_password", "logout");
    static final Random RANDOM = new Random();

    /** Port 80 of every address: stand-ins of other hosts that speak HTTP there add their contexts to it. */
    public static HttpServer server;
    static HttpsServer https;
    static JSONObject data;
    /** Accounts by phone: password, name, nickname, portrait. */
    static final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** The phone codes sent (printed) and not used yet, by phone. */
    public static final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    /** Session keys handed out, newest first, and the newest by the name it was asked for. */
    static final List<String> keys = new ArrayList<>();
    static final Map<String, String> keyByUser = new ConcurrentHashMap<>();
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The village each account chose (update_village_info), and its key for village_user_login. */
    static final Map<String, JSONObject> villageInfo = new ConcurrentHashMap<>();
    static final Map<String, String> villageKeys = new ConcurrentHashMap<>();
    /** The version checks the update server answered, each as the address asked (http:// or https://, host, path and query). */
    public static final List<String> versionChecks = new CopyOnWriteArrayList<>();

    static class Session {
        final String account;
        String key;
        boolean valid = true;
        final LinkedBlockingQueue<JSONObject> pushes = new LinkedBlockingQueue<>();

        Session(String account, String key) {
            this.account = account;
            this.key = key;
        }
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
        JSONObject seeded = data.getJSONObject("accounts");
        for (java.util.Iterator<String> it = seeded.keys(); it.hasNext(); ) {
            String phone = it.next();
            accounts.put(phone, seeded.getJSONObject(phone));
        }
        server = HttpServer.create(new InetSocketAddress(80), 50);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", CloudServer::handle);
        server.start();
        https = HttpsServer.create(new InetSocketAddress(443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.setExecutor(server.getExecutor());
        https.createContext("/", CloudServer::handle);
        https.start();
        HomeDevices.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            https.stop(0);
        }
        accounts.clear();
        phoneCodes.clear();
        keys.clear();
        keyByUser.clear();
        sessions.clear();
        villageInfo.clear();
        villageKeys.clear();
        HomeDevices.reset();
        PropertyServer.clear();
        CommunityServer.clear();
        MainTabsServer.feedback.clear();
    }

    /** The update server's key and certificate (stubs/update-server.p12, made with keytool). */
    static SSLContext tls() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(Files.newInputStream(Paths.get("stubs/update-server.p12")), password);
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(factory.getKeyManagers(), null, null);
        return tls;
    }

    /** Queues a push (send_msg, village notices ...) for the long polls of the account's sessions. */
    public static void push(String account, JSONObject msg) {
        for (Session s : sessions.values()) {
            if (s.valid && s.account.equals(account)) {
                s.pushes.add(msg);
            }
        }
    }

    /** Whether the account has a session that the cloud still honours (signed in, not signed out). */
    public static boolean signedIn(String account) {
        return sessions.values().stream().anyMatch(s -> s.valid && s.account.equals(account));
    }

    static void handle(HttpExchange exchange) throws IOException {
        String reply;
        byte[] raw = null;
        try {
            byte[] request = exchange.getRequestBody().readAllBytes();
            String body = new String(request, StandardCharsets.UTF_8);
            switch (exchange.getRequestURI().getPath()) {
                case "/uploadserverfile":
                case "/uploadportrait":
                case "/uploadfeedback":
                    reply = PropertyServer.upload(exchange, request);
                    break;
                case "/uploadpassfile":
                case "/uploadncpfile":
                    reply = CommunityServer.upload(exchange, request);
                    break;
                case "/pay/index.php/NewPaycontrol/pay_wait":
                    reply = PropertyServer.CASHIER;
                    break;
                case "/secureport_aes":
                    reply = secure(body);
                    break;
                case "/get_japan_secure":
                    reply = rsaPair();
                    break;
                case "/login":
                    reply = login(body);
                    break;
                case "/postmsg":
                    reply = postmsg(body);
                    break;
                case "/getmsg":
                    reply = getmsg(exchange.getRequestURI().getQuery());
                    break;
                case "/postmsg_private":
                    reply = postmsgPrivate(body);
                    break;
                case "/getversion":
                    versionChecks.add((exchange instanceof HttpsExchange ? "https://" : "http://") + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI());
                    reply = version(exchange.getRequestURI().getQuery());
                    break;
                default:
                    String path = exchange.getRequestURI().getPath();
                    reply = CommunityServer.page("http://" + exchange.getRequestHeaders().getFirst("Host") + path);
                    if (reply != null) {
                        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                    } else if ((raw = PropertyServer.uploaded(path)) == null) {
                        raw = HomeDevices.http(path, exchange.getRequestURI().getQuery(), body);
                    }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = "";
        }
        byte[] bytes = raw != null ? raw : (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(reply == null && raw == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Session keys: get_dynamic_passwd_fromdev gives a fresh 16-character key; other requests are acknowledged. */
    static String secure(String body) throws JSONException {
        JSONObject q = new JSONObject(AT_Aes.getDecodeByKey(body, FIXED_KEY));
        JSONObject r = new JSONObject().put("cmd", q.getString("cmd")).put("result", "success");
        if ("get_dynamic_passwd_fromdev".equals(q.getString("cmd"))) {
            String key = random(16, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789");
            synchronized (keys) {
                keys.add(0, key);
            }
            keyByUser.put(q.optString("from_username"), key);
            r.put("dynamic_passwd", key).put("expire", 60 * 60 * 1000);
        }
        return AT_Aes.setEncodeByKey(r.toString(), FIXED_KEY);
    }

    /** A device's own RSA pair (get_japan_secure): the public key as PEM text, the private one as PKCS#8, both in Base64. */
    static String rsaPair() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Base64.Encoder base64 = Base64.getEncoder();
        String pem = "-----BEGIN PUBLIC KEY-----\n" + base64.encodeToString(pair.getPublic().getEncoded()) + "\n-----END PUBLIC KEY-----";
        JSONObject r = new JSONObject().put("result", "success")
                .put("publickey", base64.encodeToString(pem.getBytes(StandardCharsets.UTF_8)))
                .put("privatekey", base64.encodeToString(pair.getPrivate().getEncoded()));
        return AT_Aes.setEncodeByKey(r.toString(), FIXED_KEY);
    }

    /** Sign-in (login, and the phone's village_login): a new token; the account's other sessions get someone_login. */
    static String login(String body) throws JSONException {
        byte[] plain = RSAUtil.decryptData(Base64.getMimeDecoder().decode(body));
        if (plain == null) {
            return "403";
        }
        JSONObject q = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        String phone = q.getString("from_username");
        JSONObject account = accounts.get(phone);
        JSONObject r = new JSONObject().put("cmd", q.optString("login_cmd", "login"));
        if (account == null) {
            r.put("result", "username_not_found");
        } else if (!account.getString("password").equals(q.optString("password"))) {
            r.put("result", "password_wrong");
        } else {
            for (Session old : sessions.values()) {
                if (old.valid && old.account.equals(phone)) {
                    old.valid = false;
                    old.pushes.add(new JSONObject().put("result", "someone_login"));
                }
            }
            String token = random(32, "0123456789abcdef");
            String key = keyByUser.containsKey(phone) ? keyByUser.get(phone) : keyByUser.get("");
            sessions.put(token, new Session(phone, key));
            JSONObject village = villageInfo.get(phone);
            JSONObject facePrivilege = data.getJSONObject("face_privilege");
            if (village != null) {
                villageKeys.put(phone, random(16, "0123456789abcdef"));
                r.put("key", villageKeys.get(phone));
            }
            r.put("result", "success").put("token", token)
                    .put("village_info", village == null ? "{}" : village.toString())
                    .put("face_privilege", facePrivilege.has(phone) ? facePrivilege.getJSONArray(phone).toString() : "[]");
        }
        return Base64.getEncoder().encodeToString(RSAUtil.encryptData(r.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** An AES command ({from_username, data} or, for logout, the bare AES text) under whichever session key opens it. */
    static String postmsg(String body) throws Exception {
        String text = body;
        try {
            text = new JSONObject(body).getString("data");
        } catch (JSONException notWrapped) {
            // logout comes unwrapped
        }
        String key = null;
        String plain = null;
        synchronized (keys) {
            for (String k : keys) {
                plain = AT_Aes.getDecodeByKey(text, k);
                if (plain != null && plain.startsWith("{")) {
                    key = k;
                    break;
                }
            }
        }
        if (key == null) {
            return "";
        }
        JSONObject q = new JSONObject(plain);
        String cmd = q.optString("cmd");
        Session session = sessions.get(q.optString("token"));
        if (session != null) {
            session.key = key;
        }
        JSONObject r;
        if ("logout".equals(cmd)) {
            if (session != null) {
                session.valid = false;
            }
            r = new JSONObject().put("cmd", cmd).put("result", "success");
        } else if (!TOKEN_FREE.contains(cmd) && (session == null || !session.valid)) {
            r = new JSONObject().put("cmd", cmd).put("result", "token_error");
        } else {
            r = cloud(q, session == null ? null : session.account);
        }
        return AT_Aes.setEncodeByKey(r.toString(), key);
    }

    /** The long poll: the next push of the session, or recv_timeout after 25 s. */
    static String getmsg(String query) throws Exception {
        String token = null;
        for (String part : query.split("&")) {
            if (part.startsWith("token=")) {
                token = part.substring("token=".length());
            }
        }
        Session session = sessions.get(token);
        if (session == null) {
            return "";
        }
        JSONObject push = session.pushes.poll(25, TimeUnit.SECONDS);
        if (push == null) {
            push = new JSONObject().put("result", session.valid ? "recv_timeout" : "token_error");
        }
        return AT_Aes.setEncodeByKey(push.toString(), session.key);
    }

    /** The update server: the newest version of a device type (data.json "versions"), else fail. */
    static String version(String query) throws JSONException {
        JSONObject versions = data.getJSONObject("versions");
        for (String part : query.split("&")) {
            if (part.startsWith("devicetype=") && versions.has(part.substring("devicetype=".length()))) {
                return versions.getJSONObject(part.substring("devicetype=".length())).put("result", "success").toString();
            }
        }
        return new JSONObject().put("result", "fail").toString();
    }

    /** A village server command, under whichever village key opens it. */
    static String postmsgPrivate(String body) throws JSONException {
        for (String key : VILLAGE_KEYS) {
            String plain = AT_Aes.getDecodeByKey(body, key);
            if (plain != null && plain.startsWith("{")) {
                JSONObject q = new JSONObject(plain);
                return AT_Aes.setEncodeByKey(village(q, q.optString("from_username")).toString(), key);
            }
        }
        return "";
    }

    /** Cloud commands; account is the signed-in sender (null for the token-free ones). */
    static JSONObject cloud(JSONObject q, String account) throws Exception {
        String cmd = q.getString("cmd");
        JSONObject r = new JSONObject().put("cmd", cmd).put("result", "success");
        String phone = q.optString("phone");
        switch (cmd) {
            case "get_code_to_register":
            case "get_code_to_modify_password":
                boolean registered = accounts.containsKey(phone);
                if (cmd.equals("get_code_to_register") && registered) {
                    r.put("result", "phone_registered");
                } else if (cmd.equals("get_code_to_modify_password") && !registered) {
                    r.put("result", "phone_not_found");
                } else {
                    String code = random(6, "0123456789");
                    phoneCodes.put(phone, code);
                    System.out.println("phone code for " + phone + ": " + code);
                }
                break;
            case "register_from_phone":
                if (accounts.containsKey(q.getString("from_username"))) {
                    r.put("result", "username_registered");
                } else if (!q.optString("phone_code").equals(phoneCodes.get(phone))) {
                    r.put("result", "phonecode_error");
                } else {
                    phoneCodes.remove(phone);
                    accounts.put(q.getString("from_username"), new JSONObject().put("password", q.getString("password"))
                            .put("name", "").put("nickname", q.getString("from_username")).put("portrait", ""));
                    r.put("phone", phone).put("password", q.getString("password"));
                }
                break;
            case "reset_password":
                if (!accounts.containsKey(phone)) {
                    r.put("result", "phone_not_found");
                } else if (!q.optString("phone_code").equals(phoneCodes.get(phone))) {
                    r.put("result", "phonecode_error");
                } else {
                    phoneCodes.remove(phone);
                    accounts.get(phone).put("password", q.getString("password"));
                }
                break;
            case "get_person_msg":
                JSONObject person = new JSONObject(accounts.get(account).toString());
                person.remove("password");
                r.put("data", person);
                break;
            case "get_all_village":
                JSONObject byVillage = new JSONObject();
                for (JSONObject entry : residences(account)) {
                    String id = entry.getString("village_id");
                    if (!byVillage.has(id)) {
                        byVillage.put(id, new JSONArray());
                    }
                    byVillage.getJSONArray(id).put(entry);
                }
                r.put("list", byVillage);
                break;
            case "sq_get_village_list":
                r.put("list", data.getJSONArray("villages"));
                break;
            case "update_village_info":
                JSONObject info = q.getJSONObject("village_info");
                String key = random(16, "0123456789abcdef");
                villageInfo.put(account, info);
                villageKeys.put(account, key);
                r.put("key", key).put("village_info", info.toString());
                break;
            case "get_allfriend":
                r.put("usr", HomeDevices.friends(account));
                break;
            case "get_unhandle_friend":
                r.put("usr", HomeDevices.friendRequests(account));
                break;
            case "add_friend":
            case "del_friend":
            case "modify_friend":
                JSONArray mine = HomeDevices.friends(account);
                String to = q.optString("to_username");
                int at = ZigbeeCoordinator.indexOf(mine, "friend", to);
                if (cmd.equals("add_friend")) {
                    if (at >= 0) {
                        mine.remove(at);
                    }
                    // a phone adding a device gives its own role as type, the device's as addtype
                    String type = "phone".equals(q.optString("type")) ? q.optString("addtype") : q.optString("type");
                    mine.put(new JSONObject().put("friend", to).put("friend_name", q.optString("friend_name")).put("type", type));
                    JSONArray requests = HomeDevices.friendRequests(account);
                    int asked = ZigbeeCoordinator.indexOf(requests, "friend", to);
                    if (asked >= 0) {
                        requests.remove(asked);
                    }
                    r.put("type", q.optString("type")).put("addtype", q.optString("addtype")).put("friend_name", q.optString("friend_name"))
                            .put("state", asked >= 0 ? "WeAreFriend" : "SendFriendReq");
                } else if (at < 0) {
                    r.put("result", "not_friend");
                } else if (cmd.equals("del_friend")) {
                    mine.remove(at);
                } else {
                    mine.getJSONObject(at).put("friend_name", q.optString("friend_name"));
                    r.put("friend_name", q.optString("friend_name"));
                }
                r.put("to_username", to);
                break;
            case "set_dev_id":
                break;
            default:
                if (MainTabsServer.cloud(q, account, r)) {
                    break;
                }
                JSONObject home = HomeDevices.cloud(q, account);
                if (home != null) {
                    return home;
                }
                r.put("result", "cmd_not_support");
        }
        return r;
    }

    /** Village server commands, from the account's roles and the lists the property office publishes (data.json "lists"). */
    static JSONObject village(JSONObject q, String account) throws JSONException {
        String cmd = q.getString("cmd");
        JSONObject r = new JSONObject().put("cmd", cmd).put("result", "success");
        switch (cmd) {
            case "village_user_login":
                if (!q.optString("password").equals(villageKeys.get(account))) {
                    r.put("result", "password_wrong");
                    break;
                }
                JSONArray roles = new JSONArray();
                for (JSONObject entry : residences(account)) {
                    roles.put(new JSONObject().put("village_id", entry.getString("village_id"))
                            .put("identity", entry.getString("identity")).put("type", entry.getString("type")));
                }
                r.put("token", random(32, "0123456789abcdef")).put("list", roles);
                break;
            case "set_ios_token":
                break;
            case "sq_get_payment":
                r.put("payment", data.getJSONObject("lists").getJSONArray(cmd));
                break;
            case "sq_get_msg":
                if (q.has("msg_code")) {
                    MainTabsServer.read(q, r);
                    break;
                }
                JSONArray messages = data.getJSONObject("lists").getJSONArray(cmd);
                int unread = 0;
                for (int i = 0; i < messages.length(); i++) {
                    unread += "0".equals(messages.getJSONObject(i).optString("read_times")) ? 1 : 0;
                }
                r.put("msg_type", q.optString("msg_type")).put("list", messages).put("unread", unread);
                break;
            case "sq_open_door":
                if (data.getJSONObject("lists").getJSONObject("get_all_doorway_info").has(q.optString("sip"))) {
                    push(account, new JSONObject().put("cmd", "sq_open_door_result").put("result", "success").put("sip", q.getString("sip")));
                } else {
                    r.put("result", "fail");
                }
                break;
            default:
                JSONObject lists = data.getJSONObject("lists");
                if (PropertyServer.village(q, account, r) || CommunityServer.village(q, account, r) || MainTabsServer.village(q, r)
                        || CameraDevice.village(q, r)) {
                    break;
                } else if (lists.has(cmd)) {
                    r.put("list", lists.get(cmd));
                } else {
                    r.put("result", "cmd_not_support");
                }
        }
        return r;
    }

    /** The account's entries in the property office's resident list. */
    static List<JSONObject> residences(String account) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray residents = data.getJSONArray("residents");
        for (int i = 0; i < residents.length(); i++) {
            if (residents.getJSONObject(i).getString("usr").equals(account)) {
                list.add(residents.getJSONObject(i));
            }
        }
        return list;
    }

    static String random(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }
}
