/*
 * Gives every row of a RecyclerView, the last one included, a bottom gap of a fixed number of
 * pixels.
 */
package at.gateway.aiyunjiayuan.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space pixels below each row.
 */
public class RecycleViewItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public RecycleViewItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
