/*
 * Shows InfraredDevice entries in a RecyclerView where each row is an InfraredEditDevicesItem view
 * built in code, with no XML layout. The adapter keeps its own list, so callers change the rows
 * only through setList or notifyDataChangeByPosition. Binding hands each device to its row view
 * with a fixed true flag.
 */
package at.smarthome.infrared.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import at.smarthome.base.bean.InfraredDevice;
import at.smarthome.infrared.views.InfraredEditDevicesItem;

import java.util.ArrayList;
import java.util.List;

public class InfraredMainRecyclerAdapter extends RecyclerView.Adapter<InfraredMainRecyclerAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Owned by the adapter and filled by copying, so later changes to a caller's list do not show
     * up here until setList is called again.
     */
    private List<InfraredDevice> listDev = new ArrayList<>();

    public InfraredMainRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the contents instead of the reference. A null list simply empties the adapter, and
     * a full redraw follows in either case.
     */
    public void setList(List<InfraredDevice> list) {
        listDev.clear();
        if (list != null) {
            this.listDev.addAll(list);
        }

        notifyDataSetChanged();
    }

    /**
     * Swaps one device and redraws only that row. A position of -1 or a null device leaves both
     * the list and the view unchanged.
     */
    public void notifyDataChangeByPosition(int position, InfraredDevice dev) {
        if (position == -1 || dev == null) {
            return;
        }
        listDev.set(position, dev);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return listDev == null ? 0 : listDev.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.editItem.changeDeivce(listDev.get(position), true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item view is the custom row itself, and ViewHolder relies on that when it casts
        // itemView back to InfraredEditDevicesItem.
        ViewHolder holder = new ViewHolder(new InfraredEditDevicesItem(mContext));
        return holder;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
            InfraredEditDevicesItem editItem;
        public ViewHolder(View itemView) {
            super(itemView);
            editItem = (InfraredEditDevicesItem) itemView;
        }
    }
}
