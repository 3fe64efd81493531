package at.smarthome.camera.bean;

import java.util.List;

public class OnvifSearchBeanList
{

	private List<OnvifSearchBean> device;

	public List<OnvifSearchBean> getDevice()
	{
		return device;
	}

	public void setDevice(List<OnvifSearchBean> device)
	{
		this.device = device;
	}

	@Override
	public String toString()
	{
		// Uses the list's own toString, so the text shows "device=null" when no list has been set.
		return "OnvifSearchBeanList [device=" + device + "]";
	}

}
