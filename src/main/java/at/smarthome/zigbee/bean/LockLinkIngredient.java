/*
 * Holds one linkage entry: key name, address and ID, control type, target object, a command with a
 * JSON value, start and stop times, security mode, the panel key and its earlier value, and a
 * control name. It is Parcelable, so it can pass between Android components and travel inside
 * LockLinkageRecipe's parcel. writeToParcel and the Parcel constructor must handle fields in the
 * same order. equals identifies entries by key_id alone.
 */
package at.smarthome.zigbee.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class LockLinkIngredient implements Parcelable {
    private String key_name;
    private String key_addr;
    private String control_type;
    private int object_id;
    private String func_command;
    /**
     * This field is not written to the parcel, so a copy rebuilt through CREATOR has func_value
     * null.
     */
    private JSONObject func_value;
    /**
     * Both times start at -1 until set and are parcelled as longs.
     */
    private long start_time = -1;
    private long stop_time = -1;
    private int security_mode;
    private int key_id;
    private String panel_key;
    private String control_name;
    private String panel_key_old;
    public LockLinkIngredient() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, from key_name to panel_key_old,
     * with func_value skipped. Adding a field means putting it at the same position in both
     * methods, or every later field is read wrongly.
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
        panel_key_old = in.readString();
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

    public String getPanel_key_old() {
        return panel_key_old;
    }

    public void setPanel_key_old(String panel_key_old) {
        this.panel_key_old = panel_key_old;
    }

    /**
     * Two entries are equal only when they share a nonzero key_id. Example: key_id 5 against 5 is
     * true, while 0 against 0 on different objects is false. No other field is compared, so
     * entries with different names but the same key_id are equal.
     */
    @Override
    public boolean equals(Object other) {
        if (other != this) {
            if (other instanceof LockLinkIngredient) {
                LockLinkIngredient dr = (LockLinkIngredient) other;
                if (dr.getKey_id() != 0 && dr.getKey_id() == key_id)
                    return true;
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes strings, ints and longs in a fixed order that the Parcel constructor reads back;
     * func_value is left out.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key_name);
        dest.writeString(this.key_addr);
        dest.writeString(this.control_type);
        dest.writeInt(this.object_id);
        dest.writeString(this.func_command);
        dest.writeLong(this.start_time);
        dest.writeLong(this.stop_time);
        dest.writeInt(this.security_mode);
        dest.writeInt(this.key_id);
        dest.writeString(this.panel_key);
        dest.writeString(this.control_name);
        dest.writeString(this.panel_key_old);
    }

    /**
     * Rebuilds entries through the protected Parcel constructor. LockLinkageRecipe also passes it
     * to createTypedArrayList when it reads its keys.
     */
    public static final Creator<LockLinkIngredient> CREATOR = new Creator<LockLinkIngredient>() {
        @Override
        public LockLinkIngredient createFromParcel(Parcel source) {
            return new LockLinkIngredient(source);
        }

        @Override
        public LockLinkIngredient[] newArray(int size) {
            return new LockLinkIngredient[size];
        }
    };
}
