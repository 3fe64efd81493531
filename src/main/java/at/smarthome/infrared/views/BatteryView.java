/*
 * Draws a horizontal battery icon made of a rounded stroked outline, a filled head on the right
 * and an inner bar whose width is proportional to the current charge. onMeasure caches the size
 * and head dimensions that the three draw helpers read, so drawing relies on a measure pass having
 * run first. All parts share one Paint: setCurrentPower picks its colour and each helper switches
 * the style before drawing, so the outline, head and bar always appear in the same colour.
 */
package at.smarthome.infrared.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import at.smarthome.base.utils.DensityUtils;

public class BatteryView extends View {

    /**颜色值*/
    private int colorBlack;
    private int colorRed;

    /**圆角半径的大小*/
    private int roundSize = 5;

    /**边框的大小*/
    private int outlineWidth = 5;

    /**边框与里面之间的空隙大小*/
    private int space = 5;

    /**最大电量*/
    private int maxPower = 100;

    /**当前电量值*/
    private int currentPower = 0;

    /** 整个View的宽度*/
    private int width;

    /**整个View的高度*/
    private int height;

    /**电池头的宽度*/
    private float headWidth;

    /**电池头的高度*/
    private float headHeight;

    private Paint paint;

    /**
     * The colours are assigned before init because init sets the paint colour to colorBlack.
     */
    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        colorBlack = Color.argb(255, 74, 74, 74);
        colorRed = Color.argb(255, 237, 22, 0);
        init(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BatteryView(Context context) {
        this(context, null);
    }

    /**
     * Replaces the field defaults of 5 with 2dp converted to pixels, so the insets scale with
     * screen density.
     */
    private void init(Context context){
        this.roundSize =  DensityUtils.dip2px(context,2);
        this.outlineWidth =  DensityUtils.dip2px(context,2);
        this.space =  DensityUtils.dip2px(context,2);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(colorBlack);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Outline, head and bar are drawn in that order, and the bar is drawn last with a fill
        // style.
        super.onDraw(canvas);
        //绘制外框
        drawOutLine(canvas);
        //绘制头部
        drawHead(canvas);
        //绘制里面的电量部分
        drawPowerRect(canvas);
    }

    /**
     * 设置当前电量
     */
    public void setCurrentPower(int power) {
        // Clamps to 0..100, which matches maxPower, so the fill ratio stays between 0 and 1; for
        // example 150 becomes 100 and -5 becomes 0.
        if (power <= 0) {
            power = 0;
        }

        if (power >= 100) {
            power = 100;
        }

        // The threshold is tested on the clamped value, so any input up to 20, negatives included,
        // turns the whole icon red.
        if (power <= 20) {
            paint.setColor(colorRed);
        } else {
            paint.setColor(colorBlack);
        }
        currentPower = power;
        invalidate();
    }

    /**
     * A string that is not a valid integer (or null) makes parseInt throw, and the catch ignores
     * it, so the power and colour stay unchanged.
     */
    public void setCurrentPower(String power) {
        try {
            setCurrentPower(Integer.parseInt(power));
        } catch (Exception e) {
        }
    }

    public int getCurrentPower() {
        return this.currentPower;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
            // The head is a fifteenth of the width wide; for example a 150x60 view gets a head 10
            // wide.
            headWidth = width * 1.0f / 15;
        headHeight = height * 1.0f / 3;
    }

    /**
     * 绘制外框
     */
    private void drawOutLine(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineWidth);

        // Inset by the stroke width on the left, top and bottom, while the right edge stops at
        // width - headWidth, where the head begins.
        RectF rectf = new RectF(outlineWidth, outlineWidth, width - headWidth,
                height - outlineWidth);
        canvas.drawRoundRect(rectf, roundSize, roundSize, paint);
    }

    /**
     * 绘制电池的头部
     */
    private void drawHead(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        // Spans the vertical middle third using integer division, and the right edge lies past the
        // view, so only the part up to width is visible, headWidth wide.
        RectF rectf = new RectF(width - headWidth, height / 3, width + headWidth,
                2 * height / 3);
        canvas.drawRoundRect(rectf, roundSize, roundSize, paint);
    }

    /**
     * 绘制电池内部的矩形
     */
    private void drawPowerRect(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);

        // The fill runs from the left inset to width - headWidth - space at full power.
        float maxWidth = width - headWidth - 2 * space - outlineWidth;
        // Example: width 150, headWidth 10, with space and outlineWidth both 4px, gives maxWidth
        // 150-10-8-4 = 128, so power 50 gives a 64px bar.
        float nowWidth = currentPower * 1.0f / maxPower * maxWidth;

        // The bar starts at space + outlineWidth, 8px in the example, so at power 50 it ends at
        // 72; the same inset is applied at the top and bottom.
        RectF rectf = new RectF((space + outlineWidth), (space + outlineWidth), (space + outlineWidth) + nowWidth,
                height - space - outlineWidth);
        canvas.drawRect(rectf, paint);
    }
}
