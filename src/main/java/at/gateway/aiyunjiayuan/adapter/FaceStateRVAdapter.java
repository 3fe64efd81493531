/*
 * RecyclerView adapter for a numbered list of face-state entries. Each row shows "n. name", the
 * info text and the state text straight from the bean. setLists replaces the adapter's copy and
 * redraws all rows. The inner holder reads that copy by position.
 */
package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.gateway.aiyunjiayuan.R;
import at.gateway.aiyunjiayuan.autolayout.util.AutoUtils;
import at.gateway.aiyunjiayuan.bean.FaceStateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Disc：门锁配置界面，适配器
 */
public class FaceStateRVAdapter extends RecyclerView.Adapter {

    /**
     * The adapter's own copy, filled only through setLists.
     */
    private List<FaceStateBean> list = new ArrayList<>();

    private Context mContext;

    public FaceStateRVAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rv_face_state, parent, false);
        return new FaceStateHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FaceStateHolder faceStateHolder = (FaceStateHolder) holder;

        faceStateHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Copies the entries; ArrayList.addAll throws if the argument is null.
     */
    public void setLists(List<FaceStateBean> mFaceStateList) {
        list.clear();

        list.addAll(mFaceStateList);

        notifyDataSetChanged();
    }

    /**
     * A non-static inner class, so it reads the adapter's list directly.
     */
    public class FaceStateHolder extends RecyclerView.ViewHolder {
        private TextView mTvName;
        private TextView mTvAddress;
        private TextView mTvState;

        public FaceStateHolder(View itemView) {
            super(itemView);

            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            mTvState = (TextView) itemView.findViewById(R.id.tv_state);

            // Scales the row once, when the holder is created.
            AutoUtils.autoSize(itemView);
        }

        public void setData(int position) {

            //1. xxx
            mTvName.setText(position + 1 + ". " + list.get(position).getName());

            mTvAddress.setText(list.get(position).getInfo());

            mTvState.setText(list.get(position).getState());
        }
    }

}
