/*
 * Holds a controller entry (an integer id, a name and a list of SuperDevice keys) and carries it
 * across Android Parcels. writeToParcel writes the id, then the name, then the key list. The
 * Parcel constructor reads them back in that same order, so the two must change together. Two
 * instances are equal when their ids match, whatever their names or keys.
 */
package at.smarthome.zigbee.bean;

import android.os.Parcel;
import android.os.Parcelable;

import at.smarthome.base.bean.SuperDevice;

import java.util.ArrayList;
import java.util.List;

public class MControllBean extends SuperMC {

	public MControllBean() {
	}
	public MControllBean(Parcel o) {
		m_c_id = o.readInt();
		m_c_name = o.readString();
		o.readList(keys, SuperDevice.class.getClassLoader());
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

	private int m_c_id;
	private String m_c_name;
	private List<SuperDevice> keys = new ArrayList<SuperDevice>();
	public int getM_c_id() {
		return m_c_id;
	}
	public void setM_c_id(int m_c_id) {
		this.m_c_id = m_c_id;
	}
	public String getM_c_name() {
		return m_c_name;
	}
	public void setM_c_name(String m_c_name) {
		this.m_c_name = m_c_name;
	}
	public List<SuperDevice> getKeys() {
		return keys;
	}
 
	/**
	 * Only m_c_id is compared, so beans with id 3 are equal even if one is named "a" with keys and
	 * the other "b" with none.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (o != null) {
			if (o == this) {
				result = true;
			}else if (o instanceof MControllBean) {
				MControllBean mb = (MControllBean)o;
				if (mb.getM_c_id() == this.m_c_id) {
					result = true;
				}
			}
		}
		return result;
	}
	public void setKeys(List<SuperDevice> key) {
		this.keys = key;
	}
	@Override
	public String toString() {
		return "MControllBean [m_c_id=" + m_c_id + ", m_c_name=" + m_c_name
				+ ", key=" + keys + "]";
	}
	/**
	 * Always 0 for this type, whatever the instance holds.
	 */
	@Override
	public int getFrom_id() {
		return 0;
	}
	
	public static final Creator<MControllBean> CREATOR = new Creator<MControllBean>() {
		
		@Override
		public MControllBean[] newArray(int size) {
			return new MControllBean[size];
		}
		
		@Override
		public MControllBean createFromParcel(Parcel in) {
			return new MControllBean(in);
		}
	};

}
