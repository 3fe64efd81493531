package at.gateway.aiyunjiayuan.widget.pickerview.listener;

/**
 * Options select listener.
 */

public interface OnOptionsSelectChangeListener {
    /**
     * When the selected options change.
     *
     * @param options1 the first level option's position selected.
     * @param option2  the second level option's position selected .
     * @param options3 the third level option's position selected.
     */
    void onOptionsSelectChanged(int options1, int option2, int options3);

}
