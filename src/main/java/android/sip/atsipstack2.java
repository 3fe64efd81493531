/*
 * A second, separate set of static native bindings, loaded from the atsipstack2 library. Many
 * method names match atsipstack, but the native symbols do not, because JNI names include the
 * class name, so these calls never reach atsipstack's library. Several methods add an int index
 * that atsipstack lacks (openglinit, openglclose, SetCoordinates, Render), and Setup takes an
 * extra numofmaps.
 */
package android.sip;

public class atsipstack2 {
	
	static{

        // Loaded independently of atsipstack, so using this class does not load atsipstack's
        // library, and using atsipstack does not load this one.
        System.loadLibrary("atsipstack2");
	}
	
    static public native  int Init(int port,String serverip,String localip); 
    static public native int Setup(int ptc,int mode,int numofmaps);
    static public native void openglinit(int index);
    static public native void openglclose(int index);
    static public native int Answer(int ptc);
    static public native String GetCallPeerName(int ptc);
    static public native int GetCallState(int ptc);
    static public native int GetOutIndex(int ptc);
    static public native int GetInIndex(int ptc);
    static public native int MonitorCall(String username,String peerusername,String dns,int mode);
    static public native int NormalCall(String myusername, String peerusername);
    /**
     * Returns int and takes two extra strings, whereas atsipstack.DeviceMsgSend returns void and
     * takes only ptc and buf.
     */
    static public native int DeviceMsgSend(int ptc,String buf,String value,String id);
    static public native int P2PDeviceMsgSend(int ptc,String buf,int mapindex,String dest);
    static public native int IpcamCall(String username,String peerusername,String dns);
    static public native int ChangeUsername(String username,String localip);
    static public native int Deinit();
    static public native int HangUp(int ptc);
    static public native void HangUpAll();
    static public native int Register(String username, String password, int expirestime, int outportid);
    static public native void SetServerip(String dns);
    static public native void ReflashRegister();
    static public native void DeRegister(String username);
    static public native int GetRegisterState(String serverip);
    static public native int SetCoordinates(int ptc,int index,float x,float y,float w,float h);
    static public native void MediaThreadExit(); 
    static public native void P2PCall(String dest,int remotepowerstate,String remotewifi);
    static public native void recordseek(int value);
    static public native void recordpause();
    static public native void recordstop();
    static public native void recordplay(String path);
    static public native void recordselect(int value);
	static public native int RtpAudioSend(int ssid, byte[] data, int datasize, int timestamp); 
	static public native int RtpVideoSend(int ssid, byte[] data, int datasize, int timestamp, int keyflag, int ptc);
	/**
	 * Unlike atsipstack.Render, this takes the same int index that openglinit and openglclose
	 * receive, passed through unchanged.
	 */
	static public native int Render(int index,byte[] data,int width,int height);

}
