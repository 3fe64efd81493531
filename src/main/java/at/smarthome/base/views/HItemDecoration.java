/*
 * Gives every RecyclerView item the fixed left and right offsets passed to the constructor,
 * leaving top and bottom at zero.
 */
package at.smarthome.base.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HItemDecoration extends RecyclerView.ItemDecoration {
    private int leftSpace;
    private int RightSpace;

    public HItemDecoration(int ls, int rspace) {
        leftSpace = ls;
        RightSpace = rspace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = RightSpace;
        outRect.left = leftSpace;
    }
}
