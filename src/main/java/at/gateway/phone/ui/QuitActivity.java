/*
 * Account screen that shows the current account from ATApplication and offers two actions. The
 * first changes the password by opening RegistOneActivity in forget_password mode, marked as
 * coming from quit. The second logs out: a background thread deletes this account's data through
 * three DAOs, while the main thread clears the account state held in ATApplication. It then
 * disconnects the SIP stack, stops two services, calls YuncatsEyeInterfaceUtils.loginOut, sets
 * Constant.logingOutFlag and restarts LoginActivity in a fresh task.
 */
package at.gateway.phone.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.sip.atsipstack;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.phone.ATApplication;
import at.gateway.phone.utils.Constant;
import at.smarthome.ATHelp;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.DeviceCollectDao;
import at.smarthome.base.db.RoomCountDao;
import at.smarthome.base.db.SceneCountDao;
import at.smarthome.base.services.VoicePlayService;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.YuncatsEyeInterfaceUtils;

public class QuitActivity extends ATActivityBase implements View.OnClickListener {
    private TextView tvAccount;
    private Button btModify;
    private Button btQuit;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quit_layout);
        findView();
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void setStatusBarColor(Window window) {
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(Color.TRANSPARENT); // 设置状态栏色值
    }

    @Override
    protected boolean isNeedBlackStatusBar() {
        return false;
    }


    private void findView() {
        tvAccount = (TextView) findViewById(R.id.tv_account);
        btModify = (Button) findViewById(R.id.bt_modify_pass);
        btQuit = (Button) findViewById(R.id.bt_quit);
        ivBack = (ImageView) findViewById(at.smarthome.airbox.R.id.img_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        btModify.setOnClickListener(this);
        btQuit.setOnClickListener(this);
        tvAccount.setText(ATApplication.getAccount());
    }

    private void stopSomeService(){
        stopService(new Intent(this, VoicePlayService.class));
        stopService(new Intent(this, SocketServer.class));
    }


    @Override
    public void onClick(View v) {
        ATHelp.setClickDelay(v, 500);
        switch (v.getId()) {
            case R.id.bt_modify_pass:
                Intent fIntent = new Intent(this, RegistOneActivity.class);
                fIntent.putExtra("type", "forget_password");
                fIntent.putExtra("from", "quit");
                startActivity(fIntent);
                break;
            case R.id.bt_quit:
                // The DAO deletions run on their own thread, and nothing waits for them, so they
                // may still be running after LoginActivity opens.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new DeviceCollectDao(QuitActivity.this).deleteAccountData();
                        new SceneCountDao(QuitActivity.this).deleteAccountData();
                        new RoomCountDao(QuitActivity.this).deleteAccountData();
                    }
                }).start();
                ATApplication.clearFriends();
                ATApplication.setAccount("");
                ATApplication.setPassword("");
                ATApplication.setNowDevices(null);
                ATApplication.setObject("targetAccount", "");
                // Clears the SIP username and passes 0 to ConnectPublic, the reverse of the
                // ConnectPublic(1) call made after a successful login.
                atsipstack.ChangeUsername("", "");
                atsipstack.ConnectPublic(0);

                stopSomeService();

                logonOutYunCats();

                Constant.logingOutFlag = true;


                Intent loginIntent = new Intent(this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
                // from the login screen cannot return to signed-in screens.
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(loginIntent);
                finish();
                break;
        }
    }

    private void logonOutYunCats() {
        OutInterfaceBean outInterfaceBean = new OutInterfaceBean();
        // Passes the application context rather than this activity, which finishes right after the
        // logout.
        outInterfaceBean.setContext(this.getApplicationContext());
        YuncatsEyeInterfaceUtils.loginOut(outInterfaceBean);
    }
}
