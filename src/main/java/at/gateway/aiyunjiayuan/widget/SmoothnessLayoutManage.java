/*
 * Smooth scrolling here uses its own scroller with a fixed time per pixel. Because that time is
 * scaled by the screen's dpi, the speed looks the same on every screen density.
 */
package at.gateway.aiyunjiayuan.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A linear layout whose smooth scrolling goes at an even, slower pace.
 */
public class SmoothnessLayoutManage extends LinearLayoutManager {
    public SmoothnessLayoutManage(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The result is milliseconds per pixel, which works out to 100 ms per inch. At 480
                // dpi each pixel takes about 0.21 ms, so 1000 px of scrolling lasts about 208 ms.
                return 100f / displayMetrics.densityDpi;
            }
        };
        // The scroller must know its target before it starts, so it can find that row and settle
        // on it.
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
