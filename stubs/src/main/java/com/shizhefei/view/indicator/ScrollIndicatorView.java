// Stand-in for ViewPagerIndicator (com.shizhefei.view.indicator.ScrollIndicatorView): a scrolling row of
// tabs made by the IndicatorViewPager's adapter, with a ColorBar drawn under the selected one.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;

public class ScrollIndicatorView extends HorizontalScrollView {
    public interface OnTransitionListener {
        void onTransition(View view, int position, float selectPercent);
    }

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private final LinearLayout tabs;
    private final Paint paint = new Paint();
    private ColorBar scrollBar;
    private boolean splitAuto;
    private OnTransitionListener transitionListener;
    private int currentItem;

    public ScrollIndicatorView(Context context) {
        this(context, null);
    }

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    /** Tabs share the width evenly instead of each taking its own. */
    public void setSplitAuto(boolean splitAuto) {
        this.splitAuto = splitAuto;
        for (int i = 0; i < tabs.getChildCount(); i++) tabs.getChildAt(i).setLayoutParams(tabParams());
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        transitionListener = listener;
        setCurrentItem(currentItem, false);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private LinearLayout.LayoutParams tabParams() {
        return splitAuto ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    void setTabs(IndicatorViewPager.IndicatorFragmentPagerAdapter adapter, OnTabClickListener listener) {
        tabs.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getViewForTab(i, null, tabs);
            int position = i;
            tab.setOnClickListener(v -> listener.onTabClick(position));
            tabs.addView(tab, tabParams());
        }
    }

    public void setCurrentItem(int item, boolean anim) {
        currentItem = item;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            tab.setSelected(i == item);
            // In this stub selectPercent is only ever 1 for the selected tab or 0 for the others,
            // set when a page is chosen; the library also passes the fractions in between while
            // the pager is dragged.
            if (transitionListener != null) transitionListener.onTransition(tab, i, i == item ? 1 : 0);
        }
        View tab = tabs.getChildAt(item);
        int x = tab == null ? 0 : tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
        if (anim) smoothScrollTo(x, 0);
        else scrollTo(x, 0);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = tabs.getChildAt(currentItem);
        if (scrollBar == null || tab == null) return;
        int width = scrollBar.getWidth(tab.getWidth());
        int left = tab.getLeft() + (tab.getWidth() - width) / 2;
        paint.setColor(scrollBar.getColor());
        canvas.drawRect(left, getHeight() - scrollBar.getHeight(), left + width, getHeight(), paint);
    }
}
