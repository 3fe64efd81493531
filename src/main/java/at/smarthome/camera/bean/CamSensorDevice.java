/*
 * Describes one sensor device attached to a camera by an integer type, a name, an address and two
 * string flags, and can be passed between components as a Parcelable. Identity is based on address
 * plus type: equals treats two devices as the same when those two match, whatever their names or
 * flags. Parcelling writes the int type first and then the four strings, and the constructor reads
 * them back in that order.
 */
package at.smarthome.camera.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CamSensorDevice implements Parcelable {

    /**
     * The only non-String field; it defaults to 0 and is compared with == in equals.
     */
    private int dev_type;
    private String dev_name;
    private String dev_addr;
    private String disarm;
    private String normalopen;

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public String getDev_addr() {
        return dev_addr;
    }

    public void setDev_addr(String dev_addr) {
        this.dev_addr = dev_addr;
    }

    public String getDisarm() {
        return disarm;
    }

    public void setDisarm(String disarm) {
        this.disarm = disarm;
    }

    public String getNormalopen() {
        return normalopen;
    }

    public void setNormalopen(String normalopen) {
        this.normalopen = normalopen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt comes first, so the constructor must call readInt first; swapping the order
        // would read string data as the type.
        dest.writeInt(this.dev_type);
        dest.writeString(this.dev_name);
        dest.writeString(this.dev_addr);
        dest.writeString(this.disarm);
        dest.writeString(this.normalopen);
    }

    public CamSensorDevice() {
    }

    protected CamSensorDevice(Parcel in) {
        this.dev_type = in.readInt();
        this.dev_name = in.readString();
        this.dev_addr = in.readString();
        this.disarm = in.readString();
        this.normalopen = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof CamSensorDevice) {
            CamSensorDevice dev = (CamSensorDevice) obj;
            if (dev_addr != null && dev_addr.equals(dev.getDev_addr()) && dev_type == dev.getDev_type())
                return true;
        }
        return super.equals(obj);
    }

    public static final Parcelable.Creator<CamSensorDevice> CREATOR = new Parcelable.Creator<CamSensorDevice>() {
        @Override
        public CamSensorDevice createFromParcel(Parcel source) {
            return new CamSensorDevice(source);
        }

        @Override
        public CamSensorDevice[] newArray(int size) {
            return new CamSensorDevice[size];
        }
    };
}
