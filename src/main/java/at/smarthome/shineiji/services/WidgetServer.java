/*
 * Runs saved scenes and redraws the home-screen widget from scenes stored under "widget_scene".
 * onCreate hooks the handler into DataUpPretreatment and starts SipService. After that, heartbeat
 * messages restart SipService and data messages go to onDataCallback. onStartCommand reads the
 * saved list and either runs the scene named "scene1" to "scene3" or redraws up to three widget
 * slots. onDestroy unhooks the handler.
 */
package at.smarthome.shineiji.services;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.Scene;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.utils.SPUtils;
import at.smarthome.infraredcontrol.utils.EquipmentUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.utils.JsonCommand;
import at.smarthome.shineiji.widgetprovider.MyWidgetProvider;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class WidgetServer extends RemoteViewsService {
    private static final String tag = "widget";
    private Gson gson = new Gson();
    private Timer timer;

//----------------------callback---------------

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Runs on the thread that created the service. For the heartbeat, startService on an
        // already running SipService only delivers another onStartCommand; with no loginType extra
        // that calls start(), which returns at once while isrunning is set.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (msg.obj != null) {
                    onDataCallback((JSONObject) msg.obj);
                }
            } else if (msg.what == 1) {
                // 心跳时确保SipService在运行
                Log.e(tag,"-----heartbeat-------");

                Intent intent=new Intent(WidgetServer.this,SipService.class);
                startService(intent);
            }
        }
    };

    /**
     * Gson maps the message onto BackBase, and only a "success" result reads the optional duration
     * and control_name fields. Any exception is swallowed, so a malformed message is simply
     * ignored.
     */
    void onDataCallback(JSONObject jsonObject) {
        Log.e(tag, jsonObject.toString());
        try {
            BackBase data = gson.fromJson(jsonObject.toString(), BackBase.class);
            if ("success".equals(data.getResult())) {// 有返回值

                int duration = 0;
                if (jsonObject.has("duration")) {
                    duration = jsonObject.getInt("duration");
                }
                if (jsonObject.has("control_name")) {
                    String controlName = jsonObject.getString("control_name");
                }
            }

        } catch (Exception e) {

        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(tag,"-----onBind-------");
        return null;
    }

    /**
     * The handler is registered before SipService is started, so DataUpPretreatment can deliver
     * heartbeat and data messages from the start.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(tag, "--server--onCreate----");

        DataUpPretreatment.setDataUPAndCallBack(handler);
        Intent intent=new Intent(this,SipService.class);
        startService(intent);
    }
    /**
     * A "scene" extra takes priority over the update flag. For example, "scene2" with only one
     * saved scene fails the size check and does nothing. A null intent goes straight to the
     * superclass.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null){
            String scene=intent.getStringExtra("scene");
            boolean updateFlag=intent.getBooleanExtra("update",false);
            Log.e(tag, " onStartCommand "+scene+" flag "+updateFlag);
            // Saved JSON array of Scene. An empty string means no list has been saved, so
            // listScene stays null.
            String str = (String) SPUtils.get(this, "widget_scene", "");
            List<Scene> listScene = null;
            if (!TextUtils.isEmpty(str)) {
                listScene = gson.fromJson(str, new TypeToken<List<Scene>>() {
                }.getType());
            }
            if(!TextUtils.isEmpty(scene)) {
                if (listScene == null) {
                    // 没有保存的场景
                } else if (("scene1".equals(scene) )&& listScene.size() >= 1) {
                    Scene parentScene = listScene.get(0);
                    startScene(parentScene);
                } else if (("scene2".equals(scene) )&& listScene.size() >= 2) {
                    Scene parentScene = listScene.get(1);
                    startScene(parentScene);
                } else if (("scene3".equals(scene) )&& listScene.size() >= 3) {
                    Scene parentScene = listScene.get(2);
                    startScene(parentScene);
                }
            } else if (updateFlag) {
                if (listScene != null && !listScene.isEmpty()) {
                    updateView(listScene);
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Starts the socket service for the current device first, then sends the scene command by name
     * and room. If there is no current device, no service is started but the command is still
     * sent.
     */
    private void startScene(Scene scene) {
        FriendInfo friendInfo = BaseApplication.getInstance().getNowDeviceFriend();
        startService(friendInfo);
            DataSendToServer.sendToZigbeeCoordin( JsonCommand.getInstance()
                    .startScene(scene.getName(),"",scene.getRoom_name()));
    }
    /**
     * The target type comes from EquipmentUtils.isZB: "coordin_zigbee" for a match, "gateway"
     * otherwise. On O and later the socket service is started as a foreground service, which then
     * has to call startForeground itself.
     */
    private void startService(FriendInfo currentDevice){
        if(currentDevice!=null){
            Intent socketService=new Intent(this, SocketServer.class);
            socketService.putExtra("targetAccount",currentDevice.friend);
            if(EquipmentUtils.isZB(currentDevice)){
                socketService.putExtra("targetType","coordin_zigbee");
            }else{
                socketService.putExtra("targetType","gateway");

            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(socketService);
            } else {
                startService(socketService);
            }
        }
    }

    /**
     * Fills at most the first three slots and ignores the rest of the list. A resId not starting
     * with "http" and not equal to "scene_default" maps to the drawable "scene_" + resId, so "3"
     * becomes "scene_3"; any other resId gets scene_default. Slots without a scene keep the
     * visibility declared in the layout.
     */
    private void  updateView(List<Scene> listScene) {

        RemoteViews rViews = new RemoteViews(this.getPackageName(),
                R.layout.my_widget_layout);
        for (int i = 0; i < listScene.size() && i < 3; i++) {
            Scene s = listScene.get(i);
            int drawId;
            if(!s.getResId().startsWith("http")&&!s.getResId().equals("scene_default")){
                drawId = ResourceUtils.getResIdByName("scene_"+s.getResId(), ResourceUtils.ResourceType.DRAWABLE);
            }else{
                drawId = R.drawable.scene_default;
            }
            switch (i) {
                case 0:
                    rViews.setImageViewResource(R.id.ib_scene_1,
                            drawId);
                    rViews.setTextViewText(R.id.tv_1, s.getName());
                    rViews.setViewVisibility(R.id.f_1, View.VISIBLE);
                    break;
                case 1:
                    rViews.setImageViewResource(R.id.ib_scene_2,
                            drawId);
                    rViews.setTextViewText(R.id.tv_2, s.getName());
                    rViews.setViewVisibility(R.id.f_2, View.VISIBLE);
                    break;
                case 2:
                    rViews.setImageViewResource(R.id.ib_scene_3,
                            drawId);
                    rViews.setTextViewText(R.id.tv_3, s.getName());
                    rViews.setViewVisibility(R.id.f_3, View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
        // 通知widget外观刷新
        AppWidgetManager manager = AppWidgetManager
                .getInstance(this.getApplicationContext());
        ComponentName cName = new ComponentName(this.getApplicationContext(),
                MyWidgetProvider.class);
        // Pushes the views to every widget instance of MyWidgetProvider at once, replacing their
        // whole layout.
        manager.updateAppWidget(cName, rViews);

    }

    /**
     * No collection factory is provided, so this returns null.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes the handler from DataUpPretreatment so no more messages reach a destroyed
        // service.
        super.onDestroy();
        Log.e(tag,"-----onDestroy-------");
        DataUpPretreatment.removeDataUPAndCallBack(handler);
    }

}
