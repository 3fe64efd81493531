package at.gateway.aiyunjiayuan.bean;

/**
 * One notice of a notice centre category (sq_get_notice_center_list): what it is (subtype), its
 * title, text, page and time, the code of what it is about, and whether it was read ("t"/"f").
 */
public class MessageCenterInsideBean {
    private String id;
    private String subtype;
    private String title;
    private String content;
    private String url;
    private String create_time;
    private String notice_code;
    private String read;

    public String getId() {
        return id;
    }

    public String getSubtype() {
        return subtype;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getNotice_code() {
        return notice_code;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
