package at.smarthome.base.views.myexpandrecyleview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import at.smarthome.base.views.myexpandrecyleview.model.Parent;

/**
 * The row of a group: tapping it opens or closes the group; setExpanded tells a subclass the new
 * state (to turn an arrow).
 */
public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder {
    private boolean expanded;
    ExpandableRecyclerAdapter adapter;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    adapter.toggleAt(getAdapterPosition());
                }
            }
        });
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
