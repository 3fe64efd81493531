/*
 * Single no-argument callback, deviceChange, for notifying a listener of a change.
 */
package at.smarthome.base.inter;

public interface DeivceChangeListener {
    public void deviceChange();
}
