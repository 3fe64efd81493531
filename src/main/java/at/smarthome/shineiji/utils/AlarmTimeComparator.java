package at.smarthome.shineiji.utils;

import at.smarthome.base.bean.ipcam.AlaramBean;

import java.util.Comparator;

public class AlarmTimeComparator implements Comparator<AlaramBean> {

    @Override
    public int compare(AlaramBean lhs, AlaramBean rhs) {
        // Ascending by create time; the long difference is cast to int, so the sign holds only
        // while gaps stay within int range.
        return (int) (lhs.getCreate_time() - rhs.getCreate_time());
    }
}
