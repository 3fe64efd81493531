/*
 * Holds a list of MControllBean entries under devices; the list stays null until setDevices is
 * called.
 */
package at.smarthome.zigbee.bean;

import java.util.List;

public class ListMC {
	private List<MControllBean> devices;

	public List<MControllBean> getDevices() {
		return devices;
	}

	public void setDevices(List<MControllBean> devices) {
		this.devices = devices;
	}

	@Override
	public String toString() {
		return "ListMC [devices=" + devices + "]";
	}
	
	
}
