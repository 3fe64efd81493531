package at.smarthome.base.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the screens (the support library's, under the name the layouts
 * use).
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The refresh listener, under this class's name (as Kotlin callers write it). */
    public interface OnRefreshListener extends android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener {
    }
}
