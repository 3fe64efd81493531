/*
 * Holds the single callback that the module subclasses, such as AirBoxInterfaceUtils,
 * CameraInterfaceUtils and InfraredControlInterfaceUtils, use to hand requests to code outside the
 * base module. It also holds the fully qualified class names of activities, services and helper
 * classes in other modules. The host sets the callback with setCallBack, and every subclass method
 * reads the same static field, so the last value set applies to all of them. Class names are kept
 * as strings and are resolved only when used, for example by Intent.setClassName in
 * BaseOutInterfaceUtils, so a renamed class is not caught at compile time.
 */
package at.smarthome.base.utils;

import at.smarthome.base.inter.BaseOutInterface;

/**
 * <pre>
 *     @desc   : 基类 调用外部的utils
 * </pre>
 */
public class BaseInterfaceUtils {

    /**
     * Package-private and static, so subclasses in this package read it directly. It is null until
     * setCallBack runs, and in that case the subclass methods check for null and drop the request
     * silently.
     */
    static BaseOutInterface mBaseOutInterface;

    /**
     * BaseOutInterfaceUtils writes this same class name as a literal rather than using this
     * constant, so a rename has to change both places.
     */
    public static final String mWelcomeActivity = "at.gateway.aiyunjiayuan.ui.WelcomeActivity";
    /** 首页界面 */
    public static final String mZBHomePageActivity = "at.smarthome.zigbee.ui.main.ZBHomePageActivity";

    /** 内机界面 */
    public static final String mSNHomePageActivity = "at.smarthome.shineiji.ui.SNHomePageActivity";


    /**消息界面*/
    public static final String mMessageWebViewActivity = "at.gateway.aiyunjiayuan.ui.activity.MessageWebViewActivity";

    /**(我的车辆)*/
    public static final String mMyVehicleActivity = "at.gateway.aiyunjiayuan.ui.activity.MyVehicleActivity";

    /**(开门记录)*/
    public static final String mOpenDoorRecordActivity = "at.gateway.aiyunjiayuan.ui.activity.OpenDoorRecordActivity";

    /**(访客订阅)*/
    public static final String mVisitorsSubscribeActivity = "at.gateway.aiyunjiayuan.ui.VisitorsSubscribeActivity";
    /**(工单详情)*/
    public static final String mOrderDetailActivity = "at.gateway.aiyunjiayuan.ui.activity.OrderDetailActivity";
    /**(增值订单)*/
    public static final String mValueAddedPayActivity = "at.gateway.aiyunjiayuan.ui.activity.ValueAddedPayActivity";
    /**(物品放行)*/
    public static final String mGoodsPassManageDetailActivity = "at.gateway.aiyunjiayuan.ui.activity.GoodsPassManageDetailActivity";


    /**(maoyan)添加设备通过扫二维码添加*/
    public static final String mCaptureActivity = "at.smarthome.hcfcatseye.zxing.android.CaptureActivity";
    /**(maoyan)添加猫眼界面*/
    public static final String mChooseHCFMaoYanWifiActivity = "at.smarthome.hcfcatseye.ui.wificonfig.ChooseHCFMaoYanWifiActivity";


    /**(室内机)wifi配置界面*/
    public static final String mChooseVoiceGatewayWifiActivity = "at.smarthome.shineiji.ui.voicegateway.ChooseVoiceGatewayWifiActivity";
    //内机注册服务类
    public static final String mSipService = "at.smarthome.shineiji.services.SipService";



    /**(室内机)报警记录界面*/
    public static final String mShiNeiJiAlarmRecordActivity = "at.smarthome.shineiji.ui.AlarmRecordActivity";
    /**(室内机)报警警示界面*/
    public static final String mShiNeiJiAlarmActivity = "at.smarthome.shineiji.ui.AlarmActivity";


    public static final String mEditCoordinActivity = "at.smarthome.zigbee.ui.main.EditCoordinActivity";
    /**wifi配置界面*/
    public static final String mZigbeeWifiConfigActivity = "at.smarthome.zigbee.ui.netconfig.ZigbeeWifiConfigActivity";
    /**
     * The value names the class WifiConnectOtherWayActivity, not a class matching the field name;
     * search by the string value when looking for the target.
     */
    public static final String mZigbeeManualWifiConfigActivity = "at.smarthome.zigbee.ui.netconfig.WifiConnectOtherWayActivity";

