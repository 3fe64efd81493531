/*
 * Collects the settings for a defence linkage rule: control name, trigger device and room, start
 * and stop times, security mode and a list of action names. isCanSave checks whether the rule is
 * complete. Start time, stop time, control name and security mode each have two pairs of
 * accessors, such as getStart_time and getStartTime, that read and write the same field.
 */
package at.smarthome.zigbee.bean;

import android.text.TextUtils;

import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.List;

public class DefendLinkageBean2 {
	private int security_mode;
	/**
	 * -1 marks a time that has not been chosen; isCanSave rejects it for both times.
	 */
	private int start_time  = -1;
	private int stop_time = -1;
	private String control_name;
	private String device_name;
	private String room_name;
	/**
	 * Starts empty rather than null, so isCanSave can call isEmpty on it; after setActions(null)
	 * that call would throw.
	 */
	private List<CombName> actions = new ArrayList<CombName>();
	
	public int getSecurity_mode() {
		return security_mode;
	}
	
	public void setSecurity_mode(int security_mode) {
		this.security_mode = security_mode;
	}
	
	public int getStart_time() {
		return start_time;
	}
	
	public void setStart_time(int start_time) {
		this.start_time = start_time;
	}
	
	public int getStop_time() {
		return stop_time;
	}
	
	public void setStop_time(int stop_time) {
		this.stop_time = stop_time;
	}
	
	public String getControl_name() {
		return control_name;
	}
	
	public void setControl_name(String control_name) {
		this.control_name = control_name;
	}
	
	public String getDevice_name() {
		return device_name;
	}
	
	public void setDevice_name(String device_name) {
		this.device_name = device_name;
	}
	
	public String getRoom_name() {
		return room_name;
	}
	
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}

	public List<CombName> getActions() {
		return actions;
	}

	public void setActions(List<CombName> actions) {
		this.actions = actions;
	}
	
	/**
	 * Same field as getSecurity_mode, under a second name.
	 */
	public int getModeResult() {
		return security_mode;
	}

	public void setModeResult(int modeResult) {
		this.security_mode = modeResult;
	}

	public int getStartTime() {
		return start_time;
	}

	public void setStartTime(int startTime) {
		this.start_time = startTime;
	}

	public int getStopTime() {
		return stop_time;
	}

	public void setStopTime(int stopTime) {
		this.stop_time = stopTime;
	}

	public String getControlName() {
		return control_name;
	}

	public void setControlName(String controlName) {
		this.control_name = controlName;
	}
	
	/**
	 * Returns -1 when the rule can be saved. Otherwise it returns the string resource ID for the
	 * first missing item, checked in this order: control name, trigger device, start time, stop
	 * time, actions, mode. Example: name "Night", device set, start 0, stop -1 gives
	 * please_select_stop_time. A mode of 0 or -1 counts as unset, and room_name is never checked.
	 */
	public int isCanSave(){
		int msg = -1;
		if (TextUtils.isEmpty(control_name)) {// 控制名字为空
			msg = R.string.please_input_control_name;
		} else if (device_name == null) {
			msg = R.string.please_select_trigger_src;
		} else if (start_time == -1) {
			msg = R.string.please_select_start_time;
		} else if (stop_time == -1) {
			msg = R.string.please_select_stop_time;
		} else if (actions.isEmpty()) {
			msg = R.string.please_select_exe_action;
		} else if (security_mode == -1 || security_mode == 0) {
			msg = R.string.please_select_defend_mode;
		}

		return msg;
	}
}
