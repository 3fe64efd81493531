/*
 * Runs a camera review session through the SIP stack. Three background threads each accept
 * connections on a local server socket held by CameraService: one for video, one for audio and one
 * for control messages. Video bytes are gathered into a shared static buffer, and the first
 * non-empty frame calls the listener's onFrameAvailable once. Audio is played through
 * RtpStreamReceiver while sound is enabled. A "connected" control message schedules a record-sum
 * request on the main thread. Microphone audio is captured on its own thread and sent to the call
 * index that call() stores. init() must run before destory().
 */
package at.smarthome.camera.utils.manager;

import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.LocalSocket;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.sip.atsipstack2;

import at.smarthome.base.utils.logger.Logger;
import at.smarthome.camera.service.CameraService;
import at.gateway.aiyunjiayuan.views.CameraInputPassDialog;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraReview2Util implements ViEAndroidGLES20.OnScreenShotListener {


    CameraInputPassDialog cameraInputPassDialog;

    public CameraReview2Util() {
    }

    /**
     * Builds the receiver and the three reader threads, then starts them. AudioBufferSize is
     * updated from the receiver only after the threads have started, so the audio thread sizes its
     * buffer from whatever value it reads when it begins.
     */
    public void init() {
        mRtpStreamReceiver = new RtpStreamReceiver();
        mediarunning = true;
        videoStreamThread = new Thread() {
            public void run() {
                int readpos = 0;
                int readed = 0;
                InputStream input;
                // Raises this thread to display priority so frame reads are not held back by
                // normal-priority work.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
                while (mediarunning) {
                    try {
                        if (CameraService.m_review_video_server != null) {
                            // accept blocks until a peer connects. Each connection carries one
                            // frame, which is read until the peer closes its end.
                            m_video_socket = CameraService.m_review_video_server
                                    .accept();
                            Logger.e("CameraService.m_review_video_server accept");
                            if (m_video_socket != null) {
                                input = m_video_socket.getInputStream();
                                readpos = 0;
                                // one frame is read until the peer closes the socket
                                while ((readed = input.read(readbuff)) >= 0) {
                                    // Clamps the copy so readpos never passes 512000. For example,
                                    // with readpos 500000 and a 65535-byte read, only 12000 bytes
                                    // are copied; later reads copy 0 and their bytes are dropped.
                                    readed = Math.min(readed, readbuff2.length - readpos);
                                    System.arraycopy(readbuff, 0, readbuff2,
                                            readpos, readed);
                                    readpos += readed;
                                }
                                // Notifies only once per session. destory() and
                                // setiSipConnectListener clear isFirstFrame, so the next frame
                                // notifies again.
                                if (readpos > 0 && remoteW > 0 && remoteH > 0 && !isFirstFrame) {
                                    isFirstFrame = true;
                                    if (iSipConnectListener != null) {
                                        iSipConnectListener.onFrameAvailable();
                                    }
                                }
                                // Closing here lets the next accept take the following frame.
                                m_video_socket.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception ends this thread rather than retrying. A new init() is
                        // needed to read video again.
                        break;
                    }
                }
            }
        };
        audioStreamThread = new Thread() {
            public void run() {
                // This local buffer hides the static readbuff, so the audio and video threads do
                // not share memory.
                byte[] readbuff = new byte[AudioBufferSize];
                int readed = 0;
                InputStream input;
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                while (mediarunning) {
                    try {
                        if (CameraService.m_review_audio_server != null) {
                            m_audio_socket = CameraService.m_review_audio_server
                                    .accept();
                            if (m_audio_socket != null) {
                                input = m_audio_socket.getInputStream();
                                // Only one read is made per connection. At most AudioBufferSize
                                // bytes of each connection reach playback.
                                readed = input.read(readbuff);
                                if (readed > 0) {
                                    if (isPlaySound) {
                                        mRtpStreamReceiver.audio_play(readbuff,
                                                readed);
                                    }
                                }
                                m_audio_socket.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        mediaCtrlThread = new Thread() {
            public void run() {
                // Control messages must fit in one 1024-byte read to parse as JSON.
                byte[] readbuff = new byte[1024];
                int readed = 0;
                InputStream input;
                while (mediarunning) {
                    try {
                        if (CameraService.m_review_media_ctrl_server != null) {
                            m_ctrl_socket = CameraService.m_review_media_ctrl_server
                                    .accept();
                            if (m_ctrl_socket != null) {
                                input = m_ctrl_socket.getInputStream();
                                readed = input.read(readbuff);
                                // A peer that closes without sending makes readed -1; it is
                                // treated as an empty message, which fails to parse below.
                                String recvdat = new String(readbuff, 0, Math.max(readed, 0));
                                try {
                                    JSONObject recvobj = new JSONObject(recvdat);
                                    String cmd = recvobj.getString("cmd");
                                    if (cmd.equals("connected")) {
                                        // Waits 1000 ms, then runs getRecordSum on the main looper
                                        // through the handler.
                                        handler.sendEmptyMessageDelayed(
                                                CMD_SEND_REMOTE_RECORD_SUM,
                                                1000);
                                    } else if (cmd.equals("disconnected")) {

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                m_ctrl_socket.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };

        videoStreamThread.start();
        audioStreamThread.start();
        mediaCtrlThread.start();
        // Playback starts after the threads, so audio that arrives first while sound is on may
        // reach audio_play before audio_start has run.
        mRtpStreamReceiver.audio_start();
        AudioBufferSize = mRtpStreamReceiver.getBufferSize();
    }

    public void playSound(boolean play) {
        isPlaySound = play;
    }

    /**
     * Creates a recorder only when none exists. If startRecording fails, the recorder is released
     * and set to null, so the send loop exits at once. The outer catch swallows construction
     * errors and leaves mAudRec null.
     */
    private synchronized void startRecord() {
        try {
            int mMinRecBuf = AudioRecord.getMinBufferSize(SAMPLERATEINHZ,
                    CHANNELCONFIG, AUDIOENCODING);
            if (mAudRec == null) {
                mAudRec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLERATEINHZ,
                        CHANNELCONFIG, AUDIOENCODING, mMinRecBuf);
                try {
                    if (mAudRec != null) {
                        mAudRec.startRecording();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    mAudRec.release();
                    mAudRec = null;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Setting mAudRec to null lets a later startRecord build a fresh recorder.
     */
    private void stopAudioRecord() {
        try {
            if (mAudRec != null) {
                mAudRec.stop();
                mAudRec.release();
                mAudRec = null;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 while a sender is running or stopping, and 0 after starting one.
     */
    public int audio_send_start() {
        int ret = 0;
        if (is_media_audio_send_start != 0) {
            ret = -1;
        } else {
            is_media_audio_send_start = 1;
            t_audio = new Thread() {
                public void run() {
                    int len = 0;
                    // 320 bytes is 160 samples of 16-bit mono, which is 20 ms at 8000 Hz.
                    int mMinRecBuf = 320;
                    byte[] encodedData = new byte[mMinRecBuf];
                    startRecord();
                    // Loops until audio_send_stop sets the state to 2 or startRecord fails to
                    // produce a recorder.
                    while ((is_media_audio_send_start == 1) && (mAudRec != null)) {
                        len = mAudRec.read(encodedData, 0, mMinRecBuf);
                        if (len > 0) {
                            // main_index stays -1 until call() runs, so audio captured before a
                            // call is discarded.
                            if (main_index >= 0) {
                                atsipstack2.RtpAudioSend(main_index,
                                        encodedData, len, 240);
                            }
                        }
                    }
                    stopAudioRecord();
                    // Resetting to 0 lets audio_send_start run again.
                    is_media_audio_send_start = 0;
                }
            };
            t_audio.start();
        }
        return ret;
    }

    /**
     * Blocks until the sender's loop sees state 2, which happens after its current mAudRec.read
     * returns. Does nothing if no sender was started.
     */
    public void audio_send_stop() {
        if (t_audio != null) {
            is_media_audio_send_start = 2;
            try {
                t_audio.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            t_audio = null;
        }
    }

    /**
     * Requires init() first, since the receiver and threads are created only there. The loops
     * notice mediarunning is false only after their blocking accept or read returns. That is why
     * the servers are handed to CameraService.wake and the threads are then interrupted.
     */
    private void releaseSource() {
        mRtpStreamReceiver.audio_stop();
        mediarunning = false;
        CameraService.wake(CameraService.m_review_video_server, CameraService.m_review_audio_server, CameraService.m_review_media_ctrl_server);
        atsipstack2.MediaThreadExit();
        audio_send_stop();
        try {
            videoStreamThread.interrupt();
            audioStreamThread.interrupt();
            mediaCtrlThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void call(String accout, String password) {
        // The returned index is used by sendMsg and by the audio sender.
        main_index = atsipstack2.IpcamCall("public", accout, password);
    }

    public void hangup() {
        atsipstack2.HangUpAll();
    }

    public void sendMsg(String accout, String command) {
        Logger.e("sip sendMsg to: " + main_index + " -- " + command);
        atsipstack2.DeviceMsgSend(main_index, "public", accout, command);
    }

    public void destory() {
        releaseSource();
        // Cleared after release so the next session notifies its listener of its first frame.
        isFirstFrame = false;
    }

    @Override
    public void onScreenShot(Bitmap bitmap) {

    }

    public ISipConnectListener getiSipConnectListener() {
        return iSipConnectListener;
    }

    public void setiSipConnectListener(ISipConnectListener iSipConnectListener) {
        this.iSipConnectListener = iSipConnectListener;
        // A newly set listener gets the next first-frame notification even mid-session.
        isFirstFrame = false;
    }

    private RtpStreamReceiver mRtpStreamReceiver;
    private Thread videoStreamThread;
    private Thread audioStreamThread;
    private Thread mediaCtrlThread;
    private LocalSocket m_video_socket;
    private LocalSocket m_audio_socket;
    private LocalSocket m_ctrl_socket;
    /**
     * Volatile because releaseSource writes it from another thread while three reader loops read
     * it.
     */
    private volatile boolean mediarunning = true;
    private boolean isPlaySound = false;
    /**
     * Default used until init replaces it with the receiver's buffer size.
     */
    private int AudioBufferSize = 1952;

    /**
     * Used only in the first-frame check, where both must be positive.
     */
    private int remoteW = 640;
    private int remoteH = 480;
    /**
     * Static buffers are shared by every instance. readbuff takes one socket read; readbuff2 holds
     * one assembled frame.
     */
    static byte[] readbuff = new byte[65535];
    static byte[] readbuff2 = new byte[512000];
    /**
     * -1 means no call has been placed yet.
     */
    private int main_index = -1;
    private static final int CMD_SEND_REMOTE_RECORD_SUM = 1000;
    /**
     * Bound to the main looper, so getRecordSum runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CMD_SEND_REMOTE_RECORD_SUM:
                    IPCameraManager.getInstance().getRecordSum();
                    break;
            }
        }
    };
    /**
     * 0 means idle, 1 means sending, and 2 means a stop was requested.
     */
    private int is_media_audio_send_start = 0;
    /**
     * 8000 Hz mono 16-bit PCM gives 16000 bytes per second.
     */
    private final int SAMPLERATEINHZ = 8000;
    private final int CHANNELCONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    private final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
    private AudioRecord mAudRec = null;
    private Thread t_audio;
    private ISipConnectListener iSipConnectListener;
    /**
     * Volatile because the video thread sets it while caller threads clear it.
     */
    private volatile boolean isFirstFrame;

}
