/*
 * A ListView adapter showing alarms as rows of device name and a relative time string. getView
 * reuses rows through a holder stored in the convertView tag. It builds the time text with
 * DateUtils from localized day-part and weekday strings. The tvCeFang view is set invisible on
 * every row.
 */
package at.smarthome.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import at.smarthome.base.bean.ipcam.IpcamAlarmBean;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.camera.R;

import java.util.List;

public class IpCameraAlarmAdapter extends BaseAdapter {

    /**
     * Held by reference. getCount and getItem call it directly, so it must not be null.
     */
    private List<IpcamAlarmBean> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * A single field rather than a local: it holds the holder of whichever row getView last
     * handled, so it is only meaningful within one getView call.
     */
    private ViewHolder holder;
    private CeFangClickListener listener;

    public IpCameraAlarmAdapter(List<IpcamAlarmBean> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Unlike the RecyclerView adapters, this setter stores whatever it is given, null included.
     */
    public void setList(List<IpcamAlarmBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setCeFangListener(CeFangClickListener listener) {
        this.listener = listener;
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
        // The row position serves as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its three views are cached in a tag holder. A recycled row
        // reads the holder back from the tag instead of searching its views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ip_camera_alarm_item, parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_alarm);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvCeFang = (TextView) convertView.findViewById(R.id.tv_ceFang);
            // autoSize runs only at inflation, so a recycled row is never scaled a second time.
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IpcamAlarmBean bean = list.get(position);
        // Converts seconds to milliseconds as a long, so 60 becomes 60000.
        long timeMill = bean.getTime() * 1000L;
        // DateUtils receives nine strings in a fixed order: text_morn and text_noon first, then
        // the seven weekday labels from text_mon through text_sun.
        String time = DateUtils.generateTimeStr(timeMill, context.getResources().getString(R.string.text_morn)
                , context.getResources().getString(R.string.text_noon), context.getResources().getString(R.string.text_mon)
                , context.getResources().getString(R.string.text_tue), context.getResources().getString(R.string.text_wed)
                , context.getResources().getString(R.string.text_thirs), context.getResources().getString(R.string.text_fri)
                , context.getResources().getString(R.string.text_sat), context.getResources().getString(R.string.text_sun));

        holder.tvTime.setText(time);
        holder.tvName.setText(bean.getDev_name());
        // Set on every bind, so recycled rows keep the view hidden as well.
        holder.tvCeFang.setVisibility(View.INVISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView tvName, tvTime, tvCeFang;
    }

    /**
     * A callback that takes the tapped view, the row position and its alarm bean.
     */
    public interface CeFangClickListener {
        public void setOnCeFangClickListener(View v, int position, IpcamAlarmBean bean);
    }
}
