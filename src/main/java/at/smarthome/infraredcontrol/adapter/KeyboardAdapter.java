/*
 * Drives a keypad grid in a RecyclerView whose key labels come from a list of strings. Position 10
 * shows only a delete icon. Position 11 is a highlighted done key with white text, and every other
 * position is a plain key with grey text. Clicks are forwarded to an optional
 * OnKeyboardClickListener as key, done or delete events, each with the holder and its current
 * adapter position.
 */
package at.smarthome.infraredcontrol.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import at.smarthome.base.views.autolayout.util.AutoUtils;
import at.smarthome.infraredcontrol.R;

import java.util.List;

public class KeyboardAdapter extends
        RecyclerView.Adapter<KeyboardAdapter.KeyboardHolder> {

    private Context context;
    private List<String> datas;

    private OnKeyboardClickListener listener;

    public KeyboardAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Unlike the constructor's list, a null here is accepted and gives zero items.
     */
    public void setDatas(List<String> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    @Override
    public KeyboardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_key_board, parent, false);
        return new KeyboardHolder(view);
    }

    @Override
    public void onBindViewHolder(final KeyboardHolder holder, final int position) {
        // The special keys sit at fixed indexes, so the list needs at least 12 entries for the
        // delete and done keys to appear. The entry at index 10 is never displayed.
        if (position == 10) {
            holder.tvKey.setVisibility(View.GONE);
            holder.ivDelete.setVisibility(View.VISIBLE);
        } else if (position == 11) {
            holder.ivDelete.setVisibility(View.GONE);
            holder.tvKey.setVisibility(View.VISIBLE);
            holder.tvKey
                    .setBackgroundResource(R.drawable.gas_water_heater_keyboard1);
            holder.tvKey.setTextColor(Color.parseColor("#FFFFFF"));
            holder.tvKey.setText(datas.get(position));
        } else {
            // Every branch resets visibility, background and color, because a reused holder may
            // still carry the done key's look.
            holder.ivDelete.setVisibility(View.GONE);
            holder.tvKey.setVisibility(View.VISIBLE);
            holder.tvKey.setBackground(null);
            holder.tvKey.setTextColor(Color.parseColor("#505050"));
            holder.tvKey.setText(datas.get(position));
        }

        holder.tvKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time picks both the event kind and the label sent.
                // The position reported to the listener is read from the holder at click time.
                if (position != 11) {
                    // The listener is checked at click time, so one set after binding still
                    // receives events.
                    if (listener != null) {
                        listener.onKeyClick(view, holder,
                                holder.getAdapterPosition(), datas.get(position));
                    }
                } else {
                    if (listener != null) {
                        listener.onDoneClick(view, holder,
                                holder.getAdapterPosition(), datas.get(position));
                    }
                }
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Delete events send an empty string instead of a key label.
                    listener.onDeleteClick(view, holder,
                            holder.getAdapterPosition(), "");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    class KeyboardHolder extends RecyclerView.ViewHolder {

        /**
         * Same view as itemView, exposed through getconvertView.
         */
        private View convertView;

        public TextView tvKey;

        private ImageView ivDelete;

        public KeyboardHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            this.convertView = itemView;
            tvKey = (TextView) itemView.findViewById(R.id.tv_key);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

        public View getconvertView() {
            return convertView;
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the three key kinds, all with the same parameter list.
     */
    public interface OnKeyboardClickListener {

        void onKeyClick(View view, RecyclerView.ViewHolder holder,
                        int position, String data);

        void onDeleteClick(View view, RecyclerView.ViewHolder holder,
                           int position, String data);

        void onDoneClick(View view, RecyclerView.ViewHolder holder,
                           int position, String data);
    }

}
