package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.bean.CameraRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The village cameras' recorded clips, page by page; a tap plays the clip.
 */
public class MonitorRecordRVAdapter extends RecyclerView.Adapter<MonitorRecordRVAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * Owned by the adapter: setList copies the given items in, so later changes to the caller's
     * list don't show here.
     */
    private final List<CameraRecordBean> mList = new ArrayList<>();

    public MonitorRecordRVAdapter(Context context) {
        mContext = context;
    }

    /** offset 0 starts the list again, any other offset adds a page. */
    public void setList(List<CameraRecordBean> list, int offset) {
        // Only whether the offset is zero matters; any other value appends. Example: a first page
        // of 10 at offset 0 gives 10 rows, and the next page of 10 at offset 10 gives 20.
        if (offset == 0) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_monitor_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CameraRecordBean bean = mList.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvTime.setText(bean.getCreate_time());
        // The bean is captured at each bind, so the row plays the clip it currently shows after a
        // recycled holder is bound again.
        holder.itemView.setOnClickListener(v -> mContext.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse(bean.getUrl()), "video/*")));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
