/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the SDK's stored settings: the app's identity and the devices' nicknames */
package com.drarolin.net.library.phone.inter;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarolin.net.library.device.bean.GetDeviceStatusEntity;

public class GeneralPreferences {
    private static GeneralPreferences instance;
    private final SharedPreferences preferences;

    private GeneralPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("drarolin", Context.MODE_PRIVATE);
    }

    public static synchronized GeneralPreferences get(Context context) {
        if (instance == null) {
            instance = new GeneralPreferences(context);
        }
        return instance;
    }

    public void saveDeviceInfo(Context context, GetDeviceStatusEntity status) {
        preferences.edit().putString("device_nick_name" + status.getDeviceId(), status.getDeviceNickName()).apply();
    }

    public String getDeviceNickName(String key) {
        return preferences.getString(key, "");
    }

    public String getAppUid() {
        return preferences.getString("app_uid", "");
    }

    public String getAppEnvid() {
        return preferences.getString("app_envid", "");
    }

    public String getPhoneNumber() {
        return preferences.getString("phone_number", "");
    }

    public String getAppToken() {
        return preferences.getString("app_token", "");
    }
}
