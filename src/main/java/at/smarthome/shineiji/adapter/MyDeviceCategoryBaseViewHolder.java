/*
 * Parent row of the device category list. It shows a DeviceClassBaseInfo's type name and
 * description, turns the arrow to 90 degrees and selects the description while expanded, and turns
 * both back when collapsed.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.myexpandrecyleview.viewholder.ParentViewHolder;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DeviceClassBaseInfo;

public class MyDeviceCategoryBaseViewHolder extends ParentViewHolder {
    private ImageView imgArrow;

    private TextView deviceType,deviceDesc;
    private Context context;

    @Override
    public void setExpanded(boolean expanded) {
        // The base state is updated first, and both arrow and selection are set on every call, so
        // a reused holder always matches its current expansion.
        super.setExpanded(expanded);
        if (expanded){
            imgArrow.setRotation(90);
            deviceDesc.setSelected(true);
        }else{
            imgArrow.setRotation(0);
            deviceDesc.setSelected(false);
        }
    }

    public MyDeviceCategoryBaseViewHolder(View itemView) {
        super(itemView);
        imgArrow = (ImageView) itemView.findViewById(R.id.iv_indicator);
        deviceType = (TextView) itemView.findViewById(R.id.tv_device_type);
        deviceDesc = (TextView) itemView.findViewById(R.id.tv_device_desc);
        context = itemView.getContext();
    }

    public void onBind(final DeviceClassBaseInfo deviceClassBaseInfo ,
                       final int parentPosition){

        // Both texts are read directly from the info's public fields.
        deviceType.setText(deviceClassBaseInfo.dev_class_bb_name);
        deviceDesc.setText(deviceClassBaseInfo.dev_class_bb_describe);
    }
}
