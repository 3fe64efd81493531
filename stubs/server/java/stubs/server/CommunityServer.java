package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the village server's community services, part of CloudServer: visitor
 * invitations and temporary door passwords, outsiders verified at the gate, goods passes (applied
 * for, approved or refused, let out), personal door passwords, intercom forwarding, person
 * registrations, health declarations, clock-ins and entrance records, camera cloud-storage
 * subscriptions and VIP guests' doors; all kept as the app sends them. What only the property
 * office or a device creates (buildings, outsiders at the gate, cards and faces given, door
 * records and states, intercom calls, households, nearby services, tenant companies, VIP guests,
 * alarms) is read from stubs/server/community.json, and a nearby service's page is served at
 * the address that it names. Pass and report uploads are kept as PropertyServer keeps uploads.
 */
public class CommunityServer {
    static final List<JSONObject> invites = new ArrayList<>();
    static final List<JSONObject> passes = new ArrayList<>();
    static final List<JSONObject> registrations = new ArrayList<>();
    static final List<JSONObject> ncpPersons = new ArrayList<>();
    static final List<JSONObject> ncpDaily = new ArrayList<>();
    static final List<JSONObject> ncpEntrances = new ArrayList<>();
    static final List<JSONObject> ncpReports = new ArrayList<>();
    static final List<JSONObject> services = new ArrayList<>();
    /** Personal door passwords and intercom forwarding, by person_code. */
    static final Map<String, String> doorPasswords = new HashMap<>();
    static final Map<String, JSONObject> voip = new HashMap<>();
    static JSONArray outsiders;
    static JSONObject data;
    static int counter;

    static synchronized void clear() {
        invites.clear();
        passes.clear();
        registrations.clear();
        ncpPersons.clear();
        ncpDaily.clear();
        ncpEntrances.clear();
        ncpReports.clear();
        services.clear();
        doorPasswords.clear();
        voip.clear();
        outsiders = null;
        data = null;
        counter = 0;
    }

    /** An uploaded pass picture or report file, answered with its address as "file". */
    static String upload(HttpExchange exchange, byte[] body) throws IOException, JSONException {
        JSONObject r = new JSONObject(PropertyServer.upload(exchange, body));
        return r.put("file", r.getString("msg")).toString();
    }

    /** A nearby service's page, at the address that the data names for it; null when no service has that address. */
    static synchronized String page(String address) throws JSONException {
        for (JSONObject s : list(data().getJSONArray("peripheral_services"))) {
            if (s.getString("url").equals(address)) {
                String telephone = s.getString("telephone");
                return "<html><head><meta charset=\"utf-8\"><title>" + s.getString("company") + "</title></head><body><h1>" + s.getString("company")
                        + "</h1><p>" + s.getString("introduce") + "</p><p>" + s.getString("address") + "</p><p>"
                        + telephone.substring(1, telephone.length() - 1).replace(",", ", ") + "</p></body></html>";
            }
        }
        return null;
    }

