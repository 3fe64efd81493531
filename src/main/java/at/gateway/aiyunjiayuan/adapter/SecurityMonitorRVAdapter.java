/*
 * Lists at most the first four camera entries of a VillageCameraBean list; the rest are left to
 * SecurityMonitorExpandRVAdapter. Each row shows the camera name with a fixed monitor image.
 * Tapping a row posts an EventInteger tagged "IntelligentVillageFragment" to the default EventBus
 * with the row's index. setLists copies the entries into the adapter's own list and redraws.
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

public class SecurityMonitorRVAdapter extends RecyclerView.Adapter {

    private List<VillageCameraBean> mVillageCameraBeanList=new ArrayList<>();
    private Activity mContext;

    public SecurityMonitorRVAdapter(Activity context) {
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
        // The row position is used directly as the list index, with no offset.
        securityMonitorHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at four: 3 cameras give 3 rows, and 7 give 4.
        return mVillageCameraBeanList.size()<=4?mVillageCameraBeanList.size():4;
    }

    public void setLists(List<VillageCameraBean> list) {
        mVillageCameraBeanList.clear();
        // The entries are copied, so the caller's list can change afterwards without affecting the
        // rows until setLists is called again.
        mVillageCameraBeanList.addAll(list);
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
            // The listener is replaced on every bind and captures that row's index, which is the
            // same as its index in the full list.
            mLlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new EventInteger("IntelligentVillageFragment",position));
                }
            });
        }
    }

}
