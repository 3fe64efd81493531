/*
 * Adds spacing around RecyclerView items: each item gets half of h_space on its left and right,
 * and the first two positions get extra top space.
 */
package at.smarthome.base.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.base.utils.DensityUtils;

public class DanPingSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private int h_space;
    private int v_space;

    public DanPingSpacesItemDecoration(int v_space, int h_space) {
        this.v_space = v_space;
        this.h_space = h_space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = h_space / 2;
        outRect.right = h_space / 2;

        // With v_space 10, position 0 gets top 20, position 1 gets 45dp in pixels plus 20, and
        // later positions get 10. With h_space 5, each side gets 2 because of integer division.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = v_space * 2;

        } else if (parent.getChildLayoutPosition(view) == 1) {
            outRect.top = DensityUtils.dip2px(parent.getContext(), 45)+v_space * 2;
        } else
            outRect.top = v_space;
    }
}
