/*
 * Groups a device's LockLinkIngredient entries with the device name, dev_id and room name. It
 * implements Parent, giving keys as its child list and starting collapsed, and it is Parcelable so
 * the whole group, entries included, can pass between Android components.
 */
package at.smarthome.zigbee.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import at.smarthome.base.views.myexpandrecyleview.model.Parent;

import java.util.List;

public class LockLinkageRecipe implements Parent<LockLinkIngredient>, Parcelable {

    /**
     * May be null until setKeys is called; getChildList returns this same list.
     */
    private List<LockLinkIngredient> keys;
    private String device_name;
    private int dev_id;
    private String room_name;

    public LockLinkageRecipe() {
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public int getDev_id() {
        return dev_id;
    }

    public void setDev_id(int dev_id) {
        this.dev_id = dev_id;
    }

    public List<LockLinkIngredient> getKeys() {
        return keys;
    }

    public void setKeys(List<LockLinkIngredient> keys) {
        this.keys = keys;
    }

    @Override
    public List<LockLinkIngredient> getChildList() {
        return keys;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Returns false in every case, so each group starts collapsed.
        return false;
    }

    /**
     * True when both share the same nonzero dev_id, or when this bean's device_name and room_name
     * are nonempty and both equal the other's. Example: dev_id 0 on both, with "Lock" and "Hall"
     * on both, gives true; dev_id 3 on both gives true whatever the names. keys is never compared.
     */
    @Override
    public boolean equals(Object other) {
        if (other != this) {
            if (other instanceof LockLinkageRecipe) {
                LockLinkageRecipe dr = (LockLinkageRecipe) other;
                if ((dev_id != 0 && dr.getDev_id() == dev_id)
                        || (!TextUtils.isEmpty(device_name) && device_name.equals(dr.getDevice_name())
                        && !TextUtils.isEmpty(room_name) && room_name.equals(dr.getRoom_name())))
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
     * The three scalar fields are written first and keys last, so the Parcel constructor must read
     * them in that same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.device_name);
        dest.writeInt(this.dev_id);
        dest.writeString(this.room_name);
        dest.writeTypedList(this.keys);
    }

    protected LockLinkageRecipe(Parcel in) {
        this.device_name = in.readString();
        this.dev_id = in.readInt();
        this.room_name = in.readString();
        // Each entry is rebuilt through LockLinkIngredient's parcel constructor, so its func_value
        // comes back null.
        this.keys = in.createTypedArrayList(LockLinkIngredient.CREATOR);
    }

    public static final Parcelable.Creator<LockLinkageRecipe> CREATOR = new Parcelable.Creator<LockLinkageRecipe>() {
        @Override
        public LockLinkageRecipe createFromParcel(Parcel source) {
            return new LockLinkageRecipe(source);
        }

        @Override
        public LockLinkageRecipe[] newArray(int size) {
            return new LockLinkageRecipe[size];
        }
    };
}
