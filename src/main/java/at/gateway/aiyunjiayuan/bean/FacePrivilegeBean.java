/*
 * Holds the single account value returned by the admin permission query, with a getter, setter and
 * toString.
 */
package at.gateway.aiyunjiayuan.bean;

/**
 * 用途: 人脸开门   管理员权限查询bean
 */
public class FacePrivilegeBean {

    /**
     * Null until it is set.
     */
    private String village_account;

    public String getVillage_account() {
        return village_account;
    }

    public void setVillage_account(String village_account) {
        this.village_account = village_account;
    }

    @Override
    public String toString() {
        return "FacePrivilegeBean{" +
                "village_account='" + village_account + '\'' +
                '}';
    }
}
