/*
 * Contract for recording the keyboard's status from a given window.
 */
package at.gateway.aiyunjiayuan.utils;

import android.view.Window;

public interface IFSPanelConflictLayout {

    void recordKeyboardStatus(final Window window);
}
