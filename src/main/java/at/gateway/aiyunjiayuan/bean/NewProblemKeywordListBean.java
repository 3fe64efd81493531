/*
 * Holds four strings, cmd, result, from_username and to_username, together with a list of
 * MessageServiceKeywordBean items. Each has a getter and a setter, and toString prints all of them
 * for logging.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.List;

public class NewProblemKeywordListBean {

    private String result;
    private String to_username;
    private String cmd;
    private String from_username;
    /**
     * The list is stored and returned by reference and stays null until set. toString renders a
     * null list as list=null and otherwise uses the list's own toString.
     */
    private List<MessageServiceKeywordBean> list;

    public List<MessageServiceKeywordBean> getList() {
        return list;
    }

    public void setList(List<MessageServiceKeywordBean> list) {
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
        return "NewProblemKeywordListBean{" +
                "list=" + list +
                ", result='" + result + '\'' +
                ", to_username='" + to_username + '\'' +
                ", cmd='" + cmd + '\'' +
                ", from_username='" + from_username + '\'' +
                '}';
    }
}
