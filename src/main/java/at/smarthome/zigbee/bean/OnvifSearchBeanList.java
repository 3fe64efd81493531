/*
 * Holds a list of OnvifSearchBean devices. The list stays null until setDevice is called, so
 * getDevice can return null.
 */
package at.smarthome.zigbee.bean;

import java.util.List;

public class OnvifSearchBeanList {
	private List<OnvifSearchBean> device;

	public List<OnvifSearchBean> getDevice() {
		return device;
	}

	public void setDevice(List<OnvifSearchBean> device) {
		this.device = device;
	}

	@Override
	public String toString() {
		return "OnvifSearchBeanList [device=" + device + "]";
	}
	
}
