/*
 * Message codes; IPCameraManager sets UPDATA_XZ_NICK_NAME as message.what.
 */
package at.smarthome.xiongzhoucamera.utils;

public class Emutils {
    public static final int UPDATA_XZ_NICK_NAME = 2015522;
    public static final int DELETE_PICTURE_UPDATA = 20190528;
}
