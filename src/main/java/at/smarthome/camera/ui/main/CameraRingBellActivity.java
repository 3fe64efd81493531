/*
 * Shows a full-screen doorbell alert for a device that rang, with a shaking bell, a looping chime
 * and buttons to ignore the ring or open the door. onCreate reads the ringing account and the
 * target account from the intent and builds the title from a matching device-friend name. It also
 * starts the tone and schedules two handler messages: the tone stops after 5 seconds and the
 * screen closes after 30. Open Door sends openLockRingBell requests, and onDataCallback watches
 * lock replies, lock state reports and door_open messages, then shows a toast and closes a second
 * later. onNewIntent reuses the same screen for a repeat ring and restarts the tone and both
 * timers.
 */
package at.smarthome.camera.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.ATHelp;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.BackBase;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.SuperDevice;
import at.smarthome.base.communication.SocketServer;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.base.utils.MD5Util;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.camera.R;
import at.smarthome.camera.utils.manager.IPCameraManager;

import java.util.Locale;

import org.json.JSONObject;

public class CameraRingBellActivity extends ATActivityBase{
    private MediaPlayer promptTonePlayer;
    private ImageView mIvBell;
    private ImageView mIvLine;
    private TextView mTvIgnore;
    private TextView mTvOpenDoor;
    private TextView mTvTitle;
    /**
     * The ringing account; when null, no name lookup is done and Open Door sends only the
     * target-only request.
     */
    private  String from_username;
    /**
     * Required; onCreate calls finish when it is null or empty.
     */
    private String toUserName;

    /**
     * Its value only has to differ from MSG_FINISH, because both go through the same switch in
     * handler.
     */
    private static final int MSG_STOP_RING = 65537;

