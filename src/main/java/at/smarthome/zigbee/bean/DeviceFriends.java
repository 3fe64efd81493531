package at.smarthome.zigbee.bean;

/**
 * A user account that shares the coordinator, and whether it is the administrator.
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
