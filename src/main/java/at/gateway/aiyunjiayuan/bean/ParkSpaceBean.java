/*
 * Holds a park's code and name with its total and remaining space counts, all as strings, and can
 * be passed through a Parcel. writeToParcel and the Parcel constructor share one order, parkcode,
 * parkname, totalspace, restspace, which differs from the field declaration order. Only the
 * pairing between those two methods matters.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ParkSpaceBean implements Parcelable {

    private String parkcode;
    /**
     * The counts are text, so computing occupied spaces, such as totalspace "120" minus restspace
     * "35" giving 85, needs both parsed to integers first.
     */
    private String totalspace;
    private String restspace;
    private String parkname;

    public String getParkcode() {
        return parkcode;
    }

    public void setParkcode(String parkcode) {
        this.parkcode = parkcode;
    }

    public String getTotalspace() {
        return totalspace;
    }

    public void setTotalspace(String totalspace) {
        this.totalspace = totalspace;
    }

    public String getRestspace() {
        return restspace;
    }

    public void setRestspace(String restspace) {
        this.restspace = restspace;
    }

    public String getParkname() {
        return parkname;
    }

    public void setParkname(String parkname) {
        this.parkname = parkname;
    }

    /**
     * The name CREATOR and its static final form are what Android uses to rebuild the object from
     * a Parcel.
     */
    public static final Parcelable.Creator<ParkSpaceBean> CREATOR
            = new Parcelable.Creator<ParkSpaceBean>() {
        @Override
        public ParkSpaceBean[] newArray(int size) {
            return new ParkSpaceBean[size];
        }

        @Override
        public ParkSpaceBean createFromParcel(Parcel in) {
            return new ParkSpaceBean(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(parkcode);
        out.writeString(parkname);
        out.writeString(totalspace);
        out.writeString(restspace);
    }

    public ParkSpaceBean() {
    }

    /**
     * Reads parkname second, not last, to match the write order; following the field declaration
     * order here would swap the name and counts.
     */
    public ParkSpaceBean(Parcel in) {
        parkcode = in.readString();
        parkname = in.readString();
        totalspace = in.readString();
        restspace = in.readString();
    }

    @Override
    public String toString() {
        return "ParkSpaceBean{" +
                "parkcode='" + parkcode + '\'' +
                ", totalspace='" + totalspace + '\'' +
                ", restspace='" + restspace + '\'' +
                ", parkname='" + parkname + '\'' +
                '}';
    }
}
