/*
 * Describes one parking lot entry with a person name, a building name, the lot's name and type, a
 * begin and end date, and a list of bills, each a nested BillBean. Both classes are plain value
 * holders with getters and setters. Amounts, dates and statuses are all kept as strings, so any
 * date comparison or sum over the bills must parse them first. The only int, bill_source_code,
 * defaults to 0 when unset.
 */
package at.gateway.aiyunjiayuan.bean;

import java.util.List;

public class ParkInfoBean {

    private String begin_date;
    private String person_name;
    private String building_name;
    private int bill_source_code;
    private String park_lot_name;
    private String park_lot_type;
    private String end_date;
    /**
     * The list is stored and returned by reference, so changes made through getBill show in this
     * object. It is null until set, so check for null before iterating.
     */
    private List<BillBean> bill;

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public int getBill_source_code() {
        return bill_source_code;
    }

    public void setBill_source_code(int bill_source_code) {
        this.bill_source_code = bill_source_code;
    }

    public String getPark_lot_name() {
        return park_lot_name;
    }

    public void setPark_lot_name(String park_lot_name) {
        this.park_lot_name = park_lot_name;
    }

    public String getPark_lot_type() {
        return park_lot_type;
    }

    public void setPark_lot_type(String park_lot_type) {
        this.park_lot_type = park_lot_type;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public List<BillBean> getBill() {
        return bill;
    }

    public void setBill(List<BillBean> bill) {
        this.bill = bill;
    }

    /**
     * Because the class is static, a BillBean can be created without an enclosing ParkInfoBean,
     * for example when building bills one at a time before calling setBill.
     */
    public static class BillBean {

        private String pay_status;
        private String bill_month;
        private String remark;
        private String bill_start_date;
        private String bill_end_date;
        /**
         * bill_amount is text, so summing "12.50" and "7.50" into 20.00 needs each value parsed to
         * a number first.
         */
        private String bill_amount;
        private String code;

        public String getPay_status() {
            return pay_status;
        }

        public void setPay_status(String pay_status) {
            this.pay_status = pay_status;
        }

        public String getBill_start_date() {
            return bill_start_date;
        }

        public void setBill_start_date(String bill_start_date) {
            this.bill_start_date = bill_start_date;
        }

        public String getBill_month() {
            return bill_month;
        }

        public void setBill_month(String bill_month) {
            this.bill_month = bill_month;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getBill_end_date() {
            return bill_end_date;
        }

        public void setBill_end_date(String bill_end_date) {
            this.bill_end_date = bill_end_date;
        }

        public String getBill_amount() {
            return bill_amount;
        }

        public void setBill_amount(String bill_amount) {
            this.bill_amount = bill_amount;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }
}