    /**
     * Assigned in onCreate and cleared in onDestroy, so it is non-null only while a ring screen is
     * alive.
     */
    public static CameraRingBellActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_camera_ring_bell);
        Intent intent = getIntent();
        from_username = intent.getStringExtra("from_username");
        toUserName = intent.getStringExtra("toUserName");
        if(toUserName == null || TextUtils.isEmpty(toUserName)){
            // finish does not return from onCreate, so the views, animations, tone and timers
            // below are still set up before the screen closes.
            finish();
        }
        mTvOpenDoor = (TextView)findViewById(R.id.tv_opendoor);
        mIvBell = (ImageView)findViewById(R.id.iv_bell);
        mIvLine = (ImageView)findViewById(R.id.iv_line);
        mTvTitle = (TextView)findViewById(R.id.tv_title);

        String name = "";
        if(from_username!=null){
            // The loop never breaks, so when several friends match from_username, the name of the
            // last match is the one used.
            for (FriendInfo friendInfo : BaseApplication.getInstance().getDevicesFriend()) {
                if( friendInfo.friend.equals(from_username) ){
                    name = friendInfo.friend_name;
                }
            }
        }
        if(!TextUtils.isEmpty(name)){
            name += "";
        }
        // With a friend named "Front" the title is "Front" followed by the new_visitor text; with
        // no match it is that text alone.
        name += getResources().getString(R.string.new_visitor);
        mTvTitle.setText(name);
        Animation mHyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_bell);
        // INFINITE with REVERSE keeps the bell and its line swinging back and forth until the
        // activity goes away.
        mHyperspaceJumpAnimation.setRepeatCount(Animation.INFINITE);
        mHyperspaceJumpAnimation.setRepeatMode(Animation.REVERSE);
        mIvBell.startAnimation(mHyperspaceJumpAnimation);

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake_bell_line);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        mIvLine.startAnimation(anim);

        findViewById(R.id.tv_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_opendoor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(R.string.start_remote_user_open);
                ATHelp.setClickDelay(v,1500);
                // With a known caller, two requests go out, one addressed with both accounts and
                // one with the target only; without a caller, only the second is sent.
                if(!TextUtils.isEmpty(from_username)){
                    IPCameraManager.getInstance().openLockRingBell(toUserName,from_username);
                }
                IPCameraManager.getInstance().openLockRingBell(toUserName);
            }
        });


        playPromptTone();
        // The chime loops for 5 seconds and then stops, but the screen stays up until the
        // 30-second finish unless the door opens or the user taps Ignore.
        handler.sendEmptyMessageDelayed(MSG_STOP_RING, 5*1000);

        handler.sendEmptyMessageDelayed(MSG_FINISH, 30*1000);
    }

    public String getToUserName() {
        return toUserName;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        from_username = intent.getStringExtra("from_username");
        // Only the two account fields change here; the title built in onCreate is left as it was.
        toUserName = intent.getStringExtra("toUserName");
        // A new ring plays the tone again and restarts both timers from zero; this also drops any
        // pending delayed toast or finish already posted.
        handler.removeCallbacksAndMessages(null);
        playPromptTone();
        handler.sendEmptyMessageDelayed(MSG_STOP_RING, 5*1000);
        handler.sendEmptyMessageDelayed(MSG_FINISH, 30*1000);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // Releasing the player and clearing the handler here means no chime, delayed toast or
        // finish runs after the screen is gone.
        stopPromptTone();
        handler.removeCallbacksAndMessages(null);
    }

    private static final int MSG_FINISH = 1000;

    /**
     * Bound to the main looper, so the tone stop, the finish and the delayed toasts all run on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_STOP_RING: {
                    stopPromptTone();
                }
                break;
                case MSG_FINISH:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    private void playPromptTone() {
        // Releasing any current player first means a repeat ring never leaves two chimes playing
        // at once.
        stopPromptTone();
        promptTonePlayer = new MediaPlayer();
        try {
            // MediaPlayer.create returns null when it fails; the setLooping call then throws, and
            // the catch leaves the ring silent.
            promptTonePlayer = MediaPlayer.create(this, R.raw.door_bell);
            promptTonePlayer.setLooping(true);
            promptTonePlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field after release makes a second call a no-op, for example when onDestroy runs
     * after MSG_STOP_RING has already stopped the tone.
     */
    private synchronized void stopPromptTone() {
        if (promptTonePlayer != null) {
            promptTonePlayer.stop();
            promptTonePlayer.release();
            promptTonePlayer = null;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for request code 101 is handled; the toast shown is the same one the
        // Open Door button shows.
        if(requestCode == 101 && resultCode == Activity.RESULT_OK){
            String pass = data.getStringExtra("pass");
            SuperDevice superDevice = data.getParcelableExtra("devices");

            String caption = MD5Util.MD5(pass);
            caption.toLowerCase(Locale.getDefault());
            showToast(R.string.start_remote_user_open);
        }
    }
    private void setViewGone(){
        ViewGroup mDecorView = (ViewGroup) findViewById(android.R.id.content);
        if (mDecorView == null) {
            return;
        }
        View view = mDecorView.getChildAt(0);
        if (view != null) {
            view.setVisibility(View.GONE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0f;
            getWindow().setAttributes(params);
        }
    }

    private void setViewVisiable(){
        ViewGroup mDecorView = (ViewGroup) findViewById(android.R.id.content);
        if (mDecorView == null) {
            return;
        }
        View view = mDecorView.getChildAt(0);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.dimAmount = 0.5f;
            getWindow().setAttributes(params);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onDataCallback(JSONObject jsonObject) {
        super.onDataCallback(jsonObject);
        Log.e("bell", "bell=>"+jsonObject.toString());

        try {
            Logger.json(jsonObject.toString());
            String cmd = "";
            if(jsonObject.has("cmd")){
                cmd = jsonObject.getString("cmd");
            }
            // A dev_report wrapper is accepted only when its from_username equals SocketServer's
            // target account, and its inner data object is then handled in place of the wrapper;
            // messages without a cmd go straight through.
            if(cmd.equals("dev_report") && jsonObject.has("from_username") && jsonObject.has("data")){
                if(!jsonObject.getString("from_username").equals(SocketServer.getTargetAccount())){
                    return;
                }
                jsonObject = jsonObject.getJSONObject("data");
            }
            String dev_class_type = "";
            if(jsonObject.has("dev_class_type")){
                dev_class_type = jsonObject.getString("dev_class_type");
            }

            // BackBase supplies msg_type, command, result and reason for every branch below;
            // dev_class_type and func_command are read from the raw JSON.
            final BackBase base = gson.fromJson(jsonObject.toString(), BackBase.class);
            // These three lock class types follow the lock reply and state-report rules; any other
            // type can only close the screen through a door_open message.
            if("smartlock_hl".equals(dev_class_type) || "smartlock".equals(dev_class_type)||"smartlock_at".equals(dev_class_type)){
                String func_command ="";
                if(jsonObject.has("func_command")){
                    func_command = jsonObject.getString("func_command");
                }

                // For example, msg_type "device_control", command "control", func_command
                // "open_lock" and result "success" shows the success toast and finishes after 1 s;
                // any other result shows the failure toast, with the reason appended when present,
                // and the screen stays open.
                if("device_control".equals(base.getMsg_type())&&"control".equals(base.getCommand()) && "open_lock".equals(func_command) ){
                    if("success".equals(base.getResult())){
                        // Posted on the same handler, so onDestroy's removeCallbacksAndMessages
                        // drops it if the screen closes first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showToast(R.string.open_lock_success);
                                finish();
                            }
                        },1000);

                    }else{
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!TextUtils.isEmpty(base.getReason())){
                                    showToast(getResources().getString(R.string.open_lock_failed)+":"+base.getReason());
                                }else{
                                    showToast(R.string.open_lock_failed);
                                }
                            }
                        },1000);
                    }
                }else if("device_state_info".equals(base.getMsg_type()) && "up".equals(base.getCommand())){
                    JSONObject dev_state = null;
                    if(jsonObject.has("dev_state")){
                        dev_state = jsonObject.getJSONObject("dev_state");
                    }
                    if(dev_state != null){
                        String open_type = "";
                        if(dev_state.has("open_type")){
                            open_type = dev_state.getString("open_type");
                        }
                        if(!TextUtils.isEmpty(open_type)){
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(R.string.open_lock_success);
                                    finish();
                                }
                            },1000);
                        }
                    }
                }
            }else{
                // For devices that are not locks, a door_open msg_type is the only message that
                // closes the screen.
                if("door_open".equals(base.getMsg_type())){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.open_lock_success);
                            finish();
                        }
                    },1000);
                }
            }

        } catch (Exception e) {
            // A malformed message is logged and ignored, and the ring screen stays as it was.
            Logger.e(e, "----------异常----> ");
        }
    }
}
