/*
 * Distinct int event codes from 1001 to 1009, such as closing the gesture screen or refreshing
 * home page data; since no two share a value, code switching on them can tell the events apart.
 */
package at.gateway.aiyunjiayuan.utils;

/**
 * 枚举类
 */
public class EmunUtis {

    public static final int UPDATE_INFRARED_NAME = 1001; //修改红外主机名称
    public static final int FINISH_GESTURE_LOCK = 1002; //关闭手势界面
    public static final int REFRESH_CAMERA_CONFIG = 1003; //添加摄像头时刷新数据
    public static final int UPDATE_FRIEND_NAME = 1004; //修改摄像头的昵称
    public static final int STOP_SERVICE = 1005;  //关闭服务
    public static final int DELETE_PICTURE_UPDATA = 1006; //删除图片之后更新页面
    public static final int FINISH_CAPTUREACTIVITY = 1007;   //关闭相机
    public static final int FORMAT_SDSSCARD_SUCCE = 1008;   //格式化sdss卡刷新遥控页面
    public static final int REFRESH_HOME_PAGE_DATA = 1009;   //刷新首页数据
}
