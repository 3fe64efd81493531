/*
 * RecyclerView adapter that shows one row per DeviceFriends entry, with the account name and an
 * edit icon that is visible only when the entry's admin flag is true. Tapping the icon reports the
 * row position and the icon's view id to the ListViewItemClickHelp passed in. The adapter keeps
 * the caller's list reference, so changes the caller makes to that same list appear after
 * notifyDataSetChanged.
 */
package at.smarthome.airbox.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.airbox.R;
import at.smarthome.airbox.bean.DeviceFriends;
import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.List;

/**
 * user 好友
 */
public class FriendManagerRecyAdapter extends RecyclerView.Adapter<FriendManagerRecyAdapter.ViewHolder> {

    private ListViewItemClickHelp callBack;
    private List<DeviceFriends> list;
    private Context context;

    public FriendManagerRecyAdapter(Context context, ListViewItemClickHelp callBack, List<DeviceFriends> list) {
        this.callBack = callBack;
        this.list = list;
        this.context = context;
    }

    /**
     * A null argument is ignored and the previous list stays; a non-null list replaces the
     * reference as given and triggers a full rebind.
     */
    public void setData(List<DeviceFriends> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // With no list yet, the adapter reports zero rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        String name = list.get(position).getAccount();
        holder.tvName.setText(name);
        // Entries whose admin flag is false get a GONE icon, so the click listener below can only
        // be reached on flagged rows.
        if (!list.get(position).isIs_admin()) {
            holder.tvEdit.setVisibility(View.GONE);
        } else {
            holder.tvEdit.setVisibility(View.VISIBLE);
        }
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound, and the parent
                // argument is always null.
                callBack.onClick(null, position, v.getId());
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the layout params come from the RecyclerView
        // while leaving attachment to it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_airbox_friend_manager, parent,false);
        AutoUtils.autoSize(view);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView tvEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.device_manage_name);
            tvEdit = (ImageView) itemView.findViewById(R.id.device_manage_edit);
        }

    }
}
