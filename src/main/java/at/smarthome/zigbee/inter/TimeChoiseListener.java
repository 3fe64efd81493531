/*
 * Callback delivering a chosen hour, minute, formatted time string and type code.
 */
package at.smarthome.zigbee.inter;

public interface TimeChoiseListener {
    void choiseTime(int hour, int minute, String time, int type);
}
