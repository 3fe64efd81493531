package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's flow of tags, row after row: the flow layout library's FlowLayout.
 */
public class FlowLayout extends com.zhy.view.flowlayout.FlowLayout {

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
