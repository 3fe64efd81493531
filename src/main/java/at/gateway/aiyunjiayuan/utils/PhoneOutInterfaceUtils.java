/*
 * Forwards an OutInterfaceBean's params onto the default EventBus as an EventString tagged with a
 * screen name; null beans are dropped without posting.
 */
package at.gateway.aiyunjiayuan.utils;

import at.gateway.aiyunjiayuan.db.EventString;
import at.smarthome.base.bean.OutInterfaceBean;

import org.greenrobot.eventbus.EventBus;

public class PhoneOutInterfaceUtils {
    public static void openDoorResult(OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean != null) {
            EventBus.getDefault().post(new EventString("IntelligentVillageFragment", outInterfaceBean.getParams()));
        }
    }

    public static void monitorHeartBean(OutInterfaceBean outInterfaceBean) {
        if (outInterfaceBean != null) {
            // Same pattern, tagged "MonitorScreenActivity" for the monitor heartbeat.
            EventBus.getDefault().post(new EventString("MonitorScreenActivity", outInterfaceBean.getParams()));
        }
    }
}
