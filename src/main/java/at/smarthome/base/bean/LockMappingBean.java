package at.smarthome.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The name a user gave to one lock user id (uuid) of the lock with this mac, shown in the open-lock
 * records.
 */
@DatabaseTable(tableName = "tb_lock_mapping")
public class LockMappingBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String mac;
    @DatabaseField
    private String uuid;
    @DatabaseField
    private String name;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
