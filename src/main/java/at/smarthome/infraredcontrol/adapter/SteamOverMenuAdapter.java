/*
 * Binds steam oven menu entries for CommonAdapter, writing each bean's text into tv_content and
 * coloring it by whether the bean is selected.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.graphics.Color;

import at.smarthome.base.adapter.CommonAdapter;
import at.smarthome.base.adapter.ViewHolder;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.SteamOvenBean;

import java.util.List;

public class SteamOverMenuAdapter extends CommonAdapter<SteamOvenBean> {
	public SteamOverMenuAdapter(Context context, List<SteamOvenBean> datas,
			int itemLayoutId) {
		super(context, datas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder holder, SteamOvenBean item, int position) {
		// Runs on every bind, not only when the row is inflated.
		AutoUtils.autoSize(holder.getConvertView());
		holder.setTvText(R.id.tv_content, item.getData());
		// The text color is set in both branches, so a reused row never keeps the other state's
		// color.
		if (item.isSelect()) {
			holder.setTextColor(R.id.tv_content, Color.parseColor("#11D9E5"));
		}else{
			holder.setTextColor(R.id.tv_content, Color.parseColor("#9AABAC"));

		}
	}
}
