package at.gateway.aiyunjiayuan.bean;

/**
 * A key and the text shown for it in a list to choose from.
 */
public class SelectBean {
    private String key;
    private String value;

    public SelectBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
