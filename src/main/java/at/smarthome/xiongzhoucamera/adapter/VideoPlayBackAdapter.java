/*
 * Lists CppStruct.SAvEvent items as rows showing their begin and end time as "HH:MM-HH:MM". Clicks
 * and long clicks are forwarded, with the event and its position, to one listener. The list given
 * to the constructor or to addAll is held by reference and replaces the previous one. One
 * StringBuilder owned by the adapter builds the text of every row.
 */
package at.smarthome.xiongzhoucamera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.xiongzhoucamera.R;

import com.vs98.manager.CppStruct;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CppStruct.SAvEvent> traceList = new ArrayList<>();
    /**
     * This builder is shared by all holders and reused row by row. Each bind where both times are
     * present clears it and refills it.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private LayoutInflater inflater;
    private int mPosition = -1;

    public VideoPlayBackAdapter(Context context,List<CppStruct.SAvEvent> traceList){
        this.inflater = LayoutInflater.from(context);
        this.traceList = traceList;
    }

    public void addAll(List<CppStruct.SAvEvent> traceList){
        this.traceList = traceList;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position){
        this.mPosition = position;
    }

    private onClickListener listener;

    public void setOnClickListener(onClickListener listener){
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_xz_videoplayback,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // position indexes traceList directly, so the list must not shrink without the adapter
        // being notified.
        viewHolder.bindHolder(position,traceList.get(position));
    }

    @Override
    public int getItemCount() {
        return traceList == null ? 0 : traceList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvTime;
        private ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            // AutoUtils.autoSize is applied once to each inflated row view, before its child views
            // are looked up.
            AutoUtils.autoSize(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvTime  = itemView.findViewById(R.id.tv_time);
        }

        public void bindHolder(final int position, final CppStruct.SAvEvent trace){
            CppStruct.STimeDay stBeginTime = trace.stBeginTime;
            CppStruct.STimeDay stEndTime = trace.stEndTime;

            if (stBeginTime != null && stEndTime != null) {
                stringBuilder.delete(0, stringBuilder.length());
                // Hours and minutes below 10 get a leading zero. For example, a begin of 9:05 and
                // an end of 14:30 give "09:05-14:30".
                stringBuilder.append(stBeginTime.hour < 10 ? "0" + (int)stBeginTime.hour : stBeginTime.hour).append(":")
                        .append(stBeginTime.minute < 10 ? "0" + (int)stBeginTime.minute : stBeginTime.minute).append("-")
                        .append(stEndTime.hour < 10 ? "0" + (int)stEndTime.hour : stEndTime.hour).append(":")
                        .append(stEndTime.minute < 10 ? "0" + (int)stEndTime.minute : stEndTime.minute);
            }
            tvTime.setText(stringBuilder.toString());

            // New listeners replace the old ones on each bind, so a recycled row reports its
            // current event and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.click(v,trace,position);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(listener != null){
                        listener.longClick(v,trace,position);
                    }
                    // Returning false leaves the long press unconsumed, so the view's click
                    // handling can still run when the press ends.
                    return false;
                }
            });
        }
    }

    public interface onClickListener{
        void click(View view,CppStruct.SAvEvent trace,int position);
        void longClick(View view,CppStruct.SAvEvent trace,int position);
    }
}
