package at.smarthome.base.bean.shineiji;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One recorded monitor video: the sip of the watched unit, when (time in ms), the file it was saved
 * to, and the unit's building/unit labels (diffrent, unit).
 */
@DatabaseTable(tableName = "tb_monitor")
public class MonitorBean {
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String sip;
    @DatabaseField
    private long time;
    @DatabaseField
    private String filePath;
    @DatabaseField
    private String diffrent;
    @DatabaseField
    private String unit;
    /** Marked for deletion in the record list; not stored. */
    private boolean delFlag;

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDiffrent() {
        return diffrent;
    }

    public void setDiffrent(String diffrent) {
        this.diffrent = diffrent;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isDelFlag() {
        return delFlag;
    }

    public void setDelFlag(boolean delFlag) {
        this.delFlag = delFlag;
    }
}
