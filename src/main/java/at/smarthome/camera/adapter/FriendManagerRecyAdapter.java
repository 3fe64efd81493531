/*
 * A RecyclerView adapter listing the accounts that share a device. Each row shows the account name
 * and, only for entries flagged as admin, an edit button. Edit taps reach the
 * ListViewItemClickHelp callback with a null view, the bound position and the button's id. setData
 * swaps in a new list by reference and redraws every row.
 */
package at.smarthome.camera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.DeviceFriends;

import java.util.List;

public class FriendManagerRecyAdapter extends RecyclerView.Adapter<FriendManagerRecyAdapter.ViewHolder> {

    private Context context;
    private List<DeviceFriends> list;
    private ListViewItemClickHelp callBack;

    public FriendManagerRecyAdapter(Context context, ListViewItemClickHelp callBack, List<DeviceFriends> list) {
        super();
        this.context = context;
        this.callBack = callBack;
        this.list = list;
    }

    /**
     * A null argument is ignored and the current list is kept.
     */
    public void setData(List<DeviceFriends> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String s = list.get(position).getAccount();
        holder.tvName.setText(s);
        // Non-admin rows hide the edit button with GONE, which also removes its space. The
        // visibility is set both ways on each bind, so recycled rows never keep a stale state.
        if(!list.get(position).isIs_admin()) {
            holder.tvEdit.setVisibility(View.GONE);
        } else {
            holder.tvEdit.setVisibility(View.VISIBLE);
        }
        // The listener is attached even when the button is hidden, but a GONE view receives no
        // taps. The callback gets null instead of the view, so it must rely on the position and
        // id.
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.onClick(null, position, v.getId());
            }
        });
    }

    @Override
    public FriendManagerRecyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_camera_friend_manager, parent, false);
        // Scaling runs once per created holder, not on every bind.
        AutoUtils.autoSize(v);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private ImageView tvEdit;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvName = (TextView) itemView.findViewById(R.id.device_manage_name);
            this.tvEdit = (ImageView) itemView.findViewById(R.id.device_manage_edit);
        }
    }
}
