package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the village server's property services, part of CloudServer: service
 * requests and work orders (kept as the app sends them, then grabbed, assigned, suspended, halted,
 * handled, completed and commented), service bills added by staff, advance-payment bills, parking
 * fees by plate, month-card delays and parking-space leases. What only the property office or the
 * car park creates (kinds of request, staff, fee scale, each person's property bills, parks, cars, records) is
 * read from stubs/server/property.json. Uploads (/uploadserverfile) are kept in
 * target/uploads and answered with their address, where they are served. The cashier page
 * (pay.example) is a billing service: its stand-in shows every bill unpaid and hands no link to a
 * payment app.
 */
public class PropertyServer {
    /**
     * In this stub getOrderInfo only writes "unpaid: " and the order's total_amount into the state
     * paragraph, and the page sends no request, so no bill is ever paid through it, unlike a
     * cashier page, which takes the payment.
     */
    static final String CASHIER = "<html><body><p id=\"state\">unpaid</p>"
            + "<script>function getOrderInfo(order){document.getElementById('state').textContent='unpaid: '+order.total_amount;}</script>"
            + "</body></html>";

    /** Work orders by code, oldest first. */
    static final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** Service bills added by staff: ValueAddBean fields and the person_code of the resident who owes it. */
    static final List<JSONObject> serviceBills = new ArrayList<>();
    static final List<JSONObject> prepayBills = new ArrayList<>();
    /** Parking spaces bought or rented (VehicleBean), read from data.json and changed by lease extensions. */
    static JSONArray vehicles;
    static JSONArray cardDelays;
    static int counter;
    static JSONObject data;

    static synchronized void clear() {
        orders.clear();
        serviceBills.clear();
        prepayBills.clear();
        vehicles = null;
        cardDelays = null;
        data = null;
        counter = 0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Keeps an uploaded file (the multipart part named "file") and answers its address. */
    static String upload(HttpExchange exchange, byte[] body) throws IOException, JSONException {
        String type = exchange.getRequestURI().getQuery();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + "boundary=".length());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"file\"");
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        String name = String.format(Locale.US, "%d_%s", ++counter, type == null ? "file" : type.replace("type=", ""));
        Path dir = Paths.get("target/uploads");
        Files.createDirectories(dir);
        Files.write(dir.resolve(name), text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        String host = exchange.getRequestHeaders().getFirst("Host");
        return new JSONObject().put("result", "success").put("msg", "http://" + host + "/uploads/" + name).toString();
    }

    /** A kept upload (GET /uploads/<name>) as it was sent; null when none is kept under that name. */
    static byte[] uploaded(String path) throws IOException {
        Path file = Paths.get("target", path);
        return path.startsWith("/uploads/") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    /** A village command of this part; false when it is not one. */
    static synchronized boolean village(JSONObject q, String account, JSONObject r) throws JSONException {
        if (data == null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/property.json")), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new JSONException("stubs/server/property.json: " + e);
            }
        }
        JSONObject property = data;
        JSONObject order = orders.get(q.optString("work_code"));
        switch (q.getString("cmd")) {
            case "sq_work_order_add":
                JSONObject resident = resident(account);
                order = new JSONObject().put("code", String.format(Locale.US, "WO%04d", ++counter)).put("work_state", 101)
                        .put("work_name", CloudServer.accounts.get(account).optString("name")).put("work_mobile", account)
                        .put("person_code", resident.optString("person_code")).put("work_person_code", resident.optString("person_code"))
                        .put("create_time", now());
                for (String key : new String[]{"create_type", "order_type", "order_kind", "order_kind_remark", "order_detail",
                        "order_pic", "order_audio", "order_video", "order_qr", "building_code", "village_id", "create_time"}) {
                    keep(order, key, q.opt(key));
                }
                orders.put(order.getString("code"), order.put("order_qr_info", new JSONArray()).put("process_order_qr_info", new JSONArray()));
                return true;
            case "sq_work_order_list":
            case "sq_all_work_order_list":
                List<JSONObject> found = new ArrayList<>();
                String states = String.valueOf(q.opt("work_state"));
                for (JSONObject o : orders.values()) {
                    boolean mine = q.getString("cmd").equals("sq_all_work_order_list") || account.equals(o.getString("work_mobile"));
                    boolean state = states.isEmpty() || ("999".equals(states) ? "1".equals(o.optString("halt_state"))
                            : states.contains(String.valueOf(o.getInt("work_state"))));
                    if (mine && state) {
                        found.add(0, o);
                    }
                }
                int offset = q.optInt("offset"), total = q.optInt("total", 10);
                r.put("list", new JSONArray(found.subList(Math.min(offset, found.size()), Math.min(offset + total, found.size()))))
                        .put("work_state", states).put("offset", String.valueOf(offset)).put("total", String.valueOf(found.size()));
                return true;
            case "sq_work_order_get":
                r.put("list", order == null ? new JSONArray() : new JSONArray().put(order)).put("work_code", q.optString("work_code"));
                return true;
            case "sq_robbing_work_order":
                if (order == null || order.getInt("work_state") != 101) {
                    r.put("result", "fail");
                } else {
                    accept(order, staff(resident(account).optString("person_code")));
                }
                return true;
            case "sq_assign_work_order":
                JSONObject person = staff(q.optString("person_code"));
                if (order == null || person == null) {
                    r.put("result", "fail");
                } else {
                    accept(order, person);
                }
                return true;
            case "sq_work_order_team_person":
                person = staff(q.optString("team_person_code"));
                if (order == null || person == null) {
                    r.put("result", "fail");
                } else {
                    order.put("team_person", person.getString("name"));
                }
                return true;
            case "sq_work_order_suspend":
                if (order == null) {
                    r.put("result", "fail");
                } else {
                    order.put("work_state", 107).put("suspend_reason", q.optString("suspend_reason"))
                            .put("suspend_person", name(account)).put("suspend_mobile", account).put("suspend_time", now());
                }
                return true;
            case "sq_work_order_halt":
            case "sq_work_order_resume":
                boolean halt = q.getString("cmd").equals("sq_work_order_halt");
                if (order == null) {
                    r.put("result", "fail");
                } else if (halt) {
                    order.put("halt_state", "1").put("halt_reason", q.optString("halt_reason")).put("halt_person", name(account)).put("halt_time", now());
                } else {
                    order.put("halt_state", "0").put("resume_person", name(account)).put("resume_time", now());
                }
                return true;
            case "sq_work_order_handle_confirm":
                if (order == null || order.getInt("work_state") > 104) {
                    r.put("result", order == null ? "fail" : "work_handle");
                } else {
                    for (String key : new String[]{"process_detail", "process_pic", "process_audio", "process_video", "process_order_qr", "if_false"}) {
                        keep(order, key, q.opt(key));
                    }
                    order.put("work_state", 105).put("onsite_time", now()).put("complete_time", now());
                }
                return true;
            case "sq_work_order_complete":
                if (order == null || order.getInt("work_state") != 105) {
                    r.put("result", "fail");
                } else {
                    order.put("work_state", 106).put("confirm_comment", q.optString("comment")).put("confirm_time", now())
                            .put("confirm_name", name(account)).put("confirm_mobile", account);
                }
                return true;
            case "sq_work_order_comment":
                if (order == null || order.getInt("work_state") != 106) {
                    r.put("result", "fail");
                } else {
                    order.put("comment", q.optString("comment")).put("comment_score", q.opt("score")).put("comment_time", now());
                }
                return true;
            case "sq_property_person_list":
                JSONArray staffList = property.getJSONArray("staff");
                r.put("list", staffList).put("total", String.valueOf(staffList.length())).put("offset", "0");
                return true;
            case "sq_add_service_bill_list":
                if (order == null) {
                    r.put("result", "fail");
                } else {
                    serviceBills.add(new JSONObject().put("code", String.format(Locale.US, "SB%04d", ++counter))
                            .put("bill_type", q.optString("service_type_msg")).put("work_code", order.getString("code"))
                            .put("bill_amount", q.optString("bill_amount")).put("initial_time", q.optString("create_time", now()))
                            .put("accept_person_code", order.optString("accept_person_code")).put("accept_person_name", order.optString("accept_name"))
                            .put("service_remark", q.optString("service_remark")).put("person_code", order.getString("person_code")));
                }
                return true;
            case "get_service_bill_list":
                JSONArray bills = new JSONArray();
                for (JSONObject bill : serviceBills) {
                    if (bill.getString("person_code").equals(q.optString("person_code"))) {
                        bills.put(bill);
                    }
                }
                r.put("list", bills);
                return true;
            case "sq_add_temp_bill_list":
                JSONObject prepay = new JSONObject().put("id", String.format(Locale.US, "PP%04d", ++counter)).put("person_code", q.optString("person_code"))
                        .put("park_rent_fee", q.opt("park_rent_fee")).put("park_service_fee", q.opt("park_service_fee")).put("service_fee", q.opt("service_fee"));
                prepayBills.add(prepay);
                r.put("id", prepay.getString("id"));
                return true;
            case "js_createorder":
            case "get_pay_byCarNo_list":
                JSONArray parkBills = new JSONArray();
                for (JSONObject bill : matching(property.getJSONArray("park_bills"), "car_lisence", q.optString("carNo"))) {
                    if (bill.getString("parkcode").equals(q.optString("parkCode"))) {
                        parkBills.put(bill);
                    }
                }
                r.put("list", parkBills.length() == 0 ? new JSONObject() : parkBills);
                return true;
            case "sq_get_vehicle_pay_info":
                JSONArray mine = new JSONArray();
                for (int i = 0; i < vehicles().length(); i++) {
                    JSONObject v = vehicles.getJSONObject(i);
                    boolean match = q.has("licence") ? v.getString("licence").equals(q.getString("licence")) && v.getInt("rent_type") == q.optInt("rent_type")
                            : v.getString("person_code").equals(q.optString("person_code"));
                    if (match) {
                        mine.put(v);
                    }
                }
                r.put("list", mine);
                return true;
            case "sq_vehicle_rent_monthly_delay":
                r.put("result", "fail").put("message", "no such lease");
                for (int i = 0; i < vehicles().length(); i++) {
                    JSONObject v = vehicles.getJSONObject(i);
                    if (v.getString("bill_source_code").equals(q.optString("bill_source_code")) && v.getInt("rent_type") != 1) {
                        v.put("end_date", plusMonths(v.getString("end_date"), q.optInt("months"))).put("pay_status", 0);
                        r.put("result", "success").remove("message");
                    }
                }
                return true;
            case "sq_get_card_delay_list":
            case "sq_card_delay":
                if (cardDelays == null) {
                    cardDelays = new JSONArray(property.getJSONArray("card_delays").toString());
                }
                // the sender's month cards due: listed, or all delayed at once (no longer due)
                List<JSONObject> delays = matching(cardDelays, "person_code", resident(account).optString("person_code"));
                if (q.getString("cmd").equals("sq_card_delay")) {
                    for (int i = cardDelays.length() - 1; i >= 0; i--) {
                        if (delays.contains(cardDelays.getJSONObject(i))) {
                            cardDelays.remove(i);
                        }
                    }
                } else {
                    r.put("list", new JSONArray(delays));
                }
                return true;
            case "get_paid_list":
                JSONArray paid = property.getJSONObject("paid").optJSONArray(q.optString("paid_type"));
                r.put("list", q.optInt("offset") > 0 || paid == null ? new JSONArray()
                        : new JSONArray(matching(paid, "person_code", q.optString("person_code"))));
                return true;
            case "sq_get_vehicle_inout":
                r.put("list", new JSONArray(matching(property.getJSONArray("vehicle_inout"), "licence", q.optString("car_lisence"))));
                return true;
            case "get_parkspace_rcd":
                JSONArray hours = property.getJSONObject("parkspace_rcd").optJSONArray(q.optString("parkname"));
                r.put("list", hours == null ? new JSONArray() : hours);
                return true;
            case "get_bill_list_msg":
            case "get_prepay_list_msg":
                // the asking person's bills due, or of the months ahead, as the property office issued them
                JSONArray own = property.getJSONObject("bills").getJSONObject(q.getString("cmd")).optJSONArray(q.optString("person_code"));
                r.put("list", own == null ? new JSONArray() : own);
                return true;
            case "get_paid_list_msg":
                r.put("list", property.getJSONObject("paid_details").optJSONArray(q.optString("code")));
                return true;
            case "sq_get_parking_info":
                // the plate as the lease tab sends it ("粤-B88888")
                JSONObject info = property.getJSONObject("parking_info").optJSONObject(q.optString("car_lisence").replace("-", ""));
                if (info == null) {
                    r.put("list", new JSONArray()).put("parkname", "");
                } else {
                    r.put("list", info.getJSONArray("list")).put("parkname", info.getString("parkname"));
                }
                return true;
            default:
                JSONObject lists = property.getJSONObject("lists");
                if (lists.has(q.getString("cmd"))) {
                    r.put("list", lists.get(q.getString("cmd")));
                    return true;
                }
                return false;
        }
    }

    /** A field as the server keeps it: arrays as their text, an empty one as "{}". */
    private static void keep(JSONObject order, String key, Object value) throws JSONException {
        if (value instanceof JSONArray) {
            value = ((JSONArray) value).length() == 0 ? "{}" : value.toString();
        }
        if (value != null) {
            order.put(key, value);
        }
    }

    /** The entries whose field holds the value given; plates match in any of the forms the app writes ("粤-B88888", "粤B-88888", "粤B88888"). */
    private static List<JSONObject> matching(JSONArray entries, String field, String value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            if (entries.getJSONObject(i).optString(field).replace("-", "").equals(value.replace("-", ""))) {
                found.add(entries.getJSONObject(i));
            }
        }
        return found;
    }

    private static void accept(JSONObject order, JSONObject person) throws JSONException {
        order.put("work_state", 102).put("accept_person_code", person.getString("person_code")).put("accept_name", person.getString("name"))
                .put("accept_mobile", person.getString("mobile_number"))
                .put("accept_time", now());
    }

    private static JSONObject resident(String account) throws JSONException {
        List<JSONObject> entries = CloudServer.residences(account);
        return entries.isEmpty() ? new JSONObject() : entries.get(0);
    }

    private static String name(String account) {
        JSONObject a = CloudServer.accounts.get(account);
        return a == null ? account : a.optString("name");
    }

    private static JSONObject staff(String personCode) throws JSONException {
        JSONArray staffList = data.getJSONArray("staff");
        for (int i = 0; i < staffList.length(); i++) {
            if (staffList.getJSONObject(i).getString("person_code").equals(personCode)) {
                return staffList.getJSONObject(i);
            }
        }
        return null;
    }

    /** The work order with this code, as the server keeps it now, or null. */
    public static synchronized JSONObject order(String code) {
        return orders.get(code);
    }

    /** The car park's parks (get_parkcode), as the server keeps them now. */
    public static synchronized JSONArray parks() throws JSONException {
        return data.getJSONObject("lists").getJSONArray("get_parkcode");
    }

    /** The month cards due for a delay, as the server keeps them now (null until first asked for). */
    public static synchronized JSONArray cardDelays() {
        return cardDelays;
    }

    /** The parking space lease or purchase with this bill number, as the server keeps it now. */
    public static synchronized JSONObject vehicle(String billSourceCode) throws JSONException {
        for (int i = 0; i < vehicles().length(); i++) {
            if (vehicles.getJSONObject(i).getString("bill_source_code").equals(billSourceCode)) {
                return vehicles.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONArray vehicles() throws JSONException {
        if (vehicles == null) {
            vehicles = new JSONArray(data.getJSONArray("vehicles").toString());
        }
        return vehicles;
    }

    private static String plusMonths(String date, int months) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(date));
            c.add(Calendar.MONTH, months);
            return format.format(c.getTime());
        } catch (java.text.ParseException e) {
            return date;
        }
    }
}
