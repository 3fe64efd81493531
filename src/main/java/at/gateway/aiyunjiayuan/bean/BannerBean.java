package at.gateway.aiyunjiayuan.bean;

/**
 * A slide of the property home's banner (sq_get_rotation_chart "list"): its picture and the page it
 * links to.
 */
public class BannerBean {

    private String pic_url;
    private String href_url;

    public String getPic_url() {
        return pic_url;
    }

    public String getHref_url() {
        return href_url;
    }
}
