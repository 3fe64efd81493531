/*
 * Fills a ListView with alarm records, drawing each AlaramBean as either a grey header row or a
 * white entry row. A header row shows the sender's friend name, looked up in the application's
 * device-friend list, with the disarm label in red. An entry row shows the device name and its
 * creation time, rendered by DateUtils with localized morning, afternoon and weekday strings. Rows
 * are recycled through a tagged ViewHolder, so getView resets every style it touches in both
 * branches.
 */
package at.smarthome.shineiji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.smarthome.base.BaseApplication;
import at.smarthome.base.bean.FriendInfo;
import at.smarthome.base.bean.ipcam.AlaramBean;
import at.smarthome.base.utils.DateUtils;
import at.smarthome.base.utils.DensityUtils;
import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.shineiji.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AlarmAdapter extends BaseAdapter {
    private List<AlaramBean> list;
    private LayoutInflater inflater;
    /**
     * Shared scratch holder, reassigned on every getView call from either a fresh inflation or the
     * recycled view's tag; it only means something within a single call.
     */
    private ViewHolder holder;
    private Context context;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Offset in milliseconds added to each record's time before formatting; it is computed once
     * when the adapter is created.
     */
    private long splitTime = DateUtils.splitTime();
    /**
     * Private and not reassigned in this class, so the offset is applied to every entry row.
     */
    private boolean zbFlag = false;

    public AlarmAdapter(List<AlaramBean> list, Context context) {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list by reference, not by copy, then redraws all rows.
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
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shineiji_alarm_layout_item, parent, false);
            holder = new ViewHolder();
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvDevName = (TextView) convertView.findViewById(R.id.tv_devname);
            holder.rl_container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            AutoUtils.autoSize(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AlaramBean bean = list.get(position);
        // Header rows and entry rows share one layout, so each branch sets padding, text sizes,
        // text colour, container height and background, because a recycled view may still carry
        // the other style.
        if (bean.isIs_head()) {
            holder.tvTime.setPadding(DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 10), DensityUtils.dip2px(context, 10));
            holder.tvDevName.setText(getName(bean.getFrom_username()));
            holder.tvTime.setText(R.string.chefang);
            holder.tvDevName.setTextSize(18);
            holder.tvTime.setTextSize(16);
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.red));
            // Heights are converted from dp, 45 for a header and 54 for an entry, so rows keep the
            // same physical size across screen densities.
            holder.rl_container.getLayoutParams().height = DensityUtils.dip2px(context, 45);
            holder.rl_container.setBackgroundColor(context.getResources().getColor(R.color.bg_gray_color));
        } else {
            holder.rl_container.getLayoutParams().height = DensityUtils.dip2px(context, 54);
            holder.rl_container.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.tvTime.setPadding(0, 0, 0, 0);
            holder.tvTime.setTextColor(context.getResources().getColor(R.color.text_title));
            holder.tvDevName.setTextSize(16);
            holder.tvTime.setTextSize(14);
            // create_time is in seconds; multiplying by 1000L gives milliseconds, e.g. 1500000000
            // becomes 1500000000000, and the long literal keeps the product out of int arithmetic.
            Long timemill = bean.getCreate_time() * 1000L;
            // 时间戳时转换
            if (!zbFlag){
                timemill = timemill + splitTime;
            }
            String time = DateUtils.generateTimeStr(timemill,
                    context.getResources().getString(R.string.text_morn),// 上午
                    context.getResources().getString(R.string.text_noon),
                    context.getResources().getString(R.string.text_mon),// 星期一
                    context.getResources().getString(R.string.text_tue),// 星期二
                    context.getResources().getString(R.string.text_wed),// 星期三
                    context.getResources().getString(R.string.text_thirs),// 星期四
                    context.getResources().getString(R.string.text_fri),// 星期五
                    context.getResources().getString(R.string.text_sat),// 星期六
                    context.getResources().getString(R.string.text_sun));// 星期日
            holder.tvTime.setText(time);
            holder.tvDevName.setText(bean.getDev_name());
        }
        return convertView;
    }

    /**
     * Linear search of the application's device-friend list for an entry whose friend field equals
     * from_username. It returns that entry's friend_name, or an empty string when the list is
     * null, empty or has no match, so the header then shows no name.
     */
    private String getName(String from_username) {
        List<FriendInfo> friendInfoList = BaseApplication.getInstance().getDevicesFriend();
        if (friendInfoList != null && friendInfoList.size() > 0) {
            for (FriendInfo friendInfo : friendInfoList) {
                if (friendInfo.friend.equals(from_username)) {
                    return friendInfo.friend_name;
                }
            }
        }
        return "";
    }


    /**
     * Cached child views of one row, stored as the row's tag.
     */
    class ViewHolder {
        RelativeLayout rl_container;
        TextView tvTime;
        TextView tvDevName;
    }

}
