package at.gateway.aiyunjiayuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * The app's list adapter base: the base library's MyBaseAdapter.
 */
public abstract class MyBaseAdapter<T, VH extends RecyclerView.ViewHolder> extends at.smarthome.base.adapter.MyBaseAdapter<T, VH> {

    public MyBaseAdapter(List<T> list, Context context) {
        super(list, context);
    }
}
