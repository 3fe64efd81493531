package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * Calls into the Zigbee module (ZigbeeOutInterfaceUtils) through the application's bridge, module
 * code 400.
 */
public class ZigbeeInterfaceUtils extends BaseInterfaceUtils {

    private static final String ALARM_AND_NOTIFY = "alarmAndNotify";

    /** A gateway alarm: the Zigbee module shows it and notifies. */
    public static void alarmAndNotify(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(400, outInterfaceBean, ALARM_AND_NOTIFY);
        }
    }
}
