/*
 * Holds one product category as id, name and image url. No setter or constructor sets these
 * fields, so they stay null unless something fills them by reflection, as a JSON mapper does.
 */
package at.gateway.aiyunjiayuan.db;

/**
 * 京东云产品品类.
 */
public class Category {
    private String cid;
    private String cname;
    private String img_url;

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getImg_url() {
        return img_url;
    }
}
