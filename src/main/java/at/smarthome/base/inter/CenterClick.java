/*
 * Callback that reports which button was chosen, as an int code.
 */
package at.smarthome.base.inter;

public interface CenterClick {
    public void buttonChoise(int which);
}
