package at.gateway.aiyunjiayuan.widget.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Time select listener.
 */

public interface OnTimeSelectListener {
    /**
     * When the date time has finished.
     *
     * @param date the selected date.
     * @param v as the same above.
     */
    public void onTimeSelect(Date date, View v);

}
