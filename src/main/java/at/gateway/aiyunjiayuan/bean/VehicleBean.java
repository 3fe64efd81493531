/*
 * Parcelable record of nine strings and three ints, with plain getters and setters and a private
 * Parcel constructor that CREATOR uses to rebuild instances. writeToParcel and that constructor
 * follow one fixed field order that mixes writeInt and writeString calls, so both must change
 * together. No other constructor is declared and so there is no no-argument constructor; outside
 * code gets instances only through CREATOR or reflective creation.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VehicleBean implements Parcelable {

    /**
     * Primitive int, so a value that was never set holds 0 rather than null, and callers cannot
     * tell an unset status from an explicit 0.
     */
    private int pay_status;
    private String person_name;
    private String park_lot_name;
    private String begin_date;
    private String bill_source_code;
    private String building_name;
    private String fee_standard;
    /**
     * Also an int and so 0 by default; the same holds for park_lot_type below.
     */
    private int rent_type;
    private String end_date;
    private int park_lot_type;
    private String licence;
    private String person_code;

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getPark_lot_name() {
        return park_lot_name;
    }

    public void setPark_lot_name(String park_lot_name) {
        this.park_lot_name = park_lot_name;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getBill_source_code() {
        return bill_source_code;
    }

    public void setBill_source_code(String bill_source_code) {
        this.bill_source_code = bill_source_code;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public int getRent_type() {
        return rent_type;
    }

    public void setRent_type(int rent_type) {
        this.rent_type = rent_type;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getFee_standard() {
        return fee_standard;
    }

    public void setFee_standard(String fee_standard) {
        this.fee_standard = fee_standard;
    }

    public int getPark_lot_type() {
        return park_lot_type;
    }

    public void setPark_lot_type(int park_lot_type) {
        this.park_lot_type = park_lot_type;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int/string sequence is part of the layout: one int, six strings, an int, a string, an
     * int, then two strings. Reading an int where a string was written shifts every following read
     * onto the wrong data.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(pay_status);
        out.writeString(person_name);
        out.writeString(park_lot_name);
        out.writeString(begin_date);
        out.writeString(bill_source_code);
        out.writeString(building_name);
        out.writeString(fee_standard);
        out.writeInt(rent_type);
        out.writeString(end_date);
        out.writeInt(park_lot_type);
        out.writeString(licence);
        out.writeString(person_code);
    }

    /**
     * Public, static, final and named CREATOR so the Android runtime can find it; it is the only
     * route from outside the class to the private constructor.
     */
    public static final Creator<VehicleBean> CREATOR = new Creator<VehicleBean>() {
        @Override
        public VehicleBean[] newArray(int size) {
            return new VehicleBean[size];
        }

        @Override
        public VehicleBean createFromParcel(Parcel in) {
            return new VehicleBean(in);
        }
    };

    /**
     * Private, so only CREATOR can call it. Fields are read in the order writeToParcel wrote them;
     * for example, the eighth value read is rent_type, read as an int.
     */
    private VehicleBean(Parcel in) {
        pay_status = in.readInt();
        person_name = in.readString();
        park_lot_name = in.readString();
        begin_date = in.readString();
        bill_source_code = in.readString();
        building_name = in.readString();
        fee_standard = in.readString();
        rent_type = in.readInt();
        end_date = in.readString();
        park_lot_type = in.readInt();
        licence = in.readString();
        person_code = in.readString();
    }
}
