/*
 * Callback that receives the full list of devices the user chose.
 */
package at.smarthome.shineiji.inter;

import at.smarthome.base.bean.SuperDevice;

import java.util.List;

/**
 * 获取选择的设备信息
 */
public interface ChoiseDevicesResultInter {
	void getDevicesResults(List<SuperDevice>devices);
}
