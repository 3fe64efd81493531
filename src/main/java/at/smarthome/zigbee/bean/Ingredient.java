/*
 * Wraps either a single Devices or a list of Devices, along with a vegetarian flag. The
 * constructor used decides whether dev or devices is filled. equals matches by the device's MAC
 * address and accepts either another Ingredient or a bare Devices.
 */
package at.smarthome.zigbee.bean;

import at.smarthome.base.bean.Devices;

import java.util.ArrayList;

public class Ingredient {

    private boolean mIsVegetarian;
    private Devices dev;
    private ArrayList<Devices> devices;

    public Ingredient(Devices dev, boolean isVegetarian) {
        this.mIsVegetarian = isVegetarian;
        this.dev = dev;
    }

    public Ingredient(ArrayList<Devices> devices, boolean isVegetarian) {
        this.mIsVegetarian = isVegetarian;
        this.devices = devices;
    }

    public boolean ismIsVegetarian() {
        return mIsVegetarian;
    }

    public void setmIsVegetarian(boolean mIsVegetarian) {
        this.mIsVegetarian = mIsVegetarian;
    }

    public Devices getDev() {
        return dev;
    }

    public void setDev(Devices dev) {
        this.dev = dev;
    }

    public ArrayList<Devices> getDevices() {
        return devices;
    }

    /**
     * Creates the list on the first add, so an Ingredient built around a single dev can still
     * collect devices.
     */
    public void addDevice(Devices device) {
        if (devices == null) {
            devices = new ArrayList<Devices>();
        }
        devices.add(device);
    }

    public void setDevices(ArrayList<Devices> devices) {
        this.devices = devices;
    }

    /**
     * With no dev, this falls back to identity. Otherwise it matches an Ingredient whose dev has
     * the same MAC address, or a Devices with that MAC. A null MAC address on this dev makes the
     * equals call throw.
     */
    @Override
    public boolean equals(Object obj) {
        if (dev == null) {
            return super.equals(obj);
        }
        if (obj instanceof Ingredient) {
            Ingredient ingredient = (Ingredient) obj;
            return ingredient.getDev() != null
                    && dev.getDev_mac_addr().equals(ingredient.getDev().getDev_mac_addr());
        } else if (obj instanceof Devices) {
            Devices devices = (Devices) obj;
            return dev.getDev_mac_addr().equals(devices.getDev_mac_addr());
        }
        return super.equals(obj);
    }
}
