/*
 * Carries one linkage entry: key name, address and id, current and old panel keys, control name
 * and type, the target object, a function command and value, start and stop times and two mode
 * fields. It implements Parcelable so it can pass between Android components: writeToParcel writes
 * fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them back in
 * that same order. equals compares key_id only.
 */
package at.smarthome.shineiji.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class LockLinkIngredient implements Parcelable {

    private String key_name;
    private String key_addr;
    private String control_type;
    private int object_id;
    private String func_command;
    private JSONObject func_value;
    /**
     * -1 is the default for an instance made with the no-argument constructor; the Parcel
     * constructor replaces it with whatever was written.
     */
    private long start_time = -1;
    private long stop_time = -1;
    private int security_mode;

    private int key_id;
    private String panel_key;
    private String control_name;
    /**
     * security_mode and sencurity_mode are separate fields, each written and read on its own, so
     * setting one leaves the other unchanged.
     */
    private int sencurity_mode;
    private String panel_key_old;

    public LockLinkIngredient() {

    }

    public String getKey_name() {
        return key_name;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public String getKey_addr() {
        return key_addr;
    }

    public void setKey_addr(String key_addr) {
        this.key_addr = key_addr;
    }

    public String getControl_type() {
        return control_type;
    }

    public void setControl_type(String control_type) {
        this.control_type = control_type;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public String getFunc_command() {
        return func_command;
    }

    public void setFunc_command(String func_command) {
        this.func_command = func_command;
    }

    public JSONObject getFunc_value() {
        return func_value;
    }

    public void setFunc_value(JSONObject func_value) {
        this.func_value = func_value;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getStop_time() {
        return stop_time;
    }

    public void setStop_time(long stop_time) {
        this.stop_time = stop_time;
    }

    public int getSecurity_mode() {
        return security_mode;
    }

    public void setSecurity_mode(int security_mode) {
        this.security_mode = security_mode;
    }

    public int getKey_id() {
        return key_id;
    }

    public void setKey_id(int key_id) {
        this.key_id = key_id;
    }

    public String getPanel_key() {
        return panel_key;
    }

    public void setPanel_key(String panel_key) {
        this.panel_key = panel_key;
    }

    public String getControl_name() {
        return control_name;
    }

    public void setControl_name(String control_name) {
        this.control_name = control_name;
    }

    public int getSencurity_mode() {
        return sencurity_mode;
    }

    public void setSencurity_mode(int sencurity_mode) {
        this.sencurity_mode = sencurity_mode;
    }

    public String getPanel_key_old() {
        return panel_key_old;
    }

    public void setPanel_key_old(String panel_key_old) {
        this.panel_key_old = panel_key_old;
    }

    /**
     * Equal to itself, or to a LockLinkIngredient with the same non-zero key_id. A key_id of 0
     * never matches another object. hashCode is not overridden.
     */
    @Override
    public boolean equals(Object other) {
        boolean result = true;
        // Only the same instance keeps result true; a null argument fails instanceof and ends as
        // false.
        if (other != this) {
            if (other instanceof LockLinkIngredient) {
                LockLinkIngredient dr = (LockLinkIngredient) other;
                // Example: key_id 7 on both sides returns true; 7 against 8 returns false.
                if (dr.getKey_id() != 0) {
                    if (dr.getKey_id() == this.key_id) {
                        return true;
                    }
                }

            }
            result = false;
        }

        return result;
    }


    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; adding, removing or
        // moving a field on one side without the other shifts every later read onto the wrong
        // value.
        dest.writeString(key_name);
        dest.writeString(key_addr);
        dest.writeString(control_type);
        dest.writeInt(object_id);
        dest.writeString(func_command);
        dest.writeLong(start_time);
        dest.writeLong(stop_time);
        dest.writeInt(security_mode);
        dest.writeInt(key_id);
        dest.writeString(panel_key);
        dest.writeString(control_name);
        dest.writeInt(sencurity_mode);
        dest.writeString(panel_key_old);
    }

    /**
     * Reads fields back in the order writeToParcel wrote them; null strings come back as null.
     */
    protected LockLinkIngredient(Parcel in) {
        key_name = in.readString();
        key_addr = in.readString();
        control_type = in.readString();
        object_id = in.readInt();
        func_command = in.readString();
        start_time = in.readLong();
        stop_time = in.readLong();
        security_mode = in.readInt();
        key_id = in.readInt();
        panel_key = in.readString();
        control_name = in.readString();
        sencurity_mode = in.readInt();
        panel_key_old = in.readString();
    }

    /**
     * Android's Parcelable lookup uses this public static CREATOR to rebuild instances;
     * createFromParcel calls the Parcel constructor.
     */
    public static final Creator<LockLinkIngredient> CREATOR = new Creator<LockLinkIngredient>() {
        @Override
        public LockLinkIngredient createFromParcel(Parcel source) {
            return new LockLinkIngredient(source);
        }

        @Override
        public LockLinkIngredient[] newArray(int size) {
            // Returns an array of the requested size with every slot null.
            return new LockLinkIngredient[size];
        }
    };
}
