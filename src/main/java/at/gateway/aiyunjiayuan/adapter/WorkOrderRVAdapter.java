/*
 * Shows a list of work orders in a RecyclerView, with a footer row appended once no more pages
 * exist. setLists fills one mixed list of OrderCenterBean rows and boxed Integer footers.
 * getItemViewType picks the footer layout for an Integer item. onBindViewHolder then hands each
 * item to its holder's setData along with its position and the list size.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.OrderCenterBean;
import at.gateway.aiyunjiayuan.widget.viewholder.SettableViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.WorkOrderButtomViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.WorkOrderViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderRVAdapter extends RecyclerView.Adapter<SettableViewHolder> {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_END = 1;
    /**
     * Mixed contents: beans become TYPE_TITLE rows and a boxed Integer marks a TYPE_END footer
     * row.
     */
    private List<Object> list = new ArrayList<>();

    public WorkOrderRVAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        Object viewObj = list.get(position);
        // Only an Integer item selects the footer; any other object is treated as a title row.
        return viewObj instanceof Integer ? TYPE_END : TYPE_TITLE;
    }

    @NonNull
    @Override
    public SettableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        SettableViewHolder holder;
        if (TYPE_END == viewType) {
            View view = inflater.inflate(R.layout.item_rv_work_order_buttom, parent, false);
            holder = new WorkOrderButtomViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_rv_work_order, parent, false);
            holder = new WorkOrderViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SettableViewHolder holder, int position) {
        Object object = list.get(position);
        // The list size is passed along so a holder can tell whether it is binding the last row.
        holder.setData(object, position, list.size());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * An offset of 0 replaces the contents, and any other offset appends a further page. When
     * noMoreData is true, click_position is appended as a boxed Integer, so 10 beans plus the flag
     * give 11 items, the last drawn as the footer.
     */
    public void setLists(List<OrderCenterBean> list, int offset, boolean noMoreData, int click_position) {
        if (offset == 0) {
            this.list.clear();
        }
        this.list.addAll(list);
        if (noMoreData) {
            this.list.add(click_position);
        }

        notifyDataSetChanged();
    }
}
