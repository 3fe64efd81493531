/*
 * Carries one lock-opening log record (an id, a time as a long and an opening type) across Android
 * components as a Parcelable, written and read in the same field order.
 */
package at.smarthome.infraredcontrol.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门锁日志信息
 *
 */
public class OpenLockLogInfo implements Parcelable {

	public String uuid;
	public long openTime;
	public String openType;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uuid);
		dest.writeLong(openTime);
		dest.writeString(openType);
	}
	
	public OpenLockLogInfo(){
		
	}
	
	/**
	 * Must read in the order writeToParcel writes: string, long, string.
	 */
	protected OpenLockLogInfo(Parcel in){
		uuid = in.readString();
		openTime = in.readLong();
		openType = in.readString();
	}
	
	public static final Parcelable.Creator<OpenLockLogInfo> CREATOR = new Parcelable.Creator<OpenLockLogInfo>(){
		@Override
		public OpenLockLogInfo createFromParcel(Parcel source) {
			return new OpenLockLogInfo(source);
		}

		@Override
		public OpenLockLogInfo[] newArray(int size) {
			return new OpenLockLogInfo[size];
		}
	};
	
	/**
	 * Delegates to Object.equals, so two records are equal only when they are the same object,
	 * even if every field matches.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

}
