/*
 * Callback contract delivering an int id together with a week string.
 */
package at.smarthome.zigbee.inter;

public interface ChoiseWeekInter {
    void result(int id, String week);
}
