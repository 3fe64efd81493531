package at.smarthome.base.views.myexpandrecyleview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The row of one child under an open group.
 */
public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
