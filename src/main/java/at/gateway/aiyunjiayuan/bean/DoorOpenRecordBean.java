/*
 * Holds one door-open record as four strings: entry type, equipment name, person name and entry
 * time. It has plain accessors and a toString for logging.
 */
package at.gateway.aiyunjiayuan.bean;

public class DoorOpenRecordBean {

    /**
     * The entry type is kept as raw text. Its values are interpreted by callers, not here.
     */
    private String entry_type;
    private String equipment_name;
    private String person_name;
    /**
     * The time is kept as a string. No parsing or ordering is done in this class.
     */
    private String entry_time;

    public String getEntry_type() {
        return entry_type;
    }

    public void setEntry_type(String entry_type) {
        this.entry_type = entry_type;
    }

    public String getEquipment_name() {
        return equipment_name;
    }

    public void setEquipment_name(String equipment_name) {
        this.equipment_name = equipment_name;
    }

    public String getPerson_name() {
        return person_name;
    }

    public void setPerson_name(String person_name) {
        this.person_name = person_name;
    }

    public String getEntry_time() {
        return entry_time;
    }

    public void setEntry_time(String entry_time) {
        this.entry_time = entry_time;
    }

    @Override
    public String toString() {
        // Lists all four fields in quotes on one line. Null fields print as null.
        return "DoorOpenRecordBean{" +
                "entry_type='" + entry_type + '\'' +
                ", equipment_name='" + equipment_name + '\'' +
                ", person_name='" + person_name + '\'' +
                ", entry_time='" + entry_time + '\'' +
                '}';
    }
}
