/*
 * Reuses GridImageAdapter's row layout and ViewHolder for a fixed list: one row per item, the
 * delete button always hidden and no add tile. Each row loads the item's path with Glide. A tap
 * reports the adapter position at tap time to an optional listener.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures and video of a request or pass as sent (files or addresses), in a row, read only;
 * a video shows a play mark. A tap tells the listener which one.
 */
public class GridImageRVAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private final Context mContext;
    private List<LocalMedia> list = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public GridImageRVAdapter(Context context, onAddPicClickListener listener) {
        mContext = context;
    }

    public void setList(List<LocalMedia> list) {
        // Keeps the caller's list without redrawing, so the caller must notify after setting it.
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public GridImageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false);
        AutoUtils.autoSize(view);
        return new GridImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridImageAdapter.ViewHolder holder, int position) {
        LocalMedia media = list.get(position);
        // Loads getPath only, so a compressed copy is never used here, unlike in GridImageAdapter.
        Glide.with(mContext).load(media.getPath()).into(holder.mImg);
        // Hidden on every bind because the shared layout always contains the delete button.
        holder.mImgDel.setVisibility(View.GONE);
        holder.mImgPlay.setVisibility("video".equals(media.getPictureType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // Read at tap time, so it may be NO_POSITION (-1) while a layout is pending; the
                // listener gets that value unchanged.
                mOnItemClickListener.onItemClick(holder.getAdapterPosition(), v);
            }
        });
    }
}
