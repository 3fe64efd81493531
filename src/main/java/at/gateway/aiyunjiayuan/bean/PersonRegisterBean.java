package at.gateway.aiyunjiayuan.bean;

/**
 * A person registered for the household (sq_get_person_register_list): who, the room, the kind
 * of person, and the state of the registration (refister_status: 101 passed, 102 refused with a
 * reason, 103 waiting) under its register_code.
 */
public class PersonRegisterBean {
    private String register_code;
    private String name;
    private String building_name;
    private String person_type;
    private String person_sub_type;
    private String refister_status;
    private String reason;

    public String getRegister_code() {
        return register_code;
    }

    public String getName() {
        return name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public String getPerson_type() {
        return person_type;
    }

    public String getPerson_sub_type() {
        return person_sub_type;
    }

    public String getRefister_status() {
        return refister_status;
    }

    public String getReason() {
        return reason;
    }
}
