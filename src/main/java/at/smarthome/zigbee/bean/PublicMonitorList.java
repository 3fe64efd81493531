/*
 * Holds a list of PublicMonitor cameras, which stays null until setIpcamlist is called.
 */
package at.smarthome.zigbee.bean;

import java.util.List;

public class PublicMonitorList {
	List<PublicMonitor> ipcamlist;
	public List<PublicMonitor> getIpcamlist() {
		return ipcamlist;
	}
	public void setIpcamlist(List<PublicMonitor> ipcamlist) {
		this.ipcamlist = ipcamlist;
	}
	@Override
	public String toString() {
		return "PublicMonitorList [ipcamlist=" + ipcamlist + "]";
	}
	
}
