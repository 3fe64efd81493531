/*
 * Lists a device's friends by account name in a RecyclerView, showing an edit icon only on rows
 * whose friend is an admin. A tap on that icon is reported through ListViewItemClickHelp with a
 * null view, the row position and the icon's view id, leaving the action to the caller.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DeviceFriends;

import java.util.List;

/**
 * 设备好友管理的适配器
 */
public class FriendManagerRecyAdapter extends RecyclerView.Adapter<FriendManagerRecyAdapter.ViewHolder> {

    private List<DeviceFriends> list;
    private Context context;
    private ListViewItemClickHelp callBack;

    public FriendManagerRecyAdapter(Context context, ListViewItemClickHelp callBack, List<DeviceFriends> list) {
        this.context = context;
        this.callBack = callBack;
        this.list = list;
    }

    /**
     * A null list is ignored and the current rows stay; otherwise the list is used by reference
     * and all rows are redrawn.
     */
    public void setData(List<DeviceFriends> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The constructor may receive null, so a null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final String account = list.get(position).getAccount();
        holder.tvName.setText(account);
        // Visibility is set in both cases because a recycled holder may have been showing an admin
        // row.
        if (!list.get(position).isIs_admin()) {
            holder.tvEdit.setVisibility(View.GONE);
        } else {
            holder.tvEdit.setVisibility(View.VISIBLE);
        }
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                callBack.onClick(null, position, v.getId());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend_manager, parent, false);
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
