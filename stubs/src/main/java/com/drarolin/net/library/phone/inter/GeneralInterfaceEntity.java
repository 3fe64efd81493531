/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): the app's link to the
 * cat's-eye cloud. The cloud is kept here in memory: a JWT sign-in, the devices bound to the app (a
 * shared device joins through its share QR code, e.g. "catseye://share?sn=CE001"), their status, and
 * the events a device raises (ringDoorbell, callApp: what a visitor at the door does), handed to the
 * app's handler as the SDK's messages (4 status, 11 voice call, 14 alarm). All answers arrive on the
 * main thread. */
package com.drarolin.net.library.phone.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.drarolin.net.library.device.bean.AlarmEntity;
import com.drarolin.net.library.device.bean.AudioEntity;
import com.drarolin.net.library.device.bean.GetDeviceStatusEntity;
import com.drarolin.net.library.device.view.DrarolinView;
import com.drarolin.net.library.phone.bean.AppReceiveShareEntity;
import com.drarolin.net.library.phone.bean.BaseAppEntity;
import com.drarolin.net.library.phone.bean.DeviceEntity;
import com.drarolin.net.library.phone.okhttp.OkHttpCallback;
import com.drarolin.net.library.phone.view.AppReceiveShareReqView;
import com.drarolin.net.library.phone.view.AppRemoveAidReqView;
import com.drarolin.net.library.phone.view.AppSubscribeReqView;
import com.drarolin.net.library.phone.view.AppUnSubscribeReqView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralInterfaceEntity {
    private static GeneralInterfaceEntity instance;
    private static Handler appHandler;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Devices bound to the signed-in account, by sn: {sn, dev_uid, aid}. */
    private static final Map<String, JSONObject> bound = new LinkedHashMap<>();
    private String account;
    private DrarolinView view;

    public static synchronized GeneralInterfaceEntity initSDK(Context context) {
        if (instance == null) {
            instance = new GeneralInterfaceEntity();
        }
        return instance;
    }

    public static void setHandler(Handler handler) {
        appHandler = handler;
    }

    public void attach(DrarolinView view) {
        this.view = view;
    }

    public void destroy() {
        view = null;
    }

    /** Signs in with a JWT whose payload names the account (sub). */
    public void login(String token, final AppSubscribeReqView reqView) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        try {
            account = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE))).getString("sub");
            main.post(() -> reqView.onSubscribeSuccess(new BaseAppEntity()));
        } catch (JSONException | RuntimeException e) {
            account = null;
            main.post(() -> reqView.onRequestError("401", "token invalid"));
        }
    }

    public void AppUnSubscribeReq(final AppUnSubscribeReqView reqView) {
        account = null;
        main.post(() -> reqView.onUnSubscribeSuccess(new BaseAppEntity()));
    }

    public void getPartnerCatDeviceList(final OkHttpCallback callback) {
        main.post(() -> {
            try {
                JSONObject list = new JSONObject();
                if (account != null) {
                    for (Map.Entry<String, JSONObject> e : bound.entrySet()) {
                        list.put(e.getKey(), e.getValue());
                    }
                }
                callback.onSuccess(new JSONObject().put("content", new JSONObject().put("num", list.length()).put("list", list)));
            } catch (JSONException e) {
                callback.onFailure(new java.io.IOException(e));
            }
        });
    }

    public void subscribeMsg(DeviceEntity deviceEntity) {
    }

    /** A command to a device; a device answers get_device_status with its status. */
    public void publishMsg(String devUid, String cmd, JSONObject data) {
        if ("get_device_status".equals(cmd)) {
            for (JSONObject device : bound.values()) {
                if (devUid.equals(device.optString("dev_uid"))) {
                    send(4, new GetDeviceStatusEntity(devUid, device.optString("nick_name"), 100));
                }
            }
        }
    }

    public void joinCatDeviceSharePublicByQrCode(String link, final AppReceiveShareReqView reqView) {
        String sn = link == null ? "" : link.substring(link.lastIndexOf('=') + 1);
        if (account == null || sn.isEmpty()) {
            main.post(() -> reqView.onRequestError("400", "share code invalid"));
            return;
        }
        final String aid = "aid_" + sn;
        try {
            bound.put(sn, new JSONObject().put("sn", sn).put("dev_uid", "uid_" + sn).put("aid", aid).put("nick_name", sn));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> reqView.onAppReceiveShareReqSuccess(new AppReceiveShareEntity(aid)));
    }

    public void deleteCatDevice(String aid, final AppRemoveAidReqView reqView) {
        bound.values().removeIf(device -> aid.equals(device.optString("aid")));
        main.post(() -> reqView.onAppRemoveAidReqSuccess(new BaseAppEntity()));
    }

    /** A visitor presses the bell of a bound device: a RING alarm with its picture. */
    public static void ringDoorbell(String devUid, String pictureUrl) {
        send(14, new AlarmEntity("ALARM", "RING", pictureUrl, devUid, System.currentTimeMillis(), devUid));
    }

    /** A bound device calls the app. */
    public static void callApp(String devUid) {
        send(11, new AudioEntity(devUid, (int) (System.currentTimeMillis() % 100000)));
    }

    private static void send(int what, Object obj) {
        if (appHandler != null) {
            appHandler.sendMessage(Message.obtain(appHandler, what, obj));
        }
    }
}
