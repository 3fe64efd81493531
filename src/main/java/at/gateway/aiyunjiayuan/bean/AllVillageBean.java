package at.gateway.aiyunjiayuan.bean;

/**
 * A village the cloud knows (sq_get_village_list "list"): its id and its village server.
 */
public class AllVillageBean {

    private String village_id;
    private String village_name;
    private String visit_url;

    public String getVillage_id() {
        return village_id;
    }

    public String getVillage_name() {
        return village_name;
    }

    public String getVisit_url() {
        return visit_url;
    }
}
