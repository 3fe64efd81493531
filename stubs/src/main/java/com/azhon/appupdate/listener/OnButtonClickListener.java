// Stand-in for appupdate 2.x (com.azhon.appupdate.listener.OnButtonClickListener): the update dialog's
// buttons, which this stand-in does not show.
package com.azhon.appupdate.listener;

public interface OnButtonClickListener {
    void onButtonClick(int id);
}
