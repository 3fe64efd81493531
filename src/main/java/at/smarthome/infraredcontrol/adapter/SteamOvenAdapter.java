/*
 * Lists steam oven menu entries in a RecyclerView, styling each one by its bean's selection flag
 * and forwarding row clicks. The list, the context and the click listener lis are inherited from
 * MyBaseAdapter. A selected entry gets the chosen background on its frame and white text. Other
 * entries get grey text on a light fill.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.SteamOvenBean;

import java.util.List;

public class SteamOvenAdapter extends
		MyBaseAdapter<SteamOvenBean, SteamOvenAdapter.ViewHolder> {

	public SteamOvenAdapter(List<SteamOvenBean> list, Context context) {
		super(list, context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup container, int type) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_steam_oven_menu, container, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final SteamOvenBean bean = list.get(position);
		// Both branches set the frame background, text color and text background, so a reused
		// holder loses the other state's look.
		if (bean.isSelect()) {
			holder.fl.setBackgroundResource(R.drawable.steam_oven_chose_bg);
			holder.tv_content.setTextColor(context.getResources().getColor(R.color.white));
			holder.tv_content.setBackground(null);
			holder.tv_content.setText(bean.getData());
		} else {
			holder.fl.setBackground(null);
			holder.tv_content.setTextColor(Color.parseColor("#9AABAC"));
			holder.tv_content.setBackgroundColor(Color.parseColor("#F5F9F9"));
			holder.tv_content.setText(bean.getData());
		}

		holder.fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time and may be null. It receives the bean and
				// position bound to this row.
				if (lis != null) {
					lis.onItemClick(v, bean, position);
				}
			}
		});
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		private FrameLayout fl;
		private TextView tv_content;

		public ViewHolder(View itemView) {
			super(itemView);
			AutoUtils.autoSize(itemView);
			fl = itemView.findViewById(R.id.fl_dd);
			tv_content = itemView.findViewById(R.id.tv_content);
		}
	}
}
