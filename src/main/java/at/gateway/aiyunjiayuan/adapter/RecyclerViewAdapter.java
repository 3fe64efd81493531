/*
 * Shows a list of room names and highlights one selected index. The adapter is itself the click
 * listener for every row. Each bind stores the row's position as its tag, and onClick reads the
 * tag and passes it to the registered item listener. setSelectItem changes which position is
 * highlighted the next time rows bind.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.smarthome.base.bean.Rooms;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ListItemViewHolder>
        implements View.OnClickListener {
    /**
     * The adapter's own copy of the rooms; callers' lists are copied in, not kept.
     */
    private List<Rooms> list = new ArrayList<>();
    /**
     * The highlighted position, which starts at the first row.
     */
    private int select = 0;
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    // 声明变量
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context context;
    /**
     * The list is copied with addAll, so a null list here throws NullPointerException, unlike
     * setData.
     */
    public RecyclerViewAdapter(Context context,List<Rooms>list) {
        this.list.addAll(list);
        this.context = context;
    }
    /**
     * Replaces all rooms. A null list leaves the adapter empty instead of failing.
     */
    public void setData(List<Rooms>list){
        this.list.clear();
        if(list!=null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();

    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler, viewGroup, false);
        AutoUtils.autoSize(itemView);
        // 相当于在ListView中的 converView.setOnClickListener
        itemView.setOnClickListener(this);
        return new ListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder viewHolder, int position) {
        // 拿到item展示的内容，给item赋值
        String cityName = list.get(position).getRoom_name();
        viewHolder.text.setText(cityName);
        // Both branches set both the text color and the line color. Otherwise a recycled row could
        // keep a previous row's highlight.
        if(position==select){
            viewHolder.text.setTextColor(Color.parseColor("#009688"));
            viewHolder.line.setBackgroundColor(Color.parseColor("#009688"));
        }else{
            viewHolder.text.setTextColor(Color.parseColor("#202020"));
            viewHolder.line.setBackgroundColor(Color.WHITE);
        }
        // Refreshed on every bind so a recycled view reports its current position, not the one it
        // was created for.
        viewHolder.itemView.setTag(position);

    }
    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    /**
     * 自定义的ViewHolder，用于持有View实例
     */
    public final static class ListItemViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView line;

        public ListItemViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.txt_item);
            line = (ImageView) itemView.findViewById(R.id.img_line);
        }
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v,(int)v.getTag());
        }

    }


    /**
     * Only stores the index. The highlight moves when rows next bind, for example after setData or
     * a notify call.
     */
    public void setSelectItem(int select) {
        this.select=select;

    }
}
