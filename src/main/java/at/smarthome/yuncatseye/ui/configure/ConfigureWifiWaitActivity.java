/*
 * Waits for a newly added cat's eye. onCreate records the ids of all device friends already known,
 * registers for app messages and starts a poll that asks for the device list every five seconds.
 * Each 3123 message scans the list for a smart_cat_eye id missing from that snapshot. The first
 * such id stops the poll and closes the screen with a success toast. When the rounds run out, the
 * screen shows a time-out text and stays open.
 */
package at.smarthome.yuncatseye.ui.configure;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.inter.MessageListener;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.yuncatseye.R;
import at.smarthome.yuncatseye.utils.YunCatsEyeOutInterfaceUtils;

/**
 * Waits for a new cat's eye to appear in the account's device list (as a new smart_cat_eye device),
 * asking the cloud again every few seconds for up to two minutes.
 */
public class ConfigureWifiWaitActivity extends ATActivityBase implements MessageListener {
    private static final int POLL_MS = 5000;
    /**
     * With ROUNDS 24 and POLL_MS 5000, the list is requested 24 times, at 0, 5, …, 115 s. The 25th
     * run, at 120 s, shows the time-out text instead and schedules nothing more.
     */
    private static final int ROUNDS = 24;
    private int rounds;
    private TextView tvContent;
    /**
     * A device counts as new only if its id is missing from this set, which is filled once in
     * onCreate.
     */
    private final Set<String> known = new HashSet<>();
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (rounds++ < ROUNDS) {
                YunCatsEyeOutInterfaceUtils.queryDeviceList(null);
                handler.postDelayed(this, POLL_MS);
            } else {
                tvContent.setText(R.string.time_out);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configure_wifi_wait);
        tvContent = (TextView) findViewById(R.id.tv_content);
        for (FriendInfo friend : BaseApplication.getInstance().getDevicesFriend()) {
            known.add(friend.friend);
        }
        BaseApplication.addMessageListener(this);
        handler.post(poll);
    }

    /** 3123: the device list has been loaded. */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 3123) {
            return;
        }
        for (FriendInfo friend : BaseApplication.getInstance().getDevicesFriend()) {
            if ("smart_cat_eye".equals(friend.type) && !known.contains(friend.friend)) {
                handler.removeCallbacks(poll);
                showToast(R.string.success);
                finish();
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callback keeps a pending poll from running after the activity is gone.
        handler.removeCallbacks(poll);
        BaseApplication.removeMessageListener(this);
    }
}
