package stubs.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the cloud's account commands and the village server's notices and messages of the
 * main screen, part of CloudServer: the nickname and portrait kept on the account,
 * feedback kept as sent (its pictures kept as PropertyServer keeps uploads); the notice centre (a summary per type, a type's notices, marked read one by one or all of a type)
 * and the property office's messages (each opening counted, a receipt kept). Notices and messages
 * are what the property office publishes: data.json "notices" and "lists"."sq_get_msg"; reads are
 * kept in memory until the server stops.
 */
public class MainTabsServer {
    /** The feedback received (sq_comm_fdbk), oldest first. */
    public static final List<JSONObject> feedback = new ArrayList<>();

    static boolean cloud(JSONObject q, String account, JSONObject r) throws JSONException {
        switch (q.getString("cmd")) {
            case "update_person_nick":
                CloudServer.accounts.get(account).put("nickname", q.getString("nickname"));
                r.put("nickname", q.getString("nickname"));
                return true;
            case "modify_person_portrait":
                CloudServer.accounts.get(account).put("portrait", q.getString("portrait"));
                return true;
            case "sq_comm_fdbk":
                feedback.add(q);
                return true;
            default:
                return false;
        }
    }

    static boolean village(JSONObject q, JSONObject r) throws JSONException {
        JSONArray notices = CloudServer.data.getJSONArray("notices");
        switch (q.getString("cmd")) {
            case "sq_get_notice_center_all_list":
                // per type, the newest notice, read=true while one of the type is unread
                List<String> types = new ArrayList<>();
                JSONArray summary = new JSONArray();
                for (int i = notices.length() - 1; i >= 0; i--) {
                    JSONObject n = notices.getJSONObject(i);
                    int at = types.indexOf(n.getString("type"));
                    if (at < 0) {
                        types.add(n.getString("type"));
                        summary.put(new JSONObject().put("type", n.getString("type")).put("name", n.getString("title"))
                                .put("content", n.getString("content")).put("create_time", n.getString("create_time")).put("read", false));
                        at = types.size() - 1;
                    }
                    if ("0".equals(n.getString("read"))) {
                        summary.getJSONObject(at).put("read", true);
                    }
                }
                r.put("list", summary);
                return true;
            case "sq_get_notice_center_list":
                JSONArray page = new JSONArray();
                int skip = q.optInt("offset");
                for (int i = notices.length() - 1; i >= 0 && page.length() < q.optInt("total", 10); i--) {
                    if (notices.getJSONObject(i).getString("type").equals(q.optString("type")) && skip-- <= 0) {
                        page.put(notices.getJSONObject(i));
                    }
                }
                r.put("list", page);
                return true;
            case "sq_notice_center_read":
                for (int i = 0; i < notices.length(); i++) {
                    JSONObject n = notices.getJSONObject(i);
                    if (n.getString("id").equals(q.optString("id")) || "0".equals(q.optString("id")) && n.getString("type").equals(q.optString("type"))) {
                        n.put("read", "1");
                    }
                }
                r.put("id", q.optString("id"));
                return true;
            case "sq_msg_receipt":
                JSONObject msg = message(q.optString("msg_code"));
                if (msg == null) {
                    r.put("result", "fail");
                } else {
                    msg.put("receipt_time", PropertyServer.now());
                }
                return true;
            default:
                return false;
        }
    }

    /** sq_get_msg for one message (msg_code): counted as read once more, answered alone. */
    static void read(JSONObject q, JSONObject r) throws JSONException {
        JSONObject msg = message(q.getString("msg_code"));
        JSONArray list = new JSONArray();
        if (msg != null) {
            String now = PropertyServer.now();
            msg.put("read_times", String.valueOf(msg.optInt("read_times") + 1)).put("last_read_time", now);
            if (msg.optString("first_read_time").isEmpty()) {
                msg.put("first_read_time", now);
            }
            list.put(msg);
        }
        r.put("msg_code", q.getString("msg_code")).put("list", list);
    }

    /** The account as the cloud keeps it now. */
    public static JSONObject account(String phone) {
        return CloudServer.accounts.get(phone);
    }

    /** The notice with this id, as the server keeps it now, or null. */
    public static JSONObject notice(String id) throws JSONException {
        JSONArray notices = CloudServer.data.getJSONArray("notices");
        for (int i = 0; i < notices.length(); i++) {
            if (notices.getJSONObject(i).getString("id").equals(id)) {
                return notices.getJSONObject(i);
            }
        }
        return null;
    }

    /** The property office's message with this code, as the server keeps it now, or null. */
    public static JSONObject message(String code) throws JSONException {
        JSONArray messages = CloudServer.data.getJSONObject("lists").getJSONArray("sq_get_msg");
        for (int i = 0; i < messages.length(); i++) {
            if (messages.getJSONObject(i).getString("msg_code").equals(code)) {
                return messages.getJSONObject(i);
            }
        }
        return null;
    }
}
