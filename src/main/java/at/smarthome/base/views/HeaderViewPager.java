package at.smarthome.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout of a header over a paged list; each page tells which of its views scrolls
 * (ScrollableContainer).
 */
public class HeaderViewPager extends LinearLayout {

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public HeaderViewPager(Context context) {
        this(context, null);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
