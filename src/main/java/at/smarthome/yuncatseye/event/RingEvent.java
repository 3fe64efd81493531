/*
 * Holds an image URL and a long creation time, both fixed in the constructor and exposed only
 * through getters, so an instance cannot change after it is built; toString prints both fields.
 */
package at.smarthome.yuncatseye.event;

/**
 * 猫眼铃铛按响事件
 */
public class RingEvent {
    private final String url;
    private final long createTime;

    /**
     * imgUrl is stored under the field name url as given, with no check, so a null URL is kept and
     * returned by getUrl.
     */
    public RingEvent(String imgUrl, long createTime) {
        this.url = imgUrl;
        this.createTime = createTime;
    }

    public String getUrl() {
        return url;
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String toString() {
        return "RingEvent{" +
                "url='" + url + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
