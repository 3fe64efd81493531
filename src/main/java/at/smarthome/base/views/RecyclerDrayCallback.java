/*
 * Lets a RecyclerView reorder items by dragging them up or down while an edit flag is on. Each
 * accepted move goes to the adapter's itemMove, and the adapter's dragFinish is called when a drag
 * that moved at least once ends. Items of view type 1 can neither be dragged nor dropped onto.
 * When an outer ScrollView is given through isScroll, it is disabled as a drag starts and enabled
 * again in clearView, so the two views do not both scroll.
 */
package at.smarthome.base.views;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ScrollView;

import at.smarthome.base.adapter.BaseDrayAdapter;

public class RecyclerDrayCallback extends ItemTouchHelper.Callback {

    private boolean isEdit = false;
    /**
     * Set to false when a drag is allowed to start and to true after the first accepted move;
     * clearView reads it to decide whether to call dragFinish.
     */
    private boolean isSwipe = false;
    private BaseDrayAdapter mAdapter;
    private ScrollView scrollView;

    public RecyclerDrayCallback(BaseDrayAdapter adapter) {
        mAdapter = adapter;
    }

    public void isScroll(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * 设置编辑模式
     *
     * @param isEdit true：编辑模式 false：非编辑模式
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    /**
     * 是否能滑动
     *
     * @return true: 能１false:不能
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping is always off, and the swipe flags below are 0 as well, so onSwiped is not
        // reached by a swipe gesture.
        return false;
    }

    /**
     * 获取滑动的方向
     *
     * @param recyclerView
     * @param viewHolder
     * @return
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Outside edit mode every item returns 0, which allows no movement at all.
        if (isEdit) {
            int layoutPosition = viewHolder.getLayoutPosition();
            if (recyclerView.getAdapter().getItemViewType(layoutPosition) != 1) {
                isSwipe = false;
                if (scrollView != null) {
                    recyclerView.setNestedScrollingEnabled(true);
                    scrollView.setEnabled(false);
                    scrollView.setSmoothScrollingEnabled(false);
                }
                // Only up and down drags are allowed, with swipe flags of 0.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            return 0;
        }
        return 0;
    }

    /**
     * 如果需要换位置，则要发生变化
     *
     * @param recyclerView
     * @param source
     * @param target
     * @return true 需要换－false 不要换
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        int layoutPosition = source.getLayoutPosition();
        // The source's type is looked up by layout position and the target's by adapter position.
        // A move with a type-1 item on either side is refused, and the list stays as it was.
        if (recyclerView.getAdapter().getItemViewType(layoutPosition) == 1 || recyclerView.getAdapter().getItemViewType(toPosition) == 1) {
            return false;
        }
        isSwipe = true;
        mAdapter.itemMove(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper that the swap was made.
        return true;
    }

    /**
     * 侧滑，不做处理
     * @param viewHolder
     * @param direction
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * 清除View，拖拽结束后恢复滚动
     *
     * @param recyclerView
     * @param viewHolder
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Reports a finished drag only after a real move, but restores outer scrolling after
        // every drag, also one that started and never moved.
        if (isSwipe) {
            mAdapter.dragFinish();
        }
        if (scrollView != null) {
            recyclerView.setNestedScrollingEnabled(false);
            scrollView.setEnabled(true);
            scrollView.setSmoothScrollingEnabled(true);
        }

    }
}
