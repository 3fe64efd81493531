package at.smarthome.base.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of space above each row of a vertical list, the first row included.
 */
public class V2ItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public V2ItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
    }
}
