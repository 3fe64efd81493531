/*
 * Parcelable carrier for an alarm message: sender role and account, alarm volume, between and
 * duration settings, command, message type, and a list of AlaramBean sensor entries. Only the
 * sensors list is written to and read from the Parcel, and CREATOR rebuilds objects through the
 * Parcel constructor.
 */
package at.smarthome.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import at.smarthome.base.bean.ipcam.AlaramBean;

import java.util.ArrayList;
import java.util.List;

public class AlarmsBeanList implements Parcelable {
	public static final  Parcelable.Creator<AlarmsBeanList> CREATOR=new Parcelable.Creator<AlarmsBeanList>(){

		@Override
		public AlarmsBeanList[] newArray(int size) {
			return new AlarmsBeanList[size];
		}

		@Override
		public AlarmsBeanList createFromParcel(Parcel in) {
			return new AlarmsBeanList(in);
		}
		
	};

	private String from_role;
	private String from_account;
	private String alarm_volume;
	private String alarm_between;
	private String alarm_duration;
	private String command;
	private String msg_type;
	/**
	 * Package-visible and created empty, so the Parcel constructor can fill this existing list in
	 * place.
	 */
	List<AlaramBean> sensors=new ArrayList<AlaramBean>();

	public List<AlaramBean> getSensors() {
		return sensors;
	}

	public void setSensors(List<AlaramBean> sensors) {
		this.sensors = sensors;
	}

	public AlarmsBeanList(){}
	public AlarmsBeanList(Parcel in) {
		// readList appends into sensors, which the field initializer has already created empty, so
		// the result holds exactly the entries writeToParcel wrote. The AlaramBean class loader is
		// needed to rebuild those entries.
		in.readList(sensors, AlaramBean.class.getClassLoader());
		}
	@Override
	public String toString() {
		return "AlarmsBeanList [sensors=" + sensors + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel o, int flags) {
		// Must stay in step with the Parcel constructor, which reads back this one list and
		// nothing else.
		o.writeList(sensors);
	}

	public String getFrom_role() {
		return from_role;
	}

	public void setFrom_role(String from_role) {
		this.from_role = from_role;
	}

	public String getFrom_account() {
		return from_account;
	}

	public void setFrom_account(String from_account) {
		this.from_account = from_account;
	}

	public String getAlarm_volume() {
		return alarm_volume;
	}

	public void setAlarm_volume(String alarm_volume) {
		this.alarm_volume = alarm_volume;
	}

	public String getAlarm_duration() {
		return alarm_duration;
	}

	public void setAlarm_duration(String alarm_duration) {
		this.alarm_duration = alarm_duration;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getAlarm_between() {
		return alarm_between;
	}

	public void setAlarm_between(String alarm_between) {
		this.alarm_between = alarm_between;
	}
}
