/*
 * Mutable holder of eight string fields (bill type and amount, two codes, accepting person code
 * and name, initial time and a service remark), with plain getters and setters and a toString that
 * quotes each value.
 */
package at.gateway.aiyunjiayuan.bean;

public class ValueAddBean {

    private String bill_type;
    private String accept_person_code;
    private String code;
    private String work_code;
    /**
     * The amount is stored as text and nothing here checks that it is numeric, so totals or
     * comparisons need parsing by the caller, which must also handle null or empty strings.
     */
    private String bill_amount;
    /**
     * The time stays a raw string; this class enforces no format on it.
     */
    private String initial_time;
    private String accept_person_name;
    private String service_remark;

    public String getBill_type() {
        return bill_type;
    }

    public void setBill_type(String bill_type) {
        this.bill_type = bill_type;
    }

    public String getAccept_person_code() {
        return accept_person_code;
    }

    public void setAccept_person_code(String accept_person_code) {
        this.accept_person_code = accept_person_code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getWork_code() {
        return work_code;
    }

    public void setWork_code(String work_code) {
        this.work_code = work_code;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(String bill_amount) {
        this.bill_amount = bill_amount;
    }

    public String getInitial_time() {
        return initial_time;
    }

    public void setInitial_time(String initial_time) {
        this.initial_time = initial_time;
    }

    public String getAccept_person_name() {
        return accept_person_name;
    }

    public void setAccept_person_name(String accept_person_name) {
        this.accept_person_name = accept_person_name;
    }

    public String getService_remark() {
        return service_remark;
    }

    public void setService_remark(String service_remark) {
        this.service_remark = service_remark;
    }

    @Override
    public String toString() {
        // Each value is single-quoted, so a null field appears as 'null', the same as the literal
        // word; the string is rebuilt by concatenation on every call.
        return "ValueAddBean{" +
                "bill_type='" + bill_type + '\'' +
                ", accept_person_code='" + accept_person_code + '\'' +
                ", code='" + code + '\'' +
                ", work_code='" + work_code + '\'' +
                ", bill_amount='" + bill_amount + '\'' +
                ", initial_time='" + initial_time + '\'' +
                ", accept_person_name='" + accept_person_name + '\'' +
                ", service_remark='" + service_remark + '\'' +
                '}';
    }
}
