/*
 * Shows the header row of one group in an expandable device list. onBind fills the group name and
 * a bracketed item count, except for the group whose name equals the mc_name string, which gets no
 * count. setExpanded turns the arrow to match the open or closed state.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.myexpandrecyleview.viewholder.ParentViewHolder;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.DevicesRecipe;
import at.smarthome.zigbee.bean.Ingredient;
import at.smarthome.zigbee.bean.MonitorRecipe;

public class EditDevicesParentViewHolder extends ParentViewHolder {

	private ImageView imgArrow;
	private TextView groupName;
	private TextView groupCount;

	private Context context;

	/**
	 * Keeps the base class's expanded state, then turns the arrow 90 degrees when expanded and
	 * back to 0 when collapsed.
	 */
	@Override
	public void setExpanded(boolean expanded) {
		super.setExpanded(expanded);
		if (expanded) {
			imgArrow.setRotation(90.0f);
		} else {
			imgArrow.setRotation(0f);
		}
	}

	public EditDevicesParentViewHolder(View itemView) {
		super(itemView);

		imgArrow = (ImageView) itemView.findViewById(R.id.group_floder);
		groupName = (TextView) itemView.findViewById(R.id.group_name);
		groupCount = (TextView) itemView.findViewById(R.id.group_count);
		// The context is kept so onBind can read the mc_name string to compare against.
		context = itemView.getContext();
	}

	public void onBind(DevicesRecipe dr) {
		groupName.setText(dr.getmName());
		// For the group named by mc_name, groupCount is not written, so it keeps the text it
		// already had.
		if (!context.getString(R.string.mc_name).equals(dr.getmName())) {
			int size = 0;
			for (Ingredient ingredient : dr.getChildList()) {
				// A child with no device list counts as one item. For example, children holding 2
				// devices, 3 devices and a null list give "(6)".
				if (null == ingredient.getDevices()) {
					size++;
				} else {
					size += ingredient.getDevices().size();
				}
			}
			groupCount.setText("(" + size + ")");
		}
	}

	public void onBind(MonitorRecipe mr) {
		groupName.setText(mr.getName());
		if (!context.getString(R.string.mc_name).equals(mr.getName())) {
			// Here the count is simply the number of children.
			groupCount.setText("(" + mr.getChildList().size() + ")");
		}
	}
}
