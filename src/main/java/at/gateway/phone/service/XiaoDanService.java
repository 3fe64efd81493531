/*
 * Background service that links the NuwaRobotAPI voice SDK to the smart-home server and plays
 * spoken feedback. onCreate registers handler with DataUpPretreatment for incoming server JSON,
 * registers a receiver for NUWA.CMD_STRING broadcasts, then creates the NuwaRobotAPI client and
 * its two listeners. When onWikiServiceStart fires, buildGrammar installs the GrammarUtils
 * commands as hotwords. A recognized local command is either rebroadcast inside the app (answer,
 * hang up, message, open door) or sent to the server, and is then confirmed by TTS. A server
 * report of a security mode change plays a matching sound clip, and onDestroy undoes both
 * registrations.
 */
package at.gateway.phone.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import at.smarthome.airbox.R;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.shineiji.utils.GrammarUtils;
import at.smarthome.shineiji.utils.JsonCommand;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.braririo.service.IClientId;
import com.braririo.service.agent.NuwaRobotAPI;
import com.braririo.service.agent.RobotEventListener;
import com.braririo.service.agent.SimpleGrammarData;
import com.braririo.service.agent.VoiceEventListener;
import com.braririo.service.agent.VoiceResultJsonParser;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

// 接收语音

public class XiaoDanService extends Service {
    private final String TAG = "XiaoDan";
    private NuwaRobotAPI mNuwaRobotAPI;
    /**
     * Created once in onCreate and reused by showToast, which only changes its text and position
     * before showing it again.
     */
    Toast mToast;

    /**
     * Broadcast action and extra key read by BootBroadcastReceiver, which only logs the command
     * string it finds.
     */
    private String ACTION_NUWA_CMD = "NUWA.CMD_STRING";
    private String CMD_STRING = "cmds";
    private BootBroadcastReceiver mBootBroadcastReceiver;
    /**
     * Bound to the main looper so showToast works on whatever thread the listener callbacks
     * arrive.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // Must exist before startGrammar registers the listeners, because their callbacks call
        // showToast.
        mToast = Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);
        // Server data reaches handler as messages with what 0; onDestroy removes the registration
        // again.
        DataUpPretreatment.setDataUPAndCallBack(handler);
        registerBroadcastReceiver();
        startGrammar();
    }

    /**
     * Binds a new NuwaRobotAPI to this package and registers both listeners. The grammar is not
     * built here but later, from onWikiServiceStart.
     */
    public void startGrammar(){
        Log.e("XiaoDan","startGrammer");
        IClientId id = new IClientId(getPackageName());
        mNuwaRobotAPI = new NuwaRobotAPI(getApplicationContext(),id);
        mNuwaRobotAPI.registerRobotEventListener(mRobotEventListener);
        mNuwaRobotAPI.registerVoiceEventListener(mVoiceEventListener);
    }

