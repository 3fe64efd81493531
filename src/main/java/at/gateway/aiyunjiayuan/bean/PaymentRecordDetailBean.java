/*
 * Holds the detail view of one payment as nineteen string values, with a getter and setter for
 * each and a toString. There is no parcel support, parsing or validation, so every value stays as
 * the text it was set to, and unset ones stay null. Parking data appears under two sets of names,
 * park_lot_name with parking_lot_code and parkname with parkcode. The two pairs are stored and
 * returned independently, so setting one pair leaves the other untouched.
 */
package at.gateway.aiyunjiayuan.bean;

public class PaymentRecordDetailBean {
    /**
     * The amount is a string, so decimal places and currency format are whatever the source
     * supplied.
     */
    private String bill_amount;         //收费金额
    private String pay_end_time;        //缴费时间
    private String bill_type;           //账单类型
    private String park_lot_name;       //停车场名称
    private String bill_source_code;    //账单来源编码
    /**
     * The period's begin_date and end_date are independent strings, and nothing here checks that
     * one comes before the other.
     */
    private String end_date;            //账单结束时间
    private String begin_date;          //账单开始时间
    private String code;                //单据编号
    private String village_id;          //小区ID
    private String pay_method;          //支付方式
    private String bill_month;          //账期
    private String payer_name;          //缴费人姓名
    private String parking_lot_code;    //停车场编号
    private String licence;             //车位编号
    private String car_lisence;         //车牌号
    private String building_name;       //房间名称
    /**
     * parkcode and parkname are separate from parking_lot_code and park_lot_name, and no setter
     * copies between the pairs. A caller reading one pair gets null if only the other pair was
     * filled.
     */
    private String parkcode;            //停车场编号
    private String parkname;            //停车场名称
    private String service_remark;      //服务备注

    /**
     * The accessors below store and return references unchanged; none of them trims, converts or
     * rejects null.
     */
    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getCar_lisence() {
        return car_lisence;
    }

    public void setCar_lisence(String car_lisence) {
        this.car_lisence = car_lisence;
    }

    public String getParkcode() {
        return parkcode;
    }

    public void setParkcode(String parkcode) {
        this.parkcode = parkcode;
    }

    public String getParkname() {
        return parkname;
    }

    public void setParkname(String parkname) {
        this.parkname = parkname;
    }

    public String getParking_lot_code() {
        return parking_lot_code;
    }

    public void setParking_lot_code(String parking_lot_code) {
        this.parking_lot_code = parking_lot_code;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(String bill_amount) {
        this.bill_amount = bill_amount;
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

    public String getPark_lot_name() {
        return park_lot_name;
    }

    public void setPark_lot_name(String park_lot_name) {
        this.park_lot_name = park_lot_name;
    }

    public String getBill_source_code() {
        return bill_source_code;
    }

    public void setBill_source_code(String bill_source_code) {
        this.bill_source_code = bill_source_code;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getPay_method() {
        return pay_method;
    }

    public void setPay_method(String pay_method) {
        this.pay_method = pay_method;
    }

    public String getBill_month() {
        return bill_month;
    }

    public void setBill_month(String bill_month) {
        this.bill_month = bill_month;
    }

    public String getPayer_name() {
        return payer_name;
    }

    public void setPayer_name(String payer_name) {
        this.payer_name = payer_name;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getService_remark() {
        return service_remark;
    }

    public void setService_remark(String service_remark) {
        this.service_remark = service_remark;
    }

    @Override
    public String toString() {
        // Lists all nineteen fields, with building_name moved to the end instead of its declared
        // place. A null value prints as the word null inside the quotes, for example
        // parkcode='null'.
        return "PaymentRecordDetailBean{" +
                "bill_amount='" + bill_amount + '\'' +
                ", pay_end_time='" + pay_end_time + '\'' +
                ", bill_type='" + bill_type + '\'' +
                ", park_lot_name='" + park_lot_name + '\'' +
                ", bill_source_code='" + bill_source_code + '\'' +
                ", end_date='" + end_date + '\'' +
                ", begin_date='" + begin_date + '\'' +
                ", code='" + code + '\'' +
                ", village_id='" + village_id + '\'' +
                ", pay_method='" + pay_method + '\'' +
                ", bill_month='" + bill_month + '\'' +
                ", payer_name='" + payer_name + '\'' +
                ", parking_lot_code='" + parking_lot_code + '\'' +
                ", licence='" + licence + '\'' +
                ", car_lisence='" + car_lisence + '\'' +
                ", parkcode='" + parkcode + '\'' +
                ", parkname='" + parkname + '\'' +
                ", service_remark='" + service_remark + '\'' +
                ", building_name='" + building_name + '\'' +
                '}';
    }
}
