/*
 * Plays back a camera's recorded footage over a SIP call, with video, audio and control messages
 * each arriving on separate local sockets served by CameraService. init binds a GLSurfaceView to a
 * ViEAndroidGLES20 renderer and registers a broadcast receiver for call state. It then starts
 * three worker threads, each accepting one connection at a time and reading it through: frames go
 * to the renderer, audio to RtpStreamReceiver, and JSON commands to the handler or
 * DataUpPretreatment. Video and audio pass only once the control stream's timestamp exceeds
 * startTime. destory stops everything and clears context, so init and destory must be paired.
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

import at.smarthome.base.communication.DataUpPretreatment;
import at.smarthome.base.utils.ImageUtils;
import at.smarthome.base.utils.ScreenUtils;
import at.smarthome.base.utils.logger.Logger;
import at.smarthome.camera.R;
import at.smarthome.camera.service.CameraService;
import at.smarthome.camera.ui.main.IpcamReviewFragment;
import at.gateway.aiyunjiayuan.views.CameraInputPassDialog;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the screenshot listener so the renderer can hand captured bitmaps back to
 * onScreenShot.
 */
public class CameraReviewUtil implements ViEAndroidGLES20.OnScreenShotListener{
	
	private GLSurfaceView      		  glSurfaceView;
    private ViEAndroidGLES20          mViEAndroidGLES20 ; 
    private RtpStreamReceiver         mRtpStreamReceiver;

    
    private Thread videoStreamThread;
    private Thread audioStreamThread;
    private Thread mediaCtrlThread;
    
    private LocalSocket m_video_socket;
    private LocalSocket m_audio_socket;
    private LocalSocket m_ctrl_socket;
    
    
	/**
	 * Read by all three worker threads as their loop condition; releaseSource clears it to let
	 * them finish.
	 */
	private volatile boolean mediarunning = true;
	private boolean isPlaySound = true;


    private int ScreenW;
    private int ScreenH; 

    private int temp;

    /**
     * Frame dimensions passed to ReDraw, starting at 640x480 and replaced by each accepted
     * video_ctrl "open" message.
     */
    private int remoteW=640;
    private int remoteH=480;
   

	/**
	 * Static, so shared by every instance: readbuff receives socket chunks and readbuff2
	 * accumulates one whole frame of up to 1920*1080*2 bytes.
	 */
	static byte[] readbuff = new byte[1920*1080]; 
	static byte[] readbuff2 = new byte[1920*1080 * 2]; 
	
	private Context context;
    /**
     * Call index returned by IpcamCall, or -1 when no call is active; the state broadcast resets
     * it to -1 when call_state is 0.
     */
    private int   main_index = -1;
 
    private BroadcastReceiver mReceiver;
    
    CameraInputPassDialog cameraInputPassDialog;
    
    /**
     * Makes recordplay run at most once from the disconnected path; a "connected" command or
     * message 2000 clears it.
     */
    private volatile boolean isFirstEnter=true;
    
    /**
     * Playback start from setStartVideoBackTime; with startTime 30, data stamped 30 is dropped and
     * data stamped 31 passes.
     */
    private int startTime = 0;
    /**
     * The audio thread sizes its read buffer from this when it starts; init replaces it with the
     * receiver's buffer size after audio_start.
     */
    private int   AudioBufferSize = 1952;
    
    private volatile int currentTimeStamp;

    private IpcamReviewFragment ipcamReviewFragment;
    
    /**
     * Runs on the main looper: 1000 queries the record count and start time, and 2000 retries
     * recordplay if no connection has been seen yet.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
			case 1000:
				IPCameraManager.getInstance().getRecordSum();
				IPCameraManager.getInstance().getRecordStartTime(0);
				break;

			case 2000:
				if(isFirstEnter){
					IPCameraManager.getInstance().recordplay();
					isFirstEnter = false ;
				}
				break;
			}
    	}
    };
    
    /**
     * Makes onFrameAvailable fire once per connection; failed or ended call states and a new
     * listener reset it.
     */
    private volatile boolean isFirstFrame;
	private ISipConnectListener iSipConnectListener;

    
    
