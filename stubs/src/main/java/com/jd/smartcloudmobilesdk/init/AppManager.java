// Stand-in for the JD smart cloud SDK's AppManager (vendor SDK, not served): the app's identity and
// the JD account's access token that the signed requests of app.net.http carry. Not signed in until
// a token is registered (AuthorizeManager.registerAccessToken).
package com.jd.smartcloudmobilesdk.init;

import android.content.Context;

import app.wifi.DeviceIdentity;
import app.wifi.HashUtil;

public class AppManager {
    /** Holder of the one instance, as the SDK's callers name it (AppManager.instance.manager). */
    public static class instance {
        public static final AppManager manager = new AppManager();
    }

    String appKey = "";
    private String accessToken = "";
    private boolean validated;

    public static AppManager getInstance() {
        return instance.manager;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null ? "" : accessToken;
    }

    public void setValidated(boolean validated) {
        this.validated = validated;
    }

    /** The JD in-house sign-in (tgt, pin) is not used: Constant.IS_INNER is false. */
    public String getUserTgt() {
        return "";
    }

    public String getUserPin() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public String getDeviceUUID() {
        return DeviceIdentity.getDeviceUuid();
    }

    public String getPackageName() {
        Context context = JDSmartSDK.getInstance().getContext();
        return context == null ? "" : context.getPackageName();
    }

    public String getVersionName() {
        android.content.pm.PackageInfo info = DeviceIdentity.getPackageInfo2(0);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getAppDigest() {
        return HashUtil.md5(getPackageName() + getVersionName());
    }

    public String getAppSignature() {
        return HashUtil.md5(getAppKey() + getPackageName());
    }

    public String getAuthIdentity(String date) {
        return getAppKey();
    }

    public String getAuthSignature(String date) {
        return HashUtil.md5(getAppKey() + date + accessToken);
    }
}
