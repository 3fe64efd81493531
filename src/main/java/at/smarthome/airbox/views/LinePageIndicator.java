/*
 * Registers itself with the pager as a page-change listener, keeps the selected index in current
 * and redraws on each selection, while scroll events are only forwarded. onDraw lays the lines out
 * again from the adapter's count on every draw, so a change in page count shows at the next
 * redraw. With no pager or adapter nothing is drawn.
 */
package at.smarthome.airbox.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines under a ViewPager, one per page with the page's title above it; the current
 * page's line is drawn in the selected colour. Page changes are passed on to the listener set here.
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * Set only by onPageSelected and starts at 0; setViewPager does not read the pager's current
     * item.
     */
    private int current;
    private int selectedColor = Color.parseColor("#FFF5A623");
    private final int unselectedColor = Color.parseColor("#80FFFFFF");

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Added alongside any listeners the pager already has, not replacing them.
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        float line = 76 * density, gap = 8 * density;
        float left = (getWidth() - count * line - (count - 1) * gap) / 2;
        // Lines sit 4 dp above the bottom edge, and each title's baseline is 8 dp above its line,
        // centred on it.
        float y = getHeight() - 4 * density;
        paint.setTextSize(13 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : unselectedColor);
            float x = left + i * (line + gap);
            canvas.drawLine(x, y, x + line, y, paint);
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            canvas.drawText(title == null ? "" : title.toString(), x + line / 2, y - 8 * density, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored before invalidate so that the redraw colours the new page's line.
        current = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