    public CameraReviewUtil() {
    	
        // For state2, call_state 0 ends the call: reason 404 means offline, 10 a wrong password
        // (which also opens the password dialog), 11 not a friend. States 3, 5 and 9 only rearm
        // the first-frame callback.
        mReceiver = new BroadcastReceiver() {
        	@Override
        	public void onReceive(Context context, Intent intent) {
				String act = intent.getAction();

				if (act.equals("com.att.siptalk.state2")) {
					int index = intent.getIntExtra("index", -1);
					int call_state = intent.getIntExtra("state", -1);
					int reason = intent.getIntExtra("reason", -1);
					int allidle = intent.getIntExtra("allidle", -1);
					// A missing extra reads as -1, so any incomplete broadcast is ignored.
					if (index == -1 || call_state == -1 || reason == -1
							|| allidle == -1) {
						return;
					}
					if (call_state == 0) {
						if (reason == 404) {
							Toast.makeText(context, context.getString(R.string.not_online),
									Toast.LENGTH_SHORT).show();

						} else if(reason==10){
							Toast.makeText(context, context.getString(R.string.passwordwrong),
									Toast.LENGTH_SHORT).show();
				    	    showPasswordDialog();
                            
						} else if(reason==11){
							Toast.makeText(context, context.getString(R.string.not_friend_now),
									Toast.LENGTH_SHORT).show();
						}
						main_index = -1;
						isFirstFrame = false;
					
					} else if (call_state == 3 || call_state == 5 || call_state == 9) {
						isFirstFrame = false;
					}
				} else if (act.equals("com.att.siptalk.cameraclose2")) {

					Toast.makeText(context, context.getString(R.string.remote_video_not_open),
							Toast.LENGTH_SHORT).show();
					// Hands the renderer no data and a -1 size, then requests a render so it takes
					// effect.
					mViEAndroidGLES20.ReDraw(null, 0, -1, -1);
					glSurfaceView.requestRender();
				}
			}
        };
	}

