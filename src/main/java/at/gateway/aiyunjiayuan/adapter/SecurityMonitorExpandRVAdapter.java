/*
 * Lists the camera entries after the first four of a VillageCameraBean list, the entries that
 * SecurityMonitorRVAdapter leaves out. Each row shows the camera name with a fixed monitor image.
 * Tapping a row posts an EventInteger tagged "IntelligentVillageFragment" to the default EventBus,
 * carrying the camera's index in the full list. setLists copies the given entries into the
 * adapter's own list and redraws.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.VillageCameraBean;
import at.gateway.aiyunjiayuan.db.EventInteger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SecurityMonitorExpandRVAdapter extends RecyclerView.Adapter {

    /**
     * Holds the whole list, including the first four entries, so bound indices match the full
     * list's indices.
     */
    private List<VillageCameraBean> mVillageCameraBeanList =new ArrayList<>();
    private Activity mContext;

    public SecurityMonitorExpandRVAdapter(Activity context) {
        mContext=context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.item_rv_door_monitor,parent,false);
        SecurityMonitorHolder securityMonitorHolder=new SecurityMonitorHolder(view);
        return securityMonitorHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SecurityMonitorHolder securityMonitorHolder= (SecurityMonitorHolder) holder;
        // The offset of 4 maps row positions to list indices: row 0 shows entry 4.
        securityMonitorHolder.setData(position+4);
    }

    @Override
    public int getItemCount() {
        // Six cameras give 2 rows; four or fewer give none.
        return mVillageCameraBeanList.size()>4?mVillageCameraBeanList.size()-4:0;
    }

    public void setLists(List<VillageCameraBean> villageCameraBeanList) {
        mVillageCameraBeanList.clear();
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list do not show up until setLists is called again.
        mVillageCameraBeanList.addAll(villageCameraBeanList);
        notifyDataSetChanged();
    }

    public class SecurityMonitorHolder extends RecyclerView.ViewHolder{

        private LinearLayout mLlContent;
        private ImageView mImg;
        private TextView mTvDoor;

        public SecurityMonitorHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            mLlContent= (LinearLayout) itemView.findViewById(R.id.ll_content);
            mImg= (ImageView) itemView.findViewById(R.id.img);
            mTvDoor= (TextView) itemView.findViewById(R.id.tv_door);
        }

        public void setData(int position){
            mTvDoor.setText(mVillageCameraBeanList.get(position).getName());
            mImg.setImageResource(R.drawable.village_monitor);
            // The listener is replaced on every bind and captures the full-list index, so the
            // event carries the same index space as SecurityMonitorRVAdapter's events.
            mLlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventInteger("IntelligentVillageFragment",position));
                }
            });
        }
    }

}
