/*
 * Callback that receives the newly selected Date whenever the selection changes.
 */
package at.gateway.aiyunjiayuan.widget.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