	public void init(GLSurfaceView glView) {
		
        glSurfaceView = glView ; 
        context = glView.getContext();
       
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.att.siptalk.state2");
        intentFilter.addAction("com.att.siptalk.recordstate2");
        intentFilter.addAction("com.att.siptalk.cameraclose2");
        // Unregistered in releaseSource; calling init twice without destory registers the receiver
        // twice.
        context.registerReceiver(mReceiver, intentFilter);
		
		atsipstack2.openglinit(0);
		
        ScreenW = ScreenUtils.getSCREENWIDTH(glSurfaceView.getContext());
        ScreenH = ScreenUtils.getSCREENHEIGHT(glSurfaceView.getContext());

        mRtpStreamReceiver= new RtpStreamReceiver();
        
        // Keeps ScreenW as the shorter side, e.g. 1920x1080 becomes ScreenW 1080 and ScreenH 1920.
        if(ScreenW > ScreenH)
        {
           temp = ScreenW;
           ScreenW = ScreenH;
           ScreenH = temp;
        } 
  
        glSurfaceView.setEGLContextClientVersion(2);
        mViEAndroidGLES20 = new ViEAndroidGLES20();
        mViEAndroidGLES20.setOnScreenShotListener(this);
        glSurfaceView.setRenderer(mViEAndroidGLES20);
        // Nothing is drawn until requestRender, which the code calls right after each ReDraw.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);


        mediarunning=true;

        videoStreamThread = new Thread(){
        	public void run() {
        		
        	     android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        	
        	     // Each accepted connection carries one frame, read until the sender closes the
        	     // stream.
        	     while(mediarunning && glSurfaceView != null) {
        			try {
        				if (CameraService.m_review_video_server != null) {
        					m_video_socket = CameraService.m_review_video_server.accept();

        					if (m_video_socket != null) {
        						InputStream input;
        						input = m_video_socket.getInputStream();
        						int readed;
        						int readedpos = 0;
        						boolean overflow = false;
        						while ((readed = input.read(readbuff)) >= 0) {

        							// Once a chunk would exceed readbuff2, the rest of the stream
        							// is still drained but discarded and the frame is dropped.
        							if (overflow || readed > readbuff2.length - readedpos) {
        								overflow = true;
        								continue;
        							}
        							System.arraycopy(readbuff, 0, readbuff2,
        									readedpos, readed);
        							readedpos += readed;
        						}
        						// A frame is drawn only if it arrived whole, is non-empty, the
        						// surface still exists, the size is positive and the timestamp is
        						// past startTime.
        						if (!overflow && readedpos > 0 && glSurfaceView!=null && remoteW > 0 && remoteH > 0 && currentTimeStamp > startTime) {
                                    if(!isFirstFrame){
                                    	isFirstFrame = true;
                                    	if(iSipConnectListener != null)
                                    		iSipConnectListener.onFrameAvailable();
                                    }
        							mViEAndroidGLES20.ReDraw(readbuff2, readedpos,
        									remoteW, remoteH);
        							glSurfaceView.requestRender();
        						}
        						m_video_socket.close();
        					}
        				}
        			} catch (Exception e) {
        				e.printStackTrace();
        				// Any exception, including a failed accept during shutdown, ends this
        				// thread for good.
        				break;
        			}
        		}   
        	}
        };
        audioStreamThread = new Thread(){
        	public void run() {

        		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
				// This local buffer shadows the static readbuff, keeping audio reads apart from
				// video.
				byte readbuff[] = new byte[AudioBufferSize];

				while (mediarunning) {
					try {
						if (CameraService.m_review_audio_server != null) {
							m_audio_socket = CameraService.m_review_audio_server.accept();

							if (m_audio_socket != null) {
								InputStream input;
								input = m_audio_socket.getInputStream();
								// A single read per connection: bytes beyond that read are
								// discarded when the socket closes.
								int readed = input.read(readbuff);
								if (readed > 0 && isPlaySound && currentTimeStamp > startTime) {
									mRtpStreamReceiver.audio_play(readbuff,
											readed);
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
        mediaCtrlThread = new Thread(){
        	public void run() {
        		// Each connection carries one JSON command of at most 1024 bytes.
        		byte readbuff[] = new byte[1024];
        		int laststamp = -1;
        		for(; mediarunning; ){
    				try { 
    					if(CameraService.m_review_media_ctrl_server != null){
    						m_ctrl_socket = CameraService.m_review_media_ctrl_server.accept();
    						
    						if(m_ctrl_socket != null){
    							InputStream input;
    							int readed;
    							String recvdat;
    							
    							input = m_ctrl_socket.getInputStream();
    							readed = input.read(readbuff);
    							// Math.max turns a -1 end-of-stream read into an empty string,
    							// which fails to parse and lands in the JSONException catch.
    							recvdat = new String(readbuff,0,Math.max(readed,0));
    							try {
    								JSONObject jsonobj = new JSONObject(recvdat);
    								String cmd = jsonobj.getString("cmd");
    								Log.e("review: ", jsonobj.toString());
		    						if(cmd.equals("connected")) {
										isFirstEnter=false;
									}else if(cmd.equals("connecting")) {
									
									}else if(cmd.equals("state")) {
                                        // The tagged message is forwarded only when the timestamp
                                        // changes, so states stamped 5, 5, 6 forward 5 and then 6.
                                        jsonobj.put("msg_type","ipcam_review_state");
										int timestamp = jsonobj.getInt("timestamp");
										currentTimeStamp = timestamp;
										if(timestamp!=laststamp){

											DataUpPretreatment.pretreatment(jsonobj);
											laststamp = timestamp;
										}
									}else if(cmd.equals("disconnected")) {
										// A disconnect before any connect restarts playback now
										// and again one second later through message 2000.
										if(isFirstEnter){
											IPCameraManager.getInstance().recordplay();
											handler.sendEmptyMessageDelayed(2000, 1000);
										}
									}else if(cmd.equals("video_ctrl")) {
										// The size is taken from the "w" and "h" strings; a
										// non-numeric value throws NumberFormatException, which
										// the outer catch handles by ending the thread.
										if(jsonobj.getString("state").equals("open") && remoteW>0 && remoteH>0) {

											remoteW=Integer.valueOf(jsonobj.getString("w"));
											remoteH=Integer.valueOf(jsonobj.getString("h"));
											// Posted so the fragment's listener learns the new
											// size on the main thread.
											handler.post(new Runnable() {
												@Override
												public void run() {
													if(ipcamReviewFragment != null && ipcamReviewFragment.getCameraGlSurfaceViewListener() != null){
														ipcamReviewFragment.getCameraGlSurfaceViewListener().onGlSurfaceViewReady(glSurfaceView,remoteW,remoteH);
													}
												}
											});
								
										}
									}
    							} catch (JSONException e) {
    								e.printStackTrace();
    							} 
    							   		
    							m_ctrl_socket.close();
    						}
    					}
    				}
    				catch(Exception e){
    					e.printStackTrace();
    			    	break;
    				}
    			}
			}
        };

		videoStreamThread.start();    
		audioStreamThread.start();
		mediaCtrlThread.start();
		// The first record query waits one second after the threads start.
		handler.sendEmptyMessageDelayed(1000,1000);

		mRtpStreamReceiver.audio_start();
		// Read only after audio_start, so the receiver's buffer size is known by then.
		AudioBufferSize = mRtpStreamReceiver.getBufferSize();


	}
	
	public void setIpcamReviewFragment(IpcamReviewFragment ipcamReviewFragment){
		
		this.ipcamReviewFragment = ipcamReviewFragment;
	}
	
	
	public void setStartVideoBackTime(int startTime) {
		
		this.startTime = startTime;
	}
	
	public void playSound(boolean isPlay) {
		
		isPlaySound = isPlay ;
	}
	
	/**
	 * 8 kHz mono 16-bit PCM, so a 320-byte read in audio_send_start holds 160 samples, or 20 ms.
	 */
	private final int SAMPLERATEINHZ = 8000;
	private final int CHANNELCONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private final int AUDIOENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private int is_media_audio_send_start=0;
	private Thread t_audio;
	private AudioRecord mAudRec = null;
	/**
	 * Creates the recorder only once and swallows any failure, leaving mAudRec null so the send
	 * loop exits immediately.
	 */
	private synchronized void startRecord(){
        
        try{
    		int  mMinRecBuf = AudioRecord.getMinBufferSize(SAMPLERATEINHZ, CHANNELCONFIG, AUDIOENCODING);
        	if(mAudRec==null){
                mAudRec = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLERATEINHZ, CHANNELCONFIG, AUDIOENCODING, mMinRecBuf);
               
                try{
                	if(mAudRec != null){
                        mAudRec.startRecording();
                		
                	}
                }
                catch(IllegalStateException e){e.printStackTrace();}    
        	}
        }
        catch(Exception e){}
 	}  
	/**
	 * Nulling the field lets the next startRecord build a fresh recorder.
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
     * State 0 is idle, 1 sending and 2 stop requested; returns -1 unless idle and 0 once the
     * sender thread starts.
     */
    public int audio_send_start() {
        
		
 		if(is_media_audio_send_start != 0)
 			return -1;
 		
 		is_media_audio_send_start = 1;
   			t_audio = new Thread(){
   	 			@Override
   	 			public void run(){
   	 				int  mMinRecBuf = 320;
   	 				byte[] encodedData = new byte[mMinRecBuf]; 
   	 	    		startRecord();
   	 	            while(is_media_audio_send_start == 1) {
   	 	            	if(mAudRec == null)
   	 	            		break;
   	 	            	int len = mAudRec.read(encodedData, 0, mMinRecBuf);
   	 	            	
   	 	               	// Audio is sent only while a call index exists.
   	 	               	if(len > 0 && main_index >= 0)
                           atsipstack2.RtpAudioSend(main_index, encodedData, len, 240);
   	 	            }
   	 	            stopAudioRecord();
					is_media_audio_send_start=0;
                }
            };	                
            t_audio.start();

		return 0;
	}
   	/**
   	 * Joining makes sure the recorder is stopped and released before this returns.
   	 */
   	public void audio_send_stop() {

		if (t_audio != null) {
			is_media_audio_send_start=2;
			try {
				t_audio.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			t_audio = null;
		}
	}
   
	/**
	 * The flag is cleared before the servers are woken, so blocked accepts return and the loops
	 * see it false and exit.
	 */
	private void releaseSource(){
		
	
        context.unregisterReceiver(mReceiver);
        mRtpStreamReceiver.audio_stop();

		mediarunning=false;
		CameraService.wake(CameraService.m_review_video_server, CameraService.m_review_audio_server, CameraService.m_review_media_ctrl_server);
		atsipstack2.MediaThreadExit();
        audio_send_stop();
        try{
            videoStreamThread.interrupt();
    		audioStreamThread.interrupt();
    		mediaCtrlThread.interrupt();
        }catch(Exception e){
        	e.printStackTrace();
        }
        atsipstack2.openglclose(0);
	}
	/**
	 * Creates the dialog lazily, reuses it, and avoids showing it twice.
	 */
	private void showPasswordDialog() {
        
		if(cameraInputPassDialog == null) {
			cameraInputPassDialog = new CameraInputPassDialog(context);
		}
		if(!cameraInputPassDialog.isShowing()) {
			cameraInputPassDialog.show();
		}
		
	}
	    
	 public void call(String accout,String password) {

        main_index = atsipstack2.IpcamCall("public",accout,password);
	}
	 
	public  void hangup() {
        atsipstack2.HangUpAll();
	}

	public void sendMsg(String accout,String command) {
		Logger.e("sip sendMsg to: " + main_index + " -- " + command);
		atsipstack2.DeviceMsgSend(main_index,"public", accout, command);
	}
	 
	/**
	 * Runs releaseSource, then clears the context and surface and resets playback timing so a
	 * later init starts clean.
	 */
	public void destory() {
		
	 	releaseSource();
	 	context = null;
		glSurfaceView = null;
		this.isFirstFrame = false;
		startTime = 0;
		currentTimeStamp = 0;
	}
	

	public void screenShot() {

		mViEAndroidGLES20.screenShot();
	}

	/**
	 * Saves the bitmap to the gallery, then posts the toast with its path to the main thread.
	 */
	@Override
	public void onScreenShot(final Bitmap bitmap) {
		
		final String path = ImageUtils.saveImageToGallery(context, bitmap);
		handler.post(new Runnable() {
			@Override
			public void run() {
				
				String str = context.getString(R.string.screen_sccuess_path) + path ;
				Toast.makeText(context, str,Toast.LENGTH_LONG).show();
		
			}
		});
	}
	

	public ISipConnectListener getiSipConnectListener() {
		return iSipConnectListener;
	}

	/**
	 * Resetting isFirstFrame lets the new listener receive the next frame callback.
	 */
	public void setiSipConnectListener(ISipConnectListener iSipConnectListener) {
		this.iSipConnectListener = iSipConnectListener;
		isFirstFrame=false;
	}

}
