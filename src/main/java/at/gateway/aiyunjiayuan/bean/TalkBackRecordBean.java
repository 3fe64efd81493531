/*
 * Mutable holder of nine string fields with direct getters and setters and a toString that lists
 * them all. Nothing is parsed or validated on the way in or out, so any field that was never set
 * is null.
 */
package at.gateway.aiyunjiayuan.bean;

public class TalkBackRecordBean {

    private String called;
    private String report_eqp;
    private String called_info;
    private String calling;
    /**
     * Kept as a string with no date format enforced here, so sorting or comparing records by this
     * field compares text unless the caller parses it first.
     */
    private String call_time;
    private String village_id;
    /**
     * Duration is text too; any arithmetic on it needs parsing by the caller, and that parsing
     * fails on null or non-numeric values.
     */
    private String duration;
    private String report_eqp_info;
    private String calling_info;

    public String getCalled() {
        return called;
    }

    public void setCalled(String called) {
        this.called = called;
    }

    public String getReport_eqp() {
        return report_eqp;
    }

    public void setReport_eqp(String report_eqp) {
        this.report_eqp = report_eqp;
    }

    public String getCalled_info() {
        return called_info;
    }

    public void setCalled_info(String called_info) {
        this.called_info = called_info;
    }

    public String getCalling() {
        return calling;
    }

    public void setCalling(String calling) {
        this.calling = calling;
    }

    public String getCall_time() {
        return call_time;
    }

    public void setCall_time(String call_time) {
        this.call_time = call_time;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getReport_eqp_info() {
        return report_eqp_info;
    }

    public void setReport_eqp_info(String report_eqp_info) {
        this.report_eqp_info = report_eqp_info;
    }

    public String getCalling_info() {
        return calling_info;
    }

    public void setCalling_info(String calling_info) {
        this.calling_info = calling_info;
    }

    @Override
    public String toString() {
        // Every field is wrapped in single quotes, so a null shows as 'null' and cannot be told
        // apart from the literal text null.
        return "TalkBackRecordBean{" +
                "called='" + called + '\'' +
                ", report_eqp='" + report_eqp + '\'' +
                ", called_info='" + called_info + '\'' +
                ", calling='" + calling + '\'' +
                ", call_time='" + call_time + '\'' +
                ", village_id='" + village_id + '\'' +
                ", duration='" + duration + '\'' +
                ", report_eqp_info='" + report_eqp_info + '\'' +
                ", calling_info='" + calling_info + '\'' +
                '}';
    }
}
