/*
 * Holds a park's parkcode, a separate third_park_code and a parkname, all strings that default to
 * null, with getters, setters and a toString for logging.
 */
package at.gateway.aiyunjiayuan.bean;

public class ParkBean {

    private String parkcode;
    /**
     * Nothing here keeps this in step with parkcode, so each must be set on its own.
     */
    private String third_park_code;
    private String parkname;

    public String getParkcode() {
        return parkcode;
    }

    public void setParkcode(String parkcode) {
        this.parkcode = parkcode;
    }

    public String getThird_park_code() {
        return third_park_code;
    }

    public void setThird_park_code(String third_park_code) {
        this.third_park_code = third_park_code;
    }

    public String getParkname() {
        return parkname;
    }

    public void setParkname(String parkname) {
        this.parkname = parkname;
    }

    @Override
    public String toString() {
        return "ParkBean{" +
                "parkcode='" + parkcode + '\'' +
                ", third_park_code='" + third_park_code + '\'' +
                ", parkname='" + parkname + '\'' +
                '}';
    }
}
