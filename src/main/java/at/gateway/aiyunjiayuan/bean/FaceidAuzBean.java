package at.gateway.aiyunjiayuan.bean;

/**
 * A face authorised at the village's doors (sq_get_faceid_auz_list): the picture (Base64), the
 * person, the building and the period.
 */
public class FaceidAuzBean {
    private String pic;
    private String person_name;
    private String building_name;
    private String begin_date;
    private String end_date;

    public String getPic() {
        return pic;
    }

    public String getPerson_name() {
        return person_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }
}
