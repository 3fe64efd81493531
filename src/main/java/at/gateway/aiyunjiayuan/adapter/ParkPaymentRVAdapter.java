/*
 * Drives a three-row parking payment screen in which each row position has its own layout and
 * holder type. The backing list starts as two empty lists and an empty string, and
 * replaceCondition later swaps in new content for one slot at a time. Binding passes the slot
 * object, its position and the total count to a SettableViewHolder, which does the rendering.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.widget.viewholder.ParkPaymentMyViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.ParkPaymentOtherViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.ParkPaymentVisitorViewHolder;
import at.gateway.aiyunjiayuan.widget.viewholder.SettableViewHolder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ParkPaymentRVAdapter extends RecyclerView.Adapter<SettableViewHolder> {

    private List<Object> data;
    private Context mContext;

    public ParkPaymentRVAdapter(Context context) {
        mContext = context;
        // A LinkedList of mixed objects; which type sits in a slot depends only on what the
        // constructor or replaceCondition stored there.
        data = new LinkedList<>();
        data.add(new ArrayList<String>());
        data.add(new ArrayList<String>());
        // These three placeholders fix the row count at three from the start, so rows 0, 1 and 2
        // exist before any real data arrives.
        data.add("");
    }

    private int indexOfTriggerCondition = 1; // 添加触发条件的 index
    private int indexOfActionCondition = 3; // 添加执行条件的 index
    private String name = "";
    private EditText etName;
    private TextView tvIfAuto;
    private boolean edit;

    /**
     * Removes and re-inserts at the same index so the size is unchanged and only that one row is
     * rebound. An index outside 0..size-1 makes remove throw before anything changes.
     */
    public void replaceCondition(int currentPositon, Object list) {
        data.remove(currentPositon);
        data.add(currentPositon, list);
        notifyItemChanged(currentPositon);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each row its own type. onCreateViewHolder
        // therefore picks the layout by row index, and a holder made for one row is never reused
        // for another.
        return position;
    }

    @NonNull
    @Override
    public SettableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        SettableViewHolder holder;
        // 0：访客，1：我的，其余：其他
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_rv_park_payment, parent, false);
            holder = new ParkPaymentVisitorViewHolder(view);
        } else if (1 == viewType) {
            View view = inflater.inflate(R.layout.item_rv_park_payment_my, parent, false);
            holder = new ParkPaymentMyViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_rv_park_payment_other, parent, false);
            holder = new ParkPaymentOtherViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SettableViewHolder holder, int position) {
        Object item = data.get(position);
        // The slot object is passed as is, together with the list size, so the holder decides how
        // to show it.
        holder.setData(item, position, data.size());
    }
}
