/*
 * Reads a gesture pattern and handles it according to the "flag" intent extra. Flag 1 walks
 * through changing the coordinator's password: old pattern, new pattern, then the new one again.
 * Flag 4 sends the pattern to the coordinator as a confirmation password and closes with RESULT_OK
 * when a success reply arrives. Flags 5 and 6 hand the pattern back to the caller in the result
 * intent. Coordinator replies reach onDataCallback and become handler messages. These update the
 * prompt and loading dialog, and after a successful change the socket service is restarted with
 * the stored password.
 */
package at.smarthome.zigbee.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.SearchActivityBase;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.base.views.GestureLockView;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.utils.EquipmentUtils;
import at.smarthome.zigbee.utils.JsonCommand;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import org.json.JSONObject;

public class GestureLockActivity extends SearchActivityBase implements GestureLockView.OnGestureFinishListener{

    private TextView tvWarn;
    private GestureLockView gv;
    private String oldPass,newPass,confirmNewPass;
    /**
     * Set from the intent; only 1, 4, 5 and 6 lead to any action when a gesture finishes.
     */
    private int flag = 0;
    private FriendInfo nowCoordin;
    private final int modify = 1;
    private final int confirm = 4;
    private final int getPassword =  5;
    private final int getPasswordAndDevice = 6;
    private final int LOADING = 12;
    private final int LOADCOMPLETE = 14;

