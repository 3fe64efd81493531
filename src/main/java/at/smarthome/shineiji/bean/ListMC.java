/*
 * Wraps a list of MControllBean devices; unlike the other list wrappers here, it starts null until
 * setDevices is called.
 */
package at.smarthome.shineiji.bean;

import java.util.List;

public class ListMC {

    private java.util.List<MControllBean> devices;

    public List<MControllBean> getDevices() {
        return devices;
    }

    public void setDevices(List<MControllBean> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "ListMC [devices=" + devices + "]";
    }

}
