/*
 * Lists people who can be chosen to process an event and publishes the choice on the default
 * EventBus. setList keeps the caller's list by reference and refreshes. Each bound row shows the
 * person's name and position. A tap posts an EventProcessUserBean that carries a fixed tag string
 * and the tapped person.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.ProcessPersonBean;
import at.gateway.aiyunjiayuan.db.EventProcessUserBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChooseProcessPersonlvAdapter extends RecyclerView.Adapter<ChooseProcessPersonlvAdapter.ViewHolder> {
    /**
     * setList replaces this reference with the caller's list, so edits the caller makes to that
     * list show here once the adapter refreshes.
     */
    private List<ProcessPersonBean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;


    public ChooseProcessPersonlvAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setList(List<ProcessPersonBean> list) {
        this.list = list;

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = mInflater.inflate(R.layout.item_address_book, viewGroup, false);
        final ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.mTvUserName.setText(list.get(position).getName());
        // The position name is wrapped in full-width parentheses, so a name X shows as "（X）". A
        // null name prints as "（null）" through string concatenation.
        viewHolder.mTvUserPosition.setText("（" + list.get(position).getPosition_name() + "）");
        viewHolder.mLlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EventBus delivers the event to subscribers by its type. The tag string travels
                // inside the event alongside the chosen person.
                EventBus.getDefault().post
                        (new EventProcessUserBean("ChooseProcessPersonActivity1", list.get(position)));

            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlContent;
        ImageView mImgUserHead;
        TextView mTvUserName, mTvUserPosition;

        public ViewHolder(View view) {
            super(view);
            AutoUtils.autoSize(view);
            mLlContent = (LinearLayout) view.findViewById(R.id.ll_content);
            mImgUserHead = (ImageView) view.findViewById(R.id.img_user_head);
            mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            mTvUserPosition = (TextView) view.findViewById(R.id.tv_user_position);

        }
    }
}