    /**
     * The Toast is updated and shown inside a Runnable posted to the main-looper handler, never on
     * the caller's thread.
     */
    void showToast(final String msg){
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mToast.setText(msg);
                mToast.setGravity(Gravity.TOP, 0, 0);
                mToast.show();
            }
        });
    }
    /**
     * RobotEventListener callback<br>
     * All robot status and events will be sent through callback
     */
    private RobotEventListener mRobotEventListener  = new RobotEventListener() {
        @Override
        public void onWikiServiceStart() {
            Log.e(TAG,"onWikiServiceStart");
            // Each time this fires, the hotword grammar is rebuilt from the current GrammarUtils
            // command list.
            buildGrammar();
        }

        @Override
        public void onWikiServiceStop() {
            Log.e(TAG,"onWikiServiceStop");
        }

        @Override
        public void onWikiServiceCrash() {
            Log.e(TAG,"onWikiServiceCrash");
        }

        @Override
        public void onWikiServiceRecovery() {
            Log.e(TAG,"onWikiServiceRecovery");
        }

        @Override
        public void onStartOfMotionPlay(String motion) {
            Log.e(TAG,"onStartOfMotionPlay:"+motion);
            showToast("onStartOfMotionPlay:"+motion);
        }

        @Override
        public void onPauseOfMotionPlay(String motion) {
            Log.e(TAG,"onPauseOfMotionPlay:"+motion);
        }

        @Override
        public void onStopOfMotionPlay(String motion) {
            Log.e(TAG,"onStopOfMotionPlay:"+motion);
            showToast("onStopOfMotionPlay:"+motion);
        }

        @Override
        public void onCompleteOfMotionPlay(String motion) {
            Log.e(TAG,"onCompleteOfMotionPlay:"+motion);
            showToast("onCompleteOfMotionPlay:"+motion);
            // The error callback below makes the same call, so both ways a motion ends close the
            // window alike.
            mNuwaRobotAPI.hideWindow(false);
        }

        @Override
        public void onPlayBackOfMotionPlay(String motion) {
            Log.e(TAG,"onPlayBackOfMotionPlay:"+motion);
        }

        @Override
        public void onErrorOfMotionPlay(int errorcode) {
            Log.e(TAG,"onErrorOfMotionPlay:"+errorcode);
            mNuwaRobotAPI.hideWindow(false);
        }

        @Override
        public void onPrepareMotion(boolean isError, String info, float process) {

        }

        @Override
        public void onCameraOfMotionPlay(String motion) {
            Log.e(TAG,"onCameraOfMotionPlay:"+motion);
        }

        @Override
        public void onGetCameraPose(float RotationX, float RotationY, float RotationZ, float PositionX, float PositionY, float PositionZ, float LeftPupilcenterX, float LeftPupilcenterY, float LeftPupilApertureX, float LeftPupilApertureY, float RightPupilcenterX, float RightPupilcenterY) {

        }

        @Override
        public void onTouchEvent(int eventType, int eventValue) {
            Log.d(TAG,"onTouchEvent:"+eventType+", touch:"+eventValue);
        }

        @Override
        public void onPIREvent(int eventValue) {
            Log.e(TAG,"onPIREvent:"+eventValue);
        }

        @Override
        public void onTap(int eventValue) {
            Log.e(TAG,"onTap:"+eventValue);
        }
        @Override
        public void onLongPress(int eventValue) {
            Log.e(TAG,"onLongPress:"+eventValue);
        }

        @Override
        public void onWindowSurfaceReady() {
            Log.e(TAG,"onWindowSurfaceReady");
        }

        @Override
        public void onWindowSurfaceDestroy() {
            Log.e(TAG,"onWindowSurfaceDestroy");
        }

        @Override
        public void onTouchEyes(int eventValue, int param) {
            Log.e(TAG,"onTouchEyes:"+eventValue+", type:"+param);
        }

        @Override
        public void onRawTouch(int eventValue, int param, int param1) {

        }

        @Override
        public void onFaceSpeaker(float eventValue) {
            Log.e(TAG,"onFaceSpeaker:"+eventValue);
        }

        @Override
        public void onActionEvent(int eventValue, int param) {

        }

        @Override
        public void onDropSensorEvent(int eventValue) {
            Log.e(TAG,"onDropSensorEvent:"+eventValue);
        }

        @Override
        public void onMotorErrorEvent(int eventValue, int param) {
            Log.e(TAG,"onMotorErrorEvent:"+eventValue);
        }
    };
    /**
     * Only onHotwordChange acts; the others log. The logs print !isError, so true there means
     * success.
     */
    private VoiceEventListener mVoiceEventListener = new VoiceEventListener() {
        @Override
        public void onWakeup(boolean isError, String score, float beam) {
            Log.e(TAG,"onWakeup:"+(!isError)+", score:"+score);
        }

        @Override
        public void onTTSComplete(boolean isError) {
            Log.e(TAG,"onTTSComplete"+(!isError));
        }

        @Override
        public void onSpeechRecognizeComplete(boolean isError, ResultType iFlyResult, String json) {
            Log.e(TAG,"onSpeechRecognizeComplete:"+(!isError)+", json:"+json);
        }

        @Override
        public void onSpeech2TextComplete(boolean isError, String json) {
            Log.e(TAG,"onSpeech2TextComplete:"+(!isError)+", json:"+json);
        }

        @Override
        public void onMixUnderstandComplete(boolean isError, ResultType iFlyResult, String json) {
            Log.e(TAG,"onMixUnderstandComplete:"+(!isError)+", json:"+json + "iFlyReslt==>" + iFlyResult);
        }

        @Override
        public void onSpeechState(ListenType listenType, SpeechState state) {
            Log.d(TAG,"onSpeechState:"+listenType+", state:"+state);
        }

        @Override
        public void onSpeakState(SpeakType speakType, SpeakState state) {
            Log.e(TAG,"onSpeakState:"+speakType+", state:"+state);
        }

        @Override
        public void onGrammarState(boolean isError, String info) {
            Log.e(TAG,"onGrammarState:"+(!isError)+", info:"+info);
        }

        @Override
        public void onListenVolumeChanged(ListenType listenType, int i) {

        }

        @Override
        public void onHotwordChange(HotwordState hotwordState, HotwordType hotwordType, String json) {
            Log.d(TAG,"[Alan] onHotwordChange:"+hotwordState+", type:"+hotwordType+", json:"+json);
            // WAKEUP only shows a toast. Only LISTEN with type LOCALCOMMAND carries a recognized
            // phrase in json.
            if (hotwordState == HotwordState.WAKEUP){
                showToast("WakeUP");
            }else if (hotwordState == HotwordState.LISTEN){
                if (hotwordType == HotwordType.LOCALCOMMAND){
                    ///接收小蛋机器人语音的数据
                    String commandString = VoiceResultJsonParser.parseVoiceResult(json);
                    // A phrase containing answer, hang up, leave message or open door is broadcast
                    // inside the app with the phrase in extra msg; any other phrase goes to the
                    // server.
                    if (commandString.contains("接听") || commandString.contains("挂断")|| commandString.contains("留言") || commandString.contains("开门")){
                        Intent intent = new Intent();
                        intent.setAction("at.gateway.aiyunjiayuan.reciver.robot.cmd");
                        intent.putExtra("msg",commandString);
                        sendBroadcast(intent);
                    }else{
                        //向服务器发送消息
                        String account = BaseApplication.getObject("targetAccount");
                        Log.e(TAG ,"friend==>" + (BaseApplication.getInstance().getNowDeviceFriend() == null ? "" : BaseApplication.getInstance().getNowDeviceFriend().friend));
                        String nowFriend = BaseApplication.getInstance().getNowDeviceFriend() == null ? "" : BaseApplication.getInstance().getNowDeviceFriend().friend;
                        JSONObject tt = JsonCommand.getInstance().sendVoiceToServer(commandString,account,nowFriend);
                        DataSendToServer.sendToServer(tt);
                    }
                    // The prefix is stripped only for the spoken reply; the broadcast or server
                    // message above already used the full phrase. Example: 请帮我开灯 is spoken back as
                    // 好的，开始为你开灯.
                    if (commandString.startsWith("请帮我")){
                        commandString = commandString.replace("请帮我","");
                    }
                    String toTTS = "好的，开始为你" + commandString;
                    // Spoken right after sending in both branches, without waiting for any reply.
                    mNuwaRobotAPI.startTTS(toTTS);
                }
            }
        }

    };

    /**
     * Adds each GrammarUtils command as a slot of a grammar named HotwordExample. After all slots
     * are added, updateBody is called, and createCrammer2hotword installs the grammar and body as
     * local-command hotwords.
     */
    private void buildGrammar(){
        SimpleGrammarData mGrammarData = new SimpleGrammarData("HotwordExample");
        List<String> cmd = GrammarUtils.getAllGrammerCmd();
        Iterator<String> iterator = cmd.iterator();
        while(iterator.hasNext()){
            String command = iterator.next();
            Log.d(TAG,"cmd:"+command);
            mGrammarData.addSlot(command);
        }
        mGrammarData.updateBody();
        mNuwaRobotAPI.createCrammer2hotword(mGrammarData.grammar, mGrammarData.body);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A started service only; binding returns no interface.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Keeps the default restart behavior of Service.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Gson with a List adapter. A JSON array is read element by element using the list's declared
     * element type. Any other non-null value where a List is expected, such as an object or a
     * string, becomes an empty list instead of a parse error; for example "items":"" yields an
     * empty list.
     */
    Gson gson = new GsonBuilder().registerTypeHierarchyAdapter(List.class, new JsonDeserializer<List<?>>() {
        @Override
        public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                // Requires the target to be declared with a type argument, such as List<Foo>,
                // whose first argument drives each element's deserialization.
                Type itemType = ((ParameterizedType)typeOfT).getActualTypeArguments()[0];

                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    JsonElement element = array.get(i);
                    Object item = context.deserialize(element, itemType);
                    list.add(item);
                }

                return list;
            } else {
                // A shared immutable empty list, so adding to it throws
                // UnsupportedOperationException.
                return Collections.EMPTY_LIST;
            }
        }
    }).create();
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (null != msg.obj){
                        //接收到消息回调
                        onDataCallback((JSONObject) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 数据回调
     * @param jsonObject
     */
    public void onDataCallback(JSONObject jsonObject) {
        try{
            if (jsonObject.optString("cmd").equals("dev_report")){
                if (jsonObject.has("from_username") && jsonObject.has("data")){
                    if (!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())) return;
                    jsonObject = jsonObject.getJSONObject("data");
                }
            }
            // Parsed only to read msg_type and command; the remaining fields come straight from
            // the JSONObject.
            BackBase baseData = gson.fromJson(jsonObject.toString(),BackBase.class);
            if ("security_mode_change".equals(baseData.getMsg_type())&&"up".equals(baseData.getCommand())){
                String mode = jsonObject.getString("security_mode");
                if (!TextUtils.isEmpty(mode)){
                    // A security_volume of 0 means stay silent; a message without that key still
                    // plays.
                    if (jsonObject.has("security_volume")&&jsonObject.getInt("security_volume")==0){
                        return;
                    }
                    // No sound while either home page is on top, because the page is assumed to
                    // handle it there.
                    if (isForeground(this,"SNHomePageActivity")||isForeground(this,"ZBHomePageActivity")){
                        return;
                    }else {
                        defendSuccess(mode);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stopped and released before a new clip starts, and set to null again when playback
     * completes.
     */
    private MediaPlayer mp;
    /**
     * Maps mode home, sleep and out to the raw clips zaijia, jiuqing and waichu.
     * MediaPlayer.create returns an already prepared player, so start can follow directly.
     */
    private void defendSuccess(String mode) {
        if (mp != null) {
            mp.stop();
            mp.release();
            mp = null;
        }
        mp = new MediaPlayer();
        if ("home".equals(mode)){
            mp = MediaPlayer.create(this, R.raw.zaijia);
        }else if ("sleep".equals(mode)){
            mp = MediaPlayer.create(this, R.raw.jiuqing);
        }else if ("out".equals(mode)){
            mp = MediaPlayer.create(this, R.raw.waichu);
        }
        if (mp != null) {
            mp.start();
        }
        // Releases the player after one play-through and clears mp, so the next call does not stop
        // a released player.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (mp != null) {
                    mp.stop();
                    mp.release();
                    mp = null;
                }
            }
        });
    }
    /**
     * Checks only the top task, because getRunningTasks(1) returns at most one entry. A match is a
     * substring of the top activity's short class name, so any name containing className counts.
     */
    private boolean isForeground(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className))
            return false;
        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            if (taskInfo.topActivity.getShortClassName().contains(className)) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"onDestory==>");
        // Undoes the receiver registration and the DataUpPretreatment registration from onCreate,
        // so this handler stops receiving server data.
        unregisterReceiver(mBootBroadcastReceiver);
        DataUpPretreatment.removeDataUPAndCallBack(handler);
    }

    /**
     * Listens only for the NUWA.CMD_STRING action; onDestroy unregisters it.
     */
    private void registerBroadcastReceiver(){
        mBootBroadcastReceiver = new BootBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NUWA_CMD);
        registerReceiver(mBootBroadcastReceiver, intentFilter);
    }

    private class BootBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase(ACTION_NUWA_CMD)) {
                // The command string is only logged; nothing is executed.
                String sCmd = intent.getStringExtra(CMD_STRING);
                Log.d(TAG,"Receive NUWA commands= "+sCmd);
            }
        }
    }


    /**
     * Notification id used only by InnerService.
     */
    private static final int SERVICE_ID = 1002;
    /**
     * Each start enters the foreground with an empty Notification under id 1002, leaves it at once
     * removing the notification, and stops itself.
     */
    public static class InnerService extends Service{
        @Override
        public int onStartCommand( Intent intent, int flags, int startId ) {
            startForeground(SERVICE_ID,new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent,flags,startId);
        }
        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
        @Override
        public void onDestroy() {
            super.onDestroy();
            Logger.e("InnerService destoryed");
        }
    }
}
