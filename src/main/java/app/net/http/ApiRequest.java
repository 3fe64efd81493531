/*
 * Holds one outgoing HTTP request (method, URL, optional JSON body, plus secret and appId, which
 * name the saved file for downloads) and derives what HttpTask sends from it. buildUrl appends the
 * device query parameters from buildParams, and buildHeaders adds an HMAC-SHA1 Authorization value
 * from buildAuthorization. A subclass that overrides buildParams or buildHeaders therefore changes
 * what goes on the wire. headers stays null until HttpTask fills it, and HttpTask raises
 * retryCount on each timeout retry.
 */
package app.net.http;

import android.os.Build;
import android.text.TextUtils;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.utils.Constant;
import com.jd.smartcloudmobilesdk.utils.DateUtils;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.wifi.HexUtil;
import app.wifi.HashUtil;

/**
 * BaseRequest
 */
public class ApiRequest {
    public String method;
    public String url;
    /**
     * HttpTask fills this from buildHeaders on the first run only, so a retried request resends
     * the same timestamp and signature values.
     */
    public Map<String, String> headers = null;
    public String body;
    /**
     * For DOWN requests HttpTask uses secret as the file name and appId as the directory it is
     * saved into.
     */
    public String secret;
    public String appId;
    /**
     * Timeout retries already made; HttpTask retries while this is below 2, so there are at most
     * three attempts.
     */
    public int retryCount;

    /**
     * Constructor for ordinary requests; secret and appId stay null, and downloadFile builds its
     * target path from those two fields.
     */
    public ApiRequest(String method, String url, String body) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.secret = null;
        this.appId = null;
    }
    /**
     * Constructor for downloads: the body is null, and secret and appId name the target file and
     * directory.
     */
    public ApiRequest(String method,String url,String secret,String appId) {
        this.url = url;
        this.method = method;
        this.body = null;
        this.secret = secret;
        this.appId = appId;
    }

    /**
     * A null body reads as empty, so callers can hash or send it without a null check.
     */
    public String getBody() {
        if (this.body==null)
            return "";
        return this.body;
    }

    /**
     * Returns "smart <app id>:::<hex HMAC-SHA1>:::<time>Z". On any exception it prints the trace
     * and returns an empty string, and buildHeaders still puts that empty value in the header.
     */
    public final String buildAuthorization() {
        String method = this.method;
        String body = this.body;
        String authorization = "";
        // A null or empty body is signed as the empty string.
        if (TextUtils.isEmpty(body))
            body = "";
        try {
            String appKey = AppManager.getInstance().getVersionName();
            appKey = "Android" + appKey + Build.MODEL + Build.VERSION.RELEASE;
            // md5 of the device string plus the day of the year (1 to 366), so this part of the
            // signed text changes from one calendar day to the next.
            String hashPart = HashUtil.md5(appKey + ":" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
            // The pattern has no zone, so Z is appended as a literal; the same string is both
            // signed and sent, letting the receiver rebuild the signed text.
            String date = DateUtils.format("yyyy-MM-dd'T'HH:mm:ss.SSS", System.currentTimeMillis()) + "Z";

            // Signed text order: hashPart, lowercase method, literal json_body, body, date, app
            // id, hashPart again; changing any piece or the order changes the digest.
            String signPart = hashPart + method.toLowerCase()+ "json_body"+ body + date + "YOUR_APP_ID" + hashPart;
            byte[] destAESKey = "YOUR_HMAC_SECRET".getBytes("UTF-8");
            SecretKeySpec key = new SecretKeySpec(destAESKey, "HmacSHA1");  //设置密钥算法的类型
            Mac mac = null;
            mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            byte[] digest = mac.doFinal(signPart.getBytes("UTF-8"));
            signPart = new HexUtil().encode(digest);
            authorization = "smart " + "YOUR_APP_ID" + ":::" + signPart + ":::" + date;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return authorization;
    }

    /**
     * Inner builds (Constant.IS_INNER) send tgt and a URL-encoded pin, other builds send
     * access_token; both send app_key and Authorization.
     */
    public Map<String,String> buildHeaders() {
        //构建头部
        Map<String,String> header = new HashMap<>();
        if(Constant.IS_INNER) {
            header.put("app_key", AppManager.getInstance().getAppKey());
            header.put("tgt", AppManager.getInstance().getUserTgt());
            header.put("pin", URLEncoder.encode(AppManager.getInstance().getUserPin()));
            header.put("Authorization", buildAuthorization());
        } else {
            header.put("app_key", AppManager.getInstance().getAppKey());
            header.put("access_token", AppManager.getInstance().getAccessToken());
            header.put("Authorization", buildAuthorization());
        }
        // One date string feeds timestamp, identity and signature, so the three headers agree.
        String date = DateUtils.getCurrentDate();
        header.put("timestamp",date);
        header.put("identity", AppManager.getInstance().getAuthIdentity(date));
        header.put("signature",AppManager.getInstance().getAuthSignature(date));
        return header;
    }

    /**
     * Device parameters that buildUrl appends to every non-DOWN URL; SignedRequest replaces this
     * set. HashMap order is unspecified, so their order in the URL can vary.
     */
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<>();
        params.put("plat", "Android");
        params.put("hard_platform", Build.MODEL);
        params.put("plat_version", Build.VERSION.RELEASE);
        params.put("app_version", AppManager.getInstance().getVersionName());
        params.put("device_id", AppManager.getInstance().getDeviceUUID());
        params.put("channel", AppManager.getInstance().getChannel());
        return params;
    }

    //构建url
    public String buildUrl() {
        //构建必要链接
        String baseUrl = this.url;

        // DOWN URLs are used exactly as given, without device parameters.
        if (!"DOWN".equals(method)) {
            // An empty URL returns "", and new URL("") in HttpTask then throws, which is reported
            // as a failure.
            if (TextUtils.isEmpty(baseUrl)) return "";
            StringBuilder sb = new StringBuilder();
            Map<String, String> params = buildParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    sb.append(entry.getKey()).append("=");
                    sb.append(URLEncoder.encode(entry.getValue())).append("&");
                }
            }
            // Drops the trailing &; this relies on buildParams returning at least one entry.
            String paramsStr = sb.substring(0, sb.length() - 1);
            if (!paramsStr.equals("")) {
                // Joins with & if a query already exists, otherwise with ?: "x?a=1" becomes
                // "x?a=1&plat=Android&…", while "x" becomes "x?plat=Android&…".
                baseUrl = baseUrl + (baseUrl.contains("?") ? "&" : "?") + paramsStr;
            }
        }

        if (TextUtils.isEmpty(baseUrl)) return "";
        else if ( "GET".equals(method) && !TextUtils.isEmpty(body) ){
            try {
                StringBuilder sb = new StringBuilder();
                JSONObject object = new JSONObject(body);
                for (Iterator iter = object.keys(); iter.hasNext();) {
                    String key = (String)iter.next();
                    String originValue  = object.getString(key);
                    sb.append(key).append("=");
                    sb.append(URLEncoder.encode(originValue)).append("&");
                }
                // An empty JSON object gives an empty builder, which this check turns into no
                // added parameters.
                String paramsStr = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
                if (!paramsStr.equals("")) {
                    baseUrl = baseUrl + (baseUrl.contains("?") ? "&" : "?") + paramsStr;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if ( !TextUtils.isEmpty(baseUrl) ) {
            return baseUrl;
        }
        else
            return "";
    }
}
