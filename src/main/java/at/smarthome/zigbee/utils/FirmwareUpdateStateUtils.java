/*
 * Names the integer codes of a device's firmware upgrade state, from 0, cannot upgrade yet,
 * through 7, done.
 */
package at.smarthome.zigbee.utils;

/**
 * 设备升级状态的参数说明
 */

public class FirmwareUpdateStateUtils {
    public static final int CANTUPDATE=0;//0:暂不能升级
    public static final int CANUPDATE=1;//1:可升级
    public static final int SENDZIGBEE=3;//3:发送zigbee升级命令
    public static final int DOWNLOADING=4;//4:下载升级文件中
    public static final int FINISHDOWNLOAD=5;//5:下载文件完毕
    public static final int UPDATEING=6;//6:升级中
    public static final int DONE=7;//7:完成
}
