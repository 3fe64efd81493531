package at.gateway.aiyunjiayuan.bean;

/**
 * One category of the notice centre (sq_get_notice_center_all_list "list"): its newest notice and
 * whether it holds unread ones.
 */
public class MessageCenterBean {

    private String type;
    private String name;
    private String content;
    private String create_time;
    private boolean read;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public boolean getRead() {
        return read;
    }
}
