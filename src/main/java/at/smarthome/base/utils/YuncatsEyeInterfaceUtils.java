/*
 * Forwards three requests to the shared mBaseOutInterface, each with the caller's bean, module
 * code 800 and a fixed method name. When that bridge is null, a call does nothing and reports no
 * error.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * Calls into the cat's eye module (YunCatsEyeOutInterfaceUtils) through the application's bridge,
 * module code 800.
 */
public class YuncatsEyeInterfaceUtils extends BaseInterfaceUtils {

    /**
     * Each name is passed to pretreatment as its third argument, so changing a string changes
     * which request is sent.
     */
    private static final String INIT_SDK = "initSDK";
    private static final String LOGIN = "Login";
    private static final String LOGIN_OUT = "loginOut";

    public static void initSDK(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(800, outInterfaceBean, INIT_SDK);
        }
    }

    public static void Login(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(800, outInterfaceBean, LOGIN);
        }
    }

    public static void loginOut(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(800, outInterfaceBean, LOGIN_OUT);
        }
    }
}
