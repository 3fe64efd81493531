/*
 * Carries a list of VillageDetailBean entries together with four string values returned alongside
 * it; each has a plain getter and setter and all start as null.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.List;

/**
 * 村列表（村群流程）或者楼宇列表（楼宇流程）
 */

public class VillageListBean {
    /**
     * May be null or empty; nothing here creates it, and the setter stores the caller's list
     * reference as given.
     */
    private List<VillageDetailBean> list;
    private String result;
    private String cmd;
    private String from_username;
    private String building_code;

    public List<VillageDetailBean> getList() {
        return list;
    }

    public void setList(List<VillageDetailBean> list) {
        this.list = list;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    @Override
    public String toString() {
        // The list is printed through List.toString, which calls toString on each
        // VillageDetailBean; a null list prints as null.
        return "VillageListBean{" +
                "list=" + list +
                ", result='" + result + '\'' +
                ", cmd='" + cmd + '\'' +
                ", from_username='" + from_username + '\'' +
                ", building_code='" + building_code + '\'' +
                '}';
    }
}
