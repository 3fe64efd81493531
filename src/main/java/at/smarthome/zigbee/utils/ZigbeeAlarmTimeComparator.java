/*
 * Sorts alarm beans by create time in ascending order, the earliest alarm first.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.ipcam.AlaramBean;

import java.util.Comparator;

//定义比较器，按创建时间排列
public class ZigbeeAlarmTimeComparator implements Comparator<AlaramBean> {

    @Override
    public int compare(AlaramBean lhs, AlaramBean rhs) {
        // Comparing with Long.compare avoids overflow that subtracting long times could cause.
        return Long.compare(lhs.getCreate_time(), rhs.getCreate_time());
    }
}
