/*
 * setAnimation must come before playAnimation, because only setAnimation creates the animator. It
 * cancels any running animator first, then turns the file's frame span into a duration. The
 * animator's value from 0 to 1 is stored in progress, which onDraw turns into the arc's angle.
 * loop is read only when playback starts, so changing it during playback takes effect at the next
 * start. Detaching from the window cancels playback.
 */
package at.smarthome.airbox.views.lottie;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * Plays a Lottie animation from the assets. It reads the timeline of the animation JSON (frame
 * rate "fr", first and last frames "ip" and "op") and runs it, once or looping, showing the
 * current frame as a turning arc; the animation's own shapes are not drawn.
 */
public class LottieAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private boolean loop;
    private float progress;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /**
     * Loads the timeline of an animation JSON in the assets.
     */
    public void setAnimation(String assetName) {
        cancelAnimation();
        // Fallback of one second, kept when the asset cannot be read or parsed.
        long duration = 1000;
        try (InputStream in = getContext().getAssets().open(assetName)) {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                read += in.read(bytes, read, bytes.length - read);
            }
            JSONObject json = new JSONObject(new String(bytes, "UTF-8"));
            double frameRate = json.optDouble("fr", 30);
            // Frames over frame rate in ms, e.g. ip 0, op 60, fr 30 gives 60 × 1000 / 30 = 2000
            // ms; with all keys missing it is 30 frames at 30 fps = 1000 ms.
            duration = (long) ((json.optDouble("op", 30) - json.optDouble("ip", 0)) * 1000 / frameRate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clamped to at least 1 ms, e.g. when op equals ip and the span is 0.
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(Math.max(duration, 1));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void loop(boolean loop) {
        this.loop = loop;
    }

    public void playAnimation() {
        if (animator != null) {
            // A repeat count of 0 means a single run.
            animator.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
            animator.start();
        }
    }

    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width so the stroke is not clipped at the view's edges.
        float inset = paint.getStrokeWidth();
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Android angles start at three o'clock, so the −90 puts progress 0 at twelve o'clock; a
        // quarter arc is drawn, e.g. progress 0.5 starts it at 90°, the bottom.
        canvas.drawArc(rect, 360 * progress - 90, 90, false, paint);
    }
}
