package at.smarthome.shineiji.utils;

import at.smarthome.shineiji.bean.NewAlaramBean;

import java.util.Comparator;

/**
 * Orders alarm records newest first by start time, because rhs comes before lhs in the
 * subtraction.
 */
public class AlarmRecordTimeComparator implements Comparator<NewAlaramBean> {

    @Override
    public int compare(NewAlaramBean lhs, NewAlaramBean rhs) {
        return (int) (rhs.getAlarm_start_time() - lhs.getAlarm_start_time());
    }
}
