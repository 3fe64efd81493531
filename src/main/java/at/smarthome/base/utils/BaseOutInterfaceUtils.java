/*
 * Builds and posts system notifications. One path posts a generic notification whose target is the
 * welcome screen. The other handles property-management JSON messages, where the type picks the
 * title, the extras and the target activity. Both paths reuse one static
 * NotificationCompat.Builder and one NotificationManager, created when the class loads from
 * BaseApplication.getInstance(), so the application instance must exist before first use. Because
 * the builder is shared, settings made by one call, such as sound and vibrate defaults, carry over
 * to the next. Both paths post under the same id, so each new notification replaces the previous
 * one.
 */
package at.smarthome.base.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.R;
import at.smarthome.base.db.VillageInfoBean;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * <pre>
 *     @desc   : 基类 调用外部的utils
 * </pre>
 */
public class BaseOutInterfaceUtils {

    /**
     * Used only as the visible channel name in showNotify; the channel id there is the package
     * name.
     */
    protected static final String ChannelName = "XiaoYiSmartHome";

    protected static NotificationCompat.Builder mBuilder;
    protected static NotificationManager mNotificationManager;
    protected static Gson gson = new Gson();
    protected static int BasenotifyId = 100;

    static {
        // Static fields are still null when this initializer runs, so both objects are always
        // created here, once per class load.
        if (mBuilder == null) {
            mBuilder = new NotificationCompat.Builder(BaseApplication.getInstance());
        }
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    public static void upDeviceNotify() {
        // Title and body use the same string resource, so the notification shows that text twice.
        showNotify(BaseApplication.getInstance().getString(R.string.newupdevice), BaseApplication.getInstance().getString(R.string.newupdevice));
    }


    /**
     * 云可视物业消息通知
     *
     * type  village_message 物业
     * type  village_worklist 工单单
     * type  village_pay
     * type  village_authorize 授权
     * type  village_alarm   报警
     * type  village_smarthome 家居电器
     * type  village_recommen
     * type village_community   behome  开门记录
     **/
    public static void showVillageNotify(JSONObject mJson) {
        Log.e("showVillageNotify: ", mJson.toString() + "123");

        // The saved village record is a Gson JSON string under the key village_info. An empty or
        // missing value leaves the current account as the empty string, so any village_account in
        // the message will differ from it and village_name gets added.
        String savedVillageInfo = (String) SPUtils.get(BaseApplication.getInstance(), "village_info", "");
        String mCurVillageNumber;

        VillageInfoBean mVillageInfoBean;
        if (TextUtils.isEmpty(savedVillageInfo)) {
            mCurVillageNumber = "";
        } else {
            mVillageInfoBean = gson.fromJson(savedVillageInfo, VillageInfoBean.class);
            mCurVillageNumber = mVillageInfoBean.getVillage_account();
        }

        try {
            // The keys type, message and code are required: getString throws JSONException when
            // one is missing, control jumps to the catch block, and nothing is posted. Keys used
            // by a single case, such as url and subtype, are required in the same way.
            String type = mJson.getString("type");
            String message = mJson.getString("message");
            String code = mJson.getString("code");
            String title = "消息通知";
            Intent intent = new Intent();

            // village_name is added only when the message names a village other than the saved
            // one, for example a saved account A and a message account B.
            if (mJson.has("village_account") && !mCurVillageNumber.equals(mJson.getString("village_account"))) {
                intent.putExtra("village_name", mJson.getString("village_name"));
            }

            // A type with no case keeps the default title. The authorize, alarm, smarthome and
            // recommen cases set only a title. In both situations no target class is set unless
            // the foreground check below sets one.
            switch (type) {
                case "village_message":  //物业
                    title = "物业信息通知";
                    intent.putExtra("weburl", mJson.getString("url"));
                    intent.putExtra("if_receipt", "");
                    intent.putExtra("receipt_time", "");
                    intent.putExtra("msg_code", code);
                    intent.setClassName(BaseApplication.getInstance(), BaseInterfaceUtils.mMessageWebViewActivity);
                    break;
                case "village_worklist":   //工单单
                    title = "工单处理通知";
                    intent.putExtra("work_code", code);
                    intent.setClassName(BaseApplication.getInstance(), BaseInterfaceUtils.mOrderDetailActivity);
                    break;
                case "village_pay":   //缴费
                    title = "缴费通知";
                    intent.putExtra("village_pay", true);
                    intent.setClassName(BaseApplication.getInstance(), BaseInterfaceUtils.mValueAddedPayActivity);
                    break;
                case "village_authorize":   //授权变更通知
                    title = "授权变更通知";
                    break;
                case "village_alarm": //报警
                    title = "紧急报警通知";
                    break;
                case "village_smarthome": //家居电器
                    title = "室内智能家居通知";
                    break;
                case "village_recommen":  //精彩推介
                    title = "精彩推介通知";
                    break;
                case "village_community":   //社区服务
                    title = "社区服务通知";

                    intent.putExtra("village_community", true);
                    intent.putExtra("sub_type", mJson.getString("subtype"));
                    intent.putExtra("code", mJson.getString("code"));

                    // A subtype outside these four leaves no target class set, but the extras
                    // above are still attached.
                    if ("behome".equals(mJson.getString("subtype"))) {  //开门记录
                        intent.setClassName(BaseApplication.getInstance(), BaseInterfaceUtils.mOpenDoorRecordActivity);

                    } else if ("ownervehicle".equals(mJson.getString("subtype"))) {  //我的车辆
                        intent.setClassName(BaseApplication.getInstance(), BaseInterfaceUtils.mMyVehicleActivity);
                    } else if ("visitorvehicle".equals(mJson.getString("subtype"))) {   //访客订阅
                        intent.setClassName(BaseApplication.getInstance(), BaseInterfaceUtils.mVisitorsSubscribeActivity);
                    } else if ("release".equals(mJson.getString("subtype"))) {   //物品放行
                        intent.setClassName(BaseApplication.getInstance(), BaseInterfaceUtils.mGoodsPassManageDetailActivity);
                    }
                    break;
            }
            // When the app is not in the foreground, the target becomes the welcome activity. This
            // overrides any class chosen above but keeps the extras.
            if (!BaseOutInterfaceUtils.isRunningForeground()) {
                intent.setClassName(BaseApplication.getInstance(), "at.gateway.aiyunjiayuan.ui.WelcomeActivity");
            }
            // NEW_TASK is needed because the activity is launched from the application context,
            // not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // getDefalutIntent also uses request code 1. With FLAG_UPDATE_CURRENT, a matching
            // pending intent has its extras replaced by this newer intent's extras.
            PendingIntent pIntent = PendingIntent.getActivity(BaseApplication.getInstance(), 1, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(pIntent)
                    .setNumber(9)// 显示的数字编号
                    .setTicker(title)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setAutoCancel(true)
                    .setOngoing(false)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setSmallIcon(R.drawable.logo);
            // Channel 001 is registered on every call on API 26 and above; registering an existing
            // id does not create a duplicate.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                NotificationChannel channel = new NotificationChannel("001",
                        "my_channel", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                channel.setShowBadge(true);

                mNotificationManager.createNotificationChannel(channel);

                mBuilder.setChannelId("001");
            }
            mNotificationManager.notify(BasenotifyId, mBuilder.build());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public static void showNotify(String title, String content) {
        Log.e("NotifyLog", "showNotify==>" + title + "content==>" + content);
        // The channel id is set on all API levels, but only API 26 and above need it, and there
        // the matching channel is created just below, before notify.
        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                .setNumber(1)// 显示的数字编号
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setOngoing(false)
                .setSmallIcon(R.drawable.logo)
                .setChannelId(BaseApplication.getInstance().getPackageName());
        // 适配 O
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(BaseApplication.getInstance().getPackageName(), ChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(BasenotifyId, mBuilder.build());
    }

    /**
     * Always targets the welcome activity with request code 1, the same code showVillageNotify
     * uses.
     */
    private static PendingIntent getDefalutIntent(int flags) {
        Intent intent = new Intent();
        intent.setClassName(BaseApplication.getInstance(), "at.gateway.aiyunjiayuan.ui.WelcomeActivity");
        return PendingIntent.getActivity(BaseApplication.getInstance(), 1, intent, flags);
    }

    /**
     * 判断App是否处于前台
     */
    private static boolean isRunningForeground() {
        boolean isRunningForeGround = false;
        try {
            ActivityManager am = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

            // Looks only at the top task. An empty list makes get(0) throw, and that exception,
            // like any other, leaves the result false.
            List<ActivityManager.RunningTaskInfo> appProcesses = am.getRunningTasks(1);
            ComponentName cn = appProcesses.get(0).topActivity;
            String currentPackageName = cn.getPackageName();
            // True only when the top activity belongs to this app's own package.
            if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(BaseApplication.getInstance().getPackageName())) {
                isRunningForeGround = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRunningForeGround;
    }
}
