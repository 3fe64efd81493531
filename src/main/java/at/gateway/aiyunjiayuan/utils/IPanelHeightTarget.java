/*
 * Contract for a view that takes a target height and keyboard-showing notifications.
 */
package at.gateway.aiyunjiayuan.utils;

public interface IPanelHeightTarget {
    void refreshHeight(int targetHeight);

    int getHeight();

    void onKeyboardShowing(boolean showing);
}
