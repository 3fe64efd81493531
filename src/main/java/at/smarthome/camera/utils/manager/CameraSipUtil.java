/*
 * Runs one SIP camera session: it sets up a GLES2 renderer on a GLSurfaceView, starts audio
 * playback, and starts three threads that accept connections on CameraService's local server
 * sockets for video frames, audio packets and JSON control messages. Each video connection is read
 * to its end as one frame and drawn at the current remote width and height, which the control
 * thread replaces on "video_ctrl" open messages. Call-state broadcasts, registered by call, set
 * isConnected and notify the listener, and frames are drawn only while it is set. Microphone audio
 * is captured on its own thread and sent through atsipstack2 to main_index, which call sets. init
 * must run before call, and destory stops the threads and native media.
 */
package at.smarthome.camera.utils.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.LocalSocket;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.sip.atsipstack2;
import android.util.Log;
import android.widget.Toast;

import at.smarthome.base.utils.ImageUtils;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.camera.R;
import at.smarthome.camera.service.CameraService;
import at.smarthome.camera.ui.main.IpcamRemoteFragment;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraSipUtil implements ViEAndroidGLES20.OnScreenShotListener {
	private Context context;
	private IpcamRemoteFragment ipcamRemoteFragment;
	private GLSurfaceView glSurfaceView;
	private ViEAndroidGLES20 mViEAndroidGLES20;
	private ISipConnectListener iSipConnectListener;
    /**
     * Reset on every connect and disconnect broadcast, so onFrameAvailable fires once per
     * connection, for its first drawn frame.
     */
    private volatile boolean isFirstFrame;

	/**
	 * Loop flag for the three socket threads; closeSocket clears it.
	 */
	private volatile boolean mediarunning = true;
	private Thread  videoStreamThread,audioStreamThread,mediaCtrlThread;

    private volatile boolean isPlaySound = true;
    private volatile boolean isConnected;
    /**
     * Written by the control thread and read by the video thread. It defaults to 640x480 and is
     * replaced only by a size whose w*h*2 fits readbuff2.
     */
    private volatile int remoteW=640;
    private volatile int remoteH=480;
    
    private RtpStreamReceiver mRtpStreamReceiver;
    /**
     * readbuff is scratch space for one read; readbuff2 gathers a whole frame, at most 1920*1080*2
     * = 4,147,200 bytes.
     */
    byte[] readbuff = new byte[1920*1080];
	byte[] readbuff2 = new byte[1920*1080*2];
    /**
     * Call index returned by IpcamCall. -1 means no call, and while it is negative microphone data
     * is read but not sent.
     */
    private int main_index = -1;
    private boolean isReigister = false;

    /**
     * Default used until init replaces it with the playback receiver's buffer size.
     */
    private int AudioBufferSize = 1952;
    private LocalSocket m_ctrl_socket;
    private LocalSocket m_audio_socket;
    private LocalSocket m_video_socket;
    private int ScreenW;
    private int ScreenH;
    private  int preVideoLength = 0;

    /**
     * The socket threads start here, and audio playback starts after them.
     */
    public void init(GLSurfaceView glSurfaceView) {
        this.glSurfaceView = glSurfaceView;
        this.context=glSurfaceView.getContext();
        atsipstack2.openglinit(0);

        ScreenW = ScreenUtils.getSCREENWIDTH(glSurfaceView.getContext());    //获取屏幕宽度
        ScreenH = ScreenUtils.getSCREENHEIGHT(glSurfaceView.getContext());    //获取屏幕的高度

        mRtpStreamReceiver = new RtpStreamReceiver();

        // Swaps so that ScreenW holds the shorter side; for example, 1920x1080 becomes
        // ScreenW=1080, ScreenH=1920.
        if(ScreenW>ScreenH)
        {
        	int temp = ScreenW;
        	ScreenW= ScreenH;
        	ScreenH=temp;
        }
        glSurfaceView.setEGLContextClientVersion(2);
        mViEAndroidGLES20 = new ViEAndroidGLES20();
        mViEAndroidGLES20.setOnScreenShotListener(this);
        glSurfaceView.setRenderer(mViEAndroidGLES20);
        // In this mode a frame shows only after requestRender, so every ReDraw below is followed
        // by one.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        createMediaSocket();

        //启动音频播放
        mRtpStreamReceiver.audio_start();
        
        AudioBufferSize = mRtpStreamReceiver.getBufferSize();
    }

    /**
     * The flag lets call and hangup unregister before the receiver is registered again.
     */
    private void registerReceiver() {
        isReigister = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.att.siptalk.state2");
        intentFilter.addAction("com.att.siptalk.recordstate2");
        intentFilter.addAction("com.att.siptalk.cameraclose2");
        context.registerReceiver(mReceiver, intentFilter);
    }

    public void playSound(boolean play){
        isPlaySound = play;
    }

    public void setIpcamRemoteFragment(IpcamRemoteFragment ipcamRemoteFragment){
        this.ipcamRemoteFragment = ipcamRemoteFragment;
    }

    /**
     * handleMessage adds nothing, so this handler only runs posted Runnables on the main thread;
     * message 1000 from the control thread has no effect.
     */
    private android.os.Handler handler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // releaseSource sets mReceiver to null, so broadcasts that arrive during teardown are
            // ignored.
            if (mReceiver != null) {
                String action = intent.getAction();
                if(action.equals("com.att.siptalk.state2"))
                {
                    int index = intent.getIntExtra("index", -1);
                    int call_state = intent.getIntExtra("state", -1);
                    int reason = intent.getIntExtra("reason", -1);
                    int allidle = intent.getIntExtra("allidle", -1);
                    Logger.e("index=" + index + "call_state=>" + call_state + "reason=>" + reason + "allidle" + allidle);
                    // A broadcast missing any of the four extras is dropped.
                    if (index == -1 || call_state == -1 || reason == -1 || allidle == -1) {
                        return;
                    }
                    // State 0 is the disconnect. The picture is cleared with ReDraw(null, 0, -1,
                    // -1), main_index is reset so microphone audio stops going out, and the video
                    // thread skips frames while isConnected is false.
                    if (call_state == 0) {
                        if (iSipConnectListener != null) {
                            iSipConnectListener.onSipDisconnected(reason);
                        }
                        
                        mViEAndroidGLES20.ReDraw( null, 0 , -1, -1);
                        glSurfaceView.requestRender();
                        main_index = -1;
                        isFirstFrame = false;
                        isConnected = false;
                    } else if (call_state == 3///////////////首帧可以显示出来
                            || call_state == 5
                            || call_state == 9) {
                        if (iSipConnectListener != null) {
                            iSipConnectListener.onSipConnected();
                        }
                        isFirstFrame = false;
                        isConnected = true;
                    }
                }
                else if(action.equals("com.att.siptalk.cameraclose2")) //这个关闭表示远端关闭了视频发送
                {
                    // Only the picture is cleared; isConnected is left as it is, so frames are
                    // drawn again if the remote side resumes sending.
                    Toast.makeText(context,context.getString(R.string.remote_video_not_open), Toast.LENGTH_SHORT).show();
                    mViEAndroidGLES20.ReDraw( null, 0 , -1, -1);
                    glSurfaceView.requestRender();
                }
        
        	}
        }
    };

    private AudioRecord mAudRec = null;
	private Thread t_audio;
    private int is_media_audio_send_start=0; 

    /**
     * 8000 Hz mono 16-bit PCM is 16,000 bytes per second, so the 320-byte reads in the send thread
     * hold 160 samples, or 20 ms.
     */
    private final int SAMPLERATEINHZ = 8000;
	private final int CHANNELCONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
    
    /**
     * Creates and starts a recorder only when none exists. Failures are only printed and can leave
     * mAudRec null, which ends the send loop at once.
     */
    private synchronized void startRecord() {
		try {
			int mMinRecBuf = AudioRecord.getMinBufferSize(SAMPLERATEINHZ,
					CHANNELCONFIG, AUDIOENCODING);
			if (mAudRec == null) {
				mAudRec = new AudioRecord(MediaRecorder.AudioSource.MIC,
						SAMPLERATEINHZ, CHANNELCONFIG, AUDIOENCODING,
						mMinRecBuf);
				try {
					if (mAudRec != null) {
						mAudRec.startRecording();
					}

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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
    
    // AUDIO
    public int audio_send_start() {
        if (is_media_audio_send_start != 0)  // 避免重复调用
        {
            return -1;
        }

        is_media_audio_send_start = 1;
        t_audio = new Thread() {
            public void run() {
                int mMinRecBuf = 320;
                byte[] encodedData = new byte[mMinRecBuf];
                startRecord();
                while (is_media_audio_send_start == 1
                        && mAudRec != null) {
                    int len = mAudRec.read(encodedData, 0, mMinRecBuf);
                    if (len > 0) {
                    	if(main_index>=0)
                    	{
                        	atsipstack2.RtpAudioSend(main_index, encodedData, len, 240);
                    	}
                    }
                }
                // The thread releases the recorder itself and goes back to 0, which allows a later
                // start.
                stopAudioRecord();
                is_media_audio_send_start = 0;

            }
        };
        t_audio.start();
 
        return 0;
    }

    // AUDIO
    public void audio_send_stop() {
        if (t_audio != null) {
            is_media_audio_send_start = 2;
            try {
                t_audio.join();
            } catch (java.lang.InterruptedException e) {
                e.printStackTrace();
            }
            t_audio = null;
        }
    }

    /**
     * The native media threads are stopped before closeSocket, and the local socket loops end only
     * when mediarunning goes false. The interrupts do not unblock a pending accept; the empty
     * connection closeSocket makes does.
     */
    private void releaseSource() {
        // Cleared first so the receiver ignores broadcasts during teardown.
        mReceiver = null;
        mRtpStreamReceiver.audio_stop();
        // From here the audio socket thread's null check skips playback.
        mRtpStreamReceiver = null;
        atsipstack2.MediaThreadExit(); //终止底层媒体线程
        audio_send_stop();  //结束录音对讲线程
        closeSocket();
        atsipstack2.openglclose(0);
    }

    /**
     * Unregisters any earlier registration so the receiver is never registered twice. The returned
     * index is used by sendMsg and the talkback thread.
     */
    public void call(String accout, String password){
        if (isReigister && mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
        registerReceiver();
        main_index = atsipstack2.IpcamCall("public", accout, password);
    }

    public void hangup(){
        // The receiver is unregistered after this, so later state broadcasts go unhandled until
        // call registers it again.
        atsipstack2.HangUpAll();
        if (isReigister && mReceiver != null) {
            context.unregisterReceiver(mReceiver);
        }
        isReigister = false;
        Log.e("sipdbg", "releaseSource unregisterReceiver(mReceiver)");
    }

    public void sendMsg(String accout, String command){
        Logger.e( "sip sendMsg to: " + main_index + " -- " + command);
        atsipstack2.DeviceMsgSend(main_index, "public", accout, command);
    }

    /**
     * The listener is cleared first so teardown triggers no callbacks; after this the object needs
     * init again, since the playback receiver is gone.
     */
    public void destory(){
        setiSipConnectListener(null);
        releaseSource();
        this.context = null;
        glSurfaceView = null;
        isFirstFrame = false;
    }

    public void screenShot(){
    	mViEAndroidGLES20.screenShot();
    }

	@Override
	public void onScreenShot(final Bitmap bitmap) {
		ImageUtils.saveImageToGallery(context, bitmap);
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, context.getString(R.string.screen_sccuess_path) + "/atsmartlife/image/" , Toast.LENGTH_LONG).show();
			}
		});
	}



    public ISipConnectListener getiSipConnectListener() {
        return iSipConnectListener;
    }

    public void setiSipConnectListener(ISipConnectListener iSipConnectListener) {
        this.iSipConnectListener = iSipConnectListener;
    }
    /**
     * Each thread loops accept, one read pass, close; one connection carries one message.
     */
    private void createMediaSocket() {

    	mediarunning = true;

    	videoStreamThread =new Thread()
        {
    		public void run() {
    			android.os.Process.setThreadPriority (android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
    			// Exits when mediarunning is cleared or destory nulls glSurfaceView.
    			while(mediarunning && glSurfaceView!=null){
	    			try {
	    				if(CameraService.m_video_server!=null){
		    			  	//获取socket
		    				m_video_socket =  CameraService.m_video_server.accept();
		    				if(m_video_socket!=null){
		    					InputStream input = m_video_socket.getInputStream();
		    					
		    					int readed;
		    					int readedpos=0;
		    					boolean oversized = false;
		    					// The whole connection, up to the peer's close, forms one frame.
		    					while( (readed = input.read(readbuff))!=-1){
		    						// Once a frame exceeds readbuff2, the rest is still read and
		    						// dropped so the connection is used up; for example, a
		    						// 4,200,000-byte frame is larger than 4,147,200.
		    						if (oversized || readed > readbuff2.length - readedpos) {
		    							oversized = true;
		    							continue;
		    						}
		    						System.arraycopy(readbuff, 0, readbuff2, readedpos, readed);
		    						readedpos+=readed;
                                    
		    					}
		    					if (oversized) {
		    						Logger.e("视频帧过大 丢弃");
		    						m_video_socket.close();
		    						continue;
		    					}
                                // A resolution change is assumed when the length differs from the
                                // previous frame and exceeds remoteW*remoteH. At 640x480
                                // (307,200), a 460,800-byte frame after a frame of another length
                                // makes the fragment get the size on the main thread.
                                if(preVideoLength!=0 && preVideoLength!=readedpos){
                                    if(readedpos > (remoteW*remoteH)){//分辨率改变
                                        if(remoteW>0 && remoteH>0){
                                            Log.e("videodbg", "change==>"+preVideoLength+"readPos"+readedpos);
                                            handler.post(new Runnable() {
                                                public void run() {
                                                    if(ipcamRemoteFragment != null && ipcamRemoteFragment.getCameraGlSurfaceViewListener()!=null)
                                                    {
                                                        ipcamRemoteFragment.getCameraGlSurfaceViewListener().onGlSurfaceViewReady(glSurfaceView, remoteW, remoteH);
                                                    }
                                                }
                                            });
                                        }
                                    }

                                }
                                // Starts at 0, so the first frame never triggers the change path.
                                preVideoLength= readedpos;
		    					if(readedpos>0 && glSurfaceView!=null && isConnected){
                                    if(remoteW>0 && remoteH>0){
                                        if (!isFirstFrame) {
                                            isFirstFrame = true;
                                            if (iSipConnectListener != null) {
                                                iSipConnectListener.onFrameAvailable();
                                            }
                                        }


                                        mViEAndroidGLES20.ReDraw(readbuff2, readedpos, remoteW, remoteH);
                                        glSurfaceView.requestRender();

                                    }


		    					}
                                m_video_socket.close();
		    				}
	    				}
					} catch (Exception e) {
						Logger.e("视频流异常"+e.getMessage());
						e.printStackTrace();
					} 
    				
                }
    		};
        };

        audioStreamThread = new Thread()
        {
            public void run() {
                android.os.Process.setThreadPriority (android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                // This local buffer hides the field, and its size is read once when the thread
                // starts.
                byte[] readbuff = new byte[AudioBufferSize];
                while(mediarunning && glSurfaceView!=null){
	    			try {
	    				if(CameraService.m_audio_server!=null){
		    			  	//获取socket
		    				m_audio_socket =  CameraService.m_audio_server.accept();
		    				if(m_audio_socket!=null){
		    					// With sound off, connections are still accepted and closed, and
		    					// their data is dropped.
		    					if(isPlaySound) {
                                    InputStream input = m_audio_socket.getInputStream();

                                    // One read per connection. The first byte is split off and the
                                    // rest is played; for example, 161 bytes read gives 160 bytes
                                    // of audio.
                                    int readed = input.read(readbuff);
                                    if (readed > 0 && glSurfaceView!=null) {
                                        byte param = readbuff[0];
                                        byte[] audiobuffer = new byte[readed - 1];
                                        System.arraycopy(readbuff, 1, audiobuffer, 0, readed - 1);
                                        if (mRtpStreamReceiver != null) {
                                            mRtpStreamReceiver.audio_play(audiobuffer, readed - 1);
                                        }
                                    }
                                }
		    					m_audio_socket.close();
		    				}
	    				}
					} catch (Exception e) {
						e.printStackTrace();
					} 
    				
                }
            };
        };

        mediaCtrlThread = new Thread()
        {
            public void run() {
                byte[] readbuff = new byte[1024];
                while(mediarunning){
	    			try {
	    				if(CameraService.m_media_ctrl_server!=null){
		    			  	//获取socket
		    				m_ctrl_socket =  CameraService.m_media_ctrl_server.accept();
		    				if(m_ctrl_socket!=null){
		    					InputStream input = m_ctrl_socket.getInputStream();
		    					
		    					// One read of up to 1024 bytes is parsed as a single JSON object.
		    					int readed = input.read(readbuff);
		    					
		    					//读完一个后关闭
		    					String recvdat= new String(readbuff,0,readed);
		    					try {
									JSONObject jsonobj = new JSONObject(recvdat);
									String cmd = jsonobj.getString("cmd");
									if(cmd.equals("audio_ctrl"))
									{
										// 音频状态只读取，不做处理
										jsonobj.getString("state");
									}
									else if(cmd.equals("video_ctrl"))
									{
										String state = jsonobj.getString("state");
										if(state.equals("open"))
										{
											String data_len = jsonobj.getString("w");
											int newW = Integer.valueOf(data_len);

											String data_lenh = jsonobj.getString("h");
											int newH = Integer.valueOf(data_lenh);
											// The product is taken as a long so it cannot overflow
											// int. 1920x1080 gives exactly 4,147,200 and is
											// accepted, while 1920x1088 is rejected and the old
											// size stays.
											if (newW > 0 && newH > 0
													&& (long) newW * newH * 2 <= readbuff2.length) {
												remoteW = newW;
												remoteH = newH;
											} else {
												Log.e("ctrldbg", "invalid size w=" + newW + " h=" + newH);
											}
					                    handler.sendEmptyMessage(1000);
	                                    Log.e("ctrldbg", "remoteW-> "+ remoteW +" remoteH "+remoteH);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
		    					m_ctrl_socket.close();
		    				}
	    				}
					} catch (Exception e) {
						e.printStackTrace();
					} 
    				
                }
            };
        };
        videoStreamThread.start();
        audioStreamThread.start();
        mediaCtrlThread.start();
        
    }
    public void closeSocket(){
    	// Cleared before waking, so each thread sees the flag as soon as its accept returns.
    	mediarunning =false;
    	CameraService.wake(CameraService.m_video_server, CameraService.m_audio_server, CameraService.m_media_ctrl_server);
    	try{
	    	videoStreamThread.interrupt();
	    	audioStreamThread.interrupt();
	    	mediaCtrlThread.interrupt();

    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    }

}
