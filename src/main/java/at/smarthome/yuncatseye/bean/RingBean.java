package at.smarthome.yuncatseye.bean;

/**
 * A new ring at the cat's eye while its alarm screen is open: the time and the picture URL.
 */
public class RingBean {
    private long createTime;
    private String url;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
