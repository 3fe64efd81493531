/*
 * Holds six visit values (dates, guest, apply time, a car flag and a total time) as strings, with
 * plain getters and setters and a toString covering all six.
 */
package at.gateway.aiyunjiayuan.bean;

public class VisiteStateBean {

    /**
     * These six fields share names with fields in VisiteRecordBean, but this class has no
     * Parcelable support and its apply time accessor is getApply_time rather than getApply.
     */
    private String begin_date;
    private String guest;
    private String apply_time;
    private String end_date;
    private String ifcar;
    private String totaltime;

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getIfcar() {
        return ifcar;
    }

    public void setIfcar(String ifcar) {
        this.ifcar = ifcar;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    @Override
    public String toString() {
        // Each value is quoted, so an unset field prints as 'null'.
        return "VisiteStateBean{" +
                "begin_date='" + begin_date + '\'' +
                ", guest='" + guest + '\'' +
                ", apply_time='" + apply_time + '\'' +
                ", end_date='" + end_date + '\'' +
                ", ifcar='" + ifcar + '\'' +
                ", totaltime='" + totaltime + '\'' +
                '}';
    }
}
