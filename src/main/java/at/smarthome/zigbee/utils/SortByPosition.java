/*
 * Orders devices by ascending sequence number, so a sort places them by their saved position.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.Devices;

import java.util.Comparator;

public class SortByPosition implements Comparator<Devices> {

    @Override
    public int compare(Devices o1, Devices o2) {
        // Equal sequence numbers leave result at 0 and report a tie.
        int result = 0;
        if (o1.getDev_seq() > o2.getDev_seq())
            result = 1;
        else if (o1.getDev_seq() < o2.getDev_seq())
            result = -1;
        return result;
    }


}
