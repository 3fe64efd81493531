/*
 * Draws a ring with an arc over it and turns touches on the ring into a progress value. The public
 * setter and the touch handler both go through the private setProgress, which clamps to 0..max, so
 * the listener hears only real changes and the view redraws only then. Touches are measured as the
 * clockwise angle from the top around the same centre that onDraw uses. A drag reaches the
 * listener as start, then progress changes, then stop.
 */
package at.smarthome.infraredcontrol.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import at.smarthome.infraredcontrol.R;

/**
 * A round seek bar: a ring whose coloured part, clockwise from the top, shows progress out of max
 * (attribute max, 100 by default). Dragging round the ring sets the progress.
 */
public class CircularSeekBar extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Read once from the max attribute and changed by no method here, so touches always map onto
     * 0..max.
     */
    private int max;
    private int progress;
    private boolean isTouchEnabled = true;
    private OnCircularSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularSeekBar);
        max = a.getInt(R.styleable.CircularSeekBar_max, 100);
        a.recycle();
        // The stroke is 8 dp in pixels: with a density of 2, both rings are 16 px wide.
        float width = 8 * getResources().getDisplayMetrics().density;
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(width);
        circlePaint.setColor(Color.parseColor("#D0D0D0"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setColor(Color.parseColor("#3B7CF7"));
    }

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Clamps first, so -5 becomes 0, and 120 with max 100 becomes 100. An unchanged value returns
     * quietly, with no listener call and no redraw.
     */
    private void setProgress(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setCircleColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setIsTouchEnabled(boolean isTouchEnabled) {
        this.isTouchEnabled = isTouchEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by the whole stroke width, so the centred stroke stays inside the square of side
        // min(width, height) at the top left.
        float inset = circlePaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        rect.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(rect, 0, 360, false, circlePaint);
        // Starts at -90 degrees, the top, and sweeps clockwise: progress 25 of 100 gives 90
        // degrees, from top to right. A max of 0 draws no arc instead of dividing by zero.
        canvas.drawArc(rect, -90, max == 0 ? 0 : 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouchEnabled) {
            return false;
        }
        float size = Math.min(getWidth(), getHeight());
        // Clockwise angle from the top around (size/2, size/2). A touch right of centre gives
        // atan2(size/2, 0) = 90, which is 25 with max 100. A touch left of centre gives -90,
        // lifted to 270 below, which is 75.
        double angle = Math.toDegrees(Math.atan2(event.getX() - size / 2, size / 2 - event.getY()));
        if (angle < 0) {
            angle += 360;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // The listener hears onStartTrackingTouch before the drag's first progress change.
                setProgress((int) Math.round(angle / 360 * max), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress((int) Math.round(angle / 360 * max), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lifting point sets progress once more before onStopTrackingTouch, so the
                // last value the listener sees is where the finger left.
                setProgress((int) Math.round(angle / 360 * max), true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }
}
