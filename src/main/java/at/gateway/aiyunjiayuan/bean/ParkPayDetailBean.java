/*
 * Holds four values, begin_date, end_date, park_code and licence, as a plain holder with getters
 * and setters.
 */
package at.gateway.aiyunjiayuan.bean;

/**
 * Description : 车位缴费成功后的开始结束时间等
 */
public class ParkPayDetailBean {

    private String begin_date;
    /**
     * park_code is an int that defaults to 0, whereas ParkBean keeps parkcode as a String, so
     * matching the two needs a conversion.
     */
    private int park_code;
    private String end_date;
    private String licence;

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public int getPark_code() {
        return park_code;
    }

    public void setPark_code(int park_code) {
        this.park_code = park_code;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }
}
