/*
 * Holds one device bound in the cloud account as six strings: feed id, device id, name, product
 * uuid, image url and status. Field names keep their underscore form, so the accessors are
 * getFeed_id, getC_img_url and so on. status is a string rather than a number or enum, and nothing
 * here interprets it.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * 京东云上已绑定的设备.
 */
public class JDDeviceBean implements Serializable {
    private String feed_id;
    private String device_id;
    private String device_name;
    private String product_uuid;
    private String c_img_url;
    private String status;

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getProduct_uuid() {
        return product_uuid;
    }

    public void setProduct_uuid(String product_uuid) {
        this.product_uuid = product_uuid;
    }

    public String getC_img_url() {
        return c_img_url;
    }

    public void setC_img_url(String c_img_url) {
        this.c_img_url = c_img_url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
