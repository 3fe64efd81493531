/*
 * Callbacks for a three-position control: left, middle or right chosen.
 */
package at.gateway.phone.inter;

public interface ThreeStateListener {
    public void left();
    public void middle();
    public void right();
}
