/*
 * Shows a list of strings as tappable text items, using the list passed to the constructor as
 * given. A mode flag decides whether one item is drawn as a delete button instead of text: with
 * flag 2 the last item, with flag 0 the item at index 7, otherwise none. Tapping any item posts an
 * EventString on the default EventBus. The event carries the class name given at construction and
 * the item's displayed text.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.db.EventString;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 小区名称
 */

public class TextRVAdapter extends RecyclerView.Adapter {
    private Context mContext;

    private List<String> list;
    private int flag;//flag=2：最后一项显示删除图标  flag=0：第8项显示删除图标


    private String clazz;//Eventbus要携带过去的类名

    public TextRVAdapter(Activity context, List<String> list, int flag, String clazz) {
        mContext = context;
        this.list = list;
        this.flag = flag;
        this.clazz = clazz;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_parkname_flowlayout, parent, false);
        return new TextHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextHolder textHolder = (TextHolder) holder;
        textHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        private TextView tvText;

        private TextHolder(View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            tvText = (TextView) itemView.findViewById(R.id.tv_text);
        }

        /**
         * Each bind first resets the text and clears the compound icon, and every branch below
         * sets the background. A recycled view therefore never keeps the look of the row it showed
         * before.
         */
        public void setData(final int position) {
            tvText.setText(list.get(position));
            tvText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // The delete item is emptied of text, so a tap on it posts an empty string along with
            // the class name.
            if (flag == 2) {
                if (position == list.size() - 1) {
                    tvText.setText("");
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_delete_32dp);
                    // The icon set here is cleared at the start of each bind, so a recycled view
                    // reused for a normal row does not keep the delete icon.
                    tvText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tvText.setBackgroundColor(mContext.getResources().getColor(R.color._CACFD5));
                } else {
                    tvText.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            } else if (flag == 0) {
                // The index is fixed. With flag 0 and fewer than eight items no delete item is
                // shown, and items after index 7 show as plain text.
                if (position == 7) {
                    tvText.setText("");
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_delete_32dp);
                    tvText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    tvText.setBackgroundColor(mContext.getResources().getColor(R.color._CACFD5));
                } else {
                    tvText.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                }
            } else {
                tvText.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

            }

            tvText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is read from the view at tap time, not from the list, so it is
                    // whatever this holder shows at that moment.
                    EventBus.getDefault().post(new EventString(
                            clazz, tvText.getText().toString()));

                }
            });

        }
    }


}
