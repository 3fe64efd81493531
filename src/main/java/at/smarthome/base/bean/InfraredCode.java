package at.smarthome.base.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An IR code set matched for a remote: rid is the code library id, code its data.
 */
@DatabaseTable(tableName = "tb_infrared_code")
public class InfraredCode {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String rid;
    @DatabaseField
    private String code;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
