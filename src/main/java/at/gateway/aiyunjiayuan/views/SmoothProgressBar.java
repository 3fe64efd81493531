/*
 * A custom View whose three constructors all funnel into the three-argument one, which then calls
 * init; init is empty and onDraw only defers to View, so it draws exactly what a plain View draws,
 * such as its background.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class SmoothProgressBar extends View {
    public SmoothProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    private void init(Context context) {
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
