/*
 * Binds a list of alarm records to ListView rows, each showing the device name, the room name and
 * a formatted time. getView inflates a row only when no recycled view is given, keeps its three
 * text views in a ViewHolder stored as the view's tag, and then fills them from the bean at that
 * position. The time starts as the record's creation time in seconds and is converted to
 * milliseconds. Unless zbFlag is set, an offset read once at construction is added. DateUtils then
 * turns it into text using nine label strings from resources. setList swaps the backing list and
 * asks the list to redraw.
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

public class AlarmAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AlaramBean> list;
    private Context context;
    private ViewHolder holder;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Read once when the adapter is built, so every row uses the same offset for the life of this
     * adapter.
     */
    private long splitTime = DateUtils.splitTime();
    /**
     * Nothing in this class sets this to true, so each row's time gets splitTime added.
     */
    private boolean zbFlag = false;
    public AlarmAdapter(List<AlaramBean> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * The list is kept by reference, not copied, so changes made to it elsewhere show only after
     * another notifyDataSetChanged.
     */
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
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation, sizing and id lookups run only for fresh rows; a recycled row brings its
        // holder back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.zb_alarm_layout_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = convertView.findViewById(R.id.tv_alarm);
            holder.tvTime = convertView.findViewById(R.id.tv_time);
            holder.tvDevName = convertView.findViewById(R.id.tv_devname);
           AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlaramBean bean = list.get(position);
        // The multiplier is a long, so the product is computed in long arithmetic; a creation time
        // of 90 becomes 90000 ms.
        long timeMill = bean.getCreate_time() * 1000L;
        if(!zbFlag) {
            timeMill += splitTime;
        }
        String time = DateUtils.generateTimeStr(timeMill,context.getResources().getString(R.string.text_morn),context.getResources().getString(R.string.text_noon),context.getResources().getString(R.string.text_mon),context.getResources().getString(R.string.text_tue),context.getResources().getString(R.string.text_wed),context.getResources().getString(R.string.text_thirs),context.getResources().getString(R.string.text_fri),context.getResources().getString(R.string.text_sat),context.getResources().getString(R.string.text_sun));
        holder.tvTime.setText(time);
        holder.tvDevName.setText(bean.getRoom_name());
        holder.tvName.setText(bean.getDev_name());
        return convertView;
    }

    class ViewHolder {
        TextView tvName,tvTime,tvDevName;
    }
}
