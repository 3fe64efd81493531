/*
 * Holds one bill entry as twenty independent String fields, covering the bill itself, its period,
 * the building or parking lot it relates to and a free remark. The class only stores and returns
 * values: there is no parsing, validation or derived data. Amounts, dates and areas stay as
 * whatever text was set, so any arithmetic or date handling must convert them first. Every field
 * starts as null until its setter is called, and callers must expect null from any getter.
 */
package at.gateway.aiyunjiayuan.bean;

public class BillListBean {

    /**
     * Identifier string for the bill. It is stored as given, with no format check.
     */
    private String code;
    private String bill_type;
    private String bill_source_code;
    private String park_lot_name;
    private String initial_time;
    private String bill_month;
    /**
     * The amount is kept as text, not a number. Summing or comparing amounts needs an explicit
     * parse by the caller, and null or non-numeric text must be handled there.
     */
    private String bill_amount;
    private String building_code;
    private String building_type;
    private String building_name;
    /**
     * Parking-lot code, held alongside building_code. Nothing here requires either one to be set,
     * so a bill may carry one, both or neither.
     */
    private String parking_lot_code;
    private String renter;
    private String park_rent_id;
    private String end_date;
    /**
     * Floor area kept as a string. No unit or numeric form is enforced here.
     */
    private String floor_area;
    /**
     * Kept separately from bill_month and never derived from it. The two values change only
     * through their own setters.
     */
    private String bill_month_latest;
    private String bill_related_id;
    /**
     * bill_start_date and bill_end_date are plain strings. Nothing checks that the start comes
     * before the end or that either one is set.
     */
    private String bill_end_date;
    private String bill_start_date;
    private String remark;

    /**
     * Each getter returns its field as stored, which may be null. Each setter replaces the value
     * without checks, so an empty string and null are kept distinct.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getBill_type() {
        return bill_type;
    }

    public void setBill_type(String bill_type) {
        this.bill_type = bill_type;
    }

    public String getBill_source_code() {
        return bill_source_code;
    }

    public void setBill_source_code(String bill_source_code) {
        this.bill_source_code = bill_source_code;
    }

    public String getPark_lot_name() {
        return park_lot_name;
    }

    public void setPark_lot_name(String park_lot_name) {
        this.park_lot_name = park_lot_name;
    }

    public String getInitial_time() {
        return initial_time;
    }

    public void setInitial_time(String initial_time) {
        this.initial_time = initial_time;
    }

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

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    public String getBuilding_type() {
        return building_type;
    }

    public void setBuilding_type(String building_type) {
        this.building_type = building_type;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getParking_lot_code() {
        return parking_lot_code;
    }

    public void setParking_lot_code(String parking_lot_code) {
        this.parking_lot_code = parking_lot_code;
    }

    public String getRenter() {
        return renter;
    }

    public void setRenter(String renter) {
        this.renter = renter;
    }

    public String getPark_rent_id() {
        return park_rent_id;
    }

    public void setPark_rent_id(String park_rent_id) {
        this.park_rent_id = park_rent_id;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getFloor_area() {
        return floor_area;
    }

    public void setFloor_area(String floor_area) {
        this.floor_area = floor_area;
    }

    public String getBill_month_latest() {
        return bill_month_latest;
    }

    public void setBill_month_latest(String bill_month_latest) {
        this.bill_month_latest = bill_month_latest;
    }

    public String getBill_related_id() {
        return bill_related_id;
    }

    public void setBill_related_id(String bill_related_id) {
        this.bill_related_id = bill_related_id;
    }

    public String getBill_end_date() {
        return bill_end_date;
    }

    public void setBill_end_date(String bill_end_date) {
        this.bill_end_date = bill_end_date;
    }

    public String getBill_start_date() {
        return bill_start_date;
    }

    public void setBill_start_date(String bill_start_date) {
        this.bill_start_date = bill_start_date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override
    public String toString() {
        // Builds a readable dump of the fields for logging. Each value is quoted, and a null field
        // prints as 'null'.
        return "BillListBean{" +
                "code='" + code + '\'' +
                ", bill_type='" + bill_type + '\'' +
                ", bill_source_code='" + bill_source_code + '\'' +
                ", park_lot_name='" + park_lot_name + '\'' +
                ", initial_time='" + initial_time + '\'' +
                ", bill_month='" + bill_month + '\'' +
                ", bill_amount='" + bill_amount + '\'' +
                ", building_code='" + building_code + '\'' +
                ", building_type='" + building_type + '\'' +
                ", building_name='" + building_name + '\'' +
                ", parking_lot_code='" + parking_lot_code + '\'' +
                ", renter='" + renter + '\'' +
                ", park_rent_id='" + park_rent_id + '\'' +
                ", end_date='" + end_date + '\'' +
                ", floor_area='" + floor_area + '\'' +
                ", bill_month_latest='" + bill_month_latest + '\'' +
                ", bill_related_id='" + bill_related_id + '\'' +
                ", bill_end_date='" + bill_end_date + '\'' +
                ", bill_start_date='" + bill_start_date + '\'' +
                '}';
    }
}
