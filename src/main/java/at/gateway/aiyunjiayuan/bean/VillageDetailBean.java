/*
 * Mutable holder of twelve string fields and one int (household_type), with direct getters and
 * setters and a toString that lists every field. No input is validated, so unset strings stay null
 * and household_type defaults to 0.
 */
package at.gateway.aiyunjiayuan.bean;

public class VillageDetailBean {

    private String village_account;
    /**
     * user_type is a string while household_type is an int, so callers compare the first with
     * equals and the second with ==.
     */
    private String user_type;
    private String person_code;
    private String building_info;
    private String device_name;
    private String village_name;
    /**
     * The only non-string field; as an int it reads 0 when never set, which cannot be told apart
     * from an explicit 0.
     */
    private int household_type;
    private String device_sip;
    /**
     * Held as plain text; nothing here checks that it parses as a URL.
     */
    private String visit_url;
    private String device_type;
    private String building_code;
    private String village_id;
    private String usr;

    public String getVillage_account() {
        return village_account;
    }

    public void setVillage_account(String village_account) {
        this.village_account = village_account;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    public String getBuilding_info() {
        return building_info;
    }

    public void setBuilding_info(String building_info) {
        this.building_info = building_info;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getVillage_name() {
        return village_name;
    }

    public void setVillage_name(String village_name) {
        this.village_name = village_name;
    }

    public int getHousehold_type() {
        return household_type;
    }

    /**
     * Accepts any int; this class enforces no range of allowed values.
     */
    public void setHousehold_type(int household_type) {
        this.household_type = household_type;
    }

    public String getDevice_sip() {
        return device_sip;
    }

    public void setDevice_sip(String device_sip) {
        this.device_sip = device_sip;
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

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getUsr() {
        return usr;
    }

    public void setUsr(String usr) {
        this.usr = usr;
    }

    @Override
    public String toString() {
        // household_type is printed inside single quotes like the strings, so 0 shows as '0' and
        // null strings show as 'null'.
        return "VillageDetailBean{" +
                "village_account='" + village_account + '\'' +
                ", user_type='" + user_type + '\'' +
                ", person_code='" + person_code + '\'' +
                ", building_info='" + building_info + '\'' +
                ", device_name='" + device_name + '\'' +
                ", village_name='" + village_name + '\'' +
                ", household_type='" + household_type + '\'' +
                ", device_sip='" + device_sip + '\'' +
                ", visit_url='" + visit_url + '\'' +
                ", device_type='" + device_type + '\'' +
                ", building_code='" + building_code + '\'' +
                ", village_id='" + village_id + '\'' +
                ", usr='" + usr + '\'' +
                '}';
    }
}
