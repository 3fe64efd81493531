/*
 * Lists timed-linkage entries (MyCombName) in a RecyclerView built on MyBaseAdapter. Each row
 * shows the control name and an on/off switch image taken from the entry's state. Tapping the
 * switch sends the opposite command, and tapping the row passes the entry and position to the base
 * adapter's listener lis. enableOrDis always sends to the Zigbee coordinator through
 * DataSendToServer, using either the id-based or the name-based JsonCommand.enableLinkage call.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.List;

/**
 * Title:MyTimeLinkageAdapter.java
 */
public class MyTimeLinkageAdapter extends MyBaseAdapter<MyCombName,MyTimeLinkageAdapter.ViewHolder> {

    public MyTimeLinkageAdapter(List<MyCombName> list, Context context) {
        super(list, context);
    }

    @Override
    public MyTimeLinkageAdapter.ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        return new MyTimeLinkageAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.time_linkage_item_layout,container,false));
    }

    @Override
    public void onBindViewHolder(final MyTimeLinkageAdapter.ViewHolder holder, final int position) {
        final MyCombName cn=list.get(position);
        holder.tvName.setText(cn.getControl_name());
        // State 0 shows the off image, and any other state shows the on image.
        if (cn.getState()==0){
            holder.ibEnable.setImageResource(R.drawable.switch_off_set);
        }else{
            holder.ibEnable.setImageResource(R.drawable.switch_on_set);
        }
        holder.ibEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Off entries get "enable" and on entries get "disable". The state is not changed
                // here, so the image follows only after the data is updated and bound again.
                if (cn.getState()==0){
                    enableOrDis("enable",cn);
                }else{
                    enableOrDis("disable",cn);
                }
            }
        });

        holder.rlContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis!=null){
                    lis.onItemClick(v,cn,position);
                }
            }
        });
    }

    /**
     * A non-zero timer_control_id identifies the linkage by id. When the id is 0, the control name
     * is sent instead.
     */
    private void enableOrDis(String que,MyCombName combName){
        if (combName!=null&&combName.getTimer_control_id()!=0){
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().enableLinkage(que,combName.getTimer_control_id()));
        }else{
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().enableLinkage(que,combName.getControl_name()));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout rlContain;
        private ImageButton ibEnable;
        private TextView tvName;
        /**
         * Finds the container, toggle and name views of time_linkage_item_layout once per inflated
         * row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            rlContain=(RelativeLayout)itemView.findViewById(R.id.rl_container);
            ibEnable=(ImageButton)itemView.findViewById(R.id.ib_toggle);
            tvName=(TextView)itemView.findViewById(R.id.tv_ip_item);
        }
    }
}
