/*
 * Abstract RecyclerView adapter for drag sorting: subclasses reorder items on move and react when
 * dragging finishes.
 */
package at.smarthome.base.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * 拖拽排序适配器
 */
public abstract class BaseDrayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int TYPE_FOOTER=1;

    public abstract void itemMove(int start, int end);

    public abstract void dragFinish();

}
