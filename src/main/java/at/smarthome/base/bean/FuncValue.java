/*
 * The value moves between screens as a Parcelable. writeToParcel writes the single int and the
 * Parcel constructor, reached through CREATOR, reads it back, so any added field must be written
 * and read in the same order.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The value of a learnt function (for example the temperature of an air conditioner code).
 */
public class FuncValue implements Parcelable {
    private int value;

    public FuncValue(int value) {
        this.value = value;
    }

    protected FuncValue(Parcel in) {
        value = in.readInt();
    }

    public static final Creator<FuncValue> CREATOR = new Creator<FuncValue>() {
        @Override
        public FuncValue createFromParcel(Parcel in) {
            return new FuncValue(in);
        }

        @Override
        public FuncValue[] newArray(int size) {
            return new FuncValue[size];
        }
    };

    public int getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
}
