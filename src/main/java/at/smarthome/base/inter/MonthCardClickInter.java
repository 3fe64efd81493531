/*
 * Single no-argument callback, rightClick, for a right-side click action.
 */
package at.smarthome.base.inter;

public interface MonthCardClickInter {
    public void rightClick();
}
