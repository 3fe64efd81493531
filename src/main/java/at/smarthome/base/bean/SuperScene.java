/*
 * Abstract contract for scene types, covering display state, duration, security mode, image,
 * device list, control name and room name; Scene implements it.
 */
package at.smarthome.base.bean;

import android.os.Parcelable;

import java.util.List;

public abstract class SuperScene implements Parcelable{

    public abstract int getIsShowing();

    public abstract void setIsShowing(int showing);

    public abstract int getDuration();

    public abstract void setDuration(int duration);

    public abstract String getSecurity_mode();

    public abstract String getScene_image();

    public abstract List<SuperDevice> getListDevices();

    public abstract void setListDevices(List<? extends SuperDevice> listDevices);

    /**
     * These id getters return 0 unless a subclass overrides them.
     */
    public int getDev_id() {
        return 0;
    }

    public int getComb_control_id() {
        return 0;
    }

    /**
     * Returns 1 unless overridden; Scene returns its create_time instead.
     */
    public long getMyCreate_time() {
        return 1;
    }

    public abstract String getControl_name();

    public abstract void setControl_name(String control_name);

    public abstract String getImageSrc();

    public abstract void setImageSrc(String imageSrc);

    public abstract String getRoom_name();

    public abstract void setRoom_name(String room_name);
}
