/*
 * Group header row of the lock linkage list. It shows the recipe's device name, turns the arrow
 * when the group expands or collapses, and sends taps on the add view to onParentLockClick with
 * the recipe and its position.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.myexpandrecyleview.viewholder.ParentViewHolder;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.LockLinkageRecipe;

public class LockLinkageParentViewHolder extends ParentViewHolder {

    private ImageView ivArrow;
    private TextView tvName,tvAdd;
    private Context context;

    @Override
    public void setExpanded(boolean expanded) {
        // The base state is updated first, then the arrow is set to 90 degrees when expanded and
        // back to 0 when collapsed.
        super.setExpanded(expanded);
        if (expanded){
            ivArrow.setRotation(90);
        }else{
            ivArrow.setRotation(0);
        }
    }

    public LockLinkageParentViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
    }

    public void onBind(final LockLinkageRecipe mr, final LockLinkageExapandAdapter.LockLinkageClickListener listener, final int parentPosition){
        tvName.setText(mr.getDevice_name());

        // A tap with no listener set is ignored.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onParentLockClick(v,mr,parentPosition);
            }
        });
    }
}
