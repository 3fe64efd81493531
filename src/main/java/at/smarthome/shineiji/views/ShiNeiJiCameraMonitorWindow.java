/*
 * Shows a draggable floating overlay that plays a SIP monitor call, using a GL surface for video
 * and RtpStreamReceiver for audio. showShiNeijiMonitor builds the view and window, starts three
 * threads that accept connections on SipService's local server sockets, and places the call
 * through atsipstack.MonitorCall. The threads carry video frames, audio chunks and JSON control
 * messages. The video thread draws only after the control thread has set remoteW and remoteH. A
 * broadcast receiver and a delayed handler message react to call state, and removeAll tears
 * everything down, including waking the blocked threads so they can exit.
 */
package at.smarthome.shineiji.views;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.sip.atsipstack;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.utils.RomUtils;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.services.SipService;
import at.smarthome.shineiji.utils.RtpStreamReceiver;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single overlay at a time: removeAll clears manager and wManager, so the next getIntstance call
 * builds a fresh instance with a new WindowManager.
 */
public class ShiNeiJiCameraMonitorWindow {
    private final static String TAG = ShiNeiJiCameraMonitorWindow.class.getSimpleName();
    public static ShiNeiJiCameraMonitorWindow manager;
    private WindowManager.LayoutParams params;
    private WindowManager wManager = null;
    private GLSurfaceView gl;
    private View view;
    private ImageButton tvRemove;
    private FrameLayout rootView;
    private ProgressBar progressBar;
    /**
     * Handler message id that stands for "monitor failed". It is sent TIMEOUT ms (10,000) after
     * the call is placed and removed once a connected state arrives.
     */
    private final int GIVEUPMONITOR = 12;
    private boolean isShowing = false;
    private final int TIMEOUT = 10 * 1000;
    /**
     * Starts at 1952 and is replaced by the receiver's buffer size after audio_start. The audio
     * thread sizes its buffer from whatever value it reads when it begins running.
     */
    private int AudioBufferSize = 1952;
    /**
     * Call index from MonitorCall; a negative value means the call failed. Broadcast "index"
     * extras are compared with it to pick out messages for this call.
     */
    private int main_index;
    /**
     * Written by the control thread on a "video_ctrl" open message. The video thread draws a frame
     * only while both are positive.
     */
    private int remoteW = 0;
    private int remoteH = 0;

    private RtpStreamReceiver mRtpStreamReceiver;
    private LocalSocket m_video_socket;
    private LocalSocket m_audio_socket;
    private LocalSocket m_ctrl_socket;

    private int width;
    private int height;

    /**
     * Private so instances come only from getIntstance, and it takes the WindowManager from the
     * application context.
     */
    private ShiNeiJiCameraMonitorWindow() {
        wManager = (WindowManager) BaseApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }

    public static ShiNeiJiCameraMonitorWindow getIntstance() {
        if (manager == null) {
            synchronized (ShiNeiJiCameraMonitorWindow.class) {
                if (manager == null) {
                    manager = new ShiNeiJiCameraMonitorWindow();
                }
            }
        }
        return manager;
    }

