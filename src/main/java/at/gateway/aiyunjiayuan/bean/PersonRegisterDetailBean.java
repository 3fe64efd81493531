/*
 * Holds one registered person's details as eighteen strings, each with a getter and setter, plus a
 * toString that prints them all. The class does no parsing: dates, gender, identity type and the
 * residence flag are kept as text in whatever form they were set, and fields never set read back
 * as null. It does not implement Parcelable, so moving it between Android components needs some
 * other means of transfer.
 */
package at.gateway.aiyunjiayuan.bean;

public class PersonRegisterDetailBean {
    /**
     * The name is split into last_name and first_name, and nothing here joins them, so display
     * code has to combine the two itself.
     */
    private String last_name;
    private String register_code;
    /**
     * This is held as a string rather than a boolean, so callers must compare it against the exact
     * text values the data uses.
     */
    private String if_residence;                //是否为常住人口
    private String id_number;
    private String building_name;
    /**
     * begin_date and end_date are independent strings, and no ordering between them is enforced.
     */
    private String begin_date;
    private String nationality;
    private String person_type;
    private String first_name;
    private String birth_date;
    private String blood_type;
    private String person_sub_type;
    private String end_date;
    private String gender;
    private String mobile_number;
    /**
     * id_type qualifies id_number, but the two are set separately and nothing keeps them
     * consistent with each other.
     */
    private String id_type;
    private String ethnicity;
    private String person_code;

    /**
     * The accessors below pass references through unchanged, with no copying and no null handling.
     */
    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getRegister_code() {
        return register_code;
    }

    public void setRegister_code(String register_code) {
        this.register_code = register_code;
    }

    public String getIf_residence() {
        return if_residence;
    }

    public void setIf_residence(String if_residence) {
        this.if_residence = if_residence;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public void setBuilding_name(String building_name) {
        this.building_name = building_name;
    }

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getPerson_type() {
        return person_type;
    }

    public void setPerson_type(String person_type) {
        this.person_type = person_type;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getBlood_type() {
        return blood_type;
    }

    public void setBlood_type(String blood_type) {
        this.blood_type = blood_type;
    }

    public String getPerson_sub_type() {
        return person_sub_type;
    }

    public void setPerson_sub_type(String person_sub_type) {
        this.person_sub_type = person_sub_type;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getId_type() {
        return id_type;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public void setEthnicity(String ethnicity) {
        this.ethnicity = ethnicity;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, including id_number and mobile_number in full,
        // so any log that records this string carries those values as well.
        return "PersonRegisterDetailBean{" +
                "last_name='" + last_name + '\'' +
                ", register_code='" + register_code + '\'' +
                ", if_residence='" + if_residence + '\'' +
                ", id_number='" + id_number + '\'' +
                ", building_name='" + building_name + '\'' +
                ", begin_date='" + begin_date + '\'' +
                ", nationality='" + nationality + '\'' +
                ", person_type='" + person_type + '\'' +
                ", first_name='" + first_name + '\'' +
                ", birth_date='" + birth_date + '\'' +
                ", blood_type='" + blood_type + '\'' +
                ", person_sub_type='" + person_sub_type + '\'' +
                ", end_date='" + end_date + '\'' +
                ", gender='" + gender + '\'' +
                ", mobile_number='" + mobile_number + '\'' +
                ", id_type='" + id_type + '\'' +
                ", ethnicity='" + ethnicity + '\'' +
                ", person_code='" + person_code + '\'' +
                '}';
    }
}
