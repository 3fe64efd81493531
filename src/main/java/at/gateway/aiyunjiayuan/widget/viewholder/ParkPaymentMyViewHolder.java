/*
 * Binds the row at position 1 of a parking-payment list as a section listing the user's own cars.
 * setData takes that row's List<CarBean> and shows the first car in a fixed header card. It hands
 * the whole list to a nested RecyclerView, which a "see more"/"pack up" toggle shows or hides.
 * Clicks on the header card and on sub-list items are posted on the default EventBus as an
 * EventInteger2 tagged "ParkPaymentActivity". Each event carries this row's position and an item
 * index.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.ParkPaymentMySubRVAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.CarBean;
import at.gateway.aiyunjiayuan.db.EventInteger2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParkPaymentMyViewHolder extends SettableViewHolder {
    private RecyclerView recyclerView;
    private TextView tvContent;
    private TextView mTvTitle;
    private TextView tvMore;
    private Activity mContext;
    /**
     * Expansion state belongs to the holder, not to the data. It survives rebinds of the same
     * holder, and setData reapplies it, so a recycled holder starts from whatever state it last
     * had.
     */
    private boolean isExpand = false;
    private ParkPaymentMySubRVAdapter parkPaymentSubRVAdapter;
    private TextView tvParkTip;
    private RelativeLayout rlHas;
    private TextView tvLincese;
    private TextView tvParkName;
    private TextView tvNone;
    private List<CarBean> list=new ArrayList<>();

    public ParkPaymentMyViewHolder(View itemView) {
        super(itemView);
        AutoUtils.autoSize(itemView);
        mContext = (Activity) itemView.getContext();
        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        tvParkTip = (TextView) itemView.findViewById(R.id.tv_park_tip);
        rlHas = (RelativeLayout) itemView.findViewById(R.id.rl_has);
        tvLincese = (TextView) itemView.findViewById(R.id.tv_lincese);
        tvParkName = (TextView) itemView.findViewById(R.id.tv_park_name);
        tvNone = (TextView) itemView.findViewById(R.id.tv_none);


    }

    @Override
    public void setData(Object data, final int position, int itemCount) {
        // Only position 1 is bound. At any other position the call changes nothing, and the views
        // keep what they showed before.
        if (position==1) {
            list= (List<CarBean>) data;
            mTvTitle.setText(mContext.getString(R.string.your_car));
            tvParkTip.setText(String.format(mContext.getString(R.string.park_pay_tip4_), ((List<CarBean>) data).size()));
            // With fewer than two cars there is nothing more to reveal. The toggle is hidden and
            // given an empty listener, which replaces any toggle listener left from an earlier
            // bind.
            if (((List) data).size() < 2) {
                tvMore.setVisibility(View.GONE);
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            } else {
                tvMore.setVisibility(View.VISIBLE);
                tvMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isExpand = !isExpand;
                        if (isExpand) {
                            recyclerView.setVisibility(View.VISIBLE);
                            tvMore.setText(mContext.getString(R.string.pack_up));
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            tvMore.setText(mContext.getString(R.string.see_more));
                        }

                    }
                });
            }
            // An empty list shows the "none" label and swaps in a no-op click. The header card
            // then cannot post index 0 when there is no car.
            if (list.size()==0){
                tvNone.setVisibility(View.VISIBLE);
                rlHas.setOnClickListener(view -> {
                });
            }else {
                tvNone.setVisibility(View.GONE);
                tvLincese.setText(list.get(0).getCarNo());
                tvParkName.setText(list.get(0).getName());
                // Header card clicks always post item index 0.
                rlHas.setOnClickListener(view -> {
                    EventBus.getDefault().post(new EventInteger2("ParkPaymentActivity",position,0));
                });
            }
            // Reapplies the stored expansion state, because the toggle listener only updates the
            // views at the moment it is clicked.
            if (isExpand) {
                recyclerView.setVisibility(View.VISIBLE);
                tvMore.setText(mContext.getString(R.string.pack_up));
            } else {
                recyclerView.setVisibility(View.GONE);
                tvMore.setText(mContext.getString(R.string.see_more));
            }
            // A new adapter is built on every bind from the same list. A sub-list click at adapter
            // position n posts index n + 1, so a click at 0 posts 1 and index 0 stays with the
            // header card.
            parkPaymentSubRVAdapter = new ParkPaymentMySubRVAdapter(mContext, (List<CarBean>) data);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(parkPaymentSubRVAdapter);
            parkPaymentSubRVAdapter.setOnItemClickPositionListener(position1 ->
                    EventBus.getDefault().post(new EventInteger2("ParkPaymentActivity", position, position1 + 1)));
        }
    }


}
