/*
 * Holds no state and takes no arguments, so only its type tells it apart from other events.
 */
package at.smarthome.yuncatseye.event;

public class CloseSocketEvent {
    public CloseSocketEvent() {
    }
}
