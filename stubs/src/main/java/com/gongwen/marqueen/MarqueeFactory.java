// Stand-in for MarqueeView 1.1.x (com.gongwen.marqueen.MarqueeFactory): makes one view per data item for
// a MarqueeView, which shows the new views when the data is set again.
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {
    protected Context mContext;
    private final List<T> views = new ArrayList<>();
    private MarqueeView marqueeView;

    public MarqueeFactory(Context context) {
        mContext = context;
    }

    public abstract T generateMarqueeItemView(E data);

    public void setData(List<E> data) {
        views.clear();
        if (data != null) for (E item : data) views.add(generateMarqueeItemView(item));
        if (marqueeView != null) marqueeView.setMarqueeFactory(this);
    }

    List<T> getMarqueeViews() {
        return views;
    }

    void attach(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
    }
}
