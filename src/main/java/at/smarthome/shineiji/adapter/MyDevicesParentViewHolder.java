/*
 * Binds the header row of one device group in the all-devices expandable list: the group's parent
 * device, an arrow that turns as the group opens, and add, edit and delete icons. The expand state
 * drives the arrow through setExpanded. onBind sets the names and shows the arrow only for groups
 * that have children. It chooses which of add and delete to show from the parent's class type and
 * forwards every icon tap to onParentDeviceClick.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.myexpandrecyleview.viewholder.ParentViewHolder;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.MyDevicesRecipe;

public class MyDevicesParentViewHolder extends ParentViewHolder {

    private ImageView imgArrow,imgAdd,imgDelete,imgEdit;
    private TextView tvDevType,tvDevRoom;
    private Context context;


    public MyDevicesParentViewHolder(View itemView) {
        super(itemView);

        imgArrow = (ImageView) itemView.findViewById(R.id.iv_indicator);
        imgAdd = (ImageView) itemView.findViewById(R.id.iv_group_add);
        imgDelete = (ImageView) itemView.findViewById(R.id.iv_group_delete);
        imgEdit = (ImageView) itemView.findViewById(R.id.iv_group_edit);

        tvDevType = (TextView) itemView.findViewById(R.id.tv_device_type);
        tvDevRoom = (TextView) itemView.findViewById(R.id.tv_device_room);


        context = itemView.getContext();

    }


    /**
     * Runs on expand and collapse. It calls the superclass first, then turns the arrow to 90
     * degrees when open and back to 0 when closed.
     */
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        if(expanded)
        {
            imgArrow.setRotation(90);
        }
        else
        {
            imgArrow.setRotation(0);
        }

    }


    public void onBind(final AllMyDevicesExpandAdapter.DeviceClickListener deviceClickListener, final MyDevicesRecipe dr, final int parentPosition)
    {

        tvDevType.setText(dr.getParentDevice().getDev_name());
        tvDevRoom.setText(dr.getParentDevice().getRoom_name());

        // A null or empty child list hides the arrow with INVISIBLE rather than GONE, so the arrow
        // keeps its space and the names stay where they are in rows that have children.
        if(dr.getChildList()!=null&&dr.getChildList().size()>0)
        {
            imgArrow.setVisibility(View.VISIBLE);
        }
        else
        {
            imgArrow.setVisibility(View.INVISIBLE);
        }

        // Both icons get an explicit visibility in every branch, because holders are reused and a
        // value left over from an earlier row would otherwise carry over. The listed types show
        // only delete, safe_builtin and zigbee_builtin show only add, and every other type shows
        // both. The edit icon is never changed here.
        String parentType = dr.getParentDevice().getDevClassType();

        //这些类型隐藏添加按钮
        if("icool".equals(parentType)||"coordin_xz_speaker".equals(parentType)||"coordin_at_speaker".equals(parentType)
            ||"camera_onvif".equals(parentType)||"ipcam".equals(parentType)||"air_purifier".equals(parentType)
            ||"speaker_panel".equals(parentType)||"aqms".equals(parentType)||"coordin_xb_robot".equals(parentType))
        {
            imgAdd.setVisibility(View.INVISIBLE);
            imgDelete.setVisibility(View.VISIBLE);
        }
        else if("safe_builtin".equals(parentType))
        {
            imgDelete.setVisibility(View.INVISIBLE);
            imgAdd.setVisibility(View.VISIBLE);
        }
        else if("zigbee_builtin".equals(parentType))
        {
            imgDelete.setVisibility(View.INVISIBLE);
            imgAdd.setVisibility(View.VISIBLE);
        }
        else
        {
            imgDelete.setVisibility(View.VISIBLE);
            imgAdd.setVisibility(View.VISIBLE);
        }




        // All three icons call the same callback with the group and its position, and the listener
        // tells them apart by the view passed in.
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(deviceClickListener != null)
                {
                    deviceClickListener.onParentDeviceClick(v,dr,parentPosition);
                }

            }
        });

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(deviceClickListener != null)
                {
                    deviceClickListener.onParentDeviceClick(v,dr,parentPosition);
                }

            }
        });


        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(deviceClickListener != null)
                {
                    deviceClickListener.onParentDeviceClick(v,dr,parentPosition);
                }

            }
        });



    }


}
