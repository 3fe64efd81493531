/*
 * Lists a device's friend accounts in a RecyclerView, one row per account. An edit icon appears
 * only on admin accounts. A tap on the icon reports the row position and the view id to the
 * ListViewItemClickHelp callback.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.adapter.ListViewItemClickHelp;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.DeviceFriends;

import java.util.List;

public class FriendManagerRecyAdapter extends RecyclerView.Adapter<FriendManagerRecyAdapter.ViewHolder> {
	private Context context;
	/**
	 * Called with no null check when the edit icon is tapped, so it must be given.
	 */
	private ListViewItemClickHelp callBack;
	/**
	 * Kept by reference, not copied, so changes the caller makes to this list show up on the next
	 * bind.
	 */
	private List<DeviceFriends> list;

	public FriendManagerRecyAdapter(Context context, ListViewItemClickHelp callBack, List<DeviceFriends> list) {
		this.context = context;
		this.callBack = callBack;
		this.list = list;
	}

	/**
	 * A null list is ignored, so the old rows stay.
	 */
	public void setData(List<DeviceFriends> list) {
		if (null != list) {
			this.list = list;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		// A null list, which the constructor accepts, gives zero rows.
		return null == list ? 0 : list.size();
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		String account = list.get(position).getAccount();
		holder.tvName.setText(account);
		// Visibility is set in both branches because a recycled holder may still show the icon
		// from an admin row.
		if (!list.get(position).isIs_admin()) {
			holder.tvEdit.setVisibility(View.GONE);
		} else {
			holder.tvEdit.setVisibility(View.VISIBLE);
		}
		holder.tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The view argument is null. The callback gets the position and the id of the
				// tapped view.
				callBack.onClick(null, position, v.getId());
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_zigbee_friend_manager, parent, false);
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
