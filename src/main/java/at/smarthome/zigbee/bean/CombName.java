/*
 * Wraps one comb_name string so it can pass between Android components as a Parcelable.
 * writeToParcel writes that one string, and the Parcel constructor reads it back through CREATOR,
 * so any field added later must be written and read in the same order.
 */
package at.smarthome.zigbee.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CombName implements Parcelable{
	protected String comb_name;

	public CombName(String comb_name) {
		this.comb_name = comb_name;
	}

	public String getComb_name() {
		return comb_name;
	}

	public void setComb_name(String comb_name) {
		this.comb_name = comb_name;
	}

	@Override
	public String toString() {
		return "CombName [comb_name=" + comb_name + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.comb_name);
	}

	public static final Creator<CombName> CREATOR = new Creator<CombName>() {

		@Override
		public CombName[] newArray(int size) {
			return new CombName[size];
		}

		@Override
		public CombName createFromParcel(Parcel in) {
			return new CombName(in);
		}
	};

	public CombName(Parcel in) {
		this.comb_name = in.readString();
	}

    /**
     * Leaves comb_name null until setComb_name is called.
     */
    public CombName() {
    }
}
