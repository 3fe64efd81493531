/*
 * Lists room names as tabs, drawing the row at the selected index larger and bold, and reports
 * taps with the row's position and room name. The adapter keeps its own copy of the rooms, so
 * later changes to the caller's list show only after setData.
 */
package at.smarthome.shineiji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.base.bean.Rooms;
import at.smarthome.shineiji.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ListItemViewHolder> {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position, String roomName);
    }

    private List<Rooms> list = new ArrayList<Rooms>();
    /**
     * Index of the highlighted row, 0 by default, so the first room starts selected.
     */
    private int select = 0;// 选择
    private Context context;

    public RecyclerViewAdapter(Context context, List<Rooms> list) {
        // The rooms are copied, so a null list fails here, while setData treats null as empty.
        this.list.addAll(list);
        this.context = context;
    }

    public void setData(List<Rooms> list){
        this.list.clear();
        if(list != null){
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shineiji_item_recycler,
                viewGroup, false);

        ListItemViewHolder viewHolder = new ListItemViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder viewHolder, int i) {
        final String roomName = list.get(i).getRoom_name();

        //设计タブ选择
        if (i == select) {
            // Selected row gets size 20 bold text, other rows 16 and plain. Both branches set both
            // values because holders are reused.
            viewHolder.text.setTextSize(20);
            viewHolder.text.getPaint().setFakeBoldText(true);
        } else {
            viewHolder.text.setTextSize(16);
            viewHolder.text.getPaint().setFakeBoldText(false);
        }

        viewHolder.text.setText(roomName);
        viewHolder.itemView.setTag(i);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener!=null) {
                    // The position comes from the tag set during bind.
                    mOnItemClickListener.onItemClick(v, (Integer) v.getTag(), roomName);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setSelectItem(int select) {
        // Only stores the index. Rows change style once the caller refreshes the adapter, e.g.
        // with notifyDataSetChanged.
        this.select = select;
    }

    public int getSelectItem() {
        return this.select;
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        public ListItemViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.txt_item);
        }
    }
}
