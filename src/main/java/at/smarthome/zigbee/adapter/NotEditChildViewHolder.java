/*
 * Child row holder whose item view is itself a NotEditViewItem, kept in nt so that binding needs
 * no view lookup. Both onBind overloads pass a single device or a device list straight to
 * changeDevicesList.
 */
package at.smarthome.zigbee.adapter;

import at.smarthome.base.bean.Devices;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ChildViewHolder;
import at.smarthome.zigbee.views.NotEditViewItem;

import java.util.List;

/**
 * Title:NotEditChildViewHolder.java
 */
public class NotEditChildViewHolder extends ChildViewHolder {
    private NotEditViewItem nt;
    public NotEditChildViewHolder(NotEditViewItem itemView) {
        super(itemView);
        nt=itemView;
    }

    public void onBind(List<Devices> devices,int parentPosition){
        nt.changeDevicesList(devices);
    }

    public void onBind(Devices device,int parentPosition){
        nt.changeDevicesList(device);
    }
}
