package at.gateway.aiyunjiayuan.bean;

/**
 * An outsider waiting at the gate (sq_get_outsiders_list): who, whom they visit, how they come
 * (mode "101" on foot, "102" by car with a licence), their face picture and the state of its
 * verification (101 waiting, 102 passed, 103 refused).
 */
public class OutsidersBean {
    private int id;
    private String name;
    private String mobile;
    private String type;
    private String building_info;
    private String mode;
    private String licence;
    private String face_url;
    private String leave_time;
    private int state;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getType() {
        return type;
    }

    public String getBuilding_info() {
        return building_info;
    }

    public String getMode() {
        return mode;
    }

    public String getLicence() {
        return licence;
    }

    public String getFace_url() {
        return face_url;
    }

    public String getLeave_time() {
        return leave_time;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
