/*
 * Lazily builds one shared holder that registers the application's current device friend with
 * NetDevManager and keeps the resulting device node. The constructor copies the friend's ID, name,
 * user and password into a DevItem, initializes NetDevManager and adds the device. reconnect and
 * changePassword register it again and refresh the node. destory clears the holder, so the next
 * getInstance builds a new one from whichever friend is current then.
 */
package at.smarthome.xiongzhoucamera.utils;

import android.os.Message;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;

import com.vs98.manager.NetDevManager;
import com.vs98.tsclient.dao.DevItem;

public class IPCameraManager {
    private static IPCameraManager ipCameraManager;
    private NetDevManager.DevNode devNode;
    private FriendInfo friendInfo;
    private DevItem devItem;

    /**
     * Requires a current device friend, because its fields are read straight away.
     */
    private IPCameraManager() {
        friendInfo = BaseApplication.getInstance().getNowDeviceFriend();
        devItem = new DevItem();
        devItem.setDevID(friendInfo.friend);
        devItem.setDevName(friendInfo.friend_name);
        devItem.setUser(friendInfo.userName);
        devItem.setPass(friendInfo.password);
        NetDevManager.getInstance().initialize(0,1);
        NetDevManager.getInstance().addDev(devItem);
        devNode = NetDevManager.getInstance().getNode(devItem);
    }

    public static IPCameraManager getInstance() {
        // The first call does the registration in the constructor. Later calls return the same
        // object until destory.
        if (ipCameraManager == null) {
            ipCameraManager = new IPCameraManager();
        }
        return ipCameraManager;
    }

    public void reconnect(){
        // Removes this device and disconnects every device before adding it back, then fetches the
        // node again, because the old one may no longer be valid.
        NetDevManager.getInstance().delDev(devItem.getDevID());
        NetDevManager.getInstance().disconnectAll();
        NetDevManager.getInstance().addDev(devItem);
        devNode = NetDevManager.getInstance().getNode(devItem);
    }
    public void changePassword(String password) {
        // The new password is saved to the stored friend first and then pushed to the manager. The
        // friend is then broadcast with code UPDATA_XZ_NICK_NAME.
        friendInfo.password = password;
        BaseApplication.getInstance().updateDeviceFriend(friendInfo);
        devItem.setPass(friendInfo.password);
        NetDevManager.getInstance().updateDev(devItem);
        devNode = NetDevManager.getInstance().getNode(devItem);
        Message message = Message.obtain();
        message.obj = friendInfo;
        message.what = Emutils.UPDATA_XZ_NICK_NAME;
        BaseApplication.chanageMessage(message);
    }

    public NetDevManager.DevNode getDevNode() {
        return devNode;
    }

    public FriendInfo getFriendInfo() {
        return friendInfo;
    }


    public void destory(){
        // Only drops references; nothing is removed from NetDevManager here.
        ipCameraManager = null;
        friendInfo = null;
        devItem = null;
        devNode = null;
    }
}
