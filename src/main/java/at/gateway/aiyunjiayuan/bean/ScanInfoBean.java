package at.gateway.aiyunjiayuan.bean;

/**
 * A QR code scanned for a work order: its type, its code and the text shown for it.
 */
public class ScanInfoBean {
    private String type;
    private String code;
    private String info;

    public String getType() {
        return type;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
