/*
 * Orders devices by their class type string in natural string order.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.SuperDevice;

import java.util.Comparator;

public class DevicesComparator implements Comparator<SuperDevice> {

    @Override
    public int compare(SuperDevice lhs, SuperDevice rhs) {
        // Both devices must have a non-null class type, or compareTo throws.
        return lhs.getDevClassType().compareTo(rhs.getDevClassType());
    }

}
