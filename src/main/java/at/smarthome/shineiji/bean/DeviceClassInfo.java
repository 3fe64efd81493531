/*
 * Holds a device class's logo, describe, name and type strings, plus a dev_class_bb_type field of
 * the same name as on DeviceClassBaseInfo.
 */
package at.smarthome.shineiji.bean;

public class DeviceClassInfo {
    public String brand_logo;
    public String dev_class_b_describe;
    public String dev_class_b_name;
    public String dev_class_b_type;
    public String dev_class_bb_type;
}
