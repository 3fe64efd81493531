/*
 * Base for lists that mix title rows and item rows. Subclasses decide which positions are titles
 * and which are items, and they supply the holder creation and binding for each kind. The base
 * maps position to view type in getItemViewType, view type to the matching create method, and
 * position to the matching bind method. Items are supplied through setItems, which rejects null.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public abstract class RecyclerViewBaseAdapter<VH extends RecyclerView.ViewHolder, T>
        extends RecyclerView.Adapter<VH>{

    /**
     * These two constants are the only view types the base creates holders for.
     */
    protected static final int TYPE_TITLE = 0;
    protected static final int TYPE_ITEM = 1;

    /**
     * Stays null until setItems is called, so subclass code reading it earlier sees null.
     */
    protected List<T> items;

    public RecyclerViewBaseAdapter() {
        items = null;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH viewHolder = null;

        // Only TYPE_TITLE and TYPE_ITEM produce a holder; any other view type leaves viewHolder
        // null.
        if (isTitleType(viewType)) {
            viewHolder = onCreateTitleViewHolder(parent, viewType);
        } else if (isItemType(viewType)) {
            viewHolder = onCreateItemViewHolder(parent, viewType);
        }

        return viewHolder;
    }

    @Override public void onBindViewHolder(VH holder, int position) {
        // A position that the subclass reports as neither a title nor an item is not bound at all.
        if (isTitlePosition(position)) {
            onBindTitleViewHolder(holder, position);
        } else if (isItemPosition(position)) {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override public int getItemViewType(int position) {
        int viewType = TYPE_ITEM ;

        // Items are tested before titles. A position reported as both becomes TYPE_ITEM, as does
        // one reported as neither, through the initial value.
        if (isItemPosition(position)) {
            viewType = TYPE_ITEM;
        } else if (isTitlePosition(position)) {
            viewType = TYPE_TITLE;
        }

        return viewType;
    }

    /**
     * Keeps the caller's list reference without copying it, and does not notify the adapter of the
     * change.
     */
    public void setItems(List<T> items) {
        validateItems(items);
        this.items = items;
    }

    protected abstract boolean isTitlePosition(int position);
    protected abstract boolean isItemPosition(int position);

    protected abstract T getItem(int position);

    protected abstract VH onCreateTitleViewHolder(ViewGroup parent, int viewType);
    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindTitleViewHolder(VH holder, int position);
    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected boolean isTitleType(int viewType) {
        return viewType == TYPE_TITLE;
    }

    protected boolean isItemType(int viewType) {
        return viewType == TYPE_ITEM;
    }

    private void validateItems(List<T> items) {
        if (items == null) {
            throw new IllegalArgumentException("You can't use a null List<Item> instance.");
        }
    }
}
