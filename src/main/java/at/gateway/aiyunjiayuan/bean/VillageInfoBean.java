/*
 * Holds nine string values about a village or building entry, each with a plain getter and setter
 * and no validation or defaults, so every unset field reads as null. toString prints all nine in
 * declaration order, each wrapped in single quotes, which shows an unset field as 'null'.
 */
package at.gateway.aiyunjiayuan.bean;

/**
 * 村或者楼宇信息
 */

public class VillageInfoBean {

    /**
     * Field names keep their underscore form and are exposed through matching get/set names, for
     * example device_sip through getDevice_sip and setDevice_sip.
     */
    private String device_sip;
    private String village_id;
    private String visit_url;
    private String village_account;
    private String device_type;
    private String device_name;
    private String person_code;
    private String name;
    private String building_code;

    public String getDevice_sip() {
        return device_sip;
    }

    public void setDevice_sip(String device_sip) {
        this.device_sip = device_sip;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getVillage_account() {
        return village_account;
    }

    public void setVillage_account(String village_account) {
        this.village_account = village_account;
    }

    public String getVisit_url() {
        return visit_url;
    }

    public void setVisit_url(String visit_url) {
        this.visit_url = visit_url;
    }

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    @Override
    public String toString() {
        // The labels in this string are literals, so renaming a field does not change its label
        // here, and a new field has to be added here by hand or it is left out of the output.
        return "VillageInfoBean{" +
                "device_sip='" + device_sip + '\'' +
                ", village_id='" + village_id + '\'' +
                ", visit_url='" + visit_url + '\'' +
                ", village_account='" + village_account + '\'' +
                ", device_type='" + device_type + '\'' +
                ", device_name='" + device_name + '\'' +
                ", person_code='" + person_code + '\'' +
                ", name='" + name + '\'' +
                ", building_code='" + building_code + '\'' +
                '}';
    }
}
