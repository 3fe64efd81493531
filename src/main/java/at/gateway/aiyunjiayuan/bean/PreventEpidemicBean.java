/*
 * Holds one health declaration record. It maps to JSON through Gson's field naming and moves
 * between Android components as a Parcelable. It keeps seventeen strings and the int id_type, and
 * the yes-or-no answers, temperature and dates all stay as text. writeToParcel and the private
 * Parcel constructor must list the fields in the same order, because parcel reads are positional.
 * The only declared constructor is private, so the shown code creates instances only through
 * CREATOR.
 */
package at.gateway.aiyunjiayuan.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PreventEpidemicBean implements Parcelable {
    /**
     * isolate_time : 隔离开始时间
     * mobile_number : 手机号
     * temperature : 体温
     * id_number : 身份证号
     * birth_date : 出生年月日
     * symptom : 症状
     * if_isolate : 是否主动告知社区接受隔离观察
     * if_dense : 是有已经有两户以上的未返乡住户申报了隔离观察
     * if_contact_wildlife : 是否有接触野生动物？
     * if_long_stay : 是否有集会？
     * other_symptom : 其他症状
     * id_type : 证件类型
     * native : 籍贯详细地址
     * gender : 性别
     * name : 姓名
     * if_contact_hubei : 是否有居住在湖北？
     */

    private String isolate_time;
    private String mobile_number;
    /**
     * Temperature is stored as text, so any numeric check or threshold has to parse it first.
     */
    private String temperature;
    private String id_number;
    private String create_time;
    private String birth_date;
    private String symptom;
    /**
     * The if_ answers are strings rather than booleans. This class never checks their values, so
     * callers must match the exact text the data carries.
     */
    private String if_isolate;
    private String if_dense;
    private String if_contact_wildlife;
    private String if_long_stay;
    private String other_symptom;
    private String person_code;
    /**
     * This is the only primitive field: it defaults to 0, and it is parceled with writeInt and
     * readInt instead of the string calls.
     */
    private int id_type;
    /**
     * native is a Java keyword, so the field is named nativeX, and this annotation makes Gson read
     * and write it under the JSON key native.
     */
    @SerializedName("native")
    private String nativeX;
    private String gender;
    private String name;
    private String if_contact_hubei;

    public String getIsolate_time() {
        return isolate_time;
    }

    public void setIsolate_time(String isolate_time) {
        this.isolate_time = isolate_time;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getIf_isolate() {
        return if_isolate;
    }

    public void setIf_isolate(String if_isolate) {
        this.if_isolate = if_isolate;
    }

    public String getIf_dense() {
        return if_dense;
    }

    public void setIf_dense(String if_dense) {
        this.if_dense = if_dense;
    }

    public String getIf_contact_wildlife() {
        return if_contact_wildlife;
    }

    public void setIf_contact_wildlife(String if_contact_wildlife) {
        this.if_contact_wildlife = if_contact_wildlife;
    }

    public String getIf_long_stay() {
        return if_long_stay;
    }

    public void setIf_long_stay(String if_long_stay) {
        this.if_long_stay = if_long_stay;
    }

    public String getOther_symptom() {
        return other_symptom;
    }

    public void setOther_symptom(String other_symptom) {
        this.other_symptom = other_symptom;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    public int getId_type() {
        return id_type;
    }

    public void setId_type(int id_type) {
        this.id_type = id_type;
    }

    /**
     * The getter and setter keep the nativeX name; the key native applies only through Gson.
     */
    public String getNativeX() {
        return nativeX;
    }

    public void setNativeX(String nativeX) {
        this.nativeX = nativeX;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIf_contact_hubei() {
        return if_contact_hubei;
    }

    public void setIf_contact_hubei(String if_contact_hubei) {
        this.if_contact_hubei = if_contact_hubei;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings and one int are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. Any change here needs the same change in the
        // Parcel constructor, or every later read lands in the wrong field.
        dest.writeString(this.isolate_time);
        dest.writeString(this.mobile_number);
        dest.writeString(this.temperature);
        dest.writeString(this.id_number);
        dest.writeString(this.create_time);
        dest.writeString(this.birth_date);
        dest.writeString(this.symptom);
        dest.writeString(this.if_isolate);
        dest.writeString(this.if_dense);
        dest.writeString(this.if_contact_wildlife);
        dest.writeString(this.if_long_stay);
        dest.writeString(this.other_symptom);
        dest.writeString(this.person_code);
        // id_type goes out as the fourteenth value, an int, between person_code and nativeX.
        dest.writeInt(this.id_type);
        dest.writeString(this.nativeX);
        dest.writeString(this.gender);
        dest.writeString(this.name);
        dest.writeString(this.if_contact_hubei);
    }

    /**
     * Because this constructor is private, code outside the class rebuilds instances only through
     * CREATOR. Each read mirrors writeToParcel one for one.
     */
    private PreventEpidemicBean(Parcel in) {
        this.isolate_time = in.readString();
        this.mobile_number = in.readString();
        this.temperature = in.readString();
        this.id_number = in.readString();
        this.create_time = in.readString();
        this.birth_date = in.readString();
        this.symptom = in.readString();
        this.if_isolate = in.readString();
        this.if_dense = in.readString();
        this.if_contact_wildlife = in.readString();
        this.if_long_stay = in.readString();
        this.other_symptom = in.readString();
        this.person_code = in.readString();
        // This fourteenth read must stay readInt to match the writeInt of id_type.
        this.id_type = in.readInt();
        this.nativeX = in.readString();
        this.gender = in.readString();
        this.name = in.readString();
        this.if_contact_hubei = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling this type.
     */
    public static final Parcelable.Creator<PreventEpidemicBean> CREATOR = new Parcelable.Creator<PreventEpidemicBean>() {
        @Override
        public PreventEpidemicBean createFromParcel(Parcel source) {
            return new PreventEpidemicBean(source);
        }

        @Override
        public PreventEpidemicBean[] newArray(int size) {
            // The array slots start null, and the parcel then fills each one through
            // createFromParcel.
            return new PreventEpidemicBean[size];
        }
    };

    @Override
    public String toString() {
        // id_type prints without quotes because it is an int. The native value appears under the
        // label nativeX rather than native.
        return "PreventEpidemicBean{" +
                "isolate_time='" + isolate_time + '\'' +
                ", mobile_number='" + mobile_number + '\'' +
                ", temperature='" + temperature + '\'' +
                ", id_number='" + id_number + '\'' +
                ", create_time='" + create_time + '\'' +
                ", birth_date='" + birth_date + '\'' +
                ", symptom='" + symptom + '\'' +
                ", if_isolate='" + if_isolate + '\'' +
                ", if_dense='" + if_dense + '\'' +
                ", if_contact_wildlife='" + if_contact_wildlife + '\'' +
                ", if_long_stay='" + if_long_stay + '\'' +
                ", other_symptom='" + other_symptom + '\'' +
                ", person_code='" + person_code + '\'' +
                ", id_type=" + id_type +
                ", nativeX='" + nativeX + '\'' +
                ", gender='" + gender + '\'' +
                ", name='" + name + '\'' +
                ", if_contact_hubei='" + if_contact_hubei + '\'' +
                '}';
    }
}
