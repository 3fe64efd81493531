// Stand-in for FlowLayout 1.0.x (com.zhy.view.flowlayout.TagAdapter): makes the tag views of a TagFlowLayout.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> data;
    private TagFlowLayout layout;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Makes the layout build its tags again. */
    public void notifyDataChanged() {
        if (layout != null) layout.setAdapter(this);
    }

    void attach(TagFlowLayout layout) {
        this.layout = layout;
    }
}
