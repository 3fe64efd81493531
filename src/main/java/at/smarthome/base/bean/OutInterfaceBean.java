/*
 * Bundles everything handed to an outward interface call: an Android Context, the sending user's
 * name, friend details, the target device, a free-form parameter string and a list of alarms. It
 * is a plain holder with no logic, and every field stays null until its setter is called.
 */
package at.smarthome.base.bean;

import android.content.Context;

public class OutInterfaceBean {
	/**
	 * Holds a Context reference for as long as this bean is reachable.
	 */
	private Context	context;
	private String fromUsername;
	private FriendInfo	friendInfo;
	private SuperDevice 	superDevice;
	private String	params; //部分接口没有单独设备
	private AlarmsBeanList listAlarms;
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public FriendInfo getFriendInfo() {
		return friendInfo;
	}
	public void setFriendInfo(FriendInfo friendInfo) {
		this.friendInfo = friendInfo;
	}
	public SuperDevice getSuperDevice() {
		return superDevice;
	}
	public void setSuperDevice(SuperDevice superDevice) {
		this.superDevice = superDevice;
	}
	public String getParams() {
		return params;
	}
	public void setParams(String params) {
		this.params = params;
	}
	public String getFromUsername() {
		return fromUsername;
	}
	public void setFromUsername(String fromUsername) {
		this.fromUsername = fromUsername;
	}
	public AlarmsBeanList getListAlarms() {
		return listAlarms;
	}
	public void setListAlarms(AlarmsBeanList listAlarms) {
		this.listAlarms = listAlarms;
	}
	
	
}
