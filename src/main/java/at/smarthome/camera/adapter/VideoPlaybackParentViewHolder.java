/*
 * Binds a playback group header: it shows the group's time label and a file count formatted into
 * the total_file_num string resource. It also turns its arrow to show whether the group is
 * expanded.
 */
package at.smarthome.camera.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.myexpandrecyleview.viewholder.ParentViewHolder;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.VideoPlaybackRecipe;

public class VideoPlaybackParentViewHolder extends ParentViewHolder {
    private Context mContext;
    private TextView tvTime;
    private TextView tvNum;
    private ImageView ivArrow;

    public VideoPlaybackParentViewHolder(@NonNull View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        tvTime = itemView.findViewById(R.id.tv_time);
        tvNum = itemView.findViewById(R.id.tv_num);
        ivArrow = itemView.findViewById(R.id.iv_arrow);
    }

    public void onBind(VideoPlaybackRecipe videoPlaybackRecipe, int position) {
        tvTime.setText(videoPlaybackRecipe.getTime());
        tvNum.setText(mContext.getResources().getString(R.string.total_file_num, videoPlaybackRecipe.getFileNum()));
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // The arrow turns 90 degrees while the group is expanded and returns to 0 when collapsed,
        // after the base class has handled the change.
        if (expanded) {
            ivArrow.setRotation(90);
        } else {
            ivArrow.setRotation(0);
        }
    }


}
