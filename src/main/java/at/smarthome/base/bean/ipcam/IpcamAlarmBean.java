/*
 * Holds one camera alarm, stored by ORMLite in tb_ipcam_alaram and passable between components
 * either as a Parcel or through Java serialization. The Parcel form carries the alarm fields and a
 * nested devlist of further records of this same type, but not id, delFlag or isDeleteStatus, so a
 * copy rebuilt from a Parcel has id 0 and default flags. equals treats two records as the same
 * when this one's nonzero id matches the other's, or otherwise when time, alarm_type and dev_type
 * all match; hashCode is built from those three values.
 */
package at.smarthome.base.bean.ipcam;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;

@DatabaseTable(tableName = "tb_ipcam_alaram")
public class IpcamAlarmBean implements Parcelable, Serializable {

    /**
     * Fixes the version of the serialized form, so streams written by one build read back in
     * another only while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    @DatabaseField(generatedId = true)
    private int id;
    //删除标志
    private int delFlag = 0;
    /**
     * delFlag and this flag are neither columns nor parcelled; they exist in memory and in Java
     * serialization only.
     */
    private boolean isDeleteStatus; //是否是编辑模式
    @DatabaseField
    private int alarm_type;
    @DatabaseField
    private long time;
    @DatabaseField
    private String alarm_url;
    @DatabaseField
    private String user;
    @DatabaseField
    private String dev_name;
    @DatabaseField
    private int dev_type;
    @DatabaseField
    private String dev_addr;

    /**
     * Not a column; holds nested records of this same type, which are parcelled recursively
     * through this class's CREATOR.
     */
    private ArrayList<IpcamAlarmBean> devlist;

    @DatabaseField
    private int has_read;

    public int getAlarm_type() {
        return alarm_type;
    }

    public void setAlarm_type(int alarm_type) {
        this.alarm_type = alarm_type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAlarm_url() {
        return alarm_url;
    }

    public void setAlarm_url(String alarm_url) {
        this.alarm_url = alarm_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDev_name() {
        return dev_name;
    }

    public void setDev_name(String dev_name) {
        this.dev_name = dev_name;
    }

    public int getDev_type() {
        return dev_type;
    }

    public void setDev_type(int dev_type) {
        this.dev_type = dev_type;
    }

    public String getDev_addr() {
        return dev_addr;
    }

    public void setDev_addr(String dev_addr) {
        this.dev_addr = dev_addr;
    }

    public ArrayList<IpcamAlarmBean> getDevlist() {
        return devlist;
    }

    public void setDevlist(ArrayList<IpcamAlarmBean> devlist) {
        this.devlist = devlist;
    }

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    public IpcamAlarmBean() {
    }

    /**
     * Reads in the same order writeToParcel writes; id is not in the Parcel, so it stays 0 and
     * equals falls back to comparing time and the two types.
     */
    protected IpcamAlarmBean(Parcel in) {
        this.alarm_type = in.readInt();
        this.time = in.readLong();
        this.alarm_url = in.readString();
        this.user = in.readString();
        this.dev_name = in.readString();
        this.dev_type = in.readInt();
        this.dev_addr = in.readString();
        this.devlist = in.createTypedArrayList(IpcamAlarmBean.CREATOR);
        this.has_read = in.readInt();
    }

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public boolean isDeleteStatus() {
        return isDeleteStatus;
    }

    public void setDeleteStatus(boolean deleteStatus) {
        isDeleteStatus = deleteStatus;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.alarm_type);
        dest.writeLong(this.time);
        dest.writeString(this.alarm_url);
        dest.writeString(this.user);
        dest.writeString(this.dev_name);
        dest.writeInt(this.dev_type);
        dest.writeString(this.dev_addr);
        dest.writeTypedList(this.devlist);
        dest.writeInt(this.has_read);
    }

    public static final Parcelable.Creator<IpcamAlarmBean> CREATOR = new Parcelable.Creator<IpcamAlarmBean>() {
        @Override
        public IpcamAlarmBean createFromParcel(Parcel source) {
            return new IpcamAlarmBean(source);
        }

        @Override
        public IpcamAlarmBean[] newArray(int size) {
            return new IpcamAlarmBean[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return  false;
        }
        if(!(obj instanceof IpcamAlarmBean)){
            return  false;
        }
        // Two beans are equal if they share a saved id, or if time, alarm_type and dev_type all
        // match; an id of 0 (unsaved or unparcelled) does not decide equality on its own.
        return this == obj ?true : id != 0 && id == ((IpcamAlarmBean) obj).id? true : time == ((IpcamAlarmBean) obj).time && alarm_type == ((IpcamAlarmBean) obj).alarm_type && dev_type == ((IpcamAlarmBean) obj).dev_type;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit time into 32 bits by XOR of its high and low halves, then mixes in the
        // two types with multiplier 31; for time 0x100000002, alarm_type 2 and dev_type 5:
        // 0x100000002 ^ 1 is 0x100000003, cast to 3, then 31*3+2 = 95 and 31*95+5 = 2950.
        int result = (int) (time ^ (time >>> 32));
        result = 31 * result + alarm_type;
        result = 31 * result + dev_type;
        return result;
    }
}
