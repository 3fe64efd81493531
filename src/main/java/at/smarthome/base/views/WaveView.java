/*
 * Draws two filled sine waves clipped to a circle or to the full rectangle, then an optional
 * border over them. waterLevelRatio sets the wave baseline and waveShiftRatio moves the phase.
 * Both setters invalidate, so animating them by property name, as WaveHelper does with
 * ObjectAnimator, redraws every frame. The back wave is drawn a quarter period ahead of the front
 * one.
 */
package at.smarthome.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading picture of water in a circle or square: two sine waves (behind and front colours)
 * at a water level, moved along by WaveHelper.
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE, SQUARE
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int behindColor = 0x28FFFFFF;
    private int frontColor = 0x3CFFFFFF;
    private ShapeType shapeType = ShapeType.CIRCLE;
    /**
     * Fraction of the height filled, from 0 (empty) to 1 (full); WaveHelper reads it as the
     * starting point of its final rise.
     */
    private float waterLevelRatio = 0.5f;
    /**
     * Phase offset in whole wave periods; 0 and 1 give the same picture, so an animator can loop
     * 0..1 without a jump.
     */
    private float waveShiftRatio;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        behindColor = behindWaveColor;
        frontColor = frontWaveColor;
        invalidate();
    }

    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    private void drawWave(Canvas canvas, int color, float shift) {
        float w = getWidth(), h = getHeight();
        // Baseline measured from the top: with height 200 and ratio 0.6, level = 80, so water
        // fills the lower 120px.
        float level = h * (1 - waterLevelRatio);
        // Amplitude is 5% of the height, e.g. 10px for a 200px view, whatever the width.
        float amplitude = h * 0.05f;
        path.reset();
        path.moveTo(0, h);
        // Samples every 4px; since x/w runs from 0 to 1, one full sine period spans the width.
        for (int x = 0; x <= w; x += 4) {
            double angle = 2 * Math.PI * (x / w + shift);
            path.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        // Closes the shape down to the bottom corners so the whole area under the curve fills.
        path.lineTo(w, h);
        path.close();
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        canvas.save();
        Path clip = new Path();
        if (shapeType == ShapeType.CIRCLE) {
            // The circle is the largest one that fits the shorter side, centred in the view.
            clip.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
        } else {
            clip.addRect(0, 0, w, h, Path.Direction.CW);
        }
        canvas.clipPath(clip);
        drawWave(canvas, behindColor, waveShiftRatio + 0.25f);
        drawWave(canvas, frontColor, waveShiftRatio);
        canvas.restore();
        // The stroke is centred on the outline, so the border is inset by half its width to stay
        // inside the view; a width of 0 draws no border.
        float half = borderPaint.getStrokeWidth() / 2;
        if (half > 0) {
            if (shapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2 - half, borderPaint);
            } else {
                canvas.drawRect(half, half, w - half, h - half, borderPaint);
            }
        }
    }
}
