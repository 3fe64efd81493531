/*
 * Holds a card extension entry as a licence plus a billing start and end date. All three are kept
 * as plain strings with no checks on order or format.
 */
package at.gateway.aiyunjiayuan.bean;

public class CardDelayBean {
    /**
     * Licence value stored exactly as set. It is null until setLicence is called.
     */
    private String licence;
    private String bill_start_date;
    private String bill_end_date;


    public String getBill_end_date() {
        return bill_end_date;
    }

    public void setBill_end_date(String bill_end_date) {
        this.bill_end_date = bill_end_date;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getBill_start_date() {
        return bill_start_date;
    }

    public void setBill_start_date(String bill_start_date) {
        this.bill_start_date = bill_start_date;
    }


}
