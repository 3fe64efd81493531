package at.gateway.aiyunjiayuan.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's name for the ring drawn round a scene while it runs (at.smarthome.shineiji.views.CircleLoadingAnimotion);
 * it also fills up to an angle in a given time, the share of the full ring written in percent in the
 * text view handed to it (a tenant company's capacity).
 */
public class CircleLoadingAnimotion extends at.smarthome.shineiji.views.CircleLoadingAnimotion {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float angle;
    private TextView textView;
    private ValueAnimator animator;

    public CircleLoadingAnimotion(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(12);
        paint.setColor(Color.parseColor("#5F7EE1"));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    /** Fills the ring to sweepAngle degrees in duration ms, over and over when repeat is set. */
    public void animotionStart(int duration, boolean repeat, float sweepAngle) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0, sweepAngle).setDuration(duration);
        if (repeat) animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            if (textView != null) textView.setText(Math.round(angle * 100 / 360) + "%");
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null) animator.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.pause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        oval.set(12, 12, getWidth() - 12, getHeight() - 12);
        canvas.drawArc(oval, -90, angle, false, paint);
    }
}
