/*
 * Parcelable holding a device's port, type, an int up_community and a list of HijackBean entries,
 * with getters and setters for each.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DevRemarks implements Parcelable{
	private String port;
	private String type;
	private int up_community;
	private List<HijackBean> hijack=new ArrayList<HijackBean>();


	public static final Parcelable.Creator<DevRemarks> CREATOR = new Parcelable.Creator<DevRemarks>() {
		@Override
		public DevRemarks createFromParcel(Parcel in) {
			return new DevRemarks(in);
		}

		@Override
		public DevRemarks[] newArray(int size) {
			return new DevRemarks[size];
		}
	};

	public DevRemarks() {
		super();
	}

	/**
	 * Reads fields in the same order writeToParcel writes them: port, type, up_community, then
	 * hijack. Changing one side without the other misaligns every later read.
	 */
	protected DevRemarks(Parcel in) {
		port = in.readString();
		type=in.readString();
		up_community=in.readInt();
		// Appends into the hijack list that the field initializer already created, using the
		// HijackBean class loader to rebuild its entries.
		in.readList(hijack, HijackBean.class.getClassLoader());
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(port);
		dest.writeString(type);
		dest.writeInt(up_community);
		dest.writeList(hijack);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getUp_community() {
		return up_community;
	}

	public void setUp_community(int up_community) {
		this.up_community = up_community;
	}

	public List<HijackBean> getHijack() {
		return hijack;
	}

	/**
	 * Replaces the list reference, while the Parcel constructor fills the existing list instead.
	 */
	public void setHijack(List<HijackBean> hijack) {
		this.hijack = hijack;
	}
}
