package at.smarthome.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoPlaybackIngredient implements Parcelable{

    private String timeStr;
    /**
     * Stored independently of timeStr; setting one does not update the other, so callers must set
     * both.
     */
    private int time;

    private String endTimeStr;

    /**
     * The int counterpart of endTimeStr; like time, it is not derived from or checked against its
     * string.
     */
    private int entTime;

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public int getEntTime() {
        return entTime;
    }

    public void setEntTime(int entTime) {
        this.entTime = entTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The alternating string and int order must match the constructor exactly; reading an int
        // where a string was written would corrupt every later field.
        dest.writeString(this.timeStr);
        dest.writeInt(this.time);
        dest.writeString(this.endTimeStr);
        dest.writeInt(this.entTime);
    }

    public VideoPlaybackIngredient() {
    }

    protected VideoPlaybackIngredient(Parcel in) {
        // Reads back in write order: the start string, the start int, the end string, then the end
        // int.
        this.timeStr = in.readString();
        this.time = in.readInt();
        this.endTimeStr = in.readString();
        this.entTime = in.readInt();
    }

    public static final Parcelable.Creator<VideoPlaybackIngredient> CREATOR = new Parcelable.Creator<VideoPlaybackIngredient>() {
        @Override
        public VideoPlaybackIngredient createFromParcel(Parcel source) {
            return new VideoPlaybackIngredient(source);
        }

        @Override
        public VideoPlaybackIngredient[] newArray(int size) {
            return new VideoPlaybackIngredient[size];
        }
    };
}
