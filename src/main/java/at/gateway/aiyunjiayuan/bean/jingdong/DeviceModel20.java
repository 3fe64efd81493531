/*
 * Extends BaseDeviceModel with product identifiers, a feed id, a type code and a list of Stream
 * entries; every field is private with a plain getter and setter.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.util.List;

public class DeviceModel20 extends BaseDeviceModel{
    private String pro_type;
    /**
     * Declared as Integer, so it can be null, and unboxing it into an int throws
     * NullPointerException while it is unset.
     */
    private Integer type; //产品属性类型

    private String product_uuid;
    private String feed_id;
    /**
     * Stored and returned as the same list reference; it stays null until setStream is called.
     */
    private List<Stream> stream;
    private String product_id; //产品ID

    public String getProduct_uuid() {
        return product_uuid;
    }

    public void setProduct_uuid(String product_uuid) {
        this.product_uuid = product_uuid;
    }

    public String getPro_type() {
        return pro_type;
    }

    public void setPro_type(String pro_type) {
        this.pro_type = pro_type;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public List<Stream> getStream() {
        return stream;
    }

    public void setStream(List<Stream> stream) {
        this.stream = stream;
    }
}
