/*
 * Holds one person's record (identity, contact, visit and building details) and passes it between
 * Android components as a Parcelable. writeToParcel writes ten strings and two ints in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in exactly that
 * order. A no-arg constructor also allows building instances field by field through the setters.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyManageBean implements Parcelable {

    private String id_number;//身份证号
    private String gender;//性别
    private String birth_date;//生日
    /**
     * Free-form type string. Nothing in this class limits its values.
     */
    private String type;
    private String mobile;//联系电话
    private String name;//姓名
    private String person_code;//用户编码
    /**
     * As an int, this field defaults to 0 when it is never set, so 0 cannot be told apart from
     * "unset".
     */
    private int id_type;//证件类型

    private String visit_addr;
    private String back_time;//返回时间
    /**
     * Also defaults to 0 when never set.
     */
    private int style;//0被访人 1 是访人
    private String building_code;

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId_type() {
        return id_type;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    public String getVisit_addr() {
        return visit_addr;
    }

    public void setVisit_addr(String visit_addr) {
        this.visit_addr = visit_addr;
    }

    public String getBack_time() {
        return back_time;
    }

    public void setBack_time(String back_time) {
        this.back_time = back_time;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is id_number, gender, birth_date, type, mobile, name, person_code, id_type
        // (int), visit_addr, back_time, style (int), building_code. Swapping a string and an int
        // here without matching the reader would corrupt every later field.
        out.writeString(id_number);
        out.writeString(gender);
        out.writeString(birth_date);
        out.writeString(type);
        out.writeString(mobile);
        out.writeString(name);
        out.writeString(person_code);
        out.writeInt(id_type);
        out.writeString(visit_addr);
        out.writeString(back_time);
        out.writeInt(style);
        out.writeString(building_code);
    }

    public static final Creator<FamilyManageBean> CREATOR = new Creator<FamilyManageBean>() {

        @Override
        public FamilyManageBean[] newArray(int size) {
            return new FamilyManageBean[size];
        }

        @Override
        public FamilyManageBean createFromParcel(Parcel in) {
            return new FamilyManageBean(in);
        }
    };

    /**
     * Empty constructor used when filling the bean through setters. Strings start as null and ints
     * as 0.
     */
    public FamilyManageBean() {

    }

    /**
     * Must read in the same sequence writeToParcel writes. Both ints are read with readInt at
     * positions 8 and 11.
     */
    public FamilyManageBean(Parcel in) {
        id_number = in.readString();
        gender = in.readString();
        birth_date = in.readString();
        type = in.readString();
        mobile = in.readString();
        name = in.readString();
        person_code = in.readString();
        id_type = in.readInt();
        visit_addr = in.readString();
        back_time = in.readString();
        style = in.readInt();
        building_code = in.readString();
    }
}
