package at.gateway.aiyunjiayuan.utils;

import android.support.v7.widget.RecyclerView;

/**
 * Touch helper of an expandable list: keeps the screen whose list it serves. The list's adapter
 * opens and closes a group when its row is touched.
 */
public class ExpandableRecyclerViewTouchHelper2 {
    /** The screen whose list this helper serves. */
    public interface RecyclerToucher {
        RecyclerView getRecyclerView();

        RecyclerView.Adapter getRecyclerViewAdapter();
    }

    public final RecyclerToucher toucher;

    public ExpandableRecyclerViewTouchHelper2(RecyclerToucher toucher) {
        this.toucher = toucher;
    }
}
