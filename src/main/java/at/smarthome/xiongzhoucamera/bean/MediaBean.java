/*
 * Carries one media item's paths, length and time range, and is Parcelable so it can travel in an
 * Intent or Bundle. writeToParcel and createFromParcel use the same field order. The two times are
 * nested DateBean parcels, read back with DateBean's class loader.
 */
package at.smarthome.xiongzhoucamera.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or video of the P2P camera: a file on this phone (url, its thumbnail picturePath, duration in
 * seconds) or a recording on the camera's card (start and end time).
 */
public class MediaBean implements Parcelable {
    private String url;
    private String picturePath;
    private int duration;
    /**
     * Either time may be null: writeParcelable writes a null marker, and readParcelable returns
     * null for it.
     */
    private DateBean startTime;
    private DateBean endTime;

    public MediaBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public DateBean getStartTime() {
        return startTime;
    }

    public void setStartTime(DateBean startTime) {
        this.startTime = startTime;
    }

    public DateBean getEndTime() {
        return endTime;
    }

    public void setEndTime(DateBean endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(picturePath);
        dest.writeInt(duration);
        // flags are passed on to DateBean, whose writeToParcel ignores them.
        dest.writeParcelable(startTime, flags);
        dest.writeParcelable(endTime, flags);
    }

    public static final Creator<MediaBean> CREATOR = new Creator<MediaBean>() {
        @Override
        public MediaBean createFromParcel(Parcel in) {
            MediaBean m = new MediaBean();
            // The reads must follow the write order of url, picturePath, duration, startTime and
            // endTime, or the fields are read into the wrong places.
            m.url = in.readString();
            m.picturePath = in.readString();
            m.duration = in.readInt();
            // The class loader is used to find DateBean's CREATOR from the class name stored in
            // the parcel.
            m.startTime = in.readParcelable(DateBean.class.getClassLoader());
            m.endTime = in.readParcelable(DateBean.class.getClassLoader());
            return m;
        }

        @Override
        public MediaBean[] newArray(int size) {
            return new MediaBean[size];
        }
    };
}
