/*
 * Forwards infrared-module bell requests to the shared callback with code 600 and one key per
 * method, ignoring calls while no callback is set.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * <pre>
 *     @desc   : 红外模块需要调用外部接口的Utils
 * </pre>
 */
public class InfraredControlInterfaceUtils extends BaseInterfaceUtils {

    private static final String RING_BELL_COMING = "ringBellComing";
    /**
     * The delayed variant differs only in its key. Nothing here waits, so any delay is up to the
     * receiver.
     */
    private static final String DELAY_RING_BELL_COMING = "delayRingBellComing";


    /**内部进行跳转的回调方法
     * @param outInterfaceBean 传入实体类
     */
    public static void ringBellComing(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(600, outInterfaceBean, RING_BELL_COMING);
        }
    }

    /**内部进行跳转的回调方法
     * @param outInterfaceBean 传入实体类
     */
    public static void delayRingBellComing(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(600, outInterfaceBean, DELAY_RING_BELL_COMING);
        }
    }

}
