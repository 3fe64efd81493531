/*
 * Carries an id, a name and a list of SuperDevice keys, and is rebuilt from a Parcel through the
 * CREATOR below. It overrides the id, name and from_id accessors, and from_id is fixed at 0 for
 * this type. Two instances are equal whenever their m_c_id values match, whatever their names or
 * keys.
 */
package at.smarthome.shineiji.bean;

import android.os.Parcel;
import android.os.Parcelable;

import at.smarthome.base.bean.SuperDevice;

import java.util.ArrayList;
import java.util.List;

public class MControllBean extends SuperMC {
	private int m_c_id;
	private String m_c_name;
	/**
	 * The list starts empty so the parcel constructor can fill it with readList, and so getKeys
	 * returns a list unless setKeys was given null.
	 */
	private List<SuperDevice> keys = new ArrayList<SuperDevice>();
	public MControllBean() {
		super();
	}
	public MControllBean(Parcel in) {
		super();
		m_c_id = in.readInt();
		m_c_name = in.readString();
		// readList appends into the existing list and restores each element with SuperDevice's
		// class loader. Reads must follow the write order: id, name, list.
		in.readList(keys, SuperDevice.class.getClassLoader());
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int flags) {
		o.writeInt(m_c_id);
		o.writeString(m_c_name);
		o.writeList(keys);
	}

	@Override
	public int getM_c_id() {
		return m_c_id;
	}

	public void setM_c_id(int m_c_id) {
		this.m_c_id = m_c_id;
	}

	@Override
	public String getM_c_name() {
		return m_c_name;
	}

	public void setM_c_name(String m_c_name) {
		this.m_c_name = m_c_name;
	}

	@Override
	public int getFrom_id() {
		// No from_id is stored here, so every instance reports 0.
		return 0;
	}

	public List<SuperDevice> getKeys() {
		return keys;
	}

	@Override
	public boolean equals(Object o) {
		if (o!= null){
			if (o == this){
				return true;
			}else if (o instanceof MControllBean){
				MControllBean mb = (MControllBean) o;
				if (mb.getM_c_id() == m_c_id){
					return true;
				}
			}
		}
		return false;
	}

	public void setKeys(List<SuperDevice> key) {
		this.keys = key;
	}

	public static final Parcelable.Creator<MControllBean> CREATOR = new Parcelable.Creator<MControllBean>() {

		@Override
		public MControllBean[] newArray(int size) {
			return new MControllBean[size];
		}

		@Override
		public MControllBean createFromParcel(Parcel in) {
			return new MControllBean(in);
		}
	};
	@Override
	public String toString() {
		return "MControllBean [m_c_id=" + m_c_id + ", m_c_name=" + m_c_name
				+ ", key=" + keys + "]";
	}
	
}
