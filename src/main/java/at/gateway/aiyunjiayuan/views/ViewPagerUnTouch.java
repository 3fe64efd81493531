/*
 * A ViewPager that sizes its height to the current page and does not page on mostly vertical
 * drags. onMeasure measures the child at the current item's index with unbounded height and then
 * forces that height exactly, using 500 px when the child is absent or reports zero. onTouchEvent
 * remembers where a touch went down and swallows any move that has drifted further vertically than
 * horizontally, so the base ViewPager never sees it.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ViewPagerUnTouch extends ViewPager {

    private float mX;
    private float mY;
    private float dX;
    private float dY;

    public ViewPagerUnTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPagerUnTouch(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        try {
        View child = getChildAt(getCurrentItem());
        if (child != null) {
            // UNSPECIFIED height lets the child report its full content height instead of being
            // clipped by the pager's own spec.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
        }
         int h = child != null ? child.getMeasuredHeight() : 0;
        if (h > 0) {
            height = h;
        } else {
            height = 500;
        }

        } catch (Exception e) {
        }

        // If measuring threw, height is still 0 here, so the pager is laid out with zero height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dY = ev.getY();
                dX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                mY = ev.getY();
                mX = ev.getX();
                // For example, a touch that goes down at (100, 100) and moves to (110, 140) gives
                // 40 > 10, so true is returned without calling super and the pager stays on its
                // page.
                if (Math.abs(mY - dY) > Math.abs(dX - mX)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
