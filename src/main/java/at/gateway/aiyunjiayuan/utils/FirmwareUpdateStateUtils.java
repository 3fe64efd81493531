/*
 * Int codes for a firmware update's state, from not updatable (0) up to done (7); no constant has
 * the value 2, so code must not assume the states are consecutive.
 */
package at.gateway.aiyunjiayuan.utils;

public class FirmwareUpdateStateUtils {
    /**
     * 不能升级
     */
    public static final int CANTUPDATE = 0;
    /**
     * 能升级
     */
    public static final int CANUPDATE = 1;
    /**
     * 给zigbee库分配空间
     */
    public static final int SENDZIGBEE = 3;
    /**
     * 下载中
     */
    public static final int DOWNLOADING = 4;
    /**
     * 下载完成
     */
    public static final int FINISHDOWNLOAD = 5;
    /**
     * 正在升级中
     */
    public static final int UPDATEING = 6;
    /**
     * 升级完成
     */
    public static final int DONE = 7;

}
