/*
 * Shows a list of TvChannelBean items in a RecyclerView, one row per channel, using the list,
 * context and click listener inherited from MyBaseAdapter. onCreateViewHolder inflates a row and
 * caches its views in a ViewHolder. onBindViewHolder fills in the channel name, finds the logo
 * from the bean's image name, and passes row taps on to the listener with the bean and its
 * position.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.utils.ResourceUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.TvChannelBean;

import java.util.List;

/**
 * tv频道列表
 */
public class TvChannelAdapter extends MyBaseAdapter<TvChannelBean, TvChannelAdapter.ViewHolder> {

    public TvChannelAdapter(List<TvChannelBean> list, Context context) {
        super(list, context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row the parent's layout params but
        // leaves adding the view to RecyclerView, which attaches rows itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.channel_collection_layout_item,
            parent, false);

        AutoUtils.auto(itemView);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final TvChannelBean tv = list.get(position);
        holder.tvName.setText(tv.getChannel_name());
        // The bean's image field is looked up as a drawable resource name. A result of 0 or less
        // counts as not found, and the row falls back to tv_default, so a recycled row never keeps
        // the previous channel's logo.
        int resId = ResourceUtils.getResIdByName(tv.getChannel_image(), ResourceUtils.ResourceType.DRAWABLE);
        if (resId > 0) {
            holder.imgLogo.setImageResource(resId);
        }else {
            holder.imgLogo.setImageResource(R.drawable.tv_default);
        }
        holder.llRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so one set after binding still
                // receives taps. With no listener set, taps do nothing.
                if (lis != null) {
                    lis.onItemClick(v, tv, position);
                }
            }
        });
    }

    /**
     * Looks up the logo, name and root views once per inflated row, so binding does not search the
     * view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgLogo;
        TextView tvName;
        LinearLayout llRoot;

        public ViewHolder(View itemView) {
            super(itemView);

            imgLogo = (ImageView) itemView.findViewById(R.id.img_logo);
            tvName = (TextView) itemView.findViewById(R.id.tv_channel_name);
            llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }
}
