/*
 * Holds one payment record as nine string values, each with a getter and setter, plus a toString
 * for printing. Nothing is parsed or validated: amounts, months and times stay as whatever text
 * was stored, and fields never set read back as null.
 */
package at.gateway.aiyunjiayuan.bean;

public class PaymentRecordBean {
    private String bill_month;      //账期
    /**
     * The amount is kept as text, so any sum, comparison or formatting requires the caller to
     * parse it first.
     */
    private String bill_amount;
    private String car_lisence;     //车牌号
    /**
     * This is a plain string with no format enforced here.
     */
    private String code;
    private String pay_method;      //支付方式
    private String pay_end_time;    //缴费时间
    private String bill_type;       //账单类型
    private String payer_name;      //缴费人姓名
    private String service_remark;  //服务备注



    /**
     * The getters and setters below pass the stored reference straight through, so a null set in
     * comes back out as null.
     */
    public String getBill_month() {
        return bill_month;
    }

    public void setBill_month(String bill_month) {
        this.bill_month = bill_month;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(String bill_amount) {
        this.bill_amount = bill_amount;
    }

    public String getCar_lisence() {
        return car_lisence;
    }

    public void setCar_lisence(String car_lisence) {
        this.car_lisence = car_lisence;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getPay_end_time() {
        return pay_end_time;
    }

    public void setPay_end_time(String pay_end_time) {
        this.pay_end_time = pay_end_time;
    }

    public String getBill_type() {
        return bill_type;
    }

    public void setBill_type(String bill_type) {
        this.bill_type = bill_type;
    }

    public String getPayer_name() {
        return payer_name;
    }

    public void setPayer_name(String payer_name) {
        this.payer_name = payer_name;
    }

    public String getService_remark() {
        return service_remark;
    }

    public void setService_remark(String service_remark) {
        this.service_remark = service_remark;
    }

    @Override
    public String toString() {
        // Prints all nine fields, with unset ones shown as the text null, for example
        // bill_amount='null'. The order differs from the declaration: bill_month, declared first,
        // is printed after bill_type.
        return "PaymentRecordBean{" +
                "bill_amount='" + bill_amount + '\'' +
                ", car_lisence='" + car_lisence + '\'' +
                ", code='" + code + '\'' +
                ", pay_method='" + pay_method + '\'' +
                ", pay_end_time='" + pay_end_time + '\'' +
                ", bill_type='" + bill_type + '\'' +
                ", bill_month='" + bill_month + '\'' +
                ", payer_name='" + payer_name + '\'' +
                ", service_remark='" + service_remark + '\'' +
                '}';
    }
}
