/*
 * Flattens a list of groups into adapter rows. refresh rebuilds rows from parentList and the
 * parallel expanded flags: one entry per group, plus one per child of each open group. It then
 * signals a full data change. Every position maps through rows to a group index and a child index,
 * which drive view types and binding. Opening and closing go through setExpanded, either from the
 * public methods or from a tap on a ParentViewHolder, which the adapter links to itself when
 * creating it.
 */
package at.smarthome.base.views.myexpandrecyleview.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import at.smarthome.base.views.myexpandrecyleview.model.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter of groups (P) that open to show their children (C): the rows are each
 * group followed, while it is open, by its children. A group starts open when it says so
 * (isInitiallyExpanded); tapping its row opens or closes it.
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    public interface ExpandCollapseListener {
        void onParentExpanded(int parentPosition);

        void onParentCollapsed(int parentPosition);
    }

    /**
     * May be null, in which case the adapter shows no rows.
     */
    private List<P> parentList;
    /**
     * One flag per group, at the same index as parentList; refresh pads it with false if the list
     * grew in place.
     */
    private final List<Boolean> expanded = new ArrayList<>();
    /** Each row: {parent position, child position or -1 for the group's own row}. */
    private final List<int[]> rows = new ArrayList<>();
    private ExpandCollapseListener expandCollapseListener;

    public ExpandableRecyclerAdapter(List<P> parentList) {
        notifyAllData(parentList);
    }

    public List<P> getParentList() {
        return parentList;
    }

    public void setExpandCollapseListener(ExpandCollapseListener listener) {
        expandCollapseListener = listener;
    }

    /** Shows a new list of groups, each open as it starts. */
    public void notifyAllData(List<P> parentList) {
        this.parentList = parentList;
        // Flags are rebuilt from each group's isInitiallyExpanded, so any open state the user
        // chose is dropped.
        expanded.clear();
        if (parentList != null) {
            for (P parent : parentList) {
                expanded.add(parent.isInitiallyExpanded());
            }
        }
        refresh();
    }

    private void refresh() {
        rows.clear();
        if (parentList != null) {
            while (expanded.size() < parentList.size()) {
                expanded.add(false);
            }
            for (int p = 0; p < parentList.size(); p++) {
                // E.g. group 0 open with 2 children and group 1 closed give rows {0,-1}, {0,0},
                // {0,1}, {1,-1}: four items.
                rows.add(new int[]{p, -1});
                List<C> children = parentList.get(p).getChildList();
                // A null child list shows the group with no child rows.
                if (expanded.get(p) && children != null) {
                    for (int c = 0; c < children.size(); c++) {
                        rows.add(new int[]{p, c});
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void expandParent(int parentPosition) {
        setExpanded(parentPosition, true);
    }

    public void collapseParent(int parentPosition) {
        setExpanded(parentPosition, false);
    }

    void toggleAt(int adapterPosition) {
        // Works from any row, group or child, since it toggles that row's group.
        int parentPosition = rows.get(adapterPosition)[0];
        setExpanded(parentPosition, !expanded.get(parentPosition));
    }

    private void setExpanded(int parentPosition, boolean open) {
        // Out-of-range positions and no-change requests return early, so no rebuild happens and
        // the listener fires only on a real change.
        if (parentPosition < 0 || parentPosition >= expanded.size() || expanded.get(parentPosition) == open) {
            return;
        }
        expanded.set(parentPosition, open);
        refresh();
        // The listener runs after rows are rebuilt, so getItemCount already reflects the new
        // state.
        if (expandCollapseListener != null) {
            if (open) {
                expandCollapseListener.onParentExpanded(parentPosition);
            } else {
                expandCollapseListener.onParentCollapsed(parentPosition);
            }
        }
    }

    /**
     * The positions and counts are not used: each of these notify methods rebuilds all rows and
     * signals a full change.
     */
    public void notifyParentChanged(int parentPosition) {
        refresh();
    }

    public void notifyChildChanged(int parentPosition, int childPosition) {
        refresh();
    }

    public void notifyChildRangeInserted(int parentPosition, int childPositionStart, int itemCount) {
        refresh();
    }

    public void notifyChildRangeRemoved(int parentPosition, int childPositionStart, int itemCount) {
        refresh();
    }

    public int getParentViewType(int parentPosition) {
        return TYPE_PARENT;
    }

    public int getChildViewType(int parentPosition, int childPosition) {
        return TYPE_CHILD;
    }

    /**
     * onCreateViewHolder relies on this to choose a group or a child holder, so any custom group
     * type returned by getParentViewType must also be recognised here.
     */
    public boolean isParentViewType(int viewType) {
        return viewType == TYPE_PARENT;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        int[] row = rows.get(position);
        // A child index below zero marks the group's own row.
        return row[1] < 0 ? getParentViewType(row[0]) : getChildViewType(row[0], row[1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isParentViewType(viewType)) {
            PVH holder = onCreateParentViewHolder(parent, viewType);
            // Links the holder back so its click can call toggleAt; only group holders get this
            // link.
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        P parent = parentList.get(row[0]);
        if (row[1] < 0) {
            PVH parentHolder = (PVH) holder;
            // The holder learns its open state before the subclass binds it, so the bind code can
            // read isExpanded.
            parentHolder.setExpanded(expanded.get(row[0]));
            onBindParentViewHolder(parentHolder, row[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);
}
