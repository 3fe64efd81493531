package at.gateway.aiyunjiayuan.bean;

/**
 * A family member that intercom calls can be forwarded to (sq_get_family_voip).
 */
public class FamilyVoipBean {
    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
