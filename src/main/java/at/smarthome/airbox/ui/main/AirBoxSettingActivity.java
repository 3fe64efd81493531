/*
 * Settings screen for the device currently selected in the application, read once from
 * BaseApplication when the activity is constructed. Rows open the rename, help page, firmware
 * update and user management screens, and the unbind button opens a confirm dialog whose sure
 * callback sends a delete-friend request over the socket. The server reply comes back in
 * onDataCallback, which, on a successful del_friend for this device, removes it locally, clears
 * the current device and closes the screen. Rename results come back through onActivityResult
 * under REQUEST_CODE and are passed on through BaseApplication.chanageMessage.
 */
package at.smarthome.airbox.ui.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import at.smarthome.airbox.R;
import at.smarthome.airbox.ui.netconfig.NameAirboxActivity;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.inter.MyDialogClickListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.ui.WebViewActivity;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.base.views.MyTitleBar;
import at.smarthome.base.views.ReleaseBindDialog;
import at.smarthome.base.views.SettingsItem;

import org.json.JSONObject;

public class AirBoxSettingActivity extends ATActivityBase implements View.OnClickListener, MyDialogClickListener{

    /**
     * Links the rename launch in onClick to its result in onActivityResult.
     */
    private static final int REQUEST_CODE = 1000;
    private SettingsItem rlRename,rlGuide,rlUpdate;
    private Button rlUnbind;
    private MyTitleBar titleBar;
    private ReleaseBindDialog dialog;
    /**
     * Read during construction, before onCreate runs; onCreate finishes the activity when this is
     * null, and later handlers dereference it assuming that check passed.
     */
    private FriendInfo myFriend = BaseApplication.getInstance().getNowDeviceFriend();
    private TextView tvMacAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airbox_setttings);
        // When there is no current device the views are never bound and no listeners are set, so
        // the screen closes without showing anything.
        if (myFriend==null){
            finish();
        }else{
            initView();
            initData();
        }
    }

    @Override
    protected boolean isNeedBlackStatusBar() {
        return false;
    }

    @TargetApi(21)
    @Override
    protected void setStatusBarColor(Window window) {
        View decorView = getWindow().getDecorView();
        // Lets the layout extend under the status bar, and colour 0 makes the bar fully
        // transparent so the white title bar tint shows over the background.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        window.setStatusBarColor(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initView() {
        titleBar = (MyTitleBar) findViewById(R.id.titlebar);
        titleBar.setBackTint(R.color.white);
        titleBar.setTitleColorBackground(R.color.transparent);
        titleBar.setTvTitleColor(R.color.white);
        rlRename=(SettingsItem)findViewById(R.id.rl_airbox_settings_name);
        rlGuide=(SettingsItem)findViewById(R.id.rl_airbox_settings_guide);
        rlUpdate=(SettingsItem)findViewById(R.id.rl_airbox_settings_update);
        rlUnbind=(Button)findViewById(R.id.bt_release_bind);
        tvMacAddress = (TextView)findViewById(R.id.tv_mac_address);
        rlRename.setContainerBgNull();
        rlRename.setBackgroundResource(R.drawable.top_click_bg_effect);
        rlRename.setOnClickListener(this);
        rlGuide.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
        rlUnbind.setOnClickListener(this);
        findViewById(R.id.rl_airbox_settings_user).setOnClickListener(this);
        // The dialog reports its two buttons back to releaseBindSure and releaseBindCancel on this
        // activity.
        dialog=new ReleaseBindDialog(this);
        dialog.setMyDialogClickListener(this);
    }

    private void initData() {
        if(myFriend !=null){
            // Shows the resource label followed by the device's account id.
            tvMacAddress.setText(getString(R.string.macaddress)+ myFriend.getFriend());
        }
    }

    @Override
    public void onDataCallback(JSONObject data) {
        super.onDataCallback(data);
        try {
            Logger.json(data.toString());
            // The reply is parsed into BackBase only to read cmd and result; any parse error or a
            // missing to_username is caught below and only printed.
            BackBase backBase = gson.fromJson(data.toString(), BackBase.class);
            if("del_friend".equals(backBase.getCmd())&&"success".equals(backBase.getResult())){
                dismissDialog(getString(R.string.deletesuccess));
                String to_user=data.getString("to_username");
                // A del_friend reply names its target in to_username, so replies for other devices
                // are ignored here.
                if(to_user.equals(myFriend.friend)){
                    dismissDialogId(R.string.success);
                    BaseApplication.getInstance().deleteShiNeiJiDevice(new FriendInfo(to_user));
                    BaseApplication.getInstance().startActivity(this,1);
                    // Cleared after the local delete so the current-device slot no longer points
                    // at the removed device.
                    BaseApplication.getInstance().setNowDeviceFriend(null);
                    dialog.dismiss();
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE:
                if(data!=null){
                    String new_name=data.getStringExtra("name");
                    String friend=data.getStringExtra("account");
                    // The new name is applied only when the returned account matches this device;
                    // the updated object is then sent on as the message payload.
                    if(friend.equals(myFriend.friend)){
                        myFriend.friend_name=new_name;
                        Message message=Message.obtain();
                        // 1020: friend info updated
                        message.what=1020;
                        message.obj=myFriend;
                        BaseApplication.chanageMessage(message);
                    }
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_airbox_settings_name) {
            Intent intent=new Intent(this,NameAirboxActivity.class);
            // Passes the current name and account; the result is expected to carry "name" and
            // "account" extras, which onActivityResult reads.
            intent.putExtra("type","aqms");
            intent.putExtra("name",myFriend.friend_name);
            intent.putExtra("toUserName",myFriend.friend);
            startActivityForResult(intent,REQUEST_CODE);
        } else if (id == R.id.rl_airbox_settings_guide) {
            Intent helpIntent = new Intent(this, WebViewActivity.class);
            helpIntent.putExtra("type","airbox_help");
            startActivity(helpIntent);
        } else if (id == R.id.rl_airbox_settings_update) {
            startActivity(new Intent(this, UpdateFirmwareActivity.class));
        } else if (id == R.id.bt_release_bind) {
            if(myFriend !=null){
                dialog.show(R.drawable.shebei_airbox,myFriend.getName());
            }
        } else if (id == R.id.rl_airbox_settings_user) {
            startActivity(new Intent(this, AirBoxFriendManagerActivity.class));
        }
    }

    @Override
    public void releaseBindSure() {
        if(myFriend !=null){
            // The loading dialog stays up until onDataCallback sees a successful del_friend reply
            // and dismisses it.
            showLoadingDialog(R.string.deal_something);
            // Only sends the request; the device is removed locally when the server's reply
            // arrives.
            SocketServer.delFriend(myFriend.getFriend());
            dialog.dismiss();
        }

    }

    @Override
    public void releaseBindCancel() {
        dialog.dismiss();
    }

}
