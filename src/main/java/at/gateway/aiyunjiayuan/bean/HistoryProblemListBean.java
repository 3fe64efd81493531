/*
 * Wraps a list of HistoryProblemBean summaries with paging and reply fields: total, offset,
 * work_state, cmd, result, sender and receiver. All are held as given with no checks.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.List;

public class HistoryProblemListBean {

    private List<HistoryProblemBean> list;
    /**
     * total and offset are Strings, so any arithmetic needs Integer.parseInt, which throws
     * NumberFormatException on null or non-numeric text. Nothing ties total to list.size(): total
     * "45" with ten beans in list gives 45 and 10.
     */
    private String total;
    private String result;
    private String to_username;
    private String cmd;
    private String from_username;
    /**
     * A String here, though each HistoryProblemBean in list holds its own work_state as an int, so
     * comparing the two needs a conversion.
     */
    private String work_state;
    private String offset;

    public List<HistoryProblemBean> getList() {
        return list;
    }

    public void setList(List<HistoryProblemBean> list) {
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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getWork_state() {
        return work_state;
    }

    public void setWork_state(String work_state) {
        this.work_state = work_state;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    @Override
    public String toString() {
        return "HistoryProblemListBean{" +
                "list=" + list +
                ", total='" + total + '\'' +
                ", result='" + result + '\'' +
                ", to_username='" + to_username + '\'' +
                ", cmd='" + cmd + '\'' +
                ", from_username='" + from_username + '\'' +
                ", work_state='" + work_state + '\'' +
                ", offset='" + offset + '\'' +
                '}';
    }
}
