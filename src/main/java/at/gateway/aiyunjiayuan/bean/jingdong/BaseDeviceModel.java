/*
 * Base class for device records, holding a version, description, image URLs, a name and three
 * boolean flags. Fields are public and also have getters and setters, so direct access and
 * accessor calls read the same storage. Subclasses such as DeviceModel20 add product and stream
 * data on top.
 */
package at.gateway.aiyunjiayuan.bean.jingdong;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field changes it, and data serialized before such a change no longer
 * reads back.
 */
public class BaseDeviceModel implements Serializable{

    /**
     * trigger_enable has no initializer, so it starts false, while is_ifttt and is_share start
     * true.
     */
    public boolean isTrigger_enable() {
        return trigger_enable;
    }

    public void setTrigger_enable(boolean trigger_enable) {
        this.trigger_enable = trigger_enable;
    }

    /**
     * Boolean getters keep the is_ prefix of the field, giving names such as isIs_share and
     * isIs_ifttt.
     */
    public boolean isIs_share() {
        return is_share;
    }

    public void setIs_share(boolean is_share) {
        this.is_share = is_share;
    }

    public String getC_img_url() {
        return c_img_url;
    }

    public void setC_img_url(String c_img_url) {
        this.c_img_url = c_img_url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    //设备版本
    public String version;
    //产品简介
    public String p_description;
    //产品图片
    public String p_img_url;
    //设备图标
    public String c_img_url;
    //设备名字
    public String device_name;
    //是否已经绑定 智能联动
    public boolean is_ifttt = true;
    //是否可以分享
    public boolean is_share = true;
    //联动是否可用
    public boolean trigger_enable;

    public String app_pic;


    public String getP_description() {
        return p_description;
    }

    public void setP_description(String p_description) {
        this.p_description = p_description;
    }


    public String getP_img_url() {
        return p_img_url;
    }

    public void setP_img_url(String p_img_url) {
        this.p_img_url = p_img_url;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }


    public boolean isIs_ifttt() {
        return is_ifttt;
    }

    public void setIs_ifttt(boolean is_ifttt) {
        this.is_ifttt = is_ifttt;
    }

    public String getApp_pic() {
        return app_pic;
    }

    public void setApp_pic(String app_pic) {
        this.app_pic = app_pic;
    }

    @Override
    public String toString() {
        // Lists all nine fields; the booleans print as true or false without quotes.
        return "BaseDeviceModel{" +
                "version='" + version + '\'' +
                ", p_description='" + p_description + '\'' +
                ", p_img_url='" + p_img_url + '\'' +
                ", c_img_url='" + c_img_url + '\'' +
                ", device_name='" + device_name + '\'' +
                ", is_ifttt=" + is_ifttt +
                ", is_share=" + is_share +
                ", trigger_enable=" + trigger_enable +
                ", app_pic='" + app_pic + '\'' +
                '}';
    }
}
