/*
 * Single no-argument callback, clickQRButton, invoked when the title QR button is pressed.
 */
package at.smarthome.base.inter;

public interface TitleQRClick {
    public void clickQRButton();

}
