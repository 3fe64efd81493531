/*
 * Shows a popup menu over a caller-supplied view with edit, delete, move up and move down actions
 * for one list item. setPosition records which item, and each tap forwards that index to the
 * DealDevicePopWindow listener.
 */
package at.smarthome.zigbee.views;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import at.smarthome.zigbee.R;
import at.smarthome.zigbee.inter.DealDevicePopWindow;

public class ZigbeeSceneDevicePopWindow extends PopupWindow implements View.OnClickListener
	{
		private View					view;
		private DealDevicePopWindow		listener;
		private int						position;
		private Context					context;

		public ZigbeeSceneDevicePopWindow(View view, int width, int height, DealDevicePopWindow listener)
			{
				super(view, width, height);
				this.view = view;
				this.listener = listener;
				// The supplied view must contain all four ids, or findViewById returns null and
				// the constructor fails here.
				view.findViewById(R.id.tv_edit).setOnClickListener(this);
				view.findViewById(R.id.tv_del).setOnClickListener(this);
				view.findViewById(R.id.tv_moveup).setOnClickListener(this);
				view.findViewById(R.id.tv_downdown).setOnClickListener(this);
			}

		public void setPosition(int position)
			{
				// Call before showing; the index defaults to 0 and is passed unchanged to every
				// listener call.
				this.position = position;
			}

		@Override
		public void onClick(View v)
			{
				int id = v.getId();
				if (id == R.id.tv_edit)
					{
						listener.edit(position);
					}
				else if (id == R.id.tv_del)
					{
						listener.del(position);
					}
				else if (id == R.id.tv_moveup)
					{
						listener.moveUp(position);
					}
				else if (id == R.id.tv_downdown)
					{
						listener.moveDown(position);
					}
			}
	}
