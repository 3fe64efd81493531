/*
 * Carries a uuid string and a voice_type code between Android components as a Parcelable.
 * writeToParcel writes the uuid and then the voice type, and the protected Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HijackBean implements Parcelable {

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getVoice_type() {
        return voice_type;
    }

    public void setVoice_type(int voice_type) {
        this.voice_type = voice_type;
    }

    private String uuid;
    private int voice_type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uuid);
        dest.writeInt(this.voice_type);
    }

    public HijackBean() {
    }

    /**
     * Must read in the order writeToParcel writes: the string first, then the int.
     */
    protected HijackBean(Parcel in) {
        this.uuid = in.readString();
        this.voice_type = in.readInt();
    }

    public static final Parcelable.Creator<HijackBean> CREATOR = new Parcelable.Creator<HijackBean>() {
        @Override
        public HijackBean createFromParcel(Parcel source) {
            return new HijackBean(source);
        }

        @Override
        public HijackBean[] newArray(int size) {
            return new HijackBean[size];
        }
    };
}
