/*
 * Holds seven strings describing a camera and parcels them so cameras can be handed between
 * screens. The fields only have getters, and createFromParcel is the one place here that sets
 * them.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A camera of the village (sq_get_all_camera "list"): its name and note, its address and RTSP
 * stream, and the dates it may be watched.
 */
public class VillageCameraBean implements Parcelable {

    private String name;
    private String remark;
    private String ip;
    private String rtspurl;
    private String village_account;
    private String begin_date;
    private String end_date;

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getIp() {
        return ip;
    }

    public String getRtspurl() {
        return rtspurl;
    }

    public String getVillage_account() {
        return village_account;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in one fixed order. createFromParcel reads them back by position, so a
        // new field must go in at the same spot in both methods; otherwise every later value
        // shifts by one (begin_date would land in end_date).
        for (String value : new String[]{name, remark, ip, rtspurl, village_account, begin_date, end_date}) {
            dest.writeString(value);
        }
    }

    public static final Creator<VillageCameraBean> CREATOR = new Creator<VillageCameraBean>() {
        @Override
        public VillageCameraBean createFromParcel(Parcel in) {
            // Reads are positional: the first string read becomes name and the seventh becomes
            // end_date.
            VillageCameraBean bean = new VillageCameraBean();
            bean.name = in.readString();
            bean.remark = in.readString();
            bean.ip = in.readString();
            bean.rtspurl = in.readString();
            bean.village_account = in.readString();
            bean.begin_date = in.readString();
            bean.end_date = in.readString();
            return bean;
        }

        @Override
        public VillageCameraBean[] newArray(int size) {
            // Only allocates the array; every entry starts as null.
            return new VillageCameraBean[size];
        }
    };
}
