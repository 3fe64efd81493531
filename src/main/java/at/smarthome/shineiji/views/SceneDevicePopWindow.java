/*
 * Shows a popup with edit, delete, move-up and move-down actions for one list item. Each click
 * forwards the index stored by setPosition to the DealDevicePopWindow listener, so the caller must
 * set the position before showing the popup for the callback to target the right item.
 */
package at.smarthome.shineiji.views;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import at.smarthome.shineiji.R;
import at.smarthome.shineiji.inter.DealDevicePopWindow;

public class SceneDevicePopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Index of the item the actions apply to; it stays 0 until setPosition is called.
     */
    private int position;
    private Context context;
    private View view;
    private DealDevicePopWindow listener;

    public SceneDevicePopWindow(View contentView, int width, int height,
            DealDevicePopWindow l) {
        super(contentView, width, height);
        view = contentView;
        listener = l;
        view.findViewById(R.id.tv_edit).setOnClickListener(this);
        view.findViewById(R.id.tv_del).setOnClickListener(this);
        view.findViewById(R.id.tv_moveup).setOnClickListener(this);
        view.findViewById(R.id.tv_downdown).setOnClickListener(this);
    }

    /**
     * @param position the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view id to the matching listener method, passing the stored position.
        int id = v.getId();
        if (id == R.id.tv_edit) {
            listener.edit(position);
        } else if (id == R.id.tv_del) {
            listener.del(position);
        } else if (id == R.id.tv_moveup) {
            listener.moveUp(position);
        } else if (id == R.id.tv_downdown) {
            listener.moveDown(position);
        }
    }

}
