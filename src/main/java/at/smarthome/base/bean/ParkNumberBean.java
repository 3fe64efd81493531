package at.smarthome.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A licence plate prefix offered when entering a plate; create_time is the last time it was used,
 * so the most recent comes first.
 */
@DatabaseTable(tableName = "tb_park_number")
public class ParkNumberBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String park_number;
    @DatabaseField
    private long create_time;

    public String getPark_number() {
        return park_number;
    }

    public void setPark_number(String park_number) {
        this.park_number = park_number;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
