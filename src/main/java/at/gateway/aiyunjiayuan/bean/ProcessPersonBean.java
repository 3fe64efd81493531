/*
 * Holds one staff member's record and moves it between Android components as a Parcelable. It
 * keeps nine strings and the int position_type, each with a getter and setter that does no
 * checking. writeToParcel and the public Parcel constructor, used by CREATOR, move the values in
 * one fixed order that differs from the declaration order, so any edit must update both methods in
 * step. No other constructor is declared.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ProcessPersonBean implements Parcelable {
    /**
     * territory : 所属区域
     * mobile_number : 电话号码
     * position_name : 岗位名称
     * name : 姓名
     * position_type : 岗位类型
     * person_code : 人员编号
     * village_id : 小区编号
     * portrait : 人员头像图片链接
     * hire_date : 任命日期
     * employee_no : 员工号
     */

    private String territory;
    private String mobile_number;
    private String position_name;
    private String name;
    private String village_id;
    private String portrait;
    private String hire_date;
    private String employee_no;
    private String person_code;
    /**
     * As a primitive it reads 0 until set, and this class defines no meaning for its codes.
     */
    private int position_type;

    public String getTerritory() {
        return territory;
    }

    public void setTerritory(String territory) {
        this.territory = territory;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getPosition_name() {
        return position_name;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the raw int code unchanged; nothing here maps it to a name.
     */
    public int getPosition_type() {
        return position_type;
    }

    public void setPosition_type(int position_type) {
        this.position_type = position_type;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getHire_date() {
        return hire_date;
    }

    public void setHire_date(String hire_date) {
        this.hire_date = hire_date;
    }

    public String getEmployee_no() {
        return employee_no;
    }

    public void setEmployee_no(String employee_no) {
        this.employee_no = employee_no;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and one int are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order puts position_type ninth and person_code last, unlike the field list.
        // The constructor below must keep exactly this order.
        dest.writeString(this.territory);
        dest.writeString(this.mobile_number);
        dest.writeString(this.position_name);
        dest.writeString(this.name);
        dest.writeString(this.village_id);
        dest.writeString(this.portrait);
        dest.writeString(this.hire_date);
        dest.writeString(this.employee_no);
        // This is the only int slot. Swapping it with person_code on just one side would make both
        // the int and the string read the wrong bytes.
        dest.writeInt(this.position_type);
        dest.writeString(this.person_code);
    }

    /**
     * Reads mirror writeToParcel one for one, so territory comes first and person_code is read
     * tenth.
     */
    public ProcessPersonBean(Parcel in) {
        this.territory = in.readString();
        this.mobile_number = in.readString();
        this.position_name = in.readString();
        this.name = in.readString();
        this.village_id = in.readString();
        this.portrait = in.readString();
        this.hire_date = in.readString();
        this.employee_no = in.readString();
        this.position_type = in.readInt();
        this.person_code = in.readString();
    }

    /**
     * Android locates this field by the name CREATOR when unparceling, so it must stay public and
     * static.
     */
    public static final Parcelable.Creator<ProcessPersonBean> CREATOR = new Parcelable.Creator<ProcessPersonBean>() {
        @Override
        public ProcessPersonBean createFromParcel(Parcel source) {
            return new ProcessPersonBean(source);
        }

        @Override
        public ProcessPersonBean[] newArray(int size) {
            // The slots start null and are filled through createFromParcel.
            return new ProcessPersonBean[size];
        }
    };

    @Override
    public String toString() {
        // position_type prints as a bare number, and any unset string field appears as the word
        // null.
        return "ProcessPersonBean{" +
                "territory='" + territory + '\'' +
                ", mobile_number='" + mobile_number + '\'' +
                ", position_name='" + position_name + '\'' +
                ", name='" + name + '\'' +
                ", position_type=" + position_type +
                ", person_code=" + person_code +
                ", village_id='" + village_id + '\'' +
                ", portrait='" + portrait + '\'' +
                ", hire_date='" + hire_date + '\'' +
                ", employee_no='" + employee_no + '\'' +
                '}';
    }
}
