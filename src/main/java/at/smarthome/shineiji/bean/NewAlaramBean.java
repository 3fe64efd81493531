/*
 * Holds the fields of one alarm log entry: alarm_rm_from, the device and room names, the start and
 * stop times, the state, the log id and the attached pictures. Equality rests only on log_id, so
 * List.contains, indexOf and remove find an entry by its log id even when its other fields differ.
 * toString prints every field, including the picture list.
 */
package at.smarthome.shineiji.bean;

import java.util.ArrayList;
import java.util.List;

public class NewAlaramBean  {
	private static final long serialVersionUID = 1L;
	private String alarm_rm_from;
	private String dev_name;
	private String room_name;
	private long alarm_start_time;
	private int logs_state;
	private long alarm_stop_time;
	private int log_id;
	/**
	 * The list starts empty so getPic_file returns a list even before setPic_file is called.
	 */
	private List<AlarmPic> pic_file = new ArrayList<AlarmPic>();
	private int have_pic;

	

	public String getAlarm_rm_from() {
		return alarm_rm_from;
	}

	public void setAlarm_rm_from(String alarm_rm_from) {
		this.alarm_rm_from = alarm_rm_from;
	}

	public String getDev_name() {
		return dev_name;
	}

	public void setDev_name(String dev_name) {
		this.dev_name = dev_name;
	}

	public String getRoom_name() {
		return room_name;
	}

	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public long getAlarm_start_time() {
		return alarm_start_time;
	}

	public void setAlarm_start_time(long alarm_start_time) {
		this.alarm_start_time = alarm_start_time;
	}

	public int getLogs_state() {
		return logs_state;
	}

	public void setLogs_state(int logs_state) {
		this.logs_state = logs_state;
	}

	public long getAlarm_stop_time() {
		return alarm_stop_time;
	}

	public void setAlarm_stop_time(long alarm_stop_time) {
		this.alarm_stop_time = alarm_stop_time;
	}

	public int getLog_id() {
		return log_id;
	}

	public void setLog_id(int log_id) {
		this.log_id = log_id;
	}

	public List<AlarmPic> getPic_file() {
		return pic_file;
	}

	public void setPic_file(List<AlarmPic> pic_file) {
		this.pic_file = pic_file;
	}

	public int getHave_pic() {
		return have_pic;
	}

	public void setHave_pic(int have_pic) {
		this.have_pic = have_pic;
	}

	@Override
	public String toString() {
		return "NewAlaramBean [alarm_rm_from=" + alarm_rm_from + ", dev_name="
				+ dev_name + ", room_name=" + room_name + ", alarm_start_time="
				+ alarm_start_time + ", logs_state=" + logs_state
				+ ", alarm_stop_time=" + alarm_stop_time + ", log_id=" + log_id
				+ ", pic_file=" + pic_file + ", have_pic=" + have_pic + "]";
	}

	@Override
	public boolean equals(Object obj) {
		// ret starts false, so null and objects of other types are unequal. For example, logs with
		// log_id 12 and 12 are equal, while 12 and 13 are not.
		boolean ret = false;
		if (obj != null) {
			if (this == obj) {
				ret = true;
			} else if (obj instanceof NewAlaramBean) {
				NewAlaramBean bean = (NewAlaramBean) obj;
				if (bean.log_id == this.log_id) {
					ret = true;
				}
			}
		}
		return ret;
	}

}
