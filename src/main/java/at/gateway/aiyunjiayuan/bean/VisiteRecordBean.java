/*
 * Describes one visit entry as seventeen string fields and lets it cross Android components as a
 * Parcelable. writeToParcel writes the fields in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two sequences
 * must stay aligned. The last seven fields carry parking, contact and authorization details.
 * Getters and setters do no checking.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VisiteRecordBean implements Parcelable {

    private String entry_type;
    private String guest;       //访客姓名
    private String apply_time;
    private String totaltime;
    private String invitor;     //接访人
    private String payer;       //付款人
    private String charge_amount;
    private String ifcar;       //是否存在车辆
    private String begin_date;
    private String end_date;

    private String park_code;//停车卡号
    private String mobile;//联系电话
    private String licence;//车牌号
    private String in_date;//授权开始时间
    private String out_date;//授权结束时间
    private String visitor_code;//访客授权码
    private String building_name;//楼栋信息


    public String getEntry_type() {
        return entry_type;
    }

    public void setEntry_type(String entry_type) {
        this.entry_type = entry_type;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    /**
     * apply_time is exposed as getApply and setApply rather than by a name ending in _time, unlike
     * the matching field in VisiteStateBean.
     */
    public String getApply() {
        return apply_time;
    }

    public void setApply(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public String getInvitor() {
        return invitor;
    }

    public void setInvitor(String invitor) {
        this.invitor = invitor;
    }

    public String getPayer() {
        return payer;
    }

    public void setPayer(String payer) {
        this.payer = payer;
    }

    public String getCharge_amount() {
        return charge_amount;
    }

    public void setCharge_amount(String charge_amount) {
        this.charge_amount = charge_amount;
    }

    public String getIfcar() {
        return ifcar;
    }

    public void setIfcar(String ifcar) {
        this.ifcar = ifcar;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    @Override
    public String toString() {
        // Prints only the first ten fields, up to end_date; park_code through building_name do not
        // appear in this output.
        return "VisiteRecordBean{" +
                "entry_type='" + entry_type + '\'' +
                ", guest='" + guest + '\'' +
                ", apply_time='" + apply_time + '\'' +
                ", totaltime='" + totaltime + '\'' +
                ", invitor='" + invitor + '\'' +
                ", payer='" + payer + '\'' +
                ", charge_amount='" + charge_amount + '\'' +
                ", ifcar='" + ifcar + '\'' +
                ", begin_date='" + begin_date + '\'' +
                ", end_date='" + end_date + '\'' +
                '}';
    }

    public String getPark_code() {
        return park_code;
    }

    public void setPark_code(String park_code) {
        this.park_code = park_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getLicence() {
        return licence;
    }

    public void setLicence(String licence) {
        this.licence = licence;
    }

    public String getIn_date() {
        return in_date;
    }

    public void setIn_date(String in_date) {
        this.in_date = in_date;
    }

    public String getOut_date() {
        return out_date;
    }

    public void setOut_date(String out_date) {
        this.out_date = out_date;
    }

    public String getVisitor_code() {
        return visitor_code;
    }

    public void setVisitor_code(String visitor_code) {
        this.visitor_code = visitor_code;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcelled data holds no file descriptors, which matches this class
        // since only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Each writeString call appends one value and the Parcel stores no field names, so the
        // position in this sequence is the only thing tying a value to its field. A null field is
        // written as a null string and comes back as null.
        out.writeString(entry_type);
        out.writeString(guest);
        out.writeString(apply_time);
        out.writeString(totaltime);
        out.writeString(invitor);
        out.writeString(payer);
        out.writeString(charge_amount);
        out.writeString(ifcar);
        out.writeString(begin_date);
        out.writeString(end_date);

        // These seven follow end_date both here and in the constructor; a new field must go at the
        // same position in both places, or every value after it is read into the wrong field.
        out.writeString(park_code);//停车卡号
        out.writeString(mobile);//联系电话
        out.writeString(licence);//车牌号
        out.writeString(in_date);//授权开始时间
        out.writeString(out_date);//授权结束时间
        out.writeString(visitor_code);//访客授权码
        out.writeString(building_name);//楼栋信息
    }
    /**
     * Android rebuilds instances from a Parcel through this field, which must be public, static
     * and named exactly CREATOR for the framework to find it.
     */
    public static final Parcelable.Creator<VisiteRecordBean> CREATOR
            = new Parcelable.Creator<VisiteRecordBean>() {
        @Override
        public VisiteRecordBean[] newArray(int size) {

            // Returns an array of the requested size whose slots are all null.
            return new VisiteRecordBean[size];
        }

        @Override
        public VisiteRecordBean createFromParcel(Parcel in) {

            return new VisiteRecordBean(in);
        }
    };

    /**
     * No other constructor is declared, so code outside this class cannot call new on it and gets
     * instances through CREATOR. Reads follow the exact order of writeToParcel: entry_type first,
     * building_name seventeenth.
     */
    private VisiteRecordBean(Parcel in) {

        entry_type = in.readString();
        guest = in.readString();
        apply_time = in.readString();
        totaltime = in.readString();
        invitor = in.readString();
        payer = in.readString();
        charge_amount = in.readString();
        ifcar = in.readString();
        begin_date = in.readString();
        end_date = in.readString();

        park_code = in.readString();
        mobile = in.readString();
        licence = in.readString();
        in_date = in.readString();
        out_date = in.readString();
        visitor_code = in.readString();
        building_name = in.readString();
    }
}
