/*
 * Shows logo images that Glide loads from the given strings, and marks one row as selected with an
 * overlay image. The selected index starts at 1 and is changed through setSelectItem, which
 * rebinds every row; row 0 never shows the mark. Clicks go through the adapter itself, which reads
 * the position stored in the view's tag during binding and forwards it to an optional listener.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class SceneSetLogoAdapter extends RecyclerView.Adapter<SceneSetLogoAdapter.ListItemViewHolder> implements View.OnClickListener {

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private List<String> list;

    /**
     * Starts at 1, so the second row is marked before any call to setSelectItem.
     */
    private int select = 1;//当前选取位置

    public SceneSetLogoAdapter(List<String> lists) {
        // A null list is rejected. The list is kept by reference, so the caller's later changes
        // appear after a notify.
        if(lists == null){
            throw new IllegalArgumentException("modelData must not be null");
        }

        list = lists;
    }

    @Override
    public ListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_scene_set_logo, viewGroup, false);
        //将创建的View注册点击事件
        view.setOnClickListener(this);

        AutoUtils.autoSize(view);

        return new ListItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder viewHolder, final int postion) {
        Glide.with(viewHolder.itemView).load(list.get(postion)).into(viewHolder.logo);

        // Row 0 hides the mark even when select is 0.
        if(postion == 0){
            viewHolder.choise.setVisibility(View.GONE);
        }else if(postion == select){
            viewHolder.choise.setVisibility(View.VISIBLE);
        }else{
            viewHolder.choise.setVisibility(View.GONE);
        }

        // The tag is rewritten on every bind, so a recycled view reports the position it now
        // shows.
        viewHolder.itemView.setTag(postion);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static final class ListItemViewHolder extends RecyclerView.ViewHolder {

        ImageView logo;
        ImageView choise;
        public ListItemViewHolder(View itemView) {
            super(itemView);
            logo = (ImageView) itemView.findViewById(R.id.img_logo);
            choise = (ImageView) itemView.findViewById(R.id.img_logo_choise);
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取position
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * notifyDataSetChanged rebinds every row so the old mark is cleared. There is no bounds check:
     * an index outside the list marks no row.
     */
    public void setSelectItem(int postion){
        select = postion;
        notifyDataSetChanged();
    }

}
