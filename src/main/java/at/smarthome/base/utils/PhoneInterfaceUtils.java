/*
 * Forwards phone-side events to the mBaseOutInterface inherited from BaseInterfaceUtils, each
 * tagged with the code 900 and a string naming the call; nothing happens while no interface is
 * set.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

public class PhoneInterfaceUtils extends BaseInterfaceUtils{

    /**
     * These strings tell pretreatment which call produced the bean.
     */
    private static final String OPEN_DOOR_RESULT = "openDoorResult";
    private static final String MONITOR_HEART_BEAN = "monitorHeartBean";

    public static void openDoorResult(OutInterfaceBean outInterfaceBean){
        if (mBaseOutInterface != null){
            mBaseOutInterface.pretreatment(900, outInterfaceBean, OPEN_DOOR_RESULT);
        }
    }
    public static void monitorHeartBean(OutInterfaceBean outInterfaceBean){
        if (mBaseOutInterface != null){
            mBaseOutInterface.pretreatment(900, outInterfaceBean, MONITOR_HEART_BEAN);
        }
    }
}
