/*
 * Holds a name, an id and a from_id, overrides the matching accessors, and moves through a Parcel
 * in the order name, id, from_id. MControllBean matches on m_c_id alone, but two of these are
 * equal only when both m_c_id and from_id match.
 */
package at.smarthome.shineiji.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShiNeiJiMCControl extends SuperMC {
	private String m_c_name;
	private int m_c_id;
	private int from_id;
	
	
	@Override
	public String getM_c_name() {
		return m_c_name;
	}

	public void setM_c_name(String m_c_name) {
		this.m_c_name = m_c_name;
	}

	@Override
	public int getFrom_id() {
		return from_id;
	}

	public void setFrom_id(int from_id) {
		this.from_id = from_id;
	}

	@Override
	public int getM_c_id() {
		return m_c_id;
	}

	public void setM_c_id(int m_c_id) {
		this.m_c_id = m_c_id;
	}

	/**
	 * Field reads must mirror the order that writeToParcel uses.
	 */
	public ShiNeiJiMCControl(Parcel in) {
		m_c_name = in.readString();
		m_c_id = in.readInt();
		from_id = in.readInt();
	}
	public ShiNeiJiMCControl(){}
	
	@Override
	public boolean equals(Object o) {
		if(o==null)
		{
			return false;
		}else if (o==this){
			return true;
		}
		else if (o instanceof ShiNeiJiMCControl){
			ShiNeiJiMCControl s = (ShiNeiJiMCControl)o;
			// For example, m_c_id 7 with from_id 2 and m_c_id 7 with from_id 3 are different. The
			// name plays no part.
			if (s.getFrom_id() == this.from_id &&
					s.getM_c_id() == this.m_c_id){
				return true;
			}
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.m_c_name);
		out.writeInt(this.m_c_id);
		out.writeInt(this.from_id);			
	}
	public static final Parcelable.Creator<ShiNeiJiMCControl> CREATOR = new Parcelable.Creator<ShiNeiJiMCControl>() {

		@Override
		public ShiNeiJiMCControl[] newArray(int size) {
			return new ShiNeiJiMCControl[size];
		}

		@Override
		public ShiNeiJiMCControl createFromParcel(Parcel in) {
			return new ShiNeiJiMCControl(in);
		}
	};
}
