/*
 * Shows the chosen media, then one add tile at index list.size() while the count is below
 * selectMax. The view type decides the binding. The add tile calls the add listener. A picture
 * loads its compressed or original path and shows a play mark for video and a delete button.
 * Delete removes the item from the list the caller passed in through setList, redraws, and reports
 * the removed index and the new size.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for a request, each with a delete button, then an "add" tile while fewer
 * than selectMax are chosen. The list is the caller's own: deleting removes from it.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_ADD = 2;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        /** A chosen picture was tapped. */
        void onItemClick(int position, View v);

        /** The picture at position was deleted; size pictures are left. */
        void onItemClick(int position, int size);
    }

    private final Context mContext;
    private final onAddPicClickListener mOnAddPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Default cap of nine; getItemCount drops the add tile once the list reaches the cap.
     */
    private int selectMax = 9;
    private OnItemClickListener mOnItemClickListener;

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        mContext = context;
        mOnAddPicClickListener = listener;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public void setList(List<LocalMedia> list) {
        // Stores the caller's list without redrawing, so the caller must notify after setting it.
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // 3 chosen of 9 gives 4 rows with the add tile last; 9 of 9 gives 9 rows and no add tile.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the index just past the pictures is the add tile, and that row exists only when
        // getItemCount added it.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false);
        AutoUtils.autoSize(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.mImg.setImageResource(R.drawable.add_picture);
            holder.mImg.setContentDescription(mContext.getString(R.string.add_a_picture));
            holder.mImgDel.setVisibility(View.GONE);
            holder.mImgPlay.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            return;
        }
        LocalMedia media = list.get(position);
        // Cleared because a recycled holder may have been the add tile, which sets a description.
        holder.mImg.setContentDescription(null);
        Glide.with(mContext).load(media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())
                ? media.getCompressPath() : media.getPath()).into(holder.mImg);
        holder.mImgPlay.setVisibility("video".equals(media.getPictureType()) ? View.VISIBLE : View.GONE);
        holder.mImgDel.setVisibility(View.VISIBLE);
        holder.mImgDel.setOnClickListener(v -> {
            // Read at tap time instead of the bound position, since removals shift rows;
            // NO_POSITION (-1) during a pending layout fails the bounds check.
            int index = holder.getAdapterPosition();
            if (index >= 0 && index < list.size()) {
                list.remove(index);
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    // With 9 of 9 chosen, deleting index 2 leaves 8, brings back the add tile and
                    // reports (2, 8).
                    mOnItemClickListener.onItemClick(index, list.size());
                }
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImg;
        final ImageView mImgDel;
        final ImageView mImgPlay;

        ViewHolder(View itemView) {
            super(itemView);
            mImg = itemView.findViewById(R.id.img_picture);
            mImgDel = itemView.findViewById(R.id.img_del);
            mImgPlay = itemView.findViewById(R.id.img_play);
        }
    }
}
