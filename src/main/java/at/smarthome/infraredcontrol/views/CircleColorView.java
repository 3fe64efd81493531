/*
 * Draws a filled circle of a settable color centred in the view, with a thin black ring at the
 * outer edge while marked as chosen. onMeasure derives the outer radius from the smaller
 * half-dimension and shrinks the fill radius by a 2 dp border to make room for the ring. setColor
 * and setChoise each trigger a redraw.
 */
package at.smarthome.infraredcontrol.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import at.smarthome.base.utils.DensityUtils;

public class CircleColorView extends View {
    private int cx;
    private int cy;
    private int radius;
    private int choiseR;
    private int border = 3;
    private Paint paint;
    private int color;
    private boolean choise = false;

    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        color = Color.parseColor("#000000");
        border = DensityUtils.dip2px(context, 2);
    }

    public CircleColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 1);
    }

    public CircleColorView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        cy = getMeasuredHeight() / 2;

        cx = getMeasuredWidth() / 2;
        // For a 100×80 view, choiseR is 40. A 2 dp border at density 2 is 4 px, which makes the
        // fill radius 36.
        choiseR = Math.min(getMeasuredHeight() / 2, getMeasuredWidth() / 2);

        radius = choiseR - border;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawColorCircle(canvas);
        drawChoiseCircle(canvas);
    }

    public void setChoise(boolean choise) {
        this.choise = choise;
        invalidate();
    }

    /**
     * The stroke width is never set, so the ring uses Paint's default hairline. It is drawn at the
     * outer radius, in the gap left by border.
     */
    private void drawChoiseCircle(Canvas canvas) {
        if (choise) {
            paint.setColor(Color.parseColor("#000000"));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, choiseR, paint);
        }
    }

    private void drawColorCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // The color is reapplied on every draw because drawChoiseCircle switches the shared Paint
        // to black.
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
