// Stand-in for ExpandableLayout (net.cachapa.expandablelayout.ExpandableLayout): a FrameLayout whose
// content is shown (expanded) or hidden (collapsed). Starts as its layout's app:el_expanded says, else collapsed.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("el_expanded".equals(attrs.getAttributeName(i))) expanded = attrs.getAttributeBooleanValue(i, false);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Expands at once without animating, unlike the library's expand(), which animates by default.
     */
    public void expand() {
        expanded = true;
        requestLayout();
    }

    public void collapse() {
        expanded = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expanded) setMeasuredDimension(getMeasuredWidth(), 0);
    }
}
