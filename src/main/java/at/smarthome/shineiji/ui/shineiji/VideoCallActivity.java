/*
 * Runs one SIP call through the atsipstack calls, from dialling or ringing to hang-up. onCreate
 * starts audio and three reader threads on SipService's socket servers. It then either takes the
 * incoming call index or dials and keeps the index returned, and state broadcasts for any other
 * index are ignored. The control reader sets, through shared volatile fields, the remote video
 * size the video reader needs before it draws frames. Every way out goes through end, which stores
 * the call once. onDestroy stops the readers, saves an unfinished recording and releases audio and
 * the stack's media threads.
 */
package at.smarthome.shineiji.ui.shineiji;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.sip.atsipstack;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.shineiji.CallBean;
import at.smarthome.base.bean.shineiji.MonitorBean;
import at.smarthome.base.db.CallBeanDao;
import at.smarthome.base.db.MonitorBeanDao;
import at.smarthome.base.ui.ATActivityBase;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.services.SipService;
import at.smarthome.shineiji.utils.RtpStreamReceiver;
import at.smarthome.shineiji.views.ViEAndroidGLES20;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The intercom call screen, for a call made (cmd "dail": a normal call, the monitor of a unit or
 * of a door) or received (cmd "income", with the call index SipService got). The SIP stack reports
 * the call through SipService's broadcasts, and its video, audio and media control through
 * SipService's local sockets. Answer, hang up, open the door and record; every call is kept in the
 * call records.
 */
