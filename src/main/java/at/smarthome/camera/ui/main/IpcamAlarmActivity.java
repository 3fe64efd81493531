/*
 * Shows an incoming camera alarm read from the "ipcam_alarm" Parcelable extra, with its alarm type
 * and, when the sender matches a device in the application's equipment list, that device's name. A
 * delayed message closes the screen after 30 seconds, and a new intent restarts that timer and
 * re-reads the alarm. The action button routes by alarm: a sensor alarm from device type "167"
 * opens the live camera screen for that device, an alarm without a URL opens the alarm record
 * list, and one with a URL is marked read and shown as a picture.
 */
package at.smarthome.camera.ui.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.db.IpcamAlarmBeanDao;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.camera.R;

public class IpcamAlarmActivity extends ATActivityBase {


    private TextView mTvAlarmType;
    private TextView mTvAlarmName;
    private MediaPlayer promptTonePlayer;
    private IpcamAlarmBeanDao dao;
    private FriendInfo mFriendInfo;
    private IpcamAlarmBean ipcamAlarmBean;

    /**
     * Bound to the main looper so finish runs on the UI thread; message 1000 is the auto-close
     * timeout posted by onCreate and onNewIntent.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ipcam_alarm);
        mTvAlarmType = findViewById(R.id.tv_alarm_type);
        mTvAlarmName = findViewById(R.id.tv_alarm_name);

        refreshView();

        findViewById(R.id.tv_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_opendoor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mFriendInfo stays null when no equipment entry matches the alarm's user, so such
                // an alarm can only be dismissed.
                if (ipcamAlarmBean == null||mFriendInfo==null) {
                    finish();
                    return;
                }
                if (ipcamAlarmBean.getAlarm_type() == 1 && "167".equals(ipcamAlarmBean.getDev_type())) {
                    // The shared current device and socket target are set to this friend before
                    // the camera screen starts.
                    BaseApplication.getInstance().setNowDeviceFriend(mFriendInfo);
                    SocketServer.setTargetAccount(mFriendInfo.friend);
                    SocketServer.setTargetType(mFriendInfo.type);
                    startActivity(new Intent(IpcamAlarmActivity.this, CameraMainActivity.class));
                    finish();
                }else {
                    String filePath = ipcamAlarmBean.getAlarm_url();

                    if (TextUtils.isEmpty(filePath)) {
                        Intent intent = new Intent(IpcamAlarmActivity.this, IpcamAlarmRecordActivity.class);
                        intent.putExtra("account", mFriendInfo.friend);
                        startActivity(intent);
                        finish();
                    } else {
                        // Marking the alarm read is persisted through the dao before the picture
                        // screen opens.
                        ipcamAlarmBean.setHas_read(1);
                        dao.update(ipcamAlarmBean);
                        Intent intent = new Intent(IpcamAlarmActivity.this, IpcamAlarmPicActivity.class);
                        intent.putExtra("img_url", filePath);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        // The dao is created after the listeners are attached; it is used only from a click, which
        // cannot run before onCreate returns.
        dao = new IpcamAlarmBeanDao(this);

        // close the alarm screen automatically after 30 seconds
        handler.sendEmptyMessageDelayed(1000, 30000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Pending messages are cleared first so only one timeout is queued; each new alarm gets a
        // full 30 seconds again.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(1000, 30000);
        super.onNewIntent(intent);
        setIntent(intent);
        // Reads the new intent passed in here, stored by setIntent above.
        refreshView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages keeps the delayed finish from firing after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void refreshView() {
        ipcamAlarmBean = getIntent().getParcelableExtra("ipcam_alarm");
        // Without an alarm extra there is nothing to show, so the screen closes at once.
        if (ipcamAlarmBean == null) {
            finish();
            return;
        }
        String user = ipcamAlarmBean.getUser();
        int alarm_type = ipcamAlarmBean.getAlarm_type();
        String content = getString(R.string.ipcam_alarm);
        // Type 0 is motion, 2 is baby, and 1 is sensor with the device name appended, for example
        // a device "Door" gives the sensor text followed by "(Door)"; any other type keeps the
        // generic alarm text.
        if (alarm_type == 0)
            content = getString(R.string.move_alarm);
        else if (alarm_type == 1) {
            content = getString(R.string.sensor_alarm);
            if (!TextUtils.isEmpty(ipcamAlarmBean.getDev_name()))
                content += "(" + ipcamAlarmBean.getDev_name() + ")";
        } else if (alarm_type == 2)
            content = getString(R.string.baby_alarm);
        mTvAlarmType.setText(content);
        // The loop does not break, so if several entries match, the last one wins; mFriendInfo is
        // not cleared, so a later alarm with no match keeps the earlier device.
        for (FriendInfo friendInfo : BaseApplication.getInstance().getNeedMyEquipment()) {
            if (friendInfo.friend.equals(user)) {
                mFriendInfo = friendInfo;
                user = friendInfo.friend_name;
            }
        }
        mTvAlarmName.setText(user);

    }


    /**
     * Any existing player is stopped first so only one looping tone plays; if create or start
     * throws, the error is printed and no tone plays.
     */
    private void playPromptTone() {
        stopPromptTone();
        promptTonePlayer = new MediaPlayer();
        try {
            promptTonePlayer = MediaPlayer.create(this, R.raw.door_bell);
            promptTonePlayer.setLooping(true);
            promptTonePlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After release the player cannot be reused, and nulling the field makes a second call do
     * nothing.
     */
    private void stopPromptTone() {
        if (promptTonePlayer != null) {
            promptTonePlayer.stop();
            promptTonePlayer.release();
            promptTonePlayer = null;
        }
    }
}
