/*
 * Wraps a list of FriendInfo under usr; the setter keeps the caller's own list, not a copy.
 */
package at.gateway.aiyunjiayuan.bean;

import at.smarthome.base.bean.FriendInfo;

import java.util.List;

public class MyDevicesList {

	List<FriendInfo> usr;

	public List<FriendInfo> getUsr() {
		return usr;
	}

	public void setUsr(List<FriendInfo> usr) {
		this.usr = usr;
	}

	@Override
	public String toString() {
		return "MyDevicesList [usr=" + usr + "]";
	}
}
