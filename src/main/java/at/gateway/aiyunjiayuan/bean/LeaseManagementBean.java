/*
 * Holds one lease or company record as fifteen String fields with plain getters and setters and a
 * toString of every field. The fields cover dates, identity and credit codes, contact data, the
 * company's type, legal person and name, the building and village, plus cmd and result.
 */
package at.gateway.aiyunjiayuan.bean;

public class LeaseManagementBean {

    /**
     * All three dates are Strings, and nothing checks that begin_date is not after end_date or
     * that initial_date precedes either; comparing them as text works only when every value uses
     * the same fixed-width format.
     */
    private String begin_date;//开始时间
    /**
     * A String here, while the work order beans keep village_id as an int, so passing a value
     * between them needs Integer.parseInt or String.valueOf.
     */
    private String village_id;//小区编号
    private String end_date;//结束时间
    /**
     * Stored as given with no length or format check; both an empty string and null are accepted.
     */
    private String person_code;//身份证号码
    private String result;//结果
    private String credit_code;//信用代码
    private String tel;//联系电话
    private String address;//地址
    private String registrant;//注册人
    private String company_type;//公司类型
    private String initial_date;//初始时间
    private String legal_person;//法人
    private String building_code;//门楼编号
    private String name;//公司名称
    /**
     * cmd and result sit beside the record's own data in the same object, so one instance carries
     * both the request or reply fields and the lease details.
     */
    private String cmd;//命令

    public String getBegin_date() {
        return begin_date;
    }

    public void setBegin_date(String begin_date) {
        this.begin_date = begin_date;
    }

    public String getVillage_id() {
        return village_id;
    }

    public void setVillage_id(String village_id) {
        this.village_id = village_id;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCredit_code() {
        return credit_code;
    }

    public void setCredit_code(String credit_code) {
        this.credit_code = credit_code;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegistrant() {
        return registrant;
    }

    public void setRegistrant(String registrant) {
        this.registrant = registrant;
    }

    public String getCompany_type() {
        return company_type;
    }

    public void setCompany_type(String company_type) {
        this.company_type = company_type;
    }

    public String getInitial_date() {
        return initial_date;
    }

    public void setInitial_date(String initial_date) {
        this.initial_date = initial_date;
    }

    public String getLegal_person() {
        return legal_person;
    }

    public void setLegal_person(String legal_person) {
        this.legal_person = legal_person;
    }

    public String getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(String building_code) {
        this.building_code = building_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    @Override
    public String toString() {
        // An unset field prints as null inside quotes, e.g. name='null', which looks the same as a
        // name holding the literal text null.
        return "LeaseManagementBean{" +
                "begin_date='" + begin_date + '\'' +
                ", village_id='" + village_id + '\'' +
                ", end_date='" + end_date + '\'' +
                ", person_code='" + person_code + '\'' +
                ", result='" + result + '\'' +
                ", credit_code='" + credit_code + '\'' +
                ", tel='" + tel + '\'' +
                ", address='" + address + '\'' +
                ", registrant='" + registrant + '\'' +
                ", company_type='" + company_type + '\'' +
                ", initial_date='" + initial_date + '\'' +
                ", legal_person='" + legal_person + '\'' +
                ", building_code='" + building_code + '\'' +
                ", name='" + name + '\'' +
                ", cmd='" + cmd + '\'' +
                '}';
    }
}
