/*
 * Generic callback receiving one newly reported device of type T.
 */
package at.smarthome.base.inter;

public interface UpDeviceListener<T> {
    public void newDeviceUp(T o);
}
