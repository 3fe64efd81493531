/*
 * Decides for each gesture whether the refresh layout may intercept it. Once a move goes sideways
 * past the touch slop, and further sideways than vertically, every later move of that gesture is
 * left to the child. Otherwise the support library's own interception logic runs.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pull-to-refresh layout around a ViewPager: a drag that is more sideways than down stays with
 * the pager instead of starting a refresh.
 */
public class VpSwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {
    private final int touchSlop;
    private float startX, startY;
    /**
     * Set when the current gesture is judged sideways; cleared on each down, up and cancel.
     */
    private boolean pagerDragging;

    public VpSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                pagerDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (pagerDragging) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                // E.g. with a slop of 8, a move of 20 sideways and 10 down goes to the pager,
                // while 20 sideways and 30 down does not.
                if (dx > touchSlop && dx > Math.abs(ev.getY() - startY)) {
                    pagerDragging = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pagerDragging = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
