/*
 * Parent row holder for the monitor expandable list. It shows the group name and child count and
 * turns the folder arrow to match the expanded state.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.myexpandrecyleview.viewholder.ParentViewHolder;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.MonitorRecipe;

public class MonitorParentViewHolder extends ParentViewHolder {
    private TextView groupName, groupCount;
    private ImageView imgArrow;
    private Context context;

    @Override
    public void setExpanded(boolean expanded) {
        // After the base class records the state, the arrow turns to 90 degrees when expanded and
        // back to 0 when collapsed.
        super.setExpanded(expanded);
        if (expanded){
            imgArrow.setRotation(90);
        }else{
            imgArrow.setRotation(0);
        }
    }

    public MonitorParentViewHolder(View itemView) {
        super(itemView);
        imgArrow=(ImageView)itemView.findViewById(R.id.group_floder);
        groupName=(TextView)itemView.findViewById(R.id.group_name);
        groupCount=(TextView)itemView.findViewById(R.id.group_count);
        context=itemView.getContext();
    }


    public void onBind(MonitorRecipe mr) {
        groupName.setText(mr.getName());
        // The count is shown in parentheses, so a group with 3 children shows "(3)". getChildList
        // must not return null here.
        groupCount.setText("("+mr.getChildList().size()+")");

    }
}
