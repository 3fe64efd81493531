/*
 * Shows five fixed rows of item_neighbor with no data bound. Each holder scales its view with
 * AutoUtils and gives the content area a click handler that does nothing.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;

public class NeighborRVAdapter extends RecyclerView.Adapter {

    private Context mContext;

    public NeighborRVAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_neighbor, parent, false);
        NeighborHolder neighborHolder = new NeighborHolder(view);
        return neighborHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NeighborHolder neighborHolder = (NeighborHolder) holder;
        neighborHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // Row count is a constant, not tied to any data.
        return 5;
    }

    public class NeighborHolder extends RecyclerView.ViewHolder {

        public NeighborHolder(View itemView) {
            super(itemView);

            AutoUtils.autoSize(itemView);

            RelativeLayout rlContent = itemView.findViewById(R.id.rl_content);
            // The empty handler still makes the content area clickable, so taps on it are
            // consumed.
            rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        }

        /**
         * Binds nothing; each row shows the layout as inflated.
         */
        public void setData(int position) {


        }
    }
}
