/*
 * Shows a list of work orders. Each row shows the worker name, the remark, an order-type label,
 * and then, by work state, either a live elapsed-time counter, the accepter's name, or a score.
 * The constructor starts a timer that, every second, stores the current time in mDateString and
 * posts a notifyItemChanged with a payload for each row. The payload overload of onBindViewHolder
 * uses that payload to rewrite only the elapsed-time text instead of rebinding the whole row. The
 * list shows at most three rows until setExpand(true). The timer runs until cancelTimeArr is
 * called.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.OrderCenterBean;
import at.gateway.aiyunjiayuan.db.EventString;
import at.gateway.aiyunjiayuan.ui.activity.OrderDetailActivity;
import at.gateway.aiyunjiayuan.utils.SPUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailRVAdapter extends RecyclerView.Adapter {

    /**
     * Holds every order received through setLists; getItemCount may expose fewer of them.
     */
    private List<OrderCenterBean> mOrderCenterBeanList = new ArrayList<>();

    private Activity mContext;
    /**
     * True when the stored user type contains any of the listed codes; it only picks the grab
     * button's label. The default "999", used when nothing is stored, contains none of them, so it
     * gives false.
     */
    private boolean type;
    /**
     * When false, getItemCount caps the visible rows at three.
     */
    private boolean expand;

    public OrderDetailRVAdapter(Activity context) {
        this.mContext = context;
        String user_type = (String) SPUtils.get(mContext, "user_type", "999");
        type = (user_type.contains("201") || user_type.contains("301") ||
                user_type.contains("302") || user_type.contains("303")
                || user_type.contains("401") );

        // The timer starts as soon as the adapter exists, so the elapsed-time texts begin ticking
        // without any call from the owner.
        createTimeArr();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_order_detail, parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list means a full bind, which super routes back to the two-argument
        // onBindViewHolder and setData; the timer's ticks always carry a payload, so they land in
        // the else branch.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // State 101 counts from create_time and states 102–104 from accept_time; any other
            // state returns and leaves the row untouched. A 101 row with a non-null accept_time
            // ends up showing the time since acceptance, because the accept-time step after the
            // switch runs for it too.
            switch (mOrderCenterBeanList.get(position).getWork_state()) {
                case 101:
                    ((ViewHolder) holder).mTvWaitTime.setText(getTimeExpend(
                            mOrderCenterBeanList.get(position).getCreate_time().substring(0, 19), mDateString));

                    break;
                case 102:
                case 103:
                case 104:
                    break;
                default:
                    return;
            }
            // substring(0, 19) keeps exactly "yyyy-MM-dd HH:mm:ss" and drops anything after it; a
            // shorter string throws StringIndexOutOfBoundsException.
            if (mOrderCenterBeanList.get(position).getAccept_time() != null)
                ((ViewHolder) holder).mTvWaitTime.setText(getTimeExpend(
                        mOrderCenterBeanList.get(position).getAccept_time().substring(0, 19), mDateString));
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 orders collapsed gives 3 rows, 5 orders expanded gives 5, and 2 orders
        // gives 2 either way.
        return expand || mOrderCenterBeanList.size() <= 3 ? mOrderCenterBeanList.size() : 3;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
        // A full refresh is needed because the item count itself changes.
        notifyDataSetChanged();
    }


    /**
     * Offset 0 replaces the whole list; any other offset appends and reports the appended rows as
     * inserted from that offset.
     */
    public void setLists(List<OrderCenterBean> list, int offset) {

        if (offset == 0) {
            mOrderCenterBeanList.clear();
            this.mOrderCenterBeanList.addAll(list);
            notifyDataSetChanged();
        } else {
            this.mOrderCenterBeanList.addAll(list);
            // The inserted range starts at offset, so offset should equal the list size before the
            // append for the reported positions to match the rows that were added.
            notifyItemRangeInserted(offset, list.size());
        }
    }


    /**
     * The time the adapter was made until the timer's first tick; getTimeExpend parses it as
     * "yyyy-MM-dd HH:mm:ss", the format the timer writes.
     */
    private String mDateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis());//实时更新当前时间

    private Timer mTimer;
    private TimerTask mTimerTask;


    /**
     * 取消计时器
     */
    public void cancelTimeArr() {

        // Both fields are nulled, so a second call does nothing.
        if (mTimer != null) {

            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {

            mTimerTask.cancel();
            mTimerTask = null;
        }
    }


    /**
     * 创建计时器
     */
    public void createTimeArr() {

        // new Handler() binds to the calling thread's looper, so the adapter must be built on a
        // looper thread such as the UI thread. The timer is created only when the posted block
        // runs, so a cancelTimeArr call made before then finds null fields.
        new Handler().post(() -> {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {

                    // This runs on the Timer's own thread, and a fresh formatter is made on each
                    // tick.
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    mDateString = sDateFormat.format(System.currentTimeMillis());

                    // Adapter notifications are sent from the UI thread.
                    mContext.runOnUiThread(() -> {

                        for (int j = 0; j < mOrderCenterBeanList.size(); j++) {

                            // Passing the time string as the payload makes RecyclerView call the
                            // payload overload, which updates just the elapsed-time text.
                            notifyItemChanged(j, mDateString);
                        }

                    });
                }
            };
            // The first tick comes with no delay; after that, one tick follows every 1000 ms.
            mTimer.schedule(mTimerTask, 0, 1000);
        });
    }


    /**
     * 根据日期计算时间戳
     */
    private long getTimeMillis(String strTime) {
        // Parses with the same pattern that mDateString is written in.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        long returnMillis = 0;
        try {
            Date d = sdf.parse(strTime);
            returnMillis = d.getTime();
        } catch (ParseException e) {
            // On a parse failure a toast shows the error and the method returns 0, which makes the
            // computed elapsed time very large.
            Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
        return returnMillis;
    }


    /**
     * 两个时间差算出时分秒
     */
    private String getTimeExpend(String startTime, String endTime) {

        //传入字串类型 yyyy-MM-dd HH:mm:ss

        long longStart = getTimeMillis(startTime); //获取开始时间毫秒数
        long longEnd = getTimeMillis(endTime); //获取结束时间毫秒数

        //相差毫秒数
        long longExpend = longEnd - longStart;

        // For example, a difference of 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, and the
        // padding below turns that into "01:02:05". Hours are never capped, so 100 hours stays
        // "100".
        String longHours = longExpend / (60 * 60 * 1000) + "";//小时
        String longMinutes = longExpend % (60 * 60 * 1000) / (60 * 1000) + ""; //分钟
        String longSecond = longExpend % (60 * 60 * 1000) % (60 * 1000) / 1000 + "";//秒

        // Only one-character parts get a leading zero.
        if (longHours.length() == 1) {
            longHours = "0" + longHours;
        }
        if (longMinutes.length() == 1) {
            longMinutes = "0" + longMinutes;
        }
        if (longSecond.length() == 1) {
            longSecond = "0" + longSecond;
        }
        return longHours + ":" + longMinutes + ":" + longSecond;

    }


    /**
     * Being an inner class, it reads the adapter's list, context and mDateString directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView mTvOrderPerson;
        private TextView mTvOrderKeyword;
        private TextView mTvOrderType;
        private TextView mTvWaitTime;
        private TextView mTvWaitTimeTip;
        private RelativeLayout mRlContent;
        private Button mBtnGrab;
        private TextView tvUnconfirme;
        private TextView tvInHand;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mRlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
            mTvOrderPerson = (TextView) itemView.findViewById(R.id.tv_order_person);
            mTvOrderKeyword = (TextView) itemView.findViewById(R.id.tv_order_keyword);
            mTvOrderType = (TextView) itemView.findViewById(R.id.tv_order_type);
            mTvWaitTime = (TextView) itemView.findViewById(R.id.tv_wait_time);
            mTvWaitTimeTip = (TextView) itemView.findViewById(R.id.tv_wait_time_tip);
            mBtnGrab = (Button) itemView.findViewById(R.id.btn_grab);

            tvUnconfirme = itemView.findViewById(R.id.tv_unconfirme);
            tvInHand = itemView.findViewById(R.id.tv_in_hand);

        }

        public void setData(int position) {
            mTvOrderPerson.setText(mOrderCenterBeanList.get(position).getWork_name());
            mTvOrderKeyword.setText(mOrderCenterBeanList.get(position).getOrder_kind_remark());
            // The label is read from SPUtils under "order_type" plus the order's type, and falls
            // back to the online_consult string when nothing is stored.
            mTvOrderType.setText("" + SPUtils.get(mContext, "order_type" + mOrderCenterBeanList.get(position).getOrder_type(), mContext.getString(R.string.online_consult)));

            // States outside 101–106 change no visibility or tip text, so a recycled holder keeps
            // what it last showed.
            switch (mOrderCenterBeanList.get(position).getWork_state()) {
                case 101:
                    mTvWaitTimeTip.setText(mContext.getString(R.string.waited_));
                    mTvWaitTime.setText(getTimeExpend(mOrderCenterBeanList.get(position).getCreate_time().substring(0, 19), mDateString));
                    mBtnGrab.setVisibility(View.VISIBLE);

                    tvUnconfirme.setVisibility(View.GONE);
                    tvInHand.setVisibility(View.GONE);

                    // Shows the send label when type is true, otherwise the receive label.
                    mBtnGrab.setText(type ? mContext.getString(R.string.send) : mContext.getString(R.string.receive));
                    // The lambda captures position at bind time and posts the order's code under
                    // the "PropertyAssistantFragment" tag.
                    mBtnGrab.setOnClickListener(view -> EventBus.getDefault().post(new EventString("PropertyAssistantFragment", mOrderCenterBeanList.get(position).getCode())));
                    break;
                case 102:
                case 103:
                case 104:
                    mTvWaitTimeTip.setText(mContext.getString(R.string.waited_));
                    String accept_time = mOrderCenterBeanList.get(position).getAccept_time();
                    // With a null accept_time, the wait-time text keeps whatever it held before.
                    if (accept_time != null){
                        mTvWaitTime.setText(getTimeExpend(
                                accept_time.substring(0, 19), mDateString));
                    }

                    tvInHand.setVisibility(View.VISIBLE);
                    mBtnGrab.setVisibility(View.GONE);
                    tvUnconfirme.setVisibility(View.GONE);
                    break;
                // 105 shows the accepter's name with the unconfirmed label; 106 below shows the
                // accepter's name with the score, or hides the label when there is no score.
                case 105:
                    mTvWaitTimeTip.setText(mContext.getString(R.string.accept_person_));
                    mTvWaitTime.setText(mOrderCenterBeanList.get(position).getAccept_name());

                    tvUnconfirme.setVisibility(View.VISIBLE);
                    tvUnconfirme.setText(mContext.getString(R.string.unconfirmed));
                    tvUnconfirme.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));

                    mBtnGrab.setVisibility(View.GONE);
                    tvInHand.setVisibility(View.GONE);
                    break;
                case 106:
                    mTvWaitTimeTip.setText(mContext.getString(R.string.accept_person_));
                    mTvWaitTime.setText(mOrderCenterBeanList.get(position).getAccept_name());

                    tvUnconfirme.setVisibility(View.VISIBLE);
                    String comment_score = mOrderCenterBeanList.get(position).getComment_score();
                    if (!TextUtils.isEmpty(comment_score)) {
                        tvUnconfirme.setText(String.format(mContext.getString(R.string.grade_), comment_score));
                        tvUnconfirme.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                    } else {
                        tvUnconfirme.setVisibility(View.GONE);
                    }
                    mBtnGrab.setVisibility(View.GONE);
                    tvInHand.setVisibility(View.GONE);
                    break;
            }


            // A tap on the row opens OrderDetailActivity with the order's code as the work_code
            // extra.
            mRlContent.setOnClickListener(view -> mContext.startActivity(new Intent(mContext, OrderDetailActivity.class)
                    .putExtra("work_code", mOrderCenterBeanList.get(position).getCode())));

        }
    }

}
