package at.smarthome.camera.bean;

/**
 * One account that shares a camera, and whether it is the camera's administrator.
 */
public class DeviceFriends {
    private String account;
    private boolean is_admin;

    public DeviceFriends(String account, boolean is_admin) {
        this.account = account;
        this.is_admin = is_admin;
    }

    public String getAccount() {
        return account;
    }

    public boolean isIs_admin() {
        return is_admin;
    }
}
