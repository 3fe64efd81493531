/*
 * Fills a list of lock-open records as a vertical timeline: each row shows the clock time, an icon
 * chosen by the record's type code, and either a mapped user name or the raw record id. Month and
 * day appear only on the row that first shows each calendar day, tracked in a map from that day's
 * local midnight to the row position. refreshData and setLockMappingBeans clear the map so it is
 * rebuilt as rows are drawn again.
 */
package at.smarthome.camera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.bean.LockMappingBean;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.camera.R;
import at.smarthome.camera.bean.LockStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class IpcamLockOpenLogAdapter extends BaseAdapter {
    private List<LockStatus.Record> list;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Maps a day key (local midnight in milliseconds) to the position that owns that day's header;
     * getView fills it as it draws rows.
     */
    private HashMap<Long, Integer> hashMap = new HashMap<>();
    /**
     * Shared across getView calls and reassigned on each, so it only refers to the row being
     * bound.
     */
    private ViewHolder holder;
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    private List<LockMappingBean> lockMappingBeans;

    public IpcamLockOpenLogAdapter(List<LockStatus.Record> list, Context context) {
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.context = context;


    }

    /**
     * Swaps the list, clears the day map so date headers are worked out again for the new list,
     * and redraws.
     */
    public void refreshData(List<LockStatus.Record> list) {
        this.list = list;
        hashMap.clear();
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lock_open_log_item, parent, false);
            holder = new ViewHolder();
            holder.tvUUID = convertView.findViewById(R.id.tv_lock_open_log_uuid);
            holder.tvTime = convertView.findViewById(R.id.tv_lock_open_log_time);
            holder.typeIv = convertView.findViewById(R.id.iv_lock_open_log);
            holder.tvMonth = convertView.findViewById(R.id.tv_month);
            holder.tvDay = convertView.findViewById(R.id.tv_day);
            holder.tvNumber = convertView.findViewById(R.id.tv_number);
            holder.lineTop = convertView.findViewById(R.id.indicator_top);
            holder.lineBottom = convertView.findViewById(R.id.indicator_down);
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Record times are in seconds and are scaled to milliseconds in long arithmetic.
        Date date = new Date(list.get(position).getTime() * 1000L);
        holder.tvTime.setText(sdf.format(date));
        int year = date.getYear();
        int month = date.getMonth() + 1;
        int day = date.getDate();
        // key of the calendar day, so that month and day are shown only on its first record
        long hash = new Date(year, month - 1, day).getTime();
        Integer index = hashMap.get(hash);
        // The header hides only when another row already owns this day. Records at 08:15 and 21:40
        // on one day, drawn at positions 3 and 4, share a key, so position 3 stores it and shows
        // month and day while position 4 hides them.
        if (index != null && position != index) {
            holder.tvMonth.setVisibility(View.INVISIBLE);
            holder.tvDay.setVisibility(View.INVISIBLE);
        } else {
            hashMap.put(hash, position);
            holder.tvMonth.setText(String.format("%02d", month));
            holder.tvDay.setText(String.format("%02d", day));
            holder.tvMonth.setVisibility(View.VISIBLE);
            holder.tvDay.setVisibility(View.VISIBLE);
        }
        // The first row hides the upper connector and the last row hides the lower one; with a
        // single row only the position-0 branch runs.
        if (position == 0) {
            holder.lineBottom.setVisibility(View.VISIBLE);
            holder.lineTop.setVisibility(View.INVISIBLE);
        } else if (position == (getCount() - 1)) {
            holder.lineBottom.setVisibility(View.INVISIBLE);
            holder.lineTop.setVisibility(View.VISIBLE);
        } else {
            holder.lineBottom.setVisibility(View.VISIBLE);
            holder.lineTop.setVisibility(View.VISIBLE);


        }
        String uuid = list.get(position).getId() + "";
        LockMappingBean lockMappingBean = findMappingByUUID(uuid);
        // A mapped non-empty name replaces the id, followed by the back_home string, and hides the
        // number view. Both branches set visibility because row views are recycled.
        if (lockMappingBean != null && !TextUtils.isEmpty(lockMappingBean.getName())) {
            holder.tvNumber.setVisibility(View.GONE);
            holder.tvUUID.setText(lockMappingBean.getName() + context.getString(R.string.back_home));
        } else {
            holder.tvUUID.setText(uuid);
            holder.tvNumber.setVisibility(View.VISIBLE);
        }
        // 0xa1 to 0xa3 pick the fingerprint, card and password icons, 0xa4 and 0xa5 both pick the
        // remote icon, and any other code picks the default icon.
        switch (list.get(position).getType()) {
            case 0xa1:
                holder.typeIv.setImageResource(R.drawable.lock_fingerprint);
                break;
            case 0xa2:
                holder.typeIv.setImageResource(R.drawable.lock_card);
                break;
            case 0xa3:
                holder.typeIv.setImageResource(R.drawable.lock_password);
                break;
            case 0xa4:
                holder.typeIv.setImageResource(R.drawable.lock_remote);

                break;
            case 0xa5:
                holder.typeIv.setImageResource(R.drawable.lock_remote);

                break;
            default:
                holder.typeIv.setImageResource(R.drawable.lock_moren);
                break;
        }


        return convertView;
    }

    /**
     * Returns the first entry whose uuid equals the given string, or null when no list is set, the
     * list is empty or nothing matches.
     */
    private LockMappingBean findMappingByUUID(String uuid) {
        if (lockMappingBeans != null && lockMappingBeans.size() > 0) {
            for (LockMappingBean bean : lockMappingBeans) {
                if (bean.getUuid().equals(uuid)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public List<LockMappingBean> getLockMappingBeans() {
        return lockMappingBeans;
    }

    /**
     * No redraw is requested here, so new names appear only when rows are next bound.
     */
    public void setLockMappingBeans(List<LockMappingBean> lockMappingBeans) {
        hashMap.clear();
        this.lockMappingBeans = lockMappingBeans;
    }

    class ViewHolder {
        TextView tvMonth; //月
        TextView tvDay; //日
        TextView tvUUID; //用户名
        TextView tvTime; //时分秒
        TextView tvNumber; //编号
        ImageView typeIv; //类型
        View lineTop; //上面一根竖线
        View lineBottom; //下面一根竖线
    }
}
