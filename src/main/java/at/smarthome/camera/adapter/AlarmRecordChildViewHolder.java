/*
 * Holds one alarm entry row beneath a group in the expandable alarm list and fills it from an
 * IpcamAlarmBean. onBind maps the alarm type to a label, appends the device name and formats the
 * time. It then switches the row between delete-selection mode, which shows a checkbox, and normal
 * mode, which shows an unread dot. Taps go to the adapter's click listener along with the parent
 * and child positions captured when the row was bound.
 */
package at.smarthome.camera.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.base.views.myexpandrecyleview.viewholder.ChildViewHolder;
import at.smarthome.camera.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AlarmRecordChildViewHolder extends ChildViewHolder
{
    private CheckBox cbCheck;
    private TextView tvContent;
    private TextView tvTime;
    private ImageView ivArrow;
    private View vRed;
    /**
     * Built once per holder with the default locale and reused on every bind, rather than created
     * for each row.
     */
    private SimpleDateFormat sdf;
    /**
     * Kept so onBind can reach resources and attach the click listener.
     */
    private View itemView;

    public AlarmRecordChildViewHolder(@NonNull View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        this.itemView = itemView;
        cbCheck = (CheckBox) itemView.findViewById(R.id.cb_check);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        vRed = itemView.findViewById(R.id.v_red);
        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    }

    public void onBind(final IpcamAlarmBean bean , final AlarmRecordExapandAdapter.AlarmRecordClickListener listener, final int ParentPosition, final int ChildPosition) {
        int alarm_type = bean.getAlarm_type();
        String content;
        // Types 0, 1 and 2 each pick their own label. Any other value, including a negative one,
        // falls back to the ipcam_alarm label.
        if(alarm_type == 0){
            content = itemView.getResources().getString(R.string.move_alarm);
        }
        else if(alarm_type == 1){
            content = itemView.getResources().getString(R.string.sensor_alarm);
        }
        else if(alarm_type == 2){
            content = itemView.getResources().getString(R.string.baby_alarm);
        }
        else{
            content = itemView.getResources().getString(R.string.ipcam_alarm);
        }

        // TextUtils.isEmpty covers both null and "", so the name is appended in parentheses only
        // when it has text.
        if(!TextUtils.isEmpty(bean.getDev_name())){
            content+= "("+bean.getDev_name()+")";
        }
        tvContent.setText(content);
        // The time is stored in seconds. The 1000L literal makes the product a long before it
        // reaches Date, so 90 becomes 90000 ms with no int overflow.
        tvTime.setText(sdf.format(new Date(bean.getTime() * 1000L)));

        // In delete mode, only delFlag 1 (unchecked) and 2 (checked) show the checkbox and hide
        // the red dot. Any other flag value leaves both views untouched.
        if(bean.isDeleteStatus()){
            if(bean.getDelFlag() == 1 || bean.getDelFlag()==2){
                cbCheck.setVisibility(View.VISIBLE);
                vRed.setVisibility(View.INVISIBLE);
                if(bean.getDelFlag() == 2){
                    cbCheck.setChecked(true);
                }
                else if(bean.getDelFlag() == 1){
                    cbCheck.setChecked(false);
                }
            }
        }else{
            cbCheck.setVisibility(View.INVISIBLE);
            // Outside delete mode the checkbox is hidden, and the red dot marks unread rows,
            // meaning has_read == 0.
            if(bean.getHas_read()==0){
                vRed.setVisibility(View.VISIBLE);
            }else{
                vRed.setVisibility(View.INVISIBLE);
            }
        }

        // A new listener is set on each bind, so the bean and positions it captures always match
        // the row's current data.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onChildClick(v,bean,ParentPosition,ChildPosition);
                }
            }
        });

    }
}
