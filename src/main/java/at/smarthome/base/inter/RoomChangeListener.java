/*
 * Single no-argument callback, roomChange, for notifying listeners that rooms changed.
 */
package at.smarthome.base.inter;

public interface RoomChangeListener {
    public void roomChange();
}
