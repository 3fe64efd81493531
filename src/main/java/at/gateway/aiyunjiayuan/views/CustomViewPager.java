package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The device carousel's pager: pages beside the current one are shrunk by the minimum page offset.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Side pages are drawn at (1 - offset) of their size, the current page whole. */
    public void setMinPageOffset(float offset) {
        setPageTransformer(false, (page, position) -> {
            float scale = 1 - offset * Math.min(1, Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
        });
    }
}
