/*
 * Forwards an air-box request to the shared callback set through BaseInterfaceUtils.setCallBack,
 * tagged with code 200 and the method's key, and does nothing while no callback is set.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * <pre>
 *     @desc   : 空气盒子需要调用外部接口的Utils
 * </pre>
 */
public class AirBoxInterfaceUtils extends BaseInterfaceUtils {

    private static final String START_AIRBOX_MAIN_ACTIVITY = "startAirboxMainActivity";

    /**空气盒子内部进行跳转的回调方法
     * @param outInterfaceBean 传入实体类
     */
    public static void startAirboxMainActivity(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(200, outInterfaceBean, START_AIRBOX_MAIN_ACTIVITY);
        }
    }
}
