/*
 * Draws an arc whose sweep grows linearly from 0 to 360 degrees over the given duration, starting
 * at the top and running clockwise. animotionStart first stops any ring already running. Only a
 * run that ends without being cancelled calls the AnimotionEnd listener.
 */
package at.smarthome.zigbee.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The ring drawn round a scene tile while the scene runs: it closes over the scene's duration and
 * then tells its AnimotionEnd.
 */
public class ZigbeeCircleLoadingAnimotion extends View {

    public interface AnimotionEnd {
        void end();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float sweep;
    private ValueAnimator animator;
    private AnimotionEnd animotionEnd;

    public ZigbeeCircleLoadingAnimotion(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(Color.parseColor("#2E9BF0"));
    }

    public void setAnimotionEnd(AnimotionEnd animotionEnd) {
        this.animotionEnd = animotionEnd;
    }

    /**
     * Starts the ring; a duration of 0 or less runs it for one second.
     */
    public void animotionStart(long duration) {
        // Cancelling the old animator first keeps two animators from driving sweep at the same
        // time. Its cancel flag stops it from reporting an end.
        animotionStop();
        animator = ValueAnimator.ofFloat(0, 360);
        // For example, 3000 ms moves the sweep 0.12 degrees per millisecond, while 0 or a negative
        // value becomes 1000 ms.
        animator.setDuration(duration > 0 ? duration : 1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each start creates a new listener, so this flag belongs to one animator, and
            // cancelling an old run never silences a new one.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel, so this flag keeps a
                // stop from counting as completion.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animotionEnd != null) {
                    animotionEnd.end();
                }
            }
        });
        animator.start();
    }

    public void animotionStop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Resets the ring to empty, so a stopped ring disappears until the next start.
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval by half the 6 px stroke, which is 3 px, so the outer edge of the stroke
        // stays inside the view.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top of the circle, and a positive sweep runs clockwise.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
