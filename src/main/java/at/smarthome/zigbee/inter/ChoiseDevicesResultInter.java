/*
 * Callback contract that hands implementers a list of SuperDevice results.
 */
package at.smarthome.zigbee.inter;

import at.smarthome.base.bean.SuperDevice;

import java.util.List;

public interface ChoiseDevicesResultInter {
    void getDevicesResults(List<SuperDevice> list);
}
