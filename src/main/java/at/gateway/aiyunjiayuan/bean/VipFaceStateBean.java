package at.gateway.aiyunjiayuan.bean;

import java.util.List;

/**
 * A VIP guest's face at a door (sq_facerecognize_special_query): its state ("2" given), the
 * guest, the door, the period and the times it opened a door (doorrcd).
 */
public class VipFaceStateBean {
    private String state;
    private String name;
    private String equip_code;
    private String equip_name;
    private String begin_date;
    private String end_date;
    private List<String> doorrcd;

    public String getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getEquip_code() {
        return equip_code;
    }

    public String getEquip_name() {
        return equip_name;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public List<String> getDoorrcd() {
        return doorrcd;
    }
}
