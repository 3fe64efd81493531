package at.gateway.aiyunjiayuan.bean;

/**
 * A visitor's car still in the park (sq_get_visitor_vehicle_presence_list): plate, park, visitor
 * and time of the visit.
 */
public class VisitorCarBean {
    private String licence;
    private String park_code;
    private String name;
    private String time;

    public String getLicence() {
        return licence;
    }

    public String getPark_code() {
        return park_code;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
