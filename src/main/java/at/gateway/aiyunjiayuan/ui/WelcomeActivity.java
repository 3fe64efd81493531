/*
 * Splash screen that shows full screen for 500 ms, then routes by login state. Logged-out users go
 * through logout, which clears stored session data, stops services and opens LoginActivity in a
 * fresh task; logged-in users go to MainActivity. A get_person_msg request for the current account
 * is sent at once in onCreate, before the delay ends.
 */
package at.gateway.aiyunjiayuan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.sip.atsipstack;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import at.gateway.aiyunjiayuan.ATApplication;
import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.Constant;
import at.gateway.aiyunjiayuan.utils.ScreenUtils;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.FriendBeanDao;
import at.smarthome.base.services.VoicePlayService;

import org.json.JSONObject;

public class WelcomeActivity extends ATActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().getDecorView().setFitsSystemWindows(true);
        ScreenUtils.getScreenData(this);
        setContentView(R.layout.activity_welcome);
        // The delayed runnable runs on the main thread; finish closes the splash whichever way it
        // routes.
        new Handler().postDelayed(() -> {
            if(!ATApplication.isLogin()){
                logout();
            }else{

                Intent intent = getIntent();
                String msg_code = intent.getStringExtra("msg_code");
                String work_code = intent.getStringExtra("work_code");
                boolean village_pay = intent.getBooleanExtra("village_pay", false);
                boolean village_community = intent.getBooleanExtra("village_community", false);
                intent.getBooleanExtra("ownervehicle", false);
                intent.getBooleanExtra("visitorvehicle", false);

                // When msg_code or work_code is non-empty, or village_pay or village_community is
                // true, the launching intent itself is retargeted to MainActivity so its extras go
                // along; otherwise MainActivity starts with a new intent and no extras.
                if (!TextUtils.isEmpty(msg_code) || !TextUtils.isEmpty(work_code) || village_pay || village_community) {
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this,MainActivity.class));
                }
            }
            finish();
        },500);

        getMyInfo();
    }

    public void logout() {
        ATApplication.clean();
        ATApplication.setNowDevices(null);
        ATApplication.setObject("targetAccount", "");
        stopService(new Intent(this, VoicePlayService.class));
        stopService(new Intent(this, SocketServer.class));
        // FriendBeanDao.clearAll empties the stored friend list along with the rest of the session
        // data.
        FriendBeanDao.getFriendBeanDao().clearAll();

        Intent i = new Intent(this, LoginActivity.class);
        // CLEAR_TASK drops the existing activities so back does not return past the login screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        setResult(RESULT_OK);
        Constant.logingOutFlag = true;
        // The SIP user name is set to empty strings and ConnectPublic is called with 0, as
        // RegistTowActivity.exitLogin also does on logout.
        atsipstack.ChangeUsername("", "");
        atsipstack.ConnectPublic(0);

        finish();
    }

    public void getMyInfo() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "get_person_msg");
            // Sent with whatever account ATApplication holds, before the delayed login check has
            // run.
            jsonO.put("from_username", ATApplication.getAccount());
            DataSendToServer.sendToServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ", e.getMessage());
        }
    }
}
