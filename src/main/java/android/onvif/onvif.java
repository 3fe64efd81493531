/*
 * Static native bindings to the onvif library, which the static block loads the first time the
 * class is used.
 */
package android.onvif;

public class onvif {
	static {
		System.loadLibrary("onvif");
	}
	public static native void init();
	public static native String getinfo(String  username,String userpassword,String  ip,int port,int[] length);
	public static native int search(byte[] data);
	public static native void exit();
}
