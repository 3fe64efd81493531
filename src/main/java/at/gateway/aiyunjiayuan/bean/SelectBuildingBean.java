package at.gateway.aiyunjiayuan.bean;

/**
 * A building to filter a staff list by: its key (empty for all) and the name shown.
 */
public class SelectBuildingBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
