/*
 * RecyclerView holder base whose setData receives the row's item, position and item count; its
 * package-private constructor limits subclasses to this package.
 */
package at.gateway.aiyunjiayuan.widget.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SettableViewHolder extends RecyclerView.ViewHolder {
    SettableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(Object data, int position, int itemCount);
}
