/*
 * Holds one vehicle access record as four strings: time, licence, in or out flag, and park name.
 * It is used only as a data holder, with plain getters and setters and a toString for logging.
 */
package at.gateway.aiyunjiayuan.bean;

public class CarAccessRecordBean {

    private String time;
    private String licence;
    /**
     * The direction flag is kept as raw text. Callers decide what its values mean, and null is
     * possible until it is set.
     */
    private String ifin;
    private String parkname;

    public String getParkname() {
        return parkname;
    }

    public void setParkname(String parkname) {
        this.parkname = parkname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getIfin() {
        return ifin;
    }

    public void setIfin(String ifin) {
        this.ifin = ifin;
    }

    @Override
    public String toString() {
        // Produces a quoted one-line dump for logging. Null fields print as null.
        return "CarAccessRecordBean{" +
                "time='" + time + '\'' +
                ", licence='" + licence + '\'' +
                ", ifin='" + ifin + '\'' +
                '}';
    }
}
