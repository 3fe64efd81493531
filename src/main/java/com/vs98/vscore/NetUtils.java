/*
 * Bridges Java to the native vs98core library for LAN work: static calls set Wi-Fi parameters,
 * start and stop a LAN device search that reports each found device through CBScanEvent, and pick
 * a port index. The library and native_init load once in the static initializer, and a failure
 * there is only logged, so later native calls throw UnsatisfiedLinkError. Each instance registers
 * with native code when built, and release and finalize pass cleanup back to native code.
 */
package com.vs98.vscore;

import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetUtils {
    public static final String TAG = "-jni-NetUtils";
	
	public static native int lanSetWifiParam(int type, String ssid, String pass);
	public static native int lanSearchStart(int timeout, CBScanEvent lsn);
	public static native void lanSearchStop();
	public static native void lanSetPortIndex(int index);
	
	//回调接口定义
	private long mJniData = 0; // calls from jni
	public static interface CBScanEvent {
		public void onEvent(String mac, String adminID, int port, String model, String nVersion, int cameraType, int neticon);
	}
	
	/**
	 * Calls isWifiApEnabled by reflection; any reflection failure returns false, while a null
	 * result is passed through as null.
	 */
	private static Boolean isWifiApEnabled(WifiManager wifi) {
	    try {
	        Method method = wifi.getClass().getMethod("isWifiApEnabled");
	        return (Boolean)method.invoke(wifi);
	    }
	    catch (NoSuchMethodException e) {}
	    catch (IllegalAccessException e) {}
	    catch (IllegalArgumentException e) {}
	    catch (InvocationTargetException e) {}
	    return false;
	}
	
//==============================================================================================	
	static {
		try {
			Log.i(TAG, "Start loadLibrary(libvs98core.so)");
			System.loadLibrary("vs98core");
			native_init();
		} catch (Throwable e) {
			Log.e(TAG, "The load problem: " + e.getMessage());
		}
	}
	private native final int native_setup(Object wf_this);
	private native final void native_release();
	private native final void native_finalize();
	private static native final void native_init();


    public NetUtils() {
       	Log.i(TAG, "Initialization()");
       	// A weak reference rather than this, so a reference held on the native side does not by
       	// itself keep the object reachable.
       	this.native_setup(new WeakReference<NetUtils>(this));
    }
    
    /**
     * Explicit native cleanup; finalize calls native_finalize separately when the object is
     * collected.
     */
    public void release() {
    	Log.i(TAG, "release()");
    	this.native_release();
    }
    
    protected void finalize() {
    	Log.i(TAG, "finalize()");
    	this.native_finalize();
    }
}
