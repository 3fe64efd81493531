/*
 * Home-screen widget provider that binds four buttons: one opens VoiceActivity, and three start
 * WidgetServer with a "scene" extra naming scene1, scene2 or scene3. On each update it builds
 * these click bindings on a fresh RemoteViews and pushes them to every instance through the
 * provider's ComponentName. When the first instance is enabled it starts WidgetServer with no
 * extras. The remaining lifecycle callbacks only log.
 */
package at.smarthome.shineiji.widgetprovider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import at.smarthome.shineiji.R;
import at.smarthome.shineiji.services.WidgetServer;
import at.smarthome.shineiji.ui.VoiceActivity;

public class MyWidgetProvider extends AppWidgetProvider {
    private String voiceAction = "at.com.voice.action";
    private static final String tag = "widget";
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.e(tag,"-----onUpdate---------");
        // Each pass builds identical views and applies them to all instances of this provider
        // through its ComponentName rather than to appWidgetId, so the last pass decides what
        // every instance shows.
        for (int appWidgetId : appWidgetIds) {
            // 获取 RemoteViews
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.my_widget_layout);
            //点击语音
            startVoiceActivity(remoteViews,context);
            //点击情景
            startScene1(remoteViews,context);
            startScene2(remoteViews,context);
            startScene3(remoteViews,context);
            // 获取自身的 ComponentName
            ComponentName widgetCompName = new ComponentName(context, MyWidgetProvider.class);

            //更新 Widget
            appWidgetManager.updateAppWidget(widgetCompName, remoteViews);
        }
    }

    //点击情景1
    private void startScene1(RemoteViews remoteViews,Context context) {
        Intent intent  = new Intent(context,WidgetServer.class);
        intent.putExtra("scene","scene1");
        // The request codes 1, 2 and 3 keep the three scene PendingIntents apart. Their Intents
        // differ only in the extra, which Intent equality ignores, so a shared code with
        // FLAG_UPDATE_CURRENT would make every scene button send the last scene written.
        PendingIntent pendingIntent = PendingIntent.getService(context,1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_scene_1,pendingIntent);
    }
    //点击情景2
    private void startScene2(RemoteViews remoteViews,Context context) {
        Intent intent  = new Intent(context,WidgetServer.class);
        intent.putExtra("scene","scene2");
        PendingIntent pendingIntent = PendingIntent.getService(context,2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_scene_2,pendingIntent);
    }

    //点击情景3
    private void startScene3(RemoteViews remoteViews,Context context) {
        Intent intent  = new Intent(context,WidgetServer.class);
        intent.putExtra("scene","scene3");
        PendingIntent pendingIntent = PendingIntent.getService(context,3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_scene_3,pendingIntent);
    }
    //点击语音
    private void startVoiceActivity(RemoteViews remoteViews,Context context) {
        Intent intent  = new Intent(context,VoiceActivity.class);
        // Request code 0 does not collide with the scene codes, because whether a PendingIntent
        // starts an activity or a service is part of its identity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_voice,pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the widget broadcasts to onUpdate, onEnabled, onDisabled and
        // onDeleted before the action is logged.
        super.onReceive(context, intent);
        String action = intent.getAction();
           Log.e(tag,action);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // onEnabled runs only when the first instance of this widget is placed. Unlike the button
        // clicks, it starts the service without a scene extra.
        Log.e(tag,"-----onEnabled---------");
        //启动语音和场景的后台服务
        context.startService(new Intent(context, WidgetServer.class));
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.e(tag,"-----onDisabled---------");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Log.e(tag,"-----onDeleted---------");
    }
}
