/*
 * Parcelable holder of three strings (indoorsip, doorwaysip and name). A public no-argument
 * constructor lets instances be built by hand, and a Parcel constructor, called through CREATOR,
 * rebuilds them.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VillageDoorsBean implements Parcelable {
    private String indoorsip;
    private String doorwaysip;
    private String name;

    public String getDoorwaysip() {
        return doorwaysip;
    }

    public void setDoorwaysip(String doorwaysip) {
        this.doorwaysip = doorwaysip;
    }

    public String getIndoorsip() {
        return indoorsip;
    }

    public void setIndoorsip(String indoorsip) {
        this.indoorsip = indoorsip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes indoorsip before doorwaysip, even though the getters list doorwaysip first. The
     * Parcel constructor must keep this same order, or the two sip values swap on the receiving
     * side.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(indoorsip);
        out.writeString(doorwaysip);
        out.writeString(name);
    }

    public static final Creator<VillageDoorsBean> CREATOR = new Creator<VillageDoorsBean>() {
        @Override
        public VillageDoorsBean[] newArray(int size) {
            return new VillageDoorsBean[size];
        }

        @Override
        public VillageDoorsBean createFromParcel(Parcel in) {
            return new VillageDoorsBean(in);
        }
    };

    /**
     * Declared explicitly because the Parcel constructor would otherwise remove the implicit
     * no-argument one; all fields start null.
     */
    public VillageDoorsBean() {
    }

    public VillageDoorsBean(Parcel in) {
        indoorsip = in.readString();
        doorwaysip = in.readString();
        name = in.readString();
    }

    @Override
    public String toString() {
        return "VillageDoorsBean{" +
                "indoorsip='" + indoorsip + '\'' +
                ", doorwaysip='" + doorwaysip + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
