/*
 * Binds one parent row of the expandable lock-linkage list. It shows the recipe's device name,
 * turns an arrow to match the expanded state, and passes taps on the add view to a
 * LockLinkageExapandAdapter.LockLinkageClickListener. The constructor looks up the views once, and
 * onBind runs on each bind.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.myexpandrecyleview.viewholder.ParentViewHolder;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.LockLinkageRecipe;

public class LockLinkageParentViewHolder extends ParentViewHolder {
    private Context context;
    private ImageView ivArrow;
    private TextView tvName, tvAdd;

    /**
     * The super call comes first so the base state is recorded. The arrow then sits at 90 degrees
     * when expanded and at 0 when collapsed.
     */
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (expanded){
            ivArrow.setRotation(90);
        }else{
            ivArrow.setRotation(0);
        }
    }

    public LockLinkageParentViewHolder(@NonNull View itemView) {
        super(itemView);
        context=itemView.getContext();
        ivArrow=(ImageView)itemView.findViewById(R.id.iv_arrow);
        tvName=(TextView)itemView.findViewById(R.id.tv_name);
        tvAdd=(TextView)itemView.findViewById(R.id.tv_add);

    }

    public void onBind(final LockLinkageRecipe mr,final LockLinkageExapandAdapter.LockLinkageClickListener listener,
                       final int parentPosition){
        tvName.setText(mr.getDevice_name());
        // Each bind replaces the click listener, so a recycled holder reports the recipe and
        // parent position from its latest bind. A null listener makes taps do nothing.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onParentLockClick(v, mr, parentPosition);
                }
            }
        });

    }
}
