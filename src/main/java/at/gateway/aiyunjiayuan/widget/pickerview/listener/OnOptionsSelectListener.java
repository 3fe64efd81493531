package at.gateway.aiyunjiayuan.widget.pickerview.listener;

import android.view.View;

/**
 * Options select listener.
 */

public interface OnOptionsSelectListener {
    /**
     * When the selected option has finished.
     * @param options1 the first level option's position selected.
     * @param option2 the second level option's position selected .
     * @param options3 the third level option's position selected.
     * @param v as the same above.
     */
    void onOptionsSelect(int options1, int option2, int options3, View v);

}
