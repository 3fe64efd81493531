/*
 * Plays a village camera's RTSP stream in a Jzvd player and sends the village server a monitor
 * command for that camera. onCreate reads a VillageCameraBean from the cameraBean extra and sends
 * the command before any view is set up. It then titles the screen with the camera name and starts
 * playback on the ijkplayer engine. EventBus registration runs from onCreate to onDestroy, and all
 * videos are released on every pause. heartBeat builds the same server envelope with a heartbeat
 * command.
 */
package at.gateway.aiyunjiayuan.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.VillageCameraBean;
import at.gateway.aiyunjiayuan.communication.DataSendToServer;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.frame.ATActivityBase;
import at.gateway.aiyunjiayuan.utils.JZMediaIjkplayer;
import at.gateway.aiyunjiayuan.views.MyTitleBar;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

//播放视频地址
public class MonitorScreenActivity1 extends ATActivityBase {
    private MyTitleBar titlebar;
    private JzvdStd mJzvdStd;
    private VillageCameraBean mCameraBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor_screen);
        // The bean must be present. Without it, checkMonitor's exception is caught and logged, but
        // init would throw.
        mCameraBean = getIntent().getParcelableExtra("cameraBean");
        checkMonitor();
        findView();
        init();
        EventBus.getDefault().register(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventString eventString) {
       // Only events carrying the class name MonitorScreenActivity are logged; all others are
       // ignored.
       if("MonitorScreenActivity".equals(eventString.getClassName())){
        Log.e("onEvent: ",eventString.getString());
       }
    }
    private void findView() {
        titlebar = (MyTitleBar) findViewById(R.id.titlebar);
        mJzvdStd = (JzvdStd) findViewById(R.id.videoplayer);
        ImageView iv_fullscreen = (ImageView) findViewById(R.id.iv_fullscreen);
    }

    private void init() {
        titlebar.setTitle(mCameraBean.getName());
        //设置播放器ijkplayer内核
        JzvdStd.setMediaInterface(new JZMediaIjkplayer());
        mJzvdStd.setUp(mCameraBean.getRtspurl(), "", 2);
        //直接播放
        mJzvdStd.startVideo();

        // Hides the player's battery level, current time and back button views.
        mJzvdStd.batteryLevel.setVisibility(View.GONE);
        mJzvdStd.videoCurrentTime.setVisibility(View.GONE);
        mJzvdStd.backButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // When backPress returns true, the player has handled the key itself, and the activity
        // stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }




    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player whenever the activity pauses.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the same envelope as checkMonitor, but without inrtsp or from_role, and with command
     * heartbeat. Exceptions are logged rather than thrown.
     */
    public void heartBeat() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "village_send_msg");
            jsonO.put("to_username", mCameraBean.getVillage_account());
            jsonO.put("subject", "control");
            JSONObject msg = new JSONObject();
            msg.put("village_account", mCameraBean.getVillage_account());
            msg.put("ip", mCameraBean.getIp());
            msg.put("name", mCameraBean.getName());
            msg.put("msg_type", "village_camera_monitor_manager");
            msg.put("command", "heartbeat");
            jsonO.put("msg", msg);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ",e.getMessage());
        }
    }


    /**
     * Sends village_send_msg to the camera's village account with subject control; the inner msg
     * carries the RTSP URL, from_role phone and command monitor. The ""+ turns a null exception
     * message into text before it is logged.
     */
    public void checkMonitor() {
        try {
            JSONObject jsonO = new JSONObject();
            jsonO.put("cmd", "village_send_msg");
            jsonO.put("to_username", mCameraBean.getVillage_account());
            jsonO.put("subject", "control");
            JSONObject msg = new JSONObject();
            msg.put("village_account", mCameraBean.getVillage_account());
            msg.put("inrtsp", mCameraBean.getRtspurl());
            msg.put("from_role", "phone");
            msg.put("ip", mCameraBean.getIp());
            msg.put("name", mCameraBean.getName());
            msg.put("msg_type", "village_camera_monitor_manager");
            msg.put("command", "monitor");
            jsonO.put("msg", msg);
            DataSendToServer.sendToVilliageServer(jsonO);
        } catch (Exception e) {
            Log.e("onDataCallback: ",""+e.getMessage());
        }
    }
}
