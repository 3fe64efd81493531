/* Stand-in for the cat's-eye cloud SDK (com.drarolin net library, not served): an alarm a cat's eye reports (mode RING when its bell is pressed), with its picture URL */
package com.drarolin.net.library.device.bean;

public class AlarmEntity implements java.io.Serializable {
    private String type;
    private String mode;
    private String url;
    private String from;
    private long createTime;
    private String devUid;

    public AlarmEntity(String type, String mode, String url, String from, long createTime, String devUid) {
        this.type = type;
        this.mode = mode;
        this.url = url;
        this.from = from;
        this.createTime = createTime;
        this.devUid = devUid;
    }

    public String getType() {
        return type;
    }

    public String getMode() {
        return mode;
    }

    public String getUrl() {
        return url;
    }

    public String getFrom() {
        return from;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDevUid() {
        return devUid;
    }

    @Override
    public String toString() {
        return "AlarmEntity{type=" + type + ", mode=" + mode + ", devUid=" + devUid + ", createTime=" + createTime + "}";
    }
}
