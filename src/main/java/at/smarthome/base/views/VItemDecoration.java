package at.smarthome.base.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of space under each row of a vertical list.
 */
public class VItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }
}
