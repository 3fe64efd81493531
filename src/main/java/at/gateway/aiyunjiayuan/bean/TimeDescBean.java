/*
 * Parcelable of five strings, carried inside QRCodeBean's parcel. writeToParcel and the Parcel
 * constructor handle st, w, sd, et and ed in that fixed order, and CREATOR rebuilds instances from
 * that layout.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeDescBean implements Parcelable {

    private String st;
    private String w;
    private String sd;
    private String et;
    private String ed;

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getW() {
        return w;
    }

    public void setW(String w) {
        this.w = w;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getEt() {
        return et;
    }

    public void setEt(String et) {
        this.et = et;
    }

    public String getEd() {
        return ed;
    }

    public void setEd(String ed) {
        this.ed = ed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor exactly. Swapping two writes, for example sd and
     * et, would silently swap their values on the receiving side, because both are strings and no
     * type check catches it.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(st);
        out.writeString(w);
        out.writeString(sd);
        out.writeString(et);
        out.writeString(ed);
    }

    public static final Creator<TimeDescBean> CREATOR = new Creator<TimeDescBean>() {
        @Override
        public TimeDescBean[] newArray(int size) {
            return new TimeDescBean[size];
        }

        @Override
        public TimeDescBean createFromParcel(Parcel in) {
            return new TimeDescBean(in);
        }
    };

    /**
     * This is the only constructor in the class, so instances come from CREATOR or reflective
     * creation; null strings read back as null.
     */
    public TimeDescBean(Parcel in) {
        st = in.readString();
        w = in.readString();
        sd = in.readString();
        et = in.readString();
        ed = in.readString();
    }

    @Override
    public String toString() {
        return "TimeDescBean{" +
                "st='" + st + '\'' +
                ", w='" + w + '\'' +
                ", sd='" + sd + '\'' +
                ", et='" + et + '\'' +
                ", ed='" + ed + '\'' +
                '}';
    }
}
