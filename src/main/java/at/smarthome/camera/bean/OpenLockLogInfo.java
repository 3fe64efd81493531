package at.smarthome.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenLockLogInfo implements Parcelable {

    public String uuid;
    /**
     * A long, written with writeLong and read with readLong; the two calls must stay paired at the
     * same position.
     */
    public long openTime;
    public String openType;

    /**
     * The public no-argument constructor leaves every field unset, with uuid and openType null and
     * openTime 0.
     */
    public OpenLockLogInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeLong(this.openTime);
        dest.writeString(this.openType);
    }

    protected OpenLockLogInfo(Parcel in) {
        this.uuid = in.readString();
        this.openTime = in.readLong();
        this.openType = in.readString();
    }

    public static final Parcelable.Creator<OpenLockLogInfo> CREATOR = new Parcelable.Creator<OpenLockLogInfo>() {
        @Override
        public OpenLockLogInfo createFromParcel(Parcel source) {
            return new OpenLockLogInfo(source);
        }

        @Override
        public OpenLockLogInfo[] newArray(int size) {
            return new OpenLockLogInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Simply defers to Object.equals, so two entries are equal only when they are the same
        // instance, even if all their fields match.
        return super.equals(obj);
    }
}
