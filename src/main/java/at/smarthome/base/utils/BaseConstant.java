/*
 * Holds shared string keys, int codes and delays used across the base module, plus two mutable
 * static flags. Nothing here is computed, so changing a value changes what callers elsewhere match
 * or store under it.
 */
package at.smarthome.base.utils;

public class BaseConstant {

    public static final String CAMERA_HELP = "camera_help";
    public static final String USAGE_AGREEMENT = "usage_agreement";
    public static final String PRIVACY_POLICY = "privacy_policy";
    public static final String RELEASE_AGREEMENT = "release_agreement";
    public static final String AIRBOX_HELP = "airbox_help";
    public static final String IRDEV_HELP = "ir_dev_help";

    public static final String SCENE_THETECEPTION = "theteception";
    public static final String SCENE_WELCOME = "welcome";
    public static final String SCENE_LEAVE = "leave";
    public static final String SCENE_ENTERTAINMENT = "entertainment";
    public static final String SCENE_EATING = "eating";
    public static final String SCENE_SLEEP = "sleep";
    public static final String SCENE_STUDY = "study";
    public static final String SCENE_CINEMA = "cinema";


    /**
     * REMOTE_LOW is 1 and REMOTE_HIGHT is 0, so the lower-named level has the larger value;
     * compare against the constants, not by order.
     */
    public static final int REMOTE_LOW = 1;
    public static final int REMOTE_HIGHT = 0;

    public static final String DEVICESMANAGER = "devicemanager";
    public static final String NOWEQUIPMENT = "nowequipment";

    public static final String NOWDEVICES="nowdevices";
    public static final String NOWCOMMUNITY="nowcommunity";
    public static final String ALLCOMMUNITY="allcommunity";

    public static final String NOWSHINEIJI="nowshineiji";
    public static final String ALLSHINEIJI="allshineiji";

    public static final String LIST = "list";
    public static final String MODIFY="modify";
    public static final String ADD="add";
    public static final String disarm="disarm";
    public static final String first="first";

    /**
     * The value is spelled "unhandleviliage", which differs from the constant name; anything
     * stored under this key must be read back through the same constant.
     */
    public static final String UNHANDLEVILLAGE="unhandleviliage";
    public static final String UNHANDLESHINEIJIFLAG="unhandleshineiji";
    public static final String devices="devices";


    /**
     * These flags are not final: they live only in memory for the life of the process, start as
     * false, and are changed without synchronization.
     */
    public static boolean villageUnHandleFlag = false; //物业
    public static boolean shineijiUnHandleFlag = false;//内机

    public static final String ABOUT="about";
    public static final String XIEYI="xieyi";

    public static final String CAMERA_CURRENT_MODE="camera_current_mode";

    public static final String appKey = "YOUR_APP_KEY";
    public static final String redirectUri = "https://203.0.113.10/oauth/code";

    public static final String type="type";
    public static final int LOCAL = 2;  //类型：本地化
    public static final int CUSTOMROOMREQUESTCODE=3;


    public static final String ISParentDevice="isParentDevice";


    //延时隐藏信息提示的时长（毫秒）
    public static final int  dismissDelay =5000;

    //释放一个点击事件的延时（毫秒）
    public static final int  clickDelay =500;

}
