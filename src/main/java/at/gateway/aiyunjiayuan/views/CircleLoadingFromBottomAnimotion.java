package at.gateway.aiyunjiayuan.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The door-opening ring: an arc that grows from the bottom, round after round, until stopped.
 * sin is the running animation (its repeat and end tell the rounds and the stop).
 */
public class CircleLoadingFromBottomAnimotion extends View {
    public ValueAnimator sin = ValueAnimator.ofFloat(0f, 360f);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float sweep;

    public CircleLoadingFromBottomAnimotion(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF5F7EE1);
        sin.setRepeatCount(ValueAnimator.INFINITE);
        sin.addUpdateListener(animation -> {
            sweep = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void animotionStart(long duration) {
        sin.setDuration(duration);
        sin.start();
    }

    public void animotionStop() {
        sin.end();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        canvas.drawArc(new RectF(inset, inset, getWidth() - inset, getHeight() - inset), 90, sweep, false, paint);
    }
}
