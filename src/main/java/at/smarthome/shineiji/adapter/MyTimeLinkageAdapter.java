/*
 * Lists timed linkages in a RecyclerView, with each row showing the linkage name and an on/off
 * switch icon. Tapping the switch sends an enable or disable command to the ZigBee coordinator
 * through DataSendToServer. Tapping the row forwards the item and its position to the item-click
 * listener inherited from MyBaseAdapter.
 */
package at.smarthome.shineiji.adapter;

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
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.List;

public class MyTimeLinkageAdapter extends MyBaseAdapter<MyCombName,MyTimeLinkageAdapter.ViewHolder> {

    public MyTimeLinkageAdapter(List<MyCombName> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.time_linkage_item_layout, container, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder , final int position) {

        final MyCombName cn =  list.get(position);

        holder.tvName.setText(cn.getControl_name());

        // A state of 0 counts as off, and any other value shows the on icon.
        if(cn.getState()==0)
            holder.ibEnable.setImageResource(R.drawable.switch_off_set);
        else
            holder.ibEnable.setImageResource(R.drawable.switch_on_set);

        holder.ibEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is the opposite of the current state. The icon is not changed here;
                // it only changes when the row is bound again with updated data.
                if(cn.getState()==0)
                    enableOrDis("enable",cn);
                else
                    enableOrDis("disable",cn);

            }
        });


        holder.rlContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null)
                    lis.onItemClick(v,cn,position);
            }
        });


    }


    /**
     * A nonzero timer_control_id identifies the linkage; otherwise the command carries the control
     * name instead. For example, an id of 7 sends enableLinkage("enable", 7) when enabling.
     */
    private void enableOrDis(String enable, MyCombName combName)
    {
        if(combName!=null&&combName.getTimer_control_id()!=0)
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().enableLinkage(enable,combName.getTimer_control_id()));
        else
        {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().enableLinkage(enable,combName.getControl_name()));
        }

    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlContain;
        private ImageButton ibEnable;
        private TextView tvName;



        /**
         * Sizes are scaled with AutoUtils once per holder, before the child views are looked up.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);

            rlContain = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ibEnable = (ImageButton) itemView.findViewById(R.id.ib_toggle);
            tvName = (TextView) itemView.findViewById(R.id.tv_ip_item);



        }
    }


}
