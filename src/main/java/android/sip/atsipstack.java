/*
 * Exposes the atsipstack native library to Java as static native methods with no Java-side state
 * or logic, so every call goes straight through JNI. The library is loaded in the static
 * initializer. The first reference to the class therefore fails with UnsatisfiedLinkError if the
 * library cannot be found. Many methods take an int ptc that Java passes through unchanged; its
 * meaning is defined entirely on the native side.
 */
package android.sip;

public class atsipstack {
	
	static{

        // Runs once, before any native method here can be bound; on Android the name maps to
        // libatsipstack.so.
        System.loadLibrary("atsipstack");
	}
	
	static public native String GetVersion();
	static public native  int Init(int port,String serverip,String localip); 
	static public native void ConnectPublic(int devicetype);
	/**
	 * RtpAudioSend and RtpVideoSend are each overloaded, with and without a leading ssid. JNI
	 * resolves overloaded natives through the long symbol name that encodes the argument types, so
	 * the library must export both variants under those names.
	 */
	static public native int RtpAudioSend(int ssid, byte[] data, int datasize, int timestamp); 
	/**
	 * The byte count is passed separately from the array, so nothing on the Java side checks that
	 * datasize fits within data.length.
	 */
	static public native int RtpVideoSend(int ssid, byte[] data, int datasize, int timestamp, int keyflag, int ptc);
	static public native int RtpAudioSend(byte[] data, int datasize, int timestamp); 
	static public native int RtpVideoSend(byte[] data, int datasize, int timestamp, int keyflag, int ptc);
	static public native void H264Init(int type, int ssid, int format);
	static public native int Render(byte[] data,int width,int height);
	static public native void openglinit();
	static public native void openglclose();
	static public native void SetDeviceType(int device_type);
    static public native void MediaThreadExit(); 
    static public native int Answer(int ptc);
    static public native String GetCallPeerName(int ptc);
    static public native int GetCallState(int ptc);
    static public native int GetOutIndex(int ptc);
    static public native int GetInIndex(int ptc);
    static public native int CenterCall(String username,String centerid);
    static public native int MonitorCall(String username,String monitorid,String dns,int mode);
    static public native int PhoneMonitorCall(String username,String monitorid,String ptp,String dns,String centerid);
    static public native int NormalCall(String myusername, String peerusername);
    static public native int OutdoorCall(String myusername,String peerusername);
    static public native int DirectMonitorCall(String monitorid);
    static public native int DirectCall(String peeraddr);
    static public native void DeviceMsgSend(int ptc,String buf);
    static public native int ChangeUsername(String username,String localip);
    static public native int Deinit();
    static public native int HangUp(int ptc);
    static public native void HangUpAll();
    static public native int Register(String username, String password, int expirestime, int outportid);
    static public native void SetServerip(String dns);
    static public native int SubPhoneInit(String ptp,String sip1,String sip2,String local_ip);
    static public native void ReflashRegister();
    static public native void DeRegister(String username);
    static public native int GetRegisterState(String serverip);
    static public native String GetRegisterIpaddr(String username);
    static public native int IsneedRecord(int ptc);
    static public native int XferCall(int ptc,String username);
    static public native int Setup(int ptc,int mode);
    static public native int SetCoordinates(int ptc,float x,float y,float w,float h);
    static public native int RecordStart(int ptc,String path);
    static public native int RecordDelete(String path);
    static public native int SaveMp4(String path,String path1);
    static public native void CloseMp4();
    static public native int LocalAudioOpen(String filename);
    static public native void LocalAudioStop();
    static public native void LocalAudioClose();
    static public native int LocalGetAudio(byte[] data);
    static public native int LocalGetFileNameOpen();
    static public native void LocalGetFileNameClose();
    static public native int LocalGetVideo(byte[] data);
    static public native int LocalVideoOpen(String filename);
    static public native void LocalVideoStop();
    static public native void LocalVideoClose();
    static public native int LocalGetFileName(byte[] buf);
    static public native int NeedRecord(int ptc);
    static public native void forever(String username);
	
}
