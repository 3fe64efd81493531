/*
 * Callback fired when the title's QR button is clicked.
 */
package at.gateway.aiyunjiayuan.inter;

public interface TitleQRClick {

    void clickQRButton();
}
