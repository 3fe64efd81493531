/*
 * Holds a group header row in the alarm list. It shows an icon and title chosen from the first
 * alarm's type, a total-count line, and an unread badge capped at "99+". setExpanded runs the base
 * class's handling and also rotates the arrow to match the new state.
 */
package at.smarthome.camera.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ParentViewHolder;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.AlarmRecordRecipe;

import java.util.List;

public class AlarmRecordParentViewHolder extends ParentViewHolder
{
    private View vContainer;
    private ImageView ivPic;
    private TextView tvTitle;
    private TextView tvAlarmNum;
    private ImageView ivArrow;
    private TextView vRedPoint;
    private TextView tvUnRead;

    public AlarmRecordParentViewHolder(@NonNull View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        vContainer = itemView.findViewById(R.id.v_container);
        ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvAlarmNum = (TextView) itemView.findViewById(R.id.tv_alarm_num);
        ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        vRedPoint = (TextView) itemView.findViewById(R.id.v_red_point);
        tvUnRead = (TextView) itemView.findViewById(R.id.tv_unread_num);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // The arrow sits at 0 degrees when collapsed and turns to 90 when expanded.
        if (expanded) {
            ivArrow.setRotation(ROTATED_POSITION);
        } else {
            ivArrow.setRotation(INITIAL_POSITION);
        }
    }

    /**
     * Arrow rotation angles, in degrees.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 90f;

    public void onBind(AlarmRecordRecipe videoPlaybackRecipe, int position)
    {
        List<IpcamAlarmBean> list = videoPlaybackRecipe.getChildList();
        // Only the first child decides the header. Type 0 gets ic_alarm1 with move_alarm, and any
        // other type gets ic_alarm2 with other_alarm. A null or empty list falls back to the
        // type-0 look.
        if(list!=null && list.size() > 0){
            if (list.get(0).getAlarm_type() == 0) {
                ivPic.setImageResource(R.drawable.ic_alarm1);
                tvTitle.setText(R.string.move_alarm);
            } else {
                ivPic.setImageResource(R.drawable.ic_alarm2);
                tvTitle.setText(R.string.other_alarm);
            }
        }else{
            ivPic.setImageResource(R.drawable.ic_alarm1);
            tvTitle.setText(R.string.move_alarm);
        }
        // getTotal fills the format argument of the total_alarm_num string.
        tvAlarmNum.setText(tvAlarmNum.getContext().getResources().getString( R.string.total_alarm_num, videoPlaybackRecipe.getTotal()));

        // The badge shows only for a positive unread count. At zero or below it is hidden, though
        // its text is still set.
        if(videoPlaybackRecipe.getUnreadNum() > 0){
            vRedPoint.setVisibility(View.VISIBLE);
        }else{
            vRedPoint.setVisibility(View.INVISIBLE);
        }

        // Counts above 99 become "99+": 150 shows 99+, while 99 shows 99. Appending "" makes a
        // String, so setText does not treat the count as a resource id.
        if(videoPlaybackRecipe.getUnreadNum() > 99){
            vRedPoint.setText("99+");
        }else{
            vRedPoint.setText(videoPlaybackRecipe.getUnreadNum() + "");
        }
    }
}
