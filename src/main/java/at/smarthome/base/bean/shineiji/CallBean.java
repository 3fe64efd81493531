package at.smarthome.base.bean.shineiji;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One intercom call of an account: who (name, addRess = the peer's sip), when (time in ms) and the
 * kind (type 0 missed, 1 call out, 4 incoming).
 */
@DatabaseTable(tableName = "tb_call")
public class CallBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String account;
    @DatabaseField
    private String addRess;
    @DatabaseField
    private String name;
    @DatabaseField
    private long time;
    @DatabaseField
    private int type;
    /** Marked for deletion in the record list; not stored. */
    private boolean delFlag;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAddRess() {
        return addRess;
    }

    public void setAddRess(String addRess) {
        this.addRess = addRess;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }
}
