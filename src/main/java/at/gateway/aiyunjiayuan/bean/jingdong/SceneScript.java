/*
 * Extends Script with a version string, owner and shareable markers stored as ints, and the users
 * a scene is shared with.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.util.List;

public class SceneScript extends Script {
    private String version; //脚本版本号
    private int is_owner;
    private int is_shareable;
    private List<ShareUserModel> share_users;
    /**
     * share_user_cnt is stored separately from share_users; nothing here keeps it equal to the
     * list size, so each must be set on its own.
     */
    private int share_user_cnt;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public int getIs_shareable() {
        return is_shareable;
    }

    public void setIs_shareable(int is_shareable) {
        this.is_shareable = is_shareable;
    }

    public List<ShareUserModel> getShare_users() {
        return share_users;
    }

    public void setShare_users(List<ShareUserModel> share_users) {
        this.share_users = share_users;
    }

    public int getShare_user_cnt() {
        return share_user_cnt;
    }

    public void setShare_user_cnt(int share_user_cnt) {
        this.share_user_cnt = share_user_cnt;
    }
}
