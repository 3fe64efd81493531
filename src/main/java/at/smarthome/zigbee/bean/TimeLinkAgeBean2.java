/*
 * Holds a timed linkage: an execution time, a week value, a control name and the CombName actions
 * to run, and carries them across Android Parcels. writeToParcel writes the two ints, then the
 * name, then the typed action list. The protected Parcel constructor reads them back in that
 * order, so the two must change together. CombName has to supply the CREATOR used to rebuild each
 * action.
 */
package at.smarthome.zigbee.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TimeLinkAgeBean2 implements Parcelable {
    private int exe_time;
    private int week;
    private String control_name;
    /**
     * Starts as an empty list, so a bean built with the default constructor never returns null
     * from getActions until setActions(null) is called.
     */
    private List<CombName> actions = new ArrayList<>();

    public TimeLinkAgeBean2() {
    }

    /**
     * The label reads "TimeLinkAgeBean" without the 2, so log lines look the same as for that
     * name.
     */
    @Override
    public String toString() {
        return "TimeLinkAgeBean [exe_time=" + exe_time + ", week=" + week
                + ", control_name=" + control_name + ", actions=" + actions
                + "]";
    }

    public int getExe_time() {
        return exe_time;
    }

    public void setExe_time(int exe_time) {
        this.exe_time = exe_time;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public String getControl_name() {
        return control_name;
    }

    public void setControl_name(String control_name) {
        this.control_name = control_name;
    }

    public List<CombName> getActions() {
        return actions;
    }

    public void setActions(List<CombName> actions) {
        this.actions = actions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.exe_time);
        dest.writeInt(this.week);
        dest.writeString(this.control_name);
        dest.writeTypedList(this.actions);
    }

    protected TimeLinkAgeBean2(Parcel in) {
        this.exe_time = in.readInt();
        this.week = in.readInt();
        this.control_name = in.readString();
        // Replaces the field's initial empty list with a new ArrayList. If a null list was
        // written, createTypedArrayList gives null here, so the null survives the round trip.
        this.actions = in.createTypedArrayList(CombName.CREATOR);
    }

    public static final Creator<TimeLinkAgeBean2> CREATOR = new Creator<TimeLinkAgeBean2>() {
        @Override
        public TimeLinkAgeBean2 createFromParcel(Parcel source) {
            return new TimeLinkAgeBean2(source);
        }

        @Override
        public TimeLinkAgeBean2[] newArray(int size) {
            return new TimeLinkAgeBean2[size];
        }
    };
}
