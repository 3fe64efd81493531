/*
 * Concatenates pieces into one list. pieces holds Views and ListAdapters in the order they were
 * added; a View takes one position and an adapter takes as many as its getCount. Every position
 * lookup walks the pieces, subtracting each piece's size until the position falls inside one. It
 * then forwards to that adapter with the local position, or answers for the view itself. View
 * types are renumbered so each piece gets its own block.
 */
package at.smarthome.infraredcontrol.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows single views (section headers) and whole adapters one after the other in one list, in the
 * order they were added. A change in any added adapter refreshes the whole list.
 */
public class MergeAdapter extends BaseAdapter {
    private final List<Object> pieces = new ArrayList<>();
    /**
     * Registered on each added adapter. Invalidation is forwarded as well as changes.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addView(View view) {
        pieces.add(view);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    /**
     * Adapter sizes are read live, so when a child grows, every later piece shifts down without
     * any bookkeeping here.
     */
    private int size(Object piece) {
        return piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : pieces) {
            count += size(piece);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        for (Object piece : pieces) {
            // Example: a header view followed by an adapter of 3 items. Position 2 is not below 1,
            // so it becomes 1; that is below 3, so the adapter's item 1 is returned. A view piece
            // returns itself as the item.
            if (position < size(piece)) {
                return piece instanceof ListAdapter ? ((ListAdapter) piece).getItem(position) : piece;
            }
            position -= size(piece);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 and adds one per view, matching the one slot that base advances by for each
        // view in getItemViewType. Each adapter adds its own type count.
        int count = 1;
        for (Object piece : pieces) {
            count += piece instanceof ListAdapter ? ((ListAdapter) piece).getViewTypeCount() : 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int base = 0;
        for (Object piece : pieces) {
            if (piece instanceof ListAdapter) {
                ListAdapter adapter = (ListAdapter) piece;
                if (position < adapter.getCount()) {
                    int type = adapter.getItemViewType(position);
                    // Negative types such as IGNORE_ITEM_VIEW_TYPE pass through unshifted. Other
                    // types are offset by the types of earlier pieces: after a view and a 2-type
                    // adapter, the next adapter's type 0 becomes 3.
                    return type < 0 ? type : base + type;
                }
                base += adapter.getViewTypeCount();
            } else {
                if (position == 0) {
                    // Ignoring a header's type keeps the list from recycling it and handing it to
                    // another piece's getView as convertView.
                    return IGNORE_ITEM_VIEW_TYPE;
                }
                base++;
            }
            position -= size(piece);
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        for (Object piece : pieces) {
            if (position < size(piece)) {
                // A view is never enabled, so headers can't be clicked. This is why
                // areAllItemsEnabled is false. An adapter row follows the child's own isEnabled.
                return piece instanceof ListAdapter && ((ListAdapter) piece).isEnabled(position);
            }
            position -= size(piece);
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        for (Object piece : pieces) {
            if (position < size(piece)) {
                return piece instanceof ListAdapter ? ((ListAdapter) piece).getView(position, convertView, parent) : (View) piece;
            }
            position -= size(piece);
        }
        return null;
    }
}
