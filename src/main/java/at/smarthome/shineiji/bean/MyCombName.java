/*
 * Holds a control's state, its name and four category ids, and passes between components as a
 * Parcelable. The parcel constructor and writeToParcel move the six fields in the same order:
 * state, name, then the security, timer, environment and scene ids. Two instances are treated as
 * the same control when they share a nonzero timer id or an equal name.
 */
package at.smarthome.shineiji.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MyCombName implements Parcelable{

	private int state;
	private String control_name;
	//A2
	private int security_control_id;//布撤防
	private int timer_control_id;//定时
	private int envir_control_id;//环境
	private int state_control_id;//情景
	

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


	public int getState_control_id() {
		return state_control_id;
	}


	public void setState_control_id(int state_control_id) {
		this.state_control_id = state_control_id;
	}


	public MyCombName() {
		super();
	}


	/**
	 * This constructor leaves all four ids at 0, so equality for such instances rests on the name
	 * alone.
	 */
	public MyCombName(int state, String name) {
		this.state = state;
		this.control_name = name;
	}


	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * Reads must follow the order writeToParcel writes, because a single mismatch shifts every
	 * later field.
	 */
	public MyCombName(Parcel in){
		this.state = in.readInt();
		this.control_name = in.readString();
		this.security_control_id = in.readInt();
		this.timer_control_id = in.readInt();
		this.envir_control_id = in.readInt();
		this.state_control_id = in.readInt();
	}


	@Override
	public void writeToParcel(Parcel o, int flags) {
		o.writeInt(state);
		o.writeString(control_name);
		o.writeInt(security_control_id);
		o.writeInt(timer_control_id);
		o.writeInt(envir_control_id);
		o.writeInt(state_control_id);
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

	@Override
	public boolean equals(Object o) {
		if (o!=this){
			if (o instanceof MyCombName){
				MyCombName mcn = (MyCombName) o;
				// For example, timer ids 3 and 3 match whatever the names are. Timer ids 0 and 0
				// do not count, so that case falls to the name test, where two null names also
				// count as equal.
				if ((timer_control_id != 0 && timer_control_id == mcn.getTimer_control_id())
						|| (mcn.getControl_name() == null ? control_name == null : mcn.getControl_name().equals(control_name))){
					return true;
				}
			}
			return false;
		}
		return true;
	}

}
