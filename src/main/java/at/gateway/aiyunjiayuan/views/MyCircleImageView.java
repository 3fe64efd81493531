/*
 * Draws the image center-cropped and clipped to the largest circle that fits. The path is rebuilt
 * from the current size on each draw, so it follows resizes.
 */
package at.gateway.aiyunjiayuan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round picture (portraits).
 */
public class MyCircleImageView extends ImageView {
    private final Path path = new Path();

    public MyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // The radius comes from the shorter side: a 200x100 view gets a circle centred at (100,50)
        // with radius 50.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
