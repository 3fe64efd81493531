/*
 * Lists security-linkage entries (MyCombName) in a RecyclerView through MyBaseAdapter, reusing the
 * time-linkage row layout with a fixed security icon. Each row shows the control name and a switch
 * image chosen from the entry's state. Tapping the switch asks for the opposite state, and tapping
 * the row container goes to the base adapter's listener lis. enableOrDis builds the enable or
 * disable command with JsonCommand and sends it to the Zigbee coordinator when the entry has a
 * security control id.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.communication.DataSendToServer;
import at.smarthome.zigbee.R;
import at.smarthome.zigbee.bean.MyCombName;
import at.smarthome.zigbee.utils.JsonCommand;

import java.util.List;

/**
 * Title:MyDefendLinkAgeAdapter.java
 */
public class MyDefendLinkAgeAdapter extends MyBaseAdapter<MyCombName,MyDefendLinkAgeAdapter.ViewHolder> {

    public MyDefendLinkAgeAdapter(List<MyCombName> list, Context context) {
        super(list, context);
    }

    @Override
    public MyDefendLinkAgeAdapter.ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        return new MyDefendLinkAgeAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.time_linkage_item_layout,container,false));
    }

    @Override
    public void onBindViewHolder(final MyDefendLinkAgeAdapter.ViewHolder holder, final int position) {
        final MyCombName cn=list.get(position);
        holder.tvName.setText(cn.getControl_name());
        holder.imgLogo.setImageResource(R.drawable.guanli_anfangliandong);
        // State 0 shows the off image, and any other value shows the on image.
        if (cn.getState()==0){
            holder.ibEnable.setImageResource(R.drawable.switch_off_set);
        }else{
            holder.ibEnable.setImageResource(R.drawable.switch_on_set);
        }
        holder.ibEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read at tap time, and nothing here changes it. The image therefore
                // changes only once the entry is updated and the row is bound again.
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
     * 设置启用或者禁用
     * @param que
     * @param myCombName
     */
    private void enableOrDis(String que,MyCombName myCombName){
        // A non-zero security_control_id selects the id-based command, which goes to the
        // coordinator through DataSendToServer. An id of 0 selects the name-based form.
        if (myCombName.getSecurity_control_id()!=0){
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().enableDefend(que,myCombName.getSecurity_control_id()));
        }else{
            JsonCommand.getInstance().enableDefend(que,myCombName.getControl_name());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgLogo;
        private RelativeLayout rlContain;
        private ImageButton ibEnable;
        private TextView tvName;

        /**
         * Views come from time_linkage_item_layout, with iv_camera holding the logo and tv_ip_item
         * the name.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo=(ImageView)itemView.findViewById(R.id.iv_camera);
            rlContain=(RelativeLayout)itemView.findViewById(R.id.rl_container);
            ibEnable=(ImageButton)itemView.findViewById(R.id.ib_toggle);
            tvName=(TextView)itemView.findViewById(R.id.tv_ip_item);
        }
    }
}
