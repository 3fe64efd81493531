/*
 * Mutable holder that pairs a list of ProcessPersonBean entries with string fields for paging
 * (offset, total) and for the message envelope (cmd, result, from_username, to_username). Every
 * accessor reads or writes its field directly with no checks, copies or defaults, so any field
 * that was never set stays null.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.List;

public class ProcessPersonListBean {

    /**
     * Returned and stored by reference; toString renders it through the List's own toString, which
     * in turn calls toString on each element.
     */
    private List<ProcessPersonBean> list;
    /**
     * Offset and total are kept as strings, so any numeric use needs parsing by the caller, and
     * that parsing fails on null or non-numeric text.
     */
    private String offset;
    private String result;
    private String to_username;
    private String cmd;
    private String from_username;
    private String total;

    public List<ProcessPersonBean> getList() {
        return list;
    }

    public void setList(List<ProcessPersonBean> list) {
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

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "ProcessPersonListBean{" +
                "list=" + list +
                ", offset='" + offset + '\'' +
                ", result='" + result + '\'' +
                ", to_username='" + to_username + '\'' +
                ", cmd='" + cmd + '\'' +
                ", from_username='" + from_username + '\'' +
                ", total='" + total + '\'' +
                '}';
    }
}