    /**
     * Each of these Wi-Fi setup targets lives in its own module package. The string must match an
     * activity declared in the app manifest for an Intent built from it to resolve.
     */
    public static final String mChooseCameraWifiActivity = "at.smarthome.camera.ui.netconfig.ChooseCameraWifiActivity";

    public static final String mInfraredWifiConfigActivity = "at.smarthome.infrared.ui.netconfig.InfraredWifiConfigActivity";

    public static final String mAirBoxWifiConfigActivity = "at.smarthome.airbox.ui.netconfig.AirBoxWifiConfigActivity";

    /********************
     * outInterfaceUtils
     *********************/

    /** * YUNCATSEYE InterfaceUtils*/
    public static final String mYunCatsEyeOutInterfaceUtils = "at.smarthome.yuncatseye.utils.YunCatsEyeOutInterfaceUtils";

    /**云猫眼主界面 添加设备界面*/
    public static final String MAOYANMAINACTIVITY = "at.smarthome.yuncatseye.ui.main.YunCatsEyeMainActivity";
    public static final String INPUTDEVICE = "at.smarthome.yuncatseye.ui.main.InputDeviceActivity";
    public static final String CONFIGURECATSEYEWIFIACTIVITY = "at.smarthome.yuncatseye.ui.configure.ConfigureCatsEyeWifiActivity";
    /**熊猴周ip摄像头 主界面*/
    public static final String XIONGZHOUCAMERAMAIN = "at.smarthome.xiongzhoucamera.ui.main.XZCameraMainActivity";
    /**熊猴周ip摄像头 配置界面*/
    public static final String XIONGZHOUWIFICONFIG = "at.smarthome.xiongzhoucamera.ui.config.ConfigureXZCameraWifiActivity";
    /**熊猴周ip摄像头 调用对外接口调度类*/
    public static final String mXiongZhouOutInterfaceUtils = "at.smarthome.xiongzhoucamera.utils.XiongZhouOutInterfaceUtils";

    /** ZIGBEE InterfaceUtils*/
    public static final String mZigbeeOutInterfaceUtils = "at.smarthome.zigbee.utils.ZigbeeOutInterfaceUtils";

    /** phone InterfaceUtils*/
    public static final String mPhoneOutInterfaceUtils = "at.gateway.aiyunjiayuan.utils.PhoneOutInterfaceUtils";
    /**
     * XIAODANSERVICE points into a different package root, at.gateway.phone, from the phone helper
     * class above it.
     */
    public static final String XIAODANSERVICE = "at.gateway.phone.service.XiaoDanService";

    /** CAMERA InterfaceUtils*/
    public static final String mCameraOutInterfaceUtils = "at.smarthome.camera.utils.CameraOutInterfaceUtils";
    /**摄像头的service*/
    public static final String mCameraService = "at.smarthome.camera.service.CameraService";
    /**摄像头主界面*/
    public static final String mCameraMainActivity = "at.smarthome.camera.ui.main.CameraMainActivity";

    /** Infrared InterfaceUtils*/
    public static final String mInfraredControlOutInterfaceUtils = "at.smarthome.infraredcontrol.utils.InfraredControlOutInterfaceUtils";

    /**红外设备主界面*/
    public static final String mInfraredMainActivity = "at.smarthome.infrared.ui.main.InfraredMainActivity";


    /** shineiji InterfaceUtils*/
    public static final String mShiNeiJiOutInterfaceUtils = "at.smarthome.shineiji.utils.ShiNeiJiOutInterfaceUtils";

    /** airbox InterfaceUtils*/
    public static final String mAirBoxOutInterfaceUtils = "at.smarthome.airbox.utils.AirBoxOutInterfaceUtils";

    public static final String mAirboxMainActivity = "at.smarthome.airbox.ui.main.AirBoxMainActivity";

    /**
     * 设置监听器
     *
     * @param eventInterface BaseOutInterface
     */
    public static void setCallBack(BaseOutInterface eventInterface) {
        // Replaces any earlier callback. Passing null turns every subclass forwarding method into
        // a no-op until a non-null callback is set again.
        mBaseOutInterface = eventInterface;
    }

}
