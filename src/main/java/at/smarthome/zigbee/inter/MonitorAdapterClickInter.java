/*
 * Callback reporting a checked flag, a MonitorIngredient, a type code and a position.
 */
package at.smarthome.zigbee.inter;

import at.smarthome.zigbee.bean.MonitorIngredient;

public interface MonitorAdapterClickInter {
    void clickMonitor(boolean isCheck, MonitorIngredient monitorIngredient,int type,int position);
}
