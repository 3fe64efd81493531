/*
 * Callback for a click in a list row, with position and a which code.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.view.View;

public interface ListViewItemClickHelp {
    void onClick(View item, int position, int which);
}
