package at.smarthome.base.inter;

import android.view.View;

/**
 * RecycleView的 Item点击事件的回调
 */

public interface OnRecyclerViewItemClickListener<T> {

    /**
     * item的点击事件
     * @param view item
     * @param t 数据
     * @param position 当前的索引
     */
    public void onItemClick(View view,T t, int position);
}
