/*
 * ListView adapter for the firmware update screen. Each row shows the device name and its current
 * version formatted into a string resource. getNowState then chooses which of the state text,
 * progress bar and update button are visible. Only state 1 shows the update button, whose click
 * passes the row position to AdapterClickCallBack. States 3 to 6 show a progress bar with a status
 * text, while 0 and 7 show text only. Any other state changes none of the three views, so a
 * recycled row keeps its earlier look.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.inter.AdapterClickCallBack;
import at.smarthome.base.bean.FriendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * disc: 升级界面
 */
public class FirmwareUpdateAdapter extends BaseAdapter {
    /**
     * The adapter's own copy; a null list passed in leaves it empty.
     */
    private List<FriendInfo> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * A single shared field, reassigned in each getView to the holder of the row being bound.
     */
    private ViewHolder holder;
    private AdapterClickCallBack callBack;

    public FirmwareUpdateAdapter(Context context, List<FriendInfo> list, AdapterClickCallBack callBack) {
        if (list != null)
            this.list.addAll(list);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.callBack = callBack;
    }

    public void setList(List<FriendInfo> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycles rows through the view tag, so lookups and autoSize happen only on first inflation.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.firmware_update_item_layout, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);//设备名称
            holder.tvMac = (TextView) convertView.findViewById(R.id.tv_mac);//FirmwareVersion
            holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
            holder.btUpdate = (Button) convertView.findViewById(R.id.bt_update);
            holder.proBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FriendInfo friendInfo = list.get(position);
        // Reads the public friend_name field directly rather than through a getter.
        holder.tvName.setText(friendInfo.friend_name);
        holder.tvMac.setText(String.format(context.getString(R.string.current_version), friendInfo.getVersion()));

        if (friendInfo.getNowState() == 0) {//最新版本
            holder.tvState.setVisibility(View.VISIBLE);
            holder.proBar.setVisibility(View.GONE);
            holder.btUpdate.setVisibility(View.GONE);

            holder.tvState.setText(R.string.newest_version);
        } else if (friendInfo.getNowState() == 3) {
            holder.tvState.setVisibility(View.VISIBLE);
            holder.proBar.setVisibility(View.VISIBLE);
            holder.btUpdate.setVisibility(View.GONE);
            holder.tvState.setText(R.string.init);//"初始化"
        } else if (friendInfo.getNowState() == 1) {//有新版本，可升级

            holder.tvState.setVisibility(View.GONE);
            holder.proBar.setVisibility(View.GONE);
            holder.btUpdate.setVisibility(View.VISIBLE);

            // The listener is set only here. Every other state hides the button, so a listener
            // left on a recycled view cannot be clicked. The position is captured at bind time.
            holder.btUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBack != null) {
                        callBack.click(position);
                    }
                }
            });

        } else if (friendInfo.getNowState() == 4) {
            holder.tvState.setVisibility(View.VISIBLE);
            holder.proBar.setVisibility(View.VISIBLE);
            holder.btUpdate.setVisibility(View.GONE);
            holder.tvState.setText(R.string.downloading);//"下载中"
        } else if (friendInfo.getNowState() == 5) {
            holder.tvState.setVisibility(View.VISIBLE);
            holder.proBar.setVisibility(View.VISIBLE);
            holder.btUpdate.setVisibility(View.GONE);
            holder.tvState.setText(R.string.downloaded);// "已下载"

        } else if (friendInfo.getNowState() == 6) {
            holder.tvState.setVisibility(View.VISIBLE);
            holder.proBar.setVisibility(View.VISIBLE);
            holder.btUpdate.setVisibility(View.GONE);
            holder.tvState.setText(R.string.updateing);// "升级中"

        } else if (friendInfo.getNowState() == 7) {
            holder.tvState.setVisibility(View.VISIBLE);
            holder.proBar.setVisibility(View.GONE);
            holder.btUpdate.setVisibility(View.GONE);
            holder.tvState.setText(R.string.done);// "完成"

        }
        return convertView;
    }

    /**
     * Caches view lookups for one row, stored in the row's tag.
     */
    private static class ViewHolder {
        TextView tvName;
        TextView tvMac;
        Button btUpdate;
        TextView tvState;
        ProgressBar proBar;
    }
}
