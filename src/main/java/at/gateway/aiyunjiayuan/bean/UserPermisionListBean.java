/*
 * Mutable holder for a list of UserPermisionBean entries plus result, cmd, from_username and
 * to_username strings, with direct getters and setters and no validation or defaults.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.List;

public class UserPermisionListBean {

    private String result;
    private String to_username;
    private String cmd;
    private String from_username;
    private List<UserPermisionBean> list;

    /**
     * Returns the stored list itself, so changes made through it alter this bean; it is null until
     * setList runs.
     */
    public List<UserPermisionBean> getList() {
        return list;
    }

    public void setList(List<UserPermisionBean> list) {
        this.list = list;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTo_username() {
        return to_username;
    }

    public void setTo_username(String to_username) {
        this.to_username = to_username;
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

    @Override
    public String toString() {
        // list is printed first even though it is declared last, using List.toString, which calls
        // each element's toString.
        return "UserPermisionListBean{" +
                "list=" + list +
                ", result='" + result + '\'' +
                ", to_username='" + to_username + '\'' +
                ", cmd='" + cmd + '\'' +
                ", from_username='" + from_username + '\'' +
                '}';
    }
}
