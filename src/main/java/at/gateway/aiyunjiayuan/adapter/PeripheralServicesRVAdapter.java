/*
 * Shows service cards in a RecyclerView, each with a name, address, booking link, phone numbers
 * and an intro that collapses to three lines. setLists copies the caller's beans and refreshes,
 * and onBindViewHolder hands each position to ViewHolder.setData, which fills the views and wires
 * the clicks. Intro expansion is kept per position in mTextStateList: a position with no stored
 * state is measured once in a pre-draw pass, and after that the arrow image toggles it between
 * collapsed and expanded. Address and phone taps tag the bean with a click kind and call the
 * listener given to setOnItemClickListener directly, so that listener must be set before those
 * taps.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.PeripheralServicesBean;
import at.gateway.aiyunjiayuan.inter.OnRecyclerViewItemClickListener;
import at.gateway.aiyunjiayuan.ui.activity.StatementWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class PeripheralServicesRVAdapter extends RecyclerView.Adapter {
    /**
     * Line limit used both for the overflow test and for the collapsed height.
     */
    private final int MAX_LINE_COUNT = 3;
    /**
     * Marks a position whose intro has not been measured yet, and is also the default returned for
     * keys missing from mTextStateList.
     */
    private final int STATE_UNKNOW = -1;
    private final int STATE_NOT_OVERFLOW = 1;
    private final int STATE_COLLAPSED = 2;
    private final int STATE_EXPANDED = 3;
    /**
     * Intro expand state per adapter position; it outlives recycled holders so a card keeps its
     * state when it scrolls back into view. Entries are keyed by position and are cleared by
     * setLists unless it only appends rows, so new data is measured afresh.
     */
    private SparseArray<Integer> mTextStateList = new SparseArray<>();
    private List<PeripheralServicesBean> list = new ArrayList<>();
    private Context mContext;
    private Activity mContent;
    private OnRecyclerViewItemClickListener mItemClickListener;

    public PeripheralServicesRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_peripheral_services, parent, false);
        return new ViewHolder(view);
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

    /**
     * States survive only when the new list starts with every current bean in the same order, as
     * when 10 held beans are followed by 10 more; a shorter list or a changed prefix clears them.
     * The size check runs first, so subList is never asked for more items than the new list holds.
     */
    public void setLists(List<PeripheralServicesBean> list) {
        if (list.size() < this.list.size() || !list.subList(0, this.list.size()).equals(this.list))
            mTextStateList.clear();
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mRlContent;
        private TextView tvName;
        private TextView tvLocation;
        private TextView tvContent;
        private TextView tvPhone;
        private TextView tvSubscribe;
        private ImageView imgBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            mRlContent = itemView.findViewById(R.id.rl_content);
            tvName = itemView.findViewById(R.id.tv_name);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvPhone = itemView.findViewById(R.id.tv_phone);
            tvSubscribe = itemView.findViewById(R.id.tv_subscribe);
            imgBottom = itemView.findViewById(R.id.img_bottom);
            AutoUtils.autoSize(itemView);
        }

        /**
         * Every listener set here captures position, so a click acts on the position this holder
         * was bound with.
         */
        public void setData(final int position) {
            tvName.setText(list.get(position).getCompany());

            tvLocation.setText(list.get(position).getAddress());
            // The bean is tagged as a location tap before it is passed on, so the one listener can
            // tell an address tap from a phone tap.
            tvLocation.setOnClickListener(v -> {
                list.get(position).setClick("location");
                mItemClickListener.onItemClick(v, list.get(position), position);
            });

            if (TextUtils.isEmpty(list.get(position).getUrl())) {
                tvSubscribe.setVisibility(View.GONE);
                // A no-op listener replaces any handler left by an earlier bind of this recycled
                // holder.
                tvSubscribe.setOnClickListener(v -> {

                });
            } else {
                tvSubscribe.setVisibility(View.VISIBLE);
                tvSubscribe.setOnClickListener(v -> {
                    // Opens the web page, passing the bean's url and the peripheral-services title
                    // as extras.
                    mContext.startActivity(new Intent(mContext, StatementWebViewActivity.class)
                            .putExtra("title", mContext.getString(R.string.peripheral_services))
                            .putExtra("weburl", list.get(position).getUrl()));
                });
            }

            // "{}" is treated the same as an empty value, and the no-op listener again drops any
            // handler from a previous bind.
            if (TextUtils.isEmpty(list.get(position).getTelephone()) || "{}".equals(list.get(position).getTelephone())) {
                tvPhone.setText("暂无电话");
                tvPhone.setOnClickListener(v -> {

                });
            } else {
                // Telephone comes wrapped in braces as a comma separated list; the third number starts a new line
                String phone = list.get(position).getTelephone().substring(1, list.get(position).getTelephone().length() - 1);
                // For "{a,b,c,d}" the inner text splits into four numbers, and the loop builds a,
                // b, then a line break before c and d, with each number followed by three spaces.
                int length = phone.split(",").length;
                String phoneText = "";
                for (int i = 0; i < length; i++) {
                    if (i == 2) {
                        phoneText = phoneText + "\n" + phone.split(",")[i] + "   ";
                    } else {
                        phoneText = phoneText + phone.split(",")[i] + "   ";
                    }
                }
                tvPhone.setText(phoneText);
                tvPhone.setOnClickListener(v -> {
                    list.get(position).setClick("phone");
                    mItemClickListener.onItemClick(v, list.get(position), position);
                });
            }

            if (TextUtils.isEmpty(list.get(position).getIntroduce())) {
                tvContent.setText(String.format(mContext.getString(R.string.content_introduce_), "暂无介绍哦～"));
            } else {
                tvContent.setText(String.format(mContext.getString(R.string.content_introduce_), list.get(position).getIntroduce()));
            }
            // A position seen before reuses its stored state and skips measuring; a new one is
            // measured after layout.
            int state = mTextStateList.get(position, STATE_UNKNOW);
            if (state == STATE_UNKNOW) {
                // Line count is only known once the text is laid out, so it is read just before
                // the first draw. The listener removes itself first, so it runs once per bind, and
                // then stores COLLAPSED or NOT_OVERFLOW for this position.
                tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        tvContent.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (tvContent.getLineCount() > MAX_LINE_COUNT) {
                            tvContent.setMaxLines(MAX_LINE_COUNT);
                            imgBottom.setVisibility(View.VISIBLE);
                            imgBottom.setImageResource(R.drawable.basic_nav_icon_xiala);
                            mTextStateList.put(position, STATE_COLLAPSED);
                        } else {
                            imgBottom.setVisibility(View.GONE);
                            mTextStateList.put(position, STATE_NOT_OVERFLOW);
                        }
                        // Returning true lets the pending draw go ahead.
                        return true;
                    }
                });

                // Starts with the three-line limit, so the first frame shows at most three lines
                // while the measurement decides.
                tvContent.setMaxLines(MAX_LINE_COUNT);
                tvContent.setText(list.get(position).getIntroduce());
            } else {
                // Each stored state restores the arrow, and for the collapsed and expanded states
                // also the line limit, because a recycled holder may still carry another card's
                // settings.
                switch (state) {
                    case STATE_NOT_OVERFLOW:
                        imgBottom.setVisibility(View.GONE);
                        break;
                    case STATE_COLLAPSED:
                        tvContent.setMaxLines(MAX_LINE_COUNT);
                        imgBottom.setVisibility(View.VISIBLE);
                        imgBottom.setImageResource(R.drawable.basic_nav_icon_xiala);
                        break;
                    case STATE_EXPANDED:
                        tvContent.setMaxLines(Integer.MAX_VALUE);
                        imgBottom.setVisibility(View.VISIBLE);
                        imgBottom.setImageResource(R.drawable.basic_nav_icon_shangla);
                        break;
                }
                tvContent.setText(list.get(position).getIntroduce());
            }

            // Toggles only between COLLAPSED and EXPANDED, so taps while the state is UNKNOW or
            // NOT_OVERFLOW change nothing. The new state is written back so that a later rebind of
            // this position shows the same height.
            imgBottom.setOnClickListener(v -> {
                int state1 = mTextStateList.get(position, STATE_UNKNOW);
                if (state1 == STATE_COLLAPSED) {
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    imgBottom.setVisibility(View.VISIBLE);
                    imgBottom.setImageResource(R.drawable.basic_nav_icon_shangla);
                    mTextStateList.put(position, STATE_EXPANDED);
                } else if (state1 == STATE_EXPANDED) {
                    tvContent.setMaxLines(MAX_LINE_COUNT);
                    imgBottom.setVisibility(View.VISIBLE);
                    imgBottom.setImageResource(R.drawable.basic_nav_icon_xiala);
                    mTextStateList.put(position, STATE_COLLAPSED);
                }
            });
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mItemClickListener = listener;
    }
}
