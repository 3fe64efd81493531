/*
 * Static entry point that takes an OutInterfaceBean, returns at once when it is null, and
 * otherwise only tests its context.
 */
package at.smarthome.xiongzhoucamera.utils;

import at.smarthome.base.bean.OutInterfaceBean;

public class XiongZhouOutInterfaceUtils {
    /**
     * 极光推送初始化（当前为空实现）
     * @param outInterfaceBean
     */
    public static void initJpush(OutInterfaceBean outInterfaceBean){
        if (null == outInterfaceBean) {
            return;
        }

        if (outInterfaceBean.getContext() == null){

        }

    }

}
