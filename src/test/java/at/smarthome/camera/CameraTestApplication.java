package at.smarthome.camera;

import android.content.Context;
import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * The application of the camera tests while the app's own ATApplication does not compile yet (it
 * waits for other parts): signed in as 13800000001, devices kept in memory. Once ATApplication
 * compiles, the tests take it from the manifest and this class goes.
 */
public class CameraTestApplication extends BaseApplication {
    List<FriendInfo> friends = new ArrayList<>();
    FriendInfo now;
    public void startActivity(Context context, int type) {}
    public String getUserAccount() { return "13800000001"; }
    public void setUserAccount(String account) {}
    public String getUserPassword() { return "abc12345"; }
    public void setUserPassword(String password) {}
    public String getDeviceInfo(String key) { return ""; }
    public void setDeviceInfo(String key, String value) {}
    public void addDeviceFriend(FriendInfo info) { friends.add(info); }
    public FriendInfo getNowDeviceFriend() { return now; }
    public void updateDeviceFriend(FriendInfo info) {}
    public List<FriendInfo> getDevicesFriend() { return friends; }
    public void setNowDeviceFriend(FriendInfo friend) { now = friend; }
    public List<FriendInfo> getNeedMyEquipment() { return friends; }
}
