/*
 * Binds a list of strings to rows inflated from just_textview. The row's root must be a TextView,
 * because the text is set on the row view itself. The list is held, not copied, and must not be
 * null, since getItemCount reads it directly.
 */
package at.gateway.phone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.smarthome.base.inter.OnRecyclerViewItemClickListener;

import java.util.List;

/**
 * A list of texts to pick one from; a tap hands the text and its position to the listener.
 */
public class MyStringAdapter extends RecyclerView.Adapter<MyStringAdapter.ViewHolder> {
    private List<String> list;
    private Context context;
    private OnRecyclerViewItemClickListener<String> lis;

    public MyStringAdapter(List<String> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener<String> lis) {
        this.lis = lis;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.just_textview, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Text and position are captured when the row is bound; if the list changes without a
        // rebind, a tap reports the old pair.
        final String text = list.get(position);
        ((TextView) holder.itemView).setText(text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets taps.
                if (lis != null) {
                    lis.onItemClick(v, text, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