    private FriendInfo friendInfo;
    private SuperDevice tempDevices;
    private String ipAddress;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Sent with the literal 3 from onDataCallback when a request fails with reason
                // "pswd_error".
                case 3:
                    tvWarn.setText(getString(R.string.passwordwrong));
                    break;
                case confirm:
                    tvWarn.setText(getString(R.string.confirmfailed));
                    break;
                case LOADCOMPLETE:
                    justDissmissDialog();
                    break;
                // On a successful change the screen closes after 500 ms. The service is restarted
                // with the password stored under the current target account, falling back to the
                // given default when none is stored.
                case getPassword:
                    tvWarn.setText(getString(R.string.modifypasssuccess));
                    justDissmissDialog();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);

                    SharedPreferences sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
                    String nowDeviceMac = sp.getString("targetAccount", null);
                    String pass = (String) SPUtils.get(GestureLockActivity.this, nowDeviceMac, "0123456");
                    startService(nowDeviceMac, "coordin_zigbee", pass);
                    break;
                case LOADING:
                    showLoadingDialog(R.string.loading);
                    break;

                // The coordinator rejected the old password: all three entries are cleared so the
                // next gesture is again taken as the old password, and the prompt asking for it
                // returns after 500 ms.
                case getPasswordAndDevice:
                    tvWarn.setText(getString(R.string.oldpasswrong));
                    dismissDialogId(R.string.oldpasswrong);
                    clearAllPass();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tvWarn.setText(getString(R.string.intput_orginpass));
                        }
                    },500);
                    break;
                case 8:
                    tvWarn.setText(getString(R.string.don_getip));
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zigbee_gesturelock_pass);
        findView();
        init();
    }

    private void findView() {
        tvWarn = (TextView) findViewById(R.id.tv_warn);
        gv = (GestureLockView) findViewById(R.id.gv);
    }

    private void init() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag",0);
        // Kept only to be passed back with the result in flag 6.
        tempDevices = (SuperDevice)intent.getParcelableExtra("devices");
        if(flag == 1){
            tvWarn.setText(getString(R.string.intput_orginpass));
            // Read only in the password-change mode.
            friendInfo = (FriendInfo) intent.getExtras().getParcelable("friendInfo");
        }else  if(flag == 4){
            tvWarn.setText(getString(R.string.text_import_password));
            ipAddress = intent.getStringExtra("ipaddress");
        }else if(flag == 5){
            tvWarn.setText(getString(R.string.text_import_password));
        }else {
            tvWarn.setText(getString(R.string.text_import_password));
        }

        gv.setOnGestureFinishListener(this);
    }


    /**
     * The password extra is added only for zigbee target types; from API 26 a service must be
     * started with startForegroundService when the app may be in the background.
     */
    private void startService(String sn, String mode, String pass) {
        LogUitl.d("GestureLock startService");
        Intent intent = new Intent(this, SocketServer.class);
        intent.putExtra("targetAccount", sn);
        intent.putExtra("targetType", mode);
        if(EquipmentUtils.isZB(mode)){
            intent.putExtra("targetPasswd", pass);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Empty strings make TextUtils.isEmpty true for every step, so the change sequence restarts at
     * the old-password step.
     */
    private void clearAllPass(){
        oldPass = "";
        newPass = "";
        confirmNewPass = "";
    }

    @Override
    public void onDataCallback(JSONObject object) {
        super.onDataCallback(object);

        try {
            BackBase backBase = gson.fromJson(object.toString(),BackBase.class);
            // A failed request reply with reason "pswd_error" shows "wrong password", and any
            // other reason shows "confirm failed"; a missing reason throws and falls into the
            // catch below.
            if("faild".equals(backBase.getResult())&&"request".equals(backBase.getCommand())){
                String reason = object.getString("reason");
                if("pswd_error".equals(reason)){
                    handler.sendEmptyMessage(3);
                }else {
                    handler.sendEmptyMessage(confirm);
                }
            }else if("success".equals(backBase.getResult())&&"request".equals(backBase.getCommand())){
                // Only the confirmation mode closes on a success reply, so successes for other
                // commands are ignored elsewhere.
                if(flag == 4){
                    //过滤掉其他执行成功
                    setResult(RESULT_OK);
                    finish();
                }
            }else if("system_password_manager".equals(backBase.getMsg_type())&&
                    "success".equals(backBase.getResult())&& "modify".equals(backBase.getCommand())){
                String newPwd = "";
                if(object.has("new_password")) {
                    newPwd = object.getString("new_password");
                }

                SharedPreferences sp = getSharedPreferences("config", Activity.MODE_PRIVATE);
                String nowDeviceMac = sp.getString("targetAccount", null);
                // The new password is saved only when both the account and the password are
                // present, but the success message is sent either way.
                if(!TextUtils.isEmpty(nowDeviceMac)&&!TextUtils.isEmpty(newPwd)){
                    SPUtils.put(this, nowDeviceMac, newPwd);
                }
                handler.sendEmptyMessage(getPassword);
            }else if("system_password_manager".equals(backBase.getMsg_type())&&
                    "faild".equals(backBase.getResult())&& "modify".equals(backBase.getCommand())){
                String reason = object.getString("reason");
                // Only "password_error" gets a response; other failure reasons leave the screen as
                // it is.
                if("password_error".equals(reason)){
                    handler.sendEmptyMessage(getPasswordAndDevice);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnGestureFinish(String pass) {
        // The step is chosen by the first empty field. Example: gestures A, B, B set old=A, new=B,
        // confirm=B and send the modify command; gestures A, B, C show the mismatch message and
        // leave confirm empty, so the next gesture is checked against B again.
        if(flag == 1){
            if(TextUtils.isEmpty(oldPass)){
                oldPass = pass;
                tvWarn.setText(getString(R.string.inputnewpssword));
            }else if(TextUtils.isEmpty(newPass)){
                newPass = pass;
                tvWarn.setText(getString(R.string.confirmnewpssword));
            }else if(TextUtils.isEmpty(confirmNewPass)){
                if(!pass.equals(newPass)){
                    tvWarn.setText(getString(R.string.newpasswrong));
                }else{
                    confirmNewPass = pass;
                    handler.sendEmptyMessage(LOADING);
                    SocketServer.sendDataToZigbeeCoordin(JsonCommand.getInstance().modifyCoordinPass(oldPass,newPass).toString());
                    //发送基础密码修改指令
                }
            }
        }else  if(flag == 4){
            // The result comes back asynchronously in onDataCallback; nothing changes on screen
            // here.
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().sendConfirmPass(pass));
        }else if(flag == 5){
            // The caller receives the raw pattern under "pass".
            Intent intent = new Intent();
            intent.putExtra("pass",pass);
            if(nowCoordin != null) {
                intent.putExtra("nowCoordin",nowCoordin);
            }
            setResult(Activity.RESULT_OK,intent);
            finish();
        }else if(flag == 6){
            // Like flag 5, but the SuperDevice from the starting intent is passed back with the
            // pattern when present.
            Intent intent = new Intent();
            intent.putExtra("pass",pass);
            if(tempDevices != null) {
                intent.putExtra("devices",tempDevices);
            }
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }
}
