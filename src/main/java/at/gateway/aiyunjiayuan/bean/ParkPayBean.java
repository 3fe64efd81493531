/*
 * Carries four strings, bill_amount, car_lisence, code and pay_end_time, between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor use the same order,
 * and CREATOR is the path this class offers for building instances from outside.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description : 记录车位缴费页面的车牌号、结束时间、缴费金额等信息
 */
public class ParkPayBean implements Parcelable{

    private String bill_amount;
    private String car_lisence;
    private String code;
    private String pay_end_time;//缴费截止时间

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

    public String getPay_end_time() {
        return pay_end_time;
    }

    public void setPay_end_time(String pay_end_time) {
        this.pay_end_time = pay_end_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is bill_amount, car_lisence, code, pay_end_time. The constructor below must read
     * in that same order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(bill_amount);
        out.writeString(car_lisence);
        out.writeString(code);
        out.writeString(pay_end_time);
    }

    /**
     * Private, so other classes cannot call it directly and get instances through
     * CREATOR.createFromParcel. There is no no-argument constructor to fill through setters.
     */
    private ParkPayBean(Parcel in) {
        bill_amount = in.readString();
        car_lisence = in.readString();
        code = in.readString();
        pay_end_time = in.readString();
    }

    /**
     * Android needs this static final field named CREATOR to rebuild a ParkPayBean from a Parcel
     * or Bundle.
     */
    public static final Creator<ParkPayBean> CREATOR = new Creator<ParkPayBean>() {
        @Override
        public ParkPayBean[] newArray(int size) {
            return new ParkPayBean[size];
        }

        @Override
        public ParkPayBean createFromParcel(Parcel in) {
            return new ParkPayBean(in);
        }
    };
}
