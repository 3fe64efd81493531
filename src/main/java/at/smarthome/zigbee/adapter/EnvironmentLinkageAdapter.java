/*
 * Lists environment linkage rules as RecyclerView rows, each showing a name, a fixed icon and an
 * on/off switch. Tapping the switch sends an enable command when the rule's state is 0 and a
 * disable command otherwise. Tapping the row passes the item and its position to the inherited
 * item listener lis.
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

public class EnvironmentLinkageAdapter extends MyBaseAdapter<MyCombName, EnvironmentLinkageAdapter.ViewHolder> {
	public EnvironmentLinkageAdapter(List<MyCombName> list, Context context) {
		super(list, context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup container, int type) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.time_linkage_item_layout, container, false));
	}

	@Override
	public void onBindViewHolder(final EnvironmentLinkageAdapter.ViewHolder holder, final int position) {
		// The item is final so the click listeners created below can use it.
		final MyCombName cn = list.get(position);
		holder.tvName.setText(cn.getControl_name());
		holder.imgLogo.setImageResource(R.drawable.guanli_huanjingliandong);
		// State 0 shows the switch as off. Any other value shows it as on.
		if(cn.getState() == 0){
			holder.ibEnable.setImageResource(R.drawable.switch_off_set);
		}else{
			holder.ibEnable.setImageResource(R.drawable.switch_on_set);
		}
		holder.ibEnable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The command is chosen from the state at tap time. The switch image is not
				// changed here, so the row only updates when the data is rebound.
				if(cn.getState() == 0){
					enableOrDis("enable", cn);
				}else{
					enableOrDis("disable", cn);
				}
			}
		});
		holder.rlContain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lis != null){
					lis.onItemClick(v, cn, position);
				}
			}
		});
	}

	/**
	 * A non-zero envir_control_id selects the form that is sent to the Zigbee coordinator. When
	 * the id is 0, the overload that takes the rule's name is called instead.
	 */
	private void enableOrDis(String enable, MyCombName myCombName){
		if(myCombName.getEnvir_control_id() != 0){
			DataSendToServer.sendToZigbeeCoordin(JsonCommand.getInstance().enableEnvirment(enable, myCombName.getEnvir_control_id()));
		}else{
			JsonCommand.getInstance().enableEnvirment(enable, myCombName.getControl_name());
		}
	}

	/**
	 * The view ids are shared with the time linkage item layout that onCreateViewHolder inflates.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		private ImageView imgLogo;
		private RelativeLayout rlContain;
		private ImageButton ibEnable;
		private TextView tvName;
		public ViewHolder(View itemView) {
			super(itemView);
			imgLogo = (ImageView) itemView.findViewById(R.id.iv_camera);
			rlContain = (RelativeLayout) itemView.findViewById(R.id.rl_container);
			ibEnable = (ImageButton) itemView.findViewById(R.id.ib_toggle);
			tvName = (TextView) itemView.findViewById(R.id.tv_ip_item);
		}
	}
}
