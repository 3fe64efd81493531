/*
 * Holds one daily record of eight fields: an id number, a person code, symptom and other-symptom
 * text, a temperature, a date, and two ints, code and building_code. It has only getters, setters
 * and a toString, and nothing validates the fields or relates them to each other.
 */
package at.gateway.aiyunjiayuan.bean;

public class NcpDailyBean {

    private String id_number;
    /**
     * Ints default to 0, so an unset code or building_code reads the same as an explicit 0.
     */
    private int code;
    private String person_code;
    private String symptom;
    private int building_code;
    /**
     * Temperature is stored as text. Comparing it to a threshold such as 37.3 means parsing it
     * first, and a null or non-numeric value makes that parse throw.
     */
    private String temperature;
    private String applicant_date;
    private String other_symptom;

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPerson_code() {
        return person_code;
    }

    public void setPerson_code(String person_code) {
        this.person_code = person_code;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public int getBuilding_code() {
        return building_code;
    }

    public void setBuilding_code(int building_code) {
        this.building_code = building_code;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getApplicant_date() {
        return applicant_date;
    }

    public void setApplicant_date(String applicant_date) {
        this.applicant_date = applicant_date;
    }

    public String getOther_symptom() {
        return other_symptom;
    }

    public void setOther_symptom(String other_symptom) {
        this.other_symptom = other_symptom;
    }

    @Override
    public String toString() {
        return "NcpDailyBean{" +
                "id_number='" + id_number + '\'' +
                ", code=" + code +
                ", person_code='" + person_code + '\'' +
                ", symptom='" + symptom + '\'' +
                ", building_code=" + building_code +
                ", temperature='" + temperature + '\'' +
                ", applicant_date='" + applicant_date + '\'' +
                ", other_symptom='" + other_symptom + '\'' +
                '}';
    }
}
