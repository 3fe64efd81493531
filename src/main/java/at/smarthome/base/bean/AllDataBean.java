/*
 * Holds rooms, devices and scene combinations in three lists that are never replaced. Each setter
 * clears its list and copies the given items in, and clearAll empties all three.
 */
package at.smarthome.base.bean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AllDataBean {
    private List<Rooms> rooms = new CopyOnWriteArrayList<Rooms>();
    private List<MyDevices> devices = new CopyOnWriteArrayList<MyDevices>();
    private List<MyScene> combs = new CopyOnWriteArrayList<MyScene>();

    /**
     * Returns the live internal list, so a caller holding it sees later set or clear calls.
     */
    public List<Rooms> getRooms() {
        return rooms;
    }

    /**
     * Copies the argument instead of keeping it, so later changes to the caller's list are not
     * seen here. Passing null leaves the list empty: setRooms(null) after three rooms were stored
     * gives size 0.
     */
    public void setRooms(List<Rooms> rooms) {
        this.rooms.clear();
        if (null != rooms) {
            this.rooms.addAll(rooms);
        }
    }

    public List<MyDevices> getDevices() {
        return devices;
    }

    public void setDevices(List<MyDevices> devices) {
        this.devices.clear();
        if (null != devices) {
            this.devices.addAll(devices);
        }
    }

    public List<MyScene> getCombs() {
        return combs;
    }

    public void setCombs(List<MyScene> combs) {
        this.combs.clear();
        if (null != combs) {
            this.combs.addAll(combs);
        }
    }

    public void clearAll() {
        rooms.clear();
        devices.clear();
        combs.clear();
    }

    @Override
    public String toString() {
        return "AllDataBean [rooms=" + rooms + ", devices=" + devices + ", combs=" + combs + "]";
    }
}
