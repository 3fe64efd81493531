/*
 * Holds one camera alarm setting (a status, a start value, an end value and a list of integer area
 * entries) and can be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order; the CREATOR rebuilds an instance
 * through that constructor.
 */
package at.smarthome.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CamAlarmBean implements Parcelable {

    private String alarm_status;
    private String alarm_start;
    private String alarm_end;
    /**
     * The getter returns this same list object and the setter stores the caller's list, so changes
     * made through either side show up in the other.
     */
    private List<Integer> alarm_area;

    public String getAlarm_status() {
        return alarm_status;
    }

    public void setAlarm_status(String alarm_status) {
        this.alarm_status = alarm_status;
    }

    public String getAlarm_start() {
        return alarm_start;
    }

    public void setAlarm_start(String alarm_start) {
        this.alarm_start = alarm_start;
    }

    public String getAlarm_end() {
        return alarm_end;
    }

    public void setAlarm_end(String alarm_end) {
        this.alarm_end = alarm_end;
    }

    public List<Integer> getAlarm_area() {
        return alarm_area;
    }

    public void setAlarm_area(List<Integer> alarm_area) {
        this.alarm_area = alarm_area;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order (status, start, end, area list), and the Parcel
        // constructor reads them back in exactly that order; reordering one side without the other
        // would assign values to the wrong fields.
        dest.writeString(this.alarm_status);
        dest.writeString(this.alarm_start);
        dest.writeString(this.alarm_end);
        dest.writeList(this.alarm_area);
    }

    public CamAlarmBean() {
    }

    protected CamAlarmBean(Parcel in) {
        this.alarm_status = in.readString();
        this.alarm_start = in.readString();
        this.alarm_end = in.readString();
        // A fresh ArrayList is always created before reading, so the area list is non-null after
        // unparcelling even if it was null when written.
        this.alarm_area = new ArrayList<Integer>();
        // Integer's class loader is passed so readList can rebuild the boxed Integer elements.
        in.readList(this.alarm_area, Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<CamAlarmBean> CREATOR = new Parcelable.Creator<CamAlarmBean>() {
        @Override
        public CamAlarmBean createFromParcel(Parcel source) {
            return new CamAlarmBean(source);
        }

        @Override
        public CamAlarmBean[] newArray(int size) {
            return new CamAlarmBean[size];
        }
    };
}
