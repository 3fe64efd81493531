package at.gateway.aiyunjiayuan.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A thin divider between the rows of a list, in the given orientation (1 vertical).
 */
public class MyItemDecoration extends DividerItemDecoration {
    public MyItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
