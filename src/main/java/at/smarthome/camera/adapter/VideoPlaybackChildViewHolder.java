/*
 * Binds one playback clip row in the expandable list: it shows the clip's start and end time
 * joined by a dash. A click on the row's group layout reports the clip and its parent and child
 * positions to the listener given at bind time.
 */
package at.smarthome.camera.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import at.smarthome.base.views.myexpandrecyleview.viewholder.ChildViewHolder;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.VideoPlaybackIngredient;

public class VideoPlaybackChildViewHolder extends ChildViewHolder {
    private TextView tvTime;
    private ConstraintLayout group;

    public VideoPlaybackChildViewHolder(@NonNull View itemView) {
        super(itemView);
        tvTime = itemView.findViewById(R.id.tv_time);
        group = itemView.findViewById(R.id.group);
    }

    public void onBind(VideoPlaybackIngredient videoPlaybackIngredient, final VideoPlaybackExapandAdapter.VideoPlaybackClickListener listener, final int ParentPosition, final int ChildPosition) {
        tvTime.setText(videoPlaybackIngredient.getTimeStr() + "-" + videoPlaybackIngredient.getEndTimeStr());
        group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the click do nothing.
                if (listener != null) listener.onChildClick(v, videoPlaybackIngredient, ParentPosition, ChildPosition);
            }
        });
    }
}
