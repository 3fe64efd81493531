/*
 * Lists alarm records in a ListView, one row per alarm with a formatted time, the device name and
 * the room name. `getView` reuses rows through a holder stored as the view's tag. Each creation
 * time is converted from seconds to milliseconds and, since `zbFlag` is never changed from false
 * in this class, always shifted by the `splitTime` offset read once when the adapter is built.
 */
package at.smarthome.zigbee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.zigbee.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ZigbeeAlarmAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied; `setList` swaps it and refreshes the whole list.
     */
    private List<AlaramBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * A single holder shared across calls and reassigned on every `getView`, so it only describes
     * the row currently being built.
     */
    private ViewHolder holder;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Evaluated once at construction, so a later change in what `DateUtils.splitTime` returns does
     * not reach existing adapters.
     */
    private long splitTime = DateUtils.splitTime();
    private boolean zbFlag = false;

    public ZigbeeAlarmAdapter(List<AlaramBean> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<AlaramBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the row id.
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.zigbee_alarm_layout_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_alarm);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvDevName = (TextView) convertView.findViewById(R.id.tv_devname);
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AlaramBean bean = list.get(position);

        //时间转换
        long creTime = bean.getCreate_time() * 1000L;

        if (!zbFlag) {
            creTime = creTime + splitTime;
        }

        // The formatting is left to `DateUtils.generateTimeStr`, which is given nine localized
        // strings from resources.
        String timeStr = DateUtils.generateTimeStr(creTime, context.getResources().getString(R.string.text_morn),
                context.getResources().getString(R.string.text_noon),
                context.getResources().getString(R.string.text_mon),
                context.getResources().getString(R.string.text_tue),
                context.getResources().getString(R.string.text_wed),
                context.getResources().getString(R.string.text_thirs),
                context.getResources().getString(R.string.text_fri),
                context.getResources().getString(R.string.text_sat),
                context.getResources().getString(R.string.text_sun));

        holder.tvTime.setText(timeStr);
        // Room name goes into `tv_devname` and device name into `tv_alarm`.
        holder.tvDevName.setText(bean.getRoom_name());
        holder.tvName.setText(bean.getDev_name());
        return convertView;
    }

    class ViewHolder {
        public TextView tvTime;
        public TextView tvName;
        public TextView tvDevName;
    }
}
