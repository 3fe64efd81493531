/*
 * Lists door lock open events as a timeline in a ListView. Each row shows the event's time of day
 * and an icon for how the lock was opened. It also shows the opener's mapped name or raw uuid,
 * plus top and bottom connector lines that stop at the first and last rows. Month and day appear
 * on only one row per calendar day: hashMap maps a local midnight timestamp to the position that
 * first bound that day, and other rows of that day hide their date. setLockMappingBeans swaps the
 * uuid-to-name mappings and clears that map, so each day is claimed again on the following binds.
 */
package at.smarthome.infraredcontrol.adapter;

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
import at.smarthome.infraredcontrol.R;
import at.smarthome.infraredcontrol.bean.OpenLockLogInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LockOpenLogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ViewHolder holder;
    private List<OpenLockLogInfo> list;
    /**
     * Maps a calendar-day key, the milliseconds of that day's local midnight, to the position that
     * shows the date for it.
     */
    private HashMap<Long, Integer> hashMap = new HashMap<>();
    /**
     * Formats only the clock part of each event, because month and day go to their own views.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

    private List<LockMappingBean> lockMappingBeans;
    private Context context;

    public LockOpenLogAdapter(List<OpenLockLogInfo> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list is stored unchecked by the constructor, so it must not be null here.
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

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is kept as the row's tag, so reused rows skip the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lock_open_log_item, parent,
                    false);
            holder = new ViewHolder();
            holder.tvUUID = (TextView) convertView
                    .findViewById(R.id.tv_lock_open_log_uuid);
            holder.tvTime = (TextView) convertView
                    .findViewById(R.id.tv_lock_open_log_time);
            holder.typeIv = (ImageView) convertView
                    .findViewById(R.id.iv_lock_open_log);
            holder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            holder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
            holder.lineTop = convertView.findViewById(R.id.indicator_top);
            holder.lineBottom = convertView.findViewById(R.id.indicator_down);
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // openTime is in seconds. Multiplying by 1000L makes the product a long: 1,700,000,000 s
        // becomes 1,700,000,000,000 ms, which is beyond int range.
        Date date = new Date(list.get(position).openTime * 1000L);
        holder.tvTime.setText(sdf.format(date));

        @SuppressWarnings("deprecation")
        int year = date.getYear();
        int month = date.getMonth()+1;
        int day = date.getDate();
        // Date takes a zero-based month, so undo the +1 for the day key
        Date date1 = new Date(year,month - 1,day);
        // A Date built from year, month and day alone drops the time of day, so two events on the
        // same local day give the same key.
        long time = date1.getTime();
        // If another position already claimed this day, this row hides its date. Otherwise this
        // row claims it, which also covers rebinding the claiming row itself.
        if (hashMap.get(time) != null && position != hashMap.get(time)) {
            holder.tvMonth.setVisibility(View.INVISIBLE);
            holder.tvDay.setVisibility(View.INVISIBLE);
        } else {
            hashMap.put(time, position);
            holder.tvMonth.setText(String.format("%02d",month));
            holder.tvDay.setText(String.format("%02d",day));
            holder.tvMonth.setVisibility(View.VISIBLE);
            holder.tvDay.setVisibility(View.VISIBLE);
        }
        
        // With a single row, the position 0 branch wins, so that row's bottom line stays visible.
        if(position == 0){
            holder.lineBottom.setVisibility(View.VISIBLE);
            holder.lineTop.setVisibility(View.INVISIBLE);
        }else if(position == getCount()-1){
            holder.lineBottom.setVisibility(View.INVISIBLE);
            holder.lineTop.setVisibility(View.VISIBLE);
        }else{
            holder.lineBottom.setVisibility(View.VISIBLE);
            holder.lineTop.setVisibility(View.VISIBLE);
        }

        String uuid = list.get(position).uuid;
        // With no mapping, or an empty mapped name, the row falls back to the raw uuid and shows
        // tvNumber. Named rows hide tvNumber and append the back_home string to the name.
        LockMappingBean u = findMappingByUUID(uuid);
        if (u == null || TextUtils.isEmpty(u.getName())) {
            holder.tvUUID.setText(uuid);
            holder.tvNumber.setVisibility(View.VISIBLE);
        } else {
            holder.tvNumber.setVisibility(View.GONE);
            holder.tvUUID.setText(u.getName() + context.getString(R.string.back_home));
        }

        // A switch on a String compares with equals, and any unlisted open type gets the default
        // icon.
        switch (list.get(position).openType) {
            case "card_open":// 刷卡
                holder.typeIv.setImageResource(R.drawable.lock_card);
                break;
            case "fingerprint_open":// 指纹
                holder.typeIv.setImageResource(R.drawable.lock_fingerprint);
                break;
            case "pwd_open":// 密码
                holder.typeIv.setImageResource(R.drawable.lock_password);
                break;
            case "key_open":// 机械钥匙
                holder.typeIv.setImageResource(R.drawable.lock_key);
                break;
            case "remote_open":// 遥控
                holder.typeIv.setImageResource(R.drawable.lock_remote);
                break;
            default:
                // 默认图标
                holder.typeIv.setImageResource(R.drawable.lock_moren);
                break;
        }
        return convertView;
    }

    /**
     * Scans linearly and returns the first mapping whose uuid equals the argument. It returns null
     * when the mappings are null, empty or unmatched.
     */
    private LockMappingBean findMappingByUUID(String uuid) {
        if (lockMappingBeans == null || lockMappingBeans.size() <= 0) {
            return null;
        }
        for (LockMappingBean lockMappingBean : lockMappingBeans) {
            if (lockMappingBean.getUuid().equals(uuid)) {
                return lockMappingBean;
            }
        }
        return null;
    }

    public List<LockMappingBean> getLockMappingBeans() {
        return lockMappingBeans;
    }

    public void setLockMappingBeans(List<LockMappingBean> lockMappingBeans) {
        // Clearing the day map lets each day's date label be claimed afresh on the following
        // binds.
        hashMap.clear();
        this.lockMappingBeans = lockMappingBeans;
    }

    class ViewHolder {
        TextView tvUUID;
        TextView tvTime;
        ImageView typeIv;
        TextView tvMonth;
        TextView tvDay;
        TextView tvNumber;
        View lineTop;
        View lineBottom;
    }
}
