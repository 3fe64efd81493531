/*
 * Wraps a list of HistoryProblemDetailBean records with string fields for the command, result,
 * sender and receiver names, a person code and a work code. It only stores and returns them and
 * never checks that the list matches the codes.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.List;

public class HistoryProblemDetailListBean {

    /**
     * Null until setList is called, and the getter returns that same list, so an empty reply and
     * an unset one differ only as an empty list versus null.
     */
    private List<HistoryProblemDetailBean> list;
    private String person_code;
    private String result;
    private String to_username;
    private String cmd;
    private String from_username;
    private String work_code;

    public List<HistoryProblemDetailBean> getList() {
        return list;
    }

    public void setList(List<HistoryProblemDetailBean> list) {
        this.list = list;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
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

    public String getWork_code() {
        return work_code;
    }

    public void setWork_code(String work_code) {
        this.work_code = work_code;
    }

    @Override
    public String toString() {
        // Prints the list first through List.toString, which uses each HistoryProblemDetailBean's
        // toString, so one wrapper can produce very long text.
        return "HistoryProblemDetailListBean{" +
                "list=" + list +
                ", person_code='" + person_code + '\'' +
                ", result='" + result + '\'' +
                ", to_username='" + to_username + '\'' +
                ", cmd='" + cmd + '\'' +
                ", from_username='" + from_username + '\'' +
                ", work_code='" + work_code + '\'' +
                '}';
    }
}
