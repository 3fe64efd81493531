/*
 * Shows a notification and opens the alarm screen for an incoming alarm bean. If the device friend
 * list is not loaded yet, the bean is kept in a static cache instead. delayAlarm replays that
 * cache: it empties it and runs each kept bean through alarmAndNotify again. A bean with no alarm
 * list, or one that arrives while no account or password is saved, is dropped and not cached.
 */
package at.smarthome.zigbee.utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.utils.BaseOutInterfaceUtils;
import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.List;

public class ZigbeeOutInterfaceUtils extends BaseOutInterfaceUtils {

    /**
     * The 3 is only the starting capacity; the list grows with every alarm that has to wait.
     */
    private static List<OutInterfaceBean> cacheZigbeeAlarmData = new ArrayList<>(3);

    public static void alarmAndNotify(OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean == null)
            return;

        if (outInterfaceBean.getListAlarms() == null)
            return;

        if (TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount()) ||
                TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            return;
        }
        // When the friend list is null or empty, the bean is cached for delayAlarm and nothing is
        // shown yet.
        List<FriendInfo> devicesFriend = BaseApplication.getInstance().getDevicesFriend();
        if (devicesFriend == null || devicesFriend.size() == 0) {
            cacheZigbeeAlarmData.add(outInterfaceBean);
            return;
        }

        try {
            // Any exception from the notification or the activity start is printed and swallowed,
            // and the bean is not cached.
            showNotify(BaseApplication.getInstance().getString(R.string.alarming), BaseApplication.getInstance().getString(R.string.alarming));
            Intent it = new Intent();
            // The activity is named by a string and resolved when it is started. NEW_TASK is
            // needed because the start comes from the application context, not from an activity.
            it.setClassName(BaseApplication.getInstance(), "at.smarthome.shineiji.ui.AlarmActivity");
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            // The alarm list travels as a Parcelable under "list", and the sender's name travels
            // under "from_username".
            b.putParcelable("list", outInterfaceBean.getListAlarms());
            b.putString("from_username", outInterfaceBean.getFromUsername());
            it.putExtras(b);
            BaseApplication.getInstance().startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void delayAlarm(OutInterfaceBean outInterfaceBean) {
        if (cacheZigbeeAlarmData != null && cacheZigbeeAlarmData.size() > 0) {
            // The cache is copied before it is cleared, so alarmAndNotify can add beans back to it
            // during the loop without changing the list being looped over.
            List<OutInterfaceBean> pending = new ArrayList<>(cacheZigbeeAlarmData);
            cacheZigbeeAlarmData.clear();
            for (int i = 0; i < pending.size(); i++) {
                // If the friend list is still empty, each replayed alarm is added to the cache
                // again and kept for a later replay.
                alarmAndNotify(pending.get(i));
            }
        }
    }
}