    @SuppressLint("InflateParams")
    private void findView() {
        // Inflated with no parent because the view is added straight to WindowManager with params
        // from createLayoutParams.
        view = LayoutInflater.from(BaseApplication.getInstance()).inflate(R.layout.shineiji_monitor_window_layout, null, false);
        gl = view.findViewById(R.id.surface_camera0);
        // GLSurfaceView requires the client version to be set before setRenderer.
        gl.setEGLContextClientVersion(2);
        tvRemove = view.findViewById(R.id.tv_remove);
        rootView = view.findViewById(R.id.root_view);
        progressBar = view.findViewById(R.id.progress_bar);
        shiNeijiViEAndroidGLES20 = new ViEAndroidGLES20();
        gl.setRenderer(shiNeijiViEAndroidGLES20);
        // In this mode a frame is drawn only on requestRender, so every ReDraw below is followed
        // by requestRender.
        gl.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        rootView.setOnTouchListener(touchListener);
        tvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeAll();
            }
        });
    }

    /**
     * These two values give only the aspect ratio used by getSize; frames are drawn at remoteW by
     * remoteH.
     */
    private static int videoWidth = 352;
    private static int videoHeight = 288;

    /**
     * readbuff holds one socket read and readbuff2 gathers one whole video frame. Only the video
     * thread uses these static arrays, because the audio and control threads declare their own
     * local readbuff. Frames over 512000 bytes are dropped.
     */
    static byte[] readbuff = new byte[65535];
    static byte[] readbuff2 = new byte[512000];

    private Thread videoStreamThread;

    private Thread audioStreamThread;

    private Thread mediaCtrlThread;

    private ViEAndroidGLES20 shiNeijiViEAndroidGLES20;

    /**
     * A "com.att.siptalk.state" broadcast is ignored unless all four extras are present, since
     * each missing one defaults to -1.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.att.siptalk.state")) {
                int index = intent.getIntExtra("index", -1);
                int callstate = intent.getIntExtra("state", -1);
                int reason = intent.getIntExtra("reason", -1);
                int allidle = intent.getIntExtra("allidle", -1);
                if (index != -1 && callstate != -1 && reason != -1 && allidle != -1) {
                    // Reasons 404 and 486 are the SIP Not Found and Busy Here codes, and they
                    // raise a toast only for this call's index.
                    if (callstate == 0) { //挂机
                        if (reason == 404 && main_index == index) {
                            Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.not_online), Toast.LENGTH_SHORT).show();
                        } else if (reason == 486 && main_index == index) {
                            Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.user_busy), Toast.LENGTH_SHORT).show();
                        }
                        if (main_index == index) {  //主通道

                        }
                        // Only when every call is idle is the window torn down. Otherwise
                        // ReDraw(null, 0, -1, -1) clears the picture.
                        if (allidle == 1) { //所有都挂机
                            removeAll();
                        } else { //否则重新绘制
                            shiNeijiViEAndroidGLES20.ReDraw(null, 0, -1, -1);
                            gl.requestRender();
                        }
                    } else if (callstate == 2 || callstate == 6) {

                    } else if (callstate == 5) {

                    } else if (callstate == 11) {

                    } else if (callstate == 3 || callstate == 5 || callstate == 9) { //连接成功
                        // Hiding the spinner and removing GIVEUPMONITOR stops the 10 s failure
                        // timeout from closing a working monitor.
                        progressBar.setVisibility(View.GONE);
                        handler.removeMessages(GIVEUPMONITOR);
                    }
                }
            } else if (action.equals("com.att.siptalk.recordstate")) {

            } else if (action.equals("com.att.siptalk.cameraclose")) {
                Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.remote_video_not_open), Toast.LENGTH_SHORT).show();
                if (shiNeijiViEAndroidGLES20 != null) {
                    shiNeijiViEAndroidGLES20.ReDraw(null, 0, -1, -1);
                    gl.requestRender();
                }
            } else if (action.equals("com.att.siptalk.usermsg")) {
                String str_msg = intent.getStringExtra("msg");
                if ("monitor_pwd_error".equals(str_msg)) {
                    // posted before the hang-up, whose idle state clears the handler
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showToast(R.string.pass_wrong);
                        }
                    });
                    // Hangs up every call, not only main_index.
                    atsipstack.HangUpAll();
                } else if ("camera_close".equals(str_msg)) {
                    showToast(R.string.remote_video_not_open);
                    if (shiNeijiViEAndroidGLES20 != null) {
                        shiNeijiViEAndroidGLES20.ReDraw(null, 0, -1, -1);
                        gl.requestRender();
                    }
                } else if ("open_door_success".equals(str_msg)) {
                    showToast(R.string.open_lock_success);
                } else if ("gateway busy".equals(str_msg) || "door busy".equals(str_msg)) {
                    showToast(R.string.user_busy);
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            LogUitl.d("msg.what===" + msg.what);
            switch (msg.what) {
                case GIVEUPMONITOR:
                    Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.faild), Toast.LENGTH_SHORT).show();
                    removeAll();
                    break;
            }
        }


    };
    /**
     * Read by all three media threads and cleared only by removeAll. A new instance starts with it
     * true.
     */
    private volatile boolean mediarunning = true;
    /**
     * Raw screen coordinates at down (d), move (m) and up (u). leftX and topY hold the touch
     * offset inside the view at down.
     */
    private int dY;
    private int dX;
    private int uX;
    private int uY;
    private int mX;
    private int mY;
    private int topY;
    private int leftX;

    private void shiNeiJiThreadInit() {
        // Each accepted connection carries one frame, and accept blocks until the native side or
        // wake connects.
        videoStreamThread = new Thread() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
                while (mediarunning) {
                    InputStream input = null;
                    try {
                        m_video_socket = SipService.m_video_server.accept();
                        if (m_video_socket != null) {
                            input = m_video_socket.getInputStream();
                            int readed;
                            int readedpos = 0;
                            boolean frameTooLarge = false;
                            // one frame per connection: read until the sender closes the socket
                            while ((readed = input.read(readbuff)) >= 0) {
                                // Once a frame overflows, the rest of its chunks are still read
                                // but thrown away, so the socket is drained to EOF. Example:
                                // readedpos 500000 with a 20000-byte read leaves only 12000 bytes
                                // free, so the frame is marked too large.
                                if (frameTooLarge || readed > readbuff2.length - readedpos) {
                                    frameTooLarge = true;
                                    continue;
                                }
                                System.arraycopy(readbuff, 0, readbuff2, readedpos, readed);
                                readedpos += readed;
                            }
                            // Skips empty connections (such as the one from wake), oversized
                            // frames and frames that arrive before the size is known.
                            if (!frameTooLarge && readedpos > 0 && remoteW > 0 && remoteH > 0) {
                                shiNeijiViEAndroidGLES20.ReDraw(readbuff2, readedpos, remoteW, remoteH);
                                gl.requestRender();
                            }
                            if (m_video_socket != null)
                                m_video_socket.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (input != null)
                                input.close();
                            if (m_video_socket != null)
                                m_video_socket.close();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        };

        audioStreamThread = new Thread() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                // Shadows the static readbuff so the audio data never shares the video buffer.
                byte[] readbuff = new byte[AudioBufferSize];
                while (mediarunning) {
                    InputStream input = null;
                    try {
                        m_audio_socket = SipService.m_audio_server.accept();
                        if (m_audio_socket != null) {
                            input = m_audio_socket.getInputStream();
                            // One read per connection: only the bytes of the first read reach
                            // audio_play, and a -1 from an empty connection plays nothing.
                            int readed = input.read(readbuff);
                            if (readed > 0)
                                mRtpStreamReceiver.audio_play(readbuff, readed);
                            if (m_audio_socket != null)
                                m_audio_socket.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (input != null)
                                input.close();
                            if (m_audio_socket != null)
                                m_audio_socket.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        mediaCtrlThread = new Thread() {
            public void run() {
                byte[] readbuff = new byte[1024];
                while (mediarunning) {
                    try {
                        // Each connection carries one JSON command such as
                        // {"cmd":"video_ctrl","state":"open","w":...,"h":...}.
                        m_ctrl_socket = SipService.m_media_ctrl_server.accept();
                        if (m_ctrl_socket != null) {
                            int readed;
                            InputStream input = m_ctrl_socket.getInputStream();
                            readed = input.read(readbuff);
                            // Math.max turns a -1 from EOF into an empty string, which JSONObject
                            // rejects with a JSONException that the catch below handles.
                            String recvdat = new String(readbuff, 0, Math.max(readed, 0));
                            JSONObject jsonobj;
                            try {
                                jsonobj = new JSONObject(recvdat);
                                String cmd = jsonobj.getString("cmd");
                                if (cmd.equals("audio_ctrl")) {
                                    String state = jsonobj.getString("state");
                                    if (state.equals("open")) {

                                    } else if (state.equals("close")) {

                                    }
                                } else if (cmd.equals("video_ctrl")) {
                                    String state = jsonobj.getString("state");
                                    if (state.equals("open")) {
                                        // w and h are read as strings and parsed with
                                        // Integer.valueOf, so they must be decimal text.
                                        remoteW = Integer.valueOf(jsonobj.getString("w"));
                                        remoteH = Integer.valueOf(jsonobj.getString("h"));
                                    } else if (state.equals("close")) {

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {

                                // This finally block closes the input and socket after a JSON
                                // error as well as after a good command.
                                if (input != null)
                                    input.close();
                                if (m_ctrl_socket != null)
                                    m_ctrl_socket.close();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }
            }
        };

    }

    /**
     * Height follows the 352:288 ratio at full screen width. For example, width 1080 gives 288/352
     * × 1080 = 883.6, which becomes 883.
     */
    private void getSize() {
        width = ScreenUtils.getSCREENWIDTH(BaseApplication.getInstance());
        height = (int) (videoHeight * 1F / videoWidth * width);
    }

    /**
     * Does nothing unless SipService's video server exists. The window and threads are created
     * first, the receiver is registered and openglinit runs before the threads start, and only
     * then is the call placed.
     */
    public void showShiNeijiMonitor(String serName, String toUserName, String pass) {
        if (SipService.m_video_server != null) {
            isShowing = true;
            mRtpStreamReceiver = new RtpStreamReceiver();
            findView();
            initWindow();
            shiNeiJiThreadInit();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.att.siptalk.state");
            intentFilter.addAction("com.att.siptalk.recordstate");
            intentFilter.addAction("com.att.siptalk.cameraclose");
            intentFilter.addAction("com.att.siptalk.usermsg");
            BaseApplication.getInstance().registerReceiver(mReceiver, intentFilter);
            atsipstack.openglinit();
            videoStreamThread.start();
            audioStreamThread.start();
            mediaCtrlThread.start();
            mRtpStreamReceiver.audio_start();
            // Read after audio_start, when the receiver reports its buffer size.
            AudioBufferSize = mRtpStreamReceiver.getBufferSize();
            main_index = atsipstack.MonitorCall(serName, toUserName, pass, 0);
            // Sent even when the call has already failed; removeAll below removes it again.
            handler.sendEmptyMessageDelayed(GIVEUPMONITOR, TIMEOUT);
            // A negative index means MonitorCall failed, so the window is removed at once.
            if (main_index < 0) {
                removeAll();
            }
        }
    }

    private void initWindow() {
        getSize();
        // removeAll sets params to null, so the first branch runs after every teardown. The second
        // branch only resizes params that are still present.
        if (params == null) {
            params = createLayoutParams();
            wManager.addView(view, params);
        } else {
            params.width = width;
            params.height = height;
            wManager.addView(view, params);
        }
    }

    /**
     * Chooses the window type by API level. O and later use the overlay type. KitKat up to M use
     * TYPE_TOAST. N uses TYPE_TOAST unless the ROM is MIUI. N_MR1 and below-KitKat use TYPE_PHONE.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        int type;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N
                        && (!RomUtils.isMiuiRom() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
                    type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    type = WindowManager.LayoutParams.TYPE_PHONE;
                }
            } else {
                type = WindowManager.LayoutParams.TYPE_PHONE;
            }
        }
        // NOT_FOCUSABLE lets keys go to windows behind the overlay, and NO_LIMITS lets it be
        // placed freely.
        params = new WindowManager.LayoutParams(width, height, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR, PixelFormat.TRANSPARENT);
        // Top-start gravity makes params.x and params.y offsets from the screen's top-left corner,
        // which the drag code sets directly.
        params.gravity = Gravity.START | Gravity.TOP;
        return params;
    }

    public boolean isShowing() {
        return isShowing;
    }

    private WindowClickListener lis;

    /**
     * Threshold that separates a tap from a drag; at density 3 it is 24 px.
     */
    private int moveDistanse = DensityUtils.dp2px(BaseApplication.getInstance(), 8);

    /**
     * True once the finger has moved past the threshold on either axis, which is when dragging
     * starts.
     */
    private boolean moveFlag() {
        return (Math.abs(mX - dX) > moveDistanse || Math.abs(mY - dY) > moveDistanse);
    }

    /**
     * True when the finger lifts within the threshold on both axes, so the gesture counts as a
     * tap.
     */
    private boolean cancelEvent() {
        return (Math.abs(uX - dX) < moveDistanse && Math.abs(uY - dY) < moveDistanse);
    }

    public void setWindowClickListener(WindowClickListener lis) {
        this.lis = lis;
    }

    private MyTouchListener touchListener = new MyTouchListener();


    private class MyTouchListener implements View.OnTouchListener {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dX = (int) event.getRawX();
                    dY = (int) event.getRawY();
                    leftX = (int) event.getX();
                    topY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mX = (int) event.getRawX();
                    mY = (int) event.getRawY();
                    // Moves the window only while shown. x is clamped to 0 through screen width
                    // minus window width, and the raw finger x becomes the left edge.
                    if (params != null && isShowing) {
                        if (moveFlag()) {
                            if (mX <= 0) {
                                mX = 0;
                            }
                            if (mX >= ScreenUtils.getSCREENWIDTH(BaseApplication.getInstance()) - width) {
                                mX = ScreenUtils.getSCREENWIDTH(BaseApplication.getInstance()) - width;
                            }
                            if (mY <= 0) {
                                mY = 0;
                            }
                            // Keeps the window bottom on screen while keeping the grab offset. For
                            // example, with screen height 1920, height 883 and topY 100, the
                            // maximum mY is 1137, giving y = 1037 = 1920 − 883.
                            if (mY >= ScreenUtils.getSCREENHEIGHT(BaseApplication.getInstance()) - height + topY) {
                                mY = ScreenUtils.getSCREENHEIGHT(BaseApplication.getInstance()) - height + topY;
                            }
                            params.x = mX;
                            params.y = (mY - topY >= 0) ? (mY - topY) : 0;
                            wManager.updateViewLayout(view, params);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    uX = (int) event.getRawX();
                    uY = (int) event.getRawY();
                    if (cancelEvent()) {
                        //点击
                        if (lis != null)
                            lis.clickWindow();
                    }
                    break;
            }
            // Consuming every event makes sure the move and up events also reach this listener.
            return true;
        }

    }


    /**
     * Static teardown that also drops the singleton so a later show starts fresh.
     */
    public static void onDestory() {
        if (manager != null) {
            manager.removeAll();
            manager = null;
        }
    }

    public void removeAll() {
        isShowing = false;
        // wManager is set to null after removing the view, so a repeated removeAll skips
        // removeView.
        if (wManager != null && view != null) {
            wManager.removeView(view);
            wManager = null;
        }
        // Cleared before wake so each woken thread sees false when its loop checks again and ends.
        mediarunning = false;
        // The threads exist only once showShiNeijiMonitor has run, so waking is skipped before
        // that.
        if (mediaCtrlThread != null) {
            wake(SipService.m_video_server);
            wake(SipService.m_audio_server);
            wake(SipService.m_media_ctrl_server);
        }
        atsipstack.HangUp(main_index);
        if (mRtpStreamReceiver != null) {
            mRtpStreamReceiver.audio_stop();
        }
        atsipstack.MediaThreadExit();
        try {
            if (m_video_socket != null)
                m_video_socket.close();
            if (m_ctrl_socket != null)
                m_ctrl_socket.close();
            if (m_audio_socket != null)
                m_audio_socket.close();
        } catch (Exception e) {
        }
        atsipstack.openglclose();
        try {
            // unregisterReceiver throws if the receiver is not registered, as after a second
            // removeAll, so the error is swallowed.
            BaseApplication.getInstance().unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        params = null;
        // Lets getIntstance build a new instance, since this one's wManager, view and params are
        // now null.
        manager = null;
        view = null;
        lis = null;
        Log.e(TAG, " cameraMonitorWindow remove all ");
    }

    /** An empty connection to the server, so that a thread blocked in its accept sees mediarunning and ends. */
    private static void wake(LocalServerSocket server) {
        if (server == null)
            return;
        // try-with-resources closes the client at once, so the accepting thread reads EOF. Video
        // then draws nothing, audio plays nothing and the control thread gets a caught
        // JSONException, after which each thread leaves its loop.
        try (LocalSocket socket = new LocalSocket()) {
            socket.connect(server.getLocalSocketAddress());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showToast(int strid) {
        Toast.makeText(BaseApplication.getInstance(), BaseApplication.getInstance().getString(strid), Toast.LENGTH_SHORT).show();
    }

    /**
     * Called from the touch listener when a gesture counts as a tap rather than a drag.
     */
    public interface WindowClickListener {
        void clickWindow();
    }

}
