/*
 * getView obtains a holder through ViewHolder.get, which reuses a recycled row's holder or
 * inflates a new row. It then hands that holder and the item to convert. refreshView replaces the
 * list reference and notifies the list view.
 */
package at.smarthome.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import at.smarthome.base.views.autolayout.util.AutoUtils;

import java.util.List;

/**
 * A list adapter of one row layout: a subclass fills each row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    public void refreshView(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows, so getItem is never reached with it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        // Only newly inflated rows are scaled; a recycled row was scaled when it was created.
        if (convertView == null && isNeedAutoSize()) {
            AutoUtils.autoSize(holder.getConvertView());
        }
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /** Whether new rows are scaled to the screen (AutoUtils). */
    public boolean isNeedAutoSize() {
        return false;
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
