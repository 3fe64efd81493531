/*
 * Home-screen widget provider that wires four buttons. A voice button opens VoiceActivity, and
 * three scene buttons each start WidgetServer with an Intent carrying a "scene" extra. onUpdate
 * builds a RemoteViews holding all four click PendingIntents and pushes it out through the
 * provider's ComponentName. onEnabled starts WidgetServer; onUpdate also calls through to the base
 * class, and the remaining callbacks call through and log.
 */
package at.gateway.aiyunjiayuan.widgetprovicer;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import at.gateway.aiyunjiayuan.R;
import at.smarthome.shineiji.services.WidgetServer;
import at.smarthome.shineiji.ui.VoiceActivity;

public class MyWidgetProvider extends AppWidgetProvider {
    private static final String tag = "widget";

    private String voiceAction = "at.com.voice.action";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.e(tag, "-----onUpdate---------");
        // updateAppWidget with a ComponentName replaces the views of every instance of this
        // provider, so each pass builds and applies the same views whatever the value of i.
        for (int i : appWidgetIds) {

            // A fresh RemoteViews is built for each update, so all four click intents must be
            // attached to it before it is applied.
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.my_widget_layout);
            startVoiceActivity(remoteViews, context);
            startScene1(remoteViews, context);
            startScene2(remoteViews, context);
            startScene3(remoteViews, context);

            ComponentName widgetCompName = new ComponentName(context,
                    MyWidgetProvider.class);
            appWidgetManager.updateAppWidget(widgetCompName, remoteViews);

        }

    }

    private void startScene1(RemoteViews remoteViews, Context context) {
        Intent i = new Intent(context, WidgetServer.class);
        i.putExtra("scene", "scene1");
        // Each scene intent uses its own request code, since extras do not distinguish
        // PendingIntents that share the same target component.
        PendingIntent pendingIntent = PendingIntent.getService(context, 1, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_scene_1, pendingIntent);

    }

    /**
     * Request code 2 pairs with ib_scene_2. FLAG_UPDATE_CURRENT overwrites the extras of a
     * matching existing PendingIntent, so the "scene" value stays current.
     */
    private void startScene2(RemoteViews remoteViews, Context context) {
        Intent i = new Intent(context, WidgetServer.class);
        i.putExtra("scene", "scene2");
        PendingIntent pendingIntent = PendingIntent.getService(context, 2, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_scene_2, pendingIntent);

    }

    private void startScene3(RemoteViews remoteViews, Context context) {
        Intent i = new Intent(context, WidgetServer.class);
        // Puts "scene3" for the third scene button.
        i.putExtra("scene", "scene3");
        PendingIntent pendingIntent = PendingIntent.getService(context, 3, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_scene_3, pendingIntent);

    }

    private void startVoiceActivity(RemoteViews remoteViews, Context context) {
        Intent i = new Intent(context, VoiceActivity.class);
        // Request code 0 belongs to an activity PendingIntent, a separate type from the service
        // intents using codes 1 to 3.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_voice, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class sends widget broadcasts on to onUpdate, onEnabled, onDisabled and
        // onDeleted, so calling super is what makes those callbacks run.
        super.onReceive(context, intent);
        String action = intent.getAction();
        Log.e(tag, action);

    }

    // ---starts the service when the first widget is created---
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.e(tag, "-----onEnabled---------");
        context.startService(new Intent(context, WidgetServer.class));
    }

    @Override
    public void onDisabled(Context context) {
        // Called after the last instance of this widget is removed; here it only logs.
        super.onDisabled(context);
        Log.e(tag, "-----onDisabled---------");
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Runs for each removal of one or more instances; the ids are only logged.
        Log.e(tag, "-----onDeleted---------");

    }

}
