/*
 * Orders alarm beans by ascending create time, so a sort puts the oldest alarm first.
 */
package at.smarthome.zigbee.utils;

import at.smarthome.base.bean.ipcam.AlaramBean;

import java.util.Comparator;

//定义比较器，按创建时间排列
public class AlarmTimeComparator implements Comparator<AlaramBean> {

    @Override
    public int compare(AlaramBean lhs, AlaramBean rhs) {
        // Long.compare gives the sign without subtracting, so large times cannot overflow.
        return Long.compare(lhs.getCreate_time(), rhs.getCreate_time());
    }
}
