/*
 * Holds one alert record as five strings (type, time, device, system and description) and lets it
 * be passed between Android components as a Parcelable. writeToParcel writes the fields in a fixed
 * order, and CREATOR rebuilds the object through the Parcel constructor, which reads them back in
 * that same order.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertCheckBean implements Parcelable {

    private String alarm_type;
    private String alarm_time;
    private String alarm_device;
    private String alarm_sys;
    private String description;

    public String getAlarm_type() {
        return alarm_type;
    }

    public void setAlarm_type(String alarm_type) {
        this.alarm_type = alarm_type;
    }

    public String getAlarm_time() {
        return alarm_time;
    }

    public void setAlarm_time(String alarm_time) {
        this.alarm_time = alarm_time;
    }

    public String getAlarm_device() {
        return alarm_device;
    }

    public void setAlarm_device(String alarm_device) {
        this.alarm_device = alarm_device;
    }

    public String getAlarm_sys() {
        return alarm_sys;
    }

    public void setAlarm_sys(String alarm_sys) {
        this.alarm_sys = alarm_sys;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // Returns 0 because every field is a plain String and none is a file descriptor needing
        // special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order here (type, time, device, sys, description) is the wire format. The
        // Parcel constructor reads the same order, so adding or moving a field means changing both
        // places together. Otherwise values land in the wrong fields.
        out.writeString(alarm_type);
        out.writeString(alarm_time);
        out.writeString(alarm_device);
        out.writeString(alarm_sys);
        out.writeString(description);
    }


    /**
     * Android finds this static field by name when unparcelling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<AlertCheckBean> CREATOR = new Creator<AlertCheckBean>() {

        @Override
        public AlertCheckBean[] newArray(int size) {
            return new AlertCheckBean[size];
        }

        @Override
        public AlertCheckBean createFromParcel(Parcel in) {
            return new AlertCheckBean(in);
        }
    };

    /**
     * This is the only constructor in the class, so in this code every instance comes from a
     * Parcel. The reads mirror writeToParcel one for one.
     */
    public AlertCheckBean(Parcel in) {
        alarm_type = in.readString();
        alarm_time = in.readString();
        alarm_device = in.readString();
        alarm_sys = in.readString();
        description = in.readString();
    }

    @Override
    public String toString() {
        return "AlertCheckBean{" +
                "alarm_type='" + alarm_type + '\'' +
                ", alarm_time='" + alarm_time + '\'' +
                ", alarm_device='" + alarm_device + '\'' +
                ", alarm_sys='" + alarm_sys + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
