/*
 * Holds the settings for one sensor mode: voice type and name, security mode, camera address, arm
 * delay, sensor type and the up_community value. It carries them through a Parcel. writeToParcel
 * and the Parcel constructor handle these seven fields in one fixed order, with strings and ints
 * interleaved. A field added or moved on one side must be matched on the other, or every later
 * value is read into the wrong field.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SensorMode implements Parcelable{
	
	private String voice_type;
	
	private int security_mode;
	
	/**
	 * 摄像头地址
	 */
	private String camera_addr;
	
	private String voice_name;
	
	/**
	 * 布防延时时间<Br/>
	 */
	private int alarm_delay;
	
	/**
	 * 传感器类型
	 */
	private String sensor_type;
	
	private int up_community;
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel o, int flags) {
		o.writeString(this.voice_type);
		o.writeInt(this.security_mode);
		o.writeString(this.camera_addr);
		o.writeString(this.voice_name);
		o.writeInt(this.alarm_delay);
		o.writeString(this.sensor_type);
		o.writeInt(this.up_community);
	}
	public static final Creator<SensorMode> CREATOR = new Creator<SensorMode>() {
		@Override
		public SensorMode[] newArray(int size) {
			return new SensorMode[size];
		}

		@Override
		public SensorMode createFromParcel(Parcel in) {
			return new SensorMode(in);
		}
	};
	
	/**
	 * Leaves every string null and every int 0.
	 */
	public SensorMode(){
		
	}
	/**
	 * Reads the same sequence writeToParcel writes: voice type, security mode, camera address,
	 * voice name, delay, sensor type, up_community.
	 */
	public SensorMode(Parcel in){
		this.voice_type=in.readString();
		this.security_mode=in.readInt();
		this.camera_addr=in.readString();
		this.voice_name=in.readString();
		this.alarm_delay=in.readInt();
		this.sensor_type=in.readString();
		this.up_community=in.readInt();
	}

	public String getVoice_type() {
		return voice_type;
	}

	public void setVoice_type(String voice_type) {
		this.voice_type = voice_type;
	}

	public int getSecurity_mode() {
		return security_mode;
	}

	public void setSecurity_mode(int security_mode) {
		this.security_mode = security_mode;
	}

	public String getCamera_addr() {
		return camera_addr;
	}

	public void setCamera_addr(String camera_addr) {
		this.camera_addr = camera_addr;
	}

	public String getVoice_name() {
		return voice_name;
	}

	public void setVoice_name(String voice_name) {
		this.voice_name = voice_name;
	}

	public int getAlarm_delay() {
		return alarm_delay;
	}

	public void setAlarm_delay(int alarm_delay) {
		this.alarm_delay = alarm_delay;
	}

	public String getSensor_type() {
		return sensor_type;
	}

	public void setSensor_type(String sensor_type) {
		this.sensor_type = sensor_type;
	}

	public int getUp_community() {
		return up_community;
	}

	public void setUp_community(int up_community) {
		this.up_community = up_community;
	}

	@Override
	public String toString() {
		// Only voice type and security mode are printed.
		return "SensorMode [voice_type=" + voice_type + ", security_mode="
				+ security_mode + "]";
	}
}
