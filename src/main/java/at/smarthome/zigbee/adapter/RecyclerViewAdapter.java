/*
 * Lists room names as selectable tabs, keeping its own copy of the rooms so the caller's list can
 * change without affecting what is shown until setData is called. The item at index select is
 * drawn at 20 sp in fake bold and every other item at 16 sp. Each row stores its position as a
 * view tag, and a click hands that position and the room name to the listener set through
 * setOnItemClickListener.
 */
package at.smarthome.zigbee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.smarthome.base.bean.Rooms;
import at.smarthome.zigbee.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ListItemViewHolder> {

    private List<Rooms> list=new ArrayList<>();
    private int select=0;
    private Context context;
    private  OnRecyclerViewItemClickListener mOnItemClickListener = null;


    public RecyclerViewAdapter(Context context,List<Rooms> list) {
        // Copies the elements, so the adapter's list is independent of the caller's list object.
        this.list.addAll(list);
        this.context=context;
    }

    /**
     * Clears first, so a null argument leaves the adapter empty rather than keeping the old rooms.
     */
    public void setData(List<Rooms> list){
        this.list.clear();
        if(list!=null){
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public RecyclerViewAdapter.ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view =
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler, viewGroup,false);
        ListItemViewHolder ivh = new ListItemViewHolder(view);
        return ivh;
    }

    @Override
    public void onBindViewHolder(final ListItemViewHolder viewHolder, int position) {
        final String str = list.get(position).getRoom_name();
        // Both branches set size and boldness, so a recycled row never keeps the other row's
        // style.
        if(position==select){
            viewHolder.text.setTextSize(20);
            viewHolder.text.getPaint().setFakeBoldText(true);
        }else{
            viewHolder.text.setTextSize(16);
            viewHolder.text.getPaint().setFakeBoldText(false);
        }
        viewHolder.text.setText(str);
        // Read back in the click handler to give the listener the bound position.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that happen before a listener is set are dropped.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(
                            v, (Integer) v.getTag(),str);
                }
            }
        });
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        public ListItemViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.txt_item);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // 定义一个接口，而这个接口将用于对外公开。通过这个接口可以访问到事件。
    public interface OnRecyclerViewItemClickListener {
        /**
         * 点击时调用的方法
         *
         * @param v
         *            事件源
         * @param position
         *            事件源位置
         * @param data
         *            事件源所代表的数据
         */
        void onItemClick(View v, int position, String data);
    }

    /**
     * Only stores the index; a notify call is needed afterwards for the new highlight to be drawn.
     */
    public void setSelectItem(int position){
        this.select = position;
    }

    public int getSelectItem(){
        return select;
    }

}
