/*
 * Handles an incoming cat's-eye call. onCreate shows the device name (or a default label when the
 * extra is empty), wires both buttons, registers for app messages and starts the default ringtone.
 * Message 3126 only changes the content text. Either button finishes the screen; the intercom
 * button first makes this device the current device friend and opens its main screen. onDestroy
 * unregisters the listener and stops the ringtone, so the ringing ends when the screen closes.
 */
package at.smarthome.yuncatseye.ui.main;

import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.yuncatseye.R;
import at.smarthome.yuncatseye.utils.YunCatsEyeOutInterfaceUtils;

/**
 * A cat's eye calls this phone (extras device_name, dev_uid, _uid): rings until the call is answered,
 * which opens the peephole's screen, or hung up. A ring at the door while it shows (message 3126)
 * is noted on the screen.
 */
public class ComingCallActivity extends ATActivityBase implements View.OnClickListener, MessageListener {
    private Ringtone ringtone;
    private String devUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coming_call);
        devUid = getIntent().getStringExtra("dev_uid");
        String name = getIntent().getStringExtra("device_name");
        ((TextView) findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(name) ? getString(R.string.cats_eye_touch) : name);
        findViewById(R.id.iv_hangup).setOnClickListener(this);
        findViewById(R.id.iv_intercom).setOnClickListener(this);
        BaseApplication.addMessageListener(this);
        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        // getRingtone can return null when no ringtone can be loaded, hence the null checks here
        // and in onDestroy.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 3126) {
            ((TextView) findViewById(R.id.tv_content)).setText(R.string.new_visitor);
        }
    }

    @Override
    public void onClick(View v) {
        // The friend built here carries the sn derived from dev_uid and the name shown on screen.
        // YunCatsEyeMainActivity reads it back through getNowDeviceFriend.
        if (v.getId() == R.id.iv_intercom) {
            FriendInfo friendInfo = new FriendInfo();
            friendInfo.type = "smart_cat_eye";
            friendInfo.friend = YunCatsEyeOutInterfaceUtils.getSno(devUid);
            friendInfo.friend_name = ((TextView) findViewById(R.id.tv_name)).getText().toString();
            BaseApplication.getInstance().setNowDeviceFriend(friendInfo);
            startActivity(new Intent(this, YunCatsEyeMainActivity.class));
        }
        // Reached on every click, so hang-up and intercom both close the call screen and the
        // ringtone is stopped in onDestroy.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication.removeMessageListener(this);
        if (ringtone != null) {
            ringtone.stop();
        }
    }
}
