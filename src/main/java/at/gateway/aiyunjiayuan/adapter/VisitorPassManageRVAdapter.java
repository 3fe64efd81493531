/*
 * Shows visitor pass requests as rows in a RecyclerView and lets the host approve or reject
 * pending ones. The host loads pages through setList, and each bound row reads its OutsidersBean
 * by position from the shared list. Tapping the status of a row in state 101 stores that row in
 * select_position and hands its id to the registered listener. Once the host has a verdict, it
 * calls notifyItem, which rewrites that same row's state and redraws only that row. Tapping the
 * face image opens ImageActivity with the photo URL.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.OutsidersBean;
import at.gateway.aiyunjiayuan.inter.OnItemClickPositionListener;
import at.gateway.aiyunjiayuan.ui.activity.ImageActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class VisitorPassManageRVAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order. The list is replaced or extended only through setList and changed in
     * place only by notifyItem.
     */
    private List<OutsidersBean> list = new ArrayList<>();
    private Activity mContext;
    public OnItemClickPositionListener onItemClickPositionListener;
    /**
     * Index of the last pending row whose status was tapped. notifyItem acts on this index, so a
     * status tap must come before any call to notifyItem.
     */
    private int select_position;
    /**
     * The same drawable is shown while Glide loads and again when loading fails, so a row without
     * a usable face URL still shows an image.
     */
    private RequestOptions options = new RequestOptions().placeholder(R.drawable.ioc_morentouxiang).error(R.drawable.ioc_morentouxiang);

    public VisitorPassManageRVAdapter(Activity context) {
        this.mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the item layout's own layout params
        // and leaves the attaching to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_pass_record, parent, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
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
     * An offset of 0 starts a fresh list, and any other offset appends the page. For example,
     * pages at offsets 0 and then 20, with 20 rows each, give 40 rows. The whole list is redrawn
     * in both cases.
     */
    public void setList(List<OutsidersBean> mList, int offset) {
        if (offset == 0){
            list.clear();
        }
        list.addAll(mList);
        notifyDataSetChanged();
    }
    /**
     * A verify of 0 sets state 103 and any other value sets 102. The rebind then shows the
     * have_confuse or passed look in place of the pending one.
     */
    public void notifyItem(int verify) {
        list.get(select_position).setState(verify==0?103:102);
        notifyItemChanged(select_position);
    }

    public void setOnItemClickPositionListener(OnItemClickPositionListener onItemClickPositionListener) {
        this.onItemClickPositionListener = onItemClickPositionListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName, tvPhone, tvVisiteStyle, tvLeaveTime, tvTripMode, tvVisiteRoom, tvStatus;
        private ImageView imageView;

        private ViewHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvPhone = (TextView) itemView.findViewById(R.id.tv_phone);
            tvVisiteStyle = (TextView) itemView.findViewById(R.id.tv_visite_style);
            tvLeaveTime = (TextView) itemView.findViewById(R.id.tv_leave_time);
            tvTripMode = (TextView) itemView.findViewById(R.id.tv_trip_mode);
            tvVisiteRoom = (TextView) itemView.findViewById(R.id.tv_visite_room);
            imageView = itemView.findViewById(R.id.imageView);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }

        public void setData(int position) {
            tvName.setText(list.get(position).getName());
            tvPhone.setText(list.get(position).getMobile());
            tvLeaveTime.setText(list.get(position).getLeave_time());
            // The type and the building info each fall back to a fixed text when they are null or
            // empty.
            tvVisiteStyle.setText(!(TextUtils.isEmpty(list.get(position).getType()))?list.get(position).getType():"未知");
            tvVisiteRoom.setText(!(TextUtils.isEmpty(list.get(position).getBuilding_info()))?list.get(position).getBuilding_info():"未知");
            Glide.with(mContext).load(list.get(position).getFace_url()).apply(options).into(imageView);
            // The mode is compared as a string. "101" and "102" each get their own text, and "102"
            // also appends the licence after two spaces. Any other mode gets the fixed fallback
            // text.
            switch (list.get(position).getMode()){
                case "101":
                    tvTripMode.setText("人行");
                    break;
                case "102":
                    tvTripMode.setText("车行  "+list.get(position).getLicence());
                    break;
                default:
                    tvTripMode.setText("未知");
            }
            // Only states 101, 102 and 103 change the status view. For any other state, the view
            // keeps the text, colour and background left by an earlier binding of this recycled
            // holder.
            switch (list.get(position).getState()){
                case 101:
                    tvStatus.setText(mContext.getText(R.string.wait_for_review1));
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color._5F7EE1));
                    tvStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_72px_3px5f7ee1));
                    break;
                case 102:
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color._A5ACB8));
                    tvStatus.setText(mContext.getText(R.string.passed));
                    tvStatus.setBackground(null);
                    break;
                case 103:
                    tvStatus.setText(mContext.getText(R.string.have_confuse));
                    tvStatus.setTextColor(mContext.getResources().getColor(R.color._F7895E));
                    tvStatus.setBackground(null);
                    break;
            }
            // Only pending (101) rows react to the tap. The listener set through
            // setOnItemClickPositionListener receives the row's id, not its position.
            tvStatus.setOnClickListener(v ->{
                if (list.get(position).getState()==101){
                    select_position = position;
                    onItemClickPositionListener.onItemClick(list.get(position).getId());
                }
            });
            imageView.setOnClickListener(v->{
                mContext.startActivity(new Intent(mContext, ImageActivity.class).putExtra("face_url",list.get(position).getFace_url()));
                // Passing 0 for both animations switches to the image screen with no transition.
                mContext.overridePendingTransition(0,0);
            });
        }
    }

}
