package at.smarthome.base.utils;

/**
 * <pre>
 *     @desc   : base 使用的枚举
 * </pre>
 */
public class BaseEmunUtis {

    /*******************
     * 首页那块的相关
     *********************/
    public static final int GET_HOMEPAGE_DATA = 2019_6510; //获取首页数据
    /**
     * This value is a plain number, while the others are written with underscores; 2019_57 is the
     * int 201957.
     */
    public static final int STOP_SERVICE = 1005; //关闭内机和接收物业消息视频的服务
    public static final int STOP_ZIGBEE_ALARM = 2019_57;   //停止Zigbee报警声音
    public static final int STOP_SHINEIJI_ALARM = 2019_58;   //停止内机报警声音 （全局停止）

    //2 布防撤防
    public static final int DISARM_COMPLETE = 2019_59; //布防撤防完成


}
