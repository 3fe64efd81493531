package at.gateway.aiyunjiayuan.bean;

/**
 * An entry of a tab's service grid: its name, its type (which screen it opens) and, for the
 * village's payment entries (sq_get_payment "payment"), the page of the village server.
 */
public class PaymentBean {

    private String name;
    private String type;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }
}
