/*
 * Lays out a row's children side by side, the first at its own measured width and the rest after
 * it, and slides the content left by scrolling to reveal the trailing children. onMeasure sums the
 * trailing widths into menuWidth, which bounds the scroll in onTouchEvent. onInterceptTouchEvent
 * decides when a horizontal drag takes the gesture from the children, and also closes any other
 * open row. On release the row snaps fully open or shut, and the static viewCache, shared by every
 * instance, is set only when a row snaps open.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child fills it and whose other children (the menu buttons) lie to its
 * right, shown by swiping the row left. One row is open at a time (getViewCache).
 */
public class SwipeMenuLayout extends ViewGroup {
    /**
     * Shared by all instances. It is cleared by quickClose on that same row, which also runs when
     * the row is detached.
     */
    private static SwipeMenuLayout viewCache;
    /**
     * The smallest horizontal travel in pixels, from the platform's scaled touch slop, before a
     * move counts as a swipe.
     */
    private final int touchSlop;
    private boolean swipeEnable = true;
    /**
     * Sum of the trailing children's measured widths, recomputed on each measure pass; the scroll
     * always stays within 0..menuWidth.
     */
    private int menuWidth;
    /**
     * downX is where the gesture began and is checked against the slop; lastX is the previous move
     * position, used for step-by-step scrolling.
     */
    private float downX, lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The row that is open now, null when none. */
    public static SwipeMenuLayout getViewCache() {
        return viewCache;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    /** Closes the menu at once. */
    public void quickClose() {
        scrollTo(0, 0);
        if (viewCache == this) {
            viewCache = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // Reset before summing so that repeated measure passes don't add up.
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i == 0) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                height = child.getMeasuredHeight();
            } else {
                // Trailing children get an unbounded width, so they take their natural width, and
                // exactly the first child's height, so the buttons match the row; this needs child
                // 0 measured first.
                measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        // The row's own width is the first child's only, so the menu sits past the right edge
        // until scrolled in.
        int width = getChildCount() > 0 ? getChildAt(0).getMeasuredWidth() : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are placed left to right from x=0; e.g. a 300px content child and two 80px
            // buttons land at 0-300, 300-380 and 380-460.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
            // Touching any row closes a different open one at once, so at most one stays open.
            if (viewCache != null && viewCache != this) {
                viewCache.quickClose();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            // Keeps the list from taking the gesture back once this row has claimed it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Scroll grows as the finger moves left: at scroll 40 with lastX 200 and a move to
                // 170, x = 40 + 30 = 70, then clamped to 0..menuWidth.
                int x = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps at the halfway point: with menuWidth 160, a release at scroll 81 opens
                // fully and one at 80 closes.
                if (getScrollX() > menuWidth / 2) {
                    scrollTo(menuWidth, 0);
                    viewCache = this;
                } else {
                    quickClose();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewCache == this) {
            quickClose();
        }
        super.onDetachedFromWindow();
    }
}
