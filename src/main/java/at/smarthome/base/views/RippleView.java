/*
 * While start holds a time, onDraw draws three filled circles. Each grows from the centre to half
 * the view's smaller side and fades out over PERIOD milliseconds. The circles are spread a third
 * of a period apart, and each frame posts the next one 40 ms later. stopRipple sets start to -1,
 * onDraw then returns early, and the frame loop stops.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings spreading from the centre while the voice input listens (startRipple .. stopRipple).
 */
public class RippleView extends View {
    private static final long PERIOD = 1500;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 marks the stopped state.
     */
    private long start = -1;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    public void startRipple() {
        start = System.currentTimeMillis();
        invalidate();
    }

    public void stopRipple() {
        start = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (start < 0) {
            return;
        }
        float max = Math.min(getWidth(), getHeight()) / 2f;
        long t = System.currentTimeMillis() - start;
        for (int i = 0; i < 3; i++) {
            // At t = 0 the three rings are at fractions 0, 1/3 and 2/3; at t = 500 they are at
            // 1/3, 2/3 and 0.
            float f = ((t + i * PERIOD / 3) % PERIOD) / (float) PERIOD;
            // Alpha falls from 120 at the centre to 0 at full size.
            paint.setAlpha((int) (120 * (1 - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * f, paint);
        }
        // Frames continue only as long as onDraw keeps running past the start check.
        postInvalidateDelayed(40);
    }
}
