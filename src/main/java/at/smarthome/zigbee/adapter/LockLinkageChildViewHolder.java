/*
 * Binds one child row of the lock linkage list: a key or panel key number, a time window, the
 * security modes and a scene name. Edit and delete taps both go to the adapter's
 * LockLinkageClickListener with the same arguments, and the listener tells them apart by the view
 * passed in.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.MyScene;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ChildViewHolder;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.LockLinkIngredient;

public class LockLinkageChildViewHolder extends ChildViewHolder {
	private TextView tvUserId;
	private TextView tvTime;
	private TextView tvMode;
	private TextView tvScene;
	private ImageView ivEdit;
	private ImageView ivDelete;
	private Context context;

	public LockLinkageChildViewHolder(@NonNull View itemView) {
		super(itemView);

		context = itemView.getContext();
		tvUserId = (TextView) itemView.findViewById(R.id.tv_user_id);
		tvMode = (TextView) itemView.findViewById(R.id.tv_mode);
		tvScene = (TextView) itemView.findViewById(R.id.tv_scene);
		tvTime = (TextView) itemView.findViewById(R.id.tv_time);
		ivEdit = (ImageView) itemView.findViewById(R.id.iv_edit);
		ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
	}

	public void onBind(final LockLinkIngredient linkIngredient, final LockLinkageExapandAdapter.LockLinkageClickListener listener, final int parentPosition, final int childPosition) {


		// A non-zero key_id shows the key address. Otherwise the panel key is shown.
		if (linkIngredient.getKey_id() != 0) {
			tvUserId.setText(context.getResources().getString(R.string.number) + linkIngredient.getKey_addr());
		} else {
			tvUserId.setText(context.getResources().getString(R.string.number) + linkIngredient.getPanel_key());
		}

		// When both times are -1, the row shows "00:00-00:00". Otherwise each value is formatted
		// with DateUtils.formatSecondToHS.
		if (linkIngredient.getStart_time() == -1 && linkIngredient.getStop_time() == -1) {
			tvTime.setText("00:00-00:00");
		} else {
			String timeStr = DateUtils.formatSecondToHS(linkIngredient.getStart_time()) + "-" + DateUtils.formatSecondToHS(linkIngredient.getStop_time());
			tvTime.setText(timeStr);
		}
		String home = context.getResources().getString(R.string.home_mode);
		String out = context.getResources().getString(R.string.out_mode);
		String sleep = context.getResources().getString(R.string.sleep_mode);
		String disarm = context.getResources().getString(R.string.disarm_mode);
		String[] modes = {home, out, sleep, disarm};
		int mode ;
		if (linkIngredient.getKey_id() != 0) {
			mode = linkIngredient.getSecurity_mode();
		} else {
			mode = linkIngredient.getSecurity_mode();
		}
		// Mode 0 lists all four modes. Any other value is read as bit flags, with bit 0 for home,
		// 1 for out, 2 for sleep and 3 for disarm. For example, mode 5 (binary 0101) gives home
		// and sleep.
		if (mode == 0) {
			tvMode.setText(home + "," + out + "," + sleep + "," + disarm);
		} else {
			StringBuffer sb = new StringBuffer();
			int[] restult = new int[4];
			for (int i = 0; i < 4; i++) {
				// Only the four lowest bits are read, and higher bits are ignored.
				restult[i] = ((mode >> i) & 0x01);
			}

			for (int i = 0; i < restult.length; i++) {
				if (restult[i] == 1) {
					sb.append(modes[i]);
					sb.append(",");
				}
			}
			// Removes the comma left after the last mode. The value must set at least one of the
			// four low bits, otherwise sb is empty and substring is given an end of -1.
			tvMode.setText(sb.toString().substring(0, sb.toString().length() - 1));
		}
		if (linkIngredient.getKey_id() != 0) {
			// For key-based entries the scene name is looked up among the gateway scenes by
			// object_id. If there is no match, tvScene stays empty.
			tvScene.setText("");
			if (BaseApplication.getInstance().baseGetWayScenes() != null) {
				// The loop does not stop at the first match, so if several scenes share the id,
				// the name of the last one is shown.
				for (int i = 0; i < BaseApplication.getInstance().baseGetWayScenes().size(); i++) {
					MyScene s = BaseApplication.getInstance().baseGetWayScenes().get(i);
					if (s.getComb_control_id() == linkIngredient.getObject_id()) {
						tvScene.setText(s.getControl_name());
					}
				}
			}
		} else {
			// Entries without a key id carry their own control name.
			tvScene.setText(linkIngredient.getControl_name());
		}

		ivDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onChildLockClick(v, linkIngredient, parentPosition, childPosition);
				}
			}
		});

		ivEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onChildLockClick(v, linkIngredient, parentPosition, childPosition);
				}
			}
		});
	}
}
