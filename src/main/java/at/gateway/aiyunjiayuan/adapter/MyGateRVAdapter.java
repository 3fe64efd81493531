/*
 * Shows a fixed three rows of item_my_gate without binding any data; tapping a row's content area
 * opens MyLockActivity. Each holder scales its view with AutoUtils and wires its click once at
 * creation, so position plays no part in what a row shows or does.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.ui.activity.MyLockActivity;

public class MyGateRVAdapter extends RecyclerView.Adapter {

    private Context mContext;


    /**
     * Taking an Activity lets startActivity run from this context without a new-task flag.
     */
    public MyGateRVAdapter(Activity context) {
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_gate, parent, false);
        MyGateHolder myGateHolder = new MyGateHolder(view);
        return myGateHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyGateHolder myGateHolder = (MyGateHolder) holder;
        myGateHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // Row count is a constant, not tied to any data.
        return 3;
    }

    public class MyGateHolder extends RecyclerView.ViewHolder {

        public MyGateHolder(View itemView) {
            super(itemView);

            // Scaling is applied once per holder, when the view is created, not on each bind.
            AutoUtils.autoSize(itemView);

            RelativeLayout rlContent = itemView.findViewById(R.id.rl_content);
            // Set once in the constructor and ignores position, so every row opens the same
            // screen.
            rlContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mContext.startActivity(new Intent(mContext, MyLockActivity.class));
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
