/*
 * Relays a JPush init request to the inherited mBaseOutInterface with the code 700 and the tag
 * "initJpush", and does nothing while no interface is registered.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

public class XiongZhouInterfaceUtils extends BaseInterfaceUtils{
    private static final String INIT_JPUSH = "initJpush";

    public static void initJpush(OutInterfaceBean outInterfaceBean){
        if (mBaseOutInterface != null){
            mBaseOutInterface.pretreatment(700, outInterfaceBean, INIT_JPUSH);
        }
    }


}
