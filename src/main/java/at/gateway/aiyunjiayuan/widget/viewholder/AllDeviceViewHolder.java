/*
 * Binds one category row. It shows the category name, loads the image URL with Glide, and on tap
 * opens ProductBrandActivity with the category's id and name. Objects that are not a Category
 * leave the row untouched.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.db.Category;
import at.gateway.aiyunjiayuan.ui.activity.ProductBrandActivity;

import com.bumptech.glide.Glide;

public class AllDeviceViewHolder extends SettableViewHolder {
    private TextView tvDevice;
    private RelativeLayout rlContent;
    private ImageView imgDevice;
    private Context mContext;
    public AllDeviceViewHolder(View itemView) {
        super(itemView);
        rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        tvDevice = (TextView) itemView.findViewById(R.id.tv_device_name);
        imgDevice = (ImageView) itemView.findViewById(R.id.img_device);
        AutoUtils.autoSize(itemView);
        mContext = itemView.getContext();
    }

    @Override
    public void setData(Object object, int position, int size) {
        if (object instanceof Category) {
            tvDevice.setText(((Category) object).getCname());
            // Glide loads with the item view's context, which the constructor captures.
            Glide.with(mContext).load(((Category) object).getImg_url()).into(imgDevice);
            // Each bind replaces the previous listener, so a recycled row opens the category it
            // currently shows. The cid and cname extras are read from that category when the row
            // is tapped.
            rlContent.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, ProductBrandActivity.class);
                intent.putExtra("cid",((Category) object).getCid());
                intent.putExtra("cname",((Category) object).getCname());
                mContext.startActivity(intent);
            });
        }
    }
}
