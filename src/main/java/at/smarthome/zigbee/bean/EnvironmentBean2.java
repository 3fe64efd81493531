/*
 * Collects the settings for an environment linkage rule: control name, trigger device and room,
 * security mode, action names, and a list of environment conditions joined by ALL or ANYNOE.
 * isCanSave checks that the rule is complete before it is saved. Unlike the defence linkage rule,
 * it has no start or stop times.
 */
package at.smarthome.zigbee.bean;

import android.text.TextUtils;

import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.List;

/**
 *环境联动
 */
public class EnvironmentBean2 {	
	/**
	 * These are the two joiner values held in conditions, stored as the strings "&&" and "||".
	 */
	public static final String ALL = "&&";
	public static final String ANYNOE = "||";
	
	private int security_mode;
	private String control_name;	
	private String device_name;
	private String room_name;
	private List<CombName> actions = new ArrayList<CombName>();
	/**
	 * Defaults to ANYNOE, so a new rule holds "||" until setConditions replaces it.
	 */
	private String conditions = ANYNOE;
	/**
	 * Starts empty; isCanSave requires at least one entry.
	 */
	private List<EnvironmentConditionBean> device_condition = new ArrayList<EnvironmentConditionBean>();
	
	
	public int getSecurity_mode() {
		return security_mode;
	}
	public void setSecurity_mode(int security_mode) {
		this.security_mode = security_mode;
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
	public String getConditions() {
		return conditions;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public List<EnvironmentConditionBean> getDevice_condition() {
		return device_condition;
	}
	public void setDevice_condition(List<EnvironmentConditionBean> device_condition) {
		this.device_condition = device_condition;
	}
	
	/**
	 * Returns -1 when the rule can be saved. Otherwise it returns the resource ID of the first
	 * gap, checked in this order: no conditions, empty control name, no trigger device, no
	 * actions, mode 0 or -1. Example: one condition, name "Hot", device set, one action and mode 0
	 * give please_select_defend_mode. room_name is never checked.
	 */
	public int isCanSave(){
		int result = -1;
		if(device_condition.isEmpty()){
			result = R.string.please_add_condition;
		}else if(TextUtils.isEmpty(getControl_name())){//控制名字为空
			result = R.string.please_input_control_name;
		}else if(getDevice_name() == null){
			result = R.string.please_select_trigger_src;
		}else if(getActions().isEmpty()){
			result = R.string.please_select_exe_action;
		}else if(getSecurity_mode() == -1 || getSecurity_mode() == 0){
			result = R.string.please_select_defend_mode;
		}

		return result;
	}
	
	/**
	 * The labels name getters such as getRoomTriggerSrc that this class does not declare. The
	 * values still come from the current fields, and the conditions joiner is not printed.
	 */
	@Override
	public String toString() {
		return "EnvironmentBean [device_condition=" + device_condition
				+ ", getActions()=" + getActions() + ", getRoomTriggerSrc()="
				+ getRoom_name() + ", getModeResult()="
				+ getSecurity_mode() + ", getControlName()="
				+ getControl_name() + ", getDevTriggerSrc()=" + getDevice_name()
				+ "]";
	}
	
}
