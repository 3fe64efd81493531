/*
 * Contract for a panel that shows, hides and reports panel and keyboard visibility.
 */
package at.gateway.aiyunjiayuan.utils;

public interface IPanelConflictLayout {
    void handleShow();

    void handleHide();

    boolean isVisible();

    boolean isKeyboardShowing();

    void setIgnoreRecommendHeight(boolean ignore);
}
