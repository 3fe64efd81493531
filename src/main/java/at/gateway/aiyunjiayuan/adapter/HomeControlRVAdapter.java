/*
 * Shows the home's rooms as selectable cells followed by one extra "add room" cell at the end, so
 * the cell count is always rooms + 1. Each cell's icon is resolved by name from the room class
 * type, with "_c" for the highlighted look and "_n" for the normal one. The adapter itself is the
 * click listener on every cell: the position stored in the view's tag is passed to the registered
 * OnRecyclerViewItemClickListener. setSelectItem only records which room to highlight, so the
 * caller must refresh the adapter for the change to show.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.utils.ResourceUtils;
import at.smarthome.base.bean.Rooms;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class HomeControlRVAdapter extends RecyclerView.Adapter<HomeControlRVAdapter.ListItemViewHolder> implements View.OnClickListener {

    private List<Rooms> list = new ArrayList<>();
    /**
     * Index of the highlighted room, starting at the first room. It is not range-checked; a value
     * matching no room simply highlights nothing.
     */
    private int select = 0;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context context;

    /**
     * Copies the given rooms into the adapter's own list; a null list makes addAll throw here,
     * unlike setData.
     */
    public HomeControlRVAdapter(Context context, List<Rooms> list) {
        this.list.addAll(list);
        this.context = context;
    }

    /**
     * Null is treated as empty, leaving only the add-room cell.
     */
    public void setData(List<Rooms> rooms) {
        this.list.clear();
        if (rooms != null) {
            this.list.addAll(rooms);
        }
        notifyDataSetChanged();
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View viewHolder = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_home_control_rv, viewGroup, false);
        AutoUtils.autoSize(viewHolder);
        // One shared listener serves every cell; it learns which cell was tapped from the tag set
        // in onBindViewHolder, so it stays correct after a holder is rebound to another position.
        viewHolder.setOnClickListener(this);
        return new ListItemViewHolder(viewHolder);
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder holder, final int position) {
        String roomType = "";
        String roomName = "";
        // Position list.size() is the trailing add cell. For example, with 3 rooms, positions 0–2
        // are rooms and position 3 uses type "add", which looks up room_add_c and room_add_n.
        if (position != list.size()) {
            roomType = list.get(position).getRoom_class_type();
            roomName = list.get(position).getRoom_name();
        } else {
            roomType = "add";
            roomName = "添加房间";
        }
        // A result of 0 is treated below as "no such drawable". For example, a type X without a
        // room_X_n drawable falls back to room_equipment_n.
        int resIdC = ResourceUtils.getResIdByName("room_" + roomType + "_c", ResourceUtils.ResourceType.DRAWABLE);
        int resIdN = ResourceUtils.getResIdByName("room_" + roomType + "_n", ResourceUtils.ResourceType.DRAWABLE);
        if (resIdC == 0) resIdC = ResourceUtils.getResIdByName("room_equipment_c", ResourceUtils.ResourceType.DRAWABLE);
        if (resIdN == 0) resIdN = ResourceUtils.getResIdByName("room_equipment_n", ResourceUtils.ResourceType.DRAWABLE);

        holder.tvName.setText(roomName);
        // Sets the normal icon first; the room branch below swaps in the "_c" icon only for the
        // selected room.
        holder.imgType.setImageResource(resIdN);
        if (position != list.size()) {
            if (position == select) {
                holder.tvName.setTextColor(context.getResources().getColor(R.color._5F7EE1));
                holder.imgType.setImageResource(resIdC);
            } else {
                holder.tvName.setTextColor(context.getResources().getColor(R.color._162136));
                holder.imgType.setImageResource(resIdN);
            }
        } else {
            // The add cell is never highlighted, even when select equals its position.
            holder.tvName.setTextColor(context.getResources().getColor(R.color._162136));
        }

        // onClick casts this tag to int, so the tag must stay an Integer set on every bind.
        holder.itemView.setTag(position);


    }

    @Override
    public int getItemCount() {
        // The +1 is the add-room cell, so even an empty room list shows one cell.
        return list.size() + 1;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    /**
     * Does not notify the adapter; the highlight moves only after the caller triggers a rebind.
     */
    public void setSelectItem(int i) {
        this.select = i;
    }

    /**
     * 单击事件监听器
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int postion);
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView imgType;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            imgType = itemView.findViewById(R.id.img_type);
        }
    }
}
