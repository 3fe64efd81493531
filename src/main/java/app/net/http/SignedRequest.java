/*
 * Signs with a hash instead of the HMAC Authorization header. It adds an RPC method name and picks
 * one of two sign methods at random for each request. buildParams sends both in the URL query, so
 * the receiver knows how the signature header was made. buildHeaders hashes a timestamp, app and
 * session values, the body and a device fingerprint into that header.
 */
package app.net.http;

import android.os.Build;

import com.jd.smartcloudmobilesdk.init.AppManager;
import com.jd.smartcloudmobilesdk.utils.Constant;
import com.jd.smartcloudmobilesdk.utils.DateUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import app.wifi.HashUtil;
import app.wifi.Sha1Util;

public class SignedRequest extends ApiRequest {

    public String rpcMethod;
    public String signMethod;

    public SignedRequest(String httpMethod, String url, String rpcMethod, String body) {
        super(httpMethod, url, body);
        this.rpcMethod = rpcMethod;
        //随机选择签名方式
        String[] methods = {"1203", "8609"};
        Random random = new Random();
        signMethod = methods[random.nextInt(methods.length)];
    }

    /**
     * Any other value, such as one written to the public field, falls back to "1203" and is stored
     * back, so the header and the query always agree.
     */
    public final String getSignMethod() {
        if (!"1203".equals(signMethod) && !"8609".equals(signMethod)) {
            signMethod = "1203";
        }
        return signMethod;
    }

    public final String getMethod() {
        return rpcMethod;
    }

    /**
     * Unlike the base class, it sends no Authorization or identity header, and the signature is
     * computed here instead of by AppManager.
     */
    @Override
    public Map<String, String> buildHeaders() {
        //构建头部
        Map<String, String> header = new HashMap<>();
        if (Constant.IS_INNER) {
            header.put("app_key", AppManager.getInstance().getAppKey());
            header.put("tgt", AppManager.getInstance().getUserTgt());
            header.put("pin", URLEncoder.encode(AppManager.getInstance().getUserPin()));
        } else {
            header.put("app_key", AppManager.getInstance().getAppKey());
            header.put("access_token", AppManager.getInstance().getAccessToken());
        }
        // The same date string is sent as timestamp and also starts and ends the hashed text, so
        // the receiver can recompute the hash.
        String date = DateUtils.getCurrentDate();
        header.put("timestamp",date);
        //签名

        String appParam = AppManager.getInstance().getAppKey()
                        + getMethod()
                        + getBody()
                        + AppManager.getInstance().getAccessToken();
        // Device fingerprint in fixed order; changing any value or the order changes the
        // signature.
        String deviceInfo = "Android"
                + AppManager.getInstance().getVersionName()
                + Build.MODEL
                + Build.VERSION.RELEASE
                + AppManager.getInstance().getDeviceUUID()
                + AppManager.getInstance().getAppDigest()
                + AppManager.getInstance().getPackageName()
                + AppManager.getInstance().getAppSignature();
        // Hashed text: date, app key + rpc method + body + access token, fingerprint, algorithm
        // name, date again, and the hex result is upper-cased. The access token is included even
        // on inner builds, which do not send it as a header.
        String sign="";
        if ("1203".equals(getSignMethod()))
            sign = HashUtil.md5(date + appParam + deviceInfo + "MD5" + date).toUpperCase();
        else if ("8609".equals(getSignMethod()))
                sign = Sha1Util.sha1(date + appParam + deviceInfo + "SHA-1" + date).toUpperCase();

        header.put("signature", sign);
        return header;
    }

    @Override
    public Map<String, String> buildParams() {
        // The base class's six device parameters plus app_flag, app_md5, the rpc method and
        // sign_method.
        Map<String, String> params = new HashMap<>();
        params.put("plat", "Android");
        params.put("hard_platform", Build.MODEL);
        params.put("plat_version", Build.VERSION.RELEASE);
        params.put("device_id", AppManager.getInstance().getDeviceUUID());
        params.put("app_flag", AppManager.getInstance().getPackageName());
        params.put("app_md5", AppManager.getInstance().getAppDigest());
        params.put("app_version", AppManager.getInstance().getVersionName());
        params.put("channel", AppManager.getInstance().getChannel());
        params.put("method", getMethod());
        params.put("sign_method", getSignMethod());
        return params;
    }
}
