/*
 * One lock-open log entry with uuid, open time and open type, made Parcelable so it can be passed
 * in an Intent or a Bundle.
 */
package at.smarthome.infrared.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 智能门锁日志
 */
public class OpenLockLogInfo implements Parcelable {
    @Override
    public boolean equals(Object obj) {
        // Delegates to Object.equals, so two entries are equal only when they are the same
        // instance, whatever their fields hold.
        return super.equals(obj);
    }

    public String uuid;
    public long openTime;
    public String openType;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order uuid, openTime, openType must match the read order in the Parcel
        // constructor, or the fields come back shifted.
        dest.writeString(this.uuid);
        dest.writeLong(this.openTime);
        dest.writeString(this.openType);
    }

    public OpenLockLogInfo() {
    }

    protected OpenLockLogInfo(Parcel in) {
        this.uuid = in.readString();
        this.openTime = in.readLong();
        this.openType = in.readString();
    }

    public static final Creator<OpenLockLogInfo> CREATOR = new Creator<OpenLockLogInfo>() {
        @Override
        public OpenLockLogInfo createFromParcel(Parcel source) {
            return new OpenLockLogInfo(source);
        }

        @Override
        public OpenLockLogInfo[] newArray(int size) {
            return new OpenLockLogInfo[size];
        }
    };
}
