package at.gateway.aiyunjiayuan.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A health report kept for a person (sq_get_ncp_entrance history): who, coming in or going out
 * (style "101" in), native place, contact with Hubei, top temperature and symptoms.
 */
public class PreventEpidemicHistoryBean {
    private String name;
    private String gender;
    private String birth_date;
    private String style;
    private String create_time;
    @SerializedName("native")
    private String nativeX;
    private String if_contact_hubei;
    private String temperature;
    private String symptom;
    private String other_symptom;

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public String getStyle() {
        return style;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getNativeX() {
        return nativeX;
    }

    public String getIf_contact_hubei() {
        return if_contact_hubei;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getSymptom() {
        return symptom;
    }

    public String getOther_symptom() {
        return other_symptom;
    }
}
