/*
 * Holds a combination entry (a state, a control name and three control ids) and carries it across
 * Android Parcels. writeToParcel and the Parcel constructor use the same order: state,
 * control_name, security, timer and envir ids. The order must stay in step on both sides. Equality
 * prefers a shared non-zero timer id and otherwise falls back to the name.
 */
package at.smarthome.zigbee.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCombName implements Parcelable{
	public MyCombName() {
		
	}	
	/**
	 * Leaves all three control ids at 0, so equality for such objects rests only on the name.
	 */
	public MyCombName(int state, String name) {
		super();
		this.state = state;
		this.control_name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}	
	public MyCombName(Parcel in) {
		state = in.readInt();
		control_name = in.readString();
		security_control_id = in.readInt();
		timer_control_id = in.readInt();
		envir_control_id = in.readInt();
	}
	
	@Override
	public void writeToParcel(Parcel o, int flags) {		
		o.writeInt(state);
		o.writeString(control_name);
		o.writeInt(security_control_id);
		o.writeInt(timer_control_id);
		o.writeInt(envir_control_id);
	}
	
	private int state;
	private int security_control_id;
	private int timer_control_id;
	private int envir_control_id;
	public int getEnvir_control_id() {
		return envir_control_id;
	}
	public void setEnvir_control_id(int envir_control_id) {
		this.envir_control_id = envir_control_id;
	}
	public int getTimer_control_id() {
		return timer_control_id;
	}
	public void setTimer_control_id(int timer_control_id) {
		this.timer_control_id = timer_control_id;
	}
	public int getSecurity_control_id() {
		return security_control_id;
	}
	public void setSecurity_control_id(int security_control_id) {
		this.security_control_id = security_control_id;
	}

	private String control_name;
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getControl_name() {
		return control_name;
	}
	public void setControl_name(String control_name) {
		this.control_name = control_name;
	}
	
	/**
	 * Example: timer ids 5 and 5 with names "a" and "b" are equal. Timer ids 0 and 0 with names
	 * "a" and "b" are not, because 0 never counts as a match. Two null names are equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o == this) {
			
		}else if (o instanceof MyCombName) {
			MyCombName mcn = (MyCombName)o;
			// equal by a matching non-zero timer id, or else by name
			if (!(timer_control_id != 0 && timer_control_id == mcn.getTimer_control_id()
					|| (mcn.getControl_name() == null ? this.control_name == null : mcn.getControl_name().equals(this.control_name)))) {
				result = false;
			}
		}else {
			result = false;
		}
		return result;	
	}
	
	public static final Creator<MyCombName> CREATOR = new Creator<MyCombName>() {
		
		@Override
		public MyCombName[] newArray(int size) {
			return new MyCombName[size];
		}
		
		@Override
		public MyCombName createFromParcel(Parcel in) {
			return new MyCombName(in);
		}
	};

}
