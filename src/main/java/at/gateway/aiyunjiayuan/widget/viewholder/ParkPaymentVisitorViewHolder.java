/*
 * Binds the row at position 0 of the parking-payment list as the section of visitor cars. setData
 * takes a List<VisitorCarBean> and fills a header card from the first visitor's licence, name and
 * formatted visit time. It hands the whole list to a nested RecyclerView behind a "see more"/"pack
 * up" toggle. Header and sub-list clicks are posted on the default EventBus as an EventInteger2
 * tagged "ParkPaymentActivity", carrying this row's position and an item index.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.adapter.ParkPaymentSubRVAdapter;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VisitorCarBean;
import at.gateway.aiyunjiayuan.db.EventInteger2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ParkPaymentVisitorViewHolder extends SettableViewHolder {
    private RecyclerView recyclerView;
    private TextView tvContent;
    private TextView mTvTitle;
    private TextView tvMore;
    private Activity mContext;
    /**
     * Stays with the holder across binds, so setData must reapply it. The toggle listener flips it
     * and updates the views at once.
     */
    private boolean isExpand = false;
    private ParkPaymentSubRVAdapter parkPaymentSubRVAdapter;
    private TextView tvParkTip;
    private RelativeLayout rlHas;
    private TextView tvLincese;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvNone;
    private List<VisitorCarBean> list=new ArrayList<>();

    public ParkPaymentVisitorViewHolder(View itemView) {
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
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvNone = (TextView) itemView.findViewById(R.id.tv_none);


    }

    @Override
    public void setData(Object data, final int position, final int itemCount) {
        // Any position other than 0 leaves the holder untouched.
        if (position==0) {
            list= (List<VisitorCarBean>) data;
            mTvTitle.setText(mContext.getString(R.string.pay_parking_fees_for_visitors));
            // The visitor count is the tip string's format argument.
            tvParkTip.setText(String.format(mContext.getString(R.string.park_pay_tip3_), ((List<VisitorCarBean>) data).size()));
            // With fewer than two visitors the toggle is hidden. An empty listener overwrites any
            // toggle listener from an earlier bind, so a hidden toggle cannot flip the state.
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
            // With no visitors, the header card gets a no-op click, so no index-0 event is posted
            // without a visitor behind it.
            if (list.size()==0){
                tvNone.setVisibility(View.VISIBLE);
                rlHas.setOnClickListener(view -> {
                });
            }else {
                tvNone.setVisibility(View.GONE);
                tvLincese.setText(list.get(0).getLicence());
                tvName.setText(list.get(0).getName());
                // The first visitor's time fills the visit-time format string.
                tvTime.setText(String.format(mContext.getString(R.string.visite_time__),list.get(0).getTime()));
                rlHas.setOnClickListener(view -> {
                        // Header card clicks post item index 0.
                        EventBus.getDefault().post(new EventInteger2("ParkPaymentActivity",position,0));
                });
            }
            // Restores the recycler and label to the stored state, because the toggle listener
            // only acts on click.
            if (isExpand) {
                recyclerView.setVisibility(View.VISIBLE);
                tvMore.setText(mContext.getString(R.string.pack_up));
            } else {
                recyclerView.setVisibility(View.GONE);
                tvMore.setText(mContext.getString(R.string.see_more));
            }
            // A fresh adapter is built on each bind. A sub-list click at adapter position n posts
            // n + 1, so a click at 2 posts 3 and index 0 is left to the header card.
            parkPaymentSubRVAdapter = new ParkPaymentSubRVAdapter(mContext, (List<VisitorCarBean>) data);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.setAdapter(parkPaymentSubRVAdapter);
            parkPaymentSubRVAdapter.setOnItemClickPositionListener(position1 ->
                    EventBus.getDefault().post(new EventInteger2("ParkPaymentActivity", position, position1 + 1)));
        }
    }


}
