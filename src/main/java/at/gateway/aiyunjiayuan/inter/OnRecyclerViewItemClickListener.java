/*
 * Generic item-click callback passing the view, its data item and position.
 */
package at.gateway.aiyunjiayuan.inter;

import android.view.View;

public interface OnRecyclerViewItemClickListener<T> {
    void onItemClick(View view, T item, int position);
}
