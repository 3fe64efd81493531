package at.smarthome.shineiji.utils;

import at.smarthome.shineiji.bean.NewAlaramBean;

import java.util.Comparator;

/**
 * Orders alarm records newest first by start time, because rhs is compared against lhs
 * rather than the other way round.
 */
public class AlarmRecordTimeComparator implements Comparator<NewAlaramBean> {

    @Override
    public int compare(NewAlaramBean lhs, NewAlaramBean rhs) {
        return Long.compare(rhs.getAlarm_start_time(), lhs.getAlarm_start_time());
    }
}
