// Stand-in for the Tencent MTA stats SDK UserInfo: the stats user of this install.
package com.tencent.wxop.stat.common;

public class UserInfo {
    private String uid;
    private String mac;
    private int userType;

    public String getUid() {
        return uid;
    }

    public String getMac() {
        return mac;
    }

    public int getUserType() {
        return userType;
    }
}
