/*
 * Shows a mixed list of door and camera beans in one row layout and picks the name getter and icon
 * by each item's type. setLists copies the given items into the adapter's own list and redraws. A
 * tap reports only the position, so the listener looks the item up in the list it passed.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.VillageCameraBean;
import at.gateway.aiyunjiayuan.bean.VillageDoorsBean;
import at.gateway.aiyunjiayuan.inter.OnItemClickPositionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The village tab's strip of doors (VillageDoorsBean, a tap opens it) and cameras
 * (VillageCameraBean, a tap watches it); a tap reports the position.
 */
public class DoorMonitorRVAdapter extends RecyclerView.Adapter<DoorMonitorRVAdapter.ViewHolder> {
    private Context mContext;
    private List<Object> list = new ArrayList<>();
    private OnItemClickPositionListener listener;

    public DoorMonitorRVAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clears and refills the adapter's own list, so later changes to the caller's list do not show
     * until the next setLists.
     */
    public void setLists(List<Object> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickPositionListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_door_monitor, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = list.get(position);
        // Any item that is not a door is cast to a camera, so the list may hold only these two
        // bean types.
        boolean door = item instanceof VillageDoorsBean;
        holder.tvName.setText(door ? ((VillageDoorsBean) item).getName() : ((VillageCameraBean) item).getName());
        holder.imgIcon.setImageResource(door ? R.drawable.village_unlock : R.drawable.village_camera);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is captured at bind time; setLists rebinds every row, which keeps
                // it current.
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final ImageView imgIcon;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            imgIcon = itemView.findViewById(R.id.img_icon);
        }
    }
}
