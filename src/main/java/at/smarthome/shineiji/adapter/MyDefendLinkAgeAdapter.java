/*
 * RecyclerView adapter for linkage scenes, one MyCombName per row. Each row shows the scene name,
 * a fixed icon and a switch image that reflects the scene state. Tapping the switch requests the
 * opposite of the current state. Tapping the row goes to the inherited item listener. The entry's
 * state is not changed here, so the switch image updates only after the data is refreshed and the
 * row is bound again.
 */
package at.smarthome.shineiji.adapter;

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
import at.smarthome.shineiji.R;
import at.smarthome.shineiji.bean.MyCombName;
import at.smarthome.shineiji.utils.JsonCommand;

import java.util.List;

/*
* 联动场景
* */
public class MyDefendLinkAgeAdapter extends MyBaseAdapter<MyCombName,MyDefendLinkAgeAdapter.ViewHolder>{

    public MyDefendLinkAgeAdapter(List<MyCombName> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        // Rows are inflated with the context inherited from MyBaseAdapter.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.time_linkage_item_layout,container,false));
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgLogo;
        private ImageButton ibEnable;
        private RelativeLayout rlContain;
        private TextView tvName;
        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo = (ImageView) itemView.findViewById(R.id.iv_camera);
            rlContain = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ibEnable = (ImageButton)itemView.findViewById(R.id.ib_toggle);
            tvName = (TextView) itemView.findViewById(R.id.tv_ip_item);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MyCombName cn = list.get(position);
        holder.tvName.setText(cn.getControl_name());
        holder.imgLogo.setImageResource(R.drawable.guanli_anfangliandong);
        // A state of 0 shows the off image, and any other value shows the on image.
        if (cn.getState() == 0)
        {
            holder.ibEnable.setImageResource(R.drawable.switch_off_set);
        }else {
            holder.ibEnable.setImageResource(R.drawable.switch_on_set);
        }

        holder.ibEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read when the tap happens, so 0 sends "enable" and any other value
                // sends "disable".
                if (cn.getState() == 0)
                    enableOrDis("enable", cn);
                else
                    enableOrDis("disable", cn);
            }
        });
        holder.rlContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null)
                {
                    lis.onItemClick(v,cn,position);
                }
            }
        });
    }


    private void enableOrDis(String enable, MyCombName myCombName) {
        // With a nonzero security_control_id, the command is built by JsonCommand.enableDefend and
        // sent through DataSendToServer.sendToZigbeeCoordin.
        if (myCombName.getSecurity_control_id() != 0) {
            DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().enableDefend(enable, myCombName.getSecurity_control_id()));
        } else {
            //没有security_control_id时按名称控制
            JsonCommand.getInstance().enableDefend(enable, myCombName.getControl_name());
        }
    }


}
