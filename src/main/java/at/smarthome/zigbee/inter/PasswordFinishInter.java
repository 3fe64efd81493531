/*
 * Callback contract that hands implementers a completed password string.
 */
package at.smarthome.zigbee.inter;

public interface PasswordFinishInter {
    void passwordFinish(String password);
}
