/*
 * Binds one device-class entry as a child row of an expandable list. The constructor looks up the
 * row's views once. onBind, which runs on every bind, fills in the name, description and logo. It
 * also routes taps on the add icon to the adapter's DeviceClickListener, together with the row's
 * parent and child positions.
 */
package at.smarthome.shineiji.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ChildViewHolder;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.DeviceClassInfo;

public class MyDeviceCategoryViewHolder extends ChildViewHolder {

    private View viewDevices;

    private ImageView imgLogo,imgAdd;
    private TextView  deviceType,deviceDesc;


    public MyDeviceCategoryViewHolder(View itemView) {

        super(itemView);

        viewDevices = itemView;

        imgLogo = (ImageView) itemView.findViewById(R.id.iv_icon);
        imgAdd = (ImageView) itemView.findViewById(R.id.iv_group_add);
        deviceType = (TextView) itemView.findViewById(R.id.tv_device_type);
        deviceDesc = (TextView) itemView.findViewById(R.id.tv_device_desc);

    }


    /**
     * The logo is found by drawable name. A class type of "light" looks up "logo_light". When that
     * lookup yields 0, it is retried as "logo_" plus dev_class_bb_type, and whatever id results is
     * set on the image. Taps on the add icon are ignored when no listener was passed.
     */
    public void onBind(final MyDeviceCategoryExpandAdapter.DeviceClickListener deviceClickListener, final DeviceClassInfo deviceClassInfo, final int parentPosition, final int childPosition)
    {
        deviceType.setText(deviceClassInfo.dev_class_b_name);
        deviceDesc.setText(deviceClassInfo.dev_class_b_describe);

        String type = deviceClassInfo.dev_class_b_type;

        int resId = ResourceUtils.getResIdByName("logo_"+type, ResourceUtils.ResourceType.DRAWABLE);

        if(resId ==0)
            resId = ResourceUtils.getResIdByName("logo_"+deviceClassInfo.dev_class_bb_type, ResourceUtils.ResourceType.DRAWABLE);


        imgLogo.setImageResource(resId);

        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(deviceClickListener != null)
                {
                    deviceClickListener.onChildDeviceClick(v,deviceClassInfo,parentPosition,childPosition);
                }

            }
        });
    }


}
