/*
 * Holds a remote access record made of sip, ip and type strings, and offers three string constants
 * for the type. The record passes through a Parcel in the order sip, ip, type. getDiffrent returns
 * the text that lies between the last 'n' and the last '_' of sip.
 */
package at.smarthome.shineiji.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteAccessBean implements Parcelable {
	public static final String USERTYPE = "usertype";
	public static final String PASSTYPE = "passtype";
	public static final String QRTYPE = "qrtype";
	private String sip;
	private String ip;
	private String type;

	
	public RemoteAccessBean(){}

	public String getDiffrent() {
		// For example, sip "abcn12_x" gives indexStart 3 and indexEnd 6, so substring(4, 6)
		// returns "12". If either character is absent the result is null. sip must be set before
		// this is called.
		int indexStart = sip.lastIndexOf("n");
		int indexEnd = sip.lastIndexOf("_");
		if (indexStart != -1 && indexEnd != -1) {
			return sip.substring(indexStart + 1, indexEnd);
		} else {
			return null;
		}
	}

	public String getSip() {
		return sip;
	}

	public void setSip(String sip) {
		this.sip = sip;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static final Creator<RemoteAccessBean> CREATOR = new Creator<RemoteAccessBean>() {

		@Override
		public RemoteAccessBean[] newArray(int size) {			
			return new RemoteAccessBean[size];
		}

		@Override
		public RemoteAccessBean createFromParcel(Parcel in) {			
			return new RemoteAccessBean(in);
		}
	};

	/**
	 * Reads in the same order that writeToParcel writes: sip, ip, type.
	 */
	public RemoteAccessBean(Parcel in) {
		this.sip = in.readString();
		this.ip = in.readString();
		this.type = in.readString();

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {		
		dest.writeString(sip);
		dest.writeString(ip);
		dest.writeString(type);
	}

	@Override
	public String toString() {
		return "RemoteAccessBean [sip=" + sip + ", ip=" + ip + ", type=" + type
				+ "]";
	}
	
}
