/*
 * Holds a list of FriendInfo entries in the field usr, with a getter, a setter and a readable
 * toString.
 */
package at.gateway.phone.bean;

import at.smarthome.base.bean.FriendInfo;

import java.util.List;

public class MyDevicesList {
    List<FriendInfo> usr;

    public List<FriendInfo> getUsr() {
        return usr;
    }

    public void setUsr(List<FriendInfo> usr) {
        this.usr = usr;
    }

    @Override
    public String toString() {
        return "MyDevicesList [usr=" + usr + "]";
    }
}
