/*
 * Binds FriendInfo entries to small thumbnail rows of a RecyclerView. Each row shows a device icon
 * chosen from the entry's type, plus the entry's name. A tap on a row's root layout is passed to
 * the item listener inherited from MyBaseAdapter. choisePosition stores a selected index and asks
 * for a full rebind.
 */
package at.gateway.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.phone.utils.EquipmentUtils;
import at.smarthome.base.adapter.MyBaseAdapter;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.List;

public class MyDevicesChoiseThumbAdapter extends MyBaseAdapter<FriendInfo, MyDevicesChoiseThumbAdapter.ViewHolder> {

    /**
     * Index last stored by choisePosition.
     */
    private int position;

    public MyDevicesChoiseThumbAdapter(List<FriendInfo> list, Context context) {
        super(list, context);
    }

    /**
     * Stores the index and calls notifyDataSetChanged, so every visible row is bound again.
     */
    public void choisePosition(int position) {
        if (position >= 0 || position <= list.size()) {
            this.position = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the icon, name and clickable root views, looked up once from thumb_choise_item so that
     * binding does not search the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tvName;
        RelativeLayout rl;
        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img_header);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl_root);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent but attachToRoot false, because RecyclerView attaches the row
        // itself.
        View v = LayoutInflater.from(context).inflate(R.layout.thumb_choise_item, parent, false);
        AutoUtils.autoSize(v);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final FriendInfo fi = list.get(position);
        // isZB takes priority over the type string. Every type comparison here is exact and
        // case-sensitive, unlike the pager adapter's aqms and mirror checks. A type that matches
        // no branch sets no icon, so a recycled row keeps the previous entry's icon.
        if (EquipmentUtils.isZB(fi)) {
            holder.img.setImageResource(R.drawable.shebei_xietiaoqi);
        } else if ("gateway".equals(fi.getType())) {
            holder.img.setImageResource(R.drawable.shebei_shineiji);
        } else if ("aqms".equals(fi.getType())
                || "aqms_a".equals(fi.getType())) {
            holder.img.setImageResource(R.drawable.shebei_airbox);
        } else if ("mirror".equals(fi.getType())) {
            holder.img.setImageResource(R.drawable.shouye_xz_mojing);
        } else if ("ipcam".equals(fi.getType())) {
            holder.img.setImageResource(R.drawable.shouye_xz_ipcam);
        } else if ("gateway_voice".equals(fi.getType())) {
            holder.img.setImageResource(R.drawable.shouye_xz_gateway);
        } else if ("ir_dev".equals(fi.getType())) {
            holder.img.setImageResource(R.drawable.shouye_xz_repeater);
        } else if ("ipcam_light".equals(fi.getType())) {
            holder.img.setImageResource(R.drawable.shouye_xz_bulb);
        } else if ("smart_cat_eye".equals(fi.getType())) {
            holder.img.setImageResource(R.drawable.shouye_xz_menling);
        } else if ("hcf_maoyan".equals(fi.getType())) {
            holder.img.setImageResource(R.drawable.shouye_xz_haochenfang);
        } else if ("xiongzhou_camera".equals(fi.getType())) {
            holder.img.setImageResource(R.drawable.shouye_xz_xiongzhou);
        }
        // A new listener is set on every bind and replaces the one left from the row's earlier
        // entry. It captures the entry and position of this bind and reports them to the listener.
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lis != null) {
                    lis.onItemClick(v, fi, position);
                }
            }
        });
        // The name is set for every entry, including entries whose type picked no icon.
        holder.tvName.setText(fi.getName());
    }

}
