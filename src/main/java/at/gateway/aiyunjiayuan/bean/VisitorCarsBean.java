package at.gateway.aiyunjiayuan.bean;

/**
 * A visitor's car expected or parked (sq_get_latest_visitor_cars): plate, visitor, the resident
 * who invited (person_info), the room, whether it is in (is_in 1) and the visit's window.
 */
public class VisitorCarsBean {
    private String licence;
    private String name;
    private String person_info;
    private String building_info;
    private String mobile_number;
    private int is_in;
    private String begin_date;
    private String end_date;

    public String getLicence() {
        return licence;
    }

    public String getName() {
        return name;
    }

    public String getPerson_info() {
        return person_info;
    }

    public String getBuilding_info() {
        return building_info;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public int getIs_in() {
        return is_in;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