public class VideoCallActivity extends ATActivityBase implements View.OnClickListener {
    /**
     * Call record types: an incoming call stays TYPE_MISSED unless Answer succeeds, which makes it
     * TYPE_IN. A dialled call is TYPE_OUT.
     */
    private static final int TYPE_MISSED = 0, TYPE_OUT = 1, TYPE_IN = 4;
    private TextView tvState;
    private View btAnswer;
    private GLSurfaceView gl;
    private final ViEAndroidGLES20 renderer = new ViEAndroidGLES20();
    private final RtpStreamReceiver audio = new RtpStreamReceiver();
    /**
     * Cleared in onDestroy and read by the reader threads, so it is volatile.
     */
    private volatile boolean mediaRunning = true;
    /**
     * Remote frame size, written by the control reader and read by the video reader. Both stay 0
     * until a video_ctrl open arrives, so earlier frames are dropped.
     */
    private volatile int remoteW, remoteH;
    /**
     * Set in onCreate. onReceive runs on the main thread, so no broadcast is handled before index
     * is assigned.
     */
    private int index = -1;
    private String toUserName;
    /**
     * Non-null while a recording runs. It blocks a second start and tells onDestroy there is a
     * recording to save.
     */
    private String recordPath;
    private final CallBean callBean = new CallBean();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SipService.SIP_CALL_STATE_BROADCAST.equals(intent.getAction())) {
                callState(intent.getIntExtra("index", -1), intent.getIntExtra("state", -1),
                        intent.getIntExtra("reason", -1));
            } else if (SipService.SIP_RECORD_STATE_BROADCAST.equals(intent.getAction())) {
                // state 0: the recording of this call is closed and saved in recordPath
                if (intent.getIntExtra("index", -1) == index && intent.getIntExtra("state", -1) == 0 && recordPath != null) {
                    saveRecord();
                    showToast(R.string.success);
                }
            } else if (SipService.CAMERA_USER_MSG.equals(intent.getAction())) {
                String msg = intent.getStringExtra("msg");
                if ("monitor_pwd_error".equals(msg)) {
                    showToast(R.string.pass_wrong);
                    // A wrong monitor password hangs up every call.
                    atsipstack.HangUpAll();
                } else if ("open_door_success".equals(msg)) {
                    showToast(R.string.open_lock_success);
                } else if ("camera_close".equals(msg)) {
                    showToast(R.string.remote_video_not_open);
                } else if ("gateway busy".equals(msg) || "door busy".equals(msg)) {
                    showToast(R.string.user_busy);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_call);
        tvState = (TextView) findViewById(R.id.tv_state);
        btAnswer = findViewById(R.id.bt_answer);
        gl = (GLSurfaceView) findViewById(R.id.surface_camera0);
        gl.setEGLContextClientVersion(2);
        gl.setRenderer(renderer);
        // Draws only when the video reader calls requestRender after a new frame.
        gl.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        btAnswer.setOnClickListener(this);
        findViewById(R.id.bt_hangup).setOnClickListener(this);
        findViewById(R.id.bt_open_door).setOnClickListener(this);
        findViewById(R.id.bt_record).setOnClickListener(this);

        IntentFilter filter = new IntentFilter(SipService.SIP_CALL_STATE_BROADCAST);
        filter.addAction(SipService.SIP_RECORD_STATE_BROADCAST);
        filter.addAction(SipService.CAMERA_USER_MSG);
        registerReceiver(receiver, filter);
        audio.audio_start();
        // The readers start before the call, so the stack's connections can be accepted. The kind
        // number picks how each reader handles its data.
        startMedia(SipService.m_video_server, 0);
        startMedia(SipService.m_audio_server, 1);
        startMedia(SipService.m_media_ctrl_server, 2);

        Intent intent = getIntent();
        toUserName = intent.getStringExtra("to_username");
        // who_name wins over name, and an empty name shows the peer account instead.
        String name = intent.hasExtra("who_name") ? intent.getStringExtra("who_name") : intent.getStringExtra("name");
        ((TextView) findViewById(R.id.tv_name)).setText(TextUtils.isEmpty(name) ? toUserName : name);
        callBean.setAccount(BaseApplication.getInstance().getUserAccount());
        callBean.setAddRess(toUserName);
        callBean.setName(name);
        // The record's time is when the screen opened, not when the call was answered.
        callBean.setTime(System.currentTimeMillis());
        if ("income".equals(intent.getStringExtra("cmd"))) {
            index = intent.getIntExtra("index", -1);
            callBean.setType(TYPE_MISSED);
            tvState.setText(R.string.call_incoming);
        } else {
            callBean.setType(TYPE_OUT);
            btAnswer.setVisibility(View.GONE);
            tvState.setText(R.string.call_dialing);
            String service = intent.getStringExtra("service_name");
            String mode = intent.getStringExtra("call_mode");
            if ("monitor".equals(mode) || "doorMonitor".equals(mode)) {
                String password = intent.getStringExtra("password");
                // Monitor calls pass the password, with null sent as an empty string.
                index = atsipstack.MonitorCall(service, toUserName, password == null ? "" : password, 0);
            } else {
                index = atsipstack.NormalCall(service, toUserName);
            }
            // A negative index means the stack could not start the call. end still stores it as an
            // outgoing record.
            if (index < 0) {
                showToast(R.string.faild);
                end();
            }
        }
    }

    private void callState(int callIndex, int state, int reason) {
        if (callIndex != index) {
            return;
        }
        if (state == SipService.Top_IDLE) {
            // As in SIP, 404 means not found and 486 means busy. Any idle state for this call
            // closes the screen.
            if (reason == 404) {
                showToast(R.string.not_online);
            } else if (reason == 486) {
                showToast(R.string.user_busy);
            }
            end();
        } else if (state == SipService.Top_ACCEPT || state == SipService.Top_Phone_ACCEPT) {
            btAnswer.setVisibility(View.GONE);
            tvState.setText(R.string.call_talking);
        } else if (state == SipService.Top_BUSY) {
            showToast(R.string.user_busy);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_answer) {
            if (atsipstack.Answer(index) >= 0) {
                callBean.setType(TYPE_IN);
            }
        } else if (id == R.id.bt_hangup) {
            atsipstack.HangUp(index);
            end();
        } else if (id == R.id.bt_open_door) {
            // The result comes back through CAMERA_USER_MSG, where open_door_success shows a
            // toast.
            atsipstack.DeviceMsgSend(index, "open_door");
        } else if (id == R.id.bt_record && recordPath == null) {
            File dir = getExternalFilesDir("monitor");
            // The file is named by the current millis and placed in the external monitor folder,
            // or in internal files when external storage is not available.
            recordPath = new File(dir != null ? dir : getFilesDir(), System.currentTimeMillis() + ".mp4").getPath();
            if (atsipstack.RecordStart(index, recordPath) < 0) {
                // Cleared on failure so the button can be tried again.
                recordPath = null;
                showToast(R.string.faild);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back hangs up instead of leaving the call running behind a closed screen.
        atsipstack.HangUp(index);
        end();
    }

    /** Keeps the call in the records once, and closes the screen. */
    private void end() {
        // Keeps the store single: after a hang-up calls end, the idle broadcast that follows calls
        // end again and is skipped because the activity is already finishing.
        if (!isFinishing()) {
            new CallBeanDao(this).add(callBean);
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /** Keeps the recording in recordPath in the monitor records. */
    private void saveRecord() {
        MonitorBean bean = new MonitorBean();
        bean.setSip(toUserName);
        bean.setTime(System.currentTimeMillis());
        bean.setFilePath(recordPath);
        // the peer's numbers in its account: c_1001_s1u1n1_d is unit 1's door 1, an indoor unit's r0101 its room
        Matcher numbers = Pattern.compile("(?:u(\\d+))?[nr](\\d+)_[a-z]+$").matcher(toUserName);
        boolean found = numbers.find();
        bean.setDiffrent(found ? numbers.group(2) : "");
        bean.setUnit(found && numbers.group(1) != null ? numbers.group(1) : "");
        new MonitorBeanDao(this).add(bean);
        // Cleared so onDestroy does not save this recording twice and a new one can start.
        recordPath = null;
    }

    /** Makes an empty connection to the socket, so a reader blocked in accept sees mediaRunning and ends. */
    private static void wake(LocalServerSocket server) {
        if (server == null) {
            return;
        }
        try (LocalSocket socket = new LocalSocket()) {
            // The socket closes at once, so the woken reader hits end of stream, gets no bytes,
            // and then sees mediaRunning false.
            socket.connect(server.getLocalSocketAddress());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Reads each connection the SIP stack makes to a SipService socket: kind 0 a video frame, 1 audio, 2 media control. */
    private void startMedia(final LocalServerSocket server, final int kind) {
        if (server == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                byte[] buf = new byte[65535];
                while (mediaRunning) {
                    // Each accepted connection carries one whole message, read until the stack
                    // closes it. buf is reused across connections.
                    try (LocalSocket socket = server.accept(); InputStream in = socket.getInputStream()) {
                        ByteArrayOutputStream data = new ByteArrayOutputStream();
                        for (int n; (n = in.read(buf)) >= 0; ) {
                            data.write(buf, 0, n);
                        }
                        byte[] bytes = data.toByteArray();
                        // Skips the empty connections that wake makes, and any data that arrives
                        // after the screen started closing.
                        if (!mediaRunning || bytes.length == 0) {
                            continue;
                        }
                        if (kind == 0 && remoteW > 0 && remoteH > 0) {
                            renderer.ReDraw(bytes, bytes.length, remoteW, remoteH);
                            gl.requestRender();
                        } else if (kind == 1) {
                            audio.audio_play(bytes, bytes.length);
                        } else if (kind == 2) {
                            // Control messages are JSON, and only a video_ctrl with state open
                            // changes the frame size.
                            JSONObject ctrl = new JSONObject(new String(bytes));
                            if ("video_ctrl".equals(ctrl.optString("cmd")) && "open".equals(ctrl.optString("state"))) {
                                remoteW = ctrl.optInt("w");
                                remoteH = ctrl.optInt("h");
                            }
                        }
                    } catch (Exception e) {
                        // A failed connection or bad JSON is printed, and the loop goes on to the
                        // next connection.
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cleared before waking, so each woken reader leaves its loop.
        mediaRunning = false;
        wake(SipService.m_video_server);
        wake(SipService.m_audio_server);
        wake(SipService.m_media_ctrl_server);
        unregisterReceiver(receiver);
        if (recordPath != null) {
            // Saves a running recording even if its record-closed broadcast never came, since the
            // receiver is already unregistered.
            saveRecord();
        }
        audio.audio_stop();
        atsipstack.MediaThreadExit();
        super.onDestroy();
    }
}
