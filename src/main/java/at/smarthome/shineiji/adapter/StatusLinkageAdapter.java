/*
 * Shows status-linkage entries as rows, each with its control name, a fixed icon and an on/off
 * switch image chosen from the entry's state, where 0 means off. Tapping the switch sends an
 * enable or disable command for the entry's state_control_id to the Zigbee coordinator through
 * DataSendToServer, and a tap on the row body goes to the lis listener inherited from
 * MyBaseAdapter. Nothing here changes the entry's state after sending, so the switch image changes
 * only when the list is rebound with new data.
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

public class StatusLinkageAdapter extends MyBaseAdapter<MyCombName, StatusLinkageAdapter.ViewHolder> {

    public StatusLinkageAdapter(List<MyCombName> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.status_linkage_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MyCombName cn = list.get(position);
        holder.tvName.setText(cn.getControl_name());
        holder.imgLogo.setImageResource(R.drawable.guanli_state);

        // Any nonzero state counts as on.
        if (cn.getState() == 0) {
            holder.ibEnable.setImageResource(R.drawable.switch_off_set);
        } else {
            holder.ibEnable.setImageResource(R.drawable.switch_on_set);
        }
        holder.ibEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The command asks for the opposite of the state shown: off (0) sends enable, and
                // any other value sends disable.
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
                // Passes the position captured when the row was bound.
                if (lis != null)
                    lis.onItemClick(v, cn, position);
            }
        });
    }

    /**
     * Builds the command with the JsonCommand singleton and hands it to DataSendToServer; this
     * method does not look at any result.
     */
    private void enableOrDis(String enable, MyCombName myCombName) {
        JsonCommand json = JsonCommand.getInstance();
        JSONObject data = json.enableStatusLinkage(enable,myCombName.getState_control_id());
        DataSendToServer.sendToZigbeeCoordin(data);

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
