/*
 * Single no-argument callback, clickBack, for the title bar's back action.
 */
package at.smarthome.base.inter;

public interface TitleBarClickBackListener {
    public void clickBack();
}
