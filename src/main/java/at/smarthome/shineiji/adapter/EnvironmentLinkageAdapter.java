/*
 * Renders environment linkages as rows with a fixed icon, the linkage name and an on/off switch.
 * It builds on MyBaseAdapter, which supplies list, context and the item listener lis. Tapping the
 * switch asks for the opposite of the current state through enableOrDis, and tapping the row
 * forwards the linkage and its position to lis.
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

import org.json.JSONObject;

/**
 * 环境联动的适配器
 */
public class EnvironmentLinkageAdapter extends MyBaseAdapter<MyCombName, EnvironmentLinkageAdapter.ViewHolder> {

    public EnvironmentLinkageAdapter(List<MyCombName> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup container, int type) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.time_linkage_item_layout, container, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MyCombName cn = list.get(position);
        holder.tvName.setText(cn.getControl_name());
        holder.imgLogo.setImageResource(R.drawable.guanli_huanjingliandong);
        // State 0 means disabled and shows the off image; any other value counts as enabled.
        if (cn.getState() == 0) {
            holder.ibEnable.setImageResource(R.drawable.switch_off_set);
        } else {
            holder.ibEnable.setImageResource(R.drawable.switch_on_set);
        }
        holder.ibEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does not change cn's state, so the switch image only changes when the
                // row is rebound with new data.
                if (cn.getState() == 0) {
                    enableOrDis("enable", cn);
                } else {
                    enableOrDis("disable", cn);
                }
            }
        });
        holder.rlContain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are ignored when no listener is set on the base adapter.
                if (lis != null) {
                    lis.onItemClick(v, cn, position);
                }
            }
        });
    }

    /**
     * For a non-zero envir_control_id, the JsonCommand instance builds a command and it is sent to
     * the Zigbee coordinator. The other branch builds its command from the control name through
     * the static overload and does not send it from here.
     */
    private void enableOrDis(String enable, MyCombName myCombName) {
        // 只有id不为0时才把命令发送给协调器
        JSONObject command;
        // A control id of 0 is addressed by the linkage's name instead.
        if (myCombName.getEnvir_control_id() != 0){
            command= JsonCommand.getInstance().enableEnvirment(enable, myCombName.getEnvir_control_id());
            DataSendToServer.sendToZigbeeCoordin(command);
        }else {
            JsonCommand.getInstance();
            JsonCommand.enableEnvirment(enable, myCombName.getControl_name());
        }

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgLogo;
        private TextView tvName;
        private ImageButton ibEnable;
        private RelativeLayout rlContain;

        public ViewHolder(View itemView) {
            super(itemView);
            imgLogo = (ImageView) itemView.findViewById(R.id.iv_camera);
            rlContain = (RelativeLayout) itemView.findViewById(R.id.rl_container);
            ibEnable = (ImageButton) itemView.findViewById(R.id.ib_toggle);
            tvName = (TextView) itemView.findViewById(R.id.tv_ip_item);
        }
    }


}
