/*
 * Carries string fields plus two nested Parcelable objects (qr_code and timeDesc) and can be
 * flattened into an Android Parcel and rebuilt from one, so it can travel inside an Intent or
 * Bundle. writeToParcel and the Parcel constructor write and read the same fifteen fields in the
 * same order, and CREATOR is the hook Android calls to reach that constructor. Getters and setters
 * are plain field access with no validation. No no-argument constructor is declared, so outside
 * the Parcel path an instance can only be created reflectively.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QRCodeBean implements Parcelable {

    private String carNo;
    private String result;
    private String apply_time;
    /**
     * Nested Parcelable written with writeParcelable, so its class name is stored in the parcel
     * ahead of its data and a null value comes back as null.
     */
    private QRCodeBeanin qr_code;
    private String building_code;
    private String visitorName;
    private String visitorTel;
    private String village_code;
    /**
     * Stored as text even though its getter uses an is-prefix; this class never converts the value
     * to a boolean.
     */
    private String open_mydoor;
    private String from_username;
    private String pay_forguest;
    /**
     * Nested TimeDescBean, written and read as a Parcelable right after pay_forguest in the parcel
     * layout.
     */
    private TimeDescBean timeDesc;
    private String cmd;
    private String auz_password;
    private String parkname;

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public QRCodeBeanin getQr_code() {
        return qr_code;
    }

    public void setQr_code(QRCodeBeanin qr_code) {
        this.qr_code = qr_code;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public String getVisitorTel() {
        return visitorTel;
    }

    public void setVisitorTel(String visitorTel) {
        this.visitorTel = visitorTel;
    }

    public String getVillage_code() {
        return village_code;
    }

    public void setVillage_code(String village_code) {
        this.village_code = village_code;
    }

    /**
     * Returns the raw string, which may be null; callers that need a flag must interpret the text
     * themselves.
     */
    public String isOpen_mydoor() {
        return open_mydoor;
    }

    public void setOpen_mydoor(String open_mydoor) {
        this.open_mydoor = open_mydoor;
    }

    public String getFrom_username() {
        return from_username;
    }

    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String isPay_forguest() {
        return pay_forguest;
    }

    public void setPay_forguest(String pay_forguest) {
        this.pay_forguest = pay_forguest;
    }

    public TimeDescBean getTimeDesc() {
        return timeDesc;
    }

    public void setTimeDesc(TimeDescBean timeDesc) {
        this.timeDesc = timeDesc;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getAuz_password() {
        return auz_password;
    }

    public void setAuz_password(String auz_password) {
        this.auz_password = auz_password;
    }

    public String getParkname() {
        return parkname;
    }

    public void setParkname(String parkname) {
        this.parkname = parkname;
    }

    /**
     * Returns 0 because the object holds no file descriptors that the parcel would have to track.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the parcel layout. The Parcel constructor reads by position, so adding,
     * removing or reordering a field in one method but not the other shifts every later value into
     * the wrong field. flags is passed unchanged to the two nested parcelables.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(carNo);
        out.writeString(result);
        out.writeString(apply_time);
        out.writeParcelable(qr_code, flags);
        out.writeString(building_code);
        out.writeString(visitorName);
        out.writeString(visitorTel);
        out.writeString(village_code);
        out.writeString(open_mydoor);
        out.writeString(from_username);
        out.writeString(pay_forguest);
        out.writeParcelable(timeDesc, flags);
        out.writeString(cmd);
        out.writeString(auz_password);
        out.writeString(parkname);
    }

    /**
     * Android looks this field up by name when unmarshalling, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Parcelable.Creator<QRCodeBean> CREATOR = new Parcelable.Creator<QRCodeBean>() {
        @Override
        public QRCodeBean[] newArray(int size) {
            return new QRCodeBean[size];
        }

        @Override
        public QRCodeBean createFromParcel(Parcel in) {
            return new QRCodeBean(in);
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. For example, the fourth value
     * read must be the parcelable written fourth (qr_code). Each readString returns null where a
     * null was written, so nulls survive the round trip.
     */
    public QRCodeBean(Parcel in) {
        carNo = in.readString();
        result = in.readString();
        apply_time = in.readString();
        // Passing the nested class's own loader lets the parcel resolve that app class when it
        // rebuilds the qr_code object.
        qr_code = in.readParcelable(QRCodeBeanin.class.getClassLoader());
        building_code = in.readString();
        visitorName = in.readString();
        visitorTel = in.readString();
        village_code = in.readString();
        open_mydoor = in.readString();
        from_username = in.readString();
        pay_forguest = in.readString();
        timeDesc = in.readParcelable(TimeDescBean.class.getClassLoader());
        cmd = in.readString();
        auz_password = in.readString();
        parkname = in.readString();
    }

    @Override
    public String toString() {
        // open_mydoor and pay_forguest are printed without surrounding quotes, unlike the other
        // string fields, and auz_password appears in full in this text.
        return "QRCodeBean{" +
                "carNo='" + carNo + '\'' +
                ", result='" + result + '\'' +
                ", apply_time='" + apply_time + '\'' +
                ", qr_code=" + qr_code +
                ", building_code='" + building_code + '\'' +
                ", visitorName='" + visitorName + '\'' +
                ", visitorTel='" + visitorTel + '\'' +
                ", village_code='" + village_code + '\'' +
                ", open_mydoor=" + open_mydoor +
                ", from_username='" + from_username + '\'' +
                ", pay_forguest=" + pay_forguest +
                ", timeDesc=" + timeDesc +
                ", cmd='" + cmd + '\'' +
                ", auz_password='" + auz_password + '\'' +
                ", parkname='" + parkname + '\'' +
                '}';
    }
}
