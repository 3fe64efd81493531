/*
 * Java bridge to a native playback and audio-capture library, which is loaded once in the static
 * initializer. The single instance hands native code a weak reference to itself at construction.
 * Native code later calls the static audioCaptureCallBack and bmpCallBack methods with that
 * reference. These methods forward to the Java listeners kept in mOnAudioCapture and in
 * mOnBitmapMap, which is keyed by player handle. The J-suffixed wrappers store or remove a
 * listener before calling the matching private native method, so a listener is already in place
 * when native code starts delivering data and is gone once a player stops.
 */
package com.vs98.PlaySDK;

import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AVPlaySDK {
	public static final String TAG = "AVPlaySDK";
	/**
	 * Native methods that return int report success with this value.
	 */
	public static final int FN_RET_OK = (0);//no error
	//invalid port
	public static final long INVALID_PORT = (0);

	//Play state
	public static final int QFPS_Playing = (1);
	public static final int QFPS_Pause = (2);
	public static final int QFPS_Step = (3);

	//Play Speed
	public static final int QFPS_Fast1 = (10);
	public static final int QFPS_Fast2 = (11);
	public static final int QFPS_Fast3 = (12);
	public static final int QFPS_Fast4 = (13);
	public static final int QFPS_Fast5 = (14);

	public static final int QFPS_Slow1 = (20);
	public static final int QFPS_Slow2 = (21);
	public static final int QFPS_Slow3 = (22);

	/**
	 * The video codec ids are small values, 27 to 29.
	 */
	public static final int QF_CODEC_UNKNOW = (0);		//default unknow codec

	public static final int QF_CODEC_H264 = (27);
	public static final int QF_CODEC_H264_HI = (28);
	public static final int QF_CODEC_H265 = (29);

	/**
	 * Each audio codec id ORs one shared large constant with 0 to 7, so QF_CODEC_AAC is 983040|4 =
	 * 983044 and can never equal a video codec id.
	 */
	public static final int QF_CODEC_PCM = (983040 | 0);	//PCM
	public static final int QF_CODEC_ADPCM = (983040 | 1);
	public static final int QF_CODEC_G711A = (983040 | 2);
	public static final int QF_CODEC_G726 = (983040 | 3);
	public static final int QF_CODEC_AAC = (983040 | 4);
	public static final int QF_CODEC_G711U = (983040 | 5);
	public static final int QF_CODEC_G729 = (983040 | 6);
	public static final int QF_CODEC_OPUS = (983040 | 7);

	//Data Type
	public static final int QF_FT_AUDIO = (1);
	public static final int QF_FT_IFRAME = (2);
	public static final int QF_FT_BFRAME = (3);

	//Play Mode
	public static final int QF_PM_REALTIME_STREAM = (0);	//live play mode
	public static final int QF_PM_FILE_STREAM = (1);	//file mode

	/**
	 * Callback for display images
	 *
	 */
	public interface CBOnBitmap {
		public void onData(int w, int h);
	}

	/**
	 * Callback for audio capture
	 *
	 */
	public interface CBOnAudioCapture {
		public void onData(byte[] buf, int dataLen);
	}

	/**
	 * Set by AudioCaptureStartJ and cleared by AudioCaptureStopJ. While it is null, capture
	 * callbacks are dropped.
	 */
	private CBOnAudioCapture mOnAudioCapture;
	/**
	 * Keyed by player handle, which is also the context id handed to native PlayerPlay.
	 */
	private Map<Long, CBOnBitmap> mOnBitmapMap = new HashMap<Long, CBOnBitmap>();
	private long mJniData = 0;	//point to native(c) SDK, Call by JNI

	private static AVPlaySDK smPlaySDK = null;

	/**
	 * Created lazily on first use. Creation runs native_setup.
	 */
	public static AVPlaySDK getInstance() {
		if( smPlaySDK == null ){
			smPlaySDK = new AVPlaySDK();
		}
		return smPlaySDK;
	}

	public int AudioCaptureStartJ( int codecID, CBOnAudioCapture cb) {
		// The listener is stored before capture starts, so the first buffers delivered from native
		// code already find it.
		mOnAudioCapture = cb;
		return AudioCaptureStart(codecID);
	}

	public void AudioCaptureStopJ() {
		mOnAudioCapture = null;
		AudioCaptureStop();
	}

	public int PlayerDestroyJ(long playerHandle) {
		// Removing the listener first means any bitmap callback that arrives during or after
		// destruction finds no entry and is ignored.
		mOnBitmapMap.remove(playerHandle);	//purge callback

		return PlayerDestroy(playerHandle);
	}

	public int PlayerPlayJ(long playerHandle, CBOnBitmap cb) {
		// The handle doubles as the context id, so bmpCallBack can look up the listener by the
		// handle that native code passes back.
		long contextId = playerHandle;
		mOnBitmapMap.put(contextId, cb);	//save callback

		return PlayerPlay(playerHandle, contextId);
	}

	public int PlayerStopJ(long playerHandle) {
		mOnBitmapMap.remove(playerHandle);	//purge callback

		return PlayerStop(playerHandle);
	}


	static {		
		// A load failure is only logged. Later calls to any native method then fail with
		// UnsatisfiedLinkError.
		try {
			Log.i(TAG, "Start loadLibrary(libvsplaysdk.so)");
			System.loadLibrary("vsplaysdk");
			native_init();
		}catch (Throwable e){
			Log.e(TAG, "The load problem: " + e.getMessage());
		}
	}

	private AVPlaySDK() {
		Log.i(TAG, "AVPlaySDK() Initialization");
		// A weak reference lets native code keep a link to this object without preventing garbage
		// collection.
		native_setup(new WeakReference<AVPlaySDK>(this));
	}

	//called from native code
	private static void audioCaptureCallBack(Object weakThiz, byte[] buf, int dataLen) {
		// get() returns null once the instance has been collected, and the data is then dropped.
		AVPlaySDK play = (AVPlaySDK) ((WeakReference)weakThiz).get();
		CBOnAudioCapture cb = (play != null) ? play.mOnAudioCapture : null;
		if( cb != null) {
			cb.onData(buf, dataLen);
		}
	}

	//called from native code
	private static void bmpCallBack(Object weakThiz, int w, int h, long playerHandle) {
		AVPlaySDK play = (AVPlaySDK) ((WeakReference)weakThiz).get();
		if( play != null && play.mOnBitmapMap != null) {
			// Handles with no registered listener, for example players that were never played or
			// were already stopped, are silently skipped.
			CBOnBitmap ios =  play.mOnBitmapMap.get(playerHandle);
			if( ios != null) {
				ios.onData(w, h);
			}
		}
	}

	/**
	 * Explicit native cleanup. finalize runs a separate native_finalize step when the object is
	 * collected.
	 */
	public void release() {
		Log.i(TAG, "AVPlaySDK() release");
		native_release();
	}

	//when the garbage collector calls Object.finalize
	@Override
	protected void finalize() {
		Log.i(TAG, "AVPlaySDK() finalize");
		native_finalize();
	}

	///////////////////////////////////////////////////////////////
	private static final native void native_init();
	private final native int native_setup(Object context);	//initialize the native side with a weak reference to this object
	private final native void native_release();
	private final native void native_finalize();

	public native long PlayerCreate();
	public native int PlayerStartRecord(long playerHandle, String fileName);
	public native int PlayerStopRecord(long playerHandle);
    public native int PlayerAudioInit(long playerHandle, int sampleRate, int channel, int bitPerSample, int mode);
    public native int PlayerVideoInit(long playerHandle, int codecid, int textureId);
	public native int PlayerIsOver(long playerHandle);
	public native int PlayerOpenFile(long playerHandle, String fileName);

	public native int PlayerSeekTime(long playerHandle, int sec);

	public native int PlayerSetVolume(long playerHandle, int volume);

	public native int PlayerGetTotalTime(long playerHandle);
	public native int PlayerGetCurrentTime(long playerHandle);

	public native int PlayerUpdateImage(long playerHandle, int gpuTexture, int gpuFormat);

	private native int PlayerDestroy(long playerHandle);

	private native int PlayerPlay(long playerHandle, long contextId);
	private native int PlayerStop(long playerHandle);

	public native int PlayerSetPlayState(long playerHandle, int playState);
	public native int PlayerSetPlayMode(long playerHandle, int playMode);
	public native int PlayerInputData(long playerHandle, byte[] buf, int dataType, long frameType, int dataLen);
	public native int PlayerClearBuffer(long playerHandle);

	public native int PlayerCaptureIamge(long playerHandle, String fileName);

	private native int AudioCaptureStart(int codecID);
	private native void AudioCaptureStop();
}
