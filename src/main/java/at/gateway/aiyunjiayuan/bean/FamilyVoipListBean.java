/*
 * Groups a list of FamilyVoipBean entries with surrounding reply fields (village, person, result,
 * phone, building, command and two has_ flags). It is a plain holder: nothing here checks the
 * values or keeps them consistent with each other.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.List;

public class FamilyVoipListBean {

    /**
     * Starts as null, not empty. Callers iterating it must handle a missing list. The setter
     * stores the given reference directly.
     */
    private List<FamilyVoipBean> list;
    private String village_id;
    private String person_code;
    /**
     * The result is kept as raw text. Success or failure is decided by callers.
     */
    private String result;
    /**
     * has_voip and has_indoor are strings, not booleans. Any comparison must use the exact text
     * the caller expects.
     */
    private String has_voip;
    private String phone;
    private String building_code;
    /**
     * Command string stored as given.
     */
    private String cmd;
    private String has_indoor;

    public List<FamilyVoipBean> getList() {
        return list;
    }

    public void setList(List<FamilyVoipBean> list) {
        this.list = list;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getHas_voip() {
        return has_voip;
    }

    public void setHas_voip(String has_voip) {
        this.has_voip = has_voip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getHas_indoor() {
        return has_indoor;
    }

    public void setHas_indoor(String has_indoor) {
        this.has_indoor = has_indoor;
    }

    @Override
    public String toString() {
        // Embeds the list using the list's own toString, so each element prints through
        // FamilyVoipBean.toString.
        return "FamilyVoipListBean{" +
                "list=" + list +
                ", village_id='" + village_id + '\'' +
                ", person_code='" + person_code + '\'' +
                ", result='" + result + '\'' +
                ", has_voip='" + has_voip + '\'' +
                ", phone='" + phone + '\'' +
                ", building_code='" + building_code + '\'' +
                ", cmd='" + cmd + '\'' +
                ", has_indoor='" + has_indoor + '\'' +
                '}';
    }
}
