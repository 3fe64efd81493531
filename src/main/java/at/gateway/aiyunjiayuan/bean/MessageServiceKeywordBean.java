package at.gateway.aiyunjiayuan.bean;

/**
 * A kind of service request (sq_get_order_kind): its code and the keyword shown as a tag.
 */
public class MessageServiceKeywordBean {
    private String code;
    private String keyword;

    public String getCode() {
        return code;
    }

    public String getKeyword() {
        return keyword;
    }
}
