/*
 * Binds a list of DeviceFriends to rows that each show an account name and an edit icon. The icon
 * appears only for rows whose isIs_admin() is true. A tap on the icon is passed to the
 * ListViewItemClickHelp callback with a null parent view, the row's current adapter position and
 * the icon's view id. The list is held by reference, so whoever supplies it can change it in place
 * and then call a notify method.
 */
package at.smarthome.infrared.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infrared.R;
import at.smarthome.infrared.bean.DeviceFriends;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 好友管理的 adapter
 */
public class FriendManagerRecyAdapter extends RecyclerView.Adapter<FriendManagerRecyAdapter.ViewHolder> {
    private Context context;
    private ListViewItemClickHelp callBack;
    /**
     * The same list object the caller passed in, not a copy. Every bind reads it directly, so it
     * must not change without a matching notify call.
     */
    private List<DeviceFriends> list;

    public FriendManagerRecyAdapter(Context context, ListViewItemClickHelp callback, List<DeviceFriends> datas) {
        this.context = context;
        this.callBack = callback;
        this.list = datas;
    }

    /**
     * A null argument is ignored, so the adapter keeps its current list and no refresh is
     * triggered.
     */
    public void setData(List<DeviceFriends> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        String account = list.get(position).getAccount();

        holder.tvName.setText(account);

        // Hides the icon for a non-admin row and shows it otherwise, so a recycled holder is reset.
        if (!list.get(position).isIs_admin()) {
            holder.tvEdit.setVisibility(View.GONE);
        } else {
            holder.tvEdit.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind, so a recycled holder never reports the click of the
        // row it showed before.
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after rows move. It can be -1 (RecyclerView.NO_POSITION) while the
                // row is being removed.
                callBack.onClick(null, holder.getAdapterPosition(), v.getId());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent for layout params but not attached, because
        // RecyclerView attaches item views itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_infrared_friend_manager, parent, false);
        AutoUtils.autoSize(view);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * The layout must provide a TextView under device_manage_name and an ImageView under
     * device_manage_edit, or these fields end up null and binding fails.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final ImageView tvEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.device_manage_name);
            tvEdit = itemView.findViewById(R.id.device_manage_edit);
        }
    }
}
