/*
 * Holds one fee entry as six strings (code, fee standard, service type, its message and remark,
 * and a name). It has plain getters and setters and a toString for logging.
 */
package at.gateway.aiyunjiayuan.bean;

/**
 * 用途:  费用信息bean
 */
public class FeeScaleBean {

    private String code;
    /**
     * The fee standard is kept as text, not a number. Any calculation needs the caller to parse
     * it.
     */
    private String fee_standard;
    /**
     * service_type and service_type_msg are independent fields. Setting one does not update the
     * other.
     */
    private String service_type;
    private String service_remark;
    private String service_type_msg;
    private String name;

    /**
     * Returns the message text as stored, which may be null.
     */
    public String getService_type_msg() {
        return service_type_msg;
    }

    public void setService_type_msg(String service_type_msg) {
        this.service_type_msg = service_type_msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFee_standard() {
        return fee_standard;
    }

    public void setFee_standard(String fee_standard) {
        this.fee_standard = fee_standard;
    }

    public String getService_type() {
        return service_type;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public String getService_remark() {
        return service_remark;
    }

    public void setService_remark(String service_remark) {
        this.service_remark = service_remark;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Concatenates the listed fields in quotes for logging. Null values print as null.
        return "FeeScaleBean{" +
                "service_type_msg='" + service_type_msg + '\'' +
                ", code='" + code + '\'' +
                ", fee_standard='" + fee_standard + '\'' +
                ", service_type='" + service_type + '\'' +
                ", service_remark='" + service_remark + '\'' +
                '}';
    }
}
