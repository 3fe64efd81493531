/*
 * Child row holder for the monitor expandable list. onBind shows a device's name, and getButton
 * exposes the second text view so the adapter can set its label and click handler.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ChildViewHolder;
import at.smarthome.zigbee.R;

public class MonitorChildViewHolder  extends ChildViewHolder {
    private TextView tvName,tvAdd;
    private Context context;

    public MonitorChildViewHolder(View itemView) {
        super(itemView);
        tvName=(TextView)itemView.findViewById(R.id.device_manage_name);
        tvAdd=(TextView)itemView.findViewById(R.id.device_manage_edit);
    }

    public void onBind(Devices devices){
        tvName.setText(devices.getDevicesName());

    }

    /**
     * MonitorExpandRecyleAdapter switches this label between add and edit and sets its listener.
     */
    public TextView getButton() {
        return tvAdd;
    }
}
