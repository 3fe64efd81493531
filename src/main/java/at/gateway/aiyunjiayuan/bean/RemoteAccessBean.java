/*
 * Holds three strings (sip, ip, type) that cross component boundaries as a Parcelable. getDiffrent
 * extracts the part of sip between its last 'n' and its last '_'.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteAccessBean implements Parcelable {

	/**
	 * Type tag values; setType accepts any string, so nothing here forces type to be one of these.
	 */
	public static final String PASSTYPE = "passtype";
	public static final String QRTYPE = "qrtype";
	public static final String USERTYPE = "usertype";

	private String sip;
	private String ip;
	private String type;

	public RemoteAccessBean(){
	}

	public RemoteAccessBean(Parcel in) {
		sip = in.readString();
		ip = in.readString();
		type = in.readString();
	}

	/**
	 * Example: sip "abn123_x" has its last 'n' at index 2 and its last '_' at index 6, so
	 * substring(3, 6) returns "123". Returns null when either character is absent. A null sip
	 * throws NullPointerException, and a last 'n' after the last '_' makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public String getDiffrent(){
		int indexStart = sip.lastIndexOf("n");
		int indexEnd =sip.lastIndexOf("_");
		if(indexStart != -1 && indexEnd!= -1){
			return sip.substring(indexStart+1, indexEnd);
		}else {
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

	public static final Creator<RemoteAccessBean> CREATOR = new Creator<RemoteAccessBean>(){

		@Override
		public RemoteAccessBean[] newArray(int size) {
			return new RemoteAccessBean[size];
		}

		@Override
		public RemoteAccessBean createFromParcel(Parcel in) {
			return new RemoteAccessBean(in);
		}
	};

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
		return "RemoteAccessBean [sip=" + sip + ", ip=" + ip + ", type=" + type + "]";
	}
}
