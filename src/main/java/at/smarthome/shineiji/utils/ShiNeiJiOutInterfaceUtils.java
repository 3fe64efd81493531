/*
 * Turns pushed OutInterfaceBean payloads into app actions: community messages are parsed from JSON
 * and stored through MessageBeanDao, while sensor alarms open AlarmActivity and post a status-bar
 * notification. Alarms that arrive while the device friend list is empty are queued in a static
 * list and replayed later by delayAlarm. Both notification methods reuse the inherited static
 * mBuilder and mNotificationManager, so each call overwrites the builder's previous title, text
 * and intent. Four entry points do nothing unless both a user account and a password are stored.
 * Other helpers start SipService and close the camera monitor window.
 */
package at.smarthome.shineiji.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.R;
import at.smarthome.base.bean.AlarmsBeanList;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.OutInterfaceBean;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.bean.shineiji.MessageBean;
import at.smarthome.base.db.MessageBeanDao;
import at.smarthome.base.utils.BaseOutInterfaceUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.shineiji.services.SipService;
import at.smarthome.shineiji.ui.AlarmActivity;
import at.smarthome.shineiji.ui.AlarmRecordActivity;
import at.smarthome.shineiji.ui.shineiji.FixListActivity;
import at.smarthome.shineiji.views.ShiNeiJiCameraMonitorWindow;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiNeiJiOutInterfaceUtils extends BaseOutInterfaceUtils {
    /**
     * Alarm beans waiting for a non-empty friend list; they are replayed in arrival order with no
     * de-duplication, and the list grows past its initial capacity of 3 as needed.
     */
    private static List<OutInterfaceBean> cacheShiNeiJiAlarmData = new ArrayList<>(3);
    /**
     * Fixed id for alarm notifications, so a newer alarm replaces the one already shown instead of
     * stacking.
     */
    private static final int ShiNeiJiNotify1 = 300;
    /**
     * Fixed id for message notifications; it differs from the alarm id, so one of each kind can be
     * visible at once.
     */
    private static final int ShiNeiJINotify2 = 400;

    /**
     * 处理推送过来的消息 消息中心消息
     */
    public static void communityMsgAndNotify(OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean == null || outInterfaceBean.getParams() == null
                || TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount())
                || TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            return;
        }
        try {
            // Unparseable params throw JSONException into the outer catch, and nothing is stored.
            JSONObject jsonObject = new JSONObject(outInterfaceBean.getParams());
            if (!jsonObject.has("data") || !(jsonObject.get("data") instanceof JSONArray)) {
                return;
            }
            JSONArray dataJson = (JSONArray) jsonObject.get("data");

            MessageBeanDao dao = new MessageBeanDao(BaseApplication.getInstance());
            for (int i = 0; i < dataJson.length(); i++) {
                // A non-object element throws ClassCastException into the outer catch, which ends
                // the loop; entries saved before it stay in the database.
                JSONObject msgJson = (JSONObject) dataJson.get(i);
                try {
                    String serviceType = msgJson.getString("servicetype");
                    // A repair or complaint entry is skipped, and later entries in the same data
                    // array are still stored. A missing or
                    // non-string servicetype throws into the empty catch below and the entry is
                    // still saved.
                    if (serviceType.equals("repair")) {
                        continue;
                    } else if (serviceType.equals("complaint")) {
                        continue;
                    }
                } catch (Exception e) {
                }
                MessageBean msgBean = new MessageBean();
                // getString throws on a missing field, and that exception also reaches the outer
                // catch, so the remaining entries are dropped.
                msgBean.setContent(msgJson.getString("content"));
                msgBean.setCreatetime(msgJson.getString("createtime"));
                msgBean.setMessagetype(msgJson.getString("messagetype"));
                msgBean.setTitle(msgJson.getString("title"));
                // The sender comes from the push envelope, not from the message JSON, so every
                // entry in one payload shares it.
                msgBean.setFrom_username(outInterfaceBean.getFromUsername());
                dao.addMsg(msgBean);
            }
        } catch (Exception e) {
            Logger.e("notify--> ", e);
            e.printStackTrace();
        }
    }

    public static void alarmAndNotify(OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean == null || outInterfaceBean.getParams() == null
                || TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount())
                || TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            return;
        }
        // With no device friends the alarm cannot be shown yet, so the whole bean is kept for
        // delayAlarm rather than parsed now.
        List<FriendInfo> friendInfoList = BaseApplication.getInstance().getDevicesFriend();
        if (friendInfoList == null || friendInfoList.size() == 0) { //当前没有好友
            //把数据缓存起来 延时再次处理
            cacheShiNeiJiAlarmData.add(outInterfaceBean);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(outInterfaceBean.getParams());
            // Params are first parsed by org.json so malformed text fails early, then the object
            // is re-serialised and mapped by the inherited gson instance.
            AlarmsBeanList listAlarm = gson.fromJson(jsonObject.toString(), AlarmsBeanList.class);
            if (listAlarm != null && listAlarm.getSensors() != null && listAlarm.getSensors().size() > 0) {
                List<AlaramBean> lists = listAlarm.getSensors();
                Iterator<AlaramBean> iterator = lists.iterator();

                while (iterator.hasNext()) {
                    AlaramBean alaramBean = iterator.next();
                    // The sender is stamped before the check below, so an empty sender in the
                    // envelope removes every sensor. For example, with three sensors where one has
                    // an empty room name, two remain and the activity starts.
                    alaramBean.setFrom_username(outInterfaceBean.getFromUsername());
                    if (TextUtils.isEmpty(alaramBean.getDev_name()) || TextUtils.isEmpty(alaramBean.getRoom_name()) ||
                            TextUtils.isEmpty(alaramBean.getFrom_username())) {
                        iterator.remove();
                    }
                }
                // When every sensor is filtered out the method returns before the notification
                // call, but a payload with no sensors at all skips this block and still notifies.
                if (lists.size() <= 0) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(BaseApplication.getInstance(), AlarmActivity.class);
                // The activity is started from the application context, not an activity, which
                // Android only allows with NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putParcelable("list", listAlarm);
                bundle.putString("from_username", outInterfaceBean.getFromUsername());
                intent.putExtras(bundle);
                BaseApplication.getInstance().startActivity(intent);
            }
            ShiNeiJiOutInterfaceUtils.showAlarmNotify(BaseApplication.getInstance().getString(R.string.alarming),
                    BaseApplication.getInstance().getString(R.string.alarming), outInterfaceBean.getFromUsername());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delayAlarm(OutInterfaceBean outInterfaceBean) {
        if (cacheShiNeiJiAlarmData != null && cacheShiNeiJiAlarmData.size() > 0) {
            // alarmAndNotify may cache the bean again, so work on a snapshot
            List<OutInterfaceBean> pending = new ArrayList<>(cacheShiNeiJiAlarmData);
            // The cache is cleared before replay, so any bean re-added during the loop waits for
            // the next call instead of being processed twice.
            cacheShiNeiJiAlarmData.clear();
            for (int i = 0; i < pending.size(); i++) {
                alarmAndNotify(pending.get(i));
            }
        }
    }

    /**
     * 显示报警通知栏通知
     */
    public static void showAlarmNotify(String title, String content, String from_userName) {
        Log.e("tester", "notify==>" + title + "content==>from_userName==>" + from_userName);
        if (TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount()) || TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            return;
        }
        Intent intent = new Intent(BaseApplication.getInstance(), AlarmRecordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fromUserName", from_userName);
        // Both notification methods use request code 1, but the intents target different
        // activities, so they yield separate PendingIntents; FLAG_UPDATE_CURRENT replaces the
        // extras of an existing one, so tapping opens the latest sender.
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getInstance(), 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The builder is shared state; every setter runs on each call, so nothing from an earlier
        // notification carries over.
        mBuilder.setContentTitle(title).setContentText(content)
                .setContentIntent(pendingIntent)
                .setNumber(1)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.drawable.logo)
                .setChannelId(BaseApplication.getInstance().getPackageName());
        // Channels exist only from Android O; the channel id is the package name, matching
        // setChannelId above, and re-creating an existing id does not add a second channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(BaseApplication.getInstance().getPackageName(),
                    "XiaoYiSmartHome", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(ShiNeiJiNotify1, mBuilder.build());
    }

    public static void showNotify(String title, String content, String messageType) {
        if (TextUtils.isEmpty(BaseApplication.getInstance().getUserAccount()) || TextUtils.isEmpty(BaseApplication.getInstance().getUserPassword())) {
            return;
        }
        // The message type extra tells FixListActivity which list to open when the notification is
        // tapped.
        Intent intent = new Intent(BaseApplication.getInstance(), FixListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", messageType);
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApplication.getInstance(), 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentTitle(title).setContentText(content)
                .setContentIntent(pendingIntent)
                .setNumber(1)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(at.smarthome.shineiji.R.drawable.logo)
                .setChannelId(BaseApplication.getInstance().getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(BaseApplication.getInstance().getPackageName(),
                    "XiaoYiSmartHome", NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(ShiNeiJINotify2, mBuilder.build());
    }

    public static void startSipService(OutInterfaceBean outInterfaceBean) {
        // A null bean or a bean without a Context is ignored, because the service intent needs a
        // Context to resolve SipService.
        if (outInterfaceBean == null || outInterfaceBean.getContext() == null) {
            return;
        }
        Intent mInt = new Intent(outInterfaceBean.getContext(), SipService.class);
        outInterfaceBean.getContext().startService(mInt);
    }

    public static void destoryShiNeiJiCameraMonitorWindow(OutInterfaceBean outInterfaceBean){
        // Calls the window class's static onDestory directly, so no instance or Context is needed
        // here.
        ShiNeiJiCameraMonitorWindow.onDestory();
    }
}
