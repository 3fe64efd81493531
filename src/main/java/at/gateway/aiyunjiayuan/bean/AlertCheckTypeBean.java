package at.gateway.aiyunjiayuan.bean;

/**
 * A kind of public alarm (sq_public_alarm_type): the name shown and the value asked for.
 */
public class AlertCheckTypeBean {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
