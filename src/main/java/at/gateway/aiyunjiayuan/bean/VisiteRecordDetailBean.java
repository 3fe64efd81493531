package at.gateway.aiyunjiayuan.bean;

/**
 * One visitor invitation as sq_get_visitor_info answers it: the visitor, the room visited, the
 * plate (empty on foot), the temporary door password and the access window.
 */
public class VisiteRecordDetailBean {
    private String name;
    private String mobile;
    private String building_name;
    private String licence;
    private String auz_password;
    private TimeDescBean timeDesc;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public String getLicence() {
        return licence;
    }

    public String getAuz_password() {
        return auz_password;
    }

    public TimeDescBean getTimeDesc() {
        return timeDesc;
    }
}
