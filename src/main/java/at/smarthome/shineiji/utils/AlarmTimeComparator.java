package at.smarthome.shineiji.utils;

import at.smarthome.base.bean.ipcam.AlaramBean;

import java.util.Comparator;

public class AlarmTimeComparator implements Comparator<AlaramBean> {

    @Override
    public int compare(AlaramBean lhs, AlaramBean rhs) {
        // Ascending by create time; the long values are compared directly, so the sign holds
        // for any gap.
        return Long.compare(lhs.getCreate_time(), rhs.getCreate_time());
    }
}
