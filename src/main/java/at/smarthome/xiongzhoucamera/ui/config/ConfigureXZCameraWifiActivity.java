/*
 * startConfig sends the Wi-Fi credentials with NetUtils, then runs a LAN search for
 * SEARCH_SECONDS. The first search result with a non-empty adminID becomes devId; it stops the
 * search and sends an add_friend request to the server. onDataCallback waits for a successful
 * add_friend whose to_username equals devId, stores the camera locally with its default login and
 * closes the screen. The loading dialog is given the same 30 seconds as the search.
 */
package at.smarthome.xiongzhoucamera.ui.config;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.BaseJsonCommand;
import at.smarthome.xiongzhoucamera.R;

import com.vs98.vscore.NetUtils;

import org.json.JSONObject;

/**
 * Adds a P2P camera: hands the Wi-Fi name and password to cameras waiting for set-up on the LAN
 * (the maker's SDK), searches the LAN for the camera and adds the first one found as a friend of type
 * xiongzhou_camera, with the maker's default user admin/admin.
 */
public class ConfigureXZCameraWifiActivity extends ATActivityBase {
    /**
     * This is both the search length in seconds and, times 1000, the dialog timeout in
     * milliseconds.
     */
    private static final int SEARCH_SECONDS = 30;
    private EditText etSsid;
    private EditText etPass;
    private String devId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_xz_camera_wifi);
        etSsid = (EditText) findViewById(R.id.et_ssid);
        etPass = (EditText) findViewById(R.id.et_pass);
        WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        if (info != null && info.getSSID() != null) {
            // getSSID returns a UTF-8 name wrapped in double quotes, so the quotes are removed
            // before the field is prefilled.
            etSsid.setText(info.getSSID().replace("\"", ""));
        }
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startConfig();
            }
        });
    }

    private void startConfig() {
        String ssid = etSsid.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            showToast(R.string.should_choise_wifi);
            return;
        }
        showLoadingDialog(getString(R.string.please_wait), SEARCH_SECONDS * 1000);
        // devId is cleared so each attempt takes the first camera it finds. While it is null,
        // onDataCallback matches no reply, since optString never returns null.
        devId = null;
        // Only the SSID is required here; the password may be empty.
        NetUtils.lanSetWifiParam(0, ssid, etPass.getText().toString());
        NetUtils.lanSearchStart(SEARCH_SECONDS, new NetUtils.CBScanEvent() {
            @Override
            public void onEvent(String mac, final String adminID, int port, String model, String nVersion, int cameraType, int neticon) {
                // Scan events are handled on the UI thread, one at a time. The devId check
                // therefore admits only the first camera, even when several report.
                runOnUiThread(() -> {
                    if (devId == null && !TextUtils.isEmpty(adminID)) {
                        devId = adminID;
                        // Stopping the search here keeps further cameras from being reported once
                        // one has been chosen.
                        NetUtils.lanSearchStop();
                        SocketServer.sendToSever(BaseJsonCommand.addFriend(devId, getString(R.string.xiongzhou_camera), "phone", "xiongzhou_camera"));
                    }
                });
            }
        });
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        // Every server reply passes through here. gson reads only cmd and result; to_username and
        // friend_name are read from the raw JSON.
        BackBase backBase = gson.fromJson(data.toString(), BackBase.class);
        if ("add_friend".equals(backBase.getCmd()) && "success".equals(backBase.getResult())
                && data.optString("to_username").equals(devId)) {
            FriendInfo friend = new FriendInfo();
            friend.setFriend(devId);
            friend.setFriend_name(data.optString("friend_name"));
            friend.setType("xiongzhou_camera");
            friend.setUserName("admin");
            friend.setPassword("admin");
            // The camera is stored with admin/admin. If the camera rejects that password, the live
            // view asks for another one.
            BaseApplication.getInstance().addDeviceFriend(friend);
            dismissDialogId(R.string.success);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This ends a search still running when the user leaves before any camera is found.
        NetUtils.lanSearchStop();
    }
}
