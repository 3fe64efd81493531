/*
 * Binds each JD device's name, online text and a picture that Glide loads from c_img_url. setLists
 * copies the devices into the adapter's own list and redraws. onBindViewHolder hands each holder
 * its bean directly.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.JDDeviceBean;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The JD devices of the home, with their name and whether they are online (status "1").
 */
public class HomeDeviceRVAdapter extends RecyclerView.Adapter {
    private final Activity mContext;
    private final List<JDDeviceBean> list = new ArrayList<>();

    public HomeDeviceRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_rv_home_device, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Copies the devices, so the caller may change its list afterwards without touching the rows.
     */
    public void setLists(List<JDDeviceBean> lists) {
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imgDevice;
        private final TextView tvName;
        private final TextView tvStatus;

        private ViewHolder(View itemView) {
            super(itemView);
            // Scales the row when the holder is created, so this runs once per holder, not once
            // per bind.
            AutoUtils.autoSize(itemView);
            imgDevice = itemView.findViewById(R.id.img_device);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }

        private void setData(JDDeviceBean device) {
            tvName.setText(device.getDevice_name());
            // Compared as "1".equals(...), so a null status or any other value, such as "0", shows
            // offline.
            tvStatus.setText("1".equals(device.getStatus()) ? R.string.online : R.string.offline);
            // Glide replaces any earlier request on this reused view, so the previous device's
            // picture is cleared when the new load starts.
            Glide.with(mContext).load(device.getC_img_url()).into(imgDevice);
        }
    }
}
