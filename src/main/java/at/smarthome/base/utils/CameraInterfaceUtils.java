/*
 * Each public method forwards a camera request to the shared callback from BaseInterfaceUtils. It
 * passes code 100, the caller's OutInterfaceBean, and a string key naming the action. All eight
 * methods use the same code, so the receiver tells the actions apart only by the key. When no
 * callback has been set, every call is dropped, and nothing is returned to signal it.
 */
package at.smarthome.base.utils;

import at.smarthome.base.bean.OutInterfaceBean;

/**
 * <pre>
 *     @desc   : events
 * </pre>
 */
public class CameraInterfaceUtils extends BaseInterfaceUtils {

    private static final String DEALWITH_IPCAMERA_MONITORWINDOW = "dealWithIpCameraMonitorWindow";

    private static final String DEALWITH_CAMERA_MONITORWINDOW = "dealWithCameraMonitorWindow";

    /**
     * This key ends in 2 and is distinct from the key above, so the receiver treats it as a
     * separate action.
     */
    private static final String DEALWITH_IPCAMERA_MONITORWINDOW_2 = "dealWithIpCameraMonitorWindow2";

    private static final String IP_CAMERA_ALARM_AND_NOTIFY = "ipCameraAlarmAndNotify";
    /**
     * The value is spelled "ringBellComming" with a double m, unlike the "ringBellComing" key in
     * InfraredControlInterfaceUtils. The two are sent with codes 100 and 600 and are distinct
     * keys.
     */
    private static final String RING_BELL_COMING = "ringBellComming";

    private static final String IP_CAMERA_DESTORY = "ipCameraDestory";

    /**
     * These keys match their method names exactly. Keep the key and the method in step when
     * renaming, because the receiver matches on the string.
     */
    private static final String START_CAMERA_SERVICE = "startCameraService";
    private static final String DESTORY_CAMERA_MONITOR_WINDOW = "destoryCameraMonitorWindow";

    /**
     * 摄像头内部调用，外部接口，处理ip摄像头监控窗口
     *
     * @param outInterfaceBean OutInterfaceBean
     */
    public static void dealWithIpCameraMonitorWindow(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(100, outInterfaceBean, DEALWITH_IPCAMERA_MONITORWINDOW);
        }
    }

    /**
     * 摄像头内部调用，外部接口，摄像头监控窗口
     *
     * @param outInterfaceBean OutInterfaceBean
     */
    public static void dealWithCameraMonitorWindow(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(100, outInterfaceBean, DEALWITH_CAMERA_MONITORWINDOW);
        }
    }

    /**
     * 摄像头内部调用，外部接口，处理IP摄像头监控窗口
     *
     * @param outInterfaceBean OutInterfaceBean
     */
    public static void dealWithIpCameraMonitorWindow2(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(100, outInterfaceBean, DEALWITH_IPCAMERA_MONITORWINDOW_2);
        }
    }

    /**
     * 摄像头内部调用，外部接口，ip摄像头报警
     *
     * @param outInterfaceBean OutInterfaceBean
     */
    public static void ipCameraAlarmAndNotify(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(100, outInterfaceBean, IP_CAMERA_ALARM_AND_NOTIFY);
        }
    }

    /**
     * 摄像头内部调用，外部接口，铃铛铃声
     *
     * @param outInterfaceBean OutInterfaceBean
     */
    public static void ringBellComming(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(100, outInterfaceBean, RING_BELL_COMING);
        }
    }

    /**
     * 摄像头内部调用，外部接口，销毁Ip摄像头
     *
     * @param outInterfaceBean OutInterfaceBean
     */
    public static void ipCameraDestory(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(100, outInterfaceBean, IP_CAMERA_DESTORY);
        }
    }

    /**
     * 摄像头模块内部方法，外部接口，启动摄像头的服务
     *
     * @param outInterfaceBean OutInterfaceBean
     */
    public static void startCameraService(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            mBaseOutInterface.pretreatment(100, outInterfaceBean, START_CAMERA_SERVICE);
        }
    }

    /**
     * 摄像头内部调用，外部接口，销毁监控弹窗
     *
     * @param outInterfaceBean OutInterfaceBean
     */
    public static void destoryCameraMonitorWindow(OutInterfaceBean outInterfaceBean) {
        if (mBaseOutInterface != null) {
            // Like the other methods, this passes the bean through unchanged and does not check it
            // for null.
            mBaseOutInterface.pretreatment(100, outInterfaceBean, DESTORY_CAMERA_MONITOR_WINDOW);
        }
    }
}