    /** What the property office and the devices created (community.json), read once. */
    static synchronized JSONObject data() throws JSONException {
        if (data == null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/community.json")), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new JSONException("stubs/server/community.json: " + e);
            }
            outsiders = new JSONArray(data.getJSONArray("outsiders").toString());
        }
        return data;
    }

    /** A village command of this part; false when it is not one. */
    static synchronized boolean village(JSONObject q, String account, JSONObject r) throws JSONException {
        data();
        JSONObject home = home(account);
        String personCode = q.optString("person_code", home.optString("person_code"));
        String buildingCode = q.optString("building_code", home.optString("building_code"));
        String cmd = q.getString("cmd");
        switch (cmd) {
            // visitors
            case "get_myHouse":
                JSONArray rooms = new JSONArray();
                // a resident's rooms; staff, who have none, their own place (the property office)
                for (JSONObject entry : CloudServer.residences(account)) {
                    rooms.put(new JSONObject().put("building_code", entry.getString("building_code")).put("build_name", entry.optString("building_info")));
                }
                r.put("list", rooms);
                return true;
            case "visitorInvite":
                JSONObject time = q.getJSONObject("timeDesc");
                String carNo = q.optString("carNo");
                JSONObject invite = new JSONObject().put("visitor_code", String.format(Locale.US, "V%04d", ++counter))
                        .put("guest", q.optString("visitorName")).put("mobile", q.optString("visitorTel")).put("invitor", name(account))
                        .put("from_username", account).put("building_code", q.optString("building_code"))
                        .put("building_name", room(account, q.optString("building_code"))).put("licence", carNo)
                        .put("ifcar", carNo.isEmpty() ? "f" : "t").put("entry_type", carNo.isEmpty() ? "人行" : "车行")
                        .put("park_code", q.optString("parkname")).put("payer", q.optBoolean("pay_forguest") ? name(account) : "")
                        .put("charge_amount", "0").put("in_date", "").put("out_date", "").put("totaltime", "")
                        .put("begin_date", time.optString("sd")).put("end_date", time.optString("ed")).put("apply_time", q.optString("apply_time"))
                        .put("auz_password", digits(6)).put("timeDesc", time);
                invites.add(0, invite);
                for (String key : names(q)) {
                    if (!key.equals("token") && !key.equals("create_time")) r.put(key, q.get(key));
                }
                r.put("cmd", cmd).put("visitor_code", invite.get("visitor_code")).put("auz_password", invite.get("auz_password"))
                        .put("qr_code", new JSONObject());
                return true;
            case "get_visitor_rcd_list":
                r.put("list", page(select(invites, "from_username", account, null), q));
                return true;
            case "sq_get_visitor_info":
                JSONObject found = find(invites, "visitor_code", q.optString("visitor_code"));
                if (found == null) {
                    r.put("result", "fail");
                } else {
                    r.put("name", found.get("guest")).put("mobile", found.get("mobile")).put("building_name", found.get("building_name"))
                            .put("licence", found.get("licence")).put("auz_password", found.get("auz_password")).put("timeDesc", found.get("timeDesc"));
                }
                return true;
            case "sq_management_get_all_invite_rcd":
                r.put("list", page(select(invites, "building_code", null, q.optString("building_key")), q));
                return true;
            case "get_invite_rcd":
            case "sq_management_get_invite_rcd":
            case "get_invite_state":
            case "sq_management_get_invite_state":
                boolean mine = cmd.startsWith("get_");
                boolean history = cmd.endsWith("_rcd");
                List<JSONObject> visits = new ArrayList<>();
                for (JSONObject v : select(invites, mine ? "from_username" : "building_code", mine ? account : null, mine ? null : q.optString("building_key"))) {
                    if (history == v.getString("end_date").compareTo(PropertyServer.now()) < 0) visits.add(v);
                }
                r.put("list", page(visits, q));
                return true;
            case "sq_get_person_tmppwd":
                r.put("pwd", digits(6));
                return true;
            case "sq_get_latest_visitor_cars":
                JSONArray cars = new JSONArray();
                for (JSONObject v : invites) {
                    if ("t".equals(v.getString("ifcar"))) {
                        cars.put(new JSONObject().put("licence", v.get("licence")).put("name", v.get("guest")).put("person_info", v.get("invitor"))
                                .put("building_info", v.get("building_name")).put("mobile_number", v.get("mobile"))
                                .put("is_in", v.getString("in_date").isEmpty() ? 0 : 1).put("begin_date", v.get("begin_date")).put("end_date", v.get("end_date")));
                    }
                }
                r.put("list", cars);
                return true;
            case "sq_get_outsiders_list":
                List<JSONObject> waiting = new ArrayList<>();
                String search = q.optString("search");
                for (int i = 0; i < outsiders.length(); i++) {
                    JSONObject o = outsiders.getJSONObject(i);
                    if ((o.getString("name") + o.getString("mobile") + o.getString("licence")).contains(search)) waiting.add(o);
                }
                r.put("list", page(waiting, q));
                return true;
            case "sq_verify_outsiders":
                for (int i = 0; i < outsiders.length(); i++) {
                    if (outsiders.getJSONObject(i).getInt("id") == q.optInt("id")) {
                        outsiders.getJSONObject(i).put("state", q.optInt("verify") == 0 ? 103 : 102);
                        return true;
                    }
                }
                r.put("result", "fail");
                return true;
            // goods passes: state 0 waiting, 3 approved, 2 refused, 1 let out
            case "sq_add_article_pass":
                String idNumber = member(personCode).optString("id_number");
                if (idNumber.length() < 4 || !idNumber.substring(idNumber.length() - 4).equalsIgnoreCase(q.optString("id_number"))) {
                    r.put("result", "id_number_fail");
                    return true;
                }
                passes.add(0, new JSONObject().put("id", String.format(Locale.US, "G%04d", ++counter)).put("state", 0)
                        .put("building_code", buildingCode).put("building_name", room(account, buildingCode)).put("building_info", room(account, buildingCode))
                        .put("owner_name", name(account)).put("move_away", q.optString("move_away")).put("carry_time", q.optString("carry_time"))
                        .put("describe", q.optString("describe")).put("pic", text(q.opt("pic"))).put("create_time", PropertyServer.now()));
                return true;
            case "sq_owner_get_article_all_pass":
                r.put("list", page(select(passes, "building_code", buildingCode, null), q));
                return true;
            case "sq_owner_get_article_pass":
                JSONObject pass = find(passes, "id", q.optString("id"));
                if (pass == null) {
                    r.put("result", "fail");
                } else {
                    for (String key : names(pass)) r.put(key, pass.get(key));
                }
                return true;
            case "sq_management_get_article_pass_list":
                List<JSONObject> inState = new ArrayList<>();
                for (JSONObject p : select(passes, "building_code", null, q.optString("building_key"))) {
                    if (p.getInt("state") == q.optInt("state")) inState.add(p);
                }
                r.put("list", page(inState, q)).put("state", String.valueOf(q.optInt("state")));
                return true;
            case "sq_examine_pass_article":
            case "sq_management_pass_article_pass":
                pass = find(passes, "id", q.optString("id"));
                boolean examine = cmd.equals("sq_examine_pass_article");
                if (pass == null || pass.getInt("state") != (examine ? 0 : 3)) {
                    r.put("result", "fail");
                } else if (examine) {
                    pass.put("state", q.optInt("examine_state") == 1 ? 3 : 2).put("refuse_reason", q.optString("reason"))
                            .put("examine_name", name(account)).put("examine_person", name(account)).put("examine_mobile", account)
                            .put("examine_time", PropertyServer.now());
                } else {
                    pass.put("state", 1).put("release_pic", text(q.opt("pic"))).put("release_name", name(account))
                            .put("release_mobile", account).put("release_time", PropertyServer.now());
                }
                return true;
            // door access
            case "sq_get_card_auz_list":
            case "sq_get_faceid_auz_list":
                JSONArray given = data.getJSONObject(cmd.contains("card") ? "card_auz" : "faceid_auz").optJSONArray(personCode);
                r.put("list", given == null ? new JSONArray() : given);
                return true;
            case "sq_door_open_rec":
                r.put("list", page(select(list(data.getJSONObject("lists").getJSONArray(cmd)), "person_code", personCode, null), q));
                return true;
            case "sq_get_video_itc_rcd":
                r.put("list", page(list(data.getJSONObject("lists").getJSONArray(cmd)), q));
                return true;
            case "sq_get_person_pwd":
                r.put("house_number", data.getJSONObject("house_numbers").optString(personCode));
                if (doorPasswords.containsKey(personCode)) r.put("pwd", doorPasswords.get(personCode));
                return true;
            case "sq_set_person_pwd":
                for (Map.Entry<String, String> e : doorPasswords.entrySet()) {
                    if (!e.getKey().equals(personCode) && e.getValue().equals(q.optString("pwd"))) {
                        r.put("result", "fail");
                        return true;
                    }
                }
                doorPasswords.put(personCode, q.optString("pwd"));
                return true;
            // intercom forwarding
            case "sq_get_family_voip":
                JSONArray members = new JSONArray();
                for (JSONObject m : list(family(buildingCode))) {
                    members.put(new JSONObject().put("name", m.getString("name")).put("mobile", m.getString("mobile")));
                }
                JSONObject forward = voip.containsKey(personCode) ? voip.get(personCode) : new JSONObject().put("has_voip", "0").put("phone", "");
                r.put("list", members).put("village_id", q.optString("village_id")).put("person_code", personCode).put("building_code", buildingCode)
                        .put("has_indoor", "1").put("has_voip", forward.get("has_voip")).put("phone", forward.get("phone"));
                return true;
            case "sq_set_family_voip":
                voip.put(personCode, new JSONObject().put("has_voip", q.optString("has_voip")).put("phone", q.optString("phone")));
                return true;
            // household and registration: a registration waits (103) for the property office
            case "sq_get_family_list":
            case "sq_get_all_family_list":
                r.put("list", family(buildingCode));
                return true;
            case "sq_get_own_person_info":
                JSONObject self = member(personCode);
                r.put("data", self).put("result", self.length() == 0 ? "fail" : "success");
                return true;
            case "sq_get_person_register_list":
                r.put("list", new JSONArray(select(registrations, "building_code", buildingCode, null)));
                return true;
            case "sq_get_person_register_msg":
                JSONObject registration = find(registrations, "register_code", q.optString("register_code"));
                r.put("data", registration == null ? new JSONObject() : registration);
                return true;
            case "sq_add_person_register":
            case "sq_update_person_register":
            case "sq_visitor_add_person_register":
                for (JSONObject m : list(family(buildingCode))) {
                    if (m.getString("id_number").equals(q.optString("id_number")) || m.getString("mobile").equals(q.optString("mobile_number"))) {
                        r.put("result", "confirm_id_mobile_repeat");
                        return true;
                    }
                }
                registration = find(registrations, "register_code", q.optString("register_code"));
                for (JSONObject w : select(registrations, "building_code", buildingCode, null)) {
                    if (w != registration && (w.getString("id_number").equals(q.optString("id_number")) || w.getString("mobile_number").equals(q.optString("mobile_number")))) {
                        r.put("result", "add_id_mobile_repeat");
                        return true;
                    }
                }
                if (registration == null) {
                    registration = new JSONObject().put("register_code", String.format(Locale.US, "R%04d", ++counter));
                    registrations.add(0, registration);
                }
                for (String key : names(q)) {
                    if (!key.equals("cmd") && !key.equals("token") && !key.equals("register_code")) registration.put(key, q.get(key));
                }
                registration.put("name", q.optString("last_name") + q.optString("first_name")).put("building_code", buildingCode)
                        .put("building_name", room(account, buildingCode)).put("refister_status", "103").put("reason", "");
                return true;
            // epidemic prevention
            case "sq_add_ncp_person":
                ncpPersons.add(declared(q));
                return true;
            case "sq_get_ncp_person":
                r.put("list", new JSONArray(ncpPersons));
                return true;
            case "sq_add_ncp_daily":
                ncpDaily.add(keep(q).put("applicant_date", PropertyServer.now().substring(0, 10)).put("code", ++counter));
                return true;
            case "sq_get_ncp_daily":
                JSONObject byPerson = new JSONObject();
                for (JSONObject d : ncpDaily) {
                    if (d.getString("applicant_date").startsWith(q.optString("date"))) {
                        if (!byPerson.has(d.getString("id_number"))) byPerson.put(d.getString("id_number"), new JSONArray());
                        // the record's building code goes out as a number, which this village's codes are not
                        JSONObject day = new JSONObject(d.toString());
                        day.remove("building_code");
                        byPerson.getJSONArray(d.getString("id_number")).put(day);
                    }
                }
                r.put("list", byPerson);
                return true;
            case "sq_add_ncp_entrance":
                ncpEntrances.add(0, declared(q));
                return true;
            case "sq_get_ncp_entrance":
                r.put("list", page(ncpEntrances, q));
                return true;
            case "sq_add_ncp_report":
                ncpReports.add(keep(q));
                return true;
            // nearby services, tenant company, VIP guests, subscriptions, alarms
            case "sq_get_peripheral_service_list":
                List<JSONObject> shops = new ArrayList<>();
                for (JSONObject s : list(data.getJSONArray("peripheral_services"))) {
                    if ((q.optString("type_id").equals("100") || q.optString("type_id").equals(s.getString("type_id")))
                            && (s.getString("company") + s.getString("introduce")).contains(q.optString("keyword"))) shops.add(s);
                }
                r.put("list", page(shops, q));
                return true;
            case "sq_get_lease_co":
                JSONObject company = data.getJSONObject("lease_co").optJSONObject(buildingCode);
                if (company == null) {
                    r.put("result", "fail");
                } else {
                    for (String key : names(company)) r.put(key, company.get(key));
                }
                return true;
            case "sq_facerecognize_special_query":
                JSONObject face = data.getJSONObject("vip_faces").optJSONObject(q.optString("usr"));
                r.put("list", face == null ? new JSONArray() : new JSONArray().put(face)).put("pic", "");
                return true;
            case "sq_facerecognize_modify_special_record":
                face = data.getJSONObject("vip_faces").optJSONObject(q.optString("usr"));
                if (face == null) {
                    r.put("result", "fail");
                } else {
                    face.put("begin_date", q.optString("validstart")).put("end_date", q.optString("validend"))
                            .put("equip_code", String.valueOf(q.opt("equipment")));
                }
                return true;
            case "sq_service_list":
                r.put("data", new JSONArray(select(services, "person_code", personCode, null)));
                return true;
            case "sq_add_service":
                services.add(keep(q).put("person_code", personCode).put("state", "1"));
                return true;
            case "sq_cancel_service":
                services.remove(find(select(services, "person_code", personCode, null), "device_id", q.optString("device_id")));
                return true;
            case "sq_public_alarm_type":
                r.put("type", data.getJSONArray("alarm_types"));
                return true;
            case "sq_get_public_alarm":
                List<JSONObject> alarms = new ArrayList<>();
                for (JSONObject a : list(data.getJSONArray("alarms"))) {
                    if ((q.optString("alarm_type", "100").equals("100") || q.optString("alarm_type").equals(a.getString("alarm_type")))
                            && a.getString("alarm_time").startsWith(q.optString("alarm_date"))) alarms.add(a);
                }
                r.put("list", page(alarms, q));
                return true;
            default:
                JSONObject lists = data.getJSONObject("lists");
                if (lists.has(cmd)) {
                    r.put("list", lists.get(cmd));
                    return true;
                }
                return false;
        }
    }

    /** The account's first residence (person_code, building_code ...), or an empty one. */
    private static JSONObject home(String account) throws JSONException {
        List<JSONObject> entries = CloudServer.residences(account);
        return entries.isEmpty() ? new JSONObject() : entries.get(0);
    }

    private static String room(String account, String buildingCode) throws JSONException {
        for (JSONObject entry : CloudServer.residences(account)) {
            if (entry.optString("building_code").equals(buildingCode)) return entry.optString("building_info");
        }
        return buildingCode;
    }

    private static String name(String account) {
        JSONObject a = CloudServer.accounts.get(account);
        return a == null ? account : a.optString("name");
    }

    private static JSONArray family(String buildingCode) throws JSONException {
        JSONArray members = data.getJSONObject("family").optJSONArray(buildingCode);
        return members == null ? new JSONArray() : members;
    }

    private static JSONObject member(String personCode) throws JSONException {
        JSONObject households = data.getJSONObject("family");
        for (String building : names(households)) {
            JSONObject m = find(list(households.getJSONArray(building)), "person_code", personCode);
            if (m != null) return m;
        }
        return new JSONObject();
    }

    /** What the app sent, as kept: the command's fields less cmd and token. */
    private static JSONObject keep(JSONObject q) throws JSONException {
        JSONObject kept = new JSONObject(q.toString());
        kept.remove("cmd");
        kept.remove("token");
        return kept;
    }

    /** A health declaration as kept: its yes/no answers as the server's "t"/"f", stamped with the server's time. */
    private static JSONObject declared(JSONObject q) throws JSONException {
        JSONObject kept = keep(q).put("create_time", PropertyServer.now());
        for (String key : names(kept)) {
            if (key.startsWith("if_")) kept.put(key, "1".equals(kept.optString(key)) ? "t" : "f");
        }
        return kept;
    }

    /** A list as the server keeps it in a text field: an array as its text, none as "{}". */
    private static String text(Object value) {
        return value instanceof JSONArray && ((JSONArray) value).length() > 0 ? value.toString() : "{}";
    }

    /** Entries whose field equals value (when given) and starts with prefix (when not empty). */
    private static List<JSONObject> select(List<JSONObject> entries, String field, String value, String prefix) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : entries) {
            String v = e.optString(field);
            if ((value == null || value.equals(v)) && (prefix == null || v.startsWith(prefix))) found.add(e);
        }
        return found;
    }

    private static JSONObject find(List<JSONObject> entries, String field, String value) throws JSONException {
        List<JSONObject> found = select(entries, field, value, null);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<String> names(JSONObject o) {
        List<String> names = new ArrayList<>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) names.add(it.next());
        return names;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) l.add(array.getJSONObject(i));
        return l;
    }

    /** The page asked for by offset and total (10 when not given). */
    private static JSONArray page(List<JSONObject> entries, JSONObject q) {
        int offset = q.optInt("offset"), total = q.optInt("total", 10);
        return new JSONArray(entries.subList(Math.min(offset, entries.size()), Math.min(offset + total, entries.size())));
    }

    private static String digits(int length) {
        return CloudServer.random(length, "0123456789");
    }
}
