/*
 * Lists device models to choose from and reports the tapped one through a listener. setLists
 * copies the given models into the adapter's own list and refreshes. Each bound row loads the
 * model's picture into the image view, shows its name, and shows the jump icon only when
 * isIs_ifttt is true. The listener must be set through setOnItemClickListener before any row is
 * tapped, because the click handler calls it directly.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.jingdong.DeviceDescriptModel;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceRVAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<DeviceDescriptModel> list = new ArrayList<>();
    /**
     * Stays null until setOnItemClickListener is called.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public ChooseDeviceRVAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_choose_device, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setLists(ArrayList<DeviceDescriptModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvDevice;
        private ImageView imgDevice;
        private ImageView imgJump;
        private RelativeLayout mRlContent;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            tvDevice = (TextView) itemView.findViewById(R.id.tv_device_name);
            imgDevice = (ImageView) itemView.findViewById(R.id.img_device);
            imgJump = (ImageView) itemView.findViewById(R.id.img_jump);
            AutoUtils.autoSize(itemView);
        }

        public void setData(int position) {
            // The picture is displayed through the library's shared singleton loader, using the
            // app_pic value as its source.
            ImageLoader.getInstance().displayImage(list.get(position).getBaseDeviceModel().getApp_pic(), imgDevice);
            tvDevice.setText(list.get(position).getBaseDeviceModel().getDevice_name());
            // GONE rather than INVISIBLE removes the icon's space from the row layout.
            imgJump.setVisibility(list.get(position).getBaseDeviceModel().isIs_ifttt() ? View.VISIBLE : View.GONE);
            // The lambda captures the position at bind time and passes the view, the model and
            // that position to the listener. Rebinding replaces the handler, so a recycled row
            // reports the item it currently shows.
            mRlContent.setOnClickListener(view -> mOnItemClickListener.onItemClick(view, list.get(position), position));
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
