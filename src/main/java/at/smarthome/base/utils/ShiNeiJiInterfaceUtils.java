/*
 * Static relays that pass an OutInterfaceBean to the inherited mBaseOutInterface with the code 500
 * and a string naming the action, so a single pretreatment entry point can dispatch several indoor
 * events. Each method returns quietly while no interface has been registered.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

public class ShiNeiJiInterfaceUtils extends BaseInterfaceUtils{

    private static final String COMMUNITY_MSG_AND_NOTIFY = "communityMsgAndNotify";
    private static final String ALARM_AND_NOTIFY = "alarmAndNotify";
    private static final String DELAY_ALARM = "delayAlarm";
    private static final String START_SIP_SERVICE = "startSipService";
    /**
     * The sent string is longer than the constant's name suggests, so the receiver must match
     * "destoryShiNeiJiCameraMonitorWindow" exactly.
     */
    private static final String DESTORY_CAMERA_WINDOW = "destoryShiNeiJiCameraMonitorWindow";

    public static void communityMsgAndNotify(OutInterfaceBean outInterfaceBean){
        if (mBaseOutInterface != null){
            mBaseOutInterface.pretreatment(500, outInterfaceBean, COMMUNITY_MSG_AND_NOTIFY);
        }
    }
    public static void alarmAndNotify(OutInterfaceBean outInterfaceBean){
        if (mBaseOutInterface != null){
            mBaseOutInterface.pretreatment(500, outInterfaceBean, ALARM_AND_NOTIFY);
        }
    }
    public static void delayAlarm(OutInterfaceBean outInterfaceBean){
        if (mBaseOutInterface != null){
            mBaseOutInterface.pretreatment(500, outInterfaceBean, DELAY_ALARM);
        }
    }

    public static void startSipService(OutInterfaceBean outInterfaceBean){
        if (mBaseOutInterface != null){
            mBaseOutInterface.pretreatment(500, outInterfaceBean, START_SIP_SERVICE);
        }
    }

    public static void destoryShiNeiJiCameraMonitorWindow(OutInterfaceBean outInterfaceBean){
        if (mBaseOutInterface != null){
            mBaseOutInterface.pretreatment(500, outInterfaceBean, DESTORY_CAMERA_WINDOW);
        }
    }
}
