/*
 * Draws a translucent full ring and, over it, an opaque white arc whose sweep is the progress
 * value in degrees. Both are stroked inside the padded area, and setProgress redraws at once.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading wheel: a faint ring with an arc of progress degrees (0..360) drawn over it.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Used unchanged as the sweep angle in degrees; nothing clamps it.
     */
    private int progress;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 4 dp wide, converted to pixels by the display density.
        float width = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0x33FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke width so the stroke's outer edge stays inside the
        // padding.
        float half = barPaint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half, getWidth() - getPaddingRight() - half,
                getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Starting at -90 puts zero at the top; for example, progress 90 draws a quarter arc from
        // 12 to 3 o'clock.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
