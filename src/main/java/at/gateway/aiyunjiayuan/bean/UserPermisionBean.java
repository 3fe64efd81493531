package at.gateway.aiyunjiayuan.bean;

/**
 * One role of the user in a village (village_user_login "list"): identity property, tenement or
 * merchant, and its type code.
 */
public class UserPermisionBean {

    private String village_id;
    private String identity;
    private String type;

    public String getVillage_id() {
        return village_id;
    }

    public String getIdentity() {
        return identity;
    }

    public String getType() {
        return type;
    }
}
