/*
 * Draws a colour swatch as a filled circle, plus a black ring at the view's edge while it is
 * marked as selected. onMeasure centres both circles and makes the swatch radius smaller than the
 * ring by the border width, leaving a gap between them. Both circles share one Paint whose style
 * and colour are reset before each draw.
 */
package at.smarthome.infrared.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import at.smarthome.base.utils.DensityUtils;

public class CircleColorView extends View {

    /**
     * 是否被选中
     */
    private boolean choise = false;

    /**
     * 圆的半径
     */
    private int radius;

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * 选中时，边框的宽度
     */
    private int border = 3;

    /**
     * 颜色值
     */
    private int color;

    /**
     * view的中心x,y
     */
    private int cx, cy;

    /**
     * 被选中 时的圆的半径
     */
    private int choiseR;


    public CircleColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        color = Color.parseColor("#000000");
        // Replaces the field default of 3 with 2dp in pixels.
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
        this.cy = getMeasuredHeight() / 2;
        this.cx = getMeasuredWidth() / 2;
        // The ring radius is half the shorter side; for a 40x50 view it is 20, and with a 4px
        // border the swatch radius is 16.
        this.choiseR = Math.min(getMeasuredHeight() / 2, getMeasuredWidth() / 2);
        this.radius = choiseR - border;
    }

    /**
     * 设置颜色值
     */
    public void setColor(int color) {
        this.color = color;
        // drawColorCircle sets the paint colour from the field on every draw, since the selection
        // ring changes it to black, so the field is what decides the swatch colour.
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制颜色圆
        drawColorCircle(canvas);
        //绘制选中状态
        drawChoiseCircle(canvas);
    }

    /**
     * 设置圆是否被选中
     */
    public void setChoise(boolean choise) {
        this.choise = choise;
        invalidate();
    }

    /**
     * 绘制选中时的效果
     */
    private void drawChoiseCircle(Canvas canvas) {
        if (choise) {
            paint.setColor(Color.parseColor("#000000"));
            paint.setStyle(Paint.Style.STROKE);
            // No stroke width is ever set on this paint, so the ring uses Paint's default hairline
            // width; it sits at the view edge, border pixels outside the swatch.
            canvas.drawCircle(cx, cy, choiseR, paint);
        }
    }

    /**
     * 绘制圆颜色
     */
    private void drawColorCircle(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
    }

}
