/*
 * Orders devices by class type in natural String order, so devices of the same type end up
 * adjacent after sorting.
 */
package at.smarthome.shineiji.utils;

import at.smarthome.base.bean.SuperDevice;

import java.util.Comparator;

public class DevicesComparator implements Comparator<SuperDevice> {
    @Override
    public int compare(SuperDevice lhs, SuperDevice rhs) {

        return lhs.getDevClassType().compareTo(rhs.getDevClassType());
    }
}
